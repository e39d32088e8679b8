/*
 * Shared Robolectric steps for the tests: grant the splash permissions, build the home activity,
 * drain the main looper, tap a view through the window and read the fragment in the container.
 */
package com.example.toryes.callrecorder;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.example.toryes.callrecorder.activity.HomeActvity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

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

    /**
     * Grants every permission in the list at once; a test that needs one missing denies it
     * afterwards.
     */
    public static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SPLASH_PERMISSIONS);
    }

    public static HomeActvity home() {
        // Granting comes first because the activity checks permissions while it is set up; idling
        // afterwards lets posted work run before the caller looks.
        grantAll();
        HomeActvity home = Robolectric.buildActivity(HomeActvity.class).setup().get();
        idle();
        return home;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap dx pixels right of view's left edge, halfway down, sent through the window. */
    public static void touch(Activity activity, View view, float dx) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Example: a view at (100, 40) in the window, 60 high, tapped with dx 10 gets its tap at
        // (110, 70).
        float x = at[0] + dx, y = at[1] + view.getHeight() / 2f;
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down at the same point 50 ms later, making a tap; idling a second
        // then runs delayed work the tap posted.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static Fragment shown(HomeActvity home) {
        // Null when no fragment sits in the container.
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
