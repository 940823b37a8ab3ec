/*
 * Drives a ListView of ReplyComment rows, optionally preceded by one header row built from a
 * FeedsModel. getItemViewType picks the row kind: 3 for the header, 2 for any comment whose status
 * is set, and otherwise the comment's own type field. getView then either creates a matching
 * holder for a fresh view or reads it back from the recycled view's tag, and binds the comment.
 * When hasHeader is true, every comment index is the list position minus one, and getCount,
 * getItem, getItemViewType and getView all apply that same shift. Listeners, the feed model and
 * the footer holder come in through setters and are handed to holders only when a new view is
 * created, so they should be set before the list first draws.
 */
package com.jalrolix.keeng.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.DeviceUtils;
import com.costum.android.widget.EmojiTextView;
import com.jalrolix.keeng.activity.abs.SuperActivity;
import com.jalrolix.keeng.callback.ModelActionListener;
import com.jalrolix.keeng.control.CommentFooterHolder;
import com.jalrolix.keeng.holder.CommentHolder;
import com.jalrolix.keeng.holder.CommentReplyHolder;
import com.jalrolix.keeng.holder.ItemView;
import com.jalrolix.keeng.feeds.FeedsHolder;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.personal.FeedsModel;
import com.jalrolix.keeng.model.personal.ReplyComment;

import java.util.ArrayList;

/**
 * chung class dung chi hien thi Comment
 *
 */
public class CommentAdapter extends BaseListAdapter {
    private ArrayList<ReplyComment> comments;
    private LayoutInflater inflater;
    protected ModelActionListener listener;
    private int commentColor;
    private SuperActivity activity;
    private View.OnClickListener clickListener;
    private AllModel feedModel;
    private CommentFooterHolder footerHolder;
    private EmojiTextView.OnTagClickListener textClickListener;
    /**
     * Holds the screen width in pixels and is passed to every holder as its avatar size.
     */
    private int avatarSize;
    private FeedsModel feeds;
    private boolean showLikeStatus = false;
    private String userAvatarUrl = null;
    /**
     * Must match the constructor used: a header row needs feeds, and only the five-argument
     * constructor sets it.
     */
    private boolean hasHeader = false;
    private boolean darkTheme = false;
    private int thumbnailSize;
    private int bigThumbnailSize;

