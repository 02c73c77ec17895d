/*
 * Drives in-app purchases end to end under Robolectric. The engine's AMTRoot purchase calls reach
 * BillingManager, which works against FakePlayStore, and the answers come back as ShadowAMTRoot
 * calls such as onPurchaseFinish and onPurchaseConsumed, which the helpers turn into strings.
 * reset() clears the recorded calls, the store and the log, then seeds the gem, coin and vip
 * products. Each test then arranges the store, starts the activity, issues requests and calls
 * settle() before asserting, because the answers arrive on later looper tasks. LogRecord keeps
 * what AMTActivity.logEvent receives so the exact error texts can be checked.
 */
package com.evriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import androidx.startup.InitializationProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.FakePlayStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.billing.BillingCallbackImpl;
import app.billing.BillingContract.PurchaseState;
import app.billing.BillingManager;
import nativeengine.ShadowAMTRoot;

/** In-app purchases through AMTRoot, BillingManager and the Play Billing stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BillingTest.LogRecord.class)
public class BillingTest {
    static final String INAPP = BillingClient.SkuType.INAPP, SUBS = BillingClient.SkuType.SUBS;
    /**
     * Static so the static LogRecord shadow can reach it, and synchronized so adds made off the
     * test thread do not interleave with the test's reads; reset() empties it before each test.
     */
    static final List<String> log = Collections.synchronizedList(new ArrayList<>());
    MainActivity activity;

    /** Keeps the texts AMTActivity.logEvent is given (it drops them). */
    @Implements(AMTActivity.class)
    public static class LogRecord extends ShadowActivity {
        @Implementation
        protected static boolean logEvent(String tag, String message) {
            // Messages are kept in arrival order, and tests look for exact texts such as the
            // refused error-code rewrite.
            log.add(message);
            return false;
        }
    }

    @Before
    public void reset() {
        // Shadow state and store contents outlive a test, so both are reset before the catalogue
        // is built again: gem and coin as in-app products, vip as a subscription.
        ShadowAMTRoot.reset();
        FakePlayStore.reset();
        log.clear();
        FakePlayStore.addProduct("gem", INAPP, "Gems", "$1");
        FakePlayStore.addProduct("coin", INAPP, "Coins", "$2");
        FakePlayStore.addProduct("vip", SUBS, "VIP", "$5");
    }

    /** Starts the app up to the moment billing is created, before the setup answer arrives. */
    MainActivity startUntilBilling() {
        // Static activity references left by an earlier start are cleared so the new activity
        // begins with nothing from the last one.
        AMTActivity.instance = null;
        AMTRoot.activity = null;
        // Runs androidx.startup's InitializationProvider under the app's authority, as a real
        // launch does before the first activity.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.evriren.androidx-startup");
        // Kept in AppHarness.controller so later steps can hand the running activity new intents.
        AppHarness.controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = AppHarness.controller.get();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time and stops as soon as billingHolder is set, so the
        // setup answer posted after it is still pending when this returns; the ten-second deadline
        // fails the test instead of spinning forever.
        for (long end = System.currentTimeMillis() + 10000; a.billingHolder == null; ) {
            assertTrue(System.currentTimeMillis() < end);
            // A zero next-task time is taken as an empty queue, so the thread yields to let other
            // threads post work instead of running a task.
            if (looper.getNextScheduledTaskTime().equals(Duration.ZERO)) Thread.yield(); else looper.runOneTask();
        }
        return a;
    }

    void settle() {
        AppHarness.settle(activity);
    }

    BillingManager manager() {
        // Reads the billing object as a BillingManager so tests can inspect its queues, mode and
        // service flag.
        return (BillingManager) activity.billingHolder.billing;
    }

    /** Each onPurchaseFinish as "[skus][states] callback error". */
    static List<String> finishes() {
        List<String> rows = new ArrayList<>();
        for (ShadowAMTRoot.Call c : ShadowAMTRoot.named("onPurchaseFinish")) {
            // Argument 0 holds the SKUs, 1 the state numbers, 5 the callback and 6 the error. A
            // granted gem on callback 8 reads "[gem][1] 8 0", state 1 being PURCHASED as
            // errorTextsAndPurchaseStateNumbers shows.
            rows.add(Arrays.toString((Object[]) c.args[0]) + Arrays.toString((int[]) c.args[1]) + " " + c.args[5] + " " + c.args[6]);
        }
        return rows;
    }

    static List<String> named(String name) {
        List<String> rows = new ArrayList<>();
        // Call.toString gives name(arg, ...), the form the consume and product-info tests compare
        // with.
        for (ShadowAMTRoot.Call c : ShadowAMTRoot.named(name)) rows.add(c.toString());
        return rows;
    }

    static String b64(String s) {
        // Base64.DEFAULT ends the text with a newline, so these expected payloads match the app's
        // only with the same flags.
        return Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
    }

    @Test
    public void productInfoReportsCatalogueRowsOnceWithOwnedSubscriptionFlags() {
        FakePlayStore.addOwnedPurchase(SUBS, "vip", false);
        activity = AppHarness.start();
        // "none" is not in the catalogue and is left out of the answer. The fourth array flags vip
        // true because it is an owned subscription, and 7 is the callback handed back last.
        assertTrue(AMTRoot.purchaseRequestProductInfo(new String[] {"gem", "none"}, new String[] {"vip"}, 7));
        settle();
        assertEquals(List.of("onPurchaseRequestProductInfoFinish([gem, vip], [Gems, VIP], [$1, $5], [false, true], 7)"),
                named("onPurchaseRequestProductInfoFinish"));
    }

    @Test
    public void productInfoAskedBeforeSetupIsQueuedAndReplayedAfterIt() {
        activity = startUntilBilling();
        // The engine is not started yet, so the query AMTRoot.purchaseRequestProductInfo makes is made here.
        assertFalse(manager().querySkuDetails(new String[] {"gem"}, new String[] {"vip"}, 7));
        // The query is refused with false while the service is not connected, and its SKUs are
        // kept in the in-app and subscription queues.
        assertEquals("[gem][vip]", Arrays.toString(manager().queuedInappSkus) + Arrays.toString(manager().queuedSubsSkus));
        settle();
        assertTrue(manager().serviceConnected);
        // After setup the queued query is replayed: both SKUs now have details and both queues are
        // empty.
        assertNotNull(manager().findSkuDetails("gem"));
        assertNotNull(manager().findSkuDetails("vip"));
        assertEquals(0, manager().queuedInappSkus.length + manager().queuedSubsSkus.length);
        // Mode 1 is the mode oneRequestAtATimeAndInvalidRequestsAreAnsweredOnce also ends in;
        // while busy, the manager logs Mode: 2.
        assertEquals(1, manager().mode);
        // The replay only fills the details cache, so no product-info answer reaches the engine.
        assertEquals(0, AppHarness.count("onPurchaseRequestProductInfoFinish"));
    }

    @Test
    public void purchaseIsCancelledUnlessTheStoreGrantsIt() {
        activity = AppHarness.start();
        AMTRoot.purchaseStart("gem", "p", 7);
        settle();
        assertEquals("gem", FakePlayStore.lastFlowParams.getSkuDetails().getSku());
        // With no grant arranged, the purchase ends in state 0 with error 27, whose text in the
        // errorTextsAndPurchaseStateNumbers table is "Cancelled By User".
        assertEquals(List.of("[gem][0] 7 27"), finishes());

        FakePlayStore.grantNextPurchase(false);
        AMTRoot.purchaseStart("gem", "p", 8);
        settle();
        FakePlayStore.grantNextPurchase(true);
        AMTRoot.purchaseStart("coin", "p", 9);
        settle();
        // grantNextPurchase(false) gives a bought gem with state 1 and error 0;
        // grantNextPurchase(true) gives state 0 with error 26, the "Purchase Is Pending" text.
        assertEquals(List.of("[gem][0] 7 27", "[gem][1] 8 0", "[coin][0] 9 26"), finishes());
        ShadowAMTRoot.Call bought = ShadowAMTRoot.named("onPurchaseFinish").get(1);
        // The purchase data for a SKU is "|" plus the Base64 of the purchase JSON; the string in
        // argument 4 appends "|" and the Base64 of the SKU details JSON.
        String data = "|" + b64(FakePlayStore.ownedOfType(INAPP).get(0).getOriginalJson());
        assertEquals(data, new String(((byte[][]) bought.args[3])[0]));
        assertEquals(data + "|" + b64(manager().findSkuDetails("gem").getOriginalJson()), ((String[]) bought.args[4])[0]);
    }

    @Test
    public void consumeUsesAnOwnedTokenOnceAndAcknowledgesSubscriptions() {
        FakePlayStore.addOwnedPurchase(INAPP, "gem", false);
        FakePlayStore.addOwnedPurchase(SUBS, "vip", false);
        activity = AppHarness.start();
        AMTRoot.purchaseRequestProductInfo(new String[0], new String[] {"vip"}, 1);
        settle();
        AMTRoot.purchaseConsume("gem", "p", 7);
        settle();
        AMTRoot.purchaseConsume("gem", "p", 8);
        AMTRoot.purchaseConsume("vip", "p", 9);
        AMTRoot.purchaseConsume("gem", "p", 0);
        settle();
        // The second gem consume finds the token already used and gets false, and callback 0 is
        // refused with 21 (Invalid Param). The subscription's answer comes last even though it was
        // asked for before callback 0.
        assertEquals(List.of("onPurchaseConsumed(gem, true, p, 7, 0)", "onPurchaseConsumed(gem, false, p, 8, 0)",
                "onPurchaseConsumed(gem, false, p, 0, 21)", "onPurchaseConsumed(vip, true, p, 9, 0)"),
                named("onPurchaseConsumed"));
        // The gem purchase is gone from the store, while vip stays owned and is only acknowledged.
        assertTrue(FakePlayStore.ownedOfType(INAPP).isEmpty());
        assertTrue(FakePlayStore.ownedOfType(SUBS).get(0).isAcknowledged());
    }

    @Test
    public void withoutTheServiceRequestsAreRefusedAndTheFirstErrorWins() {
        FakePlayStore.setSetupResponse(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
        FakePlayStore.addOwnedPurchase(INAPP, "gem", false);
        activity = AppHarness.start();
        AMTRoot.purchaseConsume("gem", "p", 7);
        AMTRoot.purchaseConsume("gem", "p", 0);
        AMTRoot.purchaseStart("gem", "p", 8);
        settle();
        assertEquals(List.of("onPurchaseConsumed(gem, false, p, 7, 24)", "onPurchaseConsumed(gem, false, p, 0, 24)"),
                named("onPurchaseConsumed"));
        // Callback 0 would set 21, but the 24 already set for the unavailable service is kept, and
        // the bridge logs the refused rewrite.
        assertTrue(log.contains("Attempt to rewrite error code from 24 to 21"));
        // errorCode is back to 0 once the answers are sent.
        assertEquals(0, activity.billingHolder.errorCode);
        assertEquals(List.of("[gem][0] 8 24"), finishes());
        // A failed purchase also shows an alert dialog, and the owned gem is left in the store.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Sorry, Google Billing"));
        assertEquals(1, FakePlayStore.ownedOfType(INAPP).size());
    }

    @Test
    public void restoreThenCollectHandsOverOwnedPurchasesOnce() {
        FakePlayStore.addOwnedPurchase(INAPP, "gem", false);
        FakePlayStore.addOwnedPurchase(INAPP, "coin", true);
        activity = AppHarness.start();
        AMTRoot.purchaseRestore(7);
        AMTRoot.purchaseCollectForgotten(8);
        AMTRoot.purchaseCollectForgotten(9);
        settle();
        // Restore answers with no purchases here. The first collect hands over gem only, and the
        // second finds nothing left; coin, added with the flag true, is never handed over.
        assertEquals(List.of("[][] 7 0", "[gem][1] 8 0", "[][] 9 0"), finishes());
    }

    @Test
    public void subscribeRunsTheSubsFlowAndSettingsOpenThePlayPage() {
        FakePlayStore.setFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS_UPDATE, false);
        activity = AppHarness.start();
        // Subscriptions count as supported, while the disabled update feature is reported as
        // missing.
        assertTrue(AMTRoot.purchaseIsSubscriptionSupported());
        assertFalse(AMTRoot.purchaseIsSubscriptionUpdateSupported());
        FakePlayStore.addProduct("vip_year", SUBS, "VIP year", "$50");
        FakePlayStore.grantNextPurchase(false);
        AMTRoot.purchaseSubscribe("vip", null, "P1M", 7);  // nothing to replace
        settle();
        assertEquals(SUBS, FakePlayStore.lastFlowParams.getSkuDetails().getType());
        // The monthly token is kept to check that the upgrade names it as the purchase to replace.
        String monthly = FakePlayStore.ownedOfType(SUBS).get(0).getPurchaseToken();
        FakePlayStore.grantNextPurchase(false);
        AMTRoot.purchaseSubscribe("vip_year", "vip", "P1Y", 8);  // the upgrade replaces vip
        settle();
        assertEquals(List.of("[vip][1] 7 0", "[vip_year][1] 8 0"), finishes());
        assertEquals(monthly, FakePlayStore.lastFlowParams.getOldSkuPurchaseToken());
        // After the upgrade the store holds vip_year alone.
        assertEquals(List.of("vip_year"), FakePlayStore.ownedOfType(SUBS).get(0).getSkus());
        assertEquals(1, FakePlayStore.ownedOfType(SUBS).size());

        // Returns false, yet the store's subscription page for the app's package is opened as a
        // view intent.
        assertFalse(AMTRoot.purchaseOpenSubscriptionSettings());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions?package=com.evriren", intent.getDataString());
    }

    @Test
    public void oneRequestAtATimeAndInvalidRequestsAreAnsweredOnce() {
        activity = AppHarness.start();
        AMTRoot.purchaseStart("gem", "p", 7);
        // The coin request arrives while the gem flow is busy, so it is answered first with 22 and
        // the busy log below; gem then ends cancelled with 27.
        AMTRoot.purchaseStart("coin", "q", 8);
        settle();
        AMTRoot.purchaseStart("gem", "p", 0);
        AMTRoot.purchaseStart("", "p", 9);
        AMTRoot.purchaseStart("gem", null, 10);
        // Cleared first because a set error code is not overwritten, so the 21 below can only come
        // from validateRequest.
        activity.billingHolder.errorCode = 0;
        assertFalse(manager().validateRequest(6, 11, null, null));
        assertEquals(21, activity.billingHolder.errorCode);
        // Requests with callback -1 get no answer, whether valid or not, so no row below has -1.
        AMTRoot.purchaseStart("gem", "p", -1);
        AMTRoot.purchaseStart("", "p", -1);
        settle();
        // Callback 0 and the empty SKU are refused with 21. The empty-SKU row keeps one state, and
        // the null payload leaves both arrays empty.
        assertEquals(List.of("[coin][0] 8 22", "[gem][0] 7 27", "[gem][0] 0 21", "[][0] 9 21", "[][] 10 21"), finishes());
        assertTrue(log.contains("Purchase error: Google Error: Invalid State. Additional info: System is busy. Mode: 2"));
        // The mode returns to 1 once every request is answered.
        assertEquals(1, manager().mode);
    }

    @Test
    public void errorTextsAndPurchaseStateNumbers() {
        activity = AppHarness.start();
        BillingCallbackImpl bridge = activity.billingHolder;
        String[] texts = {"Google Error: Invalid Param", "Google Error: Invalid State", "Google Error: Unknown",
                "Google: Service Not Connected", "Google: Service Unavailable", "Google: Purchase Is Pending",
                "Google: Cancelled By User", "Google: Invalid Error Code"};
        // Codes 21 to 28 index the texts array from 0, so 27 maps to texts[6]. errorCode is
        // cleared on each pass so every code is taken and logged.
        for (int code = 21; code <= 28; code++) {
            bridge.errorCode = 0;
            bridge.reportError(code, "x");
            assertTrue(log.contains("Purchase error: " + texts[code - 21] + ". Additional info: x"));
        }
        // States map to numbers as PURCHASED 1, RESTORED 2 and CANCELED 0. The error column shows
        // 28, the code the loop's last pass left in errorCode.
        bridge.onPurchaseResult(new String[] {"a", "b", "c"}, new PurchaseState[] {PurchaseState.PURCHASED, PurchaseState.RESTORED,
                PurchaseState.CANCELED}, new String[3], new byte[3][], new String[3], 7);
        settle();
        assertEquals(List.of("[a, b, c][1, 2, 0] 7 28"), finishes());
    }
}
