/*
 * Shows one submitted question template's answers on a detail screen and lets an eligible user
 * approve it, reject it, or edit and resubmit it. onCreate copies the launch extras into fields
 * and public statics, but the template content itself comes from the static mTemplateAnswerRoot,
 * which must be set before launch. setViews flattens that root into Template rows for a
 * TemplateDAdapter. setApporvalViews then decides which status texts and buttons appear, from
 * isApprovalRequired, isApproved, isRejected, isRep() and the shareTo list. Approve and reject
 * each pass through a confirmation overlay and then a POST to the same validateTemplate endpoint;
 * on success it posts a NotifyEvent, redraws and finishes with RESULT_OK.
 */
package com.milerex.fluidguy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.AnnotateRelativeLayout;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.adapter.TemplateDAdapter;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.fragment.QsTemplatesFragment;
import com.milerex.fluidguy.model.Annotations;
import com.milerex.fluidguy.model.LayerAnnotationResponse;
import com.milerex.fluidguy.model.MTemplateAnswerRoot;
import com.milerex.fluidguy.model.QuestionResponse;
import com.milerex.fluidguy.model.template.Template;
import com.milerex.fluidguy.service.NetworkService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.otto.Subscribe;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Relies on BaseVideoActivity for isValid, defSetText, showProgress/hideProgress,
 * showStatus/hideStatus, setStatus, hud_status, greyFilter, getProfileID, getCompanyResult, isRep
 * and postEventOnMainThread.
 */
public class TemplateDetailActivity extends BaseVideoActivity {

    /**
     * onCreate sets these public statics from the extras. They are shared by every instance, each
     * new launch overwrites them, and they keep their last values after the screen closes.
     */
    public static String questionTemplateAnswerMasterId;
    public static String Question_ID;
    public static String Template_Title;
    public static TemplateDetailActivity  instance_TemplateDetailActivity;

    /**
     * Holds the template content. It is not read from the Intent, so the caller must assign it
     * before starting this activity. The close button and back press set it to null, so a later
     * launch that does not reassign it takes the error path in onCreate.
     */
    public static MTemplateAnswerRoot mTemplateAnswerRoot;
    private RelativeLayout apporvestatusPrlay;
    private TextView approve_dtxv;
    private AnnotateRelativeLayout image_arlay;

    private TextView reject_template;
    /**
     * Instance copies of the title and question id. qs_id becomes the path segment of the
     * validateTemplate URL, and title is passed to the resubmit fragment.
     */
    String title = "", qs_id = "";
    /**
     * responsedby is the approver name shown in the status row and compared with the profile name
     * to decide edit visibility. updatedAt is the raw timestamp string from the extras.
     */
    String responsedby = "", updatedAt = "";
    /**
     * Flags that drive setApporvalViews. The approve and reject callbacks overwrite
     * isApprovalRequired and isApproved before redrawing.
     */
    private boolean isApproved = false;
    private boolean isRejected = false;
    private boolean isApprovalRequired = false;
    private RecyclerView temAnsRcv;
    private RelativeLayout topLlay;
    private LinearLayout approval_llay;
    private DeviceFitImageView closeDimv;
    private DeviceFitTextView templateTitleDtxv,subDateDtx;

    private TemplateDAdapter dAdapter;
    public static int REQUEST_CODE_TEMP_DETAIL = 1021;

    private PercentRelativeLayout topPrlay;
    private DeviceFitTextView statustxtDtxv, space1Dtxv, statusDtxv, submittxtDtxv, space2Dtxv, subDateDtxv, edit_template;
    private PercentRelativeLayout submitPrlay;
    LinearLayout resubmit_sub_container;

    private String channelId;
    public static String TemplateId;
    /**
     * Recipients from the shareTo extra. shouldShowApproveReject looks for the current profile id
     * among their ids, so a null list hides the approve and reject buttons.
     */
    private ArrayList<QuestionResponse.SharetoObject> shareTo;
    /**
     * Per-filename cache filled by getAnnotations. Each filename maps to the last non-null
     * annotation list received for it.
     */
    HashMap<String,List<Annotations>> fileAnnotations =null;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            setContentView(R.layout.popup_template_detail);

            // Kept in a public static so other classes can reach the running screen. Nothing in
            // this class clears it, so it still points here after finish until another onCreate
            // replaces it.
            instance_TemplateDetailActivity = this;

            // Keys are case-sensitive and must match the sender exactly, including 'responedby',
            // 'UpdatedAt' and 'IsRejected'. Each getter falls back to an empty string or false
            // when its key is absent.
            Bundle data = getIntent().getExtras();
            if (isValid(data)) {
                responsedby = data.getString("responedby", "");
                updatedAt = data.getString("UpdatedAt", "");
                title = data.getString("title", "");
                Template_Title = data.getString("title", "");
                qs_id = data.getString("qs_id", "");
                Question_ID = data.getString("qs_id", "");
                questionTemplateAnswerMasterId = data.getString("questionTemplateAnswerMasterId", "");
                isApprovalRequired = data.getBoolean("isApprovalRequired", false);
                isApproved = data.getBoolean("isApproved", false);
                isRejected = data.getBoolean("IsRejected", false);
                TemplateId = data.getString("TemplateId", "");

                // channelId defaults to null rather than an empty string. shareTo is cast
                // unchecked from the Serializable extra, and a missing key leaves it null.
                channelId = data.getString("channelId", null);
                shareTo = (ArrayList<QuestionResponse.SharetoObject>) data.getSerializable("shareTo");

            } else {
                // The toast shows and finish waits 2000 ms so it can be read. The rest of onCreate
                // still runs in the meantime.
                ToastHandler.newInstance(TemplateDetailActivity.this).mustShowToast("Error in Template");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
            }

