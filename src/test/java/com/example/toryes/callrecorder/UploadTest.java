/*
 * Runs the Drive and Dropbox upload tasks on a 2,500-byte temp file and checks that the exact
 * bytes arrive in temp folders, along with the toast or log each task leaves. setUp swaps the
 * AsyncTask executor so each execute() runs its background step inline, and the tests idle before
 * checking. Each test also covers a failing case: a missing source file for Drive, and an unlinked
 * session for Dropbox.
 */
package com.example.toryes.callrecorder;

import android.content.Context;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AppKeyPair;
import com.example.toryes.callrecorder.base.DropboxUploadTask;
import com.example.toryes.callrecorder.helpers.DriveUploadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File drive, dropbox, recording;
    byte[] audio = new byte[2500]; // three 1024-byte chunks

    @Before
    public void setUp() throws IOException {
        // DropboxAPI.putFile writes under the folder named by dropbox.stub.dir; each test gets
        // fresh temp folders, so listings hold only its own uploads, and tearDown clears both
        // properties.
        System.setProperty("drive.stub.dir", (drive = tmp.newFolder()).getPath());
        System.setProperty("dropbox.stub.dir", (dropbox = tmp.newFolder()).getPath());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // (byte) i wraps every 256, e.g. audio[300] is 44, so the content differs across chunk
        // boundaries and a lost or reordered chunk changes the bytes.
        for (int i = 0; i < audio.length; i++) audio[i] = (byte) i;
        recording = tmp.newFile("5551234Record1.mp3");
        Files.write(recording.toPath(), audio);
    }

    @After
    public void tearDown() {
        System.clearProperty("drive.stub.dir");
        System.clearProperty("dropbox.stub.dir");
    }

    @Test
    public void driveUploadStoresTheRecordingAndToastsItsTitle() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        new DriveUploadTask(app, recording.getPath()).execute();
        AppFixture.idle();
        File[] files = drive.listFiles((dir, name) -> !name.endsWith(".meta"));
        assertEquals(1, files.length);
        assertArrayEquals(audio, Files.readAllBytes(files[0].toPath()));
        // The toast carries this fixed title, not the file name 5551234Record1.mp3.
        assertEquals("File created: ضبط و بلاک حودکار تماس", ShadowToast.getTextOfLatestToast());

        new DriveUploadTask(app, new File(tmp.getRoot(), "gone.mp3").getPath()).execute();
        AppFixture.idle();
        assertEquals("Error while creating the file.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, drive.list().length);
    }

    @Test
    public void dropboxUploadStoresTheRecordingAndLogsItsRev() throws IOException {
        AndroidAuthSession session = new AndroidAuthSession(new AppKeyPair("key", "secret"));
        DropboxAPI<AndroidAuthSession> api = new DropboxAPI<>(session);
        new DropboxUploadTask(api, recording.getPath()).execute();
        AppFixture.idle();
        // With no token yet, isLinked is false, so putFile throws before it makes any folder or
        // file.
        assertEquals("not signed in: nothing goes up", 0, dropbox.list().length);

        session.setOAuth2AccessToken("token");
        new DropboxUploadTask(api, recording.getPath()).execute();
        AppFixture.idle();
        assertArrayEquals(audio, Files.readAllBytes(new File(dropbox, recording.getName()).toPath()));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("DbExampleLog");
        assertEquals(1, logs.size());
        // The rev comes from a counter shared by all tests in the process, so only its shape is
        // checked; a count of one shows the unlinked attempt logged nothing under this tag.
        assertTrue(logs.get(0).msg, logs.get(0).msg.matches("The uploaded file's rev is: \\w+"));
    }
}
