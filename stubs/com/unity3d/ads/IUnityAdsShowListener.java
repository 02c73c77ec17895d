/* Stand-in for the Unity Ads SDK (com.unity3d.ads): no network; supported, initialization
 * completes, a load of the caller's placement succeeds at once, show completes unless
 * UnityAds.userSkips is set. */
package com.unity3d.ads;

public interface IUnityAdsShowListener {
    void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message);

    void onUnityAdsShowStart(String placementId);

    void onUnityAdsShowClick(String placementId);

    void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state);
}
