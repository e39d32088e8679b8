/*
 * Runs CallingService under Robolectric and acts out calls: incoming ones by pushing RINGING then
 * OFFHOOK through the telephony shadow, outgoing ones by a new-outgoing-call broadcast first, with
 * IDLE ending either. Two test shadows replace platform calls: Telecom counts endCall, and
 * Recorder writes AUDIO to the output path on start and keeps itself in the static last. Each call
 * helper clears Recorder.last first, so a null from recorded() means that call started no
 * recording. The tests check the folder, name and format of recordings, uploads to the temp
 * folders, the do-not-record list, the blacklist and the ask overlay.
 */
package com.example.toryes.callrecorder.service;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.TextView;

import com.example.toryes.callrecorder.AppFixture;
import com.example.toryes.callrecorder.R;
import com.example.toryes.callrecorder.dao.CallDataStore;
import com.example.toryes.callrecorder.dao.NotRecordDao;
import com.example.toryes.callrecorder.helpers.PreferenceHelper;
import com.example.toryes.callrecorder.model.PhoneEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static android.telephony.TelephonyManager.CALL_STATE_IDLE;
import static android.telephony.TelephonyManager.CALL_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.CALL_STATE_RINGING;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CallingServiceTest.Telecom.class, CallingServiceTest.Recorder.class})
public class CallingServiceTest {
    static final byte[] AUDIO = "recorded audio".getBytes();

