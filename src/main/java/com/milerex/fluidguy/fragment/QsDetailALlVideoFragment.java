/*
 * Shows one question's detail header: its text, image, resolved status, priority, assignee, shared
 * reps, external id, additional info, and a list of answer templates fetched from the server.
 * onViewCreated binds the views, reads the arguments, then setDataModel picks the matching
 * question out of the shared NetworkService.questionResponse list and setTexts fills every row
 * from it. If no question matches, the recommendation fallback is used and the editable rows are
 * disabled. Otto @Subscribe handlers apply resolve, priority and translation updates, writing them
 * back into the shared list and posting NotifyEvent. result_all is the one piece of state all
 * these paths read and modify.
 */
package com.milerex.fluidguy.fragment;

import android.content.Context;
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
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.activity.QuestionDetailsActivity;
import com.milerex.fluidguy.activity.VideoActivity;
import com.milerex.fluidguy.adapter.TemplateTitleAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.event.SolveEvent;
import com.milerex.fluidguy.interfaces.OnFragmentInteractionListener;
import com.milerex.fluidguy.interfaces.QuestionDetailListner;
import com.milerex.fluidguy.model.QuestionDetailResponse;
import com.milerex.fluidguy.model.QuestionResponse;
import com.milerex.fluidguy.model.User;
import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * The QuestionDetailListner methods implemented directly on the fragment are empty; detail
 * responses are handled by the qsdetail_listner field instead.
 */
public class QsDetailALlVideoFragment extends BaseFragment implements QuestionDetailListner {
    public static String FileNameArg = "arg_filename";
    private static final String fileName = null;

    /**
     * Extra key under which showVideoActivity passes the full video URL to VideoActivity.
     */
    public static final String VIDEO_URL = "video_url";

    private PercentRelativeLayout qsVideoPrlay;
    private DeviceFitImageView play_dimv;

    private DeviceFitTextView addinfoDtxv;
    private DeviceFitTextView externalidDtxv;
    private DeviceFitTextView assignDtxv;
    private DeviceFitTextView priorityDtxv;
    private DeviceFitTextView repsDtxv;
    private DeviceFitTextView statusDtxv;
    private DeviceFitTextView statusNameDtxv;
    private DeviceFitTextView priorityStatusDtxv;
    private ImageView experience_rating;
    private DeviceFitTextView repsInviteDtxv;
    private DeviceFitTextView addinfoTextDtxv;
    private DeviceFitTextView externalidTextDtxv;
    private DeviceFitImageView videocallDimv;
    private DeviceFitImageView audiocallDimv;


    /**
     * Row containers whose enabled and clickable state setTexts switches on for a real question
     * and off for a recommendation.
     */
    private FlexLayout assignFxlay;
    private FlexLayout externalFxlay;
    private FlexLayout addinfoFxlay;
    private FlexLayout priorityFxlay;
    private FlexLayout reps_fxlay;
    private FlexLayout statusFxlay;

    private CircleImageView assignUserDimv;


    /**
     * Row of up to four avatars for the people the question is shared to; setRepsView decides how
     * many are visible.
     */
    private FlexLayout invitedRepsFxlay;
    private CircleImageView invited1Cimv;
    private CircleImageView invited2Cimv;
    private CircleImageView invited3Cimv;
    private CircleImageView invited4Cimv;


    private DeviceFitTextView asignUserDtxv;
    private DeviceFitImageView assignNextDimv;
    private DeviceFitImageView priority_next_dimv;
    private DeviceFitImageView reps_next_dimv;
    private DeviceFitImageView statusTickDimv;
    private DeviceFitImageView externalidNextDimv;
    private DeviceFitImageView addinfoNextDimv;


    private PercentRelativeLayout thirdPrlay;

    private DeviceFitImageView backImv;

    private DeviceFitImageView qs_dimv;
    private DeviceFitTextView qsDtxv;
    private DeviceFitTextView agoDtxv;
    private RecyclerView templateRcv;
    private CircleImageView repCimv;
    private DeviceFitTextView avater_name_dtxv;
    private DeviceFitImageView translateDimv;


    /**
     * These start from the fragment arguments, and setTexts overwrites name, imageuser and days
     * from the model when a question is found.
     */
    private String days;
    private String name;
    int id;
    private String image;

