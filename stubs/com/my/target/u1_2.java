/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.my.target;

import android.content.Context;

public class u1_2 {
    public static void a(u1_2 self, Context context) {
    }
}
