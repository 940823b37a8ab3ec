/*
 * Gson target for the home screen, a list of MusicHome sections under data; getData returns a
 * stored empty list instead of null.
 */
package com.jalrolix.keeng.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MusicHomeResponse extends BaseResponse {
    @SerializedName("data")
    private List<MusicHome> data;

    public List<MusicHome> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }
}
