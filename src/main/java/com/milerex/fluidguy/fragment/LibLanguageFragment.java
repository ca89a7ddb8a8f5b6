/*
 * A dialog that lists the languages passed in its arguments. It closes when a language is chosen
 * or when the header's left area is tapped. It registers on the BusProvider bus from onStart to
 * onStop, so its LanguageSelection handler only dismisses it while it is started; LibCateFragment
 * handles the same event to store the choice. The language currently stored in preferences is
 * handed to the adapter once the adapter exists.
 */
package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.adapter.LibLanguageAdapter;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.event.LanguageSelection;
import com.milerex.fluidguy.model.Languages;
import com.squareup.otto.Subscribe;

public class LibLanguageFragment extends DialogFragment {

    private RecyclerView recycler_lib_language;
    private DeviceFitTextView back, title_txv;
    private Languages languages;

    private LibLanguageAdapter adapter;
    private View left_llay;

    @Override
    public void onStart() {
        super.onStart();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onLanguageSelected(LanguageSelection event){
        // getDialog is null when the fragment is not shown as a dialog, so it is checked before
        // dismissing.
        if (getDialog() != null){
            getDialog().dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.lib_language, null);

        back = view.findViewById(R.id.left_txv);
        title_txv = view.findViewById(R.id.title_txv);
        left_llay = view.findViewById(R.id.left_llay);
        recycler_lib_language = view.findViewById(R.id.recycler_lib_language);

        back.setVisibility(View.GONE);
        title_txv.setVisibility(View.VISIBLE);
        title_txv.setText(getResources().getString(R.string.show_documents_in));

        // getArguments must not be null. LibCateFragment always sets a bundle holding the list
        // under "languages". If that key holds nothing, no adapter is created and the list stays
        // empty.
        languages = (Languages) getArguments().getSerializable("languages");
        if (languages != null){
            adapter = new LibLanguageAdapter(getActivity(), languages);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recycler_lib_language.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            recycler_lib_language.setLayoutManager(layoutManager);
            recycler_lib_language.setAdapter(adapter);
        }

        left_llay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDialog() != null){
                    getDialog().dismiss();
                }
            }
        });

        String selected_language = PrefManager.getInstance(getActivity()).getLibLanguagePref();
        // The stored preference is passed on only when an adapter exists, which means only when
        // languages were supplied.
        if (selected_language != null && adapter != null){
            adapter.setlanguage(selected_language);
        }
        return view;
    }
}
