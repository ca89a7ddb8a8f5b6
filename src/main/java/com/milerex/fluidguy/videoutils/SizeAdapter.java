package com.milerex.fluidguy.videoutils;

import android.hardware.Camera;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter that lists camera sizes as "Video: WIDTHxHEIGHT" rows, e.g. 1280 by 720 shows "Video:
 * 1280x720".
 */
public class SizeAdapter extends BaseAdapter {
    private List<Camera.Size> sizes;

    public SizeAdapter(List<Camera.Size> sizes) {
        this.sizes = sizes;
    }

    /**
     * Clears the current list, if there is one and it is not the new one, before taking the new
     * one, so the old list object is emptied too; the new list becomes the backing data and views
     * are refreshed.
     */
    public void set(List<Camera.Size> sizes) {
        if (this.sizes != null && this.sizes != sizes) {
            this.sizes.clear();
        }
        this.sizes = sizes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the spinner shows no rows instead of throwing.
        return sizes != null ? sizes.size() : 0;
    }

    @Override
    public Camera.Size getItem(int position) {
        return sizes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across calls to set.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is built on every call; convertView is not reused.
        TextView textView = new TextView(parent.getContext());
        textView.setText(String.format("%s: %sx%s", "Video", sizes.get(position).width,
                sizes.get(position).height));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Padding is 16 raw pixels on each side, not density-scaled.
        textView.setPadding(16, 16,
                16, 16);
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView textView = new TextView(parent.getContext());
        textView.setText(String.format("%s: %sx%s", "Video", sizes.get(position).width,
                sizes.get(position).height));
        textView.setPadding(16, 16,
                16, 16);
        return textView;
    }
}
