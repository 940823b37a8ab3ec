package com.jalrolix.keeng.network.response;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.model.PlayListModel;

import java.io.Serializable;

/**
 * Reply carrying one playlist: {"data": {PlayListModel}, "error": {...}}. getPlaylist is the same
 * as getData; neither checks the token, and both may return null.
 */
public class PlaylistResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = -4488316036395617384L;

    @SerializedName("data")
    private PlayListModel data;

    public PlayListModel getData() {
        return data;
    }

    public PlayListModel getPlaylist() {
        return data;
    }

    @Override
    public String toString() {
        return "RestPlaylist [data=" + data + "] error " + getError();
    }
}
