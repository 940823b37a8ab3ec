// Stand-in for android-youtube-player v8's YouTubePlayerView: a 16:9 FrameLayout holding a
// WebView that runs the YouTube IFrame player (WebViewYouTubePlayer), with a custom controls
// layout on top. With network handling on, it waits for a connection before loading the player
// and resumes a video the network loss interrupted. As a lifecycle observer it pauses on ON_STOP
// and releases itself on ON_DESTROY.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;

public class YouTubePlayerView extends FrameLayout implements LifecycleEventObserver {
    private final WebViewYouTubePlayer youTubePlayer;
    @Nullable
    private Runnable pendingInitialization;
    private boolean receiverRegistered;
    private boolean fullScreen;
    private boolean released;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isOnline()) {
                return;
            }
            if (pendingInitialization != null) {
                Runnable initialization = pendingInitialization;
                pendingInitialization = null;
                initialization.run();
            } else {
                youTubePlayer.resumeInterruptedPlayback();
            }
        }
    };

    public YouTubePlayerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        youTubePlayer = new WebViewYouTubePlayer(context);
        addView(youTubePlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** With a wrap_content height the view is 16:9. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getLayoutParams() != null && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            int height = MeasureSpec.getSize(widthMeasureSpec) * 9 / 16;
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Loads the player page; initListener is told when the player can be used. With
     * handleNetworkEvents, loading waits for a network connection if there is none.
     */
    public void initialize(@NonNull YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        if (released) {
            throw new IllegalStateException("This YouTubePlayerView has been released");
        }
        if (handleNetworkEvents && !receiverRegistered) {
            getContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            receiverRegistered = true;
        }
        Runnable initialization = () -> youTubePlayer.initialize(initListener);
        if (!handleNetworkEvents || isOnline()) {
            initialization.run();
        } else {
            pendingInitialization = initialization;
        }
    }

    /** Replaces any earlier custom controls with the given layout, inflated over the player. */
    public View inflateCustomPlayerUI(@LayoutRes int layoutId) {
        removeViews(1, getChildCount() - 1);
        return LayoutInflater.from(getContext()).inflate(layoutId, this);
    }

    /** Makes the view fill its parent. */
    public void enterFullScreen() {
        if (fullScreen) {
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
        fullScreen = true;
    }

    /** Destroys the player's WebView and stops watching the network. Must be called when done. */
    public void release() {
        if (released) {
            return;
        }
        released = true;
        pendingInitialization = null;
        if (receiverRegistered) {
            getContext().unregisterReceiver(networkReceiver);
            receiverRegistered = false;
        }
        removeView(youTubePlayer);
        youTubePlayer.removeAllViews();
        youTubePlayer.destroy();
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_STOP) {
            if (!released) {
                youTubePlayer.pause();
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            release();
        }
    }

    private boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
