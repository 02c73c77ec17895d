/*
 * Checks the startup path and the parts around it. A normal launch must fill in the config, the
 * labels, the services and the engine call order. An unsupported model or an engine library that
 * fails to load must show an error and abort the startup queue. Lifecycle events reach the engine
 * only once loading is complete. Also covered are the loading label, the splash removal, touch
 * forwarding, and ZipUtils extracting a single entry. Every test reads the static ShadowAMTRoot
 * record, which reset clears beforehand, and most tests start the app with AppHarness.start.
 */
package com.evriren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.InsetsController;
import android.view.MotionEvent;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import app.amt.worker.ZipUtils;
import app.billing.BillingManager;
import app.gamecenter.GameCenterManager;
import facebook.FacebookSession;
import nativeengine.ShadowAMTRoot;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * Gives each test a new directory that is deleted afterwards; only the zip test uses it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void reset() {
        // ShadowAMTRoot keeps its record and settings in static fields, which would otherwise leak
        // from one test into the next inside the same JVM.
        ShadowAMTRoot.reset();
    }

    @Test
    public void startupRunsTheQueueAndStartsTheEngine() {
        MainActivity activity = AppHarness.start();
        assertEquals(activity, AMTActivity.instance);
        assertEquals("r1", text(activity, R.id.versionCode));
        assertEquals("v1.0", text(activity, R.id.versionName));
        AMTActivity.InitConfig config = activity.initConfig;
        String files = activity.getFilesDir().getAbsolutePath();
        assertEquals(files, config.stateDir);
        assertEquals(files, config.storageDir);
        assertEquals("com.evriren", config.packageName);
        // The device id is derived at runtime, so the test only requires it to be non-empty.
        assertFalse(config.deviceId.isEmpty());
        assertTrue(AMTRoot.fonts.containsKey("DejaVuSans"));
        assertTrue(((BillingManager) activity.billingHolder.billing).serviceConnected);
        assertTrue(activity.signInHandler.events instanceof GameCenterManager);
        assertTrue(activity.sessionHandler.session instanceof FacebookSession);
        assertNotNull(activity.analytics);
        WindowInsetsController bars = activity.getWindow().getInsetsController();
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, bars.getSystemBarsBehavior());
        // A result of zero means no system bar type is requested visible, so the bars start hidden
        // and come back on a swipe.
        assertEquals(0, ((InsetsController) bars).getRequestedVisibleTypes() & WindowInsets.Type.systemBars());

        List<ShadowAMTRoot.Call> calls = ShadowAMTRoot.calls;
        Object[] init = ShadowAMTRoot.named("init").get(0).args;
        // The first init argument is not checked; arguments 1 to 5 must be the files dir, the
        // cache dir, the files dir again, an empty string and the advertising id.
        assertArrayEquals(new Object[]{files, config.cacheDir, files, "", activity.advertisingId},
                new Object[]{init[1], init[2], init[3], init[4], init[5]});
        assertEquals(activity.getCacheDir().getAbsolutePath(), config.cacheDir);
        assertEquals(AdvertisingIdClient.id, activity.advertisingId);
        // The engine must see init, then onActivate, then onSurfaceChanged, in that order with
        // nothing between them, and the most recent call must be a frame's process.
        int initAt = calls.indexOf(ShadowAMTRoot.named("init").get(0));
        assertEquals("onActivate", calls.get(initAt + 1).name);
        assertEquals("onSurfaceChanged", calls.get(initAt + 2).name);
        assertEquals("process", calls.get(calls.size() - 1).name);
    }

    @Test
    public void unsupportedDeviceOrFailedNativeLoadShowsTheErrorAndAbortsTheQueue() {
        // This model is refused before any engine work starts; the model is reset to "Pixel"
        // afterwards so that the second launch gets past that check.
        ShadowBuild.setModel("Remix_X86");
        MainActivity refused = startWithoutEngine(MainActivity.class);
        assertError(refused, "Sorry, your device type is not supported.");

        ShadowBuild.setModel("Pixel");
        BrokenActivity broken = startWithoutEngine(BrokenActivity.class);
        assertError(broken, "Application is damaged, please reinstall!");
        // Pressing OK on the damaged-app dialog must finish the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.pump(10);
        assertTrue(broken.isFinishing());
    }

    @Test
    public void lifecycleEventsReachTheEngineOnceLoadingIsComplete() throws InterruptedException {
        // With a nonzero value, the paused activity keeps bgUpdateTimer running, and that timer
        // keeps producing process calls while in the background.
        ShadowAMTRoot.runInBackgroundSeconds = 5;
        MainActivity activity = AppHarness.start();
        ActivityController<MainActivity> controller = AppHarness.controller;
        // This pause happens before loading is complete, so the engine must not be told about it.
        controller.pause();
        AppHarness.settle(activity);
        assertEquals(0, AppHarness.count("onDeactivate"));

        controller.resume();
        AMTRoot.onInitialLoadingComplete();
        // The record is cleared so that the lifecycleCalls assertion below sees only events from
        // this point on.
        ShadowAMTRoot.calls.clear();
        controller.pause();
        AppHarness.settle(activity);
        assertEquals(1, AppHarness.count("onDeactivate"));
        assertNotNull(activity.bgUpdateTimer);
        int processed = AppHarness.count("process");
        // Gives the background timer time to fire; onGl then lets the queued frames run before the
        // count is compared.
        Thread.sleep(300);
        AppHarness.onGl(activity, () -> { });
        assertTrue(AppHarness.count("process") > processed);

        controller.stop();
        controller.restart();
        controller.resume();
        activity.onBackPressed();
        AppHarness.settle(activity);
        // Coming back to the foreground must cancel and clear the background timer.
        assertNull(activity.bgUpdateTimer);
        assertEquals(List.of("onDeactivate", "onEnterBackground", "onResumeForeground", "onActivate", "onBackBtnPressed"),
                lifecycleCalls());

        AMTRoot.exitApp();
        controller.pause();
        AppHarness.onGl(activity, () -> { });
        controller.stop().destroy();
        // Exit must shut the engine down exactly once and drop both the static instance and the
        // activity's root.
        assertEquals(1, AppHarness.count("shutdown"));
        assertNull(AMTActivity.instance);
        assertNull(activity.root);
    }

    @Test
    public void loadingProgressAndHidingTheSplashScreen() {
        MainActivity activity = AppHarness.start();
        AMTRoot.onInitialLoadingProgress(4500);
        AppHarness.pump(10);
        assertEquals("Loading 45%", text(activity, R.id.loadingText));

        AMTRoot.hideSplashScreen();
        AppHarness.pump(10);
        RelativeLayout layout = activity.findViewById(R.id.mainLayout);
        assertEquals(1, layout.getChildCount());
        assertEquals(activity.glView, layout.getChildAt(0));
        long now = SystemClock.uptimeMillis();
        // The touch-down at (10, 20) reaches the engine only when the GL side runs, which is why
        // onGl comes before the count.
        activity.glView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
        AppHarness.onGl(activity, () -> { });
        assertEquals(1, AppHarness.count("onInputEvent"));
    }

    @Test
    public void zipUtilsExtractsOnlyTheNamedEntry() throws IOException {
        File apk = folder.newFile("app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String name : new String[]{"lib/", "lib/arm64-v8a/libgame.so", "lib/x86_64/libgame.so"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.endsWith("/") ? new byte[0] : name.getBytes());
                zip.closeEntry();
            }
        }
        File dest = folder.newFolder("files");
        ZipUtils.extractZipEntry(apk.getPath(), "lib/x86_64/libgame.so", dest.getPath());
        assertEquals("lib/x86_64/libgame.so", new String(Files.readAllBytes(new File(dest, "libgame.so").toPath())));
        ZipUtils.extractZipEntry(apk.getPath(), "lib/mips/libgame.so", folder.newFolder("none").getPath());
        assertEquals(0, new File(folder.getRoot(), "none").list().length);
    }

    /** A build whose engine library cannot be loaded. */
    public static class BrokenActivity extends MainActivity {
        @Override
        public void initNative() {
            throw new UnsatisfiedLinkError("no game");
        }
    }

    /**
     * Clears the static instance so a leftover activity from another test cannot be mistaken for
     * this one. It waits until the GL view exists and the queue has stopped running, then pumps a
     * further 200 so the error dialog has time to appear.
     */
    private static <T extends AMTActivity> T startWithoutEngine(Class<T> type) {
        AMTActivity.instance = null;
        T activity = Robolectric.buildActivity(type).setup().get();
        AppHarness.pumpUntil(() -> activity.glView != null && !activity.taskQueue.running);
        AppHarness.pump(200);
        return activity;
    }

    /**
     * Beyond the dialog text, this checks that the queue was aborted: its tasks are dropped, no
     * advertising id was fetched and the engine never got init.
     */
    private static void assertError(AMTActivity activity, String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage());
        assertTrue(activity.taskQueue.tasks.isEmpty());
        assertNull(activity.advertisingId);
        assertEquals(0, AppHarness.count("init"));
    }

    private static String text(AMTActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Keeps only engine calls whose names start with "on", leaving out onSurfaceChanged, so the
     * expected list holds lifecycle notifications alone.
     */
    private static List<String> lifecycleCalls() {
        return ShadowAMTRoot.calls.stream().map(call -> call.name)
                .filter(name -> name.startsWith("on") && !name.equals("onSurfaceChanged")).toList();
    }
}
