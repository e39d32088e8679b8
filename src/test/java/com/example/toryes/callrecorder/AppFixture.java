package com.example.toryes.callrecorder;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.example.toryes.callrecorder.activity.HomeActvity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Android host's part for the tests: the permissions the user grants at the splash, and the
 * home screen built the way the splash opens it.
 */
public final class AppFixture {
    public static final String[] SPLASH_PERMISSIONS = {Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.GET_ACCOUNTS, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECEIVE_BOOT_COMPLETED};

    private AppFixture() {
    }

    public static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SPLASH_PERMISSIONS);
    }

    public static HomeActvity home() {
        grantAll();
        HomeActvity home = Robolectric.buildActivity(HomeActvity.class).setup().get();
        idle();
        return home;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Fragment shown(HomeActvity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
