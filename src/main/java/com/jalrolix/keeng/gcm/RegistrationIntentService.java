/*
 * Runs device registration on an IntentService worker thread. For each intent it builds a fresh
 * GcmHelper, passes it the intent's boolean extras, and calls checkAndRegister. On Android O and
 * later it puts itself in the foreground when it is created.
 */
package com.jalrolix.keeng.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.jalrolix.keeng.App;
import com.jalrolix.keeng.util.Utilities;

import app.util.BzLog;
import app.util.ExceptionUtils;

/**
 * Service used to register Device to Google Cloud Message.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
                    Utilities.createNotificationChannel("Registration", NotificationManagerCompat.IMPORTANCE_HIGH));

            builder.setSmallIcon(android.R.drawable.stat_notify_sync);
            // The foreground notification uses id 2 with the system sync icon, on a channel named
            // Registration created with high importance.
            startForeground(2, builder.build());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        BzLog.logDebugTagged("RegistrationIntentService", "onHandleIntent --------------------------");

        try {

            // Google cloud messages helper
            GcmHelper gcmHelper = new GcmHelper(App.getInstance());
            // With a null intent both settings are skipped, and the registration check still runs.
            if (intent != null) {
                gcmHelper.onSettingChanged(intent.getBooleanExtra("EXTRA_LOG_MOVIE", false));
                gcmHelper.setForceRegister(intent.getBooleanExtra("FORCE_UPDATE", false));
            }

            gcmHelper.checkAndRegister(true);
        } catch (Exception e) {
            ExceptionUtils.logException("RegistrationIntentService", e);
        } finally {
            // The wake lock is released only for intents flagged HAS_WAKELOCK. Doing it in finally
            // means a failed registration still lets go of the lock.
            if (intent != null && intent.getBooleanExtra("HAS_WAKELOCK", false)) {
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
            }
        }
    }
}
