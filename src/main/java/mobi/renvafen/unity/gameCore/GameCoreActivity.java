/*
 * A Unity player activity that, on creation, reads the app's manifest meta-data to decide whether
 * to build a cloud connector and whether to forward new intents as push messages, then creates an
 * updater and a tracking provider that it exposes through getters. Activity results go to the
 * cloud connector when one exists, and new intents are queued to the Firebase forwarding service
 * before base handling. Public helpers run emulator detection, restart the process and report the
 * SDK level.
 */
package mobi.renvafen.unity.gameCore;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.messaging.MessageForwardingService;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.unity3d.player.UnityPlayerActivity;

import mobi.renvafen.bbsupportlib.R;
import mobi.renvafen.unity.appTracking.AppTrackingProvider;
import mobi.renvafen.unity.appUpdater.AppUpdater;
import mobi.renvafen.unity.emulator.EmulatorDetectResultHandler;
import mobi.renvafen.unity.emulator.EmulatorDetector;

public class GameCoreActivity extends UnityPlayerActivity {

    private boolean isUseRemotePushNotifications = false;

    private AndroidCloudConnector cloudConnector;

    private AppUpdater appUpdater;

    private AppTrackingProvider appTrackingProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the window the base class sets
        // up there.
        setTheme(R.style.DefTheme);
        // A player left over from an earlier instance is quit and cleared before the base class
        // runs its own creation.
        if (mUnityPlayer != null) {
            mUnityPlayer.quit();
            mUnityPlayer = null;
        }
        super.onCreate(savedInstanceState);

        boolean enableCloudConnector = true; // default
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // An absent key keeps the default of true.
            enableCloudConnector = bundle.getBoolean("enable_cloud_connector",
                enableCloudConnector);
            isUseRemotePushNotifications = bundle.getBoolean("use_remote_notifications");
        } catch (PackageManager.NameNotFoundException e) {
            isUseRemotePushNotifications = false;
        }
        // When disabled, cloudConnector stays null, so getCloudConnector can return null and
        // onActivityResult checks for it.
        if (enableCloudConnector) {
            cloudConnector = new AndroidCloudConnector(this);
        }

        appUpdater = new AppUpdater(this);

        appTrackingProvider = new AppTrackingProvider(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (cloudConnector != null) {
            cloudConnector.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (isUseRemotePushNotifications) {
            // The RECEIVE action plus the original extras and data let the forwarding service
            // handle the intent as a received message.
            Intent fcmServiceIntent = new Intent(this, MessageForwardingService.class);
            fcmServiceIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
            fcmServiceIntent.putExtras(intent);
            fcmServiceIntent.setData(intent.getData());
            MessageForwardingService.enqueueWork(this, fcmServiceIntent);
        }
        super.onNewIntent(intent);
    }

    public void detectEmulator(EmulatorDetectResultHandler resultHandler) {
        // Any of the listed package name prefixes count toward an emulator verdict, which is
        // delivered to resultHandler rather than returned.
        EmulatorDetector emulatorDetector = EmulatorDetector.with(this)
                .setDebug(false)
                .addPackageNamePrefix("com.bluestacks.")
                .addPackageNamePrefix("com.vphone.")
                .addPackageNamePrefix("com.bignox.")
                .addPackageNamePrefix("com.nox.mopen.app")
                .addPackageNamePrefix("me.haima.")
                .addPackageNamePrefix("com.kop.")
                .addPackageNamePrefix("com.kaopu.")
                .addPackageNamePrefix("com.microvirt.")
                .setResultHandler(resultHandler);
        emulatorDetector.detect();
    }

    public void restartActivity() {
        // This restarts the whole app process, not only this activity.
        ProcessPhoenix.triggerRebirth(this);
    }

    public int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public AndroidCloudConnector getCloudConnector() {
        return cloudConnector;
    }

    public AppUpdater getAppUpdater() {
        return appUpdater;
    }

    public AppTrackingProvider getAppTrackingProvider() {
        return appTrackingProvider;
    }
}
