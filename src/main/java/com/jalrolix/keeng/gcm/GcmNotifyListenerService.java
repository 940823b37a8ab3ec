/*
 * Turns an incoming push Bundle into a notification. onMessageReceived reads the Bundle's string
 * fields into a Notices object and passes it to showNotice. showNotice maps the numeric item type
 * to a target intent that carries a typed DATA_PUSH payload and a TYPE_PUSH code, sends an
 * analytics event, and starts NoticeNotifyTask. That task fetches up to two images off the main
 * thread with Glide. Back on the main thread it builds and posts the notification between App's
 * beforeNotify and afterNotify calls, and logs a receive event for the push identity.
 */
package com.jalrolix.keeng.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.google.android.gms.gcm.GcmListenerService;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.activity.NoticeInboxDetailActivity;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.DeepLinkModel;
import com.jalrolix.keeng.model.ImageModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.Notices;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.util.RequestUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.DeviceUtils;
import app.util.ExceptionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Service nhận tin nhắn push từ GCM Google service.
 */
public class GcmNotifyListenerService extends GcmListenerService {

    /**
     * Fetches the images and posts the notification for one notice. It holds the context weakly,
     * and holds the notice and target intent until it finishes.
     */
    private static class NoticeNotifyTask extends AsyncTask<Void, Void, List<Bitmap>> {

        WeakReference<Context> contextRef;
        Notices notice;
        Intent intent;

        public NoticeNotifyTask(Context context, Notices notice, Intent intent) {
            contextRef = new WeakReference<>(context);
            this.notice = notice;
            this.intent = intent;
        }

        @Override
        protected List<Bitmap> doInBackground(Void... voids) {
            List<Bitmap> bitmaps = new ArrayList<>();

            // The target size is 60% of the shorter screen side. On a 1080x1920 screen that is
            // 1080*6/10 = 648 px, and the preview height is 648*9/16 = 364 px after integer
            // division.
            int largeImageSize = Math.min(DeviceUtils.getScreenWidth(contextRef.get()),
                    DeviceUtils.getScreenHeight(contextRef.get())) * 6 / 10;
            int largeImageHeight = largeImageSize * 9 / 16;

            // The main image is fetched as a square. get() blocks this worker thread until Glide
            // finishes, and a failed load is logged and simply leaves the image out.
            if (!TextUtils.isEmpty(notice.getImage())) {
                try {
                    FutureTarget<Bitmap> targetImage = Glide.with(contextRef.get())
                            .asBitmap().load(notice.getImage()).submit(largeImageSize, largeImageSize);
                    Bitmap bitmap = targetImage.get();
                    if (bitmap != null) bitmaps.add(bitmap);
                } catch (Exception e) {
                    ExceptionUtils.logException(e);
                }
            }

            // The link preview is fetched at 16:9 and appended after the main image, so the list
            // holds 0, 1 or 2 bitmaps in that order.
            if (!TextUtils.isEmpty(notice.getLinkPreview())) {
                try {
                    FutureTarget<Bitmap> targetImage = Glide.with(contextRef.get())
                            .asBitmap().load(notice.getLinkPreview()).submit(largeImageSize, largeImageHeight);
                    Bitmap bitmap = targetImage.get();
                    if (bitmap != null) bitmaps.add(bitmap);
                } catch (Exception e) {
                    ExceptionUtils.logException(e);
                }
            }

            return bitmaps;
        }

