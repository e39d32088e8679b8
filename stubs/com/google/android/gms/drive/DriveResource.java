// Stand-in for Google Drive's DriveResource: an item of the local Drive folder, named by its id.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public class DriveResource {

    private final String id;

    DriveResource(String id) {
        this.id = id;
    }

    String getId() {
        return id;
    }

    public PendingResult<MetadataResult> getMetadata(GoogleApiClient client) {
        return LocalDrive.getMetadata(client, id);
    }

    public interface MetadataResult extends Result {
        Metadata getMetadata();
    }
}
