/*
 * User row in which the name, avatar and friend button share one click handler. It reports the
 * tapped view and the holder's adapter position to the ItemActionListener. The like text and login
 * icon are only exposed for the adapter to fill.
 */
package com.jalrolix.keeng.holder;

import android.view.View;
import android.widget.TextView;

import com.jalrolix.keeng.callback.ItemActionListener;
import de.hdodenhof.circleimageview.CircleImageView;
import com.vttm.keeng.R;

public class UserHolder extends BaseHolder implements View.OnClickListener {

    public TextView nameText, likeText, friendButton;
    public CircleImageView avatar, loginTypeIcon;

    public UserHolder(View view, ItemActionListener listener) {
        super(view, listener);
        this.nameText = view.findViewById(R.id.tvName);
        TextView countText = view.findViewById(R.id.tvCount);
        this.likeText = view.findViewById(R.id.tvLikeMusic);
        this.friendButton = view.findViewById(R.id.btnLamQuen);
        this.avatar = view.findViewById(R.id.imvAvatar);
        this.loginTypeIcon = view.findViewById(R.id.imvTypeLogin);
        this.nameText.setOnClickListener(this);
        this.avatar.setOnClickListener(this);
        this.friendButton.setOnClickListener(this);
    }

    /**
     * The view id picks the callback: btnLamQuen calls onItemOption, the avatar onItemMore and the
     * name onItemComment. With no listener, or any other id, the tap is dropped.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLamQuen:
                if (this.listener != null) {
                    this.listener.onItemOption(view, getAdapterPosition());
                    return;
                }
                return;
            case R.id.imvAvatar:
                if (this.listener != null) {
                    this.listener.onItemMore(view, getAdapterPosition());
                    return;
                }
                return;
            case R.id.tvName:
                if (this.listener != null) {
                    this.listener.onItemComment(view, getAdapterPosition());
                    return;
                }
                return;
            default:
                return;
        }
    }
}
