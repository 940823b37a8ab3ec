/*
 * Maps a response whose data object is a MessageModel, returned as parsed and possibly null.
 */
package com.jalrolix.keeng.network.response;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.model.MessageModel;

import java.io.Serializable;

public class RestMessage extends BaseResponse implements Serializable {

    @SerializedName("data")
    private MessageModel data;

    public MessageModel getData() {
        return data;
    }

}
