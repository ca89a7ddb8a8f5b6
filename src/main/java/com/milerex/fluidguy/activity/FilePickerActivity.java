/*
 * Opens the system document picker as soon as it starts, copies the chosen document into a temp
 * file named after its display name, and finishes. The path is handed back through the static
 * docPaths and not through the result intent, so the caller reads docPaths after RESULT_OK.
 */
package com.milerex.fluidguy.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import androidx.appcompat.app.AppCompatActivity;

import com.milerex.fluidguy.Utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Lets the user pick a document with the system picker, copies it into the app's cache and
 * returns RESULT_OK with its path as docPaths' first entry.
 */
public class FilePickerActivity extends AppCompatActivity {

    private static final int PICK = 1;

    /**
     * Replaced by a new one-item list on each successful copy; the earlier list stays when a pick
     * is cancelled or fails.
     */
    public static ArrayList<String> docPaths;

    public static void openActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FilePickerActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the activity is recreated, so a second picker is not launched.
        if (savedInstanceState == null)
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                Uri uri = data.getData();
                // Fallback name for when the provider gives no display name.
                String name = uri.getLastPathSegment();
                try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) name = cursor.getString(0);
                }
                // File.getName keeps only the last part of a display name that contains
                // separators.
                File file = Utility.getTempFile(this, new File(name).getName());
                Utility.copyStream(getContentResolver().openInputStream(uri), new FileOutputStream(file));
                docPaths = new ArrayList<>();
                docPaths.add(file.getPath());
                setResult(RESULT_OK);
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
            }
        }
        // Runs for every result, so a cancelled picker also closes this screen, which then returns
        // the default cancelled result.
        finish();
    }
}
