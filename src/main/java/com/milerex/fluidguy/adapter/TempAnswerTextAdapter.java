/*
 * Shows a list of Answers as plain text rows in a RecyclerView. onCreateViewHolder always inflates
 * the same text row, and onBindViewHolder passes each row to setViewholder. setViewholder fetches
 * the item through the bounds-checked getItem and writes its answer with defSetText, which turns a
 * null string into "". The row count comes straight from resultlist. Any exception during binding
 * is logged rather than thrown.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.model.template.Answers;

import java.util.ArrayList;
import java.util.List;

public class TempAnswerTextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_LOADING = -1;
    public int totalcount = 0;
    private Context context;

    public ArrayList<Answers> resultlist;
    private LayoutInflater layoutInflater;

    /**
     * Starts with an empty list, so getItemCount reports 0 until resultlist is replaced.
     */
    public TempAnswerTextAdapter(Context context) {

        this.context = context;
        this.resultlist = new ArrayList<>();
        totalcount = 0;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show up on the next
     * count or bind; totalcount is its size, or 0 for a null or empty list.
     */
    public TempAnswerTextAdapter(Context context, ArrayList<Answers> results) {

        this.context = context;
        this.resultlist = results;
        totalcount = isValid(results) ? results.size() : 0;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * totalcount is taken as given and is not checked against the size of results.
     */
    public TempAnswerTextAdapter(Context context, ArrayList<Answers> results, int count) {
        this.context = context;
        this.resultlist = results;
        this.totalcount = count;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is ignored here, so every row gets a ViewHolder built from the text item
        // layout.
        View v = LayoutInflater.from(context).inflate(R.layout.rcv_item_tem_ans_text, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            // Catching here keeps an error in one row from escaping RecyclerView's layout pass;
            // the message is only logged.
            try {
                if (holder instanceof LoadingViewHolder) {
                    ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
                } else if (holder instanceof ViewHolder) {

                    setViewholder((ViewHolder) holder, position);
                }
            } catch (Exception e) {
                LogUtils.LOGD("exception","TempAnswerTextAdapter onBindViewHolder "+e.getMessage());
            }
        }
    }

    private void setViewholder(ViewHolder holder, int position) {
        try {
            // A position past the end gives null, which isValid(Object) skips; a null answer
            // becomes "", so a reused row does not keep its old text.
            Answers results = getItem(position);
            if (isValid(results)) {
                defSetText(holder.temQsAnswerDtxv, results.getAnswer());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.LOGD("exception","TempAnswerTextAdapter setViewholder "+position+" e  "+e.getMessage());
        }
    }

    // Method to implement return resultlist item data for a given position
    public Answers getItem(int position) {
        // Returns null for a null or empty list or for an index at or past the end.
        return isValid(resultlist, position) ? resultlist.get(position) : null;
    }

    // Method to return adapters view item count
    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (isValid(resultlist)) ? resultlist.size() : 0;
    }

    // inner class to hold a reference to each item of RecyclerView
    public class ViewHolder extends RecyclerView.ViewHolder {
        private DeviceFitTextView temQsAnswerDtxv;

        public ViewHolder(View itemView) {
            super(itemView);

            temQsAnswerDtxv = (DeviceFitTextView) itemView.findViewById(R.id.tem_qs_answer_dtxv);


        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);

            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    // Method to post event to mainthread
    void postEventOnMainThread(final Object object) {
        // Posting through a main-looper Handler runs the bus post on the UI thread, whatever
        // thread calls this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(object);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position.
        return position;
    }

    public Boolean isValid(List list) {
        if (list != null) {
            return list.size() > 0;
        }
        return false;
    }

    /**
     * A null or empty list gives false; with 3 items, position 2 gives true and position 3 gives
     * false.
     */
    public Boolean isValid(List list, int position) {


        if (isValid(list)) {
            return list.size() > position;
        }
        return false;
    }

    public Boolean isValid(Object object) {
        return object != null;
    }

    /**
     * A whitespace-only string such as "  " trims to "" and counts as invalid.
     */
    public Boolean isValid(String string) {

        if (string != null) {
            if (string.trim().equalsIgnoreCase("")) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Concatenating with "" turns the Editable into a String; blank input falls back to defStr.
     */
    public String defString(EditText edittext, String defStr) {

        if (edittext != null && isValid("" + edittext.getText())) {
            return "" + edittext.getText();
        }

        return defStr;
    }

    public String defString(EditText edittext) {

        if (edittext != null && isValid("" + edittext.getText())) {
            return "" + edittext.getText();
        }

        return "";
    }

    /**
     * Does nothing for a null view; only a null text is replaced by defValue, and an empty string
     * is set as is.
     */
    public void defSetText(TextView textView, String text, String defValue) {

        if (isValid(textView)) {
            textView.setText(defString(text, defValue));
        }
    }

    public void defSetText(TextView textView, String text) {

        if (isValid(textView)) {
            textView.setText(defString(text));
        }
    }

    public void defSetText(EditText edittext, String text, String defValue) {

        if (isValid(edittext)) {
            edittext.setText(defString(text, defValue));
        }
    }

    public void defSetText(EditText edittext, String text) {

        if (isValid(edittext)) {
            edittext.setText(defString(text));
        }
    }

    /**
     * Unlike isValid(String), blank strings pass through unchanged; only null becomes "".
     */
    public String defString(String text) {

        if (text != null) {
            return text;
        }

        return "";
    }

    public String defString(String text, String defValue) {

        if (text != null) {
            return text;
        }

        return defValue;
    }


}
