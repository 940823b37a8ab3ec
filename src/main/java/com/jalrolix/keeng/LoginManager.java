package com.jalrolix.keeng;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.crypto.XxteaCipher;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.util.RequestUtils;
import com.jalrolix.keeng.util.Utilities;

import org.json.JSONObject;

import app.util.ExceptionUtils;
import app.util.FirebaseUtils;

/**
 * Sign-in state of the app: the automatic ("3G") login over the carrier network, the steps run
 * after a login succeeds or fails, and logging out. The account itself is kept by LoginObject.
 */
public class LoginManager {
    private static final String TAG = "LoginManager";

    /**
     * True while a login is being made, so a second automatic attempt is not started meanwhile.
     */
    private static volatile boolean loggingIn = false;

    public interface LoginCallback {
        enum LoginResult {
            SUCCESS, FAILED
        }

        void onLoginResult(LoginResult result);
    }

    /**
     * Start-up check. A signed-in account succeeds at once. Otherwise the automatic login is tried
     * when the device is on mobile data, where the carrier can identify the subscriber; on any
     * other network the result is FAILED.
     */
    public static void checkLogin(Context context, LoginCallback callback) {
        if (LoginObject.isLogin(context)) {
            deliver(callback, LoginCallback.LoginResult.SUCCESS);
        } else if (isMobileDataConnected(context)) {
            loginBy3g(context, callback);
        } else {
            deliver(callback, LoginCallback.LoginResult.FAILED);
        }
    }

    /**
     * Automatic login over the carrier network. The reply is the XXTEA-encrypted
     * {"data": LoginObject} the other logins receive; it counts as a success once a session token
     * has been stored from it.
     */
    public static void loginBy3g(final Context context, final LoginCallback callback) {
        if (context == null || loggingIn) {
            deliver(callback, LoginCallback.LoginResult.FAILED);
            return;
        }
        updateLoginState(context, true);
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                updateLoginState(context, false);
                if (handleLoginResponse(context, response)) {
                    deliver(callback, LoginCallback.LoginResult.SUCCESS);
                } else {
                    onLoginFailed(context);
                    deliver(callback, LoginCallback.LoginResult.FAILED);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ExceptionUtils.logException(TAG, error);
                updateLoginState(context, false);
                onLoginFailed(context);
                deliver(callback, LoginCallback.LoginResult.FAILED);
            }
        };
        AccountApi accountApi = new AccountApi(context);
        // The Cambodia carrier uses the plain call; the others send a tracking code, as for the SMS
        // token.
        if (App.isMetfone()) {
            accountApi.autoLogin(listener, errorListener);
        } else {
            String phone = LoginObject.getPhoneNumber(context);
            accountApi.loginWithSecurity(Utilities.buildTrackingCode(phone, ""), listener, errorListener);
        }
    }

    /**
     * Tries the automatic login again, e.g. when the device moves to a mobile network while signed
     * out. The callback may be null.
     */
    public static void refreshLogin(Context context, LoginCallback callback) {
        if (context == null) {
            return;
        }
        if (LoginObject.isLogin(context)) {
            deliver(callback, LoginCallback.LoginResult.SUCCESS);
            return;
        }
        loginBy3g(context.getApplicationContext(), callback);
    }

    /**
     * Run once the account of a successful login has been stored: the account's VIP package and
     * media-max state are loaded for it.
     */
    public static void onLoginSuccess(Context context) {
        if (context == null) {
            return;
        }
        RequestUtils.loadMusicVipInfo(context, null, false);
        RequestUtils.refreshMediaMax(context);
    }

    /**
     * A failed login must not leave a session half stored.
     */
    public static void onLoginFailed(Context context) {
        if (context == null) {
            return;
        }
        updateLoginState(context, false);
        LoginObject.updateSessionToken(context, "");
    }

    /**
     * A login reply came back without account data.
     */
    public static void onLoginDataMissing(Context context) {
        onLoginFailed(context);
    }

    /**
     * Sets whether a login is in progress.
     */
    public static void updateLoginState(Context context, boolean isLoggingIn) {
        loggingIn = isLoggingIn;
    }

    /**
     * The server rejected the session token, so the session is no longer valid here either.
     */
    public static void onWrongToken(Context context) {
        logout(context);
    }

    /**
     * Removes the stored account: profile, session, password and the VIP and media-max state read
     * from it, then tells the screens that the user signed out.
     */
    public static void logout(Context context) {
        if (context == null) {
            return;
        }
        try {
            // An empty LoginObject overwrites every profile field; token and password are only
            // written by saveData when non-empty, so they are cleared separately.
            new LoginObject().saveData(context);
            LoginObject.updateSessionToken(context, "");
            LoginObject.updatePassword(context, "");
            LoginObject.updateFacebook(context, "");
            LoginObject.setMusicVipInfo(context, null, false);
            LoginObject.setMovieVipInfo(context, null, false);
            LoginObject.setInforMediaMaxMusic(context, null);
            LoginObject.setMovieMediaMaxInfo(context, null, false);
            EventBusHelper.notifySignedOut();
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
    }

    /**
     * Decrypts the reply with the login key, reads {"data": LoginObject} and stores the account.
     * Returns true when a session is stored afterwards.
     */
    private static boolean handleLoginResponse(Context context, String response) {
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        try {
            String jsonString = XxteaCipher.decryptString(response, FirebaseUtils.getLoginSecretKey(context));
            if (TextUtils.isEmpty(jsonString)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(jsonString);
            if (!jsonObject.has("data")) {
                return false;
            }
            LoginObject loginObject = new Gson().fromJson(jsonObject.getString("data"), LoginObject.class);
            if (loginObject == null) {
                return false;
            }
            loginObject.saveData(context);
            if (!TextUtils.isEmpty(loginObject.getPassword())) {
                LoginObject.updatePassword(context, loginObject.getPassword());
            }
            if (!LoginObject.isLogin(context)) {
                return false;
            }
            onLoginSuccess(context);
            Utilities.registerDevice(false, true);
            EventBusHelper.notifySignedIn(TAG + " -> loginBy3g");
            return true;
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
        return false;
    }

    private static boolean isMobileDataConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static void deliver(LoginCallback callback, LoginCallback.LoginResult result) {
        if (callback != null) {
            callback.onLoginResult(result);
        }
    }
}
