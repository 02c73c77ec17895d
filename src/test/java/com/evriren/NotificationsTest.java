/*
 * Checks local notifications scheduled through AMTRoot as WorkManager work: how they are posted,
 * tapped and cancelled. It also checks push token registration and the delivery of push ids to the
 * engine. LocalNotification.scheduled and PushNotifications.shown are static lists that reset()
 * empties. FirebaseMessaging.available is a static switch that one test turns off and restorePush
 * turns back on. Engine answers are read from ShadowAMTRoot, and AppHarness.pumpUntil waits until
 * a posted notification or an answer appears.
 */
package com.evriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.evriren.notifications.impl.LocalNotification;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import nativeengine.ShadowAMTRoot;
import push.PushNotifications;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    @Before
    public void reset() {
        ShadowAMTRoot.reset();
        LocalNotification.scheduled.clear();
        PushNotifications.shown.clear();
    }

    @After
    public void restorePush() {
        // Restored after each test so a failing assertion cannot leave push unavailable for later
        // tests.
        FirebaseMessaging.available = true;
    }

    static ShadowNotificationManager notifications() {
        Context context = RuntimeEnvironment.getApplication();
        // Posted notifications are looked up by id, and these tests expect the tag given to
        // scheduleLocalNotification to be that id.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    static List<Object> received(String name) {
        List<Object> values = new ArrayList<>();
        for (ShadowAMTRoot.Call call : ShadowAMTRoot.named(name)) {
            // Collects the first argument of each call, which is the tag or the push id.
            values.add(call.args[0]);
        }
        return values;
    }

    @Test
    public void scheduledNotificationIsPostedAndItsTapReachesTheEngine() throws Exception {
        MainActivity activity = AppHarness.start();
        assertTrue(AMTRoot.scheduleLocalNotification("Energy is full", "", 1, 7, true, false, "notification_icon"));
        AMTRoot.scheduleLocalNotification("Chest is open", "", 2, 8, false, true, "notification_icon");
        // Each scheduled entry keeps its tag and its WorkManager work id, which is used here to
        // look the work up.
        assertEquals(7, LocalNotification.scheduled.get(0).tag);
        WorkInfo work = WorkManager.getInstance(activity).getWorkInfoById(LocalNotification.scheduled.get(0).id).get();
        assertTrue(work.getTags().contains("AMT_LOCAL_NOTIFICATION"));
        AppHarness.pump(500);
        // Notification 7 is not posted right away, so the test then waits until both 7 and 8 are
        // posted.
        assertNull(notifications().getNotification(7));
        AppHarness.pumpUntil(() -> notifications().getNotification(7) != null && notifications().getNotification(8) != null);
        Notification notification = notifications().getNotification(7);
        assertEquals("Energy is full", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The icon name passed in is resolved to the app's drawable resource.
        assertEquals(R.drawable.notification_icon, notification.getSmallIcon().getResId());

        // The tap, while the app runs: the activity gets the intent as a new intent.
        notification.contentIntent.send();
        // Sending the content intent starts an activity on the application, and the shadow hands
        // back that intent.
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AppHarness.controller.newIntent(tap);
        AppHarness.settle(activity);
        assertEquals(List.of(7), received("onReceiveLocalNotification"));

        // The same tap when the app is not running starts it with the intent.
        MainActivity cold = AppHarness.launch(tap);
        AppHarness.frames(cold, 2);
        AppHarness.settle(cold);
        assertEquals(List.of(7), received("onReceiveLocalNotification"));
    }

    @Test
    public void cancelByTagKeepsOtherTagsAndCancelAllClearsEverything() throws Exception {
        MainActivity activity = AppHarness.start();
        AMTRoot.scheduleLocalNotification("a", "", 60, 1, false, false, "notification_icon");
        AMTRoot.scheduleLocalNotification("b", "", 60, 2, false, false, "notification_icon");
        AMTRoot.scheduleLocalNotification("c", "", 60, 1, false, false, "notification_icon");
        // Copied because cancelling removes entries from the static list while their work ids are
        // still needed.
        List<LocalNotification.Entry> entries = new ArrayList<>(LocalNotification.scheduled);
        AMTRoot.cancelLocalNotification(1);
        // Cancelling tag 1 drops both tag-1 entries and cancels their work, while tag 2 stays
        // enqueued.
        assertEquals(1, LocalNotification.scheduled.size());
        assertEquals(2, LocalNotification.scheduled.get(0).tag);
        WorkManager workManager = WorkManager.getInstance(activity);
        assertEquals(WorkInfo.State.CANCELLED, workManager.getWorkInfoById(entries.get(0).id).get().getState());
        assertEquals(WorkInfo.State.CANCELLED, workManager.getWorkInfoById(entries.get(2).id).get().getState());
        assertEquals(WorkInfo.State.ENQUEUED, workManager.getWorkInfoById(entries.get(1).id).get().getState());

        // This notification is posted soon enough for the wait below, so cancelAll has a shown
        // notification to remove.
        AMTRoot.scheduleLocalNotification("now", "", 0, 3, false, false, "notification_icon");
        AppHarness.pumpUntil(() -> notifications().size() == 1);
        PushNotifications.shown.add("p1");
        // cancelAll empties the scheduled list, cancels the remaining work, removes posted
        // notifications and clears the push list.
        AMTRoot.cancelAllLocalNotifications();
        assertTrue(LocalNotification.scheduled.isEmpty());
        assertEquals(WorkInfo.State.CANCELLED, workManager.getWorkInfoById(entries.get(1).id).get().getState());
        assertEquals(0, notifications().size());
        assertTrue(PushNotifications.shown.isEmpty());
    }

    @Test
    public void pushRegistrationAnswersWithTheTokenOrFalse() throws Exception {
        MainActivity activity = AppHarness.start();
        // The request is made through AppHarness.onGl, and the answer carries true, the token
        // FirebaseMessaging's a() gives, and the callback.
        AppHarness.onGl(activity, () -> AMTRoot.registerForPushNotification(5L));
        AppHarness.pumpUntil(() -> AppHarness.count("onRegisterPushNotification") == 1);
        Object[] args = ShadowAMTRoot.named("onRegisterPushNotification").get(0).args;
        assertEquals(List.of(true, FirebaseMessaging.getInstance().a(), 5L), List.of(args));

        FirebaseMessaging.available = false;
        AppHarness.onGl(activity, () -> AMTRoot.registerForPushNotification(6L));
        AppHarness.pumpUntil(() -> AppHarness.count("onRegisterPushNotification") == 2);
        // Without messaging, the answer is false with an empty token.
        assertEquals(List.of(false, "", 6L), List.of(ShadowAMTRoot.named("onRegisterPushNotification").get(1).args));
    }

    @Test
    public void pushesReachTheEngineOnceAfterInit() {
        // The launch intent carries the push_id extra, while later intents carry
        // remoteNotificationPushId.
        MainActivity activity = AppHarness.launch(new Intent().putExtra("push_id", "cold"));
        // A push tapped before the engine exists waits for it.
        AppHarness.controller.newIntent(new Intent().putExtra("remoteNotificationPushId", "early"));
        // Nothing is delivered before the engine has run frames.
        AppHarness.pump(50);
        assertEquals(List.of(), received("onReceivePushNotification"));
        AppHarness.frames(activity, 2);
        AppHarness.controller.newIntent(new Intent().putExtra("remoteNotificationPushId", "warm"));
        AppHarness.settle(activity);
        // Each id arrives once: the early push waited and comes before the launch push, then the
        // warm one follows.
        assertEquals(List.of("early", "cold", "warm"), received("onReceivePushNotification"));
    }
}
