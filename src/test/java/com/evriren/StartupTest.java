package com.evriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nativeengine.ShadowAMTRoot;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Before
    public void reset() {
        ShadowAMTRoot.reset();
    }

    @Test
    public void startupRunsTheQueueAndStartsTheEngine() {
        MainActivity activity = AppHarness.start();
        assertEquals(activity, AMTActivity.instance);
        assertNotNull(activity.glView);
        ShadowAMTRoot.Call init = ShadowAMTRoot.named("init").get(0);
        System.out.println(ShadowAMTRoot.calls);
        assertEquals(activity.getFilesDir().getAbsolutePath(), init.args[1]);
        assertTrue(AppHarness.count("process") > 0);
    }
}
