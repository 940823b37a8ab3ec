/*
 * Computes the MD5 digest of a string's bytes, encoded in the platform default charset, and
 * returns it as 32 lowercase hex characters, or an empty string if the MD5 algorithm cannot be
 * obtained.
 */
package com.jalrolix.keeng.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public  class Md5Utils {
    public static String md5(String original) {
        try{
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(original.getBytes());
            byte[] messageDigest = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair;
                // byte 0x0A gives 266, then "10a", then "0a".
                hexString.append(Integer
                        .toString((aMessageDigest & 0xFF) + 0x100, 16)
                        .substring(1));
            }
            return hexString.toString();
        }catch (EnumConstantNotPresentException e) {
        }catch (NoSuchAlgorithmException e) {
        }
        return "";
    }
}
