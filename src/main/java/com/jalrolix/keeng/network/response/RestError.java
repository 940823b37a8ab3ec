package com.jalrolix.keeng.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holds the desc text and errorCode string that Gson reads from an error object; no accessors are
 * declared.
 */
public class RestError implements Serializable {

    private static final long serialVersionUID = -2996677240423749042L;

    @SerializedName("desc")
    private String desc;

    @SerializedName("errorCode")
    private String errorCode;
}
