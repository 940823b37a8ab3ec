/*
 * Maps a status response whose code, desc and status are read from the top level rather than from
 * a data object; only status is exposed.
 */
package com.jalrolix.keeng.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RestMochaStatus extends BaseResponse implements Serializable {

    private static final long serialVersionUID = -3365805489633082965L;
    @SerializedName("code")
    private int code;
    @SerializedName("desc")
    private String desc;
    @SerializedName("status")
    private int status;

    public int getStatus() {
        return status;
    }


    @Override
    public String toString() {
        // Prints only code and the inherited error.
        return "RestMochaLamQuen [code=" + code + "] error " + getError();
    }

}
