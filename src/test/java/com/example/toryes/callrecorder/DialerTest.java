/*
 * Robolectric tests of the dialer screen: keys typed through the grid, taps at the number field's
 * edges, the call button under the CALL_PHONE permission, and a picked contact filling the field.
 * Keys are pressed by grid position, and tests start from HomeScreenTest.home(), so
 * getNextStartedActivity sees only starts the test itself causes.
 */
package com.example.toryes.callrecorder;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.*;

import com.example.toryes.callrecorder.activity.HomeActvity;
import com.example.toryes.callrecorder.fragment.DialerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static com.example.toryes.callrecorder.AppFixture.shown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialerTest {
    final Application app = RuntimeEnvironment.getApplication();

    static EditText field(HomeActvity home) {
        return shown(home).getView().findViewById(R.id.edtCall);
    }

    /**
     * Positions map to keys as 0 to 8 for 1 to 9, 9 for 0, 10 for # and 11 for *, the order the
     * first test asserts.
     */
    static void keys(HomeActvity home, int... positions) {
        GridView grid = shown(home).getView().findViewById(R.id.grdiview);
        for (int p : positions) grid.performItemClick(null, p, p);
    }

    @Test
    public void keysTypeAtTheCursorAndTheFieldEdgesDeleteOrOpenTheContact() {
        HomeActvity home = HomeScreenTest.home();
        // The first InterstitialAd log line records a show with the interstitial_full_screen
        // string.
        assertEquals("show " + app.getString(R.string.interstitial_full_screen), ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
        keys(home, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11);
        assertEquals("1234567890#*", field(home).getText().toString());
        // With the cursor after "12", key 9 inserts 0 there instead of appending it.
        field(home).setSelection(2);
        keys(home, 9);
        assertEquals("12034567890#*", field(home).getText().toString());

        EditText field = field(home);
        // A tap in the right drawable area, half the right padding in from the edge, deletes one
        // character, so two taps remove "#*".
        AppFixture.touch(home, field, field.getWidth() - field.getTotalPaddingRight() / 2f);
        AppFixture.touch(home, field, field.getWidth() - field.getTotalPaddingRight() / 2f);
        assertEquals("12034567890", field.getText().toString());
        // A tap just inside the text area changes nothing and starts nothing; only a tap within
        // the left padding opens the contact screen for the number.
        AppFixture.touch(home, field, field.getTotalPaddingLeft() + 5);
        assertEquals("12034567890", field.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        AppFixture.touch(home, field, field.getTotalPaddingLeft() / 2f);
        Intent contact = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, contact.getAction());
        assertEquals("tel:12034567890", contact.getDataString());
    }

    @Test
    public void callButtonCallsTheNumberOnlyWithThePermission() {
        HomeActvity home = HomeScreenTest.home();
        keys(home, 11, 0, 9, 9, 10);
        shown(home).getView().findViewById(R.id.imgCallBtn).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getScheme());
        assertEquals("*100#", call.getData().getSchemeSpecificPart());

        // Once CALL_PHONE is denied, the same click starts no call.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        shown(home).getView().findViewById(R.id.imgCallBtn).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The phone's contacts: contact 7 has the number (021) 555-1234, any other has none. */
    public static class Contacts extends ContentProvider {
        @Override public Cursor query(Uri uri, String[] p, String where, String[] args, String order) {
            // Phone queries return numbers; any other query describes the contact named by the
            // URI's last segment.
            boolean phones = uri.toString().startsWith(Phone.CONTENT_URI.toString());
            MatrixCursor c = new MatrixCursor(phones ? new String[]{Phone.NUMBER}
                    : new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            String id = uri.getLastPathSegment();
            if (!phones) c.addRow(new Object[]{id, "7".equals(id) ? "1" : "0"});
            else if ((Phone.CONTACT_ID + " = ?").equals(where) && "7".equals(args[0])) c.addRow(new Object[]{"(021) 555-1234"});
            return c;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String w, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String w, String[] a) { return 0; }
    }

    @Test
    public void pickedContactOpensTheDialerWithItsNumberOrToasts() {
        // Registered before home starts, so the picked contact is read from this provider.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        HomeActvity home = HomeScreenTest.home();
        // Opens About first, so a dialer shown later comes from the picked result, not from the
        // start screen.
        HomeScreenTest.tap(home, 4, 0);
        HomeScreenTest.tap(home, 1, -1);
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        // receiveResult later replays this request code along with the picked contact.
        assertEquals(102, pick.requestCode);

        // Contact 8 has no number, so it toasts and keeps About; contact 7 opens the dialer.
        for (String id : new String[]{"8", "7"}) {
            Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id);
            shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
            AppFixture.idle();
            assertEquals(id.equals("7"), shown(home) instanceof DialerFragment);
        }
        assertEquals("این مخاطب هیچ شماره تلفن ندارد", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // The number arrives with brackets, spaces and dash removed: "(021) 555-1234" becomes
        // 0215551234.
        assertEquals("0215551234", field(home).getText().toString());
        // Key 6 types 7 at the end, so the cursor was left after the filled number.
        keys(home, 6);
        assertEquals("02155512347", field(home).getText().toString());
    }
}
