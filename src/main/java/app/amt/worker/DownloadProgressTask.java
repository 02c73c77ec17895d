/*
 * Reports download progress to the engine and cancels the download when the engine returns false.
 */
package app.amt.worker;

import android.app.Activity;

import com.evriren.AMTRoot;
import com.evriren.AMTActivity;

public final class DownloadProgressTask implements Runnable {
    public final int total;
    public final DownloadTask source;
    public final DownloadTask task;
    public final int current;

    /**
     * source supplies the id and progress callback; task is the object cancelled.
     */
    public DownloadProgressTask(DownloadTask source, int total, int current, DownloadTask task) {
        this.source = source;
        this.total = total;
        this.current = current;
        this.task = task;
    }

    @Override
    public final void run() {
        DownloadTask download = this.source;
        if (!AMTRoot.onDownloadProgress(download.id, download.progressCallback, this.total, this.current)) {
            Activity runningInstance = AMTActivity.getActiveInstance();
            if (runningInstance != null) {
                // Cancellation is posted to the UI thread as cancel(true); with no active
                // activity, nothing is cancelled.
                runningInstance.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        DownloadProgressTask.this.task.cancel(true);
                    }
                });
            }
        }
    }
}
