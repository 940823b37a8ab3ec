/*
 * Base RecyclerView adapter for feed-style lists. It turns each integer view type into an inflated
 * layout and a matching holder, and it can attach scroll listeners that either request the next
 * page or report whether the last row is visible. Subclasses supply items through getItemAt.
 * onCreateViewHolder reads the listener and the showOption, showIndex, showListenCount and
 * footerEnabled flags at the moment each holder is built, so setters called later only reach rows
 * inflated afterwards. Load-more progress is tracked by loadingMore and loadMoreAnchor, which the
 * scroll listener updates and resetLoadMore partly clears.
 */
package com.jalrolix.keeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.costum.android.widget.ListViewLoadmore;
import com.vttm.keeng.R;
import com.jalrolix.keeng.callback.ItemActionListener;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.holder.CardHolder;
import com.jalrolix.keeng.holder.CategoryHolder;
import com.jalrolix.keeng.holder.HorizontalListHolder;
import com.jalrolix.keeng.holder.ImageGridHolder;
import com.jalrolix.keeng.holder.ImageItemHolder;
import com.jalrolix.keeng.holder.ImagePersonalHolder;
import com.jalrolix.keeng.holder.ImageRatioHolder;
import com.jalrolix.keeng.holder.InboxHolder;
import com.jalrolix.keeng.holder.InviteHolder;
import com.jalrolix.keeng.holder.LoadingMoreHolder;
import com.jalrolix.keeng.holder.MediaActionHolder;
import com.jalrolix.keeng.holder.MediaItemView;
import com.jalrolix.keeng.holder.MenuHolder;
import com.jalrolix.keeng.holder.NewsFeedHolder;
import com.jalrolix.keeng.holder.PersonItemHolder;
import com.jalrolix.keeng.holder.PointsInfoHolder;
import com.jalrolix.keeng.holder.RankingHolder;
import com.jalrolix.keeng.holder.RecyclerSectionHolder;
import com.jalrolix.keeng.holder.ScoreItemHolder;
import com.jalrolix.keeng.holder.SearchResultHolder;
import com.jalrolix.keeng.holder.SearchSuggestHolder;
import com.jalrolix.keeng.holder.SingerHolder;
import com.jalrolix.keeng.holder.SubmitButtonHolder;
import com.jalrolix.keeng.holder.TitleHolder;
import com.jalrolix.keeng.holder.TripleUserHolder;
import com.jalrolix.keeng.holder.TypeHolder;
import com.jalrolix.keeng.holder.UserActionHolder;
import com.jalrolix.keeng.holder.UserHolder;
import com.jalrolix.keeng.holder.UserHolder2;
import com.jalrolix.keeng.comment.holder.CommentReplyViewHolder;
import com.jalrolix.keeng.comment.holder.CommentViewHolder;
import com.jalrolix.keeng.hot.viewholder.SongViewHolder;
import com.jalrolix.keeng.util.PrefsManager;
import app.util.BzLog;

public abstract class BaseFeedAdapter extends BaseListAdapter2<BaseHolder> {
    /**
     * Item count from the layout manager at the last scroll event. Both attached scroll listeners
     * write it, but each refreshes it before reading it.
     */
    private int totalItemCount;
    /**
     * Adapter position of the last visible row at the last scroll event, or
     * RecyclerView.NO_POSITION (-1) when no row is visible. Like totalItemCount, both listeners
     * share it.
     */
    private int lastVisiblePosition;
    /**
     * Number of rows before the end at which the next page is requested. With 30 items the request
     * fires once the last visible position reaches 25, because 30 <= 25 + 5.
     */
    private int loadMoreThreshold = 5;
    /**
     * True from the moment a page is requested until the scroll listener sees the item count grow
     * past loadMoreAnchor. While it is true, no further request is sent.
     */
    private boolean loadingMore = false;
    /**
     * Passed into the MediaActionHolder constructor for types 34, 35, 36, 41 and 94 when those
     * holders are created.
     */
    private boolean footerEnabled = true;
    /**
     * Sets setShowOption on most media holders. Changing it affects only holders created
     * afterwards.
     */
    private boolean showOption = true;
    /**
     * Decides setShowIndex for media holders of types 30, 31, 32, 107 and 111, read when the
     * holder is created.
     */
    private boolean showIndex = false;
    /**
     * Decides setShowListenCount for media holders of types 30, 31, 32, 107 and 111.
     */
    private boolean showListenCount = true;
    /**
     * Item count at which the last page was requested. It starts at 0, and a page is treated as
     * finished only when the count grows past it.
     */
    private int loadMoreAnchor;
    /**
     * Handed to most holders through their constructors, so each holder keeps the reference that
     * was current when it was created.
     */
    protected ItemActionListener listener;

