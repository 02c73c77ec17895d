/*
 * Shared registry that maps GS request ids to their completion listeners and can be reached from
 * any thread.
 */
package app.amt.worker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Listeners for GS requests, by the id that makeGSRequest returned.
 */
public final class RequestCallbacks {
    /**
     * ConcurrentHashMap rejects null keys and null values.
     */
    public static final Map<Integer, Listener> pending = new ConcurrentHashMap<>();

    public interface Listener {
        void onRequestFinished(boolean success, Map<String, String> params);
    }
}
