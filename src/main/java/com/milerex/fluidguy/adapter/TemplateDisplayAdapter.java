/*
 * Shows submitted template answers as a list of question rows. Each row is titled with its
 * one-based number and question, then fills at most one part of the row, checked in this order:
 * the result's answer choices, its free-text answer, or its attached files. Results come from the
 * list passed to a constructor, or an empty list, and are read per position through getItem.
 * Binding runs from onBindViewHolder into setViewholder, and any failure there is logged instead
 * of thrown. TempAnswerTextAdapter and TempAnswerImageAdapter drive the nested lists, and the
 * isValid, defString and defSetText helpers handle null and blank values.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.AnnotateRelativeLayout;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.model.MTemplateAnswerRoot;
import com.milerex.fluidguy.model.MediaFile;
import com.milerex.fluidguy.model.template.Answers;

import java.util.ArrayList;
import java.util.List;

public class TemplateDisplayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each constructor sets this count, but getItemCount works from resultlist instead of reading
     * this field.
     */
    public int totalcount = 0;
    private final int VIEW_TYPE_LOADING = -1;
    public ArrayList<MTemplateAnswerRoot.Results> resultlist;
    private Context context;
    private LayoutInflater layoutInflater;

    public TemplateDisplayAdapter(Context context) {
        this.context = context;
        resultlist = new ArrayList<>();
        totalcount = 0;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list object and the caller's count as given, so the count may differ from
     * the list size.
     */
    public TemplateDisplayAdapter(Context context, ArrayList<MTemplateAnswerRoot.Results> resultlist, int totalcount) {
        this.context = context;
        this.resultlist = resultlist;
        this.totalcount = totalcount;
        layoutInflater = LayoutInflater.from(context);
    }

    public TemplateDisplayAdapter(Context context, ArrayList<MTemplateAnswerRoot.Results> resultlist) {
        this.context = context;
        this.resultlist = resultlist;
        // A null or empty list gives 0; otherwise the size is used, so 4 results give 4.
        this.totalcount = isValid(resultlist) ? resultlist.size() : 0;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only reused for
        // the same position. This matters because setViewholder makes nested lists VISIBLE but
        // never sets them back to GONE.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType argument is not consulted; every row is inflated from the same answer
        // layout and wrapped in ViewHolder.
        View view = LayoutInflater.from(context).inflate(com.milerex.fluidguy.R.layout.rcv_item_template_answer_submited, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Any exception while binding is logged and swallowed, so a failing row keeps whatever its
        // views already showed instead of crashing the list.
        try {

            if (holder != null) {
                if (holder instanceof LoadingViewHolder) {
                    ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);

                } else if (holder instanceof ViewHolder) {
                    setViewholder(((ViewHolder) holder), position);

                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "TemplateDisplayAdapter onBindViewHolder " + e.getMessage());
        }
    }

    private void setViewholder(final ViewHolder holder, final int position) {
        // Rows are numbered from one: position 0 is titled "1.0. " followed by the question, and
        // position 2 is titled "3.0. ".
        int qs_position = position + 1;
        try {
            MTemplateAnswerRoot.Results result = getItem(position);
            // A null result leaves the row's views untouched.
            if (isValid(result)) {
                defSetText(holder.temQsTitileDtxv, (qs_position) + ".0. " + result.getQuestion());
                ArrayList<Answers> answers = result.getAnswers();
                ArrayList<MTemplateAnswerRoot.Files> files = result.getFiles();

                // Only the first matching source is shown: answer choices win over the free-text
                // answer, which wins over files.
                if (isValid(answers)) {
                    holder.temAnsTextRcv.setVisibility(View.VISIBLE);
                    TempAnswerTextAdapter tempAnswerTextAdapter = new TempAnswerTextAdapter(context, answers);
                    holder.temAnsTextRcv.setAdapter(tempAnswerTextAdapter);
                } else if (isValid(result.answer)) {
                    defSetText(holder.tem_answer_dtxv, "" + result.answer);
                } else if (isValid(files)) {
                    // For questiontype 1 the title set above is rewritten with the instruction
                    // string placed before the question.
                    if (result.questiontype == 1)
                        defSetText(holder.temQsTitileDtxv, (qs_position) + ".0. " + context.getString(R.string.text_instrction) + " )" + result.getQuestion());

                    holder.temAnsImgRcv.setVisibility(View.VISIBLE);
                    // Each Files entry becomes a MediaFile carrying its filename, caption and
                    // thumbnail, in the same order, for the image adapter.
                    ArrayList<MediaFile> mediaFiles = new ArrayList<>();
                    for (MTemplateAnswerRoot.Files file : files) {
                        MediaFile mediaFile = new MediaFile(file.filename);
                        mediaFile.setCaption(file.caption);
                        mediaFile.setThumbnail(file.thumbnail);
                        mediaFiles.add(mediaFile);
                    }
                    holder.temAnsImgRcv.setAdapter(new TempAnswerImageAdapter(context, mediaFiles));
                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "TemplateDisplayAdapter setViewholder " + position + " e  " + e.getMessage());
        }
    }

    public MTemplateAnswerRoot.Results getItem(int position) {
        // A null or empty resultlist gives null; otherwise the element at position is returned.
        return isValid(resultlist, position) ? resultlist.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // Counts the current list directly, so rows added to resultlist appear after a notify call
        // even though totalcount is not updated.
        return isValid(resultlist) ? resultlist.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout tempRlay;
        private ConstraintLayout tempClay;
        private TextView temQsTitileDtxv;
        private DeviceFitTextView temQsAnswerDtxv, tem_answer_dtxv;
        private AnnotateRelativeLayout tempImageArlay;
        private RecyclerView temAnsTextRcv, temAnsImgRcv;

        public ViewHolder(View itemView) {
            super(itemView);
            tempRlay = itemView.findViewById(R.id.temp_rlay);
            temQsTitileDtxv = itemView.findViewById(R.id.tem_qs_titile_dtxv);

            // Set Answer
            tem_answer_dtxv = itemView.findViewById(R.id.tem_answer_dtxv);
            temAnsTextRcv = itemView.findViewById(R.id.tem_ans_text_rcv);
            temAnsImgRcv = (RecyclerView) itemView.findViewById(R.id.tem_ans_img_rcv);
            // Each holder gets its own layout managers, since one manager cannot serve two
            // RecyclerViews. Both nested lists start hidden so only the branch chosen in
            // setViewholder shows one.
            temAnsTextRcv.setLayoutManager(new LinearLayoutManager(context));
            temAnsImgRcv.setLayoutManager(new LinearLayoutManager(context));
            temAnsTextRcv.setVisibility(View.GONE);
            temAnsImgRcv.setVisibility(View.GONE);


        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Wraps the bus post in a Runnable on the main looper, so subscribers run on the UI thread
     * whichever thread calls this; a new Handler is created per call.
     */
    void postEventOnMainThread(final Object event) {
        // Post event on the main thread
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(event);
            }
        };
        mainHandler.post(myRunnable);
    }


    /**
     * Null and empty lists both count as invalid.
     */
    public Boolean isValid(List list) {
        if (list != null) {
            return list.size() > 0;
        } else return false;
    }

    /**
     * True for a non-empty list whose size is at least pos; a null or empty list is always false.
     */
    public Boolean isValid(List list, int pos) {
        if (isValid(list)) {
            return list.size() >= pos;
        } else return false;
    }

    public Boolean isValid(Object object) {
        return object != null;
    }

    /**
     * Trims before comparing, so null, "" and whitespace-only text are all invalid.
     */
    public Boolean isValid(String value) {
        if (value != null) {
            return !value.trim().equalsIgnoreCase("");
        } else return false;
    }

    /**
     * Returns the field's text when it is non-blank, otherwise the fallback; a null field also
     * gives the fallback.
     */
    public String defString(EditText editText, String value) {
        if (editText != null) {
            if (isValid("" + editText.getText())) {
                return "" + editText.getText();
            } else return value;
        } else return value;
    }

    public String defString(EditText editText) {
        if (editText != null) {
            if (isValid("" + editText.getText())) {
                return "" + editText.getText();
            } else return "";
        } else return "";
    }

    /**
     * A null view is skipped; a null value is replaced by defsetvalue before being set.
     */
    public void defSetText(TextView textView, String value, String defsetvalue) {
        if (isValid(textView)) {
            textView.setText(defString(value, defsetvalue));
        }
    }

    /**
     * A null value is shown as an empty string.
     */
    public void defSetText(TextView textView, String value) {
        if (isValid(textView)) {
            textView.setText(defString(value));
        }
    }

    public void defSetText(EditText editText, String value, String defsetvalue) {
        if (isValid(editText)) {
            editText.setText(defString(value, defsetvalue));
        }
    }

    public void defSetText(EditText editText, String value) {
        if (isValid(editText)) {
            editText.setText(defString(value));
        }
    }

    public String defString(String value) {
        if (value != null) {
            return value;
        } else return "";
    }

    public String defString(String value, String defvalue) {
        if (value != null) {
            return value;
        } else return defvalue;
    }


}
