/* Stand-in for the Play Billing library 4.x (com.android.billingclient.api): consume parameters. */
package com.android.billingclient.api;

public final class ConsumeParams {
    private String purchaseToken;

    public String getPurchaseToken() { return purchaseToken; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final ConsumeParams params = new ConsumeParams();
        public Builder setPurchaseToken(String token) { params.purchaseToken = token; return this; }
        /**
         * Unlike the library, accepts a missing token without throwing.
         */
        public ConsumeParams build() { return params; }
    }
}
