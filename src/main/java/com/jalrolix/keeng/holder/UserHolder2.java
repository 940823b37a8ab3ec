/*
 * Shows a user's avatar with a follow button: bind stores the user and loads the avatar, and both
 * click handlers act on that stored user. Tapping the avatar opens the profile, and tapping the
 * button hands the user and the button to RequestUtils.updateFollowState.
 */
package com.jalrolix.keeng.holder;

import android.content.Context;
import android.view.View;

import com.jalrolix.keeng.activity.MainActivity;
import de.hdodenhof.circleimageview.CircleImageView;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.util.RequestUtils;
import com.vttm.keeng.R;

public class UserHolder2 extends BaseHolder {

    public CircleImageView avatar;
    public View familiarButton;
    private Context context;
    private UserInfo user;

    public UserHolder2(View itemView, Context context) {
        // No action listener is passed on, since the clicks are handled here.
        super(itemView, null);
        this.context = context;
        avatar = (CircleImageView) itemView.findViewById(R.id.image);
        familiarButton = itemView.findViewById(R.id.button_familiar);

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile();
            }
        });
        familiarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestUtils.updateFollowState(context, user, familiarButton);
            }
        });
    }

    /**
     * Does nothing before bind or when the context is not a MainActivity.
     */
    private void openProfile() {
        if (context == null || user == null) return;
        if (context instanceof MainActivity) {
            ((MainActivity)context).openUserInfo(user);
        }
    }

    public void bind(UserInfo user) {
        this.user = user;
        ImageLoader.loadUserAvatar(avatar, user);
    }
}
