/*
 * Shows a vertical list of hot songs from EdmApi.getHotSong and plays a tapped song as part of a
 * playing list. Requests pass through fetchData, which is guarded by the inherited refreshing
 * flag, and then loadData for nextPage. Both listeners end in addResult, which updates the paging
 * flags and shows the page, the empty view or the error view. A wrong-token response triggers one
 * session renewal, and every onResume restarts the list through onRefresh.
 */
package com.jalrolix.keeng.edm;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.animation.LikeAnimator;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.fragment.FeedListFragment;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.EdmApi;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.network.response.AllModelResponse;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.home.adapter.ExtendedModelAdapter;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;

import java.util.List;

public class SongEdmFragment extends FeedListFragment<AllModel> implements
		ListViewLoadmore.OnLoadMoreListener {

	/**
	 * Set once the first renewal ends, whether it succeeded or failed. Nothing here clears it, so
	 * later wrong-token responses go straight to addResult(null).
	 */
	private boolean tokenRefreshed = false;

	public static SongEdmFragment newInstance() {
		Bundle args = new Bundle();
		SongEdmFragment fragment = new SongEdmFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public String getScreenName() {
		return "SongEdmFragment";
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_base_edm;
	}

	// Called by the list when more items should be loaded.
	@Override
	public void onLoadMore() {
		if (!refreshing && !needReload && hasMoreData) {
			beginLoad();
			fetchData(false);
		}
	}

	@Override
	public void onItemPlay(View view, int position) {
		if (activity != null && !getItems().isEmpty() &&
				position >= 0 && position < getItems().size()) {
			// The playing list is built by takeWrappedSongs from the position and the loaded
			// items. It is named with the song tab title, tagged with source 25 and filtered by
			// Utilities.filterPlayingList, then started at index 0 rather than at position.
			PlayingList wrapper = new PlayingList(ConvertHelper.takeWrappedSongs(position, getItems()), PlayingList.TYPE_TOPIC);
			wrapper.setName(ConfigDao.getInstance().getTabEdmTitleSong());
			wrapper.setSource(25);
			activity.playList(Utilities.filterPlayingList(null, wrapper), 0);
		}
	}

	@Override
	public void onItemFollow(View view, int position) {
		if (activity != null) {
			if (songAdapter != null) {
				AllModel item = songAdapter.getItemAt(position);
				activity.onModelShare(item);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setToolbarBlack(ConfigDao.getInstance().getTabEdmTitleSong());
		// The adapter is created in this runnable 200 ms later, so songAdapter is null before
		// then, as onItemFollow and onDetach allow for. Forcing refreshing to false lets this
		// first fetch start even if the onResume refresh has already set the flag.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				clearItems();
				songAdapter = new ExtendedModelAdapter(activity, getItems(), tag);
				setupLinearAdapter(songAdapter);
				int padding = activity.getResources()
						.getDimensionPixelOffset(R.dimen.padding_8);
				recyclerView.setPadding(0, padding, 0, 0);
				recyclerView.setItemAnimator(new LikeAnimator());
				songAdapter.attachLoadMore(recyclerView,
						SongEdmFragment.this);
				refreshing = false;
				nextPage = 1;
				fetchData(true);
			}
		}, 200);
	}

	@Override
	public void onDetach() {
		App.getInstance().cancelPendingRequests((Object) "TAG_EDM_GET_HOT_SONG");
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
		// Every resume runs onRefresh, which restarts at page 1 and cancels in-flight requests
		// for this list.
		super.onResume();
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// needReload makes loadData restart at page 1 and cancel requests still queued under the
		// hot-song tag. Nothing new starts while another request is running.
		needReload = true;
		hasMoreData = true;
		nextPage = 1;
		fetchData(false);
	}

	private ExtendedModelAdapter songAdapter;

	private void fetchData(boolean showLoading) {
		if (!refreshing) {
			if (showLoading) {
				showLoading();
			}
			refreshing = true;
			loadData();
		}
	}

	private void loadData() {
		if (needReload) {
			nextPage = 1;
			App.getInstance().cancelPendingRequests((Object) "TAG_EDM_GET_HOT_SONG");
		}
		EdmApi edmApi = new EdmApi(getContext());
		edmApi.getHotSong(nextPage, pageSize, resultCallback, new ModelErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				BzLog.logResponseError(tag, error);
				// Retry once after a short delay before giving up.
				if (pageNumber < 1) {
					pageNumber++;
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							loadData();
						}
					}, 3000);
				} else {
					addResult(null);
				}
			}
		});
	}

	private ResponseListener<AllModelResponse> resultCallback = new ResponseListener<AllModelResponse>() {
		@Override
		public void onResponse(AllModelResponse response) {
			// Null data with a wrong-token error before any renewal starts one renewal. Any other
			// null data goes to addResult(null).
			if (response.getData() != null) {
				addResult(response.getData());
			} else {
				// Session token rejected: renew it once and load again.
				if (response.getError() != null
						&& response.getError().isWrongtoken()
						&& tokenRefreshed == false) {
					// Cleared so that the fetchData(true) posted 750 ms after a new token passes
					// its guard; the loading view is shown again for that request.
					refreshing = false;
					AccountApi accountApi = new AccountApi(activity);
					accountApi.renewToken(
							false,
							new Response.Listener<RestCommandResult>() {
								@Override
								public void onResponse(
										RestCommandResult result) {
									tokenRefreshed = true;
									if (result != null
											&& !TextUtils.isEmpty(result
													.getData())) {

										LoginObject.updateSessionToken(
												activity, result.getData());

										new Handler()
												.postDelayed(
														new Runnable() {
															@Override
															public void run() {
																fetchData(true);
															}
														}, 750);
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									tokenRefreshed = true;
									BzLog.logResponseError(tag, error);
								}
							});
				} else {
					addResult(null);
				}
			}
		}
	};

	private void addResult(List<AllModel> list) {
		BzLog.logTagged(tag, "doAddResult ...............");
		// The retry counter and refreshing are reset before the try block, so a caught exception
		// still leaves later fetches possible.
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
						fetchData(true);
					}
				});
			} else {
				// An empty first page shows the empty view and keeps nextPage. Otherwise
				// setSourceAndAssignImages tags the items with source 25, they are appended, and
				// nextPage goes up by one, for example from 1 to 2 after the first page.
				if (getItems().size() == 0 && list.size() == 0) {
					endLoad();
					showLoadResult();
					reloadIfNeeded();
				} else {
					reloadIfNeeded();
					endLoad();
					showContent();
					ConvertHelper.setSourceAndAssignImages(list, 25);
					appendItems(list);

					songAdapter.notifyDataSetChanged();
					nextPage++;
				}
			}
		} catch (Exception e) {
			ExceptionUtils.logException(tag, e);
		}

	}
}
