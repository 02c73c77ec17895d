/* Stand-in for the Play Billing library 4.x (com.android.billingclient.api): owned purchases query callback. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
}
