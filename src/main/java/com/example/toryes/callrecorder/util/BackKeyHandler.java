package com.example.toryes.callrecorder.util;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.example.toryes.callrecorder.R;
import com.example.toryes.callrecorder.fragment.DialerFragment;

/**
 * Takes Back on a screen's root view: pops the fragment back stack when it has an entry, else
 * returns to the dialer instead of closing the app.
 */
public class BackKeyHandler implements View.OnKeyListener {
    Activity activity;

    public BackKeyHandler(View view, Activity activity) {
        this.activity = activity;
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            FragmentManager manager = ((AppCompatActivity) activity).getSupportFragmentManager();
            if (manager.getBackStackEntryCount() > 0) {
                manager.popBackStack();
            } else {
                manager.beginTransaction().replace(R.id.container, new DialerFragment()).commit();
                activity.setTitle(activity.getResources().getString(R.string.dialer_title));
            }
        }
        return true;
    }
}
