// Stand-in for Google sign-in's Auth entry point (sign-in needs Google Play services on a device):
// reads the sign-in screen's answer.
package com.google.android.gms.auth.api;

import android.accounts.AccountManager;
import android.app.ActivityThread;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public final class Auth {
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi {
        /**
         * The screen answers with the chosen account's name; a success is remembered on the device.
         */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String accountName = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (accountName == null)
                return new GoogleSignInResult(null);
            GoogleSignInAccount account = new GoogleSignInAccount(accountName);
            GoogleSignIn.remember(ActivityThread.currentApplication(), account);
            return new GoogleSignInResult(account);
        }
    }
}
