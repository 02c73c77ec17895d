/*
 * Holds one value and queues a ready callback onto the main thread the moment it is built.
 */
package lazy;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds a value made for the activity's lifecycle and runs onReady on the main thread once it is
 * set up, so the parked startup queue goes on.
 */
public final class LazyValue {
    public Object value;

    public LazyValue(Runnable onReady) {
        // Posting means onReady runs on a later turn of the main looper, never inside this
        // constructor.
        new Handler(Looper.getMainLooper()).post(onReady);
    }
}
