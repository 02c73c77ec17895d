/* Stand-in for Google Play Games saved games (com.google.android.gms.games): saves are bytes by name in the local store (Games.snapshots); there are never conflicts. */
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class SnapshotsClient {
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;

    /** Opens a snapshot over a copy of the stored bytes; a missing name is created empty or fails. */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        byte[] stored = Games.snapshots.get(name);
        if (stored == null) {
            if (!createIfNotFound) {
                return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR)));
            }
            stored = new byte[0];
            Games.snapshots.put(name, stored);
        }
        return Tasks.forResult(new DataOrConflict<>(new Snapshot(name, stored.clone())));
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        // The metadata change is ignored and empty metadata comes back, unlike Play Games, which
        // applies the description, played time and cover image it carries.
        Games.snapshots.put(snapshot.name, snapshot.getSnapshotContents().bytes.clone());
        return Tasks.forResult(new SnapshotMetadata());
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Tasks.forResult(null);
    }

    public static final class DataOrConflict<T> {
        private final T data;

        public DataOrConflict(T data) {
            this.data = data;
        }

        public boolean isConflict() { return false; }
        public T getData() { return data; }
    }
}
