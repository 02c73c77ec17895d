/* Stand-in for the AppLovin MAX SDK (com.applovin): no network; initialization completes, a load
 * of the caller's unit id succeeds at once, show rewards unless MaxRewardedAd.userSkips is set. */
package com.applovin.mediation;

public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayFailed(MaxAd ad, MaxError error);
}
