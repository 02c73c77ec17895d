/* Stand-in for the Play Billing library 4.x (com.android.billingclient.api): the client. It talks to the in-memory store FakePlayStore and delivers every callback on the main looper. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingClient {
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        public Builder enablePendingPurchases() { return this; }
        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }
        /**
         * Ignores the context and needs neither a listener nor an enablePendingPurchases call,
         * while the library's build throws for a null context, a null listener, or pending
         * purchases left disabled.
         */
        public BillingClient build() { return new BillingClient(listener); }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
        public static final String SUBSCRIPTIONS_UPDATE = "subscriptionsUpdate";
    }

    static BillingResult result(int code) { return BillingResult.newBuilder().setResponseCode(code).build(); }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    /** The answer an operation gets: OK when connected, else SERVICE_DISCONNECTED. */
    private BillingResult connected() {
        return result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    /** Every call is answered with the store's setup response; only OK makes the client ready. */
    public void startConnection(final BillingClientStateListener l) {
        final int code = FakePlayStore.setupResponse;
        // Nothing here ever calls onBillingServiceDisconnected; the library calls it when its
        // connection to the Play service drops.
        post(() -> {
            ready = code == BillingResponseCode.OK;
            l.onBillingSetupFinished(result(code));
        });
    }

    public void endConnection() { ready = false; }

    public boolean isReady() { return ready; }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) return connected();
        return result(FakePlayStore.unsupportedFeatures.contains(feature)
                ? BillingResponseCode.FEATURE_NOT_SUPPORTED : BillingResponseCode.OK);
    }

    /** Catalogue entries of the requested type, in request order; unknown SKUs are left out. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
        final BillingResult res = connected();
        final List<SkuDetails> found = new ArrayList<>();
        if (ready) {
            for (String sku : params.getSkusList()) {
                SkuDetails d = FakePlayStore.findProduct(sku);
                if (d != null && d.getType().equals(params.getSkuType())) found.add(d);
            }
        }
        post(() -> l.onSkuDetailsResponse(res, found));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(connected(),
                ready ? FakePlayStore.ownedOfType(skuType) : new ArrayList<Purchase>());
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener l) {
        final Purchase.PurchasesResult r = queryPurchases(skuType);
        post(() -> l.onQueryPurchasesResponse(r.getBillingResult(), r.getPurchasesList()));
    }

    /**
     * Ends as cancelled by the user unless a test called FakePlayStore.grantNextPurchase. An owned
     * in-app SKU is answered ITEM_ALREADY_OWNED through the listener, as the store's own UI does.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return connected();
        SkuDetails details = params.getSkuDetails();
        if (details == null || FakePlayStore.findProduct(details.getSku()) == null) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE);
        }
        FakePlayStore.lastFlowParams = params;
        final String sku = details.getSku();
        final String type = details.getType();
        final Boolean grant = FakePlayStore.nextGrant;
        FakePlayStore.nextGrant = null;
        if (SkuType.INAPP.equals(type) && FakePlayStore.owns(sku)) {
            post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null));
        } else if (grant == null) {
            post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        } else {
            FakePlayStore.removeOwned(params.getOldSkuPurchaseToken());
            final Purchase p = FakePlayStore.addOwnedPurchase(type, sku, grant);
            post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(p)));
        }
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener l) {
        final BillingResult res = !ready ? connected() : result(FakePlayStore.acknowledge(params.getPurchaseToken())
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        post(() -> l.onAcknowledgePurchaseResponse(res));
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener l) {
        final String token = params.getPurchaseToken();
        final BillingResult res = !ready ? connected() : result(FakePlayStore.removeOwned(token)
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        post(() -> l.onConsumeResponse(res, token));
    }
}
