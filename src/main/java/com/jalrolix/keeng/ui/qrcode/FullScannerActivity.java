/*
 * Full-screen barcode scanner whose decoded text drives a QR-based sign-in through the account
 * API. The scanner view is built in onCreate, started with the saved camera, flash and focus
 * settings in onResume, and stopped in onPause; these choices and the format list survive
 * recreation through the saved bundle. handleResult passes non-empty text to loginWithQrContent.
 * On a wrong-token reply that method renews the session token at most once per activity instance
 * and retries. Other outcomes end in showMessage, which schedules the preview to resume.
 */
package com.jalrolix.keeng.ui.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import androidx.core.view.MenuItemCompat;

import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.activity.abs.SuperActivity;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.network.response.RestCheckData;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.util.DialogUtils;
import com.vttm.keeng.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.util.BzLog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class FullScannerActivity extends SuperActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView scanner;
    private boolean flashOn;
    private boolean autoFocusOn;

    /**
     * Indexes into ZXingScannerView.ALL_FORMATS; null or empty means all formats.
     */
    private ArrayList<Integer> selectedFormatIndexes;

    public void dismissFormatSelector() {
        dismissDialogByTag("format_selector");
    }

    public void dismissScanResults() {
        dismissDialogByTag("scan_results");
    }

    /**
     * Turns the saved indexes into formats for the scanner. With none saved it first fills the
     * list with every index, for example 0 to n-1 for n formats, so the saved bundle later holds
     * the full list instead of null.
     */
    public void applyScanFormats() {
        List<BarcodeFormat> sfs = new ArrayList<>();
        if(selectedFormatIndexes == null || selectedFormatIndexes.isEmpty()) {
            //by default, all of the symbologies are checked
            selectedFormatIndexes = new ArrayList<>();
            for(int i = 0; i < ZXingScannerView.ALL_FORMATS.size(); i++) {
                selectedFormatIndexes.add(i);
            }
        }
        for(int index : selectedFormatIndexes) {
            sfs.add(ZXingScannerView.ALL_FORMATS.get(index));
        }
        // The index list is filled in even when no scanner exists yet to receive the formats.
        if(scanner != null) {
            scanner.setFormats(sfs);
        }
    }

    public void dismissDialogByTag(String tag) {
        DialogFragment fragmentByTag = (DialogFragment)
                getSupportFragmentManager().findFragmentByTag(tag);
        if(fragmentByTag != null) {
            fragmentByTag.dismiss();
        }
    }

    private int cameraId = -1;
    /**
     * Set once the renewal call answers, on success or failure, and never reset here, so a later
     * wrong-token reply is shown as an error instead of renewing again.
     */
    private boolean sessionRefreshed = false;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // A restored bundle brings back the user's toggles; missing keys fall back to flash off,
        // autofocus on and camera -1, the same values as a fresh start.
        if(state != null) {
            flashOn = state.getBoolean("FLASH_STATE", false);
            autoFocusOn = state.getBoolean("AUTO_FOCUS_STATE", true);
            selectedFormatIndexes = state.getIntegerArrayList("SELECTED_FORMATS");
            cameraId = state.getInt("CAMERA_ID", -1);
        } else {
            flashOn = false;
            autoFocusOn = true;
            selectedFormatIndexes = null;
            cameraId = -1;
        }
        setContentView(R.layout.activity_simple_scanner);
        setupToolbar();
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        scanner = new ZXingScannerView(this);
        // Formats are applied before the scanner joins the layout and before onResume starts the
        // camera.
        applyScanFormats();
        contentFrame.addView(scanner);
    }


    public void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if(ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Titles reflect the current toggles; show-as-action 0 keeps both items in the overflow
        // menu.
        MenuItemCompat.setShowAsAction(
                menu.add(0, R.id.menu_flash, 0, flashOn ? R.string.flash_on : R.string.flash_off),
                0);
        MenuItemCompat.setShowAsAction(
                menu.add(0, R.id.menu_auto_focus, 0, autoFocusOn ? R.string.auto_focus_on : R.string.auto_focus_off),
                0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_flash:
                // Each tap flips the flag, relabels the item and applies the change to the live
                // scanner; onResume and the saved bundle read the same flag.
                flashOn = !flashOn;
                item.setTitle(flashOn ? R.string.flash_on : R.string.flash_off);
                scanner.setFlash(flashOn);
                return true;
            case R.id.menu_auto_focus:
                autoFocusOn = !autoFocusOn;
                item.setTitle(autoFocusOn ? R.string.auto_focus_on : R.string.auto_focus_off);
                scanner.setAutoFocus(autoFocusOn);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The camera is stopped and both dialogs are closed before the superclass pause runs.
        if(scanner != null) {
            scanner.stopCamera();
        }
        dismissScanResults();
        dismissFormatSelector();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(scanner != null) {
            // The handler is re-registered and the camera restarted on every resume, and then the
            // toggles are reapplied because the camera was stopped in onPause.
            scanner.setResultHandler(this);
            scanner.startCamera(cameraId);
            scanner.setFlash(flashOn);
            scanner.setAutoFocus(autoFocusOn);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putBoolean("FLASH_STATE", flashOn);
        state.putBoolean("AUTO_FOCUS_STATE", autoFocusOn);
        state.putIntegerArrayList("SELECTED_FORMATS", selectedFormatIndexes);
        state.putInt("CAMERA_ID", cameraId);
    }

    @Override
    public void handleResult(Result rawResult) {
        // A null result does nothing, so no resume is scheduled for it.
        if(rawResult != null) {
            // Prints scan results
            String scanContent = rawResult.getText();
            String scanFormat = rawResult.getBarcodeFormat().toString();
            BzLog.logTagged(TAG, "QRcode result -> content: " + scanContent
                    + " | format: " + scanFormat);

            // Empty text skips the network call and only schedules the preview to restart.
            if(!TextUtils.isEmpty(scanContent)){
                loginWithQrContent(scanContent);
            }else{
                resumeScanning();
            }
        }
    }

    // Resumes the camera preview after a short delay
    private void resumeScanning() {
        // The Handler uses the current thread's looper, so the preview restarts on that thread
        // 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(scanner!=null){
                    scanner.resumeCameraPreview(FullScannerActivity.this);
                }
            }
        }, 1000);
    }

    private void loginWithQrContent(String qrContent) {
        // Only text with the expected prefix is sent. Because startsWith already matched,
        // replaceFirst strips exactly that leading prefix; for example, KeengTV_QR_LOGINabc sends
        // abc.
        if(qrContent.startsWith("KeengTV_QR_LOGIN")){
            // Progress is shown here and dismissed at the start of both callbacks.
            showProcessing();
            new AccountApi(this).qrScanLogin(qrContent.replaceFirst("KeengTV_QR_LOGIN",""), new ResponseListener<RestCheckData>() {
                @Override
                public void onResponse(RestCheckData result) {
                    dismissProgress();
                    if (result != null) {
                        if (result.getError() != null) {
                            // an expired session is renewed once, then the login is retried
                            if (result.isWrongToken() && !sessionRefreshed) {
                                refreshSessionAndLogin(qrContent);
                            } else {
                                // Every error message is shown to the user; only codes other than
                                // 400 are also logged.
                                if (result.getError().getCode() != 400) {
                                    BzLog.logDebugTagged(TAG, "ErrorCode" + result.getError().getCode());
                                }
                                showMessage(result.getError().getMessage());
                            }
                        }else{
                            // On success the message from the reply's data is shown.
                            showMessage(result.getDataOrLogout(getApplicationContext()).getMessage());
                        }

                    } else {
                        showMessage(getString(R.string.title_error));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgress();
                    BzLog.logResponseError(TAG, error);
                    showMessage(getString(R.string.error_network));
                }
            });
        }else{
            showMessage(getString(R.string.message_qrcode_login_keengtv_fail));
        }
    }

    /**
     * Requests a new session token, stores it and repeats the sign-in with the same QR text. The
     * flag is set first in both callbacks, so a second wrong-token reply cannot start another
     * renewal.
     */
    private void refreshSessionAndLogin(final String qrcode) {
        new AccountApi(this).renewToken(false, new ResponseListener<RestCommandResult>() {
            @Override
            public void onResponse(RestCommandResult result) {
                sessionRefreshed = true;
                // A null reply or an empty token counts as failure and nothing is stored.
                if (result != null && !TextUtils.isEmpty(result.getData()))
                {
                    LoginObject.updateSessionToken(FullScannerActivity.this, result.getData());
                    loginWithQrContent(qrcode);
                } else {
                    showMessage(getString(R.string.title_error));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sessionRefreshed = true;
                BzLog.logResponseError(TAG, error);
                showMessage(getString(R.string.error_network));
            }
        });
    }

    /**
     * An empty message schedules the resume directly. Otherwise a cancelable dialog is shown, and
     * either button resumes scanning, with the positive one also opening MainActivity.
     */
    private void showMessage(String message) {
        if(TextUtils.isEmpty(message)){
            resumeScanning();
        }else{
            DialogUtils.showCancelableDialog(this, message, new DialogUtils.DialogCallback() {
                @Override
                public void onNegative() {
                    resumeScanning();
                }

                @Override
                public void onPositive() {
                    resumeScanning();
                    Intent intent = new Intent(FullScannerActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }, true);

        }
    }
}
