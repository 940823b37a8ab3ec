/*
 * Shows a strip of friend avatars. In loadMore mode it is capped to what fits across the screen,
 * and the last slot turns into a remainder count. getItemCount recomputes visibleCount each time
 * it runs and onBindViewHolder reads it, so binding uses the slot count worked out for the current
 * mode. totalCount comes from the caller through setTotalCount and can be larger than the list
 * held here.
 */
package com.jalrolix.keeng.adapter;

import android.content.Context;

import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.holder.InviteHolder;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.util.Utilities;
import app.util.DeviceUtils;
import app.util.ExceptionUtils;

import java.util.List;

public class FriendAdapter extends BaseFeedAdapter {
    private List<UserInfo> users;
    private int totalCount;
    private int visibleCount;
    private boolean footerVisible;
    private boolean loadMore;

    public FriendAdapter(Context context, List<UserInfo> users, String tag) {
        super(context, tag);
        this.users = users;
        // Number of 48dp avatars that fit in one row
        visibleCount = ((DeviceUtils.getScreenWidth(context) - 2 * Utilities.dpToPx(context, 16) + Utilities.dpToPx(context, 8)) / Utilities.dpToPx(context, 48));
    }

    @Override
    public UserInfo getItemAt(int position) {
        if (users == null || users.isEmpty()) {
            return null;
        }
        try {
            return users.get(position);
        } catch (ArrayIndexOutOfBoundsException ex) {
            ExceptionUtils.logException(tag, ex);
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final BaseHolder baseHolder, final int position) {
        if (baseHolder instanceof InviteHolder) {
            InviteHolder holder = ((InviteHolder) baseHolder);
            // When loadMore is set and more friends exist than fit, the last visible slot shows
            // the remainder. With 7 slots and 20 friends it shows 14.
            if (position == visibleCount - 1 && totalCount - visibleCount > 0&&isLoadMore()) {
                // The shown number includes this slot itself, because the slot no longer shows a
                // friend.
                holder.bindCount(totalCount - visibleCount + 1,true);
            } else {
                // Every other slot shows the friend at the same index. A null from getItemAt is
                // passed straight to bindUser.
                UserInfo userInfo = getItemAt(position);
                holder.bindUser(userInfo);
            }
        }
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }


    public void setFooterVisible(boolean footerVisible) {
        this.footerVisible = footerVisible;
    }

    public boolean isFooterVisible() {
        return footerVisible;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    @Override
    public int getItemCount() {
        // A missing or empty list still yields one row. getItemAt returns null there, so its view
        // type is 87 when footerVisible is set and 0 otherwise.
        if (users == null || users.isEmpty()) return 1;
        if(isLoadMore()) {
            // Uses the same fit as the constructor. On a 360px screen at density 1, (360 - 32 + 8)
            // / 48 = 7 slots, and the count is the smaller of 7 and the list size.
            visibleCount = ((DeviceUtils.getScreenWidth(context) - 2 * Utilities.dpToPx(context, 16) + Utilities.dpToPx(context, 8)) / Utilities.dpToPx(context, 48));
            return visibleCount > users.size() ? users.size() : visibleCount;
        }else{
            // Without loadMore every user is shown, and visibleCount follows the list size.
            visibleCount = users.size();
            return visibleCount;
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Any position holding a user gets 67, including the remainder slot. The remainder is
        // decided only at bind time.
        if (getItemAt(position) != null)
            return 67;
        else if (isFooterVisible()) {
            return 87;
        }
        return 0;
    }

}
