/*
 * Caches the views of one top-level comment row when the holder is built: author avatar, name,
 * time, emoji content and a view-all link. It also caches like, share and comment actions, each
 * with a count label. Binding code then reads and writes these public fields for every comment it
 * displays.
 */
package com.jalrolix.keeng.comment.holder;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.costum.android.widget.EmojiTextView;
import de.hdodenhof.circleimageview.CircleImageView;
import com.jalrolix.keeng.holder.BaseHolder;
import com.vttm.keeng.R;

public class CommentViewHolder extends BaseHolder {
    public CircleImageView avatar;
    public TextView userName;
    public TextView time;
    public TextView viewAll;
    public EmojiTextView content;
    /**
     * The three action buttons are kept as plain View, so the layout can use any view class for
     * them. Their counts live in the separate TextViews below.
     */
    public View likeButton;
    public View shareButton;
    public View commentButton;
    public AppCompatImageView likeIcon;
    public TextView likeCount;
    public TextView commentCount;
    public TextView shareCount;

    public CommentViewHolder(View itemView) {
        super(itemView);
        avatar = (CircleImageView) itemView.findViewById(R.id.cmt_image);
        userName = (TextView) itemView.findViewById(R.id.cmt_user_name);
        time = (TextView) itemView.findViewById(R.id.cmt_time);
        viewAll = (TextView) itemView.findViewById(R.id.btnXemToanBo);
        likeButton = itemView.findViewById(R.id.button_like);
        shareButton = itemView.findViewById(R.id.button_share);
        // This row looks up the comment button under button_comment_2, while SocialViewHolder uses
        // button_comment. Both ids must exist in their respective layouts.
        commentButton = itemView.findViewById(R.id.button_comment_2);
        likeIcon = (AppCompatImageView) itemView.findViewById(R.id.iconLike);
        likeCount = (TextView) itemView.findViewById(R.id.tvCountLike);
        commentCount = (TextView) itemView.findViewById(R.id.tvCountComment);
        shareCount = (TextView) itemView.findViewById(R.id.tvCountShare);
        content = (EmojiTextView) itemView.findViewById(R.id.cmt_content);
    }
}
