package com.evriren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.amt.worker.RequestCallbacks;
import nativeengine.ShadowAMTRoot;

/** Downloads, size requests and uploads against a server on 127.0.0.1; GS request results. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    private HttpServer server;
    private final Map<String, String> seen = new ConcurrentHashMap<>();
    private MainActivity activity;

    @Before
    public void setUp() throws IOException {
        ShadowAMTRoot.reset();
        // Port 0 lets the system pick a free port; serve reads the real port back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool means a handler that blocks, like the slow one, does not stall the other
        // handlers.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        activity = AppHarness.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String serve(String path, HttpHandler handler) {
        server.createContext(path, handler);
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Answers with the status and body; length 0 sends the body chunked, without a Content-Length. */
    private static void reply(HttpExchange ex, int status, byte[] body, long length) throws IOException {
        // For HttpExchange, a positive length fixes the Content-Length and -1 sends no body, as
        // the 404 handler relies on; closing the stream completes the exchange.
        ex.sendResponseHeaders(status, length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Produces a repeating, non-zero pattern so lost or misordered chunks change the bytes; for
     * example i = 9 gives 279, which is stored as the byte 23.
     */
    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (i * 31);
        }
        return b;
    }

    /**
     * Download and size callbacks carry the URL as their first argument; the returned argument
     * arrays keep the order in which the calls were recorded.
     */
    private static List<Object[]> calls(String name, String url) {
        List<Object[]> found = new ArrayList<>();
        for (ShadowAMTRoot.Call call : ShadowAMTRoot.named(name)) {
            if (url.equals(call.args[0])) {
                found.add(call.args);
            }
        }
        return found;
    }

    /** A port on 127.0.0.1 that nothing listens on. */
    private static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }

    /**
     * 7L is the id echoed back as args[1] of each callback, and the header string alternates names
     * and values separated by "|". The method returns only after completion is recorded for this
     * URL.
     */
    private void download(String url, long size) {
        AppHarness.onGl(activity, () -> AMTRoot.loadDataFromURLAsync(url, size, 7L, 0L, "X-Token|abc|X-Two|2"));
        AppHarness.pumpUntil(() -> !calls("onDownloadComplete", url).isEmpty());
    }

    @Test
    public void downloadStreamsChunksAndProgressThenCompletes() {
        byte[] body = bytes(20000);
        String url = serve("/file", ex -> {
            seen.put("headers", ex.getRequestHeaders().getFirst("X-Token") + "," + ex.getRequestHeaders().getFirst("X-Two"));
            reply(ex, 200, body, body.length);
        });
        download(url, 0);

        assertEquals("abc,2", seen.get("headers"));
        ByteArrayOutputStream streamed = new ByteArrayOutputStream();
        for (Object[] args : calls("onDownloadStreaming", url)) {
            assertEquals(7L, args[1]);
            // args[3] is the number of valid bytes in the args[2] buffer, so the chunks are joined
            // using only that count.
            streamed.write((byte[]) args[2], 0, (Integer) args[3]);
        }
        assertArrayEquals(body, streamed.toByteArray());
        List<Object[]> progress = calls("onDownloadProgress", url);
        // Each streamed chunk must be paired with exactly one progress report.
        assertEquals(calls("onDownloadStreaming", url).size(), progress.size());
        Object[] last = progress.get(progress.size() - 1);
        // The server sent a Content-Length, so the total is 20000 even though the engine passed
        // size 0.
        assertEquals(body.length, last[2]);  // total
        assertEquals(body.length, last[3]);  // current
        Object[] done = calls("onDownloadComplete", url).get(0);
        assertEquals(7L, done[1]);
        assertArrayEquals(body, (byte[]) done[2]);
        assertEquals(200, done[3]);
        ShadowAMTRoot.Call end = ShadowAMTRoot.calls.get(ShadowAMTRoot.calls.size() - 1);
        // Completion must be the last engine call, with no chunk or progress report arriving after
        // it.
        assertEquals("onDownloadComplete", end.name);
    }

    @Test
    public void downloadWithoutLengthOrWithFailureOrCancelled() throws Exception {
        // Without a Content-Length the engine's size is the progress total.
        String chunked = serve("/chunked", ex -> reply(ex, 200, bytes(3000), 0));
        // The body is 3000 bytes with no Content-Length, so the final report must read total 5000
        // and current 3000.
        download(chunked, 5000);
        Object[] last = calls("onDownloadProgress", chunked).get(calls("onDownloadProgress", chunked).size() - 1);
        assertEquals(5000, last[2]);
        assertEquals(3000, last[3]);

        String missing = serve("/missing", ex -> reply(ex, 404, new byte[0], -1));
        download(missing, 0);
        // An error status is passed through unchanged, with null data in place of the body.
        assertEquals(404, calls("onDownloadComplete", missing).get(0)[3]);
        assertNull(calls("onDownloadComplete", missing).get(0)[2]);

        String refused = "http://127.0.0.1:" + closedPort() + "/x";
        download(refused, 0);
        // A refused connection has no HTTP status, so it is reported as 0 with null data.
        assertEquals(0, calls("onDownloadComplete", refused).get(0)[3]);
        assertNull(calls("onDownloadComplete", refused).get(0)[2]);

        // The engine answers false to the first chunk: the download stops and never completes.
        ShadowAMTRoot.acceptDownload = false;
        CountDownLatch release = new CountDownLatch(1);
        String slow = serve("/slow", ex -> {
            // The handler promises 100000 bytes but sends only 1000, then waits on the latch, so
            // the download is still open when the engine rejects that first chunk.
            ex.sendResponseHeaders(200, 100000);
            OutputStream out = ex.getResponseBody();
            out.write(bytes(1000));
            out.flush();
            try {
                release.await(10, TimeUnit.SECONDS);
                out.write(bytes(99000));
                out.close();
            } catch (InterruptedException | IOException e) {
                // Closes the exchange if the wait is interrupted or the write fails.
                ex.close();
            }
        });
        AppHarness.onGl(activity, () -> AMTRoot.loadDataFromURLAsync(slow, 0, 7L, 0L, ""));
        AppHarness.pumpUntil(() -> !calls("onDownloadStreaming", slow).isEmpty());
        // The settle lets the app act on the rejected chunk before the server is allowed to send
        // the rest.
        AppHarness.settle(activity);
        release.countDown();
        // Downloads run one at a time, so the next one completing means the cancelled one ended.
        download(missing, 0);
        AppHarness.settle(activity);
        assertTrue(calls("onDownloadComplete", slow).isEmpty());
        List<Object[]> progress = calls("onDownloadProgress", slow);
        // The last progress figure staying below the promised 100000 shows that reading stopped
        // early.
        assertTrue((Integer) progress.get(progress.size() - 1)[3] < 100000);
    }

    @Test
    public void sizeRequestSendsHeadAndReportsLength() throws Exception {
        String url = serve("/size", ex -> {
            seen.put("method", ex.getRequestMethod());
            ex.getResponseHeaders().set("Content-Length", "12345");
            // The Content-Length header is set by hand, and -1 means no body follows, which
            // matches a HEAD reply.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        AppHarness.onGl(activity, () -> AMTRoot.requestDataSizeFromURLAsync(url, 9L));
        AppHarness.pumpUntil(() -> AppHarness.count("onRequestDataSizeComplete") == 1);
        assertEquals("HEAD", seen.get("method"));
        assertArrayEquals(new Object[] {url, 9L, 12345}, ShadowAMTRoot.named("onRequestDataSizeComplete").get(0).args);

        // An unreachable port gives no length (-1); a URL that cannot be opened is logged and gives 0.
        String[] bad = {"http://127.0.0.1:" + closedPort() + "/x", "nosuchscheme://127.0.0.1/x"};
        for (int i = 0; i < 2; i++) {
            String failing = bad[i];
            AppHarness.onGl(activity, () -> AMTRoot.requestDataSizeFromURLAsync(failing, 10L));
            int n = i + 2;
            AppHarness.pumpUntil(() -> AppHarness.count("onRequestDataSizeComplete") == n);
            assertArrayEquals(new Object[] {failing, 10L, i - 1}, ShadowAMTRoot.named("onRequestDataSizeComplete").get(n - 1).args);
        }
    }

    @Test
    public void uploadPostsOnePartAndHandsBackTheReply() {
        // The payload includes 0xff and CR LF bytes to show the data is sent as raw bytes.
        byte[] payload = {0, 1, 2, (byte) 0xff, '\r', '\n', 42};
        String url = serve("/up", ex -> {
            seen.put("type", ex.getRequestHeaders().getFirst("Content-Type"));
            // ISO_8859_1 maps each byte to exactly one char, so the string checks below compare
            // the body byte for byte.
            seen.put("body", new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            reply(ex, 200, "stored".getBytes(StandardCharsets.UTF_8), 6);
        });
        AppHarness.onGl(activity, () -> AMTRoot.sendDataAsync(url, payload, 11L));
        AppHarness.pumpUntil(() -> AppHarness.count("onSendComplete") == 1);
        assertEquals("multipart/form-data;boundary=*****", seen.get("type"));
        String body = seen.get("body");
        String sent = new String(payload, StandardCharsets.ISO_8859_1);
        assertTrue(body.startsWith("--*****\r\nContent-Disposition: form-data; name=\"userfile\";"));
        assertTrue(body.endsWith("\r\n\r\n" + sent + "\r\n--*****--\r\n"));
        // Splitting on the opening boundary line counts how often it occurs; the closing line
        // "--*****--" does not match, so a result of 1 means exactly one part was sent.
        assertEquals(1, body.split("--\\*\\*\\*\\*\\*\r\n", -1).length - 1);
        Object[] args = ShadowAMTRoot.named("onSendComplete").get(0).args;
        assertArrayEquals("stored".getBytes(StandardCharsets.UTF_8), (byte[]) args[0]);
        // 6 is the length of "stored", passed back to the engine beside the reply bytes.
        assertEquals(6, args[1]);
        assertEquals(11L, args[2]);

        String fail = serve("/fail", ex -> {
            // The handler reads the request body before it answers with status 500.
            ex.getRequestBody().readAllBytes();
            reply(ex, 500, "no".getBytes(StandardCharsets.UTF_8), 2);
        });
        AppHarness.onGl(activity, () -> AMTRoot.sendDataAsync(fail, payload, 12L));
        AppHarness.pumpUntil(() -> AppHarness.count("onSendComplete") == 2);
        // On a 500 reply, the engine receives null data and length 0 along with the request id.
        assertArrayEquals(new Object[] {null, 0, 12L}, ShadowAMTRoot.named("onSendComplete").get(1).args);
    }

    @Test
    public void gsResultReachesItsListenerOnceOnTheUiThread() {
        List<Map<String, String>> results = new ArrayList<>();
        int id = AMTRoot.makeGSRequest("GET", "/profile");
        // The listener asserts it runs on the main looper. It is registered under the id returned
        // by makeGSRequest, before any result arrives.
        RequestCallbacks.pending.put(id, (success, params) -> {
            assertTrue(success);
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            results.add(params);
        });
        AppHarness.onGl(activity, () -> {
            AMTRoot.onGSRequestFinished(id, true, "k1|v1|k2|v2");
            AMTRoot.onGSRequestFinished(id, true, "k1|again");
            // A second result for the same id and a result for an unknown id must both be dropped.
            AMTRoot.onGSRequestFinished(id + 100, true, "k|v");
        });
        // Nothing is delivered yet: the result is only handed to the main looper, and the settle
        // below lets it run.
        assertTrue(results.isEmpty());
        AppHarness.settle(activity);
        Map<String, String> expected = new HashMap<>();
        expected.put("k1", "v1");
        // Expected shape after the settle: the string "k1|v1|k2|v2" becomes the pairs k1=v1 and
        // k2=v2, delivered exactly once.
        expected.put("k2", "v2");
        assertEquals(List.of(expected), results);
    }
}
