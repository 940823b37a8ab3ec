package com.jalrolix.keeng.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.activity.LoginActivity;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.activity.SplashActivity;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.data.config.ContactDao;
import com.jalrolix.keeng.data.config.KqiDao;
import com.jalrolix.keeng.data.config.SaveLogDao;
import com.jalrolix.keeng.gcm.GcmHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.KQIModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.SaveLogUserInfo;
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.model.personal.ReplyComment;
import com.vttm.keeng.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.DeviceUtils;
import app.util.ExceptionUtils;

/**
 * Static helpers shared by the screens: units and formatting, keyboard, phone numbers, play
 * lists, local logs, login prompts, SMS and links handed to other apps, and notification channels.
 */
public class Utilities {
    private static final String TAG = "Utilities";

    /**
     * Package of the partner messaging app the share, chat and invite entries hand over to.
     */
    private static final String MESSENGER_PACKAGE = "com.jalrolix.mocha.app";

    private static final Pattern YOUTUBE_ID_PATTERN =
            Pattern.compile("(?:youtu\\.be/|v=|/embed/|/v/|/shorts/)([A-Za-z0-9_-]{11})");
    private static final Pattern DIGITS_PATTERN = Pattern.compile("[0-9]+");

    private static final Random random = new Random();

    // ---------------------------------------------------------------------------------------------
    // Units, formatting, text

    public static int dpToPx(Context context, float dp) {
        return DeviceUtils.dpToPx(context, dp);
    }

