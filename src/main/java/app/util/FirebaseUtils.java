package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalrolix.keeng.util.PrefsManager;

/**
 * The secret keys the app encrypts and signs with are Firebase Remote Config parameters, read the
 * same way as the app's other remote-config texts (FirebaseRemoteConfig.getInstance().getString).
 * No key value is held in the code: a parameter that remote config does not deliver reads as "".
 * The login key is also kept in the SHARED_APPLICATION preferences by refreshLoginKey, so a login
 * reply can still be decrypted on a start where remote config has not delivered it.
 */
public final class FirebaseUtils {
    private static final String TAG = "FirebaseUtils";

    /** XXTEA key of the encrypted login replies; also the preference key it is kept under. */
    static final String PARAM_LOGIN_SECRET_KEY = "LOGIN_SECRET_KEY";
    /** XXTEA key of the KQI session request and of the KQI upload. */
    static final String PARAM_SESSION_SECRET_KEY = "SESSION_SECRET_KEY";
    /** Secret hashed into the API-key part of the KQI upload. */
    static final String PARAM_UPLOAD_SECRET_KEY = "UPLOAD_SECRET_KEY";

    private FirebaseUtils() {
    }

    /**
     * Called at start-up: stores the login key remote config delivers now. An empty value leaves
     * the stored key unchanged.
     */
    public static void refreshLoginKey(Context context) {
        String key = getParam(PARAM_LOGIN_SECRET_KEY);
        if (!TextUtils.isEmpty(key)) {
            try {
                PrefsManager.openSharedApplication(context).putString(PARAM_LOGIN_SECRET_KEY, key);
            } catch (Exception e) {
                ExceptionUtils.logException(TAG, e);
            }
        }
    }

    /**
     * The login key remote config delivers; when it delivers none, the key last stored by
     * refreshLoginKey, or "".
     */
    public static String getLoginSecretKey(Context context) {
        String key = getParam(PARAM_LOGIN_SECRET_KEY);
        if (TextUtils.isEmpty(key)) {
            try {
                key = PrefsManager.openSharedApplication(context).getString(PARAM_LOGIN_SECRET_KEY, "");
            } catch (Exception e) {
                ExceptionUtils.logException(TAG, e);
            }
        }
        return key == null ? "" : key;
    }

    public static String getSessionSecretKey(Context context) {
        return getParam(PARAM_SESSION_SECRET_KEY);
    }

    public static String getUploadSecretKey(Context context) {
        return getParam(PARAM_UPLOAD_SECRET_KEY);
    }

    /**
     * Never returns null, since the callers use the key as a string (XXTEA key bytes, hash input).
     */
    private static String getParam(String name) {
        try {
            String value = FirebaseRemoteConfig.getInstance().getString(name);
            return value == null ? "" : value;
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
            return "";
        }
    }
}
