/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.my.tracker.obfuscated;

import android.app.Activity;

public class a_2 {
    public static void d(a_2 self) {
    }

    public static void a(a_2 self, Activity activity) {
    }
}
