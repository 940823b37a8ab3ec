/*
 * Holds the state behind a paged list with a load-more footer: the current LoadState, whether the
 * footer and failed rows count, and optional layout ids for the loading, retry, end and failed
 * rows. getItemCount and bindViewHolder both switch on that state. A subclass supplies the data
 * count, data binding and data holders, while loading and failure each replace the whole data set
 * with one row. The create and bind hooks for the extra rows default to plain holders and empty
 * bodies.
 */
package com.jalrolix.keeng.ui.movies.customview.loadmore;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class LoadMoreAdapter {

    /**
     * These flags are package-private, so classes in this package can read them directly; both
     * visibility flags start false and turn true when the matching layout id is set.
     */
    boolean loadMoreEnabled = true;
    /**
     * Only stored and returned; getItemCount does not add it.
     */
    int headerCount;
    boolean footerVisible = false;
    boolean failedVisible = false;

    /**
     * Asset layout id
     */
    private Integer loadingLayoutId;
    private Integer retryLayoutId;
    Integer loadEndLayoutId;
    Integer loadFailedLayoutId;

    /**
     * Starts as LOADED, so before any setState the data rows are counted and bound.
     */
    private LoadState state = LoadState.LOADED;

    public enum LoadState {
        LOADING,
        LOADED,
        FAILED
    }

    public abstract int getDataItemCount();

    public void bindLoadingView(RecyclerView.ViewHolder holder) {
        //empty
    }

    public void bindEndView(RecyclerView.ViewHolder holder) {
        //empty
    }

    public void bindFailedView(RecyclerView.ViewHolder holder) {
        //empty
    }

    public void bindRetryView(RecyclerView.ViewHolder holder) {
        //empty
    }

    public abstract void bindDataView(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder createLoadingViewHolder(View view) {
        return new LoadMoreViewHolders.DefaultViewHolder(view);
    }

    public RecyclerView.ViewHolder createEndViewHolder(View view) {
        return new LoadMoreViewHolders.DefaultViewHolder(view);
    }

    public RecyclerView.ViewHolder createFailedViewHolder(View view) {
        return new LoadMoreViewHolders.DefaultViewHolder(view);
    }

    public RecyclerView.ViewHolder createRetryViewHolder(View view) {
        return new LoadMoreViewHolders.DefaultViewHolder(view);
    }

    public abstract RecyclerView.ViewHolder createDataViewHolder(View view);

    /**
     * Binds by state, not by position: in LOADING or FAILED the position is ignored and the
     * placeholder binder runs.
     */
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (state) {
            case LOADING:
                bindLoadingView(holder);
                break;
            case LOADED:
                bindDataView(holder, position);
                break;
            case FAILED:
                bindFailedView(holder);
                break;
            default:
                throw new IllegalStateException("Invalid state");
        }
    }

    public final Integer getLoadingLayoutId() {
        return loadingLayoutId;
    }

    public void setLoadingLayoutId(int loadingLayoutId) {
        this.loadingLayoutId = loadingLayoutId;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public final int getHeaderCount() {
        return headerCount;
    }

    public final void setState(LoadState state) {
        this.state = state;
    }

    public final void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public final boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public final void setFooterVisible(boolean visible) {
        this.footerVisible = visible;
    }

    public final void setFailedVisible(boolean visible) {
        this.failedVisible = visible;
    }

    public final boolean isFooterVisible() {
        return footerVisible;
    }

    public final boolean isFailedVisible() {
        return failedVisible;
    }

    public final int getItemCount() {
        switch (state) {
            case LOADING:
            case FAILED:
                // Loading or failure stands in for all data as one row; for example, with both the
                // footer and failed rows visible this gives 1 + 1 + 1 = 3.
                return 1 + (footerVisible ? 1 : 0) + (failedVisible ? 1 : 0);
            case LOADED:
                // For example, 10 data items with only the footer visible gives 10 + 1 + 0 = 11.
                return getDataItemCount() + (footerVisible ? 1 : 0) + (failedVisible ? 1 : 0);
            default:
                throw new IllegalStateException("Invalid state");
        }
    }

    public final LoadState getState() {
        return state;
    }


    public void setRetryLayoutId(int retryLayoutId) {
        this.retryLayoutId = retryLayoutId;
    }

    public final Integer getRetryLayoutId() {
        return retryLayoutId;
    }

    public void setLoadEndLayoutId(int loadEndLayoutId) {
        this.loadEndLayoutId = loadEndLayoutId;
        // Setting an end layout also turns on the footer row, adding one to getItemCount.
        this.footerVisible = true;
    }

    public final Integer getLoadEndLayoutId() {
        return loadEndLayoutId;
    }

    public final Integer getLoadFailedLayoutId() {
        return loadFailedLayoutId;
    }

    public void setLoadFailedLayoutId(int loadFailedLayoutId) {
        this.loadFailedLayoutId =loadFailedLayoutId;
        // Likewise, setting a failed layout turns on the failed row.
        this.failedVisible = true;
    }
}
