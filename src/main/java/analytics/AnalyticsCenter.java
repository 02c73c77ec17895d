/*
 * Builds the provider map once, at construction, registering Firebase under code 0 only when an
 * activity is active. Crash messages are forwarded to the reporter, and any errors it throws are
 * swallowed.
 */
package analytics;

import com.evriren.AMTActivity;

import java.util.HashMap;
import java.util.Map;

import reporting.CrashReporterImpl;

/**
 * Analytics providers by the engine's provider code, and the crash reporter. Provider 0 is
 * Firebase Analytics. An unknown code gives no provider.
 */
public final class AnalyticsCenter {
    /**
     * Filled only in the constructor; with no active activity it stays empty and every lookup
     * returns null.
     */
    public final Map<Integer, AnalyticsProvider> providers = new HashMap<>();
    public CrashReporter crashReporter = new CrashReporterImpl();

    public AnalyticsCenter() {
        AMTActivity activity = AMTActivity.getActiveInstance();
        if (activity != null) {
            providers.put(0, new FirebaseProvider(activity.getApplicationContext()));
        }
    }

    public final AnalyticsProvider getProvider(int type) {
        return providers.get(type);
    }

    /**
     * Reporter errors are logged rather than thrown, so a failing reporter does not pass an
     * Exception to the caller.
     */
    public final void logCrashMessage(String message) {
        try {
            if (crashReporter != null) {
                crashReporter.log(message);
            }
        } catch (Exception exc) {
            AMTActivity.logEvent("AnalyticsCenter", "ERROR: " + exc.toString());
        }
    }
}
