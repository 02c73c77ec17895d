/* Stand-in for Google Play Games saved games (com.google.android.gms.games.snapshot): the bytes of an opened save, in memory. */
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public final class SnapshotContents {
    public byte[] bytes;

    public SnapshotContents(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] readFully() throws IOException {
        return bytes.clone();
    }

    public boolean writeBytes(byte[] content) {
        if (content == null) {
            return false;
        }
        bytes = content.clone();
        return true;
    }
}
