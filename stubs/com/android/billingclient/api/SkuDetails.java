/*
 * Part of the stand-in for the Play Billing library (billing services are not rebuilt; see
 * BillingClient).
 */
package com.android.billingclient.api;

/**
 * Holds only the SKU id; the library's SkuDetails is built from the store's JSON and also gives
 * price, title and type.
 */
public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
