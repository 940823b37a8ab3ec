/*
 * Encrypts strings with an RSA public key. The constructor decodes a Base64 X.509 key once, and
 * encrypt turns UTF-8 text into Base64 ciphertext using PKCS#1 v1.5 padding. Any failure ends in
 * an empty string rather than an exception.
 */
package com.jalrolix.keeng.crypto;

import android.util.Base64;

import app.util.BzLog;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaCipher {

    private final static String LOG_TAG = "a";

    private PublicKey publicKey;

    public RsaCipher(String rsaPublicKey) {
        // A key that cannot be decoded or parsed, including a null string, leaves publicKey null;
        // encryption then yields an empty result.
        publicKey = parsePublicKey(rsaPublicKey);
    }

    private String toBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private byte[] fromBase64(String text) {
        return Base64.decode(text.getBytes(), Base64.NO_WRAP);
    }

    private synchronized byte[] encryptBytes(byte[] data) throws Exception {
        byte[] result = new byte[0];
        if (publicKey != null) {
            // A new Cipher is made per call; with PKCS#1 padding, input longer than the key size
            // in bytes minus 11 makes doFinal throw.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            result = cipher.doFinal(data);
        }

        return result;
    }

    private PublicKey parsePublicKey(String keyFromServer) {
        try {
            X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(fromBase64(keyFromServer));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(pubKeySpec);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            BzLog.logException(LOG_TAG, e);
        } catch (Exception e) {
            BzLog.logException(LOG_TAG, e);
        }

        return null;
    }

    public String encrypt(String text) {
        try {
            return toBase64(encryptBytes(text.getBytes("UTF8")));
        } catch (Exception e) {
            BzLog.logTaggedError(LOG_TAG, "Exception", e);
            // Callers cannot tell a failed encryption from a missing key: both give an empty
            // string.
            return "";
        }
    }
}
