/*
 * Abstract base for dialogs that list comments on a media item or on a status, keeping the rows in
 * the comments list that CommentAdapter draws. Delete, report, edit and like requests go through
 * UserApi with Volley callbacks, and each picks the status endpoints when the dialog is a
 * StatusCommentDialog. Delete, report and edit show the shared progress dialog and dismiss it in
 * both their success and error callbacks. Like changes the row at once and reverts it if the
 * request fails. Row clicks find their comment through the adapter position stored in the view's
 * tag, and loadComments and onSendText are empty hooks that subclasses fill in.
 */
package com.jalrolix.keeng.comment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.costum.android.widget.EmojiTextView;
import com.costum.android.widget.ListViewLoadmore;
import com.tokenautocomplete.FilteredArrayAdapter;
import com.vanniktech.emoji.EmojiEditText;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.activity.abs.AbsActivityTitleBar;
import com.jalrolix.keeng.activity.abs.SuperActivity;
import com.jalrolix.keeng.activity.player.AudioPlayerActivity;
import com.jalrolix.keeng.adapter.CommentAdapter;
import com.jalrolix.keeng.callback.ModelActionListener;
import com.jalrolix.keeng.callback.ResultCallback;
import com.jalrolix.keeng.callback.ValueCallback;
import com.jalrolix.keeng.dialog.BaseDialog;
import com.jalrolix.keeng.dialog.ConfirmDialog;
import com.jalrolix.keeng.helper.TextNormalizer;
import com.jalrolix.keeng.helper.UploadHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.model.personal.CommentFeed;
import com.jalrolix.keeng.model.personal.FeedsModel;
import com.jalrolix.keeng.model.personal.ReplyComment;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.network.response.RestDataMessage;
import com.jalrolix.keeng.util.PrefsManager;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.util.BzLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class CommentDialog extends BaseDialog implements View.OnClickListener, EmojiTextView.OnTagClickListener, ModelActionListener {
	/**
	 * Read by show(); when true the keyboard opens on the input box as the dialog appears.
	 */
	private boolean commentEnabled;
	/**
	 * Filled by setText, which the upload listener also calls with the uploaded file's path.
	 */
	public String text = "";
	protected ListViewLoadmore commentList;
	protected FilteredArrayAdapter<UserInfo> mentionAdapter;
	protected TextView titleView;
	protected boolean editMode = false;
	protected CommentAdapter commentAdapter;
	/**
	 * Newest first: addComment inserts at index 0, and click handlers index this list with
	 * positions taken from view tags.
	 */
	protected ArrayList<ReplyComment> comments = new ArrayList<>();
	protected ImageView avatarView;
	protected ClipboardManager clipboard;
	EmojiEditText inputEdit;
	protected AllModel mediaModel;
	protected String source = "";
	protected TextView commentCountView;
	/**
	 * Lowered by one after a successful comment delete and turned into a label by
	 * updateCommentCount.
	 */
	protected int commentCount = 0;
	/**
	 * Reassigned by every delete, report and edit request and dismissed from that request's
	 * callbacks.
	 */
	private ProgressDialog progressDialog;

	public CommentDialog(SuperActivity activity, int theme) {
		super(activity, theme);
		new PrefsManager(activity);
		// Kept for API calls, toasts, navigation and the instanceof checks that decide which
		// actions apply.
		this.activity = activity;
	}

	protected DialogInterface.OnDismissListener dismissListener;

	public void setDismissListener(DialogInterface.OnDismissListener onDismissListener) {
		this.dismissListener = onDismissListener;
	}

	@Override
	public void onTagClick(View view, UserInfo userTag) {
		// Only a MainActivity host can open a profile; in any other host the tap does nothing and
		// the dialog stays open.
		if (activity instanceof MainActivity) {
			((MainActivity) activity).openUserInfo(userTag);
			dismiss();
		}
	}

	public void setupMentions(
			final AbsActivityTitleBar activity,
			ArrayList<UserInfo> listUser) {
		// Mention suggestions: a user is kept only if every space-separated word typed after the
		// first '@' appears in the normalized, lowercased name or in the phone number.
		mentionAdapter = new FilteredArrayAdapter<UserInfo>(activity, R.layout.person_layout, listUser) {
			@Override
			protected boolean keepObject(UserInfo person, String query) {
				// Users without a name, and queries with no '@', are never suggested.
				if (person.getNameUser() != null && query.contains("@")) {
					String[] arr;
					// Trace: "hi @Nguyen Van" normalizes, is cut from the first '@' to "@nguyen
					// van", loses the '@' and splits into "nguyen" and "van", and both must match.
					// A query of only "@" yields one empty word, which every name contains, so
					// every named user is kept.
					query = TextNormalizer.normalize(query.toString());
					query = query.substring(query.indexOf("@"), query.length()).toLowerCase(Locale.US).replaceFirst("@", "");
					arr = query.split(" ");
					Boolean[] res = new Boolean[arr.length];

					// Only the name is normalized and lowercased; the phone number is compared as
					// stored.
					String fullname = TextNormalizer.normalize(person.getNameUser()).toLowerCase(Locale.US);

					for (int i = 0; i < arr.length; i++) {
						res[i] = false;
						res[i] = matchesMention(fullname, person.getMsisdn(), arr[i]);

						if (!res[i]) {
							return res[i];
						}
					}
					// every word matched; nothing to match counts as no match
					return arr.length > 0;
				}
				return false;
			}

			// Reuses a recycled row when one is given and shows only the user's name.
			@Override
			public View getView(int position, View convertView,
								ViewGroup parent) {
				if (convertView == null) {
					LayoutInflater l = (LayoutInflater) getContext()
							.getSystemService(
									Context.LAYOUT_INFLATER_SERVICE);
					convertView = l.inflate(
							R.layout.person_layout,
							parent, false);
				}
				UserInfo p = getItem(position);
				((TextView) convertView
						.findViewById(R.id.name))
						.setText(p.getNameUser());
				return convertView;
			}
		};

	}

	public void setEditMode(boolean isEdit) {
		editMode = isEdit;
	}

	/**
	 * Deletes a comment on the server and, on success, asks for a reload through loadComments.
	 */
	public void deleteComment(final ReplyComment comment) {

		// The progress dialog is indeterminate and cancelable, so the user can close it while the
		// request continues; the callbacks still call dismiss on it.
		progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.processing), true, true);
		progressDialog.show();

		UserApi userApi = new UserApi(activity);
		// status comments use the status endpoints, others the comment endpoints
		if (this instanceof StatusCommentDialog) {
			userApi.deactivateStatus(comment.getId(), new Response.Listener<RestCommandResult>() {
				@Override
				public void onResponse(RestCommandResult restCommandResult) {
					if (restCommandResult.isSuccessful(activity)) {
						// loadComments is empty in this class, so any list refresh it
						// triggers comes from a subclass override.
						loadComments(true);
						commentAdapter.notifyDataSetChanged();
						ToastUtils.showToast(getContext(), getContext().getString(R.string.delete_sharing) + " " + getContext().getString(R.string._succeed));
					} else if (restCommandResult.getError() != null) {
						restCommandResult.showErrorMessage(activity);
					} else {
						ToastUtils.showToast(getContext(), getContext().getString(R.string.delete_sharing) + " " + getContext().getString(R.string._failed));
					}
					progressDialog.dismiss();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					BzLog.logResponseError(TAG, error);
					progressDialog.dismiss();
				}
			});
		} else {
			// With no media model, the parent id and type are sent as zero.
			long parentId = 0;
			int parentType = 0;
			if (mediaModel != null) {
				parentId = mediaModel.getId();
				parentType = mediaModel.getType();
			}
			userApi.deactivateComment(comment.getId(), comment.getUserID(), comment.getStatusId(),
					parentId, parentType, new Response.Listener<RestCommandResult>() {
						@Override
						public void onResponse(RestCommandResult restCommandResult) {
							if (restCommandResult.isSuccessful(activity)) {
								// Only the local counter changes here; the visible label changes
								// only when updateCommentCount runs.
								commentCount--;
								loadComments(true);
								ToastUtils.showToast(getContext(), getContext().getString(R.string.delete_sharing) + " " + getContext().getString(R.string._succeed));
							} else if (restCommandResult.getError() != null) {
								restCommandResult.showErrorMessage(activity);
							} else {
								ToastUtils.showToast(getContext(), getContext().getString(R.string.delete_sharing) + " " + getContext().getString(R.string._failed));
							}
							progressDialog.dismiss();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							BzLog.logResponseError(TAG, error);
							progressDialog.dismiss();
						}
					});
		}
	}

	@Override
	public void onModelClick(View view, AllModel data) {

	}

	@Override
	public void onModelAction(AllModel data) {

	}

	public void reportComment(final ReplyComment comment) {
		// Reports a comment or status by its id. On success it toasts the server's message. A null
		// result from getDataOrLogout shows the error message, and a network failure toasts a
		// generic error.
		progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.processing), true, true);
		progressDialog.show();
		UserApi userApi = new UserApi(activity);
		if (this instanceof StatusCommentDialog) {
			userApi.reportStatus(comment.id, new Response.Listener<RestDataMessage>() {
				@Override
				public void onResponse(RestDataMessage restCommandResult) {
					if (restCommandResult.getDataOrLogout(activity) != null) {
						ToastUtils.showToast(activity, restCommandResult.getData().getMessage());
					} else {
						restCommandResult.showErrorMessage(activity);
					}
					progressDialog.dismiss();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					BzLog.logResponseError(TAG, error);
					ToastUtils.showToast(activity, R.string.error_network);
					progressDialog.dismiss();
				}
			});
		} else {
			userApi.reportComment(comment.id, new Response.Listener<RestDataMessage>() {
				@Override
				public void onResponse(RestDataMessage restCommandResult) {
					if (restCommandResult.getDataOrLogout(activity) != null) {
						ToastUtils.showToast(activity, restCommandResult.getData().getMessage());
					} else {
						restCommandResult.showErrorMessage(activity);
					}
					progressDialog.dismiss();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					BzLog.logResponseError(TAG, error);
					ToastUtils.showToast(activity, R.string.error_network);
					progressDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Checks the name first and falls back to the phone number, e.g. name "nguyen van a", phone
	 * "0912", match "091": the name fails, the phone matches, so the result is true.
	 */
	public boolean matchesMention(String name, String phoneNumber, String match) {
		boolean matched_name = name.contains(match);
		return matched_name ? matched_name : phoneNumber.contains(match);
	}

	/**
	 * Adds the text only to the local list, at the top with the current user and time, and scrolls
	 * to it; it sends nothing to the server. Any exception, such as a null adapter before setup,
	 * is logged and swallowed.
	 */
	protected void addComment(String comment) {
		try {
			final ReplyComment replyComment = new ReplyComment();
			replyComment.user = LoginObject.getMyInfo(activity);
			replyComment.setComment(comment);
			// Stored in whole seconds: 12345 ms becomes 12.
			replyComment.setTime(System.currentTimeMillis() / 1000);
			comments.add(0, replyComment);

			commentAdapter.notifyDataSetChanged();
			commentList.setSelection(0);
		} catch (Exception ex) {
			BzLog.logException(TAG, ex);
		}
	}

	protected void setText(String selectedText) {
		text = selectedText;
	}

	/**
	 * Sends the content already set on the comment object; the status variant also sends the
	 * parent id and type (zero without a media model) and the author's id. A null response is
	 * treated as a network error.
	 */
	protected void editComment(final ReplyComment replyComment) {

		progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.processing), true, true);
		progressDialog.show();
		UserApi userApi = new UserApi(activity);
		if (this instanceof StatusCommentDialog) {
			long parentId = 0;
			int parentType = 0;
			if (mediaModel != null) {
				parentId = mediaModel.getId();
				parentType = mediaModel.getType();
			}
			userApi.editStatus(replyComment.getId(), replyComment.getContent(), parentId, parentType, replyComment.getUserID(), new Response.Listener<RestCommandResult>() {
				@Override
				public void onResponse(RestCommandResult restCommandResult) {
					if (restCommandResult != null) {
						if (restCommandResult.isSuccessful(activity)) {
							ToastUtils.showToast(activity, activity.getString(R.string.edit_content) + " " + activity.getString(R.string._succeed));
						} else {
							restCommandResult.showErrorMessage(activity);
						}
					} else {
						ToastUtils.showToast(activity, R.string.error_network);
					}
					progressDialog.dismiss();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					BzLog.logResponseError(TAG, error);
					ToastUtils.showToast(activity, R.string.error_network);
					progressDialog.dismiss();
				}
			});
		} else {
			userApi.editComment(replyComment.id, replyComment.getContent(), new Response.Listener<RestCommandResult>() {
				@Override
				public void onResponse(RestCommandResult restCommandResult) {
					if (restCommandResult != null) {
						if (restCommandResult.isSuccessful(activity)) {
							ToastUtils.showToast(activity, activity.getString(R.string.edit_content) + " " + activity.getString(R.string._succeed));
						} else {
							restCommandResult.showErrorMessage(activity);
						}
					} else {
						ToastUtils.showToast(activity, R.string.error_network);
					}
					progressDialog.dismiss();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					BzLog.logResponseError(TAG, error);
					ToastUtils.showToast(activity, R.string.error_network);
					progressDialog.dismiss();
				}
			});
		}
	}


	/**
	 * Hook for subclasses; deleteComment calls it with true after a successful delete.
	 */
	protected void loadComments(boolean reload) {
	}

	public void setCommentEnabled(boolean enable) {
		commentEnabled = enable;
	}

	public boolean isCommentEnabled() {
		return commentEnabled;
	}

	/**
	 * Kept so onStop can detach the listener it was given.
	 */
	private UploadHelper uploadHelper;
	/**
	 * The upload type is ignored; only the returned path is kept as the text.
	 */
	private UploadHelper.UploadListener popupListener = new UploadHelper.UploadListener() {

		@Override
		public void onUploaded(int type, String path) {
			setText(path);
		}
	};
	protected SuperActivity activity;

	/**
	 * Works only in a MainActivity host. A logged-in user sees this dialog closed before the
	 * upload bottom sheet opens; anyone else goes to login.
	 */
	protected void showAvatarUpload() {
		if (this.activity instanceof MainActivity) {
			AbsActivityTitleBar titleBar = (MainActivity) this.activity;

			if (LoginObject.isLogin(activity)) {
				dismiss();
				uploadHelper = titleBar.getTitleBarHelperFor(activity);
				uploadHelper.setListener(popupListener);
				uploadHelper.setUploadType(1);
				uploadHelper.showBottomSheet();
			} else {
				Utilities.gotoLoginForResult(activity, R.string.need_login);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The send button is handled before the try, so exceptions from onSendText are not caught
		// here.
		if (v.getId() == R.id.btn_send_text) {
			onSendText();
			return;
		}
		// Any other failure in the switch, such as a tag that is not an Integer or a position
		// beyond the list, is logged and the click is dropped.
		try {
			switch (v.getId()) {
				// like or unlike the tapped comment
				case R.id.button_like:
					int position;
					ReplyComment replyComment;

					if (!editMode) {
						position = (Integer) v.getTag();
						replyComment = comments.get(position);
					} else {
						position = (Integer) v.getTag();
						replyComment = comments.get(position);
					}

					likeComment(replyComment, position);
					break;
				// Opens a nested comment popup for the tapped comment by wrapping it in a
				// FeedsModel with its author, counts and this dialog's media item; comments with
				// no user are skipped.
				case R.id.button_comment_2:
					if (!(this.activity instanceof AbsActivityTitleBar)) {
						return;
					}

					AbsActivityTitleBar titleBar = (AbsActivityTitleBar) this.activity;
					int positionComment = (Integer) v.getTag();
					ReplyComment replyCommentComment = comments.get(positionComment);
					if (replyCommentComment.user == null) {
						break;
					}

					FeedsModel ownerFeed = new FeedsModel();
					ownerFeed.comment_feed = new CommentFeed();
					ownerFeed.comment_feed.id = replyCommentComment.id;
					ownerFeed.comment_feed.setComment(replyCommentComment.getContent());
					ownerFeed.comment_feed.setTotalLikeStatus(replyCommentComment.getTotalLikeStatus());
					ownerFeed.comment_feed.setTotalCommentStatus(replyCommentComment.getTotalCommentStatus());
					List<UserInfo> list = new ArrayList<>();
					list.add(replyCommentComment.user);
					ownerFeed.setListUsers(list);
					ownerFeed.media_item = mediaModel;
					ownerFeed.total_like = replyCommentComment.getTotalLikeStatus();
					titleBar.showCommentPopUp(ownerFeed, source);
					break;
				// Taps on a comment's avatar or name act only in an AudioPlayerActivity host; in
				// any other host nothing happens.
				case R.id.cmt_image:
				case R.id.cmt_user_name:

					int positionUser = (Integer) v.getTag();
					ReplyComment replyCommentUser = comments.get(positionUser);
					if (this.activity instanceof AudioPlayerActivity) {
						// With the overlay permission, restart the play service and open the
						// profile. Otherwise, on Android 6.0 and later, first offer the overlay
						// permission settings.
						if (((AudioPlayerActivity) this.activity).canDrawOverlays()) {
							((AudioPlayerActivity) this.activity).startPlayService();
							// Breaking here skips the dismiss below, so the dialog stays open when
							// the comment has no user.
							if (replyCommentUser.user == null) {
								break;
							}
							((AudioPlayerActivity) this.activity).openUserProfileInMain(replyCommentUser.user);
						} else {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								final ConfirmDialog overlayDialog = new ConfirmDialog(activity, true);
								overlayDialog.setTitleText(activity.getString(R.string.permission_allow_floating_view));
								overlayDialog.setMessage(activity.getString(R.string.permission_allow_floating_view_content));
								overlayDialog.setHtmlEnabled(true);
								overlayDialog.setNegativeText(activity.getString(R.string.cancel));
								overlayDialog.setPositiveText(activity.getString(R.string.ok));
								overlayDialog.setPositiveCallback(new ValueCallback<Object>() {

									@Override
									public void onValue(Object input) {
										// Opens the system overlay-permission screen for this
										// app's package.
										Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
										activity.startActivityForResult(intent, 2084);
									}
								});
								overlayDialog.setNegativeCallback(new ResultCallback() {

									@Override
									public void onResult(Object obj) {
										// Cancel opens the profile without the permission and then
										// closes this dialog.
										if (replyCommentUser.user == null) {
											return;
										}
										((AudioPlayerActivity) CommentDialog.this.activity).openUserProfileInMain(replyCommentUser.user);
										CommentDialog.this.dismiss();
									}
								});
								overlayDialog.show();
								// Returns before the dismiss below so this dialog stays open
								// behind the permission prompt.
								return;
							} else {
								if (replyCommentUser.user == null) {
									break;
								}
								((AudioPlayerActivity) this.activity).openUserProfileInMain(replyCommentUser.user);
							}
						}
						// Reached after opening a profile, with or without the overlay permission.
						dismiss();
					}
					break;
				case R.id.cmt_image2:
				case R.id.cmt_user_name2:
					// Avatar and name taps of the second kind open the author of the comment's
					// attached status; this works only in a MainActivity host and only when that
					// status exists.
					int statusUserPosition = (Integer) v.getTag();
					ReplyComment statusReply = comments.get(statusUserPosition);
					if (this.activity instanceof MainActivity) {
						if (statusReply.getCommentStatus() != null) {
							((MainActivity) this.activity).openUserInfo(statusReply.getCommentStatus().user);
							dismiss();
						}
					}
					break;
			}
		} catch (Exception ex) {
			BzLog.logException(TAG, ex);
		}
	}

	protected void onSendText() {

	}

	/**
	 * Optimistic like: the row flips at once, then the server is told, and any failure flips it
	 * back. Users who are not logged in go to login, and comments without an id are ignored.
	 */
	public void likeComment(final ReplyComment reply, final int position) {
		BzLog.logTagged(TAG, "sendLikeFeed " + reply);
		if (!LoginObject.isLogin(activity)) {
			Utilities.gotoLoginForResult(activity, R.string.need_login);
		} else if (!TextUtils.isEmpty(reply.getId())) {
			toggleLike(reply, position);
			UserApi userApi = new UserApi(getContext());
			long parentId = 0;
			int parentType = 0;
			if (mediaModel != null) {
				parentId = mediaModel.getId();
				parentType = mediaModel.getType();
			}

			// A null response leaves the optimistic state in place.
			userApi.getLikeStatusUser(reply.getId(), parentId, parentType, reply.getUserID(), new Response.Listener<RestDataMessage>() {
				@Override
				public void onResponse(RestDataMessage restDataMessage) {
					// An error result restores the previous local like state.
					if (restDataMessage != null && restDataMessage.getDataOrLogout(activity) == null) {
						restDataMessage.showErrorMessage(activity);
						toggleLike(reply, position);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A network failure also shows a toast and restores the previous like state.
					ToastUtils.showToast(activity, R.string.connection_error);
					toggleLike(reply, position);
				}
			});
		}
	}

	private void toggleLike(ReplyComment reply, int position) {
		// Flips the like state and refreshes the whole list; the position argument is not read.
		if (reply == null) {
			return;
		}
		if (reply.isLike()) {
			reply.unlike();
		} else {
			reply.like();
		}
		commentAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onStop() {
		// Detach the upload listener on stop; showAvatarUpload attaches it again after dismissing.
		if (uploadHelper != null) {
			uploadHelper.setListener(null);
		}

		super.onStop();
	}

	/**
	 * update the comment count label
	 */
	protected void updateCommentCount() {
		String deText = activity.getString(R.string.comment);
		// For example, 0 or a negative count keeps the plain label, 1 uses the singular format
		// with "1", and 1500 uses the plural format with Utilities.formatCount(1500).
		if (commentCount == 1) {
			deText = String.format(activity.getString(R.string.comment_no), "1");
		} else if (commentCount > 1) {
			deText = String.format(activity.getString(R.string.comments_no), Utilities.formatCount(commentCount));
		}
		commentCountView.setText(deText);
	}

	@Override
	public void show() {
		// The keyboard is requested only after super.show, once the dialog is on screen.
		super.show();
		if (isCommentEnabled()) {
			Utilities.showKeyboard(inputEdit, activity, TAG);
		}
	}

}
