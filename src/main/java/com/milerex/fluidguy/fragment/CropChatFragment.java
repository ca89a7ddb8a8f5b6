/*
 * Crops a chat image to a square and hands it on to annotation, hosted by MainChatActivity, whose
 * action bar and tab bar it hides. Images pass between fragments through static fields of
 * Constants: the bitmap in question_image_from_chat_to_annot is shown for cropping and also saved
 * as question_origin_image, and Done writes the cropped bitmap back to the same field before
 * loading AnnotateFragmentChat. The rotate button replaces the shown image with a rotated copy of
 * its current crop. Leaving through Camera or the back arrow clears question_image and
 * question_origin_image.
 */
package com.milerex.fluidguy.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.imagecrop.view.ImageCropView;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.twiliochatnew.view.MainChatActivity;
import com.isseiaoki.simplecropview.CropImageView;
import com.squareup.otto.Subscribe;

            /**
             * The host must be MainChatActivity, since every lifecycle hook casts getActivity to
             * it.
             */
            public class CropChatFragment extends BaseFragment {

                private ImageCropView cropImageView;
                private DeviceFitImageView rotate_dimv;

                @Override
                public void onCreate(Bundle savedInstanceState) {
                    // The bars are hidden here and again on attach and resume.
                    super.onCreate(savedInstanceState);
                    ((MainChatActivity) getActivity()).hideActionBar();
                    ((MainChatActivity) getActivity()).hideTabBar();
                }
            

                //Rotate the Image
                public static Bitmap rotateImage(Bitmap source, float angle){
                    // Rotates the whole source; createBitmap sizes the result to the rotated
                    // bounds, so a 400x300 bitmap turned 90 degrees comes back 300x400, with
                    // filtering on.
                    Matrix matrix = new Matrix();
                    matrix.postRotate(angle);
                    return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                }
                @Override
                public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                    LogUtils.LOGD("camerafragment","CropFragment start ");
                    View rootview =inflater.inflate(R.layout.fragment_crop, container, false);

                    LogUtils.LOGD("camerafragment","CropFragment ");
                    cropImageView = (ImageCropView) rootview.findViewById(R.id.cropImageView);
                    rotate_dimv = (DeviceFitImageView) rootview.findViewById(R.id.rotate_dimv);

                    // A 1:1 ratio keeps the crop frame square, so the cropped bitmap is square
                    // too.
                    cropImageView.setAspectRatio(1, 1);

                    cropImageView.setGridOuterMode(1);
                    cropImageView.setGridInnerMode(1);

                    setUpActionBar(rootview);

                    if (Constants.question_image_data != null) {
                        byte[] mTmpHdData = Constants.question_image_data;
                    }


                    // With no chat image, the crop view is left without a picture.
                    if(Constants.question_image_from_chat_to_annot != null){
                        // The uncropped bitmap is kept in question_origin_image, which both exit
                        // paths clear.
                        Constants.question_origin_image =Constants.question_image_from_chat_to_annot;
                        cropImageView.setImageBitmap(Constants.question_image_from_chat_to_annot);
                    }


                    rotate_dimv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rotation works on the current crop, not the original, so each turn
                            // drops whatever lies outside the frame and shows the turned copy as
                            // the new full image.
                            rotateImage(cropImageView, CropImageView.RotateDegrees.ROTATE_90D,cropImageView.getCroppedImage());
                        }
                    });

                    return rootview;
                }
                /**
                 * Unlike the static overload, this one takes its degrees from the enum and writes
                 * the rotated bitmap straight into the given crop view.
                 */
                public void rotateImage(final ImageCropView cropImageView, final CropImageView.RotateDegrees rotateDegrees, Bitmap croppedImage) {

                    
                    // A null crop leaves the view unchanged.
                    if(croppedImage == null){
                        return;
                    }
                    int rotateDegree = rotateDegrees.getValue();
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotateDegree);
                    // Since the crop is square, a 90-degree turn keeps its width and height.
                    Bitmap rotatedBitmap = Bitmap.createBitmap(croppedImage, 0, 0, croppedImage.getWidth(), croppedImage.getHeight(), matrix, true);
                    cropImageView.setImageBitmap(rotatedBitmap);
    }

                /**
                 * To set up the Action Bar
                 *
                 * @param view this view
                 */
                public void setUpActionBar(View view) {

                    LinearLayout back_llay = (LinearLayout) view.findViewById(R.id.left_llay);
                    LinearLayout right_llay = (LinearLayout) view.findViewById(R.id.right_llay);
                    TextView title_txv = (TextView) view.findViewById(R.id.title_txv);
                    title_txv.setText(R.string.Crop);
                    TextView right_txv = (TextView) view.findViewById(R.id.right_txv);
                    right_txv.setText(R.string.Done);

                    TextView left_txv = (TextView) view.findViewById(R.id.left_txv);
                    left_txv.setText(R.string.Camera);

                    ImageView back_imv = (ImageView) view.findViewById(R.id.back_imv);
                    back_imv.setVisibility(View.VISIBLE);

                    back_llay.setVisibility(View.VISIBLE);
                    right_llay.setVisibility(View.VISIBLE);



                    // Done passes the cropped bitmap on through Constants, since
                    // AnnotateFragmentChat is created with no arguments.
                    right_txv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bitmap mTmpCameraBmp =  cropImageView.getCroppedImage();
                            Constants.question_image_from_chat_to_annot = mTmpCameraBmp;
                            Bundle args = new Bundle();
                            args.putString("fragment","AnnotateFragment");
                            Constants.isimagevideomessage = true;
                            AnnotateFragmentChat mAnnotateFragment =   AnnotateFragmentChat.newInstance();
                            ((MainChatActivity) getActivity()).LoadFragments(mAnnotateFragment);
                        }
                    });

                    left_txv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Camera and the back arrow both clear the same two shared image
                            // fields before backing out.
                            Constants.question_image = null;
                            Constants.question_origin_image = null;
                            getActivity().onBackPressed();
                        }
                    });

                    back_llay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Constants.question_image = null;
                            Constants.question_origin_image = null;
                            getActivity().onBackPressed();
                        }
                    });

                    ((MainChatActivity) getActivity()).hideActionBar();

                }

                @Override
                public void onResume() {
                    // The tab bar is hidden again on every resume, not only at creation.
                    super.onResume();
                    ((MainChatActivity) getActivity()).hideTabBar();

                }

                @Override
                public void onAttach(Context context) {
                    // getActivity is set once super.onAttach has run, so the cast works here.
                    super.onAttach(context);
                    ((MainChatActivity) getActivity()).hideTabBar();

                }

                /**
                 * Receives notify events from the bus but takes no action.
                 */
                @Override
                @Subscribe
                public void onNotifyEvent(NotifyEvent event) {

                }

            }
