/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.my.tracker.obfuscated;

import com.my.tracker.MyTracker;
import com.my.tracker.MyTrackerAttribution;

public class e {
    public static void b(MyTracker.AttributionListener listener, MyTrackerAttribution attribution) {
    }
}
