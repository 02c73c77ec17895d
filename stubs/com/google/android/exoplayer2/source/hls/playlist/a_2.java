/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;

public class a_2 {
    public static class b_2 {
        public boolean k;

        public void c(Uri uri) {
        }
    }
}
