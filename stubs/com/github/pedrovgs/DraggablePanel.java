/*
 * Stand-in for DraggablePanel's com.github.pedrovgs.DraggablePanel, in the form of the modified
 * version the app was built with (the served 1.9 takes android.support fragments and lacks
 * getSeekBar, setControlViews, setFullscreen and the top-view size and full-screen-mode setters).
 * A FrameLayout that holds a DraggableView and puts a top and a bottom androidx Fragment into it:
 * set the FragmentManager and both fragments, then initializeView(). Maximize, minimize and close
 * to the left or right, with DraggableListener callbacks, work as DraggableView describes.
 */
package com.github.pedrovgs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class DraggablePanel extends FrameLayout {

    private static final String TOP_FRAGMENT_TAG = "com.github.pedrovgs.DraggablePanel.top";
    private static final String BOTTOM_FRAGMENT_TAG = "com.github.pedrovgs.DraggablePanel.bottom";

    private final DraggableView draggableView;
    private FragmentManager fragmentManager;
    private Fragment topFragment;
    private Fragment bottomFragment;

    public DraggablePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggablePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        draggableView = new DraggableView(context);
        addView(draggableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setTopFragment(Fragment topFragment) {
        this.topFragment = topFragment;
    }

    public void setBottomFragment(Fragment bottomFragment) {
        this.bottomFragment = bottomFragment;
    }

    public void setDraggableListener(DraggableListener listener) {
        draggableView.setDraggableListener(listener);
    }

    /**
     * Puts the top and bottom fragments into the panel. Fragments that an earlier instance of the
     * activity left under the panel's tags are removed first, since their containers are gone.
     */
    public void initializeView() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment oldTop = fragmentManager.findFragmentByTag(TOP_FRAGMENT_TAG);
        if (oldTop != null && oldTop != topFragment) {
            transaction.remove(oldTop);
        }
        Fragment oldBottom = fragmentManager.findFragmentByTag(BOTTOM_FRAGMENT_TAG);
        if (oldBottom != null && oldBottom != bottomFragment) {
            transaction.remove(oldBottom);
        }
        if (topFragment != null) {
            transaction.replace(draggableView.getTopView().getId(), topFragment, TOP_FRAGMENT_TAG);
        }
        if (bottomFragment != null) {
            transaction.replace(draggableView.getBottomView().getId(), bottomFragment, BOTTOM_FRAGMENT_TAG);
        }
        transaction.commitNow();
    }

    public void maximize() {
        draggableView.maximize();
    }

    public void minimize() {
        draggableView.minimize();
    }

    public void closeToRight() {
        draggableView.closeToRight();
    }

    public boolean isMaximized() {
        return draggableView.isMaximized();
    }

    public boolean isMinimized() {
        return draggableView.isMinimized();
    }

    /** The seek bar on the border between the top and the bottom fragment. */
    public SeekBar getSeekBar() {
        return draggableView.getSeekBar();
    }

    /** Views of the top fragment whose touches must reach them instead of dragging the panel. */
    public void setControlViews(List<View> views) {
        draggableView.setControlViews(views);
    }

    /** Full width, and the given height (the short side of the screen) for the top fragment. */
    public void setFullscreen(int height) {
        draggableView.setFullscreen(height);
    }

    /** In full-screen mode the panel is not dragged. */
    public void setFullscreenMode(boolean fullscreen) {
        draggableView.setFullscreenMode(fullscreen);
    }

    /** Size of the top fragment's area. */
    public void setLayoutParams(int width, int height) {
        draggableView.setTopViewSize(width, height);
    }
}
