/*
 * Wraps the Play Core in-app update API: it fetches update info asynchronously, caches the latest
 * result, and starts the immediate update flow on the given Activity. checkUpdates and the
 * uncached path of updateImmediate both go through fetchUpdateInfo, whose success listener
 * refreshes the cache before calling back. hasUpdates and canStartImmediateUpdate only read that
 * cache, so they return false until a fetch has succeeded. Outcomes of immediate updates are
 * reported through the public appUpdateHandler field.
 */
package mobi.renvafen.unity.appUpdater;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

import java.util.function.Consumer;

public class AppUpdater {
    private static final String logTag = "AppUpdater";
    private final Activity activity;
    private final AppUpdateManager updateManager;
    /**
     * Set by the caller; every callback site checks it for null, so leaving it unset just drops
     * the notifications.
     */
    public AppUpdateHandler appUpdateHandler;

    public AppUpdater(Activity activity) {
        this.activity = activity;
        this.updateManager = AppUpdateManagerFactory.create(activity);
    }

    /**
     * Fetches update information and calls the onDetected or onNotDetected runnable,
     * whichever is applicable when update check completes.
     * If update check fails, calls onFail runnable.
     * If any of the given parameters is null, the corresponding action will be skipped.
     */
    public void checkUpdates(final Runnable onDetected, final Runnable onNotDetected, final Runnable onFail) {
        fetchUpdateInfo(
                info -> {
                    // By the time this runs, fetchUpdateInfo has already replaced the cached info
                    // with this same object.
                    Runnable action = isUpdateAvailable(info) ? onDetected : onNotDetected;
                    if (action != null) action.run();
                }, e -> {
                    if (onFail != null) onFail.run();
                });
    }

    /**
     * Returns true if update is available, false otherwise
     */
    public boolean hasUpdates() {
        // Only the cache is consulted, so this is false before any successful fetch and after
        // updateImmediate starts a flow from the cache and clears it.
        return currentUpdateInfo != null && isUpdateAvailable(currentUpdateInfo);
    }

    /**
     * Returns true if hasUpdates returns true and update with immediate update type is allowed.
     * False otherwise
     */
    public boolean canStartImmediateUpdate() {
        return hasUpdates() && currentUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE);
    }

    /**
     * Starts update with IMMEDIATE update type.
     */
    public void updateImmediate() {
        // With no cached info, fetch first and start the flow asynchronously.
        if (currentUpdateInfo == null) {
            fetchUpdateInfo(
                    (info) -> {
                        // In this branch only availability is checked before the flow starts.
                        if (info != null && isUpdateAvailable(info))
                            startUpdateFlow(info, AppUpdateType.IMMEDIATE);
                        else if (appUpdateHandler != null)
                            appUpdateHandler.onImmediateUpdateFail("Immediate update unavailable");
                    }, e -> {
                        if (appUpdateHandler != null)
                            appUpdateHandler.onImmediateUpdateFail("failed to fetch update data");
                    });
            return;
        }

        if (isUpdateAvailable(currentUpdateInfo) && currentUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            startUpdateFlow(currentUpdateInfo, AppUpdateType.IMMEDIATE);
            // Clearing the cache makes the next updateImmediate refetch, and hasUpdates returns
            // false until a fetch succeeds again.
            currentUpdateInfo = null;
        } else {
            if (appUpdateHandler != null)
                appUpdateHandler.onImmediateUpdateFail("Immediate update unavailable");
        }
    }

    /**
     * Latest AppUpdateInfo from a successful fetch; null before any fetch and after an immediate
     * flow is started from the cache.
     */
    private AppUpdateInfo currentUpdateInfo;

    private void fetchUpdateInfo(Consumer<AppUpdateInfo> onFetch, Consumer<Exception> onFail) {
        Task<AppUpdateInfo> appUpdateInfoTask = updateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            // The cache is written before the callback, so code inside onFetch sees fresh data
            // through hasUpdates and canStartImmediateUpdate.
            currentUpdateInfo = appUpdateInfo;
            if (onFetch != null) onFetch.accept(currentUpdateInfo);
        });

        // A failed fetch leaves the previous cache as it was.
        appUpdateInfoTask.addOnFailureListener(e -> {
            Log.d(logTag, "Fetch update info: " + e.getMessage());
            if (onFail != null) onFail.accept(e);
        });
    }

    private static boolean isUpdateAvailable(final AppUpdateInfo appUpdateInfo) {
        return appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE;
    }

    private void startUpdateFlow(AppUpdateInfo appUpdateInfo, int appUpdateMode) {
        Task<Integer> task = updateManager.startUpdateFlow(
                appUpdateInfo,
                activity, AppUpdateOptions.defaultOptions(appUpdateMode));

        // A failed task and any result code other than RESULT_OK both become
        // onImmediateUpdateFail; only RESULT_OK becomes onImmediateUpdateStarted.
        task.addOnCompleteListener(completedTask -> {
            if (!completedTask.isSuccessful()) {
                if (appUpdateHandler != null)
                    appUpdateHandler.onImmediateUpdateFail("Operation failed, check AppUpdateType");
            } else {
                int resultCode = completedTask.getResult();
                if (resultCode == Activity.RESULT_OK) {
                    if (appUpdateHandler != null)
                        appUpdateHandler.onImmediateUpdateStarted();
                } else {
                    if (appUpdateHandler != null)
                        appUpdateHandler.onImmediateUpdateFail("Failed with code: " + resultCode);
                }
            }
        });
    }
}
