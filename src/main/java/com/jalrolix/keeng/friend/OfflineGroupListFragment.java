/*
 * Shows offline albums grouped into folders and filters them by album name. onActivityCreated
 * starts a LoadCountDataTask on the thread pool; onGroupsLoaded takes the loaded groups, hides
 * their headers and builds the adapter. search swaps the adapter between the full groups and a
 * filtered copy. shownGroups is set each time the adapter's groups change, so tapped positions map
 * back to the albums on screen.
 */
package com.jalrolix.keeng.friend;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalrolix.keeng.adapter.list.FolderAdapter;
import com.jalrolix.keeng.callback.ItemSelectListener;
import com.jalrolix.keeng.control.HeaderListView;
import com.jalrolix.keeng.control.LoadingView;
import com.jalrolix.keeng.helper.TextNormalizer;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.GroupModel;
import com.jalrolix.keeng.util.Utilities;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.vttm.keeng.R;

import java.util.ArrayList;

public class OfflineGroupListFragment extends OfflineMediaFragment implements View.OnClickListener, ItemSelectListener {

    private ArrayList<GroupModel> groups;
    private ArrayList<GroupModel> shownGroups;
    private LoadingView loadingView;
    private FolderAdapter groupAdapter;
    private HeaderListView headerListView;

    public static OfflineGroupListFragment buildGroups() {

        Bundle args = new Bundle();

        OfflineGroupListFragment mFragment = new OfflineGroupListFragment();
        mFragment.setArguments(args);

        return mFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview_header;
    }

    /**
     * groupPos and childPos index shownGroups rather than groups, so a tap during a search opens
     * the filtered album. The album is passed under "DATA" to showFragment with 149, and the
     * keyboard is hidden before the screen changes.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int groupPos, int childPos, long id) {
        if (groups == null || mainActivity == null) {
            return;
        }
        Utilities.hideKeyboard(null, mainActivity, tag);
        Bundle args = new Bundle();
        AllModel album = (AllModel) shownGroups.get(groupPos).getDatas().get(childPos);
        args.putSerializable("DATA", album);
        mainActivity.showFragment(149, args);
        AnalyticsHelper.sendEvent(getString(R.string.ga_category_player_source), tag,
                getString(R.string.ga_label_to_album_off));

    }


    /**
     * Headers are turned off for every group. groups and shownGroups point to the same list until
     * a search replaces shownGroups, and an empty result shows the empty state instead of the
     * list.
     */
    @Override
    protected void onGroupsLoaded(ArrayList<GroupModel> allGroup) {
        for (int i = 0; i < allGroup.size(); i++) {
            allGroup.get(i).setShowHeader(false);
        }
        groups = allGroup;
        shownGroups = allGroup;
        groupAdapter = new FolderAdapter(mainActivity, groups, tag);
        groupAdapter.setListener(this);
        headerListView.setAdapter(groupAdapter);
        if (allGroup.size() == 0) {
            loadingView.showEmpty();
        } else {
            loadingView.hide();
        }
    }

    /**
     * showLoading is called first and then replaced within the same call by hide, a not-found
     * message or the results. An empty or null keyword restores the full groups.
     */
    public void search(String keyword) {
        loadingView.showLoading();
        if (TextUtils.isEmpty(keyword)) {
            loadingView.hide();
            groupAdapter.setGroups(groups);
            shownGroups = groups;
            groupAdapter.notifyDataSetChanged();
        } else {

            // Builds new GroupModel objects holding only the matching albums, so the loaded groups
            // are left unchanged and an empty keyword can restore them.
            ArrayList<GroupModel> result = new ArrayList<>();
            result.clear();
            for (int i = 0; i < groups.size(); i++) {

                GroupModel model = groups.get(i);
                ArrayList<Object> listChildResult = new ArrayList<>();
                listChildResult.clear();
                for (int j = 0; j < model.getDatas().size(); j++) {

                    AllModel album = (AllModel) model.getDatas().get(j);
                    // Both keyword and album name go through TextNormalizer.normalize and are
                    // lowercased, so the match ignores letter case and is a substring test on the
                    // name. The keyword is normalized again on each inner pass, with the same
                    // result each time.
                    String normalizedKeyword = TextNormalizer.normalize(keyword).toLowerCase();
                    String albumName = TextNormalizer.normalize(album.getName()).toLowerCase();
                    if (albumName.contains(normalizedKeyword)) {

                        listChildResult.add(album);
                    }
                }

                // Groups with no matching album are dropped; kept groups keep their name and have
                // their header hidden.
                if (listChildResult.size() > 0) {

                    GroupModel temp = new GroupModel();
                    temp.setShowHeader(false);
                    temp.setName(model.getName());
                    temp.setDatas(listChildResult);
                    result.add(temp);
                }
            }

            groupAdapter.setGroups(result);
            shownGroups = result;
            groupAdapter.notifyDataSetChanged();
            // When no group matches, a not-found message replaces the list.
            if (result.size() == 0) {
                loadingView.showMessage(getString(R.string.search_not_found));
            } else {
                loadingView.hide();
            }
        }

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadTask is inherited from the parent fragment; executeOnExecutor with
        // THREAD_POOL_EXECUTOR lets it run in parallel instead of on AsyncTask's serial default
        // executor. loadingView exists here because onCreateView runs before onActivityCreated.
        loadTask = new LoadCountDataTask(this, 6);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        loadingView.showLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        headerListView = v.findViewById(R.id.listview);
        toolbar = v.findViewById(R.id.toolbar);
        loadingView = (LoadingView) v.findViewById(R.id.loadingView);
        return v;
    }

    @Override
    public void onClick(View v) {

    }
}
