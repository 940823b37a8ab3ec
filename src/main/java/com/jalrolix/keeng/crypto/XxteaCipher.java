/*
 * Works on 32-bit words. Encryption packs bytes into little-endian ints with the byte length
 * appended as an extra word, runs the rounds with a 16-byte key, and returns every word as bytes.
 * Decryption unpacks without that extra word and uses the stored length to trim the output. The
 * string helpers return null on any failure instead of throwing.
 */
package com.jalrolix.keeng.crypto;

import app.util.ExceptionUtils;
import com.jalrolix.keeng.helper.Base64Codec;

import java.io.UnsupportedEncodingException;

/**
 * XXTEA block cipher over UTF-8 strings, with Base64 for the text form.
 */
public final class XxteaCipher {
    static final String LOG_TAG = "b";

    // XXTEA round function
    private static int mix(int sum, int y, int z, int p, int e, int[] k) {
        // The key word used is picked by the low two bits of p XOR e, so it changes with both
        // position and round.
        return (sum ^ y) + (k[(p & 3) ^ e] ^ z) ^ ((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4));
    }

    public static final byte[] encryptString(String plaintext, String key) {
        try {
            return encryptBlocks(plaintext.getBytes("UTF-8"), key.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException uee) {
            ExceptionUtils.logException(LOG_TAG, uee);
        } catch (Exception e) {
            ExceptionUtils.logException(LOG_TAG, e);
        }
        // A null plaintext or key throws inside the try and also ends here as null.
        return null;
    }

    public static final String encryptToBase64(String plaintext, String key) {
        byte[] encrypted = XxteaCipher.encryptString(plaintext, key);

        if (encrypted == null) {
            return null;
        } else {
            return Base64Codec.encode(encrypted);
        }
    }

    public static final String decryptString(String cyphertext, String key) {
        try {
            byte[] out = decryptBytes(Base64Codec.decode(cyphertext), key);
            if (out == null) {
                return null;
            }
            return new String(out, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            ExceptionUtils.logException(LOG_TAG, uee);
        } catch (Exception e) {
            ExceptionUtils.logException(LOG_TAG, e);
        }
        return null;
    }

    public static final byte[] encryptBlocks(byte[] data, byte[] key) {
        // Empty input is returned as is, unencrypted.
        if (data.length == 0) {
            return data;
        }
        // The data gets an appended length word; the key is fixed to 16 bytes, that is four ints.
        return toBytes(encryptInts(toInts(data, true), toInts(fixKey(key), false)),
                false);
    }

    public static final byte[] decryptBlocks(byte[] data, byte[] key) {
        if (data.length == 0) {
            return data;
        }

        return toBytes(decryptInts(toInts(data, false), toInts(fixKey(key), false)),
                true);
    }

    public static final byte[] decryptBytes(byte[] data, String key) {
        try {
            return decryptBlocks(data, key.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException uee) {
            ExceptionUtils.logException(LOG_TAG, uee);
        } catch (Exception e) {
            ExceptionUtils.logException(LOG_TAG, e);
        }
        return null;
    }


    private static int[] toInts(byte[] data, boolean calcMod) {
        // Word count rounds up: 5 bytes need 2 ints, and with calcMod a third int holds the value
        // 5.
        int length = ((data.length & 3) == 0)
                ?
                (data.length >>> 2)
                :
                ((data.length >>> 2) + 1);

        int[] out;

        if (calcMod) {
            out = new int[(length + 1)];
            out[(length)] = data.length;

        } else {
            out = new int[length];
        }

        int n = data.length;

        for (int i = 0; i < n; ++i) {
            // Byte i lands in word i/4 at bit offset 8*(i%4), so packing is little-endian; missing
            // tail bytes stay zero.
            out[(i >>> 2)] |= (0x000000FF & data[(i)]) << ((i & 3) << 3);
        }

        return out;
    }

    private static byte[] toBytes(int[] data, boolean calcPadding) {
        int n = ((data.length) << 2);

        if (calcPadding) {
            int m = data[(data.length - 1)];
            n -= 4;
            // The stored length must fit within the last real word: for 3 ints n is 8, so only 5
            // to 8 passes; anything else returns null.
            if ((m < n - 3) || (m > n)) {
                return null;
            }
            n = m;
        }

        byte[] out = new byte[(n)];
        for (int i = 0; i < n; ++i) {
            out[(i)] = (byte) ((data[(i >>> 2)] >>> (((i & 3) << 3))));
        }

        return out;
    }

    private static int[] encryptInts(int[] data, int[] key) {
        int n = data.length - 1;
        if (n < 1) {
            return data;
        }

        // Round count is 6 + 52/words; for example 3 words give 6 + 17 = 23 passes.
        int p, q = 6 + (52 / (n + 1));
        int sum = 0, y, z = data[(n)], e;
        while (0 < (q--)) {
            sum += 0x9E3779B9;
            e = ((sum >>> 2) & 3);
            for (p = 0; p < n; ++p) {
                y = data[(p + 1)];
                z = data[(p)] += mix(sum, y, z, p, e, key);
            }

            y = data[(0)];
            z = data[(n)] += mix(sum, y, z, p, e, key);
        }

        return data;
    }

    private static int[] decryptInts(int[] data, int[] key) {
        int n = data.length - 1;
        if (n < 1) {
            return data;
        }

        int p, q = 6 + (52 / (n + 1));
        // Starting at q times the constant, with int wraparound, and subtracting it each pass
        // brings sum to zero after exactly q passes, mirroring encryption in reverse order.
        int sum = (q * 0x9E3779B9), y = data[(0)], z, e;
        while (sum != 0) {
            e = ((sum >>> 2) & 3);
            for (p = n; p > 0; --p) {
                z = data[(p - 1)];
                y = data[(p)] -= mix(sum, y, z, p, e, key);
            }

            z = data[(n)];
            y = data[(0)] -= mix(sum, y, z, p, e, key);
            sum -= 0x9E3779B9;
        }

        return data;
    }

    private static byte[] fixKey(byte[] key) {
        // Keys shorter than 16 bytes are zero-padded; longer ones are cut to the first 16.
        if (key.length == 16) {
            return key;
        }

        byte[] fixedKey = new byte[16];
        System.arraycopy(key, 0, fixedKey, 0, key.length < 16 ? key.length : 16);

        return fixedKey;
    }

}
