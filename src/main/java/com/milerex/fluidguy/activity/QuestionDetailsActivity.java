package com.milerex.fluidguy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Objects.AdditionalRecipient;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.application.SnapSupportApp;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.fragment.NotesFragment;
import com.milerex.fluidguy.fragment.QsDetailALlVideoFragment;
import com.milerex.fluidguy.fragment.QsDetailFromPushFragment;
import com.milerex.fluidguy.fragment.QsDetailMineVideoFragment;
import com.milerex.fluidguy.interfaces.OnFragmentInteractionListener;
import com.milerex.fluidguy.interfaces.QuestionDetailListner;
import com.milerex.fluidguy.model.QuestionDetailResponse;
import com.milerex.fluidguy.model.QuestionResponse;
import com.milerex.fluidguy.service.NetworkService;
import com.milerex.fluidguy.twilio.VideoAudioCallActivity;
import com.milerex.fluidguy.twiliochatnew.view.MainChatActivity;
import com.squareup.otto.Subscribe;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * One question, opened from a question row with the row's extras (title, name, days, type, video,
 * channel ids, gotoChat, ...) or from a push ("question_json"), shown in the detail screen of the
 * list the row came from, or from the question as the server gives it, under a bar with the
 * asker, the answers (chat), notes and calls.
 */
public class QuestionDetailsActivity extends BaseVideoActivity implements OnFragmentInteractionListener {

    /** The detail of the question on screen, as the server last gave it. */
    public static QuestionDetailResponse.Results result_qs;

