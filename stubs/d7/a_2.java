/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package d7;

public interface a_2 {
    interface a_3 {
        void f(b_2 provider);
    }
}
