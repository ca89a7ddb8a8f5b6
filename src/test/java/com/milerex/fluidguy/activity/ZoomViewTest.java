/*
 * Opens ScaleImageLayerActivity on an in-memory bitmap with two annotations, after ServerTest's
 * signIn has loaded the company and opened home. The activity is started through its static opener
 * from home, then built from the intent Robolectric recorded. One test checks the numbered
 * markers, the comment dialog behind a marker, and that a synthetic two-finger spread scales the
 * content evenly. The other test closes the screen. Native graphics mode lets the bitmap and views
 * really draw.
 */
package com.milerex.fluidguy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.ServerTest;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.model.Annotations;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** An annotated image not yet uploaded, opened full screen with its markers and pinched to zoom. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoomViewTest extends ServerTest {

    private ScaleImageLayerActivity zoom;

    @Before
    public void openZoomView() throws Exception {
        signIn("rep0000001", "salesrep", "riley@milerex.test", "pump-it-1", "cmp0000001");
        Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.GREEN);
        ArrayList<Annotations> annotations = new ArrayList<>();
        annotations.add(annotation(10, 20, "Seal leaks here"));
        annotations.add(annotation(70, 60, "Replace the gasket"));
        ScaleImageLayerActivity.b = null;
        ScaleImageLayerActivity.openScaleImageLayerActivity(home, image, annotations);
        Intent started = shadowOf(home).getNextStartedActivity();
        zoom = Robolectric.buildActivity(ScaleImageLayerActivity.class, started).setup().get();
    }

    @After
    public void clearImage() {
        // These statics outlive the activity, so they are cleared after each test to keep the next
        // one from seeing this image.
        ScaleImageLayerActivity.bitmap = null;
        Constants.re_annotation_image = null;
    }

    private static Annotations annotation(double x, double y, String comment) {
        Annotations a = new Annotations();
        a.setX(x);
        a.setY(y);
        a.setComment(comment);
        return a;
    }

    /**
     * Collects the TextView children of the image layout in child order and skips other children.
     * The tests read index 0 as the first annotation's marker.
     */
    private List<TextView> markers() {
        ViewGroup image = zoom.findViewById(R.id.image_arlay);
        List<TextView> markers = new ArrayList<>();
        for (int i = 0; i < image.getChildCount(); i++) {
            if (image.getChildAt(i) instanceof TextView) markers.add((TextView) image.getChildAt(i));
        }
        return markers;
    }

    /** One or two fingers at the given x positions on one line. */
    private static void fingers(View view, long down, int action, float... xs) {
        // Pointer ids run from 0 to n-1 and every finger sits at y = 200, so only the x spread
        // changes between events.
        int n = xs.length;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // All events share the down time, which makes them one gesture, while each event's own
        // time is the current uptime.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Sleeping moves the clock on by 20 ms, so each event carries a later time than the one
        // before.
        SystemClock.sleep(20);
    }

    @Test
    public void showsTheImageWithItsMarkersAndZoomsOnAPinch() {
        assertEquals(2, markers().size());
        // Each marker's label is its 1-based place in the annotation list, with a leading space.
        assertEquals(" 1", markers().get(0).getText().toString());
        assertEquals(" 2", markers().get(1).getText().toString());

        // Clicking a marker shows that annotation's comment in a dialog; idling runs the posted
        // work first.
        markers().get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Seal leaks here", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_dtxv)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        View zoomLay = zoom.findViewById(R.id.zoom_lay);
        View content = zoom.findViewById(R.id.paint_rlay);
        long down = SystemClock.uptimeMillis();
        fingers(zoomLay, down, MotionEvent.ACTION_DOWN, 100);
        // ACTION_POINTER_DOWN with pointer index 1 in the index bits adds the second finger at x =
        // 200.
        fingers(zoomLay, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200);
        // Each step moves the fingers 25 px further apart. The gap is 100 at the start, 125 after
        // step 1 and 600 after step 20, a sixfold spread, so a bound of 1.5 leaves wide room for
        // how the view turns the spread into scale.
        for (int step = 1; step <= 20; step++) {
            fingers(zoomLay, down, MotionEvent.ACTION_MOVE, 100 - 5 * step, 200 + 20 * step);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the image is zoomed in", content.getScaleX() > 1.5f);
        // X and Y scale match, so the zoom keeps the image's proportions.
        assertEquals(content.getScaleX(), content.getScaleY(), 0.001f);
    }

    @Test
    public void closeLeavesTheZoomView() {
        zoom.findViewById(R.id.close_imv).performClick();
        assertTrue(zoom.isFinishing());
    }
}
