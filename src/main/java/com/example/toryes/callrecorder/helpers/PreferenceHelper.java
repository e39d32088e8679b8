/*
 * Wraps the private "callrecorder" SharedPreferences file with string and boolean getters and
 * setters.
 */
package com.example.toryes.callrecorder.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    Context context;
    SharedPreferences.Editor editor;
    SharedPreferences preferences;


    public PreferenceHelper(Context c){
        context = c;
        // The editor and the reader come from the same file name, so values written through editor
        // are visible to preferences.
        editor = context.getSharedPreferences("callrecorder", Context.MODE_PRIVATE).edit();
        preferences = context.getSharedPreferences("callrecorder", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value){
        // commit writes to disk synchronously before returning.
        editor.putString(key, value).commit();
    }

    public void putBoolean(String key, boolean value){
        editor.putBoolean(key, value).commit();
    }

    public boolean getBoolean(String token){
        // Absent keys read as false here and as null in getString.
        return preferences.getBoolean(token,false);
    }

    public String getString(String token){
        return preferences.getString(token,null);
    }
}
