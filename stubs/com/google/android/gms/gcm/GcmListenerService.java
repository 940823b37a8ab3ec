/*
 * Stand-in for Google Play services' com.google.android.gms.gcm.GcmListenerService (play-services-
 * gcm is not served by any registry; the push service is not rebuilt): a Service whose subclass
 * receives GCM messages. Nothing arrives from outside: a message is delivered only when a test or
 * an example calls onMessageReceived.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    /** Called with a received message: the sender and the message's data. */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
