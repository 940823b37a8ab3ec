/*
 * Shows the device's contacts that are not on the service as a searchable, name-sorted list with
 * pull-to-refresh. onActivityCreated wires the views, builds the adapter over the shared users
 * list, reads contactList from ContactDao and calls loadContacts(true). loadContacts asks UserApi
 * for friend invites and passes the reply to matchContacts. matchContacts drops each contact whose
 * number appears in the reply, storing that user's id and avatar on it, and puts the remaining
 * contacts into users. Typing in searchEdit runs filterContacts, which filters users locally by
 * name and never modifies the list. replaceMode, set by each load, decides whether results replace
 * or extend the list and whether errors show failedView or the adapter's error state.
 */
package com.jalrolix.keeng.fragment;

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

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrolix.keeng.App;
import com.jalrolix.keeng.adapter.UserInviteAdapter;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import com.jalrolix.keeng.data.config.ContactDao;
import com.jalrolix.keeng.helper.TextNormalizer;
import com.jalrolix.keeng.model.ContactInfo;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.network.response.RestUserList;
import com.jalrolix.keeng.ui.movies.customview.adapter.BaseListAdapter.OnItemActionListener;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchContactFragment extends BaseFragment implements View.OnClickListener, OnItemActionListener,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * True when a load should replace the list (first load, retry, or an emptied search). False on
	 * pull-to-refresh, where results are appended and the adapter's showEmpty/showError are used
	 * instead of the empty views.
	 */
	protected boolean replaceMode = false;
	private AppCompatEditText searchEdit;
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private UserInviteAdapter adapter;
	/**
	 * Full, unfiltered rows. The adapter is built on this same list instance, so matchContacts
	 * changing its contents changes what the adapter shows; filterContacts only reads it.
	 */
	private ArrayList<UserInfo> users;
	private LinearLayoutManager layoutManager;
	private View noDataView;
	private View failedView;
	private int refreshDelayMs = 1000;
	private int itemCount = 0;
	View backButton;
	View clearButton;
	private ContactDao contactManager = ContactDao.getInstance();
	/**
	 * Filled from getNonKeengContacts only while null or empty. matchContacts removes matched
	 * contacts from it, so each later load compares the reply against a smaller list.
	 */
	private List<ContactInfo> contactList;

	public SearchContactFragment() {}

	/**
	 * Keeps the users whose normalized, lowercased name contains the normalized, lowercased query;
	 * for example, query "an" keeps a user named "Lan" because "lan" contains "an". Any exception
	 * is logged and swallowed, which leaves the list as it was.
	 */
	private void filterContacts() {
		try {
			String query = searchEdit.getText().toString().trim();
			query = TextNormalizer.normalize(query);
			ArrayList<UserInfo> filteredFriends = null;

			if (!TextUtils.isEmpty(query)) {
				// A query typed before any users have loaded changes nothing.
				if (users == null || users.size() <= 0) return;
				filteredFriends = new ArrayList<>();
				filteredFriends.clear();
				final List<UserInfo> filteredList = filteredFriends;
				for (UserInfo friend : users) {
					String lowerQuery = TextNormalizer.normalize(query).toLowerCase();
					String name = TextNormalizer.normalize(friend.getName()).toLowerCase();

					if (name.contains(lowerQuery)) {
						filteredList.add(friend);
					}
				}
				// Matches replace the adapter items and hide the load-more footer for the filtered
				// view.
				if (filteredFriends.size() > 0) {
					adapter.setItems(filteredFriends);
					adapter.setLoadMoreVisible(false);
					return;
				}
				// No match clears the rows and shows noDataView, whose tap runs onRetry.
				adapter.setItems(new ArrayList());
				adapter.setEmptyView(noDataView);
				adapter.notifyDataSetChanged();
			} else {
				if (users == null || users.size() <= 0) {
					return;
				}
				// An empty query shows the full users list again with load-more, and marks replace
				// mode so a later error shows failedView.
				replaceMode = true;
				adapter.setItems(users);
				adapter.setLoadMoreVisible(true);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception ex) {
			ExceptionUtils.logException(tag, ex);
		}
	}

	public static SearchContactFragment newInstance() {
		Bundle args = new Bundle();
		SearchContactFragment fragment = new SearchContactFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Orders rows by the uppercased and then normalized name, so case does not affect order; for
	 * example, "bao" and "Anh" compare as "BAO" and "ANH", which puts Anh first.
	 */
	private Comparator<UserInfo> nameComparator = new Comparator<UserInfo>() {

		@Override
		public int compare(UserInfo lhs, UserInfo rhs) {
			String leftName = lhs.getName().toUpperCase();
			String rightName = rhs.getName().toUpperCase();

			leftName = TextNormalizer.normalize(leftName);
			rightName = TextNormalizer.normalize(rightName);
			return leftName.compareTo(rightName);
		}
	};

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

		// The search key updates the clear button, filters, and hides the keyboard. Returning true
		// consumes only IME_ACTION_SEARCH; other actions fall through to the default handling.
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
					filterContacts();
					Utilities.hideKeyboard(searchEdit, activity, tag);
					handled = true;
				}
				return handled;
			}
		});
		// Filtering after every edit makes the search live; the onTextChanged body here has no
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
				filterContacts();
			}
		});
	}

	@Override
	public String getScreenName() {
		return "SearchSuggestContactFragment";
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_search_friend;
	}

	/**
	 * Null-checked because the network callbacks and onDestroy can call it when refreshLayout may
	 * not be set; refreshLayout is only assigned in onCreateView.
	 */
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
	 * Example: the reply holds users with numbers A and B, and contactList holds contacts with A,
	 * C and D. Contact A gets that user's id and avatar, is saved through updateContact and is
	 * removed from contactList. C and D become UserInfo rows, are sorted by name, and itemCount
	 * becomes 2. Null reply entries and entries without a number are skipped. When two users share
	 * a number, the later one wins.
	 */
	public void matchContacts(List<UserInfo> keeng_friends) {
		BzLog.logTagged(tag, "loadInviteComplete: " + contactList);
		Set<String> msisdnSet;
		Map<String, UserInfo> keeng_map = new HashMap<>();
		UserInfo keeng_f;
		String msisdn;

		for (int i = 0; i < keeng_friends.size(); i++) { // for each Keeng friend
			keeng_f = keeng_friends.get(i);
			if (keeng_f == null) {
				continue;
			}
			msisdn = keeng_f.getPhoneNumber(); // get that keeng_friends's msisdn
			if (TextUtils.isEmpty(msisdn)) {
				continue;
			}
			keeng_map.put(msisdn, keeng_f);
		}
		// A HashMap keySet is never null, so the first branch below runs when the reply had no
		// usable numbers, and then every contact is listed.
		msisdnSet = keeng_map.keySet(); // all keeng_friends's msisdn

		ArrayList<UserInfo> mergedList = new ArrayList<>();
		// no Keeng friend numbers: add all contacts
		if (msisdnSet == null || msisdnSet.isEmpty()) {

			for (ContactInfo contacts : contactList) {
				mergedList.add(new UserInfo(contacts));
			}
		} else { // if fr not null check inside
			// The loop runs over a copy so that matched contacts can be removed from contactList
			// while iterating.
			ArrayList<ContactInfo> copyContacts = new ArrayList<>();
			copyContacts.addAll(contactList);
			for (ContactInfo contacts : copyContacts) { // check all contacts in contactInfo
				ContactInfo c = contacts;
				if (msisdnSet.contains(c.getMsisdn())) { // if contain add c userid image
					contactList.remove(c);
					UserInfo fr_f = keeng_map.get(c.getMsisdn());
					c.setUserId(fr_f.getId());
					c.setImage(fr_f.getAvatar());
					contactManager.updateContact(c);
				} else {
					mergedList.add(new UserInfo(contacts));
				}
			}
		}

		Collections.sort(mergedList, nameComparator);
		itemCount = mergedList.size();
		// Replace mode swaps the contents of users, or shows noDataView if nothing is left.
		// Refresh mode appends after the existing rows, notifies the adapter and ends the
		// load-more state.
		if (replaceMode) {
			if (itemCount == 0) {
				adapter.setEmptyView(noDataView);
			} else {
				users.clear();
				users.addAll(mergedList);
				adapter.setItems(users);
			}
		} else {
			if (itemCount == 0) {
				adapter.showEmpty();
			} else {
				users.addAll(mergedList);
				adapter.notifyDataSetChanged();
				adapter.onLoadComplete();
			}
		}
	}

	/**
	 * replaceMode is set before the request so that both callbacks know which mode they are
	 * finishing. A null reply, or null data from getDataOrLogout, is reported through
	 * showLoadError.
	 */
	public void loadContacts(boolean showLoading) {
		replaceMode = showLoading;
		if (showLoading) {
			showRefresh();
		}
		UserApi userApi = new UserApi(activity);
		userApi.getFriendInvites(new com.android.volley.Response.Listener<RestUserList>() {
			@Override
			public void onResponse(RestUserList response) {
				hideRefresh();
				if (response == null || response.getDataOrLogout(getContext()) == null) {
					showLoadError();
					return;
				}
				matchContacts(response.getData());
			}
		}, new com.android.volley.Response.ErrorListener() {

			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				hideRefresh();
				BzLog.logResponseError(tag, error);
				showLoadError();
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView has found the views. The adapter and the two state views must
		// exist before loadContacts, because its callbacks use them.
		refreshLayout.setColorSchemeColors(activity.getResources().getColor(R.color.colorPrimary));
		refreshLayout.setOnRefreshListener(this);
		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		setupSearchListeners();
		recyclerView.setHasFixedSize(true);
		layoutManager = new CustomLinearLayoutManager(activity);
		recyclerView.setLayoutManager(layoutManager);

		if (users == null) {
			users = new ArrayList<>();
		}
		adapter = new UserInviteAdapter(activity, R.layout.item_contact, users);
		adapter.setViewType(1);
		recyclerView.setAdapter(adapter);
		// Inflated against the list's parent for layout parameters but not attached; the adapter
		// shows it as its empty view.
		noDataView = activity.getLayoutInflater().inflate(R.layout.item_nodata, (ViewGroup) recyclerView.getParent(), false);
		noDataView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRetry();
			}
		});
		failedView = activity.getLayoutInflater().inflate(R.layout.item_failed, (ViewGroup) recyclerView.getParent(), false);
		failedView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRetry();
			}
		});
		if (users == null) {
			users = new ArrayList<>();
		}


		// Contacts are read from the DAO only when none are held, so a later onActivityCreated
		// keeps the already trimmed list.
		if (contactList == null || contactList.isEmpty()) {
			if (contactManager != null) {
				contactList = contactManager.getNonKeengContacts();
			}
		}
		loadContacts(true);
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		if (v == backButton) {
			activity.onBackPressed();
		} else if (v == clearButton) {
			// Clearing the text fires the watchers, which hide the clear button and restore the
			// full list through filterContacts.
			searchEdit.setText("");
			Utilities.showKeyboard(searchEdit, getActivity(), tag);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		setHasOptionsMenu(true);
		refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
		RelativeLayout layout = view.findViewById(R.id.temp_search);
		backButton = view.findViewById(R.id.button_back);
		clearButton = view.findViewById(R.id.button_clear);
		searchEdit = view.findViewById(R.id.search_edit);
		recyclerView = view.findViewById(R.id.recycler_view);

		return view;
	}

	@Override
	public void onDestroy() {
		hideRefresh();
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
		// Setting empty text here reruns filterContacts through the watcher, so the full list
		// shows on return.
		if (searchEdit != null) {
			searchEdit.setText("");
			searchEdit.clearFocus();
		}
		super.onPause();
	}

	@Override
	public void onRefresh() {
		// The spinner is hidden at once, and after refreshDelayMs the contacts are reloaded in
		// append mode.
		hideRefresh();
		recyclerView.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadContacts(false);
			}
		}, refreshDelayMs);
	}

	@Override
	public void onRetry() {
		searchEdit.setText("");
		Utilities.hideKeyboard(searchEdit, activity, tag);
		loadContacts(true);
	}
}
