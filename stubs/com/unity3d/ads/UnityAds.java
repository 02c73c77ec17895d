/* Stand-in for the Unity Ads SDK (com.unity3d.ads): no network; supported, initialization
 * completes, a load of the caller's placement succeeds at once, show completes unless
 * UnityAds.userSkips is set. */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;

public class UnityAds {
    /** Set by a test: the user skips shown ads. */
    public static boolean userSkips = false;

    /** Placements loaded and not shown yet. */
    public static final HashSet<String> loaded = new HashSet<>();

    public static boolean isSupported() {
        return true;
    }

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        // The game id and test mode are ignored and initialization always completes here, unlike
        // Unity Ads, which reports a failure for an invalid game id.
        post(listener::onInitializationComplete);
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "no placement id");
            } else {
                loaded.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    /** Uses up the loaded ad; a placement without one fails. */
    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        post(() -> {
            if (!loaded.remove(placementId)) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "no ad loaded");
                return;
            }
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId,
                    userSkips ? UnityAdsShowCompletionState.SKIPPED : UnityAdsShowCompletionState.COMPLETED);
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Empty here, unlike Unity Ads, which names its causes of initialization failure.
     */
    public enum UnityAdsInitializationError {
    }

    public enum UnityAdsLoadError {
        INVALID_ARGUMENT
    }

    public enum UnityAdsShowError {
        NOT_READY
    }

    public enum UnityAdsShowCompletionState {
        SKIPPED, COMPLETED
    }
}
