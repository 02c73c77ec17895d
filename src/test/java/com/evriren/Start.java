package com.evriren;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import nativeengine.ShadowAMTRoot;

/**
 * Starts the app in Robolectric, the host here: the launcher activity from the manifest, its
 * startup queue, the renderer's first surface and frames. The engine stand-in prints each call it
 * receives. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        System.out.println("== startup");
        MainActivity activity = AppHarness.start();
        System.out.println("== engine record: " + ShadowAMTRoot.calls.size() + " calls");
    }
}
