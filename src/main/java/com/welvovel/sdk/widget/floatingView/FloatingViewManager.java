package com.welvovel.sdk.widget.floatingView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import app.util.BzLog;

/**
 * Shows one view floating over other apps through WindowManager (an application overlay window).
 * The user can drag it; let go, it docks to the nearer side edge, and dropped on the trash icon
 * that appears at the bottom of the screen while dragging, it is removed. A tap is passed on to
 * the view's own click listener. Positions are top-left corners in screen pixels, kept inside the
 * screen minus the safe-area insets and the margin.
 */
public class FloatingViewManager {
    private static final String TAG = "FloatingViewManager";
    private static final long DOCK_DURATION_MS = 250;
    /**
     * Gap between the trash icon and the bottom of the screen, in dp.
     */
    private static final int TRASH_BOTTOM_MARGIN_DP = 32;

    private final Context context;
    private final FloatingListener listener;
    private final WindowManager windowManager;
    private final int touchSlop;

    private int fixedIconResId;
    private int actionIconResId;
    private final Rect safeInsets = new Rect();

    private View floatingView;
    private WindowManager.LayoutParams floatingParams;
    private int margin;
    private ImageView trashView;
    private WindowManager.LayoutParams trashParams;
    private ValueAnimator dockAnimator;

    public FloatingViewManager(Context context, FloatingListener listener) {
        this.context = context;
        this.listener = listener;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Icon of the trash shown while the view is dragged.
     */
    public void setFixedIcon(int resId) {
        fixedIconResId = resId;
        if (trashView != null) {
            trashView.setImageResource(resId);
        }
    }

    /**
     * Same as setFixedIcon.
     */
    public void setFixedTrashIcon(int resId) {
        setFixedIcon(resId);
    }

    /**
     * Icon the trash switches to while the dragged view is over it.
     */
    public void setActionIcon(int resId) {
        actionIconResId = resId;
    }

    /**
     * Same as setActionIcon.
     */
    public void setActionTrashIcon(int resId) {
        setActionIcon(resId);
    }

    /**
     * Insets (left, top, right, bottom, in pixels) of the screen that the view must stay out of,
     * such as a display cutout. Null means none.
     */
    public void setSafeArea(Rect safeArea) {
        if (safeArea == null) {
            safeInsets.setEmpty();
        } else {
            safeInsets.set(safeArea);
        }
    }

    /**
     * Same as setSafeArea.
     */
    public void setSafeInsetRect(Rect safeInsetRect) {
        setSafeArea(safeInsetRect);
    }

    /**
     * Same as addFloatingView.
     */
    public void show(View view, FloatingLayoutParams params) {
        addFloatingView(view, params);
    }

    /**
     * Puts view on screen at the position in params (a position outside the screen is brought to
     * the nearest edge). A view shown before is removed first. Without the permission to draw
     * over other apps nothing is shown.
     */
    public void addFloatingView(View view, FloatingLayoutParams params) {
        removeAllViews();
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            BzLog.w(TAG, "no permission to draw over other apps");
            return;
        }
        if (params == null) {
            params = new FloatingLayoutParams();
        }
        margin = params.margin;

        trashView = new ImageView(context);
        if (fixedIconResId != 0) {
            trashView.setImageResource(fixedIconResId);
        }
        trashView.setVisibility(View.GONE);
        trashParams = createWindowParams(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        trashParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        trashParams.y = dp(TRASH_BOTTOM_MARGIN_DP) + safeInsets.bottom;
        windowManager.addView(trashView, trashParams);

        floatingView = view;
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        floatingParams = createWindowParams(0);
        floatingParams.gravity = Gravity.TOP | Gravity.START;
        floatingParams.x = clampX(params.floatingViewX != FloatingLayoutParams.UNSET ? params.floatingViewX : params.x);
        floatingParams.y = clampY(params.floatingViewY != FloatingLayoutParams.UNSET ? params.floatingViewY : params.y);
        view.setOnTouchListener(new DragListener());
        windowManager.addView(view, floatingParams);
    }

    /**
     * Removes the floating view and the trash from the screen, without calling the listener.
     */
    public void removeAllViews() {
        if (dockAnimator != null) {
            dockAnimator.cancel();
            dockAnimator = null;
        }
        if (floatingView != null) {
            floatingView.setOnTouchListener(null);
            removeFromWindow(floatingView);
            floatingView = null;
        }
        if (trashView != null) {
            removeFromWindow(trashView);
            trashView = null;
        }
    }

    /**
     * Same as removeAllViews.
     */
    public void hide() {
        removeAllViews();
    }

    private void removeFromWindow(View view) {
        if (view.getParent() != null || view.isAttachedToWindow()) {
            windowManager.removeViewImmediate(view);
        }
    }

    @SuppressWarnings("deprecation")
    private WindowManager.LayoutParams createWindowParams(int extraFlags) {
        int type = Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        return new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | extraFlags,
                PixelFormat.TRANSLUCENT);
    }

    private DisplayMetrics getScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    private int getViewWidth() {
        return floatingView.getWidth() > 0 ? floatingView.getWidth() : floatingView.getMeasuredWidth();
    }

    private int getViewHeight() {
        return floatingView.getHeight() > 0 ? floatingView.getHeight() : floatingView.getMeasuredHeight();
    }

