package com.milerex.fluidguy.pickerutils.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.event.LayerAnnotateEvent;
import com.milerex.fluidguy.pickerutils.MediaItem;
import com.milerex.fluidguy.pickerutils.MediaOptions;
import com.milerex.fluidguy.pickerutils.utils.Utils;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's media picker: opened for a result with the {@link MediaOptions} of the request, it
 * takes a photo with the camera (then annotates or crops it in LayerAnnotateFragment /
 * LayerCropFragment when asked) or lets the user pick several images and videos, and answers with
 * the chosen media items.
 */
public class MediaPickerActivity extends AppCompatActivity {

    private static final String EXTRA_MEDIA_OPTIONS = "extra_media_options";
    private static final String EXTRA_MEDIA_SELECTED = "extra_media_selected";
    /**
     * Key for the camera file's path, kept across a recreate while the camera app is open.
     */
    private static final String STATE_CAPTURE = "capture_file";
    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_PICK = 2;

    private MediaOptions mOptions;
    private File mCaptureFile;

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
        // Also null when the intent has no items extra.
        return intent == null ? null : intent.<MediaItem>getParcelableArrayListExtra(EXTRA_MEDIA_SELECTED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOptions = getIntent().getParcelableExtra(EXTRA_MEDIA_OPTIONS);
        // A caller that passes no options gets the defaults: a gallery pick.
        if (mOptions == null) {
            mOptions = new MediaOptions.Builder().build();
        }
        // Registered for the activity's whole life so the annotate and crop event reaches it;
        // onDestroy unregisters.
        BusProvider.getInstance().register(this);
        // Starts the camera or picker only on a first create. After a recreate the earlier request
        // is still pending, and its result comes to onActivityResult.
        if (savedInstanceState == null) {
            startSource();
        } else if (savedInstanceState.getString(STATE_CAPTURE) != null) {
            // Restores the camera file; without it the capture result could not be turned into an
            // item.
            mCaptureFile = new File(savedInstanceState.getString(STATE_CAPTURE));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCaptureFile != null) {
            outState.putString(STATE_CAPTURE, mCaptureFile.getPath());
        }
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /** The camera into a new file, or the system picker for several images and videos. */
    private void startSource() {
        if (mOptions.isTakePhoto()) {
            try {
                // The camera writes into this file; if it cannot be made, the picker ends
                // cancelled.
                mCaptureFile = Utils.createTempFile(this);
            } catch (Exception e) {
                finishWith(null);
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.milerex.fluidguy.file_provider", mCaptureFile));
            // Lets the camera app write the photo into that URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAPTURE);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            // Limits the choice to items that can be opened as a stream.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or failure on either request ends the picker cancelled.
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (requestCode == REQUEST_CAPTURE) {
            // The camera's result intent is not read; the photo is in the file passed as
            // EXTRA_OUTPUT.
            MediaItem item = new MediaItem(true, Uri.fromFile(mCaptureFile));
            // Annotate wins over crop when both are asked for. Either fragment answers later
            // through the event bus, not through this method.
            if (mOptions.isAnnotate()) {
                show(LayerAnnotateFragment.newInstance(item, mOptions));
            } else if (mOptions.isCustomCropped()) {
                show(LayerCropFragment.newInstance(item, mOptions));
            } else {
                ArrayList<MediaItem> items = new ArrayList<>();
                items.add(item);
                finishWith(items);
            }
        } else if (requestCode == REQUEST_PICK && data != null) {
            ArrayList<MediaItem> items = new ArrayList<>();
            // Several picks come as ClipData; a single pick may come only through getData.
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    items.add(toItem(clip.getItemAt(i).getUri()));
                }
            } else if (data.getData() != null) {
                items.add(toItem(data.getData()));
            }
            // An empty list still returns RESULT_OK.
            finishWith(items);
        }
    }

    /** A photo when its type (from the resolver, else from the file name) is an image, else a video. */
    private MediaItem toItem(Uri uri) {
        String type = getContentResolver().getType(uri);
        if (type == null) {
            // Falls back to the name's extension. When no type is found, the item counts as a
            // video.
            type = URLConnection.guessContentTypeFromName(uri.getPath());
        }
        return new MediaItem(type != null && type.startsWith("image/"), uri);
    }

    private void show(Fragment fragment) {
        // Allows state loss, because this runs from activity results, which can arrive around a
        // state save.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }

    /** Back from the annotate or crop screen: drops it and takes the photo again. */
    public void onPopUpFragment() {
        // The annotate or crop fragment sits in android.R.id.content, the container that show()
        // replaces.
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        startSource();
    }

    /**
     * The annotated photo (its saved copy in uriCropped) or the cropped one (Constants.question_image_layer,
     * written here to the options' cropped file) goes back to the caller.
     */
    @Subscribe
    public void onLayerAnnotateEvent(LayerAnnotateEvent event) {
        // A failed event, or one without an item, ends the picker cancelled.
        if (!event.isSuccess || event.mediaItem == null) {
            finishWith(null);
            return;
        }
        // The cropped bitmap arrives through Constants.question_image_layer. An annotate event
        // that is not from the crop keeps the item exactly as sent.
        if (event.isFromCrop && Constants.question_image_layer != null) {
            try {
                // Writes to the caller's file when one was given, else to a new temp file.
                File file = mOptions.getCroppedFile() != null ? mOptions.getCroppedFile() : Utils.createTempFile(this);
                try (OutputStream out = new FileOutputStream(file)) {
                    // JPEG at quality 100. The try-with-resources closes the stream before the URI
                    // is handed back.
                    Constants.question_image_layer.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                event.mediaItem.setUriCropped(Uri.fromFile(file));
            } catch (Exception e) {
                // A failed write ends the picker cancelled rather than returning the item without
                // its crop.
                finishWith(null);
                return;
            }
        }
        ArrayList<MediaItem> items = new ArrayList<>();
        items.add(event.mediaItem);
        finishWith(items);
    }

    private void finishWith(ArrayList<MediaItem> items) {
        // Null means cancel. No items extra is set, so getMediaItemSelected returns null for this
        // result.
        if (items == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_MEDIA_SELECTED, items));
        }
        finish();
    }
}
