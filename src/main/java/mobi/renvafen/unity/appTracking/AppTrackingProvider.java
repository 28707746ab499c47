/*
 * Reads the device's advertising-id info through Google Play services and reports it to an
 * AppTrackingHandler. Each query starts its own thread and calls the handler from that thread, not
 * from the caller's thread.
 */
package mobi.renvafen.unity.appTracking;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AppTrackingProvider {
    private final Context context;

    public AppTrackingProvider(Context context)
    {
        this.context = context;
    }

    public void getAppTrackingStatus(AppTrackingHandler appTrackingHandler)
    {
        // getAdvertisingIdInfo blocks and may not be called on the main thread, hence the worker
        // thread.
        new Thread(()->{
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                // The status is true when the user has not limited ad tracking.
                appTrackingHandler.ProcessStatus(!info.isLimitAdTrackingEnabled());
            }
            catch (Exception e) {
                appTrackingHandler.ProcessError(e.getMessage());
            }
        }).start();
    }

    public void getAdvertisingId(AppTrackingHandler appTrackingHandler)
    {
        new Thread(()->{
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                // The id is reported only when ad tracking is not limited; otherwise the handler
                // gets an error string instead.
                if (!info.isLimitAdTrackingEnabled())
                    appTrackingHandler.ProcessId(info.getId());
                else
                    appTrackingHandler.ProcessError("Getting advertising id is not allowed");
            }
            catch (Exception e) {
                appTrackingHandler.ProcessError(e.getMessage());
            }
        }).start();
    }
}
