/*
 * Shows the lyric text of the song named by the latest LyricEvent and keeps a lyric view in step
 * with playback. A sticky LyricEvent arrives through the event bus while the fragment is started.
 * loadLyric picks one source for the text: a lyric URL, text already on the event, or an API
 * request by item id. Every source ends in showLyric. The fragment also listens to the activity's
 * music service as a PlaybackListener, attaching in onStart and on MessageEvent type 1 and
 * detaching on type 2 or in onDestroy. Playing and idle callbacks gate the progress-driven
 * highlighting, and tapping a lyric line seeks the player.
 */
package com.jalrolix.keeng.fragment.player;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.welvovel.widget.lrcview.LrcView;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.event.LyricEvent;
import com.jalrolix.keeng.event.MessageEvent;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.media.player.service.PlaybackListener;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.task.LoadLyricTask;
import com.vttm.keeng.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.util.BzLog;
import app.util.ExceptionUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayerLyricFragment extends BaseFragment implements PlaybackListener {
    LrcView lrcView;
    NestedScrollView scrollView;
    AppCompatTextView contentView;
    LyricEvent lyricEvent;
    MediaPlayer mediaPlayer;
    long songDuration = 0;

    public static PlayerLyricFragment newInstance() {
        Bundle args = new Bundle();
        PlayerLyricFragment fragment = new PlayerLyricFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadLyric() {
        // Queued requests under "TAG_GET_LYRIC" are dropped before each new load; onDetach clears
        // the same tag.
        App.getInstance().cancelPendingRequests("TAG_GET_LYRIC");

        // Sources are tried in a fixed order: a non-empty URL wins even when text is also present,
        // then stored text, then an API fetch when the item id is above zero. An id of 0 or less
        // with no URL or text shows the default lyric string.
        if (lyricEvent != null) {
            if (!TextUtils.isEmpty(lyricEvent.getLyricUrl())) {
                new LoadLyricTask(this).execute(lyricEvent.getLyricUrl());
            } else if (!TextUtils.isEmpty(lyricEvent.getLyric())) {
                showLyric(lyricEvent.getLyric());
            } else if (lyricEvent.getItemId() > 0) {
                new KeengApiClient(activity).getLyric(lyricEvent.getItemId(), new Response.Listener<RestCommandResult>() {
                    @Override
                    public void onResponse(RestCommandResult result) {
                        // The response is used only if the held event and the service's current
                        // song still carry the fetched id. Otherwise a song change during the
                        // request would show the wrong lyric.
                        String lyric = result.getData();
                        if (!TextUtils.isEmpty(lyric)) {
                            try {
                                //check current song
                                if (lyricEvent != null
                                        && activity.getPlayMusicService().getCurrentSong() != null
                                        && lyricEvent.getItemId() == activity.getPlayMusicService().getCurrentSong().getId()) {
                                    // The text is stored on both the event and the current song. A
                                    // later loadLyric for this event then takes the stored-text
                                    // branch instead of fetching again.
                                    lyricEvent.setLyric(lyric);
                                    activity.getPlayMusicService().getCurrentSong().setLyric(lyric);
                                    showLyric(lyric);
                                    return;
                                }
                            } catch (Exception e) {
                                // Any exception here, such as a service that returns null, is
                                // logged and falls through to the default text below.
                                ExceptionUtils.logException(tag, e);
                            }
                        }
                        // Reached on empty data, on a song mismatch or after an exception, so
                        // every response path updates the view.
                        showLyric("");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showLyric("");
                    }
                });
            } else {
                showLyric("");
            }
        } else {
            // Without an event the text view is left blank instead of showing the default lyric
            // string that showLyric("") would set.
            if (lrcView != null) {
                lrcView.hide();
            }
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText("");
            }
        }
    }

    @Override
    public String getScreenName() {
        return "LyricFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_player_lyric;
    }

    public LrcView getLrcView() {
        return lrcView;
    }

    public TextView getContentView() {
        return contentView;
    }

    /**
     * Removal comes before adding, so repeated attaches from onStart and MessageEvent type 1 leave
     * a single registration, as long as removeListener undoes addListener. The cached player is
     * used for progress and for seeks.
     */
    protected void attachPlayer() {
        if (activity.getPlayMusicService() != null) {
            activity.getPlayMusicService().removeListener(this);
            activity.getPlayMusicService().addListener(this);
            mediaPlayer = activity.getPlayMusicService().getMediaPlayer();
        }
    }

    /**
     * The cached mediaPlayer is kept after detaching, so lyric taps can still seek it.
     */
    protected void detachPlayer() {
        if (activity.getPlayMusicService() != null) {
            activity.getPlayMusicService().removeListener(this);
        }
    }

    @Override
    public void onPlayerEvent(MediaPlayer mediaPlayer, int what) {

    }

    @Override
    public void onGettingData(PlayingList playingList) {

    }

    @Override
    public void onPaused(PlayingList playingList, AllModel media, int state) {

    }

    @Override
    public void onServiceMessage(String s) {

    }

    @Override
    public void onCompleted(PlayingList playingList, AllModel media, int state) {

    }

    /**
     * The percent is ignored; the highlight follows the player position in milliseconds. It runs
     * only after onPlaying has set a positive songDuration and until onIdle resets it.
     */
    @Override
    public void onPlaybackProgress(int percent) {
        if (songDuration > 0 && mediaPlayer != null) {
            int time = mediaPlayer.getCurrentPosition();
            //update lyric
            lrcView.highlightLyric(time);
        }
    }

    @Override
    public void onPlaying(PlayingList playingList, AllModel media, int state) {
        try {
            // The duration only gates highlighting. If the call throws, the previous value stays.
            songDuration = activity.getPlayMusicService().getDuration();
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    @Override
    public void onRepeatChanged(int status) {

    }

    @Override
    public void onPreparing(PlayingList playingList, AllModel media, int state) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onRelease() {

    }

    /**
     * The timed lyric view is always hidden here; only the plain text view shows the lyric.
     */
    public void showLyric(String lyric) {
        if (lrcView != null) {
            lrcView.hide();
        }

        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(lyric)) {
                // The lyric is parsed as HTML, and the scroll view returns to the top so a new
                // song's lyric starts at its first line.
                contentView.setText(Html.fromHtml(lyric));
                try {
                    scrollView.scrollTo(0, 0);
                } catch (Exception e) {
                    BzLog.logException(tag, e);
                }
            } else {
                // Null or empty input shows the default lyric resource.
                contentView.setText(R.string.lyric_default);
            }
        }
    }

    @Override
    public void onError() {

    }

    @Override
    public void onIdle() {
        // Zero stops onPlaybackProgress from highlighting until the next onPlaying.
        songDuration = 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A tap with no cached player attaches only while the service's player is playing;
        // otherwise the tap is ignored. The player is started and then sent to the line's time,
        // e.g. a line at 65000 ms seeks to 65000. The service is then told to publish its play
        // state.
        lrcView.setOnItemLrcClickListener(new LrcView.OnLyricClickListener() {
            @Override
            public void onLyricClick(long time) {
                if (mediaPlayer == null) {
                    if (activity.getPlayMusicService().getMediaPlayer().isPlaying()) {
                        attachPlayer();
                    } else {
                        return;
                    }
                }
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    mediaPlayer.seekTo((int) time);
                    if (activity.getPlayMusicService() != null) {
                        activity.getPlayMusicService().notifyPlayState();
                    }
                }
            }
        });

        // Lets the content text view scroll its own text.
        contentView.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // onActivityCreated uses contentView and lrcView without null checks, so these lookups
        // must find both views in the layout.
        contentView = (AppCompatTextView) rootView.findViewById(R.id.content);
        lrcView = (LrcView) rootView.findViewById(R.id.lyric_view);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.scroll_view);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Detaching happens here rather than in onStop, so playback callbacks keep arriving while
        // the fragment is stopped but not destroyed.
        detachPlayer();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        App.getInstance().cancelPendingRequests("TAG_GET_LYRIC");
        super.onDetach();
    }

    /**
     * As a sticky subscriber, this receives the last LyricEvent posted before onStart registered
     * it. An event with the same item id as the held one is ignored, so reposting the current song
     * does not reload.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(LyricEvent event) {
        BzLog.logWarningTagged(tag, "onEvent " + event);
        if (event != null) {
            if (lyricEvent == null || event.getItemId() != lyricEvent.getItemId()) {
                lyricEvent = event;
                loadLyric();
            }
            // Removed from the sticky events whether or not it triggered a load.
            EventBusHelper.removeStickyEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Type 1 attaches and type 2 detaches; other types and null are ignored.
        if (event != null && event.getType() == 1) {
            attachPlayer();
        } else if (event != null && event.getType() == 2) {
            detachPlayer();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusHelper.getEventBus().register(this);
        // A page the pager creates once the service is bound has missed the connect event: it
        // attaches here and asks for the play state, as the player screen does on connecting.
        if (activity.getPlayMusicService() != null) {
            attachPlayer();
            activity.getPlayMusicService().notifyPlayState();
        }
    }

    @Override
    public void onStop() {
        // Only event delivery stops here. The service listener stays until onDestroy or a type 2
        // message.
        EventBusHelper.getEventBus().unregister(this);
        super.onStop();
    }
}
