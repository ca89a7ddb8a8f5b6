/*
 * Binds a list of question results into list rows and opens a question's details when a row is
 * tapped. Each row shows resolution state, call status, attachment preview, priority, author, last
 * reply and unread highlighting. getView inflates a row only when no recycled view is supplied and
 * caches its child views in a ViewHolder kept in the view's tag. initializeViews then re-sets most
 * of that holder for the current item, because a recycled row still shows the previous item's
 * state; showView decides which of the conversation, call-in-progress, feedback and
 * resolution-note panels is visible. Tapping a row writes fields on the shared Constants holder
 * and starts QuestionDetailsActivity with a Bundle; choosing a feedback face posts through
 * NetworkService and, on success, writes the rating into NetworkService's cached responses and
 * refreshes the list.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.FlexLayout;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.activity.QuestionDetailsActivity;
import com.milerex.fluidguy.enums.BaseArrayAdaper;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.event.OpenEvent;
import com.milerex.fluidguy.model.Company;
import com.milerex.fluidguy.model.QuestionResponse;
import com.milerex.fluidguy.model.Rating_;
import com.milerex.fluidguy.model.Unread_status;
import com.milerex.fluidguy.model.User;
import com.milerex.fluidguy.service.NetworkService;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter over QuestionResponse.Results items; validity checks and string defaults come from
 * the BaseArrayAdaper parent.
 */
public class QsAllAdapter extends BaseArrayAdaper  {

    private static final String TAG = QsAllAdapter.class.getSimpleName();
    private final List<QuestionResponse.Results> objects = new ArrayList<>();
    /**
     * Backing data read by getCount and getItem; the same list is also handed to the parent
     * constructor.
     */
    ArrayList<QuestionResponse.Results> list;
    Context context;
    /**
     * View-type codes returned by getItemViewType for valid items: 0 when the question is
     * resolved, 1 otherwise.
     */
    private final int RESOLVED = 0, NOT_RESOLVED =1;
    PorterDuffColorFilter deactiveFilter;
    PorterDuffColorFilter activeFilter;
    LayoutInflater mLayoutInflater;
    SharedPreferences sharedPref;
    /**
     * Overwritten with the current item's user on every bind; getusername reads it, so it only
     * describes the row being bound at that moment.
     */
    User user = null;
    /**
     * Overwritten with the current item's share list on every bind and read by getusername and
     * getotherusername within that bind.
     */
    ArrayList<QuestionResponse.SharetoObject> sharelist= null;

