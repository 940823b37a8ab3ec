/*
 * Shows a full-screen dialog listing the comments on one media item. It loads them in pages of 20
 * and lets the user post, copy, edit, delete or report comments and open the list of users who
 * liked the item. onCreate builds the footer holder first and then calls initViews, which wires
 * the views, the adapter and the emoji popup and starts the first page load; later pages are
 * requested from the list's load-more event. Every load goes through loadComments, which the
 * loading flag guards, and ends in commentLoadCallback or loadCallback. Sending adds the comment
 * locally, posts it, and reloads from page 1 on success; dismissing or stopping the dialog cancels
 * pending list requests.
 */
package com.jalrolix.keeng.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.BzLog;
import app.util.DateTimeUtils;
import app.util.ExceptionUtils;
import com.costum.android.widget.ListViewLoadmore;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiImageView;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.emoji.Emoji;
import com.vanniktech.emoji.listeners.OnEmojiBackspaceClickListener;
import com.vanniktech.emoji.listeners.OnEmojiClickListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupDismissListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupShownListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardCloseListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardOpenListener;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.activity.abs.SuperActivity;
import com.jalrolix.keeng.activity.personal.AlbumImageNewActivity;
import com.jalrolix.keeng.activity.player.AudioPlayerActivity;
import com.jalrolix.keeng.adapter.CommentAdapter;
import com.jalrolix.keeng.adapter.list.FeedsConverter;
import com.jalrolix.keeng.control.CommentFooterHolder;
import com.jalrolix.keeng.dialog.BaseDialog;
import com.jalrolix.keeng.dialog.ChangeStatusDialog;
import com.jalrolix.keeng.dialog.ContextMenuDialog;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.personal.FeedsModel;
import com.jalrolix.keeng.model.personal.ReplyComment;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.network.response.RestReplyComments;
import com.jalrolix.keeng.helper.TextNormalizer;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.util.ContactNameCache;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import com.android.volley.VolleyError;

import java.util.ArrayList;

/**
 * Reuses the comment list, input, adapter and count fields of CommentDialog and acts as its own
 * dismiss listener, so that closing it cancels list requests and clears the draft.
 */
