/*
 * Binds a media row's social strip: like, comment and share counts, the like button's selected
 * state and up to three friend avatars, with more avatars allowed on denser screens. bind and
 * bindConnection each call the parent bind first, then updateCounts, then lay out the avatars.
 * Each one shows actionInfoLayout only if a count or an avatar was drawn. updateCounts can be
 * overridden and is reached through dynamic dispatch, so a subclass can supply counts from its own
 * model. Clicks on the wired views go to onClick, which maps each view id to one
 * ItemActionListener callback along with the adapter position.
 */
package com.jalrolix.keeng.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalrolix.keeng.callback.ItemActionListener;
import de.hdodenhof.circleimageview.CircleImageView;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.FeedConnection;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.util.ScaleAnimator;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import java.util.List;

/**
 * Row holder that adds like, comment and share counts and up to three friend avatars on top of
 * MediaItemView. Click listeners exist only when the holder was built with showSocial true.
 */
public class MediaActionHolder extends MediaItemView implements View.OnClickListener {

    // view
    public View likeButton;
    public View shareButton;
    public View commentButton;
    public TextView likeCountText;
    public TextView commentCountText;
    public TextView shareCountText;
    /**
     * Its selected state mirrors the bound model's isLiked flag. updateCounts sets it, and clears
     * it when there is no model.
     */
    public TextView likeButtonText;

    public View actionButtonsLayout;
    /**
     * Shown by bind and bindConnection only when at least one count is positive or one friend
     * avatar is drawn. updateCounts hides it when there is no model.
     */
    public View actionInfoLayout;
    /**
     * Avatars fill in list order, so the first user goes in friendAvatarOne. onClick reports these
     * three views as indexes 0, 1 and 2.
     */
    public CircleImageView friendAvatarOne;
    public CircleImageView friendAvatarTwo;
    public CircleImageView friendAvatarThree;
    /**
     * Hidden at the start of bind and bindConnection; neither method makes it visible again.
     */
    public TextView moreFriendsText;


