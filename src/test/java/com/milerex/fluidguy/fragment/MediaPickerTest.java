/*
 * Tests MediaPickerActivity as reached from the feed's create screen and from a question's capture
 * tab. Each test drives the chain create, then picker, then gallery or camera by hand. Started
 * intents are taken from the shadows, activities are built with Robolectric, and results are
 * handed back with receiveResult in the order the system would use. The fields carry the
 * activities and requests from openPicker into the test body and returnToCreate. Static app state
 * is set before each test and Constants.feed_image is cleared after it, so values do not leak
 * between tests. Native graphics mode gives real pixels when bitmaps are compressed and decoded.
 */
package com.milerex.fluidguy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.ServerTest;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.activity.HelpFeedCreateActivity;
import com.milerex.fluidguy.pickerutils.MediaItem;
import com.milerex.fluidguy.pickerutils.activities.MediaPickerActivity;
import com.milerex.fluidguy.service.NetworkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/** A feed item's attachment chosen in the media picker: several images and videos come back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaPickerTest extends ServerTest {

    /**
     * Set by openPicker: create is the feed's create screen, and pickerStart is its request that
     * started the picker.
     */
    private HelpFeedCreateActivity create;
    private ShadowActivity.IntentForResult pickerStart;
    /**
     * picker is built from pickerStart, and sourceStart is its own request for the gallery or
     * camera; the capture test sets both itself.
     */
    private MediaPickerActivity picker;
    private ShadowActivity.IntentForResult sourceStart;

    @Before
    public void signIn() throws Exception {
        // Static state is set before signing in: the company id is fixed and the cached feed root
        // is dropped.
        Constants.COMPANYID = "cmp0000001";
        NetworkService.mFeedRoot = null;
        // Storage read and camera permissions are granted before any tap that could start the
        // picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        signIn("rep0000001", "salesrep", "riley@milerex.test", "pump-it-1", "cmp0000001");
    }

    /** Opens the feed's create screen from home, taps the attachment, then Choose from Gallery. */
    private void openPicker() {
        FeedFragment feed = new FeedFragment();
        home.showFragment(feed);
        runServices();
        // The feed's add button starts HelpFeedCreateActivity from home; that intent builds the
        // create screen.
        feed.getView().findViewById(R.id.add_fab).performClick();
        create = Robolectric.buildActivity(HelpFeedCreateActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        create.findViewById(R.id.attach_llay).performClick();
        // In the attachment dialog, bottom_dtxv is Choose from Gallery.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dtxv).performClick();
        pickerStart = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(MediaPickerActivity.class.getName(), pickerStart.intent.getComponent().getClassName());
        // The picker must be started with REQUEST_GALLERY, or the create screen would not treat
        // the answer as a gallery pick.
        assertEquals(HelpFeedCreateActivity.REQUEST_GALLERY, pickerStart.requestCode);
        picker = Robolectric.buildActivity(MediaPickerActivity.class, pickerStart.intent).setup().get();
        sourceStart = shadowOf(picker).getNextStartedActivityForResult();
    }

    @After
    public void clearImage() {
        // feed_image is static and set by the create screen, so it is cleared to keep later tests
        // starting from null.
        Constants.feed_image = null;
    }

    /** The picker's answer handed back to the create screen, as the system does. */
    private void returnToCreate() {
        shadowOf(create).receiveResult(pickerStart.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Idling the main looper runs whatever the create screen posted while handling the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aVideoAndAPhotoComeBackFromThePicker() throws Exception {
        openPicker();
        // From the gallery button the picker asks for content through ACTION_GET_CONTENT, with
        // multiple selection allowed.
        assertEquals(Intent.ACTION_GET_CONTENT, sourceStart.intent.getAction());
        assertTrue(sourceStart.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        File video = new File(create.getFilesDir(), "pump.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // Only a few bytes, under an .mp4 name; the picker classes this item as not a photo.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // A 400×300 red JPEG, so the square crop checked below has a known size.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File photo = new File(create.getFilesDir(), "valve.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Two raw file uris, the video first and the photo second; the picker keeps this order.
        ClipData clip = ClipData.newRawUri("media", Uri.fromFile(video));
        clip.addItem(new ClipData.Item(Uri.fromFile(photo)));
        Intent chosen = new Intent();
        chosen.setClipData(clip);
        shadowOf(picker).receiveResult(sourceStart.intent, Activity.RESULT_OK, chosen);

        // After a selection, the picker finishes with RESULT_OK and puts the items into its result
        // intent.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<MediaItem> items = MediaPickerActivity.getMediaItemSelected(shadowOf(picker).getResultIntent());
        assertEquals(2, items.size());
        assertFalse(items.get(0).isPhoto());
        assertTrue(items.get(1).isPhoto());

        returnToCreate();
        // both items reach the screen; the photo, last, is the attachment, a centred square
        assertEquals("valve.jpg", ((TextView) create.findViewById(R.id.attach_dtxv)).getText().toString());
        // A centred square takes the shorter side, so 400×300 becomes 300×300.
        assertEquals(300, Constants.feed_image.getWidth());
        assertEquals(300, Constants.feed_image.getHeight());
    }

    @Test
    public void aCancelledPickLeavesNoAttachment() {
        openPicker();
        CharSequence before = ((TextView) create.findViewById(R.id.attach_dtxv)).getText();
        // A cancel comes with no data at all.
        shadowOf(picker).receiveResult(sourceStart.intent, Activity.RESULT_CANCELED, null);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        returnToCreate();
        // The attachment label keeps its earlier text and no image is set, so nothing from the
        // cancelled pick reaches the create screen.
        assertEquals(before.toString(), ((TextView) create.findViewById(R.id.attach_dtxv)).getText().toString());
        assertNull(Constants.feed_image);
    }

    /** The question's capture tab: the picker has the camera write into its file and answers with that photo. */
    @Test
    public void aPhotoTakenForAQuestionComesBackFromThePicker() throws Exception {
        home.showFragment(new CameraFragment());
        runServices();
        // The text tab is tapped on the camera fragment, as in the question tests, to reach the
        // text screen with its capture tab.
        home.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.text_dtxv).performClick();
        runServices();
        Fragment text = home.getSupportFragmentManager().findFragmentById(R.id.container);
        text.getView().findViewById(R.id.capture_dtxv).performClick();
        pickerStart = shadowOf(home).getNextStartedActivityForResult();
        // The capture tab starts the picker from home with REQUEST_IMAGE_CAPTURE.
        assertEquals(CreateQsTextFragment.REQUEST_IMAGE_CAPTURE, pickerStart.requestCode);
        picker = Robolectric.buildActivity(MediaPickerActivity.class, pickerStart.intent).setup().get();
        sourceStart = shadowOf(picker).getNextStartedActivityForResult();
        // From the capture tab the picker asks the camera through ACTION_IMAGE_CAPTURE, not the
        // gallery.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, sourceStart.intent.getAction());

        // the camera writes the photo where the picker asked
        Uri output = sourceStart.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = picker.getContentResolver().openOutputStream(output)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera's result carries no data; the photo is only in the output file.
        shadowOf(picker).receiveResult(sourceStart.intent, Activity.RESULT_OK, new Intent());

        List<MediaItem> items = MediaPickerActivity.getMediaItemSelected(shadowOf(picker).getResultIntent());
        assertEquals(1, items.size());
        assertTrue(items.get(0).isPhoto());
        // The item's original uri points at that file, and decoding it gives back 40×30, the size
        // that was written, with no resize on the way.
        Bitmap taken = BitmapFactory.decodeFile(items.get(0).getUriOrigin().getPath());
        assertEquals(40, taken.getWidth());
        assertEquals(30, taken.getHeight());
    }
}
