/*
 * Signs the player into Google Play Games and stores game saves as UTF-8 strings in named
 * snapshots. signIn tries silent sign-in first and, unless silent mode is asked for, falls back to
 * the sign-in activity, whose result must be passed back through onActivityResult.
 * onClientConnected caches the account, builds the SnapshotsClient and fetches the player id; save
 * and load need that client and do nothing or fail without it. Most callbacks are posted to the
 * Handler created by init, so init must run before sign-in or load completes.
 */
package mobi.renvafen.unity.gameCore;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class AndroidCloudConnector {
    private static final String LOG_TAG = AndroidCloudConnector.class.getSimpleName();
    /**
     * Request code that tags the sign-in activity so onActivityResult can recognise its result.
     */
    private static final int RC_SIGN_IN = 49952;
    /**
     * Upper bound on chained conflict resolutions in resolveLoadConflict.
     */
    private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 10;

    private GoogleSignInClient signInClient;
    private GoogleSignInAccount account;
    private Activity activity;
    private SnapshotsClient snapshotsClient;
    private String playerId;

    /**
     * Callbacks held while the sign-in activity is open; onActivityResult uses them and then
     * clears them.
     */
    private Runnable onConnectAction;
    private Runnable onConnectFailAction;
    private Handler handler;

    public AndroidCloudConnector(Activity activity) {
        this.activity = activity;

        // Create the client used to sign in.
        signInClient = GoogleSignIn.getClient(activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestScopes(Drive.SCOPE_APPFOLDER, Games.SCOPE_GAMES)
                        .build());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case RC_SIGN_IN:
                // Sign in intent returned
                GoogleSignInResult result = null;

                // Any result code other than RESULT_OK leaves result null, so the sign-in counts
                // as failed.
                if (resultCode == Activity.RESULT_OK)
                    result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);

                if (result != null && result.isSuccess())
                    onClientConnected(result.getSignInAccount(), onConnectAction, onConnectFailAction);
                else if (onConnectFailAction != null)
                    handler.post(onConnectFailAction);

                // Cleared after every sign-in result so a later result cannot rerun stale
                // callbacks.
                onConnectAction = null;
                onConnectFailAction = null;
                break;
        }
    }

    public void init() {
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one; until then handler is null and posting would fail.
        this.handler = new Handler();
    }

    public void signIn(Runnable onSuccess, Runnable onFail) {
        signIn(onSuccess, onFail, false);
    }

    /**
     * Silently checks the player's sign-in; onSuccess runs whatever the outcome.
     */
    public void checkPlayerConnection(Runnable onSuccess) {
        signIn(onSuccess, onSuccess, true);
    }

    /**
     * Try to sign in the google player.
     */
    private void signIn(final Runnable onSuccess, final Runnable onFail, final boolean isSilent) {
        // State is cleared up front, so while a sign-in is running getPlayerId returns null and
        // save and load act as if disconnected.
        playerId = null;
        account = null;
        snapshotsClient = null;

        signInClient.silentSignIn().addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    onClientConnected(task.getResult(), onSuccess, onFail);
                } else if (!isSilent) {
                    startSignInIntent(onSuccess,onFail);
                } else if (onFail != null) {
                    onFail.run();
                }
            }
        });
    }

    private void startSignInIntent(Runnable onSuccess, Runnable onFail) {
        Intent intent = signInClient.getSignInIntent();
        // Stored because the outcome arrives later through onActivityResult.
        onConnectAction = onSuccess;
        onConnectFailAction = onFail;
        activity.startActivityForResult(intent, RC_SIGN_IN);
    }

    private void onClientConnected(GoogleSignInAccount googleSignInAccount, final Runnable onSuccess, final Runnable onFail) {
        // If this account object is already the connected one, nothing is rebuilt and neither
        // callback runs.
        if (account == googleSignInAccount) {
            return;
        }

        account = googleSignInAccount;
        snapshotsClient = Games.getSnapshotsClient(activity, account);

        Games.getPlayersClient(activity, account).getCurrentPlayerId()
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // playerId is set before onSuccess is posted, so the callback can read it
                        // through getPlayerId.
                        playerId = s;
                        if( onSuccess != null )
                            handler.post(onSuccess);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if( onFail != null )
                    handler.post(onFail);
            }
        });
    }

    public String getPlayerId() {
        return playerId;
    }

    public void save(String saveName, final String data) {
        // Without a connected client the save is dropped without any callback.
        if (snapshotsClient == null) return;

        // true creates the snapshot if it does not exist yet; the policy lets the service settle
        // conflicts by the most recent modification.
        snapshotsClient
                .open(saveName, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
                .addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                    @Override
                    public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                        onSnapshotClientOpenedForSave(task, data);
                    }
                });
    }

    private void onSnapshotClientOpenedForSave(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task, String data) {
        // Checked again because a sign-in started meanwhile clears snapshotsClient.
        if (snapshotsClient == null)
            return;
        // A failed open or a reported conflict drops the save without writing anything.
        if (!task.isSuccessful() || task.getResult().isConflict())
            return;

        Snapshot snapshot = task.getResult().getData();
        if (snapshot == null)
            return;

        byte[] byteData= data.getBytes(StandardCharsets.UTF_8);

        // writeBytes returns false on failure; the snapshot is then discarded so it is not left
        // open.
        if (!snapshot.getSnapshotContents().writeBytes(byteData)) {
            snapshotsClient.discardAndClose(snapshot);
            return;
        }

        // An empty change commits the new contents and leaves the snapshot's metadata unchanged.
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                .build();

        snapshotsClient.commitAndClose(snapshot, metadataChange);
    }

    public void load(String saveName, final StringAction onSuccess, final Runnable onFail) {
        // Unlike save, load reports a missing client by running onFail at once, on the caller's
        // thread.
        if (snapshotsClient == null) {
            if (onFail != null) onFail.run();
            return;
        }

        snapshotsClient.open(saveName, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
                .continueWithTask(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Task<Snapshot>>() {
                    @Override
                    public Task<Snapshot> then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
                            throws Exception {
                        // Rethrowing keeps the original error, so the chain ends as failed and
                        // onFail runs.
                        if (task.getException() != null) {
                            throw task.getException();
                        }

                        // Conflict resolution starts with a retry count of 0.
                        return resolveLoadConflict(task.getResult(), 0);
                    }
                }).continueWith(new Continuation<Snapshot, byte[]>() {
            @Override
            public byte[] then(@NonNull Task<Snapshot> task) throws Exception {
                if (task.getException() != null) {
                    throw task.getException();
                }

                byte[] bytes = null;
                try {
                    bytes = task.getResult().getSnapshotContents().readFully();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "Error while reading Snapshot.", e);
                    // A read error fails the load, so onFail runs.
                    throw e;
                } finally {
                    // Read or not, the opened snapshot is closed, or later opens of it can fail.
                    snapshotsClient.discardAndClose(task.getResult());
                }

                return bytes;
            }
        }).addOnCompleteListener(new OnCompleteListener<byte[]>() {
            @Override
            public void onComplete(@NonNull final Task<byte[]> task) {
                // Both outcomes are posted to handler, so onSuccess and onFail run on the thread
                // that called init.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (task.isSuccessful()) {
                            byte[] result = task.getResult();
                            // The bytes are decoded as UTF-8, the same encoding save writes; a
                            // null byte array becomes a null string.
                            String saveData = result == null ? null : new String(result, StandardCharsets.UTF_8);
                            if (onSuccess != null) {
                                onSuccess.invoke(saveData);
                            }
                        } else if (onFail != null) {
                            onFail.run();
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns a task yielding the snapshot to read: a result without a conflict is wrapped in an
     * already completed task, while a conflict is resolved by keeping the snapshot with the later
     * last-modified timestamp. The result of that resolution is then checked again through a
     * recursive call, because it can itself hold another conflict.
     */
    private Task<Snapshot> resolveLoadConflict(SnapshotsClient.DataOrConflict<Snapshot> snapshotDataOrConflict, final int retryCount) {
        if (!snapshotDataOrConflict.isConflict()) {
            TaskCompletionSource<Snapshot> source = new TaskCompletionSource<>();
            source.setResult(snapshotDataOrConflict.getData());
            return source.getTask();
        }

        SnapshotsClient.SnapshotConflict conflict = snapshotDataOrConflict.getConflict();
        Snapshot snapshot = conflict.getSnapshot();
        Snapshot conflictSnapshot = conflict.getConflictingSnapshot();

        Snapshot resolvedSnapshot = snapshot;
        // Example: timestamps 1000 for snapshot and 2000 for the conflicting one pick the
        // conflicting snapshot; on a tie snapshot is kept.
        if (snapshot.getMetadata().getLastModifiedTimestamp() < conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
            resolvedSnapshot = conflictSnapshot;
        }

        return snapshotsClient.resolveConflict(conflict.getConflictId(), resolvedSnapshot)
                .continueWithTask(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Task<Snapshot>>() {
                    @Override
                    public Task<Snapshot> then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
                            throws Exception {
                        // Each level from 0 to 10 calls resolveConflict once, so the load fails if
                        // a conflict remains after the eleventh resolution.
                        if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
                            return resolveLoadConflict(task.getResult(), retryCount + 1);
                        } else {
                            throw new Exception("Could not resolve snapshot conflicts");
                        }
                    }
                });
    }
}