        @Override
        protected void onPreExecute() {
            BzLog.logMessage("GenNotify --------");
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(contextRef.get());
            String title;
            // Falls back to the app's local notice name when the push carried no title.
            if (TextUtils.isEmpty(notice.getTitle())) {
                title = contextRef.get().getString(R.string.notice_local_name);
            } else {
                title = notice.getTitle();
            }

            builder.setContentTitle(title);
            builder.setContentText((CharSequence) notice.getMessage());

            Bitmap smallImage = null;
            Bitmap bigImage = null;
            // The first bitmap becomes the large icon and the second becomes the big picture; a
            // single bitmap serves both roles. For example, if only the link preview loaded, it
            // sits at index 0 and is used as both icon and big picture.
            if (bitmaps != null && !bitmaps.isEmpty()) {
                smallImage = bitmaps.get(0);
                if (bitmaps.size() == 2) {
                    bigImage = bitmaps.get(1);
                }
                if (bigImage == null) bigImage = smallImage;
            }

            if (smallImage != null) {
                builder.setLargeIcon(smallImage);
            }

            NotificationCompat.Style style;
            // Only notices of type 104 can show a big picture, and without any loaded image they
            // fall back to expanded text like the other types.
            if (notice.getType() == 104) {
                if (bigImage != null) {
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(builder);
                    bigPictureStyle.bigPicture(bigImage);
                    style = bigPictureStyle;
                } else {
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
                    bigTextStyle.setBigContentTitle(title);
                    bigTextStyle.bigText(notice.getMessage());
                    style = bigTextStyle;
                }
            } else {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
                bigTextStyle.setBigContentTitle(title);
                bigTextStyle.bigText(notice.getMessage());
                style = bigTextStyle;
            }

            builder.setStyle(style);
            // The push identity and the HAS_PUSH flag travel to the opened activity. setFlags
            // replaces any flags set earlier in showNotice, such as SINGLE_TOP on the inbox-detail
            // intent, leaving NEW_TASK plus CLEAR_TOP.
            intent.putExtra("IDENTIFY_PUSH", notice.getIdentify());
            intent.putExtra("HAS_PUSH", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The cast binds before the division, so the millisecond clock is truncated to int and
            // then divided by 1000. The result is used both as the PendingIntent request code and
            // as the notification id.
            int requestCode = (int) System.currentTimeMillis() / 1000;
            // FLAG_CANCEL_CURRENT cancels an existing PendingIntent with the same request code
            // before creating this one, and FLAG_IMMUTABLE keeps its extras fixed once they are
            // handed to the system.
            builder.setContentIntent(PendingIntent.getActivity(contextRef.get(), requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            builder.setAutoCancel(true);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // A light colour of -1 is 0xFFFFFFFF, opaque white, on for 300 ms and off for 1000 ms.
            builder.setLights(-1, 300, 1000);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.mipmap.ic_launcher);
            // On Android O and later a notification without a channel is not shown, so the channel
            // id must be set before build().
            builder.setChannelId(Utilities.createDownloadChannelId(contextRef.get()));
            // The vibration pattern starts with an off period: wait 300 ms, vibrate 200, wait 100,
            // vibrate 10.
            builder.setVibrate(new long[]{300, 200, 100, 10});

            NotificationManager notificationManager = (NotificationManager) contextRef.get().getSystemService(Context.NOTIFICATION_SERVICE);
            App.getInstance().beforeNotify();
            notificationManager.notify(requestCode, builder.build());

            // Receipt is reported for this push identity only after notify has been called.
            RequestUtils.sendSyntaxLog(contextRef.get(), notice.getIdentify(), "receive");
            App.getInstance().afterNotify();
        }
    }

    /**
     * Xử lý hiển thị notification
     *
     * @param context Context truyền vào từ service
     * @param notices   Notices object
     */
    private void showNotice(Context context, Notices notices) {
        // A null context or notice ends here with no notification.
        if (context == null || notices == null) return;

        BzLog.logTagged("GcmNotifyListenerService", "PUSH mMessage " + notices);
        // The item type stays -1 when it is absent or not a number. That falls to the default
        // branch, so no intent and no analytics labels are set and nothing is shown.
        int type = -1;
        if (!TextUtils.isEmpty(notices.getItemType())) {
            try {
                type = Integer.parseInt(notices.getItemType());
            } catch (Exception e) {
                ExceptionUtils.logException("GcmNotifyListenerService", e);
            }
        }

        Intent intent = null;
        String ga_category = null, ga_action = null, ga_label = null;
        // Each branch sets the target intent and usually the analytics category, action and label.
        // A branch that leaves the intent null posts no notification.
        switch (type) {
            // Item type 2 sends an AllModel with model type 2 and source 14. An unparsable item id
            // is logged, and the model keeps its default id.
            case 2: {
                intent = new Intent(context, MainActivity.class);
                AllModel album = new AllModel();
                if (!TextUtils.isEmpty(notices.getItemId())) {
                    try {
                        album.setId(Long.parseLong(notices.getItemId()));
                    } catch (Exception e) {
                        ExceptionUtils.logException("GcmNotifyListenerService", e);
                    }
                }

                album.setName(notices.getName());
                album.setType(2);
                album.setSource(14);
                album.setIdentifyPush(notices.getIdentify());
                intent.putExtra("DATA_PUSH", album);
                intent.putExtra("TYPE_PUSH", 2);
                ga_category = context.getString(R.string.ga_category_notify);
                ga_action = context.getString(R.string.ga_action_notify_push);
                ga_label = context.getString(R.string.ga_label_push_album, notices.getName());
            }
            break;
            // Item types 60 and 285 share a PlayListModel payload with TYPE_PUSH 4. Its owner is a
            // UserInfo that carries only the status user id parsed in onMessageReceived.
            case 60:
            case 285: {
                intent = new Intent(context, MainActivity.class);
                PlayListModel playlist = new PlayListModel();
                if (!TextUtils.isEmpty(notices.getItemId())) {
                    try {
                        playlist.setId(Long.parseLong(notices.getItemId()));
                    } catch (Exception e) {
                        ExceptionUtils.logException("GcmNotifyListenerService", e);
                    }
                }
                playlist.setName(notices.getName());
                playlist.setType(20);
                playlist.setIdentifyPush(notices.getIdentify());
                UserInfo userInfo = new UserInfo();
                userInfo.setId(notices.getUserIdOfStatus());
                playlist.setUser(userInfo);
                playlist.setSource(14);
                intent.putExtra("DATA_PUSH", playlist);
                intent.putExtra("TYPE_PUSH", 4);
                ga_category = context.getString(R.string.ga_category_notify);
                ga_action = context.getString(R.string.ga_action_notify_push);
                ga_label = context.getString(R.string.ga_label_push_playlist, notices.getName());
            }
            break;
            // Item type 3 follows the item type 2 pattern, with model type 3, TYPE_PUSH 3 and the
            // video label.
            case 3:
                intent = new Intent(context, MainActivity.class);
                AllModel video = new AllModel();
                if (!TextUtils.isEmpty(notices.getItemId())) {
                    try {
                        video.setId(Long.parseLong(notices.getItemId()));
                    } catch (Exception e) {
                        ExceptionUtils.logException("GcmNotifyListenerService", e);
                    }
                }
                video.setName(notices.getName());
                video.setType(3);
                video.setSource(14);
                video.setIdentifyPush(notices.getIdentify());
                intent.putExtra("DATA_PUSH", video);
                intent.putExtra("TYPE_PUSH", 3);
                ga_category = context.getString(R.string.ga_category_notify);
                ga_action = context.getString(R.string.ga_action_notify_push);
                ga_label = context.getString(R.string.ga_label_push_video, notices.getName());
                break;
            // Item type 1 follows the same pattern, with model type 1, TYPE_PUSH 1 and the song
            // label.
            case 1:
                intent = new Intent(context, MainActivity.class);
                AllModel song = new AllModel();
                if (!TextUtils.isEmpty(notices.getItemId())) {
                    try {
                        song.setId(Long.parseLong(notices.getItemId()));
                    } catch (Exception e) {
                        ExceptionUtils.logException("GcmNotifyListenerService", e);
                    }
                }
                song.setName(notices.getName());
                song.setType(1);
                song.setSource(14);
                song.setIdentifyPush(notices.getIdentify());
                intent.putExtra("DATA_PUSH", song);
                intent.putExtra("TYPE_PUSH", 1);
                ga_category = context.getString(R.string.ga_category_notify);
                ga_action = context.getString(R.string.ga_action_notify_push);
                ga_label = context.getString(R.string.ga_label_push_song, notices.getName());
                break;
            // Item types 39, 64, 65 and 66 build an ImageModel from the push link with model type
            // 36 and TYPE_PUSH 5. The id is parsed as an int, so a value beyond int range is
            // logged and dropped. The analytics label uses the image field, not the link.
            case 39:
            case 64:
            case 65:
            case 66:
                intent = new Intent(context, MainActivity.class);
                ImageModel imageModel = new ImageModel();
                if (!TextUtils.isEmpty(notices.getItemId())) {
                    try {
                        imageModel.setId(Integer.parseInt(notices.getItemId()));
                    } catch (Exception e) {
                        ExceptionUtils.logException("GcmNotifyListenerService", e);
                    }
                }
                imageModel.setImage(notices.getLink());
                imageModel.setType(36);
                imageModel.setIdentifyPush(notices.getIdentify());
                intent.putExtra("DATA_PUSH", imageModel);
                intent.putExtra("TYPE_PUSH", 5);
                ga_category = context.getString(R.string.ga_category_notify);
                ga_action = context.getString(R.string.ga_action_notify_push);
                ga_label = context.getString(R.string.ga_label_push_image, notices.getImage());
                break;
            // Item type 10 opens the link in MainActivity when the notice has one. Otherwise it
            // opens the inbox detail for the notice id and sends no analytics event, because the
            // labels stay null.
            case 10:
                intent = new Intent(context, MainActivity.class);
                if (notices.isHaveLink()) {
                    intent.putExtra("DATA_PUSH", notices.getLink());
                    intent.putExtra("TYPE_PUSH", 6);
                    ga_category = context.getString(R.string.ga_category_notify);
                    ga_action = context.getString(R.string.ga_action_notify_push);
                    ga_label = context.getString(R.string.ga_label_push_link, notices.getLink());
                } else {
                    intent = new Intent(context, NoticeInboxDetailActivity.class);
                    intent.putExtra("NOTICE_ID", notices.getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }

                break;

            // Item types 6, 12 and 34 need a logged-in user; otherwise the intent stays null and
            // nothing is shown. Without a status_id_mongo value they reuse the image payload with
            // TYPE_PUSH 5, and with one they send a feed model with TYPE_PUSH 7.
            case 6:
            case 12:
            case 34: {
                if (LoginObject.isLogin(context)) {
                    intent = new Intent(context, MainActivity.class);
                    if (TextUtils.isEmpty(notices.getStatusIdMongo())) {
                        ImageModel model = new ImageModel();
                        if (!TextUtils.isEmpty(notices.getItemId())) {
                            try {
                                model.setId(Integer.parseInt(notices.getItemId()));
                            } catch (Exception e) {
                                ExceptionUtils.logException("GcmNotifyListenerService", e);
                            }
                        }
                        model.setImage(notices.getLink());
                        model.setType(36);
                        model.setIdentifyPush(notices.getIdentify());
                        intent.putExtra("DATA_PUSH", model);
                        intent.putExtra("TYPE_PUSH", 5);
                    } else {
                        intent.putExtra("DATA_PUSH", ConvertHelper.noticeToFeedsModel(notices));
                        intent.putExtra("TYPE_PUSH", 7);

                    }
                    ga_category = context.getString(R.string.ga_category_notify);
                    ga_action = context.getString(R.string.ga_action_notify_push);
                    ga_label = context.getString(R.string.ga_label_push_action);
                }
                break;
            }
            // Item type 104 sends a DeepLinkModel built from the link, image and name, with
            // TYPE_PUSH 9 and source 14.
            case 104:
                intent = new Intent(context, MainActivity.class);
                DeepLinkModel deepLinkModel = new DeepLinkModel();
                if (!TextUtils.isEmpty(notices.getItemId())) {
                    try {
                        deepLinkModel.setId(Integer.parseInt(notices.getItemId()));
                    } catch (Exception e) {
                        ExceptionUtils.logException("GcmNotifyListenerService", e);
                    }
                }
                deepLinkModel.setDeepLink(notices.getLink());
                deepLinkModel.setImage(notices.getImage());
                deepLinkModel.setTitle(notices.getName());
                deepLinkModel.setIdentifyPush(notices.getIdentify());
                deepLinkModel.setSource(14);
                intent.putExtra("DATA_PUSH", deepLinkModel);
                intent.putExtra("TYPE_PUSH", 9);
                ga_category = context.getString(R.string.ga_category_notify);
                ga_action = context.getString(R.string.ga_action_notify_push);
                ga_label = context.getString(R.string.ga_label_push_image_large,
                        notices.getImage());
                break;
            // Item types 16, 30, 33, 45 and 100 also require login, and send a UserInfo built from
            // the notice with TYPE_PUSH 8.
            case 16:
            case 30:
            case 33:
            case 45:
            case 100: {
                if (LoginObject.isLogin(context)) {
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("DATA_PUSH", ConvertHelper.noticeToUserInfo(notices));
                    intent.putExtra("TYPE_PUSH", 8);
                    ga_category = context.getString(R.string.ga_category_notify);
                    ga_action = context.getString(R.string.ga_action_notify_push);
                    ga_label = context.getString(R.string.ga_label_push_user);
                }
                break;
            }
            // Item type 11 builds an intent but returns before using it, so only the update-app
            // analytics event is sent and no notification is posted.
            case 11: {
                intent = new Intent(context, MainActivity.class);
                intent.putExtra("TYPE_PUSH", 10);
                AnalyticsHelper.sendEvent(context.getString(R.string.ga_category_notify),
                        context.getString(R.string.ga_action_notify_push), context.getString(R.string.ga_label_update_app));
                return;
            }
            default:
                break;
        }

        // The event is sent only when all three labels are set, so the inbox-detail and default
        // paths skip it.
        if (ga_category != null && ga_action != null && ga_label != null) {
            AnalyticsHelper.sendEvent(ga_category, ga_action, ga_label);
        }

        if (intent != null) {
            // The task posts the notification asynchronously, so showNotice returns before the
            // images load.
            new NoticeNotifyTask(context, notices, intent).execute();
        }
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {

        BzLog.logDebugTagged("GcmNotifyListenerService", "onMessageReceived --------------------------");

        // A null Bundle is ignored.
        if (data == null) return;
        BzLog.logDebugTagged("GcmNotifyListenerService", "push data: " + data.toString());

        try {
            // Every non-null key/value pair is logged before any field is read.
            for (String key : data.keySet()) {
                Object value = data.get(key);
                if (value != null) {
                    BzLog.logTagged("GcmNotifyListenerService", String.format("push %s: %s", key, value.toString()));
                }
            }
            // A missing key yields a null string, which is passed to Notices as is.
            String id = data.getString("item_id");
            String itemType = data.getString("item_type");
            String itemName = data.getString("name");
            String noticeContent = data.getString("message");
            String image = data.getString("image");
            String msisdn = data.getString("msisdn");
            String link = data.getString("link");
            String statusIdMongo = data.getString("status_id_mongo");
            String linkPreview = data.getString("link_preview");
            String userId = data.getString("user_id");
            String title = data.getString("title");
            String identifyPush = data.getString("identify");

            // The receipt time is the device clock in whole seconds, as text; for example,
            // 12345678 ms becomes "12345".
            String time = "" + System.currentTimeMillis() / 1000;
            Notices notices = new Notices(id, itemType, itemName, noticeContent, image, msisdn, time, link);
            notices.setTitle(title);
            notices.setLinkPreview(linkPreview);
            notices.setStatusIdMongo(statusIdMongo);
            notices.setIdentify(identifyPush);
            // user_id is stored as both the user id and the status owner id. A non-numeric value
            // is logged and leaves both unset.
            if (!TextUtils.isEmpty(userId)) {
                try {
                    long userIdLong = Long.parseLong(userId);
                    notices.setUserId(userIdLong);
                    notices.setUserIdOfStatus(userIdLong);
                } catch (Exception e) {
                    ExceptionUtils.logException("GcmNotifyListenerService", e);
                }
            }
            // The application context is passed because NoticeNotifyTask keeps using it after this
            // call returns.
            showNotice(getApplicationContext(), notices);
        } catch (Exception ex) {
            ExceptionUtils.logException("GcmNotifyListenerService", ex);
        }
    }

}
