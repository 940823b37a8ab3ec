/*
 * Broadcasts app-wide changes as event objects on the default EventBus: sign-in and sign-out,
 * profile image, cover, avatar and playlist updates, deep links, VIP checks and player state. The
 * bus keeps sticky posts, one per event class, and delivers them to subscribers that register
 * later. A plain post reaches only the subscribers registered at that moment. Several notify
 * methods send a single change to many event classes, so each screen's subscriber sees it in its
 * own type. One method writes a notification count to preferences instead of posting.
 */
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
 * methods read an existing instance back with getStickyEvent(Class) and create one only when that yields null.
 * They then set one flag and pass the instance to postSticky. No flag is ever cleared here, so a reused
 * instance keeps every flag set by earlier calls.
 */
public class EventBusHelper {

    /**
     * Every method posts through this one default bus, so all senders and subscribers share the
     * same sticky store.
     */
    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }

    /**
     * Tin hieu thong bao xoa song khoi playlist
     */
    public static void postRemoveSongFromPlaylist(AllModel item) {
        // A fresh event sent with plain post is not stored, so a playlist screen that registers
        // afterwards never sees this removal.
        PlaylistDetailEvent aEvent = new PlaylistDetailEvent();
        aEvent.setMedia(item);
        aEvent.setRemoveSongInPlaylist(true);
        getEventBus().post(aEvent);
    }

    /**
     * A new instance replaces whatever PlayerMusicEvent was sticky, so a stop flag from an earlier
     * postStopMusic is not carried along with this cancel.
     */
    public static void postCancelStopMusic() {
        PlayerMusicEvent aEvent = new PlayerMusicEvent();
        aEvent.setCancelStopMusic(true);
        getEventBus().postSticky(aEvent);
    }

    /**
     * This also replaces the sticky PlayerMusicEvent and drops any earlier cancel flag; for late
     * subscribers the last of the two calls wins.
     */
    public static void postStopMusic() {
        PlayerMusicEvent aEvent = new PlayerMusicEvent();
        aEvent.setStopMusic(true);
        getEventBus().postSticky(aEvent);
    }

    /**
     * Because the sticky instance is reused, a mini video flag set earlier by showMiniVideo stays
     * true alongside the mini player flag.
     */
    public static void showMiniPlayer() {
        MainActivityEvent event = getEventBus().getStickyEvent(MainActivityEvent.class);
        if (event == null) {
            event = new MainActivityEvent();
        }
        event.setShowMiniPlayer(true);
        getEventBus().postSticky(event);
    }

    /**
     * Both flags are set on one instance and posted once, so a subscriber gets a single event
     * rather than two.
     */
    public static void showMiniPlayerAndVideo() {
        MainActivityEvent event = getEventBus().getStickyEvent(MainActivityEvent.class);
        if (event == null) {
            event = new MainActivityEvent();
        }
        event.setShowMiniPlayer(true);
        event.setShowMiniVideo(true);
        getEventBus().postSticky(event);
    }

    /**
     * Mirror of showMiniPlayer: any mini player flag already set on the stored instance stays
     * true.
     */
    public static void showMiniVideo() {
        MainActivityEvent event = getEventBus().getStickyEvent(MainActivityEvent.class);
        if (event == null) {
            event = new MainActivityEvent();
        }
        event.setShowMiniVideo(true);
        getEventBus().postSticky(event);
    }

    /**
     * A new instance always replaces the stored OnePlayerEvent. With a null list the event is
     * still posted but carries no list, so late subscribers no longer get the previous one.
     */
    public static void postPlayingList(PlayingList aPlayingList) {
        OnePlayerEvent event = new OnePlayerEvent();
        if (aPlayingList != null) {
            event.setPlayingList(aPlayingList);
        }
        getEventBus().postSticky(event);
    }

    /**
     * Plain post, so a dialog opened after this call does not receive the dismiss request.
     */
    public static void postDismissCommentDialog() {
        DialogSendCommentEvent dEvent = new DialogSendCommentEvent();
        dEvent.setDismissDialogSendComment(true);
        getEventBus().post(dEvent);
    }

    /**
     * Also a plain post, so only a subscriber that is already registered reacts.
     */
    public static void postShowCommentDialog() {
        DialogSendCommentEvent dEvent = new DialogSendCommentEvent();
        dEvent.setShowDialogSendComment(true);
        getEventBus().post(dEvent);
    }

    /**
     * The stored TabPersonalEvent is shared with the cover, avatar, username, sign-in, sign-out,
     * playlist and listened notifications, so one instance can carry several of these flags at
     * once.
     */
    public static void notifyImageUpdated() {
        TabPersonalEvent tabPersonalEvent = getEventBus().getStickyEvent(TabPersonalEvent.class);

        if (tabPersonalEvent == null) {
            tabPersonalEvent = new TabPersonalEvent();
        }

        tabPersonalEvent.setUpdateImage(true);
        getEventBus().postSticky(tabPersonalEvent);
    }

    public static void notifyCoverUpdated(int errorCode) {
        // An error code of 157 skips the post entirely; every other value flags the cover update.
        if (errorCode != 157) {
            TabPersonalEvent tabPersonalEvent = getEventBus().getStickyEvent(TabPersonalEvent.class);
            if (tabPersonalEvent == null) {
                tabPersonalEvent = new TabPersonalEvent();
            }
            tabPersonalEvent.setUpdateCover(true);
            getEventBus().postSticky(tabPersonalEvent);
        }
    }

    public static void notifyAvatarUpdated(int errorCode) {
        // Code 157 skips only the TabPersonalEvent here; the MainEvent and MovieInfoEvent below
        // are flagged whatever the code.
        if (errorCode != 157) {
            TabPersonalEvent tabPersonalEvent = getEventBus().getStickyEvent(TabPersonalEvent.class);
            if (tabPersonalEvent == null) {
                tabPersonalEvent = new TabPersonalEvent();
            }
            tabPersonalEvent.setUpdateAvatar(true);
            getEventBus().postSticky(tabPersonalEvent);
        }

        // This runs for every code, so the main screen refreshes the avatar even when 157
        // suppressed the personal tab update.
        MainEvent mainEvent = getEventBus().getStickyEvent(MainEvent.class);
        if (mainEvent == null) {
            mainEvent = new MainEvent();
        }

        mainEvent.setUpdateAvatar(true);
        getEventBus().postSticky(mainEvent);

        MovieInfoEvent event = getEventBus().getStickyEvent(MovieInfoEvent.class);
        if (event == null) {
            event = new MovieInfoEvent();
        }

        event.setUpdateAvatar(true);
        getEventBus().postSticky(event);

        // Code 182 skips only the VideoInfoEvent. With 157 the Main, MovieInfo and VideoInfo
        // events are posted; with 182 the TabPersonal, Main and MovieInfo events are posted; any
        // other code posts all four.
        if (errorCode != 182) {
            VideoInfoEvent infoEvent = getEventBus().getStickyEvent(VideoInfoEvent.class);
            if (infoEvent == null) {
                infoEvent = new VideoInfoEvent();
            }

            infoEvent.setUpdateAvatar(true);
            getEventBus().postSticky(infoEvent);
        }
    }

    public static void notifyUsernameUpdated() {
        TabPersonalEvent tabPersonalEvent = getEventBus().getStickyEvent(TabPersonalEvent.class);
        if (tabPersonalEvent == null) {
            tabPersonalEvent = new TabPersonalEvent();
        }
        tabPersonalEvent.setUpdateUsername(true);
        getEventBus().postSticky(tabPersonalEvent);
    }

    public static void notifySignedIn(String type) {
        // The type string appears only in the log line; every call flags the same eight event
        // classes in the same order regardless of it.
        BzLog.i(type + " -> pushLogin");
        TwoPlayerEvent twoPlayerEvent = getEventBus().getStickyEvent(TwoPlayerEvent.class);
        if (twoPlayerEvent == null) {
            twoPlayerEvent = new TwoPlayerEvent();
        }
        twoPlayerEvent.setSignedIn(true);
        getEventBus().postSticky(twoPlayerEvent);

        TabConnectionEvent connectionEvent = getEventBus().getStickyEvent(TabConnectionEvent.class);
        if (connectionEvent == null) {
            connectionEvent = new TabConnectionEvent();
        }
        connectionEvent.setSignedIn(true);
        getEventBus().postSticky(connectionEvent);

        TabMovieEvent movieTabEvent = getEventBus().getStickyEvent(TabMovieEvent.class);
        if (movieTabEvent == null) {
            movieTabEvent = new TabMovieEvent();
        }
        movieTabEvent.setSignedIn(true);
        getEventBus().postSticky(movieTabEvent);

        TabPersonalEvent mTabPersonalEvent = getEventBus().getStickyEvent(TabPersonalEvent.class);
        if (mTabPersonalEvent == null) {
            mTabPersonalEvent = new TabPersonalEvent();
        }
        mTabPersonalEvent.setSignedIn(true);
        getEventBus().postSticky(mTabPersonalEvent);

        MainEvent mainEvent = getEventBus().getStickyEvent(MainEvent.class);
        if (mainEvent == null) {
            mainEvent = new MainEvent();
        }
        mainEvent.setSignedIn(true);
        getEventBus().postSticky(mainEvent);

        MovieInfoEvent movieInfoEvent = getEventBus().getStickyEvent(MovieInfoEvent.class);
        if (movieInfoEvent == null) {
            movieInfoEvent = new MovieInfoEvent();
        }
        movieInfoEvent.setSignedIn(true);
        getEventBus().postSticky(movieInfoEvent);

        VideoInfoEvent videoEvent = getEventBus().getStickyEvent(VideoInfoEvent.class);
        if (videoEvent == null) {
            videoEvent = new VideoInfoEvent();
        }
        videoEvent.setSignedIn(true);
        getEventBus().postSticky(videoEvent);

        MoviePlayerEvent moviePlayerEvent = getEventBus().getStickyEvent(MoviePlayerEvent.class);
        if (moviePlayerEvent == null) {
            moviePlayerEvent = new MoviePlayerEvent();
        }
        moviePlayerEvent.setSignedIn(true);
        getEventBus().postSticky(moviePlayerEvent);
    }

    /**
     * Flags the same eight classes as notifySignedIn. Neither method clears the other's flag, so a
     * sign-in followed by a sign-out leaves reused instances reporting both signedIn and signedOut
     * as true.
     */
    public static void notifySignedOut() {
        TwoPlayerEvent twoPlayerEvent = getEventBus().getStickyEvent(TwoPlayerEvent.class);
        if (twoPlayerEvent == null) {
            twoPlayerEvent = new TwoPlayerEvent();
        }
        twoPlayerEvent.setSignedOut(true);
        getEventBus().postSticky(twoPlayerEvent);

        TabConnectionEvent connectionEvent = getEventBus().getStickyEvent(TabConnectionEvent.class);
        if (connectionEvent == null) {
            connectionEvent = new TabConnectionEvent();
        }
        connectionEvent.setSignedOut(true);
        getEventBus().postSticky(connectionEvent);

        TabMovieEvent movieTabEvent = getEventBus().getStickyEvent(TabMovieEvent.class);
        if (movieTabEvent == null) {
            movieTabEvent = new TabMovieEvent();
        }
        movieTabEvent.setSignedOut(true);
        getEventBus().postSticky(movieTabEvent);

        TabPersonalEvent mTabPersonalEvent = getEventBus().getStickyEvent(TabPersonalEvent.class);
        if (mTabPersonalEvent == null) {
            mTabPersonalEvent = new TabPersonalEvent();
        }
        mTabPersonalEvent.setSignedOut(true);
        getEventBus().postSticky(mTabPersonalEvent);

        MainEvent mainEvent = getEventBus().getStickyEvent(MainEvent.class);
        if (mainEvent == null) {
            mainEvent = new MainEvent();
        }
        mainEvent.setSignedOut(true);
        getEventBus().postSticky(mainEvent);

        MovieInfoEvent movieInfoEvent = getEventBus().getStickyEvent(MovieInfoEvent.class);
        if (movieInfoEvent == null) {
            movieInfoEvent = new MovieInfoEvent();
        }
        movieInfoEvent.setSignedOut(true);
        getEventBus().postSticky(movieInfoEvent);

        VideoInfoEvent videoEvent = getEventBus().getStickyEvent(VideoInfoEvent.class);
        if (videoEvent == null) {
            videoEvent = new VideoInfoEvent();
        }
        videoEvent.setSignedOut(true);
        getEventBus().postSticky(videoEvent);

        MoviePlayerEvent moviePlayerEvent = getEventBus().getStickyEvent(MoviePlayerEvent.class);
        if (moviePlayerEvent == null) {
            moviePlayerEvent = new MoviePlayerEvent();
        }
        moviePlayerEvent.setSignedOut(true);
        getEventBus().postSticky(moviePlayerEvent);
    }

    /**
     * The favorite state travels in the constructor, and the plain post means nothing is kept for
     * later subscribers.
     */
    public static void postFavoriteEvent(boolean isSetFavorite) {
        FavoriteEvent event = new FavoriteEvent(isSetFavorite);
        getEventBus().post(event);
    }

    /**
     * With a null item the event is posted without id, lyric or lyric URL set. It still replaces
     * the stored LyricEvent, so a late subscriber no longer sees the previous song's lyric.
     */
    public static void postLyric(AllModel item) {
        LyricEvent event = new LyricEvent();
        if (item != null) {
            event.setItemId(item.getId());
            event.setLyric(item.getLyric());
            event.setLyricUrl(item.getLyricUrl());
        }
        getEventBus().postSticky(event);
    }

    /**
     * Sends the caller's event unchanged with plain post, the same as postOfflineEvent.
     */
    public static void postOfflineUpdate(OfflineEvent event) {
        getEventBus().post(event);
    }

    /**
     * The bell refresh flag and the count go out together in one plain post; the count is not
     * saved here, because setNotificationCount does that separately.
     */
    public static void postNotificationEvent(boolean needUpdateBell,
                                             int countNotification) {
        NotificationEvent event = new NotificationEvent();
        event.setUpdate(needUpdateBell);
        event.setCountNotification(countNotification);
        getEventBus().post(event);
    }

    /**
     * Sticky events are keyed by class, so each String posted here replaces the previous sticky
     * String for every String subscriber.
     */
    public static void postMessage(String message) {
        getEventBus().postSticky(message);
    }

    public static void notifyMediaMax() {
        TabPersonalEvent mTabPersonalEvent = getEventBus().getStickyEvent(TabPersonalEvent.class);
        if (mTabPersonalEvent == null) {
            mTabPersonalEvent = new TabPersonalEvent();
        }
        mTabPersonalEvent.setRegsitedMediaMax(true);
        getEventBus().postSticky(mTabPersonalEvent);
    }

    /**
     * Flags five event classes (TabMusic, TabConnection, TabEdm, VideoInfo and TwoPlayer), so each
     * of those screens picks up the deep link even if it registers later.
     */
    public static void notifyDeepLinkUpdated() {
        TabMusicEvent musicEvent = getEventBus().getStickyEvent(TabMusicEvent.class);
        if (musicEvent == null) {
            musicEvent = new TabMusicEvent();
        }
        musicEvent.setUpdateDeepLink(true);
        getEventBus().postSticky(musicEvent);

        TabConnectionEvent connectionEvent = getEventBus().getStickyEvent(TabConnectionEvent.class);
        if (connectionEvent == null) {
            connectionEvent = new TabConnectionEvent();
        }
        connectionEvent.setUpdateDeepLink(true);
        getEventBus().postSticky(connectionEvent);

        TabEdmEvent edmEvent = getEventBus().getStickyEvent(TabEdmEvent.class);
        if (edmEvent == null) {
            edmEvent = new TabEdmEvent();
        }
        edmEvent.setUpdateDeepLink(true);
        getEventBus().postSticky(edmEvent);

        VideoInfoEvent videoInfoEvent = getEventBus().getStickyEvent(VideoInfoEvent.class);
        if (videoInfoEvent == null) {
            videoInfoEvent = new VideoInfoEvent();
        }
        videoInfoEvent.setUpdateDeepLink(true);
        getEventBus().postSticky(videoInfoEvent);

        TwoPlayerEvent twoPlayerEvent = getEventBus().getStickyEvent(TwoPlayerEvent.class);
        if (twoPlayerEvent == null) {
            twoPlayerEvent = new TwoPlayerEvent();
        }
        twoPlayerEvent.setUpdateDeepLink(true);
        getEventBus().postSticky(twoPlayerEvent);
    }

    public static void notifyListenedUpdated() {
        TabPersonalEvent mTabPersonalEvent = getEventBus().getStickyEvent(TabPersonalEvent.class);
        if (mTabPersonalEvent == null) {
            mTabPersonalEvent = new TabPersonalEvent();
        }
        mTabPersonalEvent.setUpdateListened(true);
        getEventBus().postSticky(mTabPersonalEvent);
    }

    public static void postOfflineEvent(OfflineEvent event) {
        getEventBus().post(event);
    }

    /**
     * Null is ignored. Otherwise the caller's own object becomes the stored sticky SettingEvent,
     * so changes the caller later makes to it are seen by later readers too.
     */
    public static void postSettingEvent(SettingEvent event) {
        if (event == null) {
            return;
        }
        getEventBus().postSticky(event);
    }

    public static void removeStickyEvent(Object event) {
        // Null is ignored; any other object goes to the bus's removeStickyEvent unchanged.
        if (event != null) {
            getEventBus().removeStickyEvent(event);
        }
    }

    public static void postVideoMedia(AllModel media) {
        // Only the media is replaced. A video player set earlier by postVideoInfo stays
        // on the reused instance.
        VideoInfoEvent infoEvent = getEventBus().getStickyEvent(VideoInfoEvent.class);
        if (infoEvent == null) {
            infoEvent = new VideoInfoEvent();
        }
        infoEvent.setMedia(media);
        getEventBus().postSticky(infoEvent);
    }

    /**
     * Sets media and player together on the stored instance; flags such as signedIn, checkVip or
     * updateDeepLink set earlier on it ride along with the new media.
     */
    public static void postVideoInfo(AllModel media, VideoPlayerModel videoPlayerModel) {
        VideoInfoEvent infoEvent = getEventBus().getStickyEvent(VideoInfoEvent.class);
        if (infoEvent == null) {
            infoEvent = new VideoInfoEvent();
        }
        infoEvent.setMedia(media);
        infoEvent.setVideoPlayer(videoPlayerModel);
        getEventBus().postSticky(infoEvent);
    }

    /**
     * When a stored instance exists, the flag is set on that sticky instance itself. So even
     * though this uses plain post, later readers of the sticky MovieInfoEvent also see checkVip
     * set, while a fresh instance created here is not stored.
     */
    public static void postMovieVipCheck() {
        MovieInfoEvent event = getEventBus().getStickyEvent(MovieInfoEvent.class);
        if (event == null) {
            event = new MovieInfoEvent();
        }
        event.setCheckVip(true);
        getEventBus().post(event);
    }

    /**
     * Both events go out sticky, so the video info screen and the second player both pick up the
     * VIP check when they register later.
     */
    public static void postVideoVipCheck() {
        VideoInfoEvent event = getEventBus().getStickyEvent(VideoInfoEvent.class);
        if (event == null) {
            event = new VideoInfoEvent();
        }
        event.setCheckVip(true);
        getEventBus().postSticky(event);

        TwoPlayerEvent twoPlayerEvent = getEventBus().getStickyEvent(TwoPlayerEvent.class);
        if (twoPlayerEvent == null) {
            twoPlayerEvent = new TwoPlayerEvent();
        }
        twoPlayerEvent.setCheckVip(true);
        getEventBus().postSticky(twoPlayerEvent);
    }

    /**
     * A fresh instance replaces the stored TwoPlayerEvent, so flags that sign-in, sign-out, deep
     * link or VIP check set on the old one are no longer delivered to late subscribers.
     */
    public static void postUpdateMedia(AllModel media) {
        TwoPlayerEvent event = new TwoPlayerEvent();
        event.setUpdateMedia(true);
        event.setMedia(media);
        getEventBus().postSticky(event);
    }

    /**
     * Writes the count to preferences under KEY_COUNT_NOTIFICATION and posts no event; each call
     * makes a new PrefsManager.
     */
    public static void setNotificationCount(Context context, int count) {
        PrefsManager prefsManager = new PrefsManager(context);
        prefsManager.putInt("KEY_COUNT_NOTIFICATION", count);
    }

    /**
     * The personal tab instance is reused, while MyPlaylistEvent is always new and replaces its
     * stored predecessor.
     */
    public static void notifyPlaylistUpdated() {
        TabPersonalEvent mTabPersonalEvent = getEventBus().getStickyEvent(TabPersonalEvent.class);
        if (mTabPersonalEvent == null) {
            mTabPersonalEvent = new TabPersonalEvent();
        }
        mTabPersonalEvent.setUpdatePlaylist(true);
        getEventBus().postSticky(mTabPersonalEvent);

        MyPlaylistEvent myPlaylistEvent = new MyPlaylistEvent();
        myPlaylistEvent.setUpdatePlaylist(true);
        getEventBus().postSticky(myPlaylistEvent);
    }
}
