/*
 * Maps a command response whose data, short_code and command fields start as empty strings and
 * keep that value when the JSON leaves them out.
 */
package com.jalrolix.keeng.network.response;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.LoginManager;

import java.io.Serializable;

public class RestCommandResult extends BaseResponse implements Serializable {

    private static final long serialVersionUID = -3274300222493809584L;
    @SerializedName("data")
    private String data = "";

    @SerializedName("short_code")
    private String shortCode = "";

    @SerializedName("command")
    private String command = "";

    public String getCommand() {
        return command;
    }

    public String getDataOrLogout(Context context) {
        if (isWrongToken()) {
            LoginManager.onWrongToken(context);
        }
        return data;
    }

    public String getData() {
        return data;
    }

    /**
     * Success means data is exactly the string "1". getDataOrLogout runs first, so a wrong token
     * is reported, and the emptiness check makes null or "" fail early. For example, data "0"
     * gives false.
     */
    public boolean isSuccessful(Context context) {
        return !TextUtils.isEmpty(getDataOrLogout(context)) && "1".equals(getData());
    }

    public String getShortCode() {
        return shortCode;
    }

    @Override
    public String toString() {
        return "RestString {data=" + data + "} error { " + getError() + "}";
    }
}
