/*
 * Puts every answer into one thread-safe FIFO queue as a prefixed string such as "status true" or
 * "failed: ...". Answers come from the tracking and update callbacks, from add, or from a runnable
 * made by runnable(), and a test compares them in arrival order.
 */
package mobi.renvafen.unity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import mobi.renvafen.unity.appTracking.AppTrackingHandler;
import mobi.renvafen.unity.appUpdater.AppUpdateHandler;

/**
 * Takes the library's answers in the order they come; next() waits for those from other threads.
 */
public class Answers implements AppTrackingHandler, AppUpdateHandler {
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();

    public void add(String answer) {
        answers.add(answer);
    }

    public Runnable runnable(String answer) {
        return () -> add(answer);
    }

    public String next() throws InterruptedException {
        // Gives null rather than blocking forever when no answer arrives within five seconds.
        return answers.poll(5, TimeUnit.SECONDS);
    }

    @Override
    public void ProcessError(String error) {
        add("error " + error);
    }

    @Override
    public void ProcessStatus(boolean status) {
        add("status " + status);
    }

    @Override
    public void ProcessId(String id) {
        add("id " + id);
    }

    @Override
    public void onImmediateUpdateStarted() {
        add("started");
    }

    @Override
    public void onImmediateUpdateFail(String errorMessage) {
        add("failed: " + errorMessage);
    }
}
