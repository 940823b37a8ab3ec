/*
 * Reports sign-in, sign-out and avatar-update changes as three independent flags, all false until
 * a setter runs; nothing stops signed-in and signed-out from being true together.
 */
package com.jalrolix.keeng.event;

public class MainEvent {
    boolean isSignedIn;
    boolean isSignedOut;
    boolean isUpdateAvatar;

    public boolean isSignedIn() {
        return isSignedIn;
    }

    public boolean isSignedOut() {
        return isSignedOut;
    }

    public boolean isUpdateAvatar() {
        return isUpdateAvatar;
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

    @Override
    public String toString() {
        // The text lists all three flags in field order.
        return "{" +
                ", isSignedIn=" + isSignedIn +
                ", isSignedOut=" + isSignedOut +
                ", isUpdateAvatar=" + isUpdateAvatar +
                '}';
    }
}
