/*
 * Shows two toggles for call-recording preferences and writes them through PreferenceHelper under
 * "auto_record" and "always_ask". Both toggles start from the stored values when the view is
 * built. On API 23 (Build.VERSION_CODES.M) and later, turning "always ask" on needs the
 * draw-over-other-apps permission first. That path goes through requestOverlayPermission and, if
 * the settings page has to be opened, finishes in onActivityResult under request code 121. Turning
 * "always ask" off also stores "auto_record" as false.
 */
package com.example.toryes.callrecorder.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.example.toryes.callrecorder.R;
import com.example.toryes.callrecorder.helpers.PreferenceHelper;
import com.example.toryes.callrecorder.util.BackKeyHandler;

public class RecordingSettingsFragment extends Fragment
{
    /**
     * The click listeners and onActivityResult read these fields, so onCreateView must set them
     * before either can run.
     */
    ToggleButton autoRecordToggle,alwaysAskToggle;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.recording_setting_fragment, null, false);
        new BackKeyHandler(rootView,getActivity());
        AppCompatActivity appCompatActivity=(AppCompatActivity)getActivity();
        // Casts the host to AppCompatActivity, so a host of any other type throws
        // ClassCastException here.
        appCompatActivity.getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.recording_setting));
        alwaysAskToggle = (ToggleButton) rootView.findViewById(R.id.askAlwaystorecord);
        autoRecordToggle = (ToggleButton) rootView.findViewById(R.id.enableAutoRecord);

        // Only a stored true changes the toggle; any other result leaves it as the layout set it.
        boolean auto_record =new PreferenceHelper(getActivity()).getBoolean("auto_record");
        if(auto_record) autoRecordToggle.setChecked(true);
        autoRecordToggle.setOnClickListener(new View.OnClickListener()
          {
              @Override
              public void onClick(View v)
              {
                  // A ToggleButton has already flipped by the time onClick runs, so isChecked
                  // gives the new state, and the stored value is written to match it.
                  if(autoRecordToggle.isChecked())
                  {
                      autoRecordToggle.setChecked(true);
                      new PreferenceHelper(getActivity()).putBoolean("auto_record", true);
                  }else
                  {
                      autoRecordToggle.setChecked(false);
                      new PreferenceHelper(getActivity()).putBoolean("auto_record", false);
                  }
              }
          }
        );

        boolean always_ask =new PreferenceHelper(getActivity()).getBoolean("always_ask");
        if(always_ask) alwaysAskToggle.setChecked(true);


        alwaysAskToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(alwaysAskToggle.isChecked())
                {
                    // Settings.canDrawOverlays exists only from API 23, so older versions save the
                    // choice at once without a permission check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        // The toggle already shows checked here, but nothing is stored until the
                        // permission is confirmed, either at once or later in onActivityResult.
                        requestOverlayPermission();

                    }else {
                        alwaysAskToggle.setChecked(true);
                        new PreferenceHelper(getActivity()).putBoolean("always_ask",true);
                    }

                } else
                {
                    // This also writes "auto_record" as false, but autoRecordToggle on screen
                    // keeps its state until the view is rebuilt.
                    alwaysAskToggle.setChecked(false);
                    new PreferenceHelper(getActivity()).putBoolean("always_ask",false);
                    new PreferenceHelper(getActivity()).putBoolean("auto_record", false);
                }
            }
        }
        );
        return rootView;
    }
    /**
     * Reached only from the API 23+ branch. When permission is missing, it opens this app's
     * overlay settings page through a "package:" URI and waits for the result. When permission is
     * already granted, it stores "always_ask" at once.
     */
    public void requestOverlayPermission() {
        // Bring up the Settings panel so the user can grant permission.
        if (!Settings.canDrawOverlays(getActivity())) {
            Intent viewIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getActivity().getPackageName()));
           // 121 must match the check in onActivityResult, so change both together.
           startActivityForResult(viewIntent, 121);
        }else
        {
            alwaysAskToggle.setChecked(true);
            new PreferenceHelper(getActivity()).putBoolean("always_ask",true);
        }
    }

    /**
     * Called when the overlay permission screen returns; enables "always ask" if the
     * permission was granted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        if (requestCode == 121) {
            // The result code is ignored. The permission itself is checked again, so "always_ask"
            // is written only if it is actually granted; else the toggle goes off again.
            if (Settings.canDrawOverlays(getActivity())) {
                alwaysAskToggle.setChecked(true);
                new PreferenceHelper(getActivity()).putBoolean("always_ask",true);
            } else {
                // "always_ask" is not written on this path, so the stored value stays as it was.
                alwaysAskToggle.setChecked(false);
            }
        }
    }

}
