/*
 * Stand-in for Google Play services' com.google.android.gms.iid.InstanceIDListenerService (not
 * served by any registry; the push service is not rebuilt): a Service whose subclass is told when
 * the registration token must be refreshed. Nothing triggers it from outside: onTokenRefresh runs
 * only when a test or an example calls it.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    /** Called when the registration token must be fetched and sent again. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
