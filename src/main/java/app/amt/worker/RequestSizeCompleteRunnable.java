/*
 * Reports a finished size request's URL, callback and content length to the engine, read from a
 * RequestSizeTask's fields when run.
 */
package app.amt.worker;

import com.evriren.AMTRoot;

public final class RequestSizeCompleteRunnable implements Runnable {
    public final RequestSizeTask task;

    public RequestSizeCompleteRunnable(RequestSizeTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        AMTRoot.onRequestDataSizeComplete(task.url, task.callback, task.contentLength);
    }
}
