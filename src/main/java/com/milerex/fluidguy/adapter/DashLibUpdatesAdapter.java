/*
 * Each row shows a document's title and category. The list is held by reference, so after a notify
 * it reflects the caller's later changes. A tap opens nothing here: it bundles the document's
 * fields, attaches the bundle and the document to a LibraryPickerEvent, and posts that on the
 * shared Otto bus for a subscriber to act on.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.event.LibraryPickerEvent;
import com.milerex.fluidguy.model.HelpFeedDocuments;

import java.util.ArrayList;

/**
 * The dashboard's row of recent library documents. A tap posts a LibraryPickerEvent carrying the
 * document's title, type, url and date, from which the dashboard opens the document's detail.
 */
public class DashLibUpdatesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<HelpFeedDocuments.Results> documents;
    private final Context context;

    /** isdash: the dashboard's row, the only use. */
    public DashLibUpdatesAdapter(Context context, ArrayList<HelpFeedDocuments.Results> documents, boolean isdash) {
        this.context = context;
        this.documents = documents;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dash_lib_update, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this class's ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        final HelpFeedDocuments.Results document = documents.get(position);
        viewHolder.title.setText(document.getTitle());
        viewHolder.category.setText(document.getCategory());
        // A new listener is set on each bind, so a recycled row never posts the document it showed
        // before.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("title", document.getTitle());
                args.putString("type", document.getType());
                args.putString("url", document.getDocurl());
                // "days" is filled with the document's createdAt value, unconverted.
                args.putString("days", document.getCreatedAt());
                args.putString("category", document.getCategory());
                LibraryPickerEvent event = new LibraryPickerEvent(true, document);
                event.setExtras(args);
                // The post comes from a click on the main thread, and Otto calls the subscribers
                // before post returns.
                BusProvider.getInstance().post(event);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size at each call, so an empty list shows no rows.
        return documents.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView category;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title_txv);
            category = (TextView) itemView.findViewById(R.id.category_txv);
        }
    }
}
