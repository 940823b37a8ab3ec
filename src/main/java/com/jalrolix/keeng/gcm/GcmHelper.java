/*
 * Keeps the device's push token registered with the backend and records the outcome in the config
 * table. checkAndRegister fetches a fresh token on a background thread when forced, on login or
 * when the stored one is stale. Otherwise it resends the stored token if the last send did not
 * succeed. Sends run on their own thread and write the send time and result back through
 * saveSentStatus, and those values decide what the next check does. The regId field is shared:
 * isRegistrationValid and registerInBackground both overwrite it.
 */
package com.jalrolix.keeng.gcm;

import android.os.Process;
import android.text.TextUtils;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.model.ConfigInfo;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.network.response.RestDataMessage;
import com.jalrolix.keeng.util.Utilities;

import app.util.BzLog;
import app.util.ExceptionUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class GcmHelper {
    private static final String TAG = "GcmHelper";
    private App app;
    private String regId;
    /**
     * Mirrors the PROPERTY_SEND_SERVER config value; checkAndRegister reloads it before use.
     */
    private boolean sentToServer = false;
    /**
     * When set, every check fetches and sends the token even if it is unchanged.
     */
    private boolean forceRegister = false;
    private ConfigDao configDao = ConfigDao.getInstance();

    public GcmHelper(App app) {
        this.app = app;
    }

    /**
     * Stores the token with the current version code, so getStoredRegId can drop a token saved
     * under an older build.
     */
    private void saveRegistrationId(String regId) {
        ConfigInfo configInfo = configDao.getConfigInfo("registration_id");
        if (configInfo == null) {
            configInfo = new ConfigInfo("registration_id", regId);
            configDao.insert(configInfo);
        } else {
            configInfo.setValue(regId);
            configDao.update(configInfo);
        }

        String versionCode = "" + Utilities.getVersionCode();
        configInfo = configDao.getConfigInfo("APP_VERSION_CODE");

        if (configInfo == null) {
            configInfo = new ConfigInfo("APP_VERSION_CODE", versionCode);
            configDao.insert(configInfo);
        } else {
            configInfo.setValue(versionCode);
            configDao.update(configInfo);
        }
        BzLog.logWarningTagged(TAG, "Saving regId on app version: " + versionCode);
    }

    private void sendRegistrationIdToBackend(final String regId, final String oldRegId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                BzLog.logTagged(TAG, "sendRegistrationIdToBackend --> will be sent");
                try {
                    // Pending requests tagged TAG_REG_DEVICE are cancelled first, so an older
                    // registration call does not deliver its result after this one.
                    app.cancelPendingRequests((Object) "TAG_REG_DEVICE");

                    AccountApi accountApi = new AccountApi(app);
                    accountApi.registerDevice(regId, oldRegId, new Response.Listener<RestDataMessage>() {

                        @Override
                        public void onResponse(RestDataMessage restDataMessage) {
                            saveSentStatus(true);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            saveSentStatus(false);
                        }
                    });


                } catch (Exception e) {
                    // A failure thrown before the request goes out is recorded the same way as an
                    // error response.
                    saveSentStatus(false);
                    ExceptionUtils.logException(TAG, e);
                }
            }
        }).start();

    }

    /**
     * Also sets the regId field, which the resend branch of checkAndRegister relies on. Example: a
     * send attempt recorded eight days ago gives a diff above 604800000 ms, so the token is stale;
     * a missing time reads as -1, which always gives a diff above the limit.
     */
    private boolean isRegistrationValid() {
        regId = getStoredRegId();
        if (TextUtils.isEmpty(regId)) {
            return false;
        } else {
            long registrationTime = getRegistrationTime();
            BzLog.logWarningTagged(TAG, "registrationTime = " + registrationTime);
            long diff = System.currentTimeMillis() - registrationTime;
            BzLog.logWarningTagged(TAG, "diff time = " + diff + " REG_TIME_RANGE = 604800000");
            // 604800000 ms is seven days
            if (diff > 604800000L) {
                BzLog.logWarningTagged(TAG, "regId not valid");
                return false;
            } else {
                BzLog.logWarningTagged(TAG, "regId is valid");
                return true;
            }
        }
    }

    private String getStoredRegId() {
        ConfigInfo configInfo = configDao.getConfigInfo("registration_id");
        String regId = "";
        if (configInfo != null) {
            regId = configInfo.getValue();
        }
        if (TextUtils.isEmpty(regId)) {
            BzLog.logTagged(TAG, "Registration not found.");
            return "";
        }
        BzLog.logTagged(TAG, "old regId = " + regId);

        // A missing or unreadable version keeps Integer.MIN_VALUE, so unless the build reports
        // that value the token is treated as absent.
        int registeredVersion = Integer.MIN_VALUE;
        configInfo = configDao.getConfigInfo("APP_VERSION_CODE");
        if (configInfo != null) {
            try {
                registeredVersion = Integer.parseInt(configInfo.getValue());
            } catch (Exception e) {
                ExceptionUtils.logException(TAG, e);
            }
        }

        if (registeredVersion != Utilities.getVersionCode()) {
            BzLog.logTagged(TAG, "App version changed");
            return "";
        }
        return regId;
    }

    private boolean readSentToServer() {
        boolean result = false;
        ConfigInfo configInfo = configDao.getConfigInfo("PROPERTY_SEND_SERVER");
        if (configInfo != null) {
            try {
                // Any value other than "true", ignoring case, reads as false.
                result = Boolean.parseBoolean(configInfo.getValue());
            } catch (Exception e) {
                ExceptionUtils.logException(TAG, e);
            }
        }
        return result;
    }

    private long getRegistrationTime() {
        ConfigInfo configInfo = configDao.getConfigInfo("REGIS_DEVICE_LASTTIME");
        long timeLong = -1L;
        if (configInfo != null) {
            try {
                timeLong = Long.parseLong(configInfo.getValue());
            } catch (Exception e) {
                ExceptionUtils.logException(TAG, e);
            }
        }
        return timeLong;
    }

    /**
     * The time is written on success and failure alike, so a failed send still restarts the
     * seven-day window; the false result then makes the next check resend.
     */
    private void saveSentStatus(boolean status) {
        BzLog.logWarningTagged(TAG, "sendRegistrationIdToBackend: " + status);
        sentToServer = status;
        String time = "" + System.currentTimeMillis();
        ConfigInfo configInfo = configDao.getConfigInfo("REGIS_DEVICE_LASTTIME");
        if (configInfo == null) {
            configInfo = new ConfigInfo("REGIS_DEVICE_LASTTIME", time);
            configDao.insert(configInfo);
        } else {
            configInfo.setValue(time);
            configDao.update(configInfo);
        }

        configInfo = configDao.getConfigInfo("PROPERTY_SEND_SERVER");
        if (configInfo == null) {
            configInfo = new ConfigInfo("PROPERTY_SEND_SERVER", sentToServer + "");
            configDao.insert(configInfo);
        } else {
            configInfo.setValue(sentToServer + "");
            configDao.update(configInfo);
        }

    }

    private boolean checkPlayServices() {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app);
        // 0 is the success result code
        return resultCode == 0;
    }

    private void registerInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                try {
                    // getToken can return null when no token is ready yet; the empty check below
                    // then skips the send.
                    regId = FirebaseInstanceId.getInstance().getToken();
                    BzLog.logWarningTagged(TAG, "registerInBackground regId: " + regId);
                    // The old token is read before saveRegistrationId overwrites it, so the
                    // backend receives both the old and the new token.
                    String oldId = getStoredRegId();
                    BzLog.logWarningTagged(TAG, "registerInBackground oldRegId: " + oldId);
                    if (!TextUtils.isEmpty(regId) && (forceRegister || !regId.equals(oldId))) {
                        sendRegistrationIdToBackend(regId, oldId);
                        // The token is saved right away while the send runs on another thread, so
                        // the send result is not known at this point.
                        saveRegistrationId(regId);
                    }
                } catch (Exception e) {
                    ExceptionUtils.logException(TAG, e);
                }
            }
        }).start();
    }

    public void checkAndRegister(boolean isLogin) {
        String msg = "";
        if (checkPlayServices()) {
            if (forceRegister || isLogin || !isRegistrationValid()) {
                registerInBackground();
                return;
            } else {
                sentToServer = readSentToServer();
                if (!sentToServer) {
                    // Uses the regId left by isRegistrationValid, with an empty old token.
                    sendRegistrationIdToBackend(regId, "");
                    return;
                } else {
                    msg = "already sent to server :" + regId;
                }
            }
        } else {
            msg = "No valid Google Play Services APK found.";
        }

        BzLog.logDebugTagged(TAG, msg);
    }

    /**
     * Takes effect on the next checkAndRegister call and stays in force until reset.
     */
    public void setForceRegister(boolean force) {
        this.forceRegister = force;
    }

    public void onSettingChanged(boolean getNoti) {
    }
}
