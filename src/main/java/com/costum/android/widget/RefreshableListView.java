/*
 * A ListView with a pull-to-refresh header row whose height follows the finger while the list is
 * at its top. onInterceptTouchEvent records where a gesture starts and stops any header animation,
 * and dispatchTouchEvent resizes the header on each move. On release, onTouchEvent either starts a
 * refresh and settles the header at threshold height or collapses it, with the animation run by
 * headerHandler. The caller ends a refresh with completeRefreshing. rowHeight is a base height the
 * header keeps at rest, and it is added to every pulled height.
 */
package com.costum.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vttm.keeng.R;

import app.util.ExceptionUtils;

public class RefreshableListView extends ListView {

    /**
     * When false, a pull past the threshold only collapses again and never calls the listener.
     */
    public boolean refreshEnabled = true;
    private View headerView = null;
    private View headerContent = null;
    private ProgressBar progressBar = null;
    private TextView headerText = null;

    /**
     * Y of the gesture's DOWN event; the header's growth is measured from here.
     */
    private float touchStartY = 0;
    private float lastTouchY = 0;
    private int lastChildTop = 0;
    /**
     * Header layout height at DOWN, including rowHeight, so a new pull continues from whatever
     * height the header has.
     */
    private int headerHeightAtDown = 0;
    /**
     * Set once a fake DOWN has been sent in the current gesture and cleared again on a downward
     * move or on UP.
     */
    private boolean fakeDownSent = false;
    /**
     * True while the pulled height is above refreshThreshold. Crossing the threshold changes the
     * header text, and an UP while this is true starts a refresh.
     */
    private boolean readyToRelease = false;
    private boolean refreshing = false;
    /**
     * 62dp in pixels, set in initHeader; for example, a density of 2 gives 124.
     */
    private int refreshThreshold = 0;
    private OnRefreshListener refreshListener = null;

    private int rowHeight = 0;

    public interface OnRefreshListener {
        public void onRefresh(RefreshableListView listView);
    }

    public void setOnRefreshListener(OnRefreshListener _listener) {
        refreshListener = _listener;
    }

