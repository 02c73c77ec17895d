/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): no network; a load of
 * the caller's unit id succeeds at once, show rewards unless RewardedAd.userSkips is set. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    /** Set by a test: the user closes shown ads before the reward. */
    public static boolean userSkips = false;

    public final String unitId;
    public boolean shown = false;
    public FullScreenContentCallback contentCallback;

    RewardedAd(String unitId) {
        this.unitId = unitId;
    }

    /** Answers on the main looper: an ad for any non-empty unit id, a failure otherwise. */
    public static void load(Context context, String unitId, AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (unitId == null || unitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError("no ad unit id"));
            } else {
                callback.onAdLoaded(new RewardedAd(unitId));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.contentCallback = callback;
    }

    /**
     * An ad shows once; on the main looper the reward follows unless the user skips, then the ad
     * closes. A second show fails to show.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // The activity is ignored here; the real SDK presents the ad over it.
        Handler main = new Handler(Looper.getMainLooper());
        if (shown) {
            main.post(() -> {
                if (contentCallback != null) {
                    contentCallback.onAdFailedToShowFullScreenContent(new AdError("The ad has already been shown."));
                }
            });
            return;
        }
        shown = true;
        main.post(() -> {
            if (!userSkips) {
                listener.onUserEarnedReward(new RewardItem() {});
            }
            if (contentCallback != null) {
                contentCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