            // Checked separately from the extras because the content never comes from the Intent.
            // The screen again closes after 2000 ms while setup continues, and setViews catches
            // its own exception from a null root.
            if (!isValid(mTemplateAnswerRoot)) {
                ToastHandler.newInstance(TemplateDetailActivity.this).mustShowToast("Error in Template");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
            }

            approval_llay = (LinearLayout) findViewById(R.id.approval_llay);
            apporvestatusPrlay = (RelativeLayout) findViewById(R.id.apporvestatus_prlay);
            statustxtDtxv = (DeviceFitTextView) findViewById(R.id.statustxt_dtxv);
            space1Dtxv = (DeviceFitTextView) findViewById(R.id.space1_dtxv);
            statusDtxv = (DeviceFitTextView) findViewById(R.id.status_dtxv);
            submitPrlay = (PercentRelativeLayout) findViewById(R.id.submit_prlay);
            submittxtDtxv = (DeviceFitTextView) findViewById(R.id.submittxt_dtxv);
            space2Dtxv = (DeviceFitTextView) findViewById(R.id.space2_dtxv);
            subDateDtxv = (DeviceFitTextView) findViewById(R.id.sub_date_dtxv);
            edit_template = (DeviceFitTextView) findViewById(R.id.edit_template);
            resubmit_sub_container = (LinearLayout) findViewById(R.id.resubmit_sub_container);
            topLlay = (RelativeLayout) findViewById(R.id.top_llay);
            closeDimv = (DeviceFitImageView) findViewById(R.id.close_dimv);
            templateTitleDtxv = (DeviceFitTextView) findViewById(R.id.template_title_dtxv);
            approve_dtxv = (TextView) findViewById(R.id.approve_dtxv);
            topPrlay = (PercentRelativeLayout) findViewById(R.id.top_prlay);
            temAnsRcv = (RecyclerView) findViewById(R.id.tem_ans_rcv);
            reject_template = (TextView) findViewById(R.id.reject_template);
            image_arlay = findViewById(R.id.image_arlay);

            // Default visibility before setApporvalViews adjusts it: the approval area and submit
            // row are shown, and the status row and approve label are hidden.
            approve_dtxv.setVisibility(View.GONE);
            approval_llay.setVisibility(View.VISIBLE);
            submitPrlay.setVisibility(View.VISIBLE);
            apporvestatusPrlay.setVisibility(View.GONE);


            // Order matters for subDateDtxv. In the approved-with-responder case, setApporvalViews
            // writes the raw updatedAt into it, and the line after these calls replaces that with
            // the formatted date.
            setViews();
            setApporvalViews();

            // getDatePosted returns an empty string when updatedAt does not parse, so the field is
            // then blank rather than showing the raw text.
            subDateDtxv.setText(getDatePosted(updatedAt));

