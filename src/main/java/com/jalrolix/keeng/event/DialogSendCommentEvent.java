/*
 * Carries two independent flags, one asking for the comment-sending dialog to be shown and one
 * asking for it to be dismissed; both start false, and nothing stops a caller from setting both at
 * once.
 */
package com.jalrolix.keeng.event;

public class DialogSendCommentEvent {
    boolean showDialogSendComment;
    boolean dismissDialogSendComment;

    public boolean isDismissDialogSendComment() {
        return dismissDialogSendComment;
    }

    public boolean isShowDialogSendComment() {
        return showDialogSendComment;
    }

    public void setDismissDialogSendComment(boolean dismissDialogSendComment) {
        this.dismissDialogSendComment = dismissDialogSendComment;
    }

    public void setShowDialogSendComment(boolean showDialogSendComment) {
        this.showDialogSendComment = showDialogSendComment;
    }

    @Override
    public String toString() {
        // Both flags appear in the text, so a logged event shows exactly what a receiver got.
        return "DialogSendCommentEvent{" +
                "showDialogSendComment=" + showDialogSendComment +
                ", dismissDialogSendComment=" + dismissDialogSendComment +
                '}';
    }
}
