package com.jalrolix.keeng.network.response;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.model.DeepLinkModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply carrying the deep-link banners: {"data": [DeepLinkModel...], "error": {...}}.
 */
public class DeepLinkResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 2902218417652372210L;

    @SerializedName("data")
    private List<DeepLinkModel> data;

    /**
     * May return null when the reply has no "data".
     */
    public List<DeepLinkModel> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RestDeepLink [data=" + data + "] error " + getError();
    }
}
