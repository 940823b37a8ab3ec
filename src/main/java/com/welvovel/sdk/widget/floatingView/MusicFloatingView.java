/*
 * Started service that places an inflated floating view through FloatingViewManager, remembers
 * where it is dragged and spins its image while a song is set. onStartCommand builds the view
 * once, reads the position that onFloatingMoved saved in PrefsManager and snaps it to the left or
 * right edge; a tap opens AudioPlayerActivity and stops the service. onCloseRequested, the tap and
 * removeFloatingView all end in stopFloating, and onDestroy removes the views, so floatingManager
 * serves as the flag that a view was built.
 */
package com.welvovel.sdk.widget.floatingView;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.jalrolix.keeng.App;
import com.jalrolix.keeng.activity.player.AudioPlayerActivity;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.media.player.service.PlaybackListener;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.util.PrefsManager;
import com.vttm.keeng.R;

public class MusicFloatingView extends Service implements FloatingListener, PlaybackListener {

    /**
     * Created once in onStartCommand and cleared in removeFloatingView; while it is set, further
     * start requests return without building a second view.
     */
    private FloatingViewManager floatingManager;

    private PrefsManager prefs;

    private AllModel currentSong;
    private ImageView chatHead;
    private RotateAnimationCustom rotateAnimation;

    @Override
    public void onServiceMessage(String message) {

    }

    /**
     * Returning null means clients cannot bind; the service works only through start requests.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Saves each intermediate drag position under the keys onStartCommand reads back; the call
     * with isFinished true stores nothing.
     */
    @Override
    public void onFloatingMoved(boolean isFinished, int x, int y) {
        if (!isFinished) {
            String message = "Current position x:" + x + ", y:" + y;
            prefs.putInt("KEY_FLOATING_VIEW_POS_X", x);
            prefs.putInt("KEY_FLOATING_VIEW_POS_Y", y);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        App app = (App) getApplicationContext();
        prefs = PrefsManager.openAppPrefs(this);
        if (rotateAnimation == null) {
            // One full turn every 5000 ms at constant speed around the view's center, restarting
            // forever.
            rotateAnimation = new RotateAnimationCustom(0.0F, 360.0F,
                    Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            rotateAnimation.setDuration(5000);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
        }
    }

    @Override
    public void onDestroy() {
        removeFloatingView();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (floatingManager != null) {
            return START_STICKY;
        }

        // Service.START_STICKY is 1, so only a start whose startId is 1 goes on to build the view;
        // any other start returns START_NOT_STICKY without showing anything.
        if (startId != Service.START_STICKY) {
            return START_NOT_STICKY;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        LayoutInflater inflater = LayoutInflater.from(this);
        View floatingView = inflater.inflate(R.layout.layout_keeng_floating, null, false);
        chatHead = (ImageView) floatingView.findViewById(R.id.imvChatHead);
        ImageView btnPlay = (ImageView) floatingView.findViewById(R.id.btnPlay);
        floatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent playerIntent = new Intent(MusicFloatingView.this, AudioPlayerActivity.class);
                // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP
                // removes activities above an existing player activity in that task.
                playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(playerIntent);
                stopFloating();
            }
        });

        // Initialize floating view manager
        floatingManager = new FloatingViewManager(this, this);
        floatingManager.setFixedTrashIcon(R.drawable.ic_trash_fixed);
        floatingManager.setActionTrashIcon(R.drawable.ic_trash_action);
        floatingManager.setSafeInsetRect((Rect) intent.getParcelableExtra("cutout_safe_area"));
        final FloatingViewManager.FloatingLayoutParams params = new FloatingViewManager.FloatingLayoutParams();
        // 16 dp in pixels, e.g. density 2.0 gives 32.
        params.margin = (int) (16 * metrics.density);

        // Get last position from SharedPreferences
        int floatingSize = getResources().getDimensionPixelOffset(R.dimen.floating_size);
        int currentSavedX = prefs.getInt("KEY_FLOATING_VIEW_POS_X", -floatingSize);
        // The default Y sits near the bottom: height 1920 at density 3.0 gives 1920 - (24 + 48) -
        // 200 = 1648.
        int currentSavedY = prefs.getInt("KEY_FLOATING_VIEW_POS_Y",
                metrics.heightPixels - (int) (8 * metrics.density + 48) - 200);
        // Snaps to an edge by comparing with the view's centered X: width 1080 and size 150 give
        // 465, so a saved 300 goes to -150 and a saved 700 goes to 1080.
        params.floatingViewX = currentSavedX < (metrics.widthPixels / 2) - (floatingSize / 2) ? -floatingSize : metrics.widthPixels;
        params.floatingViewY = currentSavedY;

        floatingManager.addFloatingView(floatingView, params);

        loadSongImage();

        return super.onStartCommand(intent, flags, startId);
    }

    private void removeFloatingView() {
        if (floatingManager != null) {
            floatingManager.removeAllViews();
            // Nulling lets a later onStartCommand build the view again.
            floatingManager = null;
        }
        stopFloating();
    }

    @Override
    public void onCloseRequested() {
        stopFloating();
    }

    private void loadSongImage() {
        // Nothing is loaded or rotated while currentSong is null.
        if (currentSong != null) {
            ImageLoader.loadSongImageById(currentSong.getImage(), chatHead, (int) currentSong.getId());
            startRotation();
        }
    }

    private void startRotation() {
        // Clears any running animation first so the rotation starts over from 0 degrees.
        stopRotation();
        if (rotateAnimation != null) {
            rotateAnimation.setPaused(true);
        }
        if (chatHead != null) {
            chatHead.clearAnimation();
            chatHead.startAnimation(rotateAnimation);
        }
    }

    private void stopRotation() {
        if (chatHead != null) {
            chatHead.clearAnimation();
        }
        if (rotateAnimation != null) {
            rotateAnimation.setPaused(true);
        }
    }

    private void stopFloating() {
        // Removes any foreground notification and asks the system to stop the service, which leads
        // to onDestroy and removeFloatingView.
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onGettingData(PlayingList playingList) {

    }

    @Override
    public void onPreparing(PlayingList playingList, AllModel currentSong, int index) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onPlaying(PlayingList playingList, AllModel currentSong, int index) {

    }

    @Override
    public void onPaused(PlayingList playingList, AllModel currentSong, int index) {

    }

    @Override
    public void onCompleted(PlayingList playingList, AllModel currentSong, int index) {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onRepeatChanged(int repeatMode) {

    }

    @Override
    public void onPlaybackProgress(int percent) {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onPlayerEvent(MediaPlayer player, int event) {

    }
}
