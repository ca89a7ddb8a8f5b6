/*
 * Shows category groups as a two-level expandable list in which every child row is a selectable
 * category. The constructor builds each group's holders first; getChild, the bulk helpers and
 * every click then read and change the selected flag on those holders. Tapping a child row flips
 * its flag, redraws the list and posts a Selected event carrying the new state to the event bus on
 * the main thread. isAllChecked, selectAll, getCheckedList and getCheckedGroupList walk every
 * holder in every group for whole-list queries and changes.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.milerex.fluidguy.Objects.CategoryGroup;
import com.milerex.fluidguy.Objects.CategoryHolder;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.event.Selected;

import java.util.ArrayList;
import java.util.List;

public class CategoryGroupAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private final LayoutInflater inflater;
	private final List<CategoryGroup> groups;

	public CategoryGroupAdapter(Context context, List<CategoryGroup> groups) {
		this.context = context;
		this.groups = groups;
		inflater = LayoutInflater.from(context);

		// Holders must exist before the list asks for any child, because getChild and the bulk
		// helpers read getCategoryHolders() and never build it themselves.
		for (int i=0; i < groups.size(); i++){
			groups.get(i).setCategoryHolders();
		}
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int i) {
		// The count is taken from getCategories() while getChild reads getCategoryHolders(), so
		// the two lists must be the same length for every group or a child lookup goes out of
		// range.
		return groups.get(i).getCategories().size();
	}

	@Override
	public CategoryGroup getGroup(int i) {
		return groups.get(i);
	}

	@Override
	public CategoryHolder getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getCategoryHolders().get(childPosition);
	}

	@Override
	public long getGroupId(int i) {
		// Ids are plain positions and hasStableIds is false, so the list does not try to keep row
		// identity across data changes.
		return i;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
		// A new group view is inflated on every call and the recycled view passed in is ignored.
		view = inflater.inflate(R.layout.view_category_group,null);
		GroupHolder groupHolder = new GroupHolder();
		groupHolder.group = (TextView)view.findViewById(R.id.text_group);
		groupHolder.indicator = (ImageView)view.findViewById(R.id.view_group_indicator);
		groupHolder.group.setText(getGroup(groupPosition).getGroup());
		// An expanded group shows the close drawable and a collapsed one shows the open drawable.
		if (isExpanded){
			groupHolder.indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.category_close));
		} else {
			groupHolder.indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.category_open));
		}
		return view;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {

		ViewHolder holder = null;
		// Only a null view is inflated; a recycled view brings its ViewHolder back through the
		// tag.
		if(view == null){
			view = inflater.inflate(R.layout.list_item_qs_add_category, null);
			holder = new ViewHolder();
			holder.category = (DeviceFitTextView) view.findViewById(R.id.category_dtxv);
			holder.checkBox = (RadioButton) view.findViewById(R.id.category_ctxv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		// Both branches set the check state and background, because a recycled row still shows
		// whatever the previous child left on it.
		if (getChild(groupPosition,childPosition).isSelected()){
			holder.checkBox.setChecked(true);
			view.setBackgroundColor(context.getResources().getColor(R.color.fluidblue_tab_bg));
		}else {
			holder.checkBox.setChecked(false);
			view.setBackgroundColor(context.getResources().getColor(R.color.white));
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggles the flag and redraws every row, then posts the new state, which is read
				// after the toggle so it matches what is now drawn.
				getChild(groupPosition,childPosition).setSelected(!getChild(groupPosition,childPosition).isSelected());
				notifyDataSetChanged();
				postEventOnMainThread(new Selected(getChild(groupPosition,childPosition).isSelected()));

			}
		});
		holder.category.setText(getChild(groupPosition, childPosition).getCategoryName());
		
		return view;
	}

	@Override
	public boolean isChildSelectable(int i, int i1) {
		// Returning false keeps the list from dispatching its own child-click handling; the row's
		// click listener does the selecting instead.
		return false;
	}

	/**
	 * Null groups give false; a non-null list with no holders at all gives true, since no
	 * unselected holder is found.
	 */
	public boolean isAllChecked(){
		if (groups != null){
			for (int i=0; i < groups.size(); i++){
				for (int j=0; j < groups.get(i).getCategoryHolders().size(); j++){
					if (!groups.get(i).getCategoryHolders().get(j).isSelected())
						return false;
				}
			}
			return true;
		}
		return false;
	}

	public void selectAll(boolean select){

		if (groups != null){
			for (int i=0; i < groups.size(); i++){
				for (int j=0; j < groups.get(i).getCategoryHolders().size(); j++){
					groups.get(i).getCategoryHolders().get(j).setSelected(select);
				}
			}
		}
		// Runs even when groups is null, so the list redraws in every case.
		notifyDataSetChanged();

	}

	public ArrayList<String> getCheckedList(){
		ArrayList<String> arrayList = new ArrayList<>();
		if (groups != null){
			for (int i=0; i < groups.size(); i++){
				for (int j=0; j < groups.get(i).getCategoryHolders().size(); j++){
					if (groups.get(i).getCategoryHolders().get(j).isSelected()){
						// Names come out in group order, then child order within each group.
						arrayList.add(groups.get(i).getCategoryHolders().get(j).getCategoryName());

					}
				}
			}
		}
		return   arrayList;
	}

	public ArrayList<String> getCheckedGroupList(){
		ArrayList<String> arrayList = new ArrayList<>();
		if (groups != null){
			for (int i=0; i < groups.size(); i++){
				for (int j=0; j < groups.get(i).getCategoryHolders().size(); j++){
					if (groups.get(i).getCategoryHolders().get(j).isSelected()){
						// The group name is added once for each selected child, so a group with
						// three selected categories appears three times in the result.
						arrayList.add(groups.get(i).getGroup());

					}
				}
			}
		}
		return   arrayList;
	}

	public void postEventOnMainThread(final Object event){
		// A new Handler on the main looper is made per call; the bus post always runs on a later
		// pass of the main loop, even when called from the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				BusProvider.getInstance().post(event);
			}
		});

	}


	private static class GroupHolder {
		TextView group;
		ImageView indicator;
	}

	private static class ViewHolder {
		DeviceFitTextView category;
		RadioButton checkBox;
	}

}
