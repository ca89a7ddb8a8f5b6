/*
 * Shows a captured or stored picture in a square crop view and passes the cropped result to a
 * MyCropListener. onCreate hides the host activity's bars and builds a shared Glide target.
 * onCreateView then loads the first available image from the static Constants fields into the crop
 * view, with a progress indicator shown until the bitmap arrives. The rotate button turns only the
 * view, and Done applies that view rotation to the cropped pixels before calling the listener. The
 * listener must be set through setMyCropListener before the user taps Done.
 */
package com.milerex.fluidguy.fragment;

import android.content.Context;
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
import com.milerex.fluidguy.Utils.MyCropListener;
import com.milerex.fluidguy.Utils.imagecrop.view.ImageCropView;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.isseiaoki.simplecropview.CropImageView;
import com.squareup.otto.Subscribe;

import java.io.ByteArrayOutputStream;

public class CropFragment extends BaseFragment {

    private ImageCropView cropImageView;
    private DeviceFitImageView rotate_dimv;
    private View crop_dimv;


    /**
     * Running angle for the rotate button, pushed to cropImageView with setRotation; Done reads
     * the angle back from the view, not from this field.
     */
    private int rotation;
    /**
     * Receives the cropped bitmap on Done; it must be non-null by then or the click throws.
     */
    private MyCropListener myCropListener;
    /**
     * Holds the last bitmap made by rotateImage(ImageView, ...) and is cleared after Done.
     */
    private Bitmap currentBitmap;
    /**
     * Shared target for the scan, origin and question-bitmap loads. It is built in onCreate so it
     * exists before onCreateView starts a load, and cropImageView is assigned before any load
     * begins.
     */
    private SimpleTarget<Bitmap> target;

    public CropFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((HomeActivity) getActivity()).hideActionBar();
        ((HomeActivity) getActivity()).hideTabBar();
        target = new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {

                cropImageView.setImageBitmap(bitmap);
                hideProgress();
            }

        };
    }

    /**
     * Returns a filtered copy of source turned by angle degrees; a quarter turn swaps the sides,
     * so 400x300 becomes 300x400.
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
        cropImageView.setGridInnerMode(1);
        // The 1:1 ratio keeps the selection's width equal to its height.
        cropImageView.setAspectRatio(1, 1);

        rotate_dimv = (DeviceFitImageView) view.findViewById(R.id.rotate_dimv);

        crop_dimv = view.findViewById(R.id.crop_dimv);
        // The crop button is hidden, so cropping is confirmed only through Done in the header.
        crop_dimv.setVisibility(View.GONE);

        setUpActionBar(view);
        // Progress stays visible until a load callback calls hideProgress.
        setLoading();
        showProgress();
        // Sources are tried in a fixed order: scan bytes, then the original question bitmap, then
        // raw camera bytes, then the question bitmap. The first non-null one is shown.
        if (Constants.scan_image_data != null) {
            byte[] cscan_image_data = Constants.scan_image_data;
            Glide.with(getContext()).load(Constants.scan_image_data).asBitmap().into(target);
        } else if (Constants.question_origin_image != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Re-encodes the bitmap as lossless PNG so Glide can load it from a byte array, like
            // the other paths.
            Constants.question_origin_image.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Glide.with(getContext()).load(stream.toByteArray()).asBitmap().fitCenter().into(target);
        } else {
            if (Constants.question_image_data != null) {
                // Reads the sensor orientation of the first camera in the list. An empty list, a
                // missing value or any other exception leaves orientation at 0, which means no
                // turn.
                CameraManager manager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
                int orientation = 0;
                try {
                    CameraCharacteristics characteristics = manager.getCameraCharacteristics(manager.getCameraIdList()[0]);
                    orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                } catch (Exception e) {
                }

                final int finalOrientation = orientation;
                // Decoded only to learn the full pixel size, which the target below requests, so
                // fitCenter keeps the picture at its own resolution instead of the view's size.
                Bitmap bitmap = BitmapFactory.decodeByteArray(Constants.question_image_data, 0, Constants.question_image_data.length);

                int bitWidth = bitmap.getWidth();
                int bitHeight = bitmap.getHeight();
                Glide.with(this).load(Constants.question_image_data).asBitmap().fitCenter().into(
                        new SimpleTarget<Bitmap>(bitWidth, bitHeight) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                int w = resource.getWidth();
                                int h = resource.getHeight();

                                // Rotate to match the camera sensor orientation
                                Matrix mtx = new Matrix();

                                // Only 90, 180 and 270 rotate, and any other reading gives an
                                // identity matrix. For example, a sensor at 90 turns a 4000x3000
                                // frame into 3000x4000.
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
                                cropImageView.setImageBitmap(rotatedBitmap);
                                hideProgress();
                            }
                        });

            } else if (Constants.question_image != null) {

                Bundle bundle = getArguments();
            }

            // Runs only when there are no raw camera bytes, so a non-null question_image never
            // starts a second load that could replace the rotated bitmap.
            if (Constants.question_image_data == null && Constants.question_image != null) {
                // Keeps the unedited bitmap so that a later visit loads it through the origin
                // branch, which is checked before this one.
                Constants.question_origin_image = Constants.question_image;

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                Constants.question_image.compress(Bitmap.CompressFormat.PNG, 100, stream);
                Glide.with(getContext()).load(stream.toByteArray()).asBitmap().fitCenter().into(target);
            }
        }

        // Each tap adds 90, giving 90, 180, 270 and 360, and the tap after 360 resets the angle to
        // 0.
        rotation = 0;
        rotate_dimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotation += 90;
                if (rotation > 360) {
                    rotation = 0;
                }



                // Turns the view only; the bitmap's pixels stay as loaded until Done applies the
                // angle.
                cropImageView.setRotation(rotation);
            }
        });
        return view;
    }

    /**
     * Same rotation as rotateImagenew; Done uses it to turn the cropped bitmap by the view's
     * current angle.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Replaces the image in imageView with bitmap turned by rotateDegrees and keeps the result in
     * currentBitmap. A null bitmap leaves the view unchanged.
     */
    public void rotateImage(ImageView imageView, CropImageView.RotateDegrees rotateDegrees, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        int degrees = rotateDegrees.getValue();

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        currentBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        imageView.setImageBitmap(currentBitmap);
    }

    /**
     * Fills the fragment's own header: the title Crop, Done on the right, and Camera with a back
     * arrow on the left. It also wires the click handlers for these controls.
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

                // Throws when no listener is set, so setMyCropListener has to be called before the
                // user can tap Done.
                if (getMyCropListener() == null) {
                    throw new RuntimeException("Crop listener not set. Use setMyCropListener() to set");
                }
                setLoading();
                showProgress();
                // getRotation returns the view's angle. A view turned to 270 therefore yields a
                // cropped bitmap rotated 270 degrees, matching what was on screen.
                Bitmap bmResult = rotateImage(cropImageView.getCroppedImage(), cropImageView.getRotation());
                getMyCropListener().onCropped(bmResult);
                // Resets the view and drops the bitmaps after the listener has its result, so the
                // next image starts unrotated.
                cropImageView.setRotation(0);
                cropImageView.setImageBitmap(null);
                currentBitmap = null;
                hideProgress();
            }
        });

        left_txv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared images so the next crop screen does not reload this picture,
                // then returns to the previous fragment.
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
                // Does the same reset as the Camera label, and also sets isAskQuesUsingScannedProd
                // to true.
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

    public MyCropListener getMyCropListener() {
        return myCropListener;
    }


    public void setMyCropListener(MyCropListener myCropListener) {
        this.myCropListener = myCropListener;
    }

}
