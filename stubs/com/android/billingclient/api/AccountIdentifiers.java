/*
 * Part of the stand-in for the Play Billing library (billing services are not rebuilt; see
 * BillingClient).
 */
package com.android.billingclient.api;

public class AccountIdentifiers {
    private final String obfuscatedAccountId;

    AccountIdentifiers(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    /** The app sets no profile id. */
    public String getObfuscatedProfileId() {
        // Always null in this stub; the library's class returns the purchase's profile id when one
        // was set.
        return null;
    }
}
