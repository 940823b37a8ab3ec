/*
 * Fills a recycled list row with one notification record and forwards taps on it. The constructor
 * looks up the title, time, square image, extra preview, icon and circular avatar views. It wires
 * the row to onItemPlay and the avatar to onItemAvatarClick. bindNotice sets the background from
 * the watched flag and the relative time. Then, per action type, it sets the title text, icon,
 * preview, and either the avatar or the square image, and finally renders the title as HTML.
 * showAvatar and showImage toggle the same two views in opposite directions, so whichever one a
 * branch calls decides which is visible.
 */
package com.jalrolix.keeng.holder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalrolix.keeng.callback.ItemActionListener;
import de.hdodenhof.circleimageview.CircleImageView;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.Notices;
import com.jalrolix.keeng.util.PlaylistAvatarUtils;
import com.vttm.keeng.R;

import app.util.DateTimeUtils;
import app.util.ExceptionUtils;

import java.util.Date;

public class InboxHolder extends BaseHolder {
    /**
     * Held for string resources, relative-time formatting and the rounded preview loader in
     * showExtraImage.
     */
    Context context;
    /**
     * Root of the row; bindNotice recolors its background to mark the read state.
     */
    View rootView;
    TextView titleView, timeView;
    AppCompatImageView imageView;
    AppCompatImageView extraImageView;
    AppCompatImageView iconView;
    CircleImageView avatarView;

