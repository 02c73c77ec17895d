/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package common;

public class Counter {
    public Object lock;
    public int count;

    public interface Callback {
        void onCount(int count);
    }
}
