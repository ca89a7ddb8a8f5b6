package com.milerex.fluidguy.Utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's round avatar view: the served circle image view under the name the screens use.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor; the XML attributes pass straight through to the
     * library view.
     */
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
