/*
 * Wraps AppLovin MAX rewarded ads behind AdProvider without holding an ad object. Each call
 * fetches the MaxRewardedAd for its unit id from MaxRewardedAd.getInstance. The constructor sets
 * the mediation provider and starts SDK initialization, whose callback sets initialized; until
 * then loadVideo does nothing and hasAd and show report false. SDK callbacks become
 * AdServiceManager.notifyEvent for loads and notifyReward for shows. After an ad is hidden or
 * fails to display, the last shown unit is loaded again.
 */
package app.ads;

import com.evriren.AMTActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

import app.amt.worker.AdServiceManager;

import advertising.AdListener;
import advertising.AdNetwork;
import advertising.AdProvider;

public final class AppLovinAdAdapter implements AdProvider, MaxRewardedAdListener, MaxAdViewAdListener {

    /**
     * Cast to AdServiceManager in every reporting callback, so it must be one or null.
     */
    public AdListener listener;
    /**
     * Unit id of the last ad shown, which onAdHidden and onAdDisplayFailed reload. It stays null
     * before any show.
     */
    public String lastUnitId;

    public AppLovinAdAdapter() {
        AMTActivity engine = AMTActivity.getActiveInstance();
        // Exceptions while starting the SDK are only logged, so construction still succeeds.
        try {
            AppLovinSdk.getInstance(engine).setMediationProvider("max");
            AppLovinSdk.initializeSdk(engine, configuration -> {
                // The only place initialized becomes true.
                initialized = true;
            });
        } catch (Exception exception) {
            AMTActivity.logEvent("AdAppLovinImplementation", "Initialize ads exception: " + exception.getMessage());
        }
    }

    /**
     * Although declared after the constructor, Java runs this initializer before the constructor
     * body, so it cannot reset a flag the constructor already set.
     */
    public boolean initialized = false;

    @Override
    public void loadVideo(String id) {

        try {
            AMTActivity.logEvent("AdAppLovinImplementation", "loadVideo() unitId = " + id);

            if (initialized) {
                AMTActivity engine = AMTActivity.getActiveInstance();
                if (engine != null) {
                    // Load an ad.
                    MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(id, engine);
                    // The listener is set on each load so this unit's load and show callbacks
                    // reach this adapter.
                    rewardedAd.setListener(this);
                    rewardedAd.loadAd();
                }
            }
        } catch (Exception exception) {
            AMTActivity.logEvent("AdAppLovinImplementation", "Load ads exception: " + exception.getMessage());
        }
    }

    @Override
    public boolean hasAd(String id) {
        // Stays false when not initialized, with no activity, or if the SDK throws.
        boolean ready = false;
        try {
            AMTActivity.logEvent("AdAppLovinImplementation", "hasAd()");

            if (initialized) {
                AMTActivity engine = AMTActivity.getActiveInstance();
                if (engine != null) {
                    MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(id, engine);
                    AMTActivity.logEvent("AdAppLovinImplementation", "hasAd() unitId = " + id + " isReady = " + rewardedAd.isReady());
                    ready = rewardedAd.isReady();
                }
            }
        } catch (Exception exception) {
            AMTActivity.logEvent("AdAppLovinImplementation", "Has ads exception: " + exception.getMessage());
        }
        return ready;
    }

    @Override
    public boolean show(String id) {
        try {
            AMTActivity.logEvent("AdAppLovinImplementation", "show");
            if (initialized) {
                AMTActivity engine = AMTActivity.getActiveInstance();
                if (engine != null) {
                    MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(id, engine);
                    if (rewardedAd.isReady()) {
                        AMTActivity.logEvent("AdAppLovinImplementation", "Show isReady unitId = " + id);
                        // Stored before showing so the hide and display-failure callbacks know
                        // which unit to reload.
                        lastUnitId = id;
                        rewardedAd.showAd();
                        // true only means showAd was called; the outcome comes through
                        // onUserRewarded, onAdHidden or onAdDisplayFailed.
                        return true;
                    }
                }
            }
        } catch (Exception exception) {
            AMTActivity.logEvent("AdAppLovinImplementation", "Show ads exception: " + exception.getMessage());
        }
        return false;
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        AMTActivity.logEvent("AdAppLovinImplementation", "onAdDisplayFailed" +
                " networkName = " + maxAd.getNetworkName() +
                " errorCode = " + maxError.getCode() +
                " error = " + maxError.getMessage() + ". Info: " + maxError.getAdLoadFailureInfo()
        );
        // A failed display reports no reward, then requests a fresh ad for the same unit.
        if (listener != null) ((AdServiceManager) listener).notifyReward(AdNetwork.asAppLovin, false);
        loadVideo(lastUnitId);
    }

    @Override
    public void onAdLoadFailed(String id, MaxError maxError) {
        AMTActivity.logEvent("AdAppLovinImplementation", "onAdLoadFailed" +
                " errorCode = " + maxError.getCode() +
                " error = " + maxError.getMessage() + ". Info: " + maxError.getAdLoadFailureInfo()
        );
        // A load failure only reports false and does not retry.
        if (listener != null) {
            ((AdServiceManager) listener).notifyEvent(AdNetwork.asAppLovin, id, false);
        }
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        AMTActivity.logEvent("AdAppLovinImplementation", "onAdLoaded" +
                " networkName = " + maxAd.getNetworkName()
        );
        // The unit id is taken from the loaded ad, since this callback gets no id argument.
        if (listener != null) {
            ((AdServiceManager) listener).notifyEvent(AdNetwork.asAppLovin, maxAd.getAdUnitId(), true);
        }
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        // Closing without the reward reports false (a reported reward leaves nothing pending).
        if (listener != null) ((AdServiceManager) listener).notifyReward(AdNetwork.asAppLovin, false);
        // Loading right away keeps an ad ready for the next show of the same unit.
        loadVideo(lastUnitId);
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        if (listener != null) {
            ((AdServiceManager) listener).notifyReward(AdNetwork.asAppLovin, true);
        }
    }

    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {
    }

    // region Public methods
    @Override
    public AdNetwork getType() {
        return AdNetwork.asAppLovin;
    }

    @Override
    public void init() {

    }

    @Override
    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void destroy() {
        // Only clears the flag, so later loads are ignored and hasAd and show report false.
        initialized = false;
    }
    // endregion

    @Override
    public void onAdCollapsed(MaxAd maxAd) {

    }

    @Override
    public void onAdExpanded(MaxAd maxAd) {

    }
}
