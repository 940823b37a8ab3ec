/*
 * Stand-in for Firebase Messaging's com.google.firebase.messaging.RemoteMessage (not served by any
 * registry; the push service is not rebuilt): a push message's data payload, built with the
 * library's RemoteMessage.Builder by a test or an example that hands it to
 * FirebaseMessagingService.onMessageReceived.
 */
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;

    private RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new LinkedHashMap<>(data));
    }

    /** The message's key/value payload. */
    @NonNull
    public Map<String, String> getData() {
        return data;
    }

    public static class Builder {

        private final Map<String, String> data = new LinkedHashMap<>();

        /** to: the receiver's address, which this stand-in has no use for. */
        public Builder(@NonNull String to) {
        }

        @NonNull
        public Builder addData(@NonNull String key, String value) {
            data.put(key, value);
            return this;
        }

        @NonNull
        public RemoteMessage build() {
            return new RemoteMessage(data);
        }
    }
}
