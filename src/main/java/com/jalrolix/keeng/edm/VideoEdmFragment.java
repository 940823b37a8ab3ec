/*
 * Shows a two-column grid of hot videos from EdmApi.getHotVideo, built 200 ms after the activity
 * is created. fetchData allows one request at a time through the inherited refreshing flag, and
 * loadData requests nextPage with one delayed retry on error. addResult updates the paging flags,
 * appends only items of type 3, and otherwise shows the empty or error view. Tapping an item tags
 * it with source 26 and opens it in the activity.
 */
package com.jalrolix.keeng.edm;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.android.volley.VolleyError;
import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.animation.LikeAnimator;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.fragment.FeedListFragment;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.api.EdmApi;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.network.response.AllModelResponse;
import com.jalrolix.keeng.home.adapter.ExtendedModelAdapter;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoEdmFragment extends FeedListFragment<AllModel> implements
		ListViewLoadmore.OnLoadMoreListener {

	public static VideoEdmFragment newInstance() {
		Bundle args = new Bundle();
		VideoEdmFragment fragment = new VideoEdmFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public String getScreenName() {
		return "VideoEdmFragment";
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_base_edm;
	}

	// Called by the list when more items should be loaded.
	@Override
	public void onLoadMore() {
		// Runs only when no request is in flight, no refresh reload is pending and hasMoreData is
		// still set.
		if (!refreshing && !needReload && hasMoreData) {
			beginLoad();
			fetchData(false);
		}
	}

	@Override
	public void onItemPlay(View view, int position) {
		if (activity != null && videoAdapter != null) {
			// A null item from the adapter is skipped instead of being opened.
			AllModel video = videoAdapter.getItemAt(position);
			if (video != null) {
				video.setSource(26);
				activity.openVideo(video);
			}
		}
	}

	@Override
	public void onItemFollow(View view, int position) {
		if (activity != null) {
			if (videoAdapter != null) {
				AllModel item = videoAdapter.getItemAt(position);
				activity.onModelShare(item);

			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setToolbarBlack(ConfigDao.getInstance().getTabEdmTitleVideo());

		// videoAdapter is created only when this runnable runs 200 ms later, so the item handlers
		// and onDetach test it for null. The first fetch then starts from page 1 with the loading
		// view shown.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				clearItems();
				videoAdapter = new ExtendedModelAdapter(activity, getItems(), tag);

				setupGrid(videoAdapter, 2, R.dimen.padding_8,
						true);
				recyclerView.setItemAnimator(new LikeAnimator());
				videoAdapter.attachLoadMore(recyclerView,
                        VideoEdmFragment.this);
				refreshing = false;
				nextPage = 1;
				fetchData(true);
			}
		}, 200);
	}

	@Override
	public void onDetach() {
		App.getInstance().cancelPendingRequests((Object) "TAG_EDM_GET_HOT_VIDEO");
		refreshing = false;
		endLoad();
		reloadIfNeeded();

		showContent();
		if (videoAdapter != null) {
			videoAdapter.resetLoadMore();
		}
		super.onDetach();
	}

	@Override
	public void onRefresh() {
		// needReload makes loadData restart at page 1 and cancel requests still queued under the
		// hot-video tag.
		needReload = true;
		hasMoreData = true;
		nextPage = 1;
		fetchData(false);
	}

	private ExtendedModelAdapter videoAdapter;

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
			App.getInstance().cancelPendingRequests((Object) "TAG_EDM_GET_HOT_VIDEO");
		}
		EdmApi edmApi = new EdmApi(getContext());
		edmApi.getHotVideo(nextPage, pageSize, resultCallback,
				new ModelErrorListener() {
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
			// Data goes straight to addResult, so a null list ends in the error view; there is no
			// token renewal on this path.
			addResult(response.getData());
		}
	};

	private void addResult(List<AllModel> list) {
		BzLog.logTagged(tag, "doAddResult ...............");
		pageNumber = 0;
		refreshing = false;
		try {
			videoAdapter.resetLoadMore();
			// updateHasMoreBySize receives the unfiltered list, so whatever it decides is based on
			// the full page, not on the items kept below.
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
				// An empty page while nothing is shown gives the empty view and keeps nextPage
				// unchanged.
				if (getItems().size() == 0 && list.size() == 0) {
					endLoad();
					showLoadResult();
					reloadIfNeeded();
				} else {
					reloadIfNeeded();
					endLoad();
					showContent();
					// Keep only video items.
					List<AllModel> data = new ArrayList<>();
					// For example, a page of 10 items with 4 non-null items of type 3 appends
					// those 4, and nextPage still advances by one.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i) != null
								&& list.get(i).getType() == 3)
							data.add(list.get(i));
					}
					appendItems(data);
					videoAdapter.notifyDataSetChanged();
					nextPage++;
				}
			}
		} catch (Exception e) {
			ExceptionUtils.logException(tag, e);
		}

	}
}
