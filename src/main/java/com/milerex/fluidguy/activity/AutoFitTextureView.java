/*
 * A TextureView that, once given a width:height ratio, measures itself to the largest size with
 * that ratio that fits inside the space its parent offers. Until a ratio is set, or while either
 * part is zero, it takes the full offered size. Calling setAspectRatio stores the ratio and
 * requests a new layout, and onMeasure then applies it.
 */
package com.milerex.fluidguy.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public class AutoFitTextureView extends TextureView {

    private int mRatioWidth = 0;
    private int mRatioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        mRatioWidth = width;
        mRatioHeight = height;
        requestLayout();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        if (0 == mRatioWidth || 0 == mRatioHeight) {
            setMeasuredDimension(width, height);
        } else {
            // If keeping the full width would need more height than offered, the width stays and
            // the height is derived; otherwise the height stays. For example, 1080x1920 offered
            // with ratio 3:4 gives 1920*3/4 = 1440, and 1080 < 1440, so the result is 1080 x
            // 1080*4/3 = 1080x1440.
            if (width < height * mRatioWidth / mRatioHeight) {
                setMeasuredDimension(width,width * mRatioHeight / mRatioWidth);
            } else {
                setMeasuredDimension(height*mRatioWidth / mRatioHeight ,height);
            }
        }
    }


}