    private String question;

    /**
     * Assigned in onAttach; onQDDetai passes the first detail result to it.
     */
    OnFragmentInteractionListener mListener;
    PercentRelativeLayout video_trans_rlay;
    Bundle args;


    /**
     * The question being displayed. When found by setDataModel it is the same object held in
     * NetworkService.questionResponse, so setters called on it also change the shared list entry
     * other screens read.
     */
    private QuestionResponse.Results result_all;
    private String imageuser;
    /**
     * Index of result_all in the shared results list; the setSolvedinLocalDb overloads use it to
     * locate the entry to update.
     */
    private int position;
    private int type;

    public QsDetailALlVideoFragment() {
        id = 1;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_qs_video_chat_combined, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any exception during setup is sent to Crashlytics and logged, so the screen can end up
        // with only some views bound or filled.
        try {
            showQsDetailCallBar();
            showQsDetailActionBar();
            qsVideoPrlay = ((PercentRelativeLayout) view.findViewById(R.id.qs_video_prlay));
            play_dimv = ((DeviceFitImageView) view.findViewById(R.id.play_dimv));
            qs_dimv = ((DeviceFitImageView) view.findViewById(R.id.qs_dimv));
            qsDtxv = ((DeviceFitTextView) view.findViewById(R.id.qs_dtxv));

            video_trans_rlay = ((PercentRelativeLayout) view.findViewById(R.id.video_trans_rlay));
            qsDtxv = ((DeviceFitTextView) view.findViewById(R.id.qs_dtxv));
            translateDimv = ((DeviceFitImageView) view.findViewById(R.id.translate_dimv));
            // When the arguments pass the isValid check, each getString falls back to "" for a
            // missing key, so these fields hold empty strings rather than null.
            args = getArguments();
            if(isValid(args)) {
                name = args.getString("name" ,"");
                image = args.getString("image","") ;
                imageuser= args.getString("imageuser","") ;
                days = args.getString("days","");
                question = args.getString("title","");
                position = args.getInt(" position");
                type=args.getInt("type");
            }
            // Order matters: setViews binds the fields setTexts writes to, and setDataModel must
            // set result_all before setTexts decides between the real question and the
            // recommendation. A different order would throw inside the try and leave the screen
            // mostly empty.
            setViews(view);
            setDataModel();
            setTexts();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "oncreate exception " + e.getMessage());
        }
    }

    /**
     * Receives any object posted on the bus but acts only on the string "LANGUAGE_TRANSLATED",
     * taking the translated text from Constants.texttranslated. This is how a translation
     * requested in doLanguageTranslation can reach qsDtxv.
     */
    @Subscribe
    public void onEvent(Object object) {
        if(object != null&&object.equals("LANGUAGE_TRANSLATED")&&isValid(Constants.texttranslated)) {
            qsDtxv.setText(Constants.texttranslated);
        }
    }

    /**
     * Fails fast when the host does not implement the listener, so mListener is never null when
     * onQDDetai calls it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    /**
     * Binds the status, priority, reps, assign and extra-info rows. The translate button, the
     * invited-avatar row and the extra-info row all start hidden; setRepsView and
     * setAdditionalViews show the latter two only when there is data for them.
     */
    private void setViews(View view) {

        PrefManager.getInstance(getContext()).getOtherLangPref();
        translateDimv.setVisibility(View.GONE);
        try {


            assignDtxv = ((DeviceFitTextView) view.findViewById(R.id.assign_dtxv));
            assignUserDimv = ((CircleImageView) view.findViewById(R.id.assign_user_dimv));
            asignUserDtxv = ((DeviceFitTextView) view.findViewById(R.id.asign_user_dtxv));
            assignNextDimv = ((DeviceFitImageView) view.findViewById(R.id.assign_next_dimv));
            priorityDtxv = ((DeviceFitTextView) view.findViewById(R.id.priority_dtxv));
            priorityStatusDtxv = ((DeviceFitTextView) view.findViewById(R.id.priority_status_dtxv));

            priority_next_dimv = ((DeviceFitImageView) view.findViewById(R.id.priority_next_dimv));
            reps_fxlay = ((FlexLayout) view.findViewById(R.id.reps_fxlay));
            repsDtxv = ((DeviceFitTextView) view.findViewById(R.id.reps_dtxv));
            repsInviteDtxv = ((DeviceFitTextView) view.findViewById(R.id.reps_invite_dtxv));
            reps_next_dimv = ((DeviceFitImageView) view.findViewById(R.id.reps_next_dimv));
            statusDtxv = ((DeviceFitTextView) view.findViewById(R.id.status_dtxv));
            statusNameDtxv = ((DeviceFitTextView) view.findViewById(R.id.status_name_dtxv));
            statusTickDimv = ((DeviceFitImageView) view.findViewById(R.id.status_tick_dimv));
            assignFxlay = ((FlexLayout) view.findViewById(R.id.assign_fxlay));
            reps_fxlay = ((FlexLayout) view.findViewById(R.id.reps_fxlay));
            priorityFxlay = ((FlexLayout) view.findViewById(R.id.priority_fxlay));
            statusFxlay = ((FlexLayout) view.findViewById(R.id.status_fxlay));
            experience_rating = ((ImageView) view.findViewById(R.id.experience_rating));
            invitedRepsFxlay =  view.findViewById(R.id.invited_reps_fxlay);
            invited1Cimv =  view.findViewById(R.id.invited1_cimv);
            invited2Cimv =  view.findViewById(R.id.invited2_cimv);
            invited3Cimv =  view.findViewById(R.id.invited3_cimv);
            invited4Cimv =  view.findViewById(R.id.invited4_cimv);

            invitedRepsFxlay.setVisibility(View.GONE);

            templateRcv = (RecyclerView) view.findViewById(R.id.template_rcv);

            thirdPrlay = ((PercentRelativeLayout) view.findViewById(R.id.third_prlay));
            externalFxlay = ((FlexLayout) view.findViewById(R.id.external_fxlay));
            externalidDtxv = ((DeviceFitTextView) view.findViewById(R.id.externalid_dtxv));
            externalidTextDtxv = ((DeviceFitTextView) view.findViewById(R.id.externalid_text_dtxv));
            externalidNextDimv = ((DeviceFitImageView) view.findViewById(R.id.externalid_next_dimv));
            addinfoFxlay = ((FlexLayout) view.findViewById(R.id.addinfo_fxlay));
            addinfoDtxv = ((DeviceFitTextView) view.findViewById(R.id.addinfo_dtxv));
            addinfoTextDtxv = ((DeviceFitTextView) view.findViewById(R.id.addinfo_text_dtxv));
            addinfoNextDimv = ((DeviceFitImageView) view.findViewById(R.id.addinfo_next_dimv));
            thirdPrlay.setVisibility(View.GONE);

            // The RecyclerView needs a layout manager before qsdetail_listner attaches the
            // template adapter, so it is set here at bind time.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            templateRcv.setLayoutManager(linearLayoutManager);
            // Requests a translation of whatever text qsDtxv shows at click time, which may
            // already be a cached translation.
            translateDimv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webGetTokenForTranslate(qsDtxv.getText().toString());
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "qs detail video " + e.getMessage());
        }

    }

    private void setTexts() {
        try {
            // A question found in the shared list makes every row editable. Otherwise, when
            // Constants.isrecommendation is set, the recommendation model is shown with the rows
            // disabled. If neither applies, result_all stays null and only the question text is
            // filled.
            if (isValid(result_all)) {
                assignFxlay.setEnabled(true);
                assignFxlay.setClickable(true);
                priorityFxlay.setEnabled(true);
                priorityFxlay.setClickable(true);
                reps_fxlay.setEnabled(true);
                reps_fxlay.setClickable(true);
                statusFxlay.setEnabled(true);
                statusFxlay.setClickable(true);
                externalFxlay.setEnabled(true);
                externalFxlay.setClickable(true);
                addinfoFxlay.setEnabled(true);
                addinfoFxlay.setClickable(true);
            } else {
                if (Constants.isrecommendation) {
                    result_all = Constants.result_all_recommendation;
                    assignFxlay.setEnabled(false);
                    assignFxlay.setClickable(false);
                    priorityFxlay.setEnabled(false);
                    priorityFxlay.setClickable(false);
                    reps_fxlay.setEnabled(false);
                    reps_fxlay.setClickable(false);
                    statusFxlay.setEnabled(false);
                    statusFxlay.setClickable(false);
                    externalFxlay.setEnabled(false);
                    externalFxlay.setClickable(false);
                    addinfoFxlay.setEnabled(false);
                    addinfoFxlay.setClickable(false);

                }
            }


            // productdetail is cleared before the detail request so it only holds a product when
            // setAdditionalViews sets it again. The response arrives in qsdetail_listner, which
            // fills the template list.
            if(isValid(result_all)) {
                Constants.productdetail = null;
                webQsDetailbyQsId(result_all.get_id(), qsdetail_listner);
            }
            // The argument title is shown first; doLanguageTranslation may replace it with a
            // cached or requested translation.
            qsDtxv.setText(question);
            doLanguageTranslation(question);

            if (isValid(result_all)) {
                User user  = result_all.getUser();
                if(isValid(user)) {
                     name = defString(user.getFname() +" "+ user.getLname());
                     imageuser = defString(user.getImage());
                }
                // Each value is passed through defString before being stored in the field.
                days = defString(result_all.getDaysSincePosted(getContext()));
                setStatusViews();
                setPriorityView();

                // The assignee row is filled only when the question has an assigned-to object;
                // otherwise it keeps whatever the layout defines.
                QuestionResponse.AssignedtoObject assignedtoObject = result_all.getAssignedtoObject();
                if(isValid(assignedtoObject)) {
                    asignUserDtxv.setText(defString(assignedtoObject.getFname() + " " + assignedtoObject.getLname()));
                    setAqueryImage(assignUserDimv, assignedtoObject.getImage(), R.drawable.qd_avatar_mini, false);
                }
                setRepsView();
                // Falls back to the gallery placeholder when the question has no image.
                if(isValid(result_all.getImage())) {
                    setAqueryImage(qs_dimv , result_all.getImage(), R.drawable.place_holder_gallery_snap);
                }else
                {
                    qs_dimv.setImageDrawable( getActivity().getResources().getDrawable(R.drawable.place_holder_gallery_snap));
                }
                // Tapping the image opens the full-screen player with index 0; no URL or question
                // id is put in the intent here.
                qs_dimv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        Intent intent = new Intent(getActivity(), FullScreenVideoPlayerActivity.class);
                        intent.putExtra("EXTRA_INDEX", 0);
                        startActivity(intent);

                    }
                });
                // Runs last and only for a valid result_all, because it reads several of its
                // fields directly.
                setAdditionalViews();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "QDAV  setTexts " + e.getMessage());
        }
    }

    /**
     * Works only inside QuestionDetailsActivity, when its title view exists and a chat language
     * preference is set. A cached translation of the question is applied at once. Otherwise the
     * activity is asked to translate its own title text, not the question argument, into the
     * preferred language.
     */
    private void doLanguageTranslation(String question)
    {
        if(isValid(question)&&isValid(qsDtxv)&&getActivity() instanceof  QuestionDetailsActivity) {
            if(((QuestionDetailsActivity) getActivity()).getQuestionTitleTextView()!=null) {
                String chatLanguagePreference = prefManager.getChatLanguagePreference();
                if(chatLanguagePreference != null)
                {
                    // Use the cached translation when available, otherwise request one
                    if(Utility.getTranslationFromCache(question)!=null) {
                        qsDtxv.setText(Utility.getTranslationFromCache(question));
                    }else {
                        ((QuestionDetailsActivity) getActivity()).doTranslate( ((QuestionDetailsActivity) getActivity()).getQuestionTitleTextView().getText().toString(), chatLanguagePreference);
                    }
                }
            }
        }
    }

    /**
     * Shows the extra-info row only when either the external id or the additional info passes
     * isValid. For example, an external id with empty additional info still makes the row visible,
     * with an empty info value. Any exception hides the row again.
     */
    private void setAdditionalViews()
    {
        try {
            thirdPrlay.setVisibility(View.GONE);
            if (isValid(result_all.getAdditionalInfo())
                    || isValid(result_all.getExternalId()))
            {
                thirdPrlay.setVisibility(View.VISIBLE);
                // The only place in this class that sets productdetail back after setTexts cleared
                // it.
                Constants.productdetail = result_all.getProduct();


                defSetText(externalidTextDtxv, result_all.getExternalId());

                defSetText(addinfoTextDtxv, result_all.getAdditionalInfo());

                defSetText(externalidDtxv,  getLabel("externalId"));
                defSetText(addinfoDtxv, getLabel("additionalInfo"));

                externalFxlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On save, the new value is stored on result_all first and then shown, so
                        // later dialogs open with the edited value. Because result_all is the
                        // shared list entry, the list sees the change too.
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
                    public void onClick(View v) {
                        setEditAddInfoAlert(result_all.get_id(), result_all.getAdditionalInfo(), new OnEditSaveListener() {
                            @Override
                            public void onSave(String text) {
                                result_all.setAdditionalInfo(text);
                                defSetText(addinfoTextDtxv, result_all.getAdditionalInfo());

                            }
                        });
                    }
                });
                defSetText(externalidDtxv,  getLabel("externalId"));

            }
        } catch (Exception e) {
            thirdPrlay.setVisibility(View.GONE);
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "QsDetailALlVideoFragment setAdditionalViews" + e.getMessage());
        }
    }




    /**
     * The video URL is built by appending result_all's video path to
     * NetworkService.GLOBAL_IMAGE_URL.
     */
    private void showVideoActivity()
    {
        if(isValid(result_all)) {
            String video_url = NetworkService.GLOBAL_IMAGE_URL + result_all.getVideo();
            if(isValid(video_url)) {
                Intent i = new Intent(getContext(), VideoActivity.class);
                i.putExtra(VIDEO_URL, video_url);
                LogUtils.LOGD("exception", "QDAV  video_url"+video_url );

                startActivity(i);

            }

        }
    }

    /**
     * The row's selected state mirrors isResolved and drives everything else here. The rating
     * icon's drawable is only replaced when the question is resolved and has rating text. Its
     * visibility then follows the selected state: shown when resolved, hidden otherwise.
     */
    private void setStatusViews() {
        statusFxlay.setSelected(result_all.getIsResolved());
     if(result_all.getIsResolved()&&result_all.getRating() != null&&result_all.getRating().getText() != null)
     {
         experience_rating.setImageDrawable(getExperienceDrawable(getActivity(), result_all.getRating().getText()));
         experience_rating.setVisibility(View.VISIBLE);
     }
        if (statusFxlay.isSelected()) {

            statusNameDtxv.setTextColor(getResources().getColor(R.color.white));
            statusNameDtxv.setText(R.string.Resolved);
            experience_rating.setVisibility(View.VISIBLE);
        } else {
            statusNameDtxv.setTextColor(getResources().getColor(R.color.black));
            statusNameDtxv.setText(R.string.Unresolved);
            experience_rating.setVisibility(View.GONE);
        }
        // A tap on a resolved row asks to unresolve it, and a tap on an unresolved row asks to
        // resolve it. setOnClickListener makes the row clickable again, but a disabled row still
        // does not fire its click.
        statusFxlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusFxlay.isSelected()) {
                    setUnResolveAlertStatus(result_all.get_id());
                } else {
                    setResolveAlertStatus(result_all.get_id());
                }
            }
        });
        statusDtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is never disabled by setTexts, so it checks the row's enabled state
                // itself. Without this check, a recommendation's status could be changed through
                // the label.
                if (!statusFxlay.isEnabled()) {
                    return;
                }
                if (statusFxlay.isSelected()) {
                    setUnResolveAlertStatus(result_all.get_id());
                } else {
                    setResolveAlertStatus(result_all.get_id());
                }
            }
        });
    }


    /**
     * The priority is read once into a final local, so the dialog always receives the value
     * present when this ran. Later updates from onNotifyEvent change the label but not this
     * captured value.
     */
    private void setPriorityView() {
        final String prority = result_all.getPriority();
        setPriority(prority);
        priorityFxlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setPriorityAlert(result_all.get_id(), prority);
            }
        });
    }

    /**
     * Maps P1 to Critical in red, P2 to High in deep orange, P3 to Normal in black and P4 to Low
     * in grey. Any other valid code clears the label in grey, and a priority that fails isValid
     * leaves the label unchanged.
     */
    private void setPriority(String prority)
    {
        if(isValid(prority)) {
            switch (prority) {
                case "P1": {
                    priorityStatusDtxv.setText(R.string.Critical);
                    priorityStatusDtxv.setTextColor(getResources().getColor(R.color.md_red_A200));
                    break;
                }
                case "P2": {
                    priorityStatusDtxv.setText(R.string.High);
                    priorityStatusDtxv.setTextColor(getResources().getColor(R.color.md_deep_orange_A200));
                    break;

                }
                case "P3": {

                    priorityStatusDtxv.setText(R.string.Normal);
                    priorityStatusDtxv.setTextColor(getResources().getColor(R.color.black));
                    break;

                }
                case "P4": {
                    priorityStatusDtxv.setText(R.string.Low);
                    priorityStatusDtxv.setTextColor(getResources().getColor(R.color.grey));
                    break;
                }
                default: {

                    priorityStatusDtxv.setText("");
                    priorityStatusDtxv.setTextColor(getResources().getColor(R.color.grey));
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the translation again on return, so a translation cached while the fragment was
        // paused is applied.
        doLanguageTranslation(question);
    }

    /**
     * Each of these listeners hides the status UI and, when a question is loaded, stores it
     * through setListValues. It then opens the matching child fragment; the invite and assign
     * fragments also get the question id under "ID".
     */
    public View.OnClickListener invitelistner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideStatus();
            if(isValid(result_all)) {
                setListValues(result_all);
                Bundle bundle = new Bundle();
                bundle.putString("ID", result_all.get_id());
                showFragmentQSDetailActivity(new QsAddInviteFragment(), bundle);
            }
        }
    };
    public View.OnClickListener assignlistner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideStatus();
            if(isValid(result_all)) {
                setListValues(result_all);
                Bundle bundle = new Bundle();
                bundle.putString("ID", result_all.get_id());

                showFragmentQSDetailActivity(new QsAddAssignFragment() ,bundle);
            }
        }
    };
    public View.OnClickListener forwardlistenr = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideStatus();
            if(isValid(result_all)) {
                setListValues(result_all);
                showFragmentQSDetailActivity(new QsAddForwardFragment());
            }
        }
    };

    /**
     * Wires the reps and assign rows, then builds the share summary. With an empty share list, the
     * invite prompt stays visible and the avatars stay hidden. With three entries and a
     * non-enduser type, the label is the count, a space, the capitalised label text for "rep" and
     * an "s", with the "3" in black.
     */
    private void setRepsView()
    {

            reps_fxlay.setOnClickListener(invitelistner);
            assignFxlay.setOnClickListener(assignlistner);
        invitedRepsFxlay.setVisibility(View.GONE);
        repsInviteDtxv.setVisibility(View.VISIBLE);
        ArrayList<QuestionResponse.SharetoObject> sharetoObjectList = result_all.getSharetoObjectList();
        if(isValidSize(sharetoObjectList))
        {
            String str = ""+sharetoObjectList.size();
            // A user type of "enduser" (any case) selects the enduser label; any other type, or
            // none, selects the rep label.
            String replist= (getUserType()!=null&&getUserType().equalsIgnoreCase("enduser"))? "enduser": "rep";
            replist = getLabel(replist);
            // Capitalises only the first character; an empty label would throw here, and the
            // exception is caught by setTexts.
            replist = replist.substring(0,1).toUpperCase()+replist.substring(1);
            Spannable wordtoSpan = new SpannableString(str +" "+ replist + "s");

            if(getUserType()!=null&&getUserType().equalsIgnoreCase("enduser"))
            {
                // End users get the count followed by the share_colleagues string instead. The
                // count stays at the start, so the span below still covers exactly the digits.
                wordtoSpan = new SpannableString(sharetoObjectList.size()+" "+getString(R.string.share_colleagues));
            }

            // The span runs from 0 to the length of the count string, so for 12 shares only the
            // two characters "12" turn black.
            wordtoSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            repsDtxv.setText(wordtoSpan);
            repsInviteDtxv.setVisibility(View.GONE);
            invitedRepsFxlay.setVisibility(View.VISIBLE);
            invited4Cimv.setVisibility(View.VISIBLE);
            invited3Cimv.setVisibility(View.VISIBLE);
            invited2Cimv.setVisibility(View.VISIBLE);
            invited1Cimv.setVisibility(View.VISIBLE);
            // All four avatars are made visible first, then the ones beyond the list size are
            // hidden. Lists longer than four show only their first four images.
            if(sharetoObjectList.size()>=4) {
                setAqueryImage(invited1Cimv,sharetoObjectList.get(0).getImage(),R.drawable.qd_avatar_mini);
                setAqueryImage(invited2Cimv,sharetoObjectList.get(1).getImage(),R.drawable.qd_avatar_mini);
                setAqueryImage(invited3Cimv,sharetoObjectList.get(2).getImage(),R.drawable.qd_avatar_mini);
                setAqueryImage(invited4Cimv,sharetoObjectList.get(3).getImage(),R.drawable.qd_avatar_mini);
            }else if( sharetoObjectList.size()==3)
            {
                invited4Cimv.setVisibility(View.GONE);
                setAqueryImage(invited1Cimv,sharetoObjectList.get(0).getImage(),R.drawable.qd_avatar_mini);
                setAqueryImage(invited2Cimv,sharetoObjectList.get(1).getImage(),R.drawable.qd_avatar_mini);
                setAqueryImage(invited3Cimv,sharetoObjectList.get(2).getImage(),R.drawable.qd_avatar_mini);
            }else if( sharetoObjectList.size()==2)
            {
                invited4Cimv.setVisibility(View.GONE);
                invited3Cimv.setVisibility(View.GONE);

                setAqueryImage(invited1Cimv,sharetoObjectList.get(0).getImage(),R.drawable.qd_avatar_mini);
                setAqueryImage(invited2Cimv,sharetoObjectList.get(1).getImage(),R.drawable.qd_avatar_mini);
            }else if( sharetoObjectList.size()==1)
            {
                invited4Cimv.setVisibility(View.GONE);
                invited3Cimv.setVisibility(View.GONE);
                invited2Cimv.setVisibility(View.GONE);

                setAqueryImage(invited1Cimv,sharetoObjectList.get(0).getImage(),R.drawable.qd_avatar_mini);
            }
        }
    }

    /**
     * Receives the webQsDetailbyQsId response. It takes the first result, builds the template
     * adapter with the host activity's chat recipients and the company's question-form flag, and
     * shows the list. It also hands the result to mListener. The adapter gets this same listener,
     * so template taps come back to onTemplateClick. An empty results list throws on get(0), and
     * the exception is only logged.
     */
    public QuestionDetailListner qsdetail_listner =new QuestionDetailListner(){
        @Override
        public void onQDDetai(QuestionDetailResponse questionDetailResponse) {
            try {


                if (isValid(questionDetailResponse)) {
                    QuestionDetailResponse.Results resultslist = questionDetailResponse.getResultsList().get(0);
                    if (isValid(resultslist)) {
                        ArrayList<QuestionDetailResponse.QuestionTemplateAnswerMaster> templatelist = resultslist.getQuestionTemplateAnswerMaster();
                        Bundle bundle = new Bundle();
                        if (getActivity() instanceof QuestionDetailsActivity) {
                            bundle.putSerializable("recipients", ((QuestionDetailsActivity) getActivity()).getChatRecipients());
                        }
                        bundle.putBoolean("allow_share", getCompanyResult().isShowQuestionForm());
                        TemplateTitleAdapter userAdapter = new TemplateTitleAdapter(getActivity(), templatelist, qsdetail_listner, resultslist.get_id(), bundle );
                        templateRcv.setAdapter(userAdapter);
                        templateRcv.setVisibility(View.VISIBLE);

                        mListener.onQsDetialResponse(resultslist);

                    }
                }
            }catch (Exception e)
            {
                LogUtils.LOGD("devuser", "QDF  onQDDetai exception"+e.getMessage());
            }
        }



        // Errors and exceptions from the detail request are ignored, so the template list simply
        // stays empty.
        @Override
        public void onQDError(String error) {
        }

        @Override
        public void onQDException(Exception e) {

        }

        // Sends the chosen template with the question's share list, which is null when no question
        // is loaded, and its channel id.
        @Override
        public void onTemplateClick(QuestionDetailResponse.QuestionTemplateAnswerMaster questionTemplateAnswerMaster) {
            ArrayList<QuestionResponse.SharetoObject> sharetoObjectList=null;
            if(result_all != null) {
                sharetoObjectList= result_all.getSharetoObjectList();
            }
            webQSTemplateDetail(questionTemplateAnswerMaster,sharetoObjectList,result_all.getTwilioChannelId());

        }
    };

    /**
     * Looks for Constants.Unique_Question_ID across the whole shared list; the last matching index
     * wins and becomes position. If the id is found at index 5, result_all is that entry and
     * position becomes 5. Without a match, both fields keep their previous values.
     */
    void setDataModel()
    {
        QuestionResponse questionResponse=NetworkService.questionResponse;
        if(isValid(questionResponse)&&isValid(questionResponse.getResultsList())&&(position<=questionResponse.getResultsList().size())){
            for(int i=0;i<questionResponse.getResultsList().size();i++) {
                if (Constants.Unique_Question_ID.equals(questionResponse.getResultsList().get(i).get_id())) {
                    position = i;
                    result_all = questionResponse.getResultsList().get(i);
                }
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
     * Writes the resolved flag only when the entry at position is the very object in result_all.
     * NotifyEvent is posted whenever position is within range, even if nothing was written.
     */
    void setSolvedinLocalDb(boolean isSolved)
    {
        QuestionResponse questionResponse=NetworkService.questionResponse;
        if(isValid(questionResponse)&&isValid(questionResponse.getResultsList())&&(position<questionResponse.getResultsList().size())) {
            if(isValid(questionResponse.getResultsList().get(position)) && questionResponse.getResultsList().get(position) == result_all) {
                questionResponse.getResultsList().get(position).setIsResolved(isSolved);
            }
            postEventOnMainThread(new NotifyEvent());
        }
    }
    /**
     * Writes the priority into whichever entry sits at position, without the identity check the
     * boolean overload makes, then posts NotifyEvent.
     */
    void setSolvedinLocalDb(String priority)
    {
        QuestionResponse questionResponse=NetworkService.questionResponse;
        if(isValid(questionResponse)&&isValid(questionResponse.getResultsList())&&(position<questionResponse.getResultsList().size())) {
            if(isValid(questionResponse.getResultsList().get(position))) {
                questionResponse.getResultsList().get(position).setPriority(priority);
                NetworkService.questionResponse.getResultsList().get(position).setPriority(priority);
                postEventOnMainThread(new NotifyEvent());
            }

        }
    }
    /**
     * Applies a resolve or unresolve from elsewhere. It updates the row, the model and the shared
     * list, then reruns setStatusViews to refresh the label, the colour and the rating icon. The
     * statusFxlay check skips events that arrive before the views are bound.
     */
    @Subscribe
    public void onSolveEvent(SolveEvent event) {
        try {
            LogUtils.LOGD("notify", "QsDetailAll video onSolveEvent");
            if (isValid(statusFxlay)) {
                statusFxlay.setSelected(event.isSolved);
                if (isValid(result_all)) {
                    result_all.setIsResolved(event.isSolved);
                }
                setSolvedinLocalDb(event.isSolved);
                setStatusViews();
                LogUtils.LOGD("notify", "QsDetailAll video onSolveEvent end");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "QsDetailAll video onSolveEvent" + e.getMessage());
        }
    }

    /**
     * Acts only on successful events that carry a priority: it stores the priority in the shared
     * list and updates the label.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
        try {
            LogUtils.LOGD("notify", "QsDetailAll video  onNotifyEvent");
            if (event.isSuccess && isValid(event.priority)) {
                setSolvedinLocalDb(event.priority);
                setPriority(event.priority);
                LogUtils.LOGD("notify", "QsDetailAll video  onNotifyEvent end");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "QsDetailAll video onNotifyEvent" + e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For request code 2 with a loaded question, the template details are fetched again
        // whatever the result code was.
        if (requestCode == 2&&isValid(result_all)) {
            webQsDetailbyQsId(result_all.get_id(),qsdetail_listner);
        }

    }

    /**
     * These interface methods are empty; detail responses are handled by qsdetail_listner.
     */
    @Override
    public void onQDDetai(QuestionDetailResponse questionDetailResponse) {
    }

    @Override
    public void onQDError(String error) {
    }

    @Override
    public void onQDException(Exception e) {
    }

    @Override
    public void onTemplateClick(QuestionDetailResponse.QuestionTemplateAnswerMaster questionTemplateAnswerMaster) {
    }
}
