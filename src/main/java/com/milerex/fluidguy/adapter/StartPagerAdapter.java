/*
 * Drives a three-page intro pager in which each page pairs a drawable with the string at the same
 * index of the splash_screen string array. Pages are inflated on demand, added to the container
 * and returned as their own key object, which destroyItem later removes.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.FlexLayout;

public class StartPagerAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * Page count comes from this array, so splash_screen must hold at least as many strings or
     * mtext[position] throws.
     */
    int[] mResources = {
            R.drawable.spalsh1,
            R.drawable.spalsh2,
            R.drawable.spalsh3,
    };
    String[] mtext;

    public StartPagerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mtext = mContext.getResources().getStringArray(R.array.splash_screen);
    }

    @Override
    public int getCount() {
        return mResources.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The inflated page root must be a FlexLayout, because this cast fails for any other key
        // object.
        return view == ((FlexLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated without attaching; the view is added to the container explicitly below.
        View itemView = mLayoutInflater.inflate(R.layout.list_item_startpager, container, false);

        DeviceFitImageView deviceFitImageView;
        deviceFitImageView
                = (DeviceFitImageView) itemView.findViewById(R.id.screen_imv);
        deviceFitImageView.setImageResource(mResources[position]);

        DeviceFitTextView textView
                = (DeviceFitTextView) itemView.findViewById(R.id.screen_txv);
        textView.setText(mtext[position]);

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((FlexLayout) object);
    }
}
