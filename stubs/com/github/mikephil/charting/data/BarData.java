/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only, not served): the members the dashboard chart calls. */
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/** The data sets a bar chart draws, with the width of a bar in x units. */
public class BarData {
    final List<BarDataSet> mDataSets;
    float mBarWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        mDataSets = Arrays.asList(dataSets);
    }

    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    public List<BarDataSet> getDataSets() {
        return mDataSets;
    }

    public float getBarWidth() {
        return mBarWidth;
    }
}
