/*
 * Shows the questions of a template draft in a vertical list whose rows come from
 * TemplateDraftCAdpter. It answers the base class's image request by opening either the camera or
 * the gallery. The draft id comes from the fragment's arguments and is kept in a static field, so
 * it outlives the fragment instance.
 */
package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.adapter.TemplateCAdpter;
import com.milerex.fluidguy.adapter.TemplateDraftCAdpter;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.Locations;
import com.milerex.fluidguy.model.draft.Template;

import java.util.ArrayList;
import java.util.List;

/**
 * The questions of a saved template draft (template_list, of the draft questionTemplateAnswerMasterDraftId), one row
 * each through TemplateDraftCAdpter; images come from the camera or the gallery.
 */
public class QsTemplatesDraftFragment extends TemplateBaseFragment {

    /**
     * Static, so a single list is shared by every instance of this fragment and by any code that
     * reaches it through the class.
     */
    public static ArrayList<Template> template_list;
    public static String questionTemplateAnswerMasterDraftId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The id is replaced only when the key is present; otherwise the value left by an earlier
        // instance stays in place.
        if (getArguments() != null && getArguments().containsKey("questionTemplateAnswerMasterDraftId"))
            questionTemplateAnswerMasterDraftId = getArguments().getString("questionTemplateAnswerMasterDraftId");
        View view = inflater.inflate(R.layout.fragment_qs_templates_draft, container, false);
        RecyclerView list = view.findViewById(R.id.template_rcv);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(new TemplateDraftCAdpter(getActivity()));
        return view;
    }

    @Override
    void showImagePicker(boolean isFront, Bundle bundle) {
        // A front request opens the camera; any other request opens the gallery, with
        // MAX_GALLERY_IMAGES_ALLOWED passed as its argument.
        if (isFront) takePhoto();
        else chooseImageFromGallery(MAX_GALLERY_IMAGES_ALLOWED);
    }

    /** A list of the addresses; the one tapped is handed to listener, Cancel calls onCancel. */
    public void showAddressListAlert(List<Locations.Location> locations, final TemplateCAdpter.AddressListener listener) {
        // names keeps the order of locations, so the index the dialog returns as which selects the
        // matching address. Both the Cancel button and a back press or outside touch end in a
        // single onCancel call.
        final String[] names = new String[locations.size()];
        for (int i = 0; i < names.length; i++) names[i] = locations.get(i).getLocation();
        new AlertDialog.Builder(getActivity())
                .setItems(names, (dialog, which) -> listener.onAddressSet(names[which]))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onCancel())
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
    }

    @Override
    public void onNotifyEvent(NotifyEvent notifyEvent) {
    }
}
