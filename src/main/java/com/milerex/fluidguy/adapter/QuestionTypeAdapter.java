/*
 * Shows a list of ActionItem entries as tappable rows and tracks one selected row by its index.
 * Tapping a row records its position and rebinds every row, so only that row is drawn highlighted.
 * setType can preset the selection by matching item text, and callers read the selection back with
 * getSelected.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.model.ActionItem;

import java.util.ArrayList;

public class QuestionTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<ActionItem> actionItems;
    private final Context context;
    /**
     * Index into actionItems of the highlighted row, or -1 when nothing is selected. Binding, the
     * click handler, getSelected and setType all share it.
     */
    private int selected;

    public QuestionTypeAdapter(Context context, ArrayList<ActionItem> list) {
        this.actionItems = list;
        this.context = context;
        selected = -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.question_type_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;

        holder.text_action_item.setText(actionItems.get(position).getActionText());
        // Rows are recycled, so both branches set the text and background colors. The else branch
        // resets a view that was highlighted when bound earlier.
        if (selected == position) {
            holder.text_action_item.setTextColor(context.getResources().getColor(R.color.white));
            holder.item_container.setBackgroundColor(context.getResources().getColor(R.color.fluidblue));
        } else {
            holder.text_action_item.setTextColor(context.getResources().getColor(R.color.fluid_black_sort));
            holder.item_container.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type",actionItems.get(position).getType());
                selected = position;
                // A full rebind is needed because the previously selected row must also lose its
                // highlight, and its position is not kept anywhere else.
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Returns null while selected is still -1, that is, before any tap or matching setType call.
     */
    public ActionItem getSelected() {
        if (selected > -1) {
            return actionItems.get(selected);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return actionItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView text_action_item;
        private final View item_container;

        public ViewHolder(View itemView) {
            super(itemView);
            item_container = itemView.findViewById(R.id.layout_type);
            text_action_item = itemView.findViewById(R.id.text_action_item);
        }
    }

    /**
     * The match ignores case. When several items match, the loop keeps going, so the last match
     * wins. A null typeStr, or no match, leaves the selection as it was. No notify call is made,
     * so rows already on screen keep their old colors until they are bound again.
     */
    public void setType(String typeStr) {
        if (typeStr != null && actionItems!= null) {
            for (int i=0;i<actionItems.size();i++){
                if (actionItems.get(i).getActionText().equalsIgnoreCase(typeStr)){
                    selected = i;
                }
            }
        }
    }
}
