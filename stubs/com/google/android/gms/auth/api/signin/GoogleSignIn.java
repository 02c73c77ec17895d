/* Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): a local player signs in; the signed-in account is held here. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** The signed-in account, null while signed out. */
    public static GoogleSignInAccount current;
    /** When false, silentSignIn fails with SIGN_IN_REQUIRED (tests set it). */
    public static boolean silentSucceeds = true;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return current;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // The options are ignored here, whereas the real client requests what they name.
        return new GoogleSignInClient();
    }

    /** A null result intent means the user cancelled the sign-in screen; any other signs the local player in. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        }
        current = new GoogleSignInAccount();
        return Tasks.forResult(current);
    }
}
