package com.milerex.fluidguy.Utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The app's image view in layouts; it is a plain AppCompat image view.
 */
public class DeviceFitImageView extends AppCompatImageView {

    public DeviceFitImageView(Context context) {
        super(context);
    }

    /**
     * The class adds no behaviour; layouts inflate it through this constructor with their XML
     * attributes.
     */
    public DeviceFitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceFitImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
