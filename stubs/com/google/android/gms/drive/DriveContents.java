// Stand-in for Google Drive's DriveContents: what is written is kept in memory until stored.
package com.google.android.gms.drive;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class DriveContents {

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    DriveContents() {
    }

    public OutputStream getOutputStream() {
        return buffer;
    }

    byte[] toByteArray() {
        return buffer.toByteArray();
    }
}
