/*
 * Maps a response whose data object is a DataMessage and decides success from its code.
 */
package com.jalrolix.keeng.network.response;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.LoginManager;
import com.jalrolix.keeng.model.DataMessage;

import java.io.Serializable;

public class RestDataMessage extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 6614664596324357378L;
    @SerializedName("data")
    private DataMessage data;

    public DataMessage getData() {
        return data;
    }

    public DataMessage getDataOrLogout(Context context) {
        if (isWrongToken()) {
            LoginManager.onWrongToken(context);
        }
        return data;
    }

    /**
     * Counts codes 1 and 3 as success, and gives false for any other code or for missing data. The
     * wrong-token check runs before the code is read, so data with code 3 still returns true after
     * LoginManager is notified of a bad token.
     */
    public boolean isSuccess(Context context) {
        DataMessage listMessage = getDataOrLogout(context);
        return listMessage != null && (1 == listMessage.getCode() || 3 == listMessage.getCode());
    }

    @Override
    public String toString() {
        return "DataMessage [data=" + data + "] errror " + getError();
    }

}
