/*
 * Carries a set of independent boolean flags. Each flag is read through an is-getter and written
 * through a setter that only stores the value. Every flag starts false, so a receiver sees only
 * the flags a sender has set. The fields have package access, so code in the same package can also
 * read and write them directly.
 */
package com.jalrolix.keeng.event;

public class TabPersonalEvent {
    /**
     * Nothing ties the flags together, so a sender can set several at once, including both
     * isSignedIn and isSignedOut.
     */
    boolean isSignedIn;
    boolean isSignedOut;
    boolean isUpdateUsername;
    boolean isUpdateImage;
    boolean isUpdateAvatar;
    boolean isUpdateCover;
    boolean isUpdatePlaylist;
    boolean isUpdateHistory;
    boolean isUpdateListened;
    boolean isRegsitedMediaMax;
    boolean isBackFromMovie;

    public boolean isBackFromMovie() {
        return isBackFromMovie;
    }

    public boolean isRegsitedMediaMax() {
        return isRegsitedMediaMax;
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

    public boolean isUpdateCover() {
        return isUpdateCover;
    }

    public boolean isUpdateHistory() {
        return isUpdateHistory;
    }

    public boolean isUpdateImage() {
        return isUpdateImage;
    }

    public boolean isUpdateListened() {
        return isUpdateListened;
    }

    public boolean isUpdatePlaylist() {
        return isUpdatePlaylist;
    }

    public boolean isUpdateUsername() {
        return isUpdateUsername;
    }

    public void setBackFromMovie(boolean backFromMovie) {
        isBackFromMovie = backFromMovie;
    }

    public void setRegsitedMediaMax(boolean regsitedMediaMax) {
        isRegsitedMediaMax = regsitedMediaMax;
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

    public void setUpdateCover(boolean updateCover) {
        isUpdateCover = updateCover;
    }

    public void setUpdateHistory(boolean updateHistory) {
        isUpdateHistory = updateHistory;
    }

    public void setUpdateImage(boolean updateImage) {
        isUpdateImage = updateImage;
    }

    public void setUpdateListened(boolean updateListened) {
        isUpdateListened = updateListened;
    }

    public void setUpdatePlaylist(boolean updatePlaylist) {
        isUpdatePlaylist = updatePlaylist;
    }

    public void setUpdateUsername(boolean updateUsername) {
        isUpdateUsername = updateUsername;
    }

    /**
     * Prints only isBackFromMovie, isSignedIn and isSignedOut. The eight other flags never appear,
     * so events that differ only in those flags print the same string.
     */
    @Override
    public String toString() {
        return "{" +
                "isBackFromMovie=" + isBackFromMovie +
                ", isSignedIn=" + isSignedIn +
                ", isSignedOut=" + isSignedOut +
                '}';
    }
}
