/*
 * Storage screen that shows internal storage use as a donut percentage and as text, the external
 * total, and toggles for the "drive" and "drop_box" preferences. It extends BaseDriveActivity and
 * calls its setAutoConnect when the drive toggle is switched on. For Dropbox, onCreateView builds
 * a session from saved credentials, and switching the toggle on starts OAuth 2 sign-in. onResume
 * runs when the user comes back, finishes authentication and saves the token to the "drop_box"
 * SharedPreferences file. createDropboxSession reads it from there the next time.
 */
package com.example.toryes.callrecorder.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.example.toryes.callrecorder.R;
import com.example.toryes.callrecorder.base.BaseDriveActivity;
import com.example.toryes.callrecorder.helpers.PreferenceHelper;
import com.example.toryes.callrecorder.util.BackKeyHandler;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.File;

public class StorageFragment extends BaseDriveActivity
{
    DonutProgress storageDonut;
    LinearLayout driveLayout;
    /**
     * Created in onCreateView and read in onResume, so it relies on onCreateView running first, as
     * in the fragment lifecycle.
     */
    private DropboxAPI<AndroidAuthSession> dropboxApi;

    TextView internalText,externalText,availableText,usedText;
    ToggleButton driveToggle,dropboxToggle;
    /**
     * Used as the external total when external storage is not mounted; it starts at 0.
     */
    public static long fallbackTotalBytes = 0;

    int requestCode=102;

    /**
     * Divides by 1024 up to three times, choosing KB, MB or GB; each compound division truncates
     * back to long. It then puts a comma every three digits from the right. For example, 1,048,000
     * bytes becomes 1023 and gives "1,023KB", while 1000 bytes stays under 1024 and gives "1,000"
     * with no suffix.
     */
    public static String formatBytes(long bytes)
    {
        String retStr = "";
        String suffix=null;
        if (bytes >= 1024)
        {
            suffix = "KB";
            bytes /= 1024.0;
            if (bytes >= 1024) {
                suffix = "MB";
                bytes /= 1024.0;
                if (bytes >= 1024) {
                    suffix = "GB";
                    bytes /= 1024.0;
                }
            }
        }
        StringBuilder megabytes = new StringBuilder(Long.toString(bytes));
        // Works leftward from the last group of three, so for "1023" only i=1 runs and gives
        // "1,023"; requiring i>0 keeps a comma off the front.
        for (int i = megabytes.length() - 3; i > 0; i -= 3)
        {
            megabytes.insert(i, ',');
        }
        if (suffix != null) megabytes.append(suffix);
        retStr = megabytes.toString();
        return retStr;
    }
    /**
     * Saves the Dropbox OAuth 2 access token, or else the OAuth 1 token pair, in local
     * preferences so the session can be restored later.
     */
    private void storeDropboxCredentials(AndroidAuthSession session)
    {
        // OAuth 2 takes priority. "auth" holds the marker "oauth2:" and "app_secret" holds the
        // token, which is the form restoreDropboxSession checks for. commit writes synchronously.
        String oauth2AccessToken = session.getOAuth2AccessToken();
        if (oauth2AccessToken != null)
        {
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("drop_box", Context.MODE_PRIVATE).edit();
            editor.putString("auth", "oauth2:");
            editor.putString("app_secret", oauth2AccessToken);
            editor.commit();
        }
        else
        {
            // Otherwise the OAuth 1 key and secret go under the same two keys. With neither token,
            // nothing is written and any earlier values stay.
            AccessTokenPair tokenPair = session.getAccessTokenPair();
            if (tokenPair != null)
            {
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("drop_box", Context.MODE_PRIVATE).edit();
                editor.putString("auth", tokenPair.key);
                editor.putString("app_secret", tokenPair.secret);
                editor.commit();
            }
        }
    }

