/*
 * Static helpers that build and show confirmation dialogs, mostly anonymous ConfirmNoticeDialog
 * subclasses whose yes and no handlers dismiss the dialog and either run an action or call a
 * DialogCallback. Several helpers decide whether to show anything based on stored or current
 * state: per-request-code flags in shared preferences for permission prompts, a show counter for
 * the promotion notice, a stored date for update prompts, and the local clock for the gold-time
 * popups. The permission helpers share one flow. If the user agreed before and nothing is
 * permanently denied, they request permissions directly; otherwise they explain first, then either
 * request or open the app's settings page.
 */
package com.jalrolix.keeng.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.jalrolix.keeng.LoginManager;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.dialog.BaseDialog;
import com.jalrolix.keeng.dialog.ConfirmNoticeDialog;
import com.jalrolix.keeng.dialog.DownloadVideoDialog;
import com.jalrolix.keeng.dialog.MediaInfoDialog;
import com.jalrolix.keeng.event.AutoLoadingEvent;
import com.jalrolix.keeng.gcm.ChangeNotifier;
import com.jalrolix.keeng.helper.PermissionHelper;
import com.jalrolix.keeng.model.AllModel;
import com.vttm.keeng.R;

import java.util.Calendar;

import app.util.BzLog;
import app.util.DateTimeUtils;
import app.util.ExceptionUtils;

public class DialogUtils {

    /**
     * Holds the last dialog built by showCallbackDialog, so a second call made while that dialog
     * is still showing is ignored rather than stacking another one. No other method reads or sets
     * it.
     */
    static ConfirmNoticeDialog currentDialog;

    public static void showLogoutDialog(final Activity activity) {
        new ConfirmNoticeDialog(activity) {
            @Override
            public void onNoClicked() {
                dismiss();
            }

            @Override
            public void onYesClicked() {
                // On yes, the session is ended and login is requested with code 0 before the
                // dialog closes; observers are then notified through ChangeNotifier with an
                // AutoLoadingEvent.
                LoginManager.logout(activity);
                Utilities.requireLogin(activity, 0);
                ToastUtils.showToast(activity, R.string.logout_succ);
                dismiss();
                ChangeNotifier.getInstance().notifyObservers(new AutoLoadingEvent(1));
            }

            @Override
            public String getContent() {
                return activity.getString(R.string.logout_mess);
            }
        }.show();
    }

