/*
 * Shows locally stored songs in one grouped list and lets the user search, play, open or upload
 * them. onActivityCreated starts a background LoadCountDataTask. onGroupsLoaded then keeps the
 * full groups, builds a fresh GroupSongAdapter with this fragment registered as its listeners, and
 * records each group's start row in counts. filterSongs swaps filtered copies of the groups into
 * the adapter, and both play paths flatten whatever the adapter currently holds into queuedSongs.
 * An OfflineEvent of type 1, received only while the fragment is started, removes a song from
 * storage, from the lists and from disk, then reapplies the last keyword.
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

import com.jalrolix.keeng.adapter.list.GroupSongAdapter;
import com.jalrolix.keeng.callback.ItemSelectListener;
import com.jalrolix.keeng.callback.ModelActionListener;
import com.jalrolix.keeng.callback.ModelSelectListener;
import com.jalrolix.keeng.control.HeaderListView;
import com.jalrolix.keeng.control.LoadingView;
import com.jalrolix.keeng.data.config.LocalMediaDao;
import com.jalrolix.keeng.event.OfflineEvent;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.helper.TextNormalizer;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.GroupModel;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.ExceptionUtils;

/**
 * Lists local songs as groups in one list, with search, play, detail and upload actions. The flat
 * queuedSongs list is rebuilt from the adapter's current groups before each play, so playback order
 * follows what is on screen.
 */
public class SongListFragment extends OfflineMediaFragment implements ItemSelectListener, ModelSelectListener, ModelActionListener {
    private HeaderListView listView;
    private GroupSongAdapter adapter;
    private LoadingView loadingView;
    private boolean uploadMode = false;
    /**
     * Last search term passed to filterSongs, kept even when empty; onEvent reapplies it after a
     * deletion so the list stays filtered the same way.
     */
    private String keyword = "";

    public SongListFragment() {
    }

    /**
     * uploadMode is set on the instance here, then passed to the adapter and used to choose the
     * toolbar title.
     */
    public static SongListFragment newInstance(boolean uploadMode) {
        SongListFragment fragment = new SongListFragment();
        fragment.uploadMode = uploadMode;
        return fragment;
    }

