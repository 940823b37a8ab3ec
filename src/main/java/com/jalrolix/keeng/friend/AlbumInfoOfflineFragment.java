/*
 * Shows the songs of one offline album, passed as a serialized model under "DATA", plays them
 * through the host activity, and keeps the list in step with offline deletions. onCreateView finds
 * the list view before onActivityCreated reads the album and builds the adapter over its song
 * list. From onStart to onStop the fragment is registered on the event bus, and each OfflineEvent
 * it receives removes the local record, the matching rows and the downloaded file.
 */
package com.jalrolix.keeng.friend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalrolix.keeng.adapter.SongListAdapter;
import com.jalrolix.keeng.callback.ModelActionListener;
import com.jalrolix.keeng.data.config.LocalMediaDao;
import com.jalrolix.keeng.event.OfflineEvent;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.PlayingList;
import com.vttm.keeng.R;

import app.util.ExceptionUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumInfoOfflineFragment extends BaseFragment implements ModelActionListener {
    private ListView listView;
    private SongListAdapter adapter;
    private List<AllModel> songs;
    private AllModel album;

    /**
     * Builds a playing list from the chosen song and the whole album list, tags it with source 1,
     * and starts playback at the song's index in that list as found by indexOf.
     */
    private void playSong(AllModel song) {
        int pos = songs.indexOf(song);
        PlayingList playingList = new PlayingList(song, songs);
        playingList.setSource(1);
        activity.playList(playingList, pos);

    }

    @Override
    public String getScreenName() {
        return "AlbumInfoOfflineFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview_simple;
    }

    /**
     * A row click hands the model to the activity with 1 as the second argument; a null model is
     * ignored.
     */
    @Override
    public void onModelClick(View view, AllModel model) {
        if (model != null) {
            activity.onAllModelPosition(model, 1);
        }
    }

    /**
     * The row's action callback plays the item instead of opening it.
     */
    @Override
    public void onModelAction(AllModel model) {
        playSong(model);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The album and its song list come only from the "DATA" argument; songs keeps the list
        // from getSongList so that onEvent can remove rows from it and then refresh the adapter.
        if (getArguments() != null) {
            album = (AllModel) getArguments().getSerializable("DATA");
            if (album != null) {
                setToolbarPrimary(album.getName());
                adapter = new SongListAdapter(activity, album.getSongList(), false, this,tag);
                songs = album.getSongList();
            }
            listView.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        toolbar = v.findViewById(R.id.toolbar);
        listView = v.findViewById(R.id.listview);
        return v;
    }

    public static AlbumInfoOfflineFragment newInstance() {
        Bundle args = new Bundle();
        AlbumInfoOfflineFragment fragment = new AlbumInfoOfflineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on the main thread because it changes the data behind the adapter and then calls
     * notifyDataSetChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OfflineEvent event) {

        LocalMediaDao.getInstance().deleteItem(event.getAllModel().getLocalId());
        // Removes every row with the event's id, not just the first: i steps back after each
        // removal so the item that shifts into slot i is checked too. With ids [a,b,c,c], removing
        // index 2 moves the second c into index 2, and i-- makes the loop visit it again.
        for (int i = 0; i < songs.size(); i++) {

            if (songs.get(i).getId() == event.getAllModel().getId()) {
                songs.remove(i);
                i--;
            }
        }
        adapter.notifyDataSetChanged();
        // The file is deleted last; any exception, such as the NullPointerException that new File
        // throws for a null localUrl, is logged instead of being propagated.
        try {
            String path = event.getAllModel().localUrl;

            File f = new File(path);
            f.delete();

        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means offline events reach this
        // fragment only while it is started.
        EventBusHelper.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        EventBusHelper.getEventBus().unregister(this);
        super.onStop();
    }
}
