/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.google.android.exoplayer2;

public class e0_2 {
    public boolean r() {
        return false;
    }

    public Object i(Object uid, b_2 period) {
        return null;
    }

    public static class b_2 {
        public long g;
    }
}
