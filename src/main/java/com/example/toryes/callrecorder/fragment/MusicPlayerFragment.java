/*
 * Plays one audio file named by the "songpath" argument and shows the caller's name and photo from
 * "name" and "image_name". The screen has a seek bar, five-second skip buttons, a play/pause
 * toggle and a volume bar tied to the music stream. loadSong prepares the file and starts a
 * Handler loop that refreshes the time labels and the 0–100 seek position every 100 ms. Dragging
 * the seek bar stops that loop; on release, the chosen percentage becomes a position and the loop
 * restarts. onDestroy releases the player and clears every pending Handler callback, so the loop
 * stops touching a released player.
 */
package com.example.toryes.callrecorder.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.toryes.callrecorder.R;
import com.example.toryes.callrecorder.helpers.Calculator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

public class MusicPlayerFragment extends Fragment implements MediaPlayer.OnCompletionListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    ImageView imgBackward, imgForward, playPauseImage;
    TextView nameText, startText, endText;
    SeekBar progressBar, volumeBar;
    CircleImageView profilePic;
    /**
     * Handler() binds to the Looper of the thread that creates the fragment, so progressUpdater
     * runs on that thread alongside the UI callbacks.
     */
    private Handler handler = new Handler();
    private MediaPlayer mediaPlayer;
    private Calculator timeFormatter;
    /**
     * Skip step sizes, in milliseconds, used by the backward and forward buttons.
     */
    private int forwardMs = 5000;
    private int backwardMs = 5000;
    private int savedPosition = 0;
    private boolean shuffleOn = false;
    private boolean repeatOn = false;
    private AudioManager audioManager = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both calls run on the same thread as the Handler, so a queued progressUpdater cannot run
        // between the release and the removal.
        mediaPlayer.release();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.music_player_fragment, null, false);
        imgBackward = (ImageView) v.findViewById(R.id.imgBacward);
        imgForward = (ImageView) v.findViewById(R.id.imgforward);
        playPauseImage = (ImageView) v.findViewById(R.id.imgPlayPause);
        progressBar = (SeekBar) v.findViewById(R.id.seekBar1);
        volumeBar = (SeekBar) v.findViewById(R.id.seekBar2);
        nameText = (TextView) v.findViewById(R.id.textName);
        startText = (TextView) v.findViewById(R.id.textSTart);
        endText = (TextView) v.findViewById(R.id.textEnd);
        profilePic = (CircleImageView) v.findViewById(R.id.profilePic);
        Bitmap bmp = getArguments().getParcelable("image_name");
        profilePic.setImageBitmap(bmp);
        nameText.setText(getArguments().getString("name"));
        mediaPlayer = new MediaPlayer();
        timeFormatter = new Calculator();
        progressBar.setOnSeekBarChangeListener(this);
        mediaPlayer.setOnCompletionListener(this);
        // loadSong is called after progressBar and its listener are set, because it resets the
        // bar's progress and maximum.
        loadSong();
        playPauseImage.setOnClickListener(this);
        imgBackward.setOnClickListener(this);
        imgForward.setOnClickListener(this);
        initVolumeControl();
        return v;
    }

    public void loadSong() {
        try {
            // reset returns the player to its idle state so setDataSource can be called again,
            // which lets onCompletion reuse this method on the same player. prepare is
            // synchronous, and playback does not start here; the user must press play.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(getArguments().getString("songpath"));
            mediaPlayer.prepare();
            progressBar.setProgress(0);
            progressBar.setMax(100);
            // If any of the three exceptions is thrown, the stack trace is printed and the update
            // loop is never started.
            startProgressUpdates();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void startProgressUpdates() {
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * The result of percentOf is put on a bar whose maximum loadSong fixed at 100, and the labels
     * show the formatted total and elapsed times.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            long totalDuration, currentPosition;
            totalDuration = mediaPlayer.getDuration();
            currentPosition = mediaPlayer.getCurrentPosition();
            endText.setText("" + timeFormatter.formatDuration(totalDuration));
            startText.setText("" + timeFormatter.formatDuration(currentPosition));
            int progress = timeFormatter.percentOf(currentPosition, totalDuration);
            progressBar.setProgress(progress);
            // Rescheduling from inside keeps a single loop running. onStopTrackingTouch removes
            // pending runs before it restarts the loop, so copies never stack up.
            handler.postDelayed(this, 100);
        }
    };


    public void initVolumeControl() {
        try {
            audioManager = (AudioManager) getActivity().getSystemService(
                    Context.AUDIO_SERVICE);
            // The bar's range is the stream's own volume steps, so a progress value is passed to
            // setStreamVolume with no scaling.
            volumeBar.setMax(audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            // This initial setProgress runs before the listener below is attached, so opening the
            // screen does not change the volume.
            volumeBar.setProgress(audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC));

            volumeBar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar arg0) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar arg0) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar arg0, int progress,
                                                      boolean progressChanged) {
                            // The flags argument of 0 changes the volume without showing the
                            // system volume UI or playing a sound.
                            audioManager.setStreamVolume(
                                    AudioManager.STREAM_MUSIC, progress, 0);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pausing updates while the user drags stops the loop from moving the thumb under their
        // finger.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
        int totalDuration = mediaPlayer.getDuration();
        // Converts the 0–100 thumb position back to milliseconds within the file before seeking.
        int currentPosition = timeFormatter.scaleByPercent(seekBar.getProgress(), totalDuration);
        mediaPlayer.seekTo(currentPosition);
        startProgressUpdates();
    }

    @Override
    public void onClick(View v) {
        int currentPosition;
        switch (v.getId()) {
            case R.id.imgBacward:
                currentPosition = mediaPlayer.getCurrentPosition();
                // The position is clamped at zero: at 3 000 ms, a 5 000 ms step back seeks to 0.
                if (currentPosition - backwardMs >= 0)
                    mediaPlayer.seekTo(currentPosition - backwardMs);
                else
                    mediaPlayer.seekTo(0);
                break;
            case R.id.imgforward:
                currentPosition = mediaPlayer.getCurrentPosition();
                // The position is clamped at the duration: 2 000 ms before the end, a step forward
                // seeks to the end exactly.
                if (currentPosition + forwardMs <= mediaPlayer.getDuration())
                    mediaPlayer.seekTo(currentPosition + forwardMs);
                else
                    mediaPlayer.seekTo(mediaPlayer.getDuration());
                break;
            case R.id.imgPlayPause:
                // After a pause the image is set to the pause drawable, and after a start it is
                // set to play_media.
                if (mediaPlayer.isPlaying()) {
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                        playPauseImage.setImageResource(R.drawable.pause);
                    }
                } else {
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                        playPauseImage.setImageResource(R.drawable.play_media);
                    }
                }
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // The icon is reset to the paused-state image, and each branch reloads the same file
        // through loadSong, which prepares it again without starting playback.
        playPauseImage.setImageResource(R.drawable.pause);
        if (repeatOn)
            loadSong();
        else if (shuffleOn) {
            loadSong();
        } else {
            loadSong();
        }
    }
}
