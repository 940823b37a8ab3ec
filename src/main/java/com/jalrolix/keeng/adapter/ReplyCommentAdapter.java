/*
 * Shows a reply thread: an optional header row for the media item under discussion, then its reply
 * comments. setHeader decides whether position 0 is the header, and getItemAt and getItemCount
 * shift reply indexes by one to match. View types come from the header's media type and the
 * adapter's expanded flag. The bind step fills whichever holder class that type produced and sends
 * each click to the ReplyCommentListener with the comment and its position. Long replies are cut
 * to three lines unless the comment itself is marked expanded.
 */
package com.jalrolix.keeng.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.jalrolix.keeng.callback.ReplyCommentListener;
import com.jalrolix.keeng.comment.holder.CommentReplyViewHolder;
import com.jalrolix.keeng.comment.holder.CommentViewHolder;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.holder.MediaItemView;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.model.personal.FeedsModel;
import com.jalrolix.keeng.model.personal.ReplyComment;
import com.jalrolix.keeng.util.Utilities;
import app.util.DateTimeUtils;
import app.util.DeviceUtils;
import app.util.ExceptionUtils;
import com.vttm.keeng.R;

import java.util.List;

public class ReplyCommentAdapter extends BaseFeedAdapter {
    /**
     * Bound into the header row, and its type and listen count also pick the header's view type.
     */
    private AllModel headerModel;
    /**
     * Kept in step with headerModel by setHeader. Every index shift in this class depends on it.
     */
    private boolean hasHeader = false;
    private List<ReplyComment> replies;
    private ReplyCommentListener replyListener;
    /**
     * Read only by getItemViewType. When true, the first reply gets 92 and later ones 93; when
     * false, every reply gets 92. Each comment's own expand field, not this one, controls
     * truncation.
     */
    private boolean expanded = false;
    /**
     * The text is measured at width - padding. At 1080px wide and density 3 that is 1080 - 210 =
     * 870 pixels.
     */
    private int width;
    private int padding;

    public ReplyCommentAdapter(Context context, List<ReplyComment> replies, String tag) {
        super(context, tag);
        this.replies = replies;
        // As in CommentAdapter: the text is measured at the screen width less 70dp.
        width = DeviceUtils.getScreenWidth(context);
        padding = DeviceUtils.dpToPx(context, 70);
    }

    @Override
    public ReplyComment getItemAt(int position) {
        // With a header, position 0 maps to index -1, so List.get throws; the catch logs it and
        // returns null, as it does for an unset list or an index past the end. With a header,
        // position 3 reads replies index 2.
        position = hasHeader ? position - 1 : position;
        try {
            return replies.get(position);
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
            return null;
        }
    }

    public void setHeader(AllModel model) {
        this.headerModel = model;
        // Passing null removes the header row and the index shift together.
        hasHeader = model != null;
    }

