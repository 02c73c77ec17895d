/*
 * Hands a chunk of streamed download bytes to the engine and cancels the download when the engine
 * returns false.
 */
package app.amt.worker;

import android.app.Activity;

import com.evriren.AMTRoot;
import com.evriren.AMTActivity;

public final class DownloadStreamTask implements Runnable {
    public final byte[] data;
    public final int length;
    public final DownloadTask source;
    public final DownloadTask task;

    public DownloadStreamTask(DownloadTask source, byte[] data, int length, DownloadTask task) {
        this.source = source;
        this.data = data;
        this.length = length;
        this.task = task;
    }

    @Override
    public final void run() {
        DownloadTask download = this.source;
        // source supplies the id and streaming callback; the buffer is passed on together with its
        // length.
        if (!AMTRoot.onDownloadStreaming(download.id, download.streamingCallback, this.data, this.length)) {
            Activity runningInstance = AMTActivity.getActiveInstance();
            if (runningInstance != null) {
                // Cancellation of task is posted to the UI thread; with no active activity,
                // nothing is cancelled.
                runningInstance.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        DownloadStreamTask.this.task.cancel(true);
                    }
                });
            }
        }
    }
}
