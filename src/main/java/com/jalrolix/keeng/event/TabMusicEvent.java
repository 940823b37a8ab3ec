/*
 * Carries two independent flags, one for returning from a movie and one for a deep link update,
 * both false until set.
 */
package com.jalrolix.keeng.event;

public class TabMusicEvent {
    boolean isBackFromMovie;
    boolean updateDeepLink;

    public boolean isBackFromMovie() {
        return isBackFromMovie;
    }

    public boolean isUpdateDeepLink() {
        return updateDeepLink;
    }

    public void setBackFromMovie(boolean backFromMovie) {
        isBackFromMovie = backFromMovie;
    }

    public void setUpdateDeepLink(boolean updateDeepLink) {
        this.updateDeepLink = updateDeepLink;
    }

    @Override
    public String toString() {
        // Only isBackFromMovie appears in the text; updateDeepLink is not shown.
        return "{" +
                "isBackFromMovie=" + isBackFromMovie +
                '}';
    }
}
