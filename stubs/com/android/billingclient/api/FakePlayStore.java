/* Stand-in for the Play Billing library 4.x (com.android.billingclient.api): the store behind the stand-in BillingClient, held in memory. It starts empty: no products, nothing owned, and a purchase flow ends cancelled. Only tests call these controls. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class FakePlayStore {
    /** Response every startConnection gets. */
    static int setupResponse = BillingClient.BillingResponseCode.OK;
    static final Set<String> unsupportedFeatures = new HashSet<>();
    /** What the next purchase flow does: null cancels, false buys, true leaves it pending. */
    static Boolean nextGrant = null;
    /** Parameters of the last purchase flow that reached the store. */
    public static BillingFlowParams lastFlowParams;
    private static final List<SkuDetails> catalogue = new ArrayList<>();
    private static final List<String> ownedTypes = new ArrayList<>();
    private static final List<Purchase> owned = new ArrayList<>();

    private FakePlayStore() {}

    public static void reset() {
        setupResponse = BillingClient.BillingResponseCode.OK;
        unsupportedFeatures.clear();
        nextGrant = null;
        lastFlowParams = null;
        catalogue.clear();
        ownedTypes.clear();
        owned.clear();
    }

    public static void setSetupResponse(int code) { setupResponse = code; }

    public static void setFeatureSupported(String feature, boolean supported) {
        if (supported) unsupportedFeatures.remove(feature); else unsupportedFeatures.add(feature);
    }

    /** The next purchase flow buys its SKU (pending: it stays pending) instead of being cancelled. */
    public static void grantNextPurchase(boolean pending) { nextGrant = pending; }

    /** Adds a product (type is BillingClient.SkuType.INAPP or SUBS) with its JSON built from the values. */
    public static SkuDetails addProduct(String sku, String type, String title, String price) {
        try {
            SkuDetails d = new SkuDetails(new JSONObject().put("productId", sku).put("type", type)
                    .put("title", title).put("price", price).toString());
            catalogue.add(d);
            return d;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Stores a purchase of the given type as owned. */
    public static Purchase addOwnedPurchase(String type, String json, String signature) throws JSONException {
        Purchase p = new Purchase(json, signature);
        ownedTypes.add(type);
        owned.add(p);
        return p;
    }

    /** Stores a new unacknowledged purchase of sku with a generated token (state 0, or 4 when pending). */
    public static Purchase addOwnedPurchase(String type, String sku, boolean pending) {
        try {
            return addOwnedPurchase(type, new JSONObject().put("productId", sku)
                    .put("purchaseToken", UUID.randomUUID().toString()).put("purchaseState", pending ? 4 : 0)
                    .put("acknowledged", false).toString(), "");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Owned purchases of one type (a copy). */
    public static List<Purchase> ownedOfType(String type) {
        List<Purchase> list = new ArrayList<>();
        for (int i = 0; i < owned.size(); i++) {
            if (ownedTypes.get(i).equals(type)) list.add(owned.get(i));
        }
        return list;
    }

    static SkuDetails findProduct(String sku) {
        for (SkuDetails d : catalogue) {
            if (d.getSku().equals(sku)) return d;
        }
        return null;
    }

    static boolean owns(String sku) {
        for (Purchase p : owned) {
            if (p.getSkus().contains(sku)) return true;
        }
        return false;
    }

    private static int indexOfToken(String token) {
        for (int i = 0; token != null && i < owned.size(); i++) {
            if (token.equals(owned.get(i).getPurchaseToken())) return i;
        }
        return -1;
    }

    /** Removes the owned purchase with this token; false if there is none. */
    static boolean removeOwned(String token) {
        int i = indexOfToken(token);
        if (i < 0) return false;
        owned.remove(i);
        ownedTypes.remove(i);
        return true;
    }

    /** Marks the owned purchase with this token acknowledged; false if there is none. */
    static boolean acknowledge(String token) {
        int i = indexOfToken(token);
        if (i < 0) return false;
        try {
            Purchase p = owned.get(i);
            owned.set(i, new Purchase(new JSONObject(p.getOriginalJson()).put("acknowledged", true).toString(), p.getSignature()));
        } catch (JSONException e) {
            return false;
        }
        return true;
    }
}
