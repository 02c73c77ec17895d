/* Stand-in for the Play Billing library 4.x (com.android.billingclient.api): a purchase, read from its JSON. */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Only SKUs, state, token, signature, JSON and acknowledgement can be read here, while the
 * library's Purchase also gives the order id, package name, purchase time, quantity and auto-renew
 * flag.
 */
public final class Purchase {
    private final String json;
    private final String signature;
    private final JSONObject parsed;

    public Purchase(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        this.parsed = new JSONObject(json);
    }

    /** The "productIds" array, or else the single "productId". */
    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        JSONArray ids = parsed.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) skus.add(ids.optString(i));
        } else if (parsed.has("productId")) {
            skus.add(parsed.optString("productId"));
        }
        return skus;
    }

    /** JSON state 4 is PENDING; any other value is PURCHASED. */
    public int getPurchaseState() {
        return parsed.optInt("purchaseState", 1) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() { return parsed.optString("token", parsed.optString("purchaseToken")); }
    public String getSignature() { return signature; }
    public String getOriginalJson() { return json; }
    public boolean isAcknowledged() { return parsed.optBoolean("acknowledged", true); }

    @Override public boolean equals(Object o) {
        return o instanceof Purchase && json.equals(((Purchase) o).json)
                && String.valueOf(signature).equals(String.valueOf(((Purchase) o).signature));
    }

    @Override public int hashCode() { return json.hashCode() * 31 + String.valueOf(signature).hashCode(); }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public static final class PurchasesResult {
        private final BillingResult result;
        private final List<Purchase> purchases;

        public PurchasesResult(BillingResult result, List<Purchase> purchases) {
            this.result = result;
            this.purchases = purchases;
        }

        public BillingResult getBillingResult() { return result; }
        public int getResponseCode() { return result.getResponseCode(); }
        public List<Purchase> getPurchasesList() { return purchases; }
    }
}