    public QsAllAdapter(Context context,  ArrayList<QuestionResponse.Results> list) {
        super(context,list);
        this.list = list;
        this.context = context;
        // The inflater is fetched once here and reused by getView for every new row.
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both filters use SRC_ATOP, which tints the drawable's visible pixels with a single
        // colour: white for active, fluidblue for inactive.
        activeFilter = new PorterDuffColorFilter(context.getResources().getColor(R.color.white),
                PorterDuff.Mode.SRC_ATOP);
        deactiveFilter = new PorterDuffColorFilter(context.getResources().getColor(R.color.fluidblue), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Signed-in profile id from PrefManager; initializeViews compares it with the question's owner
     * to decide whether to offer the feedback panel.
     */
    private String getProfileId(){
        return PrefManager.getInstance(context).getProfileID();
    }

    @Override
    public int getCount() {
        // Row count comes from the list passed to the constructor, so getCount always matches what
        // getItem indexes.
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    /**
     * Items that fail isValid fall back to their own position as the type, which keeps the value
     * below getViewTypeCount() because that count is at least the list size. Valid items map to
     * RESOLVED (0) or NOT_RESOLVED (1).
     */
    @Override
    public int getItemViewType(int position) {
        // getItem returns null for a position that fails isValid(list, position), and that null
        // goes through the isValid check below.
        QuestionResponse.Results sOb = getItem(position);
        int viewtype = position;
        if(isValid(sOb)){
            viewtype = NOT_RESOLVED;
            if(sOb.getIsResolved()) viewtype = RESOLVED;
        }

        return viewtype;
    }

    @Override
    public int getViewTypeCount() {
        // Never below 2, so RESOLVED and NOT_RESOLVED stay in range even for an empty or one-item
        // list; with 1 item it returns 2, with 6 items it returns 6. getView inflates the same
        // layout for every type.
        return Math.max(getCount(), 2);
    }

    @Override
    public View getView(final int postion, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is nothing to recycle; the ViewHolder is stored as
        // the tag so the findViewById lookups run once per row view, not once per bind.
        if(convertView==null){
            convertView = mLayoutInflater.inflate(R.layout.list_item_questions, null);
            convertView.setTag(new ViewHolder(convertView));
        }

        // Binding runs for every call, including recycled views, which is why initializeViews
        // resets views before filling them.
        initializeViews((getItem(postion)), (ViewHolder) convertView.getTag(), postion);
        return convertView;
    }

    public int getItemTypeCount() {
        return 1;
    }

    @Override
    public QuestionResponse.Results getItem(int position) {
        // Out-of-range positions give null instead of throwing; callers such as getItemViewType
        // must cope with null.
        return isValid(list,position) ? list.get(position) : null;
    }

    /**
     * Reads the first company result from the static NetworkService.company on each call. It
     * returns null when the company or its result list fails isValid, and any exception is logged
     * and also yields null. initializeViews calls it several times per bind, and each call reads
     * the static again.
     */
    public Company.Results getCompanyResult() {
        Company.Results data = null;
        try {
            Company company = NetworkService.company;
            if (isValid(company) && isValid(company.getResultsList()))
                data = company.getResultsList().get(0);
        } catch (Exception ex) {
            LogUtils.LOGD("exception", " BF getCompanyResult " + ex.getMessage());
        }
        return data;
    }

    /**
     * Fills one row from one question. The whole body sits in a try, so any exception is only
     * logged and leaves the row bound up to the step that failed. The order matters: the
     * resolved/unresolved branch sets the panels first, the call check may then replace the
     * conversation panel, and the unread check runs last so its colours override the defaults set
     * just before it.
     */
    private void initializeViews(final QuestionResponse.Results results, ViewHolder holder, final int postion) {
        try {
            if (isValid(results)){
                Log.d(TAG, "load -> " + results.get_id());
                // Hidden up front so a recycled row from a resolved question loses its solved
                // badge; only the resolved branch, or showView(4), shows it again.
                holder.solved_dimv.setVisibility(View.INVISIBLE);
                if(isValid(results.getRecommendationId())){
                    holder.view_recommendations.setVisibility(View.VISIBLE);
                    // The listener captures this item, so a tap posts an OpenEvent on the bus with
                    // the recommendation id, the question title and type "recommendations".
                    holder.view_recommendations.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id",results.getRecommendationId());
                            bundle.putString("text",results.getTitle());
                            bundle.putString("type","recommendations");

                            OpenEvent openEvent = new OpenEvent(true, bundle);
                            BusProvider.getInstance().post(openEvent);
                        }
                    });
                }else{
                    holder.view_recommendations.setVisibility(View.GONE);
                }
                // Resolved items: showView(4) runs before any showView(1), so when a resolution
                // note exists, case 1 finds the note layout visible and hides the conversation
                // panel.
                if(results.getIsResolved()) {
                    holder.solved_dimv.setVisibility(View.VISIBLE);

                    if(isValid(results.getResolutionNote())) {
                        holder.resolution_note.setText(results.getResolutionNote());
                        holder.resolution_time.setText(context.getString(R.string.resolved) + " " + results.getResolvedTime());
                        showView(holder, 4);
                    }
                    // An existing rating shows its face icon (good, neutral or bad) and no
                    // feedback panel is offered.
                    if(results.getRating()!=null && results.getRating().getText()!=null){
                        holder.experience_rating.setImageDrawable(getExperienceDrawable(context,results.getRating().getText()));
                        showView(holder, 1);
                    }
                    else {
                        // Cleared so a recycled row does not keep the previous item's face icon.
                        holder.experience_rating.setImageDrawable(null);

                        // Feedback is offered only when the company enables rating and the
                        // question's owner id matches the signed-in profile, compared
                        // case-insensitively.
                        if(getCompanyResult() != null && getCompanyResult().isEnableRating()) {
                            if (isValid(results.getUserid())) {
                                if (results.getUserid().equalsIgnoreCase(getProfileId())) {
                                    showView(holder, 3);
                                    // Wires the three face buttons to save this question's rating.
                                    setFeedbackViewClicks(holder, results.get_id());
                                }
                            }
                        }
                    }
                }
                else {
                    // Unresolved items: the call, feedback and note panels are hidden first, so
                    // the showView(1) below finds none of them visible and shows the conversation
                    // panel.
                    holder.resolution_note_layout.setVisibility(View.GONE);
                    holder._layout_call_progress.setVisibility(View.GONE);
                    holder.layout_feedback.setVisibility(View.GONE);
                    holder.replies_llay.setVisibility(View.VISIBLE);
                    showView(holder, 1);
                }

                // Attachment views start hidden; the file and media branches below show the ones
                // that apply.
                holder.annotation_count_llay.setVisibility(View.GONE);
                holder.qsfile_dimv.setVisibility(View.GONE);
                holder.imv_vid_prlay.setVisibility(View.GONE);

                if(isValid(results.getCategory())){
                    holder.text_category.setVisibility(View.VISIBLE);
                    holder.text_category.setText(results.getCategory());
                }else{
                    holder.text_category.setVisibility(View.GONE);
                }

                // A call whose room name passes isValid shows the call-in-progress panel in place
                // of the conversation; otherwise case 1 shows the conversation only if no other
                // panel is already visible.
                if(isValid(results.getCall())){
                    if(isValid(results.getCall().getRoomName())){
                        Log.d(TAG, " Call Active ->" +results.get_id());
                        showView(holder, 2);
                    }else{
                        showView(holder, 1);
                        Log.d(TAG, " Call Inactive -> 1 " +results.get_id());
                    }
                }

                // Templates get the template icon left of the title unless their type is
                // "questionTemplate"; every other item has its compound drawables cleared.
                if(results.isTemplate()) {
                    if(results.getType()!=null && results.getType().equalsIgnoreCase("questionTemplate"))
                        holder.tvQuestion.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    else
                        holder.tvQuestion.setCompoundDrawablesWithIntrinsicBounds(R.drawable.templateicon, 0, 0, 0);
                }
                else {
                    holder.tvQuestion.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                // A file attachment replaces the media preview with a document icon: format "pdf"
                // shows the PDF icon, "doc" and every other format show the Word icon.
                if(isValid(results.getFile())) {
                    holder.annotation_count_llay.setVisibility(View.GONE);
                    holder.imv_vid_prlay.setVisibility(View.GONE);
                    holder.qsfile_dimv.setVisibility(View.VISIBLE);
                    switch (results.getFormat()) {
                        case "pdf":
                            holder.qsfile_dimv.setImageDrawable(context.getDrawable(R.drawable.doc_pdf));
                            break;
                        case "doc":
                            holder.qsfile_dimv.setImageDrawable(context.getDrawable(R.drawable.doc_word));
                            break;
                        default:
                            holder.qsfile_dimv.setImageDrawable(context.getDrawable(R.drawable.doc_word));
                            break;
                    }
                } else {
                    // Without a file, the preview comes from the thumbnail first, then the image;
                    // only a video gets the placeholder drawable.
                    holder.imv_vid_prlay.setVisibility(View.VISIBLE);
                    holder.qsfile_dimv.setVisibility(View.GONE);
                    if(isValid(results.getThumbnail())){
                        holder.qs_dimv.setVisibility(View.VISIBLE);
                        Glide.with(context)
                                .load(NetworkService.GLOBAL_IMAGE_URL + results.getThumbnail())
                                .asBitmap()
                                .centerCrop()
                                .placeholder(R.drawable.place_holder_gallery_snap)
                                .into(holder.qs_dimv);
                        // The annotation counter appears only when isValid(list, 1) accepts the
                        // annotation list.
                        if (isValid(results.getAnnotationList(),1)) {
                            holder.annotation_count_llay.setVisibility(View.VISIBLE);
                            holder.anotationcount_dtxv.setVisibility(View.VISIBLE);
                            holder.anotationcount_dtxv.setText(results.getAnnotationList().size()+"");
                            // The label follows the count: 3 annotations give "annotations", 1
                            // gives "annotation".
                            holder.anotations_dtxv.setText(results.getAnnotationList().size() > 1 ? context.getString(R.string.annotations) + "  " :
                                    context.getString(R.string.annotation) + " ");
                        }
                    }else if(!isValid(results.getImage()) && !isValid(results.getVideo())){
                        // No thumbnail, image or video means there is nothing to preview, so the
                        // preview view is hidden.
                        holder.qs_dimv.setVisibility(View.GONE);
                    }else if(isValid(results.getImage())){
                        holder.qs_dimv.setVisibility(View.VISIBLE);
                        Glide.with(context)
                                .load(NetworkService.GLOBAL_IMAGE_URL + results.getImage())
                                .asBitmap()
                                .centerCrop()
                                .placeholder(R.drawable.place_holder_gallery_snap)
                                .into(holder.qs_dimv);
                        if (isValid(results.getAnnotationList(),1)) {
                            holder.annotation_count_llay.setVisibility(View.VISIBLE);
                            holder.anotationcount_dtxv.setVisibility(View.VISIBLE);
                            holder.anotationcount_dtxv.setText(results.getAnnotationList().size()+"");
                            holder.anotations_dtxv.setText(results.getAnnotationList().size() > 1 ? context.getString(R.string.annotations) + "  " :
                                    context.getString(R.string.annotation) + " ");
                        }
                    }else{
                        holder.qs_dimv.setImageDrawable(context.getResources().getDrawable(R.drawable.place_holder_gallery_snap));
                    }
                    // The video overlay follows whether a video exists, whichever preview source
                    // was used.
                    holder.video_trans_rlay.setVisibility(isValid(results.getVideo()) ? View.VISIBLE : View.GONE);
                }

                // The marker is made visible first; the switch then either sets its background or
                // hides it.
                String priority = results.getPriority();
                holder.prioty_v.setVisibility(View.VISIBLE);

                if(isValid(priority)){

                    // Only P1 to P4 have a drawable; any other string, or an invalid one, hides
                    // the marker but keeps its space because INVISIBLE is used rather than GONE.
                    switch (priority){
                        case "P1":
                            holder.prioty_v.setBackground(context.getResources().getDrawable(R.drawable.priority1));
                            break;
                        case "P2":
                            holder.prioty_v.setBackground(context.getResources().getDrawable(R.drawable.priority2));
                            break;
                        case "P3":
                            holder.prioty_v.setBackground(context.getResources().getDrawable(R.drawable.priority3));
                            break;
                        case "P4":
                            holder.prioty_v.setBackground(context.getResources().getDrawable(R.drawable.priority4));
                            break;

                        default:
                            holder.prioty_v.setVisibility(View.INVISIBLE);
                    }
                }else {
                    holder.prioty_v.setVisibility(View.INVISIBLE);
                }

                // Resolved questions hide the priority marker whatever their priority.
                if(results.getIsResolved()){
                    holder.prioty_v.setVisibility(View.INVISIBLE);
                }

                // Stored in fields so getusername can resolve the last responder's name later in
                // this same bind.
                user = results.getUser();
                sharelist = results.getSharetoObjectList();
                if (isValid(user)) {
                    // Each name part goes through defString. With first name F, last name L and
                    // account name A, the shown name becomes "F L@A"; with no account it stays "F
                    // L".
                    String name = defString(user.getFname()) + " " + defString(user.getLname());
                    // The avatar is loaded into the view on both branches, so a recycled row never
                    // keeps the previous author's picture.
                    if (isValid(user.getImage())) {
                        Picasso.with(context)
                                .load(NetworkService.GLOBAL_IMAGE_URL + user.getImage())
                                .placeholder(R.drawable.avatar_user)
                                .into(holder.avatar_cimv);
                    } else {
                        Picasso.with(context)
                                .load(R.drawable.avatar_user)
                                .placeholder(R.drawable.avatar_user)
                                .into(holder.avatar_cimv);
                    }

                    String accountName = "";
                    if(results.getAccount() != null && results.getAccount().getAccountName() != null){
                        accountName = results.getAccount().getAccountName();
                    }

                    if(isValid(accountName)) {
                        name = name + "@" + accountName;
                    }
                    holder.Name.setText(name);
                    LogUtils.LOGD("adapterlog"," user.getUsertype() "+user.getType());
                    // The rep badge is hidden first and shown only for users whose usertype equals
                    // "salesrep", ignoring case.
                    holder.rep_badge_dimv.setVisibility(View.GONE);

                    if (isValid(user.getUsertype()) && (user.getUsertype().equalsIgnoreCase("salesrep"))){
                        holder.rep_badge_dimv.setVisibility(View.VISIBLE);
                        String repTxt = context.getString(R.string.REP);
                        Spannable wordtoSpan = new SpannableString(repTxt + " " + name);
                        // The span styles only the REP prefix: 70% text size, white text on a
                        // fluidblue background.
                        wordtoSpan.setSpan(new RelativeSizeSpan(0.7f), 0, repTxt.length(), 0);
                        wordtoSpan.setSpan(new ForegroundColorSpan(Color.WHITE), 0, repTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        wordtoSpan.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.fluidblue)), 0, repTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        LogUtils.LOGD("adapterlog"," wordtoSpan end" + wordtoSpan);
                        holder.Name.setText(name);
                    }
                }

                // The title has its first letter upper-cased before it goes through defString.
                holder.Question.setText(defString(getUpperCaseFirstLetter(results.getTitle())));
                holder.tvDays.setText(context.getString(R.string.Asked) + " " + defString(results.getDatePosted()));
                holder.updates_ago_dtxv.setText(context.getString(R.string.Updated) + " " + defString(results.getUpdatedDaysSincePosted(context)));

                com.calroto.atlas.util.Log.w("tracelog2:"+results.getUpdatedDaysSincePosted());
                // A last responder of "Support Team", or no valid responder at all, shows the
                // title "Support". Otherwise getusername looks up the responder among the owner
                // and the share list, and returns null when it finds no match. The reply text is
                // the same in all three cases.
                if (isValid(results.getLastAnsweredBy())) {

                    if (results.getLastAnsweredBy().equalsIgnoreCase("Support Team")){
                        holder.lastconvTitle.setText("Support");
                        holder.lastconv_dtxv.setText(defString(results.getLastAnswer()));
                    }
                    else{
                        holder.lastconvTitle.setText(getusername(results.getLastAnsweredBy()));
                        holder.lastconv_dtxv.setText(defString(results.getLastAnswer()));
                    }
                }else{
                    holder.lastconvTitle.setText("Support");
                    holder.lastconv_dtxv.setText(defString(results.getLastAnswer()));
                }
                holder.addinfo_text_dtxv.setText(results.getAdditionalInfo());
                holder.externalid_text_dtxv.setText(results.getExternalId());

                // Field captions come from getLabel in the user's language. Both rows are hidden
                // and shown again only when the company enables them.
                defSetText(holder.externalid_dtxv, getLabel("externalId"));
                defSetText(holder.addinfo_dtxv, getLabel("additionalInfo"));
                holder.externalFxlay.setVisibility(View.GONE);
                holder.addinfoFxlay.setVisibility(View.GONE);

                if(getCompanyResult() != null && getCompanyResult().isEnableExternalId()) {
                    holder.externalFxlay.setVisibility(View.VISIBLE);
                }
                if(getCompanyResult() != null && getCompanyResult().isEnableAdditionalInfo()) {
                    holder.addinfoFxlay.setVisibility(View.VISIBLE);
                }
                // Tapping the reply area or the last message opens the details with gotochat true;
                // tapping the row body passes false.
                holder.replies_llay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadQuestionDetails(results,postion, true);
                    }
                });
                holder.qs_rlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.LOGD("flow","QuestionAllAdapeter list onclick results =" + String.valueOf(results));
                        loadQuestionDetails(results, postion, false);
                    }
                });
                // Default, non-highlighted colours are restored before the unread check, so a
                // recycled row does not keep the highlight.
                holder.lastconv_dtxv.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                holder.lastconv_dtxv.setTextColor(context.getResources().getColor(R.color.grey_hex_82));
                holder.conversation_view.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                holder.lastconvTitle.setTextColor(context.getResources().getColor(R.color.black));

                ArrayList<Unread_status> unreadlist = results.getUnreadList();
                // Zero or negative answer counts show "1" instead of the number.
                if(results.getAnswercount() > 0) {
                    holder.Count.setText(defString(""+results.getAnswercount()));
                } else {
                    holder.Count.setText("1");
                }
                holder.Count.setTextColor(context.getResources().getColor(R.color.fluid_grey_medium));
                holder.repliesDimv.setColorFilter(context.getResources().getColor(R.color.grey_hex_82), PorterDuff.Mode.SRC_ATOP);
                // The row is highlighted when any unread entry belongs to the signed-in profile,
                // compared case-sensitively here, and has a count above 0. The loop stops at the
                // first such entry.
                if (isValid(unreadlist)) {
                    if (unreadlist.size() > 0) {
                        for (Unread_status unread_status: unreadlist) {
                            if (unread_status.getUserid().equals(PrefManager.getInstance(context).getProfileID()) && unread_status.getUnread_count() > 0) {
                                holder.conversation_view.setBackgroundColor(context.getResources().getColor(R.color.conversation_bg));
                                holder.lastconv_dtxv.setTextColor(context.getResources().getColor(R.color.white));
                                holder.lastconvTitle.setTextColor(context.getResources().getColor(R.color.conversation_title_color));
                                holder.Count.setTextColor(context.getResources().getColor(R.color.conversation_bg));
                                holder.repliesDimv.setColorFilter(context.getResources().getColor(R.color.conversation_bg), PorterDuff.Mode.SRC_ATOP);
                                break;
                            }
                        }
                    }
                }
                holder.lastconv_dtxv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadQuestionDetails(results,postion, true);
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.LOGD("adapterlog", "initializeViews exception " + e.getMessage());
        }
    }


    /**
     * Prepares and starts QuestionDetailsActivity for one question. The Constants fields below are
     * reset before the user check, so they change even when nothing is opened. The bundle key "
     * position" starts with a space, and any reader must use that exact key.
     */
    private void loadQuestionDetails(QuestionResponse.Results results, int postion, boolean gotochat) {

        Constants.Unique_Question_ID = null;
        Constants.Unique_Question_ID = results.get_id();
        Constants.isShowProductdetails = false;
        Constants.isrecommendation = false;


        Bundle bundle = new Bundle();
        bundle.putInt(" position", postion);
        boolean layerid;

        // Nothing is opened when the question has no user or its user has no id. Only a log entry is written.
        if(results.getUser()!=null && results.getUser().get_id()!=null) {
            if (results.getProductid() != null) {
                Constants.isShowProductdetails = true;
            } else {
                Constants.isShowProductdetails = false;
            }

            Intent intent = new Intent(context, QuestionDetailsActivity.class);
            bundle.putString("title", defString(results.getTitle()));
            bundle.putString("name", defString(results.getUsername()));
            Constants.chatusernameonetoonereload =  defString(results.getTitle());
            bundle.putString("channelid",defString(results.getTwilioChannelId()));
            bundle.putBoolean("gotoChat",  gotochat);
            // oldquestionlayer is true only when there is no Twilio channel and a layer
            // conversation id exists. A question with both ids gives false.
            if (results.getTwilioChannelId() != null) {
                layerid = false;
            } else {
                layerid = results.getLayerConversationId() != null;
            }
            bundle.putBoolean("oldquestionlayer", layerid);

            // Channel Id for Internal Chat
            if (results.getTwilioChannelIdInternal() != null) {
                bundle.putString("channelidInternal", defString(results.getTwilioChannelIdInternal()));
            }

            if (isValid(results.isEnableEndUserChat())) {
                bundle.putBoolean("enableEndUserChat", results.isEnableEndUserChat());
            }
            if (isValid(results.isEnableInternalChat())) {
                bundle.putBoolean("enableInternalChat", results.isEnableInternalChat());
            }
            ArrayList<Unread_status> unread_status = results.getUnreadList();

            if(unread_status!=null) {
                // unreadmessagecount is the number of entries in the unread list as a string, not
                // the sum of their counts.
                bundle.putString("unreadmessagecount", "" + unread_status.size());
                LogUtils.LOGD("unreadcountallqs", " unread count 1 ="+ unread_status.size());

            }

            // answercount is only added when it is nonzero, so the receiver must handle its
            // absence.
            if(results.getAnswercount() != 0) {
                bundle.putString("answercount", "" + results.getAnswercount());
                LogUtils.LOGD("unreadcountallqs", " answercount ="+ results.getAnswercount());

            }

            // Builds a map from each shared user's id to "first last" and an array of their ids,
            // in list order, both published through Constants.
            ArrayList<QuestionResponse.SharetoObject> sharetolist = results.getSharetoObjectList();
            Map<String, String> sharetoobjectchatlist = new HashMap<>();
            String[] sharedlistinchatWebNotif = new String[sharetolist.size()];
            for (int i = 0; i < sharetolist.size() ; i++) {
                sharetoobjectchatlist.put(sharetolist.get(i).get_id() , sharetolist.get(i).getFname() + " " + sharetolist.get(i).getLname());
                sharedlistinchatWebNotif[i] = sharetolist.get(i).get_id();
            }
            Constants.sharedlistinchatWebNotif = sharedlistinchatWebNotif;
            // The owner is added after the shared users, so if the owner also appears in the share
            // list, the owner's entry is the one that stays.
            sharetoobjectchatlist.put(results.getUser().get_id() , results.getUser().getFname() + " " + results.getUser().getLname());
            Constants.sharetoobjectchatlist = sharetoobjectchatlist;
            LogUtils.LOGD("sharetolist", " sharetolistmap ="+ sharetoobjectchatlist);

            Constants.twilioChannelIdTemp = null;
            Constants.twilioChannelIdTemp = results.getTwilioChannelId();
            Constants.questiontitle = results.getTitle();
            Constants.questionsuseridtitle = results.getUser().get_id();
            bundle.putString("click", "ListClick");
            if (isValid(results.getUser()) && isValid(results.getUser().getImage())) {
                bundle.putString("imageuser", results.getUser().getImage());
            }
            if (isValid(results.getImage())) {
                bundle.putString("image", results.getImage());
            }
            // Each later write overrides "type", so the final value is: 7 when a video exists,
            // else 91 for P1 or P2, else 12 when resolved, else 6. A resolved P1 question without
            // a video gives 91; a resolved P3 question with a video gives 7.
            bundle.putInt("type", 6);
            if (isValid(results.getVideo())) {
                bundle.putString("video", results.getVideo());
                bundle.putInt("type", 7);
            }
            if(results.getIsResolved())
                bundle.putInt("type", 12);

            if (results.getPriority() != null && isPriorityAboveNormal(results.getPriority()))
                bundle.putInt("type", 91);

            if (isValid(results.getVideo())) {
                bundle.putString("video", results.getVideo());
                bundle.putInt("type", 7);
            }

            if (isValid(results.getDaysSincePosted(context))) {
                bundle.putString("days", results.getDaysSincePosted(context));
            }

            // PDF email is enabled only when company data is loaded and the question is a
            // template.
            if (getCompanyResult() != null && results.isTemplate()) {
                bundle.putBoolean("isSendEmailWithPDF", true);
            } else {
                bundle.putBoolean("isSendEmailWithPDF", false);
            }
            bundle.putString("questionid", results.get_id());
            bundle.putString("questiontitle", results.getTitle());
            bundle.putString("questionuserid", results.getUserid());
            bundle.putBoolean("isResolved", results.getIsResolved());
            // The unread count is taken for the signed-in profile only.
            bundle.putInt("unreadCount", results.getUnreadCount(PrefManager.getInstance(context).getProfileID()));
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            LogUtils.LOGD("sharetolist", " results.getUser().get_id()="+(results.getUser()!=null ? results.getUser().get_id() : null));

        }
    }

    /**
     * Only the exact strings "P1" and "P2" count as above normal; the comparison is
     * case-sensitive, unlike most checks in this class.
     */
    private boolean isPriorityAboveNormal(String priority) {
        if(priority.equals("P2") || priority.equals("P1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Resolves a user id to a first name using the user and sharelist fields from the latest bind.
     * The owner is checked first, then the share list in order. It returns null when nothing
     * matches or the owner or owner id fails isValid.
     */
    private String getusername(String userid) {
        User sender = user;
        if (isValid(sender) && isValid(sender.get_id())) {
            if (sender.get_id().equalsIgnoreCase(userid)) {
                return sender.getFname();
            } else if (sharelist.size()>0) {
                for (int i = 0 ; i<sharelist.size();i++ ) {
                    if(sharelist.get(i).get_id().equalsIgnoreCase(userid)) {
                        return sharelist.get(i).getFname();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same share-list lookup as getusername without checking the owner; it returns the first name
     * of the first match, or null.
     */
    private String getotherusername(String userid) {

            if (sharelist.size()>0) {
                for (int i = 0 ; i<sharelist.size();i++ ) {
                    if(sharelist.get(i).get_id().equalsIgnoreCase(userid)) {
                        return sharelist.get(i).getFname();
                    }
                }
            }

        return null;
    }

    /**
     * Code 1 shows the conversation only when the call, feedback and note panels are all not
     * visible. Codes 2, 3 and 4 each show one of those panels and hide the conversation. Code 4
     * also shows the solved badge and hides the replies area, which only the unresolved branch of
     * initializeViews makes visible again. Any other code shows the conversation and hides the
     * call and feedback panels.
     */
    private void showView(ViewHolder holder, int view) {
        switch (view) {
            case 1:
                if(holder._layout_call_progress.getVisibility()!=View.VISIBLE && holder.layout_feedback.getVisibility()!=View.VISIBLE && holder.resolution_note_layout.getVisibility()!=View.VISIBLE)
                    holder.conversation_view.setVisibility(View.VISIBLE);
                else
                    holder.conversation_view.setVisibility(View.GONE);
                break;
            case 2:
                holder.conversation_view.setVisibility(View.GONE);
                holder._layout_call_progress.setVisibility(View.VISIBLE);
                holder.layout_feedback.setVisibility(View.GONE);
                holder.resolution_note_layout.setVisibility(View.GONE);
                break;
            case 3:
                holder.conversation_view.setVisibility(View.GONE);
                holder._layout_call_progress.setVisibility(View.GONE);
                holder.layout_feedback.setVisibility(View.VISIBLE);
                holder.resolution_note_layout.setVisibility(View.GONE);
                break;
            case 4:
                holder.conversation_view.setVisibility(View.GONE);
                holder._layout_call_progress.setVisibility(View.GONE);
                holder.layout_feedback.setVisibility(View.GONE);
                holder.resolution_note_layout.setVisibility(View.VISIBLE);
                holder.solved_dimv.setVisibility(View.VISIBLE);
                holder.replies_llay.setVisibility(View.GONE);
                break;
            default:
                holder.conversation_view.setVisibility(View.VISIBLE);
                holder._layout_call_progress.setVisibility(View.GONE);
                holder.layout_feedback.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Holds one row's child views, looked up once per inflated row. Several views are fetched
     * twice under two field names, such as qs_rlay and qsRlay or prioty_v and priotyV, so both
     * fields point to the same view.
     */
    public class ViewHolder {
        public final DeviceFitImageView qs_dimv,qsfile_dimv, rep_badge_dimv;
        public final CircleImageView avatar_cimv;
        public final RelativeLayout qs_rlay;
        public final LinearLayout replies_llay;
        public final DeviceFitTextView Question,lastconv_dtxv, Name;
        public final DeviceFitTextView Count, tvDays, updates_ago_dtxv;
        public PercentRelativeLayout imv_vid_prlay;
        public DeviceFitTextView text_category;
        public LinearLayout repliesLlay;
        public PercentRelativeLayout avaterPrlay;
        public RelativeLayout qsRlay;
        public CardView questionCardv;
        public PercentRelativeLayout contentPrlay;
        public DeviceFitImageView playDimv;
        public final View prioty_v;
        public View priotyV;
        public DeviceFitImageView repBadgeDimv;
        public DeviceFitTextView tvName;
        public PercentRelativeLayout topPrlay;
        public View horzlineV;
        public DeviceFitTextView tvCount;
        public DeviceFitTextView tvQuestion;
        public RelativeLayout videoTransRlay;
        public DeviceFitTextView lastconvDtxv;
        public DeviceFitImageView repliesDimv;
        public final LinearLayout solved_dimv;
        public final DeviceFitTextView addinfo_text_dtxv, externalid_text_dtxv, addinfo_dtxv, externalid_dtxv;
        public DeviceFitTextView anotationcount_dtxv, anotations_dtxv;
        private final DeviceFitTextView resolution_note;
        private final TextView lastconvTitle;
        private final View conversation_view, view_recommendations;
        private final View resolution_note_layout;
        private final ImageView experience_rating;
        public DeviceFitTextView resolution_time;
        private final View layout_feedback;
        private final View _layout_call_progress;
        private final LinearLayout layout_conv_call_feedback;
        private final FlexLayout addinfoFxlay;
        private final FlexLayout externalFxlay;
        public final RelativeLayout video_trans_rlay;
        public final LinearLayout annotation_count_llay;

        /**
         * Sets starting states for a new row: grey reply count, hidden file icon, hidden
         * annotation counter and a default annotation label.
         */
        public ViewHolder(View view) {
            questionCardv = (CardView) view.findViewById(R.id.question_cardv);
            qsRlay = (RelativeLayout) view.findViewById(R.id.qs_rlay);
            avaterPrlay = (PercentRelativeLayout) view.findViewById(R.id.avater_prlay);
            view_recommendations = view.findViewById(R.id.view_recommendations);
            resolution_time = (DeviceFitTextView) view.findViewById(R.id.resolution_time);
            topPrlay = (PercentRelativeLayout) view.findViewById(R.id.top_prlay);
            priotyV = view.findViewById(R.id.prioty_v);
            repBadgeDimv = (DeviceFitImageView) view.findViewById(R.id.rep_badge_dimv);
            tvName = (DeviceFitTextView) view.findViewById(R.id.tvName);
            contentPrlay = (PercentRelativeLayout) view.findViewById(R.id.content_prlay);
            tvQuestion = (DeviceFitTextView) view.findViewById(R.id.tvQuestion);
            videoTransRlay = (RelativeLayout) view.findViewById(R.id.video_trans_rlay);
            playDimv = (DeviceFitImageView) view.findViewById(R.id.play_dimv);
            solved_dimv = (LinearLayout) view.findViewById(R.id.solved_dimv);
            resolution_note_layout = view.findViewById(R.id.resolution_note_layout);
            resolution_note = (DeviceFitTextView) view.findViewById(R.id.resolution_note);
            layout_feedback = view.findViewById(R.id.layout_feedback);
            experience_rating = (ImageView) view.findViewById(R.id.experience_rating);
            horzlineV = view.findViewById(R.id.horzline_v);
            lastconvDtxv = (DeviceFitTextView) view.findViewById(R.id.lastconv_dtxv);
            conversation_view = view.findViewById(R.id.conversation_view);
            lastconvTitle = (TextView) view.findViewById(R.id.lastconv_title);
            repliesLlay = (LinearLayout) view.findViewById(R.id.replies_llay);
            tvCount = (DeviceFitTextView) view.findViewById(R.id.tvCount);
            updates_ago_dtxv = (DeviceFitTextView) view.findViewById(R.id.updates_ago_dtxv);
            anotationcount_dtxv = (DeviceFitTextView) view.findViewById(R.id.anotationcount_dtxv);
            externalid_text_dtxv = (DeviceFitTextView) view.findViewById(R.id.externalid_text_dtxv);
            addinfo_text_dtxv = (DeviceFitTextView) view.findViewById(R.id.addinfo_text_dtxv);
            externalid_dtxv = (DeviceFitTextView) view.findViewById(R.id.externalid_dtxv);
            addinfo_dtxv = (DeviceFitTextView) view.findViewById(R.id.addinfo_dtxv);
            repliesDimv = (DeviceFitImageView) view.findViewById(R.id.replies_dimv);
            layout_conv_call_feedback = (LinearLayout) view.findViewById(R.id.layout_conv_call_feedback);
            qs_rlay = (RelativeLayout) view.findViewById(R.id.qs_rlay);
            video_trans_rlay = (RelativeLayout) view.findViewById(R.id.video_trans_rlay);
            replies_llay = (LinearLayout) view.findViewById(R.id.replies_llay);
            qs_dimv = (DeviceFitImageView) view.findViewById(R.id.qs_dimv);
            rep_badge_dimv = (DeviceFitImageView) view.findViewById(R.id.rep_badge_dimv);
            avatar_cimv = (CircleImageView) view.findViewById(R.id.avatar_cimv);
            Question = (DeviceFitTextView) view.findViewById(R.id.tvQuestion);
            Name = (DeviceFitTextView) view.findViewById(R.id.tvName);
            lastconv_dtxv = (DeviceFitTextView) view.findViewById(R.id.lastconv_dtxv);
            Count = (DeviceFitTextView) view.findViewById(R.id.tvCount);
            tvDays = (DeviceFitTextView) view.findViewById(R.id.tvDays);
            prioty_v = view.findViewById(R.id.prioty_v);
            text_category = (DeviceFitTextView) view.findViewById(R.id.tvCategory);
            _layout_call_progress = view.findViewById(R.id._layout_call_progress);
            Count.setTextColor(context.getResources().getColor(R.color.fluid_grey_medium));
            externalFxlay = (FlexLayout) view.findViewById(R.id.external_fxlay);
            addinfoFxlay = (FlexLayout) view.findViewById(R.id.addinfo_fxlay);
            qsfile_dimv = (DeviceFitImageView) view.findViewById(R.id.qsfile_dimv);
            qsfile_dimv.setVisibility(View.GONE);
            anotationcount_dtxv.setVisibility(View.GONE);
            imv_vid_prlay = (PercentRelativeLayout) view.findViewById(R.id.imv_vid_prlay);
            anotations_dtxv = (DeviceFitTextView) view.findViewById(R.id.anotations_dtxv);
            annotation_count_llay = (LinearLayout) view.findViewById(R.id.annotation_count_llay);
            // Placeholder caption; initializeViews replaces it when the item has annotations.
            defSetText(anotations_dtxv, context.getString(R.string.annotations_small));
            annotation_count_llay.setVisibility(View.GONE);

        }

    }

    /**
     * Connects the three face buttons to one shared listener. The clicked view's id chooses the
     * rating sent for this question: "good", "neutral" or "bad".
     */
    private void setFeedbackViewClicks(ViewHolder holder, final String questionId) {
        final View feedback = holder.layout_feedback;
        final View experience_good = feedback.findViewById(R.id.experience_good);
        final View experience_neutral = feedback.findViewById(R.id.experience_neutral);
        final View experience_bad = feedback.findViewById(R.id.experience_bad);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        // A null response shows the generic error toast. A JSON response whose
                        // status is not "success" changes nothing.
                        if (json != null){
                            try {
                                if (json.has("status") && json.getString("status").equalsIgnoreCase("success")) {
                                    // After a successful save, the feedback panel captured from
                                    // this holder is hidden at once.
                                    feedback.setVisibility(View.GONE);
                                    boolean updated = false;
                                    // The paged response is updated first, and the full response
                                    // only when the paged one did not contain the question, so one
                                    // save updates at most one cache.
                                    if (NetworkService.questionPagedResponse != null) {
                                        updated = updateFeedbackInAdapter(questionId, view.getId(), NetworkService.questionPagedResponse);
                                    }
                                    if (NetworkService.questionResponse != null && !updated) {
                                        updateFeedbackInAdapter(questionId, view.getId(), NetworkService.questionResponse);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.generic_error), Toast.LENGTH_LONG).show();
                        }
                    }
                };
                switch (view.getId()) {
                    case R.id.experience_good:
                    new NetworkService().saveQuestionFeedback(context, questionId, "good", cb);
                    break;
                    case R.id.experience_neutral:
                    new NetworkService().saveQuestionFeedback(context, questionId, "neutral", cb);
                    break;
                    case R.id.experience_bad:
                    new NetworkService().saveQuestionFeedback(context, questionId, "bad", cb);
                    break;
                }
            }
        };
        experience_good.setOnClickListener(listener);
        experience_neutral.setOnClickListener(listener);
        experience_bad.setOnClickListener(listener);
    }

    /**
     * Finds the first result whose id matches, ignoring case, gives it a new rating whose text
     * depends on which face view was clicked, and calls notifyDataSetChanged so rows rebind and
     * show the face icon. It returns false when no result matches and leaves the data unchanged.
     */
    private boolean updateFeedbackInAdapter(String feedbackId, int feedback, QuestionResponse questionResponse) {
        for (int i = 0; i < questionResponse.getResultsList().size(); i++) {
            if (questionResponse.getResultsList().get(i).get_id().equalsIgnoreCase(feedbackId)) {
                Rating_ rating = new Rating_();
                if (feedback == R.id.experience_bad)
                    rating.setText("bad");
                else if (feedback == R.id.experience_neutral)
                    rating.setText("neutral");
                else if (feedback == R.id.experience_good)
                    rating.setText("good");
                questionResponse.getResultsList().get(i).setRating(rating);
                notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * The defSetText overloads skip views that fail isValid and pass the text through defString,
     * with an optional default.
     */
    public void defSetText(TextView tv, String str, String def) {
        if (isValid(tv)) {
            tv.setText(defString(str, def));
        }
    }

    public void defSetText(TextView tv, String str) {
        if (isValid(tv)) {
            tv.setText(defString(str));
        }
    }

    public void defSetText(EditText et, String str, String def) {
        if (isValid(et)) {
            et.setText(defString(str, def));
        }
    }

    public void defSetText(EditText et, String str) {
        if (isValid(et)) {
            et.setText(defString(str));
        }
    }

    /**
     * Matches the rating text ignoring case. Any other text returns null, and setting null on the
     * view clears its image.
     */
    public Drawable getExperienceDrawable(Context context, String experience) {
        if(experience.equalsIgnoreCase("good")) {
            return   context.getDrawable(R.drawable.good);
        }
        else if(experience.equalsIgnoreCase("neutral")) {
            return  context.getDrawable(R.drawable.neutral);
        }
        else if(experience.equalsIgnoreCase("bad")) {
            return  context.getDrawable(R.drawable.bad);
        }
        return null;
    }

    /**
     * Picks the company label for the user's language preference: pl, ja, fr, de, es or it, with
     * any other value using the default label. With pref "fr" and key "externalId" it returns the
     * French label for "externalId".
     */
    public String getLabel(String key) {
        try {
            String languagePref = PrefManager.getInstance(context).getLanguagePref();
            if (languagePref.equals("pl")) {
                return NetworkService.company.getLabel_pl(key);
            } else if (languagePref.equals("ja")) {
                return NetworkService.company.getLabel_ja(key);
            } else if (languagePref.equals("fr")) {
                return NetworkService.company.getLabel_fr(key);
            } else if (languagePref.equals("de")) {
                return NetworkService.company.getLabel_de(key);
            } else if (languagePref.equals("es")) {
                return NetworkService.company.getLabel_es(key);
            } else if (languagePref.equals("it")) {
                return NetworkService.company.getLabel_it(key);
            }
            return NetworkService.company.getLabel(key);
        } catch (Exception ex) {
            LogUtils.LOGD("exception", "BF  getLabel Exception " + ex.getMessage());
        }
        // Any exception, for example when the company data or the language preference is null,
        // falls through to returning the key itself as the label.
        return key;
    }

    /**
     * Japanese label for a key, with the same rule: the key itself is returned if the lookup
     * throws.
     */
    public String getLabel_ja(String key) {
        try {
            return NetworkService.company.getLabel_ja(key);
        } catch (Exception ex) {
            LogUtils.LOGD("exception", "BF  getLabel Exception " + ex.getMessage());
        }
        return key;
    }
}
