/*
 * Exercises the cloud connector's sign-in, silent reconnection and saved-game round trips. Sign-in
 * starts a screen for a result, which the test answers, and a successful answer is remembered. A
 * later connection check therefore signs in silently, with no screen. Saves and loads complete
 * through main-looper tasks, so each step idles the looper before reading answers.
 */
package mobi.renvafen.unity.gameCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import mobi.renvafen.unity.Answers;

@RunWith(RobolectricTestRunner.class)
public class AndroidCloudConnectorTest {
    private final GameCoreActivity activity = Robolectric.buildActivity(GameCoreActivity.class).setup().get();
    private final AndroidCloudConnector connector = activity.getCloudConnector();
    private final Answers answers = new Answers();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in, the player answering the sign-in screen with an account or, with null, cancelling.
     */
    private void signIn(String accountName) throws InterruptedException {
        connector.init();
        connector.signIn(answers.runnable("success"), answers.runnable("fail"));
        // Idling lets the connector start the sign-in screen for a result, which is read next.
        idle();
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A null account name goes with RESULT_CANCELED, so the sign-in must report failure.
        shadowOf(activity).receiveResult(screen, accountName == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName));
        idle();
        assertEquals(accountName == null ? "fail" : "success", answers.next());
    }

    @Test
    public void interactiveSignInGivesPlayerId() throws Exception {
        signIn("angler@example.com");

        assertNotNull(connector.getPlayerId());
    }

    @Test
    public void cancelledSignInFails() throws Exception {
        signIn(null);

        assertNull(connector.getPlayerId());
    }

    @Test
    public void connectionCheckSignsInSilentlyOnceRemembered() throws Exception {
        connector.init();
        connector.checkPlayerConnection(answers.runnable("checked"));
        idle();
        assertEquals("checked", answers.next());
        // With no account remembered yet, the check still calls back but leaves the player id
        // null.
        assertNull(connector.getPlayerId());

        signIn("angler@example.com");
        connector.checkPlayerConnection(answers.runnable("checked"));
        idle();

        assertEquals("checked", answers.next());
        assertNotNull(connector.getPlayerId());
        // signIn consumed its own screen, so any screen started now would have come from the
        // check.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void saveThenLoadGivesDataBack() throws Exception {
        signIn("angler@example.com");
        connector.save("progress", "level 7");
        idle();

        connector.load("progress", answers::add, answers.runnable("fail"));
        idle();

        assertEquals("level 7", answers.next());
    }

    @Test
    public void loadWithoutSignInFailsAtOnce() throws Exception {
        // Nothing idles the looper here, so the failure must reach the queue without any
        // main-looper task being run.
        connector.init();
        connector.load("progress", answers::add, answers.runnable("fail"));

        assertEquals("fail", answers.next());
    }

    @Test
    public void conflictResolvesToLaterSnapshot() throws Exception {
        signIn("angler@example.com");
        connector.save("progress", "level 7");
        connector.save("progress", "level 8");
        // Both saves opened the same snapshot; they commit one second apart.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Gives the second commit a modified time one second later, so the two snapshots can be
        // told apart by time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // This commit still carries the version both saves opened, which is now behind, so it is
        // kept as a conflict that the load below must resolve to "level 8".
        shadowOf(Looper.getMainLooper()).runOneTask();

        connector.load("progress", answers::add, answers.runnable("fail"));
        idle();

        assertEquals("level 8", answers.next());
    }
}
