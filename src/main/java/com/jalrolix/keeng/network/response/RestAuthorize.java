/*
 * Holds a Gson-parsed response whose data object becomes an AuthorizeModel, added to the status
 * and error fields that BaseResponse maps.
 */
package com.jalrolix.keeng.network.response;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.LoginManager;
import com.jalrolix.keeng.model.AuthorizeModel;

import java.io.Serializable;

public class RestAuthorize extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 7598119470306428055L;
    @SerializedName("data")
    private AuthorizeModel data;

    public AuthorizeModel getData() {
        return data;
    }

    /**
     * Passes the context to LoginManager.onWrongToken when isWrongToken is true, but returns data
     * either way, so callers must still handle a null result.
     */
    public AuthorizeModel getDataOrLogout(Context context) {
        if (isWrongToken()) {
            LoginManager.onWrongToken(context);
        }
        return data;
    }

    @Override
    public String toString() {
        return "RestAuthrizeModel [data=" + data + "] eror {" + getError() + "}";
    }
}
