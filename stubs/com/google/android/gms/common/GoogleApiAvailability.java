/* Stand-in for Play services availability (com.google.android.gms.common.GoogleApiAvailability): reports the status held here, SUCCESS unless a test changes it. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class GoogleApiAvailability {
    /** What isGooglePlayServicesAvailable reports (a ConnectionResult code). */
    public static int status = ConnectionResult.SUCCESS;

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return status;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        // The error code is ignored and a blank dialog always comes back; the real method may
        // return null for a code the user cannot resolve.
        return new Dialog(activity);
    }
}
