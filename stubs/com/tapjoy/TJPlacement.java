/* Stand-in for the Tapjoy SDK (com.tapjoy): no network; connect succeeds for a non-empty key,
 * placements get content at once, the currency balance is held in memory (Tapjoy.balance). */
package com.tapjoy;

public class TJPlacement {
    public final String name;
    public final TJPlacementListener listener;
    public boolean contentReady = false;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void requestContent() {
        Tapjoy.post(() -> {
            contentReady = true;
            listener.onContentReady(this);
        });
    }

    public boolean isContentReady() {
        return contentReady;
    }

    /** Shows the content once, then it is dismissed and used up. */
    public void showContent() {
        if (!contentReady) {
            return;
        }
        contentReady = false;
        // No show callback comes before the dismiss here, unlike Tapjoy, which reports the show
        // first.
        Tapjoy.post(() -> listener.onContentDismiss(this));
    }
}
