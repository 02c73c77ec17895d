/*
 * Posted to the GL thread to report an ad load result. It consumes the manager's pending prepare
 * callback, so only the first result after a prepare reaches the engine.
 */
package app.amt.worker;

import com.evriren.AMTRoot;

/**
 * Runs on the GL thread and reports a provider's load result to the engine with the pending
 * prepare callback, which it takes from the manager so it runs at most once.
 */
public final class AdEventNotifier implements Runnable {
    public final AdServiceManager manager;
    public final int serviceId;
    public final String placement;
    public final boolean prepared;

    public AdEventNotifier(AdServiceManager manager, int serviceId, String placement, boolean prepared) {
        this.manager = manager;
        this.serviceId = serviceId;
        this.placement = placement;
        this.prepared = prepared;
    }

    @Override
    public final void run() {
        // Zero means no prepare is waiting, either because none was requested or because an
        // earlier notifier already answered it.
        long callback = manager.pendingPrepare;
        if (callback == 0) {
            return;
        }
        // Cleared before the call, so a later notifier, even one already queued, finds zero and
        // does nothing.
        manager.pendingPrepare = 0;
        AMTRoot.onAdPrepared(serviceId, placement, prepared, callback);
    }
}
