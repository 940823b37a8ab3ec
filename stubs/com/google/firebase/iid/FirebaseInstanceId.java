/*
 * Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (the served firebase-iid needs
 * an initialised Firebase app, which is not rebuilt): getToken() answers a registration id made on
 * this device, random and fixed for the life of the process, in place of one issued by Firebase.
 */
package com.google.firebase.iid;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token;

    private FirebaseInstanceId() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        StringBuilder id = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            id.append(String.format("%02x", b & 0xFF));
        }
        token = id.toString();
    }

    @NonNull
    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    @Nullable
    public String getToken() {
        return token;
    }
}
