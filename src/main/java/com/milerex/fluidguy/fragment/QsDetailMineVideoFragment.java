/*
 * Shows one of the user's own questions in full, with its image thumbnail, resolved status,
 * priority, assignee, shared reps and extra fields. onViewCreated binds the views and reads the
 * arguments, setDataModel picks the matching entry from the static
 * NetworkService.questionMineResponse list by Constants.Unique_Question_ID, and setTexts then
 * fills each row from that entry. Row taps open dialogs or other fragments through inherited
 * helpers. Otto events for resolve and priority changes write the new value back into the shared
 * list entry at the stored position, then redraw the affected row.
 */
package com.milerex.fluidguy.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.Exo.FullScreenVideoPlayerActivity;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.CircleImageView;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.FlexLayout;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.activity.QuestionDetailsActivity;
import com.milerex.fluidguy.activity.VideoActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.event.SolveEvent;
import com.milerex.fluidguy.interfaces.QuestionDetailListner;
import com.milerex.fluidguy.model.QuestionDetailResponse;
import com.milerex.fluidguy.model.QuestionResponse;
import com.milerex.fluidguy.model.User;
import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Implements QuestionDetailListner, but every callback of that interface is empty here, so the
 * screen's data comes from the shared question list and not from a detail response.
 */
public class QsDetailMineVideoFragment extends BaseFragment  implements QuestionDetailListner {
    PercentRelativeLayout video_trans_rlay;
    Bundle argsBundle;
    int id = 1;

