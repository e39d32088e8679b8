// Stand-in for Google Drive's DriveFolder: createFile stores a new file in the local Drive folder.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public class DriveFolder {

    DriveFolder() {
    }

    public PendingResult<DriveFileResult> createFile(GoogleApiClient client,
            MetadataChangeSet changeSet, DriveContents contents) {
        return LocalDrive.createFile(client, changeSet, contents);
    }

    public interface DriveFileResult extends Result {
        DriveFile getDriveFile();
    }
}
