/*
 * Shows a picked image full screen in a fragment and lets the user rotate it in 90-degree steps or
 * crop it to a square, then returns the result through a TemplateCreateImageListener. The static
 * helpers add the fragment to the activity content view with either a file path or a Uri as the
 * source. setImageIntoView loads that source with Glide into one of two views: a plain ImageView
 * for preview and rotation, or an ImageCropView for cropping. The cropImage flag decides which
 * view is shown and which bitmap Done hands back. The rotateDegress counter is shared between the
 * two modes so the crop view reloads with the same angle.
 */
package com.milerex.fluidguy.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.Utils.imagecrop.view.ImageCropView;
import com.milerex.fluidguy.Utils.imagecrop.view.graphics.FastBitmapDrawable;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.interfaces.TemplateCreateImageListener;
import com.milerex.fluidguy.twiliochatnew.view.MainChatActivity;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

/**
 * Instances are built through the static factories and setters, not through arguments, so the
 * source, listener and dismissal mode live only in fields and are not saved in the Bundle.
 */
public class CropDialogFragment extends DialogFragment {
    Activity activity;
    ImageCropView cropImageView;
    String imageUrl;
    Uri galleryUri;
    TemplateCreateImageListener imageListener;
    /**
     * Picasso callback built in onCreate. It stores a loaded bitmap and shows it in whichever view
     * matches the current mode.
     */
    Target target = null;
    private ProgressBar cropProgress;
    /**
     * True while crop mode is on. The crop button sets it, and the rotate button clears it.
     */
    private boolean cropImage = false;
    private ImageView normal_img_view;
    /**
     * Latest bitmap taken from a view. Done returns it when crop mode is off.
     */
    private Bitmap currentBitmap = null;
    private DeviceFitImageView rotate_dimv, crop_dimv;
    /**
     * Read from the "from" argument in onCreate. It chooses whether the camera orientation is kept
     * and how Back leaves the fragment.
     */
    private String from;
    /**
     * Total rotation to apply when the source is reloaded. The rotate button wraps it through 0,
     * 90, 180 and 270.
     */
    private int rotateDegress = 0;
    /**
     * When true, Done leaves the fragment in place and Back pops the activity back stack instead
     * of calling onCropCancel.
     */
    private boolean handleDismissExternally;
    int rotation = 0;

    /**
     * Builds a fragment for a Uri source. It also records whether dismissal is left to the caller.
     */
    public static CropDialogFragment newInstance(Uri uri, TemplateCreateImageListener imageListener, boolean handleDismiss) {

        Bundle args = new Bundle();

        CropDialogFragment f = new CropDialogFragment();
        f.setImageListener(imageListener);
        f.setGalleryUri(uri);
        f.setHandleDismissExternally(handleDismiss);
        return f;
    }

    public boolean isHandleDismissExternally() {
        return handleDismissExternally;
    }

    public static CropDialogFragment newInstance(String imageUrl, TemplateCreateImageListener imageListener) {

        Bundle args = new Bundle();

        CropDialogFragment f = new CropDialogFragment();
        f.setImageListener(imageListener);
        f.setImageUrl(imageUrl);
        return f;
    }

    public static CropDialogFragment newInstance(Uri galleryUri, TemplateCreateImageListener imageListener) {

        Bundle args = new Bundle();

        CropDialogFragment f = new CropDialogFragment();
        f.setImageListener(imageListener);
        f.setGalleryUri(galleryUri);
        return f;
    }

    public void setHandleDismissExternally(boolean dismissExternally) {
        handleDismissExternally = dismissExternally;
    }

