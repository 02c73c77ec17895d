/*
 * A process-wide record of the notification ids already shown.
 */
package push;

import java.util.HashSet;
import java.util.Set;

public final class PushNotifications {
    /**
     * Ids of the push notifications already shown.
     */
    public static final Set<String> shown = new HashSet<>();
}