public class CommentDialog2 extends CommentDialog implements DialogInterface.OnDismissListener {
    /**
     * Set before each page request and cleared in both load callbacks; while it is true,
     * loadComments ignores further calls, so scrolling cannot start overlapping requests.
     */
    private boolean loading;
    private CommentFooterHolder commentFooter;
    EmojiPopup emojiPopup;
    protected ImageView emojiButton;
    private RelativeLayout keyboardLayout;
    private Activity hostActivity;
    private ImageButton sendButton;
    /**
     * Counts the comments the server accepted while this dialog was open; only sendCallback
     * increments it.
     */
    public int addedCommentCount = 0;
    /**
     * Re-enables the send button that onSendText disabled, so the user can retry after a failed
     * send, and reloads the list from page 1 so the unsent local comment is replaced.
     */
    ModelErrorListener errorCallback = new ModelErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            BzLog.logResponseError(BaseDialog.TAG, error);
            sendButton.setEnabled(true);
            ToastUtils.showToast(getContext(), getContext().getString(R.string.load_fail));
            loadComments(true);
        }
    };
    /**
     * Used both as the request size and in the paging arithmetic; a list whose size is not a
     * multiple of it is treated as fully loaded.
     */
    private int pageSize = 20;
    private FeedsModel feedsModel;

    /**
     * mediaModel must not be null, because its id is read here. Like and comment totals come from
     * feedsModel when one is given, else from mediaModel. A null comment list becomes an empty
     * one, so later size checks and adds need no null test.
     */
    public CommentDialog2(SuperActivity activity, ArrayList<ReplyComment> comments,
                          AllModel mediaModel, FeedsModel feedsModel, String source) {
        super(activity, R.style.style_dialog2);
        this.activity = activity;
        setContentView(R.layout.dialog_show_comments);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hostActivity = activity;
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.comments = comments == null ? new ArrayList<ReplyComment>() : comments;
        this.mediaModel = mediaModel;
        itemId = mediaModel.getId();
        if (feedsModel != null) {
            commentCount = feedsModel.total_status;
            likeCount = feedsModel.total_like;
            this.feedsModel = feedsModel;
        } else {
            commentCount = (int) mediaModel.getTotalComment();
            likeCount = (int) mediaModel.getTotal_like();
        }
        this.source = source;
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        // Overrides the true set in the constructor, so a touch outside no longer closes the
        // dialog; the back key still does.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setOnDismissListener(this);


        ImageButton plus = (ImageButton) findViewById(R.id.plus);
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        placeholderComment.type = 1;
        commentCountView = (TextView) findViewById(R.id.user_comment);
        titleView = (TextView) findViewById(R.id.like);
        String text = activity.getString(R.string.comment);
        // The header prefers the size of the list already held over the commentCount total. For
        // example, an empty list with commentCount 25 shows comments_no with the formatted 25, and
        // a count of 0 leaves the plain comment label.
        if (comments != null && !comments.isEmpty()) {
            if (comments.size() == 1) {
                text = String.format(activity.getString(R.string.comment_no), "1");

            } else if (comments.size() > 1) {
                text = String.format(activity.getString(R.string.comments_no), Utilities.formatCount(comments.size()));
            }

        } else {
            if (commentCount == 1) {
                text = String.format(activity.getString(R.string.comment_no), "1");

            } else if (commentCount > 1) {
                text = String.format(activity.getString(R.string.comments_no), Utilities.formatCount(commentCount));
            }
        }
        commentCountView.setText(text);

        emojiButton = (ImageView) findViewById(R.id.btn_emo);

        keyboardLayout = (RelativeLayout) findViewById(R.id.keyboard);

        inputEdit = (EmojiEditText) findViewById(R.id.edtEmoji);

        avatarView = (ImageView) findViewById(R.id.btnChangeava);
        // The input row shows the logged-in user's own small avatar; tapping it goes to
        // showAvatarUpload through onClick.
        ImageLoader.loadAvatarSmall(LoginObject.getAvatarUrl(hostActivity), avatarView);
        avatarView.setOnClickListener(this);

        titleView.setOnClickListener(this);
        inputEdit.setText("");
        inputEdit.setOnClickListener(this);
        inputEdit.requestFocus();
        emojiButton.setOnClickListener(this);

        sendButton = (ImageButton) findViewById(R.id.btn_send_text);
        sendButton.setOnClickListener(this);

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps send disabled while the input is empty, including right after onSendText
                // clears it.
                if (TextUtils.isEmpty(s)) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
            }
        });

        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        commentList = (ListViewLoadmore) findViewById(R.id.listview);
        commentAdapter = new CommentAdapter(activity, comments, null, source);
        editMode = false;
        commentAdapter.setHasHeader(editMode);
        commentAdapter.setTextClickListener(CommentDialog2.this);
        commentAdapter.setFeedModel(mediaModel);
        // commentFooter already exists here because onCreate builds it before calling initViews.
        commentAdapter.setImageClickListener(commentFooter);
        commentList.setAdapter(commentAdapter);
        onCommentsChanged();
        // Starts the first load. An empty list has size 0, which is a whole number of pages, so
        // page 1 is requested; a passed-in list of 5 counts as a partial page and fetches nothing.
        loadComments(false);
        commentAdapter.setClickListener(this);
        commentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Logged-out users get no menu, but the long click is still consumed.
                if (!LoginObject.isLogin(activity))
                    return true;

                boolean visibleDelete = false, visibleReport = false;
                // Delete and report appear only for the user's own comments; a white-listed admin
                // also gets report on any comment.
                if (comments.get(position).user != null && LoginObject.isMyPhone(activity, comments.get(position).user.getId())) {
                    visibleReport = true;
                    visibleDelete = true;
                }

                if (LoginObject.isAdminWhiteList(activity)) {
                    visibleReport = true;
                }

                new ContextMenuDialog(activity, visibleDelete, visibleReport) {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.copy_status:
                                // User tags are parsed, the text is normalized and then rendered
                                // from HTML, so the clipboard receives the displayed text.
                                clipboard.setText(Html.fromHtml(TextNormalizer.normalizeText(FeedsConverter.parseUserTags(comments.get(position).getContent()))));
                                break;

                            case R.id.edit_status:
                                showEditDialog(comments.get(position));
                                break;

                            case R.id.hiden_status:
                                deleteComment(comments.get(position));
                                break;

                            case R.id.report_status:
                                reportComment(comments.get(position));
                                break;
                        }

                        // Inside this anonymous class, dismiss() closes the context menu, not the
                        // comment dialog.
                        dismiss();
                    }
                }.show();
                return true;
            }
        });
        titleView.setOnClickListener(this);
        // Built last, after inputEdit and keyboardLayout are found, because the popup is created
        // from both.
        initEmojiPopup();
    }

    private void onCommentsChanged() {
    }

    /**
     * Tells the list to stop offering load-more once a partial page has arrived.
     */
    private void endLoadMoreIfLastPage() {
        if (isLastPagePartial(comments.size())) {
            commentList.loadMoreComplete();
        }
    }

    // true when the list size is not a whole number of pages
    protected boolean isLastPagePartial(int currentSize) {
        // For example, 40 comments give 0, so more may follow; 45 give 5, so the list counts as
        // complete.
        return currentSize % pageSize != 0;
    }

    @Override
    public String getScreenName() {
        return "DialogShowComments";
    }

    @Override
    protected void setText(String text) {
        super.setText(text);
        // After the base class handles the text, the avatar view also loads a profile image for
        // it.
        ImageLoader.loadProfileImage(avatarView, text);
    }

    /**
     * Maps a list size to the 1-based page to request next, leaving the placeholder comment out of
     * the count when it is in the list. For example, 40 comments ask for page 3, and 41 entries
     * including the placeholder also ask for page 3.
     */
    private int pageForPosition(int position) {
        if (comments.indexOf(placeholderComment) != -1) {
            position--;
        }
        return position / pageSize + 1;
    }

    @Override
    protected void loadComments(boolean reload) {

        if (loading) {
            return;
        }
        // With a partial last page there is nothing further to fetch, unless reload restarts
        // from page 1.
        if ( isLastPagePartial(comments.size()) && !reload) {
            endLoadMoreIfLastPage();
        } else {
            // reload=true reloads from page 1. Through setLoading(reload), the callback then clears
            // the list before adding results, so the reload replaces it rather than appending.
            int page = reload ? 1 : pageForPosition(comments.size());
            // Start time of the request; both callbacks log the elapsed time from it.
            lastLoadTime = DateTimeUtils.getElapsedRealtime();
            KeengApiClient client = new KeengApiClient(activity);

            commentLoadCallback.setLoading(reload);
            loading = true;
            commentFooter.showLoading();
            commentList.showLoading();

            loading = true;
            // commentLoadCallback or loadCallback clears loading again when the request ends.
            client.getStatusOfAll(page, pageSize, mediaModel.getId(), mediaModel.getType(), commentLoadCallback, loadCallback);
        }
    }

    @Override
    protected void onSendText() {
        if (inputEdit == null) {
            return;
        }

        // The input is cleared before validation, so text that checkCommentValid rejects is not
        // kept in the field.
        String content = inputEdit.getText().toString();
        inputEdit.setText("");
        if (!Utilities.checkCommentValid(activity, comments, content)) {
            return;
        }
        Utilities.hideKeyboard(inputEdit, activity, BaseDialog.TAG);
        // Items without a positive id are not posted, although the input has already been cleared.
        if (mediaModel != null && mediaModel.getId() > 0) {
            // The comment is shown before the server answers; sendCallback drops the first entry
            // if the server rejects it, and errorCallback reloads the list.
            addComment(content);
            // Stays disabled until a callback re-enables it, so repeated taps cannot post the same
            // comment twice.
            sendButton.setEnabled(false);

            UserApi userApi = new UserApi(App.getInstance());
            userApi.sendActivityLog("6", "" + mediaModel.getType(), "" + mediaModel.getId(), content, sendCallback, errorCallback);
            AnalyticsHelper.sendEvent(getContext().getString(R.string.ga_category_status_source), getContext().getString(R.string.ga_action_send_status), source);
        }
    }

    /**
     * Marker entry, given type 1 in initViews, that pageForPosition leaves out of the page
     * arithmetic whenever it is in the list.
     */
    private ReplyComment placeholderComment = new ReplyComment();

    protected void initEmojiPopup() {
        // The popup is built from keyboardLayout and types into inputEdit. Only the shown and
        // dismiss listeners act: they swap the emoji button between a keyboard icon and the emoji
        // icon.
        EmojiPopup.Builder builder = EmojiPopup.Builder.fromRootView(keyboardLayout);
        builder.setOnEmojiBackspaceClickListener(new OnEmojiBackspaceClickListener() {
            @Override
            public void onEmojiBackspaceClick(View v) {

            }
        });
        builder.setOnEmojiClickListener(new OnEmojiClickListener() {
            @Override
            public void onEmojiClick(EmojiImageView view, Emoji emoji) {

            }
        });
        builder.setOnEmojiPopupShownListener(new OnEmojiPopupShownListener() {
            @Override
            public void onEmojiPopupShown() {
                emojiButton.setImageResource(R.drawable.ic_keyboard_dark);
            }
        });
        builder.setOnSoftKeyboardOpenListener(new OnSoftKeyboardOpenListener() {
            @Override
            public void onKeyboardOpen(int keyboardHeight) {

            }

        });
        builder.setOnEmojiPopupDismissListener(new OnEmojiPopupDismissListener() {
            @Override
            public void onEmojiPopupDismiss() {
                emojiButton.setImageResource(R.drawable.ic_mn_emotional);
            }
        }).setOnSoftKeyboardCloseListener(new OnSoftKeyboardCloseListener() {
            @Override
            public void onKeyboardClose() {

            }

        });
        emojiPopup = builder.build(inputEdit);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open emoji popup first and only then the dialog.
        if (emojiPopup != null && emojiPopup.isShowing()) {
            emojiPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Yes applies the change through editComment; both buttons close only the edit dialog.
     */
    private void showEditDialog(final ReplyComment replyComment) {
        new ChangeStatusDialog(activity, mentionAdapter, replyComment) {
            @Override
            public void onYesClick() {
                editComment(replyComment);
                dismiss();
            }

            @Override
            public void onNoClick() {
                dismiss();
            }
        }.show();
    }

    @Override
    public void onClick(View view) {
        // The base class handles every click first; the cases below add this dialog's own ids.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnChangeava:
                showAvatarUpload();
                break;
            case R.id.btn_emo:
                emojiPopup.toggle();
                break;
            case R.id.edtEmoji:
                Utilities.showKeyboard(inputEdit, activity, BaseDialog.TAG);
                // Tapping the input swaps the emoji panel for the soft keyboard.
                if (emojiPopup.isShowing()) {
                    emojiPopup.dismiss();
                }
                break;
            case R.id.like: {
                // The likers list opens only from these three host activities and only when there
                // are likes. It uses feedsModel when one was passed, and this dialog closes once
                // the list is shown.
                if ((activity instanceof MainActivity || activity instanceof AlbumImageNewActivity || activity instanceof AudioPlayerActivity) && likeCount > 0) {
                    UserLikeDialog dialog = null;
                    if (feedsModel != null)
                        dialog = new UserLikeDialog(activity, feedsModel);
                    else dialog = new UserLikeDialog(activity, mediaModel);
                    dialog.show();
                    dismiss();
                }
                break;
            }

        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, which hands the footer to the adapter and calls showLoading
        // on it through loadComments.
        commentFooter = new CommentFooterHolder(getLayoutInflater().inflate(R.layout.item_more_comment_feed, null));
        initViews();
        // Each load-more event requests the next page through loadComments(false).
        commentList.setOnLoadMoreListener(new ListViewLoadmore.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadComments(false);
            }
        });
        // A tap on the list's failed-load footer takes the same retry path as the comment footer.
        commentList.setOnClickFooterOnLoadFail(retryClickListener);
        // Hides the keyboard, even though initViews gave the input focus.
        Utilities.hideKeyboard(inputEdit, hostActivity, BaseDialog.TAG);
        // For example, 1 like shows like_no with 1, and larger counts show likes_no with
        // Utilities.formatCount; 0 hides the title, so it cannot be tapped to open the likers
        // list.
        if (likeCount > 0) {
            titleView.setVisibility(View.VISIBLE);
            if (likeCount == 1) {
                titleView.setText(getContext().getString(R.string.like_no, "1"));
            } else {
                titleView.setText(getContext().getString(R.string.likes_no, Utilities.formatCount(likeCount)));
            }
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancels pending requests tagged TAG_STATUS_OF_ALL and clears the draft before passing
        // the event to any listener set on the base class.
        App.getInstance().cancelPendingRequests("TAG_STATUS_OF_ALL");
        inputEdit.setText("");
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }

    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is removed before retrying, so a second tap during the request does
            // nothing; both load callbacks attach it again when the request ends.
            commentFooter.setOnRetryClickListener(null);
            loadComments(false);
        }
    };
    private long lastLoadTime;
    private int likeCount = 0;
    private long itemId = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only back, closes an open emoji popup and is reported as unhandled.
        // emojiPopup must already exist, which initViews ensures.
        if (emojiPopup.isShowing()) {
            emojiPopup.dismiss();
            return false;
        } else return super.onKeyDown(keyCode, event);
    }

    /**
     * A failed page load resets loading so that a retry can run, shows the error on both the list
     * and the footer, and logs the call with a duration of -1.
     */
    ModelErrorListener loadCallback = new ModelErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            BzLog.logResponseError(BaseDialog.TAG, error);
            sendButton.setEnabled(true);
            loading = false;
            commentList.showLoadError();
            commentFooter.showLoadFail();
            commentFooter.setOnRetryClickListener(retryClickListener);
            Utilities.sendKqiLog("getCommentOfItem", "/KeengWSRestful/ws/common/getCommentOfItem", lastLoadTime, LoginObject.getId(activity), -1L);
        }
    };


    ResponseListener<RestReplyComments> commentLoadCallback = new ResponseListener<RestReplyComments>() {
        @Override
        public void onResponse(RestReplyComments response) {
            // Measured before the data check, so success and failure both log the same elapsed
            // time.
            long duration = DateTimeUtils.getElapsedRealtime() - lastLoadTime;
            loading = false;
            if (response.getDataOrLogout(activity) != null) {
                if (isLoading()) {
                    comments.clear();
                }
                // Contact names are attached to the new page before it enters the list.
                ContactNameCache.getInstance().setCommentListNames(response.getData(), activity);
                comments.addAll(response.getData());
                onCommentsChanged();
                endLoadMoreIfLastPage();
                // The header total comes from the server's count, not from the list size.
                commentCount = response.getNumberComment();
                updateCommentCount();
                commentAdapter.notifyDataSetChanged();
                // Jumps to the top only while at most one page plus one entry is loaded, for
                // example 21 after a reload, so appending later pages does not scroll back.
                if (comments.size() <= pageSize + 1) {
                    commentList.setSelection(0);
                }
                commentList.loadMoreComplete();
                commentFooter.showLoaded();
            } else {
                commentList.showLoadError();
                commentFooter.showLoadFail();
                ToastUtils.showToast(getContext(), getContext().getString(R.string.load_fail));
            }
            // The retry listener is attached again whatever the outcome.
            commentFooter.setOnRetryClickListener(retryClickListener);
            Utilities.sendKqiLog("getCommentOfItem", "/KeengWSRestful/ws/common/getCommentOfItem", lastLoadTime, LoginObject.getId(activity), duration);

        }
    };

    ResponseListener<RestCommandResult> sendCallback = new ResponseListener<RestCommandResult>() {
        @Override
        public void onResponse(RestCommandResult response) {
            sendButton.setEnabled(true);
            // A non-empty data string counts as success; the reload from page 1 then replaces the
            // local list with the server's.
            if (!TextUtils.isEmpty(response.getDataOrLogout(activity))) {
                addedCommentCount++;
                ToastUtils.showToast(activity, getContext().getString(R.string.share_feelings) + " " + getContext().getString(R.string._succeed));
                inputEdit.setText("");
                loadComments(true);
                Utilities.saveUserLog(LoginObject.getPhoneNumber(activity), itemId, 0, 3);
            } else {
                response.showErrorMessage(activity);
                try {
                    // Removes the first list entry; the catch logs the exception that remove(0)
                    // raises on an empty list.
                    comments.remove(0);
                    commentAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    ExceptionUtils.logException(BaseDialog.TAG, e);
                }
            }
        }
    };

    @Override
    protected void onStop() {
        // Closes the emoji popup and cancels pending list requests whenever the dialog stops, not
        // only on dismiss.
        if (emojiPopup != null) {
            emojiPopup.dismiss();
        }
        App.getInstance().cancelPendingRequests("TAG_STATUS_OF_ALL");
        super.onStop();
    }
}
