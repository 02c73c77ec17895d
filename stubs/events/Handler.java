/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package events;

public interface Handler {
    void onEvent(Event event);
}
