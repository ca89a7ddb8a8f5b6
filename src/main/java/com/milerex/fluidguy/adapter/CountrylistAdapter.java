package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.milerex.fluidguy.model.ItemData;

import java.util.ArrayList;

/**
 * The country spinner of the phone sign-in screen: each row shows the calling code and the
 * country name, in the given text view of the given layout.
 */
public class CountrylistAdapter extends ArrayAdapter<ItemData> {

    private final int textViewId;

    public CountrylistAdapter(Context context, int layout, int textViewId, ArrayList<ItemData> list) {
        super(context, layout, textViewId, list);
        this.textViewId = textViewId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(super.getDropDownView(position, convertView, parent), position);
    }

    private View bind(View view, int position) {
        ItemData item = getItem(position);
        ((TextView) view.findViewById(textViewId)).setText(item.getCode() + "  " + item.getName());
        return view;
    }
}
