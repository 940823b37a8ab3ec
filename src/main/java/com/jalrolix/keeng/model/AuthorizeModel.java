/*
 * Carries the result of an authorization call as Gson parses it (error code, message and
 * sms_session), along with a phoneNumber set locally.
 */
package com.jalrolix.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuthorizeModel implements Serializable {
    private static final long serialVersionUID = -4879577630271496952L;

    @SerializedName("error")
    public int error;

    /**
     * Has no JSON key annotation, defaults to "" and is left out of toString.
     */
    public String phoneNumber = "";

    @SerializedName("message")
    public String message;

    @SerializedName("sms_session")
    public String sms_session;

    @Override
    public String toString() {
        return "AuthorizeModel {" +
                "error=" + error +
                ", message=" + message +
                ", sms_session=" + sms_session +
                "}";
    }
}
