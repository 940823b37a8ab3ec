/*
 * Base for list screens that show feed or media items in a RecyclerView with pull-to-refresh, a
 * loading/empty/error view and paging state. Subclasses fetch pages and push them through
 * clearItems and appendItems, then call showLoadResult, showLoadError or showErrorWithRetry.
 * setupLinearAdapter or setupGrid wires the adapter so that row events come back to this fragment
 * as the listener. Like taps change the model at once and redraw the row, then a UserApi request
 * either keeps the change or reverts it in its response or error callback. Option sheets built
 * from CategoryModel lists send the chosen type through onCategorySelected to download, playlist,
 * share, report, delete, follow and other actions.
 */
package com.jalrolix.keeng.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvovel.sdk.widget.CustomBottomSheetDialog;
import com.costum.android.widget.EmojiTextView;
import com.costum.android.widget.ListViewLoadmore;
import com.costum.android.widget.RefreshableListView;
import com.jalrolix.keeng.CategoryMenus;
import com.jalrolix.keeng.adapter.BaseFeedAdapter;
import com.jalrolix.keeng.adapter.CategoryAdapter;
import com.jalrolix.keeng.adapter.list.FeedsConverter;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.activity.abs.BaseActivity;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.callback.CategorySelectListener;
import com.jalrolix.keeng.callback.ItemActionListener;
import com.jalrolix.keeng.callback.MarkerListener;
import com.jalrolix.keeng.callback.ModelActionListener;
import com.jalrolix.keeng.control.CustomGridLayoutManager;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import com.jalrolix.keeng.control.DividerDecoration;
import com.jalrolix.keeng.control.GridSpacingDecoration;
import com.jalrolix.keeng.control.LoadingView;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.dialog.ChangeStatusDialog;
import com.jalrolix.keeng.comment.CommentDialog2;
import com.jalrolix.keeng.helper.ShareHelper;
import com.jalrolix.keeng.helper.TextNormalizer;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.CategoryModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.model.personal.FeedsModel;
import com.jalrolix.keeng.AppConstants.NavigationTarget;
import com.jalrolix.keeng.api.KeengApi;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.network.response.RestDataMessage;
import com.jalrolix.keeng.network.response.RestError;
import com.jalrolix.keeng.util.RequestUtils;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;
import app.util.BzLog;
import app.util.ExceptionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the element type of the backing items list, while the adapter is held separately and reads
 * rows through getItemAt. Of the two refresh callbacks, only the SwipeRefreshLayout onRefresh does
 * anything here (it resets paging). The list-view refresh, load-more and most item callbacks are
 * empty hooks that subclasses override.
 */
