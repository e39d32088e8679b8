/*
 * Creates the SQLite file call_recorder.db at version 1, holding a single table, notrecord, of
 * phone numbers.
 */
package com.example.toryes.callrecorder.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper class for creating and updating database schema.
 */

public class NotRecordDatabase extends SQLiteOpenHelper {

    public NotRecordDatabase(Context c){
        super(c,"call_recorder.db",null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when call_recorder.db does not exist yet, so existing installs keep the table
        // they were created with.
        db.execSQL("create table notrecord( " +
                "id  integer primary key autoincrement, " +
                "phone_number  text not null" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
