/*
 * Guards start-up against a previous activity instance and installs two helpers, by mode. Mode 0
 * waits for the static instance to clear. Mode 1 sets the lifecycle holder around ActivityTask
 * mode 2, and other modes set a session overlay.
 */
package app.amt.worker;

import com.evriren.AMTRoot;
import com.evriren.AMTActivity;

import java.util.Objects;

public final class EngineShutdownTask implements Runnable {
    public final int mode;
    public final AMTActivity owner;

    public EngineShutdownTask(AMTActivity activity, int mode) {
        this.mode = mode;
        this.owner = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                AMTActivity activity = this.owner;
                Objects.requireNonNull(activity);
                long currentTimeMillis = System.currentTimeMillis();
                // Wait for the previous instance to go away; force its shutdown after 10 seconds
                AMTActivity runningInstance = AMTActivity.instance;
                // Polls every 50 ms; for example, an instance that clears after 3 seconds ends the
                // wait at the next check, well before the 10 second limit.
                while (runningInstance != null) {
                    try {
                        // Interruptions are swallowed and the wait goes on.
                        Thread.sleep(50);
                    } catch (Exception e) {
                        AMTActivity.tickEngine();
                    }
                    // From 10 seconds on, a live previous instance that is not destroying throws,
                    // and so does one that is destroying without a queued destroy; one with a
                    // queued destroy is shut down and released here instead.
                    if (System.currentTimeMillis() - currentTimeMillis >= 10000) {
                        AMTActivity runningInstance2 = AMTActivity.instance;
                        if (runningInstance2 != null) {
                            if (!runningInstance2.isDestroying()) {
                                throw new RuntimeException("Attempt to start another instance without shutdown prev instance!");
                            } else if (runningInstance2.destroyQueued) {
                                AMTActivity.tickEngine();
                                AMTRoot.shutdown();
                                runningInstance2.releaseResources();
                                return;
                            } else {
                                throw new RuntimeException("Attempt to start another instance with failed shutdown prev instance!");
                            }
                        }
                    }
                    // The wait also ends quietly if this activity itself starts destroying.
                    if (activity.isDestroying()) {
                        return;
                    }
                    runningInstance = AMTActivity.instance;
                }
                return;
            case 1:
                AMTActivity activity2 = this.owner;
                Objects.requireNonNull(activity2);
                activity2.lifecycleHolder = new lazy.LazyValue(new ActivityTask(activity2, 2));
                return;
            default:
                AMTActivity activity3 = this.owner;
                Objects.requireNonNull(activity3);
                activity3.sessionHandler = new overlay.Overlay(0);
                return;
        }
    }
}
