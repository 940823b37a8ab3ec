package com.jalrolix.keeng.network.response;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.model.EdmHomeModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply carrying the sections of a home page: {"data": [EdmHomeModel...], "error": {...}}.
 */
public class HomeV1Response extends BaseResponse implements Serializable {
    private static final long serialVersionUID = -7368012544398135607L;

    @SerializedName("data")
    private List<EdmHomeModel> data;

    /**
     * May return null when the reply has no "data".
     */
    public List<EdmHomeModel> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RestHomeV1 [data=" + data + "] error " + getError();
    }
}
