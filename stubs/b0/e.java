/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package b0;

public interface e {
    boolean c();
}
