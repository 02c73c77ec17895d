/*
 * Wraps Unity Ads behind AdProvider by tracking unit ids in two sets: the ones the game asked for
 * and the ones whose load succeeded. When the device is supported, the constructor initializes
 * UnityAds with the first configured Unity id. loadVideo either reports an already loaded unit at
 * once or starts UnityAds.load. The load callbacks fill the sets and notify the listener only for
 * requested units. Show consumes a loaded unit, and the show callbacks report whether the ad
 * played to the end.
 */
package app.ads;

import android.content.Context;

import com.evriren.AMTActivity;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import util.AdNetworkResolver;

import java.util.HashSet;

import app.amt.worker.AdServiceManager;

import advertising.AdListener;
import advertising.AdNetwork;
import advertising.AdProvider;

public final class UnityAdAdapter implements AdProvider, IUnityAdsInitializationListener, IUnityAdsLoadListener, IUnityAdsShowListener
{
    // region Fields
    public AdListener listener;
    /**
     * Units passed to loadVideo. Entries are never removed, so a unit once requested keeps getting
     * load notices.
     */
    public HashSet<String> requestedUnitIds = new HashSet();
    /**
     * Units with a loaded ad not yet shown.
     */
    public HashSet<String> loadedUnitIds = new HashSet();
    // endregion

    // region Constructor
    public UnityAdAdapter()
    {
        Context context = AMTActivity.getActiveInstance();
        // On a supported device ids must hold at least one entry, since ids[0] is read without a
        // check.
        String[] ids = AdNetworkResolver.getNetworkIds(AdNetwork.asUnity);

        if (UnityAds.isSupported())
        {
            UnityAds.initialize(
            context.getApplicationContext(),
            ids[0], AMTActivity.tickEngine(), this);
        }
        else {
            AMTActivity.logEvent("AdUnityImplementation",
                "is not supported by this device"
            );
        }
    }
    // endregion

    // region Public methods
    @Override
    public AdNetwork getType()
    {
        return AdNetwork.asUnity;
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
    public void loadVideo(String unitId)
    {
        requestedUnitIds.add(unitId);

        // A loaded unit is reported without loading again. This branch casts listener without a
        // null check, so a listener must be set first.
        if (hasAd(unitId)) {
            ((AdServiceManager) listener).notifyEvent(AdNetwork.asUnity, unitId, true);
        }
        else {
            UnityAds.load(unitId, this);
        }
    }

    @Override
    public boolean hasAd(String unitId)
    {
        // An empty unitId asks whether any requested unit is loaded. With "A" requested and loaded
        // this is true, while a loaded but never requested "B" does not count.
        if (unitId.isEmpty()) {
            for (String id : requestedUnitIds) {
                if (loadedUnitIds.contains(id)) return true;
            }
            return false;
        }
        else {
            return loadedUnitIds.contains(unitId);
        }
    }

    @Override
    public boolean show(String unitId)
    {
        AMTActivity engine = AMTActivity.getActiveInstance();

        // Removing the unit before showing makes hasAd false, so the next loadVideo fetches a new
        // ad.
        if (loadedUnitIds.contains(unitId)) {
            loadedUnitIds.remove(unitId);
        }

        if (engine != null) {
            AMTActivity.logEvent("AdUnityImplementation",
                    "--- Show ads = " + unitId);

            UnityAds.show(engine, unitId, this);
            // true only means show was requested; the result arrives through the show callbacks.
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
    {}
    // endregion

    @Override
    public void onInitializationComplete() {}

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {}

    @Override
    public void onUnityAdsAdLoaded(String unitId) {
        AMTActivity.logEvent("AdUnityImplementation",
                "campaign fetched successfully for " + unitId);

        // Recorded even for unrequested units, though only requested ones are reported.
        loadedUnitIds.add(unitId);

        if (listener != null) {
            if (requestedUnitIds.contains(unitId)) {
                ((AdServiceManager) listener).notifyEvent(AdNetwork.asUnity, unitId, true);
            }
        }
    }

    @Override
    public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
        AMTActivity.tickEngine();
        if (listener != null) {
            if (requestedUnitIds.contains(s)) {
                ((AdServiceManager) listener).notifyEvent(AdNetwork.asUnity, s, false);
            }
        }
    }

    @Override
    public void onUnityAdsShowStart(String s) {
    }

    @Override
    public void onUnityAdsShowClick(String s) {}

    @Override
    public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
        // Only COMPLETED counts as earning the reward; any other state reports false.
        boolean completed = unityAdsShowCompletionState.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED);
        if (listener != null) {
            ((AdServiceManager) listener).notifyReward(AdNetwork.asUnity, completed);
        }
    }

    @Override
    public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
        AMTActivity.tickEngine();
        ((AdServiceManager) listener).notifyReward(AdNetwork.asUnity, false);
    }
}
