/*
 * Carries a single flag, set at construction and changeable later, telling the receiver whether to
 * show a note.
 */
package com.jalrolix.keeng.event;

public class LoginLimitEvent {
    boolean isShowNote;

    public LoginLimitEvent(boolean isShowNote) {
        this.isShowNote = isShowNote;
    }

    public boolean isShowNote() {
        return isShowNote;
    }

    public void setShowNote(boolean showNote) {
        isShowNote = showNote;
    }
}
