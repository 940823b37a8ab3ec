/*
 * Runs the launch sequence. It settles the country code, then loads server URLs, clears caches,
 * logs an open-app event, loads remote config, checks login and finally opens the main screen.
 * Control is callback-driven: onCreate either requests the country code or goes straight to
 * initApp. initApp starts config loading and the permission prompt side by side, and both config
 * outcomes lead to checkLoginAndProceed, which reaches goToNextScreen with or without a login
 * check. Two flags, shared by goToNextScreen's delayed task and onRequestPermissionsResult, let
 * the main activity open once the splash delay has passed and the permission request, if one was
 * started, has returned.
 */
package com.jalrolix.keeng.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.welvovel.utilities.util.NetworkUtils;
import com.github.pedrovgs.DraggableView;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.LoginManager;
import com.jalrolix.keeng.activity.abs.SuperActivity;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.callback.LoadListener;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.dialog.ConfirmNoticeDialog;
import com.jalrolix.keeng.helper.PermissionHelper;
import com.jalrolix.keeng.config.ServerUrls;
import com.jalrolix.keeng.api.KeengApi;
import com.jalrolix.keeng.network.response.RestDataMessage;
import com.jalrolix.keeng.task.ClearCacheTask;
import com.jalrolix.keeng.util.KeengUtils;
import com.jalrolix.keeng.util.PrefsManager;
import com.jalrolix.keeng.util.RequestUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.DateTimeUtils;
import app.util.FirebaseUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SplashActivity extends SuperActivity {

    /**
     * Raised when the permission info dialog is shown; cleared only in onRequestPermissionsResult
     * for request code 85.
     */
    boolean permissionDialogShowing = false;
    /**
     * Set by the delayed task in goToNextScreen, telling onRequestPermissionsResult whether it
     * must open the main activity itself.
     */
    boolean splashDelayPassed = false;

    /**
     * Milliseconds the delayed task in goToNextScreen waits before trying to open the main
     * activity.
     */
    private long splashDelay = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher relaunch while the app already has a task would stack a second splash;
        // finishing here leaves the existing task in front instead.
        if (!this.isTaskRoot()) {
            BzLog.logWarningTagged(TAG, " onCreate isTaskRoot: false");
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                BzLog.logTagged(TAG, "SplashActivity is not the root.  Finishing SplashActivity instead of launching.");
                finish();
                return;
            }
        } else {
            BzLog.logTagged(TAG, " onCreate isTaskRoot: true");
        }
        setContentView(R.layout.activity_splash_global);
        FirebaseUtils.refreshLoginKey(this);
        // initApp needs the country code, so when none is set it is requested first and initApp
        // runs from whichever callback fires.
        if (TextUtils.isEmpty(App.getInstance().getCountryCode())) {
            new KeengApi(getApplicationContext()).requestCountryCode(new Response.Listener<RestDataMessage>() {
                @Override
                public void onResponse(RestDataMessage response) {
                    String countryCode;
                    // A null response, null data or empty message all fall back to "VN"; otherwise
                    // the message is upper-cased, e.g. "la" becomes "LA".
                    if (response == null || response.getData() == null || TextUtils.isEmpty(response.getData().getMessage())) {
                        countryCode = "VN";
                    } else {
                        countryCode = response.getData().getMessage().toUpperCase();
                    }

                    // Stored both in shared preferences and on the App instance before initApp
                    // runs.
                    PrefsManager.openSharedApplication(SplashActivity.this.getApplicationContext()).putString("CHOOSE_COUNTRY_CODE", countryCode);
                    App.getInstance().setCountryCode(countryCode);
                    initApp();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    BzLog.logResponseError(TAG, error);
                    // The error path stores the same fallback, so startup continues even when this
                    // request fails.
                    PrefsManager.openSharedApplication(SplashActivity.this.getApplicationContext()).putString("CHOOSE_COUNTRY_CODE", "VN");
                    App.getInstance().setCountryCode("VN");
                    initApp();
                }
            });
        } else {
            initApp();
        }

    }

    private void initApp() {
        // Domains and the URL map are loaded before any of the requests started below.
        ServerUrls.getInstance(this).loadDomains();
        ServerUrls.getInstance(this).loadUrlMap();

        String firebaseToken = PrefsManager.openSharedApplication(this).getString("FIREBASE_TOKEN", "");
        // Only whether a token exists is logged, never its value: empty logs "" and anything else
        // logs "***".
        BzLog.logTagged(TAG, "FIRE BASE TOKEN: " + (TextUtils.isEmpty(firebaseToken) ? "" : "***"));

        ClearCacheTask clearTask = new ClearCacheTask(this);
        clearTask.execute();

        AnalyticsHelper.sendEvent(getString(R.string.ga_category_open_app), getString(R.string.ga_action_network),
                NetworkUtils.getNetworkType());

        // Both callbacks continue to the login check, so a failed config load does not block
        // startup; only success also updates the location.
        RequestUtils.loadConfig(this, new LoadListener() {
            @Override
            public void onSuccess() {
                KeengUtils.updateLocation((Context) SplashActivity.this);
                // check login now
                checkLoginAndProceed();
            }

            @Override
            public void onError() {
                // check login now
                checkLoginAndProceed();
            }
        });

        // Called right after starting the config load, so the permission dialog can be on screen
        // while config and login are still running; the two flags coordinate the outcome.
        requestPermissions();
    }

    private void checkLoginAndProceed() {
        // Device registration is requested on every launch, before connectivity is checked.
        Utilities.registerDevice(true, true);

        // When offline the login check is skipped and the next screen is reached at once.
        if (NetworkUtils.isConnected()) {
            LoginManager.checkLogin(this, new LoginManager.LoginCallback() {

                @Override
                public void onLoginResult(LoginManager.LoginCallback.LoginResult loginResult) {
                    BzLog.logDebugTagged(TAG, "onLoginResult type: " + loginResult);
                    goToNextScreen();
                }
            });
        } else {
            // offline -> no login
            goToNextScreen();
        }
    }

    private void requestPermissions() {
        // Once this flag is true (it is written when the user agrees in the dialog), this method
        // requests nothing.
        boolean showDialogInfo = PrefsManager.openSharedApplication(this).getBoolean("SHOW_DIALOG_INFO_PERMISSIONS", false);
        if (!showDialogInfo) {
            List<String> listPermission = new ArrayList<>();
            boolean showReadWriteStorage = false;
            boolean showReadPhone = false;
            boolean showReadContact = false;
            // Each denied permission joins the request list and marks its message group; read and
            // write storage share one group, so one message covers both.
            if (PermissionHelper.isPermissionDenied(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                listPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                showReadWriteStorage = true;
            }
            if (PermissionHelper.isPermissionDenied(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                listPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                showReadWriteStorage = true;
            }
            if (PermissionHelper.isPermissionDenied(this, Manifest.permission.READ_PHONE_STATE)) {
                listPermission.add(Manifest.permission.READ_PHONE_STATE);
                showReadPhone = true;
            }
            if (PermissionHelper.isPermissionDenied(this, Manifest.permission.READ_CONTACTS)) {
                listPermission.add(Manifest.permission.READ_CONTACTS);
                showReadContact = true;
            }
            // Raised before the dialog shows, so the delayed task in goToNextScreen will not open
            // the main activity underneath it.
            if (showReadWriteStorage || showReadPhone || showReadContact) {
                // show dialog info
                permissionDialogShowing = true;
                // Group messages are concatenated in a fixed order (storage, phone, contacts) and
                // inserted into the permission_splash template by getContent.
                final StringBuilder message = new StringBuilder();
                if (showReadWriteStorage) {
                    message.append(getString(R.string.permission_storage_splash));
                }
                if (showReadPhone) {
                    message.append(getString(R.string.permission_phone_splash));
                }
                if (showReadContact) {
                    message.append(getString(R.string.permission_contact_splash));
                }

                ConfirmNoticeDialog dialog = new ConfirmNoticeDialog(this) {
                    @Override
                    public void onYesClicked() {
                        PrefsManager.openSharedApplication(SplashActivity.this).putBoolean("SHOW_DIALOG_INFO_PERMISSIONS", true);
                        dismiss();
                        // The list is copied into an array sized to it, e.g. two denied
                        // permissions give a two-element array.
                        String[] strPermissions = new String[listPermission.size()];
                        strPermissions = listPermission.toArray(strPermissions);
                        // Request code 85 is the one onRequestPermissionsResult matches to resume
                        // startup.
                        PermissionHelper.requestPermissions(SplashActivity.this, strPermissions, 85);
                    }

                    @Override
                    public void onNoClicked() {
                        dismiss();
                    }

                    @Override
                    public String getContent() {
                        return SplashActivity.this.getString(R.string.permission_splash, message.toString());
                    }
                };
                dialog.showOkOnly();
                // Back and outside taps are disabled, so the dialog can only be left through its
                // button.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setYesButtonText(R.string.agree);
                dialog.show();

            }
        }
    }

    private void goToNextScreen() {
        //check device error
        ConfigDao.getInstance().getDevicesErrorMediaCodec();
        // The config value is a '|' separated device list, compared case-insensitively with the
        // device name, model and manufacturer. For example, "ABC|XYZ" with Build.MODEL "xyz" gives
        // margin 10, and any unlisted device gets 24.
        String strDevicesMediaError = ConfigDao.getInstance().getDevicesErrorDraggableSeekbar();
        if (!TextUtils.isEmpty(strDevicesMediaError)) {
            List<String> devicesError = Arrays.asList(strDevicesMediaError.toUpperCase().split("\\|"));
            int margin = 24;
            if (devicesError.contains(Build.DEVICE.toUpperCase()) ||
                    devicesError.contains(Build.MODEL.toUpperCase()) ||
                    devicesError.contains(Build.MANUFACTURER.toUpperCase())) {
                margin = 10;
            }
            // The margin is set only when the list is non-empty; an empty config leaves
            // DraggableView's margin untouched.
            DraggableView.setSeebarMargin(margin);
        }
        // Each scan runs only with its permission and first stores the current date under its own
        // key; storage drives the media scan and READ_CONTACTS the contact scan.
        if (PermissionHelper.isStoragePermissionGranted(this)) {
            // has permission
            // start scan
            PrefsManager.openAppPrefs(this).putString("DATE_SCAN_STORAGE", DateTimeUtils.getCurrentDate());
            scanLocalMedia();
        }
        if (PermissionHelper.isPermissionGranted(this, Manifest.permission.READ_CONTACTS)) {
            PrefsManager.openAppPrefs(this).putString("DATE_SCAN_CONTACT", DateTimeUtils.getCurrentDate());
            scanContacts();
        }
        // After splashDelay the task marks the delay as passed and opens the main activity, unless
        // the permission flow is still pending, in which case onRequestPermissionsResult opens it
        // later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                splashDelayPassed = true;
                if (permissionDialogShowing) {
                    return;
                }
                // the permission dialog is not showing,
                // so starting the main activity
                Utilities.gotoMainActivity(SplashActivity.this);
            }
        }, splashDelay);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        BzLog.logWarningTagged(TAG, "onRequestPermissionsResult requestCode:" + requestCode + " ---------");
        // Code 85 ends the permission flow. The main activity is opened here only if the delay
        // already elapsed; otherwise the delayed task opens it, since the flag is now false. Other
        // codes go to the superclass.
        if (requestCode == 85) {
            permissionDialogShowing = false;
            if (splashDelayPassed) {
                Utilities.gotoMainActivity(this);
            }
        } else {
            super.onRequestPermissionsResult(requestCode,
                    permissions, grantResults);
        }

    }
}
