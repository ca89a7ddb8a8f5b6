/*
 * Builds the image set for one saved draft template: the draft's files are copied into a shared
 * static list, shown in a horizontal strip with a large preview and a caption field, and new
 * images come from the camera or the gallery. A picked image is parked in onActivityResult, and
 * the crop dialog opens from onPostResume; a successful crop appends the image to the list and
 * selects it. Done uploads the images one at a time by index through a chain of callbacks, writes
 * each returned filename back into its item, and after the last one posts a TemplateRefreshEvent
 * and finishes. selected_pos ties the caption field to the list entry it edits.
 */
package com.milerex.fluidguy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.AnnotateRelativeLayout;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.CustomEditText;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.adapter.TemplateDraftCreateImageAdapter;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.event.ImageChoosenEvent;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.event.TemplateRefreshEvent;
import com.milerex.fluidguy.fragment.CropDialogDraftFragment;
import com.milerex.fluidguy.fragment.QsTemplatesDraftFragment;
import com.milerex.fluidguy.interfaces.TemplateDraftCreateImageListener;
import com.milerex.fluidguy.interfaces.TemplateFragmentListner;
import com.milerex.fluidguy.model.draft.MTempImageCreate;
import com.milerex.fluidguy.service.NetworkService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Subscribe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

/**
 * The strip adapter and the crop dialog both receive this activity as their listener, so
 * selection, deletion and crop results all come back through the overridden listener methods
 * below.
 */
public class TemplateDraftImageAddActivity extends BaseVideoActivity implements TemplateDraftCreateImageListener {
    private RecyclerView selectImagesRcv;
    /**
     * Static, so it is shared by every instance: onCreate replaces it with a new list, and the
     * Back and finished-upload paths clear it and set it to null.
     */
    public static ArrayList<MTempImageCreate> temp_image_list = new ArrayList<>();

    HashSet<MTempImageCreate> HashSet_temp_image_list = new HashSet<>();
    TemplateDraftCreateImageAdapter create_imageAdapter;
    /**
     * Index into temp_image_list whose caption the edit field writes to; -1 means no entry is
     * selected, as set when the last image is deleted.
     */
    public static int selected_pos = -1;
    /**
     * Index of the draft in QsTemplatesDraftFragment.template_list, read from the "tem_pos" extra;
     * it falls back to 0 when the extra is absent.
     */
    public int tem_pos = 0;
    Bundle bundle;
    int count = 0;
    private DeviceFitImageView addDimv;
    private CustomEditText captionCedt;
    private AnnotateRelativeLayout imageArlay;
    private RelativeLayout actionBar, imageRlay;


    ////ACTION BAR BTN////
    private LinearLayout actionBarTopLlay;
    private RelativeLayout bottomPanel;
    private LinearLayout leftLlay;
    private DeviceFitTextView leftTxv;
    private DeviceFitImageView backImv;
    private DeviceFitTextView titleTxv;
    private LinearLayout rightLlay;
    private DeviceFitTextView rightTxv;
    private DeviceFitImageView rightImv;

    /**
     * Both start overloads pass the draft index only as the "tem_pos" extra, which onCreate reads
     * back.
     */
    public static void start(Activity activity, int tem_pos_id, TemplateFragmentListner listner) {
        Intent intent = new Intent(activity, TemplateDraftImageAddActivity.class);
        intent.putExtra("tem_pos", tem_pos_id);
        activity.startActivity(intent);
    }

