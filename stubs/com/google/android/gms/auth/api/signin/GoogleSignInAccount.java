// Stand-in for Google sign-in's account (sign-in needs Google Play services on a device).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    public GoogleSignInAccount(String email) {
        this.email = email;
    }

    /**
     * Always the given name here; the real one is null unless email was requested.
     */
    public String getEmail() {
        return email;
    }
}
