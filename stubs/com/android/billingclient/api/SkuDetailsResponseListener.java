/* Stand-in for the Play Billing library 4.x (com.android.billingclient.api): product details query callback. */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details);
}
