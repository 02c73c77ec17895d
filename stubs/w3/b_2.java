/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package w3;

public interface b_2 {
    void l0();
}
