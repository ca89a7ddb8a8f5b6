/*
 * Stand-in for AndroidX PercentRelativeLayout (androidx.percentlayout:percentlayout), which the
 * registry does not serve: a RelativeLayout whose children may give their width, height and
 * margins as a fraction of this layout's size (app:layout_widthPercent, layout_heightPercent,
 * layout_marginLeftPercent, layout_marginTopPercent, layout_marginRightPercent,
 * layout_marginBottomPercent; the attributes are declared in res/values/attrs_percent.xml).
 */
package androidx.percentlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Arrays;

public class PercentRelativeLayout extends RelativeLayout {

    /**
     * Only these six attributes are read. The AndroidX library also reads start and end margin
     * percents and an aspect ratio, which this stub ignores.
     */
    private static final String[] ATTRS = {"layout_widthPercent", "layout_heightPercent", "layout_marginLeftPercent",
            "layout_marginTopPercent", "layout_marginRightPercent", "layout_marginBottomPercent"};

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams) {
                ((LayoutParams) child.getLayoutParams()).applyPercents(width, height);
            }
        }
        // The overwritten sizes and margins stay on the children, unlike the library, which puts
        // each child's original layout params back after layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {

        /** Fractions in ATTRS order; a negative value means the attribute is not set. */
        private final float[] percents = new float[ATTRS.length];

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            int[] ids = new int[ATTRS.length];
            for (int i = 0; i < ATTRS.length; i++) {
                ids[i] = context.getResources().getIdentifier(ATTRS[i], "attr", context.getPackageName());
            }
            Arrays.fill(percents, -1f);
            for (int i = 0; i < ATTRS.length; i++) {
                if (ids[i] == 0) continue;
                TypedArray a = context.obtainStyledAttributes(attrs, new int[]{ids[i]});
                percents[i] = a.getFraction(0, 1, 1, -1f);
                a.recycle();
            }
        }

        void applyPercents(int width, int height) {
            if (percents[0] >= 0 && width > 0) this.width = Math.round(width * percents[0]);
            if (percents[1] >= 0 && height > 0) this.height = Math.round(height * percents[1]);
            if (percents[2] >= 0) leftMargin = Math.round(width * percents[2]);
            if (percents[3] >= 0) topMargin = Math.round(height * percents[3]);
            if (percents[4] >= 0) rightMargin = Math.round(width * percents[4]);
            if (percents[5] >= 0) bottomMargin = Math.round(height * percents[5]);
        }
    }
}
