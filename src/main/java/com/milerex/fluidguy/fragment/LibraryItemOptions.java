/*
 * Shows a bottom sheet with two file actions, open file and send file to chat, in a vertical list
 * rendered by ChooserAdapter. While started, the sheet is registered on the shared Otto bus and
 * receives ChooserItem events. For each event it passes the item's text to the ClickEvent callback
 * that the caller set. Only the send-to-chat item carries this fragment's arguments as extras.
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
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.model.ChooserItem;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class LibraryItemOptions extends BottomSheetDialogFragment {

    /**
     * Caller-supplied callback; while it is null, selections received from the bus are dropped.
     */
    private ClickEvent clickEvent;

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop, so events are only delivered while the
        // sheet is started.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onEvent(ChooserItem item) {
        if (getClickEvent() != null) {
            getClickEvent().onClicked(item.getText());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.chooser_layout, null);
        RecyclerView recyclerChooser = (RecyclerView)view.findViewById(R.id.recycler_options);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerChooser.setLayoutManager(layoutManager);
        ArrayList<ChooserItem> chooserItems = new ArrayList<>();
        ChooserItem chooserItem = new ChooserItem(getString(R.string.open_file), getActivity().getDrawable(R.drawable.view_icon));
        ChooserItem item2 = new ChooserItem(getString(R.string.send_file_to_chat), getActivity().getDrawable(R.drawable.sendto_chat));

        // Only the send-to-chat item gets the fragment arguments, so any data needed to send the
        // file must be passed when the sheet is created.
        item2.setExtras(getArguments());

        chooserItems.add(chooserItem);
        chooserItems.add(item2);

        recyclerChooser.setAdapter(new ChooserAdapter(getActivity(), chooserItems));
        // SimpleOnItemTouchListener's default methods intercept no touches, so this listener
        // leaves all touch handling to the list items.
        recyclerChooser.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener());
        return view;

    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }

    public void setClickEvent(ClickEvent clickEvent) {
        this.clickEvent = clickEvent;
    }

    /**
     * Callback receiving the chosen option's text.
     */
    public interface ClickEvent {
        void onClicked(String item);
    }
}
