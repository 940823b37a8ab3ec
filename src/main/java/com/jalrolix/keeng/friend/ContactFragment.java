/*
 * Shows the local contacts that ContactDao returns from getNonKeengContacts as an invite list with
 * live name search. onCreateView binds the views. onActivityCreated reads the contacts, builds the
 * adapter over users, then calls loadContacts(true). loadContacts asks UserApi for friend invites,
 * and onInviteLoaded matches their phone numbers against contacts. Matched contacts get the
 * invite's id and avatar written back to the database and leave contacts; the rest, sorted by
 * name, go into users. replaceMode, set by each load and by clearing the search, decides whether
 * results replace or extend users and which error view appears.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrolix.keeng.adapter.UserInviteAdapter;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import com.jalrolix.keeng.data.config.ContactDao;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.helper.TextNormalizer;
import com.jalrolix.keeng.model.ContactInfo;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.network.response.RestUserList;
import com.jalrolix.keeng.ui.movies.customview.adapter.AdapterEventListener;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactFragment extends BaseFragment implements AdapterEventListener.OnItemActionListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * When true, the next invite result replaces users and errors show failedView inside the list;
     * when false, results are appended to users and errors go through adapter.showError.
     */
    protected boolean replaceMode = false;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private Button closeButton;
    private View emptyView;
    private View failedView;
    private TextView searchEdit;
    private LinearLayoutManager layoutManager;
    /**
     * Delay in milliseconds that onRefresh waits before reloading.
     */
    private int refreshDelay = 1000;
    /**
     * Rows read from ContactDao. onInviteLoaded removes the entries that matched an invite, so
     * this list only shrinks while the fragment lives.
     */
    private List<ContactInfo> contacts;
    /**
     * Size of the last sorted invite list; 0 selects the empty view or resetLoadMore in
     * onInviteLoaded.
     */
    private int inviteCount = 0;
    /**
     * Full, unfiltered invite list. filterContacts builds filtered lists from it and puts it back
     * when the search is cleared.
     */
    private ArrayList<UserInfo> users;

    private UserInviteAdapter adapter;
    private ContactDao contactDb = ContactDao.getInstance();

    /**
     * Both the key and each name go through TextNormalizer and lower-casing before a substring
     * test, so key "an" keeps "Lan" and "Anh" but not "Binh". An empty key puts the full users
     * list back and re-enables refresh. With no users loaded, both branches return without
     * touching the adapter.
     */
    private void filterContacts() {
        try {
            String key = searchEdit.getText().toString().trim();
            key = TextNormalizer.normalize(key);
            if (!TextUtils.isEmpty(key)) {
                if (users == null || users.size() <= 0) return;

                ArrayList<UserInfo> searchList = new ArrayList<>();
                searchList.clear();
                for (UserInfo user : users) {
                    String normalizedKey = TextNormalizer.normalize(key).toLowerCase();
                    String name = TextNormalizer.normalize(user.getName()).toLowerCase();
                    if (name.contains(normalizedKey)) {
                        searchList.add(user);
                    }
                }

                // Matches replace the adapter items and disable refresh while the list is
                // filtered; no match shows emptyView over an empty list.
                if (searchList.size() > 0) {
                    adapter.setItems(searchList);
                    adapter.setRefreshable(false);
                    return;
                } else {
                    adapter.setItems(new ArrayList<UserInfo>());
                    adapter.showView(emptyView);
                }
                adapter.notifyDataSetChanged();
            } else {
                if (users == null || users.size() <= 0) return;

                // Clearing the search sets replaceMode, so the following load replaces users
                // instead of appending to it.
                replaceMode = true;
                adapter.setItems(users);
                adapter.setRefreshable(true);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            app.util.BzLog.logException(tag, e);
        }
    }

    public static ContactFragment newInstance() {
        Bundle args = new Bundle();
        ContactFragment fragment = new ContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The close button is visible only while there is text. Every text change runs filterContacts
     * through afterTextChanged, and the keyboard search action also filters and then hides the
     * keyboard.
     */
    private void setupSearch() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchEdit.getText().toString().length() == 0)
                        closeButton.setVisibility(View.INVISIBLE);
                    else
                        closeButton.setVisibility(View.VISIBLE);

                    filterContacts();
                    // hide keyboard
                    Utilities.hideKeyboard(searchEdit, activity, tag);
                    handled = true;
                }
                return handled;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0)
                    closeButton.setVisibility(View.VISIBLE);
                else
                    closeButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filterContacts();
            }
        });
    }


    @Override
    public String getScreenName() {
        return "ContactFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_friend_child;
    }

    /**
     * Null check because refreshLayout is only assigned in onCreateView, while this also runs from
     * network callbacks and onDestroyView.
     */
    protected void hideRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
    }

    /**
     * failedView is clickable and calls onRetry, so replace-mode errors can be retried from inside
     * the list.
     */
    public void showErrorState() {
        if (replaceMode) {
            adapter.showView(failedView);
        } else {
            adapter.showError();
        }
    }

    protected void showRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
    }

    /**
     * Invites are keyed by phone number, skipping null entries and empty numbers; for a duplicate
     * number the last invite wins. Each contact whose msisdn is a key takes that invite's id and
     * avatar, is saved through contactDb.updateContact and is removed from contacts. Every other
     * contact becomes a UserInfo in canInvites. For example, contacts A, B, C with an invite for
     * B's number leave canInvites = A, C and contacts = A, C.
     */
    public void onInviteLoaded(List<UserInfo> invites) {
        app.util.BzLog.logWarningTagged(tag, "loadInviteComplete: " + contacts);
        Map<String, UserInfo> inviteMap = new HashMap<>();
        for (int i = 0; i < invites.size(); i++) {
            UserInfo info = invites.get(i);
            if (info != null) {
                String msisdn = info.getPhoneNumber();
                if (!TextUtils.isEmpty(msisdn)) {
                    inviteMap.put(msisdn, info);
                }
            }
        }

        Set<String> inviteContacts = inviteMap.keySet();

        ArrayList<UserInfo> canInvites = new ArrayList<>();
        if (inviteContacts == null || inviteContacts.isEmpty()) { // phone has no friend on Keeng
            for (ContactInfo info : contacts) {
                canInvites.add(new UserInfo(info));
            }
        } else {// find friend on Keeng
            // Iterates a copy because matched entries are removed from contacts inside the loop,
            // which is not allowed while iterating contacts itself.
            ArrayList<ContactInfo> oldContacts = new ArrayList<>();
            oldContacts.addAll(contacts);
            for (ContactInfo info : oldContacts) {
                String contactNumber = info.getMsisdn();
                if (!inviteContacts.contains(contactNumber)) {
                    canInvites.add(new UserInfo(info));
                } else {
                    contacts.remove(info);
                    UserInfo keengUser = inviteMap.get(contactNumber);
                    info.setUserId(keengUser.getId());
                    info.setImage(keengUser.getAvatar());
                    contactDb.updateContact(info);
                }
            }

        }

        Collections.sort(canInvites, nameComparator);

        inviteCount = canInvites.size();
        // In replace mode, an empty result shows emptyView and leaves users as it was; otherwise
        // users is swapped for canInvites. In append mode, canInvites is added after the existing
        // users, or load-more is reset when there is nothing to add.
        if (replaceMode) {
            if (inviteCount == 0) {
                adapter.showView(emptyView);
            } else {
                users.clear();
                users.addAll(canInvites);
                adapter.setItems(users);
            }

        } else {
            if (inviteCount == 0) {
                adapter.resetLoadMore();
            } else {
                users.addAll(canInvites);
                adapter.notifyDataSetChanged();
                adapter.isFooterEnabled();
            }
        }

    }

    /**
     * isRefresh becomes replaceMode and also turns the spinner on. Both callbacks stop the spinner
     * before acting, and a null result or null getDataOrLogout data counts as an error.
     */
    public void loadContacts(boolean isRefresh) {
        replaceMode = isRefresh;
        if (isRefresh) {
            showRefreshing();
        }
        UserApi userApi = new UserApi(activity);
        userApi.getFriendInvites(new com.android.volley.Response.Listener<RestUserList>() {
            @Override
            public void onResponse(RestUserList result) {
                hideRefreshing();
                if (result == null || result.getDataOrLogout(getContext()) == null) {
                    showErrorState();
                } else {
                    onInviteLoaded(result.getData());
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideRefreshing();
                app.util.BzLog.logResponseError(tag, error);
                showErrorState();
            }
        });
    }

    /**
     * Orders by upper-cased, then normalized names using plain String.compareTo, so the order
     * follows character codes of the resulting strings; getName() must not return null.
     */
    private Comparator<UserInfo> nameComparator = new Comparator<UserInfo>() {

        @Override
        public int compare(UserInfo lhs, UserInfo rhs) {
            String lhsName = lhs.getName().toUpperCase();
            String rhsName = rhs.getName().toUpperCase();
            lhsName = TextNormalizer.normalize(lhsName);
            rhsName = TextNormalizer.normalize(rhsName);

            return lhsName.compareTo(rhsName);
        }

    };

    /**
     * views from onCreateView must exist first, and the adapter must be set before
     * loadContacts(true) because its callbacks use it. emptyView and failedView are inflated
     * against recyclerView's parent but are not attached to it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(this);

        setupSearch();
        recyclerView.setHasFixedSize(true);
        layoutManager = new CustomLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        if (users == null) {
            users = new ArrayList<>();
        }
        // Contacts are read from the database only when none are held, so entries removed by an
        // earlier onInviteLoaded stay removed.
        if (contacts == null || contacts.isEmpty()) {
            if (contactDb != null) {
                contacts = contactDb.getNonKeengContacts();
            }
        }
        adapter = new UserInviteAdapter(activity, R.layout.item_contact, users);
        adapter.setViewType(1);

        recyclerView.setAdapter(adapter);
        emptyView = activity.getLayoutInflater().inflate(
                R.layout.item_nodata, (ViewGroup) recyclerView.getParent(),
                false);
        failedView = activity.getLayoutInflater().inflate(
                R.layout.item_failed, (ViewGroup) recyclerView.getParent(),
                false);
        failedView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onRetry();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
                Utilities.hideKeyboard(searchEdit, activity, tag);
            }
        });

        loadContacts(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        RelativeLayout searchLayout = (RelativeLayout) view.findViewById(R.id.temp_search);
        closeButton = (Button) view.findViewById(R.id.search_close);
        searchEdit = (TextView) view.findViewById(R.id.search_edit);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        return view;
    }

    @Override
    public void onDestroyView() {
        hideRefreshing();
        super.onDestroyView();
    }

    /**
     * The swipe spinner is dismissed at once; after refreshDelay (1000 ms), loadContacts(false)
     * runs in append mode without showing the spinner.
     */
    @Override
    public void onRefresh() {
        hideRefreshing();
        recyclerView.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadContacts(false);
            }
        }, refreshDelay);
    }


    /**
     * setText("") fires afterTextChanged, so filterContacts restores the full list and sets
     * replaceMode before the reload.
     */
    @Override
    public void onRetry() {
        searchEdit.setText("");
        Utilities.hideKeyboard(searchEdit, activity, tag);
        loadContacts(true);
    }
}
