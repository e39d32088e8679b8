// Stand-in for Play services' GoogleApiAvailability: the error dialog is a plain AlertDialog.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        // Fixed English text and a dismiss-only OK; requestCode is unused, while the real dialog
        // uses it to start resolving the error.
        return new AlertDialog.Builder(activity)
                .setTitle("Services unavailable")
                .setMessage("Google Play services are unavailable (error code " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
