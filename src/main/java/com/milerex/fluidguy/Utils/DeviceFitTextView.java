package com.milerex.fluidguy.Utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view in layouts; it is a plain AppCompat text view.
 */
public class DeviceFitTextView extends AppCompatTextView {

    public DeviceFitTextView(Context context) {
        super(context);
    }

    /**
     * The class adds no behaviour; layouts inflate it through this constructor with their XML
     * attributes.
     */
    public DeviceFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceFitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
