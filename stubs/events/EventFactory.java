/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package events;

public class EventFactory {
    public EventFactory(Object eventTime, int kind) {
    }
}
