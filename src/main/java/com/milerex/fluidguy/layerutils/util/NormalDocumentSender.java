/*
 * Lets a user attach a document. As an AttachmentSender it answers requestSend by checking read
 * access to external storage and then opening FilePickerActivity for a result under request code
 * 800, holding the Activity only through a weak reference. The class also carries helpers that
 * build and toggle two KProgressHUD dialogs, one for progress and one for status. It has
 * validation overloads for strings, fields, lists and dates, some of which show a toast or a field
 * error on failure, and a method that posts bus events on the main thread. The HUD fields start
 * null, so a set call must come before the matching show or hide does anything.
 */
package com.milerex.fluidguy.layerutils.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.FilePickerActivity;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.pickerutils.MediaItem;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.calroto.atlas.messagetypes.AttachmentSender;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

public class NormalDocumentSender extends AttachmentSender {

    /**
     * Same value as ACTIVITY_REQUEST_CODE, so a result carrying 800 matches either name.
     */
    public static final int REQUEST_GALLERY = 800;
    /**
     * Null below API 16, which makes requestSend skip the permission check and open the picker
     * directly.
     */
    private static final String PERMISSION = (Build.VERSION.SDK_INT >= 16) ? Manifest.permission.READ_EXTERNAL_STORAGE : null;
    public static final int ACTIVITY_REQUEST_CODE = 800;
    public static final int PERMISSION_REQUEST_CODE = 811;
    /**
     * Weak so the sender does not keep a finished Activity alive. It is empty until a constructor
     * replaces it, and it is refreshed each time the picker is started.
     */
    private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);
    private int MAX_ATTACHMENT_COUNT = 10;


    private List<MediaItem> mMediaSelectedList;
    /**
     * Built by the setLoading overloads and toggled by showProgress and hideProgress; null until
     * the first setLoading call.
     */
    public KProgressHUD hud_progress = null;
    /**
     * Built by the setStatus overloads and toggled by showStatus and hideStatus; null until a
     * setStatus call.
     */
    public KProgressHUD hud_status = null;


    /**
     * Constructs a NormalDocumentSender with a title, icon and the Activity to start the file picker from.
     *
     * @param title     Text to provide in the menu.
     * @param iconResId Icon to display in the menu.
     * @param activity  Activity to start the file picker from.
     */
    public NormalDocumentSender(String title, Integer iconResId, Activity activity) {
        super(title, iconResId);
        mActivity = new WeakReference<Activity>(activity);
    }

    public NormalDocumentSender(int titleResId, Integer iconResId, Activity activity) {
        // Resolves the title resource through the given Activity, so activity must not be null
        // here.
        this(activity.getString(titleResId), iconResId, activity);
    }


    /**
     * Stores the Activity again and opens the picker. Any exception is caught and its message is
     * shown in a toast instead of propagating.
     */
    private void startNDocumentntent(Activity activity) {
        try {
            mActivity = new WeakReference<Activity>(activity);

            FilePickerActivity.openActivity(activity, ACTIVITY_REQUEST_CODE);


        } catch (Exception ex) {
            ToastHandler.newInstance(getContext()).mustShowToast("Bug esxce"+ex.getMessage());
        }
    }

    private String getRealPathFromURI(Uri contentUri) {

        Cursor cursor = getContext().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(index);
            cursor.close();
            return path;
        }

    }

    @Override
    public boolean requestSend() {
        Activity activity = mActivity.get();
        // Returns false when the Activity has already been garbage-collected, so nothing is
        // started.
        if (activity == null) return false;

        if (com.calroto.atlas.util.Log.isLoggable(Log.VERBOSE)) com.calroto.atlas.util.Log.v("Sending gallery image");


        // verifica permissão
        if (PERMISSION != null && ContextCompat.checkSelfPermission(activity, PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            // Asks for the permission and still returns true. The picker is not opened on this
            // call, and the answer arrives under PERMISSION_REQUEST_CODE 811.
            requestPermissions(activity, PERMISSION_REQUEST_CODE, PERMISSION);
            return true;
        }
        startNDocumentntent(activity);

        return true;
    }

    /**
     * Only builds the dialog; showProgress displays it. Concatenating with an empty string turns a
     * null message into the label "null", and the user can cancel this dialog.
     */
    public void setLoading(String mag) {  // FOR LOADER SHOWING ON DIFFERENT SCENE WITH SCENE'S MESSAGE
        hud_progress = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("" + mag)
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setMaxProgress(100)
                .setDimAmount(0.5f);
    }

    /**
     * Same dialog as setLoading(String) but with an empty label. It replaces any earlier
     * hud_progress without dismissing it.
     */
    public void setLoading() { // FOR LOADER SHOWING ON DIFFERENT SCENE WITHOUT DEFINED MESSAGE
        hud_progress = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("")
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setMaxProgress(100)
                .setDimAmount(0.5f);
    }

    public void showProgress() { //TO SHOW PROGRESSIVE BAR
        // The isShowing check makes repeated calls harmless, and a null HUD is ignored.
        if (hud_progress != null && !hud_progress.isShowing()) {
            hud_progress.show();
        }
    }

    public void hideProgress() { // TO HIDE PRORESSIVE BAR
        if (hud_progress != null && hud_progress.isShowing()) {
            hud_progress.dismiss();
        }
    }

    public void showStatus() { // TO SHOW MESSEAGAE BAR
        if (hud_status != null && !hud_status.isShowing()) {
            hud_status.show();
        }
    }

    public void hideStatus() { // TO HIDE MESSEAGAE BAR
        if (hud_status != null && hud_status.isShowing()) {
            hud_status.dismiss();
        }
    }

    public void setStatus() { // TO SHOW MESSEAGAE BAR WITHOUT DEFINED MESSAEAGE
        {
            // Fixed "Please wait" label and not cancellable by the user, so it stays up until
            // hideStatus dismisses it.
            hud_status = KProgressHUD.create(getContext())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
        }
    }

    public void setStatus(String messge, int type) { // TO SHOW MESSAEGA BAR CUSTOM BASED ON STATUS WITH DEFINED MESSAGE ALSO 
        // Inflates status_dialog and puts the message in its status_dtxv view. Here type is a
        // color resource id, resolved for the window background.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.status_dialog, null, false);
        DeviceFitTextView status_dtxv = view.findViewById(R.id.status_dtxv);
        status_dtxv.setText("" + messge);
        hud_status = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(view)
                .setWindowColor(getContext().getResources().getColor(type))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    public void setStatus(String messge, int type, int pass) { // TO SHOW MESSAEGA BAR CUSTOM BASED ON STATUS WITH DEFINED MESSAGE ALSO 
        View view = LayoutInflater.from(getContext()).inflate(R.layout.status_dialog, null, false);
        DeviceFitTextView status_dtxv = view.findViewById(R.id.status_dtxv);
        status_dtxv.setText("" + messge);
        // Unlike the two-argument overload, type is used as a raw color value for the text, and
        // pass is the color resource id for the window background.
        status_dtxv.setTextColor(type);
        hud_status = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(view)
                .setWindowColor(getContext().getResources().getColor(pass))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    // TO ENABLE THE BUTTON

    public Boolean isValid(String value) {
        // Blank means invalid: a string of only spaces trims to empty and returns false, as does
        // null.
        if (value != null)
            return !value.trim().equalsIgnoreCase("");
        return false;
    }

    // Posts the event on the bus from the main thread
    void postEventOnMainThread(Object event) {
        // Posting through a main-looper Handler lets callers on any thread deliver events that
        // subscribers receive on the UI thread, after the current main-thread work finishes.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(event);
            }
        });
    }

    public Boolean isValid(Object value) {
        if (value != null)
            return true;
        return false;
    }

    /**
     * Returns true only for a non-null list with at least one element.
     */
    public Boolean isValid(List values) {
        if (values != null) {
            if (values.size() > 0)
                return true;
            else
                return false;
        }
        return false;
    }

    public Boolean isValidhtml(String value) {
        // Requires a non-blank value containing the substring http anywhere, so "xhttpx" passes.
        if (isValid(value)) {
            if (value.contains("http"))
                return true;
            else
                return false;
        } else
            return false;
    }

    public Boolean isValidhtml(EditText editText, String errorMessage) {
        // Blank input gets errorMessage from isValid(EditText, String). Non-blank text without
        // http falls through and gets the same error.
        if (isValid(editText, errorMessage)) {
            if (editText.getText().toString().contains("http"))
                return true;
            else {
            }

        }
        editText.setError(errorMessage + "");
        return false;
    }

    public Boolean isValidhtml(EditText editText) {
        if (editText != null && isValid(editText.getText() + "")) {
            return editText.getText().toString().contains("http");
        } else
            return false;
    }

