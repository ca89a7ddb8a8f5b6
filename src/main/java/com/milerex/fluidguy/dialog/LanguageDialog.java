/*
 * Presents a dialog for choosing a chat translation language from a list passed in the arguments,
 * with a search box that filters the list. The stored chat language preference is read in
 * onCreateView and preselected on the adapter in onViewCreated. Every selection change re-runs
 * toggleTranslateSelection, which shows the stop button and highlights the translate button only
 * when a language code is selected. The translate and stop buttons report to an optional
 * TranslateListener and then dismiss the dialog. The listener must be set by the caller through
 * setTranslateListener, since nothing here restores it.
 */
package com.milerex.fluidguy.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.Objects.LanguageResponse;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.adapter.ChatLanguageAdapter;

import java.util.List;

public class LanguageDialog extends DialogFragment {

    /**
     * This is the argument key under which the caller stores the serializable language list.
     */
    public static String KEY_AVAILABLE_LANGUAGES = "availableLanguages";

    private View back_imv;
    private TextView title_txv;
    private Button translate;
    private Button stopTranslate;
    private TranslateListener translateListener;

    private RecyclerView recyclerview_languages;

    private List<LanguageResponse.Language> languages;
    private ChatLanguageAdapter adapter;
    private EditText edit_search;
    private String languagePreference;

    /**
     * Mirrors whether a language code is currently selected and is updated only by
     * toggleTranslateSelection.
     */
    private boolean translating = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        if (getArguments() != null) {
            // The list may be missing, leaving languages null. In that case onViewCreated creates
            // no adapter and the list stays empty.
            languages = (List<LanguageResponse.Language>) getArguments().getSerializable(KEY_AVAILABLE_LANGUAGES);
        }

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.language_selection_dialog,null);
        back_imv = v.findViewById(R.id.back_imv);
        edit_search = v.findViewById(R.id.edit_search);
        title_txv = v.findViewById(R.id.title_txv);
        recyclerview_languages = v.findViewById(R.id.recyclerview_languages);
        translate = v.findViewById(R.id.translate);
        stopTranslate = v.findViewById(R.id.stop_translate);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview_languages.setLayoutManager(manager);
        recyclerview_languages.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // The preference is read here so it is ready when onViewCreated applies it as the initial
        // selection.
        languagePreference = PrefManager.getInstance(getContext()).getChatLanguagePreference();
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (languages != null) {
            // An existing adapter is reused when the view is recreated for the same fragment
            // instance, instead of building a new one.
            if (adapter == null)
                adapter = new ChatLanguageAdapter(getContext(), languages);
            // The selection is applied before the first toggle call so the buttons reflect the
            // stored preference when the dialog opens.
            adapter.setSelection(languagePreference);
            adapter.setSelectionListener(new ChatLanguageAdapter.SelectionListener() {
                @Override
                public void onSelected() {
                    toggleTranslateSelection();
                }
            });
            // Called once directly so the buttons match the preselected language before the user
            // picks anything.
            toggleTranslateSelection();
            recyclerview_languages.setAdapter(adapter);
        }

        translate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, or no adapter because no languages were given, tapping
                // translate only closes the dialog.
                if (translateListener != null && adapter != null) {
                    translateListener.actionTranslate(adapter.getSelected());
                }
                getDialog().dismiss();
            }
        });

        stopTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (translateListener != null) {
                    translateListener.cancelTranslate();
                }
                getDialog().dismiss();
            }
        });

        back_imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getDialog() != null)
                    getDialog().dismiss();
            }
        });
        title_txv.setText(getString(R.string.translate_to));

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (adapter != null) {
                    // Filtering runs after every edit with the full current text, not just the
                    // changed part.
                    adapter.filter(s.toString());
                }
            }
        });

        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                v.clearFocus();
                // The search action only drops focus and hides the keyboard, because filtering
                // already follows each keystroke.
                hideKeyboard(v);
                // If there is a key event that is not a key-down, this returns false. Otherwise it
                // returns true when the action is search, when there is no event, or when the key
                // is Enter. For example, an Enter key-down is consumed, while the matching key-up
                // is not.
                return event != null && event.getAction() != KeyEvent.ACTION_DOWN ? false : actionId == EditorInfo.IME_ACTION_SEARCH || event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
    }

    public void hideKeyboard(TextView v) {
        if(v != null) {
            // HIDE_NOT_ALWAYS hides the keyboard unless the user explicitly forced it open.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void toggleTranslateSelection() {
        // A null or empty code counts as no selection. In that case stop becomes INVISIBLE but
        // keeps its space, and translate turns light gray.
        if (adapter.getSelected() != null && !adapter.getSelected().isEmpty()) {
            translating = true;
            stopTranslate.setVisibility(View.VISIBLE);
            translate.setBackground(getResources().getDrawable(R.drawable.blue_rounded_square));
        } else {
            translating = false;
            stopTranslate.setVisibility(View.INVISIBLE);
            translate.setBackgroundColor(getResources().getColor(R.color.light_gray));
        }
    }

    /**
     * actionTranslate receives the adapter's selected code. This can be null or empty, because the
     * translate button stays clickable without a selection.
     */
    public interface TranslateListener {
        void actionTranslate(String langCode);

        void cancelTranslate();
    }

    public TranslateListener getTranslateListener() {
        return translateListener;
    }

    public void setTranslateListener(TranslateListener translateListener) {
        this.translateListener = translateListener;
    }
}
