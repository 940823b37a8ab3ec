package app.util;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;

/**
 * The app's log helper; every method writes through android.util.Log. Debug-style methods
 * (logTagged, logDebugTagged, logDebug, debug, d, log) go to Log.d, info-style methods to Log.i,
 * warnings to Log.w and errors to Log.e. A null or empty tag is replaced by DEFAULT_TAG and a null
 * message is written as "null", because Log rejects a null message.
 */
public final class BzLog {
    private static final String DEFAULT_TAG = "BzLog";

    private BzLog() {
    }

    private static String tag(String tag) {
        return TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag;
    }

    private static String text(String message) {
        return String.valueOf(message);
    }

    // ----------------------------------------------------------------- debug

    public static void logTagged(String tag, String message) {
        Log.d(tag(tag), text(message));
    }

    public static void logDebugTagged(String tag, String message) {
        Log.d(tag(tag), text(message));
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag(tag), text(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag(tag), text(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag(tag), text(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag(tag), text(message));
    }

    public static void log(String message) {
        Log.d(DEFAULT_TAG, text(message));
    }

    // ------------------------------------------------------------------ info

    public static void info(String tag, String message) {
        Log.i(tag(tag), text(message));
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag(tag), text(message));
    }

    public static void logInfo(String message) {
        Log.i(DEFAULT_TAG, text(message));
    }

    public static void i(String message) {
        Log.i(DEFAULT_TAG, text(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag(tag), text(message));
    }

    public static void logMessage(String message) {
        Log.i(DEFAULT_TAG, text(message));
    }

    // --------------------------------------------------------------- warning

    public static void logWarningTagged(String tag, String message) {
        Log.w(tag(tag), text(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag(tag), text(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag(tag), text(message));
    }

    // ----------------------------------------------------------------- error

    /**
     * Writes the throwable's class and message together with its stack trace.
     */
    public static void logException(String tag, Throwable t) {
        Log.e(tag(tag), t == null ? "null" : t.toString(), t);
    }

    public static void logTaggedError(String tag, String message, Throwable t) {
        Log.e(tag(tag), text(message), t);
    }

    public static void e(String tag, String message) {
        Log.e(tag(tag), text(message));
    }

    /**
     * A failed Volley request. The HTTP status is added when the server answered; a timeout or a
     * missing connection has no network response, so only the error itself is written.
     */
    public static void logResponseError(String tag, VolleyError error) {
        if (error == null) {
            Log.e(tag(tag), "request failed: null");
            return;
        }
        StringBuilder message = new StringBuilder("request failed: ").append(error.toString());
        if (error.networkResponse != null) {
            message.append(", status ").append(error.networkResponse.statusCode);
        }
        Log.e(tag(tag), message.toString());
    }

    /**
     * Same as logResponseError.
     */
    public static void logVolleyError(String tag, VolleyError error) {
        logResponseError(tag, error);
    }
}
