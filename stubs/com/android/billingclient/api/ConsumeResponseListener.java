/*
 * Part of the stand-in for the Play Billing library (billing services are not rebuilt; see
 * BillingClient).
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
