/*
 * Load-more footer that uses the view_load_more layout, with a loading child and a failed child
 * but no end child.
 */
package com.jalrolix.keeng.ui.movies.customview.baseadapter.loadmore;

import com.vttm.keeng.R;

public final class DefaultLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getEndViewId() {
        // Zero means there is no end view, so isEndGone reports true and end-view updates are
        // skipped.
        return 0;
    }
}
