/*
 * Shows a dialog with the comments on one feed item, or the replies under one comment in reply
 * mode, with actions to post, like, edit, delete, report, copy and share them. The constructor
 * seeds the comments list, setupViews hands that same list to the adapter and starts the first
 * load, and loadListener rebuilds the list and the count label from each server page. Sending
 * appends a local row at once and reloads from page 1 once the server answers. The loading,
 * refresh, page and hasMore fields gate paging between loadComments and onLoadMore, and onDismiss
 * cancels tagged requests before calling the caller's listener.
 */
package com.jalrolix.keeng.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.costum.android.widget.ListViewLoadmore;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiImageView;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.activity.abs.AbsActivityTitleBar;
import com.jalrolix.keeng.adapter.ReplyCommentAdapter;
import com.jalrolix.keeng.adapter.list.FeedsConverter;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.callback.ReplyCommentListener;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import com.jalrolix.keeng.control.LoadingView;
import com.jalrolix.keeng.dialog.BaseDialog;
import com.jalrolix.keeng.dialog.ChangeStatusDialog;
import com.jalrolix.keeng.dialog.ContextMenuDialog;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.helper.ShareHelper;
import com.jalrolix.keeng.helper.TextNormalizer;
import com.jalrolix.keeng.helper.UploadHelper;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.model.personal.FeedsModel;
import com.jalrolix.keeng.model.personal.ReplyComment;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.network.response.ReplyFeedResponse;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.network.response.RestDataMessage;
import com.jalrolix.keeng.util.ContactNameCache;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own dismiss, click, adapter-row and load-more listener, so every callback reads and
 * writes the same list, paging flags and feed fields below.
 */
