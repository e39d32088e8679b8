/*
 * Tests the splash screen: the delayed hand-off to HomeActvity, what happens when the splash is
 * left or recreated during the delay, and how the answer passed to onRequestPermissionsResult
 * decides between finishing and going on.
 */
package com.example.toryes.callrecorder;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.example.toryes.callrecorder.activity.HomeActvity;
import com.example.toryes.callrecorder.activity.SplashActivtiy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void allPermissionsGrantedOpensHomeAfterTheDelay() {
        AppFixture.grantAll();
        SplashActivtiy splash = Robolectric.setupActivity(SplashActivtiy.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Nothing is started at 2900 ms but home is at 3100, so the delay lies between the two.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActvity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOrARotationDuringTheDelayOpensHomeOnceAtMost() {
        AppFixture.grantAll();
        // The first splash gets back and is destroyed; the second is recreated as on rotation.
        ActivityController<SplashActivtiy> left = Robolectric.buildActivity(SplashActivtiy.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        ActivityController<SplashActivtiy> rotated = Robolectric.buildActivity(SplashActivtiy.class).setup().recreate();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The application shadow collects starts from every activity, so a second home start would
        // show as another entry here.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(HomeActvity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertNull(app.getNextStartedActivity());
        assertTrue(rotated.get().isFinishing());
    }

    @Test
    public void aDeniedOrEmptyAnswerClosesTheApp() {
        SplashActivtiy splash = Robolectric.setupActivity(SplashActivtiy.class);
        // The splash asks for 13 permissions; a new int array holds zeros, which equal
        // PERMISSION_GRANTED, so only the last answer is denied.
        assertEquals(13, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
        int[] answers = new int[13];
        answers[12] = PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(100, AppFixture.SPLASH_PERMISSIONS, answers);
        assertTrue(splash.isFinishing());

        SplashActivtiy again = Robolectric.setupActivity(SplashActivtiy.class);
        // Empty arrays also finish the splash.
        again.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertTrue(again.isFinishing());

        SplashActivtiy granted = Robolectric.setupActivity(SplashActivtiy.class);
        int[] all = new int[13];
        Arrays.fill(all, PackageManager.PERMISSION_GRANTED);
        granted.onRequestPermissionsResult(100, AppFixture.SPLASH_PERMISSIONS, all);
        // With all granted the splash stays and hands off to home after the delay.
        assertFalse(granted.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(HomeActvity.class.getName(), shadowOf(granted).getNextStartedActivity().getComponent().getClassName());
    }
}
