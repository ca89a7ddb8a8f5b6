/*
 * Feeds a RecyclerView with one row per MTempImageCreate in the static
 * TemplateDraftImageAddActivity.temp_image_list, which the adapter reads afresh on every count and
 * lookup instead of copying it. Binding shows the item's bitmap when it already has one; otherwise
 * it fetches NetworkService.GLOBAL_IMAGE_URL plus the filename with Picasso and stores the loaded
 * bitmap back on the item, so later binds need no network. Taps on the row and on the close view
 * go to the listener with the item and its position. The remaining methods are null and blank
 * checks and string fallbacks used while binding, plus a helper that posts bus events on the main
 * thread.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.AnnotateRelativeLayout;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.activity.TemplateDraftImageAddActivity;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.interfaces.TemplateDraftCreateImageListener;
import com.milerex.fluidguy.model.draft.MTempImageCreate;
import com.milerex.fluidguy.service.NetworkService;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

/**
 * Typed on the base RecyclerView.ViewHolder so onBindViewHolder can tell holder kinds apart with
 * instanceof checks.
 */
public class TemplateDraftCreateImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater layoutInflater;
    private TemplateDraftCreateImageListener listener;

    /**
     * totalcount is a one-time snapshot of the list size; getItemCount ignores it and reads the
     * list again, so items added or removed later are still counted.
     */
    public TemplateDraftCreateImageAdapter(TemplateDraftImageAddActivity context, TemplateDraftCreateImageListener listener) {
        this.context = context;
        totalcount = isValid(TemplateDraftImageAddActivity.temp_image_list) ? TemplateDraftImageAddActivity.temp_image_list.size() : 0;
        layoutInflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Looks up the four row views once per inflated row, so binding only sets content and
     * listeners on them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private PercentRelativeLayout temCreateImagePrlay;
        private AnnotateRelativeLayout createImageArlay;
        private DeviceFitTextView captionDtxv;
        private DeviceFitImageView close_dimv;
        /**
         * Holds the Picasso Target of the latest fetch started for this row; each bind that starts
         * a fetch replaces it.
         */
        private Target target;

        public ViewHolder(View convertView) {
            super(convertView);

            temCreateImagePrlay = (PercentRelativeLayout) convertView.findViewById(R.id.tem_create_image_prlay);
            createImageArlay = (AnnotateRelativeLayout) convertView.findViewById(R.id.create_image_arlay);
            captionDtxv = (DeviceFitTextView) convertView.findViewById(R.id.caption_dtxv);
            close_dimv = (DeviceFitImageView) convertView.findViewById(R.id.close_dimv);
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    public int totalcount = 0;
    private final int VIEW_TYPE_LOADING = -1;

    /**
     * Ids equal adapter positions, so an item takes a different id when an earlier item is
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes each row its own view type; RecyclerView pools recycled holders
     * by type, so a pooled holder goes back only to the same position value.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Ignores viewType and always builds a ViewHolder; attachToRoot is false because RecyclerView
     * adds the row view itself, and parent only supplies layout params.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        View view = LayoutInflater.from(context).inflate(R.layout.rcv_item_tem_create_ans_image, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }

        // Any exception while binding is logged and dropped, so one bad row is left partly bound
        // instead of failing the whole list.
        try {
            if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            } else if (holder instanceof ViewHolder) {
                setViewholder((ViewHolder) holder, position);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "TemplateCreateImageAdapter onBindViewHolder " + e.getMessage());
        }
    }

    /**
     * Binds the image, the caption and two click listeners; when getItem returns null nothing is
     * set and the row keeps whatever the holder showed before.
     */
    private void setViewholder(final ViewHolder holder, final int position) {
        try {
            final MTempImageCreate results = getItem(position);
            if (isValid(results)) {
                // A bitmap already on the item is shown at once; otherwise a Picasso fetch starts,
                // and holder.target keeps the Target referenced because Picasso holds targets only
                // weakly and could lose it before a callback.
                if (isValid(results.bitmap)) {
                    holder.createImageArlay.setAspectHeightWidth(results.bitmap.getWidth(), results.bitmap.getHeight(), 30, 20);
                    holder.createImageArlay.setImageBitmap(results.bitmap);
                } else {
                    // The Target is an anonymous instance kept on the holder for the load. A
                    // recycled row can get a callback meant for an earlier position.
                    Picasso.with(context)
                            .load(NetworkService.GLOBAL_IMAGE_URL + results.filename)
                            .placeholder(R.drawable.placeholder_big)
                            .error(R.drawable.placeholder_big)
                            .into(holder.target = new Target() {
                                // Makes the layout visible again in case an earlier failure hid
                                // it, then caches the bitmap on the item so the next bind of this
                                // item takes the direct branch.
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                                    holder.createImageArlay.setVisibility(View.VISIBLE);
                                    holder.createImageArlay.setAspectHeightWidth(bitmap.getWidth(), bitmap.getHeight(), 35, 30);
                                    holder.createImageArlay.setImageBitmap(bitmap);
                                    results.bitmap = bitmap;
                                }

                                // Hides the image layout; results.bitmap stays null, so the next
                                // bind of this item requests the URL again.
                                @Override
                                public void onBitmapFailed(Drawable errorDrawable) {
                                    holder.createImageArlay.setVisibility(View.GONE);
                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {

                                }
                            });
                }

                // defSetText turns a null caption into an empty string, so a row never shows a
                // caption left from another item; non-null captions, blanks included, are set as
                // they are.
                defSetText(holder.captionDtxv, results.caption);
                // Both listeners pass the item and the position captured when this bind ran, and
                // each bind replaces them.
                holder.temCreateImagePrlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onSelectImageItem(results, position);
                    }
                });

                holder.close_dimv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onDeleteImageItem(results, position);
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "TemplateCreateImageAdapter setViewholder " + position + " e  " + e.getMessage());
        }
    }

    /**
     * A null or empty list counts as zero rows.
     */
    @Override
    public int getItemCount() {
        return isValid(TemplateDraftImageAddActivity.temp_image_list) ? TemplateDraftImageAddActivity.temp_image_list.size() : 0;
    }

    /**
     * Gives null when the list is null or empty; otherwise it indexes the list directly.
     */
    public MTempImageCreate getItem(int location) {
        return isValid(TemplateDraftImageAddActivity.temp_image_list, location) ? TemplateDraftImageAddActivity.temp_image_list.get(location) : null;
    }

    /**
     * Posts the event on the main thread
     */
    void postEventOnMainThread(final Object object) {
        // A new main-looper Handler is made per call and the Runnable runs later, so the bus
        // receives the event on the main thread, and after the current main-thread work, even when
        // called from that thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(object);
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Checking list is valid or not
     */
    public Boolean isValid(List arrayList) {
        // A null list and an empty list both give false.
        if (arrayList != null && arrayList.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checking list is valid with position or not
     */
    public Boolean isValid(List arrayList, int position) {
        // True for a non-empty list whose size is at least position: with three items, position 2
        // gives true; an empty list gives false for any position.
        if (isValid(arrayList) && arrayList.size() >= position) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checking Object is valid or not
     */
    public Boolean isValid(Object object) {

        // Overload resolution sends arguments whose static type is neither List nor String here,
        // such as a Bitmap, a TextView or an MTempImageCreate.
        if (object != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checking String is valid or not
     */
    public Boolean isValid(String str) {
        // Blank text counts as invalid: "  " trims to "" and gives false, while " a " gives true.
        if (str != null && !str.trim().equalsIgnoreCase("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the field's text unless the field is null or its text is blank; then returnString
     * comes back, so text "  " with fallback "x" gives "x".
     */
    public String defString(EditText editText, String returnString) {
        if (editText != null && isValid("" + editText.getText())) {
            return "" + editText.getText();
        } else {
            return returnString;
        }
    }

    public String defString(EditText editText) {
        if (editText != null && isValid("" + editText.getText())) {
            return "" + editText.getText();
        } else {
            return "";
        }
    }

    /**
     * Sets returnString when it is not null, otherwise setVal; a null view is left alone.
     */
    public void defSetText(TextView txt, String returnString, String setVal) {
        if (isValid(txt)) {
            txt.setText(defString(returnString, setVal));
        }
    }

    public void defSetText(TextView txt, String setVal) {
        if (isValid(txt)) {
            txt.setText(defString(setVal));
        }
    }

    public void defSetText(EditText txt, String returnString, String setVal) {
        if (isValid(txt)) {
            txt.setText(defString(returnString, setVal));
        }
    }

    public void defSetText(EditText txt, String setVal) {
        if (isValid(txt)) {
            txt.setText(defString(setVal));
        }
    }

    /**
     * Maps null to an empty string so setText never receives null.
     */
    public String defString(String str) {
        if (str != null) {
            return str;
        } else {
            return "";
        }
    }

    /**
     * Returns str unless it is null, then str1; an empty str is still returned.
     */
    public String defString(String str, String str1) {
        if (str != null) {
            return str;
        } else {
            return str1;
        }
    }
}
