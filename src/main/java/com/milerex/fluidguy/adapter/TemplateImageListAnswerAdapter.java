/*
 * Shows the image files of one entry of TemplateDataHolder's flat list, chosen by parentposition,
 * as RecyclerView rows with a picture and a caption. Items are read live from that shared list on
 * every lookup, so rows follow whatever the holder contains. Caption edits and deletes change the
 * shared data directly. Edit and crop taps and caption changes are announced as TemplateImageEdit
 * events, posted through BusProvider on the main looper. Annotations for remote images are fetched
 * once per filename and kept in a per-adapter map before the zoom screen opens.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Objects.TemplateDataHolder;
import com.milerex.fluidguy.Utils.CustomEditText;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.activity.ScaleImageLayerActivity;
import com.milerex.fluidguy.activity.TemplateDetailActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.event.DataDirty;
import com.milerex.fluidguy.event.ProgressEvent;
import com.milerex.fluidguy.event.TemplateImageEdit;
import com.milerex.fluidguy.event.TemplateRefreshEvent;
import com.milerex.fluidguy.interfaces.RefreshListener;
import com.milerex.fluidguy.interfaces.TemplateCreateImageListener;
import com.milerex.fluidguy.model.Annotations;
import com.milerex.fluidguy.model.LayerAnnotationResponse;
import com.milerex.fluidguy.model.MediaFile;
import com.milerex.fluidguy.service.NetworkService;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TemplateImageListAnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = TemplateImageListAnswerAdapter.class.getSimpleName();
    private final int VIEW_TYPE_LOADING = -1;
    private Context context;
    private LayoutInflater layoutInflater;
    private TemplateCreateImageListener listener;
    public int totalcount = 0;
    /**
     * Annotation lists already fetched, keyed by image filename; created on first use in
     * getAnnotations and kept for the life of this adapter.
     */
    private HashMap<String, ArrayList<Annotations>> fileAnnotations;
    /**
     * Index into TemplateDataHolder.getLinearData() of the entry whose files this adapter lists;
     * every item lookup and every posted TemplateImageEdit uses it.
     */
    private int parentposition = 0;
    /**
     * When false, binding hides the caption field and adds neither the delete handler nor the
     * caption watcher.
     */
    private boolean editable = true;
    /**
     * The default refresh rebinds every row and reports back which parent entry this adapter
     * belongs to; setRefreshListener replaces it.
     */
    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public int onRefresh() {
            notifyItemRangeChanged(0, getItemCount());
            return parentposition;
        }
    };
    /**
     * Delete confirmation dialog; replaced by each showRemoveAlert call and shown or hidden only
     * through showStatus and hideStatus.
     */
    public KProgressHUD hud_status = null;


    /**
     * Rows built with this constructor are editable.
     */
    public TemplateImageListAnswerAdapter(Context ctx, int parentposition) {
        this.context = ctx;
        this.parentposition = parentposition;
        layoutInflater = LayoutInflater.from(ctx);
        this.editable = true;
    }

    public RefreshListener getRefreshListener() {
        return refreshListener;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public TemplateImageListAnswerAdapter(Context ctx, int parentposition, boolean editable) {
        this.editable = editable;
        this.context = ctx;
        this.parentposition = parentposition;
        layoutInflater = LayoutInflater.from(ctx);
    }

    /**
     * Every view type gets the same image-and-caption row, wrapped in ViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        View rootView = LayoutInflater.from(context).inflate(R.layout.rcv_item_tem_create_ans_image, parent, false);
        vh = new ViewHolder(rootView);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Binding errors are logged and swallowed, so one bad row does not crash the list.
        try {
            if (holder == null) {
                return;
            }

            if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingVH = (LoadingViewHolder) holder;
                loadingVH.progressBar.setIndeterminate(true);
            } else if (holder instanceof ViewHolder) {
                setViewholder((ViewHolder) holder, position);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "TemplateImageListAnswerAdapter onBindViewHolder " +  e.getMessage());
        }
    }

    /**
     * Picks the image source in a fixed order: a bitmap already in memory, then the cached file,
     * then the local URI, then the remote filename. For example, an item with both a local URI and
     * a filename loads from the URI. The tap handler, caption and edit controls are then bound.
     */
    private void setViewholder(final ViewHolder holder, final int position) {
        try {
            final MediaFile results = getItem(position);
            // getItem returns null for a position past the end of the file list, and such a row is
            // left as it was.
            if (isValid(results)) {

                if (isValid(results.bitmap)) {
                    holder.createImageArlay.setImageBitmap(results.bitmap);
                    holder.createImageArlay.setVisibility(View.VISIBLE);
                } else if (isValid(results.getCacheFile())) {
                    holder.createImageArlay.setVisibility(View.VISIBLE);
                    // Decoding is capped at 1080 by 1920 pixels; returning false from both
                    // listener methods lets Glide still put the result or the error drawable into
                    // the view.
                    Glide.with(context).load(results.getCacheFile()).asBitmap().override(1080, 1920)
                            .placeholder(R.drawable.place_holder_gallery)
                            .listener(new RequestListener<Uri, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, Uri model, Target<Bitmap> target, boolean isFirstResource) {
                                    // Load failures are only printed; the error drawable still
                                    // replaces the placeholder.
                                    e.printStackTrace();
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Uri model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    // Stored on the item this row was bound to, since the row
                                    // may have been rebound by then.
                                    results.setBitmap(resource);
                                    return false;
                                }
                            })
                            .error(R.drawable.place_holder_gallery)
                            .into(holder.createImageArlay);

                } else if (isValid(results.getLocalUri())) {
                    holder.createImageArlay.setVisibility(View.VISIBLE);
                    // Same loading as for the cache file, but from the item's local URI; the
                    // decoded bitmap is stored on the item, so the next bind uses it directly.
                    Glide.with(context).load(results.getLocalUri()).asBitmap().override(1080, 1920)
                            .placeholder(R.drawable.place_holder_gallery)
                            .listener(new RequestListener<Uri, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, Uri model, Target<Bitmap> target, boolean isFirstResource) {
                                    e.printStackTrace();
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Uri model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    results.setBitmap(resource);
                                    return false;
                                }
                            })
                            .error(R.drawable.place_holder_gallery)
                            .into(holder.createImageArlay);


                } else if (isValid(results.filename)) {
                    holder.createImageArlay.setVisibility(View.VISIBLE);
                    // Remote images are fetched from the shared image URL plus the filename, kept
                    // at their own size and left untransformed.
                    Glide.with(context)
                            .load(NetworkService.GLOBAL_IMAGE_URL + results.filename).asBitmap()
                            .asIs()
                            .dontTransform()
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    // Stored on the item this row was bound to, since the row
                                    // may have been rebound or the list shifted by then.
                                    results.setBitmap(resource);
                                    return false;
                                }

                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .placeholder(R.drawable.place_holder_gallery)
                            .error(R.drawable.place_holder_gallery).into(holder.createImageArlay);

                    holder.createImageArlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BaseFragment.base_annotationslist = null;
                            Bundle bundle = new Bundle();
                            bundle.putString("image", results.getFilename());
                            if (isValid(bundle)) {
                                ScaleImageLayerActivity.openScaleImageLayerActivity(context, bundle);
                            }
                        }
                    });
                } else {
                    // Rows with no usable image source collapse the image view rather than show a
                    // placeholder.
                    holder.createImageArlay.setVisibility(View.GONE);
                }
                // Items with a bitmap but no filename open the zoom screen with that bitmap and
                // the item's own annotations. Items with a filename first get that file's
                // annotations, from the cache or the network, and pass them through the static
                // BaseFragment list, which is nulled when there are none. Items with neither do
                // nothing on tap.
                holder.createImageArlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isValid(results.bitmap) && !isValid(results.getFilename())) {
                            ScaleImageLayerActivity.openScaleImageLayerActivity(context, results.bitmap, results.getAnnotations());
                        } else if (results.getFilename() != null) {
                            TemplateImageListAnswerAdapter.this.getAnnotations(results.getFilename(), new TemplateDetailActivity.GetAnnotattionListener() {
                                @Override
                                public void onFetchAnnotation(List<Annotations> annotations) {
                                    // The fetched list is copied into a new ArrayList before it is
                                    // shared through the static field.
                                    ArrayList<Annotations> annotations2 = new ArrayList<>();
                                    annotations2.addAll(annotations);
                                    BaseFragment.base_annotationslist = annotations2;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("image", results.getFilename());
                                    ScaleImageLayerActivity.openScaleImageLayerActivity(context, bundle);
                                }

                                @Override
                                public void onNoAnnotation() {
                                    BaseFragment.base_annotationslist = null;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("image", results.getFilename());
                                    ScaleImageLayerActivity.openScaleImageLayerActivity(context, bundle);
                                }
                            });
                        }
                    }
                });

                holder.captionDtxv.setVisibility(View.VISIBLE);

                // The watcher from a previous bind is removed first, so setText does not reach it.
                if (holder.captionWatcher != null) {
                    // Without this, the old watcher, still tied to the position it was bound for,
                    // would write this item's caption into that item and post an edit event.
                    holder.captionDtxv.removeTextChangedListener(holder.captionWatcher);
                    holder.captionWatcher = null;
                }
                // An empty or blank caption clears the field.
                if (isValid(results.caption)) {
                    defSetText(holder.captionDtxv, results.caption);
                } else {
                    defSetText(holder.captionDtxv, "");
                }

                if (editable) {
                    holder.layout_edit_image.setVisibility(View.VISIBLE);
                    holder.captionDtxv.setVisibility(View.VISIBLE);
                    holder.close_dimv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The position captured at bind time is the one deleted, after the
                            // user confirms.
                            showRemoveAlert(position);
                        }
                    });

                    // Each change writes the whole text into the item at the bound position and
                    // announces it with edit code 3. getItem is re-read each time, so it acts on
                    // whatever item now sits at that position.
                    holder.captionWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            getItem(position).setCaption(s.toString());
                            postEventOnMainThread(new TemplateImageEdit(parentposition, position, 3, getItem(position)));
                        }
                    };
                    // Added only after the text was set above, so binding itself never fires it.
                    holder.captionDtxv.addTextChangedListener(holder.captionWatcher);

                } else {
                    // Read-only rows hide the caption, and no watcher is attached because the old
                    // one was already removed above.
                    holder.captionDtxv.setVisibility(View.GONE);
                }
                // Edit and crop handlers are set whether or not the row is editable; edit posts
                // code 1 with the current item at this position.
                holder.edit_dimv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        postEventOnMainThread(new TemplateImageEdit(parentposition, position, 1, getItem(position)));
                    }
                });
                holder.crop_dimv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Crop needs the image as a cache file. If the item has none, the bitmap
                        // is saved first, and code 2 is posted only once the save reports success.
                        if (getItem(position).getCacheFile() == null) {
                            // Unique name for the cache entry, taken from the current time in
                            // milliseconds.
                            final String imageUri = "cache_" + System.currentTimeMillis();
                            // The button stays disabled until the save succeeds or fails, so
                            // repeated taps do not start more saves.
                            v.setEnabled(false);
                            // Shows a loading indicator through the bus while the save runs; both
                            // outcomes post the matching hide event.
                            postEventOnMainThread(new ProgressEvent(true, context.getString(R.string.loading) + "..."));
                            // The listener is attached before the save starts, so it is in place
                            // whenever the save reports back.
                            getItem(position).setCacheListener(new MediaFile.BitmapCacheListener() {
                                @Override
                                public void onCached() {
                                    v.setEnabled(true);
                                    postEventOnMainThread(new ProgressEvent(false));
                                    postEventOnMainThread(new TemplateImageEdit(parentposition, position, 2, getItem(position)));

                                }


                                @Override
                                public void error(String error) {
                                    v.setEnabled(true);
                                    postEventOnMainThread(new ProgressEvent(false));
                                    // Failure shows a generic error toast and posts no edit event.
                                    Toast.makeText(context, context.getString(R.string.generic_error), Toast.LENGTH_LONG).show();
                                }
                            });

                            getItem(position).saveBitmapToCache(context, imageUri);
                        } else {
                            postEventOnMainThread(new TemplateImageEdit(parentposition, position, 2, getItem(position)));
                        }
                    }
                });

            }

        } catch (Exception e) {
            LogUtils.LOGD("exception", "TemplateImageListAnswerAdapter setViewholder " + position + " e  " + e.getMessage());
        }
    }

    /**
     * Returns the caption field's current text, or an empty string when the field or its text is
     * null.
     */
    private String getComment(ViewHolder viewHolder) {

        if (viewHolder.captionDtxv != null && viewHolder.captionDtxv.getText() != null) {
            return viewHolder.captionDtxv.getText().toString();
        }
        return "";
    }

    /**
     * Reads the shared flat list on every call rather than a copy, so results follow any change to
     * TemplateDataHolder. Returns null when the file list is null, empty or too short; for
     * example, position 3 with 3 files gives null.
     */
    public MediaFile getItem(int position) {
        return (isValid(TemplateDataHolder.getLinearData().get(parentposition).files, position)) ? TemplateDataHolder.getLinearData().get(parentposition).files.get(position) : null;
    }

    /**
     * Holds the row's image, caption field, and delete, edit and crop controls, plus the caption
     * watcher currently attached, so the next bind can detach it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private PercentRelativeLayout temCreateImagePrlay;
        private ImageView createImageArlay;
        private CustomEditText captionDtxv;
        private DeviceFitImageView close_dimv;
        private final View edit_dimv;
        private final View crop_dimv;
        private final View layout_edit_image;
        private TextWatcher captionWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            temCreateImagePrlay = (PercentRelativeLayout) itemView.findViewById(R.id.tem_create_image_prlay);
            createImageArlay = (ImageView) itemView.findViewById(R.id.create_image_arlay); // imageView for image format
            captionDtxv = (CustomEditText) itemView.findViewById(R.id.caption_dtxv);
            close_dimv = (DeviceFitImageView) itemView.findViewById(R.id.close_dimv);
            edit_dimv = itemView.findViewById(R.id.edit_dimv);
            crop_dimv = itemView.findViewById(R.id.crop_dimv);
            layout_edit_image = itemView.findViewById(R.id.layout_edit_image);
        }
    }

    /**
     * Holder with only a progress bar, which onBindViewHolder sets to indeterminate.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the files of the parent entry; a null or empty list, or any exception while
        // reading the shared data, gives zero rows.
        int count=0;
        try {
            if(isValid(TemplateDataHolder.getLinearData().get(parentposition).files)) {
              count = TemplateDataHolder.getLinearData().get(parentposition).files.size();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Always queues the post on the main looper, even from the main thread, so the bus receives
     * the event after the current call returns. For example, the caption event from
     * afterTextChanged arrives after the text change has completed.
     */
    void postEventOnMainThread(final Object event) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(event);
            }
        }; // Something to run on the main thread
        mainHandler.post(myRunnable);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, and RecyclerView reuses a holder only for the same
        // type, so a holder is only ever rebound to the same position index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they do not follow an item that moves.
        return position;
    }

    /**
     * True only for a non-null list with at least one element.
     */
    public Boolean isValid(List mylist) {
        if (mylist != null) {
            if (mylist.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the list is non-empty and has more elements than position; with 2 elements,
     * position 1 passes and position 2 fails.
     */
    public Boolean isValid(List mylist, int position) {
        if (isValid(mylist)) {
            if (mylist.size() > position) {
                return true;
            }
        }
        return false;
    }

    /**
     * Plain null check used for every argument that is neither a List nor a String, maps and
     * bundles included, so an empty map counts as valid.
     */
    public Boolean isValid(Object mylist) {
        if (mylist != null) {
            return true;
        }
        return false;
    }

    /**
     * Blank strings count as missing: null, empty, and whitespace such as three spaces all return
     * false.
     */
    public Boolean isValid(String mylist) {
        if (mylist != null) {
            if (!mylist.trim().equalsIgnoreCase("")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the field's text unless the field is null or the text is blank, otherwise text; a
     * field holding only spaces yields the default.
     */
    public String defString(EditText editText, String text) {
        if (editText != null) {
            if (isValid(editText.getText() + "")) {
                return editText.getText() + "";
            }
        }
        return text;
    }

    /**
     * Same as above, with an empty string as the default.
     */
    public String defString(EditText editText) {
        if (editText != null) {
            if (isValid(editText.getText() + "")) {
                return editText.getText() + "";
            }
        }
        return "";
    }

    /**
     * Sets text, or orDefault when text is null, and skips a null view; an empty text is kept as
     * empty.
     */
    public void defSetText(TextView textView, String text, String orDefault) {
        if (isValid(textView)) {
            textView.setText(defString(text, orDefault));
        }
    }

    /**
     * Null text becomes an empty string.
     */
    public void defSetText(TextView textView, String text) {
        if (isValid(textView)) {
            textView.setText(defString(text));
        }
    }

    public void defSetText(EditText editText, String text, String orDefault) {
        if (isValid(editText)) {
            editText.setText(defString(text, orDefault));
        }
    }

    public void defSetText(EditText editText, String text) {
        if (isValid(editText)) {
            editText.setText(defString(text));
        }
    }

    /**
     * Builds a yes/no confirmation inside a non-cancellable, dimmed progress dialog, so only the
     * two buttons close it.
     */
    private void showRemoveAlert(final int position) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.alert_yes_no, null, false);
        DeviceFitTextView title_dtxv = (DeviceFitTextView) popupView.findViewById(R.id.title_dtxv);
        title_dtxv.setText(context.getString(R.string.Do_you_want_to_Delete_this_Image));
        DeviceFitTextView dismis_dtxv = (DeviceFitTextView) popupView.findViewById(R.id.dismis_dtxv);
        dismis_dtxv.setText(context.getString(R.string.no));
        DeviceFitTextView ok_dtxv = (DeviceFitTextView) popupView.findViewById(R.id.ok_dtxv);
        ok_dtxv.setText(context.getString(R.string.yes));

        hud_status = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(popupView)
                .setWindowColor(context.getResources().getColor(R.color.transparent))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        showStatus();

        ok_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String templateId = TemplateDataHolder.getLinearData().get(parentposition).get_id();
                // A parent without a template id, or a file without an id, is left in place, but
                // the list is still redrawn and the dialog closed.
                if (templateId != null) {
                    MediaFile file = getItem(position);
                    if (file.getId() != null) {
                        TemplateDataHolder.getData().removeFileAtLevel(file.getId(), TemplateDataHolder.getData().getChildren(), templateId);
                        TemplateDataHolder.getLinearData().clear();
                        TemplateDataHolder.getData().preOrderTraversal(TemplateDataHolder.getData().getChildren());
                        postEventOnMainThread(new TemplateRefreshEvent());
                        postEventOnMainThread(new DataDirty());
                    }
                }

                // Runs whether or not anything was removed, so getItemCount and getItem re-read
                // the shared data for parentposition.
                notifyDataSetChanged();
                hideStatus();
            }
        });

        dismis_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideStatus();
            }
        });
    }

    /**
     * Shows the dialog only when one exists and is not already showing; any exception while
     * showing is printed and ignored.
     */
    public void showStatus() {
        try {
            if (hud_status != null) {
                if (!hud_status.isShowing()) {
                    hud_status.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only a dialog that exists and is showing; any exception is printed and ignored.
     */
    public void hideStatus() {
        try {
            if (hud_status != null) {
                if (hud_status.isShowing()) {
                    hud_status.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the annotations for filename to the listener: from fileAnnotations when a non-null
     * list is cached, otherwise from the network. A blank filename does nothing and calls neither
     * listener method.
     */
    public void getAnnotations(final String filename, final TemplateDetailActivity.GetAnnotattionListener getAnnotattionListener) {
        if (!isValid(fileAnnotations)) {
            fileAnnotations = new HashMap<>();
        }
        if (isValid(filename)) {
            // A key mapped to null counts as not cached and is fetched again.
            if (fileAnnotations.containsKey(filename)) {
                if (fileAnnotations.get(filename) != null) {
                    if (getAnnotattionListener != null) {
                        getAnnotattionListener.onFetchAnnotation(fileAnnotations.get(filename));
                    }
                    return;
                }
            }

            NetworkService networkService = new NetworkService();
            networkService.getAnnotationsForFile(context, filename, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {

                    // A null response calls neither listener method, so the tap that asked does
                    // nothing.
                    if (object != null) {
                        Gson gson = new Gson();
                        LayerAnnotationResponse layerAnnotationResponse = gson.fromJson(object.toString(), LayerAnnotationResponse.class);
                        if (layerAnnotationResponse != null && layerAnnotationResponse.getResultList() != null && layerAnnotationResponse.getResultList().size() > 0) {
                            List<LayerAnnotationResponse.Results> results = layerAnnotationResponse.getResultList();
                            // Each result with an annotation list is stored under the same
                            // filename, so the last one stays cached, and the listener is called
                            // once per such result; two results mean two onFetchAnnotation calls.
                            for (LayerAnnotationResponse.Results res : results) {
                                if (res != null) {
                                    if (res.getAnnotationList() != null) {
                                        fileAnnotations.put(filename, res.getAnnotationList());
                                        if (getAnnotattionListener != null) {
                                            getAnnotattionListener.onFetchAnnotation(res.getAnnotationList());
                                        }
                                    }
                                }
                            }
                        } else {
                            // onNoAnnotation is sent only for a response with no results; results
                            // whose lists are all null send nothing.
                            if (getAnnotattionListener != null) {
                                getAnnotattionListener.onNoAnnotation();
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Null becomes an empty string; other values, blank ones included, are returned unchanged.
     */
    public String defString(String value) {
        if (value != null) {
            return value;
        } else {
            return "";
        }
    }

    /**
     * Returns valueD only when value is null.
     */
    public String defString(String value, String valueD) {
        if (value != null) {
            return value;
        } else {
            return valueD;
        }
    }

}
