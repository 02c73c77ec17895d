/*
 * Merges one type's product details with the owned purchases of that type. It fills the manager's
 * four parallel product lists, its pending and owned purchase records and its details cache, then
 * clears the queued query and runs the SkuQueryListener's completion task.
 */
package app.billing;

import com.evriren.AMTActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;

import java.util.Iterator;
import java.util.List;

/**
 * Callback for queryPurchasesAsync. Collects product info and owned purchases, then runs the completion task.
 */
public final class PurchasesQueryListener
        implements
            PurchasesResponseListener
{
    public final SkuQueryListener skuListener;
    public final List             requestedSkus;

    public PurchasesQueryListener(final SkuQueryListener skuListener,
                                   final List             requestedSkus) {
        this.skuListener   = skuListener;
        this.requestedSkus = requestedSkus;
    }

    public final
    void
    onQueryPurchasesResponse(
            final BillingResult result,
            final List          purchases
    ) {
        // requestedSkus holds SkuDetails objects. For each one, only the first purchase listing
        // its SKU is examined, because the inner loop breaks after any match whatever its state.
        final Iterator iterator = requestedSkus.iterator();
        while (iterator.hasNext()) {
            boolean ownedSubscription = false;
            final SkuDetails details = (SkuDetails) iterator.next();
            for (final Purchase purchase : (List<Purchase>) purchases) {
                if (!purchase.getSkus().contains(details.getSku())) {
                    continue;
                }
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Records an owned subscription: true only for a PURCHASED match under a SUBS
                    // query, so every in-app product reports false. Example: for SUBS details A
                    // and B and one purchased purchase of A, skuList gets [A, B] and
                    // subscriptionFlags [true, false].
                    ownedSubscription = skuListener.skuType.equals(BillingClient.SkuType.SUBS);
                    if (!skuListener.manager.ownedPurchases.contains(purchase)) {
                        details.getSku();
                        purchase.getPurchaseState();
                        AMTActivity.tickEngine();
                        skuListener.manager.ownedPurchases.add(purchase);
                    }
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING
                        && !skuListener.manager.pendingSkus.contains(details.getSku())) {
                    // Each pending SKU is recorded once; handlePurchase removes it on success.
                    skuListener.manager.pendingSkus.add(details.getSku());
                }
                break;
            }
            // Every requested product gets one entry in all four lists whether or not it is owned,
            // which keeps them index-aligned.
            skuListener.manager.skuList.add(details.getSku());
            skuListener.manager.titleList.add(details.getTitle());
            skuListener.manager.priceList.add(details.getPrice());
            skuListener.manager.subscriptionFlags.add(Boolean.valueOf(ownedSubscription));
            if (skuListener.manager.findSkuDetails(details.getSku()) == null) {
                skuListener.manager.skuDetailsList.add(details);
            }
        }
        // The queued query is done
        skuListener.manager.queuedInappSkus = skuListener.manager.queuedSubsSkus = new String[0];
        skuListener.onComplete.run();
    }
}
