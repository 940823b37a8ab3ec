/*
 * Stand-in for DraggablePanel's com.github.pedrovgs.DraggableView, in the form of the modified
 * version the app was built with (the served 1.9 is built on android.support types and lacks the
 * seek bar, control views and full-screen members). A view with a top view (the player) over a
 * bottom view (details) and a thin seek bar on the border between them:
 * - maximized: the top view at the top at full size, the bottom view under it;
 * - minimized: the top view shrunk (by scale factor 2) into the bottom-right corner, the bottom view
 *   faded out; dragging the top view down minimizes, dragging it up or tapping it maximizes;
 * - closed to the left/right: a minimized top view dragged sideways past half its width slides out.
 * Touches that start on a control view (setControlViews) go to that view and never start a drag;
 * in full-screen mode the view does not drag at all. maximize(), minimize(), closeToLeft() and
 * closeToRight() animate to the state and tell the DraggableListener at once, as the library does.
 */
package com.github.pedrovgs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

public class DraggableView extends FrameLayout {

    /** How far (dp) the seek bar reaches below the top view's bottom edge; shared by every view. */
    private static int seekBarMarginDp = 24;

    private static final float SCALE_FACTOR = 2f;
    private static final int MINIMIZED_MARGIN_PX = 30;
    private static final long ANIMATION_MS = 250;

    private enum State { MAXIMIZED, MINIMIZED, CLOSED_LEFT, CLOSED_RIGHT }

    private final FrameLayout topView;
    private final FrameLayout bottomView;
    private final SeekBar seekBar;
    private final List<View> controlViews = new ArrayList<>();
    private final int touchSlop;

    private DraggableListener listener;
    private State state = State.MAXIMIZED;
    /** 0 = maximized position, 1 = minimized position. */
    private float dragFraction;
    /** Sideways offset of the minimized top view. */
    private float horizontalOffset;
    private int topWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int topHeight = -1;
    private boolean fullscreenMode;
    private ValueAnimator animator;

    private float downX, downY, startFraction, startOffset;
    private boolean downOnTop, downOnControl, dragging, draggingSideways;

    public DraggableView(Context context) {
        this(context, null);
    }

