/*
 * Lets the user pick a document from a library picker, first asking for storage read permission
 * where the platform version calls for it. requestSend asks for the permission with code 301 if it
 * is missing; onRequestPermissionsResult then opens the picker with code 300 once the permission
 * is granted. The activity is held weakly, so both paths return early once it is gone.
 * onActivityResult returns true without reading the result.
 */
package com.milerex.fluidguy.layerutils.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.layerutils.LibraryPickerActivity;
import com.milerex.fluidguy.model.HelpFeedDocuments;
import com.milerex.fluidguy.pickerutils.MediaItem;
import com.calroto.atlas.messagetypes.AttachmentSender;
import com.calroto.atlas.messagetypes.text.TextSender;
import com.calroto.atlas.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

public class DocumentSender extends AttachmentSender {

    public DocumentSender(String title, Integer weight, Activity activity) {
        super(title, weight);
        mActivity = new WeakReference<>(activity);
    }

    /**
     * The title resource is resolved through the activity here, so this constructor needs a
     * non-null activity.
     */
    public DocumentSender(int titleResId, Integer weight, Activity activity) {
        this(activity.getString(titleResId), weight, activity);
    }

    /**
     * Instance initializers run after super() and before the constructor body, so the
     * constructor's assignment replaces this empty reference.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);
    public static final int REQUEST_DOC = 300;
    public static final int ACTIVITY_REQUEST_CODE = 300;
    public static final int PERMISSION_REQUEST_CODE = 301;
    private static final String PERMISSION;

    static {
        // READ_EXTERNAL_STORAGE exists only from API 16 and is never granted from 33 on; outside
        // that range PERMISSION stays null and requestSend skips the permission check entirely.
        PERMISSION = Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 33 ? android.Manifest.permission.READ_EXTERNAL_STORAGE : null;
    }

    private List<MediaItem> mMediaSelectedList;

    private void startDocumentIntent(Activity activity) {
        LibraryPickerActivity.open(activity, this.ACTIVITY_REQUEST_CODE);
    }


    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE) return;
        // An empty result array means the request was interrupted and counts as a denial; only the
        // first entry is checked because a single permission is requested.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if (Log.isLoggable(android.util.Log.VERBOSE)) Log.v("Gallery permission denied");
            return;
        }
        Activity activity = mActivity.get();
        // The activity may have been collected while the permission dialog was showing.
        if (activity == null) return;
        startDocumentIntent(activity);
    }

    @Override
    public boolean requestSend() {
        Activity activity = mActivity.get();
        if (activity == null) return false;
        if (Log.isLoggable(android.util.Log.VERBOSE)) Log.v("Sending gallery image");

        if (PERMISSION != null && ContextCompat.checkSelfPermission(activity, PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(activity, PERMISSION_REQUEST_CODE, PERMISSION);
            // The send counts as handled; the picker opens later from onRequestPermissionsResult
            // if the user grants access.
            return true;
        }

        startDocumentIntent(activity);

        return true;
    }

    /**
     * Sends the document's title and URL, joined by one space, as a text message through a new
     * TextSender.
     */
    private void addDocument(Activity activity, HelpFeedDocuments.Results results) throws Exception {
        LogUtils.LOGD("devtrace","addDocument start");

        TextSender textSender = new TextSender();

        textSender.requestSend(results.getTitle() + " " + results.getDocurl());
        LogUtils.LOGD("devtrace","addDocument end");

    }

    /**
     * True only for a non-null string with at least one non-whitespace character; for example, "
     * " trims to "" and returns false.
     */
    public Boolean isValid(String input) {
        if (input != null) {
            boolean isVal = !input.trim().equalsIgnoreCase("");
            return isVal;
        } else {
            return false;
        }
    }

    /**
     * Java picks between the overloads by the argument's static type, so a String-typed argument
     * goes to the method above.
     */
    public Boolean isValid(Object input) {
        if (input != null) {
            return true;
        } else {
            return false;
        }
    }
}