public class CommentFeedDialog extends BaseDialog implements
        DialogInterface.OnDismissListener, View.OnClickListener,
        ReplyCommentListener, ListViewLoadmore.OnLoadMoreListener {
    private ImageButton emotionButton;
    private ImageButton sendButton;
    private ImageView avatarView;
    private ImageButton backButton;
    private ImageButton closeButton;
    private RecyclerView recyclerView;
    /**
     * Cleared after a local comment is added, after a successful send and on dismiss; the emoji
     * popup is bound to this field, so it must be assigned before setupEmojiPopup runs.
     */
    EmojiEditText commentInput;
    private View commentTitleLayout;
    private View replyTitleLayout;
    private TextView commentCountText;
    /**
     * Filled in setupViews and read only by the copy action of the long-press menu.
     */
    private ClipboardManager clipboardManager;
    /**
     * When true, the constructor puts the feed's own comment first, each loaded page is inserted
     * at index 1 instead of 0, and the adapter is created in expanded mode.
     */
    private boolean addOwnComment;
    private boolean showKeyboardOnOpen;
    /**
     * Set by loadComments and cleared by both load listeners; while it is true any further
     * loadComments call returns at once, so a reload asked for during a running load (after a send
     * or delete) is dropped.
     */
    private boolean loading;

    /**
     * The adapter holds this same list instance, so each change made here reaches the screen only
     * after a notify call on the adapter.
     */
    private List<ReplyComment> comments;
    private ReplyCommentAdapter adapter;
    /**
     * Null until setupEmojiPopup runs, which is why the emotion button checks it before toggling.
     */
    com.vanniktech.emoji.EmojiPopup emojiPopup;

    /**
     * Replaced by the server copy whenever a load response carries one; supplies the ids used for
     * loading, sending, liking and editing.
     */
    private FeedsModel feed;
    private String source;

    private RelativeLayout keyboardLayout;
    private ProgressDialog progressDialog;
    private Activity activity;

    /**
     * Re-enables the send button and shows a load-failure toast; the row already appended by
     * addLocalComment stays in the list.
     */
    Response.ErrorListener sendErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            sendButton.setEnabled(true);
            ToastUtils.showToast(getContext(), getContext().getString(R.string.load_fail));
        }
    };

    /**
     * Leaves refresh and page untouched, so a failed page is requested again with the same page
     * number on the next load.
     */
    Response.ErrorListener loadErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            sendButton.setEnabled(true);
            loading = false;
            BzLog.logResponseError(TAG, error);
            hideLoading();
        }
    };

    /**
     * Set only when the avatar upload sheet is opened, and detached from the listener in onStop.
     */
    private UploadHelper uploadHelper;
    /**
     * True from the start and after each loadComments(true); only a refresh response with comments
     * sets it back to false, and onLoadMore stays blocked until then.
     */
    private boolean refresh = true;
    /**
     * Chooses between the reply endpoints, keyed by the comment id, and the status endpoints,
     * keyed by the status id, for loading, liking, editing, deleting and reporting.
     */
    private boolean replyMode = false;
    /**
     * Set in the constructor so setupViews shows the loading view for the first load; cleared at
     * the end of every load response.
     */
    private boolean pendingLoad;
    // thong tin noi bat tren dau comment
    private ReplyComment headerComment = new ReplyComment();
    /**
     * Assigned from comments.size() only in the fallback branch of loadListener, raised by one
     * after each successful send and lowered by one after each deleted reply; the label text is
     * built from it in those branches.
     */
    private int commentCount = 0;

    /**
     * Starts at 1, returns to 1 on each refresh, and advances only after a full page arrives.
     */
    private int page = 1;
    /**
     * Cleared at the start of every load response and set again only for a full page, so any
     * failed or short page stops further load-more requests.
     */
    private boolean hasMore = true;
    private LinearLayoutManager layoutManager;
    private LoadingView loadingView;
    /**
     * Never reset, so a load that returns error code 400 is retried automatically at most once per
     * dialog instance.
     */
    private boolean retried = false;

    /**
     * Holds the listener passed to the overridden setOnDismissListener; onDismiss calls it last.
     */
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * The content view is set here, before onCreate, so setupViews can find its views when the
     * dialog is first shown.
     */
    public CommentFeedDialog(Activity activity, FeedsModel feed,
                             boolean addOwnComment, boolean showKeyboardOnOpen,
                             boolean replyMode, String source) {
        super(activity, R.style.style_dialog2);
        setContentView(R.layout.dialog_comments_layout);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The keyboard starts hidden and the window resizes around it, keeping the input row above
        // the keyboard when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        this.activity = activity;
        this.addOwnComment = addOwnComment;
        this.showKeyboardOnOpen = showKeyboardOnOpen;
        this.replyMode = replyMode;

        // These values apply only until setupViews, which runs later on first show and sets
        // touch-outside cancelling to false.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        pendingLoad = true;

        // The field has no initializer, so the list is always created here; setupViews repeats the
        // same guard.
        if (comments == null) {
            comments = new ArrayList<>();
        }

        this.feed = feed;

        // The caller's own comment becomes the first row; if setting its time throws, the error is
        // logged and the row is still added without it.
        if (this.addOwnComment) {
            ReplyComment ownComment = new ReplyComment(feed.getComment());
            ownComment.user = feed.friend;

            try {
                ownComment.setTime(feed.time);
            } catch (Exception e) {
                ExceptionUtils.logException(TAG, e);
            }

            comments.add(0, ownComment);
        }
        this.source = source;
    }

    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    /**
     * Starts one page request unless one is already running; isRefresh true restarts from page 1,
     * and the response lands in loadListener or loadErrorListener.
     */
    private void loadComments(boolean isRefresh) {
        if (loading) return;
        refresh = isRefresh;
        if (isRefresh) page = 1;
        loading = true;

        // Reply mode fetches by the comment id; otherwise by status id and action type.
        if (replyMode) {
            new UserApi(getContext()).getCommentStatus(page, feed.getIDcommentFeeds(),
                    loadListener, loadErrorListener);
        } else {
            new UserApi(getContext()).getCommentFeed(feed.getStatusId(),
                    feed.getActionType(), page, loadListener, loadErrorListener);
        }
    }

    /**
     * Rebuilds the list from one server page: on refresh the list is cleared and the feed row put
     * first, then the page is reversed and inserted above earlier rows, after which the count
     * label and scroll position are updated.
     */
    Response.Listener<ReplyFeedResponse> loadListener = new Response.Listener<ReplyFeedResponse>() {
        @Override
        public void onResponse(ReplyFeedResponse response) {
            hasMore = false;
            loading = false;

            // Runs before the refresh branch so the feed row added below is built from the updated
            // feed.
            if (response.getFeed() != null) {
                feed = response.getFeed();
                adapter.setHeader(feed.getMediaItem());
            }

            if (response.getCommentsChecked(activity) != null) {
                // refresh is cleared only here, which also re-enables onLoadMore.
                if (refresh) {
                    refresh = false;
                    comments.clear();
                    comments.add(0, ConvertHelper.feedsModelToReplyComment(feed));
                }

                // A page of 30 or more items means more may follow: with 30 items page goes from 1
                // to 2 and hasMore is true; with 29 items hasMore stays false and page stays at 1.
                if (response.getComments().size() >= 30) {
                    hasMore = true;
                    page++;
                }

                // Reverses the page in place, so a page of [a, b, c] goes in as [c, b, a];
                // inserting it at index 0 or 1 pushes rows from earlier pages down.
                Collections.reverse(response.getComments());
                ContactNameCache.getInstance().setCommentListNames(response.getComments(), activity);

                // Example with addOwnComment: after a refresh the list is [feed, c, b, a]; without
                // it the page goes first, giving [c, b, a, feed]. refresh is false only after a
                // refresh added the feed row, so index 1 always exists.
                if (addOwnComment) {
                    comments.addAll(1, response.getComments());
                } else {
                    comments.addAll(0, response.getComments());
                }

                // pinHeader puts headerComment at index 0 and the check below takes it straight
                // out again, so after a load the list holds only the feed row and the fetched
                // comments.
                pinHeader();

                if (!comments.isEmpty()) {
                    if (comments.indexOf(headerComment) != -1)
                        comments.remove(headerComment);
                }

                adapter.notifyDataSetChanged();

                if (comments.isEmpty()) {
                    String text = activity
                            .getString(R.string.comment);
                    commentCountText.setText(text);
                } else {
                    String text = activity
                            .getString(R.string.comment);
                    // The server count is used when the response carries a feed: 1 gives the
                    // singular text with "1", more than 1 the plural text with the formatted
                    // count, and 0 leaves the plain label.
                    if (response.getFeed() != null) {
                        int commentNo = response.getFeed().getCount_comment_status();
                        if (commentNo == 1) {
                            text = String.format(activity
                                    .getString(R.string.comment_no), "1");
                        } else if (commentNo > 1) {
                            text = String.format(activity
                                    .getString(R.string.comments_no), Utilities.formatCount(commentNo));
                        }
                    } else {
                        // Without a server feed the count is the list size, feed row included: the
                        // feed row plus four comments gives 5 and the plural text.
                        commentCount = comments.size();
                        if (commentCount == 1) {
                            text = String.format(activity
                                    .getString(R.string.comment_no), "1");
                        } else if (commentCount > 1) {
                            text = String.format(activity
                                    .getString(R.string.comments_no), Utilities.formatCount(commentCount));
                        }
                    }

                    commentCountText.setText(text);
                }

                // Targets the slot after the last comment so the newest rows are in view;
                // scrollToPosition logs any exception instead of throwing.
                scrollToPosition(comments.size());
            } else if (response.getError() != null) {
                // The first code 400 schedules one new refresh after 750 ms on this thread's
                // handler; later errors show the server message.
                if (response.getError().getCode() == 400 && !retried) {
                    retried = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadComments(true);
                        }
                    }, 750);
                } else {
                    response.showErrorMessage(activity);
                }
            } else {
                ToastUtils.showToast(getContext(), getContext().getString(R.string.load_fail));
            }

            // Runs for every response branch, including the retry one, so the loading view is
            // hidden while a scheduled retry waits.
            pendingLoad = false;
            hideLoading();
        }
    };

    /**
     * Appends the user's text at the end of the list before the server answers; the reload that
     * follows a server reply replaces the list with the server's copy.
     */
    private void addLocalComment(String comment) {
        try {
            ReplyComment newComment = new ReplyComment();
            UserInfo user = LoginObject.getMyInfo(activity);
            newComment.user = user;
            newComment.setComment(comment);
            // Time is stored in whole seconds.
            newComment.setTime(System.currentTimeMillis() / 1000L);
            comments.add(comments.size(), newComment);
            adapter.notifyDataSetChanged();
            commentInput.setText("");
            scrollToPosition(comments.size());
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
    }

    /**
     * Inside the anonymous dialog, dismiss() closes only the confirm dialog; Yes runs editComment
     * first.
     */
    private void showEditConfirm(final ReplyComment comment,
                                        final int position, final boolean isReply) {
        ChangeStatusDialog dialog = new ChangeStatusDialog(activity, null, comment) {

            @Override
            public void onNoClick() {
                dismiss();
            }

            @Override
            public void onYesClick() {
                editComment(comment, position, isReply);
                dismiss();
            }
        };
        dialog.show();
    }

    /**
     * Flips the like state in memory and redraws one row; a null comment does nothing, and a
     * second call restores the first state.
     */
    private void toggleLike(ReplyComment comment, int position) {
        if (comment == null) {
            return;
        }
        if (comment.isLike()) {
            comment.unlike();
        } else {
            comment.like();
        }
        adapter.notifyItemChanged(position);
    }

    /**
     * Does nothing when no progress dialog exists or it is already hidden, so each request path
     * can call it once at its end.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Binds views and listeners, builds the adapter over the comments list, shows the loading view
     * and starts the first page load; the emoji popup is built last, once commentInput is
     * assigned.
     */
    @SuppressLint("InflateParams")
    private void setupViews() {

        this.clipboardManager = (ClipboardManager) getContext().getSystemService(
                Context.CLIPBOARD_SERVICE);

        setCanceledOnTouchOutside(false);
        setCancelable(true);
        // registered on the dialog itself; setOnDismissListener here only keeps the caller's listener
        super.setOnDismissListener(this);

        commentCountText = (TextView) findViewById(R.id.total_comment);
        TextView likeCountText = (TextView) findViewById(R.id.total_like);
        closeButton = (ImageButton) findViewById(R.id.button_close);
        backButton = (ImageButton) findViewById(R.id.button_back);
        emotionButton = (ImageButton) findViewById(R.id.button_emotion);
        sendButton = (ImageButton) findViewById(R.id.button_send);
        avatarView = (ImageView) findViewById(R.id.button_avatar);
        commentInput = (EmojiEditText) findViewById(R.id.edtEmoji);
        keyboardLayout = (RelativeLayout) findViewById(R.id.keyboard);
        commentTitleLayout = findViewById(R.id.comment_title_layout);
        replyTitleLayout = findViewById(R.id.reply_title_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        loadingView = (LoadingView) findViewById(R.id.loading_view);

        // set cho bàn phím mặc định nếu click vào trường comment trên item
        // thì action phải là ưu tiên show soft keyboard, các trường hợp khác
        // đương nhiên là hide keyboard như các action trong dialog comment
        if (showKeyboardOnOpen) {
            Utilities.showKeyboard(commentInput, activity, TAG);
        } else {
            Utilities.hideKeyboard(commentInput, activity, TAG);
        }

        // Hides the keyboard when a touch starts on the list; returning false leaves scrolling and
        // row clicks to the list itself.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Utilities.hideKeyboard(null, activity, TAG);
                }
                return false;
            }
        });

        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        emotionButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        backButton.setOnClickListener(this);

        if (comments == null) {
            comments = new ArrayList<>();
        }

        // The adapter gets the same list object, so later edits in loadListener and
        // addLocalComment show up after a notify call.
        adapter = new ReplyCommentAdapter(activity, comments, source);
        adapter.setExpanded(addOwnComment);
        adapter.setListener(this);
        // Scrolling near the end of the list calls onLoadMore on this dialog.
        adapter.attachLoadMore(recyclerView, this);
        layoutManager = new CustomLinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Marks the pinned row with type 1 before pinHeader inserts it.
        headerComment.type = 1;

        // Reply mode shows the reply title bar and hides the comment title bar; otherwise the
        // reverse.
        if (replyMode) {
            replyTitleLayout.setVisibility(View.VISIBLE);
            commentTitleLayout.setVisibility(View.GONE);
        } else {
            replyTitleLayout.setVisibility(View.GONE);
            commentTitleLayout.setVisibility(View.VISIBLE);
        }

        ImageLoader.loadAvatarSmall(LoginObject.getAvatarUrl(activity),
                avatarView);

        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Until the first response arrives, the list shows headerComment at index 0 above any own
        // comment from the constructor.
        pinHeader();
        commentInput.setHint(R.string.comment);

        if (pendingLoad)
            showLoading();
        loadComments(true);
        setupEmojiPopup();
    }

    /**
     * Removes the shared headerComment instance if present and reinserts it at index 0, so it
     * appears once and first.
     */
    private void pinHeader() {
        comments.remove(headerComment);
        comments.add(0, headerComment);
    }

    /**
     * Only works when the host is the main activity; a logged-in user gets the upload sheet with
     * uploadListener attached, others are sent to login.
     */
    private void showAvatarUpload() {
        if (activity instanceof MainActivity) {
            AbsActivityTitleBar mainActivity = (MainActivity) activity;
            if (LoginObject.isLogin(mainActivity)) {
                uploadHelper = mainActivity.getTitleBarHelperFor(mainActivity);
                uploadHelper.setListener(uploadListener);
                uploadHelper.setUploadType(1);
                uploadHelper.showBottomSheet();
            } else {
                Utilities.gotoLoginForResult(activity, R.string.need_login);
            }
        }
    }

    /**
     * Puts the uploaded image URL into the avatar view.
     */
    private UploadHelper.UploadListener uploadListener = new UploadHelper.UploadListener() {
        @Override
        public void onUploaded(int status, String url) {
            setAvatar(url);
        }
    };

    /**
     * Needs a logged-in user and non-empty text; the row is shown locally first, an analytics
     * event is sent with the source, then the request goes out with the feed's ids.
     */
    private void sendComment() {
        if (!LoginObject.isLogin(getContext())) {
            ToastUtils.showToast(getContext(), R.string.need_login_for_comment);
            return;
        }

        String text = commentInput.getText().toString();

        if (TextUtils.isEmpty(text)) {
            return;
        }

        UserApi userApi = new UserApi(activity);
        addLocalComment(text);
        AnalyticsHelper.sendEvent(getContext().getString(R.string.ga_category_status_source), getContext().getString(R.string.ga_action_send_comment),source);
        userApi.sendCommentStatus(feed.getIDcommentFeeds(), text,
                feed.getItemId(), feed.getItemType(),
                feed.getUserIdOfStatus(), sendListener, sendErrorListener);
    }

    /**
     * Closes any earlier progress dialog first so only one is open; the new one is indeterminate
     * and can be cancelled by the user.
     */
    private void showProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.processing), true, true);
        progressDialog.show();
    }

    /**
     * Only loads the next page when no load is running, the first refresh has finished, and the
     * last page was full.
     */
    @Override
    public void onLoadMore() {
        if (!loading && !refresh && hasMore) {
            loadComments(false);
        }
    }

    /**
     * Shares the model through the main activity only when its permission value is 0.
     */
    @Override
    public void onModelMenu(AllModel allModel, int position) {
        if (activity != null && activity instanceof MainActivity && allModel != null) {
            if (allModel.getIsPermission() == 0) {
                ((MainActivity) activity).onModelShare(allModel);
            }
        }
    }

    /**
     * Opens the model in the main activity by its type code, then closes this dialog: 1 plays a
     * song, 2 and 101 open a video, 3 opens media, 20 and 100 open a playlist, 911 plays through
     * the YouTube path.
     */
    @Override
    public void onModelOpen(AllModel allModel, int position) {
        if (activity instanceof MainActivity && allModel != null) {
            switch (allModel.getType()) {
                case 1:
                    ((MainActivity) activity).playSong(allModel);

                    break;
                case 2:
                    ((MainActivity) activity).openVideo(allModel);
                    break;
                case 3:
                    ((MainActivity) activity).openMedia(allModel);
                    break;
                case 20:
                case 100:
                    ((MainActivity) activity).openPlaylist(ConvertHelper.allModelToPlayList(allModel));
                    break;
                case 101:
                    ((MainActivity) activity).openVideo(allModel);
                    break;
                case 911:
                    ((MainActivity) activity).playYoutube(allModel);
                    break;
                // Unknown type codes return before dismiss, so the dialog stays open.
                default:
                    return;
            }
            dismiss();
        }
    }

    @Override
    public void onReplyLikeClick(ReplyComment comment, int position) {
        likeComment(comment, position, replyMode);
    }

    /**
     * Opens the context menu; the author counts as both owner and admin, and users on the admin
     * whitelist get admin rights even on others' comments.
     */
    @Override
    public void onReplyLongClick(ReplyComment comment, int position) {
        boolean isMine = false;
        boolean isAdmin = false;
        if (comment.user != null && LoginObject.isMyPhone(activity, comment.user.getId())) {
            isMine = true;
            isAdmin = true;
        }

        if (LoginObject.isAdminWhiteList(activity)) {
            isAdmin = true;
        }

        // Inside this anonymous menu, dismiss() closes the menu, not the comment dialog; each
        // action takes the reply-mode flag for the request type.
        new ContextMenuDialog(activity, isMine, isAdmin) {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Copies plain text made by resolving user tags, normalizing the text and
                    // parsing it as HTML.
                    case R.id.copy_status:
                        clipboardManager.setText(Html.fromHtml(TextNormalizer
                                .normalizeText(FeedsConverter.parseUserTags(comment
                                        .getContent()))));
                        break;
                    case R.id.edit_status:
                        showEditConfirm(comment, position, replyMode);
                        break;
                    case R.id.hiden_status:
                        deleteComment(comment, position, replyMode);
                        break;
                    case R.id.report_status:
                        reportComment(comment, position, replyMode);
                        break;
                    default:
                        break;
                }
                dismiss();
            }
        }.show();
    }

    @Override
    public void onReplyExpand(ReplyComment comment, int position) {
        // Sets the flag on the row object and redraws only that position.
        comment.expand = true;
        adapter.notifyItemChanged(position);

    }

    /**
     * Opens the author's profile when hosted in the main activity, then dismisses the comment
     * dialog in either case; any exception is logged.
     */
    @Override
    public void onReplyUserClick(ReplyComment comment, int position) {
        try {
            if (activity != null) {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).openUserInfo(comment.user);
                }
            }
            dismiss();
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
    }

    /**
     * Row clicks have no action in this dialog.
     */
    @Override
    public void onReplyCommentClick(ReplyComment comment, int position) {

    }

    @Override
    public void onReplyShare(ReplyComment comment, int position) {
        ShareHelper.shareReplyComment(activity, comment);
    }

    protected void likeComment(final ReplyComment comment, final int position,
                               final boolean isReply) {
        UserApi userApi = new UserApi(activity);
        // Reply rows are liked by their own id, status rows by their status id.
        String commentId = isReply ? comment.getId() : comment.getStatusId();
        // The like state flips before the request so the row updates at once. The error listener
        // and an error reply without data flip it back, so a failed call leaves the state as it
        // was.
        toggleLike(comment, position);

        userApi.getLikeStatusUser(commentId, feed.getItemId(),
                feed.getItemType(), comment.getUserID(),
                new Response.Listener<RestDataMessage>() {
                    @Override
                    public void onResponse(RestDataMessage response) {
                        // A null response leaves the toggled state in place; a response without
                        // data shows the server error and flips the like back.
                        if (response != null && response.getDataOrLogout(activity) == null) {
                            response.showErrorMessage(activity);
                            toggleLike(comment, position);
                        }
                    }
                }, new ModelErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        BzLog.logResponseError(TAG, error);
                        ToastUtils.showToast(activity, R.string.connection_error);
                        toggleLike(comment, position);
                    }
                });
    }

    /**
     * Sends the content the comment object holds when Yes is pressed; the list is not reloaded
     * after an edit, and the progress dialog is closed on every outcome.
     */
    protected void editComment(final ReplyComment commentReply,
                               final int position, final boolean isReply) {
        showProgress();

        UserApi userApi = new UserApi(activity);

        // Replies are edited by id and content only; statuses also send the feed item id, item
        // type and author id.
        if (isReply) {
            userApi.editComment(commentReply.getId(),
                    commentReply.getContent(),
                    new Response.Listener<RestCommandResult>() {
                        @Override
                        public void onResponse(RestCommandResult response) {
                            // A null response is treated like a network error.
                            if (response != null) {
                                if (response.isSuccessful(activity)) {
                                    ToastUtils.showToast(activity, activity
                                            .getString(R.string.edit_content)
                                            + " "
                                            + activity
                                            .getString(R.string._succeed));
                                } else {
                                    response.showErrorMessage(activity);
                                }

                            } else {
                                ToastUtils.showToast(activity, R.string.error_network);
                            }
                            dismissProgress();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            BzLog.logResponseError(TAG, error);
                            ToastUtils.showToast(activity, R.string.error_network);
                            dismissProgress();
                        }
                    });
        } else {
            userApi.editStatus(commentReply.getId(),
                    commentReply.getContent(), feed.getItemId(),
                    feed.getItemType(), commentReply.getUserID(),
                    new Response.Listener<RestCommandResult>() {
                        @Override
                        public void onResponse(RestCommandResult response) {
                            if (response != null) {
                                if (response.isSuccessful(activity)) {
                                    ToastUtils.showToast(activity, activity
                                            .getString(R.string.edit_content)
                                            + " "
                                            + activity
                                            .getString(R.string._succeed));
                                } else {
                                    response.showErrorMessage(activity);
                                }
                            } else {
                                ToastUtils.showToast(activity, R.string.error_network);
                            }
                            dismissProgress();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            BzLog.logResponseError(TAG, error);
                            ToastUtils.showToast(activity, R.string.error_network);
                            dismissProgress();
                        }
                    });
        }
    }

    /**
     * Both branches use the comment's id field; reply mode calls the comment report endpoint and
     * otherwise the status report endpoint.
     */
    public void reportComment(final ReplyComment comment, final int position, boolean isReply) {
        showProgress();
        UserApi userApi = new UserApi(activity);
        
        String cmtId = (isReply)? comment.id : comment.id;
        
        if (isReply) {
            userApi.reportComment(cmtId, new Response.Listener<RestDataMessage>() {
                @Override
                public void onResponse(RestDataMessage response) {
                    // On success the server's own message text is shown; without data the server
                    // error is shown.
                    if (response.getDataOrLogout(activity) != null) {
                        ToastUtils.showToast(activity, response.getData().getMessage());
                    } else {
                        response.showErrorMessage(activity);
                    }
                    dismissProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    BzLog.logResponseError(TAG, error);
                    ToastUtils.showToast(activity, R.string.error_network);
                    dismissProgress();
                }
            });
        } else {
            userApi.reportStatus(cmtId, new Response.Listener<RestDataMessage>() {
                @Override
                public void onResponse(RestDataMessage response) {
                    if (response.getDataOrLogout(activity) != null) {
                        ToastUtils.showToast(activity, response.getData().getMessage());
                    } else {
                        response.showErrorMessage(activity);
                    }
                    dismissProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    BzLog.logResponseError(TAG, error);
                    ToastUtils.showToast(activity, R.string.error_network);
                    dismissProgress();
                }
            });
        } 
    }

    /**
     * Removes a reply or a status on the server and reloads from page 1 when it succeeds; network
     * errors are only logged before the progress dialog closes.
     */
    public void deleteComment(final ReplyComment commentReply,
                              final int position, boolean isReply) {
        showProgress();

        UserApi userApi = new UserApi(activity);
        if (isReply) {
            // Without a feed, item id and type go out as 0.
            long songId = 0;
            int type = 0;
            if (feed != null) {
                songId = feed.getItemId();
                type = feed.getItemType();
            }

            userApi.deactivateComment(commentReply.getId(),
                    commentReply.getUserID(), commentReply.getStatusId(),
                    songId, type,
                    new Response.Listener<RestCommandResult>() {
                        @Override
                        public void onResponse(RestCommandResult response) {
                            if (response.isSuccessful(activity)) {
                                // The count drops before the reload; the reload replaces the label
                                // when its response carries a feed.
                                commentCount--;
                                loadComments(true);
                                ToastUtils.showToast(getContext(), getContext()
                                        .getString(R.string.delete_sharing)
                                        + " "
                                        + getContext().getString(
                                        R.string._succeed));
                            } else if (response.getError() != null) {
                                response.showErrorMessage(activity);
                            } else {
                                ToastUtils.showToast(getContext(), getContext()
                                        .getString(R.string.delete_sharing)
                                        + " "
                                        + getContext().getString(
                                        R.string._failed));
                            }
                            dismissProgress();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            BzLog.logResponseError(TAG, error);
                            dismissProgress();
                        }
                    });
        } else {
            userApi.deactivateStatus(commentReply.getId(),
                    new Response.Listener<RestCommandResult>() {
                        @Override
                        public void onResponse(RestCommandResult response) {
                            // Reloads the list and redraws the old position; the reload rebuilds
                            // the list once its response arrives.
                            if (response.isSuccessful(activity)) {
                                loadComments(true);
                                adapter.notifyItemChanged(position);
                                ToastUtils.showToast(getContext(), getContext()
                                        .getString(R.string.delete_sharing)
                                        + " "
                                        + getContext().getString(
                                        R.string._succeed));
                            } else if (response.getError() != null) {
                                response.showErrorMessage(activity);
                            } else {
                                ToastUtils.showToast(getContext(), getContext()
                                        .getString(R.string.delete_sharing)
                                        + " "
                                        + getContext().getString(
                                        R.string._failed));
                            }
                            dismissProgress();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            BzLog.logResponseError(TAG, error);
                            dismissProgress();
                        }
                    });
        }
    }

    protected void setAvatar(String url) {
        ImageLoader.loadProfileImage(avatarView, url);
    }

    /**
     * Returns true after asking the layout manager to scroll, false when it is not set yet or
     * throws.
     */
    public boolean scrollToPosition(int position) {
        if (layoutManager != null) {
            try {
                layoutManager.scrollToPositionWithOffset(position, 0);
                return true;
            } catch (Exception e) {
                ExceptionUtils.logException(TAG, e);
            }
        }
        return false;
    }

    /**
     * Counts the send as successful when the returned data is non-empty, then updates both
     * counters and the label; a reload from page 1 follows in every case except an exception.
     */
    ResponseListener<RestCommandResult> sendListener  = new ResponseListener<RestCommandResult>() {
        @Override
        public void onResponse(RestCommandResult restCommandResult) {
            try {
                sendButton.setEnabled(true);

                if (!TextUtils.isEmpty(restCommandResult.getDataOrLogout(activity))) {
                    ToastUtils.showToast(getContext(), getContext()
                            .getString(R.string.post_stt_send_succ2));

                    // Raises the feed's own comment count along with the local counter.
                    feed.setCountCommentStatusAdd();

                    // From 0 the first successful send gives 1 and the singular text; from 4 it
                    // gives 5 and the plural text.
                    commentCount += 1;
                    String text = activity
                            .getString(R.string.comment);
                    if (commentCount == 1) {
                        text = String.format(activity
                                .getString(R.string.comment_no), "1");
                    } else if (commentCount > 1) {
                        text = String.format(activity
                                .getString(R.string.comments_no), Utilities.formatCount(commentCount));
                    }
                    commentCountText.setText(text);
                    commentInput.setText("");

                    scrollToPosition(comments.size());
                } else if (restCommandResult.getError() != null) {
                    restCommandResult.showErrorMessage(activity);
                } else {
                    ToastUtils.showToast(activity, getContext().getString(
                            R.string.share_feelings)
                            + " "
                            + getContext().getString(R.string._failed));
                }

                // Skipped when a load is already running, since loadComments returns while loading
                // is true.
                loadComments(true);
            } catch (Exception e) {
                ExceptionUtils.logException(TAG, e);
            }
        }
    };

    /**
     * Close and back both dismiss; the emotion button toggles the emoji popup, send posts the
     * comment and the avatar opens the upload sheet.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_close:
            case R.id.button_back:
                dismiss();
                break;
            case R.id.button_emotion:
                if (emojiPopup != null) {
                    emojiPopup.toggle();
                }
                break;
            case R.id.button_send:
                sendComment();
                break;
            case R.id.button_avatar:
                showAvatarUpload();
                break;
            default:
                break;
        }
    }

    @Override
    public String getScreenName() {
        return "DialogCommentFeed";
    }

    /**
     * loadingView is null until setupViews binds it, so these calls do nothing before then.
     */
    public void showLoading() {
        if (loadingView != null) {
            loadingView.loadBegin();
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.loadFinish();
        }
    }

    /**
     * Runs for every dismissal, including the close and back buttons, onModelOpen and
     * onReplyUserClick.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The Object cast selects the tag overload of cancelAll, so every queued request with this
        // tag is cancelled.
        App.getRequestQueue().cancelAll(
                (Object) "TAG_COMMENT_FEED_V2");
        App.getRequestQueue().cancelAll(
                (Object) "TAG_COMMENT_STATUS_USER");
        // Clears any unsent text before the caller's listener runs.
        commentInput.setText("");
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Detaches the upload callback so an upload finishing after stop does not reach this dialog's
     * avatar view.
     */
    @Override
    protected void onStop() {
        if (uploadHelper != null) {
            uploadHelper.setListener(null);
        }

        if (uploadListener != null) {
            uploadListener = null;
        }

        super.onStop();
    }

    /**
     * Builds the emoji popup on the keyboard root layout for commentInput; only the shown and
     * dismissed callbacks change the UI, the rest just log.
     */
    protected void setupEmojiPopup() {
        com.vanniktech.emoji.EmojiPopup.Builder builder = com.vanniktech.emoji.EmojiPopup.Builder
                .fromRootView(keyboardLayout);
        builder
                .setOnEmojiBackspaceClickListener(new com.vanniktech.emoji.listeners.OnEmojiBackspaceClickListener() {

                    @Override
                    public void onEmojiBackspaceClick(View view) {
                        BzLog.logTagged(TAG, "Clicked on Backspace");
                    }
                });

        builder.setOnEmojiClickListener(new com.vanniktech.emoji.listeners.OnEmojiClickListener() {

            @Override
            public void onEmojiClick(EmojiImageView view,
                          com.vanniktech.emoji.emoji.Emoji emoji) {
                BzLog.logTagged(TAG, "Clicked on emoji");
            }
        });
        // While the popup is shown the emotion button shows a keyboard icon, and on dismissal it
        // returns to the emoji icon.
        builder.setOnEmojiPopupShownListener(new com.vanniktech.emoji.listeners.OnEmojiPopupShownListener() {

            @Override
            public void onEmojiPopupShown() {
                emotionButton.setImageResource(R.drawable.ic_keyboard_dark);
            }
        });
        builder.setOnSoftKeyboardOpenListener(new com.vanniktech.emoji.listeners.OnSoftKeyboardOpenListener() {

            @Override
            public void onKeyboardOpen(int height) {
                BzLog.logTagged(TAG, "Opened soft keyboard");
            }
        });
        builder.setOnEmojiPopupDismissListener(new com.vanniktech.emoji.listeners.OnEmojiPopupDismissListener() {

            @Override
            public void onEmojiPopupDismiss() {
                emotionButton.setImageResource(R.drawable.ic_mn_emotional);
            }
        });

        builder.setOnSoftKeyboardCloseListener(new com.vanniktech.emoji.listeners.OnSoftKeyboardCloseListener() {
            @Override
            public void onKeyboardClose() {
                BzLog.logTagged(TAG, "Closed soft keyboard");
            }
        });
        emojiPopup = builder.build(commentInput);
    }

    /**
     * Stores the listener instead of registering it, so the dialog's own onDismiss stays
     * registered and calls this listener after cancelling requests; the call can come before or
     * after show.
     */
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }
}
