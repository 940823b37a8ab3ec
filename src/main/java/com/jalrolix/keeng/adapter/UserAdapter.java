/*
 * Feeds a RecyclerView with UserInfo rows, filling a UserHolder with an avatar, a name, a
 * login-type icon, an optional description line and a friend button. getItemAt returns null
 * instead of throwing, and getItemViewType uses that null to choose 24 for the last position and 0
 * elsewhere. The friend button depends on whether the row is the logged-in user, and on the user's
 * phone number, follow flag and presence in the device contacts.
 */
package com.jalrolix.keeng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.util.ExceptionUtils;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.holder.UserHolder;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import java.util.List;

public class UserAdapter extends BaseFeedAdapter {

    private List<UserInfo> users;


    public UserAdapter(Context context, List<UserInfo> users, String descriptions) {
        super(context, descriptions);
        this.users = users;
    }

    @Override
    public UserInfo getItemAt(int pos) {
        UserInfo info = null;
        if (users != null) {
            try {
                info = users.get(pos);
            } catch (ArrayIndexOutOfBoundsException e) {
                ExceptionUtils.logException(tag, e);
            } catch (Exception e) {
                ExceptionUtils.logException(tag, e);
            }
        }
        return info;
    }

    @Override
    public void onBindViewHolder(BaseHolder viewHolder, int i) {
        if (viewHolder instanceof UserHolder) {
            UserHolder holder = (UserHolder) viewHolder;
            // The row is hidden when the list is null or empty and made visible again otherwise,
            // because holders are reused.
            if(users!=null && users.size()>0){
                holder.itemView.setVisibility(View.VISIBLE);
                UserInfo data = getItemAt(i);
                if (data != null) {
                    ImageLoader.loadUserAvatar(holder.avatar, data);
                    holder.nameText.setText(data.getNameUser());
                    // The logged-in user gets no button.
                    if (data.getId() == LoginObject.getId(context)) {
                        holder.friendButton.setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(data.getPhoneNumber()) && (data.isFollow() || Utilities.isPhoneInContacts(context, data.getMsisdn()))) {
                        holder.friendButton.setVisibility(View.GONE);
                        holder.friendButton.setText(R.string.messaging);
                    } else {
                        holder.friendButton.setVisibility(View.VISIBLE);
                        holder.friendButton.setText(R.string.familiar);
                    }
                    // Types 0, 2 and 1 each pick a distinct icon; any other value leaves the icon
                    // as it was.
                    switch (data.user_type) {

                        case 0:
                            holder.loginTypeIcon.setImageResource(R.drawable.logo_face);
                            break;

                        case 2:
                            holder.loginTypeIcon.setImageResource(R.drawable.logo_star);
                            break;

                        case 1:
                            holder.loginTypeIcon.setImageResource(R.drawable.logo_phone);
                            break;
                    }
                    String likeHtml = data.description;

                    // A null or empty description hides the line, so a recycled row does not keep
                    // old text.
                    if (!TextUtils.isEmpty(likeHtml)) {
                        holder.likeText.setText(likeHtml);
                        holder.likeText.setVisibility(View.VISIBLE);
                    } else {
                        holder.likeText.setVisibility(View.GONE);
                    }
                }
            }else {
                holder.itemView.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public int getItemViewType(int position) {
        UserInfo item = getItemAt(position);
        // A null item comes from a null list, a null element or an out-of-range position.
        if (item != null) {

            return 28;

        } else {
            // footer on the last position
            if (position == getItemCount() - 1) {
                return 24;
            }
            return 0;
        }
    }
}
