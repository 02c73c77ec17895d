/*
 * First link of the product-query chain: once a type's details arrive, it starts
 * queryPurchasesAsync for the same type. PurchasesQueryListener then reads manager, skuType and
 * onComplete back from this listener.
 */
package app.billing;

import com.evriren.AMTActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback for querySkuDetailsAsync. Then queries owned purchases of the same type.
 */
public final class SkuQueryListener
        implements
            SkuDetailsResponseListener
{
    public final BillingManager manager;
    public final String   skuType;
    public final Runnable onComplete;

    public
    SkuQueryListener(
            final BillingManager manager,
            final String   skuType,
            final Runnable onComplete
    ) {
        this.manager = manager;
        this.skuType = skuType;
        this.onComplete = onComplete;
    }

    public final
    void
    onSkuDetailsResponse(
            final BillingResult result,
            final List<SkuDetails> list
    ) {

        try {
            // A failed response is only logged; the chain continues with whatever list came back.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                AMTActivity.logEvent("amt_Bil", "Get product info request was failed: " + result.getDebugMessage());
            }
            // A null list throws here, and the catch runs onComplete directly, so the chain still
            // finishes without a purchases query.
            final ArrayList<SkuDetails> skuDetails = new ArrayList<>(list);

            manager.billingClient.queryPurchasesAsync(skuType, new PurchasesQueryListener(this, skuDetails));
        }
        catch (Exception ex) {
            AMTActivity.logEvent("amt_Bil", "Exception '" + ex.getLocalizedMessage() + "' was thrown while call onQueryInventoryFinished for restore!");
            onComplete.run();
        }
    }
}
