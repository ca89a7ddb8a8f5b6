/*
 * Stand-in for the deprecated Google Drive Android API (com.google.android.gms:play-services-drive),
 * which the registry does not serve; the Drive service cannot be reached here, so its calls fail as
 * they do offline.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Result;

/** The result type of creating a file in a folder. */
public interface DriveFolder {
    interface DriveFileResult extends Result {
    }
}
