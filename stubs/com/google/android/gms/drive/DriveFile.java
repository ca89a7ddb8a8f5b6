/*
 * Stand-in for the deprecated Google Drive Android API (com.google.android.gms:play-services-drive),
 * which the registry does not serve; the Drive service cannot be reached here, so its calls fail as
 * they do offline.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

/** A file on Drive, opened for reading. */
public interface DriveFile extends DriveResource {
    int MODE_READ_ONLY = 268435456;

    interface DownloadProgressListener {
        void onProgress(long bytesDownloaded, long bytesExpected);
    }

    PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, DownloadProgressListener listener);
}
