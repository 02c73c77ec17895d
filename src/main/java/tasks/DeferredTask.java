/*
 * Joins the two product query rounds of the billing manager. After the in-app round, a kind 1 task
 * starts the subscription query and hands it a kind 0 task. When either the last round or a
 * failure ends, dispatchAndReset sends the gathered rows. The first task must be kind 1 with the
 * subscription skus, and the chain always ends in one dispatch.
 */
package tasks;

import app.billing.BillingManager;
import app.billing.SkuQueryListener;
import com.evriren.AMTActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Completion of a product query round. Kind 1 ends the in-app round and runs the subscription
 * round for skus; kind 0 (the last round) and every failure send the rows with dispatchAndReset.
 */
public final class DeferredTask implements Runnable
{
    public final BillingManager manager;
    public final String[]       skus;
    public final int            kind;

    public DeferredTask(final BillingManager manager, final String[] skus, final int kind) {
        this.manager = manager;
        this.skus    = skus;
        this.kind    = kind;
    }

    @Override
    public final void run() {
        // Only kind 1 may start another round. Kind 0 goes straight to the dispatch.
        if (kind == 1) {
            try {
                // A null or empty subscription list skips straight to the dispatch.
                if (skus != null && skus.length > 0 && manager.billingClient != null) {
                    // The skus are copied into a new list and queried as subscriptions.
                    final SkuDetailsParams params = SkuDetailsParams.newBuilder()
                            .setSkusList(new ArrayList<>(Arrays.asList(skus)))
                            .setType(BillingClient.SkuType.SUBS)
                            .build();
                    manager.billingClient.querySkuDetailsAsync(params,
                            new SkuQueryListener(manager, BillingClient.SkuType.SUBS, new DeferredTask(manager, null, 0)));
                    // Returning here holds off the dispatch until the subscription round
                    // completes.
                    return;
                }
            } catch (Exception ex) {
                // A failed query start falls through to the dispatch, so the rows already gathered
                // are still sent.
                AMTActivity.tickEngine();
            }
        }
        manager.dispatchAndReset();
    }
}
