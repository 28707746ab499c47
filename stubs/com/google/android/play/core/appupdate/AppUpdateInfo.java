// Stand-in for Play Core's update info (the Play Store is not on these machines): any type of
// update is allowed while one is available.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {
    private final int updateAvailability;

    AppUpdateInfo(int updateAvailability) {
        this.updateAvailability = updateAvailability;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public boolean isUpdateTypeAllowed(int appUpdateType) {
        // Ignores the type, unlike Play Core.
        return updateAvailability == UpdateAvailability.UPDATE_AVAILABLE;
    }
}