    private PercentRelativeLayout qsVideoPrlay;
    private DeviceFitTextView qsDtxv;
    private String days;
    private DeviceFitImageView qs_dimv;
    private DeviceFitImageView play_dimv;
    private CircleImageView repCimv;
    private String name;
    private DeviceFitTextView agoDtxv;
    private DeviceFitTextView avater_name_dtxv;
    private DeviceFitImageView audiocallDimv;
    private DeviceFitImageView videocallDimv;
    private DeviceFitTextView assignDtxv;
    private CircleImageView assignUserDimv;
    private DeviceFitTextView asignUserDtxv;
    private DeviceFitImageView assignNextDimv;
    private DeviceFitTextView priorityDtxv;
    private DeviceFitTextView priorityStatusDtxv;
    private DeviceFitImageView priority_next_dimv;
    private DeviceFitTextView repsDtxv;
    private DeviceFitTextView repsInviteDtxv;
    private DeviceFitImageView reps_next_dimv;
    private DeviceFitTextView statusDtxv;
    private DeviceFitTextView statusNameDtxv;
    private DeviceFitImageView statusTickDimv;
    private FlexLayout assignFxlay, reps_fxlay, priorityFxlay;
    private FlexLayout statusFxlay;
    private ImageView experience_rating;
    private RecyclerView templateRcv;
    private CircleImageView invited1Cimv;
    private CircleImageView invited2Cimv;
    private FlexLayout invitedRepsFxlay;
    private CircleImageView invited3Cimv;
    private CircleImageView invited4Cimv;
    private PercentRelativeLayout thirdPrlay;
    private FlexLayout externalFxlay;
    private DeviceFitTextView externalidDtxv;
    private DeviceFitTextView externalidTextDtxv;
    private DeviceFitImageView externalidNextDimv;
    private FlexLayout addinfoFxlay;
    private DeviceFitTextView addinfoDtxv;
    private DeviceFitTextView addinfoTextDtxv;
    private DeviceFitImageView addinfoNextDimv;
    private DeviceFitImageView backImv;
    /**
     * The question entry chosen by setDataModel. It stays null when no id matches; setTexts then
     * stops after the title, and the row listeners return early.
     */
    private QuestionResponse.Results result_all;
    /**
     * Index of result_all in the shared results list. The setSolvedinLocalDb methods write through
     * this index, so it must be set before any event arrives. It is first read from the arguments
     * and then overwritten when setDataModel finds a match.
     */
    private int position;
    private int type;
    private String question,imageuser;
    private String image;
    private static String fileName;
    public static String FileNameArg ="arg_filename";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qs_video_chat_combined, container, false);
    }

    /**
     * Order matters here: views are bound, arguments are read, and setDataModel selects result_all
     * before setTexts reads it. Any exception in these steps is sent to Crashlytics and logged
     * rather than rethrown, so the screen can be left partly filled.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            showQsDetailCallBar();
            showQsDetailActionBar();
            qsVideoPrlay = (PercentRelativeLayout) view.findViewById(R.id.qs_video_prlay);
            qsDtxv = (DeviceFitTextView) view.findViewById(R.id.qs_dtxv);
            play_dimv = (DeviceFitImageView) view.findViewById(R.id.play_dimv);
            qs_dimv = (DeviceFitImageView) view.findViewById(R.id.qs_dimv);
            video_trans_rlay  = (PercentRelativeLayout) view.findViewById(R.id.video_trans_rlay);

            // These argument values are only fallbacks. When a matching question is found,
            // setTexts overwrites name, imageuser and days from it.
            if (isValid(argsBundle = getArguments())) {
                name = argsBundle.getString("name", "");
                image = argsBundle.getString("image", "");
                imageuser = argsBundle.getString("imageuser", "");
                days = argsBundle.getString("days", "");
                question = argsBundle.getString("title", "");
                position = argsBundle.getInt(" position");
                type = argsBundle.getInt("type");
            }
            setViews(view);
            setDataModel();
            setTexts();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "oncreate exception " + e.getMessage());
        }

    }

    /**
     * Binds the status, priority, reps, assignee and additional-info rows. It hides the
     * invited-avatars row and the third block, which setRepsView and setAdditionalViews show again
     * only when there is data to put in them.
     */
    private void setViews(View view) {
        try {
            assignDtxv = (DeviceFitTextView) view.findViewById(R.id.assign_dtxv);
            assignUserDimv = (CircleImageView) view.findViewById(R.id.assign_user_dimv);
            asignUserDtxv = (DeviceFitTextView) view.findViewById(R.id.asign_user_dtxv);
            assignNextDimv = (DeviceFitImageView) view.findViewById(R.id.assign_next_dimv);

            priorityDtxv = (DeviceFitTextView) view.findViewById(R.id.priority_dtxv);
            priorityStatusDtxv = (DeviceFitTextView) view.findViewById(R.id.priority_status_dtxv);
            priority_next_dimv = (DeviceFitImageView) view.findViewById(R.id.priority_next_dimv);

            reps_fxlay = (FlexLayout) view.findViewById(R.id.reps_fxlay);
            repsDtxv = (DeviceFitTextView) view.findViewById(R.id.reps_dtxv);
            repsInviteDtxv = (DeviceFitTextView) view.findViewById(R.id.reps_invite_dtxv);
            reps_next_dimv = (DeviceFitImageView) view.findViewById(R.id.reps_next_dimv);

            statusDtxv = (DeviceFitTextView) view.findViewById(R.id.status_dtxv);
            statusNameDtxv = (DeviceFitTextView) view.findViewById(R.id.status_name_dtxv);
            statusTickDimv = (DeviceFitImageView) view.findViewById(R.id.status_tick_dimv);

            assignFxlay = (FlexLayout) view.findViewById(R.id.assign_fxlay);
            reps_fxlay = (FlexLayout) view.findViewById(R.id.reps_fxlay);
            priorityFxlay = (FlexLayout) view.findViewById(R.id.priority_fxlay);
            statusFxlay = (FlexLayout) view.findViewById(R.id.status_fxlay);
            experience_rating = view.findViewById(R.id.experience_rating);

            templateRcv = (RecyclerView) view.findViewById(R.id.template_rcv);

            invitedRepsFxlay = (FlexLayout) view.findViewById(R.id.invited_reps_fxlay);
            invited1Cimv = (CircleImageView) view.findViewById(R.id.invited1_cimv);
            invited2Cimv = (CircleImageView) view.findViewById(R.id.invited2_cimv);
            invited3Cimv = (CircleImageView) view.findViewById(R.id.invited3_cimv);
            invited4Cimv = (CircleImageView) view.findViewById(R.id.invited4_cimv);
            invitedRepsFxlay.setVisibility(View.GONE);
            thirdPrlay = (PercentRelativeLayout) view.findViewById(R.id.third_prlay);
            externalFxlay = (FlexLayout) view.findViewById(R.id.external_fxlay);
            externalidDtxv = (DeviceFitTextView) view.findViewById(R.id.externalid_dtxv);
            externalidTextDtxv = (DeviceFitTextView) view.findViewById(R.id.externalid_text_dtxv);
            externalidNextDimv = (DeviceFitImageView) view.findViewById(R.id.externalid_next_dimv);


            addinfoFxlay = (FlexLayout) view.findViewById(R.id.addinfo_fxlay);
            addinfoDtxv = (DeviceFitTextView) view.findViewById(R.id.addinfo_dtxv);
            addinfoTextDtxv = (DeviceFitTextView) view.findViewById(R.id.addinfo_text_dtxv);
            addinfoNextDimv = (DeviceFitImageView) view.findViewById(R.id.addinfo_next_dimv);
            thirdPrlay.setVisibility(View.GONE);

            // Only a vertical linear layout manager is attached to the template list at this
            // point.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            templateRcv.setLayoutManager(layoutManager);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "qs detail video " + e.getMessage());
        }
    }
    /**
     * Shows a translated title when it can. A cached translation is set on qsDtxv at once;
     * otherwise the host QuestionDetailsActivity is asked to translate. The method returns without
     * change when the title or view is missing, when the host is a different activity or has no
     * title view, or when no chat language is set.
     */
    private void doLanguageTranslation(String titleText) {

        if (!isValid(titleText) || !isValid(qsDtxv)) {
            return;
        }
        if(!(getActivity() instanceof QuestionDetailsActivity)){
            return;
        }
        // By this point the host is known to be a QuestionDetailsActivity, so only its title view
        // is checked.
        if((getActivity() instanceof QuestionDetailsActivity) && (((QuestionDetailsActivity)getActivity()).getQuestionTitleTextView() == null)){
            return;
        }

        String translationLang = prefManager.getChatLanguagePreference();

        if(translationLang == null){
            return;
        }

        // The cache is keyed by the original title text, so the same title reuses an earlier
        // translation without asking the activity again.
        if(Utility.getTranslationFromCache(titleText) != null) {

            qsDtxv.setText(  Utility.getTranslationFromCache(titleText));

        } else {
            ((QuestionDetailsActivity)getActivity()).doTranslate(titleText, translationLang);


        }
    }

    /**
     * Runs translation again each time the fragment returns to the foreground, so a language
     * chosen or a cache entry filled while the fragment was away gets applied. It uses the title
     * taken from the arguments.
     */
    public void onResume(){
        super.onResume();
        doLanguageTranslation(question);
    }


    /**
     * Fills the screen from result_all. The title is set and translated before the null check, so
     * it shows even when no matching question was found; every later row needs result_all. The
     * sub-steps that throw run inside this one try, so a failure in one of them skips all the rows
     * after it.
     */
    private void setTexts() {
        try {


            qsDtxv.setText(question);
            doLanguageTranslation(question);
            if (!isValid(result_all)) {
                return;
            }

            User user = result_all.getUser();
            if (isValid(user)) {
                // The display name joins first and last name with a single space.
                name = defString(user.getFname() + " " + user.getLname());
                imageuser = defString(user.getImage());

            }

            days = defString(result_all.getDaysSincePosted(getContext()));

            setStatusViews();

            setPriorityView();

            QuestionResponse.AssignedtoObject assignedtoObject = result_all.getAssignedtoObject();
            if (isValid(assignedtoObject)) {
                asignUserDtxv.setText(defString(assignedtoObject.getFname() + " " + assignedtoObject.getLname()));
                setAqueryImage(assignUserDimv, assignedtoObject.getImage(), R.drawable.qd_avatar_mini, false);
            }

            setRepsView();

            setAdditionalViews();

            // A question without an image gets the gallery placeholder drawable in place of the
            // thumbnail.
            if (isValid(result_all.getImage())) {
                setAqueryImage(qs_dimv, result_all.getImage(), R.drawable.place_holder_gallery_snap);
            } else {
                qs_dimv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.place_holder_gallery_snap));
            }

            // Tapping the thumbnail opens the full-screen player with EXTRA_INDEX set to 0; this
            // intent carries no video URL.
            qs_dimv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), FullScreenVideoPlayerActivity.class);
                    intent.putExtra("EXTRA_INDEX", 0);
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "QDMV  setTexts " + e.getMessage());
        }

    }

    /**
     * Builds the video address by appending the question's video path to
     * NetworkService.GLOBAL_IMAGE_URL, then opens VideoActivity with it under the video_url extra.
     * It returns early when no question is loaded.
     */
    private void showVideoActivity() {

        if(!isValid(result_all)){
            return;
        }
        String url_video = NetworkService.GLOBAL_IMAGE_URL+ result_all.getVideo();

        if(!isValid(url_video)){
            return;
        }
        Intent intent = new Intent(getContext(), VideoActivity.class);
        intent.putExtra("video_url", url_video);
        startActivity(intent);
    }


    /**
     * The selected state of statusFxlay stands for "resolved". The label text and its colour are
     * chosen from that state, not from result_all directly, so onSolveEvent can set the state
     * first and then call this method to redraw. The rating image is shown only for a resolved
     * question whose rating has text.
     */
    private void setStatusViews() throws Exception {
        statusFxlay.setSelected(result_all.getIsResolved());

        if (result_all.getIsResolved()) {
            if(result_all.getRating() != null) {
                if(result_all.getRating().getText() != null) {
                    experience_rating.setImageDrawable(getExperienceDrawable(getActivity(),result_all.getRating().getText()));
                    experience_rating.setVisibility(View.VISIBLE);
                }
            }
        }
        if (statusFxlay.isSelected()) {
            statusNameDtxv.setTextColor(getResources().getColor(R.color.white));
            statusNameDtxv.setText(R.string.Resolved);
        } else {
            statusNameDtxv.setTextColor(getResources().getColor(R.color.black));
            statusNameDtxv.setText(R.string.Unresolved);

        }
        // The row and its label share the same logic: a resolved question opens the unresolve
        // dialog and an unresolved one opens the resolve dialog, both keyed by the question id.
        statusFxlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (statusFxlay.isSelected()) {
                    setUnResolveAlertStatus(result_all.get_id());
                } else {
                    setResolveAlertStatus(result_all.get_id());
                }

            }
        });
        statusDtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (statusFxlay.isSelected()) {
                    setUnResolveAlertStatus(result_all.get_id());
                } else {
                    setResolveAlertStatus(result_all.get_id());
                }

            }
        });

    }
    /**
     * Draws the current priority, then wires the row to the priority dialog. The listener passes
     * the priority value captured here as the dialog's starting value.
     */
    private void setPriorityView() throws Exception {
        String prority = result_all.getPriority();
        setPriority(prority);
        priorityFxlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPriorityAlert(result_all.get_id(),prority);
            }
        });
    }

    /**
     * Maps the codes P1 to P4 to indices 0 to 3, and each index to a label and colour. For
     * example, P2 gives 1 and shows High in deep orange. Any other non-empty code keeps -1 and
     * falls to the default branch, which clears the text. A null or invalid code returns before
     * any change, so the previous label stays.
     */
    private void setPriority(String prority) {

        if (!isValid(prority)) {
            return;
        }

        int value = -1;
        // String matching is case-sensitive, so "p1" does not match and lands in the default
        // branch.
        switch (prority) {
            case "P1":
                value = 0;
                break;
            case "P2":
                value = 1;
                break;
            case "P3":
                value = 2;
                break;
            case "P4":
                value = 3;
                break;
        }

        switch (value) {
            case 0://Critical
                priorityStatusDtxv.setText(R.string.Critical);
                priorityStatusDtxv.setTextColor(getResources().getColor(R.color.md_red_A200));
                break;
            case 1://High
                priorityStatusDtxv.setText(R.string.High);
                priorityStatusDtxv.setTextColor(getResources().getColor(R.color.md_deep_orange_A200));
                break;
            case 2:  //Normal
                priorityStatusDtxv.setText(R.string.Normal);
                priorityStatusDtxv.setTextColor(getResources().getColor(R.color.black));
                break;
            case 3://Low
                priorityStatusDtxv.setText(R.string.Low);
                priorityStatusDtxv.setTextColor(getResources().getColor(R.color.grey));
                break;
            default:
                priorityStatusDtxv.setText("");
                priorityStatusDtxv.setTextColor(getResources().getColor(R.color.grey));
                break;

        }

    }

    /**
     * Resets the row to the invite prompt and then, if at least one rep is shared, shows the count
     * and up to four avatars. The count digits are coloured black: for 12 reps the text is "12
     * Reps " and the span covers indices 0 to 2. Users of type enduser get a plain string built
     * from the share_colleagues resource, with no span.
     */
    private void setRepsView() throws Exception {
        reps_fxlay.setOnClickListener(invitelistner);
        assignFxlay.setOnClickListener(assignlistner);

        invitedRepsFxlay.setVisibility(View.GONE);
        repsInviteDtxv.setVisibility(View.VISIBLE);
        ArrayList<QuestionResponse.SharetoObject> sharetoObjectList = result_all.getSharetoObjectList();
        if (isValidSize(sharetoObjectList)) {
            String questionMyColleaguesText = sharetoObjectList.size() + " Reps ";
            Spannable boldSpanText = new SpannableString(questionMyColleaguesText);
            boldSpanText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, String.valueOf(sharetoObjectList.size()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (getUserType() != null && getUserType().equalsIgnoreCase("enduser")) {

            boldSpanText= new SpannableString(sharetoObjectList.size() + " " + getString(R.string.share_colleagues));

            }
            repsDtxv.setText(boldSpanText);

            repsInviteDtxv.setVisibility(View.GONE);
            invitedRepsFxlay.setVisibility(View.VISIBLE);

            // All four avatar slots are made visible first, then the unneeded ones are hidden by
            // count. With five or more entries, only the first four avatars are shown.
            invited4Cimv.setVisibility(View.VISIBLE);
            invited3Cimv.setVisibility(View.VISIBLE);
            invited2Cimv.setVisibility(View.VISIBLE);
            invited1Cimv.setVisibility(View.VISIBLE);
            if (sharetoObjectList.size() >= 4) {
                setAqueryImage(invited1Cimv, sharetoObjectList.get(0).getImage(), R.drawable.qd_avatar_mini);
                setAqueryImage(invited2Cimv, sharetoObjectList.get(1).getImage(), R.drawable.qd_avatar_mini);
                setAqueryImage(invited3Cimv, sharetoObjectList.get(2).getImage(), R.drawable.qd_avatar_mini);
                setAqueryImage(invited4Cimv, sharetoObjectList.get(3).getImage(), R.drawable.qd_avatar_mini);
            } else if (sharetoObjectList.size() == 3) {
                invited4Cimv.setVisibility(View.GONE);
                setAqueryImage(invited1Cimv, sharetoObjectList.get(0).getImage(), R.drawable.qd_avatar_mini);
                setAqueryImage(invited2Cimv, sharetoObjectList.get(1).getImage(), R.drawable.qd_avatar_mini);
                setAqueryImage(invited3Cimv, sharetoObjectList.get(2).getImage(), R.drawable.qd_avatar_mini);

            } else if (sharetoObjectList.size() == 2) {
                invited4Cimv.setVisibility(View.GONE);
                invited3Cimv.setVisibility(View.GONE);
                setAqueryImage(invited1Cimv, sharetoObjectList.get(0).getImage(), R.drawable.qd_avatar_mini);
                setAqueryImage(invited2Cimv, sharetoObjectList.get(1).getImage(), R.drawable.qd_avatar_mini);

            } else if (sharetoObjectList.size() == 1) {
                invited4Cimv.setVisibility(View.GONE);
                invited3Cimv.setVisibility(View.GONE);
                invited2Cimv.setVisibility(View.GONE);
                setAqueryImage(invited1Cimv, sharetoObjectList.get(0).getImage(), R.drawable.qd_avatar_mini);
            }
        }
    }

    /**
     * Keeps the third block hidden unless the question has an external id or additional info.
     * Saving in either edit dialog updates result_all in memory and redraws that value through the
     * save callback. Any exception hides the block again.
     */
    private void setAdditionalViews() {
        try {
            thirdPrlay.setVisibility(View.GONE);
            if (!isValid(result_all.getAdditionalInfo()) && !isValid(result_all.getExternalId())) {
                return;
            }
            thirdPrlay.setVisibility(View.VISIBLE);
            // Stores the question's product in the static Constants.productdetail, which is shared
            // state outside this fragment.
            Constants.productdetail = result_all.getProduct();
            defSetText(externalidTextDtxv, result_all.getExternalId());
            defSetText(addinfoTextDtxv, result_all.getAdditionalInfo());

            defSetText(externalidDtxv, getLabel("externalId"));
            defSetText(addinfoDtxv, getLabel("additionalInfo"));

            externalFxlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setEditExternalIdAlert(result_all.get_id(), result_all.getExternalId(), new OnEditSaveListener() {
                        @Override
                        public void onSave(String text) {
                            result_all.setExternalId(text);
                            defSetText(externalidTextDtxv, result_all.getExternalId());
                        }
                    });
                }
            });
            addinfoFxlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setEditAddInfoAlert(result_all.get_id(), result_all.getAdditionalInfo(), new OnEditSaveListener() {
                        @Override
                        public void onSave(String text) {
                            result_all.setAdditionalInfo(text);
                            defSetText(addinfoTextDtxv, result_all.getAdditionalInfo());
                        }
                    });
                }
            });
            defSetText(externalidDtxv, getLabel("externalId"));

        } catch (Exception e) {
            thirdPrlay.setVisibility(View.GONE);
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "QsDetailALlVideoFragment setAdditionalViews" + e.getMessage());
        }
    }

    /**
     * Listener for the reps row. It hides the status, returns if no question is loaded, and passes
     * result_all to setListValues. It then opens the invite fragment with the question id in the
     * bundle under the key ID.
     */
    public View.OnClickListener invitelistner = (new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideStatus();
            if (!isValid(result_all)) {
                return;
            }
            setListValues(result_all);
            Bundle bundle = new Bundle();
            bundle.putString("ID", result_all.get_id());
            showFragmentQSDetailActivity(new QsAddInviteFragment(), bundle);
        }
    });
    /**
     * Listener for the assignee row. It follows the same steps as invitelistner but opens the
     * assign fragment.
     */
    public View.OnClickListener assignlistner = (new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideStatus();
            if (!isValid(result_all)) {
                return;
            }
            setListValues(result_all);
            Bundle bundle = new Bundle();
            bundle.putString("ID", result_all.get_id());
            showFragmentQSDetailActivity(new QsAddAssignFragment(), bundle);
        }
    });
    /**
     * Follows the same steps but opens the forward fragment without any id bundle.
     */
    public View.OnClickListener forwardlistenr = (new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideStatus();
            if (!isValid(result_all)) {
                return;
            }
            setListValues(result_all);

            showFragmentQSDetailActivity(new QsAddForwardFragment());
        }
    });







    /**
     * Scans the whole shared list for the entry whose id equals Constants.Unique_Question_ID. If
     * ids repeat, the last match wins; if none match, result_all and position keep their earlier
     * values. A null Constants.Unique_Question_ID throws here, and the try in onViewCreated
     * catches it.
     */
    void setDataModel() {
        QuestionResponse mineQuestionResponse = NetworkService.questionMineResponse;

        if (!isValid(mineQuestionResponse)) {
            return;
        }
        if (!isValid(mineQuestionResponse.getResultsList())) {
            return;
        }
        for (int i = 0; i < mineQuestionResponse.getResultsList().size(); i++) {

            if(Constants.Unique_Question_ID.equals( mineQuestionResponse.getResultsList().get(i).get_id())){
                position = i;
                result_all = mineQuestionResponse.getResultsList().get(i);
            }

        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Writes the resolved flag into the shared list entry at position, then posts a NotifyEvent on
     * the main thread. It returns quietly when the shared response or its list is missing.
     */
    void setSolvedinLocalDb(boolean status) throws Exception {
        QuestionResponse mine = NetworkService.questionMineResponse;
        if (!isValid(mine)) {
            return;
        }
        if (!isValid(mine.getResultsList())) {
            return;
        }
        if (position > mine.getResultsList().size()) {
            return;
        }
        if (isValid(mine.getResultsList().get(position))) {
            mine.getResultsList().get(position).setIsResolved(status);
        }
        postEventOnMainThread(new NotifyEvent());

    }

    /**
     * Priority version of the same write-back. It sets the new code on the shared entry at
     * position and posts a NotifyEvent. mine refers to the same object as
     * NetworkService.questionMineResponse, so the second setPriority writes the same field again.
     */
    void setSolvedinLocalDb(String status) throws Exception {
        QuestionResponse mine = NetworkService.questionMineResponse;
        if (!isValid(mine)) {
            return;
        }
        if (!isValid(mine.getResultsList())) {
            return;
        }
        if (position > mine.getResultsList().size()) {
            return;
        }
        if (!isValid(mine.getResultsList().get(position))) {
            return;
        }
        mine.getResultsList().get(position).setPriority(status);
        NetworkService.questionMineResponse.getResultsList().get(position).setPriority(status);

        postEventOnMainThread(new NotifyEvent());

    }

    /**
     * Otto handler for a resolve change. It acts only once statusFxlay has been bound. It sets the
     * selected state first because setStatusViews reads it, then updates the shared entry and
     * redraws the status row.
     */
    @Subscribe
    public void onSolveEvent(SolveEvent event) {
        try {
            LogUtils.LOGD("notify", "QsDetailMine video  onSolveEvent");
            if (isValid(statusFxlay)) {

                statusFxlay.setSelected(event.isSolved);
                setSolvedinLocalDb(event.isSolved);
                setStatusViews();
                LogUtils.LOGD("notify", "QsDetailMine video  onSolveEvent end");
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "QsDetailMine video  onSolveEvent" + e.getMessage());
        }

    }

    /**
     * Reacts only to successful events that carry a valid priority: the code is stored in the
     * shared entry and the label is redrawn. Exceptions are reported and logged, not rethrown.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
        try {
            LogUtils.LOGD("notify", "QsDetailMine video   onNotifyEvent");

            if (event.isSuccess && isValid(event.priority)) {
                setSolvedinLocalDb(event.priority);
                setPriority(event.priority);
                LogUtils.LOGD("notify", "QsDetailMine video   onNotifyEvent end");

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "QsDetailMine video  onNotifyEvent" + e.getMessage());
        }

    }

    /**
     * Request code 2 reloads the question detail by id with this fragment as the listener. Other
     * codes, and a missing question, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2 && isValid(result_all)) {
            webQsDetailbyQsId(result_all.get_id(), this);
        }

    }



    /**
     * The detail callbacks do nothing, so a reload started from onActivityResult does not change
     * this screen through them.
     */
    @Override
    public void onQDException(Exception e) {

    }



    @Override
    public void onQDError(String s) {

    }

    @Override
    public void onQDDetai(QuestionDetailResponse response) {

    }

    @Override
    public void onTemplateClick(QuestionDetailResponse.QuestionTemplateAnswerMaster templateAnswer) {

    }



}
