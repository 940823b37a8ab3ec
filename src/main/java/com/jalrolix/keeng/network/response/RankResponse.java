/*
 * Gson target holding a single RankModel under data, reachable both as the public field and
 * through getData, next to the inherited error.
 */
package com.jalrolix.keeng.network.response;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.model.RankModel;

import java.io.Serializable;

public class RankResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = -3337251157361722174L;

    @SerializedName("data")
    public RankModel data;

    public RankModel getData() {
        return data;
    }
}
