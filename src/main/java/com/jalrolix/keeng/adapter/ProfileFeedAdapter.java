/*
 * Builds a profile screen as one RecyclerView: rows 0 to 4 are fixed profile sections and feeds
 * start at row 5. Callers push data through the setters and the show flags. getItemViewType then
 * reads which lists are empty to pick each row's layout code, and onBindViewHolder binds by holder
 * kind, using the row position to tell the sections apart. The fixed offset of 5 is shared by
 * getItemAt, getFeedPosition and getItemCount, so all three must change together if a section row
 * is added or removed.
 */
package com.jalrolix.keeng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import app.util.DeviceUtils;
import app.util.ExceptionUtils;
import com.jalrolix.keeng.callback.ConfirmListener;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.holder.ImagePersonalHolder;
import com.jalrolix.keeng.holder.MenuHolder;
import com.jalrolix.keeng.holder.NewsFeedHolder;
import com.jalrolix.keeng.holder.RecyclerSectionHolder;
import com.jalrolix.keeng.holder.SubmitButtonHolder;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.ImageModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.model.personal.FeedsModel;

import java.util.List;

public class ProfileFeedAdapter extends BaseFeedAdapter {

    private List<FeedsModel> feeds;
    /**
     * Show flags start true and are restored by resetFlags; at rows 3 and 4 a false flag turns an
     * empty section into a different layout code instead of 0.
     */
    private boolean showImages = true;
    private boolean showUsers = true;
    private boolean showAlbums = true;
    private List<ImageModel> images;
    private List<AllModel> albums;
    private UserInfo userInfo;
    private int screenWidth;
    private String loginFlag;
    private int avatarSize;
    private int coverSize;

    private int imageCount;
    private boolean showPlaylists = true;
    private List<PlayListModel> playlists;
    private int memberCount;
    private ConfirmListener confirmListener;
    private List<UserInfo> members;
    /**
     * Mirrors whether feeds is non-empty; only setFeeds updates it, and getItemViewType reads it
     * to decide whether rows from 5 on are feed rows.
     */
    private boolean hasFeeds = false;

