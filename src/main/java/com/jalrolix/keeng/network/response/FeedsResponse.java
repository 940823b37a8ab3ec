/*
 * Gson target for a feed list under data. getFeeds logs the user out through LoginManager when the
 * inherited error reports a wrong token, and then returns the list anyway, which may be null.
 */
package com.jalrolix.keeng.network.response;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.LoginManager;
import com.jalrolix.keeng.model.personal.FeedsModel;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedsResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 881033909560816190L;
    @SerializedName("data")
    private ArrayList<FeedsModel> data;

    public ArrayList<FeedsModel> getFeeds(Context context) {
        if (isWrongToken()) {
            LoginManager.logout(context);
        }
        return data;
    }

    @Override
    public String toString() {
        return "RestAllFeedsModel [data=" + data + "] error " + getError();
    }
}
