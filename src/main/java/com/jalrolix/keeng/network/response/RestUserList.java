/*
 * Maps a response whose data is a list of UserInfo users.
 */
package com.jalrolix.keeng.network.response;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.LoginManager;
import com.jalrolix.keeng.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RestUserList extends BaseResponse implements Serializable {

    private static final long serialVersionUID = -4556275705737771316L;

    @SerializedName("data")
    private List<UserInfo> data;

    /**
     * Replaces a missing list with a stored empty one, so it never returns null.
     */
    public List<UserInfo> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    /**
     * Reads the raw field after the wrong-token check, so it can return null where getData would
     * not; call getData afterwards for the null-safe list.
     */
    public List<UserInfo> getDataOrLogout(Context context) {
        if (isWrongToken()) {
            LoginManager.onWrongToken(context);
        }
        return data;
    }

    @Override
    public String toString() {
        return "[data=" + data + "] error " + getError();
    }
}
