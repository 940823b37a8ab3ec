package com.jalrolix.keeng;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;
import com.jalrolix.keeng.app.IMService;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.database.DatabaseHelper;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.MediaLogModel;
import com.jalrolix.keeng.util.PrefsManager;

import java.lang.ref.WeakReference;
import java.util.Locale;

import app.locale.LocaleHelper;

/**
 * The application object. It holds the process-wide state the screens and services share: the
 * Volley request queue, the chosen country and language, the notification manager, the current
 * media log, the resumed activity and a few in-progress flags.
 */
public class App extends Application {

    /**
     * ISO code of Cambodia, as the country-code request and the country screen store it under
     * CHOOSE_COUNTRY_CODE.
     */
    private static final String COUNTRY_CAMBODIA = "KH";

    /**
     * Build variant switches. This build is the full, standard-layout variant.
     */
    private static final boolean LITE_VERSION = false;
    private static final boolean TAB_MODE = false;

    /**
     * Two clicks closer together than this count as one.
     */
    private static final long CLICK_BLOCK_MS = 500;

    private static App instance;
    private static RequestQueue requestQueue;
    private static MediaLogModel mediaLog;
    private static long lastClickTime;

    public NotificationManager notificationManager;

    public boolean crbtDialogShown;
    public boolean crbtDialogBlocked;
    public boolean crbtPopupShowing;
    public boolean isVideoPlaying;
    public boolean isVideoPaused;
    public boolean videoPlaying;
    public boolean livePlaying;

