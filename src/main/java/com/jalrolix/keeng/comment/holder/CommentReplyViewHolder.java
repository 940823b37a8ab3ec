/*
 * Looks up, once per holder, the views of one reply row in a comment thread: avatar, user name,
 * time, a more button and emoji-capable content text. Binding code can then set these public
 * fields directly instead of searching the row again.
 */
package com.jalrolix.keeng.comment.holder;

import android.view.View;
import android.widget.TextView;

import com.costum.android.widget.EmojiTextView;
import de.hdodenhof.circleimageview.CircleImageView;
import com.jalrolix.keeng.holder.BaseHolder;
import com.vttm.keeng.R;

public class CommentReplyViewHolder extends BaseHolder {
    public CircleImageView avatar;
    public TextView userName;
    public TextView time;
    public TextView moreButton;
    public EmojiTextView content;

    public CommentReplyViewHolder(View itemView) {
        // These lookups have no explicit casts, so the field types are inferred from
        // findViewById's generic return type. If the layout has a different view class under one
        // of these ids, the assignment throws a ClassCastException at runtime.
        super(itemView);
        avatar = itemView.findViewById(R.id.cmt_image2);
        userName = itemView.findViewById(R.id.cmt_user_name2);
        time = itemView.findViewById(R.id.cmt_time2);
        moreButton = itemView.findViewById(R.id.btnMore2);
        content = itemView.findViewById(R.id.cmt_content2);
    }
}
