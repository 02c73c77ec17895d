/* Stand-in for Google Play Games saved games (com.google.android.gms.games.snapshot): an opened save, its name and contents. */
package com.google.android.gms.games.snapshot;

public final class Snapshot {
    public final String name;
    private final SnapshotContents contents;

    public Snapshot(String name, byte[] bytes) {
        this.name = name;
        this.contents = new SnapshotContents(bytes);
    }

    public SnapshotContents getSnapshotContents() { return contents; }
}
