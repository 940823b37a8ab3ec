/*
 * Maps a response whose data object is a CheckDataModel and turns its code into a success flag.
 */
package com.jalrolix.keeng.network.response;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.LoginManager;
import com.jalrolix.keeng.model.CheckDataModel;

import java.io.Serializable;

public class RestCheckData extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 8763530142951655058L;

    @SerializedName("data")
    private CheckDataModel data;

    public CheckDataModel getData() {
        return data;
    }

    public CheckDataModel getDataOrLogout(Context context) {
        if (isWrongToken()) {
            LoginManager.onWrongToken(context);
        }
        return data;
    }

    /**
     * Reads the message straight from data, so it needs a parsed data object.
     */
    public String getMessage() {
        return data.getMessage();
    }

    @Override
    public String toString() {
        return "RestString {data=" + data + "} error { " + getError() + "}";
    }

    /**
     * True only when data exists and its code equals 1. getDataOrLogout runs first on every call,
     * so a wrong token reaches LoginManager even when the result is false.
     */
    public boolean isSuccess(Context context) {
        return getDataOrLogout(context) != null && 1 == getData().getCode();
    }
}