    /**
     * Adds the fragment over android.R.id.content for a file path. It returns false once the
     * transaction is committed and true if anything throws, such as a non-FragmentActivity cast.
     * The "from" argument set here makes onCreateView ignore the camera orientation. It also sends
     * Back down the remove-and-pop branch.
     */
    public static boolean showCropDialog(Activity activity, String imageUri, TemplateCreateImageListener imageListener) {
        try {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            CropDialogFragment editNameDialogFragment = CropDialogFragment.newInstance(imageUri, imageListener);
            Bundle args = new Bundle();
            args.putString("from", "TemplateImageAddActivity");
            editNameDialogFragment.setArguments(args);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(android.R.id.content,
                    editNameDialogFragment).commit();

            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Same as the path variant but for a Uri, with no arguments set. So from stays null, the
     * rotation starts at 0, and Back uses the listener or external-dismissal branch.
     */
    public static boolean showCropDialog(Activity activity, Uri galleryUri, TemplateCreateImageListener iamgeListener) {
        try {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            CropDialogFragment editNameDialogFragment = CropDialogFragment.newInstance(galleryUri, iamgeListener);

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(android.R.id.content,
                    editNameDialogFragment).commit();

            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public TemplateCreateImageListener getImageListener() {
        return imageListener;
    }

    public Uri getGalleryUri() {
        return galleryUri;
    }

    public void setGalleryUri(Uri galleryUri) {
        this.galleryUri = galleryUri;
    }

    public void setImageListener(TemplateCreateImageListener imageListener) {
        this.imageListener = imageListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView, because onCreateView uses from to decide
        // the starting rotation.
        if (getArguments() != null) {
            from = getArguments().containsKey("from") ? getArguments().getString("from") : null;
        }
        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                cropProgress.setVisibility(View.GONE);
                from.name();
                currentBitmap = bitmap;
                // In crop mode the bitmap goes to the crop view and the preview is hidden.
                // Otherwise it goes to the preview, but only if that view still exists.
                if (cropImage) {
                    cropImageView.setImageBitmap(bitmap);
                    cropImageView.setVisibility(View.VISIBLE);
                    normal_img_view.setVisibility(View.GONE);
                } else {
                    if (normal_img_view != null) {
                        normal_img_view.setImageBitmap(bitmap);
                        normal_img_view.setVisibility(View.VISIBLE);
                        cropImageView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onBitmapFailed(final Drawable errorDrawable) {
                cropProgress.setVisibility(View.GONE);
            }

            @Override
            public void onPrepareLoad(final Drawable placeHolderDrawable) {
                cropProgress.setVisibility(View.VISIBLE);
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment sits in the activity content FrameLayout. In the chat activity, the root is
        // pushed down by toolbar_margin so it starts below the toolbar. The existing params are
        // copied into FrameLayout params to keep their width and height.
        if (view != null && (getActivity() instanceof MainChatActivity)) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(view.getLayoutParams());
            float topMargin = getResources().getDimension(R.dimen.toolbar_margin);
            layoutParams.setMargins(0, (int) topMargin, 0, 0);
            view.setLayoutParams(layoutParams);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.LOGD("camerafragment", "CropFragment start ");
        View rootView = inflater.inflate(R.layout.fragment_crop, container,
                false);
        LogUtils.LOGD("camerafragment", "CropFragment ");

        cropImageView = (ImageCropView) rootView.findViewById(R.id.cropImageView);
        cropProgress = (ProgressBar) rootView.findViewById(R.id.crop_progress);
        // Locks the crop frame to a square, so a cropped result is as wide as it is tall.
        cropImageView.setAspectRatio(1, 1);
        cropImageView.setGridInnerMode(1);
        normal_img_view = (ImageView) rootView.findViewById(R.id.normal_img_view);
        rotate_dimv = (DeviceFitImageView) rootView.findViewById(R.id.rotate_dimv);
        crop_dimv = (DeviceFitImageView) rootView.findViewById(R.id.crop_dimv);
        PercentRelativeLayout bgRlay = (PercentRelativeLayout) rootView.findViewById(R.id.bg_rlay);
        bgRlay.setBackgroundColor(getResources().getColor(R.color.black));
        cropImageView.setAspectRatio(1, 1);


        setUpActionBar(rootView);

        // Starts from the orientation Utility reports for camera photos.
        rotateDegress = Utility.getCameraPhotoOrientation(getActivity());

        // Gallery images, template images and sources with no "from" value start unrotated. Only
        // other "from" values keep the camera orientation.
        if (from == null || from.equalsIgnoreCase("gallery") || from.equalsIgnoreCase("TemplateImageAddActivity")) {
            rotateDegress = 0;
        }
        // The first load runs in preview mode, because cropImage starts false.
        setImageIntoView();
        // Rotating always switches back to preview mode. It turns the bitmap on screen by another
        // 90 degrees, while rotateDegress keeps the running total for later reloads.
        rotate_dimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                normal_img_view.invalidate();
                // Takes the bitmap from whichever view currently holds one, preferring the
                // preview. The two views hold different drawable types, hence the two casts.
                if (normal_img_view != null && normal_img_view.getDrawable() != null) {
                    BitmapDrawable drawable = (BitmapDrawable) normal_img_view.getDrawable();
                    currentBitmap = drawable.getBitmap();
                } else if (cropImageView != null && cropImageView.getDrawable() != null) {
                    FastBitmapDrawable drawable = (FastBitmapDrawable) cropImageView.getDrawable();
                    currentBitmap = drawable.getBitmap();
                }
                // Example: 270 + 90 = 360, which is above 270, so the total wraps to 0. The
                // counter stays aligned with the four visible orientations.
                rotateDegress += 90;
                if (rotateDegress > 270) {
                    rotateDegress = 0;
                }
                // The turn is relative to what is already shown. Three presses from 0 give 270,
                // which matches a rotateDegress of 270.
                rotateImage(normal_img_view, 90, currentBitmap);
                normal_img_view.setVisibility(View.VISIBLE);
                cropImageView.setVisibility(View.GONE);
                crop_dimv.setImageDrawable(getResources().getDrawable(R.drawable.crop_unselected));
                rotate_dimv.setImageDrawable(getResources().getDrawable(R.drawable.rotate_selected));
                cropImage = false;
            }
        });
        // Entering crop mode reloads the original source rather than reusing the preview bitmap.
        // The angle comes from rotateDegress.
        crop_dimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImage = true;
                if (cropImage) {
                    crop_dimv.setImageDrawable(getResources().getDrawable(R.drawable.crop_selected));
                    rotate_dimv.setImageDrawable(getResources().getDrawable(R.drawable.rotate_unselected));
                } else {
                    crop_dimv.setImageDrawable(getResources().getDrawable(R.drawable.crop_unselected));
                }
                setImageIntoView();
            }
        });

        return rootView;
    }

    /**
     * Picks one of four loads from two questions: crop mode or preview, and file path or Uri. The
     * file path wins when both are set. Nothing happens when neither is set.
     */
    private void setImageIntoView() {
        if (cropImage) {
            if (getImageUrl() != null) {
                File newFile = new File(getImageUrl());
                // Wraps the raw path in a content Uri through the FileProvider authority declared
                // for the app, so Glide can open it through a ContentResolver.
                Uri contentUri = FileProvider.getUriForFile(getActivity(), "com.milerex.fluidguy.file_provider", newFile);
                Glide.with(getActivity()).load(contentUri).asBitmap().listener(new RequestListener<Uri, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, Uri uri, com.bumptech.glide.request.target.Target<Bitmap> target, boolean b) {
                        // Returning false lets Glide's own target handle the failure.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Uri uri, com.bumptech.glide.request.target.Target<Bitmap> target, boolean b, boolean b1) {

                        if (bitmap != null) {
                            rotateImage(cropImageView, rotateDegress, bitmap);
                        }
                        // Returning true tells Glide the listener consumed the bitmap, so the
                        // target does not overwrite the rotated image that rotateImage just set.
                        return true;
                    }
                }).into(cropImageView);
                cropImageView.setVisibility(View.VISIBLE);
                normal_img_view.setVisibility(View.GONE);
            } else if (getGalleryUri() != null) {
                Glide.with(getActivity()).load(getGalleryUri()).asBitmap().listener(new RequestListener<Uri, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, Uri uri, com.bumptech.glide.request.target.Target<Bitmap> target, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Uri uri, com.bumptech.glide.request.target.Target<Bitmap> target, boolean b, boolean b1) {
                        if (bitmap != null) {
                            rotateImage(cropImageView, rotateDegress, bitmap);
                        }
                        return true;
                    }
                }).into(cropImageView);
                cropImageView.setVisibility(View.VISIBLE);
                normal_img_view.setVisibility(View.GONE);
            }
        } else {
            if (getImageUrl() != null) {
                File newFile = new File(getImageUrl());
                Uri contentUri = FileProvider.getUriForFile(getActivity(), "com.milerex.fluidguy.file_provider", newFile);
                // The file-path preview load has no listener, so no rotation is applied in this
                // branch.
                Glide.with(getActivity()).load(contentUri).asBitmap().into(normal_img_view);
                cropImageView.invalidate();
                cropImageView.setVisibility(View.GONE);
                normal_img_view.setVisibility(View.VISIBLE);
            } else if (getGalleryUri() != null) {
                // With inJustDecodeBounds, only the width and height are read into o and no pixels
                // are allocated. The Uri path is treated as a file path just for this logged size
                // check.
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                File imgFile = new File(getGalleryUri().getPath());
                BitmapFactory.decodeFile(imgFile.getAbsolutePath(), o);
                LogUtils.LOGD("cameraissue", "imageHeight & imageWidth =  " + o.outHeight + " & " + o.outWidth);
                // The gallery preview applies rotateDegress through the same consume-and-rotate
                // listener used in crop mode.
                Glide.with(getActivity()).load(getGalleryUri()).asBitmap().listener(new RequestListener<Uri, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, Uri uri, com.bumptech.glide.request.target.Target<Bitmap> target, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Uri uri, com.bumptech.glide.request.target.Target<Bitmap> target, boolean b, boolean b1) {
                        if (bitmap != null) {
                            rotateImage(normal_img_view, rotateDegress, bitmap);
                        }
                        return true;
                    }
                }).into(normal_img_view);
                cropImageView.setVisibility(View.GONE);
                normal_img_view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the EXIF orientation tag from a file path. It returns 90, 180 or 270 for the matching
     * tags. It returns 0 for every other tag value, a missing tag or any exception while reading.
     */
    private int getOrientation(String photoPath) {
        int degree = 0;

        ExifInterface ei = null;
        try {
            ei = new ExifInterface(photoPath);

            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return degree;

    }

    /**
     * Draws a rotated copy of bmp into iv. It does nothing if either is null.
     */
    public void rotateImage(ImageView iv, int degrees, Bitmap bmp) {
        if (bmp != null && iv != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // Filtering is on, and the new bitmap is sized to hold the rotated image. Example: a
            // 400x300 bitmap turned 90 degrees comes out 300x400.
            Bitmap bmpRotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

            iv.setImageBitmap(bmpRotated);

        }
    }

    @Subscribe
    public void onNotifyEvent(final NotifyEvent event) {
    }

    /**
     * Fills the shared toolbar inside the layout with the Crop title, a Done action on the right
     * and a Camera action on the left. It then wires the three click handlers.
     */
    public void setUpActionBar(View rootview) {
        LinearLayout leftLayout = (LinearLayout) rootview.findViewById(R.id.left_llay);
        LinearLayout rightLayout = (LinearLayout) rootview.findViewById(R.id.right_llay);
        TextView titleTxt = (TextView) rootview.findViewById(R.id.title_txv);
        titleTxt.setText(R.string.Crop);
        TextView rightTxt = (TextView) rootview.findViewById(R.id.right_txv);
        rightTxt.setText(R.string.Done);
        TextView leftTxt = (TextView) rootview.findViewById(R.id.left_txv);
        leftTxt.setText(R.string.Camera);
        ImageView backImv = (ImageView) rootview.findViewById(R.id.back_imv);
        backImv.setVisibility(View.VISIBLE);
        leftLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);


        // Done reads the result first, hands it to the listener, then clears and drops both views.
        // The order matters because the bitmap must be taken before the views are emptied.
        rightTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview bitmap is read again so any rotation made since the last load is
                // included.
                if (normal_img_view != null && normal_img_view.getDrawable() != null) {
                    normal_img_view.invalidate();
                    BitmapDrawable drawable = (BitmapDrawable) normal_img_view.getDrawable();
                    currentBitmap = drawable.getBitmap();
                }
                // Crop mode returns the cut-out square from the crop view. Preview mode returns
                // the whole, possibly rotated, bitmap.
                Bitmap bmp = cropImage ? cropImageView.getCroppedImage() : currentBitmap;
                if (imageListener != null) {
                    imageListener.onCropSuccess(bmp);
                }
                if (cropImageView != null)
                    cropImageView.setImageBitmap(null);
                if (normal_img_view != null)
                    normal_img_view.setImageBitmap(null);
                cropImageView = null;
                normal_img_view = null;
                // When the caller handles dismissal, the fragment is left attached for the caller
                // to remove.
                if (!isHandleDismissExternally()) {
                    getFragmentManager().beginTransaction().remove(CropDialogFragment.this).commit();
                }
            }
        });
        // Back follows one of three paths in order. A non-null "from" removes this fragment and
        // pops the fragment manager's back stack. Otherwise an external dismissal pops the
        // activity's back stack. Otherwise
        // the listener gets onCropCancel and the dialog is dismissed.
        leftTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (from != null) {
                    getFragmentManager().beginTransaction().remove(CropDialogFragment.this).commit();
                    getFragmentManager().popBackStack();
                } else {
                    if (isHandleDismissExternally()) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else {
                        imageListener.onCropCancel();
                        dismiss();
                    }
                }

            }
        });
        // Tapping the whole left area removes the fragment directly when it is hosted by the chat
        // or home activity. It then follows the same three-way exit as the Camera text.
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof MainChatActivity || getActivity() instanceof HomeActivity) {
                    getActivity().getSupportFragmentManager().beginTransaction().remove(CropDialogFragment.this).commit();
                }
                // Unlike the Camera text, this branch only pops the back stack. Any removal
                // already happened above, for the two named activities.
                if (from != null) {
                    getFragmentManager().popBackStack();
                } else {
                    if (isHandleDismissExternally()) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else {
                        imageListener.onCropCancel();
                        dismiss();
                    }
                }
            }
        });
    }


}
