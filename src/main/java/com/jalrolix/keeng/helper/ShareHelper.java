/*
 * Builds Android share intents for the app's content objects and records a user log when music
 * items are shared. share is the general entry point. It returns early on a null context or
 * object, shows a network-error toast when offline, then picks a type-specific method by runtime
 * class. Each of those methods pulls a title and link from its model and hands them to shareLink,
 * which opens a text/plain chooser and then writes a user log for AllModel and PlayListModel.
 * shareImage is a separate path that sends an image URI as a stream. Exceptions inside share,
 * shareImage and shareLink are logged, not thrown.
 */
package com.jalrolix.keeng.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.FeedConnection;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.TabConnectModel;
import com.jalrolix.keeng.model.personal.FeedsModel;
import com.jalrolix.keeng.model.personal.ReplyComment;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.welvovel.utilities.util.NetworkUtils;
import app.util.BzLog;
import app.util.ExceptionUtils;
import com.vttm.keeng.R;

public class ShareHelper {
    /**
     * Log tag shared by every ExceptionUtils and BzLog call in this class.
     */
    private static String TAG = "ShareFacebookBussiness";

    /**
     * Shares an AllModel by its name and URL. A null model or an empty URL ends the call silently,
     * and no network check is made here, so callers that bypass share must do their own.
     */
    public static void shareModel(final Context context, final AllModel model) {
        if (model == null) return;
        String url = model.getUrl();
        if (TextUtils.isEmpty(url)) return;
        // An item that exists as a local file but has no valid id is not shared. The user gets a
        // toast naming the media kind instead, and shareLink is never reached, so no user log is
        // written.
        if (Utilities.hasLocalFile(model) && !Utilities.hasValidId(model)) {
            String typeMedia;
            switch (model.getType()) {
                case 1:
                    typeMedia = context.getString(R.string.song);
                    break;
                case 3:
                    typeMedia = context.getString(R.string.video);
                    break;
                case 2:
                    typeMedia = context.getString(R.string.album);
                    break;
                case 20:
                    typeMedia = context.getString(R.string.playlist);
                    break;
                default:
                    // Type codes other than the four labelled ones fall back to the literal,
                    // unlocalised word Media in the toast.
                    typeMedia = "Media";
                    break;
            }
            ToastUtils.showToast(context, context.getString(R.string.notifi_share_media_offline, typeMedia));
            return;
        }
        shareLink(context, model.getName(), url, model);
    }

    public static void shareFeedConnection(final Context context, final FeedConnection feedConnection) {
        // A null feed or a feed without media ends the call with no feedback to the user.
        if (feedConnection == null || feedConnection.getMedia() == null) return;
        AllModel model = feedConnection.getMedia();
        // Passing the inner AllModel, not the FeedConnection, means this share is logged by type
        // in shareLink.
        shareLink(context, model.getName(), model.getUrl(), model);
    }

    /**
     * The PlayListModel itself is passed as the object, so shareLink logs it in its playlist
     * branch.
     */
    public static void sharePlayList(final Context context, final PlayListModel model) {
        if (model == null) return;
        shareLink(context, model.getName(), model.getUrl(), model);
    }

    public static void shareTabConnect(final Context context, final TabConnectModel model) {
        if (model == null) return;
        // Each link in the chain is checked, because getFeed().getMedia() is dereferenced on the
        // next line.
        if (model.getFeed() == null || model.getFeed().getMedia() == null) {
            return;
        }
        AllModel media = model.getFeed().getMedia();
        shareLink(context, media.getName(), media.getUrl(), media);
    }

    public static void shareFeeds(final Context context, final FeedsModel model) {
        if (model == null) return;
        // The comment text becomes the share subject, and getLinkShareComment supplies the shared
        // link.
        shareLink(context, model.getComment(), model.getLinkShareComment(), model);
    }

