/*
 * Fills a list or grid with colored circles, one per entry, using ArrayAdapter for item storage
 * and lookup. Each entry is a color resource id, resolved to a color and shown as a ColorDrawable
 * in the row's CircleImageView. Rows are recycled through a Holder stored in the view's tag.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.CircleImageView;

import java.util.ArrayList;

public class ColorAdapter extends ArrayAdapter<Integer> {
    Context context;
    LayoutInflater mLayoutInflater;

    public ColorAdapter(Context context, ArrayList<Integer> resourceList) {
        super(context, R.layout.list_item_circle_color, resourceList);
        this.context = context;
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Items are color resource ids, not ARGB values; unboxing a null entry here would throw.
        int color = getItem(position);
        final Holder holder;
        View row = convertView;
        // Only a null convertView is inflated; otherwise the Holder comes back from the tag.
        if (row == null) {
            holder = new Holder();
            row = LayoutInflater.from(getContext()).inflate(R.layout.list_item_circle_color, parent, false);
            holder.color_cimv = (CircleImageView) row.findViewById(R.id.color_cimv);
            holder.color_rly = (RelativeLayout) row.findViewById(R.id.color_rly);
            row.setTag(holder);
        } else {
            holder = (Holder) row.getTag();
        }
        Drawable drawable = context.getResources().getDrawable(R.drawable.circle_color);
        // getColor turns the resource id into the actual color before it is wrapped in a
        // ColorDrawable.
        holder.color_cimv.setImageDrawable(new ColorDrawable(context.getResources().getColor(color)));
        return row;
    }

    static class Holder {
        RelativeLayout color_rly;
        CircleImageView color_cimv;
    }
}
