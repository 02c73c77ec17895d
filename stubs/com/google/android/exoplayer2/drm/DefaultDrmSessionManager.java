/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.google.android.exoplayer2.drm;

import android.os.Looper;

import com.google.android.exoplayer2.n;

import java.util.Set;

public class DefaultDrmSessionManager {
    public int p;
    public Looper t;
    public Set n_2;

    public Object f(Looper looper, Object eventDispatcher, n format, boolean flag) {
        return null;
    }

    public static class d_2 {
        public DefaultDrmSessionManager this$0;
        public boolean e;
        public Object c;
        public Object d;
    }
}
