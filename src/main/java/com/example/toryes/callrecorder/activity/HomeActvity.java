/*
 * Hosts the main screen: a toolbar with a navigation drawer whose expandable list swaps fragments
 * in one container, opens a contact picker, or starts share, rating and feedback intents. onCreate
 * applies the saved language, loads an ad unless a preference turns it off, starts CallingService
 * when it is not already running, wires the drawer toggle, and then calls setupDrawerContent.
 * setupDrawerContent asks for audio-recording permission, shows DialerFragment and fills the menu.
 * A picked contact comes back through onActivityResult, which reopens DialerFragment with that
 * contact's number. Pressing back clears the "patterndisabled" preference that SplashActivtiy
 * reads before deciding whether to ask for the unlock pattern.
 */
package com.example.toryes.callrecorder.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import co.ronash.pushe.Pushe;

import com.example.toryes.callrecorder.R;
import com.example.toryes.callrecorder.adapter.ExpandableMenuAdapter;
import com.example.toryes.callrecorder.fragment.AboutFragment;
import com.example.toryes.callrecorder.fragment.ContactFragment;
import com.example.toryes.callrecorder.fragment.DialerFragment;
import com.example.toryes.callrecorder.fragment.FileFormatFragment;
import com.example.toryes.callrecorder.fragment.LanguageFragment;
import com.example.toryes.callrecorder.fragment.PrivacyPolicyFragment;
import com.example.toryes.callrecorder.fragment.RecordingSettingsFragment;
import com.example.toryes.callrecorder.fragment.StorageFragment;
import com.example.toryes.callrecorder.helpers.PreferenceHelper;
import com.example.toryes.callrecorder.service.CallingService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static android.Manifest.permission.RECORD_AUDIO;

