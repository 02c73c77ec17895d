/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package media;

public class Player {
    public void onResult(results.Result result) {
    }

    public void onError(Exception e) {
    }

    public void seekTo(long position, int flags) {
    }

    public static class Holder {
        public Player player;
    }
}
