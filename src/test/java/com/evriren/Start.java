/*
 * Drives one scripted session of the app under Robolectric and prints a heading before each stage,
 * so the console output reads as a log. The stages are startup, text rendering with a message box,
 * billing, a rewarded ad, game center, splash hiding, the lifecycle, a local notification and
 * exit. Each stage calls AMTRoot entry points the way the engine would, then waits through
 * AppHarness, because the app's answers arrive through queued work. ShadowAMTRoot carries state
 * across the whole run: the ad params set before startup, and the call record counted at the end.
 */
package com.evriren;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.android.billingclient.api.FakePlayStore;

import nativeengine.ShadowAMTRoot;

/**
 * Starts the app in Robolectric, the host here: the launcher activity from the manifest, its
 * startup queue, the renderer's first surface and frames. The engine stand-in prints each call it
 * receives. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Runs the test class through JUnitCore so the session can start from a plain main method. It
     * prints every failure's stack trace, and the exit status is 0 only when every test passed, so
     * a script can check the result.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The cast assumes the id names a TextView; any other view type throws ClassCastException, and
     * a missing id makes getText throw NullPointerException.
     */
    private static String text(AMTActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void start() throws PendingIntent.CanceledException {
        System.out.println("== startup, with the engine's ad params for Unity Ads");
        // Must be set before AppHarness.start so the activity can read it during startup; key 0 is
        // the same ad service index that prepareAd and showAd use below.
        ShadowAMTRoot.adServiceParams.put(0, "unity-game-id");
        MainActivity activity = AppHarness.start();
        System.out.println("labels: " + text(activity, R.id.versionCode) + " " + text(activity, R.id.versionName)
                + ", advertising id " + activity.advertisingId);

        System.out.println("== the engine renders a text and shows a message box; OK is pressed");
        // renderText is issued through AppHarness.onGl, but showMessageBox is called directly; the
        // dialog then needs pumped time before getLatestAlertDialog can return it.
        AppHarness.onGl(activity, () -> AMTRoot.renderText("Hello from the engine".getBytes(), false, 200, "DejaVuSans", 24, 0xFFFFFF, 0, 0, true, false, false, true));
        AMTRoot.showMessageBox("Engine", "A message box", 42);
        AppHarness.pump(50);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.settle(activity);

        System.out.println("== billing: the store offers gem (in-app) and vip (subscription); product info, then a purchase");
        FakePlayStore.addProduct("gem", "inapp", "Gems", "$0.99");
        FakePlayStore.addProduct("vip", "subs", "VIP", "$4.99");
        // The first array lists in-app ids and the second lists subscription ids, matching the
        // product types added above; 6 is a request id handed back with the answer.
        AMTRoot.purchaseRequestProductInfo(new String[] {"gem"}, new String[] {"vip"}, 6);
        AppHarness.settle(activity);
        AMTRoot.purchaseStart("gem", "start", 7);
        AppHarness.settle(activity);

        System.out.println("== rewarded ad: prepareAd(0, rewardedVideo, 1), then showAd(0, rewardedVideo, 2)");
        AMTRoot.prepareAd(0, "rewardedVideo", 1);
        AppHarness.settle(activity);
        AMTRoot.showAd(0, "rewardedVideo", 2);
        AppHarness.settle(activity);

        System.out.println("== game center: silent login, score submit, save and load");
        AMTRoot.gameCenterSetStatusChecker(3);
        AMTRoot.gameCenterSilentLogin();
        AppHarness.settle(activity);
        System.out.println("score 100 submitted: " + AMTRoot.gameCenterSubmitScoreToLeaderboard(100, "leaderboard"));
        AMTRoot.gameCenterSaveGame(new byte[] {1, 2, 3}, "slot", 4);
        AppHarness.settle(activity);
        AMTRoot.gameCenterLoadGame("slot", 5);
        AppHarness.settle(activity);

        System.out.println("== the engine loads, then hides the splash screen");
        // Progress is given in hundredths of a percent: 4500 becomes the label "Loading 45%", as
        // StartupTest asserts.
        AMTRoot.onInitialLoadingProgress(4500);
        AppHarness.pump(10);
        System.out.println("loading text: " + text(activity, R.id.loadingText));
        AMTRoot.onInitialLoadingComplete();
        AMTRoot.hideSplashScreen();
        AppHarness.pump(10);
        // After the splash is hidden, StartupTest expects exactly one child here, the GL view.
        System.out.println("views left in mainLayout: " + ((ViewGroup) activity.findViewById(R.id.mainLayout)).getChildCount());

        System.out.println("== the user leaves, comes back and presses Back");
        // Pause and stop, then restart and resume, take the activity through a full background and
        // foreground round trip before Back is pressed.
        AppHarness.controller.pause().stop();
        AppHarness.controller.restart().resume();
        activity.onBackPressed();
        AppHarness.settle(activity);

        System.out.println("== local notification: scheduled for 1 s with tag 7");
        // Tag 7 is the notification id looked up below, and 1 is the delay in seconds named in the
        // heading.
        AMTRoot.scheduleLocalNotification("Your energy is full", "", 1, 7, true, false, "notification_icon");
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted only after the delay, so this polls rather than reading it at
        // once.
        AppHarness.pumpUntil(() -> shadowOf(manager).getNotification(7) != null);
        Notification notification = shadowOf(manager).getNotification(7);
        System.out.println("posted: id 7, \"" + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"; the user taps it");
        // Sending the intent only records an activity start on the shadow application; the next
        // line takes that recorded intent and hands it to the controller as a new intent.
        notification.contentIntent.send();
        AppHarness.controller.newIntent(shadowOf(activity.getApplication()).getNextStartedActivity());
        AppHarness.settle(activity);

        System.out.println("== the engine exits the app");
        AMTRoot.exitApp();
        AppHarness.controller.pause();
        // The empty onGl block gives the renderer a turn after the pause, before stop and destroy;
        // StartupTest expects this sequence to produce exactly one shutdown call.
        AppHarness.onGl(activity, () -> { });
        AppHarness.controller.stop().destroy();
        System.out.println("== engine record: " + ShadowAMTRoot.calls.size() + " calls");
    }
}
