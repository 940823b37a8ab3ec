/*
 * Carries four flags for the movie category view: returned from a movie, signed in, signed out and
 * history updated. Each starts false and changes only through its own setter, so a receiver reacts
 * to whichever flags are true.
 */
package com.jalrolix.keeng.event;

public class MovieCategoryEvent {
    boolean isBackFromMovie;
    boolean isSignedIn;
    boolean isSignedOut;
    boolean isUpdateHistory;

    public boolean isBackFromMovie() {
        return isBackFromMovie;
    }

    public boolean isSignedIn() {
        return isSignedIn;
    }

    public boolean isSignedOut() {
        return isSignedOut;
    }

    public boolean isUpdateHistory() {
        return isUpdateHistory;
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

    public void setUpdateHistory(boolean updateHistory) {
        isUpdateHistory = updateHistory;
    }

    @Override
    public String toString() {
        // The text shows three flags; isUpdateHistory is not included.
        return "{" +
                "isBackFromMovie=" + isBackFromMovie +
                ", isSignedIn=" + isSignedIn +
                ", isSignedOut=" + isSignedOut +
                '}';
    }
}
