// Stand-in for Firebase Unity messaging's MessageForwardingService, which is not served: a service
// started with the forwarded intent.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class MessageForwardingService extends Service {
    public static void enqueueWork(Context context, Intent intent) {
        // Starts the intent; Firebase queues a job.
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