    public DraggableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        bottomView = new FrameLayout(context);
        bottomView.setId(View.generateViewId());
        topView = new FrameLayout(context);
        topView.setId(View.generateViewId());
        seekBar = new SeekBar(context);
        seekBar.setPadding(0, 0, 0, 0);
        addView(bottomView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(topView, new LayoutParams(topWidth, LayoutParams.WRAP_CONTENT));
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Sets how far (dp) the seek bar of every DraggableView reaches below the top view. */
    public static void setSeebarMargin(int margin) {
        seekBarMarginDp = margin;
    }

    public void setDraggableListener(DraggableListener listener) {
        this.listener = listener;
    }

    /** The container of the top fragment. */
    public FrameLayout getTopView() {
        return topView;
    }

    /** The container of the bottom fragment. */
    public FrameLayout getBottomView() {
        return bottomView;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    /** Views inside the top view whose touches must reach them instead of dragging the view. */
    public void setControlViews(List<View> views) {
        controlViews.clear();
        if (views != null) {
            controlViews.addAll(views);
        }
    }

    /** Sets the top view's size; until called its height is 9/16 of its width. */
    public void setTopViewSize(int width, int height) {
        topWidth = width;
        topHeight = height;
        requestLayout();
    }

    /** Lets the top view take the full width and the given height (the short side of the screen). */
    public void setFullscreen(int height) {
        setTopViewSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    /** In full-screen mode the view is not dragged. */
    public void setFullscreenMode(boolean fullscreen) {
        fullscreenMode = fullscreen;
    }

    public void maximize() {
        state = State.MAXIMIZED;
        animateTo(0f, 0f);
        if (listener != null) listener.onMaximized();
    }

    public void minimize() {
        state = State.MINIMIZED;
        animateTo(1f, 0f);
        if (listener != null) listener.onMinimized();
    }

    public void closeToRight() {
        state = State.CLOSED_RIGHT;
        animateTo(1f, getWidth());
        if (listener != null) listener.onClosedToRight();
    }

    public void closeToLeft() {
        state = State.CLOSED_LEFT;
        animateTo(1f, -getWidth());
        if (listener != null) listener.onClosedToLeft();
    }

    public boolean isMaximized() {
        return state == State.MAXIMIZED;
    }

    public boolean isMinimized() {
        return state == State.MINIMIZED;
    }

    public boolean isClosedAtRight() {
        return state == State.CLOSED_RIGHT;
    }

    public boolean isClosedAtLeft() {
        return state == State.CLOSED_LEFT;
    }

    public boolean isClosed() {
        return isClosedAtLeft() || isClosedAtRight();
    }

    private void animateTo(float fraction, float offset) {
        if (animator != null) {
            animator.cancel();
        }
        final float fromFraction = dragFraction;
        final float fromOffset = horizontalOffset;
        final float toFraction = fraction;
        final float toOffset = offset;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                dragFraction = fromFraction + (toFraction - fromFraction) * t;
                horizontalOffset = fromOffset + (toOffset - fromOffset) * t;
                applyPosition();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // A drag or a newer animation took over; it starts from where this one stopped.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                dragFraction = toFraction;
                horizontalOffset = toOffset;
                applyPosition();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = topHeight >= 0 ? topHeight
                : (topWidth > 0 ? topWidth : width) * 9 / 16;
        LayoutParams topParams = (LayoutParams) topView.getLayoutParams();
        topParams.width = topWidth;
        topParams.height = height;
        LayoutParams bottomParams = (LayoutParams) bottomView.getLayoutParams();
        bottomParams.topMargin = height;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int margin = Math.round(seekBarMarginDp * getResources().getDisplayMetrics().density);
        int seekBottom = topView.getBottom() + margin;
        seekBar.layout(0, seekBottom - seekBar.getMeasuredHeight(), right - left, seekBottom);
        applyPosition();
    }

    /** Places the views for the current drag fraction and sideways offset. */
    private void applyPosition() {
        int width = getWidth();
        int height = getHeight();
        int topW = topView.getWidth();
        int topH = topView.getHeight();
        float minScale = 1f / SCALE_FACTOR;
        float scale = 1f - dragFraction * (1f - minScale);
        topView.setPivotX(topW);
        topView.setPivotY(topH);
        topView.setScaleX(scale);
        topView.setScaleY(scale);
        topView.setTranslationX(dragFraction * (width - MINIMIZED_MARGIN_PX - topW) + horizontalOffset);
        topView.setTranslationY(dragFraction * (height - MINIMIZED_MARGIN_PX - topH));
        float sideways = topW > 0 ? Math.abs(horizontalOffset) / (topW * minScale) : 0f;
        topView.setAlpha(Math.max(0f, 1f - sideways));
        bottomView.setTranslationY(dragFraction * (height - topH));
        bottomView.setAlpha(1f - dragFraction);
        seekBar.setTranslationY(0f);
        seekBar.setAlpha(dragFraction > 0f ? 0f : 1f);
        seekBar.setEnabled(dragFraction == 0f);
    }

    private float verticalRange() {
        return Math.max(1f, getHeight() - MINIMIZED_MARGIN_PX - topView.getHeight());
    }

    private boolean isOnView(View view, float x, float y) {
        if (view == null || !view.isShown()) {
            return false;
        }
        int[] own = new int[2];
        int[] other = new int[2];
        getLocationOnScreen(own);
        view.getLocationOnScreen(other);
        float scale = topView.getScaleX();
        Rect rect = new Rect(other[0] - own[0], other[1] - own[1],
                other[0] - own[0] + Math.round(view.getWidth() * scale),
                other[1] - own[1] + Math.round(view.getHeight() * scale));
        return rect.contains((int) x, (int) y);
    }

    private boolean isOnControl(float x, float y) {
        for (View control : controlViews) {
            if (isOnView(control, x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (fullscreenMode || isClosed()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                // A minimized top view takes every touch: a tap maximizes it, a drag moves it.
                return downOnTop && state == State.MINIMIZED;
            case MotionEvent.ACTION_MOVE:
                return downOnTop && !downOnControl && checkDragStart(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (fullscreenMode || isClosed()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                return downOnTop;
            case MotionEvent.ACTION_MOVE:
                if (!downOnTop) {
                    return false;
                }
                if (dragging || checkDragStart(ev)) {
                    if (draggingSideways) {
                        horizontalOffset = startOffset + ev.getX() - downX;
                    } else {
                        float fraction = startFraction + (ev.getY() - downY) / verticalRange();
                        dragFraction = Math.max(0f, Math.min(1f, fraction));
                    }
                    applyPosition();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!downOnTop) {
                    return false;
                }
                if (dragging) {
                    finishDrag();
                } else if (state == State.MINIMIZED) {
                    maximize();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    finishDrag();
                }
                dragging = false;
                return true;
            default:
                return downOnTop;
        }
    }

    private void startGesture(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        startFraction = dragFraction;
        startOffset = horizontalOffset;
        dragging = false;
        draggingSideways = false;
        Rect hit = new Rect();
        topView.getHitRect(hit);
        downOnTop = hit.contains((int) downX, (int) downY);
        downOnControl = state != State.MINIMIZED && isOnControl(downX, downY);
    }

    private boolean checkDragStart(MotionEvent ev) {
        if (dragging) {
            return true;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dy) > touchSlop && Math.abs(dy) >= Math.abs(dx)) {
            dragging = true;
            draggingSideways = false;
        } else if (state == State.MINIMIZED && Math.abs(dx) > touchSlop) {
            dragging = true;
            draggingSideways = true;
        }
        if (dragging && animator != null) {
            animator.cancel();
        }
        return dragging;
    }

    private void finishDrag() {
        if (draggingSideways) {
            float half = topView.getWidth() / SCALE_FACTOR / 2f;
            if (horizontalOffset > half) {
                closeToRight();
            } else if (horizontalOffset < -half) {
                closeToLeft();
            } else {
                animateTo(1f, 0f);
            }
        } else if (dragFraction > 0.5f) {
            minimize();
        } else {
            maximize();
        }
    }
}
