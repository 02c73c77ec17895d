/*
 * Answers a product-details query made for a purchase. It adds any newly returned SkuDetails to
 * the manager's cache and then calls launchPurchaseFlow again for the same SKU, type and upgrade
 * list, with false as the last argument. Because caching comes first, the cache already holds the
 * new details when the flow launches again.
 */
package app.billing;

import com.evriren.AMTActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * Caches the queried product details and launches the purchase flow again.
 * Handles only the first response.
 */
public final class PurchaseRetryListener
        implements
            SkuDetailsResponseListener
{
    public final BillingManager manager;
    public final String   sku;
    public final String   type;
    public final List     upgradeSkus;
    /**
     * Set on the first response and never cleared, so at most one relaunch happens per listener.
     */
    public boolean        responded;

    public PurchaseRetryListener(final BillingManager manager,
                                  final String   sku,
                                  final String   type,
                                  final List     upgradeSkus) {
        this.manager      = manager;
        this.sku          = sku;
        this.type         = type;
        this.upgradeSkus  = upgradeSkus;
        this.responded    = false;
    }

    public final
    void
    onSkuDetailsResponse(final BillingResult result, final List<SkuDetails> list) {
        if (responded) {
            return;
        }
        responded = true;
        // A failed response is not fatal: whatever list came back is still cached and the purchase
        // is relaunched.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            result.getDebugMessage();
            AMTActivity.tickEngine();
        }
        if (list != null) {
            for (SkuDetails skuDetails : list) {
                if (manager.findSkuDetails(skuDetails.getSku()) == null) {
                    manager.skuDetailsList.add(skuDetails);
                }
            }
        }
        manager.launchPurchaseFlow(sku, type, upgradeSkus, false);
    }
}
