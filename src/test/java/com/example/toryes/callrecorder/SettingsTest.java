/*
 * Tests the recording settings screens that HomeScreenTest.tap opens at (3, 2) and (3, 3), reading
 * results straight from the callrecorder shared preferences. Turning on always ask sends the user
 * to the overlay permission screen. overlayScreenReturns checks that intent and returns a
 * cancelled result, and the preference is set only when ShadowSettings reports overlay drawing
 * allowed.
 */
package com.example.toryes.callrecorder;

import android.app.*;
import android.content.*;
import android.provider.Settings;
import android.widget.CompoundButton;

import com.example.toryes.callrecorder.activity.HomeActvity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = app.getSharedPreferences("callrecorder", Context.MODE_PRIVATE);
    final HomeActvity home = HomeScreenTest.home();

    /**
     * Searches whichever fragment is shown, so the settings screen must be opened first.
     */
    CompoundButton view(int id) {
        return AppFixture.shown(home).getView().findViewById(id);
    }

    void overlayScreenReturns() {
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertEquals("package:" + app.getPackageName(), ask.getDataString());
        // Always returns RESULT_CANCELED; what decides the outcome is whether ShadowSettings
        // reports the permission held at that moment.
        shadowOf(home).receiveResult(ask, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void recordingTogglesStoreTheirSettingsAndShowThemAgain() {
        HomeScreenTest.tap(home, 3, 2);
        view(R.id.enableAutoRecord).performClick();
        assertTrue(prefs.getBoolean("auto_record", false));

        view(R.id.askAlwaystorecord).performClick();
        overlayScreenReturns(); // without granting the overlay permission
        assertFalse(prefs.contains("always_ask"));
        HomeScreenTest.tap(home, 3, 2);
        view(R.id.askAlwaystorecord).performClick();
        ShadowSettings.setCanDrawOverlays(true);
        overlayScreenReturns(); // granted there
        assertTrue(prefs.getBoolean("always_ask", false));

        view(R.id.askAlwaystorecord).performClick(); // off: clears auto record too
        // With defaults of true, this passes only if both keys are stored as false, not merely
        // missing.
        assertFalse(prefs.getBoolean("always_ask", true) || prefs.getBoolean("auto_record", true));
        view(R.id.askAlwaystorecord).performClick(); // on, the permission held
        // With the permission already held, turning it on starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(prefs.getBoolean("always_ask", false));

        HomeScreenTest.tap(home, 3, 2);
        // Reopening shows the stored state: always ask on, auto record off.
        assertTrue(view(R.id.askAlwaystorecord).isChecked());
        assertFalse(view(R.id.enableAutoRecord).isChecked());
    }

    @Test
    public void fileFormatStoresTheChoiceAndShowsItAgain() {
        HomeScreenTest.tap(home, 3, 3);
        assertTrue(view(R.id.radioAmr).isChecked());
        // Pairs of the clicked view and its expected format: mp3 and amr are clicked on image
        // views, mp4 and wav on the radios. Each is stored with a leading dot, and the toast
        // appends the name.
        Object[][] picks = {{R.id.imgvmp3, "mp3"}, {R.id.radioMp4, "mp4"}, {R.id.imgvAmr, "amr"}, {R.id.radioWav, "wav"}};
        for (Object[] p : picks) {
            AppFixture.shown(home).getView().findViewById((Integer) p[0]).performClick();
            assertEquals("." + p[1], prefs.getString("file_format", null));
            assertEquals(app.getString(R.string.file_format_change) + " " + p[1], ShadowToast.getTextOfLatestToast());
        }
        HomeScreenTest.tap(home, 3, 3);
        // amr is checked by default; after the loop only the last pick, wav, is checked.
        for (int r : new int[]{R.id.radiomp3, R.id.radioMp4, R.id.radioWav, R.id.radioAmr})
            assertEquals(r == R.id.radioWav, view(r).isChecked());
    }
}
