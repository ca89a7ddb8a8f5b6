package com.milerex.fluidguy.model;

import android.graphics.drawable.Drawable;

/**
 * An entry of the dashboard's menus: its icon, its text and the type that says what it opens.
 */
public class ActionItem {

    private final Drawable icon;
    private final String actionText;
    /**
     * An int code for what the entry opens, unlike actionText, which is the text shown.
     */
    private final int type;

    /**
     * All three fields are final, so an item is fixed once built; make a new one to change it.
     */
    public ActionItem(Drawable icon, String actionText, int type) {
        this.icon = icon;
        this.actionText = actionText;
        this.type = type;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getActionText() {
        return actionText;
    }

    public int getType() {
        return type;
    }
}