    public InboxHolder(View itemView, ItemActionListener listener, Context context) {
        super(itemView, listener);
        this.context = context;
        rootView = itemView;
        titleView = itemView.findViewById(R.id.title);
        timeView = itemView.findViewById(R.id.datetime);
        imageView = itemView.findViewById(R.id.image);
        extraImageView = itemView.findViewById(R.id.image2);
        iconView = itemView.findViewById(R.id.icon);
        avatarView = itemView.findViewById(R.id.avatar);

        // getAdapterPosition is read inside the handler, so the position is taken at tap time, not
        // when the holder was built.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are dropped when no listener was given to the constructor.
                if (InboxHolder.this.listener != null) {
                    InboxHolder.this.listener.onItemPlay(view, getAdapterPosition());
                }
            }
        });
        // The avatar is a descendant of itemView with its own click listener, so Android delivers
        // its taps here, to onItemAvatarClick, and not to the row's onItemPlay.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InboxHolder.this.listener != null) {
                    PlaylistAvatarUtils.disableTemporarily(view);
                    InboxHolder.this.listener.onItemAvatarClick(view, getAdapterPosition());
                }
            }
        });
    }

    /**
     * Shows the circular avatar and hides the square image. loadAvatarWithFallback receives the
     * name and msisdn as well as the avatar URL.
     */
    private void showAvatar(String avatar, String name, String msisdn) {
        avatarView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        ImageLoader.loadAvatarWithFallback(avatarView, avatar, name, msisdn);
    }

    /**
     * Every switch branch sets the title, the icon and the extra-image visibility, and calls
     * either showAvatar or showImage, so a recycled row never keeps those from an earlier notice.
     * Example: actionType 41 falls into the 40 branch. That branch formats noti_like_media with
     * the bolded user name and the content, shows the avatar, hides the preview and sets
     * ic_like_noti.
     */
    public void bindNotice(Notices notice) {
        String titleHtml = "";
        int actionType = notice.getActionType();
        // Fallback text that stays in place whenever the timestamp conversion below throws.
        String time = context.getString(R.string.long_time_ago);
        try {
            // new Date takes milliseconds, and the value is divided down to whole seconds for
            // getRelativeTime; for example 90,500 ms becomes 90 s, dropping the remainder.
            Date date = new Date(notice.getNotiAt());
            long dateSecond = date.getTime() / 1000;
            time = DateTimeUtils.getRelativeTime(context, dateSecond);
        } catch (Exception e) {
            // Failures are only logged, and the row still shows the fallback time.
            ExceptionUtils.logException("InboxHolder", e);
        }
        // Only 0 and 1 set a background; any other value leaves whatever background the recycled
        // row had before.
        if (notice.getIsWatched() == 0) {//chua xem

            rootView.setBackgroundResource(R.color.white);
        } else if (notice.getIsWatched() == 1) {//da xem
            rootView.setBackgroundResource(R.color.bg_notification);

        }
        timeView.setText(time);



        // Branches fall into two styles. Actions 1, 2, 60, 3, 285 and unlisted types show
        // getContentNotify text as it is, next to a square image. The rest use the circular avatar
        // with either getMessage or a string resource whose user name is wrapped in <b>, so
        // Html.fromHtml renders it bold.
        switch (actionType) {
            case 1:
                //upload bai hat moi
                titleHtml = notice.getContentNotify();
                showImage(notice.getLinkAvatar(), false);
                iconView.setImageResource(R.drawable.ic_song_noti);
                showExtraImage(null, false);
                break;
            // With no break, action 2 falls through and shares the album branch of 60.
            case 2:
                //upload album moi
            case 60:
                //add album vao view
                titleHtml = notice.getContentNotify();
                showImage(notice.getLinkAvatar(), false);
                showExtraImage(null, false);
                iconView.setImageResource(R.drawable.ic_album_noti);
                break;
            case 3:
                //upload video moi
                //duoc tag ten trong mot video
                titleHtml = notice.getContentNotify();
                showImage(notice.getLinkAvatar(), false);
                iconView.setImageResource(R.drawable.ic_video_noti);
                showExtraImage(null, false);
                break;
            case 6:
                //chia se un trang thai moi
                //tagname trong mot trang thai
                if (notice.getType() == 36) {
                    titleHtml = context.getString(R.string.noti_comment_in_image, "<b>" + notice.getNameUser() + "</b>");
                    // Both calls pass the same link, and the preview loads only when it is
                    // non-empty. TextUtils.isEmpty also treats null as empty, so a missing link
                    // hides the view.
                    if (!TextUtils.isEmpty(notice.getLinkPreview())) {
                        showExtraImage(notice.getLinkPreview(), true);
                    } else {
                        showExtraImage(notice.getLinkPreview(), false);
                    }
                } else {
                    titleHtml = context.getString(R.string.noti_share_status_in_media, "<b>" + notice.getNameUser() + "</b>", notice.getContentNotify());
                    showExtraImage(null, false);
                }
                showAvatar(notice.getLinkAvatar(), notice.getName(), notice.getMsisdn());
                iconView.setImageResource(R.drawable.ic_comment_noti);
                break;
            // Action 16 falls through to 17; both show getMessage as the title next to the user
            // avatar.
            case 16:
                //dang ky goi thanh cong
            case 17:
                //bi goi khac de pha
                titleHtml = notice.getMessage();
                showAvatar(notice.getLinkAvatar(),notice.getName(), notice.getMsisdn());
                iconView.setImageResource(R.drawable.ic_familliar_noti);
                showExtraImage(null, false);
                break;
            case 12:
                //binh luan trong mot trang thai
                if (notice.getType() == 36) {
                    titleHtml = context.getString(R.string.noti_comment_in_status_image, "<b>" + notice.getNameUser() + "</b>");
                } else {
                    titleHtml = context.getString(R.string.noti_comment_in_status_media, "<b>" + notice.getNameUser() + "</b>", notice.getContentNotify());
                }
                showExtraImage(null, false);
                showAvatar(notice.getLinkAvatar(), notice.getName(), notice.getMsisdn());
                iconView.setImageResource(R.drawable.ic_comment_noti);
                break;
            // Action 65 falls through to 39, so both use the like-image wording and the optional
            // preview.
            case 65:
                //like in a comment in status
            case 39:
                //status type like IMAGE
                titleHtml = context.getString(R.string.noti_like_image, "<b>" + notice.getNameUser() + "</b>");
                showAvatar(notice.getLinkAvatar(), notice.getName(), notice.getMsisdn());
                if (!TextUtils.isEmpty(notice.getLinkPreview())) {
                    showExtraImage(notice.getLinkPreview(), true);
                } else {
                    showExtraImage(notice.getLinkPreview(), false);
                }
                iconView.setImageResource(R.drawable.ic_like_noti);
                break;
            case 63:
                //commend trong mot media
                titleHtml = context.getString(R.string.noti_comment_in_status_media, "<b>" + notice.getNameUser() + "</b>", notice.getContentNotify());
                showAvatar(notice.getLinkAvatar(), notice.getName(), notice.getMsisdn());
                showExtraImage(null, false);
                iconView.setImageResource(R.drawable.ic_comment_noti);
                break;
            case 33:
                //hoi gui ket ban moi
                titleHtml = context.getString(R.string.noti_send_request_add_friend, "<b>" + notice.getNameUser() + "</b>");
                showAvatar(notice.getLinkAvatar(), notice.getName(), notice.getMsisdn());
                iconView.setImageResource(R.drawable.ic_familliar_noti);
                showExtraImage(null, false);
                break;
            // The same type 36 split as action 12, but with like wording and the like icon.
            case 34:
                if (notice.getType() == 36) {
                    titleHtml = context.getString(R.string.noti_like_status_in_image, "<b>" + notice.getNameUser() + "</b>");
                } else {
                    titleHtml = context.getString(R.string.noti_like_status_media, "<b>" + notice.getNameUser() + "</b>", notice.getContentNotify());
                }
                showExtraImage(null, false);
                showAvatar(notice.getLinkAvatar(), notice.getName(), notice.getMsisdn());
                iconView.setImageResource(R.drawable.ic_like_noti);
                break;
            case 30:
                //moi ket ban

                titleHtml = notice.getMessage();
                showAvatar(notice.getLinkAvatar(),notice.getName(), notice.getMsisdn());
                iconView.setImageResource(R.drawable.ic_familliar_noti);
                showExtraImage(null, false);
                break;
            case 45:
                // da chap nhan loi moi ket ban
                titleHtml = context.getString(R.string.noti_agree_add_friend, "<b>" + notice.getNameUser() + "</b>");
                showAvatar(notice.getLinkAvatar(), notice.getName(), notice.getMsisdn());
                iconView.setImageResource(R.drawable.ic_familiar_done_noti);
                showExtraImage(null, false);

                break;
            case 66:
                //type IMAGE
                titleHtml = context.getString(R.string.noti_comment_in_image, "<b>" + notice.getNameUser() + "</b>");
                showAvatar(notice.getLinkAvatar(), notice.getName(), notice.getMsisdn());
                showExtraImage(null, false);
                // The comment icon is used only when a Mongo status id is present; otherwise the default icon.
                if (!TextUtils.isEmpty(notice.getStatusIdMongo())) {
                    iconView.setImageResource(R.drawable.ic_comment_noti);
                } else {
                    iconView.setImageResource(R.drawable.ic_notice_default);
                }
                break;
            // Actions 41 and 42 fall through to 40 and share one like-media branch.
            case 41:
                //type SONG
            case 42:
                //type ALBUM,PLAYLIST
            case 40:
                //type VODEO
                titleHtml = context.getString(R.string.noti_like_media, "<b>" + notice.getNameUser() + "</b>", notice.getContentNotify());
                showAvatar(notice.getLinkAvatar(), notice.getName(), notice.getMsisdn());
                showExtraImage(null, false);
                iconView.setImageResource(R.drawable.ic_like_noti);
                break;
            case 62:
                //like playlist cua minh
                titleHtml = context.getString(R.string.noti_like_playlist, "<b>" + notice.getNameUser() + "</b>", notice.getContentNotify());
                showAvatar(notice.getLinkAvatar(), notice.getName(), notice.getMsisdn());
                showExtraImage(null, false);
                iconView.setImageResource(R.drawable.ic_like_noti);
                break;
            case 100:
                //Nguoi dung moi cai ung dung
                titleHtml = context.getString(R.string.noti_new_user_join_keeng, "<b>" + notice.getNameUser() + "</b>");
                showAvatar(notice.getLinkAvatar(), notice.getName(), notice.getMsisdn());
                showExtraImage(null, false);
                iconView.setImageResource(R.drawable.ic_familliar_noti);
                break;
            // Same display as the album branch of 2 and 60: raw content, a square placeholder
            // image and the album icon.
            case 285:
                titleHtml = notice.getContentNotify();
                showImage(notice.getLinkAvatar(), false);
                iconView.setImageResource(R.drawable.ic_album_noti);
                showExtraImage(null, false);
                break;
            // Any action type not listed lands here and still shows getContentNotify. It is the
            // only branch that calls showImage with isPerson true.
            default:
                // unsupported type
                titleHtml = notice.getContentNotify();
                showExtraImage(null, false);
                showImage(notice.getLinkAvatar(), true);
                iconView.setImageResource(R.drawable.ic_notice_default);
                break;
        }
        // The title is parsed as HTML in every branch, so the <b> tags become bold, and markup
        // inside server-provided text is rendered too.
        titleView.setText(Html.fromHtml(titleHtml));
    }

    /**
     * Counterpart of showAvatar: hides the avatar, shows the square image and picks the loader by
     * isPerson. true uses the launcher loader and false the album-placeholder loader.
     */
    void showImage(String url, boolean isPerson) {
        avatarView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        if (isPerson) {
            ImageLoader.loadLauncherImage(url, imageView);
        } else {
            ImageLoader.loadAlbumPlaceholderImage(url, imageView);
        }
    }

    /**
     * When visible is false the view is only hidden and url is ignored, which is why callers pass
     * null there. When true, the preview is loaded rounded through the held context.
     */
    void showExtraImage(String url, boolean visible) {
        if (visible) {
            extraImageView.setVisibility(View.VISIBLE);
            ImageLoader.loadRoundedAvatar(context, extraImageView, url);
        } else {
            extraImageView.setVisibility(View.GONE);
        }
    }
}
