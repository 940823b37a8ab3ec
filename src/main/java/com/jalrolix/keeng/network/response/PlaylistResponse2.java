/*
 * Gson target for a list of playlists, used by the hot-playlist and playlist-list calls in
 * KeengApi.
 */
package com.jalrolix.keeng.network.response;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.LoginManager;
import com.jalrolix.keeng.model.PlayListModel;

import java.io.Serializable;
import java.util.ArrayList;

public class PlaylistResponse2 extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 3161892841746591273L;

    @SerializedName("data")
    private ArrayList<PlayListModel> data;

    public ArrayList<PlayListModel> getData() {
        return data;
    }

    /**
     * Logs out through LoginManager on a wrong-token error before returning data. getData returns
     * the same list with no such check, and either method may return null.
     */
    public ArrayList<PlayListModel> getPlaylists(Context context) {
        if (isWrongToken()) {
            LoginManager.logout(context);
        }
        return data;
    }

    @Override
    public String toString() {
        return "RestAllPlaylist [data=" + data + "] error " + getError();
    }
}
