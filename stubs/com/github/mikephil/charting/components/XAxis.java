/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only, not served): the members the dashboard chart calls. */
package com.github.mikephil.charting.components;

/** The x axis, with its labels above or below the bars. */
public class XAxis extends AxisBase {
    public enum XAxisPosition {TOP, BOTTOM}

    XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }
}
