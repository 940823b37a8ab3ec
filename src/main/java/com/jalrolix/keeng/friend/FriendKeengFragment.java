/*
 * Shows the user's followings in a paged list with pull-to-refresh and a search box that filters
 * through the server. onActivityCreated builds the adapter over the shared friends list and starts
 * loadFriends(true). Each reply goes to setFriends, which replaces friends on a refresh and
 * appends to it on a load-more; onLoadMore drives load-more by raising page. The refreshing flag,
 * set before each request, decides whether an empty or failed result swaps the whole list for a
 * footer view or only changes the adapter's footer. Typing runs search, which shows the search
 * results, and an empty query puts friends back.
 */
package com.jalrolix.keeng.friend;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrolix.keeng.adapter.UserAdapter2;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.helper.TextNormalizer;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.api.KeengApi;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.network.response.RestUserList;
import com.jalrolix.keeng.ui.movies.customview.DefaultEventListener;
import com.jalrolix.keeng.ui.movies.customview.adapter.AdapterEventListener;
import com.jalrolix.keeng.util.ContactNameCache;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class FriendKeengFragment extends BaseFragment implements
		AdapterEventListener.OnItemActionListener,
		SwipeRefreshLayout.OnRefreshListener {
	// Search edittext
	private Button searchClose;
	private TextView searchEdit;

	// refreshment
	protected boolean refreshing = false;
	/**
	 * Milliseconds onLoadMore waits before it asks for the next page.
	 */
	private int refreshDelay = 1000;

	private SwipeRefreshLayout refreshLayout;
	private ArrayList<UserInfo> friends;
	private RecyclerView recyclerView;
	private View emptyView, failedView;

	private UserAdapter2 adapter;
	private LinearLayoutManager layoutManager;

	/**
	 * Page number sent to getFollowingsUser, starting at 1; loadFriends(true) resets it and
	 * onLoadMore raises it.
	 */
	private int page = 1;
	private int itemCount = 0;
	/**
	 * Latest normalized query. Each search callback compares its own key with it and drops stale
	 * replies. Example: typing "ab" then "abc" sends two requests; if the "ab" reply comes last,
	 * "ab" does not equal "abc" and the reply is ignored.
	 */
	private String searchKey;

	/**
	 * Runs on every text change and on the search key. A non-empty query fetches matching
	 * followings from the server; an empty one restores the cached friends list.
	 */
	private void search() {
		try {
			final String key = TextNormalizer.normalize(searchEdit.getText()
					.toString().trim());
			searchKey = key;
			if (!TextUtils.isEmpty(key)) {
				showRefreshing();
				KeengApi api = new KeengApi(activity);
				api.searchFollowings(key, new ResponseListener<RestUserList>() {
					@Override
					public void onResponse(RestUserList response) {
						hideRefreshing();
						if (!key.equals(searchKey)) {
							return;
						}
						if (response != null) {
							// Marks the result as a full replacement, so a later showErrorState
							// clears the list and shows failedView instead of a footer.
							refreshing = true;
							// A null data result is shown as the error state.
							if (response.getDataOrLogout(activity) != null) {
								if (response.getData().isEmpty()) {
									adapter.setFooterView(emptyView);
									adapter.setItems(null);
								} else {
									ContactNameCache.getInstance()
											.setUserListNames(
													response.getData(),
													getContext());
									adapter.setItems(response.getData());
									// Search results come back as one batch, so load-more is
									// turned off while they are shown.
									adapter.setHasMore(false);
								}
							} else {
								showErrorState();
							}
						}
					}
				}, new com.android.volley.Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						hideRefreshing();
						if (!key.equals(searchKey)) {
							return;
						}
						showErrorState();
					}
				});
			} else {
				// If friends is empty, the adapter keeps whatever it was showing.
				if (friends != null && friends.size() > 0) {
					refreshing = true;
					adapter.setItems(friends);
					adapter.setHasMore(true);
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			// Any exception raised while searching is logged and not rethrown.
			ExceptionUtils.logException(tag, e);
		}
	}
	public static FriendKeengFragment newInstance() {
		
		Bundle args = new Bundle();
		
		FriendKeengFragment fragment = new FriendKeengFragment();
		fragment.setArguments(args);
		return fragment;
	}
	private void setupSearchListeners() {
		searchEdit
		.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (searchEdit.getText().toString().length() == 0) {
						searchClose.setVisibility(View.INVISIBLE);
					} else {
						searchClose.setVisibility(View.VISIBLE);
					}
					// afterTextChanged already calls search on each edit, so this path sends the
					// current query again and also hides the keyboard.
					search();
					Utilities.hideKeyboard(searchEdit, activity, tag);
					handled = true;
				}
				return handled;
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (s.length() > 0) {
					searchClose.setVisibility(View.VISIBLE);
				} else {
					searchClose.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each keystroke starts a request; searchKey makes sure only the newest reply is
				// shown. Clearing the text with setText("") also arrives here with an empty key
				// and restores friends.
				search();
			}
		});
	}

	@Override
	public String getScreenName() {
		return "FriendKeengFragment";
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_friend_child;
	}

	protected void hideRefreshing() {
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
			refreshLayout.destroyDrawingCache();
			refreshLayout.clearAnimation();
		}
	}

	/**
	 * When refreshing is true, such as a failed first page or search, the list is emptied and
	 * failedView becomes the footer. When it is false, as after a failed load-more, the rows
	 * already loaded stay and only a failed footer is added.
	 */
	public void showErrorState() {
		if (refreshing) {
			adapter.setFooterView(failedView);
			adapter.setItems(null);
		} else {
			adapter.showFailedFooter();
		}
	}

	protected void showRefreshing() {
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(true);
		}
	}

	/**
	 * A null list means the request gave no data and is shown as an error. On a refresh, friends
	 * is rebuilt from this page. Otherwise the page is appended, and an empty page ends paging
	 * with showNoMore. Null entries are skipped, and each user's display name is set through
	 * ContactNameCache.
	 */
	public void setFriends(List<UserInfo> followings) {

		if (followings != null) {
			ContactNameCache cache = ContactNameCache.getInstance();

			final long myUserId = LoginObject.getId(activity);
			this.itemCount = followings.size();
			if (refreshing) {
				// On a refresh with zero items, friends is cleared and the empty footer is set.
				if (itemCount == 0) {
					friends.clear();
					adapter.setFooterView(emptyView);
					adapter.setItems(friends);
				} else {
					// Cleared first, so a refresh replaces the old rows instead of adding to them.
					friends.clear();
					for (int i = 0; i < followings.size(); i++) {
						UserInfo userInfo = followings.get(i);
						if (userInfo != null) {
							cache.setUserName(userInfo, myUserId, activity);
							friends.add(userInfo);
						}
					}
					adapter.setItems(friends);
				}
			} else {
				if (itemCount == 0) {
					adapter.showNoMore();
				} else {
					for (int i = 0; i < followings.size(); i++) {
						UserInfo userInfo = followings.get(i);
						if (userInfo != null) {
							cache.setUserName(userInfo, myUserId, activity);
							friends.add(userInfo);
						}
					}
					// Rows are appended to friends, and the adapter is only notified; no new list
					// is passed in.
					adapter.notifyDataSetChanged();
					adapter.hideLoadingFooter();
				}
			}
		} else {
			showErrorState();
		}
	}

	/**
	 * Asks for page size 30. A refresh shows the spinner and resets to page 1. Example: after two
	 * load-mores page is 3; a pull-to-refresh sends page 1 again.
	 */
	public void loadFriends(final boolean isRefresh) {
		this.refreshing = isRefresh;
		if (isRefresh) {
			showRefreshing();
			page = 1;
		}
		UserApi api = new UserApi(activity);

		api.getFollowingsUser(page, 30,
				new com.android.volley.Response.Listener<RestUserList>() {
					@Override
					public void onResponse(RestUserList response) {
						hideRefreshing();
						if (response != null) {
							// A null data result reaches setFriends, which shows it as an error.
							setFriends(response.getDataOrLogout(getContext()));
						} else {
							showErrorState();
						}
					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideRefreshing();
						BzLog.logResponseError(tag, error);
						showErrorState();
					}
				});

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Kept if it already exists, so followings survive a rebuilt view while this fragment
		// instance lives.
		if (friends == null) {
			friends = new ArrayList<>();
		}

		refreshLayout.setColorSchemeColors(getResources().getColor(
				R.color.colorPrimary));
		refreshLayout.setOnRefreshListener(this);

		setupSearchListeners();

		recyclerView.setHasFixedSize(true);
		layoutManager = new CustomLinearLayoutManager(activity);
		recyclerView.setLayoutManager(layoutManager);
		// The adapter is created over friends, the same list that setFriends fills.
		adapter = new UserAdapter2(activity,
				R.layout.item_friend_on_keeng, friends);
		adapter.setEventListener(new DefaultEventListener());
		adapter.setOnItemActionListener(this);
		adapter.setDisplayMode(1);
		recyclerView.setAdapter(adapter);

		// Views when empty and error
		emptyView = activity.getLayoutInflater().inflate(
				R.layout.item_nodata,
				(ViewGroup) recyclerView.getParent(), false);
		// Tapping the empty or failed footer reloads page 1 through onRefresh.
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
		failedView = activity
				.getLayoutInflater()
				.inflate(R.layout.item_failed,
						((ViewGroup) recyclerView.getParent()),
						false);
		failedView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
		searchClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which runs search with an empty key
				// and restores friends.
				searchEdit.setText("");
				Utilities.hideKeyboard(searchEdit, activity, tag);
			}
		});
		// The first load counts as a refresh, so an empty result shows emptyView.
		loadFriends(true);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
		RelativeLayout temp_search = view
				.findViewById(R.id.temp_search);
		searchClose = view
				.findViewById(R.id.search_close);
		searchEdit = view.findViewById(R.id.search_edit);
		recyclerView = view.findViewById(R.id.recycler_view);
		return view;
	}

	@Override
	public void onDestroyView() {
		// Stops the spinner before the view goes away.
		hideRefreshing();
		super.onDestroyView();
	}

	@Override
	public void onLoadMore() {
		hideRefreshing();
		recyclerView.postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;
				loadFriends(false);
			}
		}, refreshDelay);

	}

	@Override
	public void onRefresh() {
		// Leaves search first, which restores the cached list, then reloads page 1 over it.
		searchEdit.setText("");
		Utilities.hideKeyboard(searchEdit, activity, tag);
		loadFriends(true);
	}
}
