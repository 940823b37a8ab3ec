/*
 * Home-screen player widgets driven by broadcasts. Each button is wired to a PendingIntent that
 * either broadcasts a distinct action back to this base provider or, for the play-mode button,
 * starts PlayMusicService directly. onReceive turns each broadcast action into a service start
 * that carries an action-name code and a START_WIDGET code. createViews and createDefaultViews
 * build the RemoteViews that the size-specific subclasses push. onUpdate records the system's
 * widget ids in a static array shared by all subclasses before asking the service to refresh.
 */
package com.jalrolix.keeng.media.player;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.bumptech.glide.request.target.AppWidgetTarget;
import com.jalrolix.keeng.activity.SplashActivity;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.media.player.service.PlayMusicService;
import com.jalrolix.keeng.model.AllModel;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;

public class PlayerWidget extends AppWidgetProvider {
    /**
     * Shared by every subclass and overwritten by each onUpdate, so it holds the ids of whichever
     * provider updated last. Before any update it is {1}. createViews looks up the placed 4x1
     * widgets' ids instead.
     */
    static int[] appWidgetIds = {1};
    /**
     * Static, so the subclasses also log under the base class name.
     */
    static String TAG = PlayerWidget.class.getSimpleName();

    public static PendingIntent createPlayPendingIntent(Context context) {
        Intent intent = new Intent(context, PlayerWidget.class);
        intent.setAction("com.vttm.keeng.action.play.CHANGE_PLAY");
        // All broadcasts use request code 0, so they stay distinct PendingIntents only because
        // each has its own action. FLAG_UPDATE_CURRENT keeps one live instance per action. Each
        // goes to this base provider alone, so one press is one action whatever the sizes placed.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Builds the idle look for any size's layout: placeholder title, empty singer, launcher icon,
     * play icon and the repeat-all icon that mode 0 uses, with the same click wiring as
     * createViews. If a step throws, the exception is logged and the partly filled views are still
     * returned.
     */
    public static RemoteViews createDefaultViews(Context context, int layoutId) {
        RemoteViews views = new RemoteViews("com.vttm.keeng", layoutId);
        try {
            views.setTextViewText(R.id.tv_title, context.getString(R.string.widget_default_title));
            views.setTextViewText(R.id.tv_singer, "");
            views.setImageViewResource(R.id.image, R.mipmap.ic_launcher);
            views.setImageViewResource(R.id.button_play_pause, R.drawable.ic_play_new_white);
            views.setImageViewResource(R.id.button_playmode, R.drawable.ic_repeat_all_new_white);

            views.setOnClickPendingIntent(R.id.button_play_next, createNextPendingIntent(context));
            views.setOnClickPendingIntent(R.id.button_play_prev, createPlayBackPendingIntent(context));
            views.setOnClickPendingIntent(R.id.button_play_pause, createPlayPendingIntent(context));
            views.setOnClickPendingIntent(R.id.tv_title, createOpenPendingIntent(context));
            views.setOnClickPendingIntent(R.id.image, createOpenPendingIntent(context));
            views.setOnClickPendingIntent(R.id.button_playmode, createServicePendingIntent(context));
            views.setOnClickPendingIntent(R.id.layout_widget_player, createOpenPendingIntent(context));
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
        return views;
    }

    /**
     * Builds the views for the current song and state, using the layout the caller passes for its
     * size. playState picks the play or pause icon and playMode goes through setPlayModeIcon. A
     * null song falls back to the placeholder title and an empty singer. Exceptions are logged and
     * the partly built views are returned.
     */
    public static RemoteViews createViews(Context context, AllModel song, int playState, int playMode, int layoutId) {

        RemoteViews views = new RemoteViews("com.vttm.keeng", layoutId);

        try {
            // states 5, 4 and 3 show the pause button
            if (playState == 5
                    || playState == 4 || playState == 3) {
                views.setImageViewResource(R.id.button_play_pause, R.drawable.ic_pause_new_white);
            } else {
                views.setImageViewResource(R.id.button_play_pause, R.drawable.ic_play_new_white);
            }
            setPlayModeIcon(playMode, views);

            // Built before the song check so both branches load into the same target.
            // Only the 4x1 widget shows songs, so the image goes to the placed 4x1 widgets.
            int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, PlayerWidget4x1.class));
            // When no 4x1 widget is placed, the target is null and no image load starts, so the
            // image view keeps what the layout defines.
            AppWidgetTarget target = ids.length > 0 ? new AppWidgetTarget(context, R.id.image, views, ids) : null;
            if (song == null) {
                views.setTextViewText(R.id.tv_title, context.getText(R.string.widget_default_title));
                views.setTextViewText(R.id.tv_singer, "");
                if (target != null) ImageLoader.loadBitmapInto(context, "", R.drawable.default_player, target);
            } else {
                views.setTextViewText(R.id.tv_title, song.getName());
                views.setTextViewText(R.id.tv_singer, song.getSinger());
                if (target != null) ImageLoader.loadBitmapInto(context, song.getImage(), R.drawable.default_player, target);
            }
            views.setOnClickPendingIntent(R.id.button_play_next, createNextPendingIntent(context));
            views.setOnClickPendingIntent(R.id.button_play_prev, createPlayBackPendingIntent(context));
            views.setOnClickPendingIntent(R.id.button_play_pause, createPlayPendingIntent(context));
            views.setOnClickPendingIntent(R.id.tv_title, createOpenPendingIntent(context));
            views.setOnClickPendingIntent(R.id.image, createOpenPendingIntent(context));
            views.setOnClickPendingIntent(R.id.button_playmode, createServicePendingIntent(context));
            views.setOnClickPendingIntent(R.id.layout_widget_player, createOpenPendingIntent(context));
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
        return views;
    }

    /**
     * Any mode other than 1 or 2 reaches the default label above case 0, so mode 7 or -1 shows the
     * repeat-all icon. Mode 1 shows repeat-one and mode 2 shows shuffle.
     */
    public static void setPlayModeIcon(int mode, RemoteViews views) {
        switch (mode) {
            default:
            case 0:
                views.setImageViewResource(R.id.button_playmode, R.drawable.ic_repeat_all_new_white);
                break;
            case 1:
                views.setImageViewResource(R.id.button_playmode, R.drawable.ic_repeat_one_new);
                break;
            case 2:
                views.setImageViewResource(R.id.button_playmode, R.drawable.ic_shuffle_new_white);
                break;
        }
    }

    /**
     * Previous button: onReceive turns this broadcast into a service start with action-name 103.
     */
    public static PendingIntent createPlayBackPendingIntent(Context context) {
        Intent intent = new Intent(context, PlayerWidget.class);
        intent.setAction("com.vttm.keeng.action.play.CHANGE_PLAY_BACK");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Unlike the other buttons, this one goes straight to the service with action-name 122 and
     * bypasses onReceive. Without FLAG_UPDATE_CURRENT, an existing matching PendingIntent is
     * reused with its old extras, which are the same constants every time.
     */
    public static PendingIntent createServicePendingIntent(Context context) {
        Intent intent = new Intent(context, PlayMusicService.class);
        intent.setAction("com.vttm.keeng.action");
        intent.putExtra("com.vttm.keeng.action.name", 122);
        intent.putExtra("com.vttm.keeng.action.play.START_WIDGET", 104);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Next button: onReceive maps it to action-name 102.
     */
    public static PendingIntent createNextPendingIntent(Context context) {
        Intent intent = new Intent(context, PlayerWidget.class);
        intent.setAction("com.vttm.keeng.action.play.CHANGE_PLAY_NEXT");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Used for taps on the title, the image and the whole layout. onReceive sends the service
     * START_WIDGET 106 with no action-name extra.
     */
    public static PendingIntent createOpenPendingIntent(Context context) {
        Intent intent = new Intent(context, PlayerWidget.class);
        intent.setAction("com.vttm.keeng.action.play.CHANGE_PLAY_OPEN");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Called first so the framework's own widget broadcasts, such as updates, still reach
        // onUpdate. Those actions then fall to the default case and return without starting the
        // service.
        super.onReceive(context, intent);
        try {
            String action = intent.getAction();
            BzLog.logWarningTagged(TAG, "onReceive action " + action);
            Intent serviceIntent;
            // A null or empty action stops here, before the switch, which would throw on a null
            // string.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "com.vttm.keeng.action.play.CHANGE_PLAY":
                    // play / pause
                    serviceIntent = new Intent(context, PlayMusicService.class);
                    serviceIntent.setAction("com.vttm.keeng.action");
                    serviceIntent.putExtra("com.vttm.keeng.action.name", 101);
                    serviceIntent.putExtra("com.vttm.keeng.action.play.START_WIDGET", 104);
                    break;
                case "com.vttm.keeng.action.play.CHANGE_PLAY_NEXT":
                    serviceIntent = new Intent(context, PlayMusicService.class);
                    serviceIntent.setAction("com.vttm.keeng.action");
                    serviceIntent.putExtra("com.vttm.keeng.action.name", 102);
                    serviceIntent.putExtra("com.vttm.keeng.action.play.START_WIDGET", 104);
                    break;
                case "com.vttm.keeng.action.play.CHANGE_PLAY_BACK":
                    serviceIntent = new Intent(context, PlayMusicService.class);
                    serviceIntent.setAction("com.vttm.keeng.action");
                    serviceIntent.putExtra("com.vttm.keeng.action.name", 103);
                    serviceIntent.putExtra("com.vttm.keeng.action.play.START_WIDGET", 104);
                    break;
                case "com.vttm.keeng.action.play.CHANGE_PLAY_OPEN":
                    serviceIntent = new Intent(context, PlayMusicService.class);
                    serviceIntent.setAction("com.vttm.keeng.action");
                    serviceIntent.putExtra("com.vttm.keeng.action.play.START_WIDGET", 106);
                    break;
                // Opens SplashActivity instead of the service. FLAG_ACTIVITY_NEW_TASK is required
                // because a receiver's context is not an activity.
                case "com.vttm.keeng.action.play.START_WIDGET":
                    serviceIntent = new Intent(context, SplashActivity.class);
                    serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(serviceIntent);
                    return;
                default:
                    return;
            }
            // Only the four player actions get here. startService can throw IllegalStateException
            // when the app is not allowed to start services from the background; it is caught and
            // logged so the broadcast does not crash the process.
            context.startService(serviceIntent);
        } catch (IllegalStateException e) {
            ExceptionUtils.logException(TAG, e);
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
    }

    /**
     * Each size's subclass calls this first and then pushes its own default views.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        BzLog.logWarningTagged(TAG, "onUpdate appWidgetManager");
        // Stores the ids the system passed, then asks the service to refresh
        // with START_WIDGET 105.
        PlayerWidget.appWidgetIds = appWidgetIds;
        try {
            Intent intent = new Intent(context, PlayMusicService.class);
            intent.setAction("com.vttm.keeng.action");
            intent.putExtra("com.vttm.keeng.action.play.START_WIDGET", 105);
            context.startService(intent);
        } catch (IllegalStateException e) {
            ExceptionUtils.logException(TAG, e);
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
    }
}