    @Implements(TelecomManager.class)
    public static class Telecom extends ShadowTelecomManager {
        /**
         * Static, so it outlives each shadow instance; setUp resets it for every test.
         */
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            // Only counts, so the test can see whether a blacklisted call was ended.
            ended++;
            return true;
        }
    }

    /** The phone's recorder: once started, the audio lands at its output path. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        /**
         * The recorder the service last started, read by recorded() and by the format checks.
         */
        static Recorder last;

        @Implementation
        @Override
        protected void start() {
            // super.start keeps the shadow's own state handling before the file is written.
            super.start();
            last = this;
            try {
                // The file must exist on disk for the uploads to read it; IOException is checked,
                // so it is rethrown as AssertionError to fail the test.
                Files.write(new File(getOutputPath()).toPath(), AUDIO);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File drive, dropbox;
    CallingService service;
    ShadowTelephonyManager phone;
    PreferenceHelper prefs;

    @Before
    public void setUp() throws IOException {
        System.setProperty("drive.stub.dir", (drive = tmp.newFolder()).getPath());
        System.setProperty("dropbox.stub.dir", (dropbox = tmp.newFolder()).getPath());
        // AsyncTask bodies run inline, so the upload tasks started at hang-up finish their
        // background work before idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Telecom.ended = 0;
        Recorder.last = null;
        AppFixture.grantAll();
        service = Robolectric.buildService(CallingService.class).create().get();
        // Call states pushed through this shadow reach the listeners the service registered on
        // create.
        phone = Shadow.extract(service.getSystemService(Context.TELEPHONY_SERVICE));
        prefs = new PreferenceHelper(service);
        // Recording is on by default; single tests turn on always_ask or add list entries as
        // needed.
        prefs.putBoolean("auto_record", true);
    }

    @After
    public void tearDown() {
        System.clearProperty("drive.stub.dir");
        System.clearProperty("dropbox.stub.dir");
    }

    File answer(String number) {
        Recorder.last = null;
        phone.setCallState(CALL_STATE_RINGING, number);
        phone.setCallState(CALL_STATE_OFFHOOK);
        return recorded();
    }

    File dial(String number) {
        Recorder.last = null;
        // Idling right after the broadcast lets the receiver run before the call goes off-hook.
        service.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        AppFixture.idle();
        phone.setCallState(CALL_STATE_OFFHOOK);
        return recorded();
    }

    static File recorded() {
        // Null means no MediaRecorder.start happened since the helper cleared last.
        return Recorder.last == null ? null : new File(Recorder.last.getOutputPath());
    }

    void hangUp() {
        phone.setCallState(CALL_STATE_IDLE);
        // Idling after IDLE lets queued main-thread work, such as the upload tasks' results, run
        // before the file checks.
        AppFixture.idle();
    }

    static File folder(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Callrecorder/" + name);
    }

    static PhoneEntry entry(String number) {
        PhoneEntry entry = new PhoneEntry();
        entry.number = number;
        return entry;
    }

    View overlay() {
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            // btnYes marks the ask overlay; the loop gives null once that window is removed.
            if (view.findViewById(R.id.btnYes) != null) return view;
        }
        return null;
    }

    @Test
    public void incomingCallIsRecordedAsChosenAndUploadedToDriveAndDropbox() throws IOException {
        prefs.putString("file_format", ".mp3");
        prefs.putBoolean("drive", true);
        prefs.putBoolean("drop_box", true);
        // Prefills the Dropbox prefs in the shape StorageTest expects after sign-in: "auth" of
        // "oauth2:" and a token under "app_secret".
        service.getSharedPreferences("drop_box", Context.MODE_PRIVATE).edit()
                .putString("auth", "oauth2:").putString("app_secret", "token").commit();

        File rec = answer("5551234");
        assertEquals(folder("incoming"), rec.getParentFile());
        assertTrue(rec.getName(), rec.getName().matches("5551234Record\\d+\\.mp3"));
        // An .mp3 choice is expected to record as MPEG_4; with no choice the next test expects
        // AMR_NB and .amr.
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, Recorder.last.getOutputFormat());
        hangUp();

        File[] onDrive = drive.listFiles((dir, name) -> !name.endsWith(".meta"));
        assertEquals(1, onDrive.length);
        assertArrayEquals(AUDIO, Files.readAllBytes(onDrive[0].toPath()));
        // Dropbox keeps the recording's own name at the folder root, since putFile drops leading
        // slashes from the path.
        assertArrayEquals(AUDIO, Files.readAllBytes(new File(dropbox, rec.getName()).toPath()));
    }

    @Test
    public void outgoingCallGoesToOutgoingAsAmrByDefault() {
        File rec = dial("5550000");
        assertEquals(folder("outgoing"), rec.getParentFile());
        assertTrue(rec.getName(), rec.getName().matches("5550000Record\\d+\\.amr"));
        assertEquals(MediaRecorder.OutputFormat.AMR_NB, Recorder.last.getOutputFormat());
        hangUp();
        // drive is never set true in this test, so no Drive upload is expected.
        assertEquals("drive is off", 0, drive.list().length);
    }

    @Test
    public void listedNumbersAreNotRecordedAndBlacklistedCallsAreEnded() {
        new NotRecordDao(service).insertRecord(entry("111"));
        new CallDataStore(service).insertBlacklist(entry("222"));

        assertNull(answer("111"));
        hangUp();
        // A do-not-record number is neither recorded nor ended.
        assertEquals(0, Telecom.ended);

        assertNull(answer("222"));
        // The blacklisted call is ended inside answer(), before hangUp, and is never recorded.
        assertEquals(1, Telecom.ended);
        hangUp();

        // Checks that after the skipped and ended calls the service records again, here on an
        // outgoing call.
        assertNotNull("the next call is recorded again", dial("333"));
    }

    @Test
    public void alwaysAskRecordsOnlyOnYes() {
        prefs.putBoolean("always_ask", true);
        // Overlay permission lets the service add its ask window through the window manager.
        ShadowSettings.setCanDrawOverlays(true);

        assertNull(answer("444"));
        View ask = overlay();
        assertEquals(service.getString(R.string.ask_record), ((TextView) ask.findViewById(R.id.title)).getText().toString());
        // No removes the overlay and leaves Recorder.last null, so nothing was recorded.
        ask.findViewById(R.id.btnNo).performClick();
        assertNull(overlay());
        assertNull(Recorder.last);
        hangUp();

        assertNull(answer("444"));
        // Yes starts recording on the same call, after answer() has already returned null.
        overlay().findViewById(R.id.btnYes).performClick();
        assertNull(overlay());
        assertEquals(folder("incoming"), recorded().getParentFile());
    }
}
