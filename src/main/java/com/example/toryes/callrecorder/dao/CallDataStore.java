/*
 * Reads and writes phone-number rows in the "blacklist" table and per-number note rows in the
 * "note" table. The constructor opens one writable handle that the blacklist insert, list and
 * delete methods share, while the count and note methods ask the helper for their own handle on
 * each call. Note rows are read back by column position, and lookups return a fixed default when
 * no row matches the number.
 */
package com.example.toryes.callrecorder.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.example.toryes.callrecorder.R;
import com.example.toryes.callrecorder.helpers.CallBlockerDatabase;
import com.example.toryes.callrecorder.model.PhoneEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "blacklist" and "note" tables through CallBlockerDatabase. The context is kept for
 * string resources and toasts.
 */
public class CallDataStore {
    /**
     * Created in the constructor; also used directly by the methods that open a fresh handle per
     * call.
     */
    private CallBlockerDatabase helper;
    /**
     * Opened once by the constructor and reused by insertBlacklist, getBlacklist and
     * deleteBlacklist; insertNote replaces it with a new handle.
     */
    private SQLiteDatabase database;
Context context;
    public CallDataStore(Context context) {
        helper = new CallBlockerDatabase(context);
        this.context=context;
        openDatabase();
    }

    private void openDatabase() throws SQLException {
        database = helper.getWritableDatabase();
    }

    /**
     * Only phone_number is written. SQLiteDatabase.insert returns the new row id, or -1 on
     * failure, and that value is stored into the given entry's id.
     */
    public PhoneEntry insertBlacklist(PhoneEntry blacklist) {
        ContentValues values = new ContentValues();
        values.put("phone_number", blacklist.number);
        long insertId = database.insert("blacklist", null, values);
        blacklist.id = insertId;
        return blacklist;
    }

    /**
     * Returns every row in the order SQLite yields it, since no ORDER BY is given. An empty table
     * leaves the cursor after the last row at once, so an empty list is returned.
     */
    public List<PhoneEntry> getBlacklist() {
        List<PhoneEntry> blacklist = new ArrayList<>();
        Cursor cursor = database.query("blacklist",
                new String[]{"id","phone_number"}, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PhoneEntry black= new PhoneEntry();
            // Indexes follow the projection above: 0 is id and 1 is phone_number.
            black.id = cursor.getLong(0);
            black.number = cursor.getString(1);
            blacklist.add(black);
            cursor.moveToNext();
        }
        cursor.close();
        return blacklist;
    }


    /**
     * Matches on phone_number rather than id, so every row holding that number is removed.
     */
    public void deleteBlacklist(PhoneEntry blacklist) {
        database.delete("blacklist", "phone_number = ?", new String[]{String.valueOf(blacklist.number)});
    }


    /**
     * count(*) always yields exactly one row, so column 0 after moveToFirst holds the total, which
     * is 0 for an empty table.
     */
    public int getBlacklistCount() {
        SQLiteDatabase db = helper.getWritableDatabase();
        String countQuery = "SELECT count(*) FROM blacklist";
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
     }
    /**
     * Rewrites note, number and status on every row matching Number and returns how many rows
     * changed; 0 means no note row exists yet. The status goes through the Boolean overload, which
     * Android binds as 1 or 0, whereas insertNote stores the status text it is given.
     */
    public int updateNote(String note, String Number, boolean st) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
       values.put("add_note",note);
        values.put("phone_number",Number);
        values.put("status1", st);
        return db.update("note",values,"phone_number = ?",new String[] { Number });

    }
    public void insertNote(String note,String num, String status) {
        database=helper.getWritableDatabase();
        ContentValues values = new ContentValues();
       values.put("add_note",note);
        values.put("phone_number",num);
        values.put("status1",status);
        // insert gives the new row id, or -1 on failure; the toast appears only for a positive id.
        long result = database.insert("note", null, values);
        if(result>0)
        Toast.makeText(context,"موفق بود",Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts from the add_note string resource, which is returned unchanged when no row matches.
     * The loop overwrites on each row, so with several matches the last one wins. Index 2 of
     * SELECT * depends on the column order of the note table.
     */
    public String getNoteByNumber(String number){
        SQLiteDatabase db = helper.getReadableDatabase();
        String  note = context.getResources().getString(R.string.add_note);
        Log.e("number",number);
        Cursor cursor = db.rawQuery("SELECT * FROM note WHERE phone_number = ?",new String[] {number});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    note=cursor.getString(2);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
return note;
    }
    /**
     * Same lookup as getNoteByNumber, but it reads index 3 and returns "false1" when no row
     * matches the number.
     */
    public String getNoteStatus(String number){
        SQLiteDatabase db = helper.getReadableDatabase();
        String  note = "false1";
        Log.e("number",number);
        Cursor cursor = db.rawQuery("SELECT * FROM note WHERE phone_number = ?",new String[] {number});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    note=cursor.getString(3);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return note;
    }

}
