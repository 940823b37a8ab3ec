/*
 * Maps a response whose data object is a FavoriteModel, alongside the fields BaseResponse maps.
 */
package com.jalrolix.keeng.network.response;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.model.FavoriteModel;

import java.io.Serializable;

public class RestFavorite extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 4444310001659848194L;

    @SerializedName("data")
    private FavoriteModel data;

    /**
     * Returns data as parsed, with no token check, so it may be null.
     */
    public FavoriteModel getData() {
        return data;
    }

    @Override
    public String toString() {
        return "{" +
                "data=" + data +
                '}';
    }
}
