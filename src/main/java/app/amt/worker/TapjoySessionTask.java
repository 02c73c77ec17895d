/*
 * When run with kind 1, starts at most one Tapjoy session on the ad manager, using params fetched
 * from the engine.
 */
package app.amt.worker;

import com.evriren.AMTRoot;

/**
 * Merged startup runnable; kind 1 opens the Tapjoy session when the engine gives Tapjoy params.
 */
public final class TapjoySessionTask implements Runnable {
    public final Object target;
    public final int kind;

    public TapjoySessionTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            AdServiceManager manager = (AdServiceManager) target;
            String params = AMTRoot.getTapjoyParams();
            // Null or empty params, or no activity, skip the session; the session == null test
            // keeps repeated runs from replacing an existing one.
            if (params != null && !params.isEmpty() && manager.activity != null && manager.session == null) {
                manager.session = new tapjoy.AdSession(manager.activity, params);
            }
        }
    }
}
