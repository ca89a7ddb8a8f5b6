/*
 * Shows call history entries in an UltimateViewAdapter list. Each row's text is built from the
 * call duration, a seconds label and the joined names of the call's participants. The rows come
 * from the response's result list, held in a local list that starts empty so counting never meets
 * null. The header and footer factory methods return null. Helper methods load images through
 * AQuery with a drawable resource, converted to a bitmap, as the preset image, and null-safe
 * checks guard lists and strings.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.CircleImageView;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.model.CallHistoryResponse;
import com.milerex.fluidguy.service.NetworkService;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class CallHistoryAdapter extends UltimateViewAdapter<CallHistoryAdapter.ViewHolder> {

    CallHistoryResponse response;
    Context context;
    ArrayList<CallHistoryResponse.Results> list;

    public CallHistoryAdapter(Context context, CallHistoryResponse response) {
        this.response = response;
        this.context = context;
        // The list starts empty, so getItemCount works when the response has no results. It is
        // replaced only by a non-empty result list. response itself must not be null.
        list = new ArrayList<>();
        if (isValid(response.getResultsList())) {
            list = response.getResultsList();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_reps, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {
        // getItem returns null for an empty list, and then the row is left as it was.
        final CallHistoryResponse.Results obj = getItem(i);
        if (isValid(obj)) {
            ArrayList<CallHistoryResponse.ParticipantsObject> list1 = obj.getParticipantsObjectList();
            // Calls with a null or empty participant list are not bound, so a recycled row keeps
            // its previous text.
            if (isValid(list1)) {
                // Built from the duration (null becomes ""), the localized seconds label and the
                // joined participant names, concatenated in that order.
                holder.nameDtxv.setText(defString(obj.getDuration()) + " " + context.getString(R.string.sec)+defString(getParticipantNames(list1)));
                holder.reps_cardv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
    }
    /**
     * Skips null participants and turns null name parts into "". If an exception occurs, it is
     * logged and the names joined so far are returned.
     */
    public String getParticipantNames(ArrayList<CallHistoryResponse.ParticipantsObject> list){
        String names="";
        try {
             for (CallHistoryResponse.ParticipantsObject obj:list){
                if (isValid(obj)){
                    // There is no String overload of isValid in this class, so this call resolves
                    // to isValid(Object) and tests only that names is non-null.
                    if (isValid(names)){
                        names=names+" , "+defString(obj.getFname())+" "+defString(obj.getLname());
                    }else {
                        names=defString(obj.getFname())+" "+defString(obj.getLname());
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.LOGD("exception"," CallHistoryAdapter getParticipantNames "+e.getMessage());
        }
        return names;
    }

    @Override
    public int getAdapterItemCount() {
        return 0;
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // Never throws, because the constructor always leaves list non-null.
        return list.size();
    }

    private CallHistoryResponse.Results getItem(int pos) {
        // Returns null rather than throwing when the list is empty.
        return isValid(list, pos) ? list.get(pos) : null;
    }

    public Boolean isValid(Object value) {
        if (value != null) {
            return true;
        } else {
            return false;
        }
    }

    public Boolean isValid(List value) {
        if (value != null) {
            return value.size() > 0 ? true : false;
        } else {
            return false;
        }
    }

    public Boolean isValid(List value, int index) {
        if (isValid(value)) {
            return value.size() >= index ? true : false;
        } else {
            return false;
        }
    }

    /**
     * The image URL is the global base URL plus the given path. The default drawable is converted
     * to a bitmap and passed as the preset image. Any failure is printed and the view is left as
     * it was.
     */
    public void setAqueryImage(ImageView imageView, String imageurl, int defaultimage) {
        try {
            new AQuery(imageView).image(NetworkService.GLOBAL_IMAGE_URL + imageurl, true, true, 0, 0, drawableToBitmap(context.getResources().getDrawable(defaultimage)), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAqueryImage(ImageView imageView, String imageurl, int defaultimage,
                               Boolean cachable) {
        try {
            // The single cachable flag is passed for both boolean cache arguments.
            new AQuery(imageView).image(NetworkService.GLOBAL_IMAGE_URL + imageurl, cachable,
                    cachable, 0, 0, drawableToBitmap(context.getResources().getDrawable(
                            defaultimage)), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAqueryImage(ImageView imageView, ImageView temp_imageView, String imageurl,
                               int defaultimage) {
        try {
            // The AQuery instance is built around imageView, but id() retargets the load at
            // temp_imageView.
            new AQuery(imageView).id(temp_imageView).image(NetworkService.GLOBAL_IMAGE_URL
                            + imageurl, true, true, 0, 0,
                    drawableToBitmap(context.getResources().getDrawable(defaultimage)), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A BitmapDrawable's own bitmap is returned directly, without copying. Any other drawable is
     * drawn into a new ARGB_8888 bitmap at its intrinsic size. Drawables that report no intrinsic
     * size, such as a ColorDrawable (which reports -1), get a 1x1 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable
                    .getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // draw() paints only inside the drawable's bounds, so without this step a drawable with
        // empty bounds would leave the bitmap blank.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Only null is replaced with "". Empty strings are returned unchanged.
     */
    public String defString(String value) {
        if (value != null) {
            return value;
        } else {
            return "";
        }
    }

    @Override
    public ViewHolder newFooterHolder(View view) {
        return null;
    }

    @Override
    public ViewHolder newHeaderHolder(View view) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Caches the row views once per inflated row. The card and the name text are the ones
     * onBindViewHolder sets.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView reps_cardv;
        private CircleImageView rep_cimv;
        private DeviceFitTextView nameDtxv, supportDtxv;
        private DeviceFitImageView videocallImv;

        public ViewHolder(View itemView) {
            super(itemView);
            reps_cardv = (CardView) itemView.findViewById(R.id.reps_cardv);
            rep_cimv = (CircleImageView) itemView.findViewById(R.id.rep_cimv);
            nameDtxv = (DeviceFitTextView) itemView.findViewById(R.id.name_dtxv);
            supportDtxv = (DeviceFitTextView) itemView.findViewById(R.id.support_dtxv);
            videocallImv = (DeviceFitImageView) itemView.findViewById(R.id.videocall_imv);
        }
    }
}
