/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package l5;

public class l_2 {
    public void release() {
    }

    public interface a_2 {
        void invoke(Object listener);
    }
}
