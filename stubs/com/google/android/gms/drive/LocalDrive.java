// Part of the Google Drive stand-in: the "server", a local folder where each stored file is
// named by a fresh id and its title/mime type sit beside it in "<id>.meta".
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Properties;
import java.util.UUID;

final class LocalDrive {

    static final String DIR_PROPERTY = "drive.stub.dir";
    static final int SIGN_IN_REQUIRED = 4; // "sign in required"
    static final int INTERNAL_ERROR = 8; // I/O failure

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String META_SUFFIX = ".meta";
    private static final String KEY_TITLE = "title";
    private static final String KEY_MIME_TYPE = "mimeType";

    private LocalDrive() {
    }

    /** The folder that stands for the Drive; read anew on every call so tests can change it. */
    static File dir() {
        return new File(System.getProperty(DIR_PROPERTY,
                new File(System.getProperty("java.io.tmpdir"), "drive-stub").getPath()));
    }

    /** A failed status when the client cannot talk to the Drive, otherwise null. */
    private static Status checkClient(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            return new Status(SIGN_IN_REQUIRED);
        }
        return null;
    }

    static PendingResult<DriveApi.DriveContentsResult> newDriveContents(GoogleApiClient client) {
        Status failed = checkClient(client);
        if (failed != null) {
            return done(new Outcome(failed, null));
        }
        return done(new Outcome(Status.SUCCESS, new DriveContents()));
    }

    static PendingResult<DriveFolder.DriveFileResult> createFile(GoogleApiClient client,
            MetadataChangeSet changeSet, DriveContents contents) {
        Status failed = checkClient(client);
        if (failed != null) {
            return done(new Outcome(failed, null));
        }
        File dir = dir();
        String id = UUID.randomUUID().toString();
        File data = new File(dir, id);
        File meta = new File(dir, id + META_SUFFIX);
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            OutputStream out = new FileOutputStream(data);
            try {
                if (contents != null) {
                    out.write(contents.toByteArray());
                }
            } finally {
                out.close();
            }
            Properties props = new Properties();
            if (changeSet != null && changeSet.getTitle() != null) {
                props.setProperty(KEY_TITLE, changeSet.getTitle());
            }
            if (changeSet != null && changeSet.getMimeType() != null) {
                props.setProperty(KEY_MIME_TYPE, changeSet.getMimeType());
            }
            Writer writer = new OutputStreamWriter(new FileOutputStream(meta), UTF_8);
            try {
                props.store(writer, "drive stand-in metadata");
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            // A failed write deletes whichever of the two files was made, so no data file is left
            // without its metadata.
            data.delete();
            meta.delete();
            return done(new Outcome(new Status(INTERNAL_ERROR), null));
        }
        return done(new Outcome(Status.SUCCESS, new DriveFile(id)));
    }

    static PendingResult<DriveResource.MetadataResult> getMetadata(GoogleApiClient client, String id) {
        Status failed = checkClient(client);
        if (failed != null) {
            return done(new Outcome(failed, null));
        }
        File meta = new File(dir(), id + META_SUFFIX);
        Properties props = new Properties();
        try {
            Reader reader = new InputStreamReader(new FileInputStream(meta), UTF_8);
            try {
                props.load(reader);
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return done(new Outcome(new Status(INTERNAL_ERROR), null));
        }
        Metadata metadata = new Metadata(props.getProperty(KEY_TITLE), props.getProperty(KEY_MIME_TYPE));
        return done(new Outcome(Status.SUCCESS, metadata));
    }

    /**
     * Wraps a result that is already decided, so await hands it back at once and never blocks.
     */
    private static <R extends Result> PendingResult<R> done(final R result) {
        return new PendingResult<R>() {
            @Override
            public R await() {
                return result;
            }
        };
    }

    /** The DriveApi behind Drive.DriveApi. */
    static final class Service implements DriveApi {

        @Override
        public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
            return LocalDrive.newDriveContents(client);
        }

        @Override
        public DriveFolder getRootFolder(GoogleApiClient client) {
            return new DriveFolder();
        }
    }

    /** One answer that serves as each of the three result types. */
    private static final class Outcome implements DriveApi.DriveContentsResult,
            DriveFolder.DriveFileResult, DriveResource.MetadataResult {
        private final Status status;
        private final Object value;

        Outcome(Status status, Object value) {
            this.status = status;
            this.value = value;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public DriveContents getDriveContents() {
            return (DriveContents) value;
        }

        @Override
        public DriveFile getDriveFile() {
            return (DriveFile) value;
        }

        @Override
        public Metadata getMetadata() {
            return (Metadata) value;
        }
    }
}
