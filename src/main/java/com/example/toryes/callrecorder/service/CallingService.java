/*
 * Drives each call through three states kept in fields: RINGING stores the number, marks the call
 * incoming and checks the blacklist; OFFHOOK either shows the record question or starts recording,
 * unless a guard stops it; any other state removes the overlay, stops the recorder and clears the
 * fields. Outgoing numbers come from the broadcast receiver, and stopRecording is where a finished
 * file is handed to the uploads.
 */
package com.example.toryes.callrecorder.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.example.toryes.callrecorder.R;
import com.example.toryes.callrecorder.base.DropboxUploadTask;
import com.example.toryes.callrecorder.dao.CallDataStore;
import com.example.toryes.callrecorder.dao.NotRecordDao;
import com.example.toryes.callrecorder.fragment.StorageFragment;
import com.example.toryes.callrecorder.helpers.DriveUploadTask;
import com.example.toryes.callrecorder.helpers.PreferenceHelper;
import com.example.toryes.callrecorder.model.PhoneEntry;

import java.io.File;
import java.io.IOException;

import static android.Manifest.permission.CAPTURE_AUDIO_OUTPUT;

/**
 * Listens to the call state while it runs: ends calls from blacklisted numbers, records the other
 * calls as the recording settings say, and hands each finished recording to the Drive and Dropbox
 * uploads that are switched on.
 */
public class CallingService extends Service {
    /**
     * Kept so onDestroy can unregister the same listener that onCreate registered.
     */
    TelephonyManager telephonyManager;
    PhoneStateListener callStateListener;
    /**
     * The number of the call going on, with outgoing numbers taken from ACTION_NEW_OUTGOING_CALL.
     */
    String number;
    /**
     * True from RINGING, false after an outgoing broadcast; startRecording uses it to pick the
     * incoming or outgoing folder.
     */
    boolean incoming;
    /**
     * Set on RINGING and reset at call end; while it is true, OFFHOOK records nothing.
     */
    boolean blocked;
    /**
     * Non-null only while a recording runs: it stops a second start in callStateChanged and makes
     * stopRecording a no-op otherwise.
     */
    MediaRecorder recorder;
    /**
     * Path of the latest recording, read after stopping to hand the file to the uploads.
     */
    String recordingPath;
    /**
     * Non-null while the question is on screen, so a repeated OFFHOOK won't add a second one.
     */
    View askView;

