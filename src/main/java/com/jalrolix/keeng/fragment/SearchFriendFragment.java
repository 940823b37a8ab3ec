/*
 * Lists the accounts the signed-in user follows, page by page, and searches them on the server as
 * the user types. onActivityCreated builds UserAdapter2 over the shared friends list and calls
 * loadFriends(true) for page 1. onFriendsLoaded fills in names from ContactNameCache and either
 * replaces or extends friends, depending on replaceMode. Pull-to-refresh advances pageNumber and
 * appends the next page, while onRetry goes back to page 1. searchFriends sends each non-empty
 * normalized query to searchFollowings and shows the results in place of friends, ignoring replies
 * for text no longer in the box. mainActivity, set in onAttach, supplies the context for requests,
 * names and the keyboard.
 */
package com.jalrolix.keeng.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrolix.keeng.App;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.adapter.UserAdapter2;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import com.jalrolix.keeng.helper.TextNormalizer;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.api.KeengApi;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.network.response.RestUserList;
import com.jalrolix.keeng.ui.movies.customview.AdapterEventListener;
import com.jalrolix.keeng.ui.movies.customview.adapter.BaseListAdapter.OnItemActionListener;
import com.jalrolix.keeng.util.ContactNameCache;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendFragment extends BaseFragment implements View.OnClickListener, OnItemActionListener,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * True for loads that replace the rows (first load, retry, search results). False for a
	 * refresh page, which is appended to the rows.
	 */
	protected boolean replaceMode = false;
	private TextView searchEdit;
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private UserAdapter2 adapter;
	/**
	 * Backs the adapter. Search results are set on the adapter without touching this list, so an
	 * emptied query can show it again unchanged.
	 */
	private ArrayList<UserInfo> friends = new ArrayList<>();
	private LinearLayoutManager layoutManager;
	private View noDataView;
	private View failedView;
	private int refreshDelayMs = 1000;
	private int itemCount = 0;
	View backButton;
	View clearButton;
	/**
	 * Set in onAttach only when the host is a MainActivity; the setup in onActivityCreated and the
	 * API calls use it, so they need such a host.
	 */
	private MainActivity mainActivity;

	public SearchFriendFragment() {}

	/**
	 * Each edit sends a new request. sentQuery records the query each request was sent with; if
	 * the box no longer holds that text when the reply or error arrives, the callback returns
	 * after hiding the spinner. Example: typing "an" then "ann" sends two requests, and a late
	 * reply for "an" is dropped, so only results for "ann" are shown.
	 */
	private void searchFriends() {
		try {
			String query = searchEdit.getText().toString().trim();
			query = TextNormalizer.normalize(query);
			// An empty query shows the loaded friends again, if there are any, and sends no
			// request.
			if (TextUtils.isEmpty(query)) {
				if (friends != null && friends.size() > 0) {
					replaceMode = true;
					adapter.setItems(friends);
					adapter.setLoadMoreVisible(true);
					adapter.notifyDataSetChanged();
				}
				return;
			}

			showRefresh();
			KeengApi api = new KeengApi(mainActivity);
			final String sentQuery = query;

			ResponseListener<RestUserList> responseListener = new ResponseListener<RestUserList>() {
				@Override
				public void onResponse(RestUserList response) {
					hideRefresh();
					// A null reply leaves the current rows as they are.
					if (response == null) {
						return;
					}
					if (!sentQuery.equals(TextNormalizer.normalize(searchEdit.getText().toString().trim()))) {
						return;
					}
					replaceMode = true;
					// Missing or empty data clears the rows and shows noDataView.
					if (response.getDataOrLogout(mainActivity) == null || response.getData().isEmpty()) {
						adapter.setItems(new ArrayList());
						adapter.setEmptyView(noDataView);
						adapter.notifyDataSetChanged();
						return;
					}

					// Names are filled from the cache before the rows are handed to the adapter.
					ContactNameCache.getInstance().setUserListNames(response.getData(), getContext());

					adapter.setItems(response.getData());
					adapter.setLoadMoreVisible(false);
				}
			};
			com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
				@Override
				public void onErrorResponse(com.android.volley.VolleyError error) {
					hideRefresh();
					if (!sentQuery.equals(TextNormalizer.normalize(searchEdit.getText().toString().trim()))) {
						return;
					}
					showLoadError();
				}
			};
			api.searchFollowings(query, responseListener, errorListener);
		} catch (Exception ex) {
			ExceptionUtils.logException(tag, ex);
		}
	}

	public static SearchFriendFragment newInstance() {
		Bundle args = new Bundle();
		SearchFriendFragment fragment = new SearchFriendFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private void setupSearchListeners() {

		// This watcher only shows the clear button while the box has text and hides it when the
		// box is empty.
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (searchEdit.getText().toString().length() == 0) {
					clearButton.setVisibility(View.INVISIBLE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (searchEdit.getText().toString().length() == 0) {
						clearButton.setVisibility(View.INVISIBLE);
					} else {
						clearButton.setVisibility(View.VISIBLE);
					}
					searchFriends();
					Utilities.hideKeyboard(searchEdit, mainActivity, tag);
					handled = true;
				}
				return handled;
			}
		});
		// Searching after every edit makes the search live; the onTextChanged body here has no
		// effect.
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				s.length();
			}

			@Override
			public void afterTextChanged(Editable s) {
				searchFriends();
			}
		});
	}

	@Override
	public String getScreenName() {
		return "SearchSuggestFriendFragment";
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_search_friend;
	}

	protected void hideRefresh() {
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
			refreshLayout.destroyDrawingCache();
			refreshLayout.clearAnimation();
		}
	}

	public void showLoadError() {
		if (replaceMode) {
			adapter.setEmptyView(failedView);
		} else {
			adapter.showError();
		}
	}

	protected void showRefresh() {
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(true);
		}
	}

	/**
	 * A null list is treated as a failed load. Null entries are skipped, but itemCount counts the
	 * raw list, so a page holding only nulls takes the non-empty path and adds no rows.
	 */
	public void onFriendsLoaded(List<UserInfo> friendList) {
		if (friendList == null) {
			showLoadError();
			return;
		}
		UserInfo userInfo;
		ContactNameCache cache = ContactNameCache.getInstance();
		long myId = LoginObject.getId(mainActivity);
		itemCount = friendList.size();
		// Replace mode clears friends before adding, and shows noDataView when the page is empty.
		// Append mode adds after the existing rows, then notifies the adapter and ends the
		// load-more state, or calls showEmpty for an empty page.
		if (replaceMode) {
			if (itemCount == 0) {
				friends.clear();
				adapter.setEmptyView(noDataView);
				adapter.setItems(friends);
			} else {
				friends.clear();
				for (int i = 0; i < friendList.size(); ++i) {
					userInfo = friendList.get(i);
					if (userInfo != null) {
						cache.setUserName(userInfo, myId, mainActivity);
						friends.add(userInfo);
					}
				}
				adapter.setItems(friends);
			}
		} else {
			if (itemCount == 0) {
				adapter.showEmpty();
			} else {
				for (int i = 0; i < friendList.size(); ++i) {
					userInfo = friendList.get(i);
					if (userInfo != null) {
						cache.setUserName(userInfo, myId, mainActivity);
						friends.add(userInfo);
					}
				}
				adapter.notifyDataSetChanged();
				adapter.onLoadComplete();
			}
		}
	}

	/**
	 * One-based page to request, 30 rows per page. A failed load steps it back only if it still
	 * equals the page that was requested, so a reset made meanwhile by onRetry is kept. Example:
	 * page 2 fails, pageNumber goes back to 1, and the next refresh asks for page 2 again.
	 */
	private int pageNumber = 1;
	public void loadFriends(boolean showLoading) {
		replaceMode = showLoading;
		if (showLoading) {
			showRefresh();
		}
		UserApi userApi = new UserApi(mainActivity);
		final int requestedPage = pageNumber;
		userApi.getFollowingsUser(pageNumber,30, new com.android.volley.Response.Listener<RestUserList>() {
			@Override
			public void onResponse(RestUserList response) {
				hideRefresh();
				if(response == null){
					if (pageNumber == requestedPage) pageNumber--;
					showLoadError();
				}else {
					// A null result from getDataOrLogout reaches onFriendsLoaded, which reports it
					// through showLoadError.
					onFriendsLoaded(response.getDataOrLogout(getContext()));
				}
			}
		}, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				hideRefresh();
				BzLog.logResponseError(tag, error);
				if (pageNumber == requestedPage) pageNumber--;
				showLoadError();
			}
		});
	}

	/**
	 * Runs after onCreateView has found the views. The adapter must exist before loadFriends,
	 * because its callbacks use it; this fragment also receives the adapter's item actions.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refreshLayout.setColorSchemeColors(mainActivity.getResources().getColor(R.color.colorPrimary));
		refreshLayout.setOnRefreshListener(this);
		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		setupSearchListeners();
		recyclerView.setHasFixedSize(true);
		layoutManager = new CustomLinearLayoutManager(mainActivity);
		recyclerView.setLayoutManager(layoutManager);

		adapter = new UserAdapter2(mainActivity, R.layout.item_friend_on_keeng, friends);
		adapter.setAdapterEventListener(new AdapterEventListener());
		adapter.setOnItemActionListener(this);
		adapter.setViewType(1);
		recyclerView.setAdapter(adapter);
		// Inflated against the list's parent for layout parameters but not attached; the adapter
		// shows it as its empty view, and a tap on it retries.
		noDataView = mainActivity.getLayoutInflater().inflate(R.layout.item_nodata, (ViewGroup) recyclerView.getParent(), false);
		noDataView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRetry();
			}
		});
		failedView = mainActivity.getLayoutInflater().inflate(R.layout.item_failed, (ViewGroup) recyclerView.getParent(), false);
		failedView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRetry();
			}
		});
		if (friends == null) {
			friends = new ArrayList<>();
		}
		loadFriends(true);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof MainActivity) {
			mainActivity = (MainActivity) context;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		if (v == backButton) {
			mainActivity.onBackPressed();
		} else if (v == clearButton) {
			// Clearing the text fires the watchers, which hide the clear button and, through
			// searchFriends, show the friends list again.
			searchEdit.setText("");
			Utilities.showKeyboard(searchEdit, getActivity(), tag);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
		RelativeLayout layout = view.findViewById(R.id.temp_search);
		backButton = view.findViewById(R.id.button_back);
		clearButton = view.findViewById(R.id.button_clear);
		recyclerView = view.findViewById(R.id.recycler_view);
		searchEdit = view.findViewById(R.id.search_edit);


		return view;
	}

	@Override
	public void onDestroy() {
		// Setting empty text fires the watchers, so searchFriends runs with an empty query during
		// teardown.
		if (searchEdit != null) {
			searchEdit.setText("");
		}
		super.onDestroy();
	}
	@Override
	public void onDetach() {
		// Cancels pending requests under this tag when the fragment leaves its activity.
		App.getInstance().cancelPendingRequests("TAG_SEARCH_SUGGEST");
		super.onDetach();
	}

	@Override
	public void onPause() {
		// The emptied text reruns searchFriends through the watcher, so the full friends list
		// shows on return.
		if (searchEdit != null) {
			searchEdit.setText("");
			searchEdit.clearFocus();
		}
		super.onPause();
	}

	@Override
	public void onRefresh() {
		// The spinner is hidden at once; after refreshDelayMs the next page is requested in append
		// mode.
		hideRefresh();
		recyclerView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// requests the next page
				pageNumber++;
				loadFriends(false);
			}
		}, refreshDelayMs);
	}

	@Override
	public void onRetry() {
		// Clearing the text first triggers searchFriends with an empty query. The reload then
		// starts again from page 1 and replaces the rows.
		searchEdit.setText("");
		Utilities.hideKeyboard(searchEdit, mainActivity, tag);
		pageNumber = 1;
		loadFriends(true);
	}
}
