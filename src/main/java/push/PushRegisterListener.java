/*
 * Listens for the registration token task and answers the engine's callback with the outcome. Both
 * the work on the GL thread and the log line on failure start from onComplete.
 */
package push;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Hands the registration token, or the failure, to the engine on the GL thread.
 */
public final class PushRegisterListener implements OnCompleteListener<String> {
    public final long callback;

    public PushRegisterListener(long callback) {
        this.callback = callback;
    }

    @Override
    public final void onComplete(Task<String> task) {
        // Success needs both a successful task and a non-null token. Otherwise the engine gets
        // false with an empty string, never null.
        boolean success = task.isSuccessful() && task.getResult() != null;
        String token = success ? task.getResult() : "";
        if (!success) {
            // Failures are only logged here. The engine still receives the false answer below.
            AMTActivity.logEvent("PushNotification", "Fail to get push token: " + task.getException());
        }
        AMTActivity activity = AMTActivity.getActiveInstance();
        // With no active activity, the outcome is dropped and the callback is never answered.
        if (activity != null) {
            activity.runOnGlThread(() -> AMTRoot.onRegisterPushNotification(success, token, callback));
        }
    }
}
