// Stand-in for Play Games' saved games client (the games service needs Google Play services on a
// device). The saves of each account are kept in the device's storage; a missing one opens empty.
// A commit of a snapshot that was opened before another commit to the same save is kept aside as a
// conflict, which the next open reports whatever the policy, as the service does for two devices.
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SnapshotsClient {
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;
    private static final String DATA = ".data";
    private static final String MODIFIED = ".modified";
    private static final String VERSION = ".version";
    private static final String CONFLICT = ".conflict";

    private final SharedPreferences saves;

    SnapshotsClient(Context context, GoogleSignInAccount account) {
        saves = context.getSharedPreferences("snapshots." + account.getEmail(), Context.MODE_PRIVATE);
    }

    /**
     * createIfNotFound is ignored in this stub, so a missing save opens empty even when it is
     * false. Play Games instead fails the task with a not-found status.
     */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        return Tasks.forResult(read(name));
    }

    public Task<Snapshot.Metadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        String name = snapshot.getMetadata().getUniqueName();
        int version = saves.getInt(name + VERSION, 0);
        boolean isCurrent = snapshot.getVersion() == version;
        SharedPreferences.Editor editor = store(isCurrent ? name : name + CONFLICT,
                snapshot.getSnapshotContents().getBytes(), System.currentTimeMillis());
        if (isCurrent)
            editor.putInt(name + VERSION, version + 1);
        editor.apply();
        return Tasks.forResult(snapshot.getMetadata());
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Tasks.forResult(null);
    }

    /**
     * Keeps the given snapshot, with its last-modified time; the conflict id is the save's name.
     */
    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        store(conflictId, snapshot.getSnapshotContents().getBytes(), snapshot.getMetadata().getLastModifiedTimestamp())
                .putInt(conflictId + VERSION, saves.getInt(conflictId + VERSION, 0) + 1)
                .remove(conflictId + CONFLICT + DATA)
                .apply();
        return Tasks.forResult(read(conflictId));
    }

    private SharedPreferences.Editor store(String key, byte[] data, long modified) {
        return saves.edit()
                .putString(key + DATA, Base64.encodeToString(data, Base64.NO_WRAP))
                .putLong(key + MODIFIED, modified);
    }

    private DataOrConflict<Snapshot> read(String name) {
        Snapshot snapshot = snapshot(name, name);
        if (!saves.contains(name + CONFLICT + DATA))
            return new DataOrConflict<>(snapshot, null);
        return new DataOrConflict<>(null, new SnapshotConflict(name, snapshot, snapshot(name, name + CONFLICT)));
    }

    private Snapshot snapshot(String name, String key) {
        byte[] data = Base64.decode(saves.getString(key + DATA, ""), Base64.NO_WRAP);
        return new Snapshot(name, saves.getInt(name + VERSION, 0), data, saves.getLong(key + MODIFIED, 0));
    }

    public static class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    public static class SnapshotConflict {
        private final String conflictId;
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;

        SnapshotConflict(String conflictId, Snapshot snapshot, Snapshot conflictingSnapshot) {
            this.conflictId = conflictId;
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
        }

        public String getConflictId() {
            return conflictId;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }
    }
}
