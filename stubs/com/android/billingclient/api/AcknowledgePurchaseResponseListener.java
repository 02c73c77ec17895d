/* Stand-in for the Play Billing library 4.x (com.android.billingclient.api): acknowledge callback. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult result);
}
