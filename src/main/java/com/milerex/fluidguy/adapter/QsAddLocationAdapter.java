/*
 * Shows MLocationRoot.Results in a RecyclerView as rcv_item_location rows and lets the user pick a
 * single location. Each row reflects its item's own selected flag. Tapping an unselected row makes
 * it the only selected one, tapping the selected row clears it, and either tap redraws every row.
 * getSelectedItem then reports the first selected location's text.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.model.MLocationRoot;

import java.util.ArrayList;
import java.util.List;

public class QsAddLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference, so the flags that taps change live on the caller's objects.
     */
    public ArrayList<MLocationRoot.Results> resultlist;
    private final int VIEW_TYPE_LOADING = -1;
    public int totalcount = 0;

    private LayoutInflater layoutInflater;


    public QsAddLocationAdapter(Context context) {
        this.context = context;
        resultlist = new ArrayList<>();
        totalcount = 0;
        layoutInflater = LayoutInflater.from(context);
    }

    public QsAddLocationAdapter(Context context, ArrayList<MLocationRoot.Results> list) {
        this.context = context;
        this.resultlist = list;
        if (isValid(list)) {
            totalcount = list.size();
        } else {
            totalcount = 0;
        }
        layoutInflater = LayoutInflater.from(context);
    }

    public QsAddLocationAdapter(Context context, ArrayList<MLocationRoot.Results> list, int pages) {
        this.context = context;
        this.resultlist = list;
        // totalcount comes from pages here rather than from the list size.
        this.totalcount = pages;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same layout, even though getItemViewType returns the
        // position.
        View view = LayoutInflater.from(context).inflate(R.layout.rcv_item_location, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is logged and dropped, so that row keeps its previous
        // contents.
        try {
            if (holder != null) {
                if (holder instanceof ViewHolder) {
                    setViewholder((ViewHolder) holder, position);
                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "QsAddLocationAdapter onBindViewHolder " + e.getMessage());
        }
    }


    private void setViewholder(final ViewHolder holder, final int position) {
        try {
            final MLocationRoot.Results results = getItem(position);
            if (isValid(results)) {
                // A null location shows as empty text.
                defSetText(holder.locatonDtxv, results.getLocation());

                if(results.isSelected()){
                    holder.locatonCtxv.setChecked(true);
                    holder.locatonDtxv.setTextColor(context.getResources().getColor(R.color.fluidblue));
                }else{
                    holder.locatonCtxv.setChecked(false);
                    holder.locatonDtxv.setTextColor(context.getResources().getColor(R.color.black));
                }
                // The listener is rebuilt on each bind so it captures this row's item and holder.
                holder.locatonRlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is toggled first. For example, tapping an unselected row at
                        // index 2 sets its flag to true, then notityList clears every flag and
                        // sets only the entries equal to it, leaving index 2 selected.
                        results.setSelected(!results.isSelected());
                        if(results.isSelected()){

                            notityList(results);
                            holder.locatonCtxv.setChecked(true);
                            holder.locatonDtxv.setTextColor(context.getResources().getColor(R.color.fluidblue));

                        }else{
                            // Deselecting touches only this item, so afterwards no location is
                            // selected.
                            holder.locatonCtxv.setChecked(false);
                            holder.locatonDtxv.setTextColor(context.getResources().getColor(R.color.black));

                        }
                        // The redraw rebinds the other rows so that flags cleared by notityList
                        // show.
                        notifyDataSetChanged();

                    }
                });
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "QsAddLocationAdapter setViewholder " + position + " e  " + e.getMessage());
        }
    }

    // Keeps only the given location selected.
    private void notityList(MLocationRoot.Results obj) {
        // Each flag is cleared before the equality test, so every entry equal to obj ends up
        // selected and all others unselected. A null list is caught and logged.
        try {
            for (int i = 0; i < resultlist.size(); i++) {
                (resultlist).get(i).setSelected(false);
                if ((resultlist).get(i).equals(obj)) {
                    (resultlist).get(i).setSelected(true);
                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "QsAddLocationAdapter notityList e  " + e.getMessage());
        }
    }

    /**
     * Returns the location of the first selected entry. It returns null when nothing is selected
     * or when the list is null.
     */
    public String getSelectedItem() {
        try {
            for (int i = 0; i < resultlist.size(); i++) {
                if ((resultlist).get(i).isSelected()) {
                    return (resultlist).get(i).getLocation();
                }
            }
            return null;
        } catch (Exception e) {
            LogUtils.LOGD("exception", "QsAddLocationAdapter notityList e  " + e.getMessage());
        }
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private PercentRelativeLayout locatonRlay;
        private DeviceFitTextView locatonDtxv;
        private CheckedTextView locatonCtxv;

        public ViewHolder(View view) {
            super(view);
            locatonRlay = (PercentRelativeLayout) view.findViewById(R.id.locaton_rlay);
            locatonDtxv = (DeviceFitTextView) view.findViewById(R.id.locaton_dtxv);
            locatonCtxv = (CheckedTextView) view.findViewById(R.id.locaton_ctxv);

        }
    }


    public MLocationRoot.Results getItem(int position) {
        // A null or empty list yields null; otherwise the list size is compared with position
        // before get is called.
        if (isValid(resultlist, position)) {
            return resultlist.get(position);
        }
        return null;

    }

    @Override
    public int getItemCount() {
        // Returns 0 if the list constructor was given null.
        return resultlist == null ? 0 : resultlist.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Making every position its own view type means holders are only reused for the same
        // position.
        return position;
    }

    /**
     * Posts to the event bus through the main looper, so subscribers run on the UI thread.
     */
    void postEventOnMainThread(final Object event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(event);
            }
        });
    }



    /**
     * True only for a non-null list with at least one element.
     */
    public  Boolean isValid(List list ) {
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;

    }

    /**
     * True when the list is non-empty and holds at least size elements; for example, a list of 3
     * passes for 3 and fails for 4.
     */
    public  Boolean isValid(List list ,int size) {
        if (isValid(list) && list.size() >= size) {
            return true;
        }
        return false;

    }

    public  Boolean isValid(Object obj ) {
        if( obj != null)
            return true;
        return false;

    }

    /**
     * A string counts as blank when it is empty after trim, so "  " is invalid.
     */
    public  Boolean isValid(String string) {
        if (string != null && !string.trim().equalsIgnoreCase("")) {
            return true;
        }
        return false;
    }

    /**
     * Returns the field's text unless it is blank, in which case value is returned. Adding ""
     * turns the Editable into a String.
     */
    public  String defString(EditText e ,String value){

        if(e !=null){
            if(isValid(e.getText()+"")){
                return  e.getText()+"";
            }

        }
        return value;
    }

    public String defString(EditText e ){

        if(e !=null){
            if(isValid(e.getText()+"")){
                return  e.getText()+"";
            }

        }
        return "";
    }

    /**
     * Does nothing for a null view, and shows alternate when value is null.
     */
    public void defSetText(TextView t , String value ,String alternate){
        if(isValid(t)){
            t.setText(defString(value,alternate));
        }
    }

    public void defSetText(TextView t , String value){
        if(isValid(t)){
            t.setText(defString(value));
        }
    }

    public void defSetText(EditText t , String value ,String alternate){
        if(isValid(t)){
            t.setText(defString(value,alternate));
        }
    }

    public void defSetText(EditText t , String value){
        if(isValid(t)){
            t.setText(defString(value));
        }
    }


    public   String defString(String value ){

        if (value != null)
            return value;
        else
            return "";
    }

    /**
     * Only null falls back to alternate; an empty string is returned unchanged.
     */
    public   String defString(String value ,String alternate){

        if (value != null)
            return value;
        else
            return alternate;
    }


}
