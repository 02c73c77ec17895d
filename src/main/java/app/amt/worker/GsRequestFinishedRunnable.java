/*
 * Carries a GS request's outcome and response parameters to a RequestCallbacks listener, calling
 * it on whichever thread the runnable is posted to.
 */
package app.amt.worker;

import java.util.HashMap;

public final class GsRequestFinishedRunnable implements Runnable {
    public final RequestCallbacks.Listener listener;
    public final boolean isSuccess;
    public final HashMap<String, String> params;

    public GsRequestFinishedRunnable(RequestCallbacks.Listener listener, boolean isSuccess, HashMap<String, String> params) {
        this.listener = listener;
        this.isSuccess = isSuccess;
        this.params = params;
    }

    @Override
    public final void run() {
        // The HashMap is handed on as the listener's Map parameter.
        listener.onRequestFinished(isSuccess, params);
    }
}
