/*
 * Wraps a Gson-parsed response whose data object becomes a CheckBeforeBuyModel, added to the
 * fields BaseResponse already maps.
 */
package com.jalrolix.keeng.network.response;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.LoginManager;
import com.jalrolix.keeng.model.CheckBeforeBuyModel;

import java.io.Serializable;

public class RestCheckBeforeBuy extends BaseResponse implements Serializable {

    private static final long serialVersionUID = -2223355499807414208L;

    @SerializedName("data")
    private CheckBeforeBuyModel data;

    public CheckBeforeBuyModel getData() {
        return data;
    }

    /**
     * A wrong-token response triggers LoginManager.onWrongToken first, and the parsed data is then
     * returned unchanged, possibly null.
     */
    public CheckBeforeBuyModel getDataOrLogout(Context context) {
        if (isWrongToken()) {
            LoginManager.onWrongToken(context);
        }
        return data;
    }


    @Override
    public String toString() {
        return "RestCheckBeforeBuy [data=" + data + "] Error{" + getError() + "}";
    }
}
