/*
 * Serializable, Gson-annotated carrier of four billing strings: msisdn, package code, charge
 * command and charge status. They are filled through the only constructor, and with no getters the
 * fields are reached directly within the package or through Gson.
 */
package com.jalrolix.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EncryptSubBillingModel implements Serializable {

    /**
     * Each SerializedName value equals its Java field name, so renaming a field alone still keeps
     * the JSON keys unchanged.
     */
    @SerializedName(value = "msisdn")
    String msisdn;
    @SerializedName(value = "package_code")
    String package_code;
    @SerializedName(value = "cmd_charge")
    String cmd_charge;
    @SerializedName(value = "charge_status")
    String charge_status;

    public EncryptSubBillingModel(String msisdn, String package_code, String cmd_charge, String charge_status) {
        this.msisdn = msisdn;
        this.package_code = package_code;
        this.cmd_charge = cmd_charge;
        this.charge_status = charge_status;
    }
}
