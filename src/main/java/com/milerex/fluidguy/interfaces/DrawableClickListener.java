/*
 * Declares a click callback that reports which of the four DrawablePosition sides was targeted.
 */
package com.milerex.fluidguy.interfaces;

public interface DrawableClickListener {

    enum DrawablePosition {
        TOP,BOTTOM, LEFT, RIGHT
    }

    void onClick(DrawablePosition target);
}
