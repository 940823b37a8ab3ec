/*
 * Carries five boolean flags, a VideoPlayerModel and an AllModel, each exposed through a getter
 * and a setter that only stores the value. Flags start false and both references start null. The
 * fields have package access, so code in the same package can reach them directly.
 */
package com.jalrolix.keeng.event;

import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.VideoPlayerModel;

public class VideoInfoEvent {
    boolean isUpdateAvatar;
    boolean isSignedIn;
    boolean isSignedOut;
    /**
     * Named without the is prefix, yet read through isUpdateDeepLink.
     */
    boolean updateDeepLink;
    boolean isCheckVip;
    VideoPlayerModel videoPlayer;
    AllModel media;

    public AllModel getMedia() {
        return media;
    }

    public VideoPlayerModel getVideoPlayer() {
        return videoPlayer;
    }

    public boolean isCheckVip() {
        return isCheckVip;
    }

    public boolean isSignedIn() {
        return isSignedIn;
    }

    public boolean isSignedOut() {
        return isSignedOut;
    }

    public boolean isUpdateAvatar() {
        return isUpdateAvatar;
    }

    public boolean isUpdateDeepLink() {
        return updateDeepLink;
    }

    public void setCheckVip(boolean checkVip) {
        isCheckVip = checkVip;
    }

    public void setMedia(AllModel media) {
        this.media = media;
    }

    public void setSignedIn(boolean signedIn) {
        isSignedIn = signedIn;
    }

    public void setSignedOut(boolean signedOut) {
        isSignedOut = signedOut;
    }

    public void setUpdateAvatar(boolean updateAvatar) {
        isUpdateAvatar = updateAvatar;
    }

    public void setUpdateDeepLink(boolean updateDeepLink) {
        this.updateDeepLink = updateDeepLink;
    }

    public void setVideoPlayer(VideoPlayerModel videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    /**
     * Prints only isSignedIn, isSignedOut and isUpdateAvatar. updateDeepLink, isCheckVip and both
     * model references never appear in the output.
     */
    @Override
    public String toString() {
        return "{" +
                "isSignedIn=" + isSignedIn +
                ", isSignedOut=" + isSignedOut +
                ", isUpdateAvatar=" + isUpdateAvatar +
                '}';
    }
}
