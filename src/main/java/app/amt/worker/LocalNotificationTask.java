/*
 * Delivers a tapped local notification's tag to the engine when run; target must be an
 * AMTActivity.PendingNotification.
 */
package app.amt.worker;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;

/**
 * Merged runnable; kind 1 hands a local notification's tag to the engine on the GL thread.
 */
public final class LocalNotificationTask implements Runnable {
    public final Object target;
    public final int kind;

    public LocalNotificationTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // kind is not read, so every run casts target and forwards its localTag.
        AMTRoot.onReceiveLocalNotification(((AMTActivity.PendingNotification) target).localTag);
    }
}
