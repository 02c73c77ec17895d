/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package playback;

public class Player2 {
    public l5.l_2 listeners;

    public PlaybackListener.PlaybackEvent currentEventTime() {
        return null;
    }

    public void sendEvent(PlaybackListener.PlaybackEvent eventTime, int eventId, events.EventFactory event) {
    }
}
