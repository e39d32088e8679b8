/*
 * Shows two tabs of call recordings, either incoming or outgoing, chosen by the "incoming" boolean
 * argument. It creates the chosen folder and the shared saved folder under external storage when
 * they are missing. It counts the entries in each folder and puts the counts into the tab titles.
 * The pager then holds a RecordingListFragment that gets the same flag and a
 * SavedRecordingsFragment, and selecting a tab moves the pager to it.
 */
package com.example.toryes.callrecorder.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.toryes.callrecorder.R;
import com.example.toryes.callrecorder.adapter.FragmentTabAdapter;
import com.example.toryes.callrecorder.model.CallDetails;
import com.example.toryes.callrecorder.util.BackKeyHandler;

import java.io.File;
import java.util.ArrayList;

public class ContactFragment extends Fragment implements TabLayout.OnTabSelectedListener{
    /**
     * Static, so every instance shares the field; each onCreateView replaces it with a new empty
     * list.
     */
    public static ArrayList<CallDetails> recordList;
    public static ArrayList<CallDetails> savedList;
    FragmentTabAdapter pagerAdapter;
    ArrayList<CallDetails> inboxList;
    ArrayList<CallDetails> selectedList;
    TabLayout tabLayout;
    Bundle argsBundle;
    TabLayout.Tab tab;
    ViewPager viewPager;
    TextView titleView;
    String inboxCount;
    String savedCount;
    String folderPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_fragment, container, false);
        new BackKeyHandler(view, getActivity());
        recordList = new ArrayList<>();
        inboxList = new ArrayList<>();
        savedList = new ArrayList<>();
        selectedList = new ArrayList<>();
        argsBundle = new Bundle();
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) view.findViewById(R.id.pager);

        // Arguments must be set before the view is created. Bundle.getBoolean yields false for a
        // missing key, which selects the outgoing branch.
        if (getArguments().getBoolean("incoming")) {
            //put data of the pager
            folderPath = Environment.getExternalStorageDirectory()
                    + "/Callrecorder/incoming";
            // This flag reaches RecordingListFragment through setupViewPager, so argsBundle has to
            // be filled before that call.
            argsBundle.putBoolean("incoming", true);
            ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.incoming));
            File incomingDirectoryDir = new File(folderPath);
            // mkdirs also creates a missing Callrecorder parent, and its result is not checked.
            if (!incomingDirectoryDir.exists()) {
                incomingDirectoryDir.mkdirs();

            }
        } else {
            folderPath = Environment.getExternalStorageDirectory()
                    + "/Callrecorder/outgoing";
            argsBundle.putBoolean("incoming", false);
            ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.outgoing));
            File outgoingDirectoryDir = new File(folderPath);
            if (!outgoingDirectoryDir.exists()) {
                outgoingDirectoryDir.mkdirs();

            }
        }
        //inbox
        File file = new File(folderPath);
        File[] inRecords = file.listFiles();
        // Counts every entry directly in the folder, subdirectories included. Both branches give
        // the plain decimal count. A folder that cannot be listed counts 0.
        if (inRecords == null || inRecords.length == 0) {
            inboxCount = "0";
        } else {
            inboxCount = "" + inRecords.length;
        }

        // saved list
        String path = Environment.getExternalStorageDirectory()
                + "/Callrecorder/saved";
        File rootDir = new File(path);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        // This local shadows the static recordList field, which stays empty here.
        File[] recordList = rootDir.listFiles();
        if (recordList == null || recordList.length == 0) {
            savedCount = "0";
        } else {
            savedCount = "" + recordList.length;
        }

        // The counts are fixed when the view is built. With 3 files in the folder and none saved,
        // the titles read the inbox string plus "(3)" and the saved string plus "(0)".
        setupViewPager(viewPager, getResources().getString(R.string.inbox) + "(" + inboxCount + ")", getResources().getString(R.string.saved) + "(" + savedCount + ")");
        tabLayout.setOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager has built the tabs from the adapter titles. Each tab's
        // default view is swapped for tab_layout, with tab_title copying that title.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tab = tabLayout.getTabAt(i);
            // set custom view to each tab
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getActivity())
                    .inflate(R.layout.tab_layout, tabLayout, false);
            titleView = (TextView) relativeLayout.findViewById(R.id.tab_title);
            titleView.setText(tab.getText());
            tab.setCustomView(relativeLayout);
        }
        return view;
    }

    //page changed
    @Override
    public void onTabSelected(final TabLayout.Tab tab) {

        // Tab positions match pager positions because setupViewPager adds the pages in tab order.
        viewPager.setCurrentItem(tab.getPosition());

    }

    @Override
    public void onTabUnselected(final TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(final TabLayout.Tab tab) {

    }

    /**
     * The order of addFragment sets the positions: 0 is the recording list for the chosen
     * direction and 1 is the saved recordings.
     */
    public void setupViewPager(ViewPager viewPager, String str_inbox, String str_saved) {
        RecordingListFragment recordingListFragment = new RecordingListFragment();
        recordingListFragment.setArguments(argsBundle);
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager());
        pagerAdapter.addFragment(recordingListFragment, str_inbox);
        pagerAdapter.addFragment(new SavedRecordingsFragment(), str_saved);
        viewPager.setAdapter(pagerAdapter);
    }
}
