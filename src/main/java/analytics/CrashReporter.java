/*
 * Single-method sink for crash log messages, called by AnalyticsCenter.logCrashMessage.
 */
package analytics;

public interface CrashReporter {
    void log(String message);
}
