/* Stand-in for the AppLovin MAX SDK (com.applovin): no network; initialization completes, a load
 * of the caller's unit id succeeds at once, show rewards unless MaxRewardedAd.userSkips is set. */
package com.applovin.mediation;

public interface MaxAd {
    String getNetworkName();

    String getAdUnitId();
}
