/*
 * Maps a response whose data object is exposed as a MediaMaxModel; the field name differs from the
 * JSON key data, and SerializedName bridges the two.
 */
package com.jalrolix.keeng.network.response;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.model.MediaMaxModel;

import java.io.Serializable;

public class RestMediaMax extends BaseResponse implements Serializable {

    @SerializedName("data")
    private MediaMaxModel mediaMaxModel;

    public MediaMaxModel getMediaMaxModel() {
        return mediaMaxModel;
    }

    @Override
    public String toString() {
        return "RestMediaMaxModel{" +
                "mediaMaxModel=" + mediaMaxModel +
                '}';
    }

}
