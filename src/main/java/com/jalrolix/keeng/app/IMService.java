/*
 * Bindable service that keeps itself in a static field while alive, so isRunning tells whether an
 * instance exists. On API 26 and later it goes to the foreground with a bare sync-icon
 * notification on the default channel, and it cancels that notification id when destroyed. The
 * binder has no methods, so binding gives clients only a connection.
 */
package com.jalrolix.keeng.app;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.jalrolix.keeng.App;
import com.jalrolix.keeng.util.Utilities;

public class IMService extends Service {
    private App app;

    public class LocalBinder extends Binder {
    }

    private LocalBinder binder = new LocalBinder();
    /**
     * Set at the end of onCreate and cleared in onDestroy; isRunning reads it without locking.
     */
    private static IMService instance;

    public static void stop(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, IMService.class);
        context.stopService(intent);
    }

    private synchronized static void setInstance(IMService value) {
        instance = value;
    }

    public static boolean isRunning() {
        return instance != null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = (App) getApplication();
        if (Build.VERSION.SDK_INT >= 26) {
            String channelId = Utilities.createDefaultChannelId(app);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
            builder.setSmallIcon(android.R.drawable.stat_notify_sync);
            Notification notification = builder.build();
            // The same id is cancelled in onDestroy, so the two values must stay equal.
            startForeground(2147483646, notification);
        }
        setInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        if (app != null) {
            app.cancelNotification(2147483646);
        }
        // Cleared before super.onDestroy so that isRunning turns false as teardown starts.
        setInstance(null);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
