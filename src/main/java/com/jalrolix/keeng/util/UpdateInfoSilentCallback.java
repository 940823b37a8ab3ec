/*
 * Success listener for the update-later submission sent by UpdateInfoDialog's no button. If the
 * activity is still alive and the response reports success, it copies the dialog's current field
 * values into LoginObject, with the birthday in API format. Failed and null responses are ignored,
 * and the dialog is not touched.
 */
package com.jalrolix.keeng.util;

import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.network.response.RestCheckData;

class UpdateInfoSilentCallback implements com.android.volley.Response.Listener<RestCheckData> {
    final UpdateInfoDialog dialog;

    UpdateInfoSilentCallback(UpdateInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(RestCheckData response) {
        if (dialog.activity == null || dialog.activity.isFinishing()) {
            return;
        }
        if (response != null) {
            if (response.isSuccess(dialog.activity)) {
                LoginObject.updateUserInfoExtra(dialog.activity, dialog.getName(), dialog.getGender(), dialog.getBirthdayApiFormat(), dialog.getIdentityCard(),
                        dialog.getDateOfIssue(), dialog.getPlaceOfIssue(), dialog.getEmail());
            }
        }
    }
}