    /**
     * position indexes into queuedSongs, so queuedSongs must be filled before this runs. Any
     * failure while starting playback is logged rather than thrown.
     */
    private void playSong(int position) {
        try {
            PlayingList playingList = new PlayingList(queuedSongs, 0, 1);
            mainActivity.playList(playingList, position);
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview_header;
    }

    /**
     * Flat play queue in on-screen order. It is created on first use, then cleared and refilled
     * before each play, so it mirrors the adapter's groups at that moment.
     */
    List<AllModel> queuedSongs;

    // Plays all listed songs, starting at a random position.
    public void buildGroups() {
        Utilities.hideKeyboard(null, mainActivity, tag);
        if (queuedSongs == null) {
            queuedSongs = new ArrayList<>();
        } else {
            queuedSongs.clear();
        }
        // Concatenates songs group by group and skips null groups; with groups of 2 and 3 songs
        // the queue has 5 entries, and the second group's first song sits at index 2.
        for (int i = 0; i < adapter.getGroups().size(); i++) {
            if (adapter.getGroups().get(i) != null) {
                queuedSongs.addAll((List) adapter.getGroups().get(i).getDatas());
            }
        }
        // An empty queue plays nothing; otherwise the start index is uniform over 0 to size - 1,
        // for example 0 to 4 for five songs.
        int size = queuedSongs.size();
        if (size > 0) {
            if (size == 1) {
                playSong(0);
            } else {
                playSong(new Random().nextInt(size));
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, final int groupPosition, final int childPosition, long id) {
        Utilities.hideKeyboard(null, mainActivity, tag);
        if (queuedSongs == null) {
            queuedSongs = new ArrayList<>();
        } else {
            queuedSongs.clear();
        }
        for (int i = 0; i < adapter.getGroups().size(); i++) {
            if (adapter.getGroups().get(i) != null) {
                queuedSongs.addAll((List) adapter.getGroups().get(i).getDatas());
            }
        }
        // groupPosition and childPosition index the adapter's current groups, the same ones just
        // flattened, so under an active filter they point into the filtered copy.
        AllModel allModel = (AllModel) adapter.getGroups().get(groupPosition).getDatas().get(childPosition);
        // indexOf uses equals and returns the first match, so a song listed twice starts at its
        // first occurrence. It returns -1 if the song is not in queuedSongs.
        playSong(queuedSongs.indexOf(allModel));
    }

    /**
     * Full, unfiltered result of the last load. filterSongs always starts from this list, so
     * widening a search after narrowing it brings songs back, and an empty keyword restores it
     * unchanged.
     */
    private ArrayList<GroupModel> groups;

    @Override
    protected void onGroupsLoaded(ArrayList<GroupModel> groups) {

        for (int i = 0; i < groups.size(); i++) {
               groups.get(i).setShowHeader(false);
        }
        this.groups = groups;
        // A new adapter is made for every load, and this fragment is registered as its item, more
        // and upload listener.
        adapter = new GroupSongAdapter(mainActivity, groups, tag);
        adapter.setUploadMode(uploadMode);
        adapter.setListener(this);
        adapter.setMoreListener(this);
        adapter.setUploadListener(this);
        listView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
        if (groups.size() == 0) {
            loadingView.showEmpty();
        } else {
            loadingView.hide();
        }

        // list position where each group starts
        int startIndex = 0;
        for (int i = 0, sizeI = groups.size(); i < sizeI; i++) {
            GroupModel group = groups.get(i);
            if (i > 0) {
                // Each earlier group takes one header row plus one row per song. With group sizes
                // 3, 2 and 4, the starts are 0, then 0+1+3 = 4, then 4+1+2 = 7.
                startIndex = startIndex + 1 + groups.get(i - 1).getDatas().size();
            } else {
                startIndex = 0;
            }
            // counts is keyed by group name, so when two groups share a name only the later start
            // is kept.
            counts.put(group.getName(), startIndex);
        }
    }

    @Override
    public void onModelClick(View view, AllModel allModel) {
        if (allModel != null) {
            mainActivity.onAllModelPosition(allModel, 1);
        }
    }

    /**
     * Song rows trigger no action through this callback.
     */
    @Override
    public void onModelAction(AllModel allModel) {
    }

    @Override
    public void onModelSelected(AllModel allModel) {
        if (mainActivity != null) {
            // Hands the song to the activity's upload flow as audio; nothing happens once the
            // fragment has no activity.
            mainActivity.uploadMedia(allModel, "audio", 1);
        }


    }

    /**
     * Needs adapter and groups from onGroupsLoaded. The keyword and each song name both go through
     * TextNormalizer and lower-casing, and a substring test decides the match, so "ab" keeps a
     * song named "Cab".
     */
    public void filterSongs(String keyword) {
        loadingView.show();
        this.keyword = keyword;
        if (TextUtils.isEmpty(keyword)) {
            loadingView.hide();
            adapter.setGroups(groups);
            adapter.notifyDataSetChanged();
            return;
        }
        ArrayList<GroupModel> groupModels = new ArrayList<>();
        groupModels.clear();
        for (int i = 0; i < groups.size(); i++) {
            GroupModel groupModel = groups.get(i);
            ArrayList<AllModel> allModels = new ArrayList<>();
            allModels.clear();
            for (int j = 0; j < groupModel.getDatas().size(); j++) {
                AllModel allModel = (AllModel) groupModel.getDatas().get(j);
                String key = TextNormalizer.normalize(keyword);
                key = key.toLowerCase();
                if (TextNormalizer.normalize(allModel.getName()).toLowerCase().contains(key)) {
                    allModels.add(allModel);
                }
            }
            // Groups with no match are dropped. Matching ones become new GroupModel copies, so a
            // search never changes the loaded groups.
            if (allModels.size() > 0) {
                GroupModel newGroup = new GroupModel();
                newGroup.setShowHeader(false);
                newGroup.setName(groupModel.getName());
                newGroup.setDatas(allModels);
                groupModels.add(newGroup);
            }
        }
        adapter.setGroups(groupModels);
        adapter.notifyDataSetChanged();
        // When nothing matches, the not-found message shows instead of the empty state used after
        // loading.
        if (groupModels.size() == 0) {
            loadingView.showMessage(getString(R.string.search_not_found));
        } else {
            loadingView.hide();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (uploadMode) {
            setToolbarPrimary(mainActivity.getString(R.string.upload_audio));
        }
        // The load runs on the thread-pool executor rather than AsyncTask's serial one, so it does
        // not wait behind other tasks; the loading view shows until the result arrives.
        loadTask = new LoadCountDataTask(this, 4);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        loadingView.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        listView = (HeaderListView) view.findViewById(R.id.listview);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OfflineEvent event) {
        // Only type 1 events apply here. The song is deleted from LocalMediaDao by local id and
        // removed from every loaded group that holds a model with its id. The current keyword is
        // then reapplied so the filtered view drops it too, and the file at localUrl is deleted
        // last, with any error logged.
        if (event != null) {
            if (event.getType() == 1) {
                LocalMediaDao.getInstance().deleteItem(event.getAllModel().getLocalId());
                for (int i = 0; i < groups.size(); i++) {
                    GroupModel group = groups.get(i);
                    for (int j = 0; j < group.getDatas().size(); j++) {
                        AllModel model = (AllModel) group.getDatas().get(j);
                        if (model.getId() == event.getAllModel().getId()) {
                            group.getDatas().remove(event.getAllModel());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                filterSongs(keyword);

                try {
                    File file = new File(event.getAllModel().localUrl);
                    file.delete();
                } catch (Exception e) {
                    ExceptionUtils.logException(tag, e);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so events posted while the fragment is
        // stopped are not delivered to it.
        EventBusHelper.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        EventBusHelper.getEventBus().unregister(this);
        super.onStop();
    }
}
