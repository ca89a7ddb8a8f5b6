/*
 * Shows a searchable list of languages and records the one the user taps. The full list stays
 * unchanged while `filter` holds the rows actually on screen; filter() rebuilds that subset and
 * every binding and count reads only the subset. Tapping a row makes its language code the
 * selection, saves it to preferences, tells the listener and redraws the list so the check mark
 * moves.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.Objects.LanguageResponse;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.PrefManager;

import java.util.ArrayList;
import java.util.List;

public class ChatLanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = ChatLanguageAdapter.class.getSimpleName();
    private final Context context;
    private final List<LanguageResponse.Language> languages;
    /**
     * Rows currently shown; starts as a copy of the full list and is refilled in place by
     * filter().
     */
    private final ArrayList<LanguageResponse.Language> filter;
    /**
     * Holds the language code from getLanguage(), not the display name; null means no row is
     * checked.
     */
    private String selected = null;
    private SelectionListener selectionListener;

    public ChatLanguageAdapter(Context context, List<LanguageResponse.Language> languages) {
        this.context = context;
        this.languages = languages;
        filter = new ArrayList<>();
        filter.addAll(this.languages);
    }

    public void setSelection(String language) {
        // No redraw happens here, so the check mark only moves at the next bind.
        selected = language;
    }

    public void filter(String text) {
        if (text != null && !text.isEmpty()) {
            if (filter != null) {
                filter.clear();
            }
            for (int i = 0; i < languages.size(); i++) {
                // Both sides are lowercased, so the query "EN" matches "English" and "French".
                if (languages.get(i).getDisplayLanguage().toLowerCase().contains(text.toLowerCase())) {
                    filter.add(languages.get(i));
                }
            }
            notifyDataSetChanged();
        } else {
            // A null or empty query restores every language in its original order.
            filter.clear();
            filter.addAll(languages);
            notifyDataSetChanged();
        }
    }

    public String getSelected() {
        return selected;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_lang_selection, parent, false);
        return new ViewHolder(view);
    }

    public SelectionListener getSelectionListener() {
        return selectionListener;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.text_language.setText(filter.get(position).getDisplayLanguage());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is stored, saved to preferences, the listener is told and only then is
                // the list redrawn.
                selected = filter.get(position).getLanguage();
                PrefManager.getInstance(context).putChatLanguagePreference(filter.get(position).getLanguage());
                if (selectionListener != null) {
                    selectionListener.onSelected();
                }
                notifyDataSetChanged();
            }
        });
        // The match ignores case, so a selection of "EN" checks the row whose code is "en".
        if (selected != null && selected.equalsIgnoreCase(filter.get(position).getLanguage())) {
            viewHolder.checkbox_selection.setImageDrawable(context.getDrawable(R.drawable.ic_checkbox_selected));
        } else {
            // Cleared explicitly because a recycled holder may still show the check from another
            // row.
            viewHolder.checkbox_selection.setImageDrawable(null);
        }
    }

    private String getFlagUrl(String language) {
        String flagUrl = "https://www.countryflags.io/" + language + "/flat/64.png";
        Log.d(TAG, "Flag Url : " + flagUrl);
        return flagUrl;
    }


    @Override
    public int getItemCount() {
        return filter.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView checkbox_selection;
        private final TextView text_language;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            checkbox_selection = itemView.findViewById(R.id.checkbox_selection);
            text_language = itemView.findViewById(R.id.text_language);

        }
    }

    public interface SelectionListener {
        void onSelected();
    }

}