    /**
     * Passes the view and listener to MediaItemView, then resolves the social views by id. The
     * listener field that onClick calls back is the inherited one.
     */
    public MediaActionHolder(View view, boolean showSocial, ItemActionListener listener) {
        super(view,listener);
        likeCountText = (TextView) view.findViewById(R.id.tvLike);
        commentCountText = (TextView) view.findViewById(R.id.tvComment);
        shareCountText = (TextView) view.findViewById(R.id.tvShare);
        likeButtonText = (TextView) view.findViewById(R.id.button_text_like);
        likeButton = view.findViewById(R.id.button_like);
        commentButton = view.findViewById(R.id.button_comment);
        shareButton = view.findViewById(R.id.button_share);
        actionButtonsLayout = view.findViewById(R.id.layout_button_action);
        actionInfoLayout = view.findViewById(R.id.layout_action_info);
        friendAvatarOne = (CircleImageView) view.findViewById(R.id.avatar_friend_1);
        friendAvatarTwo = (CircleImageView) view.findViewById(R.id.avatar_friend_2);
        friendAvatarThree = (CircleImageView) view.findViewById(R.id.avatar_friend_3);
        moreFriendsText = (TextView) view.findViewById(R.id.friend_more);
        // showSocial true shows the social layout and wires the listeners. false hides it and leaves
        // every view without a listener, so onClick is never reached from them. Each view is
        // null-checked because a layout may lack the id. The share count text never gets a
        // listener.
        if (showSocial) {
            socialLayout.setVisibility(View.VISIBLE);
            if (likeCountText != null) {
                likeCountText.setOnClickListener(this);
            }
            if (commentCountText != null) {
                commentCountText.setOnClickListener(this);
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

            if (friendAvatarOne != null) {
                friendAvatarOne.setOnClickListener(this);
            }
            if (friendAvatarTwo != null) {
                friendAvatarTwo.setOnClickListener(this);
            }
            if (friendAvatarThree != null) {
                friendAvatarThree.setOnClickListener(this);
            }
        } else {
            socialLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void bind(Context context, AllModel object) {
        // The parent bind runs before updateCounts, which reads the inherited model field.
        // updateCounts may be a subclass override, and its result seeds isShowSocial.
        super.bind(context, object);
        boolean isShowSocial = updateCounts(context);
        // With no context or no object, the whole social layout is hidden and the friend avatars
        // are left as they were.
        if (context == null || object == null) {
            if (socialLayout != null) {
                socialLayout.setVisibility(View.GONE);
            }
            return;
        }

        // Friend layout
        friendAvatarOne.setVisibility(View.GONE);
        friendAvatarTwo.setVisibility(View.GONE);
        friendAvatarThree.setVisibility(View.GONE);
        moreFriendsText.setVisibility(View.GONE);
        List<UserInfo> listUsers = object.getListUser();
        if (listUsers != null) {
            int maxFriendCount = listUsers.size();
            // The density value decides how many avatars fit: up to 120 shows one, 121 to 240
            // shows up to two, and above 240 shows up to three. For example, 5 users at density
            // 240 show two avatars. 2 users at density 320 also show two, because the list runs
            // out first.
            int density = Utilities.getDensityPx(context);
            if(density <= 120){
                if(maxFriendCount > 0){
                    ImageLoader.loadUserAvatar(friendAvatarOne, listUsers.get(0));
                    friendAvatarOne.setVisibility(View.VISIBLE);
                    isShowSocial = true;
                }
            }else if(density > 120 && density <= 240){
                if(maxFriendCount > 0){
                    ImageLoader.loadUserAvatar(friendAvatarOne, listUsers.get(0));
                    friendAvatarOne.setVisibility(View.VISIBLE);
                    if(maxFriendCount > 1){
                        ImageLoader.loadUserAvatar(friendAvatarTwo, listUsers.get(1));
                        friendAvatarTwo.setVisibility(View.VISIBLE);
                    }
                    isShowSocial = true;
                }
            }else{
                if(density > 240 && maxFriendCount > 0){
                    ImageLoader.loadUserAvatar(friendAvatarOne, listUsers.get(0));
                    friendAvatarOne.setVisibility(View.VISIBLE);
                    if(maxFriendCount > 1){
                        ImageLoader.loadUserAvatar(friendAvatarTwo, listUsers.get(1));
                        friendAvatarTwo.setVisibility(View.VISIBLE);

                        if(maxFriendCount > 2){
                            ImageLoader.loadUserAvatar(friendAvatarThree, listUsers.get(2));
                            friendAvatarThree.setVisibility(View.VISIBLE);
                        }
                    }
                    isShowSocial = true;
                }
            }
        }
        // show hide social
        if (actionInfoLayout != null) {
            // Any positive count or any drawn avatar has set isShowSocial to true; otherwise the
            // action info row collapses.
            if (isShowSocial) {
                actionInfoLayout.setVisibility(View.VISIBLE);
            } else {
                actionInfoLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds a connection feed: the parent bind draws the feed's media, and the avatars come from
     * the feed's listening users instead of the media's user list.
     */
    public void bindConnection(Context context, FeedConnection feed) {
        super.bind(context, feed.getMedia());
        boolean isShowSocial = updateCounts(context);
        // When no count is positive, likeCountText is reused to show the please_first_like_media
        // prompt in place of a count. isShowSocial stays false, so actionInfoLayout is shown only
        // if an avatar is drawn below.
        if (!isShowSocial) {
            likeCountText.setVisibility(View.VISIBLE);
            likeCountText.setText(R.string.please_first_like_media);
        }
        //friends in hear
        friendAvatarOne.setVisibility(View.GONE);
        friendAvatarTwo.setVisibility(View.GONE);
        friendAvatarThree.setVisibility(View.GONE);
        moreFriendsText.setVisibility(View.GONE);
        List<UserInfo> userInfos = feed.getListenUsers();
        if (userInfos != null) {
            int maxFriendCount = userInfos.size();
            int density = Utilities.getDensityPx(context);
            if(density <= 120){
                if(maxFriendCount > 0){
                    ImageLoader.loadUserAvatar(friendAvatarOne, userInfos.get(0));
                    friendAvatarOne.setVisibility(View.VISIBLE);
                    isShowSocial = true;
                }
            }else if(density > 120 && density <= 240){
                if(maxFriendCount > 0){
                    ImageLoader.loadUserAvatar(friendAvatarOne, userInfos.get(0));
                    friendAvatarOne.setVisibility(View.VISIBLE);
                    if(maxFriendCount > 1){
                        ImageLoader.loadUserAvatar(friendAvatarTwo, userInfos.get(1));
                        friendAvatarTwo.setVisibility(View.VISIBLE);
                    }
                    isShowSocial = true;
                }
            }else{
                if(density > 240 && maxFriendCount > 0){
                    ImageLoader.loadUserAvatar(friendAvatarOne, userInfos.get(0));
                    friendAvatarOne.setVisibility(View.VISIBLE);
                    if(maxFriendCount > 1){
                        ImageLoader.loadUserAvatar(friendAvatarTwo, userInfos.get(1));
                        friendAvatarTwo.setVisibility(View.VISIBLE);

                        if(maxFriendCount > 2){
                            ImageLoader.loadUserAvatar(friendAvatarThree, userInfos.get(2));
                            friendAvatarThree.setVisibility(View.VISIBLE);
                        }
                    }
                    isShowSocial = true;
                }
            }
        }
        if (actionInfoLayout != null) {
            if (isShowSocial) {
                actionInfoLayout.setVisibility(View.VISIBLE);
            } else {
                actionInfoLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes the three count labels from the inherited model and returns whether any of them was
     * shown. Each count follows one rule: exactly 1 uses the singular string with the literal "1",
     * above 1 uses the plural string with Utilities.formatCount, and 0 or less hides the label.
     * For example, likes 1, comments 0 and shares 7 show like_no and shares_no, hide the comment
     * label and return true.
     */
    public boolean updateCounts(Context context) {
        boolean isShowSocial = false;
        if (model != null) {
            long totalCountLike = model.getTotal_like();
            long totalCountShare = model.getTotal_share();
            long totalCountComment = model.getTotalComment();
            if (likeCountText != null) {
                if (totalCountLike == 1) {
                    isShowSocial = true;
                    likeCountText.setVisibility(View.VISIBLE);
                    likeCountText.setText(String.format(context.getString(R.string.like_no), "1"));
                } else if (totalCountLike > 1) {
                    likeCountText.setVisibility(View.VISIBLE);
                    likeCountText.setText(String.format(context.getString(R.string.likes_no), Utilities.formatCount(totalCountLike)));
                    isShowSocial = true;
                } else {
                    likeCountText.setVisibility(View.GONE);
                }
            }
            if (commentCountText != null) {
                if (totalCountComment == 1) {
                    isShowSocial = true;
                    commentCountText.setVisibility(View.VISIBLE);
                    commentCountText.setText(String.format(context.getString(R.string.comment_no), "1"));
                } else if (totalCountComment > 1) {
                    commentCountText.setVisibility(View.VISIBLE);
                    commentCountText.setText(String.format(context.getString(R.string.comments_no), Utilities.formatCount(totalCountComment)));
                    isShowSocial = true;
                } else {
                    commentCountText.setVisibility(View.GONE);
                }
            }
            if (shareCountText != null) {
                if (totalCountShare == 1) {
                    isShowSocial = true;
                    shareCountText.setVisibility(View.VISIBLE);
                    shareCountText.setText(String.format(context.getString(R.string.share_no), "1"));
                } else if (totalCountShare > 1) {
                    shareCountText.setVisibility(View.VISIBLE);
                    shareCountText.setText(String.format(context.getString(R.string.shares_no), Utilities.formatCount(totalCountShare)));
                    isShowSocial = true;
                } else {
                    shareCountText.setVisibility(View.GONE);
                }
            }

            if (likeButtonText != null) {
                likeButtonText.setSelected(model.isLiked());
            }
        } else {
            // With no model, the like button is enabled, the like text is unselected, the info row
            // is hidden and false is returned. The count labels keep whatever they showed before.
            if (likeButton != null) {
                likeButton.setEnabled(true);
            }
            if (likeButtonText != null) {
                likeButtonText.setSelected(false);
            }
            if (actionInfoLayout != null) {
               actionInfoLayout.setVisibility(View.GONE);
            }
        }
        return isShowSocial;
    }

    /**
     * Exposes the inherited model field that updateCounts reads.
     */
    public AllModel getModel() {
        return model;
    }

    @Override
    public void onClick(View v) {
        // Each wired id maps to one callback with getAdapterPosition. The comment button reports
        // through onItemShare and the share button through onItemRemove. The like count goes to
        // onItemDownload and the comment count to onItemAvatarClick. The listener must handle them
        // under those names.
        switch (v.getId()) {
            case R.id.button_like: {
                if (listener != null) {
                    listener.onItemViewAction(likeButton, likeCountText, getAdapterPosition());
                }
                // The bounce plays even when no listener is set.
                ScaleAnimator.playBounceIn(likeButton);
                break;
            }
            case R.id.button_comment: {
                if (listener != null) {
                    listener.onItemShare(commentButton, getAdapterPosition());
                }
                break;
            }
            case R.id.button_share: {
                if (listener != null) {
                    listener.onItemRemove(shareButton, getAdapterPosition());
                }
                break;
            }
            case R.id.tvLike: {
                if (listener != null) {
                    listener.onItemDownload(likeCountText, getAdapterPosition());
                }
                break;
            }
            case R.id.tvComment: {
                if (listener != null) {
                    listener.onItemAvatarClick(commentCountText, getAdapterPosition());
                }
                break;
            }
            case R.id.avatar_friend_1: {
                if (listener != null) {
                    // The third argument is the avatar's index, matching that user's position in
                    // the list that bind or bindConnection read.
                    listener.onItemAction(v, getAdapterPosition(), 0);
                }
                break;
            }
            case R.id.avatar_friend_2: {
                if (listener != null) {
                    listener.onItemAction(v, getAdapterPosition(), 1);
                }
                break;
            }
            case R.id.avatar_friend_3: {
                if (listener != null) {
                    listener.onItemAction(v, getAdapterPosition(), 2);
                }
                break;
            }
            default:
                // Other ids are handed to MediaItemView's onClick.
                super.onClick(v);
                break;
        }

    }
}
