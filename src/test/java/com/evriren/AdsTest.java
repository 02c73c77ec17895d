/*
 * Drives rewarded ads, Tapjoy and the advertising id lookup through the same entry points the
 * engine calls, and checks the engine's record of callbacks. Each test resets the engine record
 * and the SDK switches, starts the app, calls prepareAd, showAd, hasAd or the Tapjoy calls, and
 * settles the threads so replies posted to the GL thread are recorded. Service codes are the
 * AdNetwork ordinals: 0 Unity, 1 AdMob, 2 Tapligh, 4 AppLovin. Callback numbers are chosen per
 * call, so each reply can be matched to its request.
 */
package com.evriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import advertising.AdNetwork;
import advertising.AdProvider;
import nativeengine.ShadowAMTRoot;

/** Rewarded ads, Tapjoy and the advertising id, driven as the engine drives them. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Before
    public void reset() {
        // These switches persist between tests. Resetting them means ads finish with a reward,
        // Unity has no loaded ads, the Tapjoy balance is 0, and the id answers at once.
        ShadowAMTRoot.reset();
        RewardedAd.userSkips = false;
        MaxRewardedAd.userSkips = false;
        UnityAds.userSkips = false;
        UnityAds.loaded.clear();
        Tapjoy.balance = 0;
        AdvertisingIdClient.delayMillis = 0;
    }

    /** Starts with ids for Unity (0), AdMob (1, app id = the admob_app_id string), Tapligh (2, no adapter) and AppLovin (4). */
    private static MainActivity startWithAds() {
        // No params are set for code 3, so that network gets no provider.
        ShadowAMTRoot.adServiceParams.put(0, "game-id");
        // The app id before the separator must match the admob_app_id resource, or startup throws.
        ShadowAMTRoot.adServiceParams.put(1, "ca-app-pub-0000000000000000~0000000000|unit");
        ShadowAMTRoot.adServiceParams.put(2, "tapligh-id");
        ShadowAMTRoot.adServiceParams.put(4, "sdk-key");
        return AppHarness.start();
    }

    /**
     * Settling lets the load outcome reach the engine record before the next step.
     */
    private static void prepare(MainActivity activity, int service, String placement, long callback) {
        AMTRoot.prepareAd(service, placement, callback);
        AppHarness.settle(activity);
    }

    private static void show(MainActivity activity, int service, String placement, long callback) {
        AMTRoot.showAd(service, placement, callback);
        AppHarness.settle(activity);
    }

    @Test
    public void startupCreatesAProviderPerNetworkWithIds() {
        MainActivity activity = startWithAds();
        List<AdNetwork> types = new ArrayList<>();
        for (AdProvider provider : activity.adManager.services) {
            types.add(provider.getType());
        }
        // Sorting with null uses the enum's natural order, so the expected list follows the
        // AdNetwork declaration order.
        types.sort(null);
        assertEquals(List.of(AdNetwork.asUnity, AdNetwork.asAdMob, AdNetwork.asAppLovin), types);
        // With no Tapjoy params set, no Tapjoy session is made.
        assertNull(activity.adManager.session);
    }

    @Test
    public void startupRefusesAnAdMobAppIdOtherThanTheResource() {
        ShadowAMTRoot.adServiceParams.put(1, "ca-app-pub-1111111111111111~1111111111");
        // The mismatching app id makes start throw during startup.
        RuntimeException refused = assertThrows(RuntimeException.class, AppHarness::start);
        assertEquals("AdMob app_id is invalid!", refused.getMessage());
    }

    @Test
    public void prepareAdReportsEachOutcome() {
        MainActivity activity = startWithAds();
        prepare(activity, 1, "unit", 1);       // AdMob loads
        prepare(activity, 4, "max-prepare", 2); // AppLovin loads
        prepare(activity, 0, "", 3);            // Unity fails to load
        prepare(activity, 1, "unit", 4);        // already loaded: reported at once, no new load
        prepare(activity, 2, "unit", 5);        // no provider for Tapligh
        // Callback 0 is used and nothing is settled, so hasAd is checked while this load is still
        // pending.
        AMTRoot.prepareAd(1, "unit2", 0);       // while unit2 loads, unit's ad is not offered for it
        assertFalse(AMTRoot.hasAd(1, "unit2"));
        AMTRoot.showAd(4, "max-prepare", 6);    // reward pending: the next prepare is dropped
        prepare(activity, 1, "unit", 7);
        // Exactly five prepare results are recorded, for callbacks 1 to 5. Neither the pending
        // unit2 load nor the dropped prepare 7 adds an entry.
        assertEquals("[onAdPrepared(1, unit, true, 1), onAdPrepared(4, max-prepare, true, 2),"
                + " onAdPrepared(0, , false, 3), onAdPrepared(1, unit, true, 4), onAdPrepared(2, unit, false, 5)]",
                ShadowAMTRoot.named("onAdPrepared").toString());
        // The AppLovin show with callback 6 is rewarded 1.
        assertEquals("[onAdReward(4, 1, 6)]", ShadowAMTRoot.named("onAdReward").toString());
    }

    @Test
    public void showAdReportsTheRewardOnce() {
        MainActivity activity = startWithAds();
        prepare(activity, 0, "video", 1);
        prepare(activity, 1, "unit", 2);
        prepare(activity, 4, "max-show", 3);
        assertTrue(AMTRoot.hasAd(0, "video"));
        assertFalse(AMTRoot.hasAd(0, "other"));
        assertTrue(AMTRoot.hasAd(1, "unit"));
        assertTrue(AMTRoot.hasAd(4, "max-show"));
        assertFalse(AMTRoot.hasAd(4, "other"));
        // Tapligh has params but no provider, so it never has an ad.
        assertFalse(AMTRoot.hasAd(2, "video"));

        show(activity, 0, "video", 11);
        show(activity, 1, "unit", 12);
        show(activity, 4, "max-show", 13);  // AppLovin loads the unit again when the ad closes
        assertFalse(AMTRoot.hasAd(1, "unit")); // a shown AdMob ad is used up
        // From here on, every provider's user skips, so completed shows report reward 0.
        UnityAds.userSkips = RewardedAd.userSkips = MaxRewardedAd.userSkips = true;
        prepare(activity, 0, "video", 4);
        prepare(activity, 1, "unit2", 5);
        show(activity, 0, "video", 14);
        show(activity, 1, "unit2", 15);
        show(activity, 4, "max-show", 16);
        show(activity, 2, "video", 17);     // no provider: reported at once, the pending reward freed
        show(activity, 0, "video", 18);     // Unity has no ad left: the show fails
        prepare(activity, 1, "unit2", 6);   // AdMob loads a fresh ad for the shown one
        show(activity, 1, "unit2", 19);
        show(activity, 4, "max-show", 20);  // and later ads are still answered
        // Each show callback, 11 to 20, appears exactly once: 1 for the first three watched ads, 0
        // for every later skip or failure.
        assertEquals("[onAdReward(0, 1, 11), onAdReward(1, 1, 12), onAdReward(4, 1, 13),"
                + " onAdReward(0, 0, 14), onAdReward(1, 0, 15), onAdReward(4, 0, 16),"
                + " onAdReward(2, 0, 17), onAdReward(0, 0, 18), onAdReward(1, 0, 19), onAdReward(4, 0, 20)]",
                ShadowAMTRoot.named("onAdReward").toString());
    }

    @Test
    public void tapjoyConnectsShowsAndSpends() {
        // Gives the SDK key "tapjoy-key" and the placement "offerwall".
        ShadowAMTRoot.tapjoyParams = "tapjoy-key|offerwall";
        Tapjoy.balance = 5;
        MainActivity activity = AppHarness.start();
        // Settling lets connect, the content request and the first balance answer finish.
        AppHarness.settle(activity);
        assertTrue(AMTRoot.isTapjoyReady());
        assertTrue(AMTRoot.isTapjoyReadyToSpend());

        assertTrue(AMTRoot.showTapjoy());
        // Showing uses up the content, so a second show is refused until new content arrives.
        assertFalse(AMTRoot.isTapjoyReady());
        assertFalse(AMTRoot.showTapjoy());
        AppHarness.settle(activity);        // dismissed: new content and the balance are requested
        assertTrue(AMTRoot.isTapjoyReady());
        assertTrue(AppHarness.count("onTapjoyUpdateCurrency") > 0);

        // 77 is the engine's callback, not an amount. The whole balance of 5 is spent and reported
        // as onTapjoySpendCurrency(77, 5).
        assertTrue(AMTRoot.spendTapjoy(77));
        AppHarness.settle(activity);
        assertEquals("[onTapjoySpendCurrency(77, 5)]", ShadowAMTRoot.named("onTapjoySpendCurrency").toString());
        assertEquals(0, Tapjoy.balance);
        // With the balance now 0, the engine is told there is nothing to spend.
        assertFalse(AMTRoot.isTapjoyReadyToSpend());
    }

    @Test
    public void advertisingIdReachesAnalyticsAndStartsTheRenderer() {
        MainActivity activity = AppHarness.start();
        // The id from the lookup is both kept on the activity and set as the advertising_id user
        // property.
        assertEquals(AdvertisingIdClient.id, activity.advertisingId);
        assertEquals(AdvertisingIdClient.id, FirebaseAnalytics.getInstance(activity).userProperties.get("advertising_id"));
        // One init call shows the renderer started the engine once.
        assertEquals(1, AppHarness.count("init"));
    }

    @Test
    public void slowAdvertisingIdLookupIsCancelledAfterThreeSeconds() {
        // 20 s is far longer than startup waits for the lookup.
        AdvertisingIdClient.delayMillis = 20000;
        MainActivity activity = AppHarness.start();
        // The timed-out lookup leaves an empty id, not null, and start still finishes within the
        // harness's 10 s limit.
        assertEquals("", activity.advertisingId);
        assertEquals("", FirebaseAnalytics.getInstance(activity).userProperties.get("advertising_id"));
        assertEquals(1, AppHarness.count("init"));
    }
}