    /**
     * Leaves feeds null, so an adapter built this way must not be given a header.
     */
    public CommentAdapter(SuperActivity context, ArrayList<ReplyComment> comments, String userAvatar, String descriptions) {
        super(context, descriptions);
        this.comments = comments;
        activity = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        userAvatarUrl = userAvatar;
        avatarSize = DeviceUtils.getScreenWidth(activity);
        // Converts 70 dp and 110 dp to pixels for the current density, for example 140 and 220 at
        // density 2.0.
        thumbnailSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, context.getResources()
                .getDisplayMetrics());
        bigThumbnailSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110,
                context.getResources().getDisplayMetrics());
    }

    public CommentAdapter(SuperActivity context, FeedsModel feeds, ArrayList<ReplyComment> comments, String userAvatar, String descriptions) {
        super(context, descriptions);
        this.comments = comments;
        activity = context;
        this.feeds = feeds;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        userAvatarUrl = userAvatar;
        avatarSize = DeviceUtils.getScreenWidth(activity);
        thumbnailSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, context.getResources()
                .getDisplayMetrics());
        bigThumbnailSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110,
                context.getResources().getDisplayMetrics());
    }


    /**
     * Marks a row selected when it starts a run of comments by one user. For users A, A, B at
     * indexes 0, 1 and 2 the states are true, false and true. Index 0 is always true because it
     * has no predecessor. pos is a comment index, not a list position.
     */
    private void updateSameUserState(int pos, ItemView holder) {
        ReplyComment info = comments.get(pos);
        if (pos > 0) {
            ReplyComment previousInfo = comments.get(pos - 1);
            if (info.getUserID() == previousInfo.getUserID()) {
                holder.setSelected(false);
            } else {
                holder.setSelected(true);
            }
        } else {
            holder.setSelected(true);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTextClickListener(EmojiTextView.OnTagClickListener listener) {
        this.textClickListener = listener;
    }

    public void setImageClickListener(CommentFooterHolder footerHolder) {
        this.footerHolder = footerHolder;
    }

    public void setFeedModel(AllModel feedModel) {
        this.feedModel = feedModel;
    }

    public void setListener(ModelActionListener listener) {
        this.listener = listener;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public boolean isDarkTheme() {
        return darkTheme;
    }

    public void setShowLikeStatus(boolean showLikeStatus) {
        this.showLikeStatus = showLikeStatus;
    }

    /**
     * With a header, three comments give a count of four.
     */
    @Override
    public int getCount() {
        if (hasHeader) {
            return comments.size() + 1;
        } else {
            return comments.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Position 0 returns the FeedsModel, and position 2 returns comments.get(1).
        if (hasHeader) {
            return position == 0 ? feeds : comments.get(position - 1);
        }
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader) {
            // the header takes position 0, comments follow shifted by one
            if (position == 0) {
                return 3;
            }
            // A non-null status overrides the comment's type field, so such comments always render
            // as reply rows.
            if (comments.get(position - 1).getCommentStatus() != null) {
                return 2;
            } else {
                return comments.get(position - 1).type;
            }
        } else {
            if (comments.get(position).getCommentStatus() != null) {
                return 2;
            } else {
                return comments.get(position).type;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to lie in 0..9, so the type fields of
        // comments must stay below 10.
        return 10;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        int type = getItemViewType(position);

        CommentHolder holder = null;
        CommentReplyHolder holderReply = null;
        FeedsHolder holderTitle = null;

        // A new view gets a fresh holder set up with the adapter's current listeners, colors and
        // sizes; a recycled view reuses the holder stored as its tag.
        if (convertView == null) {

            switch (type) {
                // comment
                case 0:
                    holder = new CommentHolder(activity, feedModel, userAvatarUrl, avatarSize,
                            thumbnailSize, label);
                    // The darkTheme flag is what decides the dark theme here.
                    holder.setDarkTheme(isDarkTheme());
                    holder.setClickListener(clickListener);
                    holder.setTextColor(commentColor);
                    holder.setTagListener(textClickListener);
                    holder.setCompact(showLikeStatus);
                    holder.inflateViews(parent, convertView, position, inflater);
                    holder.setBackground(0);
                    convertView = holder.getView();
                    break;

                // footer
                case 1:
                    // The footer view comes from footerHolder, which must be set before any type-1
                    // row appears. Footer rows are neither recast nor bound.
                    convertView = footerHolder.getFooterView();
                    break;

                // reply
                case 2:

                    holderReply = new CommentReplyHolder(activity, feedModel, userAvatarUrl, avatarSize,
                            thumbnailSize, bigThumbnailSize, label);
                    holderReply.setDarkTheme(isDarkTheme());
                    holderReply.setTextColor(commentColor);
                    holderReply.setClickListener(clickListener);
                    holderReply.setTagListener(textClickListener);
                    // Reply rows are always compact, while comment rows follow showLikeStatus.
                    holderReply.setCompact(true);
                    holderReply.inflateViews(parent, convertView, position, inflater);
                    holderReply.setBackground(0);
                    convertView = holderReply.getView();
                    break;

                // header
                case 3:
                    // Requires feeds to be non-null; the header receives this adapter and the
                    // action listener.
                    holderTitle = new FeedsHolder(activity, null, this, feeds.getItemType(), avatarSize, label);
                    holderTitle.setListener(listener);
                    holderTitle.createView(parent, convertView, position, inflater);
                    convertView = holderTitle.getView();
                    break;
                default:
                    break;

            }
        } else {

            switch (type) {
                case 0:
                    // The cast expects a recycled view of this type to carry its holder as tag;
                    // ListView only hands back views that were built for the same view type.
                    holder = (CommentHolder) convertView.getTag();
                    break;
                case 2:
                    holderReply = (CommentReplyHolder) convertView.getTag();
                    break;
                case 3:
                    holderTitle = (FeedsHolder) convertView.getTag();
                    break;
                default:
                    break;
            }
        }

        // Binding runs for both new and recycled rows, and the same-user state is refreshed first
        // so a reused holder gets the state for its new position.
        switch (type) {
            case 0:
                if (holder != null) {
                    // The header shifts positions by one, so list position 3 binds comments.get(2)
                    // and compares it with comments.get(1).
                    if (hasHeader) {
                        int pos = position - 1;
                        updateSameUserState(pos, holder);
                        holder.bindComment(comments.get(pos), pos);
                    } else {
                        updateSameUserState(position, holder);
                        holder.bindComment(comments.get(position), position);

                    }
                }
                break;

            case 2:
                if (holderReply != null) {
                    if (hasHeader) {
                        int pos = position - 1;
                        updateSameUserState(pos, holderReply);
                        holderReply.bindComment(comments.get(pos), pos);
                    } else {
                        updateSameUserState(position, holderReply);
                        holderReply.bindComment(comments.get(position),position);
                    }
                }
                break;

            case 3:
                if (holderTitle != null) {
                    // The header is bound again with feeds on every call.
                    holderTitle.setData((Object) feeds);
                }
                break;

            default:
                break;
        }
        return convertView;

    }

}
