/*
 * A profile-completion dialog built on BaseUpdateUserInfoDialog that sends its form to
 * KeengApi.updateUserInfo and records the result in LoginObject. In update-later mode, the no
 * button submits whatever fields are filled, with the flag set to true, and ignores errors;
 * UpdateInfoSilentCallback stores the values if the call succeeds. The yes button validates first,
 * shows progress, and submits with the flag false through UpdateInfoSuccessCallback, which closes
 * the dialog only on success. Both callbacks read the package-private activity field and this
 * dialog's getters when the response arrives, so they report the form values as they are at that
 * moment.
 */
package com.jalrolix.keeng.util;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jalrolix.keeng.activity.abs.BaseActivity;
import com.jalrolix.keeng.dialog.BaseUpdateUserInfoDialog;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.api.KeengApi;
import com.vttm.keeng.R;

import com.android.volley.VolleyError;

class UpdateInfoDialog extends BaseUpdateUserInfoDialog {
    final FragmentActivity activity;
    final boolean updateLater;

    /**
     * The context goes to the superclass; the activity is kept for API calls, toasts and progress.
     * DialogUtils passes the same object for both.
     */
    UpdateInfoDialog(FragmentActivity context, FragmentActivity activity, boolean updateLater) {
        super(context);
        this.activity = activity;
        this.updateLater = updateLater;
    }

    @Override
    public void loadTermOfUse(TextView textView, String term) {
        Utilities.setHtmlTextWithLinks(activity, textView, term);
    }

    @Override
    public void onNoClicked() {
        if (updateLater) {
            new KeengApi(activity).updateUserInfo(getName(), getGender(), getBirthday(), getIdentityCard(),
                    getDateOfIssue(), getPlaceOfIssue(), getEmail(), true,
                    new UpdateInfoSilentCallback(this), new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    //do nothing
                }
            });
            // Marks the extra-info step with 1 right after sending, without waiting for the
            // response.
            LoginObject.updateInfoExtra(activity, 1);
        }
        // Dismisses in both modes; in update-later mode the request carries on after the dialog
        // has closed.
        dismiss();
    }

    @Override
    public void onYesClicked() {
        // Name, gender, birthday and terms are required and checked in that order, and && stops at
        // the first failure.
        if (validateName()
                && validateGender()
                && validateBirthday()
                && validateTerms()) {
            // Email and identity card are optional. Each is checked only when non-empty, and a
            // failure returns before any progress display or request.
            if (!TextUtils.isEmpty(getEmail()) && !validateEmail()) {
                return;
            }
            if (!TextUtils.isEmpty(getIdentityCard()) && !validateIdentity()) {
                return;
            }

            // Progress is shown only when the host is a BaseActivity; the error listener and
            // UpdateInfoSuccessCallback hide it again.
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showProcessing();
            }
            new KeengApi(activity).updateUserInfo(getName(), getGender(), getBirthday(), getIdentityCard(),
                    getDateOfIssue(), getPlaceOfIssue(), getEmail(), false,
                    new UpdateInfoSuccessCallback(this), new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (activity != null && !activity.isFinishing()) {
                        ToastUtils.showToast(activity, R.string.error_network);
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).dismissProgress();
                        }
                    }
                }
            });
        }
        // Runs after a request is sent and also when a required field fails validation; only the
        // email and identity early returns skip it.
        LoginObject.updateInfoExtra(activity, 1);
    }
}
