package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.milerex.fluidguy.Utils.Constants;

/**
 * The question's image taken for re-annotation (Constants.question_bitmap), shown over the zoomed
 * image in ScaleImageLayerActivity's container.
 */
public class ReAnotateQsDetialimageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(inflater.getContext());
        // Keeps the view's bounds to the bitmap's aspect ratio instead of leaving blank bands.
        image.setAdjustViewBounds(true);
        // A null bitmap leaves the view empty.
        image.setImageBitmap(Constants.question_bitmap);
        return image;
    }
}
