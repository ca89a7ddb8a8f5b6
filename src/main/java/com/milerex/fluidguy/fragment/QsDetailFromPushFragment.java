/*
 * Shows the detail screen for one question, built from a JSON copy of the question passed in the
 * fragment arguments. onViewCreated looks up every view and reads the arguments. setDataModel then
 * parses the JSON into result_all, and setViews fills in the question text, the attached file or
 * annotated image, status, priority, assignee, shared reps, extra fields and call history.
 * result_all is the shared model that the click handlers and event handlers read and change, and
 * status and priority changes are also copied into the cached question list in NetworkService at
 * the position given in the arguments. Otto events (SolveEvent, NotifyEvent) refresh the status,
 * priority and call-history views after work finishes elsewhere.
 */
package com.milerex.fluidguy.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.AnnotateRelativeLayout;
import com.milerex.fluidguy.Utils.CircleImageView;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.FlexLayout;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.activity.CustomFragmentActivity;
import com.milerex.fluidguy.activity.QuestionDetailsActivity;
import com.milerex.fluidguy.activity.ScaleImageLayerActivity;
import com.milerex.fluidguy.adapter.AnnotationAdapter;
import com.milerex.fluidguy.adapter.CallHistoryAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.event.SolveEvent;
import com.milerex.fluidguy.interfaces.QuestionDetailListner;
import com.milerex.fluidguy.layerutils.MessageListFragment;
import com.milerex.fluidguy.model.Annotations;
import com.milerex.fluidguy.model.QuestionDetailResponse;
import com.milerex.fluidguy.model.QuestionResponse;
import com.milerex.fluidguy.model.Unread_status;
import com.milerex.fluidguy.model.User;
import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calroto.atlas.AtlasConversationsRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

/**
 * Implements QuestionDetailListner so the fragment can pass itself as the callback when
 * onActivityResult fetches the question again by id.
 */
