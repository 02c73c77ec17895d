/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.google.android.exoplayer2.audio;

public interface a_2 {
    void f(String name);

    void e(y3.e counters);

    class a_3 {
        public a_2 b;
    }
}
