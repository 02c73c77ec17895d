/*
 * Runs the last teardown step on the GL thread: advance the engine once, shut it down, then
 * release the activity's resources.
 */
package tasks;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;

/**
 * Final teardown posted to the GL thread by destroyEngine (kind 1): the engine shuts down, then the
 * activity releases its resources.
 */
public final class DestroyCallback implements Runnable {
    public final Object target;
    public final Object source;
    public final int kind;

    public DestroyCallback(Object target, Object source, int kind) {
        this.target = target;
        this.source = source;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // target must be an AMTActivity, or the cast throws before any teardown runs.
        AMTActivity activity = (AMTActivity) target;
        AMTActivity.tickEngine();
        AMTRoot.shutdown();
        // Runs last, after the engine has shut down.
        activity.releaseResources();
    }
}