    public RefreshableListView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        initHeader();
    }

    public RefreshableListView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initHeader();
    }

    public RefreshableListView(Context ctx) {
        super(ctx);
        initHeader();
    }

    private void initHeader() {
        // Inflated without a parent, so its layout params stay null until setHeaderHeight creates
        // them.
        headerView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.loading_header, null);
        headerContent = headerView.findViewById(R.id.refreshable_list_header);
        progressBar = (ProgressBar) headerView.findViewById(R.id.refreshable_list_progress);
        headerText = (TextView) headerView.findViewById(R.id.refreshable_list_text);
        refreshThreshold = (int)(62 * getContext().getResources().getDisplayMetrics().density);
        addHeaderView(headerView);
        // Starts collapsed, with the content hidden and the height equal to rowHeight (0 until
        // setHeightRow is called).
        setHeaderHeight(0);
    }

    // rowHeight is added on top of the pulled height
    private void setHeaderHeight(int height) {

        // A height of 0 or 1 hides the content; the collapse animation ends by setting exactly 1.
        if(height <= 1) {
            headerContent.setVisibility(View.GONE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }

        height += rowHeight;

        AbsListView.LayoutParams params = (AbsListView.LayoutParams)headerView.getLayoutParams();
        if(params == null) {
            params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        }
        params.height = height;
        headerView.setLayoutParams(params);

        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)headerContent.getLayoutParams();

        if(p == null) {
            p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        // Pulls the content up by the part of the threshold not yet revealed, so it slides in from
        // above. Example: threshold 124 and height 50 give a topMargin of -74, and at height 124
        // the margin is 0.
        p.topMargin = -refreshThreshold + height;
        headerContent.setLayoutParams(p);

        // The text changes only when the height crosses the threshold, and not at all while
        // refreshing. The comparison uses the height with rowHeight already added.
        if(!refreshing) {
            if(height > refreshThreshold && !readyToRelease) {
                    headerText.setText(getContext().getString(R.string.release_to_refresh_data));
                readyToRelease = true;
            } else if(height < refreshThreshold && readyToRelease) {
                    headerText.setText(getContext().getString(R.string.pull_down_to_load_data));
                readyToRelease = false;
            }
        }
    }

    /**
     * While refreshing, a release settles the header at threshold height instead of collapsing it.
     * The listener runs synchronously; completeRefreshing ends the refresh.
     */
    public void beginRefresh() {
        progressBar.setVisibility(View.VISIBLE);
        headerText.setText(getContext().getString(R.string.loading_data));
        refreshing = true;
        if(refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /**
     * Hides the spinner, puts back the pull text and collapses the header, so a later pull
     * refreshes again.
     */
    public void completeRefreshing() {
        progressBar.setVisibility(View.GONE);
        headerText.setText(getContext().getString(R.string.pull_down_to_load_data));
        readyToRelease = false;
        refreshing = false;
        // Collapses with message 1, starting from the header's current layout height.
        headerHandler.sendMessage(headerHandler.obtainMessage(1, headerView.getLayoutParams().height, 0));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if((ev.getAction() == MotionEvent.ACTION_MOVE) && (getFirstVisiblePosition() == 0)) {


                // dy is the step since the last event and decides the direction; dh is half the
                // total drag, so the header grows at half the finger's speed. Example: DOWN at 100
                // with the header at rest, then a move to 400, gives dh 150, which is past a 124px
                // threshold.
                float dy = (ev.getY() - lastTouchY);
                int dh = (int) (ev.getY() - touchStartY) / 2;
                // headerHeightAtDown includes rowHeight; it is subtracted here because
                // setHeaderHeight adds it back.
                int headerHeight = headerHeightAtDown - rowHeight + dh;
                if (headerHeight < 0) {
                    headerHeight = 0;
                }

                // Moves within the touch slop leave the header unchanged.
                if (Math.abs(touchStartY - ev.getY()) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    if (dy > 0) {
                        if(getChildAt(0).getTop() == 0) {
                            setHeaderHeight(headerHeight);
                            // Turning the move into CANCEL stops the list from scrolling while the
                            // header is being pulled.
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            fakeDownSent = false;
                        }
                    } else if(dy < 0) {
                        if(getChildAt(0).getTop() == 0) {
                            setHeaderHeight(headerHeight);
                            // Pushing up until the second row reaches the top sends one fake DOWN,
                            // so the list starts a normal scroll from there. fakeDownSent limits
                            // this to once per gesture.
                            if (getChildAt(1) != null && getChildAt(1).getTop() <= 1 && !fakeDownSent) {
                                ev.setAction(MotionEvent.ACTION_DOWN);
                                fakeDownSent = true;
                            }
                        }
                    }
                }
                lastTouchY = ev.getY();
            }
            // Any exception during dispatch is logged, and the event is reported as not handled.
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            ExceptionUtils.logException("RefreshableListView",e);
        }
        return false;
    }

    /**
     * Animates the header toward a target: what 0 settles at refreshThreshold + rowHeight and what
     * 1 collapses to rowHeight. arg1 is the current height including rowHeight. Each message sets
     * the height and posts the next step with no delay, so the steps run one after another on the
     * queue of the thread that created the view.
     */
    final private Handler headerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int targetHeight = 0;
            switch (msg.what) {
                case 0:
                    targetHeight = refreshThreshold + rowHeight;
                    break;
                case 1:
                    targetHeight = rowHeight;
                    break;
            }
            // At or below rowHeight there is nothing to animate.
            if(msg.arg1 <= rowHeight) return;

            // A height already below the target is left as it is, so settling never grows a short
            // header.
            if(msg.arg1 >= targetHeight) {
                setHeaderHeight( msg.arg1 - rowHeight);
                // Each step shrinks the height by a tenth of the remaining distance, and by at
                // least 1. Example: from 300 toward 124 the step is 17, then 15 from 283, falling
                // to 1 near the target, so the last height set is the target itself. When
                // collapsing, the check above stops at rowHeight + 1, which sets height 1 and
                // hides the content.
                int subHeight = (msg.arg1 - targetHeight) / 10;
                if(subHeight == 0) {
                    headerHandler.sendMessage(headerHandler.obtainMessage(msg.what, msg.arg1 - 1, 0 ));
                } else {
                    headerHandler.sendMessage(headerHandler.obtainMessage(msg.what, msg.arg1 - subHeight, 0 ));
                }
            }
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A new touch stops any settle or collapse in progress, so the header follows the
            // finger from its current height.
            headerHandler.removeMessages(0);
            headerHandler.removeMessages(1);
            touchStartY = lastTouchY = ev.getY();
            if(headerView.getLayoutParams() != null) {
                headerHeightAtDown = headerView.getLayoutParams().height;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch(ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // arg1 recomputes the release height from the drag, giving the same value
                // dispatchTouchEvent last set before clamping.
                if(!refreshing) {
                    if(readyToRelease && refreshEnabled) {
                        beginRefresh();
                        // beginRefresh runs the listener synchronously before the settle message
                        // is sent.
                        headerHandler.sendMessage( headerHandler.obtainMessage(0, (int) (ev.getY() - touchStartY) / 2 + headerHeightAtDown , 0 ));
                    } else if(getChildAt(0).getTop() == 0) {
                        headerHandler.sendMessage( headerHandler.obtainMessage(1, (int) (ev.getY() - touchStartY) / 2 + headerHeightAtDown , 0 ));
                    }
                } else {
                    // A release during a refresh settles the header back at threshold height.
                    headerHandler.sendMessage(headerHandler.obtainMessage(0, (int) (ev.getY() - touchStartY) / 2 + headerHeightAtDown , 0 ));
                }
                fakeDownSent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                lastChildTop = getChildAt(0).getTop();
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // Row 0 is the header, and clicks on it are consumed; other positions are passed on
        // reduced by one.
        if(position == 0) return true;     //click refresh bar
        return super.performItemClick(view, position-1, id);
    }

    public void setDefaultHeaderHight()
    {
        // Shows the header at threshold height without animation; setHeaderHeight adds rowHeight
        // on top.
        setHeaderHeight(refreshThreshold);
    }

    public void setHeightRow(int heightPx)
    {
        // The header is not resized here; the new value applies from the next setHeaderHeight or
        // animation step.
        this.rowHeight = heightPx;
    }
}
