/*
 * Binds template categories into dashboard rows, showing each category's title and, when present,
 * an "in ..." line of its category names. onCreateViewHolder inflates one row layout, and
 * onBindViewHolder hands the holder to setViewholder, which reads the entry through getItem and
 * wires the row's click. A click puts the tapped category alone into the shared
 * Constants.template_categorylist and opens TemplatesActivity with that list as the
 * "category_list" extra and "questionTemplate" set to false. The isValid, defString and defSetText
 * helpers guard those bindings against null or blank values, getCheckedList gathers entries whose
 * selected flag is set, and postEventOnMainThread posts an event to the bus from the main looper.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.activity.TemplatesActivity;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.model.MTemplateCategory;

import java.util.ArrayList;
import java.util.List;

public class DashboardTemplatesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final int VIEW_TYPE_LOADING = -1;
    /**
     * Holds the list passed to the constructor itself, not a copy; getItemCount reads its size
     * directly, so it must not be null.
     */
    public ArrayList<MTemplateCategory.Results> resultlist;
    public int totalcount = 0;

    public DashboardTemplatesAdapter(Context context, ArrayList<MTemplateCategory.Results> objectlist) {
        this.context = context;
        this.resultlist = objectlist;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the same
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_dashboard_template, parent, false);
        vh = new ViewHolder(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setViewholder((ViewHolder) holder, position);
    }

    private void setViewholder(ViewHolder holder, final int position) {
        // Any exception while binding is logged with the position and swallowed, leaving the row
        // as it was.
        try {
            final MTemplateCategory.Results object = getItem(position);

            if(isValid(object)) {

                // A null title is shown as an empty string; a null title view is skipped.
                defSetText(holder.shareTemplateCateDtxv, object.getTitle());

                // Null, empty or whitespace-only category strings leave text_categories unchanged.
                if(isValid(object.getCategoriesString())){
                    holder.text_categories.setText("in "+object.getCategoriesString());
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new list replaces the shared static one on each click, so it holds
                        // only the tapped category when TemplatesActivity reads it.
                        Constants.template_categorylist = new ArrayList<>();
                        Constants.template_categorylist.add(object);
                        Intent intent = new Intent(context, TemplatesActivity.class);
                        intent.putExtra("category_list",Constants.template_categorylist);
                        intent.putExtra("questionTemplate",false);
                        context.startActivity(intent);
                    }
                });
            }



        } catch (Exception e) {
            LogUtils.LOGD("exception", "QsAddTemplateCategoryAdapter setViewholder " + position + " e  " + e.getMessage());
        }
    }


    /**
     * Returns null when the list is null or empty; otherwise the position is only checked against
     * size with >=, e.g. size 3 and position 1 passes and yields the second entry.
     */
    public MTemplateCategory.Results getItem(int position) {
        if (isValid(resultlist, position)) {
            return resultlist.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return resultlist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final DeviceFitTextView shareTemplateCateDtxv;
        private final CheckedTextView shareCtxv;
        private final TextView text_categories;

        public ViewHolder(View itemView) {
            super(itemView);
            shareTemplateCateDtxv = (DeviceFitTextView) itemView.findViewById(R.id.share_template_cate_dtxv);
            shareCtxv = (CheckedTextView) itemView.findViewById(R.id.share_ctxv);
            text_categories = (TextView) itemView.findViewById(R.id.text_categories);
        }
    }


    void postEventOnMainThread(final Object event) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(event);
            }
        });
    }

    public Boolean isValid(Object object) {
        if (object != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Trimming first means "   " counts as invalid just like null or "".
     */
    public Boolean isValid(String string) {
        if (string != null) {
            if (!string.trim().equalsIgnoreCase(""))
                return true;
        }
        return false;
    }

    /**
     * Only null falls back to the default; an empty string is returned unchanged.
     */
    public String defString(String string, String defaultString) {
        if (string != null) {
            return string;
        } else {
            return defaultString;
        }
    }

    public String defString(String string) {
        if (string != null) {
            return string;
        } else {
            return "";
        }
    }

    public Boolean isValid(List list) {
        if (list != null) {
            if (list.size() > 0)
                return true;
        }
        return false;
    }

    /**
     * True only for a non-empty list whose size is at least count: size 3 with count 3 gives true,
     * count 4 gives false, and an empty list gives false even for count 0.
     */
    public Boolean isValid(List list, int count) {
        if (isValid(list)) {
            if (list.size() >= count)
                return true;
        }
        return false;
    }

    public long getSize() {
        if (isValid(resultlist)) {
            return resultlist.size();
        } else {
            return 0;
        }
    }

    /**
     * Any exception during the scan is swallowed, so the result holds the entries collected before
     * it.
     */
    public ArrayList<MTemplateCategory.Results> getCheckedList() {
        ArrayList<MTemplateCategory.Results> selectedList = new ArrayList<>();
        try {
            if (isValid(resultlist)) {
                for (MTemplateCategory.Results obj : resultlist) {
                    if (obj.getSelected()) {
                        selectedList.add(obj);
                    }
                }
            }
        } catch (Exception e) {

        }
        return selectedList;
    }

    public String defString(EditText editText, String defaultString) {
        if (editText != null) {
            // Concatenating with "" turns the field's text into a String; blank or whitespace-only
            // text falls back to the default.
            if (isValid("" + editText.getText())) {
                return "" + editText.getText();
            }
        }
        return defaultString;
    }

    public String defString(EditText editText) {
        if (editText != null) {
            if (isValid("" + editText.getText())) {
                return "" + editText.getText();
            }
        }
        return "";
    }

    /**
     * A null view is ignored; a null string is replaced by the default before setting.
     */
    public void defSetText(TextView textView, String string, String defautstring) {
        if (isValid(textView)) {
            textView.setText(defString(string, defautstring));
        }
    }

    public void defSetText(TextView textView, String string) {
        if (isValid(textView)) {
            textView.setText(defString(string));
        }
    }

    public void defSetText(EditText editText, String string, String defautstring) {
        if (isValid(editText)) {
            editText.setText(defString(string, defautstring));
        }
    }

    public void defSetText(EditText editText, String string) {
        if (isValid(editText)) {
            editText.setText(defString(string));
        }
    }


}
