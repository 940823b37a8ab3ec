/*
 * Binds one news feed entry on top of MediaActionHolder's counts and friend avatars: the poster's
 * avatar and name, the media title and singer, the feed's own comment and the latest comment.
 * bindFeed stores the FeedsModel before calling the parent bind. That parent bind calls
 * updateCounts, which this class overrides to read feed-level like, share and comment totals from
 * feedModel. Long comments are clamped to three lines by setupExpandText, which tags each text
 * view so later code knows whether it was clamped. Clicks on the feed's own views go to distinct
 * ItemActionListener callbacks, and everything else falls back to the parent's onClick.
 */
package com.jalrolix.keeng.holder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.costum.android.widget.EmojiTextView;
import com.jalrolix.keeng.callback.ItemActionListener;
import de.hdodenhof.circleimageview.CircleImageView;
import com.jalrolix.keeng.helper.TextNormalizer;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.model.personal.FeedsModel;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.DateTimeUtils;
import app.util.ExceptionUtils;

/**
 * Feed row holder. It always builds the parent with showSocial true, so the like, comment, share and
 * friend views are always wired.
 */
public class NewsFeedHolder extends MediaActionHolder implements View.OnClickListener, View.OnLongClickListener {

    // view
    public CircleImageView userAvatar;
    public TextView userName;
    public TextView userTime;
    public EmojiTextView commentText;
    public TextView viewAllButton;
    public View expandToggle;
    public View contentView;
    public View starView;
    public LinearLayout moreButtonLayout;
    public View topLayout;
    public TextView lastCommentUserName;
    public TextView lastCommentTime;
    public EmojiTextView lastCommentContent;
    public CircleImageView lastCommentImage;
    public LinearLayout lastCommentLayout;

    /**
     * The feed bound last. updateCounts reads it, and the posted name runnable compares against it
     * to skip stale updates.
     */
    private FeedsModel feedModel;
    /**
     * Set through setStarred; bindFeed shows topLayout only when it is true. bindFeed does not
     * reset it, so it holds until set again.
     */
    boolean starred = false;

    /**
     * Always passes showSocial true to the parent, then looks up the feed views. A non-null tag
     * listener is attached to commentText for taps on tags.
     */
    public NewsFeedHolder(View view, ItemActionListener listener, EmojiTextView.OnTagClickListener onTagClickListener) {
        super(view, true, listener);
        starView = view.findViewById(R.id.view_star);
        userAvatar = (CircleImageView) view.findViewById(R.id.feed_user_avatar);

        userName = (TextView) view
                .findViewById(R.id.feed_user_name);
        userTime = (TextView) view.findViewById(R.id.feed_user_time);
        commentText = (EmojiTextView) view.findViewById(R.id.user_comment);
        expandToggle = view.findViewById(R.id.expandable_toggle_feed);
        moreButtonLayout = (LinearLayout) view.findViewById(R.id.btn_feed_more);
        viewAllButton = (TextView) view.findViewById(R.id.btnXemToanBo);
        contentView = view.findViewById(R.id.feed_content);
        topLayout = view.findViewById(R.id.layout_top);

        lastCommentUserName = (TextView) view.findViewById(R.id.cmlast_user_name);
        lastCommentTime = (TextView) view.findViewById(R.id.cmlast_time);
        lastCommentContent = (EmojiTextView) view.findViewById(R.id.cmlast_content);
        lastCommentImage = (CircleImageView) view.findViewById(R.id.cmlast_image);
        lastCommentLayout = (LinearLayout) view.findViewById(R.id.cmlast_view);

        if (onTagClickListener != null) {
            commentText.setOnClickTags(onTagClickListener);
        }
        // commentText gets both a long-click and a click listener. The long click reaches the
        // listener's onItemClick, while onClick ignores its id, so a plain tap is not passed up to
        // the parent.
        if(commentText != null){
            commentText.setOnLongClickListener(this);
        }

        if (moreButtonLayout != null) {
            moreButtonLayout.setOnClickListener(this);
        }
        if (userAvatar != null) {
            userAvatar.setOnClickListener(this);
        }
        if (userName != null) {
            userName.setOnClickListener(this);
        }
        if (viewAllButton != null) {
            viewAllButton.setOnClickListener(this);
        }
        if (commentText != null) {
            commentText.setOnClickListener(this);
        }

        if (contentView != null) {
            contentView.setOnClickListener(this);
        }
    }

