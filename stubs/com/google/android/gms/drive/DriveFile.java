// Stand-in for Google Drive's DriveFile: a file stored in the local Drive folder.
package com.google.android.gms.drive;

public class DriveFile extends DriveResource {

    DriveFile(String id) {
        super(id);
    }

    @Override
    public String toString() {
        return "DriveFile{" + getId() + "}";
    }
}
