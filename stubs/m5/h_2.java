/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package m5;

public class h_2 {
    public long k;
    public long l;

    public static class b_2 {
        public interface a_2 {
        }
    }
}
