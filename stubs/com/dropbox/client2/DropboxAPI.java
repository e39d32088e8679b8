// Stand-in for the Dropbox Core SDK v1's DropboxAPI: putFile writes into a local folder
// (system property "dropbox.stub.dir", default <tmpdir>/dropbox-stub) that stands for the Dropbox.
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicLong;

public class DropboxAPI<SESS_T extends Session> {

    private static final AtomicLong REVISIONS = new AtomicLong();

    private final SESS_T session;

    public DropboxAPI(SESS_T session) {
        this.session = session;
    }

    public SESS_T getSession() {
        return session;
    }

    /**
     * parentRev is ignored and an existing file is overwritten; the real putFile overwrites only
     * when parentRev matches the latest rev and otherwise stores the upload under a renamed path.
     */
    public Entry putFile(String path, InputStream inputStream, long length, String parentRev,
            ProgressListener listener) throws DropboxException {
        if (!session.isLinked()) {
            throw new DropboxException("Session is not linked");
        }
        if (inputStream == null) {
            throw new DropboxException("No input stream");
        }
        String dir = System.getProperty("dropbox.stub.dir",
                new File(System.getProperty("java.io.tmpdir"), "dropbox-stub").getPath());
        File target = new File(dir, path.replaceFirst("^/+", ""));
        long written = 0;
        try {
            target.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while (written < length
                        && (n = inputStream.read(buffer, 0, (int) Math.min(buffer.length, length - written))) >= 0) {
                    out.write(buffer, 0, n);
                    written += n;
                    if (listener != null) {
                        listener.onProgress(written, length);
                    }
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new DropboxException(e);
        }
        Entry entry = new Entry();
        entry.path = "/" + target.getName();
        entry.bytes = written;
        // The rev is a hex count shared across the process, not a revision from the server.
        entry.rev = Long.toHexString(REVISIONS.incrementAndGet());
        return entry;
    }

    public static class Entry {
        public String path;
        public long bytes;
        public String rev;
    }
}
