/* Stand-in for Firebase Analytics (com.google.firebase.analytics): nothing is sent; events and
   user properties are kept in memory. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    public final ArrayList<String> eventNames = new ArrayList<>();
    public final ArrayList<Bundle> eventParams = new ArrayList<>();
    public final HashMap<String, String> userProperties = new HashMap<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Any name is kept here, unlike Firebase, which drops events whose names break its naming
        // rules.
        eventNames.add(name);
        eventParams.add(params);
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }
}
