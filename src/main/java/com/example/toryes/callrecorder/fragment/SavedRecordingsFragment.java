/*
 * Lists call recordings from the "Callrecorder/saved" folder on external storage in a
 * RecyclerView, in pages of five files. onCreateView resets the paging state and the static lists,
 * then loads the first page; the EndlessScrollListener loads another page each time it fires.
 * loadRecordings sorts the folder and adds a date header item whenever a file's day is later than
 * the last header's day. It passes each file to addRecordingItem, which looks up a contact for the
 * number at the start of the file name and appends a CallDetails. The adapter holds the same
 * recordings list, so after a page is added only notifyDataSetChanged is needed.
 */
package com.example.toryes.callrecorder.fragment;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.toryes.callrecorder.R;
import com.example.toryes.callrecorder.adapter.InboxRecyclerAdapter;
import com.example.toryes.callrecorder.helpers.EndlessScrollListener;
import com.example.toryes.callrecorder.model.CallDetails;
import com.example.toryes.callrecorder.util.BackKeyHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SavedRecordingsFragment extends Fragment
{

    private RecyclerView recyclerView;
    private InboxRecyclerAdapter adapter;
    private EndlessScrollListener scrollListener;
    public static ArrayList<CallDetails> pendingRecordings;
    /**
     * Static, so other code can reach it. It is replaced by a new list in each onCreateView, and
     * the adapter is built on that new list.
     */
    public static ArrayList<CallDetails> recordings;
    /**
     * Set on every loadRecordings call and copied, with a trailing slash, into each item's
     * directory.
     */
    String recordingsDir;
    /**
     * pageOffset is the first array index the next page reads and grows by 5 on every call;
     * loadedFiles counts only files turned into items.
     */
    int pageOffset; int loadedFiles=0;
    /**
     * The day of the last header row, kept across pages so each day gets one header.
     */
    long lastDateMillis;

    /**
     * Drops the time of day by formatting to "dd/MM/yy" and parsing the text back, giving midnight
     * of that day in the default time zone. For example, 09:00 and 14:30 on the same day give
     * equal values. A ParseException gives 0.
     */
    public long dateToMillis(Date date)
    {
        SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM/yy", Locale.US);
        String newDateStr = newFormat.format(date);
        long timeInMillisecons = 0;
        try {
            timeInMillisecons = newFormat.parse(newDateStr).getTime();
            System.out.println("Date in milli :: " + timeInMillisecons);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeInMillisecons;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.save_fragment, null, false);
        // A fragment can build its view more than once, so these are reset here; stale values
        // would skip files or hold back headers.
        pageOffset = 0;
        loadedFiles = 0;
        lastDateMillis = 0;
        new BackKeyHandler(rootView,getActivity());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        pendingRecordings = new ArrayList<>();
        recordings = new ArrayList<>();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new InboxRecyclerAdapter(recordings, getActivity());
        recyclerView.setAdapter(adapter);


        scrollListener = new EndlessScrollListener((LinearLayoutManager) layoutManager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Each call loads one page of up to five files and refreshes the whole adapter.
                // The listener is then reset so it can fire again.
                loadRecordings();
                adapter.notifyDataSetChanged();
                scrollListener.reset();

            }

        };

        recyclerView.addOnScrollListener(scrollListener);

        // The first page loads on the calling thread before the view is returned; each file costs
        // a contact query and a MediaPlayer open.
        loadRecordings();
        return rootView;
    }

    /**
     * Integer division, e.g. 3145728 gives "3 Mb", 2048 gives "2 Kb" and 500 gives "500 bytes".
     */
    public String formatFileSize(long fileSize)
    {
        long sizeMegs = 1024 * 1024;  long sizekB=1024;
        if(fileSize>=sizeMegs)
            return  (fileSize / sizeMegs) + " Mb";
        else if(fileSize>=sizekB)
            return  (fileSize / sizekB) + " Kb";
        else return  fileSize  + " bytes";
    }

    public void loadRecordings()
    {
        // Rebuilt from the external storage root on each call.
        recordingsDir = Environment.getExternalStorageDirectory()+"/Callrecorder"+"/saved";
        File root = new File(recordingsDir);
        // listFiles returns null when the folder is missing or unreadable; that case is handled
        // like an empty folder, and pageOffset still advances below.
        File[] filesAndDirs = root.listFiles();
        if(filesAndDirs==null || filesAndDirs.length==0){

            Log.e("dir","The directory is empty");
        }else{

            // Oldest first, so a header row starts each later day.
            Arrays.sort(filesAndDirs, RecordingListFragment.byLastModified);
            // A page reads indexes pageOffset through pageOffset+4; for example, the second page
            // (pageOffset 5) reads 5 to 9. The loop stops early once loadedFiles reaches the
            // number of entries.
            for(int count=pageOffset;count<pageOffset+5;count++)
            {
                if(filesAndDirs.length<=loadedFiles) break;

                Date lastModDate = new Date(filesAndDirs[count].lastModified());
                long fileSize=filesAndDirs[count].length();

                Log.e("File  ",""+lastModDate);
                // The text before the first "Record" is used as the phone number, so
                // "12345Record1.3gp" gives "12345". A name without "Record" yields the whole name.
                String arr[]=filesAndDirs[count].getName().split("Record");
                // Add a date header row when a new day starts
                if(dateToMillis(lastModDate)>lastDateMillis)
                {
                    // A header is a CallDetails with only its time set, to formatDate's
                    // weekday-and-date text. lastDateMillis then moves to that day, so later files
                    // from the same day add no header.
                    CallDetails callDetails = new CallDetails();
                    callDetails.setTime(formatDate(lastModDate.toString()));
                    recordings.add(callDetails);
                    lastDateMillis=dateToMillis(lastModDate);
                }

                // The date goes in as Date.toString() text, which formatTime later parses back
                // with its own pattern.
                addRecordingItem(arr[0], lastModDate.toString(), formatDuration(filesAndDirs[count].getAbsolutePath()),fileSize, filesAndDirs[count].getAbsolutePath(), filesAndDirs[count].getName());
                Log.e("dir",filesAndDirs[count].getName()+" - "+filesAndDirs[count].length());
                // Counts files only, never header rows.
                loadedFiles++;
            }
        }
        pageOffset += 5;
    }
    /**
     * Looks call_from up through PhoneLookup. On a match, the item gets the contact's display name
     * and, if the contact has one, its photo; otherwise it gets the number itself and the default
     * user icon. Apart from name and photo both branches set the same fields, so a new field must
     * be added to both.
     */
    public void addRecordingItem(String call_from,String call_time,String duration,long file_size,String uri_path,String fileName)
    {

        ContentResolver contentResolver = getActivity().getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(call_from));

        Cursor cursor = contentResolver.query(uri,
                new String[] {PhoneLookup.DISPLAY_NAME, PhoneLookup._ID},
                null, null, null);
        InputStream photoDataStream = null;
        // The default icon is kept when no contact matches or the contact has no photo stream.
        Bitmap icon = BitmapFactory.decodeResource(getActivity().getResources(),R.drawable.user);

        // False when no contact matches the number; only the first match is used.
        if (cursor.moveToFirst())
        {
            String contactName = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
            String contactId = cursor.getString(cursor.getColumnIndexOrThrow(PhoneLookup._ID));
            try
            {
                // The contact's _ID is turned into a Contacts content URI, from which the photo
                // stream is opened.
                final Uri person = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(contactId));
                photoDataStream = ContactsContract.Contacts.openContactPhotoInputStream(getActivity().getContentResolver(),person);
                if (photoDataStream != null)
                {
                    icon = BitmapFactory.decodeStream(photoDataStream);
                    photoDataStream.close();
                }
                assert photoDataStream != null;
            }catch (IOException e) {
                e.printStackTrace();}
            CallDetails callDetails = new CallDetails();
            callDetails.setName(contactName);
            callDetails.setPhoto(icon);
            callDetails.setTime(formatTime(call_time));
            callDetails.setDuration(duration);
            callDetails.setCloudIcon(R.drawable.cloud_dark);
            callDetails.setFileSize(formatFileSize(file_size));
            callDetails.setFileName(fileName);
            callDetails.setFilePath(uri_path);
            callDetails.setNumber(call_from);
            callDetails.setDirectory(recordingsDir+"/");
            recordings.add(callDetails);

        }else
        {
            CallDetails callDetails = new CallDetails();
            callDetails.setName(call_from);
            callDetails.setPhoto(icon);
            callDetails.setTime(formatTime(call_time));
            callDetails.setDuration(duration);
            callDetails.setCloudIcon(R.drawable.cloud_dark);
            callDetails.setFileSize(formatFileSize(file_size));
            callDetails.setFileName(fileName);
            callDetails.setFilePath(uri_path);
            callDetails.setNumber(call_from);
            callDetails.setDirectory(recordingsDir+"/");
            recordings.add(callDetails);
        }
        // Closed after either branch has built its item.
        cursor.close();
    }
    /**
     * Opens the file with MediaPlayer.create only to read its length in milliseconds, then
     * releases the player. The result is whole minutes and leftover seconds without zero padding,
     * so 65000 ms gives "1:5".
     */
    public String formatDuration(String audioFileName)
    {
        Uri uri = Uri.parse(audioFileName);
        MediaPlayer mp = MediaPlayer.create(getActivity(), uri);
        // A file that no player can open has no duration.
        if (mp == null) return null;
        int duration = mp.getDuration();
        mp.release();
        return  String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
    }

    /**
     * Parses Date.toString() text and returns a 12-hour clock time without AM/PM, so a call at
     * 14:30 shows "02:30".
     */
    public String formatTime(String datetime)
    {
        SimpleDateFormat df = new SimpleDateFormat("EEE MMM dd hh:mm:ss ZZ yyyy", Locale.US);
        SimpleDateFormat pm = new SimpleDateFormat("hh:mm", Locale.US);
        Date d_old = null;
        try {d_old = df.parse(datetime);} catch (ParseException e) {e.printStackTrace();}
        return pm.format(d_old);
    }
    /**
     * Parses the same input as formatTime but returns the full weekday name followed by
     * month/day/year, which is used as header text.
     */
    public String formatDate(String datetime)
    {
        SimpleDateFormat df = new SimpleDateFormat("EEE MMM dd hh:mm:ss ZZ yyyy", Locale.US);
        SimpleDateFormat pm = new SimpleDateFormat("EEEE MM/dd/yyyy", Locale.US);
        Date d_old = null;
        try {d_old = df.parse(datetime);} catch (ParseException e) {e.printStackTrace();}
        return pm.format(d_old);
    }
}
