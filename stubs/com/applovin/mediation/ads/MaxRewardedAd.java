/* Stand-in for the AppLovin MAX SDK (com.applovin): no network; initialization completes, a load
 * of the caller's unit id succeeds at once, show rewards unless MaxRewardedAd.userSkips is set. */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;

public class MaxRewardedAd {
    /** Set by a test: the user closes shown ads before the reward. */
    public static boolean userSkips = false;

    private static final HashMap<String, MaxRewardedAd> instances = new HashMap<>();

    public final String unitId;
    public MaxRewardedAdListener listener;
    public boolean loaded = false;
    public final MaxAd ad;

    MaxRewardedAd(String unitId) {
        this.unitId = unitId;
        this.ad = new MaxAd() {
            @Override
            public String getNetworkName() {
                return "AppLovin";
            }

            @Override
            public String getAdUnitId() {
                return unitId;
            }
        };
    }

    /** One instance per unit id. */
    public static MaxRewardedAd getInstance(String unitId, Activity activity) {
        return instances.computeIfAbsent(unitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    /** Answers on the main looper: loaded for a non-empty unit id, failed otherwise. */
    public void loadAd() {
        post(() -> {
            if (unitId == null || unitId.isEmpty()) {
                listener.onAdLoadFailed(unitId, new MaxError() {
                    @Override
                    public int getCode() {
                        return -1;
                    }

                    @Override
                    public String getMessage() {
                        return "no ad unit id";
                    }

                    @Override
                    public String getAdLoadFailureInfo() {
                        return "";
                    }
                });
            } else {
                loaded = true;
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return loaded;
    }

    /** Uses up the loaded ad: displayed, rewarded unless the user skips, hidden. */
    public void showAd() {
        if (!loaded) {
            return;
        }
        loaded = false;
        post(() -> {
            listener.onAdDisplayed(ad);
            listener.onRewardedVideoStarted(ad);
            if (!userSkips) {
                listener.onRewardedVideoCompleted(ad);
                listener.onUserRewarded(ad, new MaxReward() {});
            }
            listener.onAdHidden(ad);
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
