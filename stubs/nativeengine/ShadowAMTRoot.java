/* Stand-in for the native game engine, the library behind AMTRoot's native methods. It is a
   Robolectric shadow: each call is recorded with its arguments and printed as one line. There is
   no engine logic. init answers true; chunk and progress callbacks answer acceptDownload (true);
   multiplayerNeedRunInBg answers runInBackgroundSeconds (0); the ad and Tapjoy params are what
   the caller set (nothing by default); makeGSRequest hands out increasing ids. */
package nativeengine;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.evriren.AMTRoot;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@Implements(AMTRoot.class)
public class ShadowAMTRoot {
    public static final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    public static final Map<Integer, String> adServiceParams = new ConcurrentHashMap<>();
    public static volatile String tapjoyParams = "";
    public static volatile boolean acceptDownload = true;
    public static volatile int runInBackgroundSeconds = 0;
    private static final AtomicInteger lastRequestId = new AtomicInteger();

    /** One native call: its name and arguments. */
    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            StringBuilder text = new StringBuilder(name).append('(');
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                text.append(i == 0 ? "" : ", ");
                if (arg instanceof byte[]) {
                    text.append("byte[").append(((byte[]) arg).length).append(']');
                } else if (arg instanceof Bitmap) {
                    text.append("Bitmap ").append(((Bitmap) arg).getWidth()).append('x').append(((Bitmap) arg).getHeight());
                } else if (arg instanceof AssetManager) {
                    text.append("assets");
                } else if (arg instanceof Object[]) {
                    text.append(Arrays.deepToString((Object[]) arg));
                } else if (arg instanceof float[]) {
                    text.append(Arrays.toString((float[]) arg));
                } else if (arg instanceof boolean[]) {
                    text.append(Arrays.toString((boolean[]) arg));
                } else if (arg instanceof int[]) {
                    text.append(Arrays.toString((int[]) arg));
                } else if (arg instanceof double[]) {
                    text.append(Arrays.toString((double[]) arg));
                } else {
                    text.append(arg);
                }
            }
            return text.append(')').toString();
        }
    }

    private static void record(String name, Object... args) {
        Call call = new Call(name, args);
        calls.add(call);
        System.out.println("engine <- " + call);
    }

    /** The calls made so far under one name, oldest first. */
    public static List<Call> named(String name) {
        ArrayList<Call> found = new ArrayList<>();
        synchronized (calls) {
            for (Call call : calls) {
                if (call.name.equals(name)) {
                    found.add(call);
                }
            }
        }
        return found;
    }

    public static void reset() {
        calls.clear();
        adServiceParams.clear();
        tapjoyParams = "";
        acceptDownload = true;
        runInBackgroundSeconds = 0;
    }

    @Implementation
    protected static void onSurfaceChanged(int width, int height) {
        record("onSurfaceChanged", width, height);
    }

    @Implementation
    protected static void process() {
        record("process");
    }

    @Implementation
    protected static void onActivate() {
        record("onActivate");
    }

    @Implementation
    protected static void onDeactivate() {
        record("onDeactivate");
    }

    @Implementation
    protected static void onEnterBackground() {
        record("onEnterBackground");
    }

    @Implementation
    protected static void onResumeForeground() {
        record("onResumeForeground");
    }

    @Implementation
    protected static void shutdown() {
        record("shutdown");
    }

    /**
     * Records the call and always answers true, whatever the arguments; no assets, paths or screen
     * values are read, so a test may pass any values here.
     */
    @Implementation
    protected static boolean init(AssetManager manager, String cacheDir, String internalPath, String documentsDir, String fileNameAsset, String packageName, String buildTag, String versionName, float screenDensity, int screenWidth, int screenHeight) {
        record("init", manager, cacheDir, internalPath, documentsDir, fileNameAsset, packageName, buildTag, versionName, screenDensity, screenWidth, screenHeight);
        return true;
    }

    @Implementation
    protected static void onRenderTextComplete(Bitmap bitmap, int width, int height) {
        record("onRenderTextComplete", bitmap, width, height);
    }

    @Implementation
    protected static void onAdPrepared(int serviceId, String placement, boolean isPrepared, long data) {
        record("onAdPrepared", serviceId, placement, isPrepared, data);
    }

    @Implementation
    protected static void onAdReward(int serviceId, int amount, long data) {
        record("onAdReward", serviceId, amount, data);
    }

    /**
     * Answers only what a test put into adServiceParams for this type, or null when nothing was
     * put, as ConcurrentHashMap.get gives for a missing key; the engine is never asked.
     */
    @Implementation
    protected static String getAdServiceParams(int type) {
        record("getAdServiceParams", type);
        return adServiceParams.get(type);
    }

    @Implementation
    protected static String getTapjoyParams() {
        record("getTapjoyParams");
        return tapjoyParams;
    }

    @Implementation
    protected static void onTapjoySpendCurrency(long amount, int balance) {
        record("onTapjoySpendCurrency", amount, balance);
    }

    @Implementation
    protected static void onTapjoyUpdateCurrency() {
        record("onTapjoyUpdateCurrency");
    }

    @Implementation
    protected static void onTextEntered(String text, long callback, boolean isSolved) {
        record("onTextEntered", text, callback, isSolved);
    }

    @Implementation
    protected static void onMessageBoxClosed(long callback) {
        record("onMessageBoxClosed", callback);
    }

    /**
     * Answers the runInBackgroundSeconds field, which is 0 unless a test sets it; reset puts it
     * back to 0.
     */
    @Implementation
    protected static int multiplayerNeedRunInBg() {
        record("multiplayerNeedRunInBg");
        return runInBackgroundSeconds;
    }

    @Implementation
    protected static void onTrackingAttributionDataReceived(String data, long callback) {
        record("onTrackingAttributionDataReceived", data, callback);
    }

    /**
     * Both download callbacks answer the acceptDownload field, so a test can turn every chunk and
     * progress report down at once by setting it false; reset puts it back to true.
     */
    @Implementation
    protected static boolean onDownloadStreaming(String url, long commonDataIndex, byte[] data, int length) {
        record("onDownloadStreaming", url, commonDataIndex, data, length);
        return acceptDownload;
    }

    @Implementation
    protected static boolean onDownloadProgress(String url, long commonDataIndex, int total, int current) {
        record("onDownloadProgress", url, commonDataIndex, total, current);
        return acceptDownload;
    }

    @Implementation
    protected static void onDownloadComplete(String url, long commonDataIndex, byte[] data, int status) {
        record("onDownloadComplete", url, commonDataIndex, data, status);
    }

    @Implementation
    protected static void onRequestDataSizeComplete(String url, long commonDataIndex, int reason) {
        record("onRequestDataSizeComplete", url, commonDataIndex, reason);
    }

    @Implementation
    protected static void onSendComplete(byte[] data, int failedReason, long commonData) {
        record("onSendComplete", data, failedReason, commonData);
    }

    @Implementation
    protected static void onInputEvent(float[] x, int xLen, float[] y, int yLen, int eventType) {
        record("onInputEvent", x, xLen, y, yLen, eventType);
    }

    @Implementation
    protected static void onBackBtnPressed() {
        record("onBackBtnPressed");
    }

    @Implementation
    protected static void onReceivePushNotification(String data) {
        record("onReceivePushNotification", data);
    }

    @Implementation
    protected static void onRegisterPushNotification(boolean success, String regID, long callback) {
        record("onRegisterPushNotification", success, regID, callback);
    }

    @Implementation
    protected static void onReceiveLocalNotification(int tag) {
        record("onReceiveLocalNotification", tag);
    }

    /**
     * The id comes from a counter in this shadow, not from the engine: it starts at 1 and grows by
     * one per call, and reset never clears it, so ids keep rising across tests that share the
     * class.
     */
    @Implementation
    protected static int makeGSRequest(String method, String url) {
        int id = lastRequestId.incrementAndGet();
        record("makeGSRequest", method, url, id);
        return id;
    }

    @Implementation
    protected static void cancelGSRequest(int resultCode) {
        record("cancelGSRequest", resultCode);
    }

    @Implementation
    protected static void onGameCenterLoggedInStatusChanged(boolean success, boolean loggedIn, long callback) {
        record("onGameCenterLoggedInStatusChanged", success, loggedIn, callback);
    }

    @Implementation
    protected static void onGameCenterAchievementUpdated(boolean success, String achievementId, long callback) {
        record("onGameCenterAchievementUpdated", success, achievementId, callback);
    }

    @Implementation
    protected static void onGameCenterLoadAchievementsComplete(boolean success, String[] ids, String[] names, String[] descriptions, double[] percentEarned, boolean[] earned, boolean[] hidden, long callback) {
        record("onGameCenterLoadAchievementsComplete", success, ids, names, descriptions, percentEarned, earned, hidden, callback);
    }

    @Implementation
    protected static void onGameCenterLoadGameFinished(byte[] data, String name, long callback) {
        record("onGameCenterLoadGameFinished", data, name, callback);
    }

    @Implementation
    protected static void onGameCenterSaveGameFinished(boolean success, String name, long callback) {
        record("onGameCenterSaveGameFinished", success, name, callback);
    }

    @Implementation
    protected static void onGameCenterGetFriendsComplete(String friends, long callback) {
        record("onGameCenterGetFriendsComplete", friends, callback);
    }

    @Implementation
    protected static void onFacebookResult(boolean success, long callback, byte[] data, int length) {
        record("onFacebookResult", success, callback, data, length);
    }

    @Implementation
    protected static void onPurchaseRequestProductInfoFinish(String[] productIds, String[] productTitles, String[] productPrices, boolean[] productStates, long callback) {
        record("onPurchaseRequestProductInfoFinish", productIds, productTitles, productPrices, productStates, callback);
    }

    @Implementation
    protected static void onPurchaseFinish(String[] purchaseIds, int[] objTypes, String[] purchaseData, byte[][] error, String[] userData, long callback, int failedReason) {
        record("onPurchaseFinish", purchaseIds, objTypes, purchaseData, error, userData, callback, failedReason);
    }

    @Implementation
    protected static void onPurchaseConsumed(String itemId, boolean success, String payload, long callbackData, int failReason) {
        record("onPurchaseConsumed", itemId, success, payload, callbackData, failReason);
    }
}
