/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package tracking;

public class TrackingSession {
    public static Object lock;

    public void stop(boolean flag) {
    }
}
