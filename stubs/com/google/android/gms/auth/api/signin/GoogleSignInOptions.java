/* Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): sign-in options, a value with nothing in it. */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    public static final class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public GoogleSignInOptions build() {
            // The options given to the builder are dropped here; the real builder starts from a
            // copy of them.
            return new GoogleSignInOptions();
        }
    }
}
