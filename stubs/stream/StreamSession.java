/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package stream;

public class StreamSession {
    public boolean released;
    public StreamSource.StreamListener listener;
}
