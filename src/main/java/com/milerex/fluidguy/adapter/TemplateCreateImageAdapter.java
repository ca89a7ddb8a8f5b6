/*
 * Shows the images held in the static list TemplateImageAddActivity.temp_image_list, which getItem
 * and getItemCount read on every call, so edits made elsewhere appear once the adapter is
 * notified. For each row, setViewholder picks a single image source in priority order: an
 * in-memory bitmap scaled to fit 200x200 pixels, or else a cached file, a local URI or a server
 * filename, each loaded with Glide. Taps on the row or on its close icon pass the MediaFile and
 * its position to the TemplateCreateImageListener. The edit flag, fixed at construction, picks
 * between the editable and read-only row layouts. The remaining methods are null and blank checks
 * with default-text helpers.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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

import com.bumptech.glide.Glide;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.AnnotateRelativeLayout;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.activity.TemplateImageAddActivity;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.interfaces.TemplateCreateImageListener;
import com.milerex.fluidguy.model.MediaFile;
import com.milerex.fluidguy.service.NetworkService;

import java.util.List;

public class TemplateCreateImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_LOADING = -1;
    public int totalcount = 0;
    private Context context;
    private boolean edit = true;
    private TemplateCreateImageListener listener;
    private LayoutInflater layoutInflater;

    /**
     * totalcount is a snapshot of the shared list's size at construction and does not follow later
     * changes, while getItemCount reads the list live; edit stays true, so rows use the editable
     * layout.
     */
    public TemplateCreateImageAdapter(TemplateImageAddActivity context, TemplateCreateImageListener listener) {

        this.context = context;
        totalcount = isValid(TemplateImageAddActivity.temp_image_list) ? TemplateImageAddActivity.temp_image_list.size() : 0;
        layoutInflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Passing edit as false makes onCreateViewHolder inflate the read-only layout for every row.
     */
    public TemplateCreateImageAdapter(TemplateImageAddActivity context, TemplateCreateImageListener listener, boolean edit) {

        this.context = context;
        totalcount = isValid(TemplateImageAddActivity.temp_image_list) ? TemplateImageAddActivity.temp_image_list.size() : 0;
        layoutInflater = LayoutInflater.from(context);
        this.listener = listener;
        this.edit = edit;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // editable and read-only items use different layouts
        View v = edit ? LayoutInflater.from(context).inflate(R.layout.rcv_item_tem_create_ans_image, parent, false)
                : LayoutInflater.from(context).inflate(R.layout.itemview_template_img_noedit, parent, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            try {
                // Exceptions are only printed, so a failure in one row does not stop the layout
                // pass.
                if (holder instanceof LoadingViewHolder) {
                    ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
                } else if (holder instanceof ViewHolder) {

                    setViewholder((ViewHolder) holder, position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scale the bitmap to fit within the given bounds, keeping its aspect ratio.
     *
     * @param bitmap       The bitmap to resize.
     * @param bitmapWidth  Maximum width.
     * @param bitmapHeight Maximum height.
     * @return The resized bitmap, or the original one if a bound is not positive.
     */
    private static Bitmap resize(Bitmap bitmap, int bitmapWidth, int bitmapHeight) {
        // If either bound is zero or negative, the bitmap is returned unscaled.
        if (bitmapHeight > 0 && bitmapWidth > 0) {
            // By ratio
            float ratio = bitmap.getWidth() / (float) bitmap.getHeight();

            // A 400x200 bitmap has ratio 2.0; the 200x200 box has ratio 1.0, which is not greater,
            // so height becomes 200/2 = 100, giving 200x100. A 100x300 bitmap has ratio 0.333, so
            // width becomes (int)(200*0.333) = 66, giving 66x200.
            if (bitmapWidth / (float) bitmapHeight > ratio)
                bitmapWidth = (int) (bitmapHeight * ratio);
            else
                bitmapHeight = (int) (bitmapWidth / ratio);

            // Small bitmaps are scaled up too, so a 50x50 bitmap becomes 200x200; filtering is on
            // to smooth the scaled result.
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);
        }

        return bitmap;
    }

    private void setViewholder(ViewHolder holder, final int position) {
        try {
            final MediaFile results = getItem(position);
            // Clearing first means an item with no usable source shows no image left over from a
            // reused holder.
            holder.createImageArlay.setImageBitmap(null);
            if (isValid(results)) {
                // An in-memory bitmap takes priority over every other source; only this branch
                // calls setPercentWidth, and it leaves the spinner unchanged.
                if (isValid(results.bitmap)) {
                    holder.createImageArlay.setPercentWidth(results.bitmap.getWidth(),results.bitmap.getHeight(),30);
                    holder.createImageArlay.setImageBitmap(resize(results.bitmap,200,200));
                } else if (isValid(results.getCacheFile())) {
                    Glide.with(context).load(results.getCacheFile()).into(holder.createImageArlay.getImageView());
                    holder.createImageArlay.setSpinVisible(false);
                } else if (isValid(results.getLocalUri())) {
                    Glide.with(context).load(results.getLocalUri()).into(holder.createImageArlay.getImageView());
                    holder.createImageArlay.setSpinVisible(false);
                } else if (isValid(results.getFilename())) {
                    // The remote address is NetworkService.GLOBAL_IMAGE_URL with the stored
                    // filename appended.
                    String url = NetworkService.GLOBAL_IMAGE_URL + results.getFilename();
                    Glide.with(context).load(url).into(holder.createImageArlay.getImageView());
                    holder.createImageArlay.setSpinVisible(false);
                }

                // A null caption is shown as "".
                defSetText(holder.captionDtxv, results.caption);
                // Both click handlers capture the item and position from this bind, so the
                // listener receives the values from the last bind, even if the list has changed
                // since then without a rebind.
                holder.temCreateImagePrlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onSelectImageItem(results, position);
                    }
                });
                // A tap on the close icon reports the item to onDeleteImageItem; removing it from
                // the list is left to the listener.
                holder.close_dimv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onDeleteImageItem(results, position);
                    }
                });


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Method to implement return resultlist item data for a given position
    public MediaFile getItem(int position) {
        // Reads the shared static list directly, so a null or empty list, or an index at or past
        // the end, gives null.
        return isValid(TemplateImageAddActivity.temp_image_list, position) ? TemplateImageAddActivity.temp_image_list.get(position) : null;
    }

    // Method to return adapters view item count
    @Override
    public int getItemCount() {
        // A null shared list counts as zero rows.
        return (isValid(TemplateImageAddActivity.temp_image_list)) ? TemplateImageAddActivity.temp_image_list.size() : 0;
    }

    // inner class to hold a reference to each item of RecyclerView
    public class ViewHolder extends RecyclerView.ViewHolder {
        private PercentRelativeLayout temCreateImagePrlay;
        private AnnotateRelativeLayout createImageArlay;
        private DeviceFitTextView captionDtxv;
        private DeviceFitImageView close_dimv;
        private final View edit_dimv;

        public ViewHolder(View itemView) {
            super(itemView);

            temCreateImagePrlay = (PercentRelativeLayout) itemView.findViewById(R.id.tem_create_image_prlay);
            createImageArlay = (AnnotateRelativeLayout) itemView.findViewById(R.id.create_image_arlay);

            captionDtxv = (DeviceFitTextView) itemView.findViewById(R.id.caption_dtxv);
            close_dimv = (DeviceFitImageView) itemView.findViewById(R.id.close_dimv);

            edit_dimv = itemView.findViewById(R.id.edit_dimv);
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);

            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    // Method to post event to mainthread
    void postEventOnMainThread(final Object object) {
        // The Handler on the main looper delivers the bus post on the UI thread, whatever thread
        // calls this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(object);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type equals the position, so a holder is only reused for the same position;
        // onCreateViewHolder ignores the value.
        return position;
    }

    public Boolean isValid(List list) {
        if (list != null) {
            return list.size() > 0;
        }
        return false;
    }

    /**
     * With 3 items, position 2 gives true and position 3 gives false; a null or empty list gives
     * false.
     */
    public Boolean isValid(List list, int position) {


        if (isValid(list)) {
            return list.size() > position;
        }
        return false;
    }

    public Boolean isValid(Object object) {
        return object != null;
    }

    /**
     * A null string or a whitespace-only one such as " " counts as invalid.
     */
    public Boolean isValid(String string) {

        if (string != null) {
            if (string.trim().equalsIgnoreCase("")) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Concatenating with "" turns the Editable into a String; blank input returns defStr instead.
     */
    public String defString(EditText edittext, String defStr) {

        if (edittext != null && isValid("" + edittext.getText())) {
            return "" + edittext.getText();
        }

        return defStr;
    }

    public String defString(EditText edittext) {

        if (edittext != null && isValid("" + edittext.getText())) {
            return "" + edittext.getText();
        }

        return "";
    }

    /**
     * Does nothing for a null view; only a null text falls back to defValue, and an empty string
     * is set as is.
     */
    public void defSetText(TextView textView, String text, String defValue) {

        if (isValid(textView)) {
            textView.setText(defString(text, defValue));
        }
    }

    public void defSetText(TextView textView, String text) {

        if (isValid(textView)) {
            textView.setText(defString(text));
        }
    }

    public void defSetText(EditText edittext, String text, String defValue) {

        if (isValid(edittext)) {
            edittext.setText(defString(text, defValue));
        }
    }

    public void defSetText(EditText edittext, String text) {

        if (isValid(edittext)) {
            edittext.setText(defString(text));
        }
    }

    /**
     * Only null is replaced by ""; blank strings are returned unchanged, unlike isValid(String).
     */
    public String defString(String text) {

        if (text != null) {
            return text;
        }

        return "";
    }

    public String defString(String text, String defValue) {

        if (text != null) {
            return text;
        }

        return defValue;
    }


}