public class QsDetailFromPushFragment extends BaseFragment implements QuestionDetailListner {
    private RelativeLayout contentActionBar,  actionBar, userRlay, paintRlay,  toggle_rlay;
    private RecyclerView templateRcv;
    private DeviceFitTextView repsDtxv, solveDtxv, inviteDtxv, avater_name_dtxv,answerDtxv, qsDtxv, lastAnswerDtxv, awaitDtxv;
    private DeviceFitTextView avaterNameDtxv, agoDtxv, qsToggleDtxv, answerToggleDtxv, assignDtxv, asignUserDtxv,
            priorityDtxv, priorityStatusDtxv, repsInviteDtxv, statusDtxv, statusNameDtxv,
            externalidDtxv, externalidTextDtxv, addinfoDtxv, addinfoTextDtxv;
    LinearLayout answer_toggle_ll;
    private LinearLayout ansLlay;
    private DeviceFitImageView backImv, videocallDimv,
            audiocallDimv, solveDimv, inviteDimv, doc_dimv;
    private DeviceFitImageView assignNextDimv, priority_next_dimv, reps_next_dimv, statusTickDimv,
            externalidNextDimv, addinfoNextDimv;
    private CircleImageView assignUserDimv, invited1Cimv, invited2Cimv, invited3Cimv, invited4Cimv;
    private FlexLayout assignFxlay, reps_fxlay, priorityFxlay, statusFxlay, invitedRepsFxlay, externalFxlay, addinfoFxlay;
    private PercentRelativeLayout firstPrlay, thirdPrlay;
    UltimateRecyclerView call_history_rv;
    private UltimateRecyclerView callHistoryRv;
    AtlasConversationsRecyclerView conversationsList;
    private ListView anotLv;
    private AnnotateRelativeLayout image_arlay;
    /**
     * These start with the values from the arguments; setViews replaces name, imageuser and days
     * with the parsed question's user and post age when those are present.
     */
    private String name, image, days, imageuser, question;
    private LinearLayoutManager mLayoutManager;
    /**
     * position indexes this question in NetworkService.questionResponse's results list and is read
     * only by the two setSolvedinLocalDb overloads; type is passed on to the message list screen.
     */
    private int position, type;
    /**
     * Raw question JSON from the arguments; setDataModel parses it into result_all.
     */
    private String response_json;
    /**
     * The first result of the parsed response. It stays null when the JSON is missing or fails
     * isValid, and then setViews binds only the question text and onResume skips the call-history
     * request.
     */
    private QuestionDetailResponse.Results result_all;
    /**
     * The original arguments bundle, kept so the zoomable image screen and the user detail screen
     * receive the same extras this fragment got.
     */
    Bundle b;
    AnnotationAdapter adapter;
    CallHistoryAdapter callHistoryAdapter;
    /**
     * Picasso holds a Target only weakly, so this field keeps the image callback reachable until
     * the bitmap arrives.
     */
    private Target mTarget;
    private CircleImageView repCimv;
    /**
     * Running annotation number. drawAnnotation labels each marker with the current value and then
     * increments it, and the counter is reset to 1 before each batch of markers is drawn.
     */
    int id = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root view's layout_* attributes are not
        // resolved against the container.
        return inflater.inflate(R.layout.fragment_qs_details_chat_combined, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All lookups and binding run inside one try. Any exception is sent to Crashlytics and
        // every later step, including setViews, is skipped, so the screen is left partly bound.
        try {

            showQsDetailCallBar();
            showQsDetailActionBar();
            actionBar = (RelativeLayout) view.findViewById(R.id.action_bar);
            userRlay = (RelativeLayout) view.findViewById(R.id.user_rlay);
            solveDimv = (DeviceFitImageView) view.findViewById(R.id.solve_dimv);
            solveDtxv = (DeviceFitTextView) view.findViewById(R.id.solve_dtxv);
            inviteDimv = (DeviceFitImageView) view.findViewById(R.id.invite_dimv);
            inviteDtxv = (DeviceFitTextView) view.findViewById(R.id.invite_dtxv);
            ansLlay = (LinearLayout) view.findViewById(R.id.ans_llay);
            answerDtxv = (DeviceFitTextView) view.findViewById(R.id.answer_dtxv);
            doc_dimv = (DeviceFitImageView) view.findViewById(R.id.doc_dimv);
            // The document icon starts hidden; setViews shows it again only when the question has
            // a file.
            doc_dimv.setVisibility(View.GONE);
            paintRlay = (RelativeLayout) view.findViewById(R.id.paint_rlay);
            qsDtxv = (DeviceFitTextView) view.findViewById(R.id.qs_dtxv);
            anotLv = (ListView) view.findViewById(R.id.anot_lv);
            image_arlay = (AnnotateRelativeLayout) view.findViewById(R.id.image_arlay);
            lastAnswerDtxv = (DeviceFitTextView) view.findViewById(R.id.last_answer_dtxv);
            awaitDtxv = (DeviceFitTextView) view.findViewById(R.id.await_dtxv);
            call_history_rv = (UltimateRecyclerView) view.findViewById(R.id.call_history_rv);
            mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            call_history_rv.setLayoutManager(mLayoutManager);
            // Load-more is switched on for the call-history list, and R.layout.empty is registered
            // as its empty view.
            call_history_rv.reenableLoadmore();
            call_history_rv.setEmptyView(R.layout.empty, R.id.im);

            actionBar = (RelativeLayout) view.findViewById(R.id.action_bar);
            contentActionBar = (RelativeLayout) view.findViewById(R.id.content_action_bar);
            backImv = (DeviceFitImageView) view.findViewById(R.id.back_imv);
            repCimv = (CircleImageView) view.findViewById(R.id.rep_cimv);
            avaterNameDtxv = (DeviceFitTextView) view.findViewById(R.id.avater_name_dtxv);
            agoDtxv = (DeviceFitTextView) view.findViewById(R.id.ago_dtxv);
            videocallDimv = (DeviceFitImageView) view.findViewById(R.id.videocall_dimv);
            audiocallDimv = (DeviceFitImageView) view.findViewById(R.id.audiocall_dimv);
            toggle_rlay = (RelativeLayout) view.findViewById(R.id.toggle_rlay);
            answer_toggle_ll = (LinearLayout) view.findViewById(R.id.answer_toggle_ll);
            unread_dtxv = (DeviceFitTextView) view.findViewById(R.id.unread_dtxv);
            qsToggleDtxv = (DeviceFitTextView) view.findViewById(R.id.qs_toggle_dtxv);
            answerToggleDtxv = (DeviceFitTextView) view.findViewById(R.id.answer_toggle_dtxv);
            firstPrlay = (PercentRelativeLayout) view.findViewById(R.id.first_prlay);
            assignDtxv = (DeviceFitTextView) view.findViewById(R.id.assign_dtxv);
            assignUserDimv = (CircleImageView) view.findViewById(R.id.assign_user_dimv);
            asignUserDtxv = (DeviceFitTextView) view.findViewById(R.id.asign_user_dtxv);
            assignNextDimv = (DeviceFitImageView) view.findViewById(R.id.assign_next_dimv);
            priorityDtxv = (DeviceFitTextView) view.findViewById(R.id.priority_dtxv);
            priorityStatusDtxv = (DeviceFitTextView) view.findViewById(R.id.priority_status_dtxv);
            priority_next_dimv = (DeviceFitImageView) view.findViewById(R.id.priority_next_dimv);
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
            userRlay = (RelativeLayout) view.findViewById(R.id.user_rlay);
            solveDimv = (DeviceFitImageView) view.findViewById(R.id.solve_dimv);
            solveDtxv = (DeviceFitTextView) view.findViewById(R.id.solve_dtxv);
            inviteDimv = (DeviceFitImageView) view.findViewById(R.id.invite_dimv);
            inviteDtxv = (DeviceFitTextView) view.findViewById(R.id.invite_dtxv);
            ansLlay = (LinearLayout) view.findViewById(R.id.ans_llay);
            answerDtxv = (DeviceFitTextView) view.findViewById(R.id.answer_dtxv);
            paintRlay = (RelativeLayout) view.findViewById(R.id.paint_rlay);
            qsDtxv = (DeviceFitTextView) view.findViewById(R.id.qs_dtxv);
            anotLv = (ListView) view.findViewById(R.id.anot_lv);
            // callHistoryRv holds the same view as call_history_rv; the layout manager, adapter
            // and listeners are set only through call_history_rv.
            callHistoryRv = (UltimateRecyclerView) view.findViewById(R.id.call_history_rv);
            lastAnswerDtxv = (DeviceFitTextView) view.findViewById(R.id.last_answer_dtxv);
            awaitDtxv = (DeviceFitTextView) view.findViewById(R.id.await_dtxv);
            templateRcv = (RecyclerView) view.findViewById(R.id.template_rcv);
            invitedRepsFxlay = (FlexLayout) view.findViewById(R.id.invited_reps_fxlay);
            invited1Cimv = (CircleImageView) view.findViewById(R.id.invited1_cimv);
            invited2Cimv = (CircleImageView) view.findViewById(R.id.invited2_cimv);
            invited3Cimv = (CircleImageView) view.findViewById(R.id.invited3_cimv);
            invited4Cimv = (CircleImageView) view.findViewById(R.id.invited4_cimv);

            // Shared-rep avatars stay hidden until setRepsView finds at least one shared user.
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

            // The external id and additional info row stays hidden unless setAdditionalViews finds
            // either value.
            thirdPrlay.setVisibility(View.GONE);
            b = getArguments();
            // Missing string keys fall back to empty strings, and Bundle.getInt returns 0 for an
            // absent key, so position and type default to 0.
            if (isValid(b)) {
                name = b.getString("name", "");
                image = b.getString("image", "");
                imageuser = b.getString("imageuser", "");
                days = b.getString("days", "");
                question = b.getString("title", "");
                position = b.getInt(" position");
                type = b.getInt("type");
                response_json = b.getString("question_json", "");
                try {
                    // This read has its own try so that a failure here cannot abort the rest of
                    // setup.
                    conversationId = b.getString("layer-conversation-id", "");
                } catch (Exception e) {
                }
            }

            // setDataModel must run before setViews, because setViews reads result_all to decide
            // what to bind.
            setDataModel();
            setViews(view);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "QsDetailFromPushFragment " + e.getMessage());
        }

    }

    /**
     * Parses response_json with GsonUtils and keeps only the first result. A response whose
     * results list is empty throws at get(0); onViewCreated's catch records it, and setViews then
     * never runs.
     */
    void setDataModel() {
        if (isValid(response_json)) {
            LogUtils.LOGD("layerutils", " push qs detail setDataModel " + response_json);
            QuestionDetailResponse questionDetailResponse = GsonUtils.getInstance().gsonToQuestionDetailResponse(response_json);
            if (isValid(questionDetailResponse)) {
                result_all = questionDetailResponse.getResultsList().get(0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Translation is tried again on every resume, so a translation cached since the view was
        // bound replaces the original question text.
        doLanguageTranslation(question);
        // the question's calls, read again each time the detail shows (as after a call)
        if (isValid(result_all)) {
            qsCallHistoryWeb(result_all.get_id(), 0, 10);
        }
    }

    /**
     * Does anything only when the text and qsDtxv are valid, the host is a QuestionDetailsActivity
     * with a title view, and a chat language is set. A cached translation is written straight into
     * qsDtxv; otherwise the activity is asked to translate, and this method does not apply that
     * result itself.
     */
    private void doLanguageTranslation(String text) {
        if (isValid(text) && isValid(qsDtxv) && getActivity() instanceof QuestionDetailsActivity
                && ((QuestionDetailsActivity) getActivity()).getQuestionTitleTextView() != null) {
            String lng = prefManager.getChatLanguagePreference();
            if (lng != null) {
                if (Utility.getTranslationFromCache(text) != null) {
                    qsDtxv.setText(Utility.getTranslationFromCache(text));
                } else {
                    ((QuestionDetailsActivity) getActivity()).doTranslate(text, lng);
                }
            }
        }
    }

    private void setViews(View view) {
        try {
            // The untranslated title is set first, so the text is not empty while a translation is
            // pending.
            qsDtxv.setText(question);
            doLanguageTranslation(question);
            if (isValid(result_all)) {

                ArrayList<Annotations> annotationsList = result_all.getAnnotationList();
                // The shared annotation list is cleared before each bind so markers from an
                // earlier question are not drawn. It is filled again only when the new list passes
                // isValid, and the marker counter restarts at 1.
                base_annotationslist = null;
                if (isValid(annotationsList)) {
                    id = 1;
                    base_annotationslist = annotationsList;
                }
                // Both media views are hidden first and at most one is then shown, with a file
                // taking precedence over an image.
                image_arlay.setVisibility(View.GONE);
                doc_dimv.setVisibility(View.GONE);

                if (isValid(result_all.getFile())) {
                    doc_dimv.setVisibility(View.VISIBLE);
                    doc_dimv.setImageDrawable(getResources().getDrawable(R.drawable.doc_word));

                    // Only "pdf" gets the PDF icon; every other format, including "doc", gets the
                    // word icon. A null format throws here, and the catch at the end of setViews
                    // then skips every binding after this point.
                    switch (result_all.getFormat()) {
                        case "pdf":
                            doc_dimv.setImageDrawable(getResources().getDrawable(R.drawable.doc_pdf));
                            break;
                        case "doc":
                            doc_dimv.setImageDrawable(getResources().getDrawable(R.drawable.doc_word));
                            break;
                        default:
                            doc_dimv.setImageDrawable(getResources().getDrawable(R.drawable.doc_word));
                            break;
                    }

                    doc_dimv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            image_height = 0;
                            try {
                                Bundle bundle = new Bundle();
                                // The stored file path is relative, so it is joined to
                                // NetworkService.GLOBAL_IMAGE_URL before the viewer opens in
                                // CustomFragmentActivity; any failure while opening it is ignored.
                                bundle.putString("docUrl", NetworkService.GLOBAL_IMAGE_URL + result_all.getFile());
                                PdfViewerFragment pdfViewerFragment = new PdfViewerFragment();
                                CustomFragmentActivity.openCustomFraActivity(getActivity(), pdfViewerFragment, bundle);
                            } catch (Exception e) {
                            }
                        }
                    });

                    setFileViews(view, result_all, doc_dimv);


                } else if (isValid(result_all.getImage())) {
                    image_arlay.setVisibility(View.VISIBLE);
                    // imageLOad fetches the bitmap asynchronously, and the annotation markers are
                    // drawn only once it arrives.
                    imageLOad(result_all.getImage());
                } else {
                    image_arlay.setVisibility(View.GONE);
                }

                User user = result_all.getUser();
                if (isValid(user)) {
                    // The display name is the first name, a space and the last name, passed
                    // through defString.
                    name = defString(user.getFname() + " " + user.getLname());
                    imageuser = defString(user.getImage());
                }
                // The post age text comes from the model and needs the activity, so it is worked
                // out here rather than taken from the arguments.
                days = defString(result_all.getDaysSincePosted(getActivity()));
                image_arlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Before the zoomable image opens, image_width and image_height are
                            // set to the on-screen size of the image view rather than the bitmap
                            // size. If reading them fails they stay 0, and the viewer still opens
                            // with the original arguments.
                            image_height = 0;
                            image_width = 0;
                            image_height = image_arlay.getImageView().getHeight();
                            image_width = image_arlay.getImageView().getWidth();
                            LogUtils.LOGD("layerutils", "annotation  " + image_width + " " + image_height);
                        } catch (Exception e) {

                        }

                        ScaleImageLayerActivity.openScaleImageLayerActivity(getActivity(), b);
                    }
                });
                setStatusViews();
                answerDtxv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the conversation linked to this question, passing both its
                        // conversation id and its question id.
                        if (isValid(result_all)) {
                            LogUtils.LOGD("LayerAtlas", " QsDetailFromPushFragment qsid  " + result_all.get_id());
                            showMessagesListActivity(result_all.getLayerConversationId(), result_all.get_id());
                        }
                    }
                });
                setPriorityView();
                // Assignee name and avatar are set only when an assignee object exists; otherwise
                // the layout's own defaults stay.
                QuestionDetailResponse.AssignedtoObject assignedtoObject = result_all.getAssignedtoObject();
                if (isValid(assignedtoObject)) {
                    asignUserDtxv.setText(defString(assignedtoObject.getFname() + " " + assignedtoObject.getLname()));
                    setAqueryImage(assignUserDimv, assignedtoObject.getImage(), R.drawable.qd_avatar_mini, false);

                }
                setRepsView();
                setAdditionalViews();
                /** history**/
                if (isValid(historyResponse)) {
                    setCallHistoryAdapter();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "QsDetailFromPushFragment setViews" + e.getMessage());
        }
    }

    /**
     * The invite and assign rows get their listeners whether or not anyone is shared. The row is
     * first reset to the invite prompt, so an empty share list shows only that prompt.
     */
    private void setRepsView() throws Exception {
        reps_fxlay.setOnClickListener(invitelistner);
        assignFxlay.setOnClickListener(assignlistner);

        invitedRepsFxlay.setVisibility(View.GONE);
        repsInviteDtxv.setVisibility(View.VISIBLE);
        ArrayList<User> sharetoObjectList = result_all.getSharetoObjectList();
        if (isValidSize(sharetoObjectList)) {

            // Only the count is coloured black. For example, six shares give the text "6 Reps "
            // with "6" in black, and the first four avatars are shown.
            String count = ("" + sharetoObjectList.size());
            Spannable repsTxt = new SpannableString(count + " " + "Reps" + " ");
            repsTxt.setSpan(new ForegroundColorSpan(Color.BLACK), 0, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // End users instead see the count followed by the share_colleagues string, with no
            // coloured span.
            if (getUserType() != null && getUserType().equalsIgnoreCase("enduser")) {
                count = ("" + getString(R.string.share_colleagues));
                repsTxt = new SpannableString(sharetoObjectList.size() + " " + count);
            }
            repsDtxv.setText(repsTxt);

            repsInviteDtxv.setVisibility(View.GONE);
            invitedRepsFxlay.setVisibility(View.VISIBLE);
            // All four avatar slots are made visible and the branch below hides the ones not
            // needed. Three shares hide the fourth slot; more than four fill all four slots with
            // the first four users.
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
     * Each editor launcher first calls hideStatus, then gives the current model to the next screen
     * through setListValues and passes the question id under "ID".
     */
    public View.OnClickListener invitelistner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideStatus();
            if (isValid(result_all)) {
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
            if (isValid(result_all)) {
                setListValues(result_all);
                Bundle bundle = new Bundle();
                bundle.putString("ID", result_all.get_id());
                showFragmentQSDetailActivity(new QsAddAssignFragment(), bundle);
            }
        }
    };

    /**
     * Same steps as the other launchers, but the forward screen opens with no arguments bundle.
     */
    public View.OnClickListener forwardlistenr = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideStatus();
            if (isValid(result_all)) {
                setListValues(result_all);
                showFragmentQSDetailActivity(new QsAddForwardFragment());
            }
        }
    };

    /**
     * Shows the row when either the external id or the additional info passes isValid. Each save
     * callback writes the new value into result_all and into its label, so the next edit starts
     * from the saved value. Any exception hides the whole row again.
     */
    private void setAdditionalViews() {
        try {
            thirdPrlay.setVisibility(View.GONE);
            if (isValid(result_all.getAdditionalInfo()) || isValid(result_all.getExternalId())) {
                thirdPrlay.setVisibility(View.VISIBLE);

                defSetText(externalidTextDtxv, result_all.getExternalId());
                defSetText(addinfoTextDtxv, result_all.getAdditionalInfo());
                defSetText(externalidDtxv, getLabel("externalId"));
                defSetText(addinfoDtxv, getLabel("additionalInfo"));

                externalFxlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The alert gets the current external id, and onSave receives the value
                        // the user entered.
                        setEditExternalIdAlert(result_all.get_id(), result_all.getExternalId(), new OnEditSaveListener() {
                            @Override
                            public void onSave(String title) {

                                result_all.setExternalId(title);
                                defSetText(externalidTextDtxv, result_all.getExternalId());
                            }
                        });
                    }
                });

                addinfoFxlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same pattern as the external id editor, applied to the additional info
                        // field.
                        setEditAddInfoAlert(result_all.get_id(), result_all.getAdditionalInfo(), new OnEditSaveListener() {
                            @Override
                            public void onSave(String title) {
                                result_all.setAdditionalInfo(title);
                                defSetText(addinfoTextDtxv, result_all.getAdditionalInfo());
                            }
                        });
                    }
                });

                defSetText(externalidDtxv, getLabel("externalId"));
            }

        } catch (Exception e) {
            thirdPrlay.setVisibility(View.GONE);
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "QsDetailALlVideoFragment setAdditionalViews" + e.getMessage());

        }
    }

    private void setPriorityView() throws Exception {
        // The click listener captures the priority read here, so the alert is always given the
        // value from the time the view was bound.
        String priority = result_all.getPriority();
        setPriority(priority);
        priorityFxlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPriorityAlert(result_all.get_id(), priority);
            }
        });
    }

    /**
     * Maps codes to labels and colours: "P1" gives Critical in red, "P2" High in deep orange, "P3"
     * Normal in black, "P4" Low in grey. Any other valid string gives an empty grey label, and an
     * invalid priority leaves the label unchanged.
     */
    private void setPriority(String priority) {
        if (isValid(priority)) {
            switch (priority) {
                case "P1":
                    priorityStatusDtxv.setText("Critical");
                    priorityStatusDtxv.setTextColor(getResources().getColor(R.color.md_red_A200));
                    break;
                case "P2":
                    priorityStatusDtxv.setText("High");
                    priorityStatusDtxv.setTextColor(getResources().getColor(R.color.md_deep_orange_A200));
                    break;
                case "P3":
                    priorityStatusDtxv.setText("Normal");
                    priorityStatusDtxv.setTextColor(getResources().getColor(R.color.black));
                    break;
                case "P4":
                    priorityStatusDtxv.setText("Low");
                    priorityStatusDtxv.setTextColor(getResources().getColor(R.color.grey));
                    break;
                default:
                    priorityStatusDtxv.setText("");
                    priorityStatusDtxv.setTextColor(getResources().getColor(R.color.grey));
                    break;
            }
        }
    }

    /**
     * set status views
     */
    private void setStatusViews() throws Exception {

        LogUtils.LOGD("notify", "QsDetailFragment setStatusViews");
        // The selected state mirrors isResolved and is what the click handlers below test; a
        // selected box shows white "Resolved", otherwise black "Unresolved".
        statusFxlay.setSelected(result_all.getIsResolved());

        if (statusFxlay.isSelected()) {
            statusNameDtxv.setTextColor(getResources().getColor(R.color.white));
            statusNameDtxv.setText("Resolved");
        } else {
            statusNameDtxv.setTextColor(getResources().getColor(R.color.black));
            statusNameDtxv.setText("Unresolved");
        }

        // Tapping opens the alert for the opposite state: resolved questions get the unresolve
        // alert, unresolved ones the resolve alert. The status label below does the same.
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
                if (statusFxlay.isSelected()) {
                    setUnResolveAlertStatus(result_all.get_id());
                } else {
                    setResolveAlertStatus(result_all.get_id());
                }
            }
        });
    }


    void setLastConversation() {
        try {
            String layerconversatnId = null;
            if (isValid(result_all)) {
                layerconversatnId = result_all.getLayerConversationId();
            }
            if (isValid(layerconversatnId)) {
                Uri uri = null;
                uri = Uri.parse("layer:///conversations/" + layerconversatnId);


            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Builds the annotation list adapter but keeps the list hidden; the numbered markers on the
     * image are what the user sees.
     */
    private void setAdapter(ArrayList<Annotations> annotationsList) {

        adapter = new AnnotationAdapter(getActivity(), annotationsList);
        anotLv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        anotLv.setVisibility(View.GONE);
    }

    /**
     * Builds a new adapter on every call, replacing the previous one, and does nothing when the
     * history or its results list is invalid.
     */
    private void setCallHistoryAdapter() {
        if (isValid(historyResponse)) {
            LogUtils.LOGD("callhistory", "setCallHistoryAdapter  " + historyResponse.getTotal_count());
            if (isValidNotNull(historyResponse.getResultsList())) {
                callHistoryAdapter = new CallHistoryAdapter(getActivity(), historyResponse);
                call_history_rv.setAdapter(callHistoryAdapter);
                // Both values are captured when the listener is set. For example, with 25 calls in
                // total and a first page of 10, skip is 10, so the first load-more requests 10
                // calls starting at offset 10.
                int totalCount = historyResponse.getTotal_count();
                int skip = historyResponse.getResultsList().size();
                call_history_rv.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                    @Override
                    public void loadMore(int itemsCount, int maxLastVisiblePosition) {

                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // After a one-second delay, nothing is requested once the number
                                // of items shown equals the total.
                                if (totalCount != itemsCount) {
                                    qsCallHistoryWeb(result_all.get_id(), skip, 10);
                                }
                            }
                        }, 1000);
                    }
                });

                call_history_rv.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        final Handler handler = new Handler();
                        // After one second the first page of 10 is requested again. The spinner
                        // stops and the list scrolls to the top right after qsCallHistoryWeb is
                        // called.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                qsCallHistoryWeb(result_all.get_id(), 0, 10);
                                call_history_rv.setRefreshing(false);
                                mLayoutManager.scrollToPosition(0);
                            }
                        }, 1000);
                    }
                });
            }
        }
    }

    //************* method for setting listview height ************//


    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View view = listAdapter.getView(i, null, listView);
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Converts dp to pixels with the system display density and truncates: 16 dp at density 2.0
     * gives 32 px, and 10 dp at density 1.5 gives 15 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }


    /**
     * Loads the question image from NetworkService.GLOBAL_IMAGE_URL plus the relative path into
     * mTarget. Everything that depends on the bitmap, including the markers, happens in
     * onBitmapLoaded.
     */
    private void imageLOad(String imageUrl) {
        try {
            mTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The bitmap's pixel size is stored in the shared fields, where the image
                    // click handler later overwrites it with the view size.
                    image_width = bitmap.getWidth();
                    imageheight = bitmap.getHeight();
                    LogUtils.LOGD("layerutils", "singlepart bitmap.getWidth()" + image_width);
                    LogUtils.LOGD("layerutils", "singlepart  bitmap.getHeight()" + imageheight);

                    // The image is laid out at 90 percent width, and the same 90 is passed to
                    // drawAnnotation so the markers use the same scale as the picture.
                    image_arlay.setPercentWidth(image_width, imageheight, 90);
                    image_arlay.setImageBitmap(bitmap);
                    int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                    try {
                        if (isValid(base_annotationslist)) {
                            // The counter is reset so that the markers are numbered 1 to n each
                            // time a bitmap loads.
                            id = 1;
                            setAdapter(base_annotationslist);
                            for (Annotations info : base_annotationslist) {
                                drawAnnotation(info, image_width, imageheight, 90);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.LOGD("layerutils", "Qsdetail onBitmapLoaded" + e.getMessage());
                    }


                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };

            Picasso.with(getActivity()).load(NetworkService.GLOBAL_IMAGE_URL + imageUrl).into(mTarget);
        } catch (Exception e) {
            LogUtils.LOGD("layerutils", "Qsdetail imageLOad" + e.getMessage());
        }
    }


    /**
     * Set from the loaded bitmap's pixel size; image_width is also overwritten with the image
     * view's width when the image is tapped.
     */
    public int image_width = 0, imageheight = 0;

    /**
     * Turns an annotation's x and y, read as percentages of the image, into pixel margins inside
     * image_arlay. For example, a 1200x800 bitmap on a 1080 px wide screen at 90 percent gives a
     * width of 972 and an aspect ratio of 1.5, so the height is 648; x 50.7 and y 25 then give
     * margins of 486 and 162.
     */
    private void drawAnnotation(Annotations info, int image_width, int height, int percentage) {

        try {
            LogUtils.LOGD("imageutils", "SILA drawAnnotation");
            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            int device_height = Resources.getSystem().getDisplayMetrics().heightPixels;
            // device_height starts as the screen height, or as the image height when that passes
            // isValid. The try below replaces it with the aspect-based height, so these earlier
            // values survive only if that block throws.
            if (isValid(height)) {
                device_height = height;
            }
            try {
                LogUtils.LOGD("imageutils", "SILA draw annotation  info.width " + image_width);
                LogUtils.LOGD("imageutils", "SILA draw annotation  info.height " + height);
                double aspectRatio = (double) image_width / height;
                LogUtils.LOGD("imageutils", "SILA draw annotation  aspectRatio " + aspectRatio);
                screenWidth = (percentage * screenWidth) / 100;
                device_height = (int) (screenWidth / aspectRatio);
                LogUtils.LOGD("imageutils", "SILA draw annotation  device_height inside" + device_height);
            } catch (Exception e) {
                LogUtils.LOGD("imageutils", "SILA draw annotation  excee top " + e.getMessage());
            }

            final Annotations annotations = info;
            double x = info.getX();
            double y = info.getY();
            // Multiplying and dividing by 100.00 leaves the value unchanged; the int cast
            // truncates, so 50.7 becomes 50.
            int percentX = (int) (x * 100.00 / 100.00);
            int percentY = (int) (y * 100.00 / 100.00);
            int device_width = screenWidth;
            int xdevice = (percentX * screenWidth) / 100;
            int ydevice = (percentY * device_height) / 100;
            LogUtils.LOGD("imageutils", "SILA draw annotation  id " + id);
            LogUtils.LOGD("imageutils", "SILA draw annotation  x " + x);
            LogUtils.LOGD("imageutils", "SILA draw annotation  y " + y);
            LogUtils.LOGD("imageutils", "SILA draw annotation  device_width " + device_width);
            LogUtils.LOGD("imageutils", "SILA draw annotation 22  device_height " + device_height);
            LogUtils.LOGD("imageutils", "SILA draw annotation  xdevice " + xdevice);
            LogUtils.LOGD("imageutils", "SILA draw annotation  ydevice " + ydevice);
            LogUtils.LOGD("imageutils", "SILA draw annotation  comment " + info.getComment());
            final TextView v = new TextView(getActivity());

            // The marker shows the current number, then the counter is incremented and used as the
            // view id, so the marker labelled " 1" gets id 2.
            String text = " " + id;
            v.setText(text);
            id = id + 1;
            v.setId(id);
            int tag = v.getId();

            v.setBackground(getActivity().getResources().getDrawable(R.drawable.annotation_circle));
            v.setTextColor(Color.WHITE);


            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a marker shows its annotation's comment, with a null comment passed
                    // through defString.
                    setAnnotationAlertInWhiteBox(annotations, defString(annotations.getComment()));
                }
            });


            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Left and top margins put the marker's top-left corner at the computed point, not its
            // centre.
            params.setMargins(xdevice, ydevice, 0, 0);

            v.setLayoutParams(params);

            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }

            // The marker is added when the loop first meets a child it does not intersect. If it
            // intersects every child it is not added, and into an empty layout it is added
            // directly.
            if (image_arlay.getChildCount() > 0) {
                // place the marker next to the first child it does not overlap
                for (int i = 0; i < image_arlay.getChildCount(); i++) {
                    if (checkCollision(v, image_arlay.getChildAt(i)) || v == image_arlay.getChildAt(i)) {

                    } else {
                        if (v.getParent() != null) {
                            ((ViewGroup) v.getParent()).removeView(v);
                        }

                        image_arlay.addView(v);
                        break;
                    }

                }
            } else {
                if (v.getParent() != null) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }

                image_arlay.addView(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the two views' layout bounds in their parent's coordinates. Rect.intersect changes
     * the Rect it is called on, which here is a throwaway copy.
     */
    private boolean checkCollision(View a, View b) {
        return new Rect(a.getLeft(), a.getTop(), a.getRight(), a.getBottom()).intersect(new Rect(b.getLeft(), b.getTop(), b.getRight(), b.getBottom()));
    }


    /**
     * Updates result_all first, because setStatusViews reads isResolved from it. The cached list
     * entry at position is updated only when position is inside the list, and a NotifyEvent is
     * then posted on the main thread.
     */
    void setSolvedinLocalDb(boolean isSolved) throws Exception {
        result_all.setIsResolved(isSolved);
        QuestionResponse questionResponse = NetworkService.questionResponse;
        if (isValid(questionResponse) && isValid(questionResponse.getResultsList())) {
            if (position < questionResponse.getResultsList().size()) {
                if (isValid(questionResponse.getResultsList().get(position))) {
                    questionResponse.getResultsList().get(position).setIsResolved(isSolved);
                    NetworkService.questionResponse.getResultsList().get(position).setIsResolved(isSolved);
                    postEventOnMainThread(new NotifyEvent());
                }
            }
        }
    }

    /**
     * The priority variant changes only the cached list entry and leaves result_all alone; callers
     * set the label through setPriority.
     */
    void setSolvedinLocalDb(String priority) throws Exception {

        QuestionResponse questionResponse = NetworkService.questionResponse;
        if (isValid(questionResponse) && isValid(questionResponse.getResultsList())) {
            if (position < questionResponse.getResultsList().size()) {
                if (isValid(questionResponse.getResultsList().get(position))) {
                    questionResponse.getResultsList().get(position).setPriority(priority);
                    NetworkService.questionResponse.getResultsList().get(position).setPriority(priority);

                    postEventOnMainThread(new NotifyEvent());
                }
            }
        }
    }

    /**
     * Binds the header: back arrow, asker avatar, name and post age, call buttons, and the
     * question/answer toggle. Everything after the tint is bound only when result_all is valid,
     * and any exception is sent to Crashlytics.
     */
    private void setUpActionBar(View view) {

        try {
            actionBar = (RelativeLayout) view.findViewById(R.id.action_bar);
            backImv = (DeviceFitImageView) view.findViewById(R.id.back_imv);
            repCimv = (CircleImageView) view.findViewById(R.id.rep_cimv);
            avater_name_dtxv = (DeviceFitTextView) view.findViewById(R.id.avater_name_dtxv);

            agoDtxv = (DeviceFitTextView) view.findViewById(R.id.ago_dtxv);
            audiocallDimv = (DeviceFitImageView) view.findViewById(R.id.audiocall_dimv);
            videocallDimv = (DeviceFitImageView) view.findViewById(R.id.videocall_dimv);
            audiocallDimv.setVisibility(View.VISIBLE);
            videocallDimv.setVisibility(View.VISIBLE);

            qs_toggle_dtxv = (DeviceFitTextView) view.findViewById(R.id.qs_toggle_dtxv);
            answer_toggle_dtxv = (DeviceFitTextView) view.findViewById(R.id.answer_toggle_dtxv);
            unread_dtxv = (DeviceFitTextView) view.findViewById(R.id.unread_dtxv);
            // Starting state: the question tab is solid blue with white text and the answer tab is
            // outlined with blue text.
            qs_toggle_dtxv.setBackground(getResources().getDrawable(R.drawable.toggle_blue_solid_left));

            answer_toggle_ll.setBackground(getResources().getDrawable(R.drawable.toggle_blue_border_white_solid_right));
            qs_toggle_dtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
            answer_toggle_dtxv.setTextColor(getResources().getColor(R.color.fluidblue));

            backImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
            // SRC_ATOP tints the back arrow's opaque pixels fluidblue and keeps its shape.
            PorterDuffColorFilter porterFilter = new PorterDuffColorFilter(getActivity().getResources().getColor(R.color.fluidblue), PorterDuff.Mode.SRC_ATOP);
            backImv.getDrawable().setColorFilter(porterFilter);


            if (isValid(result_all)) {
                unreadSetViews();
                // The call buttons are hidden when the question's author is the current profile. A
                // null userid throws here, and the catch below records it, skipping the rest of
                // the header.
                if (result_all.getUserid().equals(getProfileID())) {
                    audiocallDimv.setVisibility(View.GONE);
                    videocallDimv.setVisibility(View.GONE);
                }

                qs_toggle_dtxv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switching back to the question tab resets the flags and restores the
                        // starting toggle styles.
                        trigger = 0;
                        isMine = false;
                        qs_toggle_dtxv.setBackground(getResources().getDrawable(R.drawable.toggle_blue_solid_left));

                        answer_toggle_ll.setBackground(getResources().getDrawable(R.drawable.toggle_blue_border_white_solid_right));
                        qs_toggle_dtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
                        answer_toggle_dtxv.setTextColor(getResources().getColor(R.color.fluidblue));
                    }
                });


                answer_toggle_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The answer tab sets the flags, hides the unread badge, swaps the
                            // toggle styles and opens the message list for this question's
                            // conversation.
                            trigger = 1;
                            isMine = true;
                            unread_dtxv.setVisibility(View.GONE);
                            qs_toggle_dtxv.setBackground(getResources().getDrawable(R.drawable.toggle_blue_border_white_solid_left));

                            answer_toggle_ll.setBackground(getResources().getDrawable(R.drawable.toggle_blue_solid_right));
                            qs_toggle_dtxv.setTextColor(getResources().getColor(R.color.fluidblue));
                            answer_toggle_dtxv.setTextColor(getResources().getColor(R.color.md_white_1000));

                            Bundle bundle = new Bundle();
                            bundle.putString("layer-conversation-id", result_all.getLayerConversationId());
                            bundle.putString("questionid", result_all.get_id());
                            bundle.putInt("type", type);

                            showFragmentQSDetailActivity(new MessageListFragment(), bundle);
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            LogUtils.LOGD("exception", "QsDetailALlFragment answer_toggle_fxlay click" + e.getMessage());
                        }
                    }
                });


                // The avatar, name and age come from the values setViews last stored, or from the
                // arguments if setViews found no user.
                setAqueryImage(repCimv, imageuser, R.drawable.avatar_user);
                avater_name_dtxv.setText(name);
                agoDtxv.setText(days);
                audiocallDimv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                videocallDimv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                avater_name_dtxv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The user detail screen receives the original arguments bundle unchanged.
                        showFragmentQSDetailActivity(new UserDetailFragment(), b);
                    }
                });

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "QsDetailFromPushFragment setUpActionBar exception " + e.getMessage());
        }

    }

    /**
     * Unread badge; unreadSetViews shows it only when the current user has unread messages.
     */
    DeviceFitTextView unread_dtxv;

    /**
     * Shows the count from the first unread entry that belongs to the current profile and has a
     * count above 0. An entry for that profile with count 0 does not stop the search, and an
     * exception hides the badge.
     */
    private void unreadSetViews() {

        try {
            unread_dtxv.setVisibility(View.GONE);
            ArrayList<Unread_status> unread_statusArrayList = result_all.getUnreadList();
            if (isValid(unread_statusArrayList)) {
                for (Unread_status result : unread_statusArrayList) {
                    if (result.getUserid().equals(getProfileID())) {

                        if (result.getUnread_count() > 0) {
                            unread_dtxv.setVisibility(View.VISIBLE);
                            unread_dtxv.setText("" + result.getUnread_count());

                            break;
                        }
                    }

                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            unread_dtxv.setVisibility(View.GONE);
            LogUtils.LOGD("exception", "QsDetailFromPushFragment unreadSetViews " + e.getMessage());
        }

    }


    private DeviceFitTextView qs_toggle_dtxv, answer_toggle_dtxv;


    /**
     * While the answer tab is active, isMine is true and trigger is 1; the question tab sets them
     * back to false and 0.
     */
    boolean isMine = false;
    int trigger = 0;

    /**
     * Acts only after statusFxlay has been bound. The order matters: setSolvedinLocalDb writes the
     * new state into result_all before setStatusViews reads it back, otherwise the box would be
     * set to the old value again.
     */
    @Subscribe
    public void onSolveEvent(SolveEvent event) {
        try {
            LogUtils.LOGD("notify", "QsDetailFromPushFragment onSolveEvent");
            if (isValid(statusFxlay)) {
                statusFxlay.setSelected(event.isSolved);
                setSolvedinLocalDb(event.isSolved);
                setStatusViews();
                LogUtils.LOGD("notify", "QsDetailFromPushFragment onSolveEvent end");

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "QsDetailFromPushFragment onSolveEvent" + e.getMessage());
        }
    }


    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
        try {
            LogUtils.LOGD("notify", "QsDetailFromPushFragment onNotifyEvent");
            if (event.isSuccess && isValid(event.priority)) {
                setSolvedinLocalDb(event.priority);
                setPriority(event.priority);
                LogUtils.LOGD("notify", "QsDetailFromPushFragment onNotifyEvent end");
            }
            // qsCallHistoryWeb's page has arrived
            if (event.isSuccess && isValid(historyResponse)) {
                setCallHistoryAdapter();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "QsDetailFromPushFragment onNotifyEvent" + e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 2 fetches the question again by its id, with this fragment as the listener;
        // every other request code is ignored.
        switch (requestCode) {
            case 2:
                if (isValid(result_all)) {
                    webQsDetailbyQsId(result_all.get_id(), this);
                }
                break;
        }

    }

    @Override
    public void onQDDetai(QuestionDetailResponse questionDetailResponse) {

    }

    @Override
    public void onQDError(String msg) {

    }

    @Override
    public void onQDException(Exception e) {

    }

    @Override
    public void onTemplateClick(QuestionDetailResponse.QuestionTemplateAnswerMaster templateAnswerMaster) {

    }
}
