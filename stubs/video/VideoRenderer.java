/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package video;

public class VideoRenderer {
    public boolean updatePending;

    public void update() {
    }
}
