/*
 * Crops a scanned or captured picture in a square crop view, then sends the result to either a
 * product scan list or an annotation screen. onCreateView loads the first available image from the
 * static Constants fields and turns raw camera bytes by the first camera's sensor orientation. For
 * camera bytes or a stored question bitmap, it writes the chosen image back into those fields.
 * Each tap of the rotate button turns the bitmap's pixels a quarter turn. Done routes the crop
 * according to Constants.isAskQuesUsingScannedProd, and both back controls clear the shared images
 * before popping the fragment.
 */
package com.milerex.fluidguy.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.imagecrop.view.ImageCropView;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.ScanProductList;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.isseiaoki.simplecropview.CropImageView;
import com.squareup.otto.Subscribe;

import java.io.ByteArrayOutputStream;

public class CropScannedImageFragment extends BaseFragment {

    private ImageCropView cropImageView;
    private DeviceFitImageView rotate_dimv;

    public CropScannedImageFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((HomeActivity) getActivity()).hideActionBar();
        ((HomeActivity) getActivity()).hideTabBar();
    }

    /**
     * Returns a filtered copy of source turned by angle degrees; a 90-degree turn of 640x480 gives
     * 480x640.
     */
    public static Bitmap rotateImagenew(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.LOGD("camerafragment", "CropFragment start ");
        View view = inflater.inflate(R.layout.fragment_crop, container, false);
        LogUtils.LOGD("camerafragment", "CropFragment ");

        cropImageView = (ImageCropView) view.findViewById(R.id.cropImageView);
        rotate_dimv = (DeviceFitImageView) view.findViewById(R.id.rotate_dimv);

        // The 1:1 ratio keeps the selection square.
        cropImageView.setAspectRatio(1, 1);
        setUpActionBar(view);

        // Sources are tried in order: scan bytes, then the origin bitmap, then question bytes,
        // then the question bitmap. The first non-null one is shown.
        if (Constants.scan_image_data != null) {
            // Reads the first camera's sensor orientation. An empty camera list, a missing value
            // or any exception leaves 0, meaning no turn.
            CameraManager manager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
            int orientation = 0;
            try {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(manager.getCameraIdList()[0]);
                orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            } catch (Exception e) {
            }

            final int finalOrientation = orientation;
            // Decoded only for its size. The target requests exactly that size, so centerCrop has
            // the same aspect ratio to fill and keeps the whole picture.
            Bitmap bitmap = BitmapFactory.decodeByteArray(Constants.scan_image_data, 0, Constants.scan_image_data.length);

            int bitWidth = bitmap.getWidth();
            int bitHeight = bitmap.getHeight();
            Glide.with(this).load(Constants.scan_image_data).asBitmap().centerCrop().into(
                    new SimpleTarget<Bitmap>(bitWidth, bitHeight) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            int w = resource.getWidth();
                            int h = resource.getHeight();

                            // Rotate to match the camera sensor orientation
                            Matrix mtx = new Matrix();

                            // Only 90, 180 and 270 rotate, and any other reading leaves the matrix
                            // as identity.
                            switch (finalOrientation) {
                                case 90:
                                    mtx.postRotate(90);
                                    break;
                                case 180:
                                    mtx.postRotate(180);
                                    break;
                                case 270:
                                    mtx.postRotate(270);
                                    break;
                                default:
                                    mtx.postRotate(0);
                                    break;
                            }

                            Bitmap rotatedBitmap = Bitmap.createBitmap(resource, 0, 0, w, h, mtx, true);
                            // Unlike the question-bytes path, this result is not stored back into
                            // Constants.
                            cropImageView.setImageBitmap(rotatedBitmap);
                        }
                    });

        } else if (Constants.question_origin_image != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            Constants.question_origin_image.compress(Bitmap.CompressFormat.PNG, 100, stream);
            // Loads straight into the crop view with Glide's default sizing, not through a target
            // of fixed size.
            Glide.with(getContext()).load(stream.toByteArray()).asBitmap().into(cropImageView);
        } else {
            // Set only by the camera-bytes branch, so the isValid check below depends on whether
            // that branch ran.
            byte[] imageData = null;
            if (Constants.question_image_data != null) {
                CameraManager manager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
                int orientation = 0;
                try {
                    CameraCharacteristics characteristics = manager.getCameraCharacteristics(manager.getCameraIdList()[0]);
                    orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                } catch (Exception e) {
                }

                // Decoded and rotated synchronously here, unlike the Glide path above, so the
                // picture is set before the view is returned.
                Bitmap bitmap = BitmapFactory.decodeByteArray(Constants.question_image_data, 0, Constants.question_image_data.length);

                // Only 90, 180 and 270 turn the picture. For example, 270 turns a 3000x4000 decode
                // into 4000x3000.
                switch (orientation) {
                    case 90:
                        bitmap = rotateImage(bitmap, 90);
                        break;
                    case 180:
                        bitmap = rotateImage(bitmap, 180);
                        break;
                    case 270:
                        bitmap = rotateImage(bitmap, 270);
                        break;
                    default:
                        break;
                }

                // Stores the upright bitmap as the shared question image.
                Constants.question_image = bitmap;
                imageData = Constants.question_image_data;
                cropImageView.setImageBitmap(bitmap);

            } else if (Constants.question_image != null) {

                Bundle bundle = getArguments();
            }

            // When isValid accepts the camera bytes, both shared images are replaced with what
            // getViewBitmap returns once the bitmap has been set.
            if (isValid(imageData)) {
                Constants.question_image = cropImageView.getViewBitmap();
                Constants.question_origin_image = cropImageView.getViewBitmap();
            } else if (Constants.question_image != null) {
                Constants.question_origin_image = Constants.question_image;

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                Constants.question_image.compress(Bitmap.CompressFormat.PNG, 100, stream);
                Glide.with(getContext()).load(stream.toByteArray()).asBitmap().into(cropImageView);
            }
        }

        // Each tap turns the view's current bitmap by 90 degrees and sets the new copy. Turns
        // therefore accumulate in the pixels, and the crop works on the turned image.
        rotate_dimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rotateImage(cropImageView, CropImageView.RotateDegrees.ROTATE_90D, cropImageView.getViewBitmap());
            }
        });
        return view;
    }

    /**
     * Same rotation as rotateImagenew, used by the question-bytes branch to make the decode
     * upright.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Sets a rotated copy of bitmap on the crop view without keeping the copy; a null bitmap is
     * ignored.
     */
    public void rotateImage(ImageCropView imageView, CropImageView.RotateDegrees rotateDegrees, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        int degrees = rotateDegrees.getValue();

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap currentBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        imageView.setImageBitmap(currentBitmap);
    }

    /**
     * Fills the header with the title Crop, Done and Camera, and wires the Done and back handlers.
     */
    public void setUpActionBar(View view) {
        LinearLayout left_llay = (LinearLayout) view.findViewById(R.id.left_llay);
        LinearLayout right_llay = (LinearLayout) view.findViewById(R.id.right_llay);
        TextView title_txv = (TextView) view.findViewById(R.id.title_txv);
        title_txv.setText(R.string.Crop);


        TextView right_txv = (TextView) view.findViewById(R.id.right_txv);
        right_txv.setText(R.string.Done);

        TextView left_txv = (TextView) view.findViewById(R.id.left_txv);
        left_txv.setText(R.string.Camera);

        ImageView back_imv = (ImageView) view.findViewById(R.id.back_imv);
        back_imv.setVisibility(View.VISIBLE);

        left_llay.setVisibility(View.VISIBLE);
        right_llay.setVisibility(View.VISIBLE);

        right_txv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isAskQuesUsingScannedProd picks the destination: false sends the crop as
                // scanned_image to ScanProductList, and true makes it the question image for
                // AnnotateFragment.
                if (!Constants.isAskQuesUsingScannedProd) {
                    Constants.scanned_image = cropImageView.getCroppedImage();
                    LogUtils.LOGD("jaigish5", "result.scanned_image done");
                    Intent intent = new Intent(getContext(), ScanProductList.class);
                    Bundle bundle = new Bundle();
                    // Passes FormatName set to imagescan. FLAG_ACTIVITY_CLEAR_TOP finishes any
                    // activities above an existing ScanProductList in the task.
                    bundle.putString("FormatName", "imagescan");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else {
                    Constants.question_image = cropImageView.getCroppedImage();
                    showFragmentHomeActivity(new AnnotateFragment());
                }
            }
        });

        left_txv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared images so the next crop screen does not reload this picture,
                // then pops back.
                Constants.question_image = null;
                Constants.question_origin_image = null;
                Constants.scanned_image = null;
                Constants.scan_image_data = null;
                ((HomeActivity) getActivity()).onPopUpFragment();
            }
        });

        left_llay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.question_image = null;
                Constants.question_origin_image = null;
                Constants.scanned_image = null;
                Constants.scan_image_data = null;
                // Also sets isAskQuesUsingScannedProd to true, so the next Done on this screen
                // goes to AnnotateFragment.
                Constants.isAskQuesUsingScannedProd = true;
                ((HomeActivity) getActivity()).onPopUpFragment();
            }
        });
        ((HomeActivity) getActivity()).hideActionBar();
    }

    /**
     * This bus subscription takes no action for this screen.
     */
    @Subscribe
    @Override
    public void onNotifyEvent(NotifyEvent notifyEvent) {

    }
}
