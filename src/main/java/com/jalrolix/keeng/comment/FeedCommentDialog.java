/*
 * Shows a feed item's comments in a full-screen dialog, pages them in from the server through
 * UserApi, and posts new ones. Each page arrives in loadCallback, is reversed and put in front of
 * the list, and a sentinel placeholderComment stays at index 0 while older pages may remain.
 * isLastPageShort and pageOf work out the paging from the list size with that sentinel counted in.
 * The loading, reloadFromStart and requestFromStart flags let a reload that is asked for during a
 * request run once the current response lands. Sending adds the comment locally first, and both
 * send callbacks then reload from page 1.
 */
package com.jalrolix.keeng.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.jalrolix.keeng.activity.abs.SuperActivity;
import com.jalrolix.keeng.adapter.CommentAdapter;
import com.jalrolix.keeng.adapter.list.FeedsConverter;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.control.CommentFooterHolder;
import com.jalrolix.keeng.dialog.BaseDialog;
import com.jalrolix.keeng.dialog.ChangeStatusDialog;
import com.jalrolix.keeng.dialog.ContextMenuDialog;
import com.jalrolix.keeng.helper.TextNormalizer;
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
import com.jalrolix.keeng.util.ContactNameCache;
import com.jalrolix.keeng.util.PrefsManager;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Uses the shared comments list both as adapter data and as paging state, so every add or remove
 * must go with a notifyDataSetChanged before the list redraws.
 */
public class FeedCommentDialog extends CommentDialog implements DialogInterface.OnDismissListener {
	protected ImageView emoButton;
	private RelativeLayout keyboardLayout;
	EmojiPopup emojiPopup;

	private PrefsManager prefs;
	private ImageButton sendButton;