    public static void showAvatarCoverPermissionDialog(final Activity activity, final int requestCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Set when any one of camera, read storage or write storage is permanently denied. One
        // such permission is enough to send the yes button to the settings screen, because the
        // system no longer shows a request prompt for it.
        boolean permanentlyDenied = false;

        if (PermissionHelper.isPermissionPermanentlyDenied(activity, Manifest.permission.CAMERA)
                || PermissionHelper.isPermissionPermanentlyDenied(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                || PermissionHelper.isPermissionPermanentlyDenied(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permanentlyDenied = true;
        }

        final boolean permanentlyDeniedAsk = permanentlyDenied;
        // The flag is stored per request code, so for request code 3 the key is
        // "SHOW_DIALOG_PERMISSION_UPDATE_AVATAR_COVER3". It becomes true only after the user taps
        // agree in this dialog.
        boolean shouldShowDialog = PrefsManager.openSharedApplication(activity).getBoolean("SHOW_DIALOG_PERMISSION_UPDATE_AVATAR_COVER" + requestCode, false);
        // The direct request happens only when the user agreed before and no permission is
        // permanently denied. A first call, or any permanent denial, shows the explanation dialog
        // instead.
        if (!permanentlyDenied && shouldShowDialog) {
            PermissionHelper.requestCameraStoragePermissions(activity, requestCode);
        } else {
            ConfirmNoticeDialog dialog = new ConfirmNoticeDialog(activity) {

                @Override
                public void onNoClicked() {
                    dismiss();
                }

                @Override
                public void onYesClicked() {
                    dismiss();
                    // Records agreement before acting, so later calls with this request code skip
                    // the explanation unless a permission has since been permanently denied.
                    PrefsManager.openSharedApplication(activity).putBoolean("SHOW_DIALOG_PERMISSION_UPDATE_AVATAR_COVER" + requestCode, true);
                    if (permanentlyDeniedAsk) {
                        Intent intent = new Intent();
                        // Opens the system details screen for this app's package, where the user
                        // can grant permissions that the system will no longer prompt for.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    } else {
                        PermissionHelper.requestCameraStoragePermissions(activity, requestCode);
                    }
                }

                @Override
                public String getContent() {
                    return activity.getString(R.string.permission_update_avatar_cover);
                }
            };
            // Cannot be dismissed by the back button or an outside touch, so the user must pick
            // one of the two buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setYesButtonText(R.string.agree);
            dialog.setNoButtonText(R.string.dismiss);
            dialog.show();
        }
    }


    /**
     * Reports the button choice: onNegative for the no button and onPositive for the yes button.
     * Depending on the helper, the dialog calls it before or after dismissing.
     */
    public static interface DialogCallback {
        void onNegative();

        void onPositive();
    }

    public static void showModelDialog(final Activity context, AllModel model) {
        // A null activity or model is silently ignored and nothing is shown.
        if (context != null && model != null) {
            new MediaInfoDialog(context, model).show();
        }
    }


    public static void showConfirmPlayYoutube(final Activity context, final DialogCallback callback) {
        if (context != null) {
            ConfirmNoticeDialog dialog = new ConfirmNoticeDialog(context) {
                @Override
                public void onNoClicked() {
                    dismiss();
                    if (callback != null) {
                        callback.onNegative();
                    }
                }

                @Override
                public void onYesClicked() {
                    dismiss();
                    if (callback != null) {
                        callback.onPositive();
                    }
                }

                @Override
                public String getContent() {
                    // The text comes from ConfigDao when the dialog asks for its content, not from
                    // a parameter.
                    return ConfigDao.getInstance().getPopupConfirmPlayYoutubeMv();
                }
            };
            dialog.setYesButtonText(R.string.button_continue);
            dialog.setNoButtonText(R.string.button_comeback);
            dialog.show();
        }
    }


    public static void showPromotionDialog(final Activity context, final String message) {
        PrefsManager prefsManager = new PrefsManager(context);
        int count = prefsManager.getInt("show_note_receiver_movies_promotion", 0);
        // Shown while the stored count is at most 3, so at most four times in total. Counts 0, 1,
        // 2 and 3 pass; after the fourth showing the stored value is 4 and later calls do nothing.
        if (count <= 3) {
            ConfirmNoticeDialog dialog = new ConfirmNoticeDialog(context) {
                @Override
                public void onNoClicked() {
                    dismiss();
                }

                @Override
                public void onYesClicked() {
                    dismiss();
                }

                @Override
                public String getContent() {
                    return message;
                }
            };
            dialog.setYesButtonText(R.string.agree);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // Uses the OK-only layout, and both handlers only dismiss, so the notice offers no
            // other action.
            dialog.showOkOnly();
            dialog.show();
            count++;
            prefsManager.putInt("show_note_receiver_movies_promotion", count);
            // Also records the time of this showing in epoch milliseconds; this method never reads
            // it back.
            prefsManager.putLong("date_show_vip_movie_promotion", System.currentTimeMillis());
        }
    }


    public static void showSignInDialog(final Activity context,
                                        final String message,
                                        final int requestCode) {
        ConfirmNoticeDialog dialog = new ConfirmNoticeDialog(context) {
            @Override
            public void onNoClicked() {
                dismiss();
            }

            @Override
            public String getContent() {
                return message;
            }

            @Override
            public void onYesClicked() {
                dismiss();
                // Passes the caller's request code on to Utilities.requireLogin; the dialog cannot
                // be cancelled, only answered.
                Utilities.requireLogin(context, requestCode);
            }
        };
        dialog.setYesButtonText(R.string.sign_in);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void showCallbackDialog(Activity context,
                                          final String message,
                                          int buttonTextResId, final DialogCallback callback) {
        // An empty or null message shows nothing.
        if (!TextUtils.isEmpty(message)) {
            // A dialog still showing from an earlier call blocks this one, and the new message and
            // callback are dropped.
            if (currentDialog == null || !currentDialog.isShowing()) {
                currentDialog = new ConfirmNoticeDialog(context) {

                    @Override
                    public String getContent() {
                        return message;
                    }

                    @Override
                    public void onNoClicked() {
                        if (callback != null) {
                            callback.onNegative();
                        }
                        dismiss();
                    }

                    @Override
                    public void onYesClicked() {
                        if (callback != null) {
                            // The callback runs before dismiss, so if it calls showCallbackDialog
                            // again, the isShowing guard ignores that call.
                            callback.onPositive();
                        }
                        dismiss();
                    }
                };
                // Takes a string resource id for the yes button label.
                currentDialog.setYesButtonLabel(buttonTextResId);
                currentDialog.show();
            }
        }
    }

    public static void showCancelableDialog(Activity context, final String message, final DialogCallback callback, boolean isCancelable) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        ConfirmNoticeDialog dialog = new ConfirmNoticeDialog(context) {

            @Override
            public String getContent() {
                return message;
            }

            @Override
            public void onNoClicked() {
                if (callback != null) {
                    callback.onNegative();
                }
                dismiss();
            }

            @Override
            public void onYesClicked() {
                if (callback != null) {
                    callback.onPositive();
                }
                dismiss();
            }
        };

        // One flag controls both dismissal and layout. Cancelable dialogs show only the OK button;
        // non-cancelable ones keep both buttons, so the user has to choose.
        dialog.setCanceledOnTouchOutside(isCancelable);
        dialog.setCancelable(isCancelable);
        if (isCancelable) {
            dialog.showOkOnly();
        }

        dialog.show();
    }

    public static void showTitledDialog(Activity context, final String title, final String message, final DialogCallback callback, boolean isCancelable) {
        // Both the title and the message must be non-empty, or nothing is shown.
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(title)) {
            return;
        }

        // Built on DownloadVideoDialog, whose hooks are getTitleText, getContentText, onYesClick
        // and onNoClick rather than ConfirmNoticeDialog's names. Its cancelable case switches to
        // single-button mode, as showCancelableDialog does.
        DownloadVideoDialog dialog = new DownloadVideoDialog(context) {

            @Override
            public String getContentText() {
                return message;
            }

            @Override
            public String getTitleText() {
                return title;
            }

            @Override
            public void onNoClick() {
                if (callback != null) {
                    callback.onNegative();
                }
                dismiss();
            }

            @Override
            public void onYesClick() {
                if (callback != null) {
                    callback.onPositive();
                }
                dismiss();
            }
        };
        dialog.setCanceledOnTouchOutside(isCancelable);
        dialog.setCancelable(isCancelable);
        if (isCancelable) {
            dialog.setSingleButtonMode();
        }
        dialog.show();
    }

    public static void showSendMessageDialog(final Activity context, final String message, final String smsBody, final String shortCode, final int smsType) {
        // Sending needs both an SMS body and a short code. If either is empty, the dialog becomes
        // an OK-only notice and yes only dismisses it.
        final boolean canSendSms = !TextUtils.isEmpty(smsBody) && !TextUtils.isEmpty(shortCode);
        ConfirmNoticeDialog dialog = new ConfirmNoticeDialog(context) {
            @Override
            public void onNoClicked() {
                dismiss();
            }

            @Override
            public String getContent() {
                return message;
            }

            @Override
            public void onYesClicked() {
                if (canSendSms) {
                    Utilities.sendSms(context, smsBody, shortCode);
                    // The VIP popup receives smsType after the SMS is handed off; both calls run
                    // before the dialog is dismissed.
                    Utilities.showVipPopup(context, smsType);
                }

                dismiss();
            }
        };
        if (canSendSms) {
            dialog.setYesButtonText(R.string.send_message);
        } else {
            dialog.showOkOnly();
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Works like showCallbackDialog but accepts any Context and has no currentDialog guard, so
     * repeated calls can stack dialogs.
     */
    public static void showContextCallbackDialog(Context context, final String message, int buttonTextResId, final DialogCallback callback) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        ConfirmNoticeDialog dialog = new ConfirmNoticeDialog(context) {

            @Override
            public String getContent() {
                return message;
            }

            @Override
            public void onNoClicked() {
                if (callback != null) {
                    callback.onNegative();
                }
                dismiss();
            }

            @Override
            public void onYesClicked() {
                if (callback != null) {
                    callback.onPositive();
                }
                dismiss();
            }
        };

        dialog.setYesButtonLabel(buttonTextResId);

        dialog.show();

    }

    public static void showUpdateVersionDialog(final Context context, boolean needCheckDate) {
        if (context == null) {
            return;
        }
        ConfigDao config = ConfigDao.getInstance();

        boolean shouldShowDialog = true;
        // needCheckDate adds two gates, a store revision threshold and a once-per-day limit. When
        // it is false, the dialog is always shown.
        if (needCheckDate) {
            // With the date check on, a store revision at or below 7965 stops the dialog from
            // showing.
            if (config.getAndroidRevisionStore() <= 7965) {
                shouldShowDialog = false;
            }

            if (shouldShowDialog) {
                String dateShowDialog = PrefsManager.openAppPrefs(context).getString("DATE_SHOW_DIALOG_UPDATE", "");
                String currentDate = DateTimeUtils.getCurrentDate();
                // Dates are compared as strings from DateTimeUtils.getCurrentDate, so a dialog
                // already shown on the same calendar day blocks this one.
                if (currentDate.equals(dateShowDialog)) {
                    //Already show today
                    shouldShowDialog = false;
                }
            }
        }

        if (shouldShowDialog) {
            // In forced mode the dialog shows only OK, cannot be cancelled, and its yes handler
            // never dismisses, so it stays on screen after opening the update page.
            final boolean forceUpdate = config.isAndroidForceUpdate();
            final String updateLink = config.getAndroidLinkUpdate();
            String messageUpdate = config.getMsgUpdateApp();

            if (TextUtils.isEmpty(messageUpdate)) {
                messageUpdate = context.getString(R.string.has_new_version);
            }
            final String message = messageUpdate;
            ConfirmNoticeDialog dialog = new ConfirmNoticeDialog(context) {
                @Override
                public String getContent() {
                    return message;
                }

                @Override
                public void onNoClicked() {
                    dismiss();
                }

                @Override
                public void onYesClicked() {
                    boolean openLinkSuccess = false;
                    if (!TextUtils.isEmpty(updateLink)) {
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateLink)));
                            openLinkSuccess = true;
                        } catch (ActivityNotFoundException ex) {
                            ExceptionUtils.logException(BaseDialog.TAG, ex);
                        }
                    }
                    if (!openLinkSuccess) {
                        // The store listing is used whenever the link is empty or could not be
                        // opened.
                        Utilities.openMarket(context, "com.vttm.keeng");
                    }

                    if (!forceUpdate) {
                        dismiss();
                    }
                }
            };

