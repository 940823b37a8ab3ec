/*
 * Gson target for a reply made of a numeric code, a desc text and a data object holding a value
 * and a label. Only data has a getter, and it is null when the key is absent.
 */
package com.jalrolix.keeng.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WrappedResponse implements Serializable {
    private static final long serialVersionUID = 8284614693623734349L;
    @SerializedName("code")
    private int code;
    @SerializedName("desc")
    private String desc;

    @SerializedName("data")
    private ResponseData data;

    public ResponseData getData() {
        return data;
    }

    public static class ResponseData implements Serializable {
        @SerializedName("value")
        private String value;
        @SerializedName("label")
        private String label;

        public String getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }
    }
}
