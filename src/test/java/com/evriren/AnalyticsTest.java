/*
 * Checks that the engine's analytics, crash, Facebook and tracking calls reach their libraries.
 * Each test starts the app, makes the engine's calls directly or on the GL thread, and reads what
 * the libraries recorded. reset clears that record first, because it outlives a single test.
 */
package com.evriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.my.tracker.MyTracker;
import com.my.tracker.MyTrackerAttribution;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import nativeengine.ShadowAMTRoot;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * The assertions read the events, params and properties recorded through these instances.
     */
    final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(null);
    final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    @Before
    public void reset() {
        ShadowAMTRoot.reset();
        analytics.eventNames.clear();
        analytics.eventParams.clear();
        analytics.userProperties.clear();
        crashlytics.logs.clear();
        crashlytics.customKeys.clear();
        // Logging out and clearing the shown dialogs lets the Facebook test see each change. A
        // null attribution stands for an organic install.
        LoginManager.getInstance().logOut();
        ShareDialog.shown.clear();
        MyTracker.attribution = null;
    }

    @Test
    public void analyticsCallsReachProviderZeroAndUnknownCodesAreDropped() {
        AppHarness.start();
        AMTRoot.analyticsLogEvent(0, "level_up", "level|3|mode|hard");
        AMTRoot.analyticsLogPurchase(0, "gems_100", "USD", 1.99, "tx-1", "receipt");
        AMTRoot.analyticsSetCustomParam(0, "cohort", "b");
        // Provider code 9 is not one the app handles, so these three calls must leave no trace.
        AMTRoot.analyticsLogEvent(9, "lost", "");
        AMTRoot.analyticsLogPurchase(9, "lost", "USD", 1, "tx-2", "");
        AMTRoot.analyticsSetCustomParam(9, "lost", "x");
        assertEquals(List.of("level_up", "purchase"), analytics.eventNames);
        // "level|3|mode|hard" becomes a bundle with level=3 and mode=hard.
        Bundle event = analytics.eventParams.get(0);
        assertEquals("3", event.getString("level"));
        assertEquals("hard", event.getString("mode"));
        // The purchase is logged as a "purchase" event carrying the item id, the value and the
        // transaction id.
        Bundle purchase = analytics.eventParams.get(1);
        assertEquals("gems_100", purchase.getString("item_id"));
        assertEquals(1.99, purchase.getDouble("value"), 0);
        assertEquals("tx-1", purchase.getString("transaction_id"));
        assertEquals("b", analytics.userProperties.get("cohort"));
        assertFalse(analytics.userProperties.containsKey("lost"));
    }

    @Test
    public void failedNativeLoadIsLogged() {
        // Clearing the instance lets the broken activity start as the first one.
        AMTActivity.instance = null;
        Robolectric.buildActivity(StartupTest.BrokenActivity.class).setup();
        // The failure event is awaited by pumping the looper, not asserted right after setup.
        AppHarness.pumpUntil(() -> !analytics.eventNames.isEmpty());
        assertEquals(List.of("fail_to_load_native_code"), analytics.eventNames);
    }

    @Test
    public void crashReportsReachTheReporter() {
        AppHarness.start();
        AMTRoot.crashlyticsLogMessage("boss fight started");
        AMTRoot.crashlyticsSetParams("level|3|mode|hard");
        assertEquals(List.of("boss fight started"), crashlytics.logs);
        // The key|value string becomes two custom keys.
        assertEquals(Map.of("level", "3", "mode", "hard"), crashlytics.customKeys);
    }

    @Test
    public void facebookCallsReachTheSessionOnTheUiThread() {
        MainActivity activity = AppHarness.start();
        AppHarness.onGl(activity, () -> AMTRoot.facebookLogin(1L));
        // Still logged out right after the GL call, so the login was posted to the UI thread
        // rather than run there.
        assertFalse(LoginManager.getInstance().loggedIn);
        // Pumping the main looper runs the posted login.
        AppHarness.pump(10);
        assertTrue(LoginManager.getInstance().loggedIn);
        AppHarness.onGl(activity, () -> AMTRoot.facebookShare("https://example.com/game", "", 2L));
        AppHarness.onGl(activity, () -> AMTRoot.facebookLogout(3L));
        // Share and logout are also posted, so neither has happened until the looper is pumped.
        assertTrue(ShareDialog.shown.isEmpty());
        AppHarness.pump(10);
        assertEquals(1, ShareDialog.shown.size());
        assertFalse(LoginManager.getInstance().loggedIn);
    }

    @Test
    public void trackingGivesOneIdAndHandsAnAttributionDeepLinkToTheEngine() {
        MainActivity activity = AppHarness.start();
        String uid = AMTRoot.getTrackingUID();
        assertFalse(uid.isEmpty());
        // The same non-empty id comes back on every call.
        assertEquals(uid, AMTRoot.getTrackingUID());

        // With no attribution set, this call adds no record.
        AMTRoot.getTrackingAttribution(9190);  // an organic install: nothing is sent
        AppHarness.settle(activity);
        MyTracker.attribution = new MyTrackerAttribution("game://offer/7");
        AMTRoot.getTrackingAttribution(9191);
        AppHarness.settle(activity);
        // Only the second call produces a message, with the deep link and its callback 9191.
        assertEquals("[onTrackingAttributionDataReceived(game://offer/7, 9191)]",
                ShadowAMTRoot.named("onTrackingAttributionDataReceived").toString());
    }
}
