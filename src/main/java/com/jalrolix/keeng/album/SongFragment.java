/*
 * Shows a paged song list with two tabs, hot and new, on top of FeedListFragment, which supplies
 * the item list, paging fields and load, error and content views. loadData is guarded by
 * refreshing and calls loadSongs, which picks the endpoint by tabIndex; both endpoints report to
 * songListCallback, which passes data or null to onDataLoaded and renews the session token once on
 * a wrong-token reply. onDataLoaded appends the page, advances nextPage and resets the load-more
 * state, while null shows an error with a retry. Setup in onActivityCreated is deferred 200 ms and
 * wires the adapter, the tab buttons and the first load.
 */
package com.jalrolix.keeng.album;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.adapter.AlbumAdapter;
import com.jalrolix.keeng.animation.LikeAnimator;
import com.jalrolix.keeng.fragment.FeedListFragment;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.network.response.AllModelResponse;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.util.BzLog;
import app.util.ExceptionUtils;

import java.util.List;

public class SongFragment extends FeedListFragment<AllModel> implements ListViewLoadmore.OnLoadMoreListener {

    private AlbumAdapter songAdapter;
    TextView titleView;
    TextView hotButton;
    TextView newButton;
    /**
     * 0 selects the hot endpoint and the hot button; any other value selects the new ones.
     */
    int tabIndex = 0;
    /**
     * Set after a renewal attempt and cleared when a reply carries data, so a run of wrong-token
     * replies leads to at most one renewal.
     */
    private boolean tokenRefreshed = false;

