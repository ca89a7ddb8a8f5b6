/*
 * Lets a screen hear taps on the text field's compound drawables. The listener set through
 * setDrawableClickListener is called with the side whose drawable was tapped, and that tap is
 * consumed instead of reaching the normal edit-text handling.
 */
package com.milerex.fluidguy.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.milerex.fluidguy.interfaces.DrawableClickListener;

/**
 * EditText that reports taps on its compound drawables (e.g. a search field's clear icon).
 */
public class CustomEditText extends AppCompatEditText {

    /**
     * Null until set; while null, every touch goes to the normal handling.
     */
    private DrawableClickListener clickListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift is checked, so the press itself still reaches the edit text.
        if (clickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            Drawable[] d = getCompoundDrawables();
            int x = (int) event.getX(), y = (int) event.getY();
            // getCompoundDrawables is ordered left, top, right, bottom. Right is tested first and
            // by x alone: with width 600, right padding 16 and a 48-wide icon, a lift at any x of
            // 536 or more reports RIGHT.
            if (d[2] != null && x >= getWidth() - getPaddingRight() - d[2].getBounds().width()) {
                clickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
                return true;
            }
            if (d[0] != null && x <= getPaddingLeft() + d[0].getBounds().width()) {
                clickListener.onClick(DrawableClickListener.DrawablePosition.LEFT);
                return true;
            }
            if (d[1] != null && y <= getPaddingTop() + d[1].getBounds().height()) {
                clickListener.onClick(DrawableClickListener.DrawablePosition.TOP);
                return true;
            }
            if (d[3] != null && y >= getHeight() - getPaddingBottom() - d[3].getBounds().height()) {
                clickListener.onClick(DrawableClickListener.DrawablePosition.BOTTOM);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
