/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package l4;

public class f_2 {
    public Object a;
    public boolean l;
    public long k;

    public void b() {
    }

    public void c(IllegalStateException e) {
    }
}
