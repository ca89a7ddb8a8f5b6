package com.milerex.fluidguy.model;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

/**
 * One entry of an icon-and-label chooser; extras carry what the chosen action needs.
 */
public class ChooserItem {

    private final String text;
    private final Drawable icon;
    /**
     * The constructor does not set it, so it is null until setExtras is called, and this class has
     * no getter for it.
     */
    private Bundle extras;

    public ChooserItem(String text, Drawable icon) {
        this.text = text;
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }
}
