/*
 * Builds a comment header row. The base holder gets the row view and the action listener. Then the
 * name, time, round avatar and emoji content views are looked up by id in the row layout.
 */
package com.jalrolix.keeng.adapter;

import android.view.View;
import android.widget.TextView;

import com.costum.android.widget.EmojiTextView;
import com.jalrolix.keeng.callback.ItemActionListener;
import de.hdodenhof.circleimageview.CircleImageView;
import com.jalrolix.keeng.holder.BaseHolder;
import com.vttm.keeng.R;

class CommentHeaderViewHolder extends BaseHolder {

    public CommentHeaderViewHolder(View itemView, ItemActionListener listener) {
        super(itemView, listener);
        TextView userName = (TextView) itemView.findViewById(R.id.cmt_user_name);
        TextView time = (TextView) itemView.findViewById(R.id.cmt_time);
        CircleImageView avatar = (CircleImageView) itemView.findViewById(R.id.cmt_image);
        EmojiTextView content = (EmojiTextView) itemView.findViewById(R.id.cmt_content);
    }
}