    @Override
    public void onBindViewHolder(final BaseHolder baseHolder, final int position) {
        if (baseHolder instanceof MediaItemView) {
            MediaItemView holder = ((MediaItemView) baseHolder);
            // The header row binds headerModel and reports its own position to the listener for
            // both open and menu taps.
            holder.bind(context, headerModel);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (replyListener != null) {
                        replyListener.onModelOpen(headerModel, position);
                    }
                }
            });
            holder.optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (replyListener != null) {
                        replyListener.onModelMenu(headerModel, position);
                    }
                }
            });
        } else if (baseHolder instanceof CommentViewHolder) {
            final CommentViewHolder holder = (CommentViewHolder) baseHolder;
            final ReplyComment comment = getItemAt(position);

            // The display name is parsed as HTML before it is shown.
            holder.userName.setText(Html.fromHtml(comment.getNameUser()));
            UserInfo user = comment.user;

            // Content is set before the truncation check below, because that check measures the
            // holder's text as it stands at that point.
            holder.content.setEmojiTextTag(comment.getContent());
            // Singers' names are pink and everyone else's use the title colour. A missing user
            // gets the default avatar and the title colour.
            if (user != null) {
                ImageLoader.loadUserAvatar(holder.avatar, user);
                if (user.isSinger()) {
                    holder.userName.setTextColor(context.getResources().getColor(R.color.PINK));
                } else {
                    holder.userName.setTextColor(context.getResources().getColor(R.color.text_title));
                }
            } else {
                holder.avatar.setImageResource(R.drawable.df_avatar);
                holder.userName.setTextColor(context.getResources().getColor(R.color.text_title));
            }
            holder.time.setText(DateTimeUtils.getRelativeTime(context, comment.getTime()));
            long likeCount = comment.getTotalLike();
            long commentCount = comment.getTotalCommentStatus();
            // A zero like count is cleared and hidden with INVISIBLE, so the row keeps its
            // spacing.
            if (likeCount > 0){
                holder.likeCount.setVisibility(View.VISIBLE);
                holder.likeCount.setText(Utilities.formatCount(likeCount));
            }
            else {
                holder.likeCount.setText("");
                holder.likeCount.setVisibility(View.INVISIBLE);
            }
            // The reply counter is always visible. With replies it shows the answer label plus the
            // formatted count on a red background; without replies it shows just the label on a
            // white background.
            if (commentCount > 0){
                holder.commentCount.setVisibility(View.VISIBLE);
                holder.commentCount.setText(context.getResources().getString(R.string.answer)+" "+Utilities.formatCount(commentCount));
                holder.commentCount.setBackground(context.getResources().getDrawable(R.drawable.bg_red));
            } else {
                holder.commentCount.setVisibility(View.VISIBLE);
                holder.commentCount.setText(context.getResources().getString(R.string.answer));
                holder.commentCount.setBackground(context.getResources().getDrawable(R.drawable.bg_white));
            }
            // The share count is hidden on every bind of this holder.
            holder.shareCount.setVisibility(View.INVISIBLE);
            holder.likeIcon.setSelected(comment.isLike());

            String text = holder.content.getText().toString();
            // Truncation applies only when the comment is not expanded and measures over three
            // lines. For example, five measured lines show three plus a view-all link tagged true.
            // Otherwise the limit is 30 lines and the link is hidden and tagged false. Both
            // branches set every field because holders are reused.
            if (!comment.expand && FeedsModel.countText(holder.content, text, width - padding) > 3) {
                holder.content.setMaxLines(3);
                holder.viewAll.setVisibility(View.VISIBLE);
                holder.viewAll.setText(context.getString(R.string.view_all2));
                holder.viewAll.setTag(true);
            } else {
                holder.content.setMaxLines(30);
                holder.viewAll.setTag(false);
                holder.viewAll.setVisibility(View.GONE);
            }

            // Avatar and name both raise onReplyUserClick with this bind's comment and position.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (replyListener != null) {
                        replyListener.onReplyUserClick(comment, position);
                    }
                }
            });

            holder.userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (replyListener != null) {
                        replyListener.onReplyUserClick(comment, position);
                    }
                }
            });
            holder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (replyListener != null) {
                        replyListener.onReplyLikeClick(comment, position);
                    }
                }
            });
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (replyListener != null) {
                        replyListener.onReplyShare(comment, position);
                    }
                }
            });

            holder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (replyListener != null) {
                        replyListener.onReplyCommentClick(comment, position);
                    }
                }
            });
            // The view-all link only notifies the listener. The row changes once comment.expand is
            // set elsewhere and the row is bound again.
            holder.viewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (replyListener != null) {
                        replyListener.onReplyExpand(comment, position);
                    }
                }
            });
            // Returning false leaves the long press unconsumed.
            holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (replyListener != null) {
                        replyListener.onReplyLongClick(comment, position);
                    }
                    return false;
                }
            });
        } else if (baseHolder instanceof CommentReplyViewHolder) {
            // Binds like the comment holder above but with no like, reply or share controls. Here
            // moreButton plays the view-all role.
            final ReplyComment comment = getItemAt(position);

            final CommentReplyViewHolder holder = (CommentReplyViewHolder) baseHolder;
            holder.userName.setText(Html.fromHtml(comment.getNameUser()));
            UserInfo user = comment.user;

            holder.content.setEmojiTextTag(comment.getContent());
            if (user != null) {
                ImageLoader.loadUserAvatar(holder.avatar, user);
                if (user.isSinger()) {
                    holder.userName.setTextColor(context.getResources().getColor(R.color.PINK));
                } else {
                    holder.userName.setTextColor(context.getResources().getColor(R.color.text_title));
                }
            } else {
                holder.avatar.setImageResource(R.drawable.df_avatar);
            }
            holder.time.setText(DateTimeUtils.getRelativeTime(context, comment.getTime()));
            String text = holder.content.getText().toString();
            if (!comment.expand && FeedsModel.countText(holder.content, text, width - padding) > 3) {
                holder.content.setMaxLines(3);
                holder.moreButton.setVisibility(View.VISIBLE);
                holder.moreButton.setText(context.getString(R.string.view_all2));
                holder.moreButton.setTag(true);
            } else {
                holder.content.setMaxLines(30);
                holder.moreButton.setTag(false);
                holder.moreButton.setVisibility(View.GONE);
            }

            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (replyListener != null) {
                        replyListener.onReplyUserClick(comment, position);
                    }
                }
            });

            holder.userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (replyListener != null) {
                        replyListener.onReplyUserClick(comment, position);
                    }
                }
            });

            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (replyListener != null) {
                        replyListener.onReplyExpand(comment, position);
                    }
                }
            });
            holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (replyListener != null) {
                        replyListener.onReplyLongClick(comment, position);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * A null listener is allowed. Every click handler checks replyListener before calling it.
     */
    public void setListener(ReplyCommentListener listener) {
        this.replyListener = listener;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getItemCount() {
        // The header adds one row, and a null reply list counts as none. With a header and 4
        // replies the count is 5.
        int count = hasHeader ? 1 : 0;
        if (replies != null) {
            count += replies.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader) {
            if (position == 0) {
                // Header types map as follows: 1 gives 30, 2 or 101 give 31, and 20 or 100 give
                // 43. Type 3 splits on listens: 100000 or more gives 37, fewer gives 32. Any other
                // type gives 0.
                switch (headerModel.getType()) {
                    case 1:
                        return 30;
                    case 2:
                    case 101:
                        return 31;
                    case 3:
                        if (headerModel.getListened() >= 100000L) {
                            return 37;
                        } else {
                            return 32;
                        }
                    case 20:
                    case 100:
                        return 43;
                }
                return 0;
            } else {
                // With the header, the first reply sits at position 1; without it, the first reply
                // is at position 0. A position whose reply is null falls through to 0.
                if (expanded) {
                    if (getItemAt(position) != null) {
                        if (position == 1) {
                            return 92;
                        } else {
                            return 93;
                        }
                    }
                } else {
                    if (getItemAt(position) != null) {
                        return 92;
                    }
                }
            }
        } else {
            if (expanded) {
                if (getItemAt(position) != null) {
                    if (position == 0) {
                        return 92;
                    } else {
                        return 93;
                    }
                }
            } else {
                if (getItemAt(position) != null) {
                    return 92;
                }
            }
        }
        return 0;
    }
}
