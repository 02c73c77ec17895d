/* Stand-in for the Play Billing library 4.x (com.android.billingclient.api): consume callback. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
