/*
 * Carries six flags for the movie tab: returned from a movie, signed in, signed out,
 * isRegistedVipMovies, viewed list updated and history deleted. All start false and are set one by
 * one, so a single event may signal several changes at once.
 */
package com.jalrolix.keeng.event;

public class TabMovieEvent {
    boolean isBackFromMovie;
    /**
     * Five flags share this declaration; deletedHistory has no is prefix on its field, but its
     * getter is isDeletedHistory.
     */
    boolean isSignedIn, isSignedOut, isRegistedVipMovies, isUpdateViewed, deletedHistory;

    public boolean isBackFromMovie() {
        return isBackFromMovie;
    }

    public boolean isDeletedHistory() {
        return deletedHistory;
    }

    public boolean isRegistedVipMovies() {
        return isRegistedVipMovies;
    }

    public boolean isSignedIn() {
        return isSignedIn;
    }

    public boolean isSignedOut() {
        return isSignedOut;
    }

    public boolean isUpdateViewed() {
        return isUpdateViewed;
    }

    public void setBackFromMovie(boolean backFromMovie) {
        isBackFromMovie = backFromMovie;
    }

    public void setDeletedHistory(boolean deletedHistory) {
        this.deletedHistory = deletedHistory;
    }

    public void setRegistedVipMovies(boolean registedVipMovies) {
        isRegistedVipMovies = registedVipMovies;
    }

    public void setSignedIn(boolean signedIn) {
        isSignedIn = signedIn;
    }

    public void setSignedOut(boolean signedOut) {
        isSignedOut = signedOut;
    }

    public void setUpdateViewed(boolean updateViewed) {
        isUpdateViewed = updateViewed;
    }

    @Override
    public String toString() {
        // The text lists four flags, leaving out isRegistedVipMovies and deletedHistory.
        return "{" +
                "isBackFromMovie=" + isBackFromMovie +
                ", isSignedIn=" + isSignedIn +
                ", isSignedOut=" + isSignedOut +
                ", isUpdateViewed=" + isUpdateViewed +
                '}';
    }
}