    private int getMinX() {
        return safeInsets.left + margin;
    }

    private int getMaxX() {
        return Math.max(getMinX(), getScreenMetrics().widthPixels - safeInsets.right - margin - getViewWidth());
    }

    private int clampX(int x) {
        return Math.max(getMinX(), Math.min(getMaxX(), x));
    }

    private int clampY(int y) {
        int minY = safeInsets.top + margin;
        int maxY = Math.max(minY, getScreenMetrics().heightPixels - safeInsets.bottom - margin - getViewHeight());
        return Math.max(minY, Math.min(maxY, y));
    }

    /**
     * True when the centre of the floating view is within one trash size of the trash centre.
     */
    private boolean isOverTrash() {
        if (trashView == null || floatingView == null) {
            return false;
        }
        DisplayMetrics metrics = getScreenMetrics();
        int trashWidth = Math.max(trashView.getWidth(), dp(48));
        int trashHeight = Math.max(trashView.getHeight(), dp(48));
        float trashCenterX = metrics.widthPixels / 2f;
        float trashCenterY = metrics.heightPixels - trashParams.y - trashHeight / 2f;
        float viewCenterX = floatingParams.x + getViewWidth() / 2f;
        float viewCenterY = floatingParams.y + getViewHeight() / 2f;
        return Math.abs(viewCenterX - trashCenterX) < trashWidth
                && Math.abs(viewCenterY - trashCenterY) < trashHeight;
    }

    private void showTrash(boolean visible) {
        if (trashView == null) {
            return;
        }
        trashView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            setTrashActive(false);
        }
    }

    private void setTrashActive(boolean active) {
        if (trashView == null) {
            return;
        }
        int resId = active && actionIconResId != 0 ? actionIconResId : fixedIconResId;
        if (resId != 0) {
            trashView.setImageResource(resId);
        }
        float scale = active ? 1.2f : 1f;
        trashView.setScaleX(scale);
        trashView.setScaleY(scale);
    }

    private void moveTo(int x, int y) {
        if (floatingView == null) {
            return;
        }
        floatingParams.x = x;
        floatingParams.y = y;
        windowManager.updateViewLayout(floatingView, floatingParams);
    }

    /**
     * Dropped on the trash: the views are removed and the listener told to close.
     */
    private void close() {
        int x = floatingParams.x;
        int y = floatingParams.y;
        removeAllViews();
        if (listener != null) {
            listener.onFloatingMoved(true, x, y);
            listener.onCloseRequested();
            listener.stopPlayback();
        }
    }

    /**
     * Slides the view to the nearer side edge (and back inside vertically), then reports where it
     * came to rest.
     */
    private void dock() {
        final int startX = floatingParams.x;
        final int startY = floatingParams.y;
        DisplayMetrics metrics = getScreenMetrics();
        final int endX = startX + getViewWidth() / 2 < metrics.widthPixels / 2 ? getMinX() : getMaxX();
        final int endY = clampY(startY);
        final boolean isLandscape = metrics.widthPixels > metrics.heightPixels;
        dockAnimator = ValueAnimator.ofFloat(0f, 1f);
        dockAnimator.setDuration(DOCK_DURATION_MS);
        dockAnimator.setInterpolator(new DecelerateInterpolator());
        dockAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                moveTo(startX + Math.round((endX - startX) * fraction),
                        startY + Math.round((endY - startY) * fraction));
            }
        });
        dockAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dockAnimator = null;
                if (canceled || floatingView == null) {
                    return;
                }
                moveTo(endX, endY);
                if (listener != null) {
                    listener.onFloatingMoved(false, endX, endY);
                    listener.saveFloatingPosition(isLandscape, endX, endY);
                }
            }
        });
        dockAnimator.start();
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    private final class DragListener implements View.OnTouchListener {
        private float downRawX;
        private float downRawY;
        private int downX;
        private int downY;
        private boolean dragging;
        private boolean dockCancelled;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dockCancelled = false;
                    if (dockAnimator != null) {
                        dockAnimator.cancel();
                        dockAnimator = null;
                        dockCancelled = true;
                    }
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    downX = floatingParams.x;
                    downY = floatingParams.y;
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                        dragging = true;
                        showTrash(true);
                    }
                    if (dragging) {
                        moveTo(downX + Math.round(dx), downY + Math.round(dy));
                        setTrashActive(isOverTrash());
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        view.performClick();
                        if (dockCancelled && floatingView != null) {
                            dock();
                        }
                        return true;
                    }
                    dragging = false;
                    boolean overTrash = isOverTrash();
                    showTrash(false);
                    if (overTrash) {
                        close();
                    } else {
                        dock();
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        showTrash(false);
                        dock();
                    } else if (dockCancelled && floatingView != null) {
                        dock();
                    }
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Where and how the floating view is placed. x, y is its top-left corner in screen pixels;
     * floatingViewX, floatingViewY name the same position and, when set, are used instead. A
     * position past an edge (such as x = -size or x = screen width) puts the view against that
     * edge. margin keeps the view that far from the screen edges.
     */
    public static class FloatingLayoutParams {
        static final int UNSET = Integer.MIN_VALUE;

        public int margin;
        public int x;
        public int y;
        public int floatingViewX = UNSET;
        public int floatingViewY = UNSET;
    }
}
