/*
 * Shows a single-choice list of location names in a RecyclerView and highlights the row last
 * tapped. A tap records that row's name in newloc and its index in row_index. notifyDataSetChanged
 * then rebinds every row, so onBindViewHolder paints the chosen row blue with white text and
 * resets all others to white with black text. row_index starts at -1, so no row is highlighted
 * before the first tap.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.model.Locations;

import java.util.List;

public class LocationListRecyclerAdapter extends RecyclerView.Adapter<LocationListRecyclerAdapter.SimpleViewHolder> {
    private String[] dataSource;
    Context context;
    String newloc;
    int row_index = -1;

    /**
     * Held by reference; a null list shows no rows.
     */
    List<Locations.Location> results;

    public LocationListRecyclerAdapter(Context context, List<Locations.Location> result) {
        this.context = context;
        this.results = result;
    }

    @NonNull
    @Override
    public SimpleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_locationrecyclerview, parent, false);
        return new SimpleViewHolder(view);
    }


    @Override
    public int getItemCount() {
        if (results == null) return 0;
        return results.size();

    }

    @Override
    public void onBindViewHolder(@NonNull SimpleViewHolder holder, final int position) {
        holder.locationlistitem.setText(results.get(position).getLocation());
        holder.locationlistitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured when this row was bound.
                newloc = results.get(position).getLocation();
                row_index = position;
                // Rebinding every row is what moves the highlight off the previously selected row.
                notifyDataSetChanged();

            }
        });


        // Both branches set the colors, so a recycled view never carries over another row's
        // highlight.
        if (row_index == position) {
            holder.locationlistitem.setBackgroundColor(Color.parseColor("#59B0DD"));
            holder.locationlistitem.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.locationlistitem.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.locationlistitem.setTextColor(Color.parseColor("#000000"));
        }
    }



    private String getlocationname(){
      return   newloc;
    }


    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public DeviceFitTextView locationlistitem;


        public SimpleViewHolder(View itemView) {
            super(itemView);
            locationlistitem = itemView.findViewById(R.id.locationlistitem_dtxv);

        }
    }
}
