package androidx.emoji2.text;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;

/**
 * Merged runnable; kind 1 hands a local notification's tag to the engine on the GL thread.
 */
public final class l_2 implements Runnable {
    public final Object target;
    public final int kind;

    public l_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        AMTRoot.onReceiveLocalNotification(((AMTActivity.PendingNotification) target).localTag);
    }
}
