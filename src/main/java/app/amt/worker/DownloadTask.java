/*
 * Runs an HTTP request whose body doInBackground reads in 4 KB chunks. For each chunk it posts a
 * stream runnable and a progress runnable to the GL thread. The full body and the status stay on
 * the task for the completion runnable that onPostExecute posts. All three callback fields hold
 * the same native callback. A request that fails leaves result null and status at its last value.
 */
package app.amt.worker;

import com.evriren.AMTActivity;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * Downloads a URL with the engine's headers. Each chunk and the progress go to the engine on the
 * GL thread as they arrive; the whole body and the HTTP status follow at the end. The engine stops
 * the download by answering false to a chunk or to progress.
 */
public final class DownloadTask extends AsyncTask<Void, Void, Void>
{
    public DownloadTask(String url, long size, long callback, long startTime, String headerMap)
    {
        id = url;
        this.size = size;
        completeCallback = callback;
        progressCallback = callback;
        streamingCallback = callback;
        this.startTime = startTime;
        this.headerMap = headerMap;
    }

    @Override
    public final Void doInBackground(Void... params)
    {
        HttpURLConnection conn = null;
        try
        {
            conn = (HttpURLConnection) new URL(id).openConnection();
            // Five-second limit on connecting; no read timeout is set here.
            conn.setConnectTimeout(5000);
            // Headers come as flat key|value pairs.
            if (headerMap != null && !headerMap.isEmpty())
            {
                String[] parts = headerMap.split("\\|", -1);
                for (int i = 0; i + 1 < parts.length; i += 2)
                {
                    // Pairs with an empty name are skipped, and a trailing key without a value
                    // never reaches this loop.
                    if (!parts[i].isEmpty())
                        conn.setRequestProperty(parts[i], parts[i + 1]);
                }
            }
            status = conn.getResponseCode();
            // Only 2xx responses have their body read; any other status leaves result null, but
            // the status still reaches the engine.
            if (status / 100 == 2)
            {
                // Without a Content-Length the size the engine expects is the total.
                int total = conn.getContentLength();
                // For example, with no Content-Length (-1) and size 10000, total becomes 10000; a
                // size above Integer.MAX_VALUE is clamped before the cast.
                if (total <= 0 && size > 0)
                    total = (int) Math.min(size, Integer.MAX_VALUE);
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream received = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int read;
                int current = 0;
                // Cancellation is checked on each pass, so cancel() stops reading after the
                // current chunk.
                while (!isCancelled() && (read = is.read(chunk)) != -1)
                {
                    received.write(chunk, 0, read);
                    current += read;
                    // The chunk buffer is refilled by the next read, so each stream task gets its
                    // own copy of only the bytes just read.
                    post(new DownloadStreamTask(this, Arrays.copyOf(chunk, read), read, this));
                    // current is the running byte count, e.g. 4096 and then 8192; total stays at
                    // or below zero when neither the header nor size gives it.
                    post(new DownloadProgressTask(this, total, current, this));
                }
                result = received.toByteArray();
            }
        }
        catch (Exception e)
        {
            AMTActivity.logEvent("download", "DownloadTask exception '" + e.toString() + "' for url: " + id);
        }
        finally
        {
            // Runs on both success and failure, so the connection is always released.
            if (conn != null)
                conn.disconnect();
        }
        return null;
    }

    @Override
    public final void onPostExecute(Void aVoid)
    {
        // Runs on the UI thread after doInBackground and passes result and status on to the GL
        // thread.
        post(new DownloadCompleteTask(this));
    }

    private static void post(Runnable runnable)
    {
        // With no active activity the runnable is dropped, and the engine gets no callback for
        // that event.
        AMTActivity activity = AMTActivity.getActiveInstance();
        if (activity != null)
            activity.runOnGlThread(runnable);
    }

    public final String id;
    public final long size;
    public final long completeCallback;
    public final long progressCallback;
    public final long streamingCallback;
    public final long startTime;
    public final String headerMap;
    /**
     * Written on the background thread and read by the completion runnable; null unless a 2xx
     * response was read.
     */
    public byte[] result;
    /**
     * Stays 0 when the request failed before a response code arrived.
     */
    public int status;
}