public abstract class FeedListFragment<T> extends BaseFragment implements RefreshableListView.OnRefreshListener,
        ItemActionListener, ModelActionListener, CategorySelectListener, MarkerListener, SwipeRefreshLayout.OnRefreshListener,
        ListViewLoadmore.OnLoadMoreListener {

    protected int pageNumber = 0;
    /**
     * Threshold for updateHasMoreBySize: a page of at least this many items means another page may
     * follow.
     */
    protected int pageSize = 20;
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected LoadingView loadingView;
    protected LinearLayoutManager layoutManager;
    /**
     * The category sheet most recently shown, if any. dismissBottomSheet closes whatever is stored
     * here, and showCategorySheet dismisses it before storing a new one.
     */
    CustomBottomSheetDialog bottomSheet;
    /**
     * While true, beginLoad treats a new load request as a duplicate and only stops the refresh
     * spinner.
     */
    protected boolean refreshing;
    /**
     * Page index for the next request. onRefresh and reloadIfNeeded rewind it to 1.
     */
    protected int nextPage = 1;
    /**
     * Set after each page by updateHasMore or updateHasMoreBySize, and reset to true by onRefresh.
     */
    protected boolean hasMoreData = true;
    /**
     * Starts true, so the first reloadIfNeeded clears the list. onRefresh sets it again.
     */
    protected boolean needReload = true;
    /**
     * Flag claimed by beginLoad and released by endLoad.
     */
    protected boolean loadingData = false;
    /**
     * Records whether the last followUser call was a follow (1) or an unfollow (0), so
     * onFollowResult can tell which request answered. Its start value of -1 matches neither, so a
     * result that arrives before any call changes nothing.
     */
    protected int actionType = -1;
    /**
     * Created lazily by getItems, clearItems, appendItems or onAttach, so getItems never returns
     * null.
     */
    private List<T> items;
    /**
     * Set by setAdapter, setupLinearAdapter or setupGrid. Every callback that notifies it checks
     * for null first.
     */
    private BaseFeedAdapter adapter;

    /**
     * Settles a likeFeedV2 request. A null response, which is what the error path passes, always
     * undoes the optimistic like. Otherwise the like stays only when the response data is present
     * and its code is 1 or 2. Missing data or any other code undoes it and shows a
     * connection-error toast. For example, code 2 keeps the raised count, and code 3 drops it
     * back.
     */
    private void revertLikeOnError(TextView tvLike, FeedsModel feed, RestDataMessage response, int position) {
        if (response == null) {
            undoLike(tvLike, feed, position);
            ToastUtils.showToast(activity, R.string.connection_error);
        } else {
            if ((response.getDataOrLogout(activity) == null || response.getData().getCode() != 1)
                    && (response.getDataOrLogout(activity) == null || response.getData().getCode() != 2)) {
                undoLike(tvLike, feed, position);
                ToastUtils.showToast(activity, R.string.connection_error);
            }
        }
    }

    /**
     * Reverses applyLike. It decrements the same counter applyLike incremented: the comment_feed
     * total when there is one (except for avatar-change and blast posts), otherwise total_like.
     * For example, 5 becomes 6 on like and goes back to 5 here.
     */
    private void undoLike(TextView tvLike, FeedsModel feed, int position) {
        feed.is_like = 0;
        if (feed.comment_feed != null && feed.action_type != FeedsModel.ACTION_CHANGE_AVATAR && feed.action_type != FeedsModel.ACTION_POST_BLAST) {
            int oldLike = feed.getTotalLikeStatus();
            feed.comment_feed.setTotalLikeStatus(oldLike - 1);
        } else {
            feed.total_like--;
        }
        setLikeState(false, tvLike);
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Optimistic half used by likeFeedV2. It sets the flag and adds one to the same counter that
     * undoLike later subtracts from. It does not look at the current state, so likeFeedV2 calls
     * checkNotLiked first to avoid counting one like twice.
     */
    private void applyLike(TextView tvLike, FeedsModel feed, int position) {
        feed.is_like = 1;
        if (feed.comment_feed != null && feed.action_type != FeedsModel.ACTION_CHANGE_AVATAR && feed.action_type != FeedsModel.ACTION_POST_BLAST) {
            int oldLike = feed.getTotalLikeStatus();
            feed.comment_feed.setTotalLikeStatus(oldLike + 1);
        } else {
            feed.total_like++;
        }
        setLikeState(true, tvLike);
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    private void setLikeState(boolean isLike, TextView tvLike) {
    }

    /**
     * Flips the flag. Count changes are left to comment_feed.like/unlike, so with no comment_feed
     * only the flag moves. Running it twice restores the original state, which likeFeedItem relies
     * on for rollback.
     */
    private void toggleFeedLike(FeedsModel feed, int position) {
        if (feed.isLiked()) {
            feed.is_like = 0;
            if (feed.comment_feed != null) {
                feed.comment_feed.unlike();
            }
        } else {
            feed.is_like = 1;
            if (feed.comment_feed != null) {
                feed.comment_feed.like();
            }
        }
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Calls the model's own like or unlike depending on its current state, so two calls return it
     * to where it started. likeMedia relies on this to roll back after a failed request, and the
     * row at position is redrawn each time.
     */
    private void toggleMediaLike(AllModel model, int position) {
        if (model.isLiked()) {
            model.unlike();
        } else {
            model.like();
        }
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * For servers that return fixed-size pages. With pageSize 20, a page of 20 sets hasMoreData to
     * true, while a page of 19, an empty page or a null list sets it to false.
     */
    protected void updateHasMoreBySize(List<T> list) {
        hasMoreData = list != null && list.size() >= pageSize;
    }

    /**
     * Builds a popup on the tapped view with up to two entries: id 10, shown only when the user is
     * already followed, and id 20, shown unless ConfigDao.isOffMocha is true. The label of id 20
     * depends on whether the user is followed or in contacts. Nothing is shown if the view, the
     * user or the host activity is missing.
     */
    public void showUserPopup(View v, FeedsModel feed, UserInfo user, int position) {
        if (v == null || user == null || activity == null) {
            return;
        }
        PopupMenu popup = new PopupMenu(activity, v);
        popup.getMenu().clear();

        if (user.isFollow()) {
            popup.getMenu().add(1, 10, 0, activity.getString(R.string.v15_dung_nhan_thong_tin));
        }
        if (!ConfigDao.getInstance().isOffMocha()) {
            if (user.isFollow() || Utilities.isInContacts(user.getId(), user.getPhoneNumber())) {
                popup.getMenu().add(1, 20, 0, activity.getString(R.string.free_messaging));
            } else {
                popup.getMenu().add(1, 20, 0, activity.getString(R.string.familiar));
            }
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Both labels for id 20 lead to the same registerMediaMax call; only the text
                    // differs.
                    case 20: {
                        AnalyticsHelper.sendEvent(getString(R.string.ga_category_menu),
                                getString(R.string.ga_action_menu_option), getString(R.string.ga_label_mn_free_messaging));
                        RequestUtils.registerMediaMax(activity, user);
                        break;
                    }
                    case 10: {
                        AnalyticsHelper.sendEvent(getString(R.string.ga_category_menu),
                                getString(R.string.ga_action_menu_option), getString(R.string.ga_label_mn_unfollow));
                        if (user == null) {
                            return true;
                        }
                        // Sends the unfollow, then deactivates this feed entry on the server. The
                        // two requests run independently, so either can fail without the other.
                        followUser(0, user);
                        deleteFeed(feed, position);
                        break;
                    }
                }
                return true;
            }
        });

        popup.show();
    }

    /**
     * Picks the options list by item type: 416 uses getEditVideoCategories, and 415 uses
     * getSongPlaylistCategories, which also takes whether music is playing. Any other type, a null
     * or empty list, or a host that is not MainActivity shows no sheet.
     */
    public void showCategoryForMedia(AllModel model) {
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            int type = model.getType();
            List<CategoryModel> categories = null;
            switch (type) {
                case 416:
                    categories = CategoryMenus.getEditVideoCategories(model);
                    break;
                case 415:
                    categories = CategoryMenus.getSongPlaylistCategories(model, mainActivity.isMusicPlaying());
                    break;
            }
            if (categories != null && !categories.isEmpty()) {
                showCategorySheet(categories, model);
            }
        }
    }

    /**
     * Treats any non-empty page as a sign that more may follow. hasMoreData stays true after a
     * short page, such as 7 items, and turns false only on an empty or null list.
     */
    protected void updateHasMore(List<T> list) {
        hasMoreData = list != null && !list.isEmpty();
    }

    /**
     * Self-inverse toggle. likeFeed calls it once for the optimistic change and again to revert on
     * a network error. Without comment_feed (or for avatar-change and blast posts) it goes through
     * getTotalLike/setTotalLike rather than the total_like field.
     */
    private void applyLikeToggle(FeedsModel feed, int position) {
        if (feed == null) return;
        // Both directions pick the counter by the same rule, so liking and then unliking returns
        // the count to where it was: 5 becomes 6, then 5 again.
        if (feed.isLiked()) {
            feed.is_like = 0;
            if (feed.comment_feed != null && feed.action_type != FeedsModel.ACTION_CHANGE_AVATAR && feed.action_type != FeedsModel.ACTION_POST_BLAST) {
                int oldLike = feed.getTotalLikeStatus();
                feed.comment_feed.setTotalLikeStatus(oldLike - 1);
            } else {
                int oldLike = feed.getTotalLike();
                feed.setTotalLike(oldLike - 1);
            }
            if (adapter != null) {
                adapter.notifyItemChanged(position);
            }
        } else {
            feed.is_like = 1;
            if (feed.comment_feed != null && feed.action_type != FeedsModel.ACTION_CHANGE_AVATAR && feed.action_type != FeedsModel.ACTION_POST_BLAST) {
                int oldLike = feed.getTotalLikeStatus();
                feed.comment_feed.setTotalLikeStatus(oldLike + 1);
            } else {
                int oldLike = feed.getTotalLike();
                feed.setTotalLike(oldLike + 1);
            }
            if (adapter != null) {
                adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Guard for likeFeedV2, which can only add a like. An already-liked feed gets the liked toast
     * and false. An unliked or null feed returns true.
     */
    private boolean checkNotLiked(FeedsModel feed) {
        if (feed != null && feed.isLiked()) {
            ToastUtils.showToast(activity, R.string.liked_media);
            return false;
        }
        return true;
    }

    /**
     * Lazily creates the list, so showLoadResult and subclasses can read it before any page
     * arrives.
     */
    public List<T> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * Claims the loadingData flag. If a load or refresh is already running, it only stops the
     * spinner and leaves the flag as it is. Exceptions, such as a null refreshLayout before
     * onCreateView, are logged rather than thrown.
     */
    public void beginLoad() {
        try {
            if (loadingData || refreshing) {
                refreshLayout.setRefreshing(false);
            } else {
                loadingData = true;
            }
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    /**
     * Releases the flag claimed by beginLoad. Does nothing when no load is running.
     */
    public void endLoad() {
        try {
            if (loadingData) {
                loadingData = false;
            }
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    /**
     * Hook for category types 24 and 26; onCategorySelected closes the sheet before calling it.
     * Empty here.
     */
    protected void onPrimaryAction() {

    }

    protected void dismissBottomSheet() {
        if (bottomSheet != null) {
            bottomSheet.dismiss();
        }
    }

    /**
     * Hook for category types 25 and 27; onCategorySelected closes the sheet before calling it.
     * Empty here.
     */
    protected void onSecondaryAction() {

    }

    /**
     * Called after a page arrives. It stops the refresh spinner, then shows the content state when
     * items is non-empty, or the empty state with the list hidden. The non-empty branch does not
     * set the list back to visible, so after an empty result it is showContent that shows the list
     * again.
     */
    public void showLoadResult() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        int size = getItems().size();
        if (size > 0) {
            if (loadingView != null) {
                loadingView.showContentState();
            }
        } else {
            if (loadingView != null) {
                loadingView.showEmpty();
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Unlike showLoadResult, this ignores the item count and also makes the list visible, undoing
     * the GONE set by the empty and error states.
     */
    public void showContent() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (loadingView != null) {
            loadingView.showContentState();
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Consumes the needReload flag. The first call after it is set clears items and rewinds to
     * page 1, and later calls do nothing until the next onRefresh. The adapter is not notified
     * here.
     */
    public void reloadIfNeeded() {
        if (needReload) {
            clearItems();
            nextPage = 1;
            needReload = false;
        }
    }

    /**
     * Copies a feed's media fields into a new AllModel with source 6. When media_item has type 3,
     * the like and comment counts come from the feed itself (total_like and total_status).
     * Otherwise the counts, permission and view type come from media_item. media_item is read
     * without a null check, so it must be present.
     */
    protected AllModel toMediaModel(FeedsModel feed) {
        if (feed == null) {
            return null;
        }
        AllModel mediaObj = new AllModel();
        mediaObj.id = feed.getIdMediaModel();
        mediaObj.type = feed.getItemType();
        mediaObj.name = feed.getNameItem();
        mediaObj.singer = feed.getSinger();
        mediaObj.image = feed.getImage();
        mediaObj.image310 = feed.getImage310();
        mediaObj.url = feed.getUrl();
        mediaObj.setListened(feed.getListen());
        mediaObj.setMediaUrl(feed.getMediaUrl());
        mediaObj.userInfo = feed.getUserInfo();
        mediaObj.downloadUrl = feed.getDownloadUrl();
        mediaObj.setSource(6);
        if (feed.media_item.type == 3) {
            mediaObj.setTotal_like(feed.total_like);
            mediaObj.setTotalComment(feed.total_status);
        } else {
            mediaObj.setTotalComment(feed.media_item.getTotalComment());
            mediaObj.setTotal_like(feed.media_item.getTotal_like());
            mediaObj.setIsPermission(feed.media_item.getIsPermission());
            mediaObj.setTypeView(feed.media_item.getTypeView());
        }
        return mediaObj;
    }

    /**
     * isFollow 1 sends a follow and any other value sends an unfollow. The choice is stored in
     * actionType before the request, and the user id is sent as a decimal string. A progress
     * indicator is shown here and dismissed in both callbacks.
     */
    public void followUser(final int isFollow, final UserInfo mUserInfo) {
        if (mUserInfo == null) {
            return;
        }
        if (activity != null) {
            activity.showProcessing();
        }
        UserApi api = new UserApi(activity);
        ResponseListener<RestCommandResult> responseListener = new ResponseListener<RestCommandResult>() {
            @Override
            public void onResponse(RestCommandResult response) {
                if (activity != null) {
                    activity.dismissProgress();
                }
                // The success flag comes from the response. The error callback reports false
                // through the same onFollowResult path.
                onFollowResult(response.isSuccessful(activity), mUserInfo);
            }
        };
        ModelErrorListener error = new ModelErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logVolleyError(tag, error);
                if (activity != null) {
                    activity.dismissProgress();
                }
                onFollowResult(false, mUserInfo);
            }
        };
        if (isFollow == 1) {
            actionType = 1;
            api.followUser(mUserInfo.getId() + "", responseListener, error);
        } else {
            actionType = 0;
            api.unfollowUser(mUserInfo.getId() + "", responseListener, error);
        }

    }

    /**
     * Only unfollow results are handled. On success the user is marked as not followed, the play
     * service reloads its users and the whole list is redrawn, and on failure a network-error
     * toast is shown. When actionType is 1 or -1 nothing happens.
     */
    public void onFollowResult(Boolean success, UserInfo userInfo) {
        if (actionType == 0) {
            if (success) {
                userInfo.setIs_follow(0);
                ToastUtils.showToast(activity, activity.getString(R.string.stop_receiving_info_success));
                activity.getPlayMusicService().loadUsers();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                ToastUtils.showToast(activity, activity.getString(R.string.error_network));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base;
    }

    /**
     * When a later page fails, the items already loaded stay on screen. Only an empty list
     * switches to the error state, installs the retry listener and hides the list.
     */
    public void showLoadError(View.OnClickListener retry) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        int size = getItems().size();
        if (size > 0) {
            if (loadingView != null) {
                loadingView.showContentState();
            }
        } else {
            if (loadingView != null) {
                loadingView.showError();
                loadingView.setLoadingErrorListener(retry);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    /**
     * For AllModel rows, type is used as an index into the item's user list, and that user's
     * profile opens in MainActivity. An index outside the list throws, and the catch below logs
     * it.
     */
    @Override
    public void onItemAction(View view, int position, int type) {
        if (activity == null || adapter == null) {
            return;
        }
        try {
            Object item = adapter.getItemAt(position);
            if (item != null && item instanceof AllModel) {
                AllModel media = (AllModel) item;
                if (activity instanceof MainActivity) {
                    UserInfo user = media.getListUser().get(type);
                    ((MainActivity) activity).openUserInfo(user);
                }
            }
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    /**
     * Handles a tap on a row's like view, and childView must be the TextView passed on to the like
     * methods. AllModel rows go to likeMedia and FeedsModel rows to one of three feed like paths.
     * Afterwards the name and type are sent to analytics. A host that is not MainActivity makes it
     * return without liking.
     */
    @Override
    public void onItemViewAction(View view, View childView, int position) {
        if (activity == null || adapter == null) {
            return;
        }
        try {
            Object item = adapter.getItemAt(position);
            if (item == null) {
                return;
            }

            String title;
            int type;
            AnalyticsHelper.EventType event;

            if (item instanceof AllModel) {
                AllModel media = (AllModel) item;
                if (!(activity instanceof MainActivity)) {
                    return;
                }
                likeMedia(media, (TextView) childView, position);
                title = media.getName();
                type = media.getType();
                event = AnalyticsHelper.EventType.likeMedia;
            } else if (item instanceof FeedsModel) {
                FeedsModel feed = (FeedsModel) item;
                if (!(activity instanceof MainActivity)) {
                    return;
                }

                // Feed action type 6 always likes, and 25 or 26 go through the v2 like call. Any
                // other type toggles through likeFeedItem when isShowStatusByActionHistory is false,
                // and otherwise through likeFeed.
                TextView likeView = (TextView) childView;
                // This local shadows the actionType field that followUser and onFollowResult use.
                int actionType = feed.getActionType();
                if (actionType == FeedsModel.ACTION_SHARE_STATUS) {
                    likeFeed(likeView, feed, position);
                } else if (actionType == FeedsModel.ACTION_CHANGE_AVATAR || actionType == FeedsModel.ACTION_POST_BLAST) {
                    likeFeedV2(likeView, feed, position);
                } else if (!feed.isShowStatusByActionHistory()) {
                    likeFeedItem(likeView, feed, position);
                } else {
                    likeFeed(likeView, feed, position);
                }

                // A feed without a media item skips the analytics call, but its like request has
                // already been sent by this point.
                AllModel media = feed.getMediaItem();
                if (media == null) {
                    return;
                }
                title = media.getName();
                type = media.getType();
                event = AnalyticsHelper.EventType.likeMedia;
            } else {
                return;
            }
            AnalyticsHelper.trackAction(title, type, event);
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    @Override
    public void onItemSelected(View view, NavigationTarget target) {

    }

    /**
     * Only stores the adapter. Unlike the setup methods, it does not attach the adapter to the
     * RecyclerView or register this fragment as its listener.
     */
    public void setAdapter(BaseFeedAdapter listFeedAdapter) {
        this.adapter = listFeedAdapter;
    }

    /**
     * A divider resource of 0 or less means no divider. Each call adds another decoration, so
     * calling it twice on the same view stacks dividers.
     */
    public void setupLinearWithDivider(BaseFeedAdapter adapter, int dividerRes) {
        if (dividerRes > 0) {
            recyclerView.addItemDecoration(new DividerDecoration(activity, dividerRes));
        }
        setupLinearAdapter(adapter);
    }

    /**
     * Needs recyclerView from onCreateView. vspaceRes is a dimension resource turned into pixels,
     * and hspace is passed straight to GridSpacingDecoration. This fragment is passed as both the
     * item listener and the load-more argument, and scrollToPosition uses the grid manager stored
     * in layoutManager.
     */
    public void setupGrid(BaseFeedAdapter adapter, int spanCount, int vspaceRes, boolean hspace) {
        this.adapter = adapter;
        layoutManager = new CustomGridLayoutManager(activity, spanCount);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, getResources().getDimensionPixelOffset(vspaceRes), hspace));
        recyclerView.setAdapter(this.adapter);
        this.adapter.setListener(this);
        this.adapter.attachLoadMore(recyclerView, this);
    }

    @Override
    public void onRefresh(RefreshableListView refreshableListView) {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * A null feed returns before the login check. The like is flipped at once with
     * applyLikeToggle, then the status-like request is keyed by the comment-feed id, item id, item
     * type and status owner. A network error calls applyLikeToggle again, which returns the flag
     * and count to their earlier values.
     */
    protected void likeFeed(TextView feedLikeView, FeedsModel feed, int position) {
        if(feed == null){
            return;
        }
        if (!LoginObject.isLogin(activity)) {
            showLoginDialog();
            return;
        }
        applyLikeToggle(feed, position);

        UserApi api = new UserApi(activity);
        Response.Listener<RestDataMessage> responseListener = new Response.Listener<RestDataMessage>() {
            @Override
            public void onResponse(RestDataMessage response) {
                if (response != null) {
                    response.getDataOrLogout(activity);
                }
            }
        };
        ModelErrorListener error = new ModelErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logVolleyError(tag, error);
                applyLikeToggle(feed, position);
            }
        };
        api.getLikeStatusUser(feed.getIDcommentFeeds(), feed.getItemId()
                , feed.getItemType(), feed.getUserIdOfStatus(), responseListener, error);
    }

    /**
     * Toggles the like before the request so the row updates at once. It toggles again to roll
     * back when the response is not successful, after showing that response's error, or when the
     * request fails with a connection-error toast. A null response keeps the change. Unlike feed
     * likes, the third likeItem argument here is 0 rather than a status owner's id.
     */
    protected void likeMedia(AllModel media, TextView likeView, int position) {
        if (!LoginObject.isLogin(activity)) {
            showLoginDialog();
            return;
        }
        if (Utilities.hasLocalFile(media) && !Utilities.hasValidId(media)) {
            // nếu bài đang offline thì không cho like
            ToastUtils.showToast(activity,
                    activity.getString(R.string.notifi_like_media_offline, activity.getString(R.string.song)));
            return;
        }
        UserApi api = new UserApi(activity);
        toggleMediaLike(media, position);
        Response.Listener<RestDataMessage> responseListener = new Response.Listener<RestDataMessage>() {
            @Override
            public void onResponse(RestDataMessage response) {
                if (response != null) {
                    if (!response.isSuccess(activity)) {
                        response.showErrorMessage(activity);
                        // rollback
                        toggleMediaLike(media, position);
                    }
                }
            }
        };
        final AllModel finalMedia = media;
        ModelErrorListener error = new ModelErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logVolleyError(tag, error);
                ToastUtils.showToast(activity, R.string.connection_error);
                toggleMediaLike(finalMedia, position);
            }
        };
        api.likeItem(media.getId(), media.getType(), 0L, responseListener, error);
    }

    /**
     * Like-only path for the avatar-change and blast feed types. An already-liked feed just gets a
     * toast. Otherwise the count is raised at once, and revertLikeOnError decides on both the
     * response and the error outcome. The request is keyed by feed_id_v2 rather than the
     * comment-feed id used by likeFeed.
     */
    protected void likeFeedV2(TextView feedLikeView, FeedsModel feed, int position) {
        if (!LoginObject.isLogin(activity)) {
            showLoginDialog();
            return;
        }
        if (!checkNotLiked(feed)) return;
        applyLike(feedLikeView, feed, position);
        UserApi api = new UserApi(activity);
        Response.Listener<RestDataMessage> responseListener =
                response -> revertLikeOnError(feedLikeView, feed, response, position);
        final TextView finalFeedLikeView = feedLikeView;
        ModelErrorListener error = new ModelErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logVolleyError(tag, error);
                revertLikeOnError(finalFeedLikeView, feed, null, position);
            }
        };
        api.likeStatus(feed.feed_id_v2, responseListener, error);
    }

    /**
     * Toggles in either direction, like likeFeed. When logged out it opens the login screen for
     * a result instead of the login dialog used elsewhere.
     */
    protected void likeFeedItem(TextView feedLikeView, FeedsModel feed, int position) {
        if (!LoginObject.isLogin(activity)) {
            Utilities.gotoLoginForResult(activity, R.string.need_login);
            return;
        }
        UserApi api = new UserApi(activity);
        // Flipped before the request so the row redraws at once. Both callbacks flip it back on
        // failure, and a null response keeps the change.
        toggleFeedLike(feed, position);
        Response.Listener<RestDataMessage> responseListener = new Response.Listener<RestDataMessage>() {
            @Override
            public void onResponse(RestDataMessage response) {
                if (response != null) {
                    if (!response.isSuccess(activity)) {
                        response.showErrorMessage(activity);
                        toggleFeedLike(feed, position);
                    }
                }
            }
        };
        final FeedsModel finalFeed = feed;
        ModelErrorListener error = new ModelErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logVolleyError(tag, error);
                ToastUtils.showToast(activity, R.string.connection_error);
                toggleFeedLike(finalFeed, position);
            }
        };
        api.likeItem(feed.getItemId(), feed.getItemType(), feed.getUserIdOfStatus(), responseListener, error);
    }

    /**
     * Reports by the feed's comment-feed id. A response with data shows the server's message as a
     * toast, and a response without data shows its own error message. Progress is dismissed on
     * both the response and the error path.
     */
    public void reportFeed(FeedsModel feedModel) {
        if (activity != null) {
            activity.showProcessing();
        }
        UserApi api = new UserApi(activity);

        Response.Listener<RestDataMessage> response = new Response.Listener<RestDataMessage>() {
            @Override
            public void onResponse(RestDataMessage restDataMessage) {
                if (activity != null) {
                    activity.dismissProgress();
                }

                if (restDataMessage.getDataOrLogout(activity) != null) {
                    ToastUtils.showToast(activity, restDataMessage.getData().getMessage());
                } else {
                    restDataMessage.showErrorMessage(activity);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logVolleyError(tag, error);
                if (activity != null) {
                    activity.dismissProgress();
                }
                ToastUtils.showToast(activity, R.string.error_network);
            }
        };

        api.reportStatus(feedModel.getIDcommentFeeds(), response, errorListener);
    }

    /**
     * Empties the existing list in place rather than replacing it, so anything holding the same
     * list instance sees it empty. The adapter is not notified here.
     */
    public void clearItems() {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
    }

    /**
     * Dismisses any open sheet first, even when it then returns early for a null item or an empty
     * list. The header shows the item's name, singer and album image. Each row comes from a
     * CategoryAdapter given this fragment as its listener, so a tap arrives in onCategorySelected.
     */
    public void showCategorySheet(List<CategoryModel> categories, AllModel item) {
        dismissBottomSheet();
        if (item == null || categories == null || categories.isEmpty()) {
            return;
        }

        bottomSheet = new CustomBottomSheetDialog(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_bottom_sheet_category, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvSinger = (TextView) view.findViewById(R.id.tvSinger);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);

        tvTitle.setText(item.getName());
        tvSinger.setText(item.getSinger());
        ImageLoader.loadAlbumImage(image, item.getImage());

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new CategoryAdapter(getActivity(), categories, tag, this));

        bottomSheet.setContentView(view);
        bottomSheet.show();
    }

    /**
     * Same sheet layout with the title block hidden, for option lists not tied to one media item.
     * The new sheet is stored in bottomSheet, so dismissBottomSheet closes it.
     */
    public void showSimpleCategorySheet(List<CategoryModel> categories) {
        if (categories == null || categories.isEmpty()) {
            return;
        }
        FragmentActivity hostActivity = getActivity();
        bottomSheet = new CustomBottomSheetDialog(hostActivity);
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_bottom_sheet_category, null);
        View lTitle = view.findViewById(R.id.layout_title);
        lTitle.setVisibility(View.GONE);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(hostActivity));
        recyclerView.setAdapter(new CategoryAdapter(hostActivity, categories, tag, this));

        bottomSheet.setContentView(view);
        bottomSheet.show();
    }

    @Override
    public void onToggle(boolean on) {

    }

    @Override
    public void onItemPlay(View view, int position) {

    }

    /**
     * For AllModel rows, opens the feed comment dialog. When it closes, the comments added in it
     * are added to the item's count, so 4 existing plus 2 added gives 6, and the row is redrawn.
     * Other row types are not handled.
     */
    @Override
    public void onItemShare(View view, int position) {
        if (activity == null || adapter == null) {
            return;
        }
        Object item = adapter.getItemAt(position);
        if (item != null && item instanceof AllModel) {
            final AllModel media = (AllModel) item;
            activity.showFeedCommentDialogWithListener(null, media, false, tag, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dialog instanceof CommentDialog2) {
                        CommentDialog2 commentDialog = (CommentDialog2) dialog;
                        if (commentDialog.addedCommentCount > 0) {
                            // update comment count
                            media.setTotalComment(media.getTotalComment() + commentDialog.addedCommentCount);
                            adapter.notifyItemChanged(position);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onItemDownload(View view, int position) {

    }

    @Override
    public void onItemRemove(View view, int position) {
        if (activity == null || adapter == null) {
            return;
        }
        Object item = adapter.getItemAt(position);
        ShareHelper.share(activity, item);
    }

    @Override
    public void onItemLike(View view, int position) {

    }

    @Override
    public void onItemDetail(View view, int position) {

    }

    @Override
    public void onItemComment(View view, int position) {

    }

    /**
     * Adds a fetched page to the end. values must not be null, since addAll would throw, and the
     * adapter is not notified here.
     */
    public void appendItems(List<T> values) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(values);
    }

    @Override
    public void onItemFollow(View view, int position) {

    }

    @Override
    public void onModelAction(AllModel media) {

    }

    @Override
    public void onModelClick(View view, AllModel media) {

    }

    public void onMediaClicked(AllModel media) {

    }

    @Override
    public void onItemAvatarClick(View view, int position) {

    }

    @Override
    public void onItemMore(View view, int position) {

    }

    /**
     * Brings the item to the top of the list with no offset. Returns false before a setup method
     * has created a layout manager, or when scrolling throws.
     */
    public boolean scrollToPosition(int position) {
        if (layoutManager == null) {
            return false;
        }
        try {
            layoutManager.scrollToPositionWithOffset(position, 0);
            return true;
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
            return false;
        }
    }

    public void setToolbarTitleRes(int res) {
        setToolbarPrimary(getString(res));
    }

    @Override
    public void onItemOption(View view, int position) {

    }

    /**
     * Toggles a feed row's comment between collapsed (3 lines) and expanded (300 lines), and swaps
     * the label on view. view must be the expand/collapse TextView and share a parent with
     * user_comment, whose tag holds a Boolean collapsed flag. A missing tag or a different layout
     * throws, and the error is logged.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        if (activity == null || adapter == null) {
            return;
        }
        try {
            Object item = adapter.getItemAt(position);
            if (item == null || !(item instanceof FeedsModel)) {
                return;
            }
            FeedsModel feeds = (FeedsModel) item;

            View viewGroup = (View) view.getParent();
            TextView tvLinkAll = (TextView) view;
            EmojiTextView userComment = (EmojiTextView) viewGroup.findViewById(R.id.user_comment);
            boolean isCollapse = (Boolean) userComment.getTag();
            if (isCollapse) {
                userComment.setMaxLines(300);
                userComment.setTag(false);
                tvLinkAll.setText(activity.getString(R.string.rut_gon));
            } else {
                userComment.setTag(true);
                tvLinkAll.setText(activity.getString(R.string.view_all2));
                userComment.setMaxLines(3);
            }
            // After each change, the feed's comment is passed to setEmojiTextTag.
            userComment.setEmojiTextTag(feeds.getComment());
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    /**
     * Opens ChangeStatusDialog on the feed's comment_feed. Confirming sends the feed's current
     * comment through sendFeedComment before closing, and cancelling just closes. The host must be
     * a MainActivity, because of the userTokenView cast.
     */
    public void showCommentMenu(final FeedsModel feedsModel, final BaseFeedAdapter adapter) {
        new ChangeStatusDialog(activity, ((MainActivity) activity).userTokenView,
                feedsModel.comment_feed) {
            @Override
            public void onYesClick() {
                sendFeedComment(feedsModel, adapter);
                dismiss();
            }

            @Override
            public void onNoClick() {
                dismiss();
            }
        }.show();
    }

    /**
     * Sends a status edit with the feed's comment id, comment text, item id, item type and owner
     * id. Success only redraws the given adapter, and the model itself is not changed here. A
     * network error dismisses the progress without any message, while a null response shows the
     * network-error toast.
     */
    private void sendFeedComment(final FeedsModel statusModel, final BaseFeedAdapter feedAdapter) {
        if (activity != null) {
            activity.showProcessing();
        }
        UserApi api = new UserApi(activity);
        Response.Listener<RestCommandResult> response = new Response.Listener<RestCommandResult>() {
            @Override
            public void onResponse(RestCommandResult restCommandResult) {
                if (activity != null) {
                    activity.dismissProgress();
                }
                if (restCommandResult != null) {
                    if (restCommandResult.isSuccessful(activity)) {//thanh cong
                        if (feedAdapter != null) {
                            feedAdapter.notifyDataSetChanged();
                        }

                    } else {
                        restCommandResult.showErrorMessage(activity);
                    }
                } else {
                    ToastUtils.showToast(activity, R.string.error_network);
                }
            }


        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logVolleyError(tag, error);
                if (activity != null) {
                    activity.dismissProgress();
                }
            }
        };

        api.editStatus(statusModel.getIDcommentFeeds(), statusModel.getComment(), statusModel.getItemId(), statusModel.getItemType(),
                statusModel.getUserIdOfStatus(), response, errorListener);
    }

    /**
     * xoa 1 bai viet dang dang chia se
     */
    protected void deleteFeed(FeedsModel feedsModel, int position) {
        if (activity != null) {
            activity.showProcessing();
        }
        UserApi api = new UserApi(activity);
        Response.Listener<RestCommandResult> response = new Response.Listener<RestCommandResult>() {
            @Override
            public void onResponse(RestCommandResult restCommandResult) {
                if (activity != null) {
                    activity.dismissProgress();
                }
                // On success the model is removed by equality, and the row at position is reported
                // removed. That position is the one captured when the delete started, so it must
                // still match the model.
                if (restCommandResult.isSuccessful(activity)) {//thanh cong
                    if (items != null) {
                        boolean removed = getItems().remove(feedsModel);
                        BzLog.logWarningTagged(tag, "deactiveStatus remove: " + removed);
                        if (adapter != null) {
                            adapter.notifyItemRemoved(position);
                        }
                    }
                    ToastUtils.showToast(getContext(), getContext().getString(R.string.delete_sharing) + " "
                            + getContext().getString(R.string._succeed));
                } else {
                    // A failure with error details shows the server's message. Otherwise a generic
                    // failed toast is built from two strings. Network errors only dismiss the
                    // progress.
                    if (restCommandResult.getError() != null) {
                        restCommandResult.showErrorMessage(activity);
                    } else {
                        ToastUtils.showToast(getContext(), getContext().getString(R.string.delete_sharing) + " "
                                + getContext().getString(R.string._failed));
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logVolleyError(tag, error);
                if (activity != null) {
                    activity.dismissProgress();
                }
            }
        };
        api.deactivateStatus(feedsModel.getIDcommentFeeds(), response, errorListener);
    }

    /**
     * Dispatches a sheet choice by CategoryModel type. Types 1 to 6 act on getMedia() and close
     * the sheet inside the helper they call. Types 10 to 17, 24 to 27, 30 and 40 close it here
     * first. Types 12 to 17 read getFeeds() instead of getMedia(). An unknown type does nothing
     * and leaves the sheet open.
     */
    @Override
    public void onCategorySelected(CategoryModel categoryModel) {
        if (categoryModel == null) {
            return;
        }

        switch (categoryModel.getType()) {
            case 1: {
                showDownloadMenu(categoryModel.getMedia());
                break;
            }
            case 2: {
                showAddToPlaylistSheet(categoryModel.getMedia());
                break;
            }
            case 3: {
                addToPlayingQueue(categoryModel.getMedia());
                break;
            }
            case 4: {
                shareMedia(categoryModel.getMedia());
                break;
            }
            case 5: {
                sendGift(categoryModel.getMedia());
                break;
            }
            case 6: {
                showMediaDetail(categoryModel.getMedia());
                break;
            }
            case 10: {
                dismissBottomSheet();
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).removeFromPlaying(categoryModel.getMedia());
                }
                break;
            }
            case 30: {
                dismissBottomSheet();
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).downloadWithCheck(categoryModel.getMedia());
                }
                break;
            }
            case 40: {
                dismissBottomSheet();
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showSongSheet(categoryModel.getMedia());
                }
                break;
            }
            case 11: {
                dismissBottomSheet();
                onMediaClicked(categoryModel.getMedia());
                break;
            }
            case 12: {
                dismissBottomSheet();
                // Copies the comment as plain text: user tags are parsed, the text is normalized,
                // and the result is read as HTML and flattened with toString.
                TextNormalizer.copyText(getContext(),
                        Html.fromHtml(TextNormalizer.normalizeText(
                                FeedsConverter.parseUserTags(categoryModel.getFeeds().getComment()))).toString());
                break;
            }
            case 13: {
                dismissBottomSheet();
                reportFeed(categoryModel.getFeeds());
                break;
            }
            case 14: {
                dismissBottomSheet();
                // Uses the adapter position stored in the category entry, because the sheet has no
                // row of its own.
                deleteFeed(categoryModel.getFeeds(), categoryModel.getPositionAdapter());
                break;
            }
            case 15: {
                dismissBottomSheet();
                showCommentMenu(categoryModel.getFeeds(), adapter);
                break;
            }
            case 16: {
                dismissBottomSheet();
                if (categoryModel.getFeeds() == null || categoryModel.getFeeds().getListUsers() == null ||
                        categoryModel.getFeeds().getListUsers().isEmpty()) {
                    break;
                }
                // Unfollows the first user listed on the feed. A missing or empty list skips the
                // request.
                followUser(0, categoryModel.getFeeds().getListUsers().get(0));
                break;
            }
            case 17: {
                dismissBottomSheet();
                try {
                    // A missing feed or user list throws here and is logged instead.
                    UserInfo userInfo = categoryModel.getFeeds().getListUsers().get(0);
                    Utilities.sendMessageToFriend(activity, userInfo.getMsisdn(), LoginObject.getPhoneNumber(getContext()));
                } catch (Exception e) {
                    ExceptionUtils.logException(tag, e);
                }
                break;
            }
            case 24:
            case 26: {
                dismissBottomSheet();
                onPrimaryAction();
                break;
            }
            case 25:
            case 27: {
                dismissBottomSheet();
                onSecondaryAction();
                break;
            }
        }
    }

    /**
     * When logged out it opens the login screen instead.
     */
    private void showAddToPlaylistSheet(AllModel media) {
        dismissBottomSheet();
        if (!LoginObject.isLogin(getContext())) {//neu chua dang nhap
            requireLogin();
            return;
        }
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showAddToPlaylistSheet(media);
        }
    }

    /**
     * Sends an analytics event for types 1, 2, 3 and playlist, then starts the download through
     * MainActivity. Other types still download, just without an event.
     */
    private void showDownloadMenu(AllModel media) {
        dismissBottomSheet();
        if (media == null) {
            return;
        }
        switch (media.getType()) {
            case 1:
                AnalyticsHelper.sendEvent(getString(R.string.ga_category_menu),
                        getString(R.string.ga_action_menu_option), getString(R.string.ga_label_mn_down_song));
                break;
            case 2:
                AnalyticsHelper.sendEvent(getString(R.string.ga_category_menu),
                        getString(R.string.ga_action_menu_option), getString(R.string.ga_label_mn_down_album));
                break;
            case 3:
                AnalyticsHelper.sendEvent(getString(R.string.ga_category_menu),
                        getString(R.string.ga_action_menu_option), getString(R.string.ga_label_mn_down_video));
                break;
            case AllModel.TYPE_ITEM_PLAYLIST:
                AnalyticsHelper.sendEvent(getString(R.string.ga_category_menu),
                        getString(R.string.ga_action_menu_option), getString(R.string.ga_label_mn_down_playlist));
                break;
        }
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).startDownload(media);
        }
    }

    /**
     * Requires login, then acts by type: 1 and 3 call handleGiftClick with false and true, and 2
     * calls giftMedia. Other types, or a host that is not MainActivity, do nothing. The local
     * activity shadows the field.
     */
    private void sendGift(AllModel media) {
        dismissBottomSheet();
        if (media == null) {
            return;
        }
        if (!LoginObject.isLogin(getActivity())) {//neu chua dang nhap
            Utilities.showLoginDialog(getActivity());
            return;
        }
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            switch (media.getType()) {
                case 1:
                    activity.handleGiftClick(media, false);
                    break;
                case 2:
                    activity.giftMedia(media);
                    break;
                case 3:
                    activity.handleGiftClick(media, true);
                    break;
            }
        }
    }

    private void shareMedia(AllModel media) {
        dismissBottomSheet();
        ShareHelper.shareModel(activity, media);
    }

    private void showMediaDetail(AllModel media) {
        dismissBottomSheet();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onAllModelClick(media);
        }
    }

    private void addToPlayingQueue(AllModel media) {
        dismissBottomSheet();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).addToPlaying(media);
        }
    }

    /**
     * Shows the given message whatever the item count and hides the list, unlike showLoadError,
     * which keeps existing items visible.
     */
    public void showErrorWithRetry(String mess, View.OnClickListener refresh) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        if (loadingView != null) {
            loadingView.showMessage(mess);
            loadingView.setBtnRetryListener(refresh);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns without a message when ConfigDao.isOffMocha is true, the user is null, or either
     * phone number is empty. The invite carries body plus both names, avatars and numbers. The
     * sender name comes from getDisplayText over the nick and own number. On a response,
     * FollowSuccessCallback follows up with a message to the friend, and a network error shows a
     * toast.
     */
    public void sendInvite(String body, UserInfo user) {
        if (ConfigDao.getInstance().isOffMocha()) {
            return;
        }
        if (user == null) {
            return;
        }
        final String myNumber = LoginObject.getPhoneNumber(activity);
        String toNumber = user.getMsisdn();
        if (TextUtils.isEmpty(myNumber) || TextUtils.isEmpty(toNumber)) {
            return;
        }
        final String name = Utilities.getDisplayText(LoginObject.getNick(activity),
                LoginObject.getPhoneNumber(activity));
        String friendName = user.getNameUser();
        String myAvatar = LoginObject.getAvatarUrl(activity);
        String friendAvatar = user.getAvatar();

        KeengApi api = new KeengApi(activity);
        Response.Listener<RestError> responseListener = new FollowSuccessCallback(this, toNumber, myNumber);
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                BzLog.logVolleyError(tag, volleyError);
                ToastUtils.showToast(activity, R.string.error_network);
            }
        };
        api.getInviteMocha("", myAvatar, friendAvatar, myNumber, toNumber, name, friendName, body, responseListener, errorListener);
    }

    /**
     * Needs recyclerView from onCreateView. It replaces the layout manager that scrollToPosition
     * uses. This fragment is passed as both the item listener and the load-more argument.
     */
    public void setupLinearAdapter(BaseFeedAdapter adapter) {
        this.adapter = adapter;
        layoutManager = new CustomLinearLayoutManager(activity);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this.adapter);
        this.adapter.setListener(this);
        this.adapter.attachLoadMore(recyclerView, this);
    }

    /**
     * The swipe listener is registered only when the layout has a swipeRefreshLayout. Its spinner
     * uses the primary color.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.primary));
        }
    }

    /**
     * Only BaseActivity hosts set the activity field, which is why the methods above check it for
     * null. items is created here so it exists before any view or page.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseActivity) {
            this.activity = (BaseActivity) activity;
        }
        if (activity instanceof MainActivity) {
            this.activity = (MainActivity) activity;
        }
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    /**
     * The shared views are looked up in whatever super.onCreateView returns. An id missing from it
     * leaves that field null, which the show methods check for before use.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        loadingView = (LoadingView) rootView.findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        return rootView;
    }

    /**
     * Detaches this fragment as the adapter's listener before the base destroy runs.
     */
    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.setListener(null);
        }
        super.onDestroy();
    }

    /**
     * Only resets paging, so the next reloadIfNeeded clears items and starts from page 1. It does
     * not fetch anything itself.
     */
    @Override
    public void onRefresh() {
        needReload = true;
        hasMoreData = true;
        nextPage = 1;
    }
}
