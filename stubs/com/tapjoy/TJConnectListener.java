/* Stand-in for the Tapjoy SDK (com.tapjoy): no network; connect succeeds for a non-empty key,
 * placements get content at once, the currency balance is held in memory (Tapjoy.balance). */
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