    public static void shareReplyComment(final Context context, final ReplyComment model) {
        if (model == null) return;
        // Uses getLinkShare rather than getLinkShareComment. An empty link is dropped silently in
        // shareLink.
        shareLink(context, model.getComment(), model.getLinkShare(), model);
    }

    /**
     * Hàm dùng chung để gọi share ra ngoài mà ko cần gọi từng hàm con theo từng loại dữ liệu cụ thể.
     *
     * @param context Context
     * @param object  Object, có thể là AllModel, PlayListModel, ...v.v
     */
    public static void share(final Context context, final Object object) {
        if (context == null) return;
        if (object == null) return;
        // The connectivity check comes after the null checks, so a null argument produces no
        // toast.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showToast(context, R.string.error_network);
            return;
        }
        try {
            // The first matching instanceof wins, so if one of these classes extends another, this
            // order decides which method runs. Objects of any other type are ignored without
            // feedback.
            if (object instanceof AllModel) {
                shareModel(context, (AllModel) object);
            } else if (object instanceof PlayListModel) {
                sharePlayList(context, (PlayListModel) object);
            } else if (object instanceof ReplyComment) {
                shareReplyComment(context, (ReplyComment) object);
            } else if (object instanceof FeedsModel) {
                shareFeeds(context, (FeedsModel) object);
            } else if (object instanceof FeedConnection) {
                shareFeedConnection(context, (FeedConnection) object);
            } else if (object instanceof TabConnectModel) {
                shareTabConnect(context, (TabConnectModel) object);
            }
        } catch (Exception e) {
            // Catches failures from any branch, including the toast path in shareModel, so a
            // malformed model is logged instead of reaching the caller.
            ExceptionUtils.logException(TAG, e);
        }
    }

    /**
     * Sends a single image through ACTION_SEND, with the path parsed as a URI. Unlike share, it
     * neither checks the network nor wraps the intent in a chooser. The read-URI flag lets the
     * receiving app open a content URI.
     */
    public static void shareImage(final Context context, final String imagePath) {
        if (context == null || TextUtils.isEmpty(imagePath)) return;
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(shareIntent);
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
    }

    /**
     * Common sink for every type-specific method. It returns on a null context or an empty link;
     * otherwise it sends the link as EXTRA_TEXT and the title as EXTRA_SUBJECT.
     */
    private static void shareLink(Context context, String title, String link, Object object) {

        if (context == null) return;
        if (TextUtils.isEmpty(link)) return;
        BzLog.logTagged(TAG, "shareLink: title: " + title + ", \nlink: " + link);
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, link);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.setType("text/plain");
            // startActivity returns once the chooser is launched, so the log below is written
            // whether or not the user completes the share. If startActivity throws, the catch
            // skips the log.
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
            if (object instanceof AllModel) {
                // Each of the four known AllModel types maps to its own second code, and all share
                // the final code 4. Any other type writes no log.
                switch (((AllModel) object).getType()) {
                    case 1:
                        Utilities.saveUserLog(LoginObject.getPhoneNumber(context),
                                ((AllModel) object).getId(), 0, 4);
                        break;
                    case 2:
                        Utilities.saveUserLog(LoginObject.getPhoneNumber(context),
                                ((AllModel) object).getId(), 1, 4);
                        break;
                    case 3:
                        Utilities.saveUserLog(LoginObject.getPhoneNumber(context),
                                ((AllModel) object).getId(), 3, 4);
                        break;
                    case 20:
                        Utilities.saveUserLog(LoginObject.getPhoneNumber(context),
                                ((AllModel) object).getId(), 2, 4);
                        break;
                }
            } else if (object instanceof PlayListModel) {
                // Playlists are logged with the same codes as an AllModel of type 20.
                Utilities.saveUserLog(LoginObject.getPhoneNumber(context),
                        ((PlayListModel) object).getId(), 2, 4);
            }
        } catch (Exception ex) {
            BzLog.logException(TAG, ex);
        }
    }

}