    public static void start(Context context, int tem_pos_id) {
        Intent intent = new Intent(context, TemplateDraftImageAddActivity.class);
        intent.putExtra("tem_pos", tem_pos_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_template_image_add);
        try{
            // Resetting the shared list here drops any images left over from an earlier instance
            // before the draft's files are loaded.
            temp_image_list = new ArrayList<>();
            tem_pos = getIntent().getIntExtra("tem_pos",0);
            actionBar = (RelativeLayout) findViewById(R.id.action_bar);
            imageRlay = (RelativeLayout) findViewById(R.id.image_rlay);
            imageArlay = (AnnotateRelativeLayout) findViewById(R.id.image_arlay);
            captionCedt = (CustomEditText) findViewById(R.id.caption_cedt);
            addDimv = (DeviceFitImageView) findViewById(R.id.add_dimv);
            selectImagesRcv = (RecyclerView) findViewById(R.id.select_images_rcv);

            imageArlay.setSpinVisible(false);
            LinearLayoutManager linearHorizontalLayout = new LinearLayoutManager(
                    this, LinearLayoutManager.HORIZONTAL, false);
            selectImagesRcv.setLayoutManager(linearHorizontalLayout);
            hideKeyboard();
            if (isValid(QsTemplatesDraftFragment.template_list.get(tem_pos).files)) {
                // The draft's images fill the fresh list, so get(0) below is its first image.
                temp_image_list.addAll(QsTemplatesDraftFragment.template_list.get(tem_pos).files);
                setSelectImageAdapter();
                // A first image that already has a bitmap goes straight to the preview; otherwise,
                // if the draft's first file has a filename but no bitmap, that bitmap is
                // downloaded from GLOBAL_IMAGE_URL plus the filename.
                if(temp_image_list.get(0).getBitmap()!=null){
                    onSelectImageItem(temp_image_list.get(0), 0);
                }else{
                    if(QsTemplatesDraftFragment.template_list.get(tem_pos).files.get(0).bitmap==null
                            && QsTemplatesDraftFragment.template_list.get(tem_pos).files.get(0).filename!=null){
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(new URL(NetworkService.GLOBAL_IMAGE_URL + QsTemplatesDraftFragment.template_list.get(tem_pos).files.get(0).filename).openConnection()
                                    .getInputStream());
                            // addAll copied object references, so the bitmap stored on the draft's
                            // item is also reachable through temp_image_list.get(0).
                            QsTemplatesDraftFragment.template_list.get(tem_pos).files.get(0).bitmap = bitmap;
                        } catch (IOException e) {

                        }

                    }

                }

            }

            // When the draft already meets the 15-image cap, a toast is shown; otherwise the photo
            // chooser opens as soon as the screen appears.
            if (isLimitCrossed(temp_image_list, 15)) {
                ToastHandler.newInstance(getApplicationContext()).mustShowNRToast(getString(R.string.Maxmium_15_images_allowed));
            } else {
                selectImage();
            }

            captionCedt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // isValidSize is given selected_pos + 1, the count the list needs for that
                    // index to exist; for example, selected_pos 2 needs at least 3 entries.
                    if (selected_pos >= 0) {
                        if (isValidSize(temp_image_list, selected_pos + 1))
                            temp_image_list.get(selected_pos).setCaption(s + "");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The strip is redrawn after each edit, so any caption it displays follows the
                    // typing.
                    if (isValid(create_imageAdapter)) create_imageAdapter.notifyDataSetChanged();
                }
            });
            setUpActionBar();
        }catch (Exception e){
            Log.w("QQQQ11", String.valueOf(e));
            onSelectImageItem(temp_image_list.get(0), 0);
            setUpActionBar();
            e.printStackTrace();
        }

        // The add button applies the same 15-image cap as onCreate before it reopens the chooser.
        addDimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValid(create_imageAdapter)) create_imageAdapter.notifyDataSetChanged();
                if (isLimitCrossed(temp_image_list, 15)) {
                    ToastHandler.newInstance(getApplicationContext()).mustShowToast(getString(R.string.Maxmium_15_images_allowed));
                } else {
                    selectImage();
                }
            }
        });

    }


    /**
     * Options are matched by their localized label, not by index. When Utility.checkPermission
     * returns false, nothing is launched here; onRequestPermissionsResult starts the same intents
     * for request codes 124 and 123.
     */
    private void selectImage() {
        final CharSequence[] options = {getString(R.string.Take_Photo), getString(R.string.Choose_from_Gallery), getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Add_Photo);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(getString(R.string.Take_Photo))) {
                    boolean result = Utility.checkPermission(TemplateDraftImageAddActivity.this, "camera");
                    if (result) {
                        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(takePicture, Constants.TEMPLATE_CAMERS);
                    }
                } else if (options[item].equals(getString(R.string.Choose_from_Gallery))) {
                    boolean result = Utility.checkPermission(TemplateDraftImageAddActivity.this, "gallery");
                    if (result) {
                        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pickPhoto, Constants.TEMPLATE_GALLERY);
                    }
                } else if (options[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled camera or gallery pick is ignored.
        if (resultCode != RESULT_CANCELED) {
            try {
                // The gallery pick and camera capture requests, as started in selectImage and
                // onRequestPermissionsResult.
                if (requestCode == Constants.TEMPLATE_GALLERY) {
                    onGallery(data);
                } else if (requestCode == Constants.TEMPLATE_CAMERS) {

                    LogUtils.LOGD("devlog", "HA on camera");
                    // An ACTION_IMAGE_CAPTURE intent with no output location returns only a small
                    // thumbnail Bitmap under the "data" extra, and that bitmap is what gets
                    // cropped.
                    Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");

                    if (imageBitmap != null) {
                        onImageChoosenEvent(new ImageChoosenEvent(imageBitmap));
                    } else {
                        ToastHandler.newInstance(this).mustShowToast(getString(R.string.Please_Try_Again));
                    }
                }
            } catch (Exception E) {
                E.printStackTrace();
            }
        }
    }


    /**
     * Any exception while decoding the picked gallery image ends in a "try again" toast; a valid
     * bitmap goes down the same path as a camera image.
     */
    public void onGallery(Intent data) {
        try {
            Bitmap img = getBitmapGalleryExifCode(data);
            if (isValid(img, "")) {
                onImageChoosenEvent(new ImageChoosenEvent(img));
            }
        } catch (Exception e) {
            LogUtils.LOGD("devlog", " HA onGallery " + e.getMessage());
            ToastHandler.newInstance(this).mustShowToast(getString(R.string.Please_Try_Again));
        }
    }

    /**
     * Holds the picked image between onActivityResult and onPostResume, where it is handed to the
     * crop dialog and cleared.
     */
    ImageChoosenEvent chosenevent = null;

    /**
     * Only the image is stored and the flag raised. The crop dialog is opened later in
     * onPostResume, once the activity is resumed and fragment transactions can be committed.
     */
    public void onImageChoosenEvent(ImageChoosenEvent event) {
        try {
            if (event.isSuccess && isValid(event.image)) {
                mReturningWithResult = true;
                chosenevent = null;
                chosenevent = event;
            }
        } catch (Exception e) {
            LogUtils.LOGD("devlog", "TIAA  onImageChoosenEvent exce " + e.getMessage());
        }
    }

    /**
     * Set only by onImageChoosenEvent, and cleared at the end of every onPostResume, so the crop
     * dialog opens at most once per pick.
     */
    private boolean mReturningWithResult = false;

    @Override
    protected void onPostResume() {
        super.onPostResume();

        try {
            LogUtils.LOGD("devlog", "TIA onPostResume ");
            // Both the flag and the stored event are needed; clearing them before and after the
            // dialog opens keeps a later resume from reopening it for the same image.
            if (mReturningWithResult && isValid(chosenevent)) {
                mReturningWithResult = false;
                // The activity is passed as the callback, so the outcome arrives in onCropSuccess
                // or onCropCancel.
                CropDialogDraftFragment.showCropDialog(this, chosenevent.image, this);
                chosenevent = null;
            }

        } catch (Exception e) {
            LogUtils.LOGD("devlog", "TIAA  onPostResume exce " + e.getMessage());
        }
        // Reset again outside the try, so an exception above still leaves no pending crop.
        mReturningWithResult = false;
        bundle = null;
    }

    /**
     * A new adapter is created and attached on each call, from onCreate and after each crop, but
     * only while temp_image_list passes isValid.
     */
    private void setSelectImageAdapter() {
        try {
            if (isValid(temp_image_list)) {
                create_imageAdapter = new TemplateDraftCreateImageAdapter(this, this);
                selectImagesRcv.setAdapter(create_imageAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With a bitmap, the preview is sized from the bitmap's width and height and then shows it.
     * Without one, the preview keeps its current content, but the selection and caption still move
     * to this item.
     */
    @Override
    public void onSelectImageItem(MTempImageCreate temp_image, int pos) {
        if (isValid(temp_image.bitmap)) {
            imageArlay.setAspectHeightWidth(temp_image.bitmap.getWidth(),
                    temp_image.bitmap.getHeight(), 80, 40);
            imageArlay.setImageBitmap(temp_image.bitmap);
            imageArlay.setSpinVisible(false);
            selected_pos = pos;
            defSetText(captionCedt, temp_image.getCaption());
        }else{
            selected_pos = pos;
            defSetText(captionCedt, temp_image.getCaption());

        }
    }

    @Override
    public void onDeleteImageItem(MTempImageCreate temp_image, int pos) {
        // Deletion is handled for the first, the last and any middle position, and the list is
        // then refreshed.
        try {
            // Example: with 3 images, deleting position 0 removes the head and selects the new
            // head. With 1 image, the list becomes empty, the placeholder returns and selected_pos
            // goes to -1.
            if (pos == 0) {
                if (temp_image_list.size() > 1) {
                    temp_image_list.remove(0);
                    onSelectImageItem(temp_image_list.get(0), pos);
                } else {
                    temp_image_list.remove(0);
                    selected_pos = -1;
                    defSetText(captionCedt,getString( R.string.Enter_Caption_here));
                    imageArlay.setSpinVisible(false);
                    imageArlay.setImageDrawable(getResources().getDrawable(R.drawable.place_holder_gallery));
                }
            } else if (pos == temp_image_list.size() - 1 && temp_image_list.size() > 1) {
                if (temp_image_list.size() > 1) {
                    temp_image_list.remove(temp_image_list.size() - 1);
                    // The head is shown and selected_pos follows it to 0.
                    onSelectImageItem(temp_image_list.get(0), 0);
                } else {
                    selected_pos=-1;
                    temp_image_list.remove(0);
                    defSetText(captionCedt, getString(R.string.Enter_Caption_here));
                    imageArlay.setSpinVisible(false);
                    imageArlay.setImageDrawable(getResources().getDrawable(R.drawable.place_holder_gallery));
                }
            } else {
                // Example: with 3 images, position 1 is a middle index and is removed. A position
                // outside the list changes nothing, and the strip is still refreshed.
                if (pos > 0 && pos < temp_image_list.size() - 1) {
                    temp_image_list.remove(pos);
                    onSelectImageItem(temp_image_list.get(0), 0);
                }
            }
            create_imageAdapter.notifyDataSetChanged();
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    /**
     * The list is recreated if isValid rejects it. The cropped bitmap is appended with an empty
     * caption and selected at the last index; for example, with 2 images it becomes index 2.
     */
    @Override
    public void onCropSuccess(Bitmap bitmap) {
        try {
            if (!isValid(temp_image_list)) {
                temp_image_list = new ArrayList<>();
            }
            MTempImageCreate temp_image = new MTempImageCreate(bitmap, "");
            temp_image_list.add(temp_image);
            setSelectImageAdapter();
            onSelectImageItem(temp_image, temp_image_list.size() - 1);
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    /**
     * A cancelled crop leaves the list and the selection as they were.
     */
    @Override
    public void onCropCancel() {

    }

    /**
     * Wires the shared action-bar layout: back icon and Done text shown, left text and right icon
     * hidden, title set to Add Image.
     */
    protected void setUpActionBar() {
        try {
            actionBarTopLlay = (LinearLayout) findViewById(R.id.action_bar_top_llay);
            bottomPanel = (RelativeLayout) findViewById(R.id.bottom_panel);
            leftLlay = (LinearLayout) findViewById(R.id.left_llay);
            backImv = (DeviceFitImageView) findViewById(R.id.back_imv);
            leftTxv = (DeviceFitTextView) findViewById(R.id.left_txv);
            titleTxv = (DeviceFitTextView) findViewById(R.id.title_txv);
            rightLlay = (LinearLayout) findViewById(R.id.right_llay);
            rightTxv = (DeviceFitTextView) findViewById(R.id.right_txv);
            rightImv = (DeviceFitImageView) findViewById(R.id.right_imv);

            leftTxv.setVisibility(View.GONE);

            backImv.setVisibility(View.VISIBLE);

            leftLlay.setVisibility(View.VISIBLE);
            titleTxv.setVisibility(View.VISIBLE);
            rightLlay.setVisibility(View.VISIBLE);
            rightTxv.setVisibility(View.VISIBLE);
            rightImv.setVisibility(View.GONE);

            defSetText(titleTxv, getString(R.string.Add_Image));

            defSetText(rightTxv, getString(R.string.Done));

            rightLlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The message variant of isValid handles an empty selection and aborts.
                        // Otherwise the upload chain starts at index 0 and moves forward one image
                        // per callback.
                        if (!isValid(temp_image_list, getString(R.string.images_not_selected))) {
                            return;
                        }
                        if (isValid(temp_image_list)) {
                            imageUploadMultipart(0);
                        }

                    } catch (Exception er) {
                        LogUtils.LOGD("devlog", "TIAA  setUpActionBar json coversion exce  " + er.getMessage());
                    }
                }
            });

            // Back discards the shared list without uploading anything, then posts a refresh so
            // the draft screen reloads before this one finishes.
            leftLlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        temp_image_list.clear();
                        temp_image_list=null;
                        postEventOnMainThread(new TemplateRefreshEvent());
                        finish();
                    } catch (Exception er) {
                        LogUtils.LOGD("devlog", "TIAA  setUpActionBar leftLlay exce  " + er.getMessage());
                    }
                }
            });

        } catch (Exception er) {
            LogUtils.LOGD("devlog", "TIAA  setUpActionBar exce  " + er.getMessage());
        }
    }

    /**
     * Appends the text, preceded by " \n ", to the named file in a "SnapSupport" folder on
     * external storage, creating the folder if needed. The "Log Saved" toast appears before the
     * write is attempted.
     */
    public void saveConIDOnSD(Context cxt, String filename, String contact) {
        try {
            Toast.makeText(cxt, "Log Saved", Toast.LENGTH_SHORT).show();
            File appDirectory = new File(Environment.getExternalStorageDirectory(), "SnapSupport");
            if (!appDirectory.exists()) {
                appDirectory.mkdirs();
            }
            File logDirectory = new File(appDirectory, filename);
            FileWriter writer = new FileWriter(logDirectory.getAbsoluteFile(), true);
            String enter = " \n ";
            writer.append(enter + contact);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            LogUtils.LOGD("exception", "MessageLsitragment Exception" + e.getMessage());

        }
    }

    /**
     * The possession argument is the list index to upload. Each image is sent as a full-quality
     * JPEG byte array under "file", and the progress text counts from 1; for example, index 0 of 3
     * images shows "1 of 3".
     */
    private void imageUploadMultipart(final int possession) {
        try {
            if (!isValid(temp_image_list, R.string.images_not_selected)) {
                return;
            }
            if (!isValidSize(temp_image_list, possession,getString(R.string.Error_please_check_images))) {
                return;

            }
            Map<String, Object> params = new HashMap<>();
            final String url = NetworkService.GLOBALURL + "upload/file";
            Bitmap bitmap = temp_image_list.get(possession).bitmap;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            params.put("file", byteArray);
            setLoading(getString(R.string.Uploading) + (possession + 1) + " " + getString(R.string.of) + " " + temp_image_list.size());
            showProgress();
            final AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {

                    // Progress is hidden on every response. The next upload in the chain shows it
                    // again with the next count.
                    hideProgress();
                    // A null JSON body counts as a failed upload and ends the chain at this index.
                    // Filenames already written to earlier items stay on them.
                    if (json == null) {
                        Toast.makeText(TemplateDraftImageAddActivity.this, "Network interuppted, uploading failed  ", Toast.LENGTH_SHORT);
                        // On 401, any stored Google sign-in is signed out, the sign-in flag is
                        // cleared, and MainActivity is started in a cleared task with ISDASHBOARD
                        // false.
                        if (status.getCode() == 401) {
                            ToastHandler.newInstance(TemplateDraftImageAddActivity.this.getApplicationContext()).mustShowToast(" Please login again..");
                            if (Constants.googleSignInClienttemp != null) {
                                Constants.googleSignInClienttemp.signOut().addOnCompleteListener(
                                        new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                LogUtils.LOGD("devlog1", "mGoogleSignInClient.signOut() done");
                                            }
                                        });
                            }
                            Constants.isgooglesignin = false;
                            Intent intent = new Intent(TemplateDraftImageAddActivity.this.getApplicationContext(), MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra(Constants.ISDASHBOARD, false);
                            startActivity(intent);
                        }
                        LogUtils.LOGD("exception", " imageUploadMultipart web json null ");
                    } else {
                        try {
                            // For items copied from the draft, the objects are shared with
                            // QsTemplatesDraftFragment.template_list, so the returned filename
                            // also appears there.
                            String imageurl = json.getString("filename");
                            if (isValid(imageurl)) {
                                temp_image_list.get(possession).filename = imageurl;
                            }
                            // Example: with 3 images, indices 0, 1 and 2 are uploaded in turn.
                            // After index 2 the check 3 > 3 fails, so the list is cleared, the
                            // refresh is posted and the activity finishes.
                            if (temp_image_list.size() > possession + 1) {
                                imageUploadMultipart(possession + 1);
                            } else {
                                temp_image_list.clear();
                                temp_image_list=null;
                                postEventOnMainThread(new TemplateRefreshEvent());
                                finish();
                            }
                        } catch (Exception er) {
                            // A response without a usable filename is reported to Crashlytics and
                            // shown as a failed upload, which stops the chain.
                            FirebaseCrashlytics.getInstance().recordException(er);
                            ToastHandler.newInstance(TemplateDraftImageAddActivity.this).mustShowToast(getString(R.string.Network_interuppted_uploading_failed));
                            LogUtils.LOGD("exception", " profile up web json  " + er.getMessage());
                        }
                    }
                }
            };
            AQuery aq = new AQuery(this);

            cb.header("support-app-id", "appid");
            cb.header("support-app-key", "appkey");
            cb.header("enctype", "multipart/form-data");
            // The AccessToken header is added only when a stored token passes isValid.
            String tokenAccess = PrefManager.getInstance(getApplicationContext()).getAccessToken();
            if (isValid(tokenAccess)) {
                cb.header("AccessToken", tokenAccess);
            }
            // The byte array in params makes AQuery send the request as multipart, and the reply
            // is parsed into a JSONObject for the callback.
            aq.ajax(url, params, JSONObject.class, cb);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Permission Checking

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Request code 124 is the camera and 123 is storage. The live permission state is checked
        // again instead of reading grantResults, and the matching picker is started as in
        // selectImage.
        if (requestCode == 124) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    android.Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                // permission granted
                Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(takePicture, Constants.TEMPLATE_CAMERS);
            } else {
                Toast.makeText(this, R.string.Camera_permission_Denied, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 123) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                // permission granted
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, Constants.TEMPLATE_GALLERY);
            } else {
                Toast.makeText(this, R.string.Gallery_permission_Denied, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.LOGD("tempateaddimagetest", "onResume calltempateaddimagetested");

    }

    /**
     * This screen supplies no hang-up handler.
     */
    @Override
    public View.OnClickListener hangupClickListener() {
        return null;
    }

    /**
     * Notify events are received but not acted on here.
     */
    @Subscribe
    @Override
    public void onNotifyEvent(NotifyEvent event) {

    }

    @Override
    protected void onBackAlertFragment() {

    }
}
