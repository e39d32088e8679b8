/*
 * Keeps a list of phone numbers in the "notrecord" table. The constructor opens a writable handle
 * that the insert, list and delete methods reuse, while the count opens its own. Rows are added
 * and removed by number, and the list reads back id and number for every row.
 */
package com.example.toryes.callrecorder.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.example.toryes.callrecorder.helpers.NotRecordDatabase;
import com.example.toryes.callrecorder.model.PhoneEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "notrecord" table, which holds phone numbers through NotRecordDatabase.
 */
public class NotRecordDao {
    private NotRecordDatabase helper;
    private SQLiteDatabase database;

    public NotRecordDao(Context context) {
        helper = new NotRecordDatabase(context);
        openDatabase();
    }

    private void openDatabase() throws SQLException {
        database = helper.getWritableDatabase();
    }

    /**
     * The id returned by insert, or -1 on failure, is copied onto the given entry, which is then
     * returned.
     */
    public PhoneEntry insertRecord(PhoneEntry record) {
        ContentValues values = new ContentValues();
        values.put("phone_number", record.number);
        long insertId = database.insert("notrecord", null, values);
        record.id = insertId;
        return record;
    }



    /**
     * An empty table gives an empty list, because the cursor is already after the last row once
     * moveToFirst runs.
     */
    public List<PhoneEntry> getRecords() {
        List<PhoneEntry> record = new ArrayList<>();
        Cursor cursor = database.query("notrecord",
                new String[]{"id","phone_number"}, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PhoneEntry entry= new PhoneEntry();
            entry.id = cursor.getLong(0);
            entry.number = cursor.getString(1);
            record.add(entry);
            cursor.moveToNext();
        }
        cursor.close();
        return record;
    }


    /**
     * The count query always returns one row, so column 0 holds the total.
     */
    public int getRecordCount() {
        SQLiteDatabase db = helper.getWritableDatabase();
        String countQuery = "SELECT count(*) FROM notrecord";
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }


    /**
     * Deletes by number, so duplicate rows for one number all go at once.
     */
    public void deleteRecord(PhoneEntry record) {
        database.delete("notrecord", "phone_number = ?", new String[]{String.valueOf(record.number)});
    }


}
