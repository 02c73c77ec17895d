/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package stream;

public interface StreamSource {
    interface StreamListener {
        void onSessionUpdate(StreamSession session);
    }
}
