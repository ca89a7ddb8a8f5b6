package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.CircleImageView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;

/**
 * Colour swatches of the annotate palette in a TagFlowLayout; items are colour resource ids and
 * the swatch at the chosen position is shown selected.
 */
public class ColorTagAdapter extends TagAdapter<Integer> {
    private final Context context;
    private int position = 0;

    public ColorTagAdapter(Context context, ArrayList<Integer> colorList) {
        super(colorList);
        this.context = context;
    }

    public void setPostition(int position) {
        this.position = position;
        notifyDataChanged();
    }

    @Override
    public View getView(FlowLayout parent, int position, Integer color) {
        View row = LayoutInflater.from(context).inflate(R.layout.list_item_circle_color, parent, false);
        CircleImageView swatch = row.findViewById(R.id.color_cimv);
        swatch.setImageResource(color);
        row.findViewById(R.id.color_rly).setSelected(position == this.position);
        return row;
    }
}
