/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package i3;

public class h_2 {
    public long a;
}
