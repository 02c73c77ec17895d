/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package v3;

import com.google.android.exoplayer2.e0_2;

public class a0_2 {
    public e0_2 a;
    public PeriodId b;
    public long d;
    public long s;

    /** The period id's type; its library name is not named by any caller. */
    public static class PeriodId {
        public Object a;

        public boolean a() {
            return false;
        }
    }
}
