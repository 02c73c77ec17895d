/*
 * Serves several callback interfaces through one object whose kind and untyped target select the
 * behavior. Each method casts target to the type it needs and works only for the matching
 * construction. sendRequest posts a gzip-compressed JSON body over HTTP and turns the outcome into
 * a status result. That result is 500 when the connection cannot be opened, 400 when encoding or
 * writing fails, or the server's code otherwise, with a parsed next-call time on 200 and the
 * Location URL on 301, 302 or 307. The other methods forward to the target or a listener, and
 * updateFrameInterval derives frame timing from a display's refresh rate.
 */
package app.amt.worker;

import android.util.Log;
import android.view.Display;

import com.evriren.AMTActivity;
import com.google.firebase.encoders.EncodingException;
import com.my.target.ads.BaseInterstitialAd;
import com.my.target.instreamads.InstreamAudioAd;
import com.my.target.m3_2;
import com.my.target.p2_2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class TransportRequestHandler implements b0.e, s3.a_2.a_3, l5.l_2.a_2, m5.h_2.b_2.a_2, com.my.target.k_2.b_2, com.my.target.p0_2.a_2 {
    public final int kind;
    public final Object target;

    public TransportRequestHandler(Object first, int kind) {
        this.kind = kind;
        this.target = first;
    }

    public final Object sendRequest(Object input) throws IOException {
        h3.c_2 transport = (h3.c_2) target;
        h3.c_2.a_2 request = (h3.c_2.a_2) input;
        o3.a_2.e("Making request to: %s", request.a);
        HttpURLConnection connection = (HttpURLConnection) request.a.openConnection();
        // The connect timeout is fixed at 30000 ms, while the read timeout comes from the
        // transport's g, in milliseconds as HttpURLConnection expects.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(transport.g);
        connection.setDoOutput(true);
        // Redirects are not followed automatically, so a 301, 302 or 307 reaches the code below
        // and its Location is returned to the caller.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty(
                "User-Agent", String.format("datatransport/%s android/", "3.1.6"));
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String str = request.c;
        // The API key header is sent only when the request carries a key; null omits it.
        if (str != null) {
            connection.setRequestProperty("X-Goog-Api-Key", str);
        }
        // отправляем тело запроса в сжатом виде
        try (OutputStream outputStream = connection.getOutputStream();
             GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
            transport.a.a(request.b, new BufferedWriter(new OutputStreamWriter(gZIPOutputStream)));
        } catch (ConnectException | UnknownHostException e11) {
            o3.a_2.c("CctTransportBackend", "Couldn't open connection, returning with 500", e11);
            return new h3.c_2.b_2(500, null, 0L);
        } catch (EncodingException | IOException e10) {
            o3.a_2.c("CctTransportBackend", "Couldn't encode request, returning with 400", e10);
            return new h3.c_2.b_2(400, null, 0L);
        }
        int responseCode = connection.getResponseCode();
        o3.a_2.e("Status Code: %d", responseCode);
        o3.a_2.a("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
        o3.a_2.a(
                "CctTransportBackend",
                "Content-Encoding: %s",
                connection.getHeaderField("Content-Encoding"));
        // Any other non-redirect code, for example 404 or 503, is returned with no URL and a
        // next-call time of 0.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return new h3.c_2.b_2(responseCode, null, 0L);
            }
            // The response body is unzipped only when its Content-Encoding header is exactly gzip;
            // otherwise it is read as is.
            try (InputStream inputStream = connection.getInputStream();
                 InputStream gZIPInputStream =
                         "gzip".equals(connection.getHeaderField("Content-Encoding"))
                                 ? new GZIPInputStream(inputStream)
                                 : inputStream) {
                // Only a 200 response is parsed, and the a field of the parsed object becomes the
                // next-call time in the result.
                long nextCallTime = ((i3.h_2) i3.n.a(new BufferedReader(new InputStreamReader(gZIPInputStream)))).a;
                return new h3.c_2.b_2(responseCode, null, nextCallTime);
            }
        }
        // A redirect without a Location header gives null here, and new URL(null) throws
        // MalformedURLException, an IOException, out of this method.
        String headerField = connection.getHeaderField("Location");
        return new h3.c_2.b_2(responseCode, new URL(headerField), 0L);
    }

    @Override
    public final Object execute() {
        // Valid only when target is an r3.c_2; it returns whatever that target's v returns.
        return ((r3.c_2) target).v();
    }

    @Override
    public final void invoke(Object listener) {
        // Kind 3 passes the owning instance's L to the listener as changed media metadata; every
        // other kind calls l0 on the listener.
        switch (kind) {
            case 3:
                ((com.google.android.exoplayer2.w_2.c_2) listener).onMediaMetadataChanged(
                        ((com.google.android.exoplayer2.k_2.b_2) target).this$0.L);
                return;
            default:
                ((w3.b_2) listener).l0();
                return;
        }
    }

    @Override
    public final boolean c() {
        // Returns true while the activity has no glView.
        return ((AMTActivity) target).glView == null;
    }

    @Override
    public final void a() {
        ((com.my.target.q0_2) target).a();
    }

    @Override
    public final void a(com.my.target.n response, String message) {
        // Kind 6 expects an interstitial ad and response. Any other kind treats target and
        // response as an instream audio ad and its response, and a mismatch fails with
        // ClassCastException.
        switch (kind) {
            case 6:
                m3_2 interstitialResponse = (m3_2) response;
                ((BaseInterstitialAd) target).handleResult(interstitialResponse, message);
                return;

            default:
                p2_2 audioResponse = (p2_2) response;
                InstreamAudioAd.a((InstreamAudioAd) target, audioResponse, message);
                return;
        }
    }

    public void updateFrameInterval(Display display) {
        m5.h_2 handler = (m5.h_2) target;
        if (display != null) {
            // The frame interval in nanoseconds is 1e9 divided by the refresh rate, and l is 80
            // percent of it. For example, 60 Hz gives k = 16666666 and l = 13333332, both
            // truncated by integer math.
            handler.k = (long) (1.0E9d / display.getRefreshRate());
            handler.l = (handler.k * 80) / 100;
        } else {
            Log.w("VideoFrameReleaseHelper", "Unable to query display refresh rate");
            // Without a display, both values fall back to Long.MIN_VALUE + 1, the same value
            // EventDispatchTask uses when no discontinuity position is computed.
            handler.k = Long.MIN_VALUE + 1;
            handler.l = Long.MIN_VALUE + 1;
        }
    }
}