    /**
     * Shared by both tab endpoints. A reply with data clears tokenRefreshed and is delivered. The
     * first wrong-token reply clears refreshing so the loadData(true) run 750 ms after a
     * successful renewal isn't blocked, then renews the token. An empty token, a failed renewal or
     * any other reply without data ends in onDataLoaded(null), which shows the error view.
     */
    private ResponseListener<AllModelResponse> songListCallback = new ResponseListener<AllModelResponse>() {
        @Override
        public void onResponse(AllModelResponse response) {
            if (response.getData() != null) {
                tokenRefreshed = false;
                onDataLoaded(response.getData());

            } else if (response.getError() != null && response.getError().isWrongtoken() && !tokenRefreshed) {
                refreshing = false;
                new AccountApi(activity).renewToken(false, new Response.Listener<RestCommandResult>() {
                    @Override
                    public void onResponse(RestCommandResult response) {
                        tokenRefreshed = true;
                        if (response != null) {
                            if (!TextUtils.isEmpty(response.getData())) {
                                LoginObject.updateSessionToken(activity, response.getData());
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadData(true);
                                    }
                                }, 750);
                            } else {
                                onDataLoaded((List<AllModel>) null);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        tokenRefreshed = true;
                        BzLog.logResponseError(tag, volleyError);
                        onDataLoaded((List<AllModel>) null);
                    }
                });
            } else {
                onDataLoaded((List<AllModel>) null);
            }
        }
    };

    /**
     * Requests page nextPage of size pageSize from the endpoint for the current tab. On a network
     * error pageNumber acts as a retry counter: at 0 it becomes 1 and the call repeats after 3
     * seconds, at 1 the failure goes to onDataLoaded as null, and onDataLoaded resets it to 0.
     */
    private void loadSongs() {
        KeengApiClient apiClient = new KeengApiClient(getContext());
        if (tabIndex == 0) {
            apiClient.getSongHot(nextPage, pageSize, songListCallback, new ModelErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    BzLog.logResponseError(tag, error);
                    if (pageNumber < 1) {
                        pageNumber += 1;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadSongs();
                            }
                        }, 3000);
                    } else {
                        onDataLoaded((List<AllModel>) null);
                    }

                }
            });
        } else {
            apiClient.getSongNew(nextPage, pageSize, songListCallback, new ModelErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    BzLog.logResponseError(tag, error);
                    if (pageNumber < 1) {
                        pageNumber += 1;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadSongs();
                            }
                        }, 3000);
                    } else {
                        onDataLoaded((List<AllModel>) null);
                    }
                }
            });

        }

    }

    /**
     * Returns a fragment with an empty arguments bundle.
     */
    public static SongFragment newInstance() {

        Bundle args = new Bundle();
        SongFragment fragment = new SongFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing while a load is running; otherwise it marks one as running and starts
     * loadSongs, calling hideLoading first when isRefresh is set.
     */
    private void loadData(boolean isRefresh) {
        if (!refreshing) {
            if (isRefresh) {
                hideLoading();
            }
            refreshing = true;
            loadSongs();
        }
    }

    /**
     * refreshing and the retry counter are reset before anything else, so the next page or retry
     * can start even if a later step throws; exceptions are logged and swallowed. A null list
     * shows an error with a retry. If both the current items and the new list are empty, the empty
     * result is shown. Otherwise the page is tagged with source 22, appended and nextPage
     * advanced. Example: a first page into an empty list is appended and nextPage goes from 1 to
     * 2.
     */
    private void onDataLoaded(List<AllModel> list) {
        BzLog.logTagged(tag, "doAddResult ...............");
        pageNumber = 0;
        refreshing = false;
        try {
            songAdapter.resetLoadMore();
            updateHasMoreBySize(list);
            if (list == null) {
                if (needReload) {
                    needReload = false;
                }
                endLoad();
                showLoadError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(true);
                    }
                });

                return;
            }
            if (getItems().size() == 0 && list.size() == 0) {
                endLoad();
                showLoadResult();
                reloadIfNeeded();
            } else {
                reloadIfNeeded();
                endLoad();
                showContent();
                ConvertHelper.setSourceAndAssignImages(list, 22);
                appendItems(list);
                songAdapter.notifyDataSetChanged();
                nextPage++;
            }
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }


    }


    /**
     * Marks exactly one of the two tab buttons as selected, matching loadSongs' rule that 0 means
     * hot.
     */
    private void updateTabs(int index) {
        if (index == 0) {
            hotButton.setSelected(true);
            newButton.setSelected(false);
        } else {
            hotButton.setSelected(false);
            newButton.setSelected(true);
        }
    }

    @Override
    public String getScreenName() {
        return "SongEdmFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_hot;
    }

    // called by the list when the end is reached
    @Override
    public void onLoadMore() {
        // Starts a page only when no load is running, no pull-to-refresh is pending and the last
        // page reported more data.
        if (!refreshing && !needReload && hasMoreData) {
            beginLoad();
            loadData(false);
        }
    }

    /**
     * Builds a PlayingList from ConvertHelper.takeWrappedSongs for the tapped position, names it
     * with the song_hot string and source 22, and starts playback at index 0 of the built list
     * rather than at pos.
     */
    @Override
    public void onItemPlay(View view, int pos) {
        if (activity == null || getItems().isEmpty()) {
            return;
        }
        if (pos >= 0 && pos < getItems().size()) {
            PlayingList oldList = new PlayingList(ConvertHelper.takeWrappedSongs(pos, getItems()), 10);
            oldList.setName(getString(R.string.song_hot));
            oldList.setSource(22);
            PlayingList playList = Utilities.buildPlayingList(null, oldList);
            activity.playList(playList, 0);
        }
    }


    /**
     * Shares the adapter item at pos through the activity.
     */
    @Override
    public void onItemFollow(View view, int pos) {
        if (activity != null && songAdapter != null) {
            AllModel song = songAdapter.getItemAt(pos);
            activity.onModelShare(song);
        }
    }

    /**
     * The 200 ms delay runs the whole setup after onActivityCreated returns. The adapter is built
     * on getItems(), so it shares the fragment's list. Switching tabs cancels both request tags
     * and clears refreshing, so loadData isn't blocked by the cancelled request; it then resets
     * nextPage to 1, empties the list and reloads. Tapping the current tab only scrolls back to
     * the top.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setToolbarPrimary("");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearItems();
                songAdapter = new AlbumAdapter(activity, getItems(), tag);
                setupLinearAdapter(songAdapter);

                recyclerView.setPadding(0, activity.getResources().getDimensionPixelOffset(R.dimen.padding_8), 0, 0);
                recyclerView.setItemAnimator(new LikeAnimator());
                songAdapter.attachLoadMore(recyclerView, SongFragment.this);

                updateTabs(tabIndex);
                hotButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tabIndex != 0) {
                            App.getInstance().cancelPendingRequests("TAG_GET_SONG_HOT");
                            App.getInstance().cancelPendingRequests("TAG_GET_SONG_NEW");
                            refreshing = false;
                            tabIndex = 0;
                            updateTabs(tabIndex);
                            nextPage = 1;
                            clearItems();
                            songAdapter.notifyDataSetChanged();
                            loadData(true);

                        } else {
                            scrollToPosition(0);
                        }
                    }
                });
                newButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (tabIndex == 0) {
                            App.getInstance().cancelPendingRequests("TAG_GET_SONG_HOT");
                            App.getInstance().cancelPendingRequests("TAG_GET_SONG_NEW");
                            refreshing = false;
                            tabIndex = 1;
                            updateTabs(tabIndex);
                            nextPage = 1;
                            clearItems();
                            songAdapter.notifyDataSetChanged();
                            loadData(true);
                        } else {
                            scrollToPosition(0);
                        }
                    }
                });
                loadData(true);


            }
        }, 200);

    }

    /**
     * Casting to MainActivity throws ClassCastException if the fragment is attached to any other
     * activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }


    /**
     * Looks up the title and the two tab buttons in the inflated layout and sets the upper-cased
     * song title.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = super.onCreateView(inflater, container, savedInstanceState);

        titleView = (TextView) root.findViewById(R.id.tv_title);
        hotButton = (TextView) root.findViewById(R.id.button_hot);
        newButton = (TextView) root.findViewById(R.id.button_new);

        titleView.setText(getString(R.string.song).toUpperCase());
        return root;
    }


    /**
     * Cancels requests under both song tags and resets the load state and load-more so a later
     * attach starts from a clean state.
     */
    @Override
    public void onDetach() {
        App.getInstance().cancelPendingRequests("TAG_GET_SONG_HOT");
        App.getInstance().cancelPendingRequests("TAG_GET_SONG_NEW");
        refreshing = false;
        endLoad();
        reloadIfNeeded();
        showContent();
        if (songAdapter != null) {
            songAdapter.resetLoadMore();
        }
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Pull-to-refresh resets paging to page 1 and marks more data as available. It sets
     * needReload, which keeps onLoadMore idle until the next result is handled, and loads without
     * hiding the current view.
     */
    @Override
    public void onRefresh() {
        needReload = true;
        hasMoreData = true;
        nextPage = 1;
        loadData(false);

    }


}
