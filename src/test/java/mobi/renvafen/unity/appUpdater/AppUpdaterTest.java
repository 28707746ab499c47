/*
 * Drives AppUpdater against AppUpdateManager, whose published version code and player-declined
 * flag are static and set per test. checkUpdates reports through three runnables and
 * updateImmediate through appUpdateHandler; both helpers idle the main looper so posted callbacks
 * reach the queue. An immediate update fails when nothing newer is published. It starts when an
 * update is published, fetching the update info itself if no check ran first. It fails with the
 * status code when the player declines.
 */
package mobi.renvafen.unity.appUpdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.play.core.appupdate.AppUpdateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.renvafen.unity.Answers;
import mobi.renvafen.unity.gameCore.GameCoreActivity;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
    private final AppUpdater appUpdater = Robolectric.buildActivity(GameCoreActivity.class).setup().get().getAppUpdater();
    private final Answers answers = new Answers();

    @After
    public void unpublish() {
        // These settings are static, so they are reset after every test to keep one test's
        // published update or decline from reaching the next.
        AppUpdateManager.publishVersionCode(0);
        AppUpdateManager.setDeclinedByPlayer(false);
    }

    private void checkUpdates() {
        appUpdater.checkUpdates(answers.runnable("detected"), answers.runnable("not detected"), answers.runnable("fail"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void updateImmediate() {
        // Set before updateImmediate, which answers only through this handler.
        appUpdater.appUpdateHandler = answers;
        appUpdater.updateImmediate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noUpdateIsReported() throws Exception {
        checkUpdates();
        assertFalse(appUpdater.hasUpdates());
        updateImmediate();

        assertEquals("not detected", answers.next());
        assertEquals("failed: Immediate update unavailable", answers.next());
    }

    @Test
    public void noUpdateIsReportedWithNothingFetched() throws Exception {
        updateImmediate();

        assertEquals("failed: Immediate update unavailable", answers.next());
    }

    @Test
    public void publishedUpdateStartsImmediately() throws Exception {
        AppUpdateManager.publishVersionCode(2);

        checkUpdates();
        assertTrue(appUpdater.canStartImmediateUpdate());
        updateImmediate();

        assertEquals("detected", answers.next());
        assertEquals("started", answers.next());
    }

    @Test
    public void updateWithNothingFetchedFetchesFirst() throws Exception {
        AppUpdateManager.publishVersionCode(2);

        updateImmediate();

        assertEquals("started", answers.next());
    }

    @Test
    public void declinedUpdateFails() throws Exception {
        AppUpdateManager.publishVersionCode(2);
        AppUpdateManager.setDeclinedByPlayer(true);

        updateImmediate();

        // A declined update surfaces as a failure carrying the status code, here 0.
        assertEquals("failed: Failed with code: 0", answers.next());
    }
}
