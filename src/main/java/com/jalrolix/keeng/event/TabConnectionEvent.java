/*
 * Carries four flags for the connection tab: deep link update, returned from a movie, signed in
 * and signed out. Each is false until its setter runs, and the flags are independent of one
 * another.
 */
package com.jalrolix.keeng.event;

public class TabConnectionEvent {
    boolean updateDeepLink;
    boolean isBackFromMovie;
    boolean isSignedIn;
    boolean isSignedOut;


    public boolean isBackFromMovie() {
        return isBackFromMovie;
    }

    public boolean isSignedIn() {
        return isSignedIn;
    }

    public boolean isSignedOut() {
        return isSignedOut;
    }

    public boolean isUpdateDeepLink() {
        return updateDeepLink;
    }

    public void setBackFromMovie(boolean backFromMovie) {
        isBackFromMovie = backFromMovie;
    }

    public void setSignedIn(boolean signedIn) {
        isSignedIn = signedIn;
    }

    public void setSignedOut(boolean signedOut) {
        isSignedOut = signedOut;
    }

    public void setUpdateDeepLink(boolean updateDeepLink) {
        this.updateDeepLink = updateDeepLink;
    }

    @Override
    public String toString() {
        // The text shows the movie and sign-in flags but not updateDeepLink.
        return "{" +
                "isBackFromMovie=" + isBackFromMovie +
                ", isSignedIn=" + isSignedIn +
                ", isSignedOut=" + isSignedOut +
                '}';
    }
}
