/*
 * Turns a filesystem path into a file-scheme Uri by way of java.io.File, without checking that the
 * file exists.
 */
package com.jalrolix.keeng.util;

import android.net.Uri;

import java.io.File;

public class UriUtils {
    public static Uri toUri(String filePath) {
        File file = new File(filePath);
        return Uri.fromFile(file);
    }
}
