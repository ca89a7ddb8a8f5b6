package com.milerex.fluidguy.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The app's container view for list items, pager pages and buttons: a LinearLayout that layouts
 * declare by this name.
 */
public class FlexLayout extends LinearLayout {

    public FlexLayout(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this constructor; orientation and other attributes are plain
     * LinearLayout ones.
     */
    public FlexLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
