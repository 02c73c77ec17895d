/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package v3;

import com.google.android.exoplayer2.e0_2;

public class b0_2 extends e0_2 {
    public e0_2[] k;
}
