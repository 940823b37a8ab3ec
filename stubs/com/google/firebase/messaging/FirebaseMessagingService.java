/*
 * Stand-in for Firebase Messaging's com.google.firebase.messaging.FirebaseMessagingService (not
 * served by any registry; the push service is not rebuilt): a Service whose subclass receives
 * push messages and new registration tokens. Nothing arrives from outside: a message or token is
 * delivered only when a test or an example calls onMessageReceived or onNewToken.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;

public abstract class FirebaseMessagingService extends Service {

    /** Called with a received message. */
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
    }

    /** Called with a new registration token. */
    public void onNewToken(@NonNull String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
