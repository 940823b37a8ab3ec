/*
 * Shows a user's listening history as a paged list fetched through UserApi, with a local copy kept
 * in MediaDao under the PLAYLIST_LISTENED_LOCAL action type. onActivityCreated picks the user and
 * type from the arguments. After a delay it builds the adapter and calls loadInitialData, which
 * either shows up to 20 local items (signed out, own history) or calls refresh. refresh,
 * onLoadMore and onRefresh all end in requestHistory. Its handler historyCallback caches page 1 of
 * the viewer's own history, renews an expired session token, and hands a list or a null failure to
 * addResult. The inherited flags refreshing, needReload, hasMoreData, nextPage and pageNumber are
 * shared by all these steps, and addResult clears refreshing and pageNumber after every outcome.
 */
package com.jalrolix.keeng.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.BzLog;
import app.util.ExceptionUtils;

import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.adapter.SongAdapter;
import com.jalrolix.keeng.animation.LikeAnimator;
import com.jalrolix.keeng.control.LoadingView;
import com.jalrolix.keeng.data.config.MediaDao;
import com.jalrolix.keeng.dialog.ConfirmNoticeDialog;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.network.response.AllModelResponse;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.util.ToastUtils;
import com.vttm.keeng.R;

import java.util.ArrayList;
import java.util.List;

public class ListenHistoryFragment extends FeedListFragment<AllModel> implements ListViewLoadmore.OnLoadMoreListener {

	/**
	 * Bound in onCreateView, made visible for the viewer's own history in the delayed setup, and
	 * wired there to open the clear dialog.
	 */
	protected ImageView deleteButton;


	/**
	 * Null until the delayed setup in onActivityCreated runs; addResult and the item handlers
	 * depend on it.
	 */
	private SongAdapter historyAdapter;

    /**
     * The arguments carry no DATA key, so the fragment shows the signed-in user's history with
     * type 1.
     */
    public static ListenHistoryFragment newInstance() {

        Bundle args = new Bundle();

        ListenHistoryFragment fragment = new ListenHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "ListenedFragment";
    }

    /**
     * Set once a token renewal has answered, with success or error, so a second wrong-token
     * response goes to addResult(null) instead of renewing again; cleared by any response with
     * data.
     */
    private boolean retryingToken = false;

    /**
     * True when userId equals the signed-in id; set in the delayed setup before loadInitialData
     * reads it, and decides whether page 1 is cached locally.
     */
    boolean isOwnHistory = false;

