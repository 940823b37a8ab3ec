/*
 * Carries four independent booleans for the main screen: show the mini player, show the mini
 * video, start speech listening and stop speech listening. All start false and each has its own
 * setter, so a receiver checks every flag it cares about and may find several true at once.
 */
package com.jalrolix.keeng.event;

public class MainActivityEvent {
    boolean showMiniPlayer;
    boolean speechListening;
    boolean stopSpeechListening;
    boolean showMiniVideo;

    public boolean isShowMiniPlayer() {
        return showMiniPlayer;
    }

    public boolean isShowMiniVideo() {
        return showMiniVideo;
    }

    public boolean isSpeechListening() {
        return speechListening;
    }

    public boolean isStopSpeechListening() {
        return stopSpeechListening;
    }

    public void setShowMiniPlayer(boolean showMiniPlayer) {
        this.showMiniPlayer = showMiniPlayer;
    }

    public void setShowMiniVideo(boolean showMiniVideo) {
        this.showMiniVideo = showMiniVideo;
    }

    public void setSpeechListening(boolean speechListening) {
        this.speechListening = speechListening;
    }

    public void setStopSpeechListening(boolean stopSpeechListening) {
        this.stopSpeechListening = stopSpeechListening;
    }

    @Override
    public String toString() {
        // All four flags appear in the text.
        return "MainActivityEvent{" +
                "showMiniPlayer=" + showMiniPlayer +
                ", showMiniVideo=" + showMiniVideo +
                ", speechListening=" + speechListening +
                ", stopSpeechListening=" + stopSpeechListening +
                '}';
    }
}
