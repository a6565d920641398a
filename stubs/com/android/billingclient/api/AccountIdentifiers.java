// Stand-in for Play Billing: see BillingClient.
package com.android.billingclient.api;

public final class AccountIdentifiers {
    AccountIdentifiers() {
    }

    public String getObfuscatedAccountId() {
        return null;
    }

    public String getObfuscatedProfileId() {
        return null;
    }
}