    /**
     * Clamps a text view to three lines when it measures more than four, shows viewAllButton with
     * view_all2, and tags the view true. Otherwise it shows every line, hides the button and tags
     * the view false. For example, 5 measured lines show 3 plus the button, while 4 lines show all
     * 4 with no button. Because viewAllButton is shared, its state follows the last call.
     */
    protected void setupExpandText(Context context, TextView statusText, int numberLines) {
        if (numberLines > 4) {
            statusText.setMaxLines(3);
            viewAllButton.setVisibility(View.VISIBLE);
            viewAllButton.setText(context.getString(R.string.view_all2));
            statusText.setTag(true);
        } else {
            statusText.setTag(false);
            statusText.setMaxLines(Integer.MAX_VALUE);
            viewAllButton.setVisibility(View.GONE);
        }
    }

    /**
     * width is used both for measuring comment lines and, minus countText, for the username text.
     * countText is replaced by originalCountText when the feed has its own comment. For example,
     * width 1080, countText 200 and originalCountText 150 with a comment give setTextUsername 930.
     */
    public void bindFeed(final Context context, final FeedsModel feedsModel, final UserInfo user, int width, int countText, int originalCountText, boolean isVisibleMoreBtn) {
        // Stored before super.bind because MediaActionHolder.bind calls updateCounts, and here
        // that is the override reading feedModel. If this step came later, the counts would come
        // from the previous feed.
        this.feedModel = feedsModel;
        if (context == null || feedModel == null) {
            // A null context or feed still runs the parent bind with a null item. That takes
            // updateCounts' reset branch and hides the social layout.
            super.bind(context, null);
            return;
        }
        // Replaces the feed's user list with just the given user, so every getListUsers().get(0)
        // below is that user. This changes the passed FeedsModel itself.
        feedModel.getListUsers().clear();
        feedModel.getListUsers().add(user);
        super.bind(context, feedModel.getMediaItem());
        if (isVisibleMoreBtn) {
            if (moreButtonLayout != null) {
                moreButtonLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (moreButtonLayout != null) {
                moreButtonLayout.setVisibility(View.GONE);
            }
        }
        if (starred) {
            if (topLayout != null) {
                topLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (topLayout != null) {
                topLayout.setVisibility(View.GONE);
            }
        }

        if (feedModel.comment_feed != null) {
            countText = originalCountText;
        }

        // The star is reset to INVISIBLE, which keeps its space. It is shown only for a singer
        // with an avatar whose name is not "keeng" in any letter case.
        starView.setVisibility(View.INVISIBLE);
        if (!feedModel.getListUsers().isEmpty() && feedModel.getListUsers().get(0).getAvatar() != null) {
            if (feedModel.getListUsers().get(0).isSinger()) {
                if (!"keeng".equalsIgnoreCase(feedModel.getListUsers().get(0).name)) {
                    starView.setVisibility(View.VISIBLE);
                }
            }
            ImageLoader.loadUserAvatar(userAvatar, feedModel.getListUsers().get(0));
        }
        // A feed with no media item but a friend is drawn as a friend action: the content block is
        // hidden and the name line carries the HTML action text instead.
        if (feedModel.media_item == null && feedModel.friend != null) {
            contentView.setVisibility(View.GONE);
            // Posted, so it runs later on the view's message queue. By then the holder may have
            // been rebound, so the identity check against feedModel drops text meant for an older
            // feed.
            userName.post(new Runnable() {
                @Override
                public void run() {
                    if (feedModel == feedsModel) {
                        userName.setText(Html.fromHtml(TextNormalizer.normalizeText(feedsModel.genStringByFriendActionHistory(user, context))));
                    }
                }
            });
        } else {
            if (userTime != null) {
                userTime.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads feedModel when the runnable runs, not when it was posted.
                        userTime.setText(DateTimeUtils.getRelativeTime(context, feedModel.time));
                    }
                });
            }
            contentView.setVisibility(View.VISIBLE);

            String name = feedModel.getNameItem();
            if (titleView != null) {
                if (!TextUtils.isEmpty(name)) {
                    titleView.setText(name);
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                }
            }
            if (singerView != null) {
                String singer = feedModel.getSinger();
                // The singer line is hidden for an empty singer and when isFeedBXH is true. A
                // media item with a userInfo gets the create_by wording.
                if (TextUtils.isEmpty(singer) || feedModel.isFeedBXH()) {
                    singerView.setVisibility(View.GONE);
                } else {
                    if (feedModel.media_item != null && feedModel.media_item.userInfo != null) {
                        singerView.setText(context.getString(R.string.create_by, singer));
                    } else {
                        singerView.setText(singer);
                    }
                    singerView.setVisibility(View.VISIBLE);
                }
            }

            // For media type 25, the image view shows the first user's avatar URL as a profile
            // image.
            if (feedModel.media_item != null && feedModel.media_item.getType() == 25) {
                if (!feedModel.getListUsers().isEmpty()) {
                    ImageLoader.loadProfileImageByUrl(feedModel.getListUsers().get(0).getAvatar(), imageView);
                }
            }
            feedModel.setTextUsername(context, userName, width - countText,false);

        }
        // Hidden up front; only a last comment with a user makes it visible again, so a recycled
        // row drops the previous one.
        if (lastCommentLayout != null) {
            lastCommentLayout.setVisibility(View.GONE);
        }
        try {
            int type = feedModel.action_type;
            if (feedModel.comment_feed != null) {
                // With its own comment, the feed shows the emoji text, measures its lines at the
                // row width and lets setupExpandText clamp it. Without one, action type 26 hides
                // only the action buttons and leaves the comment views as they were. Any other
                // type hides the comment text and the view-all button.
                expandToggle.setVisibility(View.VISIBLE);
                commentText.setVisibility(View.VISIBLE);
                String comment = feedModel.getComment();
                commentText.setEmojiTextTag(comment);
                int lineCount = FeedsModel.countText(commentText, comment, width);
                setupExpandText(context, commentText, lineCount);
                actionButtonsLayout.setVisibility(View.VISIBLE);
            } else {
                if (26 == type) {
                    actionButtonsLayout.setVisibility(View.GONE);
                } else {
                    expandToggle.setVisibility(View.VISIBLE);
                    viewAllButton.setVisibility(View.GONE);
                    commentText.setVisibility(View.GONE);
                    actionButtonsLayout.setVisibility(View.VISIBLE);
                }
            }

            // Nested so that a failure while drawing the last comment is logged on its own and
            // does not undo the main comment binding above.
            try {
                if (feedModel.commentLast != null && feedModel.commentLast.user != null) {
                    lastCommentUserName.setText(feedModel.commentLast.user.name);
                    // The last comment's time label is built from the feed's time field.
                    lastCommentTime.setText(DateTimeUtils.getRelativeTime(context, feedModel.time));
                    lastCommentContent.setVisibility(View.VISIBLE);
                    lastCommentContent.setEmojiTextTag(feedModel.commentLast.comment);
                    int lineComment = FeedsModel.countText(lastCommentContent, feedModel.commentLast.comment, width);
                    // viewAllButton is shared with commentText. It stays visible when the main
                    // comment was clamped, whatever the last comment needs.
                    setupExpandText(context, lastCommentContent, lineComment);
                    if (feedModel.comment_feed != null && Boolean.TRUE.equals(commentText.getTag())) {
                        viewAllButton.setVisibility(View.VISIBLE);
                    }
                    ImageLoader.loadAvatarSmall(feedModel.commentLast.user.getAvatar(), lastCommentImage);
                    if (lastCommentLayout != null) {
                        lastCommentLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                ExceptionUtils.logException("NewsFeedHolder", e);
            }
        } catch (Exception e) {
            ExceptionUtils.logException("NewsFeedHolder", e);
        }
    }

    @Override
    public boolean updateCounts(Context context) {
        boolean isShowSocial = false;
        if (feedModel != null) {
            long totalCountLike = feedModel.getTotalLikeStatus();
            long totalCountShare = feedModel.getTotalShareFB();
            long totalCountComment = feedModel.getCount_comment_status();
            if (likeCountText != null) {
                if (totalCountLike == 1) {
                    isShowSocial = true;
                    likeCountText.setVisibility(View.VISIBLE);
                    likeCountText.setText(String.format(context.getString(R.string.like_no), "1"));
                } else if (totalCountLike > 1) {
                    likeCountText.setVisibility(View.VISIBLE);
                    likeCountText.setText(String.format(context.getString(R.string.likes_no), Utilities.formatCount(totalCountLike)));
                    isShowSocial = true;
                } else {
                    likeCountText.setVisibility(View.GONE);
                }
            }
            if (commentCountText != null) {
                if (totalCountComment == 1) {
                    isShowSocial = true;
                    commentCountText.setVisibility(View.VISIBLE);
                    commentCountText.setText(String.format(context.getString(R.string.comment_no), "1"));
                } else if (totalCountComment > 1) {
                    commentCountText.setVisibility(View.VISIBLE);
                    commentCountText.setText(String.format(context.getString(R.string.comments_no), Utilities.formatCount(totalCountComment)));
                    isShowSocial = true;
                } else {
                    commentCountText.setVisibility(View.GONE);
                }
            }
            if (shareCountText != null) {
                if (totalCountShare == 1) {
                    isShowSocial = true;
                    shareCountText.setVisibility(View.VISIBLE);
                    shareCountText.setText(String.format(context.getString(R.string.share_no), "1"));
                } else if (totalCountShare > 1) {
                    shareCountText.setVisibility(View.VISIBLE);
                    shareCountText.setText(String.format(context.getString(R.string.shares_no), Utilities.formatCount(totalCountShare)));
                    isShowSocial = true;
                } else {
                    shareCountText.setVisibility(View.GONE);
                }
            }

            if (likeButtonText != null) {
                likeButtonText.setSelected(feedModel.isLiked());
            }
        } else {
            if (likeButton != null) {
                likeButton.setEnabled(true);
            }
            if (likeButtonText != null) {
                likeButtonText.setSelected(false);
            }
            if (actionInfoLayout != null) {
                actionInfoLayout.setVisibility(View.GONE);
            }
        }
        return isShowSocial;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    @Override
    public void onClick(View v) {
        // fees_nghe_gi and feed_user_name both report through onItemComment. The more button goes
        // to onItemLike, the avatar to onItemMore, the content block to onItemPlay and
        // viewAllButton to onItemLongClick, each with the adapter position.
        switch (v.getId()) {
            case R.id.btnXemToanBo:

                if (listener != null) {
                    listener.onItemLongClick(v, getAdapterPosition());
                }

                break;
            case R.id.btn_feed_more:

                if (listener != null) {
                    listener.onItemLike(v, getAdapterPosition());
                }
                break;
            case R.id.fees_nghe_gi:
            case R.id.feed_user_name: {
                if (listener != null) {
                    listener.onItemComment(v, getAdapterPosition());
                }
                break;
            }
            case R.id.feed_user_avatar: {
                if (listener != null) {
                    listener.onItemMore(v, getAdapterPosition());
                }
                break;
            }
            case R.id.feed_content: {
                if (listener != null) {
                    listener.onItemPlay(v, getAdapterPosition());
                }
                break;
            }
            // A plain tap on the comment stops here, so it never reaches the parent's handler. Tag
            // taps and long presses have their own listeners.
            case R.id.user_comment: {
                break;
            }
            default:
                // Like, comment, share and friend avatar ids continue to
                // MediaActionHolder.onClick.
                super.onClick(v);
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if(v.getId() == R.id.user_comment){
            if (listener != null) {
                listener.onItemClick(v,getAdapterPosition());
            }
        }

        return false;
    }
}
