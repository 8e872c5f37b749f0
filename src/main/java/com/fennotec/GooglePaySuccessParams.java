/*
 * Holds the details of a completed purchase, filled as strings by GooglePay.handlePurchase for
 * onSuccess.
 */
package com.fennotec;

public class GooglePaySuccessParams {
    public String sku;
    public String purchaseToken;
    public String orderId;
    public String developerPayload;
    public String packageName;
    public String signature;
    public String purchaseState;
    public String originalJson;
    public String purchaseTime;
}
