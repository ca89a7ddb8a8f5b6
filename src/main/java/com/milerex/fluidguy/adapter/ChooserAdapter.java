/*
 * Lists ChooserItem entries as icon-and-label rows. Tapping a row posts that same item object on
 * the event bus, so whatever subscribes to ChooserItem handles the choice. The post happens
 * directly on the thread delivering the click.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.model.ChooserItem;

import java.util.ArrayList;

public class ChooserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final Context context;
	private final ArrayList<ChooserItem> chooserItems;

	public ChooserAdapter(Context context, ArrayList<ChooserItem> chooserItems) {
		this.context = context;
		this.chooserItems = chooserItems;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Inflated without a parent, so the row root's layout width and height attributes are not
		// applied against the RecyclerView.
		View view = LayoutInflater.from(context).inflate(R.layout.chooser_item, null);
		return new ChooserHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		ChooserHolder chooserHolder = (ChooserHolder) holder;
		chooserHolder.icon.setImageDrawable(chooserItems.get(position).getIcon());
		chooserHolder.text.setText(chooserItems.get(position).getText());
		chooserHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Uses the position captured when the row was bound to pick the item to post.
				BusProvider.getInstance().post(chooserItems.get(position));
			}
		});
	}

	@Override
	public int getItemCount() {
		return chooserItems.size();
	}

	private class ChooserHolder extends RecyclerView.ViewHolder {

		private final TextView text;
		private final ImageView icon;

		public ChooserHolder(@NonNull View view) {
			super(view);
			text = view.findViewById(R.id.text_item);
			icon = view.findViewById(R.id.image_icon);
		}
	}
}
