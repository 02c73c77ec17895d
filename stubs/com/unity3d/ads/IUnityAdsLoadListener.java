/* Stand-in for the Unity Ads SDK (com.unity3d.ads): no network; supported, initialization
 * completes, a load of the caller's placement succeeds at once, show completes unless
 * UnityAds.userSkips is set. */
package com.unity3d.ads;

public interface IUnityAdsLoadListener {
    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message);
}
