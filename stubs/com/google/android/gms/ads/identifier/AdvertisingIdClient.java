// Stand-in for Google Play services' advertising id client (it asks Google Play services on a
// device): a random id made once and kept in the app's storage; tracking is limited when the
// secure setting limit_ad_tracking is 1.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class AdvertisingIdClient {
    /**
     * Runs on any thread here; the real client throws IllegalStateException on the main thread.
     */
    public static synchronized Info getAdvertisingIdInfo(Context context) {
        SharedPreferences storage = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
        String id = storage.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            storage.edit().putString("id", id).apply();
        }
        boolean isLimited = Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) == 1;
        return new Info(id, isLimited);
    }

    public static final class Info {
        private final String id;
        private final boolean isLimitAdTrackingEnabled;

        Info(String id, boolean isLimitAdTrackingEnabled) {
            this.id = id;
            this.isLimitAdTrackingEnabled = isLimitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return isLimitAdTrackingEnabled;
        }
    }
}
