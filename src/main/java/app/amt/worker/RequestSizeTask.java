/*
 * Asks a server for a file's size with a HEAD request on a background thread, then hands the task
 * back to the active activity's GL thread through RequestSizeCompleteRunnable. contentLength
 * carries the result between the threads and keeps its default of 0 when the request throws.
 */
package app.amt.worker;

import com.evriren.AMTActivity;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

public final class RequestSizeTask extends AsyncTask<Void, Void, Void>
{
    public RequestSizeTask(String urlStr, long callbackId)
    {
        url = urlStr;
        callback = callbackId;
    }

    @Override
    public final Void doInBackground(Void... params)
    {
        try
        {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();

            conn.setRequestMethod("HEAD");
            // Only the connect timeout is set, at 5000 ms; getContentLength returns -1 when the
            // server sends no usable Content-Length header.
            conn.setConnectTimeout(5000);

            // get file length
            contentLength = conn.getContentLength(); // value in bytes
        }
        catch (Exception e)
        {
            AMTActivity.logEvent("download", "RequestDataSizeTask exception '" + e.toString() + "' for url: " + url);
        }

        return null;
    }

    @Override
    public final void onPostExecute(Void aVoid)
    {
        // The activity is looked up after the background work ends, and when none is active the
        // result is dropped and no completion runs.
        AMTActivity activity = AMTActivity.getActiveInstance();
        if (activity != null)
            activity.runOnGlThread(new RequestSizeCompleteRunnable(this));
    }

    public int contentLength;
    public long callback;

    public String url;
}
