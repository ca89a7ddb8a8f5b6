/*
 * Stand-in for the deprecated Google Drive Android API (com.google.android.gms:play-services-drive),
 * which the registry does not serve; the Drive service cannot be reached here, so its calls fail as
 * they do offline.
 */
package com.google.android.gms.drive;

import java.io.InputStream;
import java.io.OutputStream;

/** A Drive file's contents as streams. */
public interface DriveContents {
    InputStream getInputStream();

    OutputStream getOutputStream();
}
