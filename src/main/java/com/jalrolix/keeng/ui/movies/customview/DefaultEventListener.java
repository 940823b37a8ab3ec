package com.jalrolix.keeng.ui.movies.customview;

import com.jalrolix.keeng.ui.movies.customview.baseadapter.loadmore.LoadMoreView;
import com.vttm.keeng.R;

/**
 * Load-more row for the list adapters: a loading view, a failed view and an end-of-list text.
 */
public class DefaultEventListener extends LoadMoreView {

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
        return R.id.load_more_text;
    }
}