    /**
     * Requests page nextPage of pageSize items of the current type for userId; a response goes to
     * historyCallback, and a network error is retried or reported here.
     */
    private void requestHistory() {

        new UserApi(getContext()).getHistoryUserByType(type, String.valueOf(userId), nextPage, pageSize, historyCallback, new ModelErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                BzLog.logResponseError(tag, volleyError);
                // retry once after 3 seconds before reporting the failure
                if (pageNumber < 1) {
                    // pageNumber is the retry count here: it goes from 0 to 1, and addResult sets
                    // it back to 0 after any outcome, so the next request again gets one retry.
                    pageNumber++;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestHistory();
                        }
                    }, 3000L);
                } else {
                    // A null result makes addResult end loading and show the error view with
                    // tap-to-retry.
                    addResult(null);
                }
            }
        });

    }

    /**
     * On confirm, a signed-out user only loses the local copy. A signed-in user loses the local
     * copy at once and the server history through clearHistory, and the screen closes only when
     * the server answers data "1".
     */
    private void showClearDialog() {
        new ConfirmNoticeDialog(activity) {
            @Override
            public void onYesClicked() {
                // xoá lịch sử nghe luôn
                if (TextUtils.isEmpty(LoginObject.getSessionToken(activity))) {
                    // clear the locally stored listened list
                    MediaDao.getInstance().deleteByActionType("PLAYLIST_LISTENED_LOCAL");

                    // addResult(null) ends the loading state and shows the error view just before
                    // onBackPressed leaves the screen.
                    addResult(null);
                    ToastUtils.showToast(activity, R.string.clear_history_success);
                    dismiss();
                    EventBusHelper.notifyListenedUpdated();
                    activity.onBackPressed();
                } else {
                    // The local copy is removed and listeners are notified before the server call,
                    // so it is gone even when that call fails.
                    MediaDao.getInstance().deleteByActionType("PLAYLIST_LISTENED_LOCAL");
                    EventBusHelper.notifyListenedUpdated();
                    new UserApi(activity).clearHistory(String.valueOf(userId), new ResponseListener<RestCommandResult>() {
                        @Override
                        public void onResponse(RestCommandResult response) {
                            // Any other data value leaves the dialog open with no message.
                            if ("1".equalsIgnoreCase(response.getData())) {
                                ToastUtils.showToast(activity, R.string.clear_history_success);
                                dismiss();
                                EventBusHelper.notifyListenedUpdated();
                                activity.onBackPressed();
                            }
                        }

                    }, new ModelErrorListener() {
                        @Override
                        public void onErrorResponse(com.android.volley.VolleyError error) {
                            super.onErrorResponse(error);
                        }
                    });
                }
            }

            @Override
            public void onNoClicked() {
                dismiss();
            }

            @Override
            public String getContent() {
                return activity.getString(R.string.history_music_listened);
            }
        }.show();
    }

    private ResponseListener<AllModelResponse> historyCallback = new ResponseListener<AllModelResponse>() {
        @Override
        public void onResponse(AllModelResponse response) {

            // A response with data counts as success even if it also carries an error. Otherwise
            // a wrong-token error starts a refresh if none has yet been tried, and anything else
            // is treated as a failure.
            if (response.getData() != null) {

                retryingToken = false;
                final List<AllModel> result = response.getData();

                if (result.isEmpty()) {
                    // An empty first page falls back to at most 20 locally stored items; an empty
                    // later page appends nothing.
                    if (nextPage == 1)  // request lan dau trong để hiển thị list nghe ở local
                        addResult(MediaDao.getInstance().getMediaByActionType("PLAYLIST_LISTENED_LOCAL", 20));
                    else
                        addResult(result);
                    // Set after addResult, so it overrides whatever updateHasMoreBySize derived
                    // from the list size.
                    hasMoreData = false;
                } else {
                    // nếu là nhạc nghe của bản thân thì lưu xuống local
                    if (nextPage == 1 && isOwnHistory) {

                        MediaDao mediaDao = MediaDao.getInstance();

                        // The whole local copy is wiped and rebuilt from this page, so it holds
                        // only the latest first page.
                        mediaDao.deleteByActionType("PLAYLIST_LISTENED_LOCAL");

                        // Walks the page from last to first, so items A, B, C are inserted as C,
                        // B, A. Because deleteMedia runs before each insert, an id that appears
                        // twice in the page keeps only its earlier entry.
                        for (int index = result.size() - 1; index >= 0; index --) { //sort lai đã nghe chỗ này
                            AllModel media = result.get(index);
                            if (media != null) {
                                media.setActionType("PLAYLIST_LISTENED_LOCAL");
                                mediaDao.deleteMedia(media.getId(), "PLAYLIST_LISTENED_LOCAL");
                                mediaDao.insert(media);
                            }
                        }
                    }

                    addResult(result);
                }

            } else if (response.getError() != null && response.getError().isWrongtoken()
                    && !retryingToken) {

                // refreshing is cleared while the token is renewed, so the later refresh(true)
                // marks a new load.
                refreshing = false;
                new AccountApi(activity).renewToken(false,
                        new com.android.volley.Response.Listener<RestCommandResult>() {

                            @Override
                            public void onResponse(RestCommandResult response) {
                                // Set in both the success and the error branch, so a renewal is
                                // tried at most once until data arrives again.
                                retryingToken = true;
                                if (response != null && !TextUtils.isEmpty(response.getData())) {
                                    LoginObject.updateSessionToken(activity, response.getData());
                                    // After the new token is stored, the same page is requested
                                    // again after 750 ms with the loading view shown.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            refresh(true);
                                        }
                                    }, 750);
                                }

                            }
                        }, new com.android.volley.Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                                retryingToken = true;
                                BzLog.logResponseError(tag, volleyError);
                            }
                        });
            } else {
                addResult(null);
            }

        }
    };

    /**
     * Shows the loading view when asked and marks refreshing. It always sends a request, even when
     * refreshing is already set, so callers must check the flag first.
     */
    private void refresh(boolean showLoading) {
        if (!refreshing) {

            if (showLoading) {
                showLoading();
            }

            refreshing = true;
        } else if (showLoading) {
            showLoading();
        }
        requestHistory();
    }

    /**
     * Taken from the DATA argument, or else the signed-in user's id.
     */
    private long userId;
    /**
     * History type sent to the server; it stays 1 unless a DATA argument comes with a TYPE value.
     */
    private int type = 1;

    /**
     * Single exit for every request outcome. Null means failure and shows a retry view. An empty
     * result on an empty list shows the empty-result view. Anything else is tagged with source 27,
     * appended, and advances nextPage by one.
     */
    private void addResult(List<AllModel> result) {
        BzLog.logTagged(tag, "doAddResult ...............");
        pageNumber = 0;
        refreshing = false;
        try {
            // Load-more is re-armed and hasMoreData recomputed from the result size before
            // branching, including for null.
            historyAdapter.resetLoadMore();
            updateHasMoreBySize(result);
            if (result == null) {
                if (needReload) {
                    needReload = false;
                }
                endLoad();
                showLoadError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refresh(true);
                    }
                });

                return;
            }
            // An empty result on a non-empty list takes the else branch: nothing is appended, but
            // nextPage still advances.
            if (getItems().size() == 0 && result.size() == 0) {

                endLoad();
                showLoadResult();
                reloadIfNeeded();

            } else { // handle load successful


                reloadIfNeeded();
                endLoad();
                hideLoading();

                ConvertHelper.setSourceAndAssignImages(result, 27);
                appendItems(result);
                historyAdapter.notifyDataSetChanged();

                // After page 1 loads, nextPage becomes 2, which the next onLoadMore requests.
                nextPage += 1;
            }
        } catch (Exception e) {
            // Any exception here, such as historyAdapter still being null, is logged and the
            // result is dropped.
            ExceptionUtils.logException(tag, e);
        }
    }

    /**
     * Signed out and viewing one's own history, only the local copy is shown and no request is
     * sent. In every other case a request is made only while the list is still empty.
     */
    public void loadInitialData() {

        if (TextUtils.isEmpty(LoginObject.getSessionToken(activity))){ // nút clear lịch sử đã nghe ở local
            if(isOwnHistory){
                deleteButton.setVisibility(View.VISIBLE);
                //show list nghe lich ở local
                List<AllModel> result = new ArrayList<>();

                List<AllModel> listenLocals= new ArrayList<>();
                // At most 20 local items are read.
                listenLocals.addAll(MediaDao.getInstance().getMediaByActionType("PLAYLIST_LISTENED_LOCAL", 20));
                // With no local items the list stays empty, without the empty-result view.
                if(listenLocals.size() > 0){
                    for(int i = 0;i < listenLocals.size();i++){
                        result.add(listenLocals.get(i));
                    }

                    reloadIfNeeded();
                    endLoad();
                    hideLoading();

                    ConvertHelper.setSourceAndAssignImages(result, 27);
                    appendItems(result);

                    historyAdapter.notifyDataSetChanged();
                }
                return;
            }
            deleteButton.setVisibility(View.GONE);
            if (getItems().size() != 0) {
                return;
            }
        } else if (getItems().size() != 0) {
            return;
        }

        refresh(true);
    }

    @Override
    public void onDetach() {
        // Cancels queued history requests by their tag, then clears the loading flags and views
        // before the base detach.
        App.getRequestQueue().cancelAll((Object) "TAG_GET_HISTORY_USER_BY_TYPE");
        refreshing = false;
        endLoad();
        reloadIfNeeded();
        hideLoading();
        if (historyAdapter != null) {
            historyAdapter.resetLoadMore();
        }
        super.onDetach();
    }

	@Override
	public void onLoadMore() {
		// Skipped while a load runs, while a pull refresh is pending, or when no more pages exist.
		if (refreshing || needReload || !hasMoreData) {
		} else {
			beginLoad();
			// The next page is requested only when a session token exists.
			if (!TextUtils.isEmpty(LoginObject.getSessionToken(activity))){
                refresh(false);
            }
		}
	}

	@Override
	public void onItemPlay(View view, int position) {

		if (activity != null && historyAdapter != null ){

			AllModel feed = historyAdapter.getItemAt(position);
			if (feed != null) {
                // Every played item is tagged with source 27 before it is dispatched.
                feed.setSource(27);
                // Type 1 plays as a song, and type 2 and video lists open as media. Type 3 opens
                // as video, YouTube live items go to the YouTube player, and playlists and type
                // 100 are converted to a playlist. Other types are ignored.
                switch (feed.getType()) {
			        case 1:
						activity.playSong(feed);
						break;
			        case 2:
			        case AllModel.TYPE_ITEM_VIDEO_LIST:
                        activity.openMedia(feed);
						break;
			        case 3:
						activity.openVideo(feed);
						break;
			        case AllModel.TYPE_YOUTUBE_LIVEVIDEO:
                        activity.playYoutube(feed);
						break;
			        case AllModel.TYPE_ITEM_PLAYLIST:
			        case 100:
                        activity.openPlaylist(ConvertHelper.allModelToPlayList(feed));
						break;
			        default:
			            break;
		        }
			}

		}

	}

	@Override
	public void onItemFollow(View view, int position) {
		if (activity != null && historyAdapter != null ){
			AllModel feed = historyAdapter.getItemAt(position);
			// Opens the options menu only for items whose permission value is 0.
			if (feed.getIsPermission() == 0) {
                activity.onModelShare(feed);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (refreshLayout != null) {
			// This fragment is the pull-to-refresh listener, so a swipe calls onRefresh.
			refreshLayout.setOnRefreshListener(this);
			refreshLayout.setColorSchemeColors(activity.getResources().getColor(R.color.primary));
		}

		setToolbarTitleRes(R.string.listen_history);

		// Without a DATA argument, the history is the signed-in user's, and type keeps its default of 1.
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("DATA")) {
			userId = bundle.getLong("DATA");
			type = bundle.getInt("TYPE");
		} else {
			userId = LoginObject.getId(activity);
		}

		// Setup waits 200 ms, so historyAdapter stays null until then. onItemPlay and onDetach check for
		// that.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

                clearItems();

                historyAdapter = new SongAdapter(activity, getItems(), tag);
                setupLinearAdapter(historyAdapter);
                recyclerView.setPadding(0, activity.getResources().getDimensionPixelOffset(R.dimen.padding_8), 0, 0);
                recyclerView.setItemAnimator(new LikeAnimator());

                historyAdapter.attachLoadMore(recyclerView, ListenHistoryFragment.this);
                // Compared only after userId is set above, and before loadInitialData, which reads
                // it.
                isOwnHistory = LoginObject.getId(activity) == userId;

                // Never hidden here; loadInitialData hides it for a signed-out viewer of another
                // user's history.
                if(isOwnHistory)
                    deleteButton.setVisibility(View.VISIBLE);

                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showClearDialog();
                    }
                });

                loadInitialData();


            }
		}, 200);

	}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // These views are bound here, before onActivityCreated, so they exist when the delayed
        // setup uses them.
        deleteButton = (ImageView) view.findViewById(R.id.button_delete);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        return view;
    }

    @Override
	public void onRefresh() {
		// needReload blocks onLoadMore until it is cleared; paging restarts at page 1 with more
		// data assumed.
		needReload = true;
		hasMoreData = true;
		nextPage = 1;
		refresh(false);
	}

}
