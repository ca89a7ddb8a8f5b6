/*
 * Stand-in for the deprecated Google Drive Android API (com.google.android.gms:play-services-drive),
 * which the registry does not serve; the Drive service cannot be reached here, so its calls fail as
 * they do offline.
 */
package com.google.android.gms.drive;

import com.google.android.gms.drive.events.OpenFileCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

/** Opens Drive files; without the service every open reports an error to its callback. */
public class DriveResourceClient {

    public Task<Void> openFile(DriveFile file, int openMode, OpenFileCallback callback) {
        IOException e = new IOException(DriveId.OFFLINE.getStatusMessage());
        callback.onError(e);
        return Tasks.forException(e);
    }
}
