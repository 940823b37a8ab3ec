/*
 * Shows one circular avatar in a row of invitees. It is either a real user, whose tap opens that
 * user's profile, or a grey "+N" tile, whose tap leads to a contacts screen. bindUser and
 * bindCount each set the number label's visibility and the click listener, so a recycled holder
 * can switch between the two roles.
 */
package com.jalrolix.keeng.holder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.activity.abs.BaseActivity;
import de.hdodenhof.circleimageview.CircleImageView;
import com.jalrolix.keeng.helper.PermissionHelper;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.util.DialogUtils;
import com.vttm.keeng.R;

public class InviteHolder extends BaseHolder {
    CircleImageView avatar;
    TextView number;
    Context context;

    public InviteHolder(Context activity, View itemView) {
        super(itemView, null);
        this.context = activity;
        avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
        number = (TextView) itemView.findViewById(R.id.number);
    }

    /**
     * A null user returns before anything changes, so the holder keeps whatever an earlier bind
     * showed.
     */
    public void bindUser(UserInfo user) {
        if (user == null) {
            return;
        }
        number.setVisibility(View.GONE);
        ImageLoader.loadUserAvatar(avatar, user);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).openUserInfo(user);
                    }
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void bindCount(int count, boolean enableClick) {
        number.setText("+" + count);
        number.setVisibility(View.VISIBLE);
        avatar.setImageResource(R.color.grey);

        // With enableClick false the listener is set to null, which removes any profile tap left
        // by an earlier bindUser.
        itemView.setOnClickListener(enableClick ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) context;
                    // If READ_CONTACTS is granted, fragment 119 opens with an empty Bundle.
                    // Otherwise the contact permission dialog is shown, passing 7.
                    if (PermissionHelper.isPermissionGranted(baseActivity, Manifest.permission.READ_CONTACTS)) {
                        baseActivity.showFragment(119, new Bundle());
                    } else {
                        DialogUtils.showContactPermissionDialog(baseActivity, baseActivity.getString(R.string.permission_contact), 7);
                    }
                }
            }
        } : null);
    }
}
