/*
 * Base for reply classes whose JSON carries an error object: it exposes that object, reports
 * whether it signals a wrong token, and turns it into a toast.
 */
package com.jalrolix.keeng.network.response;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.model.ErrorMessage;
import com.jalrolix.keeng.util.ToastUtils;
import com.vttm.keeng.R;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    private static final long serialVersionUID = -5702141301177401541L;

    @SerializedName("error")
    private ErrorMessage error;

    public ErrorMessage getError() {
        return error;
    }

    /**
     * Returns false when the reply had no error object.
     */
    public boolean isWrongToken() {
        if (error != null) {
            return error.isWrongtoken();
        } else {
            return false;
        }
    }

    public void setError(ErrorMessage error) {
        this.error = error;
    }

    /**
     * A null context returns without showing anything. The server's message is shown only when it
     * is non-empty and the error is not a wrong-token error; for example, a wrong-token error that
     * carries a message still shows the default error string.
     */
    public void showErrorMessage(Context context) {
        if (context == null) {
            return;
        }

        if (error != null && !TextUtils.isEmpty(error.getMessage()) && !isWrongToken()) {
            ToastUtils.showToast(context, error.getMessage());
        } else {
            ToastUtils.showToast(context, R.string.error_message_default);
        }
    }
}
