/* Stand-in for the AppLovin MAX SDK (com.applovin): no network; initialization completes, a load
 * of the caller's unit id succeeds at once, show rewards unless MaxRewardedAd.userSkips is set. */
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);

    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);
}
