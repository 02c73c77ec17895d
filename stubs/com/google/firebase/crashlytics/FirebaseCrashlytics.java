/* Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics): nothing is sent; log lines
   and custom keys are kept in memory. */
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.HashMap;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    public final ArrayList<String> logs = new ArrayList<>();
    public final HashMap<String, String> customKeys = new HashMap<>();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void log(String message) {
        // Every line is kept here, unlike Crashlytics, which keeps only a bounded recent log.
        logs.add(message);
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }
}