    BroadcastReceiver outgoingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For outgoing calls this is the only place the number is set; if it stays null,
            // OFFHOOK returns without recording.
            number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            incoming = false;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(outgoingReceiver, new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL));
        callStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                callStateChanged(state, phoneNumber);
            }
        };
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, so listening
        // resumes.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Listening stops first so no state change arrives during teardown; stopRecording then
        // finishes any open file and starts its uploads.
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        unregisterReceiver(outgoingReceiver);
        stopRecording();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Example: an incoming call gives RINGING (number stored, blacklist checked), then OFFHOOK
     * (asks or records), then IDLE (stops, uploads, clears); an outgoing call has no RINGING, so
     * incoming stays false from the broadcast.
     */
    void callStateChanged(int state, String phoneNumber) {
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            number = phoneNumber;
            incoming = true;
            // The blacklist is read again on every ring, so an edit takes effect on the next call.
            blocked = PhoneEntry.contains(new CallDataStore(this).getBlacklist(), number);
            if (blocked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).endCall();
            }
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            PreferenceHelper helper = new PreferenceHelper(this);
            // Any of these prevents recording: a blacklisted caller, no number, a recording or
            // question already up, or a number in the not-record table.
            if (blocked || number == null || recorder != null || askView != null
                    || PhoneEntry.contains(new NotRecordDao(this).getRecords(), number)) {
                return;
            }
            // always_ask wins over auto_record; with both off, the call is not recorded.
            if (helper.getBoolean("always_ask")) {
                askToRecord();
            } else if (helper.getBoolean("auto_record")) {
                startRecording();
            }
        } else {
            // Removing the overlay lets an unanswered question vanish when the call ends; clearing
            // the fields keeps one call's number and flags from leaking into the next.
            removeAskView();
            stopRecording();
            number = null;
            incoming = false;
            blocked = false;
        }
    }

    /**
     * Shows the question over the call screen with the overlay permission that the recording
     * settings ask for, and records on yes.
     */
    void askToRecord() {
        final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Inflated with no parent because the window manager, not a view group, holds the view.
        askView = LayoutInflater.from(this).inflate(R.layout.custom_alert_save, null);
        ((TextView) askView.findViewById(R.id.title)).setText(R.string.ask_record);
        Button yes = (Button) askView.findViewById(R.id.btnYes);
        Button no = (Button) askView.findViewById(R.id.btnNo);
        yes.setText(R.string.yes);
        no.setText(R.string.no);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears askView before recording, so from then on the OFFHOOK guard sees only the
                // recorder.
                removeAskView();
                startRecording();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAskView();
            }
        });
        // API 26 and later accept only TYPE_APPLICATION_OVERLAY for such windows; older versions
        // use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_TOUCH_MODAL passes touches outside the small view on to the call screen behind
        // it.
        windowManager.addView(askView, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT));
    }

    void removeAskView() {
        // A second call finds askView null and does nothing, so the buttons and the call end can
        // both call it.
        if (askView != null) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(askView);
            askView = null;
        }
    }

    /**
     * Records into Callrecorder/incoming or /outgoing as "number" + "Record" + time + extension,
     * the names that the recording lists read.
     */
    void startRecording() {
        String format = new PreferenceHelper(this).getString("file_format");
        if (format == null) {
            // An unset preference falls back to AMR.
            format = ".amr";
        }
        File dir = new File(Environment.getExternalStorageDirectory() + "/Callrecorder/" + (incoming ? "incoming" : "outgoing"));
        // Creates the folder on first use; when it already exists this changes nothing.
        dir.mkdirs();
        // Example: an incoming call from 5551234 started at millisecond 1000 with .amr becomes
        // Callrecorder/incoming/5551234Record1000.amr.
        recordingPath = new File(dir, number + "Record" + System.currentTimeMillis() + format).getAbsolutePath();
        recorder = new MediaRecorder();
        // The call's audio stream is used only with CAPTURE_AUDIO_OUTPUT granted; otherwise the
        // microphone records.
        recorder.setAudioSource(ContextCompat.checkSelfPermission(this, CAPTURE_AUDIO_OUTPUT) == PackageManager.PERMISSION_GRANTED
                ? MediaRecorder.AudioSource.VOICE_CALL : MediaRecorder.AudioSource.MIC);
        // MediaRecorder needs source, then format, then encoder, then output file, then prepare
        // and start; reordering these throws.
        if (format.equals(".amr")) {
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        } else {
            // MediaRecorder writes no MP3 or WAV, so .mp3, .mp4 and .wav hold AAC in MPEG-4.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        recorder.setOutputFile(recordingPath);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            // On failure the recorder is released and cleared, so stopRecording skips the upload
            // and a later OFFHOOK may try again.
            Log.e("CallingService", "Recording failed", e);
            recorder.release();
            recorder = null;
        }
    }

    void stopRecording() {
        if (recorder == null) {
            // No recording means nothing to stop or upload.
            return;
        }
        // Stop and release finish the file before any upload reads it.
        recorder.stop();
        recorder.release();
        recorder = null;
        PreferenceHelper helper = new PreferenceHelper(this);
        // Drive and Dropbox are checked separately, so both uploads may run for one file.
        if (helper.getBoolean("drive")) {
            new DriveUploadTask(this, recordingPath).execute();
        }
        if (helper.getBoolean("drop_box")) {
            new DropboxUploadTask(new DropboxAPI<AndroidAuthSession>(StorageFragment.createDropboxSession(this)), recordingPath).execute();
        }
    }
}
