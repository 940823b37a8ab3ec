/*
 * Carries two independent flags telling the movie player about sign-in and sign-out. Both start
 * false, each has its own setter, and nothing prevents both from being true; the string form shows
 * both.
 */
package com.jalrolix.keeng.event;

public class MoviePlayerEvent {
    boolean isSignedIn;
    boolean isSignedOut;

    public boolean isSignedIn() {
        return isSignedIn;
    }

    public boolean isSignedOut() {
        return isSignedOut;
    }

    public void setSignedIn(boolean signedIn) {
        isSignedIn = signedIn;
    }

    public void setSignedOut(boolean signedOut) {
        isSignedOut = signedOut;
    }

    @Override
    public String toString() {
        return "{" +
                "isSignedIn=" + isSignedIn +
                ", isSignedOut=" + isSignedOut +
                '}';
    }
}
