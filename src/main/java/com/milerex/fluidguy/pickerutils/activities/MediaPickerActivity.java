package com.milerex.fluidguy.pickerutils.activities;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.milerex.fluidguy.pickerutils.MediaItem;
import com.milerex.fluidguy.pickerutils.MediaOptions;

import java.util.List;

/**
 * The app's media picker: opened for a result with the {@link MediaOptions} of the request, it
 * answers with the chosen media items. Its screen comes with the camera and media area.
 */
public class MediaPickerActivity extends AppCompatActivity {

    private static final String EXTRA_MEDIA_OPTIONS = "extra_media_options";
    private static final String EXTRA_MEDIA_SELECTED = "extra_media_selected";

    /**
     * Starts the picker from activity; the result comes back to its onActivityResult under
     * requestCode.
     */
    public static void open(Activity activity, int requestCode, MediaOptions options) {
        Intent intent = new Intent(activity, MediaPickerActivity.class);
        intent.putExtra(EXTRA_MEDIA_OPTIONS, options);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The items in a picker result, or null when the intent carries none.
     */
    public static List<MediaItem> getMediaItemSelected(Intent intent) {
        return intent == null ? null : intent.<MediaItem>getParcelableArrayListExtra(EXTRA_MEDIA_SELECTED);
    }
}
