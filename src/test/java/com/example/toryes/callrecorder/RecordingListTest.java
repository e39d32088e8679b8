/*
 * Tests the recording lists reached through the drawer's first group. Recordings are created with
 * ContactsHost.recording under a folder name. open() clicks the group and then one of its
 * children, and returns the tab ViewPager of the fragment that is shown. Item counts include one
 * header item per day. DAY, open() and text() are reused by the other tests.
 */
package com.example.toryes.callrecorder;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.toryes.callrecorder.activity.HomeActvity;
import com.example.toryes.callrecorder.fragment.ContactFragment;
import com.example.toryes.callrecorder.fragment.SavedRecordingsFragment;
import com.example.toryes.callrecorder.model.CallDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecordingListTest {
    /**
     * GregorianCalendar months are zero-based, so 2 is the third month; 12:00 leaves room to add
     * minutes without reaching another day, while adding 86400000 ms gives the next day.
     */
    static final long DAY = new GregorianCalendar(2024, 2, 5, 12, 0).getTimeInMillis();

    /** Opens drawer group 0's child through the drawer's own listeners; returns the pager. */
    static ViewPager open(HomeActvity home, int child) {
        ExpandableListView drawer = home.findViewById(R.id.left_drawer);
        // Position 0 is the group header; once it is expanded, 1 + child is that child's flat
        // position.
        drawer.performItemClick(null, 0, 0);
        drawer.performItemClick(null, 1 + child, 0);
        AppFixture.idle();
        return AppFixture.shown(home).getView().findViewById(R.id.pager);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String tab(TabLayout tabs, int i) {
        return text(tabs.getTabAt(i).getCustomView(), R.id.tab_title);
    }

    // A 240dp-high screen shows the header and one row, so only scrolling reaches the list's end.
    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void incomingShowsFiveUnderADayHeaderThenTheRestOnScrollAndTabsSwitch() throws Exception {
        ContactsHost.install();
        for (int i = 0; i < 7; i++) {
            ContactsHost.recording("incoming", "0935000000" + i + "Record.amr", 2048, DAY + i * 60000, 65000);
        }
        ContactsHost.recording("saved", "0912Record.amr", 100, DAY, 1000);
        HomeActvity home = AppFixture.home();
        ViewPager pager = open(home, 0);
        TabLayout tabs = AppFixture.shown(home).getView().findViewById(R.id.tabLayout);
        assertEquals("Inbox(7)", tab(tabs, 0));
        assertEquals("Saved(1)", tab(tabs, 1));
        assertEquals(home.getString(R.string.incoming), home.getSupportActionBar().getTitle());

        RecyclerView inbox = (RecyclerView) pager.getChildAt(0);
        // Seven recordings, yet the adapter holds 6: a header plus five rows, with the rest loaded
        // on scroll.
        assertEquals(6, inbox.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, inbox.getChildAt(0).findViewById(R.id.textMaindate).getVisibility());
        // Clicking the header must not open a detail.
        inbox.getChildAt(0).performClick();
        AppFixture.idle();
        assertTrue("a header opens no detail", AppFixture.shown(home) instanceof ContactFragment);
        inbox.scrollToPosition(5);
        AppFixture.idle();
        // After scrolling it holds 8, the header plus all seven, since every recording falls on
        // DAY.
        assertEquals("the same day gets no second header", 8, inbox.getAdapter().getItemCount());

        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        AppFixture.idle();
        assertEquals(1, pager.getCurrentItem());
        // Saved tab: a header plus its single recording.
        assertEquals(2, ((RecyclerView) pager.getChildAt(1)).getAdapter().getItemCount());
    }

    @Test
    public void savedListsOldestFirstWithOneHeaderADay() throws Exception {
        ContactsHost.install();
        ContactsHost.recording("saved", "0912003Record.amr", 100, DAY + 86400000, 1000);
        ContactsHost.recording("saved", "0912002Record.amr", 100, DAY + 60000, 1000);
        ContactsHost.recording("saved", "0912001Record.amr", 100, DAY, 1000);
        open(AppFixture.home(), 0);
        List<String> names = new ArrayList<>();
        for (CallDetails row : SavedRecordingsFragment.recordings) names.add(row.getName());
        // Added newest first, listed oldest first; null names are headers, giving a header, the
        // two same-day rows, a header and the next-day row.
        assertEquals("[null, 0912001, 0912002, null, 0912003]", names.toString());
    }

    @Test
    public void foldersThatCannotBeListedCountNoneAndARecordingThatDoesNotPlayStillShows() throws Exception {
        ContactsHost.install();
        for (String dir : new String[]{"incoming", "saved"}) {
            // Puts plain files where the incoming and saved folders go, so neither can be listed;
            // both tabs then count 0 and the list is empty.
            ContactsHost.file("", dir).getParentFile().mkdirs();
            ContactsHost.file("", dir).createNewFile();
        }
        ViewPager pager = open(AppFixture.home(), 0);
        TabLayout tabs = ((View) pager.getParent()).findViewById(R.id.tabLayout);
        assertEquals("Inbox(0)", tab(tabs, 0));
        assertEquals("Saved(0)", tab(tabs, 1));
        assertEquals(0, ((RecyclerView) pager.getChildAt(0)).getAdapter().getItemCount());

        // Swaps the saved file for a real folder with an empty file; that zero-byte recording
        // still gives a header plus one row.
        ContactsHost.file("", "saved").delete();
        ContactsHost.file("saved", "0912Record.amr").getParentFile().mkdirs();
        ContactsHost.file("saved", "0912Record.amr").createNewFile();
        pager = open(AppFixture.home(), 1);
        assertEquals(2, ((RecyclerView) pager.getChildAt(1)).getAdapter().getItemCount());
    }

    @Test
    public void outgoingListsItsFolderWithContactNamesOrNumbers() throws Exception {
        ContactsHost.install();
        ContactsHost.recording("outgoing", ContactsHost.CONTACT + "Record.amr", 100, DAY, 1000);
        ContactsHost.recording("outgoing", "09350000009Record.amr", 100, DAY + 1, 1000);
        ContactsHost.recording("incoming", "09350000008Record.amr", 100, DAY, 1000);
        HomeActvity home = AppFixture.home();
        RecyclerView list = (RecyclerView) open(home, 1).getChildAt(0);
        assertEquals(home.getString(R.string.outgoing), home.getSupportActionBar().getTitle());
        Set<String> names = new TreeSet<>();
        // Starts at child 1 to skip the header; the TreeSet sorts, so row order doesn't matter.
        // The contact's row shows its name and the incoming recording is absent.
        for (int i = 1; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.textName));
        assertEquals("[09350000009, Sara]", names.toString());
    }
}
