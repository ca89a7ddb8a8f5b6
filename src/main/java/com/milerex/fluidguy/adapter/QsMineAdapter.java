package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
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
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QsMineAdapter extends BaseArrayAdaper {
    User user;
    ArrayList<QuestionResponse.SharetoObject> sharelist;
    Context context;
    PorterDuffColorFilter activeFilter;
    PorterDuffColorFilter deactiveFilter;
    ArrayList<QuestionResponse.Results> list;
    LayoutInflater mLayoutInflater;
    private final List<QuestionResponse.Results> objects = new ArrayList<>();

    private boolean isForMe = false;
    // 2 view types: one for resolved and the other for non-resolved questions
    private final int RESOLVED = 0, NOT_RESOLVED = 1;

    public QsMineAdapter(Context context, ArrayList<QuestionResponse.Results> list, boolean isForMe) {
        super(context, list);
        this.list = list;
        this.context = context;
        this.isForMe = isForMe;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        activeFilter = new PorterDuffColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        deactiveFilter = new PorterDuffColorFilter(context.getResources().getColor(R.color.fluidblue), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public int getItemViewType(int position) {
        QuestionResponse.Results data = getItem(position);
        if (isValid(data)) {
            if (data.getIsResolved())
                return RESOLVED;
            else
                return NOT_RESOLVED;
        }
        return position;
    }

    public int getItemTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.list_item_questions, null);
            view.setTag(new ViewHolder(view));
        }
        initializeViews(getItem(position), (ViewHolder) view.getTag(), position);
        return view;
    }

    @Override
    public QuestionResponse.Results getItem(int position) {
        if (isValid(list, position))
            return list.get(position);
        else
            return null;

    }

    public Company.Results getCompanyResult() {
        Company.Results companyResult = null;
        try {
            Company company = NetworkService.company;
            if (isValid(company)) {
                if (isValid(company.getResultsList())) {
                    companyResult = company.getResultsList().get(0);
                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", " BF getCompanyResult " + e.getMessage());
        }
        return companyResult;
    }

    private String getProfileId() {
        return PrefManager.getInstance(context).getProfileID();
    }


    private void initializeViews(final QuestionResponse.Results results, ViewHolder holder, final int position) {
        try {
            if (isValid(results)) {
                holder.resolution_note_layout.setVisibility(View.GONE);
                holder._layout_call_progress.setVisibility(View.GONE);
                holder.layout_feedback.setVisibility(View.GONE);
                holder.replies_llay.setVisibility(View.VISIBLE);
                holder.solved_dimv.setVisibility(View.INVISIBLE);
                if (isValid(results.getRecommendationId())) {
                    holder.view_recommendations.setVisibility(View.VISIBLE);
                    holder.view_recommendations.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", results.getRecommendationId());
                            bundle.putString("text", results.getTitle());
                            bundle.putString("type", "recommendations");
                            OpenEvent openEvent = new OpenEvent(true, bundle);
                            BusProvider.getInstance().post(openEvent);
                        }
                    });
                } else {
                    holder.view_recommendations.setVisibility(View.GONE);
                }
                //if question is resolved, show the resolution note when there is one.
                if (results.getIsResolved()) {
                    holder.solved_dimv.setVisibility(View.VISIBLE);
                    if (isValid(results.getResolutionNote())) {
                        holder.resolution_note.setText(results.getResolutionNote());
                        holder.resolution_time.setText(context.getString(R.string.resolved) + " " + results.getResolvedTime());
                        showView(holder, 4);
                    }
                    //if the question has been rated, show the rating image inside experience_rating
                    if (results.getRating() != null && results.getRating().getText() != null) {
                        holder.experience_rating.setImageDrawable(getExperienceDrawable(context, results.getRating().getText()));
                        showView(holder, 1);
                    } else {
                        holder.experience_rating.setImageDrawable(null);
                        //make the feedback layout visible if the question's user equals current profileId.
                        if (getCompanyResult() != null && getCompanyResult().isEnableRating()) {
                            if (isValid(results.getUserid()) && results.getUserid().equalsIgnoreCase(getProfileId())) {
                                showView(holder, 3);
                                setFeedbackViewClicks(holder, results.get_id());
                            }
                        }

                    }
                } else {
                    showView(holder, 1);
                }

                if (isValid(results.getCategory())) {
                    holder.text_category.setVisibility(View.VISIBLE);
                    holder.text_category.setText(results.getCategory());
                } else {
                    holder.text_category.setVisibility(View.GONE);
                }

                if (isValid(results.getCall())) {
                    if (isValid(results.getCall().getRoomName())) {
                        showView(holder, 2);
                    } else {
                        showView(holder, 1);
                    }
                }

                holder.annotation_count_llay.setVisibility(View.GONE);
                holder.qsfile_dimv.setVisibility(View.GONE);
                holder.imv_vid_prlay.setVisibility(View.GONE);
                if (results.isTemplate()) {
                    if (results.getType() != null && results.getType().equalsIgnoreCase("questionTemplate")) {
                        holder.tvQuestion.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    } else
                        holder.tvQuestion.setCompoundDrawablesWithIntrinsicBounds(R.drawable.templateicon,0,0,0);
                } else {
                    holder.tvQuestion.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                }
                if (isValid(results.getFile())) {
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
                    holder.imv_vid_prlay.setVisibility(View.VISIBLE);
                    holder.qs_dimv.setVisibility(View.VISIBLE);
                    holder.qsfile_dimv.setVisibility(View.GONE);
                    if (isValid(results.getThumbnail())) {
                        setAqueryImage(holder.qs_dimv, results.getThumbnail(), R.drawable.place_holder_gallery_snap);
                        if (isValid(results.getAnnotationList(), 1)) {
                            holder.annotation_count_llay.setVisibility(View.VISIBLE);
                            holder.anotationcount_dtxv.setVisibility(View.VISIBLE);
                            holder.anotationcount_dtxv.setText("" + results.getAnnotationList().size());
                            holder.anotations_dtxv.setText(results.getAnnotationList().size() > 1 ? context.getString(R.string.annotations) + "  " : context.getString(R.string.annotation) + " ");
                        }
                    } else if (isValid(results.getImage()) || isValid(results.getVideo())) {
                        if (isValid(results.getImage())) {
                            setAqueryImage(holder.qs_dimv, results.getImage(), R.drawable.place_holder_gallery_snap);
                            if (isValid(results.getAnnotationList(), 1)) {
                                holder.annotation_count_llay.setVisibility(View.VISIBLE);
                                holder.anotationcount_dtxv.setVisibility(View.VISIBLE);
                                holder.anotationcount_dtxv.setText("" + results.getAnnotationList().size());
                                holder.anotations_dtxv.setText(results.getAnnotationList().size() > 1 ? context.getString(R.string.annotations) + "  " : context.getString(R.string.annotation) + " ");
                            }
                        } else {
                            holder.qs_dimv.setImageDrawable(context.getResources().getDrawable(R.drawable.place_holder_gallery_snap));
                        }
                    } else {
                        holder.qs_dimv.setVisibility(View.GONE);
                    }
                    if (isValid(results.getVideo())) {
                        holder.video_trans_rlay.setVisibility(View.VISIBLE);
                    } else {
                        holder.video_trans_rlay.setVisibility(View.GONE);
                    }
                }
                String priority = results.getPriority();
                holder.prioty_v.setVisibility(View.VISIBLE);
                if (isValid(priority)) {
                    switch (priority) {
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
                            break;
                    }
                } else {
                    holder.prioty_v.setVisibility(View.INVISIBLE);
                }
                if (results.getIsResolved()) {
                    holder.prioty_v.setVisibility(View.INVISIBLE);
                }

                user = results.getUser();
                sharelist = results.getSharetoObjectList();

                if (isValid(user)) {
                    String name = "";
                    name = defString(user.getFname()) + " " + defString(user.getLname());
                    if (isValid(results.getUser().getImage())) {
                        setAqueryImage(holder.avatar_cimv, results.getUser().getImage(), R.drawable.avatar_user);
                    } else {
                        // No profile picture available, load the default avatar
                        Picasso.with(context).load(R.drawable.avatar_user)
                                .placeholder(R.drawable.avatar_user)
                                .into(holder.avatar_cimv);
                    }
                    String Account_name;
                    if (results.getAccount() != null && results.getAccount().getAccountName() != null) {
                        Account_name = results.getAccount().getAccountName();
                    } else {
                        Account_name = "";
                    }
                    if (isValid(Account_name)) {
                        name += "@" + Account_name;
                    }
                    holder.Name.setText(name);
                    //REP|NAME USER TYPE SUPPORT AGENT
                    holder.rep_badge_dimv.setVisibility(View.GONE);
                    if (isValid(user.getUsertype()) && user.getUsertype().equalsIgnoreCase("salesrep")) {
                        holder.rep_badge_dimv.setVisibility(View.VISIBLE);
                        holder.Name.setText(name);
                        String st1 = context.getString(R.string.REP);
                        SpannableString st2 = new SpannableString(st1 + " " + name);
                        st2.setSpan(new ForegroundColorSpan(Color.WHITE), 0, st1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        st2.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.fluidblue)), 0, st1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                holder.Question.setText(defString(getUpperCaseFirstLetter(results.getTitle())));
                holder.tvDays.setText(context.getString(R.string.Asked) + " " + defString(results.getDatePosted()));
                holder.updates_ago_dtxv.setText(context.getString(R.string.Updated) + " " + defString(results.getUpdatedDaysSincePosted(context)));

                LogUtils.LOGD("qsmine", " QMA total count " + results.getAnswercount());

                if (isValid(results.getLastAnsweredBy())) {
                    if (results.getLastAnsweredBy().equalsIgnoreCase("Support Team")) {
                        holder.lastconvTitle.setText("Support");
                        holder.lastconv_dtxv.setText(defString(results.getLastAnswer()));
                    } else {
                        holder.lastconvTitle.setText(getusername(results.getLastAnsweredBy()));
                        holder.lastconv_dtxv.setText(defString(results.getLastAnswer()));
                    }
                } else {
                    holder.lastconvTitle.setText("Support");
                    holder.lastconv_dtxv.setText(defString(results.getLastAnswer()));
                }

                holder.addinfo_text_dtxv.setText(results.getAdditionalInfo());
                holder.externalid_text_dtxv.setText(results.getExternalId());
                defSetText(holder.externalid_dtxv, getLabel("externalId"));
                defSetText(holder.addinfo_dtxv, getLabel("additionalInfo"));

                holder.addinfoFxlay.setVisibility(View.GONE);
                holder.externalFxlay.setVisibility(View.GONE);
                if (getCompanyResult() != null && getCompanyResult().isEnableExternalId()) {
                    holder.externalFxlay.setVisibility(View.VISIBLE);
                }
                if (getCompanyResult() != null && getCompanyResult().isEnableAdditionalInfo()) {
                    holder.addinfoFxlay.setVisibility(View.VISIBLE);
                }


                holder.qs_rlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.LOGD("flow", "QsMineAdapter list onclick results =" + results);

                        loadQuestionDetails(results, position, false);
                    }
                });
                holder.replies_llay.setBackgroundColor(context.getResources().getColor(R.color.transparent));

                holder.replies_llay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadQuestionDetails(results, position, true);

                    }
                });
                ArrayList<Unread_status> unreadlist = results.getUnreadList();

                if (results.getAnswercount() > 0) {
                    holder.Count.setText(defString("" + results.getAnswercount()));
                } else {
                    holder.Count.setText("1");
                }

                holder.Count.setTextColor(context.getResources().getColor(R.color.fluid_grey_medium));
                holder.repliesDimv.setColorFilter(context.getResources().getColor(R.color.grey_hex_82), PorterDuff.Mode.SRC_ATOP);
                holder.lastconv_dtxv.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                holder.lastconv_dtxv.setTextColor(holder.lastconvTextColors);
                holder.conversation_view.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                holder.lastconvTitle.setTextColor(context.getResources().getColor(R.color.black));

                if (isValid(unreadlist)) {
                    for (Unread_status data : unreadlist) {
                        if (data.getUserid().equals(PrefManager.getInstance(context).getProfileID())) {

                            if (data.getUnread_count() > 0) {
                                holder.conversation_view.setBackgroundColor(context.getResources().getColor(R.color.conversation_bg));
                                holder.lastconvTitle.setTextColor(context.getResources().getColor(R.color.conversation_title_color));
                                holder.lastconv_dtxv.setBackgroundColor(context.getResources().getColor(R.color.conversation_bg));
                                holder.lastconv_dtxv.setTextColor(context.getResources().getColor(R.color.white));
                                holder.Count.setTextColor(context.getResources().getColor(R.color.conversation_bg));
                                holder.repliesDimv.setColorFilter(context.getResources().getColor(R.color.conversation_bg), PorterDuff.Mode.SRC_ATOP);
                                break;
                            }
                        }
                    }
                }

                holder.lastconv_dtxv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadQuestionDetails(results, position, true);
                    }
                });
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("qsmine", "initializeViews exception " + e.getMessage());
        }

    }

    // 1: conversation unless another panel is showing, 2: call in progress, 3: feedback, 4: resolution note
    private void showView(ViewHolder holder, int i) {
        switch (i) {
            case 1:
                if (holder._layout_call_progress.getVisibility() == View.VISIBLE
                        || holder.layout_feedback.getVisibility() == View.VISIBLE
                        || holder.resolution_note_layout.getVisibility() == View.VISIBLE)
                    holder.conversation_view.setVisibility(View.GONE);
                else
                    holder.conversation_view.setVisibility(View.VISIBLE);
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

    private void loadQuestionDetails(QuestionResponse.Results results, int position, boolean gotoChat) {

        Constants.Unique_Question_ID = null;
        Constants.Unique_Question_ID = results.get_id();

        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, QuestionDetailsActivity.class);
        bundle.putString("title", defString(results.getTitle()));
        bundle.putBoolean("gotoChat", gotoChat);
        bundle.putString("name", defString(results.getUsername()));
        bundle.putString("channelid", defString(results.getTwilioChannelId()));
        bundle.putString("click", "ListClick");

        if (results.getTwilioChannelId() != null) {
            bundle.putBoolean("oldquestionlayer", false);
        } else {
            bundle.putBoolean("oldquestionlayer", results.getLayerConversationId() != null);
        }
        ArrayList<Unread_status> list = results.getUnreadList();

        if (list != null) {
            bundle.putString("unreadmessagecount", "" + list.size());
            LogUtils.LOGD("unreadcountallqs", " unread count 1 =" + list.size());
        }

        if (results.getAnswercount() != 0) {
            bundle.putString("answercount", "" + results.getAnswercount());
            LogUtils.LOGD("unreadcountallqs", " answercount =" + results.getAnswercount());
        }
        ArrayList<QuestionResponse.SharetoObject> shareobject_Arraylist = results.getSharetoObjectList();
        Map<String, String> sharetoobjectSelectedhmap = new HashMap<>();
        for (int i = 0; i < shareobject_Arraylist.size(); i++) {
            sharetoobjectSelectedhmap.put(shareobject_Arraylist.get(i).get_id(), shareobject_Arraylist.get(i).getFname() + " " + shareobject_Arraylist.get(i).getLname());
        }

        sharetoobjectSelectedhmap.put(results.getUser().get_id(), results.getUser().getFname() + " " + results.getUser().getLname());
        Constants.sharetoobjectchatlist = sharetoobjectSelectedhmap;

        Constants.twilioChannelIdTemp = null;
        Constants.twilioChannelIdTemp = results.getTwilioChannelId();

        Constants.questiontitle = results.getTitle();

        if (isValid(results.getUser()) && isValid(results.getUser().getImage())) {
            bundle.putString("imageuser", results.getUser().getImage());
        }
        if (isValid(results.getImage())) {
            bundle.putString("image", results.getImage());
        }
        if (isForMe)
            bundle.putInt("type", 9);
        else
            bundle.putInt("type", 5);
        if (isValid(results.getVideo())) {
            bundle.putString("video", results.getVideo());
            if (isForMe)
                bundle.putInt("type", 14);
            else
                bundle.putInt("type", 8);
        }
        if (isValid(results.getDaysSincePosted(context))) {
            bundle.putString("days", results.getDaysSincePosted(context));
        }
        bundle.putBoolean("isSendEmailWithPDF", getCompanyResult() != null && results.isTemplate());
        bundle.putString("questionid", results.get_id());
        bundle.putString("questiontitle", results.getTitle());
        bundle.putString("questionuserid", results.getUserid());
        bundle.putBoolean("isResolved", results.getIsResolved());
        bundle.putInt("unreadCount", results.getUnreadCount(PrefManager.getInstance(context).getProfileID()));
        bundle.putInt(" position", position);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private String getusername(String userid) {
        User user = this.user;
        if (isValid(user) && isValid(user.get_id())) {
            if (user.get_id().equalsIgnoreCase(userid)) {
                return user.getFname();
            } else {
                if (sharelist != null && sharelist.size() > 0) {
                    for (int i = 0; i < sharelist.size(); i++) {
                        if (sharelist.get(i).get_id().equalsIgnoreCase(userid)) {
                            return sharelist.get(i).getFname();
                        }
                    }
                }
            }
        }
        return null;
    }

    public void defSetText(TextView textView, String label, String stringifNUll) {
        if (isValid(textView))
            textView.setText(defString(label, stringifNUll));
    }

    public void defSetText(TextView textView, String label) {
        if (isValid(textView)) {
            textView.setText(defString(label));
        }
    }

    public void defSetText(EditText textView, String label, String stringifNUll) {
        if (isValid(textView))
            textView.setText(defString(label, stringifNUll));
    }


    public void defSetText(EditText textView, String label) {
        if (isValid(textView))
            textView.setText(defString(label));
    }

    public String getLabel(String key) {
        try {
            String l = PrefManager.getInstance(context).getLanguagePref();
            if (l.equals("pl")) {
                return NetworkService.company.getLabel_pl(key);
            } else if (l.equals("ja")) {
                return NetworkService.company.getLabel_ja(key);
            } else if (l.equals("fr")) {
                return NetworkService.company.getLabel_fr(key);
            } else if (l.equals("de")) {
                return NetworkService.company.getLabel_de(key);
            } else if (l.equals("es")) {
                return NetworkService.company.getLabel_es(key);
            } else if (l.equals("it")) {
                return NetworkService.company.getLabel_it(key);
            } else {
                return NetworkService.company.getLabel(key);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "BF  getLabel Exception " + e.getMessage());
        }
        return key;
    }

    public Drawable getExperienceDrawable(Context context, String drawableString) {
        if (drawableString.equalsIgnoreCase("good")) {
            return context.getDrawable(R.drawable.good);
        } else if (drawableString.equalsIgnoreCase("neutral")) {
            return context.getDrawable(R.drawable.neutral);
        } else if (drawableString.equalsIgnoreCase("bad")) {
            return context.getDrawable(R.drawable.bad);
        } else
            return null;
    }

    private void setFeedbackViewClicks(ViewHolder holder, String questionId) {
        View.OnClickListener feedbackClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View feedback = holder.layout_feedback;
                AjaxCallback cb = new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        if (object != null) {
                            try {
                                if (object.has("status") && object.getString("status").equalsIgnoreCase("success")) {
                                    feedback.setVisibility(View.GONE);
                                    boolean isUpdated = false;
                                    if (NetworkService.questionPagedMineResponse != null) {
                                        isUpdated = updateFeedbackInAdapter(questionId, v.getId(), NetworkService.questionPagedMineResponse);
                                    }
                                    if (NetworkService.questionMineResponse != null && !isUpdated) {
                                        updateFeedbackInAdapter(questionId, v.getId(), NetworkService.questionMineResponse);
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

                NetworkService networkService = new NetworkService();
                switch (v.getId()) {
                    case R.id.experience_good:
                        networkService.saveQuestionFeedback(context, questionId, "good", cb);
                        break;
                    case R.id.experience_neutral:
                        networkService.saveQuestionFeedback(context, questionId, "neutral", cb);
                        break;
                    case R.id.experience_bad:
                        networkService.saveQuestionFeedback(context, questionId, "bad", cb);
                        break;
                }
            }
        };
        View feedback = holder.layout_feedback;
        View experienceGood = feedback.findViewById(R.id.experience_good);
        View experienceNeutral = feedback.findViewById(R.id.experience_neutral);
        View experienceBad = feedback.findViewById(R.id.experience_bad);

        experienceGood.setOnClickListener(feedbackClickListener);
        experienceNeutral.setOnClickListener(feedbackClickListener);
        experienceBad.setOnClickListener(feedbackClickListener);
    }

    private boolean updateFeedbackInAdapter(String questionId, int viewId, QuestionResponse mResponses) {

        boolean isUpdated = false;
        for (int i = 0; i < mResponses.getResultsList().size(); i++) {
            if (mResponses.getResultsList().get(i).get_id().equalsIgnoreCase(questionId)) {
                Rating_ rating = new Rating_();
                if (viewId == R.id.experience_bad)
                    rating.setText("bad");
                else if (viewId == R.id.experience_neutral)
                    rating.setText("neutral");
                else if (viewId == R.id.experience_good)
                    rating.setText("good");
                mResponses.getResultsList().get(i).setRating(rating);
                isUpdated = true;
                break;
            }
        }
        if (isUpdated)
            notifyDataSetChanged();
        return isUpdated;
    }


    public class ViewHolder {
        private final View view_recommendations, layout_feedback;
        private final ImageView experience_rating;
        public final LinearLayout replies_llay;
        public final de.hdodenhof.circleimageview.CircleImageView avatar_cimv;
        public CardView questionCardv;
        public RelativeLayout qsRlay;
        public final DeviceFitImageView rep_badge_dimv;
        public final RelativeLayout qs_rlay;
        public final DeviceFitTextView tvDays;
        public final RelativeLayout video_trans_rlay;
        public final DeviceFitImageView qs_dimv;
        public final DeviceFitTextView Question;
        public final DeviceFitTextView Count;
        public final DeviceFitTextView Name;
        public final DeviceFitTextView lastconv_dtxv;
        private final View conversation_view;
        private final TextView lastconvTitle;
        private final ColorStateList lastconvTextColors;
        public final LinearLayout solved_dimv;
        public final View prioty_v;
        public View priotyV;
        private final View resolution_note_layout;
        private final DeviceFitTextView resolution_note;
        public final DeviceFitTextView resolution_time;
        public final DeviceFitTextView updates_ago_dtxv;
        public DeviceFitTextView text_category;
        public DeviceFitTextView tvQuestion;
        public DeviceFitTextView tvName;
        public DeviceFitImageView playDimv;
        public DeviceFitTextView lastconvDtxv;
        public LinearLayout repliesLlay;
        public DeviceFitTextView tvCount;
        public DeviceFitImageView repBadgeDimv;
        public DeviceFitImageView repliesDimv;
        public View horzlineV;
        public PercentRelativeLayout topPrlay;
        public PercentRelativeLayout avaterPrlay;
        public RelativeLayout videoTransRlay;
        public PercentRelativeLayout contentPrlay;
        private final View layout_conv_call_feedback;
        public final DeviceFitTextView externalid_text_dtxv;
        public final DeviceFitTextView addinfo_text_dtxv;
        public final DeviceFitTextView externalid_dtxv;
        public final DeviceFitTextView addinfo_dtxv;
        private final FlexLayout externalFxlay;
        private final FlexLayout addinfoFxlay;
        public DeviceFitTextView anotationcount_dtxv;
        public PercentRelativeLayout imv_vid_prlay;
        public final DeviceFitImageView qsfile_dimv;
        private final View _layout_call_progress;
        public DeviceFitTextView anotations_dtxv;
        public final LinearLayout annotation_count_llay;

        public ViewHolder(View view) {

            questionCardv = view.findViewById(R.id.question_cardv);
            qsRlay = view.findViewById(R.id.qs_rlay);
            avaterPrlay = view.findViewById(R.id.avater_prlay);
            view_recommendations = view.findViewById(R.id.view_recommendations);
            layout_feedback = view.findViewById(R.id.layout_feedback);
            experience_rating = view.findViewById(R.id.experience_rating);
            topPrlay = view.findViewById(R.id.top_prlay);
            priotyV = view.findViewById(R.id.prioty_v);
            repBadgeDimv = view.findViewById(R.id.rep_badge_dimv);
            tvName = view.findViewById(R.id.tvName);
            contentPrlay = view.findViewById(R.id.content_prlay);
            tvQuestion = view.findViewById(R.id.tvQuestion);
            videoTransRlay = view.findViewById(R.id.video_trans_rlay);
            playDimv = view.findViewById(R.id.play_dimv);
            horzlineV = view.findViewById(R.id.horzline_v);
            lastconvDtxv = view.findViewById(R.id.lastconv_dtxv);
            repliesLlay = view.findViewById(R.id.replies_llay);
            tvCount = view.findViewById(R.id.tvCount);
            repliesDimv = view.findViewById(R.id.replies_dimv);
            solved_dimv = view.findViewById(R.id.solved_dimv);
            updates_ago_dtxv = view.findViewById(R.id.updates_ago_dtxv);
            qs_rlay = view.findViewById(R.id.qs_rlay);
            video_trans_rlay = view.findViewById(R.id.video_trans_rlay);
            lastconvTitle = view.findViewById(R.id.lastconv_title);
            conversation_view = view.findViewById(R.id.conversation_view);
            replies_llay = view.findViewById(R.id.replies_llay);
            qs_dimv = view.findViewById(R.id.qs_dimv);
            rep_badge_dimv = view.findViewById(R.id.rep_badge_dimv);
            avatar_cimv = view.findViewById(R.id.avatar_cimv);
            Question = view.findViewById(R.id.tvQuestion);
            Name = view.findViewById(R.id.tvName);
            lastconv_dtxv = view.findViewById(R.id.lastconv_dtxv);
            lastconvTextColors = lastconv_dtxv.getTextColors();
            Count = view.findViewById(R.id.tvCount);
            tvDays = view.findViewById(R.id.tvDays);
            prioty_v = view.findViewById(R.id.prioty_v);
            resolution_note_layout = view.findViewById(R.id.resolution_note_layout);
            resolution_note = view.findViewById(R.id.resolution_note);
            resolution_time = view.findViewById(R.id.resolution_time);
            text_category = view.findViewById(R.id.tvCategory);
            Count.setTextColor(context.getResources().getColor(R.color.fluid_grey_medium));
            layout_conv_call_feedback = view.findViewById(R.id.layout_conv_call_feedback);
            externalid_text_dtxv = view.findViewById(R.id.externalid_text_dtxv);
            addinfo_text_dtxv = view.findViewById(R.id.addinfo_text_dtxv);
            externalid_dtxv = view.findViewById(R.id.externalid_dtxv);
            addinfo_dtxv = view.findViewById(R.id.addinfo_dtxv);
            externalFxlay = view.findViewById(R.id.external_fxlay);
            addinfoFxlay = view.findViewById(R.id.addinfo_fxlay);
            anotationcount_dtxv = view.findViewById(R.id.anotationcount_dtxv);
            imv_vid_prlay = view.findViewById(R.id.imv_vid_prlay);
            qsfile_dimv = view.findViewById(R.id.qsfile_dimv);
            _layout_call_progress = view.findViewById(R.id._layout_call_progress);
            qsfile_dimv.setVisibility(View.GONE);
            anotationcount_dtxv.setVisibility(View.GONE);
            anotations_dtxv = view.findViewById(R.id.anotations_dtxv);
            annotation_count_llay = view.findViewById(R.id.annotation_count_llay);
            defSetText(anotations_dtxv, context.getString(R.string.annotations_small));
            annotation_count_llay.setVisibility(View.GONE);
        }
    }
}
