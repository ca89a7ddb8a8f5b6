/*
 * Feeds a ListView with annotations, one row each, showing the annotation's comment prefixed by
 * its 1-based row number. Each row's views are found once and cached in a ViewHolder stored in the
 * row's tag, so recycled rows skip the lookups. Count and item lookups read this class's own list
 * field.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.enums.BaseArrayAdaper;
import com.milerex.fluidguy.model.Annotations;

import java.util.ArrayList;

public class AnnotationAdapter extends BaseArrayAdaper {
    private Context context;
    private LayoutInflater layoutInflater;
    ArrayList<String> list = new ArrayList<>();
    ArrayList<Annotations> annotatelist = new ArrayList<>();

    public AnnotationAdapter(Context context, ArrayList<Annotations> annotatelist) {
        // The superclass also receives the list, but count and item lookups here read
        // annotatelist, so the two must stay the same list.
        super(context, annotatelist);
        this.context = context;
        this.annotatelist = annotatelist;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return annotatelist.size();
    }

    @Override
    public Annotations getItem(int position) {
        return annotatelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder = null;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.list_item_annotation, null);
            viewHolder = new ViewHolder(view);
            // Stores the holder in the tag so the convertView branch below can fetch it back
            // without calling findViewById again.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        initializeViews(getItem(position), viewHolder, position);
        return view;
    }

    private void initializeViews(Annotations object, ViewHolder holder, int position) {
            if (isValid(object)) {
            // The addition runs left to right, so position + 1 is summed as integers before
            // joining the string. Position 0 with comment "Check" shows "1. Check", and a null
            // comment shows "1. ".
            holder.anotDtxv.setText(position + 1 + ". " + defString(object.getComment()));
         }
    }

    protected class ViewHolder {
        private RelativeLayout cateRlay;
        private DeviceFitTextView anotDtxv;
        public ViewHolder(View view) {
            cateRlay = (RelativeLayout) view.findViewById(R.id.cate_rlay);
            anotDtxv = (DeviceFitTextView) view.findViewById(R.id.anot_dtxv);
        }
    }
}
