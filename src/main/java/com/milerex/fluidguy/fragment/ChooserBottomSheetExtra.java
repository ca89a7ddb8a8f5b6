/*
 * Shows a bottom sheet like the single-column chooser, but as a two-column grid with three
 * choices: take a photo, pick from the image gallery and take a video. Each ChooserItem pairs a
 * string resource with a platform icon, and ChooserAdapter renders the list in the order it is
 * built. Only the gallery item receives the sheet's arguments as extras.
 */
package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.adapter.ChooserAdapter;
import com.milerex.fluidguy.model.ChooserItem;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class ChooserBottomSheetExtra extends BottomSheetDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.chooser_layout, null);

        RecyclerView mRvB = (RecyclerView) v.findViewById(R.id.recycler_options);
        // With two spans per row, camera and gallery fill the first row and video sits alone on
        // the second.
        GridLayoutManager mLM = new GridLayoutManager(getActivity(),2);
        mLM.setOrientation(GridLayoutManager.VERTICAL);
        mRvB.setLayoutManager(mLM);
        ArrayList<ChooserItem> mItems = new ArrayList<>();
        ChooserItem camera = new ChooserItem(getString(R.string.picker_take_photo),getActivity().getDrawable(android.R.drawable.ic_menu_camera));
        ChooserItem gallery = new ChooserItem(getString(R.string.image_gallery_lib),getActivity().getDrawable(android.R.drawable.ic_menu_gallery));
        // The video choice reuses the camera icon, so only its label tells it apart from the
        // camera choice.
        ChooserItem video = new ChooserItem(getString(R.string.Take_a_Video),getActivity().getDrawable(android.R.drawable.ic_menu_camera));

        gallery.setExtras(getArguments());
        mItems.add(camera);
        mItems.add(gallery);
        mItems.add(video);
        ChooserAdapter mAdapter = new ChooserAdapter(getActivity(),mItems);
        mRvB.setAdapter(mAdapter);
        mRvB.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener());
        return v;
    }
}
