/*
 * Builds a help feed post from a text field, an optional URL and an optional picked image, then
 * sends it to the classes/feed endpoint as JSON or as a multipart upload. On start it asks
 * NetworkService for the first ten reps and customers. The results arrive through onNotifyEvent,
 * which builds the two selectable lists and later appends the further pages that the scroll
 * listeners request. Images from the media picker, the gallery or the camera picker all land in
 * the static Constants.feed_image, and feedCreateWeb reads that field to choose the upload path.
 */
package com.milerex.fluidguy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.adapter.SelectCustListAdapter;
import com.milerex.fluidguy.adapter.SelectRepListAdapter;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.Customers;
import com.milerex.fluidguy.model.PosthelpFeed;
import com.milerex.fluidguy.model.Reps;
import com.milerex.fluidguy.model.SuccesMessage;
import com.milerex.fluidguy.pickerutils.MediaItem;
import com.milerex.fluidguy.pickerutils.activities.MediaPickerActivity;
import com.milerex.fluidguy.pickerutils.utils.MediaUtils;
import com.milerex.fluidguy.service.NetworkService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.squareup.otto.Subscribe;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Screen for writing a help feed post, optionally with one image, and sending it to all or some
 * reps or customers. The picked image is kept in Constants.feed_image until a post succeeds
 * or a new screen opens.
 */
