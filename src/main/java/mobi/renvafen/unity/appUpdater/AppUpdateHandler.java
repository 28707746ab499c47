/*
 * Callbacks reporting whether an immediate in-app update flow started, or why it failed.
 */
package mobi.renvafen.unity.appUpdater;

public interface AppUpdateHandler {
    public void onImmediateUpdateStarted();
    public void onImmediateUpdateFail(String errorMessage);
}
