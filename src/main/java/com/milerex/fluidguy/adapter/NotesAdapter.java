/*
 * Shows a list of notes, one row each with the text, author, date and a private marker, plus edit
 * and delete icons. The list is held by reference and read by position for both binding and
 * counting. Edit and delete taps do not change the list themselves. Each one posts an
 * AdapterUpdate with the row position and an action code on the BusProvider bus, which leaves the
 * change to whichever code subscribes to that event.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.event.AdapterUpdate;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.model.Notes;

import java.util.List;

public class NotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Notes> notesList;
    private final Context context;

    public NotesAdapter(Context context, List<Notes> list) {
        this.context = context;
        notesList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses note_item whatever the viewType, and onBindViewHolder casts each holder
        // back to NotesHolder.
        View view = LayoutInflater.from(context).inflate(R.layout.note_item, null);
        return new NotesHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        NotesHolder notesHolder = (NotesHolder)holder;
        notesHolder.text.setText(notesList.get(position).getNotes());
        // Private notes show the marker and all others hide it, so each rebind sets the visibility
        // both ways.
        notesHolder.layout_private.setVisibility(notesList.get(position).isPrivate() ? View.VISIBLE : View.GONE);
        notesHolder.text_username.setText(notesList.get(position).getUser());
        // When the date is null the text is cleared, so a recycled row does not keep another note's
        // date.
        if(notesList.get(position).getDate() != null)
        notesHolder.text_day.setText(notesList.get(position).getDate());
        else
        notesHolder.text_day.setText("");
        // position is captured when the row is bound. The delete event carries that number, with
        // ACTION_DELETE stored under KEY_ACTION in the Bundle.
        notesHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt(AdapterUpdate.KEY_ACTION, AdapterUpdate.ACTION_DELETE);
                AdapterUpdate adapterUpdate = new AdapterUpdate(position, bundle);
                BusProvider.getInstance().post(adapterUpdate);
            }
        });
        // Same event shape as delete, with ACTION_EDIT as the action code.
        notesHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt(AdapterUpdate.KEY_ACTION, AdapterUpdate.ACTION_EDIT);
                AdapterUpdate adapterUpdate = new AdapterUpdate(position, bundle);
                BusProvider.getInstance().post(adapterUpdate);
            }
        });
    }

    @Override
    public int getItemCount() {
        return notesList.size();
    }

    /**
     * Finds the row's views once per inflated row, so rebinding a recycled row does no lookups.
     */
    private class NotesHolder extends RecyclerView.ViewHolder {

        private final TextView text;
        private final ImageView icon;
        private final ImageView delete;
        private final ImageView edit;
        private final TextView text_day;
        private final TextView text_username;
        private final View layout_private;

        public NotesHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text_note);
            icon = itemView.findViewById(R.id.image_icon);
            delete = itemView.findViewById(R.id.note_delete);
            edit = itemView.findViewById(R.id.note_edit);
            text_day = itemView.findViewById(R.id.text_day);
            text_username = itemView.findViewById(R.id.text_username);
            layout_private = itemView.findViewById(R.id.layout_private);
        }
    }
}
