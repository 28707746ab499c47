// Stand-in for Google sign-in (it needs Google Play services on a device): hands out clients and
// keeps the last signed-in account in the device's storage.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class GoogleSignIn {
    private static final String ACCOUNT_NAME = "account_name";

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String accountName = storage(context).getString(ACCOUNT_NAME, null);
        return accountName == null ? null : new GoogleSignInAccount(accountName);
    }

    /**
     * This stub-only method is absent from the real GoogleSignIn; Auth here calls it.
     */
    public static void remember(Context context, GoogleSignInAccount account) {
        storage(context).edit().putString(ACCOUNT_NAME, account.getEmail()).apply();
    }

    private static SharedPreferences storage(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
