/*
 * Builds HomeActvity over fixed StatFs figures, opens the storage screen from the navigation
 * drawer, and checks the size texts, the donut and the backup toggles. open() asserts the
 * action-bar title and returns the view of the fragment shown at that moment, so it is called
 * again after any lifecycle change.
 */
package com.example.toryes.callrecorder.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.toryes.callrecorder.AppFixture;
import com.example.toryes.callrecorder.R;
import com.example.toryes.callrecorder.activity.HomeActvity;
import com.example.toryes.callrecorder.helpers.PreferenceHelper;
import com.github.lzyzsd.circleprogress.DonutProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    ActivityController<HomeActvity> controller;
    HomeActvity home;

    @Before
    public void setUp() {
        // 4096-byte blocks: 4,096,000,000 bytes in all, past the int range.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 744_000, 744_000);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The external card reports no free space; only its total feeds the expected "External
        // storage 7GB".
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2_000_000, 0, 0);
        AppFixture.grantAll();
        controller = Robolectric.buildActivity(HomeActvity.class).setup();
        home = controller.get();
        AppFixture.idle();
    }

    View open() {
        ExpandableListView drawer = home.findViewById(R.id.left_drawer);
        // Clicks the third drawer item (position and id 2), which the title check below expects to
        // be the storage screen.
        drawer.performItemClick(drawer.getChildAt(2), 2, 2);
        AppFixture.idle();
        assertEquals(home.getString(R.string.storage), home.getSupportActionBar().getTitle().toString());
        return ((StorageFragment) AppFixture.shown(home)).getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void figuresShow() {
        View storage = open();
        // Sizes are whole units of 1024, rounded down: internal 4,096,000,000 bytes ≈ 3.81 gives
        // 3GB, external 8,192,000,000 ≈ 7.63 gives 7GB, 744,000 free blocks ≈ 2.84 gives 2GB,
        // 256,000 used blocks × 4096 = 1,000 × 1024² gives 1,000MB, and 25.6% used gives a donut
        // of 25.
        assertEquals("Internal storage 3GB", text(storage, R.id.tvInternal));
        assertEquals("External storage 7GB", text(storage, R.id.tvExternal));
        assertEquals("2GB", text(storage, R.id.tvAvailable));
        assertEquals("1,000MB", text(storage, R.id.tvUsed));
        assertEquals(25, ((DonutProgress) storage.findViewById(R.id.donut_progress)).getProgress());
    }

    @Test
    public void backupTogglesConnectDriveAndStoreTheDropboxToken() {
        View storage = open();
        storage.findViewById(R.id.toggleButtonDive).performClick();
        assertTrue(new PreferenceHelper(home).getBoolean("drive"));
        // No idle is needed first, because GoogleApiClient.connect calls onConnected before it
        // returns.
        assertTrue(ShadowLog.getLogsForTag("BaseDriveActivity").stream()
                .anyMatch(log -> log.msg.equals("GoogleApiClient connected")));

        storage.findViewById(R.id.toggleButtonDropBox).performClick();
        // The Dropbox values are expected only after this pause and resume; AndroidAuthSession
        // makes its token from a random UUID, so the check only asks that it is not empty.
        controller.pause().resume();
        SharedPreferences dropBox = home.getSharedPreferences("drop_box", Context.MODE_PRIVATE);
        assertEquals("oauth2:", dropBox.getString("auth", null));
        assertFalse(dropBox.getString("app_secret", "").isEmpty());

        // Reopening the screen checks that both toggles come back on.
        View again = open();
        assertTrue(((ToggleButton) again.findViewById(R.id.toggleButtonDive)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.toggleButtonDropBox)).isChecked());
    }
}
