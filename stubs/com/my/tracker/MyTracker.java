/* Stand-in for the MyTracker SDK (com.my.tracker), an attribution service that can't be had here.
 * The instance id is a random id made once and then kept. An attribution listener is called back on
 * the main looper with the attribution the tracker holds: none by default (an organic install);
 * only a test's own call sets one. */
package com.my.tracker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class MyTracker {
    private static String instanceId;
    /** The attribution the tracker holds; null is an organic install. Only tests set it. */
    public static MyTrackerAttribution attribution;

    public interface AttributionListener {
        void onReceiveAttribution(MyTrackerAttribution attribution);
    }

    public static synchronized String getInstanceId(Context context) {
        if (instanceId == null) {
            instanceId = UUID.randomUUID().toString();
        }
        return instanceId;
    }

    public static void setAttributionListener(AttributionListener listener) {
        final MyTrackerAttribution held = attribution;
        // The listener is not kept here, so an attribution set after this call never reaches it,
        // unlike MyTracker, which keeps the listener and calls it when attribution arrives.
        if (listener != null && held != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onReceiveAttribution(held));
        }
    }
}
