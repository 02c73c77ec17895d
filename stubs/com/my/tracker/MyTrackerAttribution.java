/* Stand-in for the MyTracker SDK (com.my.tracker): the attribution of an install, its deep link. */
package com.my.tracker;

public class MyTrackerAttribution {
    public final String deeplink;

    public MyTrackerAttribution(String deeplink) {
        this.deeplink = deeplink;
    }
}
