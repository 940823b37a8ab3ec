/*
 * Gson target for replies whose data key holds a list of AllModel items, with the error block
 * inherited from BaseResponse.
 */
package com.jalrolix.keeng.network.response;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.LoginManager;
import com.jalrolix.keeng.model.AllModel;

import java.io.Serializable;
import java.util.List;

public class AllModelResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = -43590256707591184L;

    @SerializedName("data")
    private List<AllModel> data;

    public List<AllModel> getData() {
        return data;
    }

    /**
     * Logs the user out through LoginManager when the server flags a wrong token, but still
     * returns data, which may be null; getData skips that check.
     */
    public List<AllModel> getAllModels(Context context) {
        if (isWrongToken()) {
            LoginManager.logout(context);
        }
        return data;
    }


    @Override
    public String toString() {
        return "RestAllModel [data=" + data + "] error " + getError();
    }
}
