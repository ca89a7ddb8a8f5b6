/*
 * Lists the questions of the template being answered in a RecyclerView built in code, with rows
 * supplied by TemplateQSAdapter. It also offers a dialog that turns nearby locations into plain
 * address strings and reports the pick or the cancellation to a listener. Its state lives in
 * static fields, so every instance shares it.
 */
package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.adapter.TemplateCAdpter;
import com.milerex.fluidguy.adapter.TemplateQSAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.Locations;
import com.milerex.fluidguy.model.template.Template;

import java.util.ArrayList;
import java.util.List;

/**
 * The questions of the template being answered (template_list, at tem_postion), one row each;
 * an address question offers the addresses found near the user.
 */
public class QsTemplatesFragment extends BaseFragment {

    /**
     * Static fields hold one value per class, not per fragment, so a new instance sees whatever
     * the last writer left here.
     */
    public static ArrayList<Template> template_list;
    public static int tem_postion;
    public static int questionPositionUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // There is no layout file: the list itself is the whole view, and it is given a vertical
        // linear layout so rows stack top to bottom.
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(new TemplateQSAdapter(getActivity()));
        return list;
    }

    /** A list of the addresses; the one tapped is handed to listener, Cancel calls onCancel. */
    public void showAddressListAlert(List<Locations.Location> locations, final TemplateCAdpter.AddressListener listener) {
        // The array follows the order of locations, so an item tap at index which reports the
        // address at that same index. Cancelling by button or by dismissing the dialog both report
        // onCancel.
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
