/*
 * Checks GameCoreActivity's start-up and how it follows the app's meta-data. A default start gives
 * the helpers and the theme, and enable_cloud_connector false leaves no cloud connector. A new
 * intent is forwarded as a push message unless use_remote_notifications is false. A restart goes
 * through ProcessPhoenix with the launch intent.
 */
package mobi.renvafen.unity.gameCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.MessageForwardingService;
import com.jakewharton.processphoenix.ProcessPhoenix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import mobi.renvafen.bbsupportlib.R;

@RunWith(RobolectricTestRunner.class)
public class GameCoreActivityTest {
    /**
     * Edits the meta-data that Robolectric's package manager holds for the package. It is called
     * before start(), so the activity sees the value when it is created.
     */
    private static void setMetaData(String name, boolean value) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("mobi.renvafen.bbsupportlib")
                .applicationInfo.metaData.putBoolean(name, value);
    }

    /**
     * setup() runs create, start and resume, so every test sees a fully started activity.
     */
    private static ActivityController<GameCoreActivity> start() {
        return Robolectric.buildActivity(GameCoreActivity.class).setup();
    }

    @Test
    public void startHandsOutHelpersWithTheGameTheme() {
        GameCoreActivity activity = start().get();

        assertEquals(R.style.DefTheme, (int) shadowOf(activity).callGetThemeResId());
        assertNotNull(activity.getCloudConnector());
        assertNotNull(activity.getAppUpdater());
        assertNotNull(activity.getAppTrackingProvider());
        assertEquals(35, activity.getApiLevel());
    }

    @Test
    public void disabledCloudConnectorLeavesActivityResultsWorking() {
        setMetaData("enable_cloud_connector", false);
        GameCoreActivity activity = start().get();

        assertNull(activity.getCloudConnector());
        // Must not throw, even though no connector exists to take the result.
        activity.onActivityResult(49952, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void newIntentIsForwardedAsNotification() {
        Intent intent = new Intent().putExtra("gcm.notification.body", "bite!").setData(Uri.parse("game://push/1"));
        GameCoreActivity activity = start().newIntent(intent).get();

        Intent forwarded = shadowOf(activity).getNextStartedService();
        assertEquals(MessageForwardingService.class.getName(), forwarded.getComponent().getClassName());
        // Forwarded with the push-receive action, with the extras and data copied from the new
        // intent.
        assertEquals("com.google.android.c2dm.intent.RECEIVE", forwarded.getAction());
        assertEquals("bite!", forwarded.getStringExtra("gcm.notification.body"));
        assertEquals(intent.getData(), forwarded.getData());
    }

    @Test
    public void newIntentIsNotForwardedWithRemoteNotificationsOff() {
        setMetaData("use_remote_notifications", false);
        // The new intent is still delivered, but with the flag off nothing is forwarded.
        GameCoreActivity activity = start().newIntent(new Intent()).get();

        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void restartStartsRebirthWithLaunchIntent() {
        GameCoreActivity activity = start().get();

        // Expects a ProcessPhoenix start whose restart-intents extra lists this activity's launch
        // intent first.
        activity.restartActivity();

        Intent rebirth = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProcessPhoenix.class.getName(), rebirth.getComponent().getClassName());
        List<Intent> restartIntents = rebirth.getParcelableArrayListExtra("phoenix_restart_intents");
        assertEquals(GameCoreActivity.class.getName(), restartIntents.get(0).getComponent().getClassName());
    }
}
