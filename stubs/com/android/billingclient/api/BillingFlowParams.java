/* Stand-in for the Play Billing library 4.x (com.android.billingclient.api): purchase flow parameters. */
package com.android.billingclient.api;

public final class BillingFlowParams {
    private SkuDetails skuDetails;
    private SubscriptionUpdateParams updateParams;

    public SkuDetails getSkuDetails() { return skuDetails; }
    /** The subscription being replaced, or null. */
    public String getOldSkuPurchaseToken() { return updateParams == null ? null : updateParams.oldSkuPurchaseToken; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();
        public Builder setSkuDetails(SkuDetails details) { params.skuDetails = details; return this; }
        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams update) { params.updateParams = update; return this; }
        /**
         * Unlike the library, build accepts missing SkuDetails; the library's build throws
         * IllegalArgumentException then.
         */
        public BillingFlowParams build() { return params; }
    }

    public static final class SubscriptionUpdateParams {
        private String oldSkuPurchaseToken;

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private final SubscriptionUpdateParams params = new SubscriptionUpdateParams();
            public Builder setOldSkuPurchaseToken(String token) { params.oldSkuPurchaseToken = token; return this; }
            public SubscriptionUpdateParams build() { return params; }
        }
    }
}
