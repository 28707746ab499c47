/*
 * Runs GameCoreActivity's helpers one after another in a single Robolectric activity and prints
 * each answer instead of asserting it. Each asynchronous step hands its callbacks to the shared
 * Answers queue. print() first drains the main looper, so answers posted there are queued before
 * next() waits for them. A step whose answer never comes prints null after five seconds.
 */
package mobi.renvafen.unity;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import mobi.renvafen.unity.appUpdater.AppUpdater;
import mobi.renvafen.unity.gameCore.AndroidCloudConnector;
import mobi.renvafen.unity.gameCore.GameCoreActivity;

/**
 * The start: Android launches the game activity, then each call is made once as the game's scripts
 * make it and its answer is printed. The player signs in with an account.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    private final Answers answers = new Answers();

    private void print(String call) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(call + ": " + answers.next());
    }

    @Test
    public void play() throws Exception {
        // setup() takes the activity through create, start and resume, so its helpers exist before
        // they are read.
        ActivityController<GameCoreActivity> controller = Robolectric.buildActivity(GameCoreActivity.class).setup();
        GameCoreActivity game = controller.get();
        System.out.println("1 start: api level " + game.getApiLevel() + ", " + game.getCloudConnector() + ", "
                + game.getAppUpdater() + ", " + game.getAppTrackingProvider());

        // Delivered as a new intent; the activity forwards it to a service, which
        // getNextStartedService then shows.
        controller.newIntent(new Intent().putExtra("body", "A fish bites!").setData(Uri.parse("game://push")));
        System.out.println("2 forwarded: " + shadowOf(game).getNextStartedService());

        game.restartActivity();
        Intent rebirth = shadowOf(game).getNextStartedActivity();
        System.out.println("3 restart: " + rebirth + " " + rebirth.getParcelableArrayListExtra("phoenix_restart_intents"));

        game.detectEmulator(result -> answers.add(result.emulatorDetected + " " + result.detectedProperties));
        print("4 emulator");

        // Set before the call, since the speed-hack exception is thrown on another thread and
        // reaches the queue only through this handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> answers.add(e.toString()));
        GameSpeedHackedException.outerInvoke("game speed x3");
        print("5 speed hack");

        AndroidCloudConnector cloud = game.getCloudConnector();
        cloud.init();
        cloud.signIn(() -> answers.add("player " + cloud.getPlayerId()), answers.runnable("failed"));
        // Idling lets the connector start the sign-in screen, which the next line answers with an
        // account as the player would.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "angler@example.com"));
        print("6 sign in");
        cloud.checkPlayerConnection(() -> answers.add("player " + cloud.getPlayerId()));
        print("7 connection check");
        cloud.save("progress", "level 7, 120 coins");
        // Drains the posted commit so the save lands before the load below.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("8 saved: level 7, 120 coins");
        cloud.load("progress", answers::add, answers.runnable("failed"));
        print("9 load");

        AppUpdater updater = game.getAppUpdater();
        updater.checkUpdates(answers.runnable("detected"), answers.runnable("none"), answers.runnable("failed"));
        print("10 update check");
        // Read after print, which idled the looper, so the check has finished.
        System.out.println("10 hasUpdates " + updater.hasUpdates() + ", canStartImmediateUpdate " + updater.canStartImmediateUpdate());
        // The immediate update answers only through this handler, so it is set before the call.
        updater.appUpdateHandler = answers;
        updater.updateImmediate();
        print("11 immediate update");

        game.getAppTrackingProvider().getAppTrackingStatus(answers);
        print("12 ad tracking");
        game.getAppTrackingProvider().getAdvertisingId(answers);
        print("13 advertising id");
    }
}
