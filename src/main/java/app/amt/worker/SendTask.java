/*
 * Uploads a byte array as one multipart/form-data file field over HTTP POST on a background
 * thread, keeps the body of a 200 reply in response, then posts SendCompleteRunnable to the active
 * activity's GL thread. response is the state shared by the two threads, and it stays null when
 * the request fails or the status is not 200. Errors are logged, not thrown.
 */
package app.amt.worker;

import com.evriren.AMTActivity;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends data in a multipart POST request and keeps the server response.
 */
public final class SendTask extends AsyncTask<Void, Void, Void>
{
    public SendTask(String urlStr, byte[] dataBytes, long sendTime)
    {
        url = urlStr;
        body = dataBytes;
        this.sendTime = sendTime;
    }

    @Override
    public final Void doInBackground(Void... params)
    {
        HttpURLConnection conn = null;
        try
        {
            URL u = new URL(url);
            conn = (HttpURLConnection)u.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");

            conn.setRequestProperty("Connection", "Keep-Alive");
            // The boundary declared here must match the literal written around the part below, or
            // the server cannot split the body.
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
            DataOutputStream out = new DataOutputStream( conn.getOutputStream() );

            out.writeBytes("--" + "*****" + "\r\n");
            // The part goes under the field name userfile with a fixed filename, so every upload
            // reaches the server with the same filename.
            out.writeBytes("Content-Disposition: form-data; name=\"userfile\";" +
                    "filename=\"fuckedsomething\"\r\n");
            out.writeBytes("\r\n");

            // Write the body
            out.write(body, 0, body.length);

            // The CRLF ends the part data, and the boundary with a trailing -- closes the whole
            // multipart body.
            out.writeBytes("\r\n");
            out.writeBytes("--" + "*****" + "--" + "\r\n");
            out.flush();

            // Read the whole response
            if ( conn.getResponseCode() == HttpURLConnection.HTTP_OK )
            {
                // Reading in 4096-byte chunks until read returns -1 collects the full reply
                // whatever its size; any status other than 200 leaves response null.
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream received = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int read;
                while ((read = is.read(chunk)) != -1)
                {
                    received.write(chunk, 0, read);
                }
                response = received.toByteArray();
            }

            out.close();
        }
        catch (Exception e)
        {
            // An exception at any step, including a null body at the write, is logged and leaves
            // response unchanged, so the completion still runs, without data if none was read.
            AMTActivity.logEvent("SendTask", "SendTask exception '" + e.toString());
        }
        finally
        {
            // Closes the connection's streams and socket on every path.
            if (conn != null)
                conn.disconnect();
        }

        return null;
    }

    @Override
    public final void onPostExecute(Void aVoid)
    {
        // The activity is looked up only after the upload, so a task that outlives its activity
        // reports to whichever activity is active then, or to none.
        final AMTActivity activity = AMTActivity.getActiveInstance();
        if (activity != null)
            activity.runOnGlThread(new SendCompleteRunnable(this));
    }

    public String url;             ///< data url
    public byte[] body;            ///< data
    public byte[] response;        ///< server response
    /**
     * sendTime plays no part in the request and is passed back unchanged with the completion.
     */
    public long sendTime;
}
