/*
 * Maps a response whose data object is a single Topic, reachable through the public field or
 * getData, with no null handling.
 */
package com.jalrolix.keeng.network.response;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.model.Topic;

import java.io.Serializable;

public class RestTopic extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 6375253896134399858L;

    @SerializedName("data")
    public Topic data;

    public Topic getData() {
        return data;
    }

}
