/*
 * Gson target for a notice list under data. getNotices calls LoginManager.logout when the
 * inherited error marks a wrong token, and returns the list either way, which may be null.
 */
package com.jalrolix.keeng.network.response;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.LoginManager;
import com.jalrolix.keeng.model.Notices;

import java.io.Serializable;
import java.util.ArrayList;

public class NoticesResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 4198903932983745409L;

    @SerializedName("data")
    private ArrayList<Notices> data;


    public ArrayList<Notices> getNotices(Context context) {
        if (isWrongToken()) {
            LoginManager.logout(context);
        }
        return data;
    }

    @Override
    public String toString() {
        return "RestAllNotice [data=" + data + "] error " + getError();
    }

}
