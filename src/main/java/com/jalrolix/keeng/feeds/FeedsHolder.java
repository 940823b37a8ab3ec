/*
 * Binds one row of a social feed list to its views and handles the taps on that row. createView
 * inflates a layout picked from feedType and wires the click listeners in initViews. setData then
 * sends each FeedsModel to bindNotification for type 9, or to bindFeed otherwise, which fills in
 * the title, artist, images, comment, counters and last-comment block. Taps come back through
 * onClick, which opens profiles, media, comment popups, sharing, like requests or one of three
 * popup menus. Like, follow, delete and report requests go through UserApi, and their callbacks
 * update the feed model, the feeds list and the adapter, dismissing any progress dialog they
 * opened.
 */
package com.jalrolix.keeng.feeds;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.costum.android.widget.EmojiTextView;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.activity.abs.AbsActivityTitleBar;
import com.jalrolix.keeng.activity.abs.AbsBusinessActivity;
import com.jalrolix.keeng.activity.abs.AbsCheckIsFreeActivity;
import com.jalrolix.keeng.activity.abs.BaseActivity;
import com.jalrolix.keeng.activity.abs.SuperActivity;
import com.jalrolix.keeng.adapter.BaseListAdapter;
import com.jalrolix.keeng.adapter.list.FeedsConverter;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.callback.ModelActionListener;
import de.hdodenhof.circleimageview.CircleImageView;
import com.jalrolix.keeng.helper.ShareHelper;
import com.jalrolix.keeng.helper.TextNormalizer;
import com.jalrolix.keeng.holder.ItemView;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.MediaLogModel;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.model.personal.FeedsModel;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.network.response.RestDataMessage;
import com.jalrolix.keeng.util.PrefsManager;
import com.jalrolix.keeng.util.RequestUtils;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.DateTimeUtils;
import app.util.ExceptionUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

/**
 * One instance serves one inflated row. The fields below hold that row's views and the feed bound
 * last, so every click handler acts on whatever setData bound most recently, not on a list
 * position.
 */
