/*
 * Maps a response whose data object is an ImageModel; getData returns it as parsed, without a
 * token check, so it may be null.
 */
package com.jalrolix.keeng.network.response;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.model.ImageModel;

import java.io.Serializable;

public class RestImage extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 3830808080059423241L;

    @SerializedName("data")
    private ImageModel data;

    public ImageModel getData() {
        return data;
    }

}
