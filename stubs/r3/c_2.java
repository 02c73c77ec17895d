/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package r3;

public class c_2 {
    public Object v() {
        return null;
    }
}
