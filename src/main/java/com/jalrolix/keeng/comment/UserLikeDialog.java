/*
 * Shows a full-screen list of the users who liked a feed item or media item, fetched 30 at a time.
 * Each constructor stores one source model and marks it as type 1 or 2; onCreate starts the first
 * load, and the adapter's load-more hook calls onLoadMore for later pages. Every request, whether
 * it succeeds or fails, ends in onUsersLoaded, which clears the loading flag, updates hasMore and
 * page, and removes the null placeholder row added while loading more. Tapping a user opens their
 * profile when the host is MainActivity, and closing the dialog cancels pending like-list
 * requests.
 */
package com.jalrolix.keeng.comment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import app.util.BzLog;
import app.util.ExceptionUtils;
import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.adapter.UserAdapter;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import com.jalrolix.keeng.control.LoadingView;
import com.jalrolix.keeng.callback.ItemActionListener;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.model.personal.FeedsModel;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.network.response.RestUserList;
import com.jalrolix.keeng.util.RequestUtils;
import com.vttm.keeng.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class UserLikeDialog extends BaseListDialog
        implements ListViewLoadmore.OnLoadMoreListener, DialogInterface.OnDismissListener, View.OnClickListener, ItemActionListener {
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private ImageButton closeButton;
    private UserAdapter adapter;
    private List<UserInfo> users;
    /**
     * loading blocks overlapping requests, loadingMore marks that a null placeholder row sits at
     * the end of users, and hasMore allows onLoadMore only after a full page of 30 has arrived.
     */
    private boolean loading = false, loadingMore = false, hasMore = false;
    /**
     * 1-based page to request next; it advances after each successful load that does not end in
     * the empty state.
     */
    private int page = 1;
    private FeedsModel feedsModel;
    private AllModel model;
    /**
     * 1 reads id and type from feedsModel, 2 from model; each constructor sets only its own model,
     * so the other one stays null.
     */
    private int type;

    public UserLikeDialog(Context context, FeedsModel feedsModel) {
        super(context);
        this.feedsModel = feedsModel;
        type = 1;
        initLayout();
        setOnDismissListener(this);
    }

    public UserLikeDialog(Context context, AllModel model) {
        super(context);
        this.model = model;
        type = 2;
        initLayout();
        setOnDismissListener(this);
    }

    private void onUsersLoaded(List<UserInfo> loadedUsers) {
        try {
            loading = false;
            if (loadedUsers == null) {
                hasMore = false;
                removeLoadMoreItem();
                loadingView.showLoadError();
                loadingView.setLoadingErrorListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadUsers(true);
                    }
                });
            } else {
                // The empty state appears only when nothing was loaded before and this page is
                // empty; an empty later page only ends paging.
                if (users.size() == 0 && loadedUsers.size() == 0) {
                    removeLoadMoreItem();
                    loadingView.showEmpty();
                    hasMore = false;
                } else {
                    // A full page means more may exist: 30 users set hasMore and 12 clear it.
                    hasMore = loadedUsers.size() >= 30;
                    // The placeholder is removed before addAll, so the null row cannot end up
                    // between two pages.
                    removeLoadMoreItem();
                    loadingView.showContent();
                    users.addAll(loadedUsers);
                    adapter.resetLoadMore();
                    adapter.notifyDataSetChanged();
                    page++;
                }
            }
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
    }

    private void initLayout() {
        setContentView(R.layout.dialog_list_user_like);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        closeButton = (ImageButton) findViewById(R.id.btnClose);
        closeButton.setOnClickListener(this);
        setupRecyclerView();
    }

    private void loadUsers(boolean shouldShowLoadingView) {
        if (!loading) {
            if (shouldShowLoadingView) {
                loadingView.showLoading();
            }
            loading = true;
            requestUsers();
        }
    }

    private void requestUsers() {
        UserApi api = new UserApi(context);
        api.getListUserLikeFeed(
                type == 1 ? feedsModel.getItemId() : model.id,
                type == 1 ? feedsModel.getItemType() : model.type,
                page, 30, new Response.Listener<RestUserList>() {
                    @Override
                    public void onResponse(RestUserList response) {
                        // A null data result takes the same path as a network error.
                        onUsersLoaded(response.getDataOrLogout(context));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        BzLog.logResponseError(TAG, error);
                        onUsersLoaded(null);
                    }
                });
    }

    /**
     * Only the trailing null row added by onLoadMore() is removed. Without loadingMore, the last real user
     * would be dropped.
     */
    private void removeLoadMoreItem() {
        if (loadingMore) {
            loadingMore = false;
            int position = adapter.getItemCount() - 1;
            users.remove(users.size() - 1);
            adapter.notifyItemRemoved(position);
        }
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(context));
        // The adapter is given this same list, so adds and removes on users appear after the
        // notify calls.
        if (users == null) {
            users = new ArrayList<>();
        }
        adapter = new UserAdapter(context, users, TAG);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        adapter.attachLoadMore(recyclerView, this);
    }

    @Override
    public void onLoadMore() {
        if (!loading && hasMore) {
            loadingMore = true;
            // Appends a null entry as the load-more row; removeLoadMoreItem takes it off when the
            // page arrives or fails.
            users.add(null);
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
            // false keeps the full-screen loading view hidden while paging.
            loadUsers(false);
        }
    }

    @Override
    public void onItemMore(View view, int position) {
        try {
            // The profile opens, and the dialog closes, only when the host context is
            // MainActivity; elsewhere the tap does nothing.
            if (context instanceof MainActivity) {
                UserInfo user = adapter.getItemAt(position);
                ((MainActivity) context).openUserInfo(user);
                dismiss();
            }
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
    }

    @Override
    public void onItemComment(View view, int position) {
        try {
            // Same behaviour as onItemMore.
            if (context instanceof MainActivity) {
                UserInfo user = adapter.getItemAt(position);
                ((MainActivity) context).openUserInfo(user);
                dismiss();
            }
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
    }

    @Override
    public void onItemOption(View view, int position) {
        try {
            UserInfo user = adapter.getItemAt(position);
            // The follow state change goes through RequestUtils with the tapped view.
            RequestUtils.updateFollowState(context, user, view);
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close button registers this listener, so any click here closes the dialog.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the first page, with the full-screen loading view, only when no users are held
        // yet.
        if (users.size() == 0) {
            loadUsers(true);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancels pending like-list requests by their tag when the dialog closes.
        App.getInstance().cancelPendingRequests("TAG_GET_LIST_USER_LIKE_FEED");
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
