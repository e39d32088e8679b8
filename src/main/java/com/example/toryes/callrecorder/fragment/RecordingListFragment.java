/*
 * Lists call recordings from the incoming or outgoing folder under external storage, chosen by the
 * "incoming" argument, in a RecyclerView backed by the static recordings list. Files are sorted
 * oldest first and added five at a time: loadRecordings runs once on creation and again each time
 * EndlessScrollListener asks for more. A header entry holding only the formatted date comes before
 * the first file of each later calendar day, and lastDateMillis carries that day across pages.
 * Each file entry gets a contact name and photo looked up by the number in its file name, plus its
 * time, duration and size.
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
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class RecordingListFragment extends Fragment {
    /**
     * The list is static and replaced on every onCreateView. The adapter holds this same list
     * object, so entries added later appear after notifyDataSetChanged.
     */
    public static ArrayList<CallDetails> recordings;
    String recordingsDir;
    private RecyclerView recyclerView;
    private InboxRecyclerAdapter adapter;
    private EndlessScrollListener scrollListener;
    /**
     * listOffset is the index of the first file on the next page, processedCount is the number of
     * files added so far, and lastDateMillis is the start of the day of the latest header.
     */
    int listOffset;
    int processedCount = 0;
    long lastDateMillis;

    /**
     * Oldest first, so a date header starts each later day.
     */
    static final Comparator<File> byLastModified = new Comparator<File>() {
        @Override
        public int compare(File a, File b) {
            return Long.compare(a.lastModified(), b.lastModified());
        }
    };

    /**
     * Formats the date to day/month/two-digit year and parses it back, which drops the time of
     * day. 09:00 and 14:30 on the same date therefore give the same midnight value in the default
     * time zone, and a parse failure returns 0.
     */
    public long dateToMillis(Date date) {
        SimpleDateFormat shortFormatter = new SimpleDateFormat("dd/MM/yy", Locale.US);
        String dateString = shortFormatter.format(date);
        long millisDate = 0;
        try {
            Date mDate = shortFormatter.parse(dateString);
            millisDate = mDate.getTime();
            System.out.println("Date in milli :: " + millisDate);
        } catch (ParseException e) {

            e.printStackTrace();
        }
        return millisDate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inbox_fragment, null, false);
        // These counters are reset here because the fragment object can outlive its view. Without
        // the reset, a recreated list would start partway through the folder and skip headers.
        listOffset = 0;
        processedCount = 0;
        lastDateMillis = 0;
        new BackKeyHandler(view, getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recordings = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new InboxRecyclerAdapter(recordings, getActivity());
        recyclerView.setAdapter(adapter);
        //scroll of record list
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // The page number from the listener is not used; listOffset alone decides which
                // files come next.
                loadRecordings();
                adapter.notifyDataSetChanged();
                scrollListener.reset();

            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        loadRecordings();

        return view;
    }


    /**
     * Sizes of a megabyte or more are shown in whole Mb, of 1024 bytes or more in whole Kb, rounded
     * down, so 5000 gives "4 Kb"; smaller sizes are shown as bytes, so 500 gives "500 bytes".
     */
    public String formatSize(long size) {
        String s;
        if (size >= 1024 * 1024)
            s = (size / (1024 * 1024)) + " " + "Mb";
        else if (size >= 1024)
            s = (size / 1024) + " " + "Kb";
        else
            s = size + " bytes";
        return s;
    }

    public void loadRecordings() {
        boolean isIncoming = getArguments().getBoolean("incoming");
        if (isIncoming)
            recordingsDir = Environment.getExternalStorageDirectory() + "/Callrecorder/incoming";
        else
            recordingsDir = Environment.getExternalStorageDirectory() + "/Callrecorder/outgoing";
        // The folder is listed and sorted again on every call, so paging by index relies on the
        // order staying the same between calls.
        File file[] = new File(recordingsDir).listFiles();
        // A folder that cannot be listed reads as empty; files are taken oldest first.
        if (file == null) file = new File[0];
        Arrays.sort(file, byLastModified);
        Log.e("files", "" + file.length);
        if (file.length == 0){
            Log.e("dir", "The directory is empty");
        }
        else {
            // With 12 files, successive calls cover indices 0–4, 5–9 and then 10–11. A fourth call
            // adds nothing, because processedCount already equals the file count.
            for (int i = listOffset; i < listOffset + 5; i++) {
                if (file.length <= processedCount || file.length <= i)
                    break;
                Date date = new Date(file[i].lastModified());
                long fileSize = file[i].length();
                Log.e("File  ", "" + date);
                String name = file[i].getName();
                // The text before "Record" in the file name is taken as the phone number; a name
                // without "Record" yields the whole name.
                String[] number = name.split("Record");
                // add a date header entry when a later day starts, once a day across pages
                if (dateToMillis(date) > lastDateMillis) {
                    CallDetails details = new CallDetails();
                    details.setTime(formatDate(date.toString()));
                    recordings.add(details);
                    lastDateMillis = dateToMillis(date);
                }
                // getAudioDuration returns null when MediaPlayer cannot open the file, and that
                // null is stored as the entry's duration.
                addRecording(number[0], date.toString(), getAudioDuration(file[i].getAbsolutePath()), fileSize, file[i].getAbsolutePath(), file[i].getName());

                Log.e("dir", file[i].getName() + " - " + file[i].length());
                processedCount++;
            }
            // The offset moves by five even when the loop stopped early.
            listOffset += 5;
        }
    }


    /**
     * Looks up the number in the contacts. If a match is found, the contact's name and photo are
     * used; otherwise the number is the name and the default photo is kept. The folder is stored
     * with a trailing slash.
     */
    public void addRecording(String number, String date, String duration, long fileSize, String absolutePath, String fileName) {
        String[] projection = new String[]{
                ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup._ID};

        ContentResolver contentResolver = getActivity().getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        // The default photo is decoded first so both branches have one. It is replaced only when
        // the matched contact has a photo stream.
        Bitmap photo = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.user);
        Cursor contactLookup = contentResolver.query(uri, projection, null, null, null);
        // Only the first matching contact is used; with no match, the number itself becomes the
        // shown name.
        if (contactLookup.moveToFirst()) {
            String contactName = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
            String idContact = contactLookup.getString(contactLookup.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
            try {
                InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(getActivity().getContentResolver(),
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(idContact)));
                if (inputStream != null) {
                    photo = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                }

                assert inputStream != null;
            } catch (IOException e) {
                e.printStackTrace();

            }
            CallDetails details = new CallDetails();
            details.setName(contactName);
            details.setPhoto(photo);
            details.setTime(formatTime(date));
            details.setDuration(duration);
            details.setCloudIcon(R.drawable.cloud_blank);
            details.setFileSize(formatSize(fileSize));
            details.setFileName(fileName);
            details.setFilePath(absolutePath);
            details.setNumber(number);
            details.setDirectory(recordingsDir + "/");
            recordings.add(details);
        } else {
            CallDetails details = new CallDetails();
            details.setName(number);
            details.setPhoto(photo);
            details.setTime(formatTime(date));
            details.setDuration(duration);
            details.setCloudIcon(R.drawable.cloud_blank);
            details.setFileSize(formatSize(fileSize));
            details.setFileName(fileName);
            details.setFilePath(absolutePath);
            details.setNumber(number);
            details.setDirectory(recordingsDir + "/");
            recordings.add(details);
        }
        contactLookup.close();

    }

    /**
     * MediaPlayer is used only to read the length and is released right away. Seconds are not
     * zero-padded, so 65 000 ms gives 1 minute and 5 seconds, "1:5".
     */
    public String getAudioDuration(String path) {
        Uri uri = Uri.parse(path);
        MediaPlayer mp = MediaPlayer.create(getActivity(), uri);
        if (mp == null) return null;
        int pos = mp.getDuration();
        mp.release();
        return String.format("%d:%d",
                TimeUnit.MILLISECONDS.toMinutes(pos),
                TimeUnit.MILLISECONDS.toSeconds(pos) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(pos))
        );
    }

    /**
     * Parses the Date.toString text passed from loadRecordings with a US-locale pattern and
     * returns only the 12-hour clock time.
     */
    public String formatTime(String date) {
        final String DATE_FORMAT_I = "EEE MMM dd hh:mm:ss ZZ yyyy";  //input format
        final String DATE_FORMAT_O = "hh:mm";  //output format
        //create SimpleDateFormat object with input format
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_I, Locale.US);
        SimpleDateFormat sdf_out = new SimpleDateFormat(DATE_FORMAT_O, Locale.US);
        Date date1 = null;
        try {
            date1 = sdf.parse(date); //parse input
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdf_out.format(date1);
    }

    /**
     * Uses the same input pattern but outputs the full weekday name and month/day/year, which
     * loadRecordings puts on the day header entries.
     */
    public String formatDate(String date) {
        final String DATE_FORMAT_I = "EEE MMM dd hh:mm:ss ZZ yyyy";  //input format
        final String DATE_FORMAT_O = "EEEE MM/dd/yyyy";  //output format
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_I, Locale.US);
        SimpleDateFormat sdf_out = new SimpleDateFormat(DATE_FORMAT_O, Locale.US);
        Date date1 = null;
        try {
            date1 = sdf.parse(date); //parse input
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdf_out.format(date1);

    }
}
