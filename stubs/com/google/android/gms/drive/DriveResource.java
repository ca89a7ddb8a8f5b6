/*
 * Stand-in for the deprecated Google Drive Android API (com.google.android.gms:play-services-drive),
 * which the registry does not serve; the Drive service cannot be reached here, so its calls fail as
 * they do offline.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/** A file or folder on Drive. */
public interface DriveResource {
    interface MetadataResult extends Result {
        Metadata getMetadata();
    }

    PendingResult<MetadataResult> getMetadata(GoogleApiClient client);
}