public class FeedsHolder extends ItemView implements View.OnClickListener,
        EmojiTextView.OnTagClickListener {
    /**
     * List the row belongs to. deleteFeed removes the bound feed from it and then calls
     * notifyDataSetChanged on adapter.
     */
    private ArrayList<FeedsModel> feeds;
    private BaseListAdapter adapter;
    private SuperActivity activity;
    /**
     * Stays -1 until setFollowState runs, then holds 1 for a follow request or 0 for an unfollow.
     * onFollowResult acts only on 0.
     */
    protected int followAction = -1;
    /**
     * When set, openMedia hands the converted model here instead of opening it through
     * MainActivity.
     */
    protected ModelActionListener listener;
    /**
     * Dialog for follow requests. It is kept apart from loadingDialog so that an unfollow started
     * together with a delete can each dismiss their own dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Picks the layout in getLayoutId and the image and comment branch in bindFeed. The value 9
     * switches setData to bindNotification.
     */
    private int feedType = 1;
    public View likeButton, shareButton, commentButton;
    public View actionInfoLayout;
    public TextView likeCountView;
    public TextView commentCountView;
    public TextView shareCountView;
    public TextView likeTextView;
    private EmojiTextView commentView;
    private ImageView mediaImage, menuButton;
    private ImageView coverImage;
    private RelativeLayout mediaButton;
    private LinearLayout moreLayout;
    /**
     * Feed bound by the last setData call. The click handlers and deleteFeed read this field
     * rather than their row position.
     */
    private FeedsModel feedModel;
    /**
     * User that follow and menu actions target. onClick on btn_feed_more sets it to the first
     * listed user before showing a menu.
     */
    private UserInfo userInfo;
    /**
     * Dialog for delete and report requests, dismissed in both the success and the error
     * callbacks.
     */
    private ProgressDialog loadingDialog;
    private TextView viewAllButton;
    private CircleImageView avatarView;
    private TextView userNameView;
    private View starView;
    private TextView timeView;
    private View contentView, actionView;
    private TextView titleView;
    private TextView singerView;
    private View expandToggle;
    private TextView listenedView;
    private LinearLayout feedMoreLayout;
    /**
     * Pixel widths, not dp. bindFeed subtracts reservedWidth from maxWidth before sizing the user
     * name, and sets it per feed to either defaultReservedWidth or commentReservedWidth.
     */
    private int reservedWidth, defaultReservedWidth, commentReservedWidth;
    /**
     * Available row width in pixels, also passed to FeedsModel.countText when comments are
     * measured.
     */
    private int maxWidth;

    // Last Comment
    private TextView lastCommentTimeView;
    private EmojiTextView lastCommentContentView;
    private TextView lastCommentUserView;
    private CircleImageView lastCommentAvatar;
    private LinearLayout lastCommentLayout;

    /**
     * Converts the reserved widths from dp once, using the activity's display density. At density
     * 2.0, 85 dp becomes 170 px and 120 dp becomes 240 px, so with maxWidth 1000 the name gets 830
     * px without a comment and 760 px with one. The title handed to the superclass is later reused
     * as the analytics action in openMedia and in the media comment dialog.
     */
    public FeedsHolder(SuperActivity activity, ArrayList<FeedsModel> feeds,
                       BaseListAdapter adapter, int feedType, int maxWidth, String title) {
        super(activity, title);
        this.feeds = feeds;
        this.adapter = adapter;
        this.activity = activity;
        this.maxWidth = maxWidth;
        reservedWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 85,
                activity.getResources().getDisplayMetrics());
        defaultReservedWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 85,
                activity.getResources().getDisplayMetrics());
        commentReservedWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, activity.getResources().getDisplayMetrics());
        new PrefsManager(activity);
        this.feedType = feedType;
    }

    /**
     * Clamps a comment view to three lines when countText reported more than four, and shows the
     * view-all button. The Boolean tag records the state for the btnXemToanBo click: true means
     * clamped, false means shown in full. A count of 5 cuts the text to three lines; a count of 4
     * shows it whole and hides the button.
     */
    private void updateCommentExpansion(EmojiTextView view, int trailCount) {
        if (trailCount > 4) {
            view.setMaxLines(3);
            viewAllButton.setVisibility(View.VISIBLE);
            viewAllButton.setText(activity.getString(R.string.view_all2));
            view.setTag(true);
        } else {
            view.setTag(false);
            view.setMaxLines(Integer.MAX_VALUE);
            viewAllButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the main comment and the expand toggle, sets the text, then measures it at maxWidth to
     * decide whether it is clamped. The toggle and feedMoreLayout listeners are set on every bind,
     * just as hideComment sets them.
     */
    private void bindComment(String commentValue) {
        expandToggle.setVisibility(View.VISIBLE);
        expandToggle.setOnClickListener(this);
        feedMoreLayout.setOnClickListener(this);
        commentView.setVisibility(View.VISIBLE);
        commentView.setEmojiTextTag(commentValue);

        // countText receives the view, the raw text and maxWidth. Its result is used only for the
        // more-than-four test in updateCommentExpansion.
        int trailCount = FeedsModel.countText(commentView, commentValue, maxWidth);
        updateCommentExpansion(commentView, trailCount);
        reset();
    }

    /**
     * Looks up every view the row may use and registers this holder as their click listener.
     * Binding must not start before this runs, because bindFeed and the click handlers read these
     * fields.
     */
    @SuppressLint("CutPasteId")
    private void initViews(View v) {
        starView = v.findViewById(R.id.view_star);
        contentView = v.findViewById(R.id.feed_content);
        avatarView = v.findViewById(R.id.feed_user_avatar);
        userNameView = v.findViewById(R.id.feed_user_name);
        actionView = v.findViewById(R.id.fees_nghe_gi);
        timeView = v.findViewById(R.id.feed_user_time);
        commentView = v.findViewById(R.id.user_comment);
        mediaButton = v.findViewById(R.id.btn_media);
        mediaImage = v.findViewById(R.id.image);
        titleView = v.findViewById(R.id.title);
        singerView = v.findViewById(R.id.singer);
        listenedView = v.findViewById(R.id.listened);
        expandToggle = v.findViewById(R.id.expandable_toggle_feed);
        moreLayout = v.findViewById(R.id.btn_more);
        feedMoreLayout = v.findViewById(R.id.btn_feed_more);
        menuButton = v.findViewById(R.id.btn_menu_right);
        viewAllButton = v.findViewById(R.id.btnXemToanBo);
        likeCountView = v.findViewById(R.id.tvLike);
        commentCountView = v.findViewById(R.id.tvComment);
        shareCountView = v.findViewById(R.id.tvShare);
        likeTextView = v.findViewById(R.id.button_text_like);
        likeButton = v.findViewById(R.id.button_like);
        commentButton = v.findViewById(R.id.button_comment);
        shareButton = v.findViewById(R.id.button_share);
        v.findViewById(R.id.layout_button_action);
        actionInfoLayout = v.findViewById(R.id.layout_action_info);

        // Last comment
        lastCommentUserView = v.findViewById(R.id.cmlast_user_name);
        lastCommentTimeView = v.findViewById(R.id.cmlast_time);
        lastCommentContentView = v.findViewById(R.id.cmlast_content);
        lastCommentAvatar = v.findViewById(R.id.cmlast_image);
        lastCommentLayout = v.findViewById(R.id.cmlast_view);

        // R.id.image was already looked up as mediaImage, so both fields point at the same view.
        // The CutPasteId suppression on this method covers this repeated lookup.
        coverImage = v.findViewById(R.id.image);

        // The layouts chosen by getLayoutId differ, so any of these views may be missing. Each
        // listener is set only when its view exists, and an exception is logged instead of being
        // propagated, so inflation still completes.
        try {
            if (titleView != null) {
                // A TextView with marquee ellipsizing only scrolls while it is selected.
                titleView.setSelected(true);
            }
            if (actionView != null) {
                actionView.setOnClickListener(this);
            }
            if (contentView != null) {
                contentView.setOnClickListener(this);
            }
            if (avatarView != null) {
                avatarView.setOnClickListener(this);
            }
            if (userNameView != null) {
                userNameView.setOnClickListener(this);
            }
            if (commentView != null) {
                commentView.setOnClickListener(this);
                commentView.setOnClickTags(this);
            }
            if (viewAllButton != null) {
                viewAllButton.setOnClickListener(this);
            }
            if (likeButton != null) {
                likeButton.setOnClickListener(this);
            }
            if (shareButton != null) {
                shareButton.setOnClickListener(this);
            }
            if (commentButton != null) {
                commentButton.setOnClickListener(this);
            }
            if (menuButton != null) {
                menuButton.setOnClickListener(this);
            }
            if (moreLayout != null) {
                moreLayout.setOnClickListener(this);
            }
            if (mediaButton != null) {
                // The media button goes straight to openMedia and does not pass through onClick.
                mediaButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMedia();
                    }
                });
            }
        } catch (Exception e) {
            ExceptionUtils.logException("FeedsHolder", e);
        }

    }

    /**
     * Asks the server to deactivate the status identified by the feed's comment id, and removes
     * the row from feeds when the server confirms.
     */
    private void deleteFeed(final FeedsModel model) {
        // The dialog is indeterminate and cancelable, so the user can close it while the request
        // is still running. Both callbacks dismiss it again.
        loadingDialog = ProgressDialog.show(activity, "", activity.getString(R.string.processing),
                true, true);
        loadingDialog.show();
        UserApi api = new UserApi(activity);
        api.deactivateStatus(model.getIDcommentFeeds(),
                new Response.Listener<RestCommandResult>() {

                    @Override
                    public void onResponse(RestCommandResult response) {
                        // getDataOrLogout is checked first, and only a non-empty payload equal to
                        // "1" counts as a deletion. Removal goes by equality on feedModel, the
                        // feed bound to this holder; ArrayList.remove leaves the list unchanged
                        // when that feed is not in it.
                        if (!TextUtils.isEmpty(response.getDataOrLogout(activity))) {
                            if ("1".equals(response.getData())) {
                                if (feeds != null) {
                                    feeds.remove(feedModel);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Dismissed on every reply, whether or not anything was removed.
                        loadingDialog.dismiss();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        BzLog.logResponseError("FeedsHolder", error);
                        loadingDialog.dismiss();
                    }
                });
    }

    private void hideLastComment() {
        if (lastCommentLayout != null) {
            lastCommentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a regular feed row. The order is: reserved width, time, title, singer, listen count,
     * then a feedType-specific image or comment, the user name, the avatar and star, the comment
     * and counters, and finally the last comment. Missing views are skipped through null checks
     * wherever the layout may lack them.
     */
    private void bindFeed(FeedsModel feedsModel) {
        if (feedsModel == null)
            return;
        BzLog.logWarningTagged("FeedssetData()", "TYPE "+feedType);
        feedModel = feedsModel;

        // A feed with its own comment reserves 120 dp next to the name instead of 85 dp.
        reservedWidth = feedsModel.comment_feed != null ?
                commentReservedWidth : defaultReservedWidth;
        if (timeView != null) {
            timeView.setText(DateTimeUtils.getRelativeTime(activity, feedsModel.time));
        }

        String title = feedsModel.getNameItem();

        if (titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.INVISIBLE);
            }
        }

        // A null singer becomes an empty string, so the singer view is set INVISIBLE, which keeps
        // its space in the layout, rather than showing text.
        String artists;
        if (feedsModel.getSinger() == null) {
            artists = "";
        } else {
            artists = feedsModel.getSinger();
        }

        if (singerView != null) {
            if (!TextUtils.isEmpty(artists)) {
                singerView.setText(artists);
                singerView.setVisibility(View.VISIBLE);
            } else {
                singerView.setVisibility(View.INVISIBLE);
            }
        }

        // A listen count below 1 hides the label; otherwise getListenNo supplies the text to
        // display.
        if (listenedView != null) {
            if (feedsModel.getListen() < 1) {
                listenedView.setVisibility(View.INVISIBLE);
            } else {
                listenedView.setText(feedsModel.getListenNo());
                listenedView.setVisibility(View.VISIBLE);
            }
        }

        // isVip is true only for video feeds (type 3), and is passed to setTextUsername.
        boolean isVip = false;
        // Types 1, 2 and 3 load the media image with a loader for each kind. Types 25, 26 and 36
        // bind their own cover or comment along with the counters. Any other type loads a random
        // album image.
        switch (feedType) {
            case 1:
                ImageLoader.loadSongImage(mediaImage, feedsModel.getImage());
                break;
            case 2:
                ImageLoader.loadAlbumImageByUrl(feedsModel.getImage(), mediaImage);
                break;
            case 3:
                ImageLoader.loadVideoRandom(feedsModel.getImage(), mediaImage);
                isVip = true;
                break;
            // Type 25 shows the first user's avatar as the cover, or the default avatar drawable
            // when that avatar is empty. Counters are bound here only when coverImage exists.
            case 25:
                if (coverImage != null) {
                    if (!feedsModel.getListUsers().isEmpty() && feedsModel.getListUsers().get(0) != null) {
                        if (TextUtils.isEmpty(feedsModel.getListUsers().get(0).getAvatar())) {
                            coverImage.setImageResource(R.drawable.df_avatar);
                        } else {
                            String avatarImage = feedsModel.getListUsers().get(0).getAvatar();
                            ImageLoader.loadAvatarPlaceholder(avatarImage, coverImage);
                        }
                    }
                    bindCounters(context, feedModel);
                }
                break;
            // Type 26 shows the first user's blast text as the comment. Later in this method the
            // no-comment branch skips type 26, so this text is not hidden again, although a feed
            // with comment_feed replaces it.
            case 26:
                if (commentView != null && !feedsModel.getListUsers().isEmpty()) {
                    String commentValue = feedsModel.getListUsers().get(0).blast;
                    if (!TextUtils.isEmpty(commentValue)) {
                        bindComment(commentValue);
                        bindCounters(context, feedModel);
                    }

                }
                break;

            // Type 36 uses the media item's image as the cover. Nothing is loaded when the item or
            // its image is missing.
            case 36:
                if (coverImage != null && feedModel.getMediaItem() != null && !TextUtils.isEmpty(feedModel.getMediaItem().getImage())) {
                    String songImg = feedModel.getMediaItem().getImage();
                    ImageLoader.loadAvatarPlaceholder(songImg, coverImage);
                    bindCounters(context, feedModel);
                }
                break;

            default:
                ImageLoader.loadRandomAlbumImage(feedsModel.getImage(), mediaImage);
                break;
        }

        // The name gets maxWidth minus reservedWidth, the value chosen above from comment_feed.
        feedsModel.setTextUsername(activity, userNameView,
                maxWidth - reservedWidth, isVip);

        // Everything below reads getListUsers().get(0). With an empty user list that call throws,
        // the outer catch hides the last-comment block, and the comment and counters below are not
        // bound for this row.
        try {
            // Hidden by default. The star is shown only when the first user isSinger and that
            // user's name is not "keeng" in any letter case.
            starView.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(feedsModel.getListUsers().get(0).getAvatar())) {
                String image = feedsModel.getListUsers().get(0).getAvatar();
                if (feedsModel.getListUsers().get(0).isSinger()
                        && !"keeng".equalsIgnoreCase(feedsModel.getListUsers().get(0).name)) {
                    starView.setVisibility(View.VISIBLE);
                }

                ImageLoader.loadProfileImageByUrl(image, avatarView);
            } else {
                BzLog.logWarningTagged("FeedAdapterOneRow.getView()", "not image ");
            }

            // A feed with comment_feed shows its comment. Otherwise the comment is hidden, except
            // for type 26, whose comment came from the switch. bindCounters may already have run
            // in the switch; running it again writes the same values.
            if (feedsModel.comment_feed != null) {
                bindComment(feedsModel.getComment());
                bindCounters(context, feedModel);
            } else if (26 != feedType) {
                hideComment();
                bindCounters(context, feedModel);
            }

            // A failure here hides only the last-comment block; the views bound above keep their
            // values.
            try {
                if (feedsModel.commentLast != null && feedsModel.commentLast.user != null) {
                    lastCommentUserView.setText(feedsModel.commentLast.user.name);
                    lastCommentTimeView.setText(DateTimeUtils.getRelativeTime(context, feedsModel.time));
                    lastCommentContentView.setVisibility(View.VISIBLE);
                    lastCommentContentView.setEmojiTextTag(feedsModel.commentLast.comment);
                    int trailCount = FeedsModel.countText(lastCommentContentView, feedsModel.commentLast.comment, maxWidth);
                    // viewAllButton is shared with commentView. It stays visible when the main
                    // comment was clamped, whatever the last comment needs.
                    updateCommentExpansion(lastCommentContentView, trailCount);
                    if (commentView.getVisibility() == View.VISIBLE && Boolean.TRUE.equals(commentView.getTag())) {
                        viewAllButton.setVisibility(View.VISIBLE);
                    }
                    ImageLoader.loadUserAvatar(lastCommentAvatar, feedsModel.commentLast.user);
                } else {
                    hideLastComment();
                }
            } catch (Exception ex) {
                hideLastComment();
                ExceptionUtils.logException("FeedsHolder", ex);
            }
        } catch (Exception ex) {
            hideLastComment();
            ExceptionUtils.logException("FeedsHolder", ex);
        }


    }

    /**
     * Unchecked cast. If the activity is not an AbsActivityTitleBar this throws
     * ClassCastException, which onClick's catch logs.
     */
    private AbsActivityTitleBar getTitleBar() {
        return (AbsActivityTitleBar) activity;
    }

    /**
     * Needs a non-null feed and a logged-in user; without a login only a toast is shown and no
     * request is sent. The request carries the feed's comment id, item id, item type and the id of
     * the status owner.
     */
    private void sendStatusLike(final FeedsModel feedsModel) {
        if (feedsModel == null) {
            return;
        }
        if (!LoginObject.isLogin(getContext())) {
            ToastUtils.showToast(getContext(), R.string.need_login);
            return;
        }
        UserApi api = new UserApi(activity);
        // The like state is flipped before the request. The error callback, and an error reply
        // without data, call updateLikeState again, and since it flips on checkIsLike, the second
        // call undoes the first.
        updateLikeState(feedsModel);

        api.getLikeStatusUser(feedsModel.getIDcommentFeeds(), feedsModel.getItemId(),
                feedsModel.getItemType(), feedsModel.getUserIdOfStatus(),
                new Response.Listener<RestDataMessage>() {

                    @Override
                    public void onResponse(RestDataMessage response) {
                        // A reply with no data counts as a failure: the error message is shown and
                        // the like is rolled back. A null reply changes nothing.
                        if (response != null && response.getDataOrLogout(activity) == null) {
                            response.showErrorMessage(activity);
                            updateLikeState(feedsModel);
                        }
                    }
                }, new ModelErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.showToast(activity, R.string.connection_error);
                        updateLikeState(feedsModel);
                    }
                });
    }

    /**
     * Used for feeds without comment_feed. The toggle stays visible and clickable even with no
     * comment, and the view-all button is hidden because there is no text to expand.
     */
    private void hideComment() {
        expandToggle.setVisibility(View.VISIBLE);
        expandToggle.setOnClickListener(this);
        feedMoreLayout.setOnClickListener(this);
        viewAllButton.setVisibility(View.GONE);
        reset();
        commentView.setVisibility(View.GONE);
    }

    /**
     * Flips the like through the model's own like and unlike methods. sendLike calls this before
     * its request and again to roll back, and the two calls restore the starting state.
     */
    private void toggleLike(FeedsModel feedsModel) {
        if (feedsModel.isLiked()) {
            feedsModel.unlike();
        } else {
            feedsModel.like();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Converts the bound feed to a media model and opens it. A registered listener takes priority
     * over MainActivity. A failed conversion, or a host other than MainActivity when no listener
     * is set, does nothing.
     */
    private void openMedia() {
        AllModel allModel = FeedsConverter.convertFeed(feedModel);
        if (allModel == null)
            return;
        if (listener != null) {
            listener.onModelAction(allModel);
        } else {
            MainActivity mainActivity = getMainActivity();
            if (mainActivity == null) {
                return;
            }
            // Only types 2, 101, 3 and 1 are opened; any other type returns with no action and no
            // analytics event. Videos are tagged with SRC_FEED before they are opened.
            switch (allModel.getType()) {
                case 2:
                case 101:
                    AnalyticsHelper.sendEvent(
                            context.getString(R.string.ga_category_player_source),
                            title,
                            context.getString(R.string.ga_label_to_album)
                    );
                    mainActivity.openMedia(allModel);
                    break;
                case 3:
                    AnalyticsHelper.sendEvent(
                            context.getString(R.string.ga_category_player_source),
                            title,
                            context.getString(R.string.ga_label_to_video)
                    );
                    allModel.setSource(MediaLogModel.SRC_FEED);
                    mainActivity.openVideo(allModel);
                    break;
                case 1:
                    AnalyticsHelper.sendEvent(
                            context.getString(R.string.ga_category_player_source),
                            title,
                            context.getString(R.string.ga_label_to_song)
                    );
                    mainActivity.playSong(allModel);
                    break;
            }
        }
    }

    /**
     * Flips on checkIsLike. A liked feed with 10 likes becomes unliked with 9 and the button
     * deselected, and a second call brings back 10 and liked. adapter is dereferenced without a
     * check here.
     */
    private void updateLikeState(FeedsModel feedsModel) {
        if (feedsModel == null) {
            return;
        }
        if (feedsModel.checkIsLike()) {
            feedsModel.setTotalLike(feedsModel.getTotalLike() - 1);
            feedsModel.is_like = 0;
            likeButton.setSelected(false);
        } else {
            feedsModel.setTotalLike(feedsModel.getTotalLike() + 1);
            feedsModel.is_like = 1;
            likeButton.setSelected(true);
        }
        adapter.notifyDataSetChanged();
    }

    private void reset() {

    }

    /**
     * Used when feedType is 9. The comment view is hidden when the comment is empty, and banned
     * actions show the content text in it. These views are used without null checks, so a missing
     * view throws, and setData logs the exception.
     */
    private void bindNotification(FeedsModel feedsModel) {
        this.feedModel = feedsModel;
        if (feedsModel == null) return;
        commentView.setVisibility(TextUtils.isEmpty(feedsModel.getComment()) ? View.GONE : View.VISIBLE);
        BzLog.logWarningTagged("MyUserHeaderAdapter.getRowView()", "feed notification " + feedsModel);
        if (feedsModel.action_type == FeedsModel.ACTION_BANNED) {
            commentView.setEmojiText(feedsModel.content);
        }
        timeView.setText(DateTimeUtils.getRelativeTime(context, feedsModel.time));
        ImageLoader.loadAvatarSmall(feedsModel.getImageFriend(), avatarView);
    }

    /**
     * A state of 1 follows userInfo and any other value unfollows it, so setUserInfo must have run
     * first. followAction records which request is in flight for onFollowResult, and both reply
     * paths end there so the dialog is dismissed.
     */
    public void setFollowState(final int state) {
        UserApi api = new UserApi(activity);
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.processing), true, true);
        ResponseListener responseListener = new ResponseListener<RestCommandResult>() {
            @Override
            public void onResponse(RestCommandResult response) {
                boolean success = response.isSuccessful(activity);
                onFollowResult(success);
            }
        };

        ModelErrorListener errorListener = new ModelErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError("FeedsHolder", error);
                onFollowResult(false);
            }
        };

        if (state == 1) {
            followAction = 1;
            // The numeric id is turned into a string by concatenation with an empty string.
            api.followUser(userInfo.getId() + "", responseListener, errorListener);
        } else {
            followAction = 0;
            api.unfollowUser(userInfo.getId() + "", responseListener, errorListener);
        }
    }

    /**
     * Shows the like, comment and share counters for a feed and the strip that holds them, and
     * sets the selected state of the like label.
     */
    public void bindCounters(Context context, FeedsModel feedsModel) {
        if (feedsModel != null) {
            long likeCount = feedsModel.getTotalLikeStatus();
            long shareCount = feedsModel.getTotalShareFB();
            long commentCount = feedsModel.getCount_comment_status();

            boolean isShowCounter = false;
            // Each counter uses the singular string for exactly 1, the plural string with
            // Utilities.formatCount above 1, and is hidden at 0 or below.
            if (likeCountView != null) {
                if (likeCount == 1) {
                    likeCountView.setVisibility(View.VISIBLE);
                    likeCountView.setText(String.format(context.getString(R.string.like_no), "1"));
                    isShowCounter = true;
                } else if (likeCount > 1) {
                    likeCountView.setVisibility(View.VISIBLE);
                    likeCountView.setText(String.format(context.getString(R.string.likes_no),
                            Utilities.formatCount(likeCount)));
                    isShowCounter = true;
                } else {
                    likeCountView.setVisibility(View.GONE);
                }
            }
            if (commentCountView != null) {
                if (commentCount == 1) {
                    commentCountView.setVisibility(View.VISIBLE);
                    commentCountView.setText(String.format(context.getString(R.string.comment_no), "1"));
                    isShowCounter = true;
                } else if (commentCount > 1) {
                    commentCountView.setVisibility(View.VISIBLE);
                    commentCountView.setText(String.format(context.getString(R.string.comments_no),
                            Utilities.formatCount(commentCount)));
                    isShowCounter = true;
                } else {
                    commentCountView.setVisibility(View.GONE);
                }
            }
            if (shareCountView != null) {
                if (shareCount == 1) {
                    shareCountView.setVisibility(View.VISIBLE);
                    shareCountView.setText(String.format(context.getString(R.string.share_no), "1"));
                    isShowCounter = true;
                } else if (shareCount > 1) {
                    shareCountView.setVisibility(View.VISIBLE);
                    shareCountView.setText(String.format(context.getString(R.string.shares_no),
                            Utilities.formatCount(shareCount)));
                    isShowCounter = true;
                } else {
                    shareCountView.setVisibility(View.GONE);
                }
            }
            // The strip is shown when any counter is shown. For example, 0 likes, 1 comment and 12
            // shares show the comment and share labels and the strip, while 0, 0 and 0 hide all
            // three labels and the strip.
            if (actionInfoLayout != null) {
                if (isShowCounter) {
                    actionInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    actionInfoLayout.setVisibility(View.GONE);
                }
            }
            // The like label's selected state follows isLiked. This is separate from likeButton,
            // which updateLikeState selects.
            if (likeTextView != null) {
                likeTextView.setSelected(feedsModel.isLiked());
            }
        } else {
            // With no feed, the like label is cleared and the strip hidden; the counter views keep
            // whatever text they had.
            if (likeTextView != null) {
                likeTextView.setSelected(false);
            }
            if (actionInfoLayout != null) {
                actionInfoLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called when a tagged user inside the comment text is tapped. The profile opens only when the
     * host is MainActivity.
     */
    @Override
    public void onTagClick(View view, UserInfo userInfo) {
        BaseActivity mainActivity = getMainActivity();
        if (mainActivity != null) {
            mainActivity.openUserInfo(userInfo);
        }
    }


    /**
     * Needs userInfo, which onClick on btn_feed_more sets. Item 10 appears only while the user is
     * following that user, and item 20 only outside free mode, so the menu can be empty.
     */
    public void showFeedMenu(View menuView, final FeedsModel feedsModel) {
        if (userInfo == null || menuView == null || activity == null) return;
        PopupMenu popup = new PopupMenu(activity, menuView);
        popup.getMenu().clear();

        if (userInfo.isFollow()) {
            popup.getMenu().add(Menu.FIRST, 10, Menu.NONE, activity.getString(R.string.v15_dung_nhan_thong_tin));
        }
        if(!App.isFreeMode()) {
            popup.getMenu().add(Menu.FIRST, 20, Menu.NONE, activity.getString(R.string.free_messaging));
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 10:
                        AnalyticsHelper.sendEvent(
                                context.getString(R.string.ga_category_menu),
                                context.getString(R.string.ga_action_menu_option),
                                context.getString(R.string.ga_label_mn_unfollow)
                        );
                        if (userInfo == null)
                            break;
                        // Unfollow and delete start together. Each keeps its dialog in its own
                        // field, so each reply dismisses only its own dialog.
                        setFollowState(0);
                        deleteFeed(feedsModel);
                        break;
                    case 20:
                        AnalyticsHelper.sendEvent(
                                context.getString(R.string.ga_category_menu),
                                context.getString(R.string.ga_action_menu_option),
                                context.getString(R.string.ga_label_mn_free_messaging)
                        );
                        RequestUtils.openFreeMessaging(activity, userInfo);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Item ids: 10 is delete (only when isVip), 20 is edit when isMyPhone or 40 is report
     * otherwise, and 30 is copy, which is always present. onClick calls this for users with
     * user_type 2 and passes isVip equal to isMyPhone, so own posts get delete and edit, and other
     * posts get report.
     */
    public void showOwnerMenu(final View view, boolean isVip, boolean isMyPhone, final FeedsModel feedsModel) {
        PopupMenu popup = new PopupMenu(activity, view);
        popup.getMenu().clear();
        if (isVip) {
            popup.getMenu().add(Menu.FIRST, 10, Menu.NONE,
                    activity.getString(R.string.delete_sharing));
        }
        popup.getMenu().add(Menu.FIRST, isMyPhone ? 20 : 40, Menu.NONE,
                isMyPhone ? activity.getString(R.string.edit_content) : activity.getString(R.string.report_spam));
        popup.getMenu().add(Menu.FIRST, 30, Menu.NONE,
                activity.getString(R.string.copy_content));
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 10:
                        AnalyticsHelper.sendEvent(
                                context.getString(R.string.ga_category_menu),
                                context.getString(R.string.ga_action_menu_option),
                                context.getString(R.string.ga_label_mn_delete_sharing)
                        );
                        deleteFeed(feedsModel);
                        break;
                    case 20:
                        AnalyticsHelper.sendEvent(
                                context.getString(R.string.ga_category_menu),
                                context.getString(R.string.ga_action_menu_option),
                                context.getString(R.string.ga_label_mn_edit_content)
                        );
                        // This local name hides the activity field inside this case. It is null
                        // when the host is not MainActivity.
                        AbsBusinessActivity activity = getMainActivity();
                        if (activity != null) {
                            activity.showEditStatusDialog(feedsModel, adapter);
                        }
                        break;

                    case 30:
                        AnalyticsHelper.sendEvent(
                                context.getString(R.string.ga_category_menu),
                                context.getString(R.string.ga_action_menu_option),
                                context.getString(R.string.ga_label_mn_copy_content)
                        );
                        // Copies plain text: user tags are parsed, the text is normalized,
                        // Html.fromHtml interprets the markup, and toString drops the spans.
                        TextNormalizer.copyToClipboard(context,
                                Html.fromHtml(TextNormalizer.normalizeText(FeedsConverter.parseUserTags(feedsModel.getComment()))).toString());
                        break;
                    case 40:
                        AnalyticsHelper.sendEvent(
                                context.getString(R.string.ga_category_menu),
                                context.getString(R.string.ga_action_menu_option),
                                context.getString(R.string.ga_label_mn_report_content)
                        );
                        reportFeed(feedsModel);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Ignores the view passed in and inflates a new one with no parent, so the layout_ attributes
     * on the layout root are not resolved against a parent. initViews must run before setData,
     * since binding reads the fields it fills. The holder is stored as the view's tag.
     */
    public void createView(ViewGroup viewGroup, View view, int position, LayoutInflater inflater) {
        view = inflater.inflate(getLayoutId(), null);
        initViews(view);
        view.setTag(this);
        setView(view);
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Opens the comment popup through the title-bar activity, tagged with this class's name.
     */
    public void openFeed(FeedsModel feedsModel) {
        AbsActivityTitleBar titleBar = getTitleBar();
        titleBar.showCommentPopUp(feedsModel, "FeedsHolder");

    }

    /**
     * Dispatches on the view id. Every branch reads feedModel, so it acts on the feed bound last.
     * Exceptions are caught and logged.
     */
    @Override
    public void onClick(View view) {
        if (view == null) return;
        MainActivity mainActivity = getMainActivity();
        try {
            int id = view.getId();
            if(id == R.id.btn_feed_more) {
                // Menus need a first listed user; with an empty list the tap does nothing.
                if(feedModel.getListUsers().isEmpty()) return;
                UserInfo user = feedModel.getListUsers().get(0);
                setUserInfo(user);
                if (user != null) {
                    boolean isMyPhone = LoginObject.isMyPhone(context, user.getId());
                    // isVip is set to isMyPhone, so in each menu the owner-only items depend on
                    // whether the first user is the logged-in user.
                    boolean isVip = isMyPhone;
                    // user_type 2 picks the owner menu, a shared status picks the follow menu, and
                    // anything else gets the plain feed menu.
                    if (user.user_type == 2) {
                        showOwnerMenu(view, isVip, isMyPhone, feedModel);
                    } else if (feedModel.action_type == FeedsModel.ACTION_SHARE_STATUS) {
                        showMenuWithFollow(view, isVip, isMyPhone, feedModel);
                    } else {
                        showFeedMenu(view, feedModel);
                    }
                }
                return;
            }

            if (id == R.id.fees_nghe_gi || id == R.id.feed_user_name) {
                // The profile opens only when exactly one user is listed; with several users this
                // tap does nothing.
                if (feedModel.getListUsers().size() == 1) {
                    UserInfo userInfo = feedModel.getListUsers().get(0);
                    if (mainActivity == null) return;
                    mainActivity.openUserInfo(userInfo);
                }
            }
            else if (id == R.id.feed_user_avatar) {
                UserInfo userInfo;
                // A friend on the feed takes priority over the first listed user. get(0) on an
                // empty list throws IndexOutOfBoundsException, which is caught at the end of this
                // method.
                if (feedModel.friend != null) {
                    userInfo = feedModel.friend;
                } else {
                    userInfo = feedModel.getListUsers().get(0);
                }
                if (mainActivity == null) return;
                mainActivity.openUserInfo(userInfo);
            } else if (id == R.id.feed_content || id == R.id.layout_media) {
                openMedia();
            } else if (id == R.id.button_share) {
                ShareHelper.shareFeeds(mainActivity, feedModel);
            } else if (id == R.id.button_comment) {
                int actionType = feedModel.getActionType();
                // Avatar changes, blast posts and action type 36 open the comment popup directly.
                if (actionType == FeedsModel.ACTION_CHANGE_AVATAR
                        || actionType == FeedsModel.ACTION_POST_BLAST
                        || actionType == 36) {
                    openFeed(feedModel);
                } else {
                    // Feeds without comment_feed are commented on as media: the feed is converted,
                    // the media comment dialog opens and a click event is tracked. Nothing happens
                    // when the conversion fails or the host is not MainActivity.
                    if (feedModel.comment_feed == null) {
                        AllModel mediaModel = FeedsConverter.convertFeed(feedModel);
                        if (mainActivity != null && mediaModel != null) {
                            mainActivity.showFeedCommentDialog(feedModel, mediaModel, this.title);
                            AnalyticsHelper.trackAction(mediaModel.getName(), mediaModel.getType(), AnalyticsHelper.EventType.clickCommentMedia);
                        }
                        return;
                    }
                    openFeed(feedModel);
                }
            } else if (id == R.id.button_like) {
                // The like button is routed by action type: 6 goes to sendStatusLike, 25 and 26 go
                // to likeFeed, and the rest depend on isShowStatusByActionHistory.
                switch (feedModel.getActionType()) {
                    case FeedsModel.ACTION_SHARE_STATUS:
                        sendStatusLike(feedModel);
                        break;
                    case FeedsModel.ACTION_CHANGE_AVATAR:
                    case FeedsModel.ACTION_POST_BLAST:
                        likeFeed(feedModel);
                        break;
                    default:
                        if (!feedModel.isShowStatusByActionHistory()) {
                            sendLike(feedModel);
                        } else {
                            sendStatusLike(feedModel);
                        }
                        break;
                }
                // The like event is tracked whenever the feed has a media item, even when the like
                // call returned early because the user was logged out.
                AllModel media = feedModel.getMediaItem();
                if (media != null) {
                    AnalyticsHelper.trackAction(media.getName(), media.getType(), AnalyticsHelper.EventType.likeMedia);
                }
            } else if (id == R.id.btnXemToanBo) {
                // The comment view is found through the button's parent, so both must share that
                // parent. Its tag from updateCommentExpansion says which way to toggle: true
                // expands to 300 lines and changes the label, false clamps back to three lines. A
                // tag that is not set makes the unboxing throw, and the catch logs it.
                try {
                    View selfView = (View) view.getParent();
                    TextView lblXemThem = (TextView) view;
                    EmojiTextView txtBinhLuan = (EmojiTextView) selfView.findViewById(R.id.user_comment);
                    if ((Boolean) (txtBinhLuan.getTag())) {
                        txtBinhLuan.setMaxLines(300);
                        txtBinhLuan.setTag(false);
                        if (mainActivity != null) {
                            lblXemThem.setText(mainActivity.getString(R.string.rut_gon));
                        }
                    } else {
                        txtBinhLuan.setTag(true);
                        if (mainActivity != null) {
                            lblXemThem.setText(mainActivity.getString(R.string.view_all2));
                        }
                        txtBinhLuan.setMaxLines(3);
                    }
                    txtBinhLuan.setEmojiTextTag(feedModel.getComment());
                } catch (Exception e) {
                    ExceptionUtils.logException("FeedsHolder", e);
                }
            } else if (id == R.id.btn_more) {
                // Shares the converted media through MainActivity. A failed conversion or a host
                // other than MainActivity does nothing.
                AllModel media = FeedsConverter.convertFeed(feedModel);
                if (media == null || mainActivity == null)
                    return;
                mainActivity.onModelShare(media);
            } else if (id == R.id.user_comment) {
                try {
                    // For any action type other than ACTION_LAMQUEN, tapping the comment opens the
                    // comment popup. For that type, a chat opens between the friend's msisdn and
                    // the user's own when both users are known; otherwise the app with the package
                    // named below is launched, and when it cannot be opened the messenger download
                    // starts.
                    if (feedModel.action_type != FeedsModel.ACTION_LAMQUEN) {
                        if (mainActivity == null) return;
                        mainActivity.showCommentPopUp(feedModel, "FeedsHolder");
                        return;
                    }
                    UserInfo friend = feedModel.friend;
                    UserInfo myInfo = LoginObject.getMyInfo(mainActivity);
                    if (friend != null && myInfo != null) {
                        Utilities.openChat(mainActivity, friend.getMsisdn(), myInfo.getMsisdn());
                        return;
                    }
                    if (!Utilities.openApp(mainActivity, "com.jalrolix.mocha.app")) {
                        Utilities.downloadMessenger(getContext());
                    }
                } catch (Exception e) {
                    ExceptionUtils.logException("FeedsHolder", e);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            ExceptionUtils.logException("FeedsHolder", e);
        } catch (Exception ex) {
            ExceptionUtils.logException("FeedsHolder", ex);
        }
    }

    /**
     * Used for shared statuses. The items are: 10 while following the user, 50 edit on own posts,
     * 40 report and 20 messaging (outside free mode) on other posts, and 30 copy always. Because
     * onClick passes isVip equal to isMyPhone, a post shows either edit or report, never both.
     */
    public void showMenuWithFollow(final View menuView, boolean isVip, boolean isMyPhone, final FeedsModel feedsModel) {
        if (userInfo == null || menuView == null || activity == null) return;
        PopupMenu popup = new PopupMenu(activity, menuView);
        popup.getMenu().clear();
        if (userInfo.isFollow()) {
            popup.getMenu().add(Menu.FIRST, 10, Menu.NONE,
                    activity.getString(R.string.v15_dung_nhan_thong_tin));
        }
        if (isMyPhone) {
            popup.getMenu().add(Menu.FIRST, 50, Menu.NONE,
                    activity.getString(R.string.edit_content));
        }

        if (!isVip) {
            popup.getMenu().add(Menu.FIRST, 40, Menu.NONE, activity.getString(R.string.report_spam));
            if(!App.isFreeMode()) {
                popup.getMenu().add(Menu.FIRST, 20, Menu.NONE, activity.getString(R.string.free_messaging));
            }
        }
        popup.getMenu().add(Menu.FIRST, 30, Menu.NONE,
                activity.getString(R.string.copy_content));
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 10:
                        AnalyticsHelper.sendEvent(
                                context.getString(R.string.ga_category_menu),
                                context.getString(R.string.ga_action_menu_option),
                                context.getString(R.string.ga_label_mn_unfollow)
                        );
                        if (userInfo == null)
                            break;
                        setFollowState(0);
                        deleteFeed(feedsModel);
                        break;
                    case 40:
                        AnalyticsHelper.sendEvent(
                                context.getString(R.string.ga_category_menu),
                                context.getString(R.string.ga_action_menu_option),
                                context.getString(R.string.ga_label_mn_report_content)
                        );
                        reportFeed(feedsModel);
                        break;
                    case 20:
                        AnalyticsHelper.sendEvent(
                                context.getString(R.string.ga_category_menu),
                                context.getString(R.string.ga_action_menu_option),
                                context.getString(R.string.ga_label_mn_free_messaging)
                        );
                        RequestUtils.openFreeMessaging(activity, userInfo);
                        break;
                    case 50:
                        AnalyticsHelper.sendEvent(
                                context.getString(R.string.ga_category_menu),
                                context.getString(R.string.ga_action_menu_option),
                                context.getString(R.string.ga_label_mn_edit_content)
                        );
                        AbsBusinessActivity activity = getMainActivity();
                        if (activity != null) {
                            activity.showEditStatusDialog(feedsModel, adapter);
                        }
                        break;

                    case 30:
                        AnalyticsHelper.sendEvent(
                                context.getString(R.string.ga_category_menu),
                                context.getString(R.string.ga_action_menu_option),
                                context.getString(R.string.ga_label_mn_copy_content)
                        );
                        TextNormalizer.copyToClipboard(context,
                                Html.fromHtml(TextNormalizer.normalizeText(FeedsConverter.parseUserTags(feedsModel.getComment()))).toString());
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Works like deleteFeed: it shows a cancelable progress dialog, sends the feed's comment id
     * and dismisses the dialog in both callbacks. A reply with data shows the server's message, a
     * reply without data shows its own error message, and a network error shows a generic toast.
     */
    public void reportFeed(final FeedsModel feedsModel) {
        loadingDialog = ProgressDialog.show(activity, "", activity.getString(R.string.processing),
                true, true);
        loadingDialog.show();
        UserApi api = new UserApi(activity);
        api.reportStatus(feedsModel.getIDcommentFeeds(),
                new Response.Listener<RestDataMessage>() {
                    @Override
                    public void onResponse(RestDataMessage response) {
                        if (response.getDataOrLogout(activity) != null) {
                            ToastUtils.showToast(activity, response.getData().getMessage());
                        } else {
                            response.showErrorMessage(activity);
                        }
                        loadingDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        BzLog.logResponseError("FeedsHolder", error);
                        ToastUtils.showToast(activity, R.string.error_network);
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Returns null when the host is any other activity; each caller checks for this before use.
     * Callers assign the result to AbsBusinessActivity, AbsCheckIsFreeActivity and BaseActivity,
     * which compiles only because MainActivity is a subtype of each.
     */
    private MainActivity getMainActivity() {
        SuperActivity activity = this.activity;
        if (activity instanceof MainActivity) {
            return (MainActivity) activity;
        } else
            return null;
    }

    public void setListener(ModelActionListener listener) {
        this.listener = listener;
    }

    /**
     * clickMode caches the layout id: once it is non-zero it is returned unchanged, so the switch
     * runs once per holder. Types 1, 3, 2 and 6 have their own layouts; every other type,
     * notifications (9) included, uses the change-avatar layout.
     */
    protected int getLayoutId() {
        if (clickMode != 0)
            return clickMode;

        switch (feedType) {
            case 1:
                clickMode = R.layout.item_feeds_song;
                break;
            case 3:
                clickMode = R.layout.item_feeds_video;
                break;
            case 2:
                clickMode = R.layout.item_feeds_album;
                break;
            case 6:
                clickMode = R.layout.holder_user_action;
                break;
            default:
                clickMode = R.layout.item_feeds_change_avatar;
                break;
        }
        return clickMode;
    }

    /**
     * Used for ordinary media likes. The like is flipped first with toggleLike, then rolled back
     * when isSuccess rejects the reply or on a network error. A null reply keeps the flip.
     */
    public void sendLike(final FeedsModel feedsModel) {
        if (feedsModel == null) {
            return;
        }
        if (!LoginObject.isLogin(getContext())) {
            ToastUtils.showToast(getContext(), R.string.need_login);
            return;
        }
        toggleLike(feedsModel);
        UserApi api = new UserApi(activity);
        api.likeItem(feedsModel.getItemId(), feedsModel.getItemType(),
                feedsModel.getUserIdOfStatus(),
                new Response.Listener<RestDataMessage>() {

                    @Override
                    public void onResponse(RestDataMessage response) {
                        if (response != null) {
                            if (!response.isSuccess(activity)) {
                                response.showErrorMessage(activity);
                                toggleLike(feedsModel);
                            }
                        }
                    }
                }, new ModelErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.showToast(activity, R.string.connection_error);
                        toggleLike(feedsModel);
                    }
                });
    }

    /**
     * Only the unfollow path (followAction 0) changes state. On success it clears is_follow, shows
     * a toast, reloads users through MainActivity's play-music service and refreshes the list; a
     * failure shows the network error toast. Follow results (1) only dismiss the dialog.
     */
    public void onFollowResult(Boolean isSuccess) {
        if (followAction == 0) {
            if (isSuccess) {
                userInfo.setIs_follow(0);
                ToastUtils.showToast(activity, activity.getString(R.string.stop_receiving_info_success));
                AbsCheckIsFreeActivity mainActivity = getMainActivity();
                if (mainActivity != null) {
                    mainActivity.getPlayMusicService().loadUsers();
                }
                this.adapter.notifyDataSetChanged();
            } else {
                ToastUtils.showToast(activity, activity.getString(R.string.error_network));
            }
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Entry point for binding; a null item is ignored. The cast to FeedsModel throws for any other
     * type, and the catch logs that as well as any binding error.
     */
    public void setData(Object item) {
        if (item == null) {
            return;
        }
        try {
            if (feedType == 9) {
                bindNotification((FeedsModel) item);
            } else {
                bindFeed((FeedsModel) item);
            }
        } catch (Exception ex) {
            ExceptionUtils.logException("FeedsHolder", ex);
        }
    }

    /**
     * Used for avatar-change and blast feeds, keyed by getFeedIdV2. There is no optimistic update:
     * only a reply with code 1 adds one like and sets is_like to 1. Any other code shows the
     * server's message, or a default one when that message is empty; a missing payload or a
     * network error shows a toast. In these failure cases the model is left unchanged.
     */
    private void likeFeed(final FeedsModel feedsModel) {
        if (feedsModel == null) {
            return;
        }
        if (!LoginObject.isLogin(getContext())) {
            ToastUtils.showToast(getContext(), R.string.need_login);
            return;
        }
        UserApi api = new UserApi(activity);
        api.likeStatus(feedsModel.getFeedIdV2(), new Response.Listener<RestDataMessage>() {
            @Override
            public void onResponse(RestDataMessage response) {
                if (response != null && response.getData() != null) {
                    if (response.getData().getCode() == 1) {
                        feedsModel.setTotalLike(feedsModel.getTotalLike() + 1);
                        feedsModel.is_like = 1;
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(activity, TextUtils.isEmpty(response.getData().getMessage()) ?
                                activity.getString(R.string.error_message_default) : response.getData().getMessage());
                    }
                } else {
                    ToastUtils.showToast(activity, R.string.error_message_default);
                }
            }
        }, new ModelErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(activity, R.string.connection_error);
            }
        });
    }
}
