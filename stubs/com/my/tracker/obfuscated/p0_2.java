/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.my.tracker.obfuscated;

import java.util.List;

public class p0_2 {
    public static void a(p0_2 self, List list) {
    }
}
