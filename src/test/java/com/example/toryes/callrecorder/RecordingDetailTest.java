/*
 * Tests the per-recording detail screen reached from the incoming list. Its static helpers are
 * shared with other tests: detail() opens the list if needed and clicks the row with a given name,
 * and row() and tap() reach the detail's action ListView by position. back() sends a full back key
 * press. The @Before method gives every test one incoming recording for A. By the assertions,
 * action 0 saves, 1 shares, 2 edits the note, 3 saves the contact, 4 deletes, 5 blocks, 6 toggles
 * not recording, and 7 opens the player.
 */
package com.example.toryes.callrecorder;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.example.toryes.callrecorder.activity.HomeActvity;
import com.example.toryes.callrecorder.dao.CallDataStore;
import com.example.toryes.callrecorder.dao.NotRecordDao;
import com.example.toryes.callrecorder.fragment.CallerDetailFragment;
import com.example.toryes.callrecorder.fragment.ContactFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.example.toryes.callrecorder.AppFixture.idle;
import static com.example.toryes.callrecorder.AppFixture.shown;
import static com.example.toryes.callrecorder.RecordingListTest.DAY;
import static com.example.toryes.callrecorder.RecordingListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordingDetailTest {
    /**
     * Rows for A show the bare number as their name, while ContactsHost.CONTACT rows show
     * ContactsHost.NAME.
     */
    static final String A = "09350000001";
    HomeActvity home;

    @Before
    public void files() throws Exception {
        ContactsHost.install();
        // The 2100-byte, 65000 ms file is what the detail later shows as 2 Kb and 1:5.
        ContactsHost.recording("incoming", A + "Record.amr", 2100, DAY, 65000);
    }

    /** Opens incoming (unless its list shows) and taps the row named name on pager page. */
    static Fragment detail(HomeActvity home, int page, String name) {
        // Reopens the list only when it is not on screen, for instance after back().
        if (!(shown(home) instanceof ContactFragment)) RecordingListTest.open(home, 0);
        RecyclerView list = list(home, page);
        // Only laid-out children are searched, so the wanted row must be visible; every row with a
        // matching name is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.textName).equals(name)) list.getChildAt(i).performClick();
        }
        idle();
        assertTrue(shown(home) instanceof CallerDetailFragment);
        // Exactly one back-stack entry: the detail pushed over the list.
        assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());
        return shown(home);
    }

    static RecyclerView list(HomeActvity home, int page) {
        return (RecyclerView) ((ViewPager) shown(home).getView().findViewById(R.id.pager)).getChildAt(page);
    }

    /** The detail screen's action row at pos, scrolled into view. */
    static View row(HomeActvity home, int pos) {
        ListView actions = shown(home).getView().findViewById(R.id.listview);
        // setSelection scrolls pos into view and idle lets layout run. Subtracting the first
        // visible position turns an adapter position into a child index: pos 7 with first visible
        // 3 is child 4.
        actions.setSelection(pos);
        idle();
        return actions.getChildAt(pos - actions.getFirstVisiblePosition());
    }

    static void tap(HomeActvity home, int pos) {
        View row = row(home, pos);
        ((ListView) row.getParent()).performItemClick(row, pos, pos);
        idle();
    }

    static void back(HomeActvity home) {
        // A full press, down then up, so back is handled the way a hardware key would be.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    static void assertDetail(Fragment detail, String duration, String size, String number) {
        assertTrue(text(detail.getView(), R.id.textDuration).contains(duration));
        assertTrue(text(detail.getView(), R.id.textSize).contains(size));
        // The number the detail was opened for travels in its arguments under mob_no.
        assertEquals(number, detail.getArguments().getString("mob_no"));
    }

    @Test
    public void rowsOfBothListsOpenTheirOwnDetailAndBackShowsTheListAgain() throws Exception {
        ContactsHost.recording("saved", ContactsHost.CONTACT + "Record.amr", 3100, DAY, 125000);
        home = AppFixture.home();
        // 65000 ms shows as 1:5 and 2100 bytes as 2 Kb; the saved one, 125000 ms and 3100 bytes,
        // shows as 2:5 and 3 Kb.
        assertDetail(detail(home, 0, A), "1:5", "2 Kb", A);
        back(home);
        assertTrue(shown(home) instanceof ContactFragment);
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
        // Child 0 is the day header, so the first recording row is child 1.
        assertEquals(A, text(list(home, 0).getChildAt(1), R.id.textName));
        assertDetail(detail(home, 1, ContactsHost.NAME), "2:5", "3 Kb", ContactsHost.CONTACT);
    }

    @Test
    public void saveMovesTheFileSharingItHandsOverTheSavedFileAndDeleteRemovesIt() {
        home = AppFixture.home();
        detail(home, 0, A);
        tap(home, 0);
        // Confirming the dialog moves the file from incoming to saved, keeping its 2100 bytes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        File saved = ContactsHost.file("saved", A + "Record.amr");
        assertFalse(ContactsHost.file("incoming", A + "Record.amr").exists());
        assertEquals(2100, saved.length());

        back(home);
        detail(home, 1, A);
        tap(home, 0);
        // Saving again from the saved list leaves the file where it is, at the same size.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertEquals(2100, saved.length());
        tap(home, 1);
        Intent share = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Share hands over a file URI for the saved copy, and delete then removes that same file.
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));
        tap(home, 4);
        assertFalse(saved.exists());
    }

    @Test
    public void aNoteIsStoredAndShownOnTheNoteRowAnEmptyNoteOnlyToasts() {
        home = AppFixture.home();
        detail(home, 0, A);
        tap(home, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnYes).performClick();
        // An empty note only toasts: the dialog stays open and the stored note is still the
        // add_note string.
        assertEquals("لطفا یادداشت اضافه کنید", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.add_note), new CallDataStore(home).getNoteByNumber(A));

        ((EditText) dialog.findViewById(R.id.edtNote)).setText("call back");
        dialog.findViewById(R.id.btnYes).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("call back", new CallDataStore(home).getNoteByNumber(A));
        // The note row shows the stored text once the dialog closes.
        assertEquals("call back", text(row(home, 2), R.id.textView));

        // A second note replaces the first; tapping row 5 afterwards puts A on the blacklist.
        tap(home, 2);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtNote)).setText("call later");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        tap(home, 5);
        assertEquals("call later", new CallDataStore(home).getNoteByNumber(A));
        assertEquals(A, new CallDataStore(home).getBlacklist().get(0).number);
    }

    @Test
    public void saveContactOpensTheContactsAppForABareNumberOnly() throws Exception {
        ContactsHost.recording("incoming", ContactsHost.CONTACT + "Record.amr", 100, DAY, 1000);
        home = AppFixture.home();
        shadowOf(home.getApplication()).clearNextStartedActivities();
        detail(home, 0, A);
        tap(home, 3);
        Intent contact = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, contact.getAction());
        assertEquals(Uri.parse("tel:" + A), contact.getData());

        back(home);
        detail(home, 0, ContactsHost.NAME);
        tap(home, 3);
        assertNull(shadowOf(home.getApplication()).getNextStartedActivity());
        assertEquals("مخاطب قبلا ذخیره شده است", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blockAndDontRecordActOnThisNumberOnly() throws Exception {
        ContactsHost.recording("incoming", ContactsHost.CONTACT + "Record.amr", 100, DAY, 1000);
        home = AppFixture.home();
        detail(home, 0, A);
        tap(home, 6);
        // Row 6 toggles A on and off the not-record list.
        assertEquals(A, new NotRecordDao(home).getRecords().get(0).number);
        tap(home, 6);
        assertEquals(0, new NotRecordDao(home).getRecords().size());
        tap(home, 5);

        back(home);
        detail(home, 0, ContactsHost.NAME);
        // Row 5's toggle follows the blacklist for each number: unchecked for the contact, checked
        // for A after the earlier tap.
        assertFalse(((ToggleButton) row(home, 5).findViewById(R.id.toggleButton)).isChecked());
        back(home);
        detail(home, 0, A);
        assertTrue(((ToggleButton) row(home, 5).findViewById(R.id.toggleButton)).isChecked());
    }
}
