/*
 * Hosts two child players, a native video player and a YouTube player, in separate containers, and
 * routes panel and playback commands to whichever one mode marks as active. showModel picks the
 * player from the item's type, hands the other player a null item and swaps container visibility.
 * showVideo always uses the native player with a playlist. All callers share one instance from
 * getInstance. The children are attached in onActivityCreated, so the forwarding methods act only
 * after that and skip a player that was never created.
 */
package com.jalrolix.keeng.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.jalrolix.keeng.App;
import com.jalrolix.keeng.callback.FocusListener;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.VideoPlayerModel;
import com.jalrolix.keeng.youtube.YoutubePlayerFragment;
import com.vttm.keeng.R;

public class DraggableFragment extends BaseFragment implements FocusListener {

    /**
     * volatile, together with the double check in getInstance, makes a newly created instance
     * visible to other threads. All callers then share this one fragment and its state.
     */
    private static volatile DraggableFragment instance;

    /**
     * Both come from their own getInstance. youtubeFragment stays null when the activity does not
     * allow play, so calls in mode 1 then do nothing.
     */
    VideoPlayerFragment videoFragment;
    YoutubePlayerFragment youtubeFragment;

    View videoContainer;
    View youtubeContainer;
    // 0: video player active, 1: YouTube player active
    int mode = 0;

    public static DraggableFragment getInstance() {
        if (null == instance) {
            synchronized (DraggableFragment.class) {
                if (null == instance) {
                    instance = new DraggableFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public String getScreenName() {
        return "DraggableFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_draggable;
    }

    /**
     * Each forwarding method checks mode first. In mode 0 with no video player it falls through,
     * but the mode 1 check then fails, so nothing runs.
     */
    public boolean isFullScreen() {
        if (mode == 0) {
            if (null != videoFragment) {
                return videoFragment.isPlayerFullscreen();
            }
        }
        if (mode == 1) {
            if (null != youtubeFragment) {
                return youtubeFragment.isFullscreen();
            }
        }
        return false;
    }

    public void pausePlayer() {
        if (mode == 0) {
            if (null != videoFragment) {
                videoFragment.onPlaybackEnded();
                return;
            }
        }
        if (mode == 1) {
            if (null != youtubeFragment) {
                youtubeFragment.onPlayerStart();
            }
        }
    }

    public void onPanelMaximized() {
        if (mode == 0) {
            if (null != videoFragment) {
                videoFragment.maximizePlayer();
                return;
            }
        }
        if (mode == 1) {
            if (null != youtubeFragment) {
                youtubeFragment.onPlayerStop();
            }
        }
    }

    public void onPanelMinimized() {
        if (mode == 0) {
            if (null != videoFragment) {
                videoFragment.minimizePlayer();
                return;
            }
        }
        if (mode == 1) {
            if (null != youtubeFragment) {
                youtubeFragment.hideControls();
            }
        }
    }

    public void exitFullScreen() {
        if (mode == 0) {
            if (null != videoFragment) {
                videoFragment.resetPlayerView();
                return;
            }
        }
        if (mode == 1) {
            if (null != youtubeFragment) {
                youtubeFragment.onFullscreenClick();
            }
        }
    }

    /**
     * Before switching, the current native item is reported through trackMedia when its id is
     * positive, and the native playlist is cleared. A null item hands null to both players and
     * leaves mode unchanged. A non-null item counts one play on the activity.
     */
    public void showModel(AllModel data, boolean isAutoPlay) {
        if (null != videoFragment) {
            videoFragment.clearPlaylist();
            long mediaId = videoFragment.getMediaId();
            if (mediaId > 0) {
                App.getInstance().trackMedia(mediaId);
            }
        }
        if (data == null) {
            if (null != videoFragment) {
                videoFragment.playMedia(null, false, false);
            }
            if (null != youtubeFragment) {
                youtubeFragment.setVideo(null, false);
            }
        } else {
            activity.videoPlayCount++;
            // type 911 is played in the YouTube player
            if (data.getType() == 911) {
                mode = 1;
                if (null != videoContainer) {
                    videoContainer.setVisibility(View.GONE);
                }
                if (null != youtubeContainer) {
                    youtubeContainer.setVisibility(View.VISIBLE);
                }
                if (null != videoFragment) {
                    // The native player's view is kept visible and handed a null item, while its
                    // container is hidden.
                    View view = videoFragment.getView();
                    if (null != view) {
                        view.setVisibility(View.VISIBLE);
                    }
                    videoFragment.playMedia(null, false, false);
                }
                if (null != youtubeFragment) {
                    youtubeFragment.setVideo(data, isAutoPlay);
                }
            } else {
                mode = 0;
                if (null != videoContainer) {
                    videoContainer.setVisibility(View.VISIBLE);
                }
                if (null != youtubeContainer) {
                    youtubeContainer.setVisibility(View.GONE);
                }
                if (null != videoFragment) {
                    videoFragment.playMedia(data, isAutoPlay, true);
                }
                if (null != youtubeFragment) {
                    View view = youtubeFragment.getView();
                    if (null != view) {
                        view.setVisibility(View.VISIBLE);
                    }
                    youtubeFragment.setVideo(null, isAutoPlay);
                }
            }
        }
    }

    /**
     * Always selects the native player. The YouTube player is given a null video without autoplay,
     * the current native item is tracked, and then the playlist model is played.
     */
    public void showVideo(VideoPlayerModel videoPlayerModel, boolean isAutoPlay) {
        mode = 0;
        if (null != videoContainer) {
            videoContainer.setVisibility(View.VISIBLE);
        }
        if (null != youtubeContainer) {
            youtubeContainer.setVisibility(View.GONE);
        }
        if (null != youtubeFragment) {
            View view = youtubeFragment.getView();
            if (null != view) {
                view.setVisibility(View.VISIBLE);
            }
            youtubeFragment.setVideo(null, false);
        }
        if (null != videoFragment) {
            long mediaId = videoFragment.getMediaId();
            if (mediaId > 0) {
                App.getInstance().trackMedia(mediaId);
            }
            videoFragment.playPlaylist(videoPlayerModel, isAutoPlay);
        }
    }

    public void setFullScreen(boolean isFullscreen) {
        if (mode == 0) {
            if (null != videoFragment) {
                videoFragment.setControlsVisible(isFullscreen);
                return;
            }
        }
        if (mode == 1) {
            if (null != youtubeFragment) {
                youtubeFragment.onFullscreenClick();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // commitNow attaches the children synchronously, so both player fields are in place when
        // this returns. The tags 206 and 207 identify them in the child fragment manager.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        videoFragment = VideoPlayerFragment.getInstance();
        ft.replace(R.id.video_content, videoFragment, String.valueOf(206));
        if (activity.isPlayAllowed()) {
            youtubeFragment = YoutubePlayerFragment.getInstance();
            ft.replace(R.id.youtube_content, youtubeFragment, String.valueOf(207));
        } else {
            // Without play permission, only the native container shows and youtubeFragment stays
            // null.
            youtubeContainer.setVisibility(View.GONE);
            videoContainer.setVisibility(View.VISIBLE);

        }
        ft.commitNow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        videoContainer = v.findViewById(R.id.video_content);
        youtubeContainer = v.findViewById(R.id.youtube_content);
        return v;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Sets landscape mode on every focus change, whether focus was gained or lost.
        activity.setLandscapeMode(activity);
    }

}
