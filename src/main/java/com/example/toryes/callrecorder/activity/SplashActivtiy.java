/*
 * Shows the splash layout, makes sure all thirteen listed permissions are granted, and then, after
 * a fixed delay, opens either the pattern check or HomeActvity. onCreate checks the permissions
 * and, if any is missing, requests them all. onRequestPermissionsResult then schedules the launch
 * only when every one is granted, and otherwise finishes without opening anything. The delayed
 * launch is posted on launchHandler, and onDestroy removes it so no screen opens after the splash
 * is gone.
 */
package com.example.toryes.callrecorder.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.example.toryes.callrecorder.R;
import com.example.toryes.callrecorder.helpers.PreferenceHelper;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.MODIFY_AUDIO_SETTINGS;
import static android.Manifest.permission.PROCESS_OUTGOING_CALLS;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECEIVE_BOOT_COMPLETED;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class SplashActivtiy extends AppCompatActivity {
    private static int splashDelay = 3000; //3 seconds
    /**
     * Order and count matter: onRequestPermissionsResult checks grantResults by index 0 to 12 and
     * expects length 13. Adding or removing a permission here means updating that check too.
     */
    String[] permissions = new String[]{CALL_PHONE, READ_CONTACTS, WRITE_EXTERNAL_STORAGE, GET_ACCOUNTS, RECORD_AUDIO, PROCESS_OUTGOING_CALLS, READ_PHONE_STATE,
            READ_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, ACCESS_NETWORK_STATE, MODIFY_AUDIO_SETTINGS, RECEIVE_BOOT_COMPLETED};
    /**
     * Request code matched in onRequestPermissionsResult; results with other codes are ignored.
     */
    int permissionRequestCode = 100;
    /**
     * Holds the pending launch, so onDestroy can cancel it when the splash closes or rotates.
     */
    Handler launchHandler = new Handler();

    /**
     * Opens HomeActvity after the delay, or ConfirmPattern while a stored pattern is not
     * unlocked, and finishes the splash, so back does not return here.
     */
    public void scheduleHomeLaunch() {
        launchHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                PreferenceHelper helper = new PreferenceHelper(SplashActivtiy.this);
                // The pattern string is written by PatternActivity, and HomeActvity's back press
                // resets "patterndisabled" to false. So the lock returns after back unless
                // something sets the flag again.
                boolean locked = helper.getString("pattern") != null && !helper.getBoolean("patterndisabled");
                Intent mainIntent = new Intent(SplashActivtiy.this, locked ? ConfirmPattern.class : HomeActvity.class);
                startActivity(mainIntent);
                finish();
            }
        }, splashDelay);
    }

    public void requestAppPermissions() {
        // Below Android M nothing is requested; hasAllPermissions returns true there, so onCreate
        // never reaches this call on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, permissionRequestCode);
        }
    }

    public boolean hasAllPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Returns false at the first permission not granted; true only after all thirteen
            // pass.
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
        return true;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_activtiy);
        if (!hasAllPermissions()) {
            requestAppPermissions();
        } else {
            scheduleHomeLaunch();
        }
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback on this handler, including the launch
        // runnable, so no activity is started after the splash is destroyed.
        launchHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // Every result must be granted. For example, thirteen PERMISSION_GRANTED values
            // schedule the launch, while a single denial at index 4 (RECORD_AUDIO) or an empty
            // array from an interrupted request goes to finish.
            if (grantResults.length == 13 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED && grantResults[4] == PackageManager.PERMISSION_GRANTED
                    && grantResults[5] == PackageManager.PERMISSION_GRANTED && grantResults[6] == PackageManager.PERMISSION_GRANTED
                    && grantResults[7] == PackageManager.PERMISSION_GRANTED && grantResults[8] == PackageManager.PERMISSION_GRANTED
                    && grantResults[9] == PackageManager.PERMISSION_GRANTED && grantResults[10] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[11] == PackageManager.PERMISSION_GRANTED && grantResults[12] == PackageManager.PERMISSION_GRANTED) {
                scheduleHomeLaunch();
            } else {
                // Closes the splash without opening any other screen.
                finish();
            }
        }
    }
}