public class HelpFeedCreateActivity extends BaseVideoActivity implements ImagePickerCallback {
    private static final String TAG = HelpFeedCreateActivity.class.getSimpleName();
    /**
     * Width and height in pixels passed to Glide's override in onImagesChosen, so a camera-picker
     * image is requested at 500 by 500.
     */
    private static final int IMAGE_WH = 500;
    /**
     * Request codes that onActivityResult compares against to tell a gallery result from a camera
     * result; both are read through MediaPickerActivity.getMediaItemSelected.
     */
    public static final int REQUEST_GALLERY = 900;
    public static final int REQUEST_CAMERA = 902;
    public int totalcount = 0;
    private final boolean isFullLoaded = false;
    private RelativeLayout actionBar;//action_bar
    private DeviceFitImageView attach_dimv;
    private RelativeLayout hangoutRlay;//hangout_rlay
    private LinearLayout attachLlay;//attach_llay
    private DeviceFitTextView attachDtxv;//attach_dtxv
    private LinearLayout actionBarTopLlay;
    private RelativeLayout bottomPanel;
    private LinearLayout leftLlay;
    private DeviceFitImageView backImv;
    private DeviceFitTextView leftTxv;
    private DeviceFitTextView titleTxv;
    private LinearLayout rightLlay;
    private DeviceFitTextView rightTxv;
    private DeviceFitImageView rightImv;
    private LinearLayout membersLlay;//members_llay
    private PercentRelativeLayout repsRlay;//reps_rlay
    private CheckedTextView repsCtxv;//reps_ctxv
    private DeviceFitTextView repsDtxv;//reps_dtxv
    private PercentRelativeLayout customersRlay;//customers_rlay
    private CheckedTextView customersCtxv;//customers_ctxv
    private DeviceFitTextView customersDtxv;//customers_dtxv
    private LinearLayout repsListLlay;//reps_list_llay
    private PercentRelativeLayout repAllRlay;//rep_all_rlay
    private DeviceFitTextView repAllDtxv;//rep_all_dtxv
    private CheckedTextView repAllCtxv;//rep_all_ctxv
    private RecyclerView repsRcv;//reps_rcv
    private LinearLayout customersListLlay;//customers_list_llay
    private PercentRelativeLayout customerAllRlay;//customer_all_rlay
    private DeviceFitTextView customerAllDtxv;//customer_all_dtxv
    private CheckedTextView customerAllCtxv;//customer_all_ctxv
    private RecyclerView customersRcv;//customers_rcv
    /**
     * Rep rows shown in the reps list. It is replaced by NetworkService.listRep1's result list
     * whenever an adapter is built, and it grows in place when a later page is merged, so its size
     * is also the skip for the next page request.
     */
    ArrayList<Reps.Results> selectreplist = new ArrayList<>();
    /**
     * Customer rows, handled the same way as selectreplist but filled from
     * NetworkService.listCustomer1.
     */
    ArrayList<Customers.Results> selectcustomerlist = new ArrayList<>();
    /**
     * Each adapter's getCheckedList decides, in feedCreateWeb, whether the post goes to everyone
     * or to a list of ids.
     */
    SelectRepListAdapter resp_Adapter;
    SelectCustListAdapter cust_Adapter;
    /**
     * One flag serves both scroll listeners: while a page request for either list is pending,
     * neither list starts another. onNotifyEvent clears it when a page is merged, and a listener
     * clears it itself when no rows remain to fetch.
     */
    private boolean isLoading = false;
    /**
     * Rows from the end at which paging starts: with 10 rows loaded, a last visible position of 8
     * gives 10 <= 8 + 2, so the next page is requested.
     */
    private final int visibleThreshold = 2;
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * Camera image picker. This activity is registered as its callback, so its results reach
     * onImagesChosen or onError.
     */
    private CameraImagePicker cameraPicker;
    /**
     * Path returned by pickImage. It is written to the saved state and read back so that a
     * re-created picker can be reinitialized with it before the camera result is submitted.
     */
    private String pickerPath;
    /**
     * Items last returned by the media picker. Each one goes through addImages, so when several
     * come back, the last one's bitmap is the one left in Constants.feed_image.
     */
    private List<MediaItem> mMediaSelectedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_feed_add);
        try {

            // Requests the first page (skip 0, limit 10) of reps and customers before any view is
            // bound. The lists are built again when onNotifyEvent reports these results, and
            // setClicks below builds them at once from whatever NetworkService already holds.
            NetworkService.startActionListRep(this, 0, 10);
            NetworkService.startActionListCustomer(this, 0, 10);

            actionBar = (RelativeLayout) findViewById(R.id.action_bar);
            attach_dimv = findViewById(R.id.attach_dimv);
            hangoutRlay = (RelativeLayout) findViewById(R.id.hangout_rlay);
            attachLlay = (LinearLayout) findViewById(R.id.attach_llay);
            attachDtxv = (DeviceFitTextView) findViewById(R.id.attach_dtxv);
            membersLlay = (LinearLayout) findViewById(R.id.members_llay);
            repsRlay = (PercentRelativeLayout) findViewById(R.id.reps_rlay);
            repsCtxv = (CheckedTextView) findViewById(R.id.reps_ctxv);
            repsDtxv = (DeviceFitTextView) findViewById(R.id.reps_dtxv);
            customersRlay = (PercentRelativeLayout) findViewById(R.id.customers_rlay);
            customersCtxv = (CheckedTextView) findViewById(R.id.customers_ctxv);
            customersDtxv = (DeviceFitTextView) findViewById(R.id.customers_dtxv);
            repsListLlay = (LinearLayout) findViewById(R.id.reps_list_llay);
            repAllRlay = (PercentRelativeLayout) findViewById(R.id.rep_all_rlay);
            repAllDtxv = (DeviceFitTextView) findViewById(R.id.rep_all_dtxv);
            repAllCtxv = (CheckedTextView) findViewById(R.id.rep_all_ctxv);
            repsRcv = (RecyclerView) findViewById(R.id.reps_rcv);
            customersListLlay = (LinearLayout) findViewById(R.id.customers_list_llay);
            customerAllRlay = (PercentRelativeLayout) findViewById(R.id.customer_all_rlay);
            customerAllDtxv = (DeviceFitTextView) findViewById(R.id.customer_all_dtxv);
            customerAllCtxv = (CheckedTextView) findViewById(R.id.customer_all_ctxv);
            customersRcv = (RecyclerView) findViewById(R.id.customers_rcv);
            // setClicks must run after all the lookups above, since it sets listeners, layout
            // managers and adapters on these fields.
            setClicks();
            setUpActionBar();

            //Camera Picker
            cameraPicker = new CameraImagePicker(this);
            // Registering the activity routes the picker's chosen images and errors to
            // onImagesChosen and onError.
            cameraPicker.setImagePickerCallback(this);

            //Reinitialize the picker with the saved picker path
            if (savedInstanceState != null) {
                // Only a re-created screen has saved state. Restoring the path lets a camera
                // result that arrives after re-creation still be submitted to the picker.
                pickerPath = savedInstanceState.getString("picker_path");
                if (pickerPath != null) {
                    cameraPicker.reinitialize(pickerPath);
                }
            } else {
                // A new screen starts without the image picked on an earlier one.
                Constants.feed_image = null;
            }
        } catch (Exception e) {
            // Any failure during setup is only logged, so the screen stays open with whatever
            // listeners were set before the failure.
            LogUtils.LOGD("exception", " HelpFeedCreateActivity onCreate exception " + e.getMessage());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path may be null if no photo was taken; onCreate reinitializes the picker only when
        // it is not null.
        outState.putString("picker_path", pickerPath);
    }

    /**
     * Shows a choice sheet inside a non-cancellable KProgressHUD: Take Photo on top, Choose from
     * Gallery at the bottom, and Cancel. Each of the three buttons hides the HUD, and because it
     * cannot be cancelled, one of them must be tapped to dismiss it.
     */
    public void setGalleryAlert(Activity mactivity) {
        try {
            WeakReference<Activity> weakactivity = new WeakReference<Activity>(mactivity);
            View deleteAlertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.alert_options_or_cancel, null);
            DeviceFitTextView toddtxv = (DeviceFitTextView) deleteAlertView.findViewById(R.id.top_dtxv);
            DeviceFitTextView secddtxv = (DeviceFitTextView) deleteAlertView.findViewById(R.id.second_dtxv);
            DeviceFitTextView thirddtxv = (DeviceFitTextView) deleteAlertView.findViewById(R.id.third_dtxv);
            DeviceFitTextView btmdtxv = (DeviceFitTextView) deleteAlertView.findViewById(R.id.bottom_dtxv);
            DeviceFitTextView cancelDtxv = (DeviceFitTextView) deleteAlertView.findViewById(R.id.cancel_dtxv);
            toddtxv.setText(R.string.Take_Photo);
            btmdtxv.setText(R.string.Choose_from_Gallery);
            // The two middle rows are emptied and hidden so only the two choices and Cancel
            // remain.
            secddtxv.setText("");
            thirddtxv.setText("");
            toddtxv.setVisibility(View.VISIBLE);
            btmdtxv.setVisibility(View.VISIBLE);
            secddtxv.setVisibility(View.GONE);
            thirddtxv.setVisibility(View.GONE);
            cancelDtxv.setText(R.string.cancel);

            toddtxv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker launches the camera; its result comes back through
                    // onActivityResult to cameraPicker.submit.
                    takePhoto();
                    hideStatus();

                }
            });

            btmdtxv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideStatus();
                    startGalleryIntent(mactivity);

                }
            });

            cancelDtxv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideStatus();

                }
            });

            // Kept in the inherited hud_status field so that showStatus and hideStatus show and
            // dismiss this sheet.
            hud_status = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCustomView(deleteAlertView)
                    .setWindowColor(getResources().getColor(R.color.transparent))
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
            showStatus();

        } catch (Exception e) {
            // A failure is reported to Crashlytics, and the HUD is hidden so the screen is not
            // left dimmed.
            FirebaseCrashlytics.getInstance().recordException(e);
            hideStatus();
            LogUtils.LOGD("exception", " Exception " + e.getMessage());
        }

    }

    /**
     * Sets the starting tab state, wires the attach controls, tabs and "all" boxes, and builds
     * both lists from data NetworkService may already hold.
     */
    private void setClicks() {
        try {
            // The reps tab is the default. Its list is visible, and feedCreateWeb takes the reps
            // branch unless the customers tab is tapped.
            repsCtxv.setChecked(true);
            customersCtxv.setChecked(false);
            repsListLlay.setVisibility(View.VISIBLE);
            customersListLlay.setVisibility(View.GONE);


            // The image and the attach row both open the same photo or gallery sheet.
            attach_dimv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setGalleryAlert(HelpFeedCreateActivity.this);


                }
            });

            attachLlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setGalleryAlert(HelpFeedCreateActivity.this);
                }
            });


            // The layout managers must be set before setRepAdapter and setCustAdapter, which read
            // them back with getLayoutManager and cast them to LinearLayoutManager for their
            // paging listeners.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(HelpFeedCreateActivity.this);
            repsRcv.setLayoutManager(linearLayoutManager);

            LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(HelpFeedCreateActivity.this);
            customersRcv.setLayoutManager(linearLayoutManager1);

            // The tabs are exclusive: tapping one checks it, unchecks the other and swaps which
            // list is visible. feedCreateWeb looks only at which tab is checked.
            repsRlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    repsCtxv.setChecked(true);
                    customersCtxv.setChecked(false);
                    repsListLlay.setVisibility(View.VISIBLE);
                    customersListLlay.setVisibility(View.GONE);
                }
            });

            customersRlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    customersCtxv.setChecked(true);
                    repsCtxv.setChecked(false);
                    repsListLlay.setVisibility(View.GONE);
                    customersListLlay.setVisibility(View.VISIBLE);
                }
            });

            setRepAdapter();
            setCustAdapter();

            customerAllCtxv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the all-customers box and rebuilds the customer list with every
                    // loaded row selected or cleared to match.
                    customerAllCtxv.setChecked(!customerAllCtxv.isChecked());
                    setCustAdapterSelectClick();

                }
            });

            repAllCtxv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Toggles the all-reps box and rebuilds the rep list with every loaded row set
                    // to match.
                    repAllCtxv.setChecked(!repAllCtxv.isChecked());
                    setRepAdapterSelectClick();
                }
            });
            // A half-second progress is shown and hidden on a timer; it does not wait for the list
            // requests started in onCreate.
            setLoading("Please Wait");
            showProgress();
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            hideProgress();
                        }
                    },
                    500);


        } catch (Exception e) {
            hideProgress();
            LogUtils.LOGD("exception", " HelpFeedCreateActivity setClicks exception " + e.getMessage());
        }
    }

    /**
     * Looked up on each call rather than held in a field; feedCreateWeb calls these several times
     * for one post.
     */
    private EditText getDescEdt() {
        return (EditText) findViewById(R.id.desc_edt);
    }

    private EditText getUrlEdt() {
        return (EditText) findViewById(R.id.url_edt);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        try {
            LogUtils.LOGD("feedlog", " GS onActivityResult");

            // Cancelled results are ignored for all three request codes.
            if (resultCode != RESULT_CANCELED) {

                if (requestCode == REQUEST_GALLERY) {////////////////////////Gallery//////////////
                    //If the request was Gallery
                    if (resultCode == RESULT_OK) {

                        // Every returned gallery item goes to addImages; a null list is only
                        // logged.
                        mMediaSelectedList = MediaPickerActivity.getMediaItemSelected(data);

                        if (mMediaSelectedList != null) {
                            for (MediaItem mediaItem : mMediaSelectedList) {
                                addImages(mediaItem);
                            }

                        } else {

                            LogUtils.LOGD("feedlog", "hfca onActivityResult , NULL");

                        }
                    }
                } else if (requestCode == REQUEST_CAMERA) {////////////////////////Camera  /////////
                    LogUtils.LOGD("feedlog", "hfca return Camera");
                    //If the request was Camera
                    if (resultCode == RESULT_OK) {

                        // From a camera result, only photo items are added.
                        mMediaSelectedList = MediaPickerActivity.getMediaItemSelected(data);
                        if (mMediaSelectedList != null) {
                            for (MediaItem mediaItem : mMediaSelectedList) {
                                if (mediaItem.isPhoto()) {
                                    addImages(mediaItem);
                                }
                            }

                        } else {
                            LogUtils.LOGD("feedlog", "HA onpicker  media, NULL");
                        }
                    }
                } else if (requestCode == 4222) {
                    // Result of the camera image picker
                    if (cameraPicker == null) {
                        // If the picker was lost, it is rebuilt and reinitialized with the saved
                        // path so that submit can find the captured file.
                        cameraPicker = new CameraImagePicker(this);
                        cameraPicker.setImagePickerCallback(this);
                        cameraPicker.reinitialize(pickerPath);
                    }
                    // The picker processes the returned data and then calls onImagesChosen or
                    // onError.
                    cameraPicker.submit(data);
                }

            }
        } catch (Exception e) {
            // Failures are recorded and logged; the user sees no message.
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "GS onActivityResult " + e.getMessage());
        }

    }


    /**
     * Shows the last path segment of the item's URI as the attachment name, so a URI ending in
     * IMG_1.jpg shows "IMG_1.jpg". It then decodes that item into Constants.feed_image. Items with
     * no origin URI are skipped and leave both the label and the image unchanged.
     */
    private void addImages(MediaItem mediaItem) throws Exception {

        if (mediaItem.getUriOrigin() != null) {
            LogUtils.LOGD("feedlog", "addImages myName " + mediaItem.getUriOrigin());
            attachDtxv.setText("" + mediaItem.getUriOrigin().getLastPathSegment());
            onActivityEXCamera(mediaItem);
            LogUtils.LOGD("feedlog", "addImages GalleryCustomSender  send(message end");

        }
    }

    /**
     * Turns the item's URI into a file path: content URIs go through MediaUtils and file URIs use
     * their path directly. The image is then decoded, cropped with getCroppedBitmap and stored.
     * Any other scheme leaves the path null.
     */
    private void onActivityEXCamera(MediaItem mediaItem) {
        try {
            LogUtils.LOGD("feedlog", " hfca onActivityEXCamera ");
            if (isValid(mediaItem)) {
                String imagePath = null;
                String scheme = mediaItem.getUriOrigin().getScheme();
                if (scheme.equals("content")) {
                    imagePath = MediaUtils.getRealImagePathFromURI(getContentResolver(), mediaItem.getUriOrigin());
                } else if (scheme.equals("file")) {
                    imagePath = mediaItem.getUriOrigin().getPath();
                }


                // With no path, the fragment back stack is popped and the method returns, so
                // Constants.feed_image keeps whatever image it held before.
                if (TextUtils.isEmpty(imagePath)) {
                    LogUtils.LOGD("feedlog", "hfca not found file path");
                    getFragmentManager().popBackStack();
                    return;
                }
                LogUtils.LOGD("feedlog", " hfca onPaintViewSetUp " + imagePath);
                Bitmap bitmap = MediaUtils.decodeSampledBitmapFromFile(imagePath);
                Bitmap cropedBitmap = getCroppedBitmap(bitmap);
                // Storing the bitmap here makes the next feedCreateWeb take the multipart upload.
                Constants.feed_image = cropedBitmap;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", " hfca  onPaintViewSetUp " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sets the selected flag of every loaded rep to the state of the "all" box. It then builds a
     * new adapter over that list using the two-argument constructor, which gets no total count.
     * Only rows already loaded are changed.
     */
    private void setRepAdapterSelectClick() {

        try {
            if (isValid(NetworkService.listRep1)) {
                selectreplist = NetworkService.listRep1.getResultsList();
                if (isValid(selectreplist)) {
                    for (int i = 0; i < selectreplist.size(); i++) {
                        selectreplist.get(i).setSelected(repAllCtxv.isChecked());
                    }

                    resp_Adapter = new SelectRepListAdapter(HelpFeedCreateActivity.this, selectreplist);
                    repsRcv.setAdapter(resp_Adapter);
                    resp_Adapter.notifyDataSetChanged();
                }

            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", " hFCA setRepAdapterSelectClick exception " + e.getMessage());
        }
    }

    /**
     * Configures the picker and launches the camera. pickImage returns the path the picker uses,
     * which is kept in pickerPath so onSaveInstanceState can store it.
     */
    public void takePhoto() {
        cameraPicker.setDebugglable(true);
        cameraPicker.setCacheLocation(200);
        cameraPicker.shouldGenerateMetadata(true);
        cameraPicker.shouldGenerateThumbnails(true);
        pickerPath = cameraPicker.pickImage();
    }

    /**
     * Customer counterpart of setRepAdapterSelectClick, driven by the all-customers box and
     * NetworkService.listCustomer1.
     */
    private void setCustAdapterSelectClick() {
        try {

            if (isValid(NetworkService.listCustomer1)) {
                selectcustomerlist = NetworkService.listCustomer1.getResultsList();
                if (isValid(selectcustomerlist)) {
                    for (int i = 0; i < selectcustomerlist.size(); i++) {
                        selectcustomerlist.get(i).setSelected(customerAllCtxv.isChecked());
                    }

                    cust_Adapter = new SelectCustListAdapter(HelpFeedCreateActivity.this, selectcustomerlist);
                    customersRcv.setAdapter(cust_Adapter);
                    cust_Adapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            LogUtils.LOGD("exception", " hFCA setCustAdapterSelectAll exception " + e.getMessage());
        }
    }

    /**
     * Builds the reps adapter from NetworkService.listRep1 and adds a scroll listener that
     * requests the next page near the end. With no data yet, it installs an empty adapter, and a
     * later non-paged onNotifyEvent calls this method again.
     */
    private void setRepAdapter() {
        try {
            if (isValid(NetworkService.listRep1)) {
                selectreplist = NetworkService.listRep1.getResultsList();
                if (isValid(selectreplist)) {
                    long total_count;
                    // The total is read once here. The listener keeps comparing against this
                    // captured value, not against a count refreshed later.
                    total_count = NetworkService.listRep1.getTotal_count();
                    resp_Adapter = new SelectRepListAdapter(HelpFeedCreateActivity.this, selectreplist, NetworkService.listRep1.getTotal_count());
                    repsRcv.setItemAnimator(new DefaultItemAnimator());
                    repsRcv.setAdapter(resp_Adapter);

                    final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) repsRcv.getLayoutManager();
                    repsRcv.addOnScrollListener(new RecyclerView.OnScrollListener() {

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                            // A fetch starts only when no request is pending, the last visible row
                            // is within visibleThreshold of the end, and the server total exceeds
                            // the rows shown.
                            if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold) && total_count > totalItemCount) {
                                // End has been reached
                                isLoading = true;
                                // The skip is the number of rows already loaded, and the limit is
                                // the remaining rows capped at ten. With a total of 25 and 10
                                // loaded, the request is skip 10, limit 10; the next is skip 20,
                                // limit 5.
                                int l = (int) (total_count - selectreplist.size());
                                int s = selectreplist.size();
                                if (l > 10) {
                                    l = 10;
                                }
                                if (l > 0) {

                                    NetworkService.startActionListRep(HelpFeedCreateActivity.this, s, l);
                                }
                                LogUtils.LOGD("home", "hFCA setRepAdapter skip =" + s + "  limit =" + l);
                                // When nothing remains to fetch, the flag is cleared here.
                                // Otherwise it stays set until onNotifyEvent merges the page.
                                if (l <= 0) {
                                    isLoading = false;
                                }

                            }
                        }
                    });

                } else {
                    // Without rows, an adapter from the one-argument constructor is installed so
                    // the RecyclerView still has an adapter.
                    resp_Adapter = new SelectRepListAdapter(HelpFeedCreateActivity.this);
                    repsRcv.setItemAnimator(new DefaultItemAnimator());
                    repsRcv.setAdapter(resp_Adapter);
                }
            } else {
                resp_Adapter = new SelectRepListAdapter(HelpFeedCreateActivity.this);
                repsRcv.setItemAnimator(new DefaultItemAnimator());
                repsRcv.setAdapter(resp_Adapter);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "hFCA  setRepAdapter " + e.getMessage());
        }
    }

    /**
     * Customer counterpart of setRepAdapter, using NetworkService.listCustomer1 and
     * startActionListCustomer. It shares isLoading, so a pending rep page also holds back customer
     * paging, and the reverse.
     */
    private void setCustAdapter() {
        try {
            if (isValid(NetworkService.listCustomer1)) {
                selectcustomerlist = NetworkService.listCustomer1.getResultsList();
                if (isValid(selectcustomerlist)) {
                    long total_count;
                    total_count = NetworkService.listCustomer1.getTotal_count();
                    cust_Adapter = new SelectCustListAdapter(HelpFeedCreateActivity.this, selectcustomerlist, NetworkService.listCustomer1.getTotal_count());
                    customersRcv.setItemAnimator(new DefaultItemAnimator());
                    customersRcv.setAdapter(cust_Adapter);

                    final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) customersRcv.getLayoutManager();
                    customersRcv.addOnScrollListener(new RecyclerView.OnScrollListener() {

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                            if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold) && total_count > totalItemCount) {
                                // End has been reached
                                isLoading = true;
                                // With a total of 14 customers and 10 loaded, the request is skip
                                // 10, limit 4.
                                int l = (int) (total_count - selectcustomerlist.size());
                                int s = selectcustomerlist.size();
                                if (l > 10) {
                                    l = 10;
                                }

                                if (l > 0) {
                                    NetworkService.startActionListCustomer(HelpFeedCreateActivity.this, s, l);

                                }
                                LogUtils.LOGD("home", "hFCA setCustAdapter skip =" + s + "  limit =" + l);
                                if (l <= 0) {
                                    isLoading = false;
                                }

                            }
                        }
                    });
                } else {
                    cust_Adapter = new SelectCustListAdapter(HelpFeedCreateActivity.this);
                    customersRcv.setItemAnimator(new DefaultItemAnimator());
                    customersRcv.setAdapter(cust_Adapter);
                }
            } else {
                cust_Adapter = new SelectCustListAdapter(HelpFeedCreateActivity.this);
                customersRcv.setItemAnimator(new DefaultItemAnimator());
                customersRcv.setAdapter(cust_Adapter);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "hFCA  setCustAdapter " + e.getMessage());
        }
    }

    @Override
    protected void onBackAlertFragment() {
        // Only logs; no other back handling happens here.
        LogUtils.LOGD("call", "QDA onBackAlert");
    }


    @Override
    public View.OnClickListener hangupClickListener() {

        // The returned listener ignores clicks.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };

    }

    /**
     * Validates the form and builds the post, then starts the upload. The description, profile id
     * and company id are checked in that order, and nothing is sent unless all three pass. The
     * audience follows whichever tab is checked, and progress is shown only after every check has
     * passed.
     */
    private void feedCreateWeb() {
        try {
            if (isValid(getDescEdt(), "Enter Text ")) {
                if (isValid(getProfileID(), "Session Expired ,Please Login ")) {
                    if (isValid(Constants.COMPANYID, "Session Expired ,Please Login ")) {
                        PosthelpFeed posthelpFeed = new PosthelpFeed();
                        posthelpFeed.setCompanyid(Constants.COMPANYID);
                        posthelpFeed.setUserid(getProfileID());
                        // Concatenating with "" turns the Editable into its plain text.
                        posthelpFeed.setText("" + getDescEdt().getText());

                        if (repsCtxv.isChecked()) {
                            // With "all" checked, only the flag is sent. Otherwise at least one
                            // rep must be checked, or a toast is shown and the method returns
                            // before any progress appears.
                            if (repAllCtxv.isChecked()) {
                                posthelpFeed.setSendToAllReps(true);
                            } else {
                                posthelpFeed.setSendToAllReps(false);

                                // If the adapter is missing, the post goes out with sendToAllReps
                                // false and no share list.
                                if (isValid(resp_Adapter)) {
                                    if (!isValidSize(resp_Adapter.getCheckedList())) {
                                        Toast.makeText(HelpFeedCreateActivity.this, getString(R.string.please_select_rep), Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                    // When every rep the server has is checked one by one, the
                                    // post is sent to all reps rather than as a list of ids.
                                    if (NetworkService.listRep1.getTotal_count() == resp_Adapter.getCheckedList().size()) {
                                        posthelpFeed.setSendToAllReps(true);
                                    } else {
                                        // With 40 reps on the server and 3 checked, the three ids
                                        // go to setShareto through convertToRepIdlist, and
                                        // sendToAllReps stays false.
                                        posthelpFeed.setShareto(convertToRepIdlist(resp_Adapter.getCheckedList()));
                                    }
                                }
                            }
                        } else if (customersCtxv.isChecked()) {
                            // Mirrors the reps branch with the customer box, adapter and
                            // NetworkService.listCustomer1 total.
                            if (customerAllCtxv.isChecked()) {
                                posthelpFeed.setSendToAllCustomer(true);
                            } else {
                                posthelpFeed.setSendToAllCustomer(false);
                                if (isValid(cust_Adapter)) {
                                    if (!isValidSize(cust_Adapter.getCheckedList())) {
                                        Toast.makeText(HelpFeedCreateActivity.this, getString(R.string.please_select_customer), Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                    // Same rule for customers: ticking every customer the server
                                    // has counts as sending to all.
                                    if (NetworkService.listCustomer1.getTotal_count() == cust_Adapter.getCheckedList().size()) {
                                        posthelpFeed.setSendToAllCustomer(true);
                                    } else {
                                        posthelpFeed.setShareto(convertToCustIdlist(cust_Adapter.getCheckedList()));
                                    }
                                }
                            }
                        }


                        // The URL is optional and is attached only when isValidhtml accepts the
                        // field.
                        if (isValidhtml(getUrlEdt())) {
                            posthelpFeed.setUrl("" + getUrlEdt().getText());
                        }
                        setLoading(getString(R.string.Your_Feed_is_being_added));
                        showProgress();
                        // The presence of an image decides between the multipart upload and the
                        // plain JSON post.
                        if (isValid(Constants.feed_image)) {
                            feedMultipartWeb(posthelpFeed);
                        } else {
                            feedPostWeb(posthelpFeed);
                        }


                    }
                }
            }
        } catch (Exception e) {
            // Exceptions, including any thrown by feedMultipartWeb, hide the progress and are
            // logged.
            hideProgress();
            LogUtils.LOGD("exception", "hFCA  feedCreateWeb exce " + e.getMessage());
        }
    }

    /**
     * Serializes the post with Gson, turns it into a JSONObject and posts it to classes/feed with
     * headers from setheader. The callback first hides progress and then branches on the HTTP
     * status code; a null status does nothing further.
     */
    private void feedPostWeb(PosthelpFeed posthelpFeed) {
        try {
            Gson gson = new Gson();
            String resultFeed = gson.toJson(posthelpFeed);

            LogUtils.LOGD("feedlog", " feedPostWeb start");


            AjaxCallback<JSONObject> feedsCopied = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    super.callback(url, json, status);

                    hideProgress();

                    if (status != null) {

                        // On 401, signs out the Google client if one exists, clears isgooglesignin
                        // and starts MainActivity with NEW_TASK and CLEAR_TASK, which removes this
                        // screen and every other screen in the task.
                        if (status.getCode() == 401) {

                            ToastHandler.newInstance(HelpFeedCreateActivity.this).mustShowToast(" Please login again..");

                            if (Constants.googleSignInClienttemp != null) {
                                Constants.googleSignInClienttemp.signOut()
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                LogUtils.LOGD("signlog1", "mGoogleSignInClient.signOut() done");
                                            }
                                        });
                            }


                            Constants.isgooglesignin = false;
                            //return to MainActivity
                            Intent intent = new Intent(HelpFeedCreateActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra(Constants.ISDASHBOARD, false);
                            startActivity(intent);

                        } else if (status.getCode() == 200) {
                            // A 200 alone does not count as success: the body must parse to a
                            // valid SuccesMessage, otherwise a retry toast is shown.
                            SuccesMessage succesMessage = GsonUtils.getInstance().gsonToSuccesMessage(json);
                            if (isValid(succesMessage)) {
                                // Clearing the image keeps it from being attached to a later post.
                                Constants.feed_image = null;
                                final android.os.Handler handler = new android.os.Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // After half a second, reloads the first page of the feed
                                        // (skip 0, limit 10) so the new post can appear there.
                                        NetworkService.startActionListFeed(getApplicationContext(), 0, 10);
                                    }
                                }, 500);

                                hideProgress();
                                setStatus(getString(R.string.Feed_added), R.color.md_green_400);
                                showStatus();
                                final android.os.Handler handler1 = new android.os.Handler();
                                // The screen closes after one second so the green status stays
                                // visible briefly.
                                handler1.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                        hideStatus();
                                    }
                                }, 1000);


                            } else {
                                ToastHandler.newInstance(getApplicationContext()).mustShowToast("Please try again ");
                            }
                        } else {
                            // Any other status code only shows the failure toast.
                            Toast.makeText(HelpFeedCreateActivity.this, getString(R.string.failed_feed_post), Toast.LENGTH_LONG).show();
                        }


                    }
                }


            };

            AQuery aquery = new AQuery(HelpFeedCreateActivity.this);
            setheader(feedsCopied);
            aquery.post(NetworkService.GLOBALURL + "classes/feed", new JSONObject(resultFeed), JSONObject.class, feedsCopied);


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", " hfca feedPostWeb exception  " + e.getMessage());
        }

    }

    /**
     * Multipart upload path. Constants.feed_image must not be null, which feedCreateWeb checks
     * before calling. The serialized post goes under "data", and the bitmap, compressed as JPEG at
     * quality 100, goes under "image" as bytes. Exceptions propagate to feedCreateWeb.
     */
    private void feedMultipartWeb(PosthelpFeed posthelpFeed) throws Exception {
        Gson gson = new Gson();
        String resultFeedPost = gson.toJson(posthelpFeed);
        String url = NetworkService.GLOBALURL + "classes/feed";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("data", resultFeedPost);
        Bitmap myBitmap = Constants.feed_image;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

        params.put("image", bos.toByteArray());
        AjaxCallback<JSONObject> my_url_info = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String urls, JSONObject json, AjaxStatus status) {
                try {
                    hideProgress();
                    if (json == null) {
                        ToastHandler.newInstance(getApplicationContext()).mustShowToast(" Please try again ");
                        if (status.getCode() == 401) {

                            ToastHandler.newInstance(getApplicationContext()).mustShowToast(" Please login again..");

                            if (Constants.googleSignInClienttemp != null) {
                                Constants.googleSignInClienttemp.signOut()
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                LogUtils.LOGD("signlog1", "mGoogleSignInClient.signOut() done");
                                            }
                                        });
                            }


                            Constants.isgooglesignin = false;
                            //return to MainActivity
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra(Constants.ISDASHBOARD, false);
                            startActivity(intent);

                        }
                    } else if (json != null) {
                        SuccesMessage succesMessage = GsonUtils.getInstance().gsonToSuccesMessage(json);
                        if (isValid(succesMessage)) {
                            Constants.feed_image = null;
                            // Same success sequence as feedPostWeb: clear the image, refresh the
                            // feed's first page after half a second, then close after one second.
                            final android.os.Handler handler = new android.os.Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    NetworkService.startActionListFeed(getApplicationContext(), 0, 10);
                                }
                            }, 500);

                            hideProgress();
                            setStatus(getString(R.string.Feed_added), R.color.md_green_400);
                            showStatus();
                            final android.os.Handler handler1 = new android.os.Handler();
                            handler1.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideStatus();
                                    finish();
                                }
                            }, 1000);


                        } else {
                            ToastHandler.newInstance(getApplicationContext()).mustShowToast("Please try again ");
                        }
                    }


                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    hideProgress();
                    // Any failure inside the callback hides progress and asks the user to try
                    // again.
                    ToastHandler.newInstance(getApplicationContext()).mustShowToast(getString(R.string.Please_try_again));

                }
            }
        };

        AQuery query = new AQuery(getApplicationContext());
        // Headers are set here directly rather than through setheader. AccessToken is added only
        // when PrefManager holds a valid token.
        my_url_info.header("support-app-id", "appid");
        my_url_info.header("support-app-key", "appkey");
        my_url_info.header("enctype", "multipart/form-data");
        String token = PrefManager.getInstance(getApplicationContext()).getAccessToken();
        if (isValid(token)) {
            my_url_info.header("AccessToken", token);
        }

        query.ajax(url, params, JSONObject.class, my_url_info);
    }


    /**
     * Receives NetworkService results from the Otto bus; failed events are ignored. A paged event
     * merges the new page into the local list and the shared NetworkService list, then clears the
     * paged holder so a later event cannot append it twice. A non-paged event rebuilds both
     * adapters from the first-page data.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent notify) {
        if (notify.isSuccess) {
            LogUtils.LOGD("feedlog", "hFCA onNotifyEvent");
            if (notify.isPaged) {
                // A page is merged only when the local list already has rows and the RecyclerView
                // exists; otherwise it stays in listRep1Paged.
                if (isValid(NetworkService.listRep1Paged) && isValid(NetworkService.listRep1) && isValidSize(selectreplist) && isValid(repsRcv)) {
                    selectreplist.addAll(NetworkService.listRep1Paged.getResultsList());
                    // Clearing the shared flag lets either list request its next page.
                    isLoading = false;
                    resp_Adapter.notifyDataSetChanged();
                    NetworkService.listRep1.addResults(NetworkService.listRep1Paged.getResults());
                    NetworkService.listRep1Paged = null;
                }

                // Each paged event checks both lists, so one event may merge a rep page, a
                // customer page or both.
                if (isValid(NetworkService.listCustomer1Paged) && isValid(NetworkService.listCustomer1) && isValidSize(selectcustomerlist) && isValid(customersRcv)) {
                    selectcustomerlist.addAll(NetworkService.listCustomer1Paged.getResultsList());
                    isLoading = false;
                    cust_Adapter.notifyDataSetChanged();
                    NetworkService.listCustomer1.addResults(NetworkService.listCustomer1Paged.getResults());
                    NetworkService.listCustomer1Paged = null;
                }

            } else {
                setRepAdapter();
                setCustAdapter();
            }
        }
    }

    /**
     * Binds the action bar views. Back closes the screen, and the Done text on the right submits
     * the post.
     */
    protected void setUpActionBar() {

        actionBarTopLlay = (LinearLayout) findViewById(R.id.action_bar_top_llay);
        bottomPanel = (RelativeLayout) findViewById(R.id.bottom_panel);
        leftLlay = (LinearLayout) findViewById(R.id.left_llay);
        backImv = (DeviceFitImageView) findViewById(R.id.back_imv);
        leftTxv = (DeviceFitTextView) findViewById(R.id.left_txv);
        titleTxv = (DeviceFitTextView) findViewById(R.id.title_txv);
        rightLlay = (LinearLayout) findViewById(R.id.right_llay);
        rightTxv = (DeviceFitTextView) findViewById(R.id.right_txv);
        rightImv = (DeviceFitImageView) findViewById(R.id.right_imv);

        rightLlay.setVisibility(View.VISIBLE);
        rightTxv.setVisibility(View.VISIBLE);
        rightImv.setVisibility(View.GONE);
        titleTxv.setVisibility(View.VISIBLE);
        leftLlay.setVisibility(View.VISIBLE);
        backImv.setVisibility(View.VISIBLE);
        leftTxv.setVisibility(View.INVISIBLE);
        titleTxv.setText(R.string.Create_HelpFeed);
        rightTxv.setText(R.string.Done);


        leftLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rightLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap on Done runs a full validation and upload attempt.
                feedCreateWeb();
            }
        });

    }


    /**
     * Callback from the camera picker; only the first image is used. The label is the original
     * path from its last slash onward, slash included, so "/DCIM/IMG_7.jpg" shows "/IMG_7.jpg".
     * Glide then loads the file as a bitmap sized 500 by 500 and stores it when ready, and until
     * then Constants.feed_image keeps its previous value.
     */
    @Override
    public void onImagesChosen(final List<ChosenImage> images) {
        if (isValidSize(images, 1)) {

            attachDtxv.setText(images.get(0).getOriginalPath().substring(images.get(0).getOriginalPath().lastIndexOf("/")));

            Glide.with(this)
                    .load(images.get(0).getOriginalPath())
                    .asBitmap()
                    .override(IMAGE_WH, IMAGE_WH)
                    .into(new Target<Bitmap>() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // A load failure is only logged, and Constants.feed_image is left
                            // unchanged.
                            Log.d(TAG, "Image load error "+e.getMessage());
                            e.printStackTrace();
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            Log.d(TAG, "Image load success ");
                            // Storing the bitmap makes the next post take the multipart upload.
                            Constants.feed_image = resource;
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }

                        @Override
                        public void getSize(SizeReadyCallback cb) {

                        }

                        @Override
                        public void setRequest(Request request) {

                        }

                        @Override
                        public Request getRequest() {
                            return null;
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onStop() {

                        }

                        @Override
                        public void onDestroy() {

                        }
                    });
        }
    }

    @Override
    public void onError(String s) {
        Log.d(TAG, "Image picker error ");
        // Picker failures show a capture-error toast and leave the attached image unchanged.
        Toast.makeText(getApplicationContext(), getString(R.string.camera_capture_error), Toast.LENGTH_LONG).show();
    }

}