    public static boolean isExternalStorageMounted()
    {
        // True only for MEDIA_MOUNTED, so a read-only mount counts as not mounted.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static long getInternalAvailableBytes()
    {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Both values are cast to long before multiplying, so block size times block count does
        // not overflow int on large volumes.
        long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        return bytesAvailable;
    }
    public static long getInternalTotalBytes()
    {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Used as the denominator of the donut percentage.
        long bytesTotal = (long) stat.getBlockSize() * (long) stat.getBlockCount();
        return bytesTotal;
    }

    public static long getExternalTotalBytes()
    {
        long bytesTotal;
        if (isExternalStorageMounted())
        {
            File file = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(file.getPath());
            bytesTotal = (long) stat.getBlockSize() * (long) stat.getBlockCount();

        } else
        {
            // Unmounted storage reports fallbackTotalBytes, which is 0 unless something sets it.
            bytesTotal = fallbackTotalBytes;
        }

        return bytesTotal;
    }


    /**
     * Builds a session from the app key pair and loads any saved credentials into it before
     * returning, so a returning user needs no new sign-in.
     */
    public static AndroidAuthSession createDropboxSession(Context context)
    {
        AppKeyPair appKeys = new AppKeyPair("your_app_key", "your_app_secret");
        AndroidAuthSession session = new AndroidAuthSession(appKeys);
        // Restore previously saved session
        restoreDropboxSession(context, session);
        return session;
    }

    private static void restoreDropboxSession(Context context, AndroidAuthSession session)
    {
        SharedPreferences  sharedPref = context.getSharedPreferences("drop_box", Context.MODE_PRIVATE);
        String key = sharedPref.getString("auth", null);
        String secret = sharedPref.getString("app_secret", null);
        // Missing or empty values leave the session without credentials.
        if (key == null || secret == null || key.length() == 0 || secret.length() == 0)
        {
            return;
        }
        // "oauth2:" is the marker storeDropboxCredentials writes for an OAuth 2 token; any other
        // key is read as an OAuth 1 key.
        if (key.equals("oauth2:"))
        {
            session.setOAuth2AccessToken(secret);
        } else {
            // Still support using old OAuth 1 tokens.
            session.setAccessTokenPair(new AccessTokenPair(key, secret));
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Finish Dropbox authentication after returning from the auth flow
        if (dropboxApi.getSession().authenticationSuccessful())
        {
            try {
                // Throws IllegalStateException when authentication cannot be completed, which is
                // caught below, so credentials are stored only on success.
                dropboxApi.getSession().finishAuthentication();
                dropboxApi.getSession().getOAuth2AccessToken();

                storeDropboxCredentials(dropboxApi.getSession());
            } catch (IllegalStateException e)
            {
                Log.i("DbAuthLog", "Error authenticating", e);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.storage_fragment, null, false);
        new BackKeyHandler(rootView,getActivity());
        AppCompatActivity appCompatActivity=(AppCompatActivity)getActivity();
        appCompatActivity.getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.storage));


        // We create a new AuthSession so that we can use the Dropbox API.
        // Any credentials saved earlier are loaded into the session before the API object is
        // built.
        AndroidAuthSession session = createDropboxSession(getActivity());
        // Must be set here, before onResume reads it.
        dropboxApi = new DropboxAPI<AndroidAuthSession>(session);


        storageDonut = (DonutProgress) rootView.findViewById(R.id.donut_progress);
        driveLayout=(LinearLayout) rootView.findViewById(R.id.linearLoutDrive);

        availableText=(TextView)rootView.findViewById(R.id.tvAvailable);
        internalText=(TextView) rootView.findViewById(R.id.tvInternal);
        externalText=(TextView) rootView.findViewById(R.id.tvExternal);
        driveToggle=(ToggleButton) rootView.findViewById(R.id.toggleButtonDive);
        dropboxToggle=(ToggleButton) rootView.findViewById(R.id.toggleButtonDropBox);
        usedText=(TextView)rootView.findViewById(R.id.tvUsed);


        Log.e("internal", "" + getInternalAvailableBytes());
        Log.e("extern", "" + getInternalTotalBytes());


        // Used share as a percent, (total - available) / total * 100, with the float cast avoiding
        // integer division. For example, 32 GB total with 8 GB available gives 75; the int cast
        // below drops any fraction.
        float percentVal = ((getInternalTotalBytes() - getInternalAvailableBytes()) / (float) getInternalTotalBytes()) * 100;
        storageDonut.setProgress((int) percentVal);

        internalText.setText(getActivity().getResources().getString(R.string.internal_storage)+" "+formatBytes(getInternalTotalBytes()));
        // When external storage is unmounted this shows fallbackTotalBytes, so 0 gives "0".
        externalText.setText(getActivity().getResources().getString(R.string.external_storage)+" "+formatBytes(getExternalTotalBytes()));
        availableText.setText(formatBytes(getInternalAvailableBytes()));
        usedText.setText(""+formatBytes(getInternalTotalBytes()-getInternalAvailableBytes()));
        boolean drive =new PreferenceHelper(getActivity()).getBoolean("drive");

        // Only a stored true changes the toggle.
        if(drive)
            driveToggle.setChecked(true);

        driveToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The toggle has already flipped when onClick runs, so isChecked gives the new
                // state.
                if(driveToggle.isChecked())
                {
                    driveToggle.setChecked(true);
                    new PreferenceHelper(getActivity()).putBoolean("drive", true);
                    // Enabling also calls setAutoConnect(true). Disabling only clears the
                    // preference.
                    setAutoConnect(true);

                }
                else
                {
                    new PreferenceHelper(getActivity()).putBoolean("drive", false);
                    driveToggle.setChecked(false);
                }
            }
        }
        );



        boolean drop_box =new PreferenceHelper(getActivity()).getBoolean("drop_box");
        if(drop_box)
            dropboxToggle.setChecked(true);

        dropboxToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {


                if(dropboxToggle.isChecked()) {
                    // The preference is written before sign-in completes; credentials are saved
                    // only later, in onResume.
                    new PreferenceHelper(getActivity()).putBoolean("drop_box", true);
                    dropboxApi.getSession().startOAuth2Authentication(getActivity());
                    dropboxToggle.setChecked(true);
                } else
                {
                    // Switching off clears only this preference; the credentials in the "drop_box"
                    // preferences file stay.
                    new PreferenceHelper(getActivity()).putBoolean("drop_box", false);
                    dropboxToggle.setChecked(false);
                }
            }
        }
        );
        return rootView;
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

}