    public ProfileFeedAdapter(Context context, String tag) {
        super(context, tag);
        screenWidth = DeviceUtils.getScreenWidth(context);
        // 85 dp and 120 dp are converted once to pixels for the display density, e.g. 85 dp is 255
        // px at density 3.0; both are passed to every feed bind.
        avatarSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, context.getResources().getDisplayMetrics());
        coverSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, context.getResources().getDisplayMetrics());
    }

    @Override
    public FeedsModel getItemAt(int position) {
        // the first five rows are profile sections; feeds follow them
        position = position - 5;
        // With feeds set, a section row (0 to 4) gives a negative index and a row past the end
        // gives too large an index; either way the exception is logged and null is returned.
        if (feeds != null && !feeds.isEmpty())
            try {
                return feeds.get(position);
            } catch (ArrayIndexOutOfBoundsException e) {
                ExceptionUtils.logException(tag, e);
            } catch (Exception e) {
                ExceptionUtils.logException(tag, e);
            }
        else {
            return null;
        }
        return null;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void onBindViewHolder(BaseHolder baseHolder, int position) {
        if (baseHolder instanceof ImagePersonalHolder) {
            ((ImagePersonalHolder) baseHolder).bind(images, imageCount, isShowImages(), true, userInfo);
        } else if (baseHolder instanceof RecyclerSectionHolder) {
            RecyclerSectionHolder holder = (RecyclerSectionHolder) baseHolder;
            // Rows 1, 2 and 4 reuse the same holder class for different lists; at any other row
            // this holder is left untouched.
            switch (position) {
                case 1:
                    holder.bindFriends(members, isShowUsers(), true, memberCount);
                    break;
                case 2:
                    holder.bindHistory(albums, isShowAlbums());
                    break;
                case 4:
                    holder.bindPlaylists(playlists, isShowPlaylists());
                    break;
            }
        } else if (baseHolder instanceof NewsFeedHolder) {
            FeedsModel feed = getItemAt(position);
            NewsFeedHolder newsFeedHolder = (NewsFeedHolder) baseHolder;
            // Only the first feed, at row 5, is starred; the flag is set on every bind so a
            // recycled holder does not keep a star from an earlier row.
            if (getFeedPosition(position) == 0) {
                newsFeedHolder.setStarred(true);
            } else {
                newsFeedHolder.setStarred(false);
            }
            newsFeedHolder.bindFeed(context, feed, userInfo, screenWidth, avatarSize, coverSize, true);
        } else if (baseHolder instanceof SubmitButtonHolder) {
            SubmitButtonHolder buttonHolder = (SubmitButtonHolder) baseHolder;
            // The listener captures the row, so a button at row 3 confirms and one at row 4
            // cancels; at any other row, or with no confirmListener set, a click does nothing.
            buttonHolder.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == 3) {

                        if (confirmListener != null) {
                            confirmListener.onConfirm();
                        }
                    } else if (position == 4) {
                        if (confirmListener != null) {
                            confirmListener.onCancel();
                        }
                    }
                }
            });
        } else if (baseHolder instanceof MenuHolder) {
            // The media max controls show only when the user is logged in and loginFlag is exactly
            // "1". Every other bind hides them again, because holders are reused between rows.
            if (LoginObject.isLogin(context)) {
                if (!TextUtils.isEmpty(loginFlag) && loginFlag.equals("1")) {
                    ((MenuHolder) baseHolder).mediaMaxLayout.setVisibility(View.VISIBLE);
                    ((MenuHolder) baseHolder).mediaMaxButton.setVisibility(View.VISIBLE);
                } else {
                    ((MenuHolder) baseHolder).mediaMaxLayout.setVisibility(View.GONE);
                    ((MenuHolder) baseHolder).mediaMaxButton.setVisibility(View.GONE);
                }
            } else {
                ((MenuHolder) baseHolder).mediaMaxLayout.setVisibility(View.GONE);
                ((MenuHolder) baseHolder).mediaMaxButton.setVisibility(View.GONE);

            }
        }
    }

    public void setListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setLoginFlag(String loginFlag) {
        this.loginFlag = loginFlag;
    }

    public void setFeeds(List<FeedsModel> feeds) {
        this.feeds = feeds;
        // A null or empty list leaves hasFeeds false, which makes getItemCount report 6 rows with
        // row 5 as a placeholder.
        hasFeeds = feeds != null && !feeds.isEmpty();
    }

    public void setImages(List<ImageModel> images, int amount) {
        this.images = images;
        imageCount = amount;
    }

    public int getFeedPosition(int position) {
        // Maps an adapter row to a feed index, e.g. row 5 to 0 and row 7 to 2; rows 0 to 4 give
        // negative values.
        return position - 5;
    }

    public void setMembers(List<UserInfo> members) {
        this.members = members;
    }

    public void setMemberCount(int count) {
        this.memberCount = count;
    }

    public void setAlbums(List<AllModel> albums) {
        this.albums = albums;

    }

    public void setPlaylists(List<PlayListModel> playlists) {
        this.playlists = playlists;
    }

    public void setShowMembers(boolean showMembers) {
    }

    public boolean isShowUsers() {
        return showUsers;
    }

    public void setShowUsers(boolean showUsers) {
        this.showUsers = showUsers;
    }


    public boolean isShowImages() {
        return showImages;

    }

    public void setShowImages(boolean show) {
        this.showImages = show;

    }

    public boolean isShowAlbums() {
        return showAlbums;
    }

    public void setShowAlbums(boolean show) {
        this.showAlbums = show;
    }

    public boolean isShowPlaylists() {
        return showPlaylists;
    }

    /**
     * Only the four show flags are reset; the lists and counts stay as they were set.
     */
    public void resetFlags() {
        showUsers = true;
        showAlbums = true;
        showImages = true;
        showPlaylists = true;
    }

    public void setShowPlaylists(boolean show) {
        this.showPlaylists = show;
    }


    @Override
    public int getItemCount() {
        if (feeds != null && !feeds.isEmpty()) {
            // Example: 3 feeds give 8 rows, with rows 5, 6 and 7 holding feeds 0, 1 and 2; without
            // feeds there are 6 rows, the five sections plus one at row 5.
            return feeds.size() + 5;
        } else {
            return 6;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 62;
        } else if (position == 1) {
            // Rows 1 and 2 fall to code 0 when their list is null or empty, whatever the show
            // flags say.
            if (members == null || members.isEmpty()) {
                return 0;
            }
            return 63;
        } else if (position == 2) {
            if (albums == null || albums.isEmpty()) {
                return 0;
            } else {
                return 68;
            }
        } else if (position == 3) {
            if (images != null && !images.isEmpty()) {
                return 64;
            }
            // With no images the flag decides: shown gives 0 and hidden gives 88; row 4 does the
            // same with playlists, giving 0 or 89.
            return isShowImages() ? 0 : 88;
        } else if (position == 4) {
            if (playlists != null && !playlists.isEmpty())
                return 65;
            return isShowPlaylists() ? 0 : 89;

        } else if (position == 5 && !hasFeeds) {
            return 0;
        } else if (position >= 5 && hasFeeds) {
            FeedsModel feed = getItemAt(position);
            if (feed == null) {
                return 0;
            }
            switch (feed.getItemType()) {
                case 1:
                    return 5;

                case 2:
                case 101:
                    return 3;

                case 3:
                    return 4;

                case 20:
                case 100:
                    return 6;

                case 50:
                case 51:
                case 52:
                    return 7;

                case 53:
                case 54:
                case 55:
                    return 8;
                case 25:
                    return 9;
            }
            return 0;
        } else if (position > 5 && !hasFeeds) {
            return 0;
        }
        return 0;
    }
}
