/*
 * Wraps Google Mobile Ads rewarded ads behind AdProvider, holding at most one loaded RewardedAd
 * and the unit id it was requested for. The constructor checks the configured AdMob app id against
 * the admob_app_id string resource and starts MobileAds initialization. AdMobInitListener later
 * sets initialized and loads any unit id that loadVideo parked in pendingUnitId. Load results and
 * reward outcomes reach the listener through AdServiceManager.notifyEvent and notifyReward.
 */
package app.ads;

import com.evriren.AMTActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import util.AdNetworkResolver;

import app.amt.worker.AdServiceManager;

import advertising.AdListener;
import advertising.AdNetwork;
import advertising.AdProvider;

public final class AdMobAdapter implements AdProvider
{
    // region Fields
    public AdListener listener = null;
    /**
     * The ad from the latest successful load. It is null while a load is running, after a failure,
     * after show and after clearAd.
     */
    public RewardedAd rewardedAd = null;
    /**
     * Unit id of the last load started. loadVideo compares it to skip a repeat load, and hasAd
     * matches requests against it.
     */
    public String unitId = "";
    /**
     * Unit id asked for before initialization finished. A later early call overwrites an earlier
     * one, so only the last is loaded once AdMobInitListener runs.
     */
    public String pendingUnitId = "";
    public boolean initialized = false;
    // endregion

    // region Constructor
    public AdMobAdapter()
    {
        // With no active activity the constructor stops here and MobileAds is never initialized.
        // initialized then stays false, so every loadVideo only parks its unit id.
        AMTActivity engine = AMTActivity.getActiveInstance();
        if (engine == null) return;

        String[] ids = AdNetworkResolver.getNetworkIds(AdNetwork.asAdMob);
        String admod_app_id = (ids != null && ids.length > 0) ? ids[0] : "";
        AMTActivity.logEvent("AdMobImplementation", "AdMob APP ID " + admod_app_id);

        // getIdentifier returns 0 when no such string resource exists, and the expected id then
        // falls back to empty.
        int id = engine.getResources().getIdentifier("admob_app_id", "string", engine.getPackageName());
        String manifestApplicationId = id > 0 ? engine.getString(id) : "";
        // A differing id aborts construction with an exception before MobileAds is initialized.
        if (!admod_app_id.equals(manifestApplicationId)) {
            throw new RuntimeException("AdMob app_id is invalid!");
        }

        try {
            OnInitializationCompleteListener engineId = new AdMobInitListener(this);
            MobileAds.initialize(engine, engineId);
        } catch (Exception e) {
            AMTActivity.logEvent("AdMobImplementation", "MobileAds.initialize exception: " + e.getMessage());
        }
    }
    // endregion

    // region Public methods
    @Override
    public AdNetwork getType()
    {
        return AdNetwork.asAdMob;
    }

    @Override
    public void init()
    {}

    @Override
    public void setListener(AdListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void loadVideo(final String unitId)
    {
        if (!initialized) {
            AMTActivity.logEvent("AdMobImplementation", "Attempt to load video ads before MobileAds initialization completed!");
            pendingUnitId = unitId;
            return;
        }

        AMTActivity engine = AMTActivity.getActiveInstance();
        if (engine == null) return;

        // Loads only when the unit changed or nothing is held. For example, after "A" loaded,
        // loadVideo("A") does nothing, while loadVideo("B") drops the "A" ad and loads "B".
        if (!this.unitId.equals(unitId) || rewardedAd == null)
        {
            // These callbacks report the unitId passed to this call, not the field, which a later
            // call may change.
            RewardedAdLoadCallback callback = new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    AMTActivity.logEvent("AdMobImplementation", "Ad failed to load: " + loadAdError);
                    // Clearing unitId makes the next loadVideo for the same unit retry instead of
                    // being skipped.
                    clearAd();
                    // listener is cast to AdServiceManager here and in every other report, so it
                    // must be one or null.
                    if (listener != null) ((AdServiceManager) listener).notifyEvent(AdNetwork.asAdMob, unitId, false);
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    super.onAdLoaded(rewardedAd);
                    AdMobAdapter.this.rewardedAd = rewardedAd;
                    AMTActivity.logEvent("AdMobImplementation", "Ad successfully loaded");
                    if (listener != null) {
                        ((AdServiceManager) listener).notifyEvent(AdNetwork.asAdMob, unitId, true);
                    }
                }
            };

            // Another unit's ad is dropped, so it is not offered as this unit's.
            rewardedAd = null;
            AdRequest request = new AdRequest.Builder().build();
            String id = engine.tryTick() ? "ca-app-pub-3940256099942544/5224354917" : unitId; // For testing!
            RewardedAd.load(engine, id, request, callback);

            this.unitId = unitId;
        }
    }

    @Override
    public boolean hasAd(String unitId)
    {
        if (!initialized) {
            return false;
        }
        else if (rewardedAd == null)
        {
            return false;
        }
        else
        {
            // An empty unitId accepts whatever ad is loaded. For example, with "A" loaded,
            // hasAd("") and hasAd("A") are true and hasAd("B") is false.
            boolean valid = unitId.isEmpty() || this.unitId.equals(unitId);
            return valid;
        }
    }

    @Override
    public boolean show(String unitId)
    {
        if (hasAd(unitId))
        {
            AMTActivity engine = AMTActivity.getActiveInstance();
            // Returning here keeps the loaded ad for a later call.
            if (engine == null) return false;

            OnUserEarnedRewardListener callback = (RewardItem rewards) -> {
                if (listener != null) {
                    ((AdServiceManager) listener).notifyReward(AdNetwork.asAdMob, true);
                }
            };
            // Closing without the reward, or failing to show, reports false (a reported reward
            // leaves nothing pending).
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    if (listener != null) ((AdServiceManager) listener).notifyReward(AdNetwork.asAdMob, false);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    AMTActivity.logEvent("AdMobImplementation", "Ad failed to show: " + adError);
                    if (listener != null) ((AdServiceManager) listener).notifyReward(AdNetwork.asAdMob, false);
                }
            });
            // A rewarded ad shows once, so it is dropped: hasAd turns false and the next loadVideo
            // loads a fresh one.
            rewardedAd.show(engine, callback);
            rewardedAd = null;
            // true means the show was requested; how it ended arrives later through notifyReward.
            return true;
        }

        return false;
    }

    @Override
    public void pause()
    {}

    @Override
    public void resume()
    {}

    @Override
    public void dispose()
    {}

    @Override
    public void destroy()
    {
        // Afterwards hasAd reports false and later loadVideo calls are only parked in
        // pendingUnitId.
        clearAd();
        initialized = false;
    }

    public void clearAd()
    {
        rewardedAd = null;
        unitId = "";
    }
    // endregion
}
