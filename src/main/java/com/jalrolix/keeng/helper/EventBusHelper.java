package com.jalrolix.keeng.helper;

import android.content.Context;

import com.jalrolix.keeng.event.DialogSendCommentEvent;
import com.jalrolix.keeng.event.FavoriteEvent;
import com.jalrolix.keeng.event.LyricEvent;
import com.jalrolix.keeng.event.MainActivityEvent;
import com.jalrolix.keeng.event.MainEvent;
import com.jalrolix.keeng.event.MovieInfoEvent;
import com.jalrolix.keeng.event.MoviePlayerEvent;
import com.jalrolix.keeng.event.MyPlaylistEvent;
import com.jalrolix.keeng.event.NotificationEvent;
import com.jalrolix.keeng.event.OfflineEvent;
import com.jalrolix.keeng.event.OnePlayerEvent;
import com.jalrolix.keeng.event.PlayerMusicEvent;
import com.jalrolix.keeng.event.PlaylistDetailEvent;
import com.jalrolix.keeng.event.SettingEvent;
import com.jalrolix.keeng.event.TabConnectionEvent;
import com.jalrolix.keeng.event.TabEdmEvent;
import com.jalrolix.keeng.event.TabMovieEvent;
import com.jalrolix.keeng.event.TabMusicEvent;
import com.jalrolix.keeng.event.TabPersonalEvent;
import com.jalrolix.keeng.event.TwoPlayerEvent;
import com.jalrolix.keeng.event.VideoInfoEvent;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.VideoPlayerModel;
import com.jalrolix.keeng.util.PrefsManager;

import org.greenrobot.eventbus.EventBus;

import app.util.BzLog;

/**
 * Static helpers that build event objects and hand them to the process-wide default EventBus. Most
 * methods read an existing instance back with a(Class) and create one only when that yields null.
 * They then set one flag and pass the instance to b. No flag is ever cleared here, so a reused
 * instance keeps every flag set by earlier calls.
 */
public class EventBusHelper {

