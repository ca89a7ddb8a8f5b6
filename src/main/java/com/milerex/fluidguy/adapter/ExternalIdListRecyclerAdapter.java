/*
 * Lists external ids as tappable rows and highlights the single row last tapped. Each row shows an
 * entry's id. A tap stores that id in newloc and the position in row_index, then
 * notifyDataSetChanged rebinds every row. On that rebind only the row matching row_index gets the
 * highlight colours and every other row gets the default ones. getlocationname returns the last
 * tapped id, or null before any tap.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.model.ExternalIdObj;

import java.util.List;

public class ExternalIdListRecyclerAdapter extends RecyclerView.Adapter<ExternalIdListRecyclerAdapter.SimpleViewHolder> {


   List<ExternalIdObj> results;
    /**
     * -1 matches no position, so no row is highlighted until the first tap.
     */
    int row_index=-1;
    String newloc;
    private String[] dataSource;
    Context context;
    public ExternalIdListRecyclerAdapter(Context context, List<ExternalIdObj> results) {
        this.context = context;
        this.results = results;
    }


    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public DeviceFitTextView locationlistitem;
        public SimpleViewHolder(View view) {
            super(view);
            locationlistitem = (DeviceFitTextView) view.findViewById(R.id.locationlistitem_dtxv);
        }
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_locationrecyclerview, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows rather than failing.
        if (results == null) {
            return 0;
        }
        return results.size();
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        holder.locationlistitem.setText(results.get(position).getId());

        holder.locationlistitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; the full refresh below rebinds
                // listeners with current positions.
                newloc=results.get(position).getId();
                row_index=position;
                // A full refresh is needed so the previously highlighted row is rebound with the
                // default colours.
                notifyDataSetChanged();

            }
        });

        // Both branches set colours because views are recycled; without the else a reused view
        // could keep the highlight.
        if(row_index==position){
            holder.locationlistitem.setBackgroundColor(Color.parseColor("#59B0DD"));
            holder.locationlistitem.setTextColor(Color.parseColor("#ffffff"));
        }
        else
        {
            holder.locationlistitem.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.locationlistitem.setTextColor(Color.parseColor("#000000"));
        }

    }

    private String getlocationname(){
        return newloc;
    }
}
