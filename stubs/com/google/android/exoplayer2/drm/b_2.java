/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.google.android.exoplayer2.drm;

public interface b_2 {
    void w(int windowIndex, Object mediaPeriodId);

    void B(int windowIndex, Object mediaPeriodId);

    class a_2 {
        public int a;
        public Object b;
    }
}
