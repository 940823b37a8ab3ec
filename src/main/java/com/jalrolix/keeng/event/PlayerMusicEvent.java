/*
 * Carries two flags, one to stop music and one to cancel stopping it. Both start false and are set
 * separately, and both appear in the string form.
 */
package com.jalrolix.keeng.event;

public class PlayerMusicEvent {
    boolean isStopMusic, isCancelStopMusic;

    public boolean isCancelStopMusic() {
        return isCancelStopMusic;
    }

    public boolean isStopMusic() {
        return isStopMusic;
    }

    public void setCancelStopMusic(boolean cancelStopMusic) {
        isCancelStopMusic = cancelStopMusic;
    }

    public void setStopMusic(boolean stopMusic) {
        isStopMusic = stopMusic;
    }


    @Override
    public String toString() {
        return "{" +
                "isStopMusic=" + isStopMusic +
                ", isCancelStopMusic=" + isCancelStopMusic +
                '}';
    }
}
