/*
 * Checks that outerInvoke raises GameSpeedHackedException, with the given message, on a thread
 * other than the caller's, where only the default uncaught handler sees it.
 */
package mobi.renvafen.unity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class GameSpeedHackedExceptionTest {
    @Test
    public void outerInvokeThrowsOnAnotherThread() throws Exception {
        Thread caller = Thread.currentThread();
        CompletableFuture<Throwable> uncaught = new CompletableFuture<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // An exception on the calling thread completes with null, which makes the test fail with a
        // NullPointerException at e.getClass().
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.complete(thread == caller ? null : e));
        try {
            GameSpeedHackedException.outerInvoke("speed x3");

            Throwable e = uncaught.get(5, TimeUnit.SECONDS);
            assertEquals(GameSpeedHackedException.class, e.getClass());
            assertEquals("speed x3", e.getMessage());
        } finally {
            // Restored so this handler does not carry over into other tests.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
