/*
 * Carries eleven independent flags for the movie information screen: sign-in and sign-out, avatar
 * update, the device flags isConnectDeviceSuccesfully, isDisonnectDevice, isUpdateCast and
 * isStopCast, a VIP check, previous and next episode clicks, and play completion. Every flag is
 * private, starts false and changes only through its setter, so a receiver tests each getter it
 * cares about. No check stops flags from being true together, for example
 * isConnectDeviceSuccesfully and isDisonnectDevice.
 */
package com.jalrolix.keeng.event;

public class MovieInfoEvent {
    /**
     * Ten of the flags share this one declaration; isPlayCompleted is declared on its own line
     * below and works the same way.
     */
    private boolean isSignedIn, isSignedOut, isUpdateAvatar, isUpdateCast, isConnectDeviceSuccesfully, isDisonnectDevice,
            isStopCast, isCheckVip, isClickPreviousEpisode, isClickNextEpisode;
    private boolean isPlayCompleted;

    public boolean isCheckVip() {
        return isCheckVip;
    }

    public boolean isClickNextEpisode() {
        return isClickNextEpisode;
    }

    public boolean isClickPreviousEpisode() {
        return isClickPreviousEpisode;
    }

    public boolean isConnectDeviceSuccesfully() {
        return isConnectDeviceSuccesfully;
    }

    public boolean isDisonnectDevice() {
        return isDisonnectDevice;
    }

    public boolean isPlayCompleted() {
        return isPlayCompleted;
    }

    public boolean isSignedIn() {
        return isSignedIn;
    }

    public boolean isSignedOut() {
        return isSignedOut;
    }

    public boolean isStopCast() {
        return isStopCast;
    }

    public boolean isUpdateAvatar() {
        return isUpdateAvatar;
    }

    public boolean isUpdateCast() {
        return isUpdateCast;
    }

    public void setCheckVip(boolean checkVip) {
        isCheckVip = checkVip;
    }

    public void setClickNextEpisode(boolean clickNextEpisode) {
        isClickNextEpisode = clickNextEpisode;
    }

    public void setClickPreviousEpisode(boolean clickPreviousEpisode) {
        isClickPreviousEpisode = clickPreviousEpisode;
    }

    public void setConnectDeviceSuccesfully(boolean connectDeviceSuccesfully) {
        isConnectDeviceSuccesfully = connectDeviceSuccesfully;
    }

    public void setDisonnectDevice(boolean disonnectDevice) {
        isDisonnectDevice = disonnectDevice;
    }

    public void setPlayCompleted(boolean playCompleted) {
        isPlayCompleted = playCompleted;
    }

    public void setSignedIn(boolean signedIn) {
        isSignedIn = signedIn;
    }

    public void setSignedOut(boolean signedOut) {
        isSignedOut = signedOut;
    }

    public void setStopCast(boolean stopCast) {
        isStopCast = stopCast;
    }

    public void setUpdateAvatar(boolean updateAvatar) {
        isUpdateAvatar = updateAvatar;
    }

    public void setUpdateCast(boolean updateCast) {
        isUpdateCast = updateCast;
    }

    @Override
    public String toString() {
        // The text reports only the sign-in, sign-out and avatar flags; the device, VIP, episode
        // and completion flags are not included.
        return "{" +
                "isSignedIn=" + isSignedIn +
                ", isSignedOut=" + isSignedOut +
                ", isUpdateAvatar=" + isUpdateAvatar +
                '}';
    }
}
