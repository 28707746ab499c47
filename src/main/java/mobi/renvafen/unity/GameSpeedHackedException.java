/*
 * Defines an unchecked exception and a helper that throws it on a newly started thread, so the
 * caller never receives it.
 */
package mobi.renvafen.unity;

public final class GameSpeedHackedException extends RuntimeException {
    public GameSpeedHackedException(String message) {
        super(message);
    }

    public static void outerInvoke(final String message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                throw new GameSpeedHackedException(message);
            }
        }).start();
    }
}