            if (forceUpdate) {
                dialog.showOkOnly();
            }

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            // Stored even when needCheckDate is false, so an unconditional showing also blocks a
            // later date-checked one on the same day.
            PrefsManager.openAppPrefs(context).putString("DATE_SHOW_DIALOG_UPDATE", DateTimeUtils.getCurrentDate());
        }
    }

    public static void showUpdateInfoDialog(final FragmentActivity activity, final boolean updateLater) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The same activity is passed as both the context and the activity.
        UpdateInfoDialog dialog = new UpdateInfoDialog(activity, activity, updateLater);
        // Only the update-later variant can be dismissed by the back button or an outside touch;
        // otherwise those settings are left to UpdateInfoDialog.
        if (updateLater) {
            dialog.setCancelText(R.string.update_later);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        } else {
            dialog.setCancelText(R.string.dismiss);
        }
        dialog.show();
    }

    /**
     * check context
     **/
    public static boolean isValidContext(Context context) {
        // Non-Activity contexts, such as an application context, pass; only null and a finishing
        // Activity fail.
        if (context == null) {
            BzLog.logDebugTagged("DialogUtils", "isValidContext--context == null");
            return false;
        }
        if (context instanceof Activity && (((Activity) context).isFinishing())) {
            BzLog.logDebugTagged("DialogUtils", "isValidContext--Activity is finishing");
            return false;
        }

        return true;
    }

    public static void showLoginDialog(final Activity context) {
        if (context == null) {
            return;
        }

        new ConfirmNoticeDialog(context) {
            @Override
            public void onNoClicked() {
                dismiss();
            }

            @Override
            public void onYesClicked() {
                // Login is requested before the dialog is dismissed.
                Utilities.requireLogin(context, 0);
                dismiss();
            }

            @Override
            public String getContent() {
                // The message is read through the dialog's own getContext, not the activity
                // parameter.
                return getContext().getResources().getString(R.string.need_login);
            }
        }.show();
    }


    public static void showCameraPermissionDialog(final Activity activity, final String message, final int requestCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Same flow as the avatar helper but for the camera permission alone, with flag key
        // "SHOW_DIALOG_PERMISSION_CAMERA" plus the request code.
        boolean permanentlyDenied = PermissionHelper.isPermissionPermanentlyDenied(activity, android.Manifest.permission.CAMERA);
        final boolean permanentlyDeniedAsk = permanentlyDenied;
        boolean shouldShowDialog = PrefsManager.openSharedApplication(activity).getBoolean("SHOW_DIALOG_PERMISSION_CAMERA" + requestCode, false);
        if (!permanentlyDenied && shouldShowDialog) {
            PermissionHelper.requestPermission(activity, android.Manifest.permission.CAMERA, requestCode);
        } else {
            ConfirmNoticeDialog dialog = new ConfirmNoticeDialog(activity) {

                @Override
                public void onNoClicked() {
                    dismiss();
                }

                @Override
                public String getContent() {
                    return message;
                }

                @Override
                public void onYesClicked() {
                    dismiss();
                    PrefsManager.openSharedApplication(activity).putBoolean("SHOW_DIALOG_PERMISSION_CAMERA" + requestCode, true);
                    if (permanentlyDeniedAsk) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    } else {
                        PermissionHelper.requestPermission(activity, android.Manifest.permission.CAMERA, requestCode);
                    }
                }
            };
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setYesButtonText(R.string.agree);
            dialog.setNoButtonText(R.string.dismiss);
            dialog.show();
        }
    }

    public static void showGoldTimePopup(final Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // Shows only before 13:00 local time: at 12:59 the hour is 12 and the popup shows; at
        // 13:00 the method returns.
        if (hour >= 13) {
            return;
        }

        if (!isValidContext(context)) {
            return;
        }

        ConfirmNoticeDialog noticeDialog = new ConfirmNoticeDialog(context) {

            @Override
            public void onNoClicked() {
                dismiss();
            }

            @Override
            public void onYesClicked() {
                dismiss();
            }

            @Override
            public String getContent() {
                return ConfigDao.getInstance().getPopupGoldTime();
            }
        };
        noticeDialog.setYesButtonText(R.string.close);
        // With the no button hidden, the close button is the only choice, and it just dismisses.
        noticeDialog.setNoButtonVisible(false);
        noticeDialog.show();
    }

    public static void showContactPermissionDialog(final Activity activity, final String message, final int requestCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Same flow for READ_CONTACTS alone, with flag key "SHOW_DIALOG_PERMISSION_CONTACT" plus
        // the request code.
        boolean permanentlyDenied = PermissionHelper.isPermissionPermanentlyDenied(activity, Manifest.permission.READ_CONTACTS);
        final boolean permanentlyDeniedAsk = permanentlyDenied;
        boolean shouldShowDialog = PrefsManager.openSharedApplication(activity).getBoolean("SHOW_DIALOG_PERMISSION_CONTACT" + requestCode, false);
        if (!permanentlyDenied && shouldShowDialog) {
            PermissionHelper.requestPermission(activity, Manifest.permission.READ_CONTACTS, requestCode);
        } else {
            ConfirmNoticeDialog dialog = new ConfirmNoticeDialog(activity) {

                @Override
                public void onNoClicked() {
                    dismiss();
                }

                @Override
                public String getContent() {
                    return message;
                }

                @Override
                public void onYesClicked() {
                    dismiss();
                    PrefsManager.openSharedApplication(activity).putBoolean("SHOW_DIALOG_PERMISSION_CONTACT" + requestCode, true);
                    if (permanentlyDeniedAsk) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    } else {
                        PermissionHelper.requestPermission(activity, Manifest.permission.READ_CONTACTS, requestCode);
                    }
                }
            };
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setYesButtonText(R.string.agree);
            dialog.setNoButtonText(R.string.dismiss);
            dialog.show();
        }
    }

    public static void showGoldTimeStartDialog(final Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // Shows only from 12:00 to 12:02 inclusive: at 12:03 the minute is 3 and the method
        // returns, and at 11:59 the hour is 11 and it returns.
        if (hour != 12 || minute >= 3) {
            return;
        }

        if (!isValidContext(context)) {
            return;
        }

        ConfirmNoticeDialog noticeDialog = new ConfirmNoticeDialog(context) {

            @Override
            public void onNoClicked() {
                dismiss();
            }

            @Override
            public void onYesClicked() {
                dismiss();
            }

            @Override
            public String getContent() {
                return ConfigDao.getInstance().getPopupStartGoldTime();
            }
        };
        // The single button is labelled for receiving gifts, but its handler only dismisses.
        noticeDialog.setYesButtonText(R.string.receiving_gifts);
        noticeDialog.setNoButtonVisible(false);
        noticeDialog.show();
    }


    public static void showStoragePermissionDialog(final Activity activity, final String message, final int requestCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Either read or write storage being permanently denied sends the yes button to the
        // settings screen; the flag key is "SHOW_DIALOG_PERMISSION_STORAGE" plus the request code.
        boolean permanentlyDenied = false;
        if (PermissionHelper.isPermissionPermanentlyDenied(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || PermissionHelper.isPermissionPermanentlyDenied(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permanentlyDenied = true;
        }

        final boolean permanentlyDeniedAsk = permanentlyDenied;
        boolean shouldShowDialog = PrefsManager.openSharedApplication(activity).getBoolean("SHOW_DIALOG_PERMISSION_STORAGE" + requestCode, false);
        if (!permanentlyDenied && shouldShowDialog) {
            PermissionHelper.requestStoragePermissions(activity, requestCode);
        } else {
            ConfirmNoticeDialog dialog = new ConfirmNoticeDialog(activity) {

                @Override
                public void onNoClicked() {
                    dismiss();
                }

                @Override
                public String getContent() {
                    return message;
                }

                @Override
                public void onYesClicked() {
                    dismiss();
                    PrefsManager.openSharedApplication(activity).putBoolean("SHOW_DIALOG_PERMISSION_STORAGE" + requestCode, true);
                    if (permanentlyDeniedAsk) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    } else {
                        PermissionHelper.requestStoragePermissions(activity, requestCode);
                    }
                }
            };
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setYesButtonText(R.string.agree);
            dialog.setNoButtonText(R.string.dismiss);
            dialog.show();
        }
    }
}
