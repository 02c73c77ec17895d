/*
 * Starts the launcher activity the way the host does and drives the main looper, background
 * threads and the GL thread for tests. start and launch clear the static state and the engine
 * record and build the activity, then wait until its startup queue is done. frames, onGl, pump and
 * settle then move work along between threads. FixedPaint gives text a fixed size, so layout code
 * measures non-zero widths.
 */
package com.evriren;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import engine.GameRenderer;
import nativeengine.ShadowAMTRoot;

/**
 * Starts the launcher activity as the host does and drives the main looper and the GL thread.
 */
public final class AppHarness {
    /**
     * The controller from the latest launch. Each launch replaces it.
     */
    public static ActivityController<MainActivity> controller;

    /**
     * Starts the app as a user does: the manifest's WorkManager provider, then {@link #launch} with
     * the launcher intent, then the renderer starts the engine.
     */
    public static MainActivity start() {
        // Running the startup provider first sets up the app initializers before the activity is
        // built.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.evriren.androidx-startup");
        MainActivity activity = launch(null);
        // Twelve frames after the first surface let the renderer start the engine.
        frames(activity, 12);
        return activity;
    }

    /**
     * Builds the activity the manifest names as the launcher in a fresh process (statics cleared;
     * the engine stand-in keeps the params a test set, its record starts empty), with the given
     * intent or the launcher's own, and runs its startup queue to the end.
     */
    public static MainActivity launch(Intent intent) {
        // Clearing the statics keeps a previous test's activity and engine calls out of this one.
        AMTActivity.instance = null;
        AMTRoot.activity = null;
        ShadowAMTRoot.calls.clear();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A null intent means the launcher's own intent is used.
        controller = Robolectric.buildActivity(launcher(launch), intent == null ? launch : intent).setup();
        MainActivity activity = controller.get();
        // The id is set to a value, even an empty one, when its lookup ends, and running turns
        // false when the startup queue is done.
        pumpUntil(() -> activity.advertisingId != null && !activity.taskQueue.running);
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<MainActivity> launcher(Intent launch) {
        try {
            // The launcher's class name comes from the launch intent's component.
            return (Class<MainActivity>) Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class that cannot be found fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    /** The host's part on the GL thread: the first surface, then frames. */
    public static void frames(AMTActivity activity, int count) {
        GameRenderer renderer = activity.glView.renderer;
        onGl(activity, () -> {
            // The surface is handed to the renderer only until it has started, so repeated calls
            // only draw frames.
            if (!renderer.started) {
                // Sizes the surface at 1080 by 1920, and the renderer gets null for its GL
                // argument.
                renderer.onSurfaceChanged(null, 1080, 1920);
            }
            for (int i = 0; i < count; i++) {
                renderer.onDrawFrame(null);
            }
        });
    }

    /** Runs the main looper, with background threads going on, until the condition holds (10 s at most). */
    public static void pumpUntil(BooleanSupplier condition) {
        // The deadline is real time, 10 s from now.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            pump(10);
        }
    }

    public static void pump(long millis) {
        // Advances the paused main looper by millis, running every task due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            // The short real sleep gives background threads time to run.
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the task on the GL thread and waits for it, and so for everything queued before it. */
    public static void onGl(AMTActivity activity, Runnable task) {
        CountDownLatch done = new CountDownLatch(1);
        activity.glView.queueEvent(() -> {
            try {
                task.run();
            } finally {
                // Counting down in finally still releases the waiting test when the task throws.
                done.countDown();
            }
        });
        try {
            // Gives the GL thread 10 s. If the queued event has not run by then, the test fails.
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("GL thread did not run");
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the UI thread, background work and the GL thread settle. */
    public static void settle(AMTActivity activity) {
        // Five rounds of looper time plus an empty GL event let work that passes between the UI
        // and GL threads several times come to rest.
        for (int i = 0; i < 5; i++) {
            pump(20);
            onGl(activity, () -> { });
        }
    }

    public static int count(String name) {
        // Counts the recorded engine calls with this name.
        return ShadowAMTRoot.named(name).size();
    }

    /**
     * The host's text measuring (registered in robolectric.properties): Robolectric's Paint measures
     * text as 0 by 0; here a glyph is size/2 wide, lines size*1.25 apart.
     */
    @Implements(Paint.class)
    public static class FixedPaint extends ShadowPaint {
        @Implementation
        protected int getTextWidths(String text, float[] widths) {
            // Fills only the first text.length entries, so widths must be at least that long. At
            // size 20, each glyph is 10 wide.
            Arrays.fill(widths, 0, text.length(), getTextSize() / 2);
            return text.length();
        }

        @Implementation
        protected float measureText(String text) {
            // At size 20, "abc" measures 3 × 20 / 2 = 30.
            return text.length() * getTextSize() / 2;
        }

        @Implementation
        protected float getFontSpacing() {
            // At size 20, lines are 25 apart.
            return getTextSize() * 1.25f;
        }

        @Implementation
        protected float ascent() {
            // Ascent is negative, above the baseline, by the full text size: -20 at size 20.
            return -getTextSize();
        }
    }
}