	/**
	 * Send failure: turns the send button back on and reloads from page 1, which also drops the
	 * comment that addComment put in the list locally.
	 */
	ModelErrorListener errorCallback = new ModelErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			sendButton.setEnabled(true);
			ToastUtils.showToast(getContext(), getContext().getString(R.string.load_fail));
			loadComments(true);
		}
	};

	private CommentFooterHolder moreFooter;
	/**
	 * Guards loadComments so only one page request is in flight; it is cleared at the start of
	 * both load callbacks.
	 */
	private boolean loading;
	/**
	 * The wish for a reload from page 1, set by every loadComments call, even one that returns
	 * early because a request is already running.
	 */
	private boolean reloadFromStart = true;
	/**
	 * Whether the request now in flight was sent as a reload, compared with reloadFromStart when
	 * the response arrives.
	 */
	private boolean requestFromStart;
	private int pageSize = 20;
	private FeedsModel feed;
	/**
	 * Makes the delayed retry on an HTTP 400 load error happen at most once for the life of the
	 * dialog.
	 */
	private boolean retried = false;
	/**
	 * Sentinel row found by indexOf and remove; initViews gives it type 1, and while it is in the
	 * list it takes one slot of the size that the paging helpers count.
	 */
	private ReplyComment placeholderComment = new ReplyComment();

	/**
	 * feed must be non-null since its media_item is read here; a null comments list is replaced
	 * with an empty one.
	 */
	public FeedCommentDialog(SuperActivity activity, ArrayList<ReplyComment> comments, FeedsModel feed, int count, String source) {
		super(activity, R.style.style_dialog2);
		setContentView(R.layout.dialog_show_comments);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		this.activity = activity;
		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
		this.comments = comments == null ? new ArrayList<ReplyComment>() : comments;
		this.feed = feed;
		mediaModel = this.feed.media_item;
		this.commentCount = count;
		this.source = source;
	}

	/**
	 * Page to fetch next, counting only real comments: 20 comments plus the placeholder is 21,
	 * minus 1 is 20, and 20/20+1 asks for page 2; an empty list asks for page 1.
	 */
	private int pageOf(int size) {
		if (this.comments.indexOf(placeholderComment) != -1)
			size--;

		return (size / pageSize) + 1;
	}

	/**
	 * Opens an editor for one comment; on confirm the edit goes to editComment from the parent
	 * class and the editor closes.
	 */
	private void showEditDialog(final ReplyComment item) {
		final ChangeStatusDialog editDialog = new ChangeStatusDialog(activity, mentionAdapter, item) {
			@Override
			public void onYesClick() {
				FeedCommentDialog.this.editComment(item);
				this.dismiss();
			}

			@Override
			public void onNoClick() {
				this.dismiss();
			}
		};
		editDialog.show();
	}
	/**
	 * Wires all views and the adapter, shows the saved draft and the header count, then starts the
	 * first page load. It reads moreFooter, so it runs only after onCreate has built it.
	 */
	@SuppressLint("InflateParams")
	private void initViews() {
		clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		// Turns off the cancel-on-outside-touch that the constructor turned on, so only back or
		// the close button dismisses the dialog.
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		setOnDismissListener(this);
		prefs = new PrefsManager(getContext());
		ImageButton plusButton = (ImageButton) findViewById(R.id.plus);
		plusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		placeholderComment.type = 1;
		commentCountView = (TextView) findViewById(R.id.user_comment);
		titleView = (TextView) findViewById(R.id.like);
		String comment = activity.getString(R.string.comment);
		// With comments passed in, the header uses their number in place of the count given to the
		// constructor; with none, the given count is shown, and 0 leaves the plain label.
		if (comments != null && !comments.isEmpty()) {
			commentCount = comments.size();
			if (commentCount == 1) {
				comment = String.format(activity.getString(R.string.comment_no), "1");
			} else if (commentCount > 1) {
				comment = String.format(activity.getString(R.string.comments_no), Utilities.formatCount(commentCount));
			}
		} else {
			if (commentCount == 1) {
				comment = String.format(activity.getString(R.string.comment_no), "1");
			} else if (commentCount > 1) {
				comment = String.format(activity.getString(R.string.comments_no),Utilities.formatCount(commentCount));
			}
		}

		commentCountView.setText(comment);
		avatarView = (ImageView) findViewById(R.id.btnChangeava);
		ImageLoader.loadAvatarSmall(LoginObject.getAvatarUrl(activity),avatarView);
		avatarView.setOnClickListener(this);
		emoButton = (ImageView) findViewById(R.id.btn_emo);
		emoButton.setOnClickListener(this);
		getLayoutInflater().inflate(R.layout.emoticons_popup, null);

		keyboardLayout = (RelativeLayout) findViewById(R.id.keyboard);
		inputEdit = (EmojiEditText) findViewById(R.id.edtEmoji);

		// Restores the draft kept under LAST_CMT; this runs before the watcher below is added, so
		// the send icon is not updated for the restored text.
		String saved = prefs.getString("LAST_CMT", "");
		inputEdit.setText("" + saved);
		inputEdit.setOnClickListener(this);
		inputEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Switches the send icon between focus and plain by whether the box has any text.
			@Override
			public void afterTextChanged(Editable editable) {
				String text = inputEdit.getText().toString();
				if (text.length() > 0) {
					sendButton.setImageResource(R.drawable.ic_send_focus);
				} else {
					sendButton.setImageResource(R.drawable.ic_send);
				}
			}
		});

		sendButton = (ImageButton) findViewById(R.id.btn_send_text);
		sendButton.setOnClickListener(this);
		getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		commentList = (ListViewLoadmore) findViewById(R.id.listview);

		commentAdapter = new CommentAdapter(activity, feed, comments, feed.getStatusId(), source);
		commentAdapter.setHasHeader(editMode);
		commentAdapter.setTextClickListener(this);
		commentAdapter.setListener(this);
		commentAdapter.setShowLikeStatus(true);
		commentAdapter.setFeedModel(mediaModel);
		commentAdapter.setImageClickListener(moreFooter);

		commentList.setAdapter(commentAdapter);
		commentAdapter.setClickListener(this);
		commentList.loadMoreComplete();

		// The placeholder is put at the top before the first load, so pageOf and isLastPageShort
		// count it from the start.
		movePlaceholderToTop();
		loadComments(false);
		inputEdit.setHint(R.string.comment);

		commentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View v, final int position, long id) {
				// Rejects positions outside the list, such as the footer row.
				if (position < 0 || position >= comments.size())
					return false;

				UserInfo user = comments.get(position).user;

				boolean isOwn = false;
				boolean isAdmin = false;
				// The author of a comment gets both the own and the admin options; a whitelisted
				// admin gets admin options on every comment.
				if (user != null && LoginObject.isMyPhone(activity, user.getId())) {
					isOwn = true;
					isAdmin = true;
				}

				if (LoginObject.isAdminWhiteList(activity)) {
					isAdmin = true;
				}
				ContextMenuDialog menuDialog = new ContextMenuDialog(activity, isOwn, isAdmin) {
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.hiden_status) {
							FeedCommentDialog.this.deleteComment(comments.get(position));
						} else if (v.getId() == R.id.edit_status) {
							showEditDialog(comments.get(position));
						} else if (v.getId() == R.id.copy_status) {
                            // Copies the text after user tags are parsed and normalized, with HTML
                            // markup removed by Html.fromHtml.
                            clipboard.setText(Html.fromHtml(TextNormalizer.normalizeText(FeedsConverter.parseUserTags(comments.get(position).getContent()))));
						} else if (v.getId() == R.id.report_status) {
							FeedCommentDialog.this.reportComment(comments.get(position));
						}

						dismiss();
					}

				};
				menuDialog.show();
				return true;
			}
		});
		setupEmojiPopup();
	}

	/**
	 * Removing first keeps exactly one copy of the sentinel, at index 0.
	 */
	private void movePlaceholderToTop() {
		comments.remove(placeholderComment);
		comments.add(0, placeholderComment);
	}

	/**
	 * A short last page means no older comments are left, so the sentinel comes out and the list
	 * is marked as done loading more.
	 */
	private void removePlaceholderIfNeeded() {
		if (!isLastPageShort(comments.size())) {
			return;
		}

		comments.remove(placeholderComment);
		commentList.loadMoreComplete();
	}

	/**
	 * Adds the new comment at the end with the current user and a time in seconds before the
	 * server answers, then scrolls to it; errors are logged, not thrown.
	 */
	@Override
	protected void addComment(String text) {
		try {
			ReplyComment comment = new ReplyComment();
			comment.user = LoginObject.getMyInfo(activity);
			comment.setComment(text);
			comment.setTime(System.currentTimeMillis() / 1000); // seconds
			comments.add(comments.size(), comment);
			commentAdapter.notifyDataSetChanged();
			inputEdit.setText("");
			moreFooter.hideFooter();
			commentList.setSelection(comments.size());
		} catch (Exception e) {
			ExceptionUtils.logException(BaseDialog.TAG, e);
		}
	}

	/**
	 * Assumes the sentinel is in the list and takes it off before testing whether the last page
	 * was full: 21 gives 20, which is not short; 17 gives 16, which is short; 0 stays 0, which is
	 * not short.
	 */
	protected boolean isLastPageShort(int size) {
		if (size > 0)
			--size;
		return size % pageSize != 0;
	}

	@Override
	public String getScreenName() {
		return "DialogShowCommentsFeeds";
	}

	@Override
	public void onModelAction(AllModel model) {
		dismiss();
	}

	@Override
	protected void setText(String s) {
		super.setText(s);
		ImageLoader.loadProfileImage(avatarView, s);
	}

	/**
	 * reload=true means reload from page 1, and loadCallback then clears the list. The flag is
	 * stored before the loading check, so a request already in flight still picks up a later
	 * reload request.
	 */
	@Override
	protected void loadComments(boolean reload) {
		reloadFromStart = reload;
		try {
			if (loading)
				return;
			// A full last page or an explicit reload fetches; otherwise no older pages exist, so
			// only the sentinel is cleaned up.
			if (!isLastPageShort(comments.size()) || reload) {
				int page = 1;
				if (!reload)
					page = pageOf(comments.size());

				UserApi restful = new UserApi(getContext());
				loading = true;
				requestFromStart = reload;

				moreFooter.showProgress();
				// Avatar-change and blast feeds use the feed comment endpoint keyed by feed_id_v2;
				// all other feeds use the status endpoint.
				if (feed.action_type == FeedsModel.ACTION_CHANGE_AVATAR || feed.action_type == FeedsModel.ACTION_POST_BLAST) {
					restful.getCommentFeed(feed.feed_id_v2, feed.action_type, page, loadCallback, loadErrorCallback);
				} else {
					restful.getCommentStatus(page, "" + feed.getIDcommentFeeds(), loadCallback, loadErrorCallback);
				}
			} else {
				removePlaceholderIfNeeded();
			}
		} catch (Exception e) {
			ExceptionUtils.logException(BaseDialog.TAG, e);
		}
	}

	/**
	 * Needs a login and non-empty text; the comment is shown locally before the request goes out,
	 * on the same endpoint choice as loading.
	 */
	@Override
	protected void onSendText() {
		if (!LoginObject.isLogin(getContext())) {
			ToastUtils.showToast(getContext(), R.string.need_login_for_comment);
			return;
		}

		String text = inputEdit.getText().toString();
		if (TextUtils.isEmpty(text))
			return;

		UserApi userApi = new UserApi(activity);
		addComment(text);

		AnalyticsHelper.sendEvent(getContext().getString(R.string.ga_category_status_source),
				getContext().getString(R.string.ga_action_send_comment), source);

		if (feed.action_type == FeedsModel.ACTION_CHANGE_AVATAR || feed.action_type == FeedsModel.ACTION_POST_BLAST) {
			userApi.sendCommentFeed(feed.feed_id_v2, text, sendCallback, errorCallback);
		} else {
			userApi.sendCommentStatus("" + feed.getIDcommentFeeds(), text, feed.getItemId(), feed.getItemType(), feed.getUserIdOfStatus(), sendCallback, errorCallback);
		}
	}

	/**
	 * The count as last updated by a successful send or by loadCallback.
	 */
	public int getCommentCount() {
		return commentCount;
	}

	/**
	 * Only the popup shown and dismissed events do anything: they swap the emoji button icon
	 * between keyboard and emoji.
	 */
	protected void setupEmojiPopup() {
		EmojiPopup.Builder builder = EmojiPopup.Builder.fromRootView(keyboardLayout);
		builder.setOnEmojiBackspaceClickListener(new OnEmojiBackspaceClickListener() {
			@Override
			public void onEmojiBackspaceClick(View v) {
			}
		});
		builder.setOnEmojiClickListener(new OnEmojiClickListener() {
			@Override
			public void onEmojiClick(EmojiImageView imageView, Emoji emoji) {
			}
		});
		builder.setOnEmojiPopupShownListener(new OnEmojiPopupShownListener() {
			@Override
			public void onEmojiPopupShown() {
				emoButton.setImageResource(R.drawable.ic_keyboard_dark);
			}
		});
		builder.setOnSoftKeyboardOpenListener(new OnSoftKeyboardOpenListener() {
			@Override
			public void onKeyboardOpen(final int keyBoardHeight) {
			}
		});
		builder.setOnEmojiPopupDismissListener(new OnEmojiPopupDismissListener() {
			@Override
			public void onEmojiPopupDismiss() {
				emoButton.setImageResource(R.drawable.ic_mn_emotional);
			}
		});
		builder.setOnSoftKeyboardCloseListener(new OnSoftKeyboardCloseListener() {
			@Override
			public void onKeyboardClose() {
			}
		});
		emojiPopup = builder.build(inputEdit);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.btn_emo:
				if(emojiPopup!=null){
					emojiPopup.toggle();
				}
				break;
			case R.id.edtEmoji:
				// Tapping the text box toggles the emoji popup, then asks for the soft keyboard.
				emojiPopup.toggle();
				Utilities.showKeyboard(inputEdit,activity,TAG);
				break;
			case R.id.btnChangeava:
				showAvatarUpload();
				break;
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// moreFooter must exist before initViews, which hands it to the adapter and uses it
		// through loadComments.
		moreFooter = new CommentFooterHolder(getLayoutInflater().inflate(R.layout.item_more_comment_feed, null));
		moreFooter.setText(R.string.view_more);
		initViews();
		commentList.setOnClickFooterOnLoadFail(retryClickListener);
	}

	/**
	 * Drops the footer retry hook first so repeated taps do not start more loads, then asks for
	 * the next page, not a reload.
	 */
	private View.OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			moreFooter.setRetryClickListener(null);
			loadComments(false);
		}
	};

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Cancels requests queued under the feed comment tag, clears the input, then passes the
		// dismiss on to dismissListener if one is set.
		App.getInstance().cancelPendingRequests((Object) "TAG_COMMENT_FEED_V2");
		inputEdit.setText("");
		if (dismissListener != null)
			dismissListener.onDismiss(dialog);
	}

	/**
	 * Send result: empty data shows the server error or a generic failure toast; data raises both
	 * the feed's and this dialog's count. Either way the list reloads from page 1.
	 */
	ResponseListener<RestCommandResult> sendCallback = new ResponseListener<RestCommandResult>() {

		@Override
		public void onResponse(RestCommandResult response) {
			try {
				sendButton.setEnabled(true);
				String data = response.getDataOrLogout(activity);
				if (TextUtils.isEmpty(data)) {
					if (response.getError() != null) {
						response.showErrorMessage(activity);
					} else {
						String toastMess = getContext().getString(R.string.share_feelings);
						toastMess += " " + getContext().getString(R.string._failed);
						ToastUtils.showToast(activity, toastMess);
					}
				} else {
					String msg = getContext().getString(R.string.post_stt_send_succ2);
					ToastUtils.showToast(getContext(), msg);
					feed.setCountCommentStatusAdd();
					commentCount++;
					String mess = activity.getString(R.string.comment);
					if (commentCount == 1) {
						mess = String.format(activity.getString(R.string.comment_no), "1");
					} else if (commentCount > 1) {
						mess = String.format(activity.getString(R.string.comments_no), Utilities.formatCount(commentCount));
					}

					commentCountView.setText(mess);
					inputEdit.setText("");
					commentList.setSelection(0);
				}
				loadComments(true);
			} catch (Exception e) {
				ExceptionUtils.logException(BaseDialog.TAG, e);
			}

		}
	};

	/**
	 * Page load failure: clears the loading flag and turns the footer into a retry button so the
	 * user can ask again.
	 */
	ModelErrorListener loadErrorCallback = new ModelErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			sendButton.setEnabled(true);
			loading = false;
			moreFooter.hideProgress();
			moreFooter.setRetryClickListener(retryClickListener);
			BzLog.logResponseError(TAG, error);
		}
	};

	/**
	 * Page load result; it also runs the reload that was asked for while a page request was in
	 * flight.
	 */
	Response.Listener<ReplyFeedResponse> loadCallback = new Response.Listener<ReplyFeedResponse>() {

		@Override
		public void onResponse(ReplyFeedResponse res) {
			loading = false;
			// A reload was asked for during a page request, so this page is dropped and page 1 is
			// fetched.
			if (reloadFromStart && !requestFromStart) {
				loadComments(true);
				return;
			}
			if (res == null || res.getCommentsChecked(activity) == null) {
				// Only an HTTP 400 is retried, once, after 750 ms; any other failure shows the
				// footer load error.
				if(res!= null && res.getError() != null && res.getError().getCode() == 400 && !retried){
					retried= true;
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							loadComments(true);
						}
					},750);
				} else moreFooter.showLoadError();
			} else {
				// A reload clears the whole list, sentinel included, before page 1 is added.
				if (reloadFromStart) {
					comments.clear();
					reloadFromStart = false;
				}
				Collections.reverse(res.getComments());

                ContactNameCache.getInstance().setCommentListNames(res.getComments(),activity);
				// Each older page goes in front of the loaded ones, then the sentinel is put back
				// above it and removed if this page was short.
				comments.addAll(0, res.getComments());
				movePlaceholderToTop();
				removePlaceholderIfNeeded();
				// A list left with just the sentinel has no real comments, so the sentinel is
				// removed too.
				if(comments.size() == 1){
					if(comments.indexOf(placeholderComment) != -1){
						comments.remove(placeholderComment);
					}
				}
				moreFooter.hideFooter();
				commentAdapter.notifyDataSetChanged();
				commentList.loadMoreComplete();
				if (comments.size() == 0) {
					String mess = activity.getString(R.string.comment);
					if (commentCount == 1) {
						mess = String.format(activity.getString(R.string.comment_no), "1");
					} else if (commentCount > 1) {
						mess = String.format(activity.getString(R.string.comments_no), Utilities.formatCount(commentCount));
					}
					commentCountView.setText(mess);
				} else {
					String mess = activity.getString(R.string.comment);
					int feedComentCount = 0;
					// The server's feed count wins when it is present; otherwise the count is the
					// list size as it stands.
					if (res.getFeed() != null) {
						feedComentCount = res.getFeed().getCount_comment_status();
						if (feedComentCount == 1) {
							mess = String.format(activity.getString(R.string.comment_no), "1");
						} else if (feedComentCount > 1) {
							mess = String.format(activity.getString(R.string.comments_no), Utilities.formatCount(feedComentCount));
						}
					} else {
						commentCount = comments.size();
						if (commentCount == 1) {
							mess = String.format(activity.getString(R.string.comment_no), "1");
						} else if (commentCount > 1) {
							mess = String.format(activity.getString(R.string.comments_no), Utilities.formatCount(commentCount));
						}
					}

					commentCountView.setText(mess);
				}
				// Short lists scroll to the newest comment at the bottom; longer ones stay at the
				// top.
				if (comments.size() <= 16) {
					commentList.setSelection(comments.size());
				} else {
					commentList.setSelection(0);
				}
			}
			moreFooter.setRetryClickListener(retryClickListener);
		}
	};

}
