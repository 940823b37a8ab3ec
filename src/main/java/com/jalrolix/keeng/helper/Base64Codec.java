package com.jalrolix.keeng.helper;

import android.util.Base64;

/**
 * Standard Base64 (RFC 4648 alphabet, with '=' padding) for the XXTEA text form. Encoding writes
 * one line with no line breaks, so the result can go into a URL parameter; decoding also accepts
 * text with line breaks.
 */
public final class Base64Codec {

    private Base64Codec() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Throws IllegalArgumentException for text that is not Base64.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
