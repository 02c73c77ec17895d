package app.amt.worker;

import android.app.Activity;

import com.evriren.AMTRoot;
import com.evriren.AMTActivity;

/**
 * Reports progress to the engine. If the engine returns false, the download is cancelled on the UI
 * thread of the active instance, when one exists.
 */
public final class DownloadProgressTask implements Runnable {
    public final int progress;
    public final DownloadTask source;
    public final DownloadTask task;
    public final int total;

    public DownloadProgressTask(DownloadTask download, int i, int i2, DownloadTask download2) {
        this.source = download;
        this.progress = i;
        this.total = i2;
        this.task = download2;
    }

    @Override
    public final void run() {
        DownloadTask download = this.source;
        if (!AMTRoot.onDownloadProgress(download.id, download.progressCallback, this.progress, this.total)) {
            Activity runningInstance = AMTActivity.getActiveInstance();
            if (runningInstance != null) {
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
