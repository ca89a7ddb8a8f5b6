/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only, not served): the members the dashboard chart calls. */
package com.github.mikephil.charting.components;

/** The legend's placement and the shape of its colour marks. */
public class Legend {
    public enum LegendVerticalAlignment {TOP, CENTER, BOTTOM}

    public enum LegendHorizontalAlignment {LEFT, CENTER, RIGHT}

    public enum LegendOrientation {HORIZONTAL, VERTICAL}

    public enum LegendForm {SQUARE, CIRCLE, LINE}

    /**
     * These are only stored, as this stub's BarChart draws no legend, unlike MPAndroidChart, which
     * lays it out by them.
     */
    LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
    LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.LEFT;
    LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    boolean mDrawInside;
    LegendForm mForm = LegendForm.SQUARE;
    float mFormSize = 8f;
    float mFormToTextSpace = 5f;
    float mXEntrySpace = 6f;

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        mVerticalAlignment = alignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        mHorizontalAlignment = alignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        mOrientation = orientation;
    }

    public void setDrawInside(boolean inside) {
        mDrawInside = inside;
    }

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }

    public void setFormToTextSpace(float space) {
        mFormToTextSpace = space;
    }

    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }
}
