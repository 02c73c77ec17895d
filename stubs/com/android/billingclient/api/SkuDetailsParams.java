/* Stand-in for the Play Billing library 4.x (com.android.billingclient.api): product details query parameters. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsParams {
    private List<String> skus = new ArrayList<>();
    private String type;

    public List<String> getSkusList() { return skus; }
    public String getSkuType() { return type; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();
        public Builder setSkusList(List<String> skus) { params.skus = new ArrayList<>(skus); return this; }
        public Builder setType(String type) { params.type = type; return this; }
        /**
         * This build returns the builder's single object without checks, while the library's build
         * makes a new object and requires a type.
         */
        public SkuDetailsParams build() { return params; }
    }
}
