/*
 * Supplies a spinner with one text row per location result, showing each item's location name in a
 * fixed dark colour. getView inflates ms__list_item only for a new view, stores a ViewHolder in
 * its tag and rebinds the text through initializeViews on every call.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.enums.BaseArrayAdaper;
import com.milerex.fluidguy.model.MLocationsByCompany.Results;

import java.util.ArrayList;

public class SpinnerRegionAdapter extends BaseArrayAdaper {

    ArrayList<Results> list = new ArrayList<>();

    private LayoutInflater layoutInflater;
    private Context context;
    ArrayList<Results> annotatelist = new ArrayList<>();

    public SpinnerRegionAdapter(Context context, ArrayList<Results> data) {
        super(context,data);
        this.context = context;
        // Keeps the caller's list by reference, so later changes to it show up in getCount and
        // getItem.
        this.annotatelist = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return annotatelist.size();
    }

    @Override
    public Results getItem(int position) {
        // No bounds check: position must lie within annotatelist.
        return annotatelist.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null) {
            // Inflated without a parent, so layout params from the row's root are not applied.
            view = layoutInflater.inflate(R.layout.ms__list_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        initializeViews(getItem(position), viewHolder, position);
        return view;
    }

    private void initializeViews(Results results, ViewHolder holder, int position) {
        // A null item leaves the recycled row showing its previous text.
        if (isValid(results)) {

            holder.textView.setText(defString(results.getLocation()));
        }

    }

    protected class ViewHolder  {

        private TextView textView;

        public ViewHolder(View view) {

            textView = (TextView)view.findViewById(R.id.textView);
            textView.setTextColor(context.getResources().getColor(R.color.fluid_black));
            // Right-to-left text is forced only on API 17 and later, and only when the
            // configuration's layout direction is RTL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                textView.setTextDirection(View.TEXT_DIRECTION_RTL);
            }

        }

    }

}
