/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.google.android.exoplayer2;

import java.util.List;

public class k_2 {
    public int E;
    public int F;
    public boolean G;
    public int H;
    public int g0;
    public long h0;
    public v3.a0_2 f0;
    public List o;
    public e0_2.b_2 n;
    public Object L;

    public void Y(v3.a0_2 info, int a, int b, boolean c, boolean d, int e, long f, int g) {
    }

    public static class d_2 {
        public e0_2 b;
    }

    public static class b_2 {
        public k_2 this$0;
    }
}
