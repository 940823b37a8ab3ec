package com.jalrolix.keeng.network.response;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.model.AllModel;

import java.io.Serializable;

/**
 * Reply carrying one item: {"data": {AllModel}, "error": {...}}. getAlbum and getAllModel are the
 * same as getData; none of them checks the token, and all may return null.
 */
public class AlbumResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = -1830243768470212563L;

    @SerializedName("data")
    private AllModel data;

    public AllModel getData() {
        return data;
    }

    public AllModel getAlbum() {
        return data;
    }

    public AllModel getAllModel() {
        return data;
    }

    @Override
    public String toString() {
        return "RestAlbum [data=" + data + "] error " + getError();
    }
}
