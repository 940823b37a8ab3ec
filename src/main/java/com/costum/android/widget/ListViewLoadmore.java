/*
 * A ListView with a footer row that drives paged loading. When scrolling stops near the end,
 * loadMore shows a spinner in the footer and calls the OnLoadMoreListener. The caller must end
 * each load with loadMoreComplete, which hides the footer, or with showLoadError, which shows an
 * error text and attaches the retry listener; until then the loading flag blocks new requests.
 * onScroll only stores the latest positions, and onScrollStateChanged reads them when scrolling
 * goes idle. Once more than maxItemToLoad items are reported, the footer shows an end text and no
 * further load is requested.
 */
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;

public class ListViewLoadmore extends ListView implements AbsListView.OnScrollListener {

    private OnLoadMoreListener loadMoreListener;

    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    private LinearLayout footerLayout;
    private ProgressBar footerProgress;
    private TextView footerText;
    private OnClickListener retryClickListener;
    private ListAdapter adapter;

    /**
     * 0 means unset and becomes 1000 on the first loadMore; a negative value turns the cap off.
     */
    int maxItemToLoad = 0 ;

    /**
     * True from the onLoadMore call until loadMoreComplete or showLoadError; while it is true,
     * loadMore requests nothing.
     */
    boolean loading = false;

    public ListViewLoadmore(Context context) {
        super(context);
        initFooter(context);
    }

    public ListViewLoadmore(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    public ListViewLoadmore(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter(context);
    }

    public void loadMore() {
        if(maxItemToLoad==0){
            maxItemToLoad = 1000;
        }
        // totalItemCount is the last count reported to onScroll. With the default cap, a list
        // reporting 1001 items shows the end text instead of loading.
        if(maxItemToLoad>0&&totalItemCount>maxItemToLoad){
            footerText.setText(R.string.load_more_end);
            footerProgress.setVisibility(View.GONE);
            footerLayout.setVisibility(View.VISIBLE);
        }else if (loadMoreListener != null && !loading) {
            // The footer is shown before the listener runs. A listener that calls loadMoreComplete
            // synchronously therefore leaves the footer hidden and loading false.
            showLoading();
            loading = true;
            BzLog.logWarningTagged("ListViewLoadmore", "onLoadMore");
            loadMoreListener.onLoadMore();
        }
    }

    public void initFooter(Context context) {
        LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this list as parent only for layout params; addFooterView attaches it. The
        // footer stays in the list for good and is only hidden or shown.
        footerLayout = (LinearLayout) flater.inflate(R.layout.loading_footer, this, false);
        footerProgress = (ProgressBar) footerLayout.findViewById(R.id.load_more_progres);
        footerText = (TextView) footerLayout.findViewById(R.id.load_more_text);
        addFooterView(footerLayout);
        // Registers the list as its own scroll listener, feeding onScroll and
        // onScrollStateChanged.
        super.setOnScrollListener(this);
    }

    public void loadMoreComplete() {
        BzLog.logWarningTagged("ListViewLoadmore", "onLoadMoreComplete");
        loading = false;

        // INVISIBLE keeps the footer's space in the list.
        footerLayout.setVisibility(View.INVISIBLE);
        footerLayout.setOnClickListener(null);

        invalidateViews();
    }

    public void setOnClickFooterLogin(OnClickListener listener){
    }

    /**
     * Both this setter and the no-result setter write the same field, so whichever was called last
     * is what showLoadError attaches.
     */
    public void setOnClickFooterOnLoadFail(OnClickListener listener) {
        this.retryClickListener = listener;
    }

    public void setOnClickFooterOnLoadNoResult(OnClickListener listener) {
        this.retryClickListener = listener;
    }

    public void showLoadError(){
        loading = false;
        footerProgress.setVisibility(View.GONE);
        footerText.setText(R.string.connection_error2);
        footerLayout.setVisibility(View.VISIBLE);
        // The footer is clickable only in this error state; showLoading and loadMoreComplete clear
        // the listener.
        footerLayout.setOnClickListener(retryClickListener);
        invalidateViews();

    }
    public void showLoading() {
        footerLayout.setOnClickListener(null);
        footerText.setText(R.string.loading_data);
        footerLayout.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.VISIBLE);

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // Loads when the last visible row is within four of the end, but not when every row
            // fits on screen. Example: first 10, visible 6 and total 20 give 16 >= 16, so a load
            // is requested.
            boolean needToLoad = ((firstVisibleItem + visibleItemCount >= totalItemCount - 4) && (visibleItemCount != totalItemCount));

            BzLog.logWarningTagged("ListViewLoadmore", "onScrollStateChanged needToLoad: " + needToLoad);

            if (needToLoad) {
                loadMore();
            }
        }
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        try {
            if (this.adapter != null) {
                // An adapter with the same hashCode as the current one is not set again. A null
                // adapter while one is set clears the list.
                if (adapter != null && this.adapter.hashCode() == adapter.hashCode()) {
                    return;
                }
            }
            this.adapter = adapter;
            super.setAdapter(adapter);
        } catch(IllegalStateException ex) {
            ExceptionUtils.logException("ListViewLoadmore",ex);
        } catch(Exception ex) {
            ExceptionUtils.logException("ListViewLoadmore",ex);
        }
    }

    public void setOnLoadingClickListener(OnClickListener clickListener) {
        footerLayout.setOnClickListener(clickListener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setBackgroundLoading(int colorId){
        // colorId is a colour resource id; the footer text is always set to white here.
        footerLayout.setBackgroundColor(getContext().getResources().getColor(colorId));
        footerText.setTextColor(getContext().getResources().getColor(R.color.white));
    }

    public void setMaxItemToLoad(int maxItem)
    {
        // Read only by loadMore, so it takes effect on the next load attempt.
        this.maxItemToLoad = maxItem;
    }
}
