/*
 * Shows a two-column paged grid of radio stations from EdmApi.getRadioStations, built 200 ms after
 * the activity is created. fetchData lets only one request run at a time through the inherited
 * refreshing flag, and loadData asks for nextPage. Both response listeners end in addResult, which
 * updates the paging flags and then appends the page or shows the empty or error view. A
 * wrong-token response triggers one session renewal before the load is repeated.
 */
package com.jalrolix.keeng.edm;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.EdmApi;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.network.response.AllModelResponse;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.home.adapter.ModelAdapter;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;

import java.util.List;

public class RadioStationFragment extends FeedListFragment<AllModel> implements ListViewLoadmore.OnLoadMoreListener {

	/**
	 * Set once a token renewal has ended, whether it succeeded or failed. Nothing in this class
	 * clears it, so only the first wrong-token response for this fragment instance starts a
	 * renewal; later ones go straight to addResult(null).
	 */
	private boolean tokenRefreshed = false;

	public static RadioStationFragment newInstance() {
		Bundle args = new Bundle();
		RadioStationFragment fragment = new RadioStationFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public String getScreenName() {
		return "RadioStationFragment";
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_base_edm;
	}

	// Called by the list when more items should be loaded.
	@Override
	public void onLoadMore() {
		// Skips while a request is in flight, while a refresh reload is pending, or after
		// updateHasMoreBySize has cleared hasMoreData.
		if (!refreshing && !needReload && hasMoreData) {
			beginLoad();
			fetchData(false);
		}
	}

	@Override
	public void onItemPlay(View view, int position) {
		// Bounds are checked against getItems(), and the song is read from stationAdapter, which
		// was built over that same list. The song is tagged with source 24 before the activity
		// plays it.
		if (activity != null && !getItems().isEmpty()
				&& position >= 0 && position < getItems().size() &&
				stationAdapter != null) {
			AllModel song = stationAdapter.getItemAt(position);
			song.setSource(24);
			activity.playSong(song);
		}
	}

	@Override
	public void onItemFollow(View view, int position) {
		if (activity != null) {
			if (stationAdapter != null) {
				AllModel item = stationAdapter.getItemAt(position);
				activity.onModelShare(item);

			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setToolbarBlack(ConfigDao.getInstance().getTabEdmTitleRadioStation());

		// The adapter exists only once this posted runnable runs, so stationAdapter stays null
		// until then; the item handlers and onDetach test for that. Setting refreshing to false
		// and nextPage to 1 makes the first fetch start at page 1 with the loading view shown.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				clearItems();
				stationAdapter = new ModelAdapter(activity,
						getItems(),
						tag);

				setupGrid(stationAdapter, 2, R.dimen.padding_8,
						true);
				recyclerView.setItemAnimator(new LikeAnimator());
				stationAdapter.attachLoadMore(recyclerView,
						RadioStationFragment.this);
				refreshing = false;
				nextPage = 1;
				fetchData(true);
			}
		}, 200);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container,
				savedInstanceState);
	}

	@Override
	public void onDetach() {
		// Drops pending requests queued under this list's tag and resets the loading flags and
		// views. The adapter's load-more state is reset only if the delayed setup has already
		// created the adapter.
		App.getInstance().cancelPendingRequests((Object) "TAG_EDM_GET_RADIO_STATION");
		refreshing = false;
		endLoad();
		reloadIfNeeded();

		showContent();
		if (stationAdapter != null) {
			stationAdapter.resetLoadMore();
		}
		super.onDetach();
	}

	@Override
	public void onRefresh() {
		// needReload makes loadData restart at page 1 and cancel requests still queued under the
		// tag. If a load is already running, fetchData does nothing.
		needReload = true;
		hasMoreData = true;
		nextPage = 1;
		fetchData(false);
	}

	private ModelAdapter stationAdapter;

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
			App.getInstance().cancelPendingRequests((Object) "TAG_EDM_GET_RADIO_STATION");
		}
		EdmApi edmApi = new EdmApi(getContext());
		edmApi.getRadioStations(nextPage, pageSize, resultCallback,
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
			// Null data with a wrong-token error, and no earlier renewal, starts one renewal. Any
			// other null data ends in addResult(null) and the error view.
			if (response.getData() != null) {
				addResult(response.getData());
			} else {
				// Session token rejected: renew it once and load again.
				if (response.getError() != null
						&& response.getError().isWrongtoken()
						&& tokenRefreshed == false) {
					// Cleared so that the fetchData(false) posted 750 ms after a new token is not
					// blocked by its own refreshing guard.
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
																fetchData(false);
															}
														}, 750);
									} else {
										addResult(null);
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									tokenRefreshed = true;
									BzLog.logResponseError(tag, error);
									addResult(null);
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
		// The retry counter and in-flight flag are reset before the try block, so even an outcome
		// cut short by a caught exception leaves the fragment able to fetch again.
		pageNumber = 0;
		refreshing = false;
		try {
			stationAdapter.resetLoadMore();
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
				// An empty page with nothing shown yet gives the empty-result view and keeps
				// nextPage. An empty page after earlier pages takes the content branch, which
				// still advances nextPage.
				if (getItems().size() == 0 && list.size() == 0) {
					endLoad();
					showLoadResult();
					reloadIfNeeded();
				} else {
					reloadIfNeeded();
					endLoad();
					showContent();
					ConvertHelper.setSourceAndAssignImages(list,
							24);
					appendItems(list);
					stationAdapter.notifyDataSetChanged();
					// For example, appending page 1 moves nextPage to 2, the page the next
					// onLoadMore requests.
					nextPage++;
				}
			}
		} catch (Exception e) {
			ExceptionUtils.logException(tag, e);
		}

	}
}
