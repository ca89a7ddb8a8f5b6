package com.milerex.fluidguy.Utils;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.services.drive.Drive;

import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Picks a file through the Storage Access Framework (which lists Drive files too) and opens it, off the main thread.
 */
public class DriveServiceHelper {

    /**
     * One background thread, so file opens run one at a time and never on the main thread.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Drive driveService;

    public DriveServiceHelper(Drive driveService) {
        this.driveService = driveService;
    }

    public Intent createFilePickerIntent(String mimeType) {
        return new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType(mimeType);
    }

    /** The file's display name and an open stream of its contents. */
    public Task<Pair<String, InputStream>> openFileUsingStorageAccessFramework(ContentResolver resolver, Uri uri) {
        return Tasks.call(executor, () -> {
            // This is the fallback name when the provider gives no display name or the query
            // returns nothing.
            String name = uri.getLastPathSegment();
            try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) name = cursor.getString(0);
            }
            // The caller owns the returned stream and must close it.
            return Pair.create(name, resolver.openInputStream(uri));
        });
    }
}
