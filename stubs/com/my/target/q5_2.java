/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.my.target;

import android.widget.ProgressBar;

public class q5_2 {
    public static void a(q5_2 self, ProgressBar bar) {
    }
}
