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
        if (session == null) {
            throw new IllegalArgumentException("session must not be null");
        }
        this.session = session;
    }

    public SESS_T getSession() {
        return session;
    }

    public Entry putFile(String path, InputStream inputStream, long length, String parentRev,
            ProgressListener listener) throws DropboxException {
        if (!session.isLinked()) {
            throw new DropboxException("Session is not linked");
        }
        if (inputStream == null) {
            throw new DropboxException("No input stream");
        }
        if (path == null) {
            throw new DropboxException("No path");
        }
        String relative = path;
        while (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        if (relative.isEmpty()) {
            throw new DropboxException("Bad path: " + path);
        }
        File dir = dir();
        File target = new File(dir, relative);
        long written = 0;
        try {
            if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                throw new DropboxException("Path outside the Dropbox: " + path);
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create " + parent);
            }
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                while (written < length) {
                    int n = inputStream.read(buffer, 0, (int) Math.min(buffer.length, length - written));
                    if (n < 0) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    written += n;
                    if (listener != null) {
                        listener.onProgress(written, length);
                    }
                }
                if (listener != null && written == 0) {
                    listener.onProgress(0, length);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new DropboxException(e);
        }
        Entry entry = new Entry();
        entry.path = "/" + relative;
        entry.bytes = written;
        entry.rev = Long.toHexString(REVISIONS.incrementAndGet());
        return entry;
    }

    private static File dir() {
        String path = System.getProperty("dropbox.stub.dir");
        if (path != null && !path.isEmpty()) {
            return new File(path);
        }
        return new File(System.getProperty("java.io.tmpdir"), "dropbox-stub");
    }

    public static class Entry {

        public String path;
        public long bytes;
        public String rev;

        @Override
        public String toString() {
            return "Entry{path=" + path + ", bytes=" + bytes + ", rev=" + rev + "}";
        }
    }
}
