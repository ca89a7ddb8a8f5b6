package com.calroto.atlas.messagetypes;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import androidx.core.app.ActivityCompat;

/**
 * A sender offered in the message composer's attachment menu under a title and an icon; it picks
 * what to send through activities and permission requests.
 */
public abstract class AttachmentSender extends MessageSender {

    private final String mTitle;
    private final Integer mIcon;

    /**
     * The title and icon are what the attachment menu shows; neither is checked, so a null is kept
     * as given.
     */
    public AttachmentSender(String title, Integer icon) {
        mTitle = title;
        mIcon = icon;
    }

    public String getTitle() {
        return mTitle;
    }

    public Integer getIcon() {
        return mIcon;
    }

    /** Starts picking or sending the attachment; false when it could not start. */
    public abstract boolean requestSend();

    /** Takes the result of an activity this sender started; true when it was this sender's. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // By default no result belongs to this sender; senders that start activities override this
        // and return true for their own request codes.
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** State to keep across re-creation of the composer, or null for none. */
    public Parcelable onSaveInstanceState() {
        return null;
    }

    public void onRestoreInstanceState(Parcelable state) {
    }

    /**
     * The answer comes back through the activity's onRequestPermissionsResult with this
     * requestCode, for passing on to onRequestPermissionsResult here.
     */
    protected void requestPermissions(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
