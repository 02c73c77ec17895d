/* Stand-in for the Play Billing library 4.x (com.android.billingclient.api): product details, read from their JSON. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The library's SkuDetails also gives the description, currency code, price in micros and
 * subscription period; this stub gives none of these.
 */
public final class SkuDetails {
    private final String json;
    private final JSONObject parsed;

    public SkuDetails(String json) throws JSONException {
        this.json = json;
        this.parsed = new JSONObject(json);
    }

    public String getSku() { return parsed.optString("productId"); }
    public String getType() { return parsed.optString("type"); }
    public String getTitle() { return parsed.optString("title"); }
    public String getPrice() { return parsed.optString("price"); }
    public String getOriginalJson() { return json; }
}
