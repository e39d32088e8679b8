/*
 * Tests the pattern lock through real touch input. set() walks the set-pattern screen through both
 * of its rounds. draw() turns cell indexes into one touch stroke on whichever PatternView is on
 * screen. startApp() runs the splash until its delayed hand-off and returns the intent it started.
 * Preferences are read back through PreferenceHelper on the test application, so a pattern stored
 * by one activity is seen by the next one in the same test.
 */
package com.example.toryes.callrecorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.toryes.callrecorder.activity.ConfirmPattern;
import com.example.toryes.callrecorder.activity.HomeActvity;
import com.example.toryes.callrecorder.activity.PatternActivity;
import com.example.toryes.callrecorder.activity.SplashActivtiy;
import com.example.toryes.callrecorder.helpers.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {
    /**
     * Built on the Robolectric application, so it reads the same preferences the activities write.
     */
    private final PreferenceHelper prefs = new PreferenceHelper(RuntimeEnvironment.getApplication());

    @Test
    public void drawnPatternIsStoredAsItsSha1() {
        PatternActivity activity = Robolectric.setupActivity(PatternActivity.class);
        set(activity, 0, 1, 2, 5);
        // Cells 0, 1, 2, 5 map by row * 3 + column to (0,0), (0,1), (0,2), (1,2); the stored value
        // must equal the library's SHA-1 string of that list.
        assertEquals(PatternUtils.patternToSha1String(Arrays.asList(PatternView.Cell.of(0, 0),
                PatternView.Cell.of(0, 1), PatternView.Cell.of(0, 2), PatternView.Cell.of(1, 2))),
                prefs.getString("pattern"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedPatternLocksTheAppUntilItIsDrawn() {
        set(Robolectric.setupActivity(PatternActivity.class), 0, 1, 2, 4, 6, 7, 8);

        Intent next = startApp();
        assertEquals(ConfirmPattern.class.getName(), next.getComponent().getClassName());
        ConfirmPattern confirm = Robolectric.buildActivity(ConfirmPattern.class, next).setup().get();
        // A three-cell wrong pattern must leave the confirm screen open, start nothing and leave
        // patterndisabled false.
        draw(confirm, 2, 4, 6);
        assertFalse(confirm.isFinishing());
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertFalse(prefs.getBoolean("patterndisabled"));

        draw(confirm, 0, 1, 2, 4, 6, 7, 8);
        assertEquals(HomeActvity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        assertTrue(confirm.isFinishing());
        // Once unlocked, a fresh launch goes straight to home; pressing back on home locks again,
        // so the next launch asks for the pattern.
        assertEquals(HomeActvity.class.getName(), startApp().getComponent().getClassName());

        AppFixture.home().onBackPressed();
        assertEquals(ConfirmPattern.class.getName(), startApp().getComponent().getClassName());
    }

    private static Intent startApp() {
        AppFixture.grantAll();
        SplashActivtiy splash = Robolectric.setupActivity(SplashActivtiy.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Draws the pattern, Continue, draws it again, Confirm: the steps of the set-pattern screen. */
    private static void set(PatternActivity activity, int... cells) {
        // Two rounds: the screen asks for the pattern and then for it again, and pl_right_button
        // serves as Continue in the first round and Confirm in the second.
        for (int i = 0; i < 2; i++) {
            draw(activity, cells);
            activity.findViewById(me.zhanghai.android.patternlock.R.id.pl_right_button).performClick();
        }
    }

    /** Draws the cells (row * 3 + column) in one stroke, as a finger would. */
    private static void draw(Activity activity, int... cells) {
        PatternView view = find(activity.getWindow().getDecorView());
        // Each cell is a third of the view, and touches land on cell centres: cell 5 on a 300 px
        // view is column 2, row 1, so x = 2.5 * 100 = 250 and y = 1.5 * 100 = 150.
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        // Runs cells.length + 1 times: DOWN on the first cell, MOVE on each later cell, then UP on
        // the last cell again (the index is clamped by Math.min); a one-cell pattern gets DOWN and
        // UP on the same spot.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (cell % 3 + 0.5f) * w, (cell / 3 + 0.5f) * h, 0));
        }
    }

    /**
     * Depth-first search that returns the first PatternView in the tree, or null; a leaf that
     * isn't a ViewGroup fails the loop's instanceof check at once.
     */
    private static PatternView find(View view) {
        if (view instanceof PatternView) {
            return (PatternView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            PatternView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
