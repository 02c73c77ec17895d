/*
 * Keeps SavedStateRegistry.started in step with the owner's lifecycle. It sets the flag on
 * ON_START and clears it on ON_STOP, and other events leave it unchanged.
 */
package app.savedstate;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class StartStopObserver implements LifecycleEventObserver {
    /**
     * The registry whose started flag this observer writes, fixed at construction.
     */
    public final SavedStateRegistry registry;

    public StartStopObserver(SavedStateRegistry create) {
        this.registry = create;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        SavedStateRegistry registry = this.registry;
        if (event == Lifecycle.Event.ON_START) {
            registry.started = true;
        } else if (event == Lifecycle.Event.ON_STOP) {
            registry.started = false;
        }
    }
}
