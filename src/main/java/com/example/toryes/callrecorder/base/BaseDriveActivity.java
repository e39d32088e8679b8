package com.example.toryes.callrecorder.base;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;

/**
 * An abstract base class for working with Google Drive. Holds a <code>GoogleApiClient</code> and
 * implements its connection callbacks.
 */
public abstract class BaseDriveActivity extends Fragment implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener{

    private static final String TAG = "BaseDriveActivity";
    /**
     * Passed when starting the resolution flow, so onActivityResult can tell this result apart
     * from others.
     */
    private static final int REQUEST_CODE_RESOLUTION = 1;

    private GoogleApiClient googleApiClient;

    /**
     * Off by default, so onStart() calls disconnect() rather than connect() until setAutoConnect(true) has run.
     */
    boolean autoConnect= false;

    /**
     * Builds the API client if needed, then connects or disconnects it depending on autoConnect.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Built once and then reused by later onStart() calls. This activity is registered for both
        // callback types.
        if (googleApiClient == null) {

            // create the API client and bind it to an instance variable.
            googleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_FILE)
                    .addScope(Drive.SCOPE_APPFOLDER)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }

        // connect or disconnect the client.
        if(autoConnect){
            googleApiClient.connect();
        }else{
            googleApiClient.disconnect();
        }

    }

    /**
     * Disconnects the API client.
     */
    @Override
    public void onStop() {
        // disconnect Google API client connection
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i(TAG, "GoogleApiClient connection suspended");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CODE_RESOLUTION is handled. Other request codes get only the super call.
        switch (requestCode) {
            case REQUEST_CODE_RESOLUTION:
                // Any other result code makes no retry and leaves the client as it is.
                if (resultCode == getActivity().RESULT_OK) {
                    // try to resolve the connection failure repeating the connect operation
                    googleApiClient.connect();
                }
                break;
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i(TAG, "GoogleApiClient connected");
        // TODO: Start making API requests.

    }


    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i(TAG, "GoogleApiClient connection failed: " + result.toString());
        // When result.hasResolution() is false, the error dialog is shown and no resolution is attempted.
        if (!result.hasResolution()) {
            // show the localized error dialog.
            GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), result.getErrorCode(), 0).show();
            return;
        }
        // The failure has a resolution. Resolve it.
        // Called typically when the app is not yet authorized, and an authorization
        // dialog is displayed to the user.
        try {
            // The outcome comes back through onActivityResult with REQUEST_CODE_RESOLUTION.
            result.startResolutionForResult(getActivity(), REQUEST_CODE_RESOLUTION);
        } catch (IntentSender.SendIntentException e) {
            // A failed start is only logged. No dialog is shown and no retry is made.
            Log.e(TAG, "Exception while starting resolution activity", e);
        }
    }
    //our method to connect with google drive
    public boolean setAutoConnect(boolean autoConnect) {
        // Call only after onStart() has run, because googleApiClient is created there.
        this.autoConnect = autoConnect;
        if(autoConnect){
            googleApiClient.connect();
        }
        // Returns the argument unchanged.
        return autoConnect;
    }
}
