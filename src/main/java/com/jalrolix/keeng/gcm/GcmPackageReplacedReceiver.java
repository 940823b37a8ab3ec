/*
 * Listens for this app's own package being replaced. On that action it starts
 * RegistrationIntentService through the wakeful-service helper, so a wake lock is held until the
 * service releases it.
 */
package com.jalrolix.keeng.gcm;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import app.util.BzLog;
import app.util.ExceptionUtils;

/**
 * Catch Package Replaced event
 * Send google cloud message registration request
 */
public class GcmPackageReplacedReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        BzLog.logDebugTagged("GcmPackageReplacedReceiver", "onReceive --------------------------");

        if (intent == null) return;
        try {
            // A null action makes equals throw; the generic catch below logs that the same way as
            // a failure to start the service.
            if (intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {

                Intent startServiceIntent = new Intent(context, RegistrationIntentService.class);
                // HAS_WAKELOCK makes RegistrationIntentService call completeWakefulIntent in its
                // finally block, which releases the lock taken by startWakefulService.
                startServiceIntent.putExtra("HAS_WAKELOCK", true);
                startServiceIntent.putExtra("EXTRA_LOG_MOVIE", true);
                WakefulBroadcastReceiver.startWakefulService(context, startServiceIntent);
            }

        } catch (IllegalStateException e) {
            ExceptionUtils.logException("GcmPackageReplacedReceiver", e);
        } catch (Exception e) {
            ExceptionUtils.logException("GcmPackageReplacedReceiver", e);
        }
    }
}
