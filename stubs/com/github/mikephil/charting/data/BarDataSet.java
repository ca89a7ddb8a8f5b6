/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only, not served): the members the dashboard chart calls. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/** The bars of one data set with their colours (one per stack level) and labels. */
public class BarDataSet {
    final List<BarEntry> mEntries;
    final String mLabel;
    int[] mColors = {0xFF888888};
    String[] mStackLabels = {};
    ValueFormatter mValueFormatter;

    public BarDataSet(List<BarEntry> entries, String label) {
        mEntries = entries;
        mLabel = label;
    }

    public void setColor(int color) {
        mColors = new int[]{color};
    }

    public void setColors(int... colors) {
        mColors = colors;
    }

    public void setStackLabels(String[] labels) {
        mStackLabels = labels;
    }

    /**
     * Stored only: this chart draws no values above the bars, unlike MPAndroidChart.
     */
    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public List<BarEntry> getEntries() {
        return mEntries;
    }

    public int[] getColors() {
        return mColors;
    }
}
