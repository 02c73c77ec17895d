/*
 * Maps engine analytics calls onto Firebase Analytics: pipe-separated params become a string
 * Bundle, purchases become a standard purchase event and custom params become user properties.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Analytics provider 0. Event parameters come from the engine as flat key|value pairs.
 */
public final class FirebaseProvider implements AnalyticsProvider {
    public final FirebaseAnalytics analytics;

    public FirebaseProvider(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public final void logEvent(String name, String params) {
        Bundle bundle = new Bundle();
        if (params != null && !params.isEmpty()) {
            // A limit of -1 keeps trailing empty values, so "a|" still logs a with an empty
            // string.
            String[] parts = params.split("\\|", -1);
            // Walks the parts two at a time; an odd trailing key has no value and is dropped, e.g.
            // "a|1|b" logs only a=1.
            for (int i = 0; i + 1 < parts.length; i += 2) {
                bundle.putString(parts[i], parts[i + 1]);
            }
        }
        analytics.logEvent(name, bundle);
    }

    @Override
    public final void logPurchase(String productId, String currency, double price, String transactionId, String receipt) {
        // Uses standard Firebase purchase keys; the receipt argument is not put in the event.
        Bundle bundle = new Bundle();
        bundle.putString("item_id", productId);
        bundle.putString("currency", currency);
        bundle.putDouble("value", price);
        bundle.putString("transaction_id", transactionId);
        analytics.logEvent("purchase", bundle);
    }

    @Override
    public final void setCustomParam(String name, String value) {
        analytics.setUserProperty(name, value);
    }
}
