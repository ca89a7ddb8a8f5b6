/*
 * Feeds a RecyclerView from the files list of the QsTemplatesDraftFragment.template_list entry at
 * parentposition, reading that shared static list afresh for counts and deletions. Binding asks
 * getItem for the row's MTempImageCreate and, when one comes back, shows its stored bitmap or a
 * Picasso fetch of its filename, opens ImageZoomDialogFragment on tap under a HomeActivity, and
 * shows the caption and close button only when they apply. The close button opens a yes/no overlay
 * built with KProgressHUD and kept in hud_status; confirming removes that file from the shared
 * list and refreshes every row, and either button dismisses the overlay.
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
import com.milerex.fluidguy.Utils.ImageZoomDialogFragment;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.fragment.QsTemplatesDraftFragment;
import com.milerex.fluidguy.interfaces.TemplateCreateImageListener;
import com.milerex.fluidguy.model.draft.MTempImageCreate;
import com.milerex.fluidguy.service.NetworkService;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.calroto.atlas.util.Log;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class TemplateDraftImageListAnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater layoutInflater;
    private TemplateCreateImageListener listener;
    /**
     * Index of the template_list entry whose files list backs every count, log line and deletion
     * in this adapter.
     */
    private int parentposition = 0;

    /**
     * template_list must hold an entry at parentposition with a non-null files list, or this
     * constructor throws; totalcount is a snapshot that getItemCount does not use.
     */
    public TemplateDraftImageListAnswerAdapter(Context context, int parentposition) {
        this.context = context;
        this.parentposition = parentposition;
        totalcount = QsTemplatesDraftFragment.template_list.get(parentposition).files.size();
        layoutInflater = LayoutInflater.from(context);
        // Field initializers run before this body whatever their place in the class, so
        // isDeleteAccess is already true; this constructor leaves close buttons enabled.
        isDeleteAccess = true;
    }

    /**
     * Looks up the four row views once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private PercentRelativeLayout temCreateImagePrlay;
        private AnnotateRelativeLayout createImageArlay;
        private DeviceFitTextView captionDtxv;
        private DeviceFitImageView close_dimv;

        public ViewHolder(View convertView) {
            super(convertView);

            temCreateImagePrlay = (PercentRelativeLayout) convertView.findViewById(R.id.tem_create_image_prlay);
            createImageArlay = (AnnotateRelativeLayout) convertView.findViewById(R.id.create_image_arlay);
            captionDtxv = (DeviceFitTextView) convertView.findViewById(R.id.caption_dtxv);
            close_dimv = (DeviceFitImageView) convertView.findViewById(R.id.close_dimv);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    public int totalcount = 0;
    private final int VIEW_TYPE_LOADING = -1;

    /**
     * Ids follow positions, so removing a file shifts the ids of every later file.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type; onCreateViewHolder ignores it and always inflates the
     * same row layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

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

        // Binding exceptions are logged and dropped instead of reaching RecyclerView.
        try {
            if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            } else if (holder instanceof ViewHolder) {
                setViewholder((ViewHolder) holder, position);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "TemplateImageListAnswerAdapter onBindViewHolder " + e.getMessage());
        }
    }

    /**
     * Binds one row from getItem; with no item, only the two log lines at the end run.
     */
    private void setViewholder(final ViewHolder holder, final int position) {
        try {
            final MTempImageCreate results = getItem(position);
            if (isValid(results)) {
                // A stored bitmap is shown directly; otherwise a fetch starts only for a non-blank
                // filename, and a null or blank one leaves the image view as it was.
                if (isValid(results.bitmap)) {
                    holder.createImageArlay.setAspectHeightWidth(results.bitmap.getWidth(), results.bitmap.getHeight(), 30, 30);
                    holder.createImageArlay.setImageBitmap(results.bitmap);
                } else if (isValid(results.filename)) {
                    // resize(150, 140) has Picasso scale the image to 150 by 140 pixels before the
                    // Target receives it.
                    Picasso.with(context)
                            .load(NetworkService.GLOBAL_IMAGE_URL + results.filename)
                            .placeholder(R.drawable.ic_photo_white_24dp)
                            .error(R.drawable.ic_photo_white_24dp)
                            .resize(150, 140)
                            .into(new Target() {
                                // The loaded bitmap is shown but not stored on the item, and every
                                // row is then marked changed so RecyclerView rebinds all of them.
                                @Override
                                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                                    holder.createImageArlay.setVisibility(View.VISIBLE);
                                    holder.createImageArlay.setAspectHeightWidth(bitmap.getWidth(), bitmap.getHeight(), 35, 30);
                                    holder.createImageArlay.setImageBitmap(bitmap);
                                    notifyItemRangeChanged(0, getItemCount());
                                }

                                // Shows the error drawable, ic_photo_white_24dp as set above, and
                                // marks every row changed.
                                @Override
                                public void onBitmapFailed(Drawable errorDrawable) {
                                    holder.createImageArlay.setImageDrawable(errorDrawable);
                                    notifyItemRangeChanged(0, getItemCount());
                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                }
                            });

                }
                // Zooms only when the context is a HomeActivity, passing the stored bitmap when
                // there is one and the filename otherwise.
                holder.createImageArlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context instanceof HomeActivity) {
                            if (isValid(results.bitmap)) {
                                ImageZoomDialogFragment.showImageDialog((HomeActivity) context, results.bitmap, true);
                            } else {
                                ImageZoomDialogFragment.showImageDialog((HomeActivity) context, results.filename, true);
                            }
                        }
                    }
                });
                // The caption is hidden first and shown only for non-blank text, so a recycled row
                // never keeps another item's caption; a caption of "  " stays hidden.
                holder.captionDtxv.setVisibility(View.GONE);
                if (isValid(results.caption)) {
                    holder.captionDtxv.setVisibility(View.VISIBLE);
                    defSetText(holder.captionDtxv, results.caption);
                }
                // Same reset for the close button: it becomes visible with a listener only when
                // isDeleteAccess is true, and the listener passes the position captured at this
                // bind.
                holder.close_dimv.setVisibility(View.GONE);
                if (isDeleteAccess) {
                    holder.close_dimv.setVisibility(View.VISIBLE);
                    holder.close_dimv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showRemoveAlert(position);
                        }
                    });
                }
            }
            // Logs the file count and the bound position as warnings on every bind, whether or not
            // an item was found.
            Log.w("qwertyuiop----" + ">" + String.valueOf(QsTemplatesDraftFragment.template_list.get(parentposition).files.size()));
            Log.w("qwertyuiop----" + ">" + String.valueOf(position));
        } catch (Exception e) {
            LogUtils.LOGD("exception", "TemplateImageListAnswerAdapter setViewholder " + position + " e  " + e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        // Reads the files list each call, counting null or empty as zero rows; a parentposition
        // with no entry throws here, outside any try block.
        return isValid(QsTemplatesDraftFragment.template_list.get(parentposition).files) ? QsTemplatesDraftFragment.template_list.get(parentposition).files.size() : 0;
    }

    public MTempImageCreate getItem(int location) {
        return null;
    }

    /**
     * Posts the event on the main thread
     */
    void postEventOnMainThread(final Object object) {
        // A new main-looper Handler per call means the bus gets the event on the main thread,
        // after the current main-thread work.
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
        // True for a non-empty list whose size is at least position; an empty list gives false for
        // any position.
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

        // Chosen for arguments whose static type is neither List nor String, such as a Bitmap or a
        // TextView.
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
        // Blank text is invalid: "  " trims to "" and gives false.
        if (str != null && !str.trim().equalsIgnoreCase("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the field's text unless the field is null or its text is blank, then returnString.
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
     * Returns str unless it is null, then str1.
     */
    public String defString(String str, String str1) {
        if (str != null) {
            return str;
        } else {
            return str1;
        }
    }


    /**
     * Holds the overlay from the latest showRemoveAlert call; each call replaces it, and
     * showStatus and hideStatus act on whichever is stored.
     */
    public KProgressHUD hud_status = null;


    /**
     * Decides whether close buttons are shown; true unless the three-argument constructor is given
     * false.
     */
    private boolean isDeleteAccess = true;

    /**
     * Same preconditions as the two-argument constructor; passing false hides every close button,
     * so no row opens the delete prompt.
     */
    public TemplateDraftImageListAnswerAdapter(Context context, int parentposition, boolean isDeleteAccess) {
        this.isDeleteAccess = isDeleteAccess;
        this.context = context;
        this.parentposition = parentposition;
        totalcount = QsTemplatesDraftFragment.template_list.get(parentposition).files.size();
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * The prompt view is inflated with no parent because KProgressHUD hosts it as its custom view.
     */
    private void showRemoveAlert(final int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.alert_yes_no, null, false);

        DeviceFitTextView title = (DeviceFitTextView) v.findViewById(R.id.title_dtxv);
        title.setText(R.string.Do_you_want_to_Delete_this_Image);

        final DeviceFitTextView cancel = (DeviceFitTextView) v.findViewById(R.id.dismis_dtxv);
        cancel.setText(R.string.no);
        final DeviceFitTextView apply = (DeviceFitTextView) v.findViewById(R.id.ok_dtxv);
        apply.setText(R.string.yes);

        // Not cancellable, so back presses and outside taps leave it open and in this class it
        // closes through the buttons' hideStatus calls; the transparent window shows only the
        // custom view over a 0.5 dim.
        hud_status = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(v)
                .setWindowColor(context.getResources().getColor(R.color.transparent))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        showStatus();

        // Confirming removes the file from the shared list and refreshes every row: with files [a,
        // b, c] and position 1, the list becomes [a, c] and both rows rebind.
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QsTemplatesDraftFragment.template_list.get(parentposition).files.remove(position);
                notifyDataSetChanged();
                hideStatus();
            }
        });

        // Declining only dismisses the overlay and leaves the list unchanged.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideStatus();
            }
        });
    }

    /**
     * Does nothing when no overlay is built or it is already up, so repeated calls never show it
     * twice; exceptions are printed, not thrown.
     */
    public void showStatus() {
        try {
            if (hud_status == null || hud_status.isShowing()) {
                return;
            }
            hud_status.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors showStatus: dismisses the overlay only while it is showing.
     */
    public void hideStatus() {
        try {
            if (hud_status == null || !hud_status.isShowing()) {
                return;
            }
            hud_status.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
