/*
 * Drives the splash screen under Robolectric and lets three seconds of main-looper time pass so
 * its delayed start fires. It then builds whichever activity the splash asked for from that same
 * intent, and prints that activity's class, title, drawer groups and attached support fragments.
 * Nothing is asserted, so the run fails only when a step throws, for example when the splash
 * started nothing and next is null.
 */
package com.example.toryes.callrecorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ExpandableListView;

import com.example.toryes.callrecorder.activity.SplashActivtiy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher would, in Robolectric as the Android host, and prints what comes
 * up. Run: mvn -B -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        AppFixture.grantAll();
        Activity splash = Robolectric.setupActivity(SplashActivtiy.class);
        // idleFor advances the paused main looper's clock; without it the splash's delayed start
        // has not run and getNextStartedActivity returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash started: " + next.getComponent().getClassName());
        // The class is loaded by name from the intent's component, so the printout follows
        // whatever the splash chose.
        Activity home = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Activity: " + home.getClass().getSimpleName() + ", title: " + home.getTitle());
        ExpandableListView menu = home.findViewById(R.id.left_drawer);
        // The menu != null check makes the loop print nothing when the started screen has no
        // left_drawer view.
        for (int i = 0; menu != null && i < menu.getExpandableListAdapter().getGroupCount(); i++) {
            System.out.println("  menu: " + menu.getExpandableListAdapter().getGroup(i));
        }
        if (home instanceof AppCompatActivity) {
            for (Fragment f : ((AppCompatActivity) home).getSupportFragmentManager().getFragments()) {
                System.out.println("Fragment shown: " + f.getClass().getSimpleName());
            }
        }
    }
}
