/*
 * Robolectric tests of the home activity: the drawer's menu, the screen and title each entry
 * opens, Back, the service and banner at start, the record permission request, and the share,
 * rate, contact-us and language actions. tap drives the drawer through its ExpandableListView by
 * group and child index, and outcomes are read from the application shadow's started activities
 * and services, the toasts and the container fragment.
 */
package com.example.toryes.callrecorder;

import android.app.Application;
import android.content.*;
import android.content.res.Configuration;
import android.view.*;
import android.widget.*;

import com.example.toryes.callrecorder.activity.HomeActvity;
import com.example.toryes.callrecorder.fragment.*;
import com.example.toryes.callrecorder.helpers.PreferenceHelper;
import com.example.toryes.callrecorder.service.CallingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.Locale;

import static com.example.toryes.callrecorder.AppFixture.shown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    final Application app = RuntimeEnvironment.getApplication();

    /** Clicks drawer group g (c < 0), or child c after expanding g by its own click. */
    static void tap(HomeActvity home, int g, int c) {
        ExpandableListView list = home.findViewById(R.id.left_drawer);
        // Clicks go by flat list position, so the packed group or child position is converted
        // first.
        long group = ExpandableListView.getPackedPositionForGroup(g);
        // Clicking an expanded group would collapse it, so the group is clicked only when a child
        // is wanted and the group is closed; for example tap(home, 3, 2) expands group 3 if
        // needed, then clicks its third child.
        if (c >= 0 && !list.isGroupExpanded(g)) list.performItemClick(null, list.getFlatListPosition(group), 0);
        list.performItemClick(null, list.getFlatListPosition(c < 0 ? group : ExpandableListView.getPackedPositionForChild(g, c)), 0);
        // Idling lets the fragment change and title update finish before the caller checks them.
        AppFixture.idle();
    }

    /** The home screen, whatever it started on the way taken off the started activities. */
    static HomeActvity home() {
        HomeActvity home = AppFixture.home();
        // Clears whatever the start launched, so later reads of getNextStartedActivity return only
        // the test's own starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return home;
    }

    static ExpandableListAdapter menu(HomeActvity home) {
        return ((ExpandableListView) home.findViewById(R.id.left_drawer)).getExpandableListAdapter();
    }

    static String title(HomeActvity home) {
        return home.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void drawerListsGroupsAndChildrenInOrder() {
        ExpandableListAdapter menu = menu(AppFixture.home());
        // Each row is a group title followed by its children; group 0 has two children, group 3
        // has four.
        int[][] items = {{R.string.recording, R.string.incoming, R.string.outgoing}, {R.string.contact}, {R.string.storage},
                {R.string.setting, R.string.langugae, R.string.share, R.string.recording_setting, R.string.fil_format},
                {R.string.info, R.string.about_us, R.string.privacy, R.string.rate_us, R.string.contact_us}};
        assertEquals(5, menu.getGroupCount());
        for (int g = 0; g < 5; g++) {
            assertEquals(app.getString(items[g][0]), menu.getGroup(g));
            assertEquals(items[g].length - 1, menu.getChildrenCount(g));
            for (int c = 1; c < items[g].length; c++) assertEquals(app.getString(items[g][c]), menu.getChild(g, c - 1));
        }
    }

    @Test
    public void startsCallingServiceOnceAndShowsTheBannerUnlessAdsAreOff() {
        HomeActvity home = AppFixture.home();
        // One CallingService start, and no second one queued behind it.
        assertEquals(CallingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        // The banner container holds one ad view while ads are on.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.adView)).getChildCount());
        // showadd set to true leaves the banner empty in the next home built.
        new PreferenceHelper(app).putBoolean("showadd", true);
        assertEquals(0, ((ViewGroup) AppFixture.home().findViewById(R.id.adView)).getChildCount());
    }

    @Test
    public void asksForTheRecordPermissionOnlyWhenItIsMissing() {
        // With all permissions granted, nothing is requested.
        assertNull(shadowOf(AppFixture.home()).getLastRequestedPermission());
        shadowOf(app).denyPermissions(android.Manifest.permission.RECORD_AUDIO);
        // Built directly, since AppFixture.home would grant RECORD_AUDIO again.
        HomeActvity home = Robolectric.buildActivity(HomeActvity.class).setup().get();
        assertArrayEquals(new String[]{android.Manifest.permission.RECORD_AUDIO},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void drawerOpensEachScreenWithItsTitle() {
        HomeActvity home = AppFixture.home();
        // Each row: group, child (-1 clicks the group itself), expected fragment class and title.
        Object[][] screens = {{0, 0, ContactFragment.class, R.string.incoming}, {0, 1, ContactFragment.class, R.string.outgoing},
                {2, -1, StorageFragment.class, R.string.storage}, {3, 0, LanguageFragment.class, R.string.langugae},
                {3, 2, RecordingSettingsFragment.class, R.string.recording_setting}, {3, 3, FileFormatFragment.class, R.string.fil_format},
                {4, 0, AboutFragment.class, R.string.about_us}, {4, 1, PrivacyPolicyFragment.class, R.string.privacy}};
        for (Object[] s : screens) {
            // Screens open one after another on the same activity, so each tap replaces the
            // previous screen.
            tap(home, (Integer) s[0], (Integer) s[1]);
            assertEquals(s[2], shown(home).getClass());
            assertEquals(app.getString((Integer) s[3]), title(home));
        }
    }

    @Test
    public void backOnAMenuScreenReturnsToTheDialer() {
        HomeActvity home = AppFixture.home();
        tap(home, 4, 0);
        // A full Back press, down then up, while About is shown.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppFixture.idle();
        assertTrue(shown(home) instanceof DialerFragment);
        assertEquals(app.getString(R.string.dialer_title), title(home));
        // Back from a menu screen puts the dialer in its place instead of closing the activity.
        assertFalse(home.isFinishing());
    }

    @Test
    public void aboutAndPrivacyShowTheirTexts() {
        HomeActvity home = AppFixture.home();
        int[][] screens = {{0, R.string.about_app}, {1, R.string.privacy_policy_content}};
        for (int[] s : screens) {
            // About and privacy are children 0 and 1 of group 4; each shows its whole string in
            // textContent.
            tap(home, 4, s[0]);
            assertEquals(app.getString(s[1]), ((TextView) shown(home).getView().findViewById(R.id.textContent)).getText().toString());
        }
    }

    @Test
    public void shareAppOffersTheDownloadLink() {
        HomeActvity home = home();
        tap(home, 3, 1);
        // Share is the second child of the settings group and goes through a chooser wrapping a
        // plain-text send.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Download App:  https://play.google.com/store/apps/details?id=com.callrecorder.com",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Installs an app on the phone that answers action for the data scheme or type. */
    static void answer(String action, String scheme, String type) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Component names built from action, scheme and type keep each installed handler distinct.
        ComponentName other = new ComponentName("host." + action, "host." + scheme + type);
        pm.addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A null scheme or type leaves that part off the filter, so answer(ACTION_CHOOSER, null,
        // null) accepts a bare chooser intent.
        if (scheme != null) filter.addDataScheme(scheme);
        if (type != null) filter.addDataType(type);
        pm.addIntentFilterForActivity(other, filter);
    }

    @Test
    public void rateUsOpensTheMarketOrElseTheWebPage() throws Exception {
        HomeActvity home = home();
        // With checkActivities on, starting an intent that no installed activity answers throws
        // ActivityNotFoundException instead of being recorded.
        shadowOf(app).checkActivities(true);
        // Only web links are answered, so rate us falls back to the web page.
        answer(Intent.ACTION_VIEW, "http", null);
        tap(home, 4, 2);
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());
        answer(Intent.ACTION_VIEW, "market", null);
        // Once market links are answered, the market intent is started and the web page is not, as
        // the empty queue at the end shows.
        tap(home, 4, 2);
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void contactUsOpensTheMailChooserOrElseToasts() throws Exception {
        HomeActvity home = home();
        shadowOf(app).checkActivities(true);
        tap(home, 4, 3); // no app takes the mail chooser
        assertNull(shadowOf(app).getNextStartedActivity());
        // The failed start leaves no recorded activity and ends in this toast.
        assertEquals("هیچ مشتری ایمیل نصب نشده است.", ShadowToast.getTextOfLatestToast());

        answer(Intent.ACTION_CHOOSER, null, null);
        tap(home, 4, 3);
        // The chooser wraps a send addressed to the support mailbox.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Still one toast in all, so the second tap showed none.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void choosingFrenchRestartsHomeInFrench() {
        HomeActvity home = home();
        // Group 3 child 0 is the language screen.
        tap(home, 3, 0);
        shown(home).getView().findViewById(R.id.radioFrance).performClick();
        // Choosing French stores fr, finishes this activity and starts a fresh home.
        assertEquals("fr", new PreferenceHelper(app).getString("language"));
        assertTrue(home.isFinishing());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActvity.class.getName(), restart.getComponent().getClassName());

        // The restart intent builds the new home, so its menu is compared with the strings a
        // French configuration resolves.
        ExpandableListAdapter menu = menu(Robolectric.buildActivity(HomeActvity.class, restart).setup().get());
        Configuration fr = new Configuration();
        fr.setLocale(Locale.FRENCH);
        int[] groups = {R.string.recording, R.string.contact, R.string.storage, R.string.setting, R.string.info};
        for (int g = 0; g < 5; g++) assertEquals(app.createConfigurationContext(fr).getString(groups[g]), menu.getGroup(g));
    }
}
