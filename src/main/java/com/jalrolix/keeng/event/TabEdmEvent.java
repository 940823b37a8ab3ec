/*
 * Carries two independent flags, one for returning from a movie and one for a deep link update.
 * Both are false until set, and the string form shows both.
 */
package com.jalrolix.keeng.event;

public class TabEdmEvent {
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
        return "{" +
                "isBackFromMovie=" + isBackFromMovie +
                ", updateDeepLink=" + updateDeepLink +
                '}';
    }
}
