/*
 * Lays out a profile-style list with five fixed rows (owner header, friends, history albums,
 * images, playlists) followed by one row per feed item. Callers push data in through the setters,
 * then the list asks getItemCount, getItemViewType and onBindViewHolder. Each fixed row's view
 * type falls back to 0 when its data is null or empty. Feed rows map position p to feeds index p -
 * 5 through getItemAt and toFeedIndex, and each model's item type picks its row type. Screen width
 * and cover sizes are measured once in the constructor and passed to every feed row.
 */
package com.jalrolix.keeng.adapter;

import android.content.Context;
import android.util.TypedValue;

import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.holder.ImagePersonalHolder;
import com.jalrolix.keeng.holder.NewsFeedHolder;
import com.jalrolix.keeng.holder.RecyclerSectionHolder;
import com.jalrolix.keeng.holder.UserActionHolder;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.ImageModel;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.model.personal.FeedsModel;
import app.util.DeviceUtils;
import app.util.ExceptionUtils;

import java.util.List;

public class FeedAdapter extends BaseFeedAdapter {

    private UserInfo owner;
    private boolean hideHeader;
    private List<FeedsModel> feeds;
    private List<UserInfo> friends;
    private List<AllModel> albums;
    private List<ImageModel> images;
    private List<PlayListModel> playLists;
    private int friendCount;
    private int imageTotal;
    private boolean showFriends;
    private boolean showPlayLists;
    private boolean hasFeeds = false;
    private boolean showFeeds = true;
    private int screenWidth;
    private int coverSize;
    private int largeCoverSize;

    /**
     * Converts 85dp and 120dp to whole pixels for the current display, so at density 2.0 they
     * become 170 and 240. The int cast drops any fraction.
     */
    public FeedAdapter(Context context, String tag) {
        super(context, tag);
        screenWidth = DeviceUtils.getScreenWidth(context);
        coverSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 85, context.getResources().getDisplayMetrics());
        largeCoverSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 120, context.getResources().getDisplayMetrics());
    }


    // Positions 0-4 are fixed sections; feeds start at position 5
    @Override
    public FeedsModel getItemAt(int position) {
        // For positions 0-4 the index is negative, so List.get throws; the general catch logs it
        // and null is returned. Position 7 reads feeds index 2.
        int feedPosition = position - 5;
        // An unset or empty list returns null before any index is tried. This covers the extra row
        // that getItemCount adds when there are no feeds.
        if (feeds == null || feeds.isEmpty()) {
            return null;
        }
        try {
            return feeds.get(feedPosition);
        } catch (ArrayIndexOutOfBoundsException ex) {
            ExceptionUtils.logException(tag, ex);
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
        return null;
    }

    public void setOwner(UserInfo owner) {
        this.owner = owner;
    }

    @Override
    public void onBindViewHolder(BaseHolder baseHolder, int position) {
        // The holder's class picks how a row is bound. The friends, history and playlist sections
        // share RecyclerSectionHolder, so the position chooses which data it receives; any other
        // position leaves that holder untouched.
        if (baseHolder instanceof UserActionHolder) {
            UserActionHolder actionHolder = (UserActionHolder) baseHolder;
            actionHolder.bindFollow(owner);
        } else if (baseHolder instanceof ImagePersonalHolder) {
            ImagePersonalHolder imagePersonalHolder = (ImagePersonalHolder) baseHolder;
            imagePersonalHolder.bind(images, imageTotal, showFriends, true, owner);
        } else if (baseHolder instanceof RecyclerSectionHolder) {
            RecyclerSectionHolder recyclerSectionHolder = (RecyclerSectionHolder) baseHolder;
            switch (position) {
                case 1:
                    recyclerSectionHolder.bindFriends(friends, hideHeader, false, friendCount);
                    break;
                case 2:
                    recyclerSectionHolder.bindHistory(albums, isShowFeeds());
                    break;
                case 4:
                    recyclerSectionHolder.bindPlaylists(playLists, showPlayLists);
                    break;
            }
        } else if (baseHolder instanceof NewsFeedHolder) {
            NewsFeedHolder holder = (NewsFeedHolder) baseHolder;
            FeedsModel newsfeed = getItemAt(position);
            // Only the first feed, at position 5 (index 0), is starred. Position 6 gives index 1
            // and clears the star, which also resets a reused holder.
            int feedIndex = toFeedIndex(position);
            if (feedIndex == 0) {
                holder.setStarred(true);
            } else {
                holder.setStarred(false);
            }
            holder.bindFeed(context, newsfeed, owner, screenWidth, coverSize, largeCoverSize, true);
        }
    }


    public void setFeeds(List<FeedsModel> feeds) {
        this.feeds = feeds;
        // hasFeeds is derived only here, so feeds must be replaced through this setter for
        // getItemViewType to stay in step.
        hasFeeds = this.feeds != null && !this.feeds.isEmpty();
    }

    public void setImages(List<ImageModel> images, int imageTotal) {
        this.images = images;
        this.imageTotal = imageTotal;
    }

    /**
     * Undoes the five fixed rows: position 5 gives 0 and position 9 gives 4.
     */
    public int toFeedIndex(int position) {
        return position - 5;
    }

    public void setFriends(List<UserInfo> followers) {
        this.friends = followers;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public void setAlbums(List<AllModel> albums) {
        this.albums = albums;
    }

    public void setPlayLists(List<PlayListModel> playLists) {
        this.playLists = playLists;
    }

    public void setDividerVisible(boolean dividerVisible) {
    }

    public boolean isShowFeeds() {
        return showFeeds;
    }

    public void setHideHeader(boolean hideHeader) {
        this.hideHeader = hideHeader;
    }

    public void setShowFriends(boolean show) {
        this.showFriends = show;
    }

    public void setShowFeeds(boolean showFeeds) {
        this.showFeeds = showFeeds;
    }

    public void setShowPlayLists(boolean show) {
        this.showPlayLists = show;
    }

    @Override
    public int getItemCount() {
        // With feeds, the count is five fixed rows plus one per feed, so 12 feeds give 17 rows.
        // Without feeds it is 6, keeping one row at position 5 whose view type is 0.
        if (feeds != null && !feeds.isEmpty()) {
            return feeds.size() + 5;
        }
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            if (hideHeader) {
                return 0;
            }
            return 74;
        } else if (position == 1) {
            if (friends != null && !friends.isEmpty()) {
                return 63;
            }
            return 0;
        } else if (position == 2) {
            if (albums != null && !albums.isEmpty()) {
                return 68;
            }
            return 0;
        } else if (position == 3) {
            if (images != null && !images.isEmpty()) {
                return 64;
            }
            return 0;
        } else if (position == 4) {
            if (playLists != null && !playLists.isEmpty()) {
                return 65;
            }
            return 0;
        } else if (position == 5 && !hasFeeds) {
            return 0;
        } else if (position >= 5 && hasFeeds) {
            FeedsModel model = getItemAt(position);
            if (model == null) return 0;
            // Feed item types map to view types in groups: 2 and 101 share 3, 20 and 100 share 6,
            // 50-52 share 7, and 53-55 share 8. Unknown types and null models give 0.
            switch (model.getItemType()) {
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
                case 25:
                    return 9;
                case 50:
                case 51:
                case 52:
                    return 7;
                case 53:
                case 54:
                case 55:
                    return 8;
                default:
                    break;
            }
        }
        return 0;
    }
}
