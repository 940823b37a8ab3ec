/*
 * Maps a response whose data object is an InfoModel, on top of the BaseResponse fields.
 */
package com.jalrolix.keeng.network.response;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.LoginManager;
import com.jalrolix.keeng.model.InfoModel;

import java.io.Serializable;

public class RestInfo extends BaseResponse implements Serializable {

    private static final long serialVersionUID = -3155764570330001747L;

    @SerializedName("data")
    private InfoModel data;

    public InfoModel getData() {
        return data;
    }

    /**
     * Notifies LoginManager.onWrongToken when isWrongToken holds, then returns data whether or not
     * the token was wrong.
     */
    public InfoModel getDataOrLogout(Context context) {
        if (isWrongToken()) {
            LoginManager.onWrongToken(context);
        }
        return data;
    }

    @Override
    public String toString() {
        return "RestInfoModel [data=" + data + "] errro " + getError();
    }

}