    /**
     * Screen density in dpi, e.g. 240 for hdpi.
     */
    public static int getDensityPx(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getScreenWidth(Context context) {
        return DeviceUtils.getScreenWidth(context);
    }

    /**
     * The count with the locale's digit grouping, e.g. 1234567 gives "1,234,567".
     */
    public static String formatCount(long count) {
        return NumberFormat.getIntegerInstance().format(count);
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (html == null) {
            html = "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Shows the HTML text with its links clickable.
     */
    public static void setHtmlTextWithLinks(Context context, TextView textView, String html) {
        if (textView == null) {
            return;
        }
        textView.setText(fromHtml(html));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * All but the last four characters replaced by '*'.
     */
    public static String maskString(String text) {
        if (TextUtils.isEmpty(text) || text.length() <= 4) {
            return text;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length() - 4; i++) {
            builder.append('*');
        }
        return builder.append(text.substring(text.length() - 4)).toString();
    }

    public static String randomElement(List<String> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        return list.get(random.nextInt(list.size()));
    }

    public static String sha256Hex(String text) {
        return digestHex("SHA-256", text);
    }

    public static String sha512Hex(String text) {
        return digestHex("SHA-512", text);
    }

    /**
     * The security value sent with the login, SMS-token and token-renewal calls: the SHA-256 hex
     * of the phone number and the second value.
     */
    public static String buildTrackingCode(String phone, String value) {
        return sha256Hex((phone == null ? "" : phone) + (value == null ? "" : value));
    }

    private static String digestHex(String algorithm, String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] hash = digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
        return "";
    }

    // ---------------------------------------------------------------------------------------------
    // Keyboard

    public static void hideKeyboard(View view, Context context, String tag) {
        try {
            if (context == null) {
                return;
            }
            if (view == null && context instanceof Activity) {
                Activity activity = (Activity) context;
                view = activity.getCurrentFocus();
                if (view == null && activity.getWindow() != null) {
                    view = activity.getWindow().getDecorView();
                }
            }
            if (view == null) {
                return;
            }
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    public static void showKeyboard(View view, Context context, String tag) {
        try {
            if (view == null || context == null) {
                return;
            }
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    /**
     * Called with the same arguments as hideKeyboard before a list item is opened.
     */
    public static void checkCommentValid(View view, Context context, String tag) {
        hideKeyboard(view, context, tag);
    }

    /**
     * A comment is sent only when it holds something besides white space.
     */
    public static boolean checkCommentValid(Context context, List<ReplyComment> comments, String content) {
        return content != null && !TextUtils.isEmpty(content.trim());
    }

    public static void expandBottomSheet(View view) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        try {
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) view.getParent());
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Phone numbers

    /**
     * The calling code of the chosen country, e.g. 84 for "VN"; Vietnam's when none is chosen.
     */
    private static int getCallingCode() {
        String region = App.getInstance() == null ? "" : App.getInstance().getCountryCode();
        int code = TextUtils.isEmpty(region) ? 0 : PhoneNumberUtil.getInstance().getCountryCodeForRegion(region.toUpperCase());
        if (code == 0) {
            code = PhoneNumberUtil.getInstance().getCountryCodeForRegion("VN");
        }
        return code;
    }

    /**
     * The number in national form: "+84912345678" and "84912345678" give "0912345678". Other
     * numbers come back trimmed and without a leading '+'.
     */
    public static String toLocalPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        String number = phone.trim();
        if (number.startsWith("+")) {
            number = number.substring(1);
        }
        String callingCode = String.valueOf(getCallingCode());
        if (number.startsWith(callingCode) && number.length() > callingCode.length() + 7) {
            number = "0" + number.substring(callingCode.length());
        }
        return number;
    }

    /**
     * The number in international form without '+': "0912345678" gives "84912345678".
     */
    public static String toInternationalPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        String number = phone.trim();
        if (number.startsWith("+")) {
            return number.substring(1);
        }
        if (number.startsWith("0")) {
            return getCallingCode() + number.substring(1);
        }
        return number;
    }

    /**
     * Digits only, in national form, so that the same number written differently compares equal.
     * Text without digits gives "".
     */
    public static String normalizePhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < phone.length(); i++) {
            char c = phone.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return toLocalPhone(digits.toString());
    }

    /**
     * The first three and last three digits stay visible, e.g. "0912345678" gives "091****678".
     */
    public static String maskPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() <= 6) {
            return phone;
        }
        StringBuilder builder = new StringBuilder(phone.substring(0, 3));
        for (int i = 3; i < phone.length() - 3; i++) {
            builder.append('*');
        }
        return builder.append(phone.substring(phone.length() - 3)).toString();
    }

    /**
     * The name when there is one, otherwise the phone number.
     */
    public static String getDisplayText(String name, String phone) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim())) {
            return name;
        }
        return toLocalPhone(phone);
    }

    public static boolean isPhoneInContacts(Context context, String phone) {
        String number = normalizePhoneNumber(phone);
        return !TextUtils.isEmpty(number) && ContactDao.getInstance().getByMsisdn(number) != null;
    }

    /**
     * Whether the user is in the stored contacts, by user id or phone number.
     */
    public static boolean isInContacts(long userId, String phone) {
        return ContactDao.getInstance().getByUserIdOrMsisdn(userId, normalizePhoneNumber(phone)) != null;
    }

    // ---------------------------------------------------------------------------------------------
    // Links

    /**
     * The identify of the item in a link such as ".../audio/name/ABC123.html" for key "/audio/":
     * the last path part after the key, without query and ".html".
     */
    public static String getIdentifyFromLink(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || !url.contains(key)) {
            return "";
        }
        String part = url.substring(url.indexOf(key) + key.length());
        part = stripQuery(part);
        while (part.endsWith("/")) {
            part = part.substring(0, part.length() - 1);
        }
        int slash = part.lastIndexOf('/');
        if (slash >= 0) {
            part = part.substring(slash + 1);
        }
        if (part.endsWith(".html")) {
            part = part.substring(0, part.length() - 5);
        }
        return part;
    }

    /**
     * The movie id at the end of a movie link, e.g. ".../phim/12345" gives "12345".
     */
    public static String getMovieIdFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String part = stripQuery(url);
        while (part.endsWith("/")) {
            part = part.substring(0, part.length() - 1);
        }
        part = part.substring(part.lastIndexOf('/') + 1);
        int dot = part.indexOf('.');
        if (dot >= 0) {
            part = part.substring(0, dot);
        }
        int dash = part.lastIndexOf('-');
        if (dash >= 0) {
            part = part.substring(dash + 1);
        }
        return part;
    }

    /**
     * The link up to and including its last '/', e.g. "http://h/v/a.mp4?t=1" gives "http://h/v/".
     */
    public static String getBaseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String part = stripQuery(url);
        int slash = part.lastIndexOf('/');
        return slash >= 0 ? part.substring(0, slash + 1) : part;
    }

    public static String extractYoutubeId(String link) {
        if (TextUtils.isEmpty(link)) {
            return "";
        }
        Matcher matcher = YOUTUBE_ID_PATTERN.matcher(link);
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * The second number in the text, e.g. "item/3/12345" gives 12345; -1 when there is none.
     */
    public static int parseDigitAt1(String text) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        Matcher matcher = DIGITS_PATTERN.matcher(text);
        int index = 0;
        while (matcher.find()) {
            if (index == 1) {
                try {
                    return Integer.parseInt(matcher.group());
                } catch (NumberFormatException e) {
                    return -1;
                }
            }
            index++;
        }
        return -1;
    }

    private static String stripQuery(String url) {
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    // ---------------------------------------------------------------------------------------------
    // Media items and play lists

    public static boolean hasValidId(AllModel model) {
        return model != null && model.getId() > 0;
    }

    /**
     * The path of the item's downloaded file when that file exists, otherwise "".
     */
    public static String getLocalSongPath(AllModel model) {
        if (model == null || TextUtils.isEmpty(model.getLocalUrl())) {
            return "";
        }
        String path = model.getLocalUrl();
        if (path.startsWith("file://")) {
            path = Uri.parse(path).getPath();
        }
        return path != null && new File(path).exists() ? path : "";
    }

    public static boolean hasLocalFile(AllModel model) {
        return !TextUtils.isEmpty(getLocalSongPath(model));
    }

    /**
     * A downloaded item that has no web link, so it cannot be liked, shared or sent.
     */
    public static boolean isDownloadedWithoutUrl(AllModel model) {
        return hasLocalFile(model) && TextUtils.isEmpty(model.getUrl());
    }

    /**
     * The items the player can open: a server item (positive id) free to play (typeView 1), as
     * the rows require, or a downloaded file.
     */
    public static List<AllModel> filterPlayableSongs(Context context, List<AllModel> songs) {
        List<AllModel> result = new ArrayList<>();
        if (songs == null) {
            return result;
        }
        for (AllModel model : songs) {
            if ((hasValidId(model) && model.getTypeView() == 1) || hasLocalFile(model)) {
                result.add(model);
            }
        }
        return result;
    }

    /**
     * A copy of the play list holding only its playable items. Null for a null list.
     */
    public static PlayingList filterPlayingList(Context context, PlayingList playingList) {
        if (playingList == null) {
            return null;
        }
        PlayingList result = new PlayingList(filterPlayableSongs(context, playingList.getSongList()),
                playingList.getTypePlaying(), playingList.getSource());
        result.setId(playingList.getId());
        result.setName(playingList.getName());
        result.setSinger(playingList.getSinger());
        result.setIdentify(playingList.getIdentify());
        result.setIdentifyPush(playingList.getIdentifyPush());
        result.setUserId(playingList.getUserId());
        result.setHasLossless(playingList.isHasLossless());
        return result;
    }

    public static PlayingList buildPlayingList(Context context, PlayingList playingList) {
        return filterPlayingList(context, playingList);
    }

    /**
     * Position of the song with this id in the list; 0 (the first song) when it is not there.
     */
    public static int indexOfSong(PlayingList playingList, long songId) {
        if (playingList == null) {
            return 0;
        }
        List<AllModel> songs = playingList.getSongList();
        for (int i = 0; i < songs.size(); i++) {
            AllModel model = songs.get(i);
            if (model != null && model.getId() == songId) {
                return i;
            }
        }
        return 0;
    }

    public static DataSource.Factory buildDataSourceFactory(Context context, TransferListener<? super DataSource> listener) {
        return new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getString(R.string.app_name)), listener);
    }

    // ---------------------------------------------------------------------------------------------
    // Local logs

    /**
     * Stores one user action on an item in the SaveLog table.
     */
    public static void saveUserLog(String userPhone, long itemId, int type, int action) {
        try {
            SaveLogDao.getInstance().insert(new SaveLogUserInfo(itemId, userPhone, type, action, System.currentTimeMillis()));
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
    }

    /**
     * Timing record of an API call; the same record as sendKqiLog.
     */
    public static void saveUserLog(String apiName, String path, long startTime, long userId, long duration) {
        sendKqiLog(apiName, path, startTime, userId, duration);
    }

    public static void saveListenLog(String userPhone, long itemId, int type, int action) {
        saveUserLog(userPhone, itemId, type, action);
    }

    /**
     * Stores a pending KQI record (uploaded later by KqiUploadTask): api name, path, start time,
     * user id and duration joined by "|". A duration of -1 marks a failed call.
     */
    public static void sendKqiLog(String apiName, String path, long startTime, long userId, long duration) {
        try {
            KQIModel record = new KQIModel();
            record.setApiName(apiName);
            record.setValue(apiName + "|" + path + "|" + startTime + "|" + userId + "|" + duration);
            record.setStatus(1);
            KqiDao.getInstance().insertRecord(record);
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // App, version, device

    public static String getAppVersion() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo() {
        App app = App.getInstance();
        if (app == null) {
            return null;
        }
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
        return null;
    }

    /**
     * Registers this device's push id with the backend through GcmHelper.
     */
    public static void registerDevice(boolean forceRegister, boolean isLogin) {
        App app = App.getInstance();
        if (app == null) {
            return;
        }
        try {
            GcmHelper gcmHelper = new GcmHelper(app);
            gcmHelper.setForceRegister(forceRegister);
            gcmHelper.checkAndRegister(isLogin);
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
    }

    /**
     * Brings the account's server-side state up to date: the device registration, then, for a
     * signed-in user, the VIP package and media-max state.
     */
    public static void syncUserData(boolean forceRegister, boolean isLogin) {
        registerDevice(forceRegister, isLogin);
        App app = App.getInstance();
        if (app != null && LoginObject.isLogin(app)) {
            RequestUtils.loadMusicVipInfo(app, null, false);
            RequestUtils.refreshMediaMax(app);
        }
    }

    public static String getFilePathFromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        return FilePathUtils.getPath(context, uri);
    }

    /**
     * Writes the bitmap as a JPEG into the cache folder and returns its path; "" on failure.
     */
    public static String saveBitmapToTemp(Bitmap bitmap) {
        App app = App.getInstance();
        if (bitmap == null || app == null) {
            return "";
        }
        OutputStream out = null;
        try {
            File file = File.createTempFile("thumb_", ".jpg", app.getCacheDir());
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    ExceptionUtils.logException(TAG, e);
                }
            }
        }
        return "";
    }

    // ---------------------------------------------------------------------------------------------
    // Navigation, login prompts, restart

    public static void gotoMainActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    /**
     * Opens the login screen for a result when nobody is signed in. Returns true when it did.
     */
    public static boolean requireLogin(Activity activity, int requestCode) {
        if (activity == null || LoginObject.isLogin(activity)) {
            return false;
        }
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
        return true;
    }

    /**
     * Shows the message and opens the login screen for a result.
     */
    public static void gotoLoginForResult(Activity activity, int messageResId) {
        if (activity == null) {
            return;
        }
        ToastUtils.showToast(activity, messageResId);
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), 0);
    }

    /**
     * The "login needed" dialog; without an activity the login screen is opened directly.
     */
    public static void showLoginDialog(Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            DialogUtils.showLoginDialog((Activity) context);
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Starts the app again from the splash screen in a new task; with killProcess the running
     * process ends afterwards, so all state is loaded afresh.
     */
    public static void restartApp(Context context, boolean killProcess) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (killProcess) {
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            Process.killProcess(Process.myPid());
        } else {
            // From the crash handler the splash is started through the alarm manager, so it opens
            // even though the crashed thread cannot start it.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pendingIntent);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // VIP notices

    /**
     * Once per pending state: tells a user whose music VIP registration is still pending.
     * LoginObject.setMusicVipInfo re-arms it.
     */
    public static void showVipToast(Context context) {
        if (context == null || !LoginObject.isLogin(context) || !LoginObject.isPendingMusic(context)) {
            return;
        }
        PrefsManager prefs = new PrefsManager(context);
        String key = "SHOW_TOAST_PENDING_VIP_MUSIC" + LoginObject.getId(context);
        if (!prefs.getBoolean(key, false)) {
            ToastUtils.showToast(context, ConfigDao.getInstance().getMsgMusicPendingVip());
            prefs.putBoolean(key, true);
        }
    }

    /**
     * After the registration SMS was handed over: the registration is now pending, which the user
     * is told; the step is logged for the popup source.
     */
    public static void showVipPopup(Activity activity, int popupSource) {
        if (activity == null) {
            return;
        }
        ToastUtils.showToast(activity, ConfigDao.getInstance().getMsgMusicPendingVip());
        RequestUtils.logRegister(activity, getPopupSourceChannel(popupSource),
                LoginObject.getMusicVipInfo(activity).getPopupSyntax(), 3);
    }

    /**
     * Logs the register step taken from a VIP popup, by its source.
     */
    public static void trackPopupSource(Context context, int popupSource) {
        if (context == null) {
            return;
        }
        RequestUtils.logRegister(context, getPopupSourceChannel(popupSource),
                LoginObject.getMusicVipInfo(context).getPopupSyntax(), 2);
    }

    /**
     * The channel names BaseActivity.registerPackage uses for the popup sources.
     */
    private static String getPopupSourceChannel(int popupSource) {
        switch (popupSource) {
            case 602:
                return "app_video_player";
            case 605:
                return "app_audio_player";
            case 608:
                return "app_vip_info";
            case 612:
                return "app_download_media";
            default:
                return "";
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Other apps: SMS, store, links, messenger

    /**
     * Hands the message to the system's SMS app, addressed to the number; the user sends it from
     * there.
     */
    public static void sendSms(Context context, String body, String number) {
        if (context == null || TextUtils.isEmpty(number)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", body);
        startExternal(context, intent);
    }

    /**
     * Opens the SMS app on a conversation with the friend's number.
     */
    public static void sendMessageToFriend(Context context, String friendNumber, String myNumber) {
        if (context == null || TextUtils.isEmpty(friendNumber)) {
            return;
        }
        startExternal(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + toLocalPhone(friendNumber))));
    }

    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        startExternal(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openVideoYoutube(Context context, String link) {
        openUrl(context, link);
    }

    /**
     * The store page of the package, in the store app or else on the web.
     */
    public static void openMarket(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!startExternal(context, intent)) {
            startExternal(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void openStorePage(Context context, String packageName) {
        openMarket(context, packageName);
    }

    /**
     * Starts the installed app with this package. Returns false when it is not installed.
     */
    public static boolean openApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        return intent != null && startExternal(context, intent);
    }

    public static void launchApp(Context context, String packageName) {
        openApp(context, packageName);
    }

    public static void openMochaApp(Context context) {
        openApp(context, MESSENGER_PACKAGE);
    }

    public static void installMochaApp(Context context) {
        openMarket(context, MESSENGER_PACKAGE);
    }

    public static void downloadMessenger(Context context) {
        openMarket(context, MESSENGER_PACKAGE);
    }

    /**
     * Opens a conversation with the friend's number in the messenger app.
     */
    public static void openChat(Context context, String friendNumber, String myNumber) {
        if (context == null || TextUtils.isEmpty(friendNumber)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + toLocalPhone(friendNumber)));
        intent.setPackage(MESSENGER_PACKAGE);
        if (!startExternal(context, intent)) {
            openMochaApp(context);
        }
    }

    /**
     * Opens the chat with this user in the messenger app when it is installed. Returns true when
     * it did, so the caller need not check the user's messenger status.
     */
    public static boolean chatWithUser(Context context, UserInfo userInfo) {
        if (context == null || userInfo == null || TextUtils.isEmpty(userInfo.getMsisdn())
                || !DeviceUtils.isPackageInstalled(context, MESSENGER_PACKAGE)) {
            return false;
        }
        openChat(context, userInfo.getMsisdn(), LoginObject.getPhoneNumber(context));
        return true;
    }

    /**
     * Shares the store link of the messenger app, to invite someone to install it.
     */
    public static void sendInviteMessage(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + MESSENGER_PACKAGE);
        startExternal(context, Intent.createChooser(intent, null));
    }

    /**
     * Sends the song's link to the messenger app.
     */
    public static void shareSongToMocha(Context context, AllModel song) {
        shareToMessenger(context, song);
    }

    /**
     * Posts the song's link through the messenger app.
     */
    public static void postToStranger(Context context, AllModel song) {
        shareToMessenger(context, song);
    }

    /**
     * Opens the messenger app, where the topic's star page lives.
     */
    public static void openStarPage(Context context, Topic topic) {
        if (topic == null) {
            return;
        }
        openMochaApp(context);
    }

    private static void shareToMessenger(Context context, AllModel song) {
        if (context == null || song == null || TextUtils.isEmpty(song.getUrl())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, song.getUrl());
        intent.setPackage(MESSENGER_PACKAGE);
        startExternal(context, intent);
    }

    /**
     * Returns false when no app takes the intent.
     */
    private static boolean startExternal(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            ExceptionUtils.logException(TAG, e);
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------------
    // Notification channels

    /**
     * Creates the channel (Android 8.0 and later) and returns its id; earlier versions only get
     * the id.
     */
    public static String createNotificationChannel(String name, int importance) {
        App app = App.getInstance();
        String channelId = (app == null ? "" : app.getPackageName() + ".") + name;
        if (app != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, name, importance));
            }
        }
        return channelId;
    }

    /**
     * The low-importance channel of the foreground service notification.
     */
    public static String createDefaultChannelId(Context context) {
        return createNotificationChannel("Default", NotificationManager.IMPORTANCE_LOW);
    }

    /**
     * The channel of the push notifications (new songs, downloads, notices).
     */
    public static String createDownloadChannelId(Context context) {
        return createNotificationChannel("Download", NotificationManager.IMPORTANCE_DEFAULT);
    }
}
