/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.google.android.exoplayer2;

public class m_2 {
    public static class d_2 {
        public v3.a0_2 b;
        public int c;
        public boolean d;
        public int e;
        public boolean f;
        public int g;
    }
}
