/*
 * Shows a paged list of active users fetched from the Keeng API, appending one page per request.
 * Setup waits 200 ms after the activity is created, then builds the adapter over the shared item
 * list, attaches load-more and starts the first load. Scrolling to the end calls onLoadMore, and
 * pull-to-refresh calls onRefresh, which restarts paging at page 1. Every request ends in
 * onMembersLoaded, which clears the refreshing flag so the next load can start and advances
 * nextPage only when rows are appended.
 */
package com.jalrolix.keeng.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.adapter.TopUserAdapter;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.network.response.RestUserList;
import com.vttm.keeng.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.util.BzLog;
import app.util.ExceptionUtils;

import java.util.List;

public class ActiveMemberFragment extends FeedListFragment<UserInfo> implements ListViewLoadmore.OnLoadMoreListener {

    private TopUserAdapter userAdapter;

    public ActiveMemberFragment() {
        super();
        // Starts each new instance with an empty item list before any view or adapter exists.
        clearItems();
    }

    /**
     * Requests page nextPage of size pageSize; success and failure both end in onMembersLoaded,
     * and failure passes null so it takes the error branch.
     */
    private void loadMembers() {
        if (activity == null) return;
        new KeengApiClient(activity).getActiveMember(nextPage, pageSize, new Response.Listener<RestUserList>() {
            @Override
            public void onResponse(RestUserList restUserList) {
                onMembersLoaded(restUserList.getData());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                BzLog.logResponseError(tag, volleyError);
                onMembersLoaded(null);
            }
        });
    }

    public static ActiveMemberFragment newInstance() {

        Bundle args = new Bundle();

        ActiveMemberFragment fragment = new ActiveMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The refreshing flag allows one request at a time; a second call while one is running is
     * dropped rather than queued.
     */
    private void loadData(boolean showLoading) {
        if (refreshing) {
            return;
        }
        if (showLoading)
            showLoading();
        refreshing = true;
        loadMembers();
    }

    @Override
    public String getScreenName() {
        return "ActiveMemberFragment";
    }

    @Override
    public void onLoadMore() {
        // Load-more is ignored while a request runs, while a refresh is pending, or once the last
        // page reported no more data.
        if (refreshing || needReload || !hasMoreData) {
            return;
        }
        beginLoad();
        loadData(false);
    }

    /**
     * Picks one of three outcomes: null shows the error view with a retry that reloads with a
     * spinner, an empty page on an empty list shows the empty result, and anything else appends.
     * Only the append path increments nextPage, so after page 1 succeeds the next request asks for
     * page 2, while a failed page is requested again.
     */
    protected void onMembersLoaded(List<UserInfo> data) {
        // Cleared before anything that can throw, so a later exception caught below cannot block
        // further loads.
        refreshing = false;
        try {
            updateHasMoreBySize(data);
            if (data == null) {
                reloadIfNeeded();
                endLoad();
                userAdapter.resetLoadMore();
                showLoadError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadData(true);
                    }
                });
                return;
            } else if (getItems().size() == 0 && data.size() == 0) {
                reloadIfNeeded();
                endLoad();
                showLoadResult();
                return;
            }
            reloadIfNeeded();
            endLoad();
            showContent();
            appendItems(data);
            if (getItems().size() == 0)
                showLoadResult();
            userAdapter.resetLoadMore();
            userAdapter.notifyDataSetChanged();
            nextPage++;
        } catch (Exception ex) {
            ExceptionUtils.logException(tag, ex);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setToolbarTitleRes(R.string.active_member);
        // userAdapter stays null until this runnable runs 200 ms later, and loadData is first
        // called from inside it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearItems();
                userAdapter = new TopUserAdapter(activity, getItems(), tag);
                setupLinearAdapter(userAdapter);
                // The cast is only to the listener interface this fragment already implements.
                userAdapter.attachLoadMore(recyclerView, (ListViewLoadmore.OnLoadMoreListener) ActiveMemberFragment.this);
                loadData(true);
            }
        }, 200L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onRefresh() {
        // Refresh sets needReload, restores hasMoreData and restarts at page 1; if a load is
        // already running, loadData returns and these flags stay set until that load finishes.
        needReload = true;
        hasMoreData = true;
        nextPage = 1;
        loadData(false);
    }
}