///////////////////////////

    /*
     * TO ENABLE AND SHOW THE VALIDATION ON BUTTON
     * isValid(value)
     * isValid(inputfield_id,"message you want to show")
     * isValid(value,"message you want to show")
     * CHECKING THE TYPE OF VALUES & ALSO CHECKING THE SPACE
     */

    public Boolean isValid(Object value, String errorMessage) {
        // A null value shows errorMessage as a toast before returning false.
        if (value != null)
            return true;
        else
            ;
        ToastHandler.newInstance(getContext()).mustShowToast(errorMessage + "");
        return false;
    }

    public Boolean isValid(EditText editText, String errorMessage) {
        // Appending an empty string turns the Editable into text. A blank field gets errorMessage
        // as its inline error.
        if (editText != null && isValid(editText.getText() + "")) {
            return true;
        }
        editText.setError(errorMessage + "");
        return false;
    }

    public Boolean isValid(String value, String errorMessage) {
        // Same blank rule as isValid(String), but a failure also shows errorMessage as a toast.
        if (value != null && !value.trim().equalsIgnoreCase("")) {
            return true;
        } else
            ;
        ToastHandler.newInstance(getContext()).mustShowToast(errorMessage + "");
        return false;
    }

    public Boolean isValid(Date value) {
        if (value != null)
            return true;
        return false;
    }

    public Object checkedObject(Object value) {
        return value;
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Returns true for every request and result code without reading data.
        return true;
    }


}
