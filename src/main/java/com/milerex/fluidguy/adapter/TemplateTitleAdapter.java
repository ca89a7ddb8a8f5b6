/*
 * Shows one row per template answer master of a question, with its title, submission time,
 * approval or rejection marks and an optional share button. Rows come from resultlist through
 * getItem, and tapping a row stamps qsid onto the item and hands it to the QuestionDetailListner.
 * The share button appears only when the Bundle given to the constructor holds allow_share as
 * true; it starts ShareTemplateRecipients for a result, passing the template id, the question id
 * and, when hosted by QuestionDetailsActivity, its chat recipients. getDatePosted turns the server
 * timestamp, which ends in a literal Z, into local "MMM dd, yyyy HH:mm" text.
 */
package com.milerex.fluidguy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.activity.QuestionDetailsActivity;
import com.milerex.fluidguy.activity.ShareTemplateRecipients;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.interfaces.QuestionDetailListner;
import com.milerex.fluidguy.model.QuestionDetailResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TemplateTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Bundle key read by the constructor to decide whether rows show the share button.
     */
    public static final String EXTRA_ALLOW_SHARE = "allow_share";
    /**
     * Intent extra key under which the chat recipients go to ShareTemplateRecipients.
     */
    public static final String EXTRA_RECIPIENTS = "recipients";

    private final int VIEW_TYPE_LOADING = -1;

    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * Count taken in the constructor; getItemCount recomputes the size on each call.
     */
    public int totalcount = 0;
    public ArrayList<QuestionDetailResponse.QuestionTemplateAnswerMaster> resultlist;
    public String qsid;
    QuestionDetailListner qsdetail_listner;
    private final boolean allowShare;

    /**
     * savedInstanceState must be non-null because getBoolean is called on it directly; a null or
     * empty resultlist gives totalcount 0.
     */
    public TemplateTitleAdapter(Context context, ArrayList<QuestionDetailResponse.QuestionTemplateAnswerMaster> resultlist, QuestionDetailListner qsdetail_listner, String qsid,Bundle savedInstanceState) {
        this.qsid = qsid;
        this.context = context;
        this.resultlist = resultlist;
        this.qsdetail_listner = qsdetail_listner;
        this.totalcount = isValid(resultlist) ? resultlist.size() : 0;
        layoutInflater = LayoutInflater.from(context);
        allowShare = savedInstanceState.getBoolean(EXTRA_ALLOW_SHARE,false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same layout and ViewHolder, whatever viewType is.
        View view = LayoutInflater.from(context).inflate(R.layout.rcv_item_template_title, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            try {
                if (holder instanceof LoadingViewHolder) {
                    ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
                } else if (holder instanceof ViewHolder) {

                    setViewholder((ViewHolder) holder, position);
                }

            } catch (Exception e) {
                // Exceptions during binding are logged and swallowed, so a bad item leaves its row
                // as it was.
                LogUtils.LOGD("exception", "TemplateTitleAdapter onBindViewHolder " + e.getMessage());
            }
        }

    }

    @Override
    public int getItemViewType(final int position) {
        // Each position is its own view type, so a holder is only reused for the position it was
        // created for.
        return position;
    }

    /**
     * Resets the approval, rejection and share parts of the row on every bind before setting them
     * from the item, so a rebound row never keeps marks from its previous item.
     */
    private void setViewholder(final ViewHolder holder, final int position) {
        try {
        final QuestionDetailResponse.QuestionTemplateAnswerMaster results = getItem(position);
            if (isValid(results)) {
                defSetText(holder.titleCtxv, results.getTitle());
                // Stamps the question id onto the item so listeners reading it get the right
                // question.
                results.qs_id=qsid;
                holder.llay_rcvitem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reassigned at click time, so the listener sees the adapter's current
                        // qsid even if that public field changed after binding.
                        results.qs_id=qsid;
                        qsdetail_listner.onTemplateClick(results);
                    }
                });


                holder.apporvestatusLlay.setVisibility(View.GONE);

                // The "Submitted on" label is followed by the formatted date; if parsing fails,
                // getDatePosted returns "" and only the label shows.
                defSetText(holder.submitonDtxv, context.getString(R.string.Submitted_On) + getDatePosted(results.getUpdatedAt()));
                // The approver line appears only when approval is required and the item is
                // approved.
                if (results.getIsApprovalRequired() && results.isApproved) {
                    holder.apporvestatusLlay.setVisibility(View.VISIBLE);
                    defSetText(holder.approvebyDtxv, context.getString(R.string.Approved_by) + results.validatedBy);
                }

                // The approve icon is hidden on every bind and shown again only for
                // approval-required, approved items.
                holder.approve_dimv.setVisibility(View.GONE);
                // reject_dimv and the rejected title colour are reset here, then set for rejected
                // templates.
                holder.reject_dimv.setVisibility(View.GONE);
                // Restores the colours captured when the holder was built, undoing a rejected
                // colour left over from an earlier bind.
                holder.titleCtxv.setTextColor(holder.defaultTitleColors);
                if (results.getIsApprovalRequired()) {
                    if (results.isApproved) {
                        holder.approve_dimv.setVisibility(View.VISIBLE);
                        holder.approve_dimv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });


                    }

                    if (results.isRejected) {
                        holder.reject_dimv.setVisibility(View.VISIBLE);
                        holder.titleCtxv.setTextColor(ContextCompat.getColor(context, R.color.rejecttemplate));
                    }

                }

                    // Sharing is turned on or off for the whole adapter by allowShare, so every
                    // row gets the same button state.
                    if (allowShare) {
                        holder.action_share.setVisibility(View.VISIBLE);
                        holder.action_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // recipients stays null unless the host is a
                                // QuestionDetailsActivity, in which case a null extra is sent.
                                ArrayList recipients = null;
                                if (context instanceof QuestionDetailsActivity) {
                                    recipients = ((QuestionDetailsActivity) context).getChatRecipients();
                                }

                                // context must be an Activity for the cast below; the result comes
                                // back to that activity with request code 13.
                                Intent i = new Intent(context, ShareTemplateRecipients.class);
                                i.putExtra(EXTRA_RECIPIENTS, recipients);
                                i.putExtra("templateMasterId",results.get_id());
                                i.putExtra("questionId",qsid);
                                ((Activity) context).startActivityForResult(i, 13);

                            }
                        });
                    } else {
                        holder.action_share.setVisibility(View.GONE);
                    }

            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "TemplateTitleAdapter setViewholder " + position + " e  " + e.getMessage());
        }
    }

    /**
     * Parses the timestamp in the device's default time zone, adds the zone's current offset and
     * formats the result; with a +2h offset, "…T10:00:00.000Z" comes out as 12:00, and any parse
     * failure returns "".
     */
    public String getDatePosted(String dateposted) {
        String rslt = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");
            // The offset is taken for the current moment, not for the parsed instant.
            long offset = TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis());
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateFormat.parse(dateposted));
            long time = cal.getTimeInMillis();
            long newtime = time + offset;
            rslt = sdf.format(new Date(newtime));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rslt;
    }

    /**
     * Returns null for a null or empty list; otherwise it relies on position being below the size,
     * which holds because RecyclerView only asks for positions below getItemCount.
     */
    public QuestionDetailResponse.QuestionTemplateAnswerMaster getItem(int position) {
        QuestionDetailResponse.QuestionTemplateAnswerMaster rslt = isValid(resultlist, position) ? resultlist.get(position) : null;
        return rslt;
    }

    @Override
    public int getItemCount() {
        return isValid(resultlist) ? resultlist.size() : 0;
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }


    /**
     * Caches the row's views; the approve icon and the approval line start hidden.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout llay_rcvitem;
        private final DeviceFitTextView titleCtxv;
        private final DeviceFitImageView approve_dimv;
        private final DeviceFitImageView reject_dimv;
        private final LinearLayout apporvestatusLlay;
        private final DeviceFitTextView approvebyDtxv;
        private final DeviceFitTextView submitonDtxv;
        private final ImageView action_share;
        /**
         * Title colours as they were in the layout, kept so a bind can undo the rejected colour.
         */
        private final ColorStateList defaultTitleColors;

        public ViewHolder(View itemView) {
            super(itemView);
            llay_rcvitem = (LinearLayout) itemView.findViewById(R.id.llay_rcvitem);
            titleCtxv = (DeviceFitTextView) itemView.findViewById(R.id.title_ctxv);
            approve_dimv = (DeviceFitImageView) itemView.findViewById(R.id.approve_dimv);
            approve_dimv.setVisibility(View.GONE);
            reject_dimv = (DeviceFitImageView) itemView.findViewById(R.id.reject_dimv);
            apporvestatusLlay = (LinearLayout) itemView.findViewById(R.id.apporvestatus_llay);
            approvebyDtxv = (DeviceFitTextView) itemView.findViewById(R.id.approveby_dtxv);
            submitonDtxv = (DeviceFitTextView) itemView.findViewById(R.id.submiton_dtxv);
            action_share = (ImageView) itemView.findViewById(R.id.action_share);
            defaultTitleColors = titleCtxv.getTextColors();
            apporvestatusLlay.setVisibility(View.GONE);

        }
    }

    /**
     * Posts the event through the main looper, so bus subscribers run on the UI thread whichever
     * thread calls this.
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
    public Boolean isValid(List lst) {
        boolean rsltbl;
        rsltbl = lst != null ? lst.size() > 0 : false;
        return rsltbl;
    }

    /**
     * Needs a non-empty list of at least minSize elements; getItem passes the position here, so
     * position 2 on a list of size 3 passes.
     */
    public Boolean isValid(List lst, int minSize) {
        boolean rsltbl;
        rsltbl = isValid(lst) ? lst.size() >= minSize : false;
        return rsltbl;
    }

    /**
     * Plain null check, used for views and for the template item.
     */
    public Boolean isValid(Object obj) {
        boolean rsltobj;
        rsltobj = obj != null;
        return rsltobj;
    }

    /**
     * False for null and for text that is blank after trimming.
     */
    public Boolean isValid(String str) {
        boolean rsltbl;
        rsltbl = str != null ? !(str.trim().equalsIgnoreCase("")) : false;
        return rsltbl;
    }

    /**
     * Returns the field's text unless the field is null or its text is blank, in which case defStr
     * is returned.
     */
    public String defString(EditText edtTxt, String defStr) {
        String rsltstr = isValid(edtTxt) && isValid(edtTxt.getText() + "") ? (edtTxt.getText() + "") : defStr;
        return rsltstr;
    }

    public String defString(EditText edtTxt) {
        String rsltstr = isValid(edtTxt) && isValid(edtTxt.getText() + "") ? (edtTxt.getText() + "") : "";
        return rsltstr;
    }

    /**
     * Does nothing for a null view; a null str falls back to strDef.
     */
    public void defSetText(TextView txtv, String str, String strDef) {
        if (isValid(txtv)) {
            txtv.setText(defString(str, strDef));
        }
    }

    /**
     * Does nothing for a null view; a null str becomes an empty string.
     */
    public void defSetText(TextView txtv, String str) {
        if (isValid(txtv)) {
            txtv.setText(defString(str));
        }
    }

    public void defSetText(EditText edtTxt, String str, String strDef) {
        if (isValid(edtTxt)) {
            edtTxt.setText(defString(str, strDef));
        }
    }

    public void defSetText(EditText edtTxt, String str) {
        if (isValid(edtTxt)) {
            edtTxt.setText(defString(str));
        }
    }

    /**
     * Only null is replaced by ""; blank strings pass through unchanged.
     */
    public String defString(String str) {
        String rsltstr = str != null ? str : "";
        return rsltstr;
    }


    public String defString(String str, String strDef) {
        String rsltstr = str != null ? str : strDef;
        return rsltstr;
    }

}
