/*
 * Creates the SQLite file call_blocker.db at version 1, with a blacklist table of phone numbers
 * and a note table keyed by phone number.
 */
package com.example.toryes.callrecorder.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper class for creating and updating database schema.
 */

public class CallBlockerDatabase extends SQLiteOpenHelper {

    public CallBlockerDatabase(Context c){
        super(c,"call_blocker.db",null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not exist yet, so changing these
        // statements leaves installed databases as they are.
        db.execSQL("create table blacklist( " +
                "id  integer primary key autoincrement, " +
                "phone_number  text not null" +
                ");");
        // status1 is the only column here that may hold null.
        db.execSQL("create table note( " +
                "id  integer primary key autoincrement, " +
                "phone_number  text not null, " +
                "add_note  text not null, " +
                "status1  text" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