    private String countryCode;
    private FirebaseAnalytics firebaseAnalytics;
    private Gson jsonConverter;
    private WeakReference<Activity> currentActivity;
    private boolean contactScanning;
    private boolean scanningMedia;
    private boolean syncingContacts;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // CrashReporter (log tag "DefaultExceptionHandler") restarts the app after a crash.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
        // The comment boxes (EmojiEditText, EmojiPopup) need an installed emoji set.
        EmojiManager.install(new GoogleEmojiProvider());
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        countryCode = PrefsManager.openSharedApplication(this).getString("CHOOSE_COUNTRY_CODE", "");
    }

    // ---------------------------------------------------------------------------------------------
    // Network requests

    /**
     * Created on first use with the application context, then shared by every request.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(instance.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Cancels every queued or running request carrying this tag. Nothing happens before the
     * queue exists.
     */
    public void cancelPendingRequests(Object tag) {
        if (requestQueue != null && tag != null) {
            requestQueue.cancelAll(tag);
        }
    }

    public Gson getJsonConverter() {
        if (jsonConverter == null) {
            jsonConverter = new Gson();
        }
        return jsonConverter;
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        return firebaseAnalytics;
    }

    // ---------------------------------------------------------------------------------------------
    // Database

    public DatabaseHelper getDbHelper() {
        return DatabaseHelper.getInstance(this);
    }

    public DatabaseHelper getDatabaseManager() {
        return getDbHelper();
    }

    // ---------------------------------------------------------------------------------------------
    // Country and language

    /**
     * The country chosen at first start (or on the country screen), kept in the shared prefs under
     * CHOOSE_COUNTRY_CODE. Empty until one has been stored.
     */
    public String getCountryCode() {
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = PrefsManager.openSharedApplication(this).getString("CHOOSE_COUNTRY_CODE", "");
        }
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        PrefsManager.openSharedApplication(this).putString("CHOOSE_COUNTRY_CODE", countryCode);
    }

    /**
     * The language the user picked, as LocaleHelper persists it; the device language when none was
     * picked.
     */
    public String getLanguageCode() {
        return LocaleHelper.getPersistedLanguage(this);
    }

    public void setLanguageCode(String languageCode) {
        LocaleHelper.persistLanguage(this, languageCode);
    }

    /**
     * The region of the device locale, e.g. "VN".
     */
    public static String getLocalCode() {
        return Locale.getDefault().getCountry();
    }

    public static boolean isCambodia() {
        return instance != null && COUNTRY_CAMBODIA.equalsIgnoreCase(instance.getCountryCode());
    }

    /**
     * The Cambodia country's carrier, whose login and SMS endpoints are the V5 ones.
     */
    public static boolean isMetfone() {
        return isCambodia();
    }

    public static boolean isRegionalBuild() {
        return isCambodia();
    }

    public static boolean isCarrierBuild() {
        return isCambodia();
    }

    /**
     * The second carrier option of the register dialog does not apply to the Cambodia country.
     */
    public static boolean isSecondOptionHidden() {
        return isCambodia();
    }

    /**
     * The language screen offers Khmer, Vietnamese and English; it is offered for Cambodia.
     */
    public static boolean isLanguageSelectable() {
        return isCambodia();
    }

    // ---------------------------------------------------------------------------------------------
    // Build and account flags

    public static boolean isLiteVersion() {
        return LITE_VERSION;
    }

    public static boolean isTabMode() {
        return TAB_MODE;
    }

    /**
     * The store-review release, which Config marks through android_revision_continue.
     */
    public static boolean isReviewMode() {
        return ConfigDao.getInstance().isStoreRelease();
    }

    /**
     * Free messaging is switched off through its Config row (off_mocha).
     */
    public static boolean isFreeMode() {
        return ConfigDao.getInstance().isOffMocha();
    }

    public static boolean isDebugMode() {
        return instance != null && (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isLoggedIn() {
        return instance != null && LoginObject.isLogin(instance);
    }

    /**
     * The stored music VIP state of the signed-in account.
     */
    public static boolean isVip() {
        return instance != null && LoginObject.isSuperVIP(instance);
    }

    /**
     * Name and e-mail can be edited unless the account still has to supply its extra info.
     */
    public static boolean canEditProfile() {
        return instance != null && !LoginObject.needSetInfoExtra(instance);
    }

    public static boolean isOffline() {
        if (instance == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }

    /**
     * True for a click that follows the previous accepted one within CLICK_BLOCK_MS; an accepted
     * click restarts the interval.
     */
    public static synchronized boolean isClickBlocked() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < CLICK_BLOCK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    // ---------------------------------------------------------------------------------------------
    // Media logs

    public static MediaLogModel getMediaLog() {
        return mediaLog;
    }

    public static void setMediaLog(MediaLogModel model) {
        mediaLog = model;
    }

    public static MediaLogModel getCurrentMediaLog() {
        return getMediaLog();
    }

    public static void setCurrentMediaLog(MediaLogModel model) {
        setMediaLog(model);
    }

    /**
     * The log of the song being listened to, created empty when none is held yet.
     */
    public static MediaLogModel getListenLog() {
        if (mediaLog == null) {
            mediaLog = new MediaLogModel();
        }
        return mediaLog;
    }

    /**
     * Told of the media the video player is leaving; nothing needs it kept.
     */
    public void trackMedia(long mediaId) {
    }

    /**
     * Told of each download handed to the system DownloadManager; nothing needs them counted.
     */
    public static synchronized void onDownloadEnqueue() {
    }

    // ---------------------------------------------------------------------------------------------
    // Notifications and services

    /**
     * The channel id used for the notification with this id.
     */
    public String getNotificationChannelId(int notificationId) {
        return getPackageName() + ".channel." + notificationId;
    }

    public void cancelNotification(int notificationId) {
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    public void startIMService() {
        ContextCompat.startForegroundService(this, new Intent(this, IMService.class));
    }

    /**
     * Removes the notification with this id and stops the foreground service that carries it.
     */
    public void stopIMService(int notificationId) {
        cancelNotification(notificationId);
        IMService.stop(this);
    }

    public void beforeNotify() {
    }

    public void afterNotify() {
    }

    public void onBeforeNotify() {
        beforeNotify();
    }

    public void onAfterNotify() {
        afterNotify();
    }

    // ---------------------------------------------------------------------------------------------
    // Activity tracking

    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public void onActivityPaused() {
        currentActivity = null;
    }

    /**
     * The activity that is resumed now, or null when none is.
     */
    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    // ---------------------------------------------------------------------------------------------
    // Scan and sync flags

    public boolean isContactScanning() {
        return contactScanning;
    }

    public void setContactScanning(boolean contactScanning) {
        this.contactScanning = contactScanning;
    }

    public boolean isScanningMedia() {
        return scanningMedia;
    }

    public void setScanningMedia(boolean scanningMedia) {
        this.scanningMedia = scanningMedia;
    }

    public boolean isSyncingContacts() {
        return syncingContacts;
    }

    public void setSyncingContacts(boolean syncingContacts) {
        this.syncingContacts = syncingContacts;
    }
}
