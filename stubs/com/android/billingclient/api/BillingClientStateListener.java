/* Stand-in for the Play Billing library 4.x (com.android.billingclient.api): connection state callback. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);
    void onBillingServiceDisconnected();
}
