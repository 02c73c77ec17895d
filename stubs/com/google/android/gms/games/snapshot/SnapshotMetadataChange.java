/* Stand-in for Google Play Games saved games (com.google.android.gms.games.snapshot): a metadata change; only the empty one is used. */
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadataChange {
    public static final SnapshotMetadataChange EMPTY_CHANGE = new SnapshotMetadataChange();
}
