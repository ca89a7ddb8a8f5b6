/*
 * Shows a template answer's media files in a RecyclerView. Each row gets a caption and an image
 * that Glide fetches from NetworkService.GLOBAL_IMAGE_URL plus the thumbnail name, or plus the
 * full file name when no thumbnail is set, with a progress bar that hides once loading ends. What
 * a click does depends on the hosting Context. Inside TemplateDetailActivity it fetches the
 * image's annotations, stores them in the static BaseFragment.base_annotationslist and opens
 * ScaleImageLayerActivity. Inside QuestionDetailsActivity it opens a zoom dialog. Binding inside
 * TemplateDetailActivity also requests the image's annotation data.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.ImageZoomDialogFragment;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.activity.QuestionDetailsActivity;
import com.milerex.fluidguy.activity.ScaleImageLayerActivity;
import com.milerex.fluidguy.activity.TemplateDetailActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.model.Annotations;
import com.milerex.fluidguy.model.MediaFile;
import com.milerex.fluidguy.service.NetworkService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TempAnswerImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private LayoutInflater layoutInflater;
  private final int VIEW_TYPE_LOADING = -1;
  public int totalcount = 0;
  /**
   * Held by reference when passed in; getItemCount and getItem tolerate null.
   */
  public ArrayList<MediaFile> resultlist;

  public TempAnswerImageAdapter(Context context) {
    this.context = context;
    this.resultlist = new ArrayList<>();
    this.totalcount = 0;
    layoutInflater = LayoutInflater.from(context);
  }

  public TempAnswerImageAdapter(Context context, ArrayList<MediaFile> resultlist) {
    this.context = context;
    this.resultlist = resultlist;
    // A null or empty list gives totalcount 0, otherwise its size.
    if (isValid(resultlist)) {
      this.totalcount = resultlist.size();
    } else {
      this.totalcount = 0;
    }

    layoutInflater = LayoutInflater.from(context);
  }

  public TempAnswerImageAdapter(Context context,
      ArrayList<MediaFile> resultlist, int totalcount) {
    this.context = context;
    this.resultlist = resultlist;
    this.totalcount = totalcount;

    layoutInflater = LayoutInflater.from(context);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The same row layout is inflated whatever the view type, so every holder created here is a
    // ViewHolder.
    View view = LayoutInflater.from(context).inflate(R.layout.rcv_item_temp_image_ans_row, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Null holders are ignored, and bind failures are logged and swallowed so that one bad item
    // does not stop the list.
    if (holder != null) {
      try {
        if (holder instanceof LoadingViewHolder) {
          ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        } else if (holder instanceof ViewHolder) {
          // LoadingViewHolder is checked first; any other ViewHolder gets the full media binding.
          setViewholder((ViewHolder) holder, position);
        }
      } catch (Exception ex) {
        LogUtils.LOGD("exception", "TempAnswerImageAdapter onBindViewHolder " + ex.getMessage());
      }

    }
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    private ImageView tempImageArlay;
    private DeviceFitTextView captionDtxv;
    /**
     * Spinner shown while the image loads; the Glide listeners hide it on success or on failure.
     */
    private final ProgressBar progress;

    public ViewHolder(View itemView) {
      super(itemView);

      tempImageArlay = (ImageView) itemView.findViewById(R.id.temp_image_arlay);
      captionDtxv = (DeviceFitTextView) itemView.findViewById(R.id.caption_dtxv);
      progress = (ProgressBar) itemView.findViewById(R.id.progress_ans_image);
    }
  }

  private void setViewholder(final ViewHolder holder, final int position) {

    try {

      // getItem yields null for positions beyond the list, and the else branch below then hides
      // the image.
      final MediaFile results = getItem(position);
      if (isValid(results)) {

        String text = results.getCaption();
        defSetText(holder.captionDtxv, text);

        // Visibility and the click listener are reset first because a recycled holder may have
        // been hidden or wired to another item.
        holder.tempImageArlay.setVisibility(View.VISIBLE);
        holder.tempImageArlay.setOnClickListener(null);

        final ProgressBar progress = holder.progress;
        progress.setVisibility(View.VISIBLE);

        // The thumbnail is preferred. With a null or blank thumbnail and a file name set, the load
        // uses GLOBAL_IMAGE_URL plus the file name.
        if (!isValid(results.getThumbnail())) {

          String imageURL = results.getFilename();
          if (isValid(imageURL)) {
            Glide.with(context).load(NetworkService.GLOBAL_IMAGE_URL + imageURL).listener(
                new RequestListener<String, GlideDrawable>() {
                  // Returning false from both callbacks lets Glide carry on with its default
                  // handling; the listener only hides the spinner.
                  @Override
                  public boolean onException(Exception e, String model,
                      Target<GlideDrawable> target, boolean isFirstResource) {

                    progress.setVisibility(View.GONE);

                    return false;
                  }

                  @Override
                  public boolean onResourceReady(GlideDrawable resource, String model,
                      Target<GlideDrawable> target, boolean isFromMemoryCache,
                      boolean isFirstResource) {

                    progress.setVisibility(View.GONE);
                    return false;
                  }
                })
                .placeholder(R.drawable.ic_photo_white_24dp)
                .into(holder.tempImageArlay);
          }

        } else {
          String imageURL = results.getThumbnail();

          if (isValid(imageURL)) {
            Glide.with(context).load(NetworkService.GLOBAL_IMAGE_URL + imageURL).listener(
                new RequestListener<String, GlideDrawable>() {
                  // Same listener pair as in the full-image branch: hide the spinner, then let
                  // Glide proceed.
                  @Override
                  public boolean onException(Exception e, String model,
                      Target<GlideDrawable> target, boolean isFirstResource) {

                    progress.setVisibility(View.GONE);

                    return false;
                  }

                  @Override
                  public boolean onResourceReady(GlideDrawable resource, String model,
                      Target<GlideDrawable> target, boolean isFromMemoryCache,
                      boolean isFirstResource) {

                    progress.setVisibility(View.GONE);
                    return false;
                  }
                })
                .placeholder(R.drawable.ic_photo_white_24dp)
                .into(holder.tempImageArlay);
          }
        }

        // results is captured as final, so the listener acts on the item bound now, not on a later
        // item at the same position.
        holder.tempImageArlay.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {

            // The action depends on which activity hosts the adapter; any other context gets no
            // action.
            if (context instanceof TemplateDetailActivity) {
              // Without a file name there is nothing to look up, so the click does nothing.
              if (results.getFilename() != null) {
                ((TemplateDetailActivity) context).getAnnotations(results.getFilename(),
                    new TemplateDetailActivity.GetAnnotattionListener() {
                      @Override
                      public void onFetchAnnotation(List<Annotations> annotationslist) {
                        // Copies the fetched annotations into a fresh ArrayList before storing
                        // them in the static BaseFragment field.
                        ArrayList<Annotations> list = new ArrayList<>();
                        list.addAll(annotationslist);

                        BaseFragment.base_annotationslist = list;
                        Bundle bundle = new Bundle();

                        // The raw file name, not the full URL, is passed under the image key.
                        bundle.putString("image",
                            results.getFilename());

                        ScaleImageLayerActivity.openScaleImageLayerActivity(context, bundle);
                      }

                      @Override
                      public void onNoAnnotation() {

                        // Setting the static list to null means no earlier image's annotations
                        // remain there when this image opens.
                        BaseFragment.base_annotationslist = null;
                        Bundle bundle = new Bundle();

                        bundle.putString("image",
                            results.getFilename());

                        ScaleImageLayerActivity.openScaleImageLayerActivity(context, bundle);
                      }
                    }
                );
              }
            } else if (context instanceof QuestionDetailsActivity) {
              // Here the dialog gets the full URL, built from GLOBAL_IMAGE_URL and the file name.
              ImageZoomDialogFragment.showImageDialog((QuestionDetailsActivity) context,
                  // The image url to load
                  NetworkService.GLOBAL_IMAGE_URL + results.getFilename(),
                  false
              );
            }
          }
        });

        // Each bind inside TemplateDetailActivity issues this annotation request for a non-empty
        // file name; the callback given here has an empty body.
        if (context instanceof TemplateDetailActivity) {
          AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {

            }
          };

          // TextUtils.isEmpty does not trim, so a blank but non-empty name still triggers the
          // request, unlike the isValid checks above.
          if (!TextUtils.isEmpty(results.getFilename())) {

            ((TemplateDetailActivity) context).getTemplateImageAnnotation(results.getFilename(),
                callback);
          }
        }
      } else {
        // A row with no item hides its image view, while the caption keeps its earlier text.
        holder.tempImageArlay.setVisibility(View.GONE);
      }
    } catch (Exception ex) {
      LogUtils.LOGD("exception",
          "TempAnswerImageAdapter setViewholder " + position + " e  " + ex.getMessage());
    }
  }

  public MediaFile getItem(int position) {
    return isValid(resultlist, position) ? resultlist.get(position) : null;
  }

  @Override
  public int getItemCount() {
    // A null or empty list gives zero rows.
    return isValid(resultlist) ? resultlist.size() : 0;
  }

  @Override
  public long getItemId(int position) {
    // Ids equal positions, not item identity.
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    // Every position is its own view type, so a holder is reused only for the same position.
    return position;
  }

  /**
   * Holds the progressBar1 spinner; onBindViewHolder only switches it to indeterminate mode.
   */
  static class LoadingViewHolder extends RecyclerView.ViewHolder {

    public ProgressBar progressBar;

    public LoadingViewHolder(View view) {
      super(view);
      progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
    }
  }

  void postEventOnMainThread(final Object event) {
    // Delivers the event on the BusProvider bus from the main looper, whatever thread calls this.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        BusProvider.getInstance().post(event);

      }
    });
  }

  public Boolean isValid(List list) {

    return (list != null && list.size() > 0);
  }

  public Boolean isValid(List list, int idx) {
    // True only for a non-empty list whose size exceeds idx; a size of 2 accepts idx 0 and 1.
    return isValid(list) && list.size() > idx;
  }

  public Boolean isValid(Object obj) {
    return obj != null;
  }

  public Boolean isValid(String value) {
    // Values made only of spaces are rejected because the trimmed text is compared.
    if (value != null && !value.trim().equalsIgnoreCase("")) {
      return true;
    }
    return false;
  }

  public String defString(EditText editValue, String value) {

    // The field's text wins when it is non-blank; otherwise the supplied fallback is returned.
    if (editValue != null && isValid("" + editValue.getText())) {
      return "" + editValue.getText();
    }

    return value;
  }

  public String defString(EditText editValue) {

    if (editValue != null && isValid("" + editValue.getText())) {
      return "" + editValue.getText();
    }

    return "";
  }

  public void defSetText(TextView txvValue, String value, String defValue) {

    if (isValid(txvValue)) {
      txvValue.setText(defString(value, defValue));
    }
  }

  /**
   * The text view is touched only when it is non-null, and a null value is shown as empty text.
   */
  public void defSetText(TextView txvValue, String value) {
    if (isValid(txvValue)) {
      txvValue.setText(defString(value));
    }
  }

  public void defSetText(EditText edtValue, String value, String defValue) {

    if (isValid(edtValue)) {
      edtValue.setText(defString(value, defValue));
    }
  }

  public void defSetText(EditText edtValue, String value) {
    if (isValid(edtValue)) {
      edtValue.setText(defString(value));
    }
  }

  public String defString(String value) {

    // Only null is replaced; empty strings pass through unchanged.
    if (value != null) {
      return value;
    }

    return "";
  }

  public String defString(String value, String defValue) {

    if (value != null) {
      return value;
    }

    return defValue;
  }
}
