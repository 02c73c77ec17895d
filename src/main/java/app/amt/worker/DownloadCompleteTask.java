/*
 * Reports a finished download to the engine with the id, completion callback, result and status
 * held by its DownloadTask.
 */
package app.amt.worker;

import com.evriren.AMTRoot;

public final class DownloadCompleteTask implements Runnable {
    public final DownloadTask task;

    public DownloadCompleteTask(DownloadTask download) {
        this.task = download;
    }

    @Override
    public final void run() {
        DownloadTask download = this.task;
        AMTRoot.onDownloadComplete(download.id, download.completeCallback, download.result, download.status);
    }
}
