/*
 * Shows a three-column grid of hot-singer topics from EdmApi.getHotSinger, built 200 ms after the
 * activity is created. fetchData allows one request at a time through the inherited refreshing
 * flag, and loadData requests nextPage with one delayed retry on error. addResult handles every
 * outcome: a null list shows the error view with tap-to-retry, an empty first page shows the empty
 * view, and any other page is appended and advances nextPage.
 */
package com.jalrolix.keeng.edm;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.android.volley.VolleyError;
import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.callback.ItemActionListener;
import com.jalrolix.keeng.control.CustomGridLayoutManager;
import com.jalrolix.keeng.control.GridSpacingDecoration;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.fragment.FeedListFragment;
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.api.EdmApi;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.network.response.TopicResponse;
import com.jalrolix.keeng.home.adapter.TopicItemAdapter;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;

import java.util.List;

public class SingerEdmFragment extends FeedListFragment<Topic> implements
		ListViewLoadmore.OnLoadMoreListener {

	public static SingerEdmFragment newInstance() {
		Bundle args = new Bundle();
		SingerEdmFragment fragment = new SingerEdmFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public String getScreenName() {
		return "SingerEdmFragment";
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
		// Any failure here is caught and logged rather than thrown, including a null singerAdapter
		// before the delayed setup has run.
		try {
			Topic item = singerAdapter.getItemAt(position);
			if (item != null && activity != null) {
				activity.openTopic(item);
			}
		} catch (Exception e) {
			ExceptionUtils.logException(tag, e);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setToolbarBlack(ConfigDao.getInstance().getTabEdmTitleSinger());
		// The grid is wired by hand here: 3 spans with padding_normal spacing, and the adapter's
		// listener and toggle listener both point back at this fragment. Load-more is attached
		// last, just before the first fetch from page 1.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				clearItems();
				singerAdapter = new TopicItemAdapter(activity, getItems(), tag);

				int spanCount = 3;
				CustomGridLayoutManager manager = new CustomGridLayoutManager(
						activity, spanCount);
				int spacing = getResources().getDimensionPixelOffset(
						R.dimen.padding_normal);
				recyclerView.setHasFixedSize(true);
				recyclerView.setLayoutManager(manager);
				recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount,
						spacing, true));
				recyclerView.setAdapter(singerAdapter);
				singerAdapter.setListener(SingerEdmFragment.this);
				singerAdapter.attachToggleListener(recyclerView,
						(ItemActionListener) SingerEdmFragment.this);
				singerAdapter.attachLoadMore(recyclerView,
						SingerEdmFragment.this);
				refreshing = false;
				nextPage = 1;
				fetchData(true);
			}
		}, 200);
	}

	@Override
	public void onDetach() {
		App.getInstance().cancelPendingRequests((Object) "TAG_EDM_GET_HOT_SINGER");
		refreshing = false;
		endLoad();
		reloadIfNeeded();

		showContent();
		if (singerAdapter != null) {
			singerAdapter.resetLoadMore();
		}
		super.onDetach();
	}

	@Override
	public void onRefresh() {
		// A refresh restarts from page 1. loadData sees needReload and cancels requests still
		// queued under the hot-singer tag.
		needReload = true;
		hasMoreData = true;
		nextPage = 1;
		fetchData(false);
	}

	private TopicItemAdapter singerAdapter;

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
			App.getInstance().cancelPendingRequests((Object) "TAG_EDM_GET_HOT_SINGER");
		}
		EdmApi edmApi = new EdmApi(getContext());
		edmApi.getHotSinger(nextPage, pageSize, resultCallback, new ModelErrorListener() {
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

	private ResponseListener<TopicResponse> resultCallback = new ResponseListener<TopicResponse>() {
		@Override
		public void onResponse(TopicResponse response) {
			// Topics are read from the response using the activity and passed on as they are. A
			// null list reaches the error branch of addResult, and this path has no token renewal.
			addResult(response.getTopics(activity));
		}
	};

	private void addResult(List<Topic> list) {
		BzLog.logTagged(tag, "doAddResult ...............");
		// Clearing the retry counter and refreshing before the try block lets a later fetch start
		// even when an exception is caught below.
		pageNumber = 0;
		refreshing = false;
		try {
			singerAdapter.resetLoadMore();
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
				// An empty page while the list is still empty shows the empty view without
				// advancing nextPage. An empty page after earlier pages takes the append branch
				// and still increments nextPage.
				if (getItems().size() == 0 && list.size() == 0) {
					endLoad();
					showLoadResult();
					reloadIfNeeded();
				} else {
					reloadIfNeeded();
					endLoad();
					showContent();
					appendItems(list);
					singerAdapter.notifyDataSetChanged();
					nextPage++;
				}
			}
		} catch (Exception e) {
			ExceptionUtils.logException(tag, e);
		}

	}
}
