/*
 * Turns a byte count into a short size label: plain bytes below 1024, otherwise kilobytes or
 * megabytes with one decimal place.
 */
package com.jalrolix.keeng.helper;

public class ByteFormatter {
    public static String formatBytes(long bytes) {
        String result;
        if (bytes < 1024L) {
            result = bytes + " B";
        } else if (bytes < 1048576L) {
            // For example, 1536 bytes gives 1.5 and prints "1.5 kB".
            result = String.format("%.1f %s", new Object[]{Float.valueOf((float) ((double) bytes / 1024.0D)), "kB"});
        } else {
            result = String.format("%.1f %s", new Object[]{Float.valueOf((float) ((double) bytes / 1048576.0D)), "MB"});
        }

        return result;
    }
}
