/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only, not served): the members the dashboard chart calls. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.AxisValueFormatter;

/** What an axis draws: labels, grid lines and its lowest value. */
public class AxisBase {
    /**
     * Only mEnabled, mTextColor and mValueFormatter change drawing in this stub, while
     * MPAndroidChart uses the rest too.
     */
    boolean mEnabled = true;
    boolean mDrawGridLines = true;
    boolean mDrawAxisLine = true;
    boolean mCenterAxisLabels;
    float mGranularity = 1f;
    boolean mGranularityEnabled;
    int mLabelCount = 6;
    int mTextColor = 0xFF000000;
    float mTextSize = 10f;
    int mGridColor = 0xFFCCCCCC;
    float mAxisMinValue = Float.NaN;
    AxisValueFormatter mValueFormatter;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setDrawGridLines(boolean draw) {
        mDrawGridLines = draw;
    }

    public void setDrawAxisLine(boolean draw) {
        mDrawAxisLine = draw;
    }

    public void setCenterAxisLabels(boolean center) {
        mCenterAxisLabels = center;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    /**
     * force is ignored here, whereas MPAndroidChart uses it to force exactly count labels.
     */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public void setAxisMinValue(float min) {
        mAxisMinValue = min;
    }

    public void setValueFormatter(AxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** The label of an axis value: the formatter's, or the value itself. */
    public String getFormattedLabel(float value) {
        return mValueFormatter != null ? mValueFormatter.getFormattedValue(value, this) : String.valueOf((int) value);
    }

    public int getTextColor() {
        return mTextColor;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
