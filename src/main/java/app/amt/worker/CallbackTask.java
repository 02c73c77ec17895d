/*
 * Carries an index, a time and a payload to one of two callbacks. The constructor that was used
 * fixes kind, and run casts the payload back to match it.
 */
package app.amt.worker;

import com.evriren.AMTRoot;

public final class CallbackTask implements Runnable {
    public final int kind;
    public final int index;
    public final Object payload;
    public final long timeMs;

    /**
     * Kind 0 reports an ad of this type as prepared to the root, always with the flag false.
     */
    public CallbackTask(int index, String adType, long timeMs) {
        this.kind = 0;
        this.index = index;
        this.payload = adType;
        this.timeMs = timeMs;
    }

    /**
     * Kind 1 stores the receiver as payload, and run forwards the index and time to it.
     */
    public CallbackTask(m5.l_2.a_2 receiver, int index, long timeMs) {
        this.kind = 1;
        this.payload = receiver;
        this.index = index;
        this.timeMs = timeMs;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AMTRoot.onAdPrepared(index, (String) payload, false, timeMs);
                break;

            default:
                ((m5.l_2.a_2) payload).b.i(index, timeMs);
                break;
        }
    }
}
