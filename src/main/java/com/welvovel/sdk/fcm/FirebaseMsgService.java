/*
 * Turns Firebase Cloud Messaging data pushes into tapped-to-open notifications and analytics
 * events. onMessageReceived copies the payload's string fields into a Notices object and passes it
 * to handleNotice. handleNotice drops items whose id is already in the saved log, then uses the
 * item type to build an Intent with a model under "DATA_PUSH" and a numeric route under
 * "TYPE_PUSH", and starts a NotificationTask. That task downloads up to two images with Glide on a
 * background thread, then builds and posts the notification on the main thread and reports that
 * the push was received. onNewToken only stores the refreshed registration token in shared
 * preferences.
 */
package com.welvovel.sdk.fcm;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.activity.NoticeInboxDetailActivity;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.data.config.SaveLogDao;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.DeepLinkModel;
import com.jalrolix.keeng.model.ImageModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.MediaLogModel;
import com.jalrolix.keeng.model.Notices;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.SaveLogUserInfo;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.util.PrefsManager;
import com.jalrolix.keeng.util.RequestUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.DeviceUtils;
import app.util.ExceptionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The service keeps no instance state, so every message and token refresh is handled on its own.
 */
@SuppressLint({"Registered"})
public class FirebaseMsgService extends FirebaseMessagingService {
    private static final String TAG = "FirebaseMsgService";

