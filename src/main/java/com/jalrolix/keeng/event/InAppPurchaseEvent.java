/*
 * Bundles the result of an in-app purchase as five strings, set through the constructor and read
 * back through getters; the class has no setters.
 */
package com.jalrolix.keeng.event;

public class InAppPurchaseEvent {
    String code;
    String idPackage;
    String desCode;
    String price;
    String purchaseToken;

    /**
     * Parameters come in the order code, idPackage, desCode, price, purchaseToken; the assignments
     * below run in a different order, but each value lands in its matching field.
     */
    public InAppPurchaseEvent(String code, String idPackage, String desCode, String price, String purchaseToken) {
        this.code = code;
        this.desCode = desCode;
        this.price = price;
        this.purchaseToken = purchaseToken;
        this.idPackage = idPackage;
    }

    public String getCode() {
        return code;
    }

    public String getDesCode() {
        return desCode;
    }

    public String getIdPackage() {
        return idPackage;
    }

    public String getPrice() {
        return price;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
