/*
 * Carries an ad type, placement and timestamp across threads and, when run, reports that ad to the
 * engine as prepared.
 */
package app.amt.worker;

import com.evriren.AMTRoot;

public final class AdPreparedNotifier implements Runnable {
    public final int adType;
    public final String placement;
    public final long timestamp;

    public AdPreparedNotifier(int i, String str, long j) {
        this.adType = i;
        this.placement = str;
        this.timestamp = j;
    }

    @Override
    public final void run() {
        AMTRoot.onAdPrepared(this.adType, this.placement, true, this.timestamp);
    }
}
