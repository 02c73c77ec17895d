/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): no network; a load of
 * the caller's unit id succeeds at once, show rewards unless RewardedAd.userSkips is set. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    /** The shown ad was closed, after the reward if the user earned one. */
    public void onAdDismissedFullScreenContent() {
    }

    /** The ad could not be shown, as when it was already shown once. */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
