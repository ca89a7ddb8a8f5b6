/*
 * Fills a RecyclerView with main-menu entries, each showing an ActionItem's icon and label, and
 * turns a tap into an OpenEvent on the shared event bus. The event carries a Bundle whose "type"
 * int is the tapped item's getType(), so whichever subscriber handles OpenEvent decides what to
 * open.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.event.OpenEvent;
import com.milerex.fluidguy.model.ActionItem;

import java.util.ArrayList;

public class MainMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Not copied; getItemCount reads its size directly, so it must not be null.
     */
    private final ArrayList<ActionItem> actionItems;
    private final Context context;

    public MainMenuAdapter(Context context, ArrayList<ActionItem> actionItems) {
        this.actionItems = actionItems;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        // Inflated without a parent, so the XML root's layout_ attributes are not applied and the
        // RecyclerView's layout manager supplies default layout params.
        v = LayoutInflater.from(context).inflate(R.layout.main_menu_item, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, which only builds this ViewHolder, so the
        // cast holds.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.icon.setImageDrawable(actionItems.get(position).getIcon());
        viewHolder.text_action_item.setText(actionItems.get(position).getActionText());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Read at tap time using the position captured when the row was bound.
                bundle.putInt("type",actionItems.get(position).getType());
                BusProvider.getInstance().post(new OpenEvent(true,bundle));
            }
        });

    }

    @Override
    public int getItemCount() {
        return actionItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView text_action_item;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.menu_icon);
            text_action_item = (TextView) itemView.findViewById(R.id.text_action_item);
        }
    }
}
