/*
 * Contract each analytics backend implements for events, purchases and user-level custom
 * parameters.
 */
package analytics;

public interface AnalyticsProvider {
    void logEvent(String name, String params);

    void logPurchase(String productId, String currency, double price, String transactionId, String receipt);

    void setCustomParam(String name, String value);
}
