/* Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): the sign-in client of the local player. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {
    public Task<GoogleSignInAccount> silentSignIn() {
        if (!GoogleSignIn.silentSucceeds) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        GoogleSignIn.current = new GoogleSignInAccount();
        return Tasks.forResult(GoogleSignIn.current);
    }

    /** The screen is never shown; a test answers it through onActivityResult with request code 12014. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<Void> signOut() {
        GoogleSignIn.current = null;
        return Tasks.forResult(null);
    }
}
