/*
 * Abstract activity layer on top of AbsSuper that keeps an UploadHelper and offers ready-made
 * comment dialogs. onCreate creates the helper; getTitleBarHelper and getTitleBarHelperFor rebind
 * it to a given activity before returning it, and onActivityResult forwards results to it. Each
 * comment method builds a CommentDialog2 or FeedCommentDialog, adds mention suggestions from the
 * inherited playMusicService when that reference is set, configures the dialog and shows it.
 * onStart calls bindMusicService whenever that reference is null.
 */
package com.jalrolix.keeng.activity.abs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.jalrolix.keeng.dialog.SendCommentDialog;
import com.jalrolix.keeng.comment.CommentDialog;
import com.jalrolix.keeng.comment.CommentDialog2;
import com.jalrolix.keeng.comment.FeedCommentDialog;
import com.jalrolix.keeng.helper.UploadHelper;
import com.jalrolix.keeng.media.player.service.PlayMusicService;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.personal.FeedsModel;

import app.util.BzLog;

public abstract class AbsActivityTitleBar extends AbsSuper {

    private UploadHelper titleBarHelper;

    /**
     * Rebinds the stored helper to this activity on every call, since getTitleBarHelperFor may
     * have moved it elsewhere. Before onCreate the field is null, and each call then returns a new
     * helper that is not stored, so onActivityResult cannot reach it.
     */
    public UploadHelper getTitleBarHelper() {
        if (titleBarHelper != null) {
            titleBarHelper.setActivity(this);
            return titleBarHelper;
        } else {
            return UploadHelper.create(this);
        }
    }

    public void showSendCommentDialog(SendCommentDialog.OnCommentListener listener) {
        BzLog.logWarningTagged(TAG, "showDialogSendComment 1");
        SendCommentDialog sendCommentDialog = new SendCommentDialog(AbsActivityTitleBar.this);
        // playMusicService is inherited and may be null, in which case the dialog opens without
        // mention suggestions.
        if (playMusicService != null) {
            sendCommentDialog.setupMentions(AbsActivityTitleBar.this, playMusicService.loadSuggestions());
        }
        sendCommentDialog.setListener(listener);
        sendCommentDialog.show();
    }

    public void showFeedCommentDialog(FeedsModel status, AllModel allModel, String fromScreen) {
        // Commenting is always enabled here; the listener variant below takes it from isReply
        // instead.
        CommentDialog commentDialog = new CommentDialog2(this, null, allModel, status, fromScreen);
        if (playMusicService != null) {
            commentDialog.setupMentions(this, playMusicService.loadSuggestions());
        }
        commentDialog.setCommentEnabled(true);
        commentDialog.show();
    }

    public void showFeedCommentDialogWithListener(FeedsModel status, AllModel allModel, boolean isReply, String fromScreen, DialogInterface.OnDismissListener listener) {
        CommentDialog commentDialog = new CommentDialog2(this, null, allModel, status, fromScreen);
        if (playMusicService != null) {
            commentDialog.setupMentions(this, playMusicService.loadSuggestions());
        }
        // The listener is attached before show, so it is in place for any later dismissal.
        commentDialog.setDismissListener(listener);
        commentDialog.setCommentEnabled(isReply);
        commentDialog.show();
    }

    public void showCommentPopUp(final FeedsModel status, final String fromScreen) {
        BzLog.logWarningTagged(TAG, "onClickShowPopUpDialog COUNT " + status.getCountCommentStatus());
        // The comment count is narrowed to int for the dialog constructor.
        CommentDialog commentDialog = new FeedCommentDialog(this, null, status, (int) status.getCountCommentStatus(), fromScreen);
        if (playMusicService != null) {
            commentDialog.setupMentions(this, playMusicService.loadSuggestions());
        }
        // Edit mode is always off here and in the listener variant; only
        // showCommentPopUpWithOptions sets it from isReply.
        commentDialog.setEditMode(false);
        commentDialog.show();
    }

    public void showCommentPopUpWithListener(final FeedsModel status, final String fromScreen, DialogInterface.OnDismissListener listener) {
        BzLog.logWarningTagged(TAG, "onClickShowPopUpDialog COUNT " + status.getCountCommentStatus());
        CommentDialog commentDialog = new FeedCommentDialog(this, null, status, (int) status.getCountCommentStatus(), fromScreen);
        if (playMusicService != null) {
            commentDialog.setupMentions(this, playMusicService.loadSuggestions());
        }
        commentDialog.setEditMode(false);
        commentDialog.setDismissListener(listener);
        commentDialog.show();
    }

    public void showCommentPopUpWithOptions(final FeedsModel status, boolean isReply, final String fromScreen, DialogInterface.OnDismissListener listener) {
        BzLog.logWarningTagged(TAG, "onClickShowPopUpDialog COUNT  " + status.getCountCommentStatus());
        FeedCommentDialog commentDialog = new FeedCommentDialog(this, null, status, (int) status.getCountCommentStatus(), fromScreen);
        if (playMusicService != null) {
            commentDialog.setupMentions(this, playMusicService.loadSuggestions());
        }
        // Here isReply drives edit mode rather than comment enabling, unlike
        // showFeedCommentDialogWithListener.
        commentDialog.setEditMode(isReply);
        // Unlike the other variants, this one uses setOnDismissListener rather than
        // setDismissListener.
        commentDialog.setOnDismissListener(listener);
        commentDialog.show();
    }

    public void showCommentPopUpDefault(FeedsModel status, String fromScreen) {
        // Delegates unchanged: no dismiss listener and edit mode off.
        showCommentPopUp(status, fromScreen);
    }

    //Lấy instant của titlebar helper (khi upload helper đã gán activity khác)
    public UploadHelper getTitleBarHelperFor(Activity activity) {
        // The one stored helper is moved to the given activity and stays bound there until
        // getTitleBarHelper moves it back.
        if (titleBarHelper != null) {
            titleBarHelper.setActivity(activity);
            return titleBarHelper;
        } else {
            return UploadHelper.create(activity);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach only the stored helper; before onCreate has run nothing is forwarded.
        if (titleBarHelper != null) {
            titleBarHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces any previous helper; from here on both getter methods hand out this instance.
        titleBarHelper = UploadHelper.create(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binds only while no service reference is held, so later onStart calls with a reference
        // already set do not bind again.
        if (playMusicService == null) {
            bindMusicService();
        }
    }
}
