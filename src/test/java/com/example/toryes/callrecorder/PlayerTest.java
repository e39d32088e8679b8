/*
 * Opens a recording's detail screen, taps the action row that opens the player, and drives the
 * MusicPlayerFragment's controls. Its assertions are checked against Robolectric's shadow media
 * player, whose instance is captured through a create listener.
 */
package com.example.toryes.callrecorder;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.example.toryes.callrecorder.activity.HomeActvity;
import com.example.toryes.callrecorder.fragment.MusicPlayerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import static com.example.toryes.callrecorder.AppFixture.shown;
import static com.example.toryes.callrecorder.AppFixture.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Set by the ShadowMediaPlayer create listener when the fragment builds its player; null until
     * then.
     */
    MediaPlayer player;

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void playPausesSkipsFiveSecondsWithinTheTrackAndTheSeekBarSeeks() throws Exception {
        ContactsHost.install();
        ContactsHost.recording("incoming", "0935Record.amr", 100, RecordingListTest.DAY, 12000);
        HomeActvity home = AppFixture.home();
        RecordingDetailTest.detail(home, 0, "0935");
        // Must be installed before the tap that creates the player, or player stays null.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = mp);
        RecordingDetailTest.tap(home, 7);
        MusicPlayerFragment fragment = (MusicPlayerFragment) shown(home);
        // Detail and player each pushed an entry, giving two.
        assertEquals(2, home.getSupportFragmentManager().getBackStackEntryCount());
        View view = fragment.getView();

        view.findViewById(R.id.imgPlayPause).performClick();
        assertTrue(player.isPlaying());
        view.findViewById(R.id.imgPlayPause).performClick();
        assertFalse(player.isPlaying());

        // The track is 12000 ms and each skip moves 5000 ms, clamped at both ends: back from 0
        // stays 0, forward gives 5000 and 10000, then 12000 rather than 15000, and back gives
        // 7000.
        int[] buttons = {R.id.imgBacward, R.id.imgforward, R.id.imgforward, R.id.imgforward, R.id.imgBacward};
        int[] positions = {0, 5000, 10000, 12000, 7000};
        for (int i = 0; i < buttons.length; i++) {
            view.findViewById(buttons[i]).performClick();
            assertEquals(positions[i], shadowOf(player).getPendingSeek());
            AppFixture.idle();
        }

        SeekBar bar = view.findViewById(R.id.seekBar1);
        // The expected 6000 is half of the 12000 ms track.
        bar.setProgress(50);
        fragment.onStopTrackingTouch(bar);
        assertEquals(6000, shadowOf(player).getPendingSeek());

        // Cleared first, so the null check below covers only the two touches.
        shadowOf(home.getApplication()).clearNextStartedActivities();
        // Touching the first child of seekBar2's parent and textSTart must not delete the file,
        // start an activity or leave the player screen.
        touch(home, ((ViewGroup) view.findViewById(R.id.seekBar2).getParent()).getChildAt(0), 5);
        touch(home, view.findViewById(R.id.textSTart), 5);
        assertTrue(ContactsHost.file("incoming", "0935Record.amr").exists());
        assertNull(shadowOf(home.getApplication()).getNextStartedActivity());
        assertTrue(shown(home) instanceof MusicPlayerFragment);
    }
}
