/*
 * Shows an image over the whole window. The static showImageDialog methods build the fragment and
 * carry the source either in the arguments (a URL) or in a field (a bitmap). onCreate reads the
 * URL back, and onCreateView loads whichever source is set into a plain ImageView.
 */
package com.milerex.fluidguy.Utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.milerex.fluidguy.service.NetworkService;

/**
 * Full-window dialog showing one image (a bitmap, an uploaded file name or a URL); a tap closes it.
 */
public class ImageZoomDialogFragment extends DialogFragment {

    private Bitmap bitmap;
    private String url;

    /** Shows an image by URL, or by the server file name when isServerFile is true. */
    public static void showImageDialog(Activity activity, String image, boolean isServerFile) {
        ImageZoomDialogFragment f = new ImageZoomDialogFragment();
        Bundle args = new Bundle();
        // For a server file the name is appended to NetworkService.GLOBAL_IMAGE_URL; otherwise
        // image is taken as the full URL.
        args.putString("url", isServerFile ? NetworkService.GLOBAL_IMAGE_URL + image : image);
        f.setArguments(args);
        // activity must be a FragmentActivity, or the cast throws.
        f.show(((FragmentActivity) activity).getSupportFragmentManager(), "image_zoom");
    }

    public static void showImageDialog(Activity activity, Bitmap image, boolean isServerFile) {
        ImageZoomDialogFragment f = new ImageZoomDialogFragment();
        // The bitmap is kept only in this field, not in the arguments, so a fragment the system
        // rebuilds has no image.
        f.bitmap = image;
        f.show(((FragmentActivity) activity).getSupportFragmentManager(), "image_zoom");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
        // A restored fragment with no source is closed at once rather than left showing an empty
        // window.
        if (savedInstanceState != null && bitmap == null && url == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A bitmap wins over a URL; Glide ties the load to this fragment's lifecycle.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (url != null) {
            Glide.with(this).load(url).into(imageView);
        }
        imageView.setOnClickListener(v -> dismissAllowingStateLoss());
        return imageView;
    }
}
