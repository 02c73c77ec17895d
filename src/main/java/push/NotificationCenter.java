/*
 * Looks up the push messaging service once, at construction. Any failure is logged instead of
 * thrown, so building this object always completes.
 */
package push;

import com.evriren.AMTActivity;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Push support: pushSupport is the messaging service, or null when it cannot be had.
 */
public final class NotificationCenter {
    public Object pushSupport = null;

    public NotificationCenter() {
        try {
            pushSupport = FirebaseMessaging.getInstance();
        } catch (Exception exc) {
            AMTActivity.logEvent("PushNotification", "Push is not available: " + exc.getLocalizedMessage());
        }
    }
}
