// Stand-in for Play Core's update manager (the Play Store is not on these machines). The store has
// no newer version of the app unless a test publishes one; its update screen answers RESULT_OK
// unless a test has the player decline it.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {
    private static long publishedVersionCode;
    private static boolean isDeclinedByPlayer;

    private final Context context;

    AppUpdateManager(Context context) {
        this.context = context;
    }

    /**
     * For tests only, as is setDeclinedByPlayer.
     */
    public static void publishVersionCode(long versionCode) {
        publishedVersionCode = versionCode;
    }

    public static void setDeclinedByPlayer(boolean isDeclined) {
        isDeclinedByPlayer = isDeclined;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        try {
            long installedVersionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
            // Compares against a code that tests publish, where Play Core asks the Play Store; it
            // stays 0 until set, so there is no update.
            return new Task<>(Tasks.forResult(new AppUpdateInfo(publishedVersionCode > installedVersionCode
                    ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE)));
        } catch (PackageManager.NameNotFoundException e) {
            return new Task<>(Tasks.forException(e));
        }
    }

    public Task<Integer> startUpdateFlow(AppUpdateInfo appUpdateInfo, Activity activity, AppUpdateOptions options) {
        if (!appUpdateInfo.isUpdateTypeAllowed(options.appUpdateType()))
            return new Task<>(Tasks.forException(new IllegalStateException("No update of this type available")));
        return new Task<>(Tasks.forResult(isDeclinedByPlayer ? Activity.RESULT_CANCELED : Activity.RESULT_OK));
    }
}