    // Maps one notice to its target screen and analytics event and starts the notification task.
    // It returns early, with no notification, for a null argument, an already logged item, or an
    // update notice.
    @SuppressLint("NewApi")
    private void handleNotice(Context context, Notices notices) {
        // Stays -1 when the payload has no item type or the type is not numeric.
        int itemType = -1;
        if (context == null || notices == null) {
            return;
        }
        // With no item id, the id comes from the link through Utilities.parseDigitAt1. A
        // non-numeric item id throws here, and the exception is caught in onMessageReceived, so
        // nothing is shown.
        int id = TextUtils.isEmpty(notices.getItemId()) ? Utilities.parseDigitAt1(notices.getLink()) : Integer.parseInt(notices.getItemId());
        // Skip items that are already in the saved log
        try {
            // A saved log entry with the same id means this item was already handled, so the push
            // is dropped. If reading the log fails, the error is logged and the notice is still
            // processed.
            for (SaveLogUserInfo info : SaveLogDao.getInstance().getAll()) {
                if (info.getIdItem() == id) {
                    return;
                }
            }
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
        BzLog.log(TAG, "PUSH mMessage " + notices);
        if (!TextUtils.isEmpty(notices.getItemType())) {
            try {
                itemType = Integer.parseInt(notices.getItemType());
            } catch (Exception e) {
                ExceptionUtils.logException(TAG, e);
            }
        }
        // Each case may set these. A case that leaves intent null gets no notification, and one
        // that leaves label null sends no analytics event.
        Intent intent = null;
        String category = null;
        String action = null;
        String label = null;
        switch (itemType) {
            // The song, album and video cases differ only in model type and route (1, 2 or 3) and
            // in the label string. If the id cannot be parsed, the model keeps no id, but the
            // notification is still built.
            case Notices.MESS_SONG:
                intent = new Intent(context, MainActivity.class);
                AllModel songModel = new AllModel();
                try {
                    if (!TextUtils.isEmpty(notices.getItemId())) {
                        songModel.setId(Long.parseLong(notices.getItemId()));
                    }
                } catch (Exception e) {
                    ExceptionUtils.logException(TAG, e);
                }
                songModel.setName(notices.getName());
                songModel.setType(1);
                songModel.setSource(MediaLogModel.SRC_NOTIFICATION);
                songModel.setIdentifyPush(notices.getIdentify());
                intent.putExtra("DATA_PUSH", songModel);
                intent.putExtra("TYPE_PUSH", 1);
                category = context.getString(R.string.ga_category_notify);
                action = context.getString(R.string.ga_action_notify_push);
                label = context.getString(R.string.ga_label_push_song, new Object[]{notices.getName()});
                break;
            case Notices.MESS_ALBUM:
                intent = new Intent(context, MainActivity.class);
                AllModel albumModel = new AllModel();
                try {
                    if (!TextUtils.isEmpty(notices.getItemId())) {
                        albumModel.setId(Long.parseLong(notices.getItemId()));
                    }
                } catch (Exception e) {
                    ExceptionUtils.logException(TAG, e);
                }
                albumModel.setName(notices.getName());
                albumModel.setType(2);
                albumModel.setSource(MediaLogModel.SRC_NOTIFICATION);
                albumModel.setIdentifyPush(notices.getIdentify());
                intent.putExtra("DATA_PUSH", albumModel);
                intent.putExtra("TYPE_PUSH", 2);
                category = context.getString(R.string.ga_category_notify);
                action = context.getString(R.string.ga_action_notify_push);
                label = context.getString(R.string.ga_label_push_album, new Object[]{notices.getName()});
                break;
            case Notices.MESS_VIDEO:
                intent = new Intent(context, MainActivity.class);
                AllModel videoModel = new AllModel();
                try {
                    if (!TextUtils.isEmpty(notices.getItemId())) {
                        videoModel.setId(Long.parseLong(notices.getItemId()));
                    }
                } catch (Exception e) {
                    ExceptionUtils.logException(TAG, e);
                }
                videoModel.setName(notices.getName());
                videoModel.setType(3);
                videoModel.setSource(MediaLogModel.SRC_NOTIFICATION);
                videoModel.setIdentifyPush(notices.getIdentify());
                intent.putExtra("DATA_PUSH", videoModel);
                intent.putExtra("TYPE_PUSH", 3);
                category = context.getString(R.string.ga_category_notify);
                action = context.getString(R.string.ga_action_notify_push);
                label = context.getString(R.string.ga_label_push_video, new Object[]{notices.getName()});
                break;
            // These user-related types open the user screen with route 8. They need a logged-in
            // user; otherwise both intent and label stay null and the push is silently dropped.
            case Notices.MESS_ITEM_PUSH_VIEW:
            case Notices.MESS_USER_FOLLOW:
            case Notices.ACTION_MAKE_FRIEND:
            case Notices.ACTION_AGREE_MAKE_FRIEND:
            case Notices.ITEM_NEW_USER:
                if (LoginObject.isLogin(context)) {
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("DATA_PUSH", ConvertHelper.noticeToUserInfo(notices));
                    intent.putExtra("TYPE_PUSH", 8);
                    category = context.getString(R.string.ga_category_notify);
                    action = context.getString(R.string.ga_action_notify_push);
                    label = context.getString(R.string.ga_label_push_user);
                    break;
                }
                break;
            // A simple notice without a link opens the inbox detail screen by notice id and sends
            // no analytics. A notice with a link opens the main screen with the raw link as data
            // and route 6.
            case Notices.MESS_SIMPLE:
                if (!notices.isHaveLink()) {
                    intent = new Intent(context, NoticeInboxDetailActivity.class);
                    intent.putExtra("NOTICE_ID", notices.getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    break;
                }
                intent = new Intent(context, MainActivity.class);
                intent.putExtra("DATA_PUSH", notices.getLink());
                intent.putExtra("TYPE_PUSH", 6);
                category = context.getString(R.string.ga_category_notify);
                action = context.getString(R.string.ga_action_notify_push);
                label = context.getString(R.string.ga_label_push_link, new Object[]{notices.getLink()});
                break;
            // Update notices only send the update analytics event and return, so no notification
            // is posted for them.
            case Notices.MESS_UPDATE:
                new Intent(context, MainActivity.class).putExtra("TYPE_PUSH", 10);
                AnalyticsHelper.sendEvent(context.getString(R.string.ga_category_notify), context.getString(R.string.ga_action_notify_push), context.getString(R.string.ga_label_update_app));
                return;
            // With no status id the target is opened as an image (route 5, model type 36).
            // Otherwise the notice is converted to a feed model (route 7). Without login nothing
            // is shown.
            case Notices.MESS_ITEM_STATUS:
            case Notices.MESS_ITEM_REPLY_COMMENT:
            case Notices.LIKE_COMMENT:
                if (LoginObject.isLogin(context)) {
                    intent = new Intent(context, MainActivity.class);
                    if (TextUtils.isEmpty(notices.getStatusIdMongo())) {
                        ImageModel imageModel = new ImageModel();
                        try {
                            if (!TextUtils.isEmpty(notices.getItemId())) {
                                imageModel.setId(Integer.parseInt(notices.getItemId()));
                            }
                        } catch (Exception e) {
                            ExceptionUtils.logException(TAG, e);
                        }
                        imageModel.setImage(notices.getLink());
                        imageModel.setType(36);
                        imageModel.setIdentifyPush(notices.getIdentify());
                        intent.putExtra("DATA_PUSH", imageModel);
                        intent.putExtra("TYPE_PUSH", 5);
                    } else {
                        intent.putExtra("DATA_PUSH", ConvertHelper.noticeToFeedsModel(notices));
                        intent.putExtra("TYPE_PUSH", 7);
                    }
                    category = context.getString(R.string.ga_category_notify);
                    action = context.getString(R.string.ga_action_notify_push);
                    label = context.getString(R.string.ga_label_push_action);
                    break;
                }
                break;
            // Image notices use the link as the model's image, while the analytics label uses the
            // notice's image field.
            case Notices.LIKE_IMAGE:
            case Notices.ITEM_IMAGE:
            case Notices.USER_LIKE_IMAGE:
            case Notices.USER_COMMENT_IMAGE:
                intent = new Intent(context, MainActivity.class);
                ImageModel imageModel = new ImageModel();
                try {
                    if (!TextUtils.isEmpty(notices.getItemId())) {
                        imageModel.setId(Integer.parseInt(notices.getItemId()));
                    }
                } catch (Exception e) {
                    ExceptionUtils.logException(TAG, e);
                }
                imageModel.setImage(notices.getLink());
                imageModel.setType(36);
                imageModel.setIdentifyPush(notices.getIdentify());
                intent.putExtra("DATA_PUSH", imageModel);
                intent.putExtra("TYPE_PUSH", 5);
                category = context.getString(R.string.ga_category_notify);
                action = context.getString(R.string.ga_action_notify_push);
                label = context.getString(R.string.ga_label_push_image, new Object[]{notices.getImage()});
                break;
            // The status owner's user id is attached as the playlist's user, so the playlist
            // screen knows whose list it is.
            case Notices.ITEM_PLAYLIST:
            case Notices.ITEM_PLAYLIST_ADD_SCORE:
                intent = new Intent(context, MainActivity.class);
                PlayListModel playListModel = new PlayListModel();
                try {
                    if (!TextUtils.isEmpty(notices.getItemId())) {
                        playListModel.setId(Long.parseLong(notices.getItemId()));
                    }
                } catch (Exception e) {
                    ExceptionUtils.logException(TAG, e);
                }
                playListModel.setName(notices.getName());
                playListModel.setType(20);
                playListModel.setIdentifyPush(notices.getIdentify());
                UserInfo userInfo = new UserInfo();
                userInfo.setId(notices.getUserIdOfStatus());
                playListModel.setUser(userInfo);
                playListModel.setSource(MediaLogModel.SRC_NOTIFICATION);
                intent.putExtra("DATA_PUSH", playListModel);
                intent.putExtra("TYPE_PUSH", 4);
                category = context.getString(R.string.ga_category_notify);
                action = context.getString(R.string.ga_action_notify_push);
                label = context.getString(R.string.ga_label_push_playlist, new Object[]{notices.getName()});
                break;
            // Deep-link notices carry link, image and title in the model with route 9. This is the
            // only type that can get a big-picture notification in NotificationTask.
            case Notices.ITEM_DEEPLINK:
                intent = new Intent(context, MainActivity.class);
                DeepLinkModel deepLinkModel = new DeepLinkModel();
                if (!TextUtils.isEmpty(notices.getItemId())) {
                    try {
                        deepLinkModel.setId(Integer.parseInt(notices.getItemId()));
                    } catch (Exception e) {
                        ExceptionUtils.logException(TAG, e);
                    }
                }
                deepLinkModel.setDeepLink(notices.getLink());
                deepLinkModel.setImage(notices.getImage());
                deepLinkModel.setTitle(notices.getName());
                deepLinkModel.setIdentifyPush(notices.getIdentify());
                deepLinkModel.setSource(MediaLogModel.SRC_NOTIFICATION);
                intent.putExtra("DATA_PUSH", deepLinkModel);
                intent.putExtra("TYPE_PUSH", 9);
                category = context.getString(R.string.ga_category_notify);
                action = context.getString(R.string.ga_action_notify_push);
                label = context.getString(R.string.ga_label_push_image_large, new Object[]{notices.getImage()});
                break;
        }
        // The event uses the category and action set by the same case as the label.
        if (label != null) {
            AnalyticsHelper.sendEvent(category, action, label);
        }
        // The task is created per notice and executes once; it keeps the context only weakly.
        if (intent != null) {
            NotificationTask task = new NotificationTask(context, notices, intent);
            task.execute(new Void[0]);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (data != null) {
            BzLog.info(TAG, "push data: " + data.toString());
            try {
                String itemId = data.get("item_id");
                String itemType = data.get("item_type");
                String name = data.get("name");
                String message = data.get("message");
                String image = data.get("image");
                String msisdn = data.get("msisdn");
                String link = data.get("link");
                String statusIdMongo = data.get("status_id_mongo");
                String linkPreview = data.get("link_preview");
                String userId = data.get("user_id");
                String title = data.get("title");
                String identify = data.get("identify");
                String notifyId = data.get("notify_id");
                // The receive time is stored in whole seconds; for example, 5500 ms becomes "5".
                Notices notices = new Notices(itemId, itemType, name, message, image, msisdn, String.valueOf(System.currentTimeMillis() / 1000), link);
                notices.setTitle(title);
                notices.setLinkPreview(linkPreview);
                notices.setStatusIdMongo(statusIdMongo);
                notices.setIdentify(identify);
                notices.setNotify_id(notifyId);
                // user_id sets both the notice's user id and the status owner id. A non-numeric
                // value is logged and leaves both unset, and the notice is still handled.
                if (!TextUtils.isEmpty(userId)) {
                    try {
                        long parsedUserId = Long.parseLong(userId);
                        notices.setUserId(parsedUserId);
                        notices.setUserIdOfStatus(parsedUserId);
                    } catch (Exception e) {
                        ExceptionUtils.logException(TAG, e);
                    }
                }
                // The application context is passed so the task does not hold the service itself.
                handleNotice(getApplicationContext(), notices);
            } catch (Exception e) {
                ExceptionUtils.logException(TAG, e);
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        BzLog.log(TAG, "onNewToken token regId received");
        PrefsManager.openSharedApplication(getApplicationContext()).putString("FIREBASE_TOKEN", token);
    }

    // Loads the notice's images in doInBackground and posts the notification in onPostExecute. The
    // Intent it receives is completed with extras and flags just before posting.
    @SuppressLint({"NewApi"})
    public static class NotificationTask extends AsyncTask<Void, Void, List<Bitmap>> {
        // Weak, so a pending task does not keep the context alive.
        WeakReference<Context> contextRef;
        Notices notice;
        Intent intent;

        @Override
        protected void onPreExecute() {
            BzLog.log("GenNotify --------");
        }

        public NotificationTask(Context context, Notices notices, Intent intent) {
            this.contextRef = new WeakReference<>(context);
            this.notice = notices;
            this.intent = intent;
        }

        @Override
        protected List<Bitmap> doInBackground(Void... voids) {
            List<Bitmap> bitmaps = new ArrayList<>();
            // Target width is 60% of the shorter screen side. For example, on a 1080x2340 screen,
            // 1080*6/10 gives 648.
            int size = (Math.min(DeviceUtils.getScreenWidth(this.contextRef.get()), DeviceUtils.getScreenHeight(this.contextRef.get())) * 6) / 10;
            // Preview height uses a 16:9 ratio with integer division; for example, 648*9/16 gives
            // 364.
            int previewHeight = (size * 9) / 16;
            if (!TextUtils.isEmpty(this.notice.getImage())) {
                try {
                    RequestBuilder<Bitmap> builder = Glide.with(this.contextRef.get()).asBitmap();
                    builder.load(this.notice.getImage());
                    // Blocks until Glide finishes, which is allowed because this runs on the
                    // background thread.
                    Bitmap bitmap = builder.submit(size, size).get();
                    if (bitmap != null) {
                        bitmaps.add(bitmap);
                    }
                } catch (Exception e) {
                    ExceptionUtils.logException(e);
                }
            }
            if (!TextUtils.isEmpty(this.notice.getLinkPreview())) {
                try {
                    RequestBuilder<Bitmap> previewBuilder = Glide.with(this.contextRef.get()).asBitmap();
                    previewBuilder.load(this.notice.getLinkPreview());
                    Bitmap preview = previewBuilder.submit(size, previewHeight).get();
                    if (preview != null) {
                        bitmaps.add(preview);
                    }
                } catch (Exception e) {
                    ExceptionUtils.logException(e);
                }
            }
            return bitmaps;
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.contextRef.get());
            builder.setContentTitle(TextUtils.isEmpty(this.notice.getTitle()) ? this.contextRef.get().getString(R.string.notice_local_name) : this.notice.getTitle());
            builder.setContentText(this.notice.getMessage());
            // The first image is the large icon; the second one (or the first) is the big picture
            Bitmap bigPicture = null;
            Bitmap largeIcon = null;
            // The first bitmap is the large icon. The big picture is the second one if there are
            // two; otherwise it is the same as the icon.
            if (bitmaps != null && !bitmaps.isEmpty()) {
                largeIcon = bitmaps.get(0);
                if (bitmaps.size() == 2) {
                    bigPicture = bitmaps.get(1);
                }
                if (bigPicture == null) {
                    bigPicture = largeIcon;
                }
            }
            if (largeIcon != null) {
                builder.setLargeIcon(largeIcon);
            }
            // Big-picture style is used only for deep-link notices that have an image. All other
            // notices expand to the full message text under the title, or under the default name
            // when the title is empty.
            if (this.notice.getType() != Notices.ITEM_DEEPLINK || bigPicture == null) {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
                bigTextStyle.setBigContentTitle(TextUtils.isEmpty(this.notice.getTitle()) ? this.contextRef.get().getString(R.string.notice_local_name) : this.notice.getTitle());
                bigTextStyle.bigText(this.notice.getMessage());
                builder.setStyle(bigTextStyle);
            } else {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(builder);
                bigPictureStyle.bigPicture(bigPicture);
                builder.setStyle(bigPictureStyle);
            }
            // These extras let the opened screen know it came from a push and which push it was.
            this.intent.putExtra("IDENTIFY_PUSH", this.notice.getIdentify());
            this.intent.putExtra("HAS_PUSH", true);
            // setFlags replaces any flags set earlier, including the inbox-detail flags from
            // handleNotice, and leaves NEW_TASK plus CLEAR_TOP.
            this.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The same value is used as the notification id and as the PendingIntent request code.
            int notificationId = ((int) System.currentTimeMillis()) / 1000;
            builder.setContentIntent(PendingIntent.getActivity(this.contextRef.get(), notificationId, this.intent, 268435456 | PendingIntent.FLAG_IMMUTABLE));
            builder.setAutoCancel(true);
            builder.setSound(RingtoneManager.getDefaultUri(2));
            builder.setLights(-1, 300, 1000);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.mipmap.ic_launcher);
            // The pattern alternates wait and vibrate durations in milliseconds, starting with a
            // 300 ms wait.
            long[] vibratePattern = {300, 200, 100, 10};
            // The channel id comes from Utilities.createDownloadChannelId.
            builder.setChannelId(Utilities.createDownloadChannelId(this.contextRef.get()));
            builder.setVibrate(vibratePattern);
            NotificationManager notificationManager = (NotificationManager) this.contextRef.get().getSystemService(Context.NOTIFICATION_SERVICE);
            // The notify call is wrapped by the App hooks. After it, a "receive" log carrying the
            // push's identify value is sent.
            App.getInstance().onBeforeNotify();
            notificationManager.notify(notificationId, builder.build());
            RequestUtils.sendSyntaxLog(this.contextRef.get(), this.notice.getIdentify(), "receive");
            App.getInstance().onAfterNotify();
        }
    }
}