public class HomeActvity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Five icons, in the same order as the five group titles added in populateMenuItems, and
     * handed to the menu adapter together with them.
     */
    Integer[] drawerIcons = {R.drawable.recording_nav, R.drawable.contact_nav,
            R.drawable.storage_nav, R.drawable.setting_nav, R.drawable.info_nav};
    DrawerLayout drawerLayout;
    /**
     * Group titles shown in the drawer; positions 0 to 4 are the values the group and child click
     * listeners switch on.
     */
    ArrayList<String> groupNames;
    /**
     * Maps a group title to its child titles. Only the recording, setting and info groups get an
     * entry, so contact and storage have no children and act as plain items.
     */
    HashMap<String, List<String>> childNames;
    ExpandableMenuAdapter adapter;
    /**
     * onActivityResult matches picked contacts by this code.
     */
    final int contactRequestCode = 102;
    AdView adView;
    /**
     * Request code for the audio-recording permission; onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    int permissionRequestCode = 101;
    NavigationView navigationView;

    /**
     * Fills the drawer data in a fixed order that the click listeners depend on: group 0
     * recording, 1 contact, 2 storage, 3 setting, 4 info, with each child list in the order added
     * below. Reordering any add here changes which screen a click opens.
     */
    private void populateMenuItems(List<String> groupList, Map<String, List<String>> childItems) {
        groupList.add(getResources().getString(R.string.recording));
        groupList.add(getResources().getString(R.string.contact));
        groupList.add(getResources().getString(R.string.storage));
        groupList.add(getResources().getString(R.string.setting));
        groupList.add(getResources().getString(R.string.info));


        List<String> recordingList = new ArrayList<>();
        recordingList.add(getResources().getString(R.string.incoming));
        recordingList.add(getResources().getString(R.string.outgoing));

        List<String> settingList = new ArrayList<>();
        settingList.add(getResources().getString(R.string.langugae));
        settingList.add(getResources().getString(R.string.share));
        settingList.add(getResources().getString(R.string.recording_setting));
        settingList.add(getResources().getString(R.string.fil_format));

        List<String> infoList = new ArrayList<>();
        infoList.add(getResources().getString(R.string.about_us));
        infoList.add(getResources().getString(R.string.privacy));
        infoList.add(getResources().getString(R.string.rate_us));
        infoList.add(getResources().getString(R.string.contact_us));
        // Children are keyed by the translated group title, so a lookup matches only the same
        // strings held in groupList; groups 1 and 2 get no key.
        childItems.put(groupList.get(0), recordingList);
        childItems.put(groupList.get(3), settingList);
        childItems.put(groupList.get(4), infoList);

        // Called after the data is filled, so the adapter, which was set on the list view before
        // populateMenuItems ran, is told that the groups and children changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Walks every running service the system reports (Integer.MAX_VALUE lifts the count limit) and
     * compares fully qualified class names. It returns true on the first match and false if none
     * matches.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Builds the drawer: requests RECORD_AUDIO if missing, shows DialerFragment as the first
     * screen, creates and fills the adapter, then attaches the group and child click listeners.
     * The listeners read drawerLayout only when a click happens, so onCreate must set that field
     * first.
     */
    private void setupDrawerContent() {
        if (ContextCompat.checkSelfPermission(this, RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Log.i("per", "Permission to record denied");
            // The request is asynchronous: the dialer below is shown at once, and a denial is
            // handled later in onRequestPermissionsResult.
            requestRecordPermission();
        }
        DialerFragment dialerFragment = new DialerFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, dialerFragment).commit();
        setTitle(getResources().getString(R.string.dialer_title));

        groupNames = new ArrayList<>();
        childNames = new HashMap<>();
        ExpandableListView listView = (ExpandableListView) findViewById(R.id.left_drawer);
        adapter = new ExpandableMenuAdapter(this, groupNames, childNames, drawerIcons);
        listView.setAdapter(adapter);
        populateMenuItems(groupNames, childNames);

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                FragmentTransaction transaction;
                transaction = getSupportFragmentManager().beginTransaction();
                // Returning true consumes the click, so the group neither expands nor collapses;
                // returning false lets the list expand or collapse it. Groups 0, 3 and 4 break out
                // and return false, so their child lists open, while group 1 opens the contact
                // picker instead.
                switch (groupPosition) {
                    case 1:
                        pickContact();
                        return true;
                    case 0:
                    case 3:
                    case 4:
                        break;
                    // Storage has no children and replaces the container with StorageFragment.
                    // With the drawer open it closes the drawer and returns true; otherwise
                    // control falls through to default, which also returns true.
                    case 2:
                        StorageFragment storageFragment = new StorageFragment();
                        transaction.replace(R.id.container, storageFragment).commit();
                        setTitle(getResources().getString(R.string.storage));
                        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                            drawerLayout.closeDrawer(GravityCompat.START);
                            return true;
                        }

                    default:
                        return true;

                }
                return false;
            }
        });

        // Listview Group expanded listener
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });
        // Listview Group collasped listener
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });
        // Listview on child click listener
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                String concatInt;
                FragmentTransaction transaction;
                Bundle incomingBundle = new Bundle();
                Fragment contactFragment;
                Fragment settingFragmnet;
                transaction = getSupportFragmentManager().beginTransaction();
                // Joins both positions into one number for the switch, group digit first. For
                // example, group 3 and child 2 give "32", which parses to 32 (recording settings);
                // group 0 and child 1 give "01", which parses to 1. This holds only while each
                // position is a single digit.
                concatInt = "" + groupPosition + childPosition;
                switch (Integer.parseInt(concatInt)) {
                    // 00 and 01 are octal literals equal to 0 and 1, which matches the parsed
                    // values for group 0.
                    case 00://incoming calls
                        // Passes "incoming" as true to ContactFragment; the outgoing case below
                        // puts false under the same key.
                        incomingBundle.putBoolean("incoming", true);
                        contactFragment = new ContactFragment();
                        contactFragment.setArguments(incomingBundle);
                        transaction.replace(R.id.container, contactFragment);
                        transaction.commit();
                        setTitle(getResources().getString(R.string.incoming));
                        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                            drawerLayout.closeDrawer(GravityCompat.START);
                        }
                        break;
                    case 01://out going calls
                        incomingBundle.putBoolean("incoming", false);
                        contactFragment = new ContactFragment();
                        contactFragment.setArguments(incomingBundle);
                        transaction.replace(R.id.container, contactFragment);
                        transaction.commit();
                        setTitle(getResources().getString(R.string.outgoing));
                        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                            drawerLayout.closeDrawer(GravityCompat.START);
                        }
                        break;
                    case 30://language
                        settingFragmnet = new LanguageFragment();
                        settingFragmnet.setArguments(incomingBundle);
                        transaction.replace(R.id.container, settingFragmnet);
                        transaction.commit();
                        setTitle(getResources().getString(R.string.langugae));
                        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                            drawerLayout.closeDrawer(GravityCompat.START);
                        }
                        break;
                    case 31://share
                        // Share sends a plain-text subject and message through a chooser. No
                        // fragment is replaced, so the current screen and the drawer stay as they
                        // are.
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "ضبط و بلاک تماس");
                        String sAux = "Download App:" + "  https://play.google.com/store/apps/details?id=com.callrecorder.com";
                        shareIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                        startActivity(Intent.createChooser(shareIntent, "اشتراک گذاری"));
                        break;
                    case 32://recording settings
                        settingFragmnet = new RecordingSettingsFragment();
                        settingFragmnet.setArguments(incomingBundle);
                        transaction.replace(R.id.container, settingFragmnet);
                        transaction.commit();
                        setTitle(getResources().getString(R.string.recording_setting));
                        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                            drawerLayout.closeDrawer(GravityCompat.START);
                        }
                        break;
                    case 33://file format
                        settingFragmnet = new FileFormatFragment();
                        settingFragmnet.setArguments(incomingBundle);
                        transaction.replace(R.id.container, settingFragmnet);
                        transaction.commit();
                        setTitle(getResources().getString(R.string.fil_format));
                        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                            drawerLayout.closeDrawer(GravityCompat.START);
                        }
                        break;
                    case 40://about us
                        AboutFragment aboutUsFragment = new AboutFragment();
                        transaction.replace(R.id.container, aboutUsFragment);
                        transaction.commit();
                        setTitle(getResources().getString(R.string.fil_format));
                        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                            drawerLayout.closeDrawer(GravityCompat.START);
                        }
                        setTitle(getResources().getString(R.string.about_us));
                        break;
                    case 41://privacy and policy
                        PrivacyPolicyFragment privacyPolicyFragment = new PrivacyPolicyFragment();
                        transaction.replace(R.id.container, privacyPolicyFragment);
                        transaction.commit();
                        setTitle(getResources().getString(R.string.fil_format));
                        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                            drawerLayout.closeDrawer(GravityCompat.START);
                        }
                        setTitle(getResources().getString(R.string.privacy));
                        break;
                    case 42://rate us
                        // Rate and contact open other apps through the helper methods below and
                        // leave the current fragment in place.
                        rateApp();
                        break;
                    case 43://contact us
                        sendFeedbackEmail();
                        break;
                }
                // Every child click is reported as handled, including positions that have no case.
                return true;
            }

        });
    }

    /**
     * Replaces the locale in the Resources configuration; only strings loaded after this call use
     * the new language. That is why onCreate calls it before setupDrawerContent reads the menu
     * titles.
     */
    public void setLanguage(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Closes the drawer for any selected navigation item; none of the items changes the screen
        // here.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    protected void requestRecordPermission() {
        // The answer arrives in onRequestPermissionsResult under permissionRequestCode (101).
        ActivityCompat.requestPermissions(this,
                new String[]{RECORD_AUDIO},
                permissionRequestCode);
    }

    public void pickContact() {
        // Opens the system contact list; the chosen contact comes back to onActivityResult under
        // contactRequestCode (102).
        Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(pickContactIntent, contactRequestCode);
    }

    /**
     * Loads an ad only when the "showadd" preference reads false; a true value leaves the ad view
     * empty. adView must already be found, so onCreate calls this right after findViewById.
     */
    public void showAdIfEnabled() {
        PreferenceHelper helper = new PreferenceHelper(this);
        boolean isAdDisabled = helper.getBoolean("showadd");
        if (!isAdDisabled) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    public void sendFeedbackEmail() {
        // Sends a plain-text email to the support address with a fixed subject through a chooser,
        // and shows a toast if no app can handle it.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        String[] to = {"support@mail.example"};
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Call Recoder & Blocker(FeedBack/Complaint)");

        try {
            startActivity(Intent.createChooser(emailIntent, "ارسال ایمیل ..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(HomeActvity.this, "هیچ مشتری ایمیل نصب نشده است.", Toast.LENGTH_SHORT).show();
        }
    }

    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen off the back stack once the user leaves it, and
        // MULTIPLE_TASK with NEW_DOCUMENT opens it as its own task rather than inside this one.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // No market app installed, open the store page in a browser instead
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays null unless a contact that has a phone number is picked.
        String contactNumber = null;
        switch (requestCode) {
            // contactRequestCode can serve as a case label only because it is final with a
            // constant initializer; without final this switch would not compile.
            case contactRequestCode: {
                if (resultCode == Activity.RESULT_OK) {
                    // data is read only after RESULT_OK, so a cancelled pick does nothing.
                    Uri contactData = data.getData();
                    // managedQuery leaves the cursor to the activity's lifecycle, which is why
                    // only the separate numbers cursor is closed below.
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasNumber = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // HAS_PHONE_NUMBER is read as a string, so only the exact text "1" counts
                        // as having a number.
                        if (hasNumber.equals("1")) {
                            Cursor numbers = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            // When a contact has several numbers, each pass overwrites
                            // contactNumber, so the last row wins. Dashes, parentheses and spaces
                            // are stripped: for example, "(555) 123-4567" becomes "5551234567".
                            while (numbers.moveToNext()) {
                                contactNumber = numbers.getString(numbers.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                contactNumber = contactNumber.replaceAll("[-() ]","");
                            }
                            numbers.close();

                            // Shows a new DialerFragment with the cleaned number under the
                            // "number" argument, replacing whatever screen was open.
                            Fragment dialerFragment = new DialerFragment();
                            Bundle numberBundle = new Bundle();
                            numberBundle.putString("number", contactNumber);
                            dialerFragment.setArguments(numberBundle);
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.container, dialerFragment).commit();
                            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                                drawerLayout.closeDrawer(GravityCompat.START);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "این مخاطب هیچ شماره تلفن ندارد", Toast.LENGTH_LONG).show();

                        }
                    }
                }
            }

            break;

        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Only when the drawer is already closed does it fall to
        // the default behaviour, which can leave the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
        // Runs on every back press, whether the drawer closed or the activity left, so the next
        // SplashActivtiy launch treats a stored pattern as locked again.
        PreferenceHelper helper = new PreferenceHelper(this);
        helper.putBoolean("patterndisabled", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before setLanguage, so views built here keep the old locale.
        // Strings loaded later, such as the drawer menu titles, use the saved one.
        setContentView(R.layout.activity_home_actvity);
        adView = (AdView) findViewById(R.id.adView);
        showAdIfEnabled();
        PreferenceHelper helper = new PreferenceHelper(HomeActvity.this);
        String lang = helper.getString("language");
        // A null saved language skips the change and keeps the current locale.
        if (lang != null) {
            setLanguage(lang);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Starts CallingService only if the system does not already list it as running.
        if (!isServiceRunning(CallingService.class)) {
            Intent serviceIntent = new Intent(this, CallingService.class);
            startService(serviceIntent);
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar button to the drawer; syncState sets the icon to match
        // whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();


        Pushe.initialize(this, true);

        navigationView = (NavigationView) findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);
        // Runs last, after drawerLayout is assigned, because the listeners it attaches close the
        // drawer through that field, as does onActivityResult.
        setupDrawerContent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // An empty grantResults means the request was interrupted, and it is treated like a
            // denial. On denial the dialer and its title are shown again, replacing any screen
            // opened in the meantime.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("pre", "Permission has been granted by user");
            } else {
                DialerFragment dialerFragment = new DialerFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.container, dialerFragment).commit();
                setTitle(getResources().getString(R.string.dialer_title));
                Log.i("pre", "Permission has been denied by user");
            }
        }
    }
}
