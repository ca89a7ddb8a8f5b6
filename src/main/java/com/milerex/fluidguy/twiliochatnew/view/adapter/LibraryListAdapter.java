/*
 * Lists the manuals in the shared NetworkService.mLibraryList, one title per row, reading that
 * list afresh on every bind and count. Tapping a row passes the manual's document URL to
 * sendDocToChat on the hosting activity when that activity is a BaseVideoActivity.
 */
package com.milerex.fluidguy.twiliochatnew.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.model.HelpFeedDocuments;
import com.milerex.fluidguy.service.NetworkService;

/**
 * The library manuals loaded into NetworkService.mLibraryList; a tap sends the manual's link to
 * the current chat channel.
 */
public class LibraryListAdapter extends RecyclerView.Adapter<LibraryListAdapter.ViewHolder> {

    private final Activity activity;

    public LibraryListAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.rcv_item_library_manual, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Rows index the shared list by position, so a change to that list shows only after this
        // adapter is notified.
        final HelpFeedDocuments.Results document = NetworkService.mLibraryList.get(position);
        holder.title.setText(document.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In any other kind of activity a tap does nothing.
                if (activity instanceof BaseVideoActivity) {
                    ((BaseVideoActivity) activity).sendDocToChat(document.getDocurl());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A list that has not been loaded, and is still null, counts as empty.
        return NetworkService.mLibraryList == null ? 0 : NetworkService.mLibraryList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_txv);
        }
    }
}
