/*
 * Answers a failed push registration: run tells the engine false, with an empty token and the
 * stored callback.
 */
package push;

import com.evriren.AMTRoot;

public final class PushRegisterErrorListener implements Runnable {
    public final long callback;

    public PushRegisterErrorListener(long callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        AMTRoot.onRegisterPushNotification(false, "", callback);
    }
}
