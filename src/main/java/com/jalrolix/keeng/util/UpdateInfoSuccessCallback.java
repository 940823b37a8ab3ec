/*
 * Success listener for the confirmed submission sent by UpdateInfoDialog's yes button. It returns
 * early if the activity is null or finishing, then hides the progress shown before the request. On
 * success it stores the field values in LoginObject and closes the dialog. On failure it shows the
 * server's error through the response, and a null response gets a generic error toast.
 */
package com.jalrolix.keeng.util;

import com.jalrolix.keeng.activity.abs.BaseActivity;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.network.response.RestCheckData;
import com.vttm.keeng.R;

class UpdateInfoSuccessCallback implements com.android.volley.Response.Listener<RestCheckData> {
    final UpdateInfoDialog dialog;

    UpdateInfoSuccessCallback(UpdateInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(RestCheckData response) {
        if (dialog.activity == null || dialog.activity.isFinishing()) {
            return;
        }
        if (dialog.activity instanceof BaseActivity) {
            ((BaseActivity) dialog.activity).dismissProgress();
        }
        if (response != null) {
            if (response.isSuccess(dialog.activity)) {
                LoginObject.updateUserInfoExtra(dialog.activity, dialog.getName(), dialog.getGender(), dialog.getBirthdayApiFormat(), dialog.getIdentityCard(),
                        dialog.getDateOfIssue(), dialog.getPlaceOfIssue(), dialog.getEmail());
                // This is the only place the dialog closes after a yes submission, and it happens
                // after the values are stored.
                dialog.dismiss();

            } else {
                // The dialog stays open, so the user can correct the fields and submit again.
                response.showErrorMessage(dialog.activity);
            }
        } else {
            ToastUtils.showToast(dialog.activity, R.string.error_message_default);
        }
    }
}
