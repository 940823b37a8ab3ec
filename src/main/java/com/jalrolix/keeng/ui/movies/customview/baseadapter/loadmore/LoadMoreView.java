/*
 * Base for a load-more footer that keeps a numeric mode and, in updateStatus, shows or hides a
 * holder's loading, failed and end views to match it. Subclasses supply the layout id and child
 * ids, and an end view id of 0 turns every end-view step into a no-op.
 */
package com.jalrolix.keeng.ui.movies.customview.baseadapter.loadmore;

import com.jalrolix.keeng.ui.movies.customview.baseadapter.BaseViewHolder;

public abstract class LoadMoreView {

    // 1: default, 2: loading, 3: load failed, 4: load end
    private int mode = 1;
    private boolean endGone = false;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public final void setEndGone(boolean endGone) {
        this.endGone = endGone;
    }

    public final boolean isEndGone() {
        // With no end view there is nothing to show, so it counts as gone whatever setEndGone
        // stored.
        if (getEndViewId() == 0) return true;
        return endGone;
    }

    public void updateStatus(BaseViewHolder holder) {
        switch (mode) {
            case 2:
                notifyLoadingView(holder, true);
                notifyFailView(holder, false);
                break;
            case 3:
                notifyLoadingView(holder, false);
                notifyFailView(holder, true);
                break;
            case 4:
                notifyLoadingView(holder, false);
                notifyFailView(holder, false);
                notifyEndView(holder, true);
                // Returns here so the shared call after the switch does not hide the end view just
                // shown.
                return;
            default:
                // Mode 1 or any unknown value leaves every view as it is, including the end view.
                return;
        }
        notifyEndView(holder, false);
    }

    private void notifyLoadingView(BaseViewHolder holder, boolean visible) {
        holder.setViewVisible(getLoadingViewId(), visible);
    }

    private void notifyFailView(BaseViewHolder holder, boolean visible) {
        holder.setViewVisible(getLoadFailViewId(), visible);
    }

    private void notifyEndView(BaseViewHolder holder, boolean visible) {
        int endViewId = getEndViewId();
        // Id 0 marks the absence of an end view, so there is nothing to toggle.
        if (endViewId == 0) return;
        holder.setViewVisible(endViewId, visible);
    }

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    /**
     * 上拉加载失败的View
     */
    protected abstract int getLoadFailViewId();

    /**
     * The user can return 0 normally,
     * indicating that no view is displayed after full loading.
     */
    protected abstract int getEndViewId();
}
