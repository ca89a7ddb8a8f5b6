package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.FlexLayout;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.activity.QuestionDetailsActivity;
import com.milerex.fluidguy.enums.BaseArrayAdaper;
import com.milerex.fluidguy.model.Company;
import com.milerex.fluidguy.model.QuestionResponse;
import com.milerex.fluidguy.model.Unread_status;
import com.milerex.fluidguy.model.User;
import com.milerex.fluidguy.service.NetworkService;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class QsOpenResolveAdapter extends BaseArrayAdaper {

    private List<QuestionResponse.Results> objects = new ArrayList<QuestionResponse.Results>();
    ArrayList<QuestionResponse.Results> list;
    Context context;
    LayoutInflater mLayoutInflater;
    PorterDuffColorFilter deactiveFilter, activeFilter;
    ArrayList<QuestionResponse.SharetoObject> sharelist;
    User user;
    private final int RESOLVED = 0;
    private final int NOT_RESOLVED = 1;

    public QsOpenResolveAdapter(Context mContext,
                                ArrayList<QuestionResponse.Results> data)
    {
        super(mContext, data);
        this.list = data;
        context = mContext;

        // cache the LayoutInflate to avoid asking for a new one each time.
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        activeFilter = new PorterDuffColorFilter(context.getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.SRC_ATOP);
        deactiveFilter = new PorterDuffColorFilter(context.getResources().getColor(R.color.fluid_yellow), android.graphics.PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public QuestionResponse.Results getItem(int position) {

        // null and range check before reading from the list

        if (isValid(list, position)) {
            return list.get(position);
        } else
        return null;

    }

    public int getItemTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {

        QuestionResponse.Results result = getItem(position);
        if (isValid(result)) {
            if (result.getIsResolved()) {
                return RESOLVED;
            }
            return NOT_RESOLVED;
        }
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // inflate the row once and reuse its holder afterwards

        View view = convertView;
        if (view == null) {

            LayoutInflater inflater = mLayoutInflater;
            view = inflater.inflate(R.layout.list_item_questions, null);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
        }

        final QuestionResponse.Results results = getItem(position);
        ViewHolder holder = (ViewHolder) view.getTag();

        initializeViews(results, holder, position);

        return view;

    }

    private void initializeViews(final QuestionResponse.Results results, ViewHolder holder, int postion) {

        try {

        if (isValid(results)) {

            holder.solved_dimv.setVisibility(View.INVISIBLE);
            if (results.getIsResolved())
            {
                holder.solved_dimv.setVisibility(View.VISIBLE);
            }

            // anotations

                holder.annotation_count_llay.setVisibility(View.GONE);

            // visibility
            holder.qsfile_dimv.setVisibility(View.GONE);
            holder.imv_vid_prlay.setVisibility(View.GONE);
            // logic for annotation and video

                if (isValid(results.getFile()))
                {

                    // file exists

                    // hide video and anotations

                    holder.annotation_count_llay.setVisibility(View.GONE);
                    holder.imv_vid_prlay.setVisibility(View.GONE);

                    holder.qsfile_dimv.setVisibility(View.VISIBLE);
                    String formatfile = results.getFormat();
                    switch (formatfile) {

                        case "pdf":
                            holder.qsfile_dimv.setImageDrawable(context.getDrawable(R.drawable.doc_pdf));
                            break;

                        case "doc":
                            holder.qsfile_dimv.setImageDrawable(context.getDrawable(R.drawable.doc_word));
                            break;

                        default:
                            holder.qsfile_dimv.setImageDrawable(context.getDrawable(R.drawable.doc_word));

                    }
                }

                    // no file

                    else
                    {
                        holder.imv_vid_prlay.setVisibility(View.VISIBLE);
                        holder.qsfile_dimv.setVisibility(View.GONE);

                    if (isValid(results.getThumbnail())) {

                        // SETUP THUMBNAIL image [FIRST PRIORITY]
                        setAqueryImage(holder.qs_dimv, results.getThumbnail(), R.drawable.place_holder_gallery_snap);

                            if (isValid(results.getAnnotationList(), 1)) {

                                // show anot details
                                holder.annotation_count_llay.setVisibility(View.VISIBLE);
                                holder.anotationcount_dtxv.setVisibility(View.VISIBLE);

                                String anotcount = results.getAnnotationList().size() + "";
                                holder.anotationcount_dtxv.setText(anotcount);

                                String atotationstring = results.getAnnotationList().size() > 1 ? context.getString(R.string.annotations) + "  " : context.getString(R.string.annotation) + " ";
                                holder.anotations_dtxv.setText(atotationstring);
                            }
                        }

                        else if ((isValid(results.getImage()))||(isValid(results.getVideo())))
                        {
                            // SETUP real image  [SECOND PRIORITY]
                            if (isValid(results.getImage()))
                            {
                                // image url avl - show in image view
                                setAqueryImage(holder.qs_dimv, results.getImage(), R.drawable.place_holder_gallery_snap);

                                    if (isValid(results.getAnnotationList(), 1)) {

                                        // show anot details
                                        holder.annotation_count_llay.setVisibility(View.VISIBLE);
                                        holder.anotationcount_dtxv.setVisibility(View.VISIBLE);

                                        String anotcount = results.getAnnotationList().size() + "";
                                        holder.anotationcount_dtxv.setText(anotcount);

                                        String atotationstring = results.getAnnotationList().size() > 1 ? context.getString(R.string.annotations) + "  " : context.getString(R.string.annotation) + " ";
                                        holder.anotations_dtxv.setText(atotationstring);
                                    }

                            } else {
                                holder.qs_dimv.setImageDrawable(context.getResources().getDrawable(R.drawable.place_holder_gallery_snap));
                            }
                        }

                        else{

                            // SETUP NO image [THIRD PRIORITY]
                            holder.qs_dimv.setVisibility(View.GONE);

                        }

                         if (isValid(results.getVideo()))
                            {
                                holder.video_trans_rlay.setVisibility(View.VISIBLE);
                                holder.anotationcount_dtxv.setVisibility(View.GONE);

                            } else {
                                holder.video_trans_rlay.setVisibility(View.GONE);
                            }
                    }

                    String myPriority = results.getPriority();
                    holder.prioty_v.setVisibility(View.VISIBLE);
                    if (isValid(myPriority)) {

                        switch (myPriority) {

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
                    } else {
                        holder.prioty_v.setVisibility(View.INVISIBLE);
                    }

                    if (results.getIsResolved())
                    {
                        holder.prioty_v.setVisibility(View.INVISIBLE);
                    }

                    user = results.getUser();
                    sharelist = results.getSharetoObjectList();

                    if (isValid(user)) {

                        String username = defString(user.getFname()) + " " + defString(user.getLname());

                        if (isValid(user.getImage())) {
                            setAqueryImage(holder.avatar_cimv, user.getImage(), R.drawable.avatar_user);
                        } else {
                            Picasso.with(context)
                                    .load(R.drawable.avatar_user)
                                    .placeholder(R.drawable.avatar_user)
                                    .into(holder.avatar_cimv);
                        }

                        holder.Name.setText(username);

                        LogUtils.LOGD("devtag", " user.getUsertype() " + user.getType());

                        holder.rep_badge_dimv.setVisibility(View.GONE);
                        if (isValid(user.getUsertype()) && user.getUsertype().equalsIgnoreCase("salesrep")) {

                            holder.rep_badge_dimv.setVisibility(View.VISIBLE);

                            String wordtoSpan = context.getString(R.string.REP);

                            // rep label followed by the user name
                            Spannable cs = new SpannableString(wordtoSpan + " " + username);

                            // white label text on the brand blue background
                            CharacterStyle clssWhite = new ForegroundColorSpan(Color.WHITE);
                            cs.setSpan(clssWhite, 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            CharacterStyle clssBluebg = new BackgroundColorSpan(context.getResources().getColor(R.color.fluidblue));
                            cs.setSpan(clssBluebg, 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            LogUtils.LOGD("devtag", " wordtoSpan end" + cs);

                            holder.Name.setText(username);

                        }

                    }


                    holder.Question.setText(defString(results.getTitle()));

                    String datePosted = context.getString(R.string.Asked) + " " + defString(results.getDatePosted());
                    holder.tvDays.setText(datePosted);


                    String updated_daysago = context.getString(R.string.Updated) + " " + defString(results.getUpdatedDaysSincePosted(context));
                    holder.updates_ago_dtxv.setText(updated_daysago);

                    if (isValid(results.getLastAnsweredBy())) {

                        if (results.getLastAnsweredBy().equalsIgnoreCase("Support Team")) {
                            String supportteamfixtext = "Support" + ": ";
                            String final_string_support = supportteamfixtext + results.getLastAnswer();
                            holder.lastconv_dtxv.setText(defString(final_string_support));

                        } else {
                            String username_lastanser_fixtext = getusername(results.getLastAnsweredBy());
                            String username_lastanser = defString(username_lastanser_fixtext, "Admin") + ": ";
                            String final_string = username_lastanser + results.getLastAnswer();
                            holder.lastconv_dtxv.setText(defString(final_string));
                        }
                    } else {
                        String supportteamfixtext = "Support" + ": ";
                        String final_string_support = supportteamfixtext + results.getLastAnswer();
                        holder.lastconv_dtxv.setText(defString(final_string_support));
                    }

                    if (results.getIsResolved()) {
                        holder.replies_llay.getBackground().setColorFilter(activeFilter);
                    } else {
                        holder.replies_llay.getBackground().setColorFilter(deactiveFilter);

                    }

                    defSetText(holder.addinfo_text_dtxv, results.getAdditionalInfo());
                    defSetText(holder.externalid_text_dtxv, results.getExternalId());

                    defSetText(holder.externalid_dtxv, getLabel("externalId"));
                    defSetText(holder.addinfo_dtxv, getLabel("additionalInfo"));

                    // set visibilities
                    holder.externalFxlay.setVisibility(View.GONE);
                    holder.addinfoFxlay.setVisibility(View.GONE);

                    Company.Results company = getCompanyResult();

                    if (company.isEnableExternalId()) {
                        holder.externalFxlay.setVisibility(View.VISIBLE);
                    }

                    if (company.isEnableAdditionalInfo()) {
                        holder.addinfoFxlay.setVisibility(View.VISIBLE);
                    }

                    holder.qs_rlay.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            LogUtils.LOGD("flow", "QuestionAllAdapeter list onclick ");

                            Intent intent;
                            Bundle bundle = new Bundle();
                            intent = new Intent(context,
                                    QuestionDetailsActivity.class);
                            bundle.putString("title", defString(results.getTitle()));
                            bundle.putString("name", defString(results.getUsername()));
                            bundle.putString("click", "ListClick");
                            if (isValid(results.getUser())) {
                                if (isValid(results.getUser().getImage()))
                                    bundle.putString("imageuser", results.getUser().getImage());
                            }
                            if (isValid(results.getImage()))
                                bundle.putString("image", results.getImage());
                            bundle.putInt("type", 12);

                            if (isValid(results.getVideo())) {
                                bundle.putString("video", results.getVideo());
                                bundle.putInt("type", 13);
                            }
                            if (isValid(results.getDaysSincePosted(context)))
                                bundle.putString("days", results.getDaysSincePosted(context));
                            bundle.putInt(" position", postion);

                            intent.putExtras(bundle);

                            context.startActivity(intent);
                        }
                    });

                    holder.replies_llay.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    holder.replies_llay.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent;
                            Bundle bundle = new Bundle();
                            intent = new Intent(context,
                                    QuestionDetailsActivity.class);
                            bundle.putString("title", defString(results.getTitle()));
                            bundle.putString("name", defString(results.getUsername()));
                            bundle.putString("click", "ItemClick");
                            bundle.putString("layer-conversation-id", results.getLayerConversationId());
                            bundle.putString("questionid", results.get_id());
                            if (isValid(results.getUser())) {
                                if (isValid(results.getUser().getImage()))
                                    bundle.putString("imageuser", results.getUser().getImage());
                            }
                            if (isValid(results.getImage()))
                                bundle.putString("image", results.getImage());
                            bundle.putInt("type", 12);

                            if (isValid(results.getVideo())) {
                                bundle.putString("video", results.getVideo());
                                bundle.putInt("type", 13);
                            }
                            if (isValid(results.getDaysSincePosted(context)))
                                bundle.putString("days", results.getDaysSincePosted(context));
                            bundle.putInt(" position", postion);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    });

                    ArrayList<Unread_status> listhelper = results.getUnreadList();

                    holder.Count.setText(defString("" + results.getAnswercount()));
                    LogUtils.LOGD("devtag", " QAA total count " + results.getAnswercount());
                    if (isValid(listhelper)) {

                        // highlight the replies badge when the current user has unread answers
                        for (Unread_status ul : listhelper) {
                            if (ul.getUserid().equals(PrefManager.getInstance(context).getProfileID())) {
                                if (ul.getUnread_count() > 0) {
                                    holder.replies_llay.setBackgroundColor(context.getResources().getColor(R.color.fluid_yellow));
                                    holder.Count.setTextColor(context.getResources().getColor(R.color.white));
                                    return;
                                }
                            }
                        }
                    }
                }

        }catch (Exception e) {
            LogUtils.LOGD("devtag", "initializeViews exception " + e.getMessage());
            }
    }

    private String getusername(String userid) {

        if (isValid(user) && isValid(user.get_id())) {
            String externalUserid = user.get_id();
            if (externalUserid.equalsIgnoreCase(userid)) {
                return user.getFname();
            } else {
                if (sharelist.size() > 0) {
                    String username = null;
                    for (int j = 0; j < sharelist.size(); j++) {
                        if (sharelist.get(j).get_id().equalsIgnoreCase(userid)) {
                            username = sharelist.get(j).getFname();
                        }
                    }
                    return username;
                }
            }
        }

        return null;
    }

    private String getotherusername(String userid) {

        if (sharelist.size() > 0) {
            String username = null;
            for (int j = 0; j < sharelist.size(); j++) {
                if (sharelist.get(j).get_id().equalsIgnoreCase(userid)) {
                    username = sharelist.get(j).getFname();
                }
            }
            return username;
        }

        return null;
    }


    public class ViewHolder {

        public CardView questionCardv;

        public RelativeLayout qsRlay;
        public final RelativeLayout qs_rlay;

        public PercentRelativeLayout avaterPrlay;
        public PercentRelativeLayout topPrlay;
        public View priotyV;
        public DeviceFitImageView repBadgeDimv;
        public DeviceFitTextView tvName;
        public PercentRelativeLayout contentPrlay;
        public DeviceFitTextView tvQuestion;
        public RelativeLayout videoTransRlay;
        public DeviceFitImageView playDimv;
        public final LinearLayout solved_dimv;
        public View horzlineV;
        public DeviceFitTextView lastconvDtxv;
        public LinearLayout repliesLlay;
        public DeviceFitTextView tvCount;
        public DeviceFitImageView repliesDimv;
        public final DeviceFitTextView updates_ago_dtxv;
        private FlexLayout externalFxlay;
        private FlexLayout addinfoFxlay;

        public final DeviceFitTextView externalid_text_dtxv,
                addinfo_text_dtxv, externalid_dtxv, addinfo_dtxv;
        public final RelativeLayout video_trans_rlay;
        public final LinearLayout replies_llay;


        public final DeviceFitImageView qs_dimv;
        public final DeviceFitImageView rep_badge_dimv;
        public final CircleImageView avatar_cimv;
        public final DeviceFitTextView Question;
        public final DeviceFitTextView  Name;
        public final DeviceFitTextView  lastconv_dtxv;
        public final DeviceFitTextView  Count;
        public final DeviceFitTextView tvDays;
        public final View prioty_v;
        public PercentRelativeLayout imv_vid_prlay;

        public DeviceFitTextView anotations_dtxv;
        public final LinearLayout annotation_count_llay;

        public DeviceFitTextView anotationcount_dtxv;

        public final DeviceFitImageView qsfile_dimv;

        public ViewHolder(final View container) {

            questionCardv = (CardView) container.findViewById(R.id.question_cardv);

            qsRlay = (RelativeLayout) container.findViewById(R.id.qs_rlay);

            avaterPrlay = (PercentRelativeLayout) container.findViewById(R.id.avater_prlay);
            topPrlay = (PercentRelativeLayout) container.findViewById(R.id.top_prlay);
            priotyV = container.findViewById(R.id.prioty_v);
            repBadgeDimv = (DeviceFitImageView) container.findViewById(R.id.rep_badge_dimv);
            tvName = (DeviceFitTextView) container.findViewById(R.id.tvName);
            contentPrlay = (PercentRelativeLayout) container.findViewById(R.id.content_prlay);
            tvQuestion = (DeviceFitTextView) container.findViewById(R.id.tvQuestion);
            videoTransRlay = (RelativeLayout) container.findViewById(R.id.video_trans_rlay);
            playDimv = (DeviceFitImageView) container.findViewById(R.id.play_dimv);
            solved_dimv = (LinearLayout) container.findViewById(R.id.solved_dimv);
            horzlineV = container.findViewById(R.id.horzline_v);
            lastconvDtxv = (DeviceFitTextView) container.findViewById(R.id.lastconv_dtxv);
            repliesLlay = (LinearLayout) container.findViewById(R.id.replies_llay);
            tvCount = (DeviceFitTextView) container.findViewById(R.id.tvCount);
            updates_ago_dtxv = (DeviceFitTextView) container.findViewById(R.id.updates_ago_dtxv);

            repliesDimv = (DeviceFitImageView) container.findViewById(R.id.replies_dimv);

            externalid_text_dtxv = (DeviceFitTextView) container.findViewById(R.id.externalid_text_dtxv);
            addinfo_text_dtxv = (DeviceFitTextView) container.findViewById(R.id.addinfo_text_dtxv);
            externalid_dtxv = (DeviceFitTextView) container.findViewById(R.id.externalid_dtxv);
            addinfo_dtxv = (DeviceFitTextView) container.findViewById(R.id.addinfo_dtxv);
            qs_rlay = (RelativeLayout) container.findViewById(R.id.qs_rlay);
            video_trans_rlay = (RelativeLayout) container.findViewById(R.id.video_trans_rlay);
            replies_llay = (LinearLayout) container.findViewById(R.id.replies_llay);

            qs_dimv = (DeviceFitImageView) container.findViewById(R.id.qs_dimv);
            rep_badge_dimv = (DeviceFitImageView) container.findViewById(R.id.rep_badge_dimv);

            avatar_cimv = (CircleImageView) container.findViewById(R.id.avatar_cimv);

            Question = (DeviceFitTextView) container.findViewById(R.id.tvQuestion);
            Name = (DeviceFitTextView) container.findViewById(R.id.tvName);
            lastconv_dtxv = (DeviceFitTextView) container.findViewById(R.id.lastconv_dtxv);
            Count = (DeviceFitTextView) container.findViewById(R.id.tvCount);
            tvDays = (DeviceFitTextView) container.findViewById(R.id.tvDays);
            prioty_v = container.findViewById(R.id.prioty_v);
            Count.setTextColor(context.getResources().getColor(R.color.fluid_grey_medium));
            externalFxlay = (FlexLayout) container.findViewById(R.id.external_fxlay);
            anotationcount_dtxv = (DeviceFitTextView) container.findViewById(R.id.anotationcount_dtxv);
            addinfoFxlay = (FlexLayout) container.findViewById(R.id.addinfo_fxlay);
            imv_vid_prlay = (PercentRelativeLayout) container.findViewById(R.id.imv_vid_prlay);
            qsfile_dimv = (DeviceFitImageView) container.findViewById(R.id.qsfile_dimv);
            qsfile_dimv.setVisibility(View.GONE);
            anotationcount_dtxv.setVisibility(View.GONE);

            anotations_dtxv = (DeviceFitTextView) container.findViewById(R.id.anotations_dtxv);
            annotation_count_llay = (LinearLayout) container.findViewById(R.id.annotation_count_llay);

            defSetText(anotations_dtxv, context.getString(R.string.annotations_small));

            annotation_count_llay.setVisibility(View.GONE);
        }
    }

    public void defSetText(TextView textView, String string, String defaultString) {
        if (isValid(textView)) {
            textView.setText(defString(string, defaultString));
        }
    }

    public void defSetText(TextView textView, String string) {
        if (isValid(textView)) {
            textView.setText(defString(string));
        }
    }

    public void defSetText(EditText textView, String string, String defaultString) {
        if (isValid(textView)) {
            textView.setText(defString(string, defaultString));
        }
    }

    public void defSetText(EditText textView, String string) {
        if (isValid(textView)) {
            textView.setText(defString(string));
        }
    }

    public String getLabel(String word) {

        // falls back to the key itself when the lookup fails
        String labelString = word;

        try {

            String language = PrefManager.getInstance(context).getLanguagePref();

            if (language.equals("pl")) {
                labelString = NetworkService.company.getLabel_pl(word);
            } else if (language.equals("ja")) {
                labelString = NetworkService.company.getLabel_ja(word);
            } else if (language.equals("fr")) {
                labelString = NetworkService.company.getLabel_fr(word);
            } else if (language.equals("de")) {
                labelString = NetworkService.company.getLabel_de(word);
            } else if (language.equals("es")) {
                labelString = NetworkService.company.getLabel_es(word);
            } else if (language.equals("it")) {
                labelString = NetworkService.company.getLabel_it(word);
            } else {
                labelString = NetworkService.company.getLabel(word);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "BF  getLabel Exception " + e.getMessage());
        }
        return labelString;
    }


    public Company.Results getCompanyResult() {

        Company.Results companyResults = null;

        try {

            Company companyInformation = NetworkService.company;

            if (isValid(companyInformation)) {
                if (isValid(companyInformation.getResultsList())) {
                    return companyInformation.getResultsList().get(0);
                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", " BF getCompanyResult " + e.getMessage());
        }

        return companyResults;
    }
}
