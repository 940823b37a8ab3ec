/*
 * Builds the settings screen. It finds the setting rows when the view is created, opens the app
 * preferences and wires click and switch listeners once the activity exists, and repaints every
 * row from stored preferences on each resume. Switch rows write their value to the preferences and
 * post a SettingEvent through EventBusHelper. The sleep timer keeps its on flag and its end time
 * in two preference keys, and the settled flag stops the switch from reopening the timer dialog
 * while the screen sets the switch itself. Most row clicks hand a numeric action to the host
 * activity, and the scan row may go through a camera permission request whose code the result
 * callback checks.
 */
package com.jalrolix.keeng.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.AlarmUtils;
import app.util.BzLog;

import com.jalrolix.keeng.App;
import com.jalrolix.keeng.control.CustomViewSetting;
import com.jalrolix.keeng.dialog.SleepTimerDialog;
import com.jalrolix.keeng.event.SettingEvent;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.helper.PermissionHelper;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.ui.qrcode.FullScannerActivity;
import com.jalrolix.keeng.util.DialogUtils;
import com.jalrolix.keeng.util.PlaylistAvatarUtils;
import com.jalrolix.keeng.util.PrefsManager;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import java.util.Date;

/**
 * setting fragment
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Row views are looked up in onCreateView and stay null until then, so listeners are bound
     * later, in onActivityCreated.
     */
    CustomViewSetting personSetting;
    CustomViewSetting signOutSetting;
    CustomViewSetting scheduleSetting;
    CustomViewSetting versionSetting;
    CustomViewSetting infoSetting;
    CustomViewSetting feedbackSetting;
    CustomViewSetting playBackgroundSetting;
    CustomViewSetting autoNextSetting;
    CustomViewSetting playVideoHdSetting;
    CustomViewSetting typeSingleSetting;
    CustomViewSetting scanQrcodeSetting;
    CustomViewSetting countrySetting;
    CustomViewSetting languageSetting;
    View accountSettingView;
    AppCompatTextView regisDeviceButton;

    /**
     * Opened in onActivityCreated. refreshSettings and the switch listeners read and write through
     * it, so they rely on onActivityCreated having run before onResume.
     */
    PrefsManager prefs;

    /**
     * True while refreshSettings applies stored switch states, and refreshSleepTimer clears it at
     * its end. An on-change of the schedule switch opens the timer dialog only while this is
     * false, so repainting a stored timer does not ask the user again.
     */
    boolean settled = true;

    /**
     * create new instance
     *
     * @return SettingFragment
     */
    public static SettingFragment newInstance() {
        Bundle args = new Bundle();
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "SettingFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    /**
     * update sleep timer
     */
    public void refreshSleepTimer() {
        // Reads the stored timer flag and the end time in epoch milliseconds. A missing end time
        // reads as 0.
        boolean scheduleOn = prefs.getBoolean("SCHEDULE_TURN_OFF", false);
        long timeTurnOff = prefs.getLong("SCHEDULE_TURN_OFF_TIME", 0L);

        // Check if sleep timer is already expired
        if (timeTurnOff <= System.currentTimeMillis()) {
            // An end time at or before now, including the default 0, counts as expired. The flag
            // is forced off and both keys are cleared, so a timer that ran out while the screen
            // was away shows as off.
            scheduleOn = false;
            prefs.putBoolean("SCHEDULE_TURN_OFF", scheduleOn);
            prefs.putLong("SCHEDULE_TURN_OFF_TIME", 0L);
        }

        scheduleSetting.setState(scheduleOn);
        if (scheduleOn) {
            // Formats the end time in the device time zone, and getMonth is zero-based, hence the
            // +1. For an end of 5 March 22:30 the text reads the set-time message, then 22 hours
            // 30 minutes, then day 5/3.
            Date date = new Date(timeTurnOff);
            scheduleSetting.setDescriptionWithVisible(getString(R.string.mess_settime_off) + " " + date.getHours() + " "
                    + getString(R.string.hours) + " " + date.getMinutes() + " " + getString(R.string.minutes) + " "
                    + getString(R.string.day) + " " + date.getDate() + "/" + (date.getMonth() + 1));
        } else {
            scheduleSetting.setDescriptionWithVisible("");
        }

        // Cleared only after the switch state is set, so later user changes to the switch open the
        // timer dialog again.
        settled = false;
    }

    /**
     * Clears both timer keys and calls scheduleExitApp with zero minutes and true, where the set
     * path passes the chosen minutes and false. It then repaints the row, which now shows off with
     * an empty description.
     */
    protected void cancelSleepTimer() {
        prefs.putBoolean("SCHEDULE_TURN_OFF", false);
        prefs.putLong("SCHEDULE_TURN_OFF_TIME", 0L);
        AlarmUtils.scheduleExitApp(activity, 0, true);
        refreshSleepTimer();
    }

    /**
     * set sleep timer
     */
    private void showSleepTimerDialog() {
        // Default minutes come from getScheduledMinutes. Cancel puts the switch back to the stored
        // flag, so an unconfirmed toggle does not stay shown as on. Set stores the timer and
        // schedules the alarm.
        SleepTimerDialog sleepTimerDialog = new SleepTimerDialog(activity) {

            @Override
            public int getDefaultMinutes() {
                return getScheduledMinutes();
            }

            @Override
            public void onCancel() {
                scheduleSetting.setState(prefs.getBoolean("SCHEDULE_TURN_OFF", false));
                dismiss();
            }

            @Override
            public void onSet() {
                // The end time is now plus the dialog's delay in milliseconds; if getMillis
                // returns 1,800,000, the stored end is 30 minutes after the tap. Both keys are
                // written before refreshSleepTimer runs, so it reads the new end and does not
                // treat it as expired.
                long timeDelay = getMillis();
                long timeTurnOff = System.currentTimeMillis() + timeDelay;
                prefs.putBoolean("SCHEDULE_TURN_OFF", true);
                prefs.putLong("SCHEDULE_TURN_OFF_TIME", timeTurnOff);
                refreshSleepTimer();
                // The alarm takes whole minutes from getMinutes, while the stored end time and the
                // row text come from getMillis.
                AlarmUtils.scheduleExitApp(activity, getMinutes(), false);
                dismiss();
            }
        };
        sleepTimerDialog.setTitle(R.string.sleep_timer_message);
        sleepTimerDialog.show();
    }

    /**
     * update ui setting
     */
    private void refreshSettings() {
        // Set first so that switch states applied below do not open the timer dialog.
        // refreshSleepTimer at the end clears it again.
        settled = true;
        // The account section, with the user name and the scan row text, shows only when logged
        // in. When logged out it is hidden, and those descriptions are left as they were.
        if (LoginObject.isLogin(activity)) {
            accountSettingView.setVisibility(View.VISIBLE);
            UserInfo userInfo = LoginObject.getMyInfo(activity);
            personSetting.setDescriptionWithVisible(userInfo.getNameUser());
            scanQrcodeSetting.setDescriptionWithVisible(getString(R.string.login_keengtv));
        } else {
            accountSettingView.setVisibility(View.GONE);
        }
        typeSingleSetting.setDescriptionWithVisible(getString(R.string.choose_type_single2));

        // auto play background
        final boolean playBackground = prefs.getBoolean("PREF_PLAY_VIDEO_BACKGROUND", false);
        // Each video switch shows its stored preference, and an absent key reads as off.
        playBackgroundSetting.setState(playBackground);

        // auto next
        final boolean enableAutoNext = prefs.getBoolean("PREF_AUTO_NEXT_VIDEO", false);
        autoNextSetting.setState(enableAutoNext);
        // playVideoHD
        final boolean enablePlayVideoHd = prefs.getBoolean("PREF_PLAY_VIDEO_HD", false);
        playVideoHdSetting.setState(enablePlayVideoHd);
        //version app
        String version = Utilities.getAppVersion() + " (" + Utilities.getVersionCode() + ")";
        // The version text fills the string resource with the app version followed by the version
        // code in parentheses.
        String versionInfo = getString(R.string.version_setting_info, version);
        versionSetting.setDescriptionWithVisible(versionInfo);

        // Runs after the other rows and ends by clearing settled.
        refreshSleepTimer();
    }

    /**
     * bind ui with event
     */
    private void bindListeners() {
        // Every plain row shares this fragment's onClick, which dispatches by view id. Switches
        // get their own listeners below.
        personSetting.setOnClickListener(this);
        signOutSetting.setOnClickListener(this);
        versionSetting.setOnClickListener(this);
        infoSetting.setOnClickListener(this);
        feedbackSetting.setOnClickListener(this);
        regisDeviceButton.setOnClickListener(this);
        typeSingleSetting.setOnClickListener(this);
        scanQrcodeSetting.setOnClickListener(this);
        countrySetting.setOnClickListener(this);
        languageSetting.setOnClickListener(this);

        // Turning the switch on opens the timer dialog unless the screen is setting the switch
        // itself. Turning it off always cancels any stored timer.
        scheduleSetting.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean newState) {
                if (newState) {
                    if (!settled) {
                        showSleepTimerDialog();
                    }
                } else {
                    cancelSleepTimer();
                }
            }
        });

        playBackgroundSetting.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isPlayBackGround) {
                // Each video switch follows one pattern: mirror the state on the row, store it
                // under its key, then post a SettingEvent carrying a type number and the new
                // value. Background play uses type 2.
                playBackgroundSetting.setState(isPlayBackGround);
                prefs.putBoolean("PREF_PLAY_VIDEO_BACKGROUND", isPlayBackGround);
                SettingEvent playBackGroundEvent = new SettingEvent();
                playBackGroundEvent.setType(2);
                playBackGroundEvent.setPlayBackground(isPlayBackGround);
                EventBusHelper.postSettingEvent(playBackGroundEvent);
            }
        });

        autoNextSetting.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean enableAutoNext) {
                autoNextSetting.setState(enableAutoNext);
                prefs.putBoolean("PREF_AUTO_NEXT_VIDEO", enableAutoNext);
                SettingEvent autoPlayEvent = new SettingEvent();
                // Auto-next changes are posted with type 1.
                autoPlayEvent.setType(1);
                autoPlayEvent.setAutoNext(enableAutoNext);
                EventBusHelper.postSettingEvent(autoPlayEvent);
            }
        });

        //enable play video hd
        playVideoHdSetting.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean enablePlayVideoHd) {
                playVideoHdSetting.setState(enablePlayVideoHd);
                prefs.putBoolean("PREF_PLAY_VIDEO_HD", enablePlayVideoHd);
                SettingEvent playVideoHd = new SettingEvent();
                // HD playback changes are posted with type 4.
                playVideoHd.setType(4);
                playVideoHd.setPlayVideoHd(enablePlayVideoHd);
                EventBusHelper.postSettingEvent(playVideoHd);
            }
        });
    }

    /**
     * copy text to clipboard
     *
     * @param context : context
     * @param text    : text to copy
     */
    private void copyToClipboard(Context context, String text) {
        // Puts the text on the system clipboard as plain text with the label Copy, replacing the
        // current primary clip.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copy", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * show result dialog
     *
     * @param message : message to show
     * @param type    : message type
     */
    private void showResultDialog(String message, int type) {
        // Captured so that the Copy button copies exactly the message shown.
        final String messageToCopy = message;
        AlertDialog.Builder alertDialog;
        if (Build.VERSION.SDK_INT >= 21) {
            alertDialog = new AlertDialog.Builder(getContext());
        } else {
            alertDialog = new AlertDialog.Builder(getContext());
        }
        // The title depends on type: 1 gives IMEI, 2 gives Registration id, and any other value
        // gives Result. Both buttons dismiss the dialog, and only Copy writes the clipboard first.
        alertDialog.setTitle(type == 1 ? "IMEI" : type == 2 ? "Registration id" : "Result").setMessage(message).setPositiveButton("Copy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                copyToClipboard(getContext(), messageToCopy);
                if (dialog != null)
                    dialog.dismiss();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null)
                    dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setToolbarPrimary(activity.getString(R.string.settings));
        // Opened before bindListeners and before onResume calls refreshSettings, because both use
        // it.
        prefs = PrefsManager.openAppPrefs(activity);
        bindListeners();
        countrySetting.setVisibility(View.VISIBLE);
        // The language and feedback rows are never both shown. A selectable language shows the
        // language row and hides feedback, otherwise the reverse, and the country row is always
        // made visible.
        if (App.isLanguageSelectable()) {
            languageSetting.setVisibility(View.VISIBLE);
            feedbackSetting.setVisibility(View.GONE);
        } else {
            languageSetting.setVisibility(View.GONE);
            feedbackSetting.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        PlaylistAvatarUtils.disableTemporarily(v);
        switch (v.getId()) {

            case R.id.layout_setting_person:
                // The person, type and scan rows need a login. When logged out they show the
                // need-login toast and navigate nowhere.
                if (LoginObject.isLogin(activity)) {
                    // The numeric codes passed to handleFragmentAction are interpreted by the host
                    // activity.
                    activity.handleFragmentAction(216);
                } else {
                    ToastUtils.showToast(activity, getResources().getString(R.string.need_login));
                }
                break;
            case R.id.layout_setting_signout:
                DialogUtils.showLogoutDialog(activity);
                break;
            case R.id.layout_setting_version:
                // Each tap raises the count and restarts a one-second reset message, so a gap
                // longer than a second clears the count. Taps at 0, 0.4, 0.8, 1.2, 1.6 and 2.0 s
                // reach 6 and open the code dialog. A 1.5 s pause after the fourth tap resets the
                // count to 0 first.
                tapCount++;
                BzLog.logTagged(tag, "click :" + tapCount);
                if (tapHandler != null) {
                    tapHandler.removeMessages(1);
                    tapHandler.sendEmptyMessageDelayed(1, 1000);
                }
                // six quick taps open the hidden code dialog
                if (tapCount == 6) {
                    // Reset here as well, so six more quick taps are needed to open the dialog
                    // again.
                    tapCount = 0;
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                    builder.setTitle("EnCode");
                    // A single text field with left and right margins of 30 pixels is the dialog's
                    // content.
                    final EditText input = new EditText(activity);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    lp.setMargins(30, 0, 30, 0);
                    input.setLayoutParams(lp);
                    builder.setView(input);

                    // Set up the buttons
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only an exact match of the fixed code shows the FIREBASE_TOKEN value
                            // from the shared application preferences, or an empty string if it is
                            // absent, in a result dialog of type 2. Any other input shows a toast,
                            // and either way the input dialog is closed.
                            String code = input.getText().toString();
                            if ("*111#".equals(code)) {
                                PrefsManager settings = PrefsManager.openSharedApplication(activity);
                                final String FIREBASE_TOKEN = "FIREBASE_TOKEN";
                                String firebaseToken = settings.getString(FIREBASE_TOKEN, "");
                                dialog.cancel();
                                showResultDialog(firebaseToken, 2);
                            } else {
                                ToastUtils.showToast(getContext(), "Invalidate code");
                                dialog.cancel();
                            }
                        }
                    });
                    builder.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    // Not cancelable, so only OK or EXIT closes it.
                    builder.setCancelable(false);
                    builder.show();
                }
                break;
            case R.id.layout_setting_info:
                activity.handleFragmentAction(213);
                break;
            case R.id.button_regis_device:
                Utilities.registerDevice(true, true);
                break;
            case R.id.layout_setting_feedback:
                activity.handleFragmentAction(222);
                break;
            case R.id.layout_setting_country:
                activity.handleFragmentAction(214);
                break;
            case R.id.layout_setting_language:
                activity.handleFragmentAction(218);
                break;
            case R.id.layout_setting_type_single: {
                if (LoginObject.isLogin(activity)) {
                    // Before opening the type picker, clears the favorite-category flag and sets
                    // PrefsManager.counter to 1.
                    PrefsManager.openAppPrefs(activity).putBoolean("CHOOSE_CATEGORY_FAVORITE", false);
                    PrefsManager.counter = 1;
                    activity.handleFragmentAction(217);
                } else {
                    ToastUtils.showToast(activity, getResources().getString(R.string.need_login));
                }
                break;
            }

            case R.id.layout_setting_scan_qrcode: {
                if (LoginObject.isLogin(activity)) {
                    // With camera permission the scanner opens at once. Otherwise the permission
                    // dialog is shown with request code 64, which onRequestPermissionsResult
                    // matches to open the scanner after a grant.
                    if (PermissionHelper.isPermissionGranted(activity, Manifest.permission.CAMERA)) {
                        Intent scanIntent = new Intent(activity, FullScannerActivity.class);
                        startActivity(scanIntent);
                    } else {
                        DialogUtils.showCameraPermissionDialog(activity, activity.getString(R.string.permission_qr_code), 64);
                    }
                } else {
                    ToastUtils.showToast(activity, getResources().getString(R.string.need_login));
                }
                break;
            }
        }
    }

    /**
     * Counts quick taps on the version row. It is zeroed by tapHandler or when it reaches 6.
     */
    private int tapCount = 0;

    /**
     * Built with the default constructor, so it uses the looper of the thread that constructs the
     * fragment. Any message it receives resets the tap count, and onClick sends message 1 one
     * second after each tap.
     */
    private Handler tapHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tapCount = 0;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout. Every row field is looked up here, before
        // onActivityCreated binds listeners to them.
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);
        toolbar = rootView.findViewById(R.id.tab_toolbar);
        accountSettingView = rootView.findViewById(R.id.layout_account_setting);
        personSetting = rootView.findViewById(R.id.layout_setting_person);
        signOutSetting = rootView.findViewById(R.id.layout_setting_signout);

        scheduleSetting = rootView.findViewById(R.id.layout_setting_schedule);
        versionSetting = rootView.findViewById(R.id.layout_setting_version);
        infoSetting = rootView.findViewById(R.id.layout_setting_info);
        feedbackSetting = rootView.findViewById(R.id.layout_setting_feedback);
        playBackgroundSetting = rootView.findViewById(R.id.layout_setting_play_background);
        autoNextSetting = rootView.findViewById(R.id.layout_setting_auto_next);
        regisDeviceButton = rootView.findViewById(R.id.button_regis_device);
        playVideoHdSetting = rootView.findViewById(R.id.setting_play_video_hd);
        typeSingleSetting = rootView.findViewById(R.id.layout_setting_type_single);
        scanQrcodeSetting = rootView.findViewById(R.id.layout_setting_scan_qrcode);
        countrySetting = rootView.findViewById(R.id.layout_setting_country);
        languageSetting = rootView.findViewById(R.id.layout_setting_language);
        return rootView;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        BzLog.logWarningTagged(tag, "onRequestPermissionsResult requestCode:" + requestCode + " ---------");
        // Only code 64, the one the QR scan row requests with, is handled.
        switch (requestCode) {
            case 64:
                boolean isGrantedPermission = false;
                // Looks for CAMERA in the returned list and counts it as granted only if its
                // matching result exists and is PERMISSION_GRANTED. Empty arrays leave the flag
                // false, and the denial toast is shown.
                for (int i = 0; i < permissions.length; i++) {
                    if (!Manifest.permission.CAMERA.equals(permissions[i])) {
                        continue;
                    }
                    isGrantedPermission = i < grantResults.length
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    break;
                }
                if (!isGrantedPermission) {
                    ToastUtils.showToast(activity, R.string.message_permission_camera_scan_qrcode);
                } else {
                    Intent scanIntent = new Intent(activity, FullScannerActivity.class);
                    startActivity(scanIntent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repaints every row on each resume, so a login change or an expired timer shows when the
        // user returns.
        refreshSettings();
    }
}
