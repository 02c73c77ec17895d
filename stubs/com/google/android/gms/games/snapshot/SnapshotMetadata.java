/* Stand-in for Google Play Games saved games (com.google.android.gms.games.snapshot): the result of a commit; it carries nothing. */
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadata {
}
