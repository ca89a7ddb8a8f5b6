/*
 * Runs a crop step for a bitmap with a square frame, a rotate button and an action bar with Done
 * and Camera choices. showCropDialog clears the shared static bitmap, newInstance stores the new
 * bitmap and the callback, and the fragment is added over the activity's content view and put on
 * the back stack. onCreateView later loads that static bitmap into the crop view, so it must be
 * set before the view is built. Done stores the cropped image and passes it to the listener, while
 * Camera or the left bar clears the bitmap and reports a cancel; both paths then dismiss.
 */
package com.milerex.fluidguy.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.imagecrop.view.ImageCropView;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.interfaces.TemplateDraftCreateImageListener;
import com.isseiaoki.simplecropview.CropImageView;
import com.squareup.otto.Subscribe;

public class CropDialogDraftFragment extends DialogFragment {

    ImageCropView cropImageView;
    private DeviceFitImageView rotate_dimv;
    /**
     * Static, so every instance shares it; onCreateView reads it, and Done or cancel overwrite it.
     */
    private static Bitmap bitmap;
    TemplateDraftCreateImageListener imageListener;
    Activity activity;

    /**
     * The activity must be a FragmentActivity or the cast throws ClassCastException.
     */
    public static void showCropDialog(Activity activity, Bitmap uri, TemplateDraftCreateImageListener callback) {
        CropDialogDraftFragment.bitmap = null;
        FragmentManager fm = ((FragmentActivity)activity).getSupportFragmentManager();
        CropDialogDraftFragment dialogFragment = CropDialogDraftFragment.newInstance(uri, callback);
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The fragment goes into android.R.id.content as an ordinary fragment, so it covers the
        // activity's content and Back pops it from the back stack.
        ft.add(android.R.id.content, dialogFragment).addToBackStack(null).commit();
    }

    /**
     * Required by the framework to recreate the fragment after rotation or process restore.
     */
    public CropDialogDraftFragment() {
    }

    /**
     * Only this constructor sets imageListener; the no-argument one leaves it null.
     */
    public CropDialogDraftFragment(TemplateDraftCreateImageListener callback) {
        imageListener = callback;
    }

    /**
     * The bitmap goes into the static field, not into fragment arguments, so whichever instance
     * builds its view next shows it.
     */
    public static CropDialogDraftFragment newInstance(Bitmap uri,
                                                           TemplateDraftCreateImageListener callback) {
        CropDialogDraftFragment fragment = new CropDialogDraftFragment(callback);
        bitmap = uri;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogUtils.LOGD("camerafragment", "CropFragment start ");
        View view = inflater.inflate(R.layout.fragment_crop, container, false);
        LogUtils.LOGD("camerafragment", "CropFragment ");
        cropImageView = view.findViewById(R.id.cropImageView);
        rotate_dimv = view.findViewById(R.id.rotate_dimv);
        PercentRelativeLayout background = view.findViewById(R.id.bg_rlay);
        background.setBackgroundColor(getResources().getColor(R.color.black));
        // A 1:1 ratio keeps the crop frame square, so the cropped result has equal width and
        // height.
        cropImageView.setAspectRatio(1, 1);
        setUpActionBar(view);
        // With no bitmap set, the crop view is left empty.
        if (bitmap != null) {
            cropImageView.setImageBitmap(bitmap);
        }
        rotate_dimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap rotates the image currently shown, not the first one, so four taps
                // bring it back to its start.
                rotateImage(cropImageView, CropImageView.RotateDegrees.ROTATE_90D, cropImageView.getViewBitmap());
            }
        });
        return view;
    }

    public void rotateImage(ImageCropView imageView, CropImageView.RotateDegrees rotateDegrees, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // For ROTATE_90D this gives 90, which the matrix turns clockwise.
        int degrees = rotateDegrees.getValue();
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A 90 degree turn swaps the sides, so a 400x300 bitmap comes out 300x400; filtering
        // smooths the resampled pixels.
        Bitmap rotate_bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        imageView.setImageBitmap(rotate_bitmap);
    }

    @Subscribe
    public void onNotifyEvent(NotifyEvent notifyEvent) {

    }

    //actionbar
    public void setUpActionBar(View view) {
        LinearLayout left_llay, right_llay;
        left_llay = view.findViewById(R.id.left_llay);
        right_llay = view.findViewById(R.id.right_llay);

        TextView custom_title_txv = view.findViewById(R.id.title_txv);
        custom_title_txv.setText(R.string.Crop);

        TextView right_txv = view.findViewById(R.id.right_txv);
        right_txv.setText(R.string.Done);
        TextView left_txv = view.findViewById(R.id.left_txv);
        left_txv.setText(R.string.Camera);

        ImageView back_imv = view.findViewById(R.id.back_imv);
        back_imv.setVisibility(View.VISIBLE);
        left_llay.setVisibility(View.VISIBLE);
        right_llay.setVisibility(View.VISIBLE);
        right_txv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The cropped image replaces the shared bitmap before it is passed to the
                // listener.
                bitmap = cropImageView.getCroppedImage();
                imageListener.onCropSuccess(bitmap);
                dismiss();
            }
        });

        left_txv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the shared bitmap means a later view built without a new bitmap shows
                // nothing.
                bitmap = null;
                imageListener.onCropCancel();
                dismiss();
            }
        });

        // Same cancel path as the Camera text, so a tap anywhere in the left group cancels.
        left_llay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bitmap = null;
                imageListener.onCropCancel();
                dismiss();
            }
        });
    }
}
