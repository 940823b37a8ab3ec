/*
 * Carries five flags for the movie search screen: returned from a movie, signed in, signed out,
 * and the two music flags playingMusic and pauseMusic. Each starts false and is set independently,
 * so playingMusic and pauseMusic can both be true, and a receiver has to decide which one to act
 * on.
 */
package com.jalrolix.keeng.event;

public class MovieSearchEvent {
    boolean isBackFromMovie;
    boolean isSignedIn;
    boolean isSignedOut;
    boolean playingMusic;
    boolean pauseMusic;

    public boolean isBackFromMovie() {
        return isBackFromMovie;
    }

    public boolean isPauseMusic() {
        return pauseMusic;
    }

    public boolean isPlayingMusic() {
        return playingMusic;
    }

    public boolean isSignedIn() {
        return isSignedIn;
    }

    public boolean isSignedOut() {
        return isSignedOut;
    }

    public void setBackFromMovie(boolean backFromMovie) {
        isBackFromMovie = backFromMovie;
    }

    public void setPauseMusic(boolean pauseMusic) {
        this.pauseMusic = pauseMusic;
    }

    public void setPlayingMusic(boolean playingMusic) {
        this.playingMusic = playingMusic;
    }

    public void setSignedIn(boolean signedIn) {
        isSignedIn = signedIn;
    }

    public void setSignedOut(boolean signedOut) {
        isSignedOut = signedOut;
    }

    @Override
    public String toString() {
        // All five flags appear in the text, in field order.
        return "MovieSearchEvent{" +
                "isBackFromMovie=" + isBackFromMovie +
                ", isSignedIn=" + isSignedIn +
                ", isSignedOut=" + isSignedOut +
                ", playingMusic=" + playingMusic +
                ", pauseMusic=" + pauseMusic +
                '}';
    }
}
