/*
 * Maps a login response whose data object is a LoginObject.
 */
package com.jalrolix.keeng.network.response;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.LoginManager;
import com.jalrolix.keeng.model.LoginObject;

import java.io.Serializable;

public class RestLogin extends BaseResponse implements Serializable {

    private static final long serialVersionUID = -1419419735487449575L;

    @SerializedName("data")
    private LoginObject data;

    public LoginObject getData() {
        return data;
    }

    /**
     * Unlike the wrong-token check in the sibling responses, this reacts to missing data: a null
     * data triggers LoginManager.onLoginDataMissing, and null is still returned to the caller.
     */
    public LoginObject getDataOrLogout(Context context) {
        if (data == null) {
            LoginManager.onLoginDataMissing(context);
        }
        return data;
    }

    @Override
    public String toString() {
        return "RestLoginObject {data=" + data + "} Error{" + getError() + "}";
    }
}
