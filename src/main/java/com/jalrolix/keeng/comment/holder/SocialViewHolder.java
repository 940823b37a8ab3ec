/*
 * Caches the views of a media header row: title, singer, total views, like/share/comment counters
 * and their buttons. It also caches the action-info and YouTube-description blocks and an
 * open-in-YouTube button. Each view is found once by id in the constructor, so binding code can
 * show, hide or fill them through the public fields.
 */
package com.jalrolix.keeng.comment.holder;

import android.view.View;
import android.widget.TextView;

import com.jalrolix.keeng.holder.BaseHolder;
import com.vttm.keeng.R;

public class SocialViewHolder extends BaseHolder {
    public View socialLayout;
    public TextView name;
    public TextView totalView;
    public TextView singer;
    public TextView likeText;
    public TextView shareText;
    public TextView commentText;
    /**
     * The buttons are stored as plain View and their labels are looked up separately.
     * likeButtonText lets the like label change without a cast on likeButton.
     */
    public View likeButton;
    public View shareButton;
    public View commentButton;
    public TextView likeButtonText;
    public View actionInfoLayout;
    public View youtubeDescLayout;
    public View openYoutubeButton;

    public SocialViewHolder(View itemView) {
        super(itemView);
        socialLayout = itemView.findViewById(R.id.layout_social);
        name = (TextView) itemView.findViewById(R.id.tvName);
        totalView = (TextView) itemView.findViewById(R.id.tvTotalView);
        singer = (TextView) itemView.findViewById(R.id.tvSinger);
        likeText = (TextView) itemView.findViewById(R.id.tvLike);
        shareText = (TextView) itemView.findViewById(R.id.tvShare);
        commentText = (TextView) itemView.findViewById(R.id.tvComment);
        likeButton = itemView.findViewById(R.id.button_like);
        shareButton = itemView.findViewById(R.id.button_share);
        commentButton = itemView.findViewById(R.id.button_comment);
        likeButtonText = (TextView) itemView.findViewById(R.id.button_text_like);
        // The three layout blocks at the end are kept as View so callers can toggle each section's
        // visibility as a whole.
        actionInfoLayout = itemView.findViewById(R.id.layout_action_info);
        youtubeDescLayout = itemView.findViewById(R.id.layout_youtube_desc);
        openYoutubeButton = itemView.findViewById(R.id.button_open_youtube);
    }
}