    private Bundle extras;
    private TextView titleTxv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_details);
        extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        result_qs = null;
        titleTxv = findViewById(R.id.qs_title_dtxv);
        titleTxv.setText(extras.getString("title", ""));
        ((TextView) findViewById(R.id.avater_name_dtxv)).setText(extras.getString("name", ""));
        ((TextView) findViewById(R.id.ago_dtxv)).setText(extras.getString("days", ""));
        setAqueryImage((CircleImageView) findViewById(R.id.rep_cimv), extras.getString("imageuser"), R.drawable.avatar_user);
        findViewById(R.id.back_imv).setOnClickListener(v -> onBackPressed());
        setChatAndCalls();
        if (isValid(extras.getString("video"))) {
            SnapSupportApp.getPlaylistManager().setItems(Collections.singletonList(NetworkService.GLOBAL_IMAGE_URL + extras.getString("video")));
        }
        if (savedInstanceState == null) {
            showQuestion();
        }
        if (savedInstanceState == null && extras.getBoolean("gotoChat", false)) {
            openChat();
        }
    }

    /**
     * A pushed question ("question_json") shows as such; a row of the mine lists (types 5, 8, 9
     * and 14) or of the all list shows in that list's detail while the list holds the question;
     * any other question is read from the server and shown as a pushed one.
     */
    private void showQuestion() {
        int type = extras.getInt("type");
        boolean mine = type == 5 || type == 8 || type == 9 || type == 14;
        String id = isValid(extras.getString("questionid")) ? extras.getString("questionid") : Constants.Unique_Question_ID;
        if (isValid(extras.getString("question_json"))) {
            showPushed(GsonUtils.getInstance().gsonToQuestionDetailResponse(extras.getString("question_json")), extras);
        } else if (isListed(mine ? NetworkService.questionMineResponse : NetworkService.questionResponse, id)) {
            showDetail(mine ? new QsDetailMineVideoFragment() : new QsDetailALlVideoFragment(), extras);
        } else if (isValid(id)) {
            webQsDetailbyQsId(id, new QuestionDetailListner() {
                @Override
                public void onQDDetai(QuestionDetailResponse response) {
                    if (response == null || !isValid(response.getResultsList())) {
                        onQDError(null);
                        return;
                    }
                    Bundle args = new Bundle(extras);
                    args.putString("question_json", new Gson().toJson(response));
                    showPushed(response, args);
                }

                @Override
                public void onQDError(String error) {
                    toastHandler.mustShowToast(getString(R.string.please_try_again));
                }

                @Override
                public void onQDException(Exception ex) {
                    onQDError(ex.getMessage());
                }

                @Override
                public void onTemplateClick(QuestionDetailResponse.QuestionTemplateAnswerMaster templateAnswerMaster) {
                }
            });
        }
    }

    /** Whether the list holds the question (the list details look it up there). */
    private boolean isListed(QuestionResponse response, String id) {
        if (id != null && response != null && response.getResultsList() != null) {
            for (QuestionResponse.Results question : response.getResultsList()) {
                if (id.equals(question.get_id())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A question as the server gives it, shown as a pushed one under its title; its picture,
     * asker and age go to the zoom screen as a list row gives them.
     */
    private void showPushed(QuestionDetailResponse response, Bundle args) {
        result_qs = response.getResultsList().get(0);
        args.putString("title", result_qs.getTitle());
        if (isValid(result_qs.getImage())) args.putString("image", result_qs.getImage());
        if (isValid(result_qs.getUsername())) args.putString("name", result_qs.getUsername());
        if (result_qs.getUser() != null && isValid(result_qs.getUser().getImage())) args.putString("imageuser", result_qs.getUser().getImage());
        if (isValid(result_qs.getDaysSincePosted(this))) args.putString("days", result_qs.getDaysSincePosted(this));
        titleTxv.setText(result_qs.getTitle());
        showDetail(new QsDetailFromPushFragment(), args);
    }

    private void showDetail(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    /**
     * The answers open the question's chat; the calls ring the question's people; notes list and
     * add the question's notes.
     */
    private void setChatAndCalls() {
        View answers = findViewById(R.id.answer_toggle_ll);
        answers.setVisibility(isValid(extras.getString("channelid")) && extras.getBoolean("enableEndUserChat", true) ? View.VISIBLE : View.GONE);
        answers.setOnClickListener(v -> openChat());
        int unread = extras.getInt("unreadCount");
        TextView unreadTxv = findViewById(R.id.unread_dtxv);
        unreadTxv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        unreadTxv.setText("" + unread);
        findViewById(R.id.audiocall_dimv).setOnClickListener(v -> startCall("audio"));
        findViewById(R.id.videocall_dimv).setOnClickListener(v -> startCall("video"));
        findViewById(R.id.notes_dtxv).setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putString("questionId", questionId());
            NotesFragment notes = new NotesFragment();
            notes.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, notes).addToBackStack(notes + "").commit();
        });
    }

    private String questionId() {
        if (result_qs != null) return result_qs.get_id();
        return isValid(extras.getString("questionid")) ? extras.getString("questionid") : Constants.Unique_Question_ID;
    }

    private void openChat() {
        findViewById(R.id.unread_dtxv).setVisibility(View.GONE);
        Intent intent = new Intent(this, MainChatActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    private void startCall(String type) {
        Intent intent = new Intent(this, VideoAudioCallActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("questionId", questionId());
        intent.putExtra("ID", questionId());
        startActivity(intent);
    }

    public TextView getQuestionTitleTextView() {
        return titleTxv;
    }

    /**
     * Translates text into language with the server's translation token; the result is cached,
     * kept in Constants.texttranslated and announced as "LANGUAGE_TRANSLATED".
     */
    public void doTranslate(final String text, final String language) {
        if (!isValid(language)) {
            return;
        }
        getTranslationToken(null, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json == null) return;
                translateText(text, language, json.optString("token"), new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject reply, AjaxStatus status) {
                        try {
                            String translated = reply.getJSONObject("data").getJSONArray("translations").getJSONObject(0).getString("translatedText");
                            Utility.putTranslationInCache(text, translated);
                            Constants.texttranslated = translated;
                            titleTxv.setText(translated);
                            postEventOnMainThread("LANGUAGE_TRANSLATED");
                        } catch (Exception e) {
                            LogUtils.LOGD("translate", "QDA doTranslate " + e.getMessage());
                        }
                    }
                });
            }
        });
    }

    /** The question's additional recipients of template reports. */
    public ArrayList<AdditionalRecipient> getChatRecipients() {
        ArrayList<AdditionalRecipient> recipients = new ArrayList<>();
        if (result_qs != null && result_qs.getAdditionalRecepients() != null) {
            recipients.addAll(result_qs.getAdditionalRecepients());
        }
        return recipients;
    }

    /** Back to the question from a screen opened over it. */
    public void onPopUpFragment() {
        hideKeyboard();
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onQsDetialResponse(QuestionDetailResponse.Results mDetailEntry) {
        result_qs = mDetailEntry;
    }

    @Override
    public void onFragmentMessage(String tag, Object data) {
    }

    /** Results of screens the activity itself started (a template report share) reach the fragments too. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent notifyEvent) {
    }

    @Override
    public View.OnClickListener hangupClickListener() {
        return null;
    }

    @Override
    protected void onBackAlertFragment() {
    }
}
