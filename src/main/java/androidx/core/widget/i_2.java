package androidx.core.widget;

import com.evriren.AMTActivity;

/**
 * Outlined exception logging: the message prefix gets the exception text and goes to logEvent.
 */
public final class i_2 {
    public static void f(Throwable exc, StringBuilder message, String tag) {
        message.append(exc.getLocalizedMessage());
        AMTActivity.logEvent(tag, message.toString());
    }
}
