/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only, not served): the members the dashboard chart calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * A bar chart view: each entry a bar (its stack values one above the other in the data set's
 * colours), data sets side by side once grouped, x labels from the x axis's formatter on top.
 */
public class BarChart extends View {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData mData;
    private String mDescription = "";
    private float mGroupSpace = -1f;
    private float mBarSpace;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public BarData getData() {
        return mData;
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    /**
     * The description is stored but never drawn in this stub, whereas MPAndroidChart draws it on
     * the chart.
     */
    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * This setter and the next three keep nothing here, whereas MPAndroidChart uses them for bar
     * fitting and touch zoom.
     */
    public void setFitBars(boolean fit) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /** Puts the data sets side by side within each x unit, starting at fromX. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        // fromX is ignored here and groups start at the lowest entry x, whereas MPAndroidChart
        // starts them at fromX.
        mGroupSpace = groupSpace;
        mBarSpace = barSpace;
        invalidate();
    }

    /** No animation here: the bars show at once. */
    public void animateXY(int durationX, int durationY) {
        invalidate();
    }

    public void notifyDataSetChanged() {
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only bars and x labels are drawn here, not the legend, y axes or grid lines that
        // MPAndroidChart draws.
        if (mData == null || mData.getDataSets().isEmpty()) return;
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMax = 0;
        for (BarDataSet set : mData.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) return;
        float top = mXAxis.isEnabled() ? 2 * 12 * getResources().getDisplayMetrics().scaledDensity : 0;
        float unit = getWidth() / (xMax - xMin + 1), height = getHeight() - top;
        float barWidth = mData.getBarWidth();
        int sets = mData.getDataSets().size();
        for (int s = 0; s < sets; s++) {
            BarDataSet set = mData.getDataSets().get(s);
            float offset = mGroupSpace >= 0 ? mGroupSpace / 2 + s * (barWidth + mBarSpace) : (1 - barWidth) / 2;
            for (BarEntry e : set.getEntries()) {
                float left = (e.getX() - xMin + offset) * unit, bottom = getHeight();
                float[] vals = e.getYVals();
                for (int k = 0; k < vals.length; k++) {
                    float h = yMax > 0 ? vals[k] / yMax * height : 0;
                    mPaint.setColor(set.getColors()[k % set.getColors().length]);
                    canvas.drawRect(left, bottom - h, left + barWidth * unit, bottom, mPaint);
                    bottom -= h;
                }
                if (mXAxis.isEnabled() && s == 0) {
                    mPaint.setColor(mXAxis.getTextColor());
                    mPaint.setTextSize(top / 2);
                    canvas.drawText(mXAxis.getFormattedLabel(e.getX()), left, top / 2, mPaint);
                }
            }
        }
    }
}
