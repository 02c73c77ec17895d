/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package playback;

public interface PlaybackListener {
    class PlaybackEvent {
    }
}