    /**
     * Always the library's default instance, so every sender and subscriber in the process shares
     * it.
     */
    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }

    /**
     * Tin hieu thong bao xoa song khoi playlist
     */
    public static void postRemoveSongFromPlaylist(AllModel item) {
        // A fresh instance, so it carries only the media and the remove flag.
        PlaylistDetailEvent aEvent = new PlaylistDetailEvent();
        aEvent.setMedia(item);
        aEvent.setRemoveSongInPlaylist(true);
        getEventBus().a(aEvent);
    }

    public static void postCancelStopMusic() {
        // A new instance on each call, so a cancel-stop event never carries a stop flag from an
        // earlier call, and the reverse holds in postStopMusic.
        PlayerMusicEvent aEvent = new PlayerMusicEvent();
        aEvent.setCancelStopMusic(true);
        getEventBus().b(aEvent);
    }

    public static void postStopMusic() {
        PlayerMusicEvent aEvent = new PlayerMusicEvent();
        aEvent.setStopMusic(true);
        getEventBus().b(aEvent);
    }

    public static void showMiniPlayer() {
        // Reused when present, so a mini video flag set earlier stays true next to the mini player
        // flag.
        MainActivityEvent event = getEventBus().a(MainActivityEvent.class);
        if (event == null) {
            event = new MainActivityEvent();
        }
        event.setShowMiniPlayer(true);
        getEventBus().b(event);
    }

    public static void showMiniPlayerAndVideo() {
        // Both flags are set on one instance, so receivers see them together in a single delivery.
        MainActivityEvent event = getEventBus().a(MainActivityEvent.class);
        if (event == null) {
            event = new MainActivityEvent();
        }
        event.setShowMiniPlayer(true);
        event.setShowMiniVideo(true);
        getEventBus().b(event);
    }

    public static void showMiniVideo() {
        MainActivityEvent event = getEventBus().a(MainActivityEvent.class);
        if (event == null) {
            event = new MainActivityEvent();
        }
        event.setShowMiniVideo(true);
        getEventBus().b(event);
    }

    public static void postOnePlayerEvent(PlayingList aPlayingList) {
        OnePlayerEvent event = new OnePlayerEvent();
        // A null list still posts the event, just with no playing list set.
        if (aPlayingList != null) {
            event.setPlayingList(aPlayingList);
        }
        getEventBus().b(event);
    }

    public static void postDismissCommentDialog() {
        // Dismiss and show each use a new instance, so one never carries the other's flag.
        DialogSendCommentEvent dEvent = new DialogSendCommentEvent();
        dEvent.setDismissDialogSendComment(true);
        getEventBus().a(dEvent);
    }

    public static void postShowCommentDialog() {
        DialogSendCommentEvent dEvent = new DialogSendCommentEvent();
        dEvent.setShowDialogSendComment(true);
        getEventBus().a(dEvent);
    }

    public static void notifyImageUpdated() {
        TabPersonalEvent tabPersonalEvent = getEventBus().a(TabPersonalEvent.class);

        if (tabPersonalEvent == null) {
            tabPersonalEvent = new TabPersonalEvent();
        }

        tabPersonalEvent.setUpdateImage(true);
        getEventBus().b(tabPersonalEvent);
    }

    public static void notifyCoverUpdated(int errorCode) {
        // Error code 157 skips the cover flag entirely; any other code, including 0, sets it.
        if (errorCode != 157) {
            TabPersonalEvent tabPersonalEvent = getEventBus().a(TabPersonalEvent.class);
            if (tabPersonalEvent == null) {
                tabPersonalEvent = new TabPersonalEvent();
            }
            tabPersonalEvent.setUpdateCover(true);
            getEventBus().b(tabPersonalEvent);
        }
    }

    public static void notifyAvatarUpdated(int errorCode) {
        // Code 157 skips only the TabPersonalEvent. MainEvent and MovieInfoEvent are flagged for
        // every code.
        if (errorCode != 157) {
            TabPersonalEvent tabPersonalEvent = getEventBus().a(TabPersonalEvent.class);
            if (tabPersonalEvent == null) {
                tabPersonalEvent = new TabPersonalEvent();
            }
            tabPersonalEvent.setUpdateAvatar(true);
            getEventBus().b(tabPersonalEvent);
        }

        MainEvent mainEvent = getEventBus().a(MainEvent.class);
        if (mainEvent == null) {
            mainEvent = new MainEvent();
        }

        mainEvent.setUpdateAvatar(true);
        getEventBus().b(mainEvent);

        MovieInfoEvent event = getEventBus().a(MovieInfoEvent.class);
        if (event == null) {
            event = new MovieInfoEvent();
        }

        event.setUpdateAvatar(true);
        getEventBus().b(event);

        // Code 182 skips only the VideoInfoEvent; 157 does not skip it.
        if (errorCode != 182) {
            VideoInfoEvent infoEvent = getEventBus().a(VideoInfoEvent.class);
            if (infoEvent == null) {
                infoEvent = new VideoInfoEvent();
            }

            infoEvent.setUpdateAvatar(true);
            getEventBus().b(infoEvent);
        }
    }

    public static void notifyUsernameUpdated() {
        TabPersonalEvent tabPersonalEvent = getEventBus().a(TabPersonalEvent.class);
        if (tabPersonalEvent == null) {
            tabPersonalEvent = new TabPersonalEvent();
        }
        tabPersonalEvent.setUpdateUsername(true);
        getEventBus().b(tabPersonalEvent);
    }

    /**
     * type is used only in the log line. The same eight event types are flagged in the same order
     * as in notifySignedOut, so keep the two lists matched when adding a receiver.
     */
    public static void notifySignedIn(String type) {
        BzLog.i(type + " -> pushLogin");
        TwoPlayerEvent event0 = getEventBus().a(TwoPlayerEvent.class);
        if (event0 == null) {
            event0 = new TwoPlayerEvent();
        }
        // Only signedIn is set. A signedOut flag left on a reused instance by an earlier sign-out
        // stays as it was.
        event0.setSignedIn(true);
        getEventBus().b(event0);

        TabConnectionEvent event = getEventBus().a(TabConnectionEvent.class);
        if (event == null) {
            event = new TabConnectionEvent();
        }
        event.setSignedIn(true);
        getEventBus().b(event);

        TabMovieEvent event2 = getEventBus().a(TabMovieEvent.class);
        if (event2 == null) {
            event2 = new TabMovieEvent();
        }
        event2.setSignedIn(true);
        getEventBus().b(event2);

        TabPersonalEvent mTabPersonalEvent = getEventBus().a(TabPersonalEvent.class);
        if (mTabPersonalEvent == null) {
            mTabPersonalEvent = new TabPersonalEvent();
        }
        mTabPersonalEvent.setSignedIn(true);
        getEventBus().b(mTabPersonalEvent);

        MainEvent mainEvent = getEventBus().a(MainEvent.class);
        if (mainEvent == null) {
            mainEvent = new MainEvent();
        }
        mainEvent.setSignedIn(true);
        getEventBus().b(mainEvent);

        MovieInfoEvent event3 = getEventBus().a(MovieInfoEvent.class);
        if (event3 == null) {
            event3 = new MovieInfoEvent();
        }
        event3.setSignedIn(true);
        getEventBus().b(event3);

        VideoInfoEvent videoEvent = getEventBus().a(VideoInfoEvent.class);
        if (videoEvent == null) {
            videoEvent = new VideoInfoEvent();
        }
        videoEvent.setSignedIn(true);
        getEventBus().b(videoEvent);

        MoviePlayerEvent event4 = getEventBus().a(MoviePlayerEvent.class);
        if (event4 == null) {
            event4 = new MoviePlayerEvent();
        }
        event4.setSignedIn(true);
        getEventBus().b(event4);
    }

    public static void notifySignedOut() {
        // Mirror of notifySignedIn. A signedIn flag left on a reused instance is not cleared.
        TwoPlayerEvent event0 = getEventBus().a(TwoPlayerEvent.class);
        if (event0 == null) {
            event0 = new TwoPlayerEvent();
        }
        event0.setSignedOut(true);
        getEventBus().b(event0);

        TabConnectionEvent event = getEventBus().a(TabConnectionEvent.class);
        if (event == null) {
            event = new TabConnectionEvent();
        }
        event.setSignedOut(true);
        getEventBus().b(event);

        TabMovieEvent event2 = getEventBus().a(TabMovieEvent.class);
        if (event2 == null) {
            event2 = new TabMovieEvent();
        }
        event2.setSignedOut(true);
        getEventBus().b(event2);

        TabPersonalEvent mTabPersonalEvent = getEventBus().a(TabPersonalEvent.class);
        if (mTabPersonalEvent == null) {
            mTabPersonalEvent = new TabPersonalEvent();
        }
        mTabPersonalEvent.setSignedOut(true);
        getEventBus().b(mTabPersonalEvent);

        MainEvent mainEvent = getEventBus().a(MainEvent.class);
        if (mainEvent == null) {
            mainEvent = new MainEvent();
        }
        mainEvent.setSignedOut(true);
        getEventBus().b(mainEvent);

        MovieInfoEvent event3 = getEventBus().a(MovieInfoEvent.class);
        if (event3 == null) {
            event3 = new MovieInfoEvent();
        }
        event3.setSignedOut(true);
        getEventBus().b(event3);

        VideoInfoEvent videoEvent = getEventBus().a(VideoInfoEvent.class);
        if (videoEvent == null) {
            videoEvent = new VideoInfoEvent();
        }
        videoEvent.setSignedOut(true);
        getEventBus().b(videoEvent);

        MoviePlayerEvent event4 = getEventBus().a(MoviePlayerEvent.class);
        if (event4 == null) {
            event4 = new MoviePlayerEvent();
        }
        event4.setSignedOut(true);
        getEventBus().b(event4);
    }

    public static void postFavoriteEvent(boolean isSetFavorite) {
        // A new instance per call, carrying only the given value.
        FavoriteEvent event = new FavoriteEvent(isSetFavorite);
        getEventBus().a(event);
    }

    public static void postLyric(AllModel item) {
        // A null item still posts an event, with id, lyric and lyric URL left unset.
        LyricEvent event = new LyricEvent();
        if (item != null) {
            event.setItemId(item.getId());
            event.setLyric(item.getLyric());
            event.setLyricUrl(item.getLyricUrl());
        }
        getEventBus().b(event);
    }

    /**
     * Same body as postOfflineEvent; the caller builds the event and sets its flags.
     */
    public static void postOfflineUpdate(OfflineEvent event) {
        getEventBus().a(event);
    }

    public static void postNotificationEvent(boolean needUpdateBell,
                                             int countNotification) {
        // Both values go out on one new instance. The count is passed as given, with no check for
        // negatives.
        NotificationEvent event = new NotificationEvent();
        event.setUpdate(needUpdateBell);
        event.setCountNotification(countNotification);
        getEventBus().a(event);
    }

    /**
     * Sends the raw String, so only subscribers taking a String parameter receive it.
     */
    public static void postMessage(String message) {
        getEventBus().b(message);
    }

    public static void notifyMediaMax() {
        TabPersonalEvent mTabPersonalEvent = getEventBus().a(TabPersonalEvent.class);
        if (mTabPersonalEvent == null) {
            mTabPersonalEvent = new TabPersonalEvent();
        }
        mTabPersonalEvent.setRegsitedMediaMax(true);
        getEventBus().b(mTabPersonalEvent);
    }

    /**
     * Five receivers are flagged in turn, each through its own reused-or-new instance.
     */
    public static void notifyDeepLinkUpdated() {
        TabMusicEvent musicEvent = getEventBus().a(TabMusicEvent.class);
        if (musicEvent == null) {
            musicEvent = new TabMusicEvent();
        }
        musicEvent.setUpdateDeepLink(true);
        getEventBus().b(musicEvent);

        TabConnectionEvent connectionEvent = getEventBus().a(TabConnectionEvent.class);
        if (connectionEvent == null) {
            connectionEvent = new TabConnectionEvent();
        }
        connectionEvent.setUpdateDeepLink(true);
        getEventBus().b(connectionEvent);

        TabEdmEvent edmEvent = getEventBus().a(TabEdmEvent.class);
        if (edmEvent == null) {
            edmEvent = new TabEdmEvent();
        }
        edmEvent.setUpdateDeepLink(true);
        getEventBus().b(edmEvent);

        VideoInfoEvent videoInfoEvent = getEventBus().a(VideoInfoEvent.class);
        if (videoInfoEvent == null) {
            videoInfoEvent = new VideoInfoEvent();
        }
        videoInfoEvent.setUpdateDeepLink(true);
        getEventBus().b(videoInfoEvent);

        TwoPlayerEvent twoPlayerEvent = getEventBus().a(TwoPlayerEvent.class);
        if (twoPlayerEvent == null) {
            twoPlayerEvent = new TwoPlayerEvent();
        }
        twoPlayerEvent.setUpdateDeepLink(true);
        getEventBus().b(twoPlayerEvent);
    }

    public static void notifyListenedUpdated() {
        TabPersonalEvent mTabPersonalEvent = getEventBus().a(TabPersonalEvent.class);
        if (mTabPersonalEvent == null) {
            mTabPersonalEvent = new TabPersonalEvent();
        }
        mTabPersonalEvent.setUpdateListened(true);
        getEventBus().b(mTabPersonalEvent);
    }

    public static void postOfflineEvent(OfflineEvent event) {
        getEventBus().a(event);
    }

    public static void postSettingEvent(SettingEvent event) {
        // Null is ignored silently rather than sent.
        if (event == null) {
            return;
        }
        getEventBus().b(event);
    }

    public static void postStickyEvent(Object event) {
        // Null is ignored; any other object goes through d unchanged.
        if (event != null) {
            getEventBus().d(event);
        }
    }

    public static void postVideoMedia(AllModel media) {
        // Only the media is replaced. A video player set earlier by postVideoMediaWithPlayer stays
        // on the reused instance.
        VideoInfoEvent infoEvent = getEventBus().a(VideoInfoEvent.class);
        if (infoEvent == null) {
            infoEvent = new VideoInfoEvent();
        }
        infoEvent.setMedia(media);
        getEventBus().b(infoEvent);
    }

    public static void postVideoMediaWithPlayer(AllModel media, VideoPlayerModel videoPlayerModel) {
        VideoInfoEvent infoEvent = getEventBus().a(VideoInfoEvent.class);
        if (infoEvent == null) {
            infoEvent = new VideoInfoEvent();
        }
        infoEvent.setMedia(media);
        infoEvent.setVideoPlayer(videoPlayerModel);
        getEventBus().b(infoEvent);
    }

    public static void postMovieVipCheck() {
        MovieInfoEvent event = getEventBus().a(MovieInfoEvent.class);
        if (event == null) {
            event = new MovieInfoEvent();
        }
        event.setCheckVip(true);
        getEventBus().a(event);
    }

    public static void postVideoVipCheck() {
        // Both the video info event and the two-player event get the VIP check flag, in that
        // order.
        VideoInfoEvent event = getEventBus().a(VideoInfoEvent.class);
        if (event == null) {
            event = new VideoInfoEvent();
        }
        event.setCheckVip(true);
        getEventBus().b(event);

        TwoPlayerEvent event1 = getEventBus().a(TwoPlayerEvent.class);
        if (event1 == null) {
            event1 = new TwoPlayerEvent();
        }
        event1.setCheckVip(true);
        getEventBus().b(event1);
    }

    public static void postUpdateMedia(AllModel media) {
        // Always a fresh instance, so no earlier flags such as signedIn ride along with the media
        // update.
        TwoPlayerEvent event = new TwoPlayerEvent();
        event.setUpdateMedia(true);
        event.setMedia(media);
        getEventBus().b(event);
    }

    public static void setNotificationCount(Context context, int count) {
        // Only stores the count under KEY_COUNT_NOTIFICATION. Nothing is posted, so open screens
        // learn of it only through postNotificationEvent.
        PrefsManager prefsManager = new PrefsManager(context);
        prefsManager.putInt("KEY_COUNT_NOTIFICATION", count);
    }

    public static void notifyPlaylistUpdated() {
        // The personal tab event is reused, while MyPlaylistEvent is new on each call.
        TabPersonalEvent mTabPersonalEvent = getEventBus().a(TabPersonalEvent.class);
        if (mTabPersonalEvent == null) {
            mTabPersonalEvent = new TabPersonalEvent();
        }
        mTabPersonalEvent.setUpdatePlaylist(true);
        getEventBus().b(mTabPersonalEvent);

        MyPlaylistEvent myPlaylistEvent = new MyPlaylistEvent();
        myPlaylistEvent.setUpdatePlaylist(true);
        getEventBus().b(myPlaylistEvent);
    }
}
