/* Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): the local player's account, used only as a token. */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
}
