/*
 * Process-wide list of scheduled notification work ids and engine tags; it lasts only as long as
 * the process.
 */
package com.evriren.notifications.impl;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The local notifications scheduled in this process: the work id and the engine's tag of each.
 */
public final class LocalNotification {
    /**
     * A plain ArrayList, so callers on several threads must coordinate their access themselves.
     */
    public static final ArrayList<Entry> scheduled = new ArrayList<>();

    public static final class Entry {
        public final UUID id;
        public final int tag;

        public Entry(UUID id, int tag) {
            this.id = id;
            this.tag = tag;
        }
    }
}
