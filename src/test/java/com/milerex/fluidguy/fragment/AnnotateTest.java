/*
 * Checks the image screens of the question camera flow, CropFragment, CropDialogFragment and
 * AnnotateFragment, inside HomeActivity with native graphics, so that bitmaps decode, draw and
 * report real pixels. Input reaches the screens through static fields on Constants
 * (question_image_data for cropping, question_image for annotating) or through a file URI for the
 * dialog. Results come back through listeners, or for annotation are written back to
 * Constants.question_image and Constants.annotedlist. Those fields are static and outlive a test,
 * so clearImages resets them afterwards. A photo split into red and blue halves lets orientation
 * and crop position be checked by reading pixel colours.
 */
package com.milerex.fluidguy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.ServerTest;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.interfaces.TemplateCreateImageListener;
import com.milerex.fluidguy.model.MediaFile;
import com.milerex.fluidguy.model.Annotations;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A question photo cropped, then drawn on and annotated, on the screens the camera flow opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnnotateTest extends ServerTest {

    private HomeActivity home;

    @Before
    public void openHome() throws Exception {
        // Only the id, user type, company and token are seeded, which is enough for HomeActivity
        // to open as a signed-in rep.
        prefs.putSharedString(Constants.USERID, "rep0000001");
        prefs.putSharedString(Constants.USERTYPE, "salesrep");
        prefs.saveCmpyIdSharePref("cmp0000001");
        prefs.putSharedString(Constants.ACCESSTOKEN, server.signIn("riley@milerex.test", "pump-it-1"));
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void clearImages() {
        // Cleared after each test so that a later test never starts with images or annotations
        // left by an earlier one.
        Constants.question_image = null;
        Constants.question_image_data = null;
        Constants.annotedlist = null;
    }

    /** A 400x300 photo, red on the left half and blue on the right. */
    private static Bitmap photo() {
        // ARGB_8888 keeps the exact colours, and the hard edge at x = 200 puts red in columns 0 to
        // 199 and blue in columns 200 to 399.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, x < 200 ? Color.RED : Color.BLUE);
            }
        }
        return bitmap;
    }

    /**
     * Idles so that the shown fragment has created its view; getView returns null if it has not.
     */
    private static View open(Fragment fragment) {
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    /**
     * Builds a single-pointer event at view-local coordinates, with down time and event time both
     * now and no meta state, and dispatches it. The event is recycled because obtain takes it from
     * a shared pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void cropsTheTakenPhotoToTheTurnedSquare() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded photo keeps its exact red and blue.
        photo().compress(Bitmap.CompressFormat.PNG, 100, png);
        Constants.question_image_data = png.toByteArray();
        CropFragment crop = new CropFragment();
        home.showFragment(crop, new Bundle());
        View screen = open(crop);
        waitFor("the photo shows in the crop view", () -> ((ImageView) screen.findViewById(R.id.cropImageView)).getDrawable() != null);
        Bitmap[] cropped = new Bitmap[1];
        // The listener writes into a one-element array because a lambda can only capture
        // effectively final locals.
        crop.setMyCropListener(bitmap -> cropped[0] = bitmap);

        // Both clicks run without idling and the result is asserted straight after, so the test
        // relies on the crop being delivered synchronously within the confirm click.
        screen.findViewById(R.id.rotate_dimv).performClick();
        screen.findViewById(R.id.right_txv).performClick();

        assertNotNull(cropped[0]);
        // Turning the 400x300 photo clockwise gives 300 wide by 400 tall, with red in rows 0 to
        // 199. Taking the centred 300 square (rows 50 to 349) leaves red at y 0 to 149 and blue at
        // y 150 to 299, which gives the sizes and pixels checked below.
        assertEquals(300, cropped[0].getWidth());
        assertEquals(300, cropped[0].getHeight());
        // The centred square turned a quarter clockwise: the red left half is now on top.
        assertEquals(Color.RED, cropped[0].getPixel(150, 20));
        assertEquals(Color.BLUE, cropped[0].getPixel(150, 280));
    }

    @Test
    public void cropsTheCameraPhotoInTheCropDialog() throws Exception {
        // The photo is written as a PNG under the cache directory, and the dialog receives its
        // file URI.
        File taken = new File(app.getCacheDir(), "photo_question_image_temp.png");
        try (FileOutputStream out = new FileOutputStream(taken)) {
            photo().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap[] cropped = new Bitmap[1];
        // Only onCropSuccess records anything; the other three callbacks are left empty because
        // this test never triggers them.
        CropDialogFragment dialog = CropDialogFragment.newInstance(Uri.fromFile(taken), new TemplateCreateImageListener() {
            @Override
            public void onCropSuccess(Bitmap contentImage) {
                cropped[0] = contentImage;
            }

            @Override
            public void onCropCancel() {
            }

            @Override
            public void onDeleteImageItem(MediaFile file, int position) {
            }

            @Override
            public void onSelectImageItem(MediaFile file, int position) {
            }
        });
        home.showFragment(dialog, new Bundle());
        View screen = open(dialog);

        // crop_dimv is clicked first, and the photo is only awaited in the crop frame after that.
        screen.findViewById(R.id.crop_dimv).performClick();
        waitFor("the photo shows in the crop frame", () -> ((ImageView) screen.findViewById(R.id.cropImageView)).getDrawable() != null);
        screen.findViewById(R.id.right_txv).performClick();

        // Without a turn, the centred 300 square covers columns 50 to 349, so red fills x 0 to 149
        // and blue fills x 150 to 299.
        assertEquals(300, cropped[0].getWidth());
        assertEquals(300, cropped[0].getHeight());
        assertEquals(Color.RED, cropped[0].getPixel(20, 150));
        assertEquals(Color.BLUE, cropped[0].getPixel(280, 150));
    }

    @Test
    public void drawsAndAnnotatesThenSavesTheImageForTheQuestion() throws Exception {
        // A plain white base lets stroke pixels and untouched pixels be told apart by colour.
        Bitmap white = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        Constants.question_image = white;
        AnnotateFragment annotate = new AnnotateFragment();
        home.showFragment(annotate);
        View screen = open(annotate);

        // A numbered marker with a comment, tapped on the picture.
        View markers = screen.findViewById(R.id.paint_rlay);
        // A press on the marker layer at (120, 200) opens the comment dialog. Its OK button stores
        // the comment as an annotation.
        touch(markers, MotionEvent.ACTION_DOWN, 120, 200);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.anot_edt)).setText("Seal leaks here");
        dialog.findViewById(R.id.ok_dtxv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A pen stroke across the picture.
        screen.findViewById(R.id.draw_edit_rlay).performClick();
        View canvas = screen.findViewById(R.id.canvasView);
        // The stroke runs diagonally from (10, 10) to (100, 100), so it passes (55, 55). The point
        // (200, 50) lies away from both the stroke and the marker.
        touch(canvas, MotionEvent.ACTION_DOWN, 10, 10);
        touch(canvas, MotionEvent.ACTION_MOVE, 100, 100);
        touch(canvas, MotionEvent.ACTION_UP, 100, 100);

        screen.findViewById(R.id.right_txv).performClick();

        Bitmap saved = Constants.question_image;
        // Saving puts a new bitmap into Constants.question_image, so an identity comparison with
        // the original shows that a save happened.
        assertTrue("a new image is saved", saved != white);
        int stroke = saved.getPixel(55, 55), plain = saved.getPixel(200, 50);
        // The colour bounds are loose, allowing for antialiasing at the stroke's edge.
        assertTrue("the stroke is drawn in the pen colour", Color.red(stroke) > 150 && Color.green(stroke) < 120);
        assertTrue("the rest stays white", Color.green(plain) > 200 && Color.blue(plain) > 200);
        ArrayList<Annotations> annotations = Constants.annotedlist;
        assertEquals(1, annotations.size());
        assertEquals("Seal leaks here", annotations.get(0).getComment());
    }

    @Test
    public void nextWithNothingChangedCancels() {
        // A blank bitmap is enough here because nothing is drawn and the image is never read.
        Constants.question_image = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        boolean[] cancelled = new boolean[1];
        AnnotateFragment annotate = AnnotateFragment.newInstance();
        annotate.setAnnotateListener(new AnnotateFragment.AnnotateListener() {
            @Override
            public void onAnnotate(Bitmap bitmap, ArrayList<Annotations> annotations) {
            }

            @Override
            public void onAnnotateCancel() {
                cancelled[0] = true;
            }
        });
        home.showFragment(annotate);
        View screen = open(annotate);

        screen.findViewById(R.id.right_txv).performClick();

        // With no marker and no stroke, Next reports onAnnotateCancel rather than onAnnotate.
        assertTrue(cancelled[0]);
    }
}
