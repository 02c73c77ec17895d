/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): no network; a load of
 * the caller's unit id succeeds at once, show rewards unless RewardedAd.userSkips is set. */
package com.google.android.gms.ads;

public class AdError {
    public final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Only the message is returned here, whereas the real AdError's toString gives a JSON
        // description with its code and domain.
        return message;
    }
}