            closeDimv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the static root before finishing stops the next launch from showing
                    // this template. That launch must then supply a fresh root, or it closes with
                    // the error toast.
                    mTemplateAnswerRoot = null;
                    finish();
                }
            });

            edit_template.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showEditTemplatePopUp();
                }
            });
            // Created last, so an exception earlier in setup leaves it null. getAnnotations
            // recreates it whenever isValid rejects it.
            fileAnnotations = new HashMap<>();

        } catch (Exception e) {
            // Setup failures are only printed. The activity stays open with whatever views were
            // wired before the exception.
            e.printStackTrace();
        }
    }

    /**
     * Contract for getAnnotations: onFetchAnnotation receives a filename's annotation list, and
     * onNoAnnotation signals a response without results.
     */
    public interface GetAnnotattionListener{
        void onFetchAnnotation(List<Annotations> mlist);
        void onNoAnnotation();
    }

    /**
     * Resolves annotations for one attachment filename, from the cache when possible and otherwise
     * through NetworkService.getAnnotationsForFile. A cached list is delivered synchronously on
     * the calling thread, and a fetched one arrives later in the AjaxCallback. An invalid
     * filename, a null JSON response, or results whose annotation lists are all null produce no
     * callback at all, so callers must not wait on one.
     */
    public void getAnnotations(String filename , GetAnnotattionListener mGetAnnotattionListener) {
        if(isValid(filename)){
            if(!isValid(fileAnnotations))
                fileAnnotations = new HashMap<>();

            // containsKey alone is not enough because a key can map to null. Both checks must pass
            // for the network call to be skipped.
            if(fileAnnotations.containsKey(filename) && fileAnnotations.get(filename) !=null){
                if(mGetAnnotattionListener!=null)
                    mGetAnnotattionListener.onFetchAnnotation(fileAnnotations.get(filename));
            }
            else {

                NetworkService networkService = new NetworkService();
                networkService.getAnnotationsForFile(this, filename, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {

                        if (json != null) {

                            // Gson maps the whole body onto LayerAnnotationResponse. A body
                            // without a result list gives null from getResultList and falls
                            // through to onNoAnnotation.
                            Gson gson = new Gson();
                            LayerAnnotationResponse layerAnnotationResponse = gson.fromJson(json.toString(), LayerAnnotationResponse.class);

                            if (layerAnnotationResponse != null && layerAnnotationResponse.getResultList() != null && layerAnnotationResponse.getResultList().size() > 0) {
                                // Every result with a non-null annotation list overwrites the
                                // cache entry and fires onFetchAnnotation. A response with two
                                // such results therefore calls the listener twice and caches only
                                // the second list.
                                for (LayerAnnotationResponse.Results result : layerAnnotationResponse.getResultList()) {
                                    if (result != null && result.getAnnotationList() != null) {
                                        fileAnnotations.put(filename,result.getAnnotationList());
                                        if (mGetAnnotattionListener != null) {
                                            mGetAnnotattionListener.onFetchAnnotation(result.getAnnotationList());
                                        }
                                    }
                                }
                            }

                            else {
                                // Reached when the body parses to nothing or to an empty result
                                // list. A null JSON body skips both branches and reports nothing.
                                if (mGetAnnotattionListener != null) {
                                    mGetAnnotattionListener.onNoAnnotation();
                                }
                            }
                        }
                    }
                });
            }
        }

    }


    /**
     * Asks for confirmation before resubmitting. The shared yes/no layout sits inside a
     * KProgressHUD that cannot be cancelled, with a transparent window and 0.5 dim, so only its
     * two buttons close it. The HUD goes into hud_status before showStatus, and both button
     * handlers call hideStatus.
     */
    private void showEditTemplatePopUp() {
        View yes_no_layout = LayoutInflater.from(this).inflate(R.layout.alert_yes_no, null, false);
        DeviceFitTextView title_dtxv = (DeviceFitTextView) yes_no_layout.findViewById(R.id.title_dtxv);
        title_dtxv.setText(R.string.Do_you_want_to_edit_and_resubmit_the_template);

        DeviceFitTextView dismis_dtxv = (DeviceFitTextView) yes_no_layout.findViewById(R.id.dismis_dtxv);
        dismis_dtxv.setText(R.string.cancel);
        DeviceFitTextView ok_dtxv = (DeviceFitTextView) yes_no_layout.findViewById(R.id.ok_dtxv);
        ok_dtxv.setText(R.string.editt);
        hud_status = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(yes_no_layout)
                .setWindowColor(getResources().getColor(R.color.transparent))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        showStatus();

        ok_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resubmit runs before the overlay is hidden. If validation fails it returns
                // without opening the fragment, and the overlay still closes.
                getEditAndReSubmitData();
                hideStatus();
            }
        });

        dismis_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideStatus();
            }
        });
    }

    /**
     * The template id, the answer master id and the profile id must all pass the two-argument
     * isValid, which takes the try-again text as its message. Any failure stops here and no
     * fragment opens.
     */
    private void getEditAndReSubmitData() {

        if (!isValid(TemplateId, getString(R.string.Please_try_again))) {
            return;
        }

        if (!isValid(questionTemplateAnswerMasterId, getString(R.string.Please_try_again)) || !isValid(getProfileID(), getString(R.string.Please_try_again))) {
            return;
        }

        ShowResubmitTemplateFragment();

    }

    /**
     * Loads QsTemplatesFragment in resubmit mode into resubmit_template_container, with the title
     * and actionResubmit=true. The back-stack entry named RESUBMIT lets backfragment pop it, and
     * onActivityResult forwards results to whatever fragment sits in that container.
     */
    private void ShowResubmitTemplateFragment() {

        Bundle bundle = new Bundle();
        bundle.putBoolean("actionResubmit", true);
        bundle.putString("title", title);
        QsTemplatesFragment fragment2 = new QsTemplatesFragment();
        fragment2.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.resubmit_template_container, fragment2);
        transaction.addToBackStack("RESUBMIT");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    /**
     * Turns the server timestamp into 'MMM dd, yyyy HH:mm'. df has no time zone set, so it reads
     * the digits as device-local time, and adding the device's current offset converts the UTC
     * value to local time. For example, with a +2h offset, '...T10:00:00.000Z' parses as 10:00
     * local and prints as 12:00. A null or differently formatted string is printed as an exception
     * and yields an empty string.
     */
    public String getDatePosted(String updatedAtValue) {
        String output = "";
        try {

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            // df2 takes the month abbreviation from the device's default locale, while the parser
            // is fixed to English.
            SimpleDateFormat df2 = new SimpleDateFormat("MMM dd, yyyy HH:mm");

            TimeZone defaultTimeZone = TimeZone.getDefault();

            int timeZoneOffset = defaultTimeZone.getOffset(Calendar.getInstance().getTimeInMillis());

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(df.parse(updatedAtValue));

            long utcMillies = calendar.getTimeInMillis() + timeZoneOffset;

            output = df2.format(new Date(utcMillies));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Hides the status row and the approve label, then shows one state. Approval not required
     * shows Not required. Required and approved with a responder name shows 'approved by' and the
     * name. Approved with no name shows a plain approved label and hides reject. Required but not
     * approved shows Not approved, with rejection overlays and, for isRep() users listed in
     * shareTo, active approve and reject buttons. onCreate, backfragment and both network
     * callbacks call it, so it must give the same result when run repeatedly.
     */
    private void setApporvalViews() {

        apporvestatusPrlay.setVisibility(View.GONE);
        approve_dtxv.setVisibility(View.GONE);
        if (isApprovalRequired) {
            if (isApproved) {
                if (isValid(responsedby)) {
                    apporvestatusPrlay.setVisibility(View.VISIBLE);
                    statustxtDtxv.setText(R.string.apporved_by);
                    statusDtxv.setText("" + responsedby);
                    // Writes the raw updatedAt string. onCreate overwrites it with the formatted
                    // date afterwards, but calls from backfragment or the network callbacks leave
                    // the raw value.
                    subDateDtxv.setText(updatedAt);
                }
                else if(isApproved){
                    apporvestatusPrlay.setVisibility(View.GONE);
                    approve_dtxv.setVisibility(View.VISIBLE);
                    defSetText(approve_dtxv, getString(R.string.approved));
                    approve_dtxv.setTextColor(getResources().getColor(R.color.fluid_black_sort));
                    reject_template.setVisibility(View.INVISIBLE);
                    // The empty listener replaces any approve handler attached by an earlier call,
                    // so the label does nothing once approved.
                    approve_dtxv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
                else{
                    apporvestatusPrlay.setVisibility(View.GONE);
                    approve_dtxv.setVisibility(View.INVISIBLE);
                    defSetText(reject_template, getString(R.string.Rejected));
                    approve_dtxv.setTextColor(getResources().getColor(R.color.fluid_black_sort));
                    reject_template.setVisibility(View.VISIBLE);
                    approve_dtxv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

                }
            } else {

                apporvestatusPrlay.setVisibility(View.VISIBLE);
                statustxtDtxv.setText(R.string.Approval_Status);
                statusDtxv.setText(R.string.Not_approved);
                // When the global Constants.isrecommendation is set, approve and reject are
                // disabled and unclickable, even if the branch below makes them visible and
                // attaches listeners.
                if(Constants.isrecommendation){
                    approve_dtxv.setEnabled(false);
                    approve_dtxv.setClickable(false);
                    reject_template.setEnabled(false);
                    reject_template.setClickable(false);
                }else{
                    approve_dtxv.setEnabled(true);
                    approve_dtxv.setClickable(true);
                    reject_template.setEnabled(true);
                    reject_template.setClickable(true);
                }

                // When isRep() is false, a rejection shows the edit button and paints the status
                // red.
                if (!isRep()) {
                    if (isRejected) {
                        edit_template.setVisibility(View.VISIBLE);
                        statusDtxv.setText(R.string.Rejected);
                        statusDtxv.setTextColor(getResources().getColor(R.color.md_red_A700));
                    }
                }

                // When isRep() is true, a rejection only relabels the status and hides reject.
                // Otherwise the approve and reject buttons appear only for a profile listed in
                // shareTo.
                if (isRep()) {
                    if (isRejected) {
                        statusDtxv.setText(R.string.Rejected);
                        reject_template.setVisibility(View.INVISIBLE);
                        reject_template.setTextColor(getResources().getColor(R.color.md_red_A700));

                    }
                    else if (shouldShowApproveReject()) {
                        defSetText(approve_dtxv, getString(R.string.approve));
                        approve_dtxv.setVisibility(View.VISIBLE);
                        approve_dtxv.setTextColor(getResources().getColor(R.color.black));

                        approve_dtxv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The handlers re-check the static answer master id at click time,
                                // because another launch can overwrite it after these views were
                                // set up.
                                if (isValid(questionTemplateAnswerMasterId)) {
                                    showApproveeAlert();
                                }
                            }
                        });

                        defSetText(reject_template, getString(R.string.reject));
                        reject_template.setVisibility(View.VISIBLE);
                        reject_template.setTextColor(getResources().getColor(R.color.black));
                        reject_template.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (isValid(questionTemplateAnswerMasterId)) {
                                    showRejectAlert();
                                }
                            }
                        });
                    }
                }

            }
        } else {
            // Approval is not required here. The approve label stays hidden from the reset at the
            // top of this method.
            apporvestatusPrlay.setVisibility(View.VISIBLE);
            statustxtDtxv.setText(R.string.Approval_Status);
            statusDtxv.setText(R.string.Not_required);
        }

        // Runs after the approval branches and only ever makes the edit button visible, never
        // hides it. It shows when the company result allows template edits, or else when the
        // template is rejected and the profile name differs from responsedby, ignoring case.
        // getProfileName must not return null here, since equalsIgnoreCase is called on it.
        if (isValid(getCompanyResult()) && isValid(getCompanyResult().getAllowTemplateEdit())
                && getCompanyResult().getAllowTemplateEdit()) {
            edit_template.setVisibility(View.VISIBLE);
        } else {
            if (isRejected && !PrefManager.getInstance(TemplateDetailActivity.this).getProfileName().equalsIgnoreCase(responsedby)) {
                edit_template.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True as soon as any shareTo entry's id matches the current profile id, ignoring case; the
     * loop stops at the first match. A null shareTo gives false, and each entry's get_id must be
     * non-null.
     */
    private boolean shouldShowApproveReject() {

        boolean yes = false;
        if(shareTo !=null) {
            for (int i = 0; i < shareTo.size(); i++) {
                if (shareTo.get(i).get_id().equalsIgnoreCase(getProfileID())) {

                    yes = true;
                    break;
                }
            }
        }

        return yes;
    }


    /**
     * Forwards every result to the fragment in resubmit_template_container, if one is there. super
     * is not called, so base-class result handling is skipped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Fragment d = getSupportFragmentManager().findFragmentById(R.id.resubmit_template_container);
        if (d != null) {
            d.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Clears the static root on every back press, even when only a fragment is removed. With no
     * fragment in android.R.id.content the activity finishes; otherwise that fragment is removed
     * in a new transaction and the screen stays open.
     */
    @Override
    public void onBackPressed() {
        mTemplateAnswerRoot = null;
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            finish();
        } else {
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentById(android.R.id.content)).commit();
        }
    }

    /**
     * Steps back out of the resubmit flow. When the back stack has an entry, such as the RESUBMIT
     * fragment, it is popped synchronously. Otherwise resubmit_sub_container is shown again and
     * the list and approval views are rebuilt from the current static root and flags.
     */
    public void backfragment() {

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            resubmit_sub_container.setVisibility(View.VISIBLE);
            setViews();
            setApporvalViews();
        }
    }

    /**
     * Confirmation overlay for rejection, built like the edit popup. Yes hides the overlay and
     * then sends the rejection; no only hides it.
     */
    private void showRejectAlert() {

        View yes_no_layout = LayoutInflater.from(this).inflate(R.layout.alert_yes_no, null, false);
        DeviceFitTextView title_dtxv = (DeviceFitTextView) yes_no_layout.findViewById(R.id.title_dtxv);
        title_dtxv.setText(R.string.Are_you_sure_want_to_reject);

        DeviceFitTextView dismis_dtxv = (DeviceFitTextView) yes_no_layout.findViewById(R.id.dismis_dtxv);
        dismis_dtxv.setText(R.string.no);
        DeviceFitTextView ok_dtxv = (DeviceFitTextView) yes_no_layout.findViewById(R.id.ok_dtxv);
        ok_dtxv.setText(R.string.yes);
        hud_status = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(yes_no_layout)
                .setWindowColor(getResources().getColor(R.color.transparent))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        showStatus();

        ok_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideStatus();

                if (isValid(questionTemplateAnswerMasterId)) {
                    //  reject the form
                    rejectTemplateWeb(questionTemplateAnswerMasterId);
                }
            }
        });

        dismis_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideStatus();
            }
        });
    }

    /**
     * Sends a rejection for one answer master id. It validates qs_id, that id and the profile id,
     * shows progress, then posts userid, deviceType, the id and isApproved=false as JSON to
     * question/validateTemplate/{qs_id}. An exception while building or sending is recorded to
     * Crashlytics and hides progress.
     */
    private void rejectTemplateWeb(String mquestionTemplateAnswerMasterId) {
        try {

            if (!isValid(qs_id, getString(R.string.Please_try_again))) {
                return;
            }

            if (!isValid(mquestionTemplateAnswerMasterId, getString(R.string.Please_try_again))
                    || !isValid(getProfileID(), getString(R.string.Please_try_again))) {
                return;
            }

            showProgress();

            AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {


                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {


                    try {
                        // Progress is hidden first, so every outcome below leaves it closed,
                        // including a thrown exception.
                        hideProgress();
                        // A null body covers both a failed request and an unparseable response.
                        // The generic toast always shows, and a 401 also logs the user out.
                        if (json == null) {
                            ToastHandler.newInstance(TemplateDetailActivity.this).mustShowToast(" Please try again ");
                            // On 401 the Google sign-in client is signed out if present and the
                            // sign-in flag is cleared. MainActivity then starts as a new task that
                            // clears this one, with ISDASHBOARD false.
                            if (status.getCode() == 401) {
                                ToastHandler.newInstance(getApplicationContext()).mustShowToast(" Please login again..");
                                if (Constants.googleSignInClienttemp != null) {

                                    Constants.googleSignInClienttemp.signOut()
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(Task<Void> task) {
                                                    LogUtils.LOGD("devlog1", "mGoogleSignInClient.signOut() done");
                                                }
                                            });


                                }
                                Constants.isgooglesignin = false;
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra(Constants.ISDASHBOARD, false);
                                startActivity(intent);
                            }

                        } else {
                            // On success, a NotifyEvent with isQsUpdated set is posted through
                            // postEventOnMainThread before this screen updates.
                            NotifyEvent notifyEvent=new NotifyEvent();
                            notifyEvent.isQsUpdated = true;
                            postEventOnMainThread(notifyEvent);

                            hideProgress();

                            setStatus(getString(R.string.Rejected), R.color.md_green_400);
                            showStatus();

                            // Forcing these flags makes setApporvalViews redraw the not-approved
                            // branch. isRejected keeps its launch value.
                            isApprovalRequired = true;
                            isApproved = false;
                            setApporvalViews();

                            // The overlay stays for 1200 ms, then the screen finishes with
                            // RESULT_OK for the activity that started it.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideStatus();
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }, 1200);
                        }

                    } catch (Exception e) {
                        // Exceptions in the callback are recorded to Crashlytics and hide progress
                        // instead of propagating.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        hideProgress();
                    }


                }
            };

            // Approve and reject share this endpoint and body; only the isApproved value differs.
            String url = NetworkService.GLOBALURL + "question/validateTemplate/" + qs_id;
            JSONObject params = new JSONObject();
            params.put("userid", getProfileID());
            params.put("deviceType", "android");
            params.put("questionTemplateAnswerMasterId", mquestionTemplateAnswerMasterId);
            params.put("isApproved", false);

            AQuery aq = new AQuery(this);
            // The fixed app id and key headers go on every call. AccessToken is added only when
            // the stored token passes isValid.
            callback.header("support-app-id", "appid");
            callback.header("support-app-key", "appkey");
            String AccessToken = PrefManager.getInstance(getApplicationContext()).getAccessToken();
            if (isValid(AccessToken))
                callback.header("AccessToken", AccessToken);
            // AQuery posts asynchronously, and the callback above runs when the response arrives.
            aq.post(url, params, JSONObject.class, callback);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            hideProgress();
        }
    }

    /**
     * Confirmation overlay for approval. Yes hides the overlay and, if the answer master id is
     * still valid, calls apporvalWeb.
     */
    private void showApproveeAlert() {

        View yes_no_layout = LayoutInflater.from(this).inflate(R.layout.alert_yes_no, null, false);
        DeviceFitTextView title_dtxv = (DeviceFitTextView) yes_no_layout.findViewById(R.id.title_dtxv);
        title_dtxv.setText(R.string.Are_you_sure_want_to_approve);

        DeviceFitTextView dismis_dtxv = (DeviceFitTextView) yes_no_layout.findViewById(R.id.dismis_dtxv);
        dismis_dtxv.setText(R.string.no);
        DeviceFitTextView ok_dtxv = (DeviceFitTextView) yes_no_layout.findViewById(R.id.ok_dtxv);
        ok_dtxv.setText(R.string.yes);
        hud_status = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(yes_no_layout)
                .setWindowColor(getResources().getColor(R.color.transparent))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        showStatus();

        ok_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideStatus();

                if (isValid(questionTemplateAnswerMasterId)) {

                    //  approve the form
                    apporvalWeb(questionTemplateAnswerMasterId);
                }
            }
        });

        dismis_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideStatus();
            }
        });
    }

    /**
     * Builds the answer list. It attaches a LinearLayoutManager, sets the title, greys the close
     * icon, and converts the static root into Template rows. Sectioned data in
     * questionTemplateSection wins, and the flat questionTemplateAnswer list is used only when
     * there are no valid sections. The adapter is attached only when conversion yields a valid
     * list, and a null root or any other failure is caught and printed.
     */
    private void setViews() {
        try {
            RelativeLayout top_llay = (RelativeLayout) findViewById(R.id.top_llay);
            DeviceFitImageView close_dimv = (DeviceFitImageView) findViewById(R.id.close_dimv);
            DeviceFitTextView template_title_dtxv = (DeviceFitTextView) findViewById(R.id.template_title_dtxv);
            RecyclerView tem_ans_rcv = (RecyclerView) findViewById(R.id.tem_ans_rcv);
            tem_ans_rcv.setLayoutManager(new LinearLayoutManager(this));
            defSetText(template_title_dtxv, title);
            close_dimv.getDrawable().setColorFilter(greyFilter);

            ArrayList<Template> templateAnswerList = null;
            ArrayList<MTemplateAnswerRoot.QuestionTemplateSection> questionTemplateSection = mTemplateAnswerRoot.questionTemplateSection;
            if (isValid(questionTemplateSection)) {
                templateAnswerList = convertAnsToTemplateList(questionTemplateSection);
            } else {
                ArrayList<MTemplateAnswerRoot.Results> questionTemplateAnswer = mTemplateAnswerRoot.questionTemplateAnswer;
                if (isValid(questionTemplateAnswer)) {
                    templateAnswerList = convertAnsToTemplateList2(questionTemplateAnswer);
                }
            }

            if (isValid(templateAnswerList)) {
                dAdapter = new TemplateDAdapter(this, templateAnswerList);
                tem_ans_rcv.setAdapter(dAdapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens unsectioned answers into rows, in input order: each top-level question, then its
     * sub-questions, then their children. qNumber and secqNumber always move together here. Nested
     * rows carry the top-level question's id in _id and their own id in subQuestion_qsId. Returns
     * null for invalid input or when every entry is invalid, and a partial list if an exception
     * stops the loop.
     */
    private ArrayList<Template> convertAnsToTemplateList2(ArrayList<MTemplateAnswerRoot.Results> questionTemplateAnswerList) {
        ArrayList<Template> templateList = null;
        try {
            if (!isValid(questionTemplateAnswerList)) {
                return null;
            }

            int qNumber = 0, secqNumber = 0;
            for (int i = 0; i < questionTemplateAnswerList.size(); i++) {
                MTemplateAnswerRoot.Results question = questionTemplateAnswerList.get(i);
                if (isValid(question)) {
                    Template template = new Template();
                    template.clearSection();
                    template.clearSubQuestion();
                    template.question = question.getQuestion();
                    template.answers = question.getAnswers();
                    template.answer = question.answer;
                    template.order = question.order;

                    // Each question takes the next number and gives it back when its type is 4, or
                    // when it has no type and no answers, answer or files. Such a row then shows
                    // the previous number, so types 1, 4, 1 are labelled '1. ', '1. ', '2. '.
                    qNumber += 1;
                    secqNumber += 1;

                    template.type = question.type;
                    if (isValid(template.type)) {
                        if (template.type == 4) {
                            qNumber -= 1;
                            secqNumber -= 1;
                        }

                    } else {
                        if (!isValid(template.answers) && !isValid(template.answer)
                                && !isValid(template.files)) {
                            qNumber -= 1;
                            secqNumber -= 1;
                        }
                    }

                    template._id = question.get_id();
                    template.questionTemplateSectionId = null;
                    template.files = question.files;
                    template.createdAt = question.getCreatedAt();
                    template.updatedAt = question.getUpdatedAt();
                    template.qsnumber = qNumber + ". ";
                    template.sec_qsnumber = secqNumber + ". ";
                    if (!isValid(templateList)) {
                        templateList = new ArrayList<>();
                    }
                    templateList.add(template);

                    // Sub-questions are numbered under the parent's current number. For example,
                    // the second sub-question of question 3 is '3.2. ' and its first child is
                    // '3.2.1. '.
                    if (isValid(question.subQuestions)) {
                        for (int j = 0; j < question.subQuestions.size(); j++) {
                            MTemplateAnswerRoot.Results subQuestion = question.subQuestions.get(j);

                            Template template1 = new Template();
                            template1.clearSection();
                            template1.clearQuestion();
                            template1.isSubQuestion = true;
                            template1.subQuestion_qsId = subQuestion.get_id();
                            template1.question = subQuestion.getQuestion();
                            template1.qsnumber = qNumber + "." + (j + 1) + ". ";
                            template1.sec_qsnumber = qNumber + "." + (j + 1) + ". ";
                            template1.answer = subQuestion.answer;
                            template1.answers = subQuestion.getAnswers();
                            template1.files = subQuestion.files;
                            template1.type = subQuestion.type;
                            template1._id = question.get_id();

                            if (!isValid(templateList)) {
                                templateList = new ArrayList<>();
                            }
                            templateList.add(template1);

                            // Only two levels below the top-level question are read; deeper
                            // subQuestions are ignored.
                            if (isValid(question.subQuestions.get(j).subQuestions)) {
                                for (int k = 0; k < question.subQuestions.get(j).subQuestions.size(); k++) {
                                    MTemplateAnswerRoot.Results subsubQuestion = question.subQuestions.get(j).subQuestions.get(k);

                                    Template template2 = new Template();
                                    template2.clearSection();
                                    template2.clearQuestion();

                                    template2.isSubQuestion = true;
                                    template2.subQuestion_qsId = subsubQuestion.get_id();
                                    template2.question = subsubQuestion.getQuestion();
                                    template2.qsnumber = qNumber + "." + (j + 1) + "." + (k + 1) + ". ";
                                    template2.sec_qsnumber = qNumber + "." + (j + 1) + ". " + (k + 1) + ". ";
                                    template2.answer = subsubQuestion.answer;
                                    template2.answers = subsubQuestion.getAnswers();
                                    template2.files = subsubQuestion.files;
                                    template2.type = subsubQuestion.type;
                                    template2._id = question.get_id();
                                    if (!isValid(templateList)) {
                                        templateList = new ArrayList<>();
                                    }
                                    templateList.add(template2);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return templateList;
    }

    /**
     * Flattens sectioned answers. Each section gives a type-80 header labelled 'S1) ', 'S2) ' and
     * so on, then its questions with up to two levels of sub-questions, then a type-81 closing row
     * with empty texts. qsnumber continues across sections while sec_qsnumber restarts per
     * section, and top-level numbers have no trailing '. '. Returns null when no section is valid,
     * and whatever was built if an exception stops it.
     */
    private ArrayList<Template> convertAnsToTemplateList(ArrayList<MTemplateAnswerRoot.QuestionTemplateSection> questionTemplateSections) {
        ArrayList<Template> templateList = null;
        try {

            // qNumber counts sections, sqNumber counts questions across all sections
            int qNumber = 0;
            int sqNumber = 0;

            for (int i = 0; i < questionTemplateSections.size(); i++) {
                MTemplateAnswerRoot.QuestionTemplateSection section = questionTemplateSections.get(i);
                if (isValid(section)) {
                    qNumber += 1;
                    Template sec = new Template();
                    sec.isSection = true;
                    sec.section_title = section.title;
                    sec.section_id = section._id;
                    sec.section_description = section.description;
                    sec.isSubQuestion = false;
                    sec.type = 80;
                    sec.qsnumber = "S" + qNumber + ") ";
                    sec.sec_qsnumber = "S" + qNumber + ") ";
                    if (!isValid(templateList)) {
                        templateList = new ArrayList<>();
                    }
                    templateList.add(sec);

                    // For sections of two and one questions the rows are S1), 1, 2, closing, S2),
                    // 3, closing, with sec_qsnumber 1, 2 and then 1.
                    ArrayList<MTemplateAnswerRoot.Results> questionTemplateList = section.getQuestionTemplate();
                    if (isValid(questionTemplateList)) {
                        // question number within the current section
                        int secqNumber = 0;
                        for (int j = 0; j < questionTemplateList.size(); j++) {
                            MTemplateAnswerRoot.Results question = questionTemplateList.get(j);
                            if (isValid(question)) {

                                Template template = new Template();
                                template.clearSection();
                                template.clearSubQuestion();
                                template.question = question.getQuestion();
                                template.answers = question.getAnswers();
                                template.answer = question.answer;
                                template.files = question.files;
                                template.order = question.order;

                                // The label is written before the type check. A type-4 row, or an
                                // untyped one with no answers, answer or files, still shows the
                                // new number and then hands it to the next question, so types 1,
                                // 4, 1 read '1', '2', '2'.
                                sqNumber += 1;
                                template.qsnumber = "" + sqNumber;

                                secqNumber += 1;
                                template.sec_qsnumber = "" + secqNumber;

                                template.type = question.type;
                                if (isValid(template.type)) {
                                    if (template.type == 4) {
                                        sqNumber -= 1;
                                        secqNumber -= 1;
                                    }
                                } else {
                                    if (!isValid(template.answers) && !isValid(template.answer)
                                            && !isValid(template.files)) {
                                        sqNumber -= 1;
                                        secqNumber -= 1;
                                    }
                                }

                                template._id = question.get_id();
                                template.questionTemplateSectionId = question.questionTemplateSectionId;
                                template.createdAt = question.getCreatedAt();
                                template.updatedAt = question.getUpdatedAt();
                                if (!isValid(templateList)) {
                                    templateList = new ArrayList<>();
                                }
                                templateList.add(template);

                                if (isValid(question.subQuestions)) {
                                    for (int k = 0; k < question.subQuestions.size(); k++) {
                                        MTemplateAnswerRoot.Results subQuestion = question.subQuestions.get(k);

                                        Template template1 = new Template();
                                        template1.clearSection();
                                        template1.clearQuestion();
                                        template1.isSubQuestion = true;
                                        template1.subQuestion_qsId = subQuestion.get_id();
                                        template1.question = subQuestion.getQuestion();
                                        // Labels use the counters after any hand-back above.
                                        // Children of a type-4 row shown as '2' are therefore
                                        // numbered under the previous question, as '1.1. '.
                                        template1.qsnumber = sqNumber + "." + (k + 1) + ". ";
                                        template1.sec_qsnumber = secqNumber + "." + (k + 1) + ". ";
                                        template1.answer = subQuestion.answer;
                                        template1.answers = subQuestion.getAnswers();
                                        template1.files = subQuestion.files;
                                        template1.type = subQuestion.type;
                                        template1._id = question.get_id();

                                        if (!isValid(templateList)) {
                                            templateList = new ArrayList<>();
                                        }
                                        templateList.add(template1);

                                        if (isValid(question.subQuestions.get(k).subQuestions)) {
                                            for (int l = 0; l < question.subQuestions.get(k).subQuestions.size(); l++) {
                                                MTemplateAnswerRoot.Results subsubQuestion = question.subQuestions.get(k).subQuestions.get(l);

                                                Template template2 = new Template();
                                                template2.clearSection();
                                                template2.clearQuestion();

                                                template2.isSubQuestion = true;
                                                template2.subQuestion_qsId = subsubQuestion.get_id();
                                                template2.question = subsubQuestion.getQuestion();
                                                template2.qsnumber = sqNumber + "." + (k + 1) + "." + (l + 1) + ". ";
                                                template2.sec_qsnumber = secqNumber + "." + (k + 1) + "." + (l + 1) + ". ";
                                                template2.answer = subsubQuestion.answer;
                                                template2.answers = subsubQuestion.getAnswers();
                                                template2.files = subsubQuestion.files;
                                                template2.type = subsubQuestion.type;
                                                template2._id = question.get_id();
                                                if (!isValid(templateList)) {
                                                    templateList = new ArrayList<>();
                                                }
                                                templateList.add(template2);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Runs after every section index, valid or not, once the list holds any row. Each
                // section is thus followed by a type-81 row, and an invalid section after a valid
                // one adds a closing row with no header.
                if (isValid(templateList)) {
                    Template sec = new Template();
                    sec.isSection = true;
                    sec.section_title = "";
                    sec.section_id = "";
                    sec.section_description = "";
                    sec.clearQuestion();
                    sec.clearSubQuestion();
                    sec.type = 81;
                    sec.qsnumber = "";
                    sec.sec_qsnumber = "";
                    templateList.add(sec);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return templateList;
    }

    /**
     * Approval counterpart of rejectTemplateWeb, with the same validation, headers and endpoint
     * but isApproved=true. On success it shows the approved status, sets isApproved and finishes
     * with RESULT_OK after 1200 ms.
     */
    public void apporvalWeb(String mquestionTemplateAnswerMasterId) {

        try {
            if (!isValid(qs_id, getString(R.string.please_try_again))) {
                return;
            }

            if (!isValid(mquestionTemplateAnswerMasterId, getString(R.string.please_try_again))
                    || !isValid(getProfileID(), getString(R.string.please_try_again))) {
                return;
            }

            showProgress();

            AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {

                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {

                    try {
                        hideProgress();
                        // Same failure handling as the rejection callback: a generic toast, and on
                        // 401 a sign-out and a restart of MainActivity in a cleared task.
                        if (json == null) {
                            ToastHandler.newInstance(TemplateDetailActivity.this).mustShowToast( " Please try again ");
                            if (status.getCode() == 401) {
                                ToastHandler.newInstance(getApplicationContext()).mustShowToast(" Please login again..");
                                if (Constants.googleSignInClienttemp != null) {

                                    Constants.googleSignInClienttemp.signOut()
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(Task<Void> task) {
                                                    LogUtils.LOGD("devlog1", "mGoogleSignInClient.signOut() done");
                                                }
                                            });


                                }
                                Constants.isgooglesignin = false;
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra(Constants.ISDASHBOARD, false);
                                startActivity(intent);
                            }
                        } else {
                            NotifyEvent notifyEvent=new NotifyEvent();
                            notifyEvent.isQsUpdated = true;
                            postEventOnMainThread(notifyEvent);

                            hideProgress();

                            setStatus(getString(R.string.approved), R.color.md_green_400);
                            showStatus();

                            // Setting isApproved true makes setApporvalViews draw the approved
                            // state before the delayed finish.
                            isApprovalRequired = true;
                            isApproved = true;
                            setApporvalViews();

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideStatus();
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }, 1200);
                        }

                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        hideProgress();
                    }


                }
            };

            String url = NetworkService.GLOBALURL + "question/validateTemplate/" + qs_id;
            JSONObject params = new JSONObject();
            params.put("userid", getProfileID());
            params.put("deviceType", "android");
            params.put("questionTemplateAnswerMasterId", mquestionTemplateAnswerMasterId);
            params.put("isApproved", true);

            AQuery aq = new AQuery(this);
            callback.header("support-app-id", "appid");
            callback.header("support-app-key", "appkey");
            String AccessToken = PrefManager.getInstance(getApplicationContext()).getAccessToken();
            if (isValid(AccessToken))
                callback.header("AccessToken", AccessToken);
            aq.post(url, params, JSONObject.class, callback);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            hideProgress();
        }
    }

    /**
     * Looks the view up on each call instead of keeping it in a field.
     */
    private View getLine1V() {
        return findViewById(R.id.line1_v);
    }


    /**
     * Queries classes/chat for records matching a filename with a GET. The JSON condition holding
     * the filename is URL-encoded as the where parameter, and putOpt skips a null filename, which
     * leaves an empty condition. setheader adds headers to the caller's callback, and results go
     * straight to that callback without touching the annotation cache. Setup or encoding errors
     * hide progress and are printed.
     */
    public void getTemplateImageAnnotation(String filename, AjaxCallback<JSONObject> ajaxCallback) {
        try {
            AQuery aq = new AQuery(getApplicationContext());
            setheader(ajaxCallback);
            JSONObject params = new JSONObject();
            params.putOpt("filename", filename);
            String value = URLEncoder.encode(params.toString(), "UTF-8");
            aq.ajax(NetworkService.GLOBALURL + "classes/chat?where=" + value, JSONObject.class, ajaxCallback);
        } catch (Exception e) {
            hideProgress();
            e.printStackTrace();
        }
    }

    /**
     * Overrides the base Otto subscriber; events are received here and ignored.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent notifyEvent) {

    }

    /**
     * Empty override: nothing happens here when the base class invokes it.
     */
    @Override
    protected void onBackAlertFragment() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns null, so this screen gives the base class no hang-up click handler.
     */
    @Override
    public View.OnClickListener hangupClickListener() {
        return null;
    }
}
