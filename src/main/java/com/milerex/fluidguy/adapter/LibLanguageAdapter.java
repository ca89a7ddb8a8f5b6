/*
 * Shows a language list in which at most one row carries a check mark. A tap stores the row's
 * position, posts a LanguageSelection with that name on the bus and redraws every row. setlanguage
 * preselects a row by name without posting an event. checked is the only state shared between
 * binding and clicks.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.event.LanguageSelection;
import com.milerex.fluidguy.model.Languages;

import java.util.List;

public class LibLanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;

    private final List<String> languages;

    /**
     * -1 means no row is checked; binding compares each position against this value.
     */
    private int checked = -1;

    public LibLanguageAdapter(Context context, Languages language) {
        this.context = context;
        languages = language.getLanguage();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(context).inflate(R.layout.list_item_lib_language, null);
        return new LibLanguageHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LibLanguageHolder libHolder = ((LibLanguageHolder) holder);
        libHolder.checkedTextView.setText(getItem(position));
        // Rows are recycled, so both branches must run; INVISIBLE hides the mark but keeps its
        // space.
        if (checked == position) {
            libHolder.checkBox.setChecked(true);
            libHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            libHolder.checkBox.setChecked(false);
            libHolder.checkBox.setVisibility(View.INVISIBLE);
        }

        libHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position was captured when this row was bound.
                checked = position;
                //Bus Broad cast event to post the selected value
                BusProvider.getInstance().post(new LanguageSelection(getItem(position)));
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Checks the first name that matches while ignoring case; with no match, the earlier choice
     * stays.
     */
    public void setlanguage(String language) {
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).equalsIgnoreCase(language)) {
                checked = i;
                notifyDataSetChanged();
                break;
            }
        }
    }

    private String getItem(int position) {
        return languages.get(position);
    }

    @Override
    public int getItemCount() {
        // The count comes from the list the constructor took from Languages.
        return languages.size();
    }

    public class LibLanguageHolder extends RecyclerView.ViewHolder {

        private final TextView checkedTextView;
        private final CheckedTextView checkBox;

        public LibLanguageHolder(View mView) {
            super(mView);
            checkedTextView = (TextView) mView.findViewById(R.id.text_language);
            checkBox = (CheckedTextView) mView.findViewById(R.id.checkbox_lang_selection);
        }
    }
}
