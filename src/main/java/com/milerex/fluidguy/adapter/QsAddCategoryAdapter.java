/*
 * Lists Company.CategorySelection entries as list_item_qs_add_category rows. Tapping a row toggles
 * that category's own selected flag, so any number of categories can be selected at once. A tap
 * updates the row, posts a Selected event with the new state, and redraws the list, which rebinds
 * every visible row from the flags. getCheckedList and isAllChecked then read the same flags from
 * the shared list.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.enums.BaseArrayAdaper;
import com.milerex.fluidguy.event.Selected;
import com.milerex.fluidguy.model.Company;
import com.calroto.atlas.util.Log;

import java.util.ArrayList;

public class QsAddCategoryAdapter extends BaseArrayAdaper {
    private Context context;
    ArrayList<Company.CategorySelection> list;
    private LayoutInflater layoutInflater;


    public QsAddCategoryAdapter(Context context, ArrayList<Company.CategorySelection> list) {
        super(context, list);
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is built only for a fresh row; recycled rows reuse the one stored in their tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_qs_add_category, null);
            convertView.setTag(new ViewHolder(convertView));
        }
         Company.CategorySelection object = (Company.CategorySelection) getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        initializeViews(object, holder);
        return convertView;
    }

    private void initializeViews(final Company.CategorySelection object,final ViewHolder  holder) {
        if (isValid(object)) {
            holder.categoryDtxv.setText(defString(object.getCategory()));

            // Bound selected rows get fluidblue. The tap handler below sets fluidblue_tab, and the
            // redraw that follows the tap rebinds the row with fluidblue.
            if(object.isSelected()){
                holder.categoryCtxv.setChecked(true);
                holder.categoryDtxv.setTextColor(context.getResources().getColor(R.color.fluidblue));
            }else{
                holder.categoryCtxv.setChecked(false);
                holder.categoryDtxv.setTextColor(context.getResources().getColor(R.color.black));
            }
            // The listener is replaced on every bind so it captures this row's current item and
            // holder, which is why the parameters are final.
            holder.categoryRlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag on the item inside the shared list, so the change carries
                    // into getCheckedList, isAllChecked and later binds.
                    object.setSelected(!object.isSelected());
                    if(object.isSelected()){

                        holder.categoryCtxv.setChecked(true);
                        holder.categoryDtxv.setTextColor(context.getResources().getColor(R.color.fluidblue_tab));
                    }else{
                        holder.categoryCtxv.setChecked(false);
                        holder.categoryDtxv.setTextColor(context.getResources().getColor(R.color.black));

                    }
                    // The event carries only the new state of this one item, not which category
                    // changed.
                    postEventOnMainThread(new Selected(object.isSelected()));
                    notifyDataSetChanged();
                }
            });
        }
    }

    public long getSize(){
        if(isValid(list)){
            return list.size();
        }
        return 0;
    }

    protected class ViewHolder {
        private PercentRelativeLayout categoryRlay;
        private DeviceFitTextView categoryDtxv;
        private RadioButton categoryCtxv;

        public ViewHolder(View view) {
            categoryRlay = (PercentRelativeLayout) view.findViewById(R.id.category_rlay);
            categoryDtxv = (DeviceFitTextView) view.findViewById(R.id.category_dtxv);
            categoryCtxv = (RadioButton) view.findViewById(R.id.category_ctxv);
        }
    }

    /**
     * Returns the names of selected categories in list order. Every item's category is logged,
     * selected or not.
     */
    public  ArrayList<String> getCheckedList(){
        ArrayList<String> list = new ArrayList<>();
        if(isValid(this.list)) {
            for (Company.CategorySelection obj : this.list) {
                if (obj.isSelected()) {
                    list.add(obj.getCategory());
                }
                Log.w("getCheckedList" + obj.getCategory());
            }
        }
        return list;
    }

    /**
     * A null or empty list counts as not all checked. With three items where the second is
     * unselected, the loop returns false at the second item.
     */
    public boolean isAllChecked() {
        if(isValid(list)) {
            for (Company.CategorySelection obj : this.list) {
                if (!obj.isSelected()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

}
