/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.my.tracker.obfuscated;

public class r0_2 {
    public static void a(r0_2 self) {
    }
}
