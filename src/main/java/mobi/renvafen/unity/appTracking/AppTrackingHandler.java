/*
 * Callback interface that receives an error message, a tracking status or an advertising id.
 */
package mobi.renvafen.unity.appTracking;

public interface AppTrackingHandler {
    void ProcessError(String error);

    void ProcessStatus(boolean status);

    void ProcessId(String id);
}
