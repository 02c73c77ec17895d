/* Stand-in for the advertising id service (com.google.android.gms.ads.identifier): the device's id is a
   random UUID made once per process, as a device makes one. */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public final class AdvertisingIdClient {
    /** The id the lookup returns (tests may change it). */
    public static String id = UUID.randomUUID().toString();
    /** How long the lookup takes, in ms (tests may set it; an interrupt ends it early). */
    public static long delayMillis = 0;

    public static Info getAdvertisingIdInfo(Context context) throws InterruptedException {
        // The real client throws IllegalStateException when called on the main thread; this stub
        // has no such check.
        Thread.sleep(delayMillis);
        return new Info(id, false);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() { return id; }
        public boolean isLimitAdTrackingEnabled() { return limitAdTracking; }
    }
}
