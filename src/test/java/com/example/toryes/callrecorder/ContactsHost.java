/*
 * A contacts provider for the tests: a phone lookup of CONTACT answers with one row holding NAME
 * and id 7, any other query gets an empty cursor, and the write methods change nothing.
 * recording() writes a file under Callrecorder and tells the media player shadow how long it
 * plays.
 */
package com.example.toryes.callrecorder;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract.PhoneLookup;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The phone's part: the contacts app knows one number, and the recorder left files that decode. */
public class ContactsHost extends ContentProvider {
    public static final String CONTACT = "09120000001";
    public static final String NAME = "Sara";

    public static void install() {
        // Registered under the contacts authority, so the app's contact queries reach query below.
        Robolectric.setupContentProvider(ContactsHost.class, "com.android.contacts");
    }

    public static File file(String dir, String name) {
        // Example: file("saved", "a.amr") is the external storage folder plus
        // /Callrecorder/saved/a.amr.
        return new File(Environment.getExternalStorageDirectory() + "/Callrecorder/" + dir, name);
    }

    /** Writes Callrecorder/dir/name: size bytes, modified at time, decoding (in any folder) to ms. */
    public static File recording(String dir, String name, int size, long time, int ms)
            throws IOException {
        File file = file(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes size zero bytes, so the file's length equals size.
            out.write(new byte[size]);
        }
        file.setLastModified(time);
        // Registered for all three folders, so a recording moved between them still reports ms.
        for (String d : new String[]{"incoming", "outgoing", "saved"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file(d, name).getPath()),
                    new ShadowMediaPlayer.MediaInfo(ms, 0));
        }
        return file;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{PhoneLookup.DISPLAY_NAME, PhoneLookup._ID});
        // Matches only the exact unformatted number as the last path segment; a lookup of any
        // other string gets no row.
        if (uri.getPath().startsWith("/phone_lookup/") && CONTACT.equals(uri.getLastPathSegment())) {
            cursor.addRow(new Object[]{NAME, "7"});
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
