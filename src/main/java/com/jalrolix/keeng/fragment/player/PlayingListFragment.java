/*
 * Lists the music service's playing queue as rows and lets the user jump to a song or open its
 * menu. A sticky OnePlayerEvent hands over the PlayingList, which is kept and shown once the view
 * exists, and onResume shows it again. appendItems rebuilds the rows from that list without
 * unplayable songs and scrolls to the playing one. Because rows can leave songs out, taps and
 * menus convert a row back to its index in the queue before talking to the player.
 */
package com.jalrolix.keeng.fragment.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrolix.keeng.CategoryMenus;
import com.jalrolix.keeng.adapter.recycler.ModelRecyclerAdapter;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import com.jalrolix.keeng.event.OnePlayerEvent;
import com.jalrolix.keeng.event.PlayerPosition;
import com.jalrolix.keeng.fragment.FeedListFragment;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayingListFragment extends FeedListFragment<AllModel> {
    private PlayingList playingList;
    private ModelRecyclerAdapter songAdapter;

    public static PlayingListFragment newInstance() {
        Bundle args = new Bundle();
        PlayingListFragment fragment = new PlayingListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The adapter wraps the list from getItems(), so appendItems edits that list in place and then
     * calls notifyDataSetChanged. This fragment receives the adapter's play and follow callbacks.
     */
    private void setupRecycler() {
        layoutManager = new CustomLinearLayoutManager(getActivity());
        songAdapter = new ModelRecyclerAdapter(activity, getItems(),"");
        songAdapter.setListener(this);
        recyclerView.setPadding(0, Utilities.dpToPx(getContext(), 8.0F), 0, 0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.black));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(songAdapter);
    }

    @Override
    public String getScreenName() {
        return "OneFragment";
    }

    /**
     * Replaces the list rather than appending: the items are cleared, unplayable songs are
     * filtered out, and the view scrolls to the row of the song at the index returned by
     * getPlaybackState. An empty input skips the filter.
     */
    @Override
    public void appendItems(List<AllModel> newListItem) {
        showContent();
        clearItems();
        List<AllModel> dest = getItems();
        // The playback index refers to the unfiltered queue, so the playing song is read before
        // filtering. An index at or past the end leaves it null, and indexOf then gives -1.
        int current = activity.getPlaybackState();
        AllModel playing = current < newListItem.size() ? newListItem.get(current) : null;
        if (newListItem.size() != 0) {
            newListItem = Utilities.filterPlayableSongs(null,newListItem);
        }
        dest.addAll(newListItem);
        songAdapter.notifyDataSetChanged();

        // Example: a 5-song queue with index 2 and an unplayable song at 1 gives 4 rows, so the
        // playing song sits at row 1 and the list scrolls there.
        scrollToPosition(dest.indexOf(playing));
    }

    /**
     * Index in the service's queue of the song at this row: the rows leave out the songs that the
     * queue holds and the viewer may not play.
     */
    private int queueIndex(int row) {
        // indexOf matches by equals and returns -1 for a song missing from the queue. playingList
        // must already be set by onEvent.
        return playingList.getSongList().indexOf(getItems().get(row));
    }

    @Override
    public void onItemPlay(View view, int position) {
        if (position >= 0 && getItems().size() > position) {
            // The posted position is the queue index, not the row: with song 1 filtered out,
            // tapping row 2 posts 3.
            EventBusHelper.getEventBus().post(new PlayerPosition(queueIndex(position)));
        }
    }

    @Override
    public void onItemFollow(View view, int position) {
        if (activity != null && songAdapter != null) {
            AllModel song = songAdapter.getItemAt(position);
            // The last flag passed to getSongCategories is false for the row of the song at the
            // playback position. The menu is offered only when getIsPermission() is 0.
            boolean hideRemove = queueIndex(position) == activity.getPlaybackState();
            if(song.getIsPermission() == 0) {
                activity.onCategoriesLoaded(CategoryMenus.getSongCategories(song, false, true, true, false, !hideRemove), song);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pull-to-refresh is off because the rows come only from OnePlayerEvent and onResume.
        // setupRecycler needs the recycler view available after super.onActivityCreated.
        refreshLayout.setEnabled(false);
        setupRecycler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(OnePlayerEvent event) {
        BzLog.logWarningTagged(tag, "onEvent " + event);
        if (event != null) {
            // Before the view exists, the event is still removed below, but its list is not kept,
            // so nothing shows until another event arrives.
            if (viewCreated) {
                playingList = event.getPlayingList();
                if (activity != null && playingList != null) {
                    appendItems(playingList.getSongList());
                }
            }
            EventBusHelper.removeStickyEvent(event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refilling on resume also re-reads the playback index, so the scroll follows a song
        // change made while paused.
        if (activity != null && playingList != null) {
            appendItems(playingList.getSongList());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here also delivers any OnePlayerEvent still held as sticky.
        EventBusHelper.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        EventBusHelper.getEventBus().unregister(this);
        super.onStop();
    }
}
