/*
 * Shows the grouped items handed to onGroupsLoaded in a header list and lets a keyword narrow them
 * down. onActivityCreated starts a LoadCountDataTask on the thread pool and shows the loading
 * state. onGroupsLoaded keeps the full list in groups and shows it. filterByKeyword builds new
 * groups that keep only the matching items. shownGroups always points at the groups the adapter is
 * displaying, so onItemSelected can map adapter positions back to items, and a selected item is
 * passed as "DATA" to the screen it opens.
 */
package com.jalrolix.keeng.friend;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.widget.Toolbar;

import com.jalrolix.keeng.callback.ItemSelectListener;
import com.jalrolix.keeng.control.HeaderListView;
import com.jalrolix.keeng.control.LoadingView;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.GroupModel;
import com.jalrolix.keeng.adapter.list.SingerListAdapter;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.helper.TextNormalizer;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.ExceptionUtils;

import java.util.ArrayList;

public class GroupListFragment extends OfflineMediaFragment implements ItemSelectListener {
    private HeaderListView headerListView;
    /**
     * The full, unfiltered groups from the last load; filtering never changes this list.
     */
    private ArrayList<GroupModel> groups;
    /**
     * The groups the adapter is displaying right now: either groups itself or a filtered copy.
     */
    private ArrayList<GroupModel> shownGroups;
    private SingerListAdapter groupAdapter;
    private LoadingView loadingView;

    /**
     * Takes no arguments, so the bundle stays empty.
     */
    public static GroupListFragment newInstance() {

        Bundle args = new Bundle();
        GroupListFragment fragment = new GroupListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.listview_header;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int groupPos, int childPos, long id) {

        // Any exception here, such as a bad index or a failed cast, is logged and the selection is
        // then ignored.
        try {
            Utilities.checkCommentValid(null, mainActivity, tag);
            // groupPos indexes shownGroups and childPos indexes that group's data. Both come from
            // the adapter, whose groups are set in onGroupsLoaded or filterByKeyword.
            AllModel item = (AllModel) shownGroups.get(groupPos).getDatas().get(childPos);
            Bundle bundle = new Bundle();
            bundle.putSerializable("DATA", item);
            mainActivity.showFragment(149, bundle);
            AnalyticsHelper.sendEvent(getString(R.string.ga_category_player_source), tag,
                    getString(R.string.ga_label_to_singer_off));
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }

    }


    @Override
    protected void onGroupsLoaded(ArrayList<GroupModel> response) {
        // Turns off the header of every loaded group before the adapter sees the list.
        for (int i = 0; i < response.size(); i++) {
            response.get(i).setShowHeader(false);
        }
        this.groups = response;
        // Both fields point at the same list until a non-empty keyword replaces shownGroups.
        this.shownGroups = response;
        groupAdapter = new SingerListAdapter(mainActivity, this.groups, tag);
        groupAdapter.setItemSelectListener(this);
        headerListView.setAdapter(groupAdapter);
        // An empty response shows the empty state rather than an empty list.
        if (response.size() == 0) {
            loadingView.showEmpty();
        } else {
            loadingView.loadFinish();
        }

    }

    public void filterByKeyword(String key) {
        // Shows the loading state first, and every path below then replaces it.
        loadingView.showLoading();
        // A null or empty key restores the full list, so clearing the search undoes every filter.
        if (TextUtils.isEmpty(key)) {
            loadingView.loadFinish();
            groupAdapter.setGroups(groups);
            shownGroups = groups;
            groupAdapter.notifyDataSetChanged();
            return;
        }
        ArrayList<GroupModel> filteredGroups = new ArrayList<>();
        filteredGroups.clear();

        for (int i = 0; i < groups.size(); i++) {
            GroupModel group = groups.get(i);
            ArrayList<AllModel> datas = new ArrayList<>();
            datas.clear();

            for (int j = 0; j < group.getDatas().size(); j++) {
                AllModel item = (AllModel) group.getDatas().get(j);
                // Both strings are normalized and lower-cased, so the match ignores case: the key
                // "ab" matches the name "xAbY". The key is converted again for every item.
                String temp = TextNormalizer.normalize(key).toLowerCase();
                String name = TextNormalizer.normalize(item.getName()).toLowerCase();
                if (name.contains(temp)) {
                    datas.add(item);
                }
            }
            // Groups with no matches are dropped. Each group that is kept is a new GroupModel that
            // copies only the name, so the loaded groups stay unchanged.
            if (datas.size() > 0) {
                GroupModel filterGroup = new GroupModel();
                filterGroup.setShowHeader(false);
                filterGroup.setName(group.getName());
                filterGroup.setDatas(datas);
                filteredGroups.add(filterGroup);
            }
        }
        groupAdapter.setGroups(filteredGroups);
        shownGroups = filteredGroups;
        groupAdapter.notifyDataSetChanged();
        // When no group matches, a not-found message is shown instead of an empty list.
        if (filteredGroups.size() == 0) {
            loadingView.showMessage(getString(R.string.search_not_found));
        } else {
            loadingView.loadFinish();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views used here were looked up in onCreateView, which runs before this method, so
        // loadingView is already set.
        loadTask = new LoadCountDataTask(this, 7);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        loadingView.showLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // toolbar is an inherited field and is filled in here along with this class's views.
        headerListView = (HeaderListView) view.findViewById(R.id.listview);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        return view;
    }

}
