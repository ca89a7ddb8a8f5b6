/*
 * Shows a bottom sheet with a vertical list of two choices, take a photo and choose from the
 * gallery. Each choice is a ChooserItem that pairs a string resource with a platform icon, and
 * ChooserAdapter renders them in the order they are added. The sheet's arguments travel only with
 * the gallery item, as its extras.
 */
package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.adapter.ChooserAdapter;
import com.milerex.fluidguy.model.ChooserItem;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class ChooserBottomSheet extends BottomSheetDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing null as the parent means the root's layout parameters from XML are not applied;
        // the dialog attaches the returned view itself.
        View v = inflater.inflate(R.layout.chooser_layout, null);

        RecyclerView mRvB = (RecyclerView) v.findViewById(R.id.recycler_options);
        LinearLayoutManager mLM = new LinearLayoutManager(getActivity());
        mLM.setOrientation(LinearLayoutManager.VERTICAL);
        mRvB.setLayoutManager(mLM);
        ArrayList<ChooserItem> mItems = new ArrayList<>();
        ChooserItem camera = new ChooserItem(getString(R.string.picker_take_photo),getActivity().getDrawable(android.R.drawable.ic_menu_camera));
        ChooserItem gallery = new ChooserItem(getString(R.string.Choose_from_Gallery),getActivity().getDrawable(android.R.drawable.ic_menu_gallery));
        // Only the gallery choice carries the fragment arguments; the camera choice gets no
        // extras.
        gallery.setExtras(getArguments());
        mItems.add(camera);
        mItems.add(gallery);
        ChooserAdapter mAdapter = new ChooserAdapter(getActivity(),mItems);
        mRvB.setAdapter(mAdapter);
        // SimpleOnItemTouchListener intercepts no touches, so taps still reach the item views that
        // ChooserAdapter binds.
        mRvB.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener());
        return v;
    }
}
