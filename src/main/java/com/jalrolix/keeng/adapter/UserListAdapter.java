/*
 * Shows one row per user, mapping each position straight to the same index in users.
 * getItemViewType gives 57 to positions that resolve to a user and 0 otherwise. onBindViewHolder
 * hands the looked-up user to UserHolder2.bind as it is, null included.
 */
package com.jalrolix.keeng.adapter;

import android.content.Context;

import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.holder.UserHolder2;
import com.jalrolix.keeng.model.UserInfo;

import java.util.List;

import app.util.ExceptionUtils;

public class UserListAdapter extends BaseFeedAdapter {
    protected List<UserInfo> users;

    public UserListAdapter(Context context, List<UserInfo> users, String label) {
        super(context, label);
        this.users = users;
    }

    @Override
    public UserInfo getItemAt(int position) {
        // A null list returns null without going through the exception path. An out-of-range
        // position is logged by the catches and also yields null.
        if (users == null) {
            return null;
        }
        try {
            return users.get(position);
        } catch (ArrayIndexOutOfBoundsException e) {
            ExceptionUtils.logException(tag, e);
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        if (holder instanceof UserHolder2) {
            UserHolder2 userHolder = (UserHolder2) holder;
            final UserInfo user = getItemAt(position);
            userHolder.bind(user);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows, and otherwise there is one row per user.
        return (users != null && users.size() > 0 ? users.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (getItemAt(position) != null) {
            return 57;
        }
        return 0;
    }
}