    /**
     * Supplies the item at an adapter position. Each concrete subclass decides how positions map
     * onto its data.
     */
    public abstract Object getItemAt(int position);

    public BaseFeedAdapter(Context context, String tag) {
        super(context, tag);
        new PrefsManager(context);
    }

    /**
     * Adds a scroll listener that calls onLoadMore once the last visible row comes within
     * loadMoreThreshold of the end. It then stays quiet until the item count rises above the count
     * recorded at that request. Each call adds one more listener, so calling this twice on the
     * same RecyclerView gives two independent triggers that share this adapter's state.
     */
    public void attachLoadMore(RecyclerView recyclerView, ListViewLoadmore.OnLoadMoreListener listener) {
        // Any other layout manager, or a null view, makes this a silent no-op. GridLayoutManager
        // extends LinearLayoutManager, so grids pass this check.
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // The manager is captured once here. If the RecyclerView is later given a different
            // manager, this listener still reads the old one.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = layoutManager.getItemCount();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // New items arrived since the last request, so loading is finished
                    if (loadingMore) {
                        // Example: a request was sent at 20 items, so the anchor is 20. Scroll
                        // events while the count is still 20 keep loadingMore true. Once the count
                        // reads 40, the flag clears and the anchor becomes 40, all in the same
                        // event that may then fire the next request.
                        if (totalItemCount > loadMoreAnchor) {
                            loadingMore = false;
                            loadMoreAnchor = totalItemCount;
                        }
                    }

                    // The check also fires when the list is shorter than the threshold. With 3
                    // items and the last visible position at 2, 3 <= 7 holds, so scrolling a short
                    // list asks for more at once.
                    if (!loadingMore && totalItemCount <= lastVisiblePosition + loadMoreThreshold) {
                        BzLog.logTagged(tag, "loadmore nao ....");
                        // Here `listener` is the OnLoadMoreListener parameter, which shadows the
                        // ItemActionListener field. If it is null, loadingMore is never set, so
                        // the same check runs again on every scroll.
                        if (listener != null) {
                            listener.onLoadMore();
                            loadingMore = true;
                            // The anchor records the count at request time. The page counts as
                            // done only when the count exceeds it, so a reload that returns fewer
                            // items keeps loadingMore true until resetLoadMore is called.
                            loadMoreAnchor = totalItemCount;
                        }
                    }
                }
            });
        }
    }


    /**
     * Adds a scroll listener that reports, on every scroll event, whether the last item is
     * visible. onToggle is called with the same value repeatedly as long as that state holds, not
     * only when it changes.
     */
    public void attachToggleListener(RecyclerView recyclerView, ItemActionListener itemListener) {
        // As in attachLoadMore, only a LinearLayoutManager or a subclass gets a listener.
        // Otherwise nothing happens.
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = layoutManager.getItemCount();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                    // True once the last item is visible
                    if (totalItemCount == lastVisiblePosition + 1) {
                        // An empty list also counts as true. totalItemCount is 0 and
                        // lastVisiblePosition is -1, so 0 == -1 + 1.
                        if (itemListener != null) {
                            itemListener.onToggle(true);
                        }
                    } else {
                        if (itemListener != null) {
                            itemListener.onToggle(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Only holders created after this call receive the new listener, because onCreateViewHolder
     * passes the field into holder constructors.
     */
    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Read in onCreateViewHolder, so holders that already exist keep the value they were built
     * with.
     */
    public void setShowOption(boolean showOption) {
        this.showOption = showOption;
    }

    /**
     * Returns showOption, not any load-more state. onCreateViewHolder uses it as the show-option
     * value for the media holders that follow the flag.
     */
    public boolean isLoadMoreEnabled() {
        return showOption;
    }

    public void setShowListenCount(boolean showListenCount) {
        this.showListenCount = showListenCount;
    }

    /**
     * Returns showListenCount. onCreateViewHolder uses it for listen-count visibility on types 30,
     * 31, 32, 107 and 111.
     */
    public boolean isRefreshable() {
        return showListenCount;
    }

    public void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
    }

    public boolean isShowIndex() {
        return showIndex;
    }

    /**
     * Empty hook that subclasses can override. No code in this class calls it.
     */
    public void onDataChanged(boolean empty) {
    }

    public boolean isFooterEnabled() {
        return footerEnabled;
    }

    /**
     * Clears only the flag and leaves loadMoreAnchor unchanged. The next scroll can therefore
     * request again even if the count did not grow: with the anchor and the count both at 20 and
     * the last visible position at 18, 20 <= 23 fires a new request.
     */
    public void resetLoadMore() {
        loadingMore = false;
    }

    /**
     * Affects only MediaActionHolders inflated after the call, since the value is passed to their
     * constructors.
     */
    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView;
        switch (viewType) {
            case 0:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_empty, parent, false);
                return new BaseHolder(rootView, listener);
            // Types 3 and 6 share the album layout, 4 and 8 the video layout, and 5 and 7 the song
            // layout. All of them build a NewsFeedHolder with null as its third argument.
            case 3:
            case 6:
                rootView = LayoutInflater.from(context).inflate(R.layout.item_feeds_album, parent, false);
                return new NewsFeedHolder(rootView, listener, null);
            case 4:
            case 8:
                rootView = LayoutInflater.from(context).inflate(R.layout.item_feeds_video, parent, false);
                return new NewsFeedHolder(rootView, listener, null);
            case 5:
            case 7:
                rootView = LayoutInflater.from(context).inflate(R.layout.item_feeds_song, parent, false);
                return new NewsFeedHolder(rootView, listener, null);
            case 9:
                rootView = LayoutInflater.from(context).inflate(R.layout.item_feeds_change_avatar, parent, false);
                return new NewsFeedHolder(rootView, listener, null);
            case 11:
                rootView = LayoutInflater.from(context).inflate(R.layout.item_header, parent, false);
                return new TitleHolder(rootView);
            case 21:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_singer, parent, false);
                return new PersonItemHolder(rootView, listener);
            case 24:
                rootView = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
                return new LoadingMoreHolder(rootView);
            case 25:
                rootView = LayoutInflater.from(context).inflate(R.layout.item_feed_back, parent, false);
                return new FeedbackHolder(rootView, listener);
            case 28:
                rootView = LayoutInflater.from(context).inflate(R.layout.item_user_medium, parent, false);
                return new UserHolder(rootView, listener);
            // Types 30, 31, 32, 107 and 111 are the only ones that follow all three flags: option,
            // index and listen count.
            case 30:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_song, parent, false);
                MediaItemView songHolder = new MediaItemView(rootView, listener);
                // Option, index and listen-count visibility come from the showOption, showIndex
                // and showListenCount flags respectively.
                songHolder.setShowOption(isLoadMoreEnabled());
                songHolder.setShowIndex(isShowIndex());
                songHolder.setShowListenCount(isRefreshable());
                return songHolder;
            case 31:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_album, parent, false);
                MediaItemView albumHolder = new MediaItemView(rootView, listener);
                albumHolder.setShowOption(isLoadMoreEnabled());
                albumHolder.setShowIndex(isShowIndex());
                albumHolder.setShowListenCount(isRefreshable());
                return albumHolder;
            case 32:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_video, parent, false);
                MediaItemView videoHolder = new MediaItemView(rootView, listener);
                videoHolder.setShowOption(isLoadMoreEnabled());
                videoHolder.setShowIndex(isShowIndex());
                videoHolder.setShowListenCount(isRefreshable());
                return videoHolder;
            case 34:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_song, parent, false);
                // The assignment shows that MediaActionHolder is a MediaItemView. It also receives
                // footerEnabled at construction. Types 35, 36, 41 and 94 additionally pass their
                // own view type to withScreenType; type 34 does not.
                MediaItemView mediaAction = new MediaActionHolder(rootView, isFooterEnabled(), listener);
                mediaAction.setShowOption(isLoadMoreEnabled());
                return mediaAction;
            case 35:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_album, parent, false);
                MediaItemView albumActionHolder = new MediaActionHolder(rootView, isFooterEnabled(), listener);
                albumActionHolder.setShowOption(isLoadMoreEnabled());
                albumActionHolder.withScreenType(35);
                return albumActionHolder;
            case 36:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_video, parent, false);
                MediaItemView mvHolder = new MediaActionHolder(rootView, isFooterEnabled(), listener);
                mvHolder.setShowOption(isLoadMoreEnabled());
                mvHolder.withScreenType(36);
                return mvHolder;
            case 37:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_video, parent, false);
                MediaItemView mediaHolder = new MediaItemView(rootView, listener);
                // Type 37 follows showOption but switches on the large image. Unlike types 30 to
                // 32, it leaves index and listen count at the holder's own defaults.
                mediaHolder.setShowOption(isLoadMoreEnabled());
                mediaHolder.setUseLargeImage(true);
                return mediaHolder;
            case 38:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_song_singer, parent, false);
                MediaItemView singerSongHolder = new MediaItemView(rootView, listener);
                singerSongHolder.setShowImage(false);
                // Type 38 forces the option on whatever showOption is. Types 61, 71, 72, 73, 110,
                // 114, 120 and 121 do the same.
                singerSongHolder.setShowOption(true);
                return singerSongHolder;
            case 40:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_child_topic_home, parent, false);
                return new ImageItemHolder(rootView, listener);
            case 41:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_video_large, parent, false);
                MediaItemView playlistHolder = new MediaActionHolder(rootView, isFooterEnabled(), listener);
                playlistHolder.setShowOption(isLoadMoreEnabled());
                playlistHolder.setUseLargeImage(true);
                playlistHolder.withScreenType(41);
                return playlistHolder;
            case 42:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_active_member_top, parent, false);
                return new TripleUserHolder(rootView);
            case 43:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_playlist, parent, false);
                return new ImageGridHolder(rootView);
            case 44:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_deeplink_image, parent, false);
                return new ImageRatioHolder(rootView);
            case 45:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_deeplink_button, parent, false);
                return new CardHolder(rootView);
            case 46:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_active_member, parent, false);
                return new RankingHolder(rootView);
            case 55:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_recommender, parent, false);
                // The view type is passed into the holder. Types 63, 65 and 68 likewise hand
                // theirs to RecyclerSectionHolder.
                return new HorizontalListHolder(rootView, context, viewType);
            case 57:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_child_recommend_user, parent, false);
                return new UserHolder2(rootView, context);
            case 59:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_album_home_hot, parent, false);
                MediaItemView albumHomeHot = new MediaItemView(rootView, listener);
                albumHomeHot.setShowListenCount(false);
                albumHomeHot.withScreenType(59);
                return albumHomeHot;
            case 60:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_video_home_hot, parent, false);
                MediaItemView artVid = new MediaItemView(rootView, listener);
                artVid.setShowListenCount(false);
                artVid.withScreenType(60);
                return artVid;
            case 61:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_song_hot, parent, false);
                MediaItemView topicHome = new MediaItemView(rootView, listener);
                topicHome.setShowListenCount(false);
                topicHome.setShowOption(true);
                return topicHome;
            case 62:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_header_personal, parent, false);
                return new MenuHolder(rootView, listener);
            case 63:
            // Types 63 and 65 share both layout and holder, and differ only in the viewType handed
            // to the constructor.
            case 65:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_category_personal, parent, false);
                return new RecyclerSectionHolder(rootView, listener, context, viewType);
            case 64:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_image_category, parent, false);
                return new ImagePersonalHolder(rootView, context);
            case 67:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_personal_friend, parent, false);
                return new InviteHolder(context, rootView);
            case 68:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_category_listened, parent, false);
                return new RecyclerSectionHolder(rootView, listener, context, viewType);
            case 69:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_playlist_music, parent, false);
                return new ImageGridHolder(rootView);
            case 71:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_song, parent, false);
                MediaItemView songStateHolder = new MediaItemView(rootView, listener);
                songStateHolder.setShowOption(true);
                // Types 71, 73 and 86 are the only ones that turn on the play state.
                songStateHolder.setShowPlayState(true);
                return songStateHolder;
            case 72:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_song_player, parent, false);
                MediaItemView playerSongHolder = new MediaItemView(rootView, listener);
                playerSongHolder.setShowOption(true);
                return playerSongHolder;
            case 73:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_song_player, parent, false);
                MediaItemView playerSongStateHolder = new MediaItemView(rootView, listener);
                playerSongStateHolder.setShowOption(true);
                playerSongStateHolder.setShowPlayState(true);
                return playerSongStateHolder;
            case 74:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_header_friend_profile, parent, false);
                return new UserActionHolder(context, rootView, listener);
            case 77:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_bottom_sheet, parent, false);
                // CategoryHolder gets null here instead of the adapter listener.
                return new CategoryHolder(rootView, null);
            case 79:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_suggest_singer, parent, false);
                return new SearchSuggestHolder(rootView, context);
            case 83:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_search_suggest, parent, false);
                return new SearchResultHolder(rootView, context);
            case 84:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_inbox, parent, false);
                return new InboxHolder(rootView, listener, context);
            case 86:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_song, parent, false);
                MediaItemView songNoCountHolder = new MediaItemView(rootView, listener);
                songNoCountHolder.setShowPlayState(true);
                songNoCountHolder.setShowListenCount(false);
                return songNoCountHolder;
            case 87:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_loading_data, parent, false);
                // Same holder class as type 0 but with the loading layout and a null listener
                // instead of the adapter's.
                return new BaseHolder(rootView, null);
            case 88:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_no_image, parent, false);
                return new SubmitButtonHolder(rootView);
            case 89:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_no_playlist, parent, false);
                return new SubmitButtonHolder(rootView);
            case 92:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_comment_level_01, parent, false);
                return new CommentViewHolder(rootView);
            case 93:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_comment_level_02, parent, false);
                return new CommentReplyViewHolder(rootView);
            case 94:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_album, parent, false);
                MediaItemView vidHolderItem = new MediaActionHolder(rootView, isFooterEnabled(), listener);
                vidHolderItem.setShowOption(isLoadMoreEnabled());
                vidHolderItem.withScreenType(94);
                return vidHolderItem;
            case 98:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_accumulated_points_info, parent, false);
                return new PointsInfoHolder(rootView);
            case 99:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_accumulated_points, parent, false);
                return new ScoreItemHolder(rootView);
            case 102:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_suggest_song, parent, false);
                // Types 79, 102, 103 and 104 all build a SearchSuggestHolder and differ only in
                // the layout inflated.
                return new SearchSuggestHolder(rootView, context);
            case 103:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_suggest_album, parent, false);
                return new SearchSuggestHolder(rootView, context);
            case 104:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_suggest_video, parent, false);
                return new SearchSuggestHolder(rootView, context);
            case 105:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_rank_home_top, parent, false);
                // Types 105 and 106 differ only in the layout inflated.
                return new SongViewHolder(rootView);
            case 106:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_rank_home, parent, false);
                return new SongViewHolder(rootView);
            case 107:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_song_hot, parent, false);
                MediaItemView mediaHolderHot = new MediaItemView(rootView, listener);
                mediaHolderHot.setShowOption(isLoadMoreEnabled());
                mediaHolderHot.setShowIndex(isShowIndex());
                mediaHolderHot.setShowListenCount(isRefreshable());
                // Type 107 follows all three flags, like type 30, and additionally calls
                // setShowDocQuyen(false).
                mediaHolderHot.setShowDocQuyen(false);
                return mediaHolderHot;
            case 108:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_suggest_playlist, parent, false);
                return new ImageGridHolder(rootView);
            case 109:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_playlist_submit, parent, false);
                return new ImageGridHolder(rootView);
            case 110:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_song_hot, parent, false);
                MediaItemView song_hot = new MediaItemView(rootView, listener);
                song_hot.setShowListenCount(true);
                song_hot.setShowOption(true);
                return song_hot;
            case 111:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_video_rank, parent, false);
                MediaItemView videoactionHolder = new MediaItemView(rootView, listener);
                videoactionHolder.setShowOption(isLoadMoreEnabled());
                videoactionHolder.setShowIndex(isShowIndex());
                videoactionHolder.setShowListenCount(isRefreshable());
                videoactionHolder.withScreenType(111);
                return videoactionHolder;
            case 112:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_singer_favorite, parent, false);
                return new SingerHolder(rootView, listener);
            case 113:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_category_favorite, parent, false);
                return new TypeHolder(rootView, listener);
            case 114:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_song_edm, parent, false);
                MediaItemView songedm_hot = new MediaItemView(rootView, listener);
                songedm_hot.setShowListenCount(false);
                songedm_hot.setShowOption(true);
                return songedm_hot;
            case 115:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_video_edm, parent, false);
                MediaItemView videoedm = new MediaItemView(rootView, listener);
                videoedm.setShowListenCount(false);
                return videoedm;
            case 116:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_album_edm, parent, false);
                MediaItemView albumedm = new MediaItemView(rootView, listener);
                albumedm.setShowListenCount(false);
                albumedm.setUseLargeImage(true);
                albumedm.withScreenType(116);
                return albumedm;
            case 117:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_album_edm, parent, false);
                MediaItemView albumedmVertical = new MediaItemView(rootView, listener);
                albumedmVertical.setShowListenCount(false);
                albumedmVertical.setUseLargeImage(true);
                albumedmVertical.withScreenType(117);
                return albumedmVertical;
            case 118:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_playlist_edm, parent, false);
                return new ImageGridHolder(rootView);
            case 119:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_singer_edm, parent, false);
                return new PersonItemHolder(rootView, listener);
            case 120:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_song_edm, parent, false);
                MediaItemView songedm_chart = new MediaItemView(rootView, listener);
                songedm_chart.setShowOption(true);
                // Types 120 and 121 force the index on, ignoring showIndex, and always hide the
                // listen count.
                songedm_chart.setShowIndex(true);
                songedm_chart.setShowListenCount(false);
                songedm_chart.setShowDocQuyen(false);
                return songedm_chart;
            case 121:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_video_chart_edm, parent, false);
                MediaItemView videoedm_chart = new MediaItemView(rootView, listener);
                videoedm_chart.setShowOption(true);
                videoedm_chart.setShowIndex(true);
                videoedm_chart.setShowListenCount(false);
                videoedm_chart.setShowDocQuyen(false);
                return videoedm_chart;
            case 122:
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_media_video_home_hot, parent, false);
                MediaItemView topicVid = new MediaItemView(rootView, listener);
                topicVid.setShowListenCount(false);
                return topicVid;
            default:
                // Unknown view types still get a holder instead of an exception, using the same
                // empty layout as type 0.
                rootView = LayoutInflater.from(context).inflate(R.layout.holder_empty, parent, false);
                return new BaseHolder(rootView, listener);
        }
    }
}
