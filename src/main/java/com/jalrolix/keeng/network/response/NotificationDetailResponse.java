package com.jalrolix.keeng.network.response;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.model.Notices;

import java.io.Serializable;

/**
 * Reply carrying one notice: {"data": {Notices}, "error": {...}}.
 */
public class NotificationDetailResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = -849631728365104957L;

    @SerializedName("data")
    private Notices data;

    /**
     * May return null when the reply has no "data".
     */
    public Notices getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RestNotice [data=" + data + "] error " + getError();
    }
}
