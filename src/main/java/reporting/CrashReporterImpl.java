/*
 * Sends crash log lines and custom keys to Crashlytics. log passes a message straight through, and
 * setParams turns a flat list into keys.
 */
package reporting;

import analytics.CrashReporter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Hands crash log lines and custom keys to Crashlytics. Parameters come as flat key|value pairs.
 */
public final class CrashReporterImpl implements CrashReporter {
    @Override
    public final void log(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public final void setParams(String params) {
        // The -1 limit keeps empty fields, so "a|" still sets key a to an empty value.
        String[] parts = params.split("\\|", -1);
        // Pairs are read two at a time. "level|3|mode|hard" sets level=3 and mode=hard. With an
        // odd count such as "a|b|c", the last field is dropped.
        for (int i = 0; i + 1 < parts.length; i += 2) {
            FirebaseCrashlytics.getInstance().setCustomKey(parts[i], parts[i + 1]);
        }
    }
}
