/*
 * Binds user rows showing the name, a masked phone number and an avatar, through the base
 * adapter's convert callback. Tapping the name or avatar opens that user's profile through
 * MainActivity. A third button sends a message from the logged-in number to the user's number.
 */
package com.jalrolix.keeng.adapter;

import android.content.Context;
import android.view.View;

import com.jalrolix.keeng.activity.MainActivity;
import de.hdodenhof.circleimageview.CircleImageView;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.ui.movies.customview.adapter.AdapterEventListener;
import com.jalrolix.keeng.ui.movies.customview.adapter.BaseViewHolder;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import java.util.List;

public class UserAdapter2 extends AdapterEventListener<UserInfo, BaseViewHolder> {
    private MainActivity activity;

    public UserAdapter2(Context context, int layoutResId, List<UserInfo> data) {
        super(layoutResId, data);
        // The context must be a MainActivity; any other context makes this cast throw when the
        // adapter is built.
        activity = (MainActivity)context;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfo item) {
        // A null item binds nothing and sets no listeners, so the row's views are left as they
        // were.
        if (item != null) {
            helper.setText(R.id.tvName, item.getNameUser());
            helper.setText(R.id.tvSdt, Utilities.maskPhoneNumber(item.getMsisdn()));
            ImageLoader.loadUserAvatar((CircleImageView) helper.getView(R.id.imvAvatar), item);
            helper.setOnClickListener(R.id.tvName, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.openUserInfo(item);
                }
            });
            helper.setOnClickListener(R.id.imvAvatar, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.openUserInfo(item);
                }
            });
            helper.setOnClickListener(R.id.btnMocha, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The sender's number is read from LoginObject at click time, not at bind
                    // time.
                    Utilities.sendMessageToFriend(activity,item.getMsisdn(), LoginObject.getPhoneNumber(activity));
                }
            });
        }
    }
}
