package com.jalrolix.keeng.model;

import d.f.c.v.c_2;

import java.io.Serializable;

public class AuthorizeModel implements Serializable {
    private static final long serialVersionUID = -4879577630271496952L;

    @c_2("error")
    public int error;

    /**
     * This carries no key annotation, unlike the other fields, and toString leaves it out.
     */
    public String phoneNumber = "";

    @c_2("message")
    public String message;

    @c_2("sms_session")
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
