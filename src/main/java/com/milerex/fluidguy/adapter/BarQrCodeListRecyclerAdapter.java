/*
 * Lists products in a RecyclerView, each row showing the product name and an image loaded with
 * Glide. Each bind fetches the product by position from the shared results list, sets the name,
 * attaches a click listener that only logs the name, and picks the image source. Rows with no
 * image source are cleared back to the placeholder so that recycled views do not keep another
 * product's picture.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.model.ProductDetail;

import java.util.List;

public class BarQrCodeListRecyclerAdapter extends RecyclerView.Adapter<BarQrCodeListRecyclerAdapter.SimpleViewHolder> {

    private String[] dataSource;

    // Context
    Context context;
    int row_index = -1;
    String newloc;

    List<ProductDetail.Result> results;

    /**
     * A static holder that caches the three views each bind touches.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public DeviceFitTextView productnamedtxv;
        public DeviceFitImageView productimage_dimv;
        public CardView prodcutbarqrcode_cardv;


        public SimpleViewHolder(View itemView) {
            super(itemView);

            productnamedtxv =  itemView.findViewById(R.id.productname_dtxv);
            productimage_dimv =  itemView.findViewById(R.id.productimage_dimv);
            prodcutbarqrcode_cardv =  itemView.findViewById(R.id.prodcutbarqrcode_cardv);

        }
    }



    /**
     * The list is kept by reference and must not be null, because getItemCount calls size() on it
     * directly.
     */
    public BarQrCodeListRecyclerAdapter(Context context, List<ProductDetail.Result> results ) {
        this.context = context;
        this.results = results;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcv_item_barqrcodelist, parent, false);
        return new SimpleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {


        holder.productnamedtxv.setText(results.get(position).getProductname());
        // A new listener is set on every bind, and it captures the position that was bound at that
        // time.
        holder.prodcutbarqrcode_cardv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.LOGD("debugtag7", "product 55 = " + results.get(position).getProductname());
            }
        });

        // The image URL takes priority over the plain image value, which is tried only when the
        // URL is null. When both are null the view is cleared and shows the placeholder.
        if (results.get(position).getImageURL()!=null){
            Glide.with(context).load(results.get(position).getImageURL())
                    .placeholder(R.drawable.image_placeholder)
                    .error(R.drawable.image_placeholder).into(holder.productimage_dimv);
        }else {
             if (results.get(position).getImage()!=null){
                Glide.with(context).load(results.get(position).getImage())
                        .placeholder(R.drawable.image_placeholder)
                        .error(R.drawable.image_placeholder).into(holder.productimage_dimv);
            } else {
                // Clearing cancels any Glide request still pending for this recycled view, so a
                // late load cannot overwrite the placeholder set on the next line.
                Glide.clear(holder.productimage_dimv);
                holder.productimage_dimv.setImageResource(R.drawable.image_placeholder);
            }
        }
    }

    @Override
    public int getItemCount() {
        return results.size();
    }
}
