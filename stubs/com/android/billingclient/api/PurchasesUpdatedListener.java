/* Stand-in for the Play Billing library 4.x (com.android.billingclient.api): purchase flow results. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
