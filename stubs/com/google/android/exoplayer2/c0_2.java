/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.google.android.exoplayer2;

public class c0_2 {
    public void e() {
    }

    public static class b_2 {
        public static int b;
    }
}
