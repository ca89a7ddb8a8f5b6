/*
 * Lets the user edit the recipient list of a question in a hosted InviteRecipients fragment and
 * then send a template report over WhatsApp, SMS or both. onCreate reads questionId,
 * templateMasterId and the recipient list from the intent extras, shows a checkbox for each
 * channel the company result names, and hands the recipients to the fragment. Each AdapterUpdate
 * delivered to the Otto @Subscribe method pulls the fragment's current list and pushes it to the
 * server as the question's additional recipients. The Send action asks for confirmation and fires
 * one shareTemplateReport request per checked channel, and every request uses one shared callback
 * that ends the screen with RESULT_OK once a response reports success.
 */
package com.milerex.fluidguy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.Objects.AdditionalRecipient;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.dialog.InviteRecipients;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.event.AdapterUpdate;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.service.NetworkService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareTemplateRecipients extends BaseVideoActivity {

    private ImageView back_imv;
    private TextView title_txv, right_txv;
    private InviteRecipients inviteRecipients;
    private ArrayList<AdditionalRecipient> additionalRecipients;
    private String questionId, templateMasterId;
    private CheckBox checkbox_whatsapp, checkbox_sms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_recipients);

        back_imv = findViewById(R.id.back_imv);
        title_txv = findViewById(R.id.title_txv);
        right_txv = findViewById(R.id.right_txv);
        checkbox_whatsapp = findViewById(R.id.checkbox_whatsapp);
        checkbox_sms = findViewById(R.id.checkbox_sms);

        if (getIntent().getExtras() != null) {
            questionId = getIntent().getExtras().getString("questionId");
            templateMasterId = getIntent().getExtras().getString("templateMasterId");
            // The cast is unchecked; when the intent has no extras, questionId, templateMasterId
            // and the list all stay null and are passed to the fragment as null.
            additionalRecipients = (ArrayList<AdditionalRecipient>) getIntent().getExtras().getSerializable("recipients");
        }

        // A checkbox is made visible and pre-checked only when its channel appears in the
        // company's extra chat options; matching ignores case, so "WhatsApp" counts, and any other
        // entry is ignored.
        if (isValid(getCompanyResult()) && isValid(getCompanyResult().getExtraChatOptions())) {
            List<String> list = getCompanyResult().getExtraChatOptions();
            for (int n = 0; n < list.size(); n++) {
                if (list.get(n).equalsIgnoreCase("whatsapp")) {
                    checkbox_whatsapp.setVisibility(View.VISIBLE);
                    checkbox_whatsapp.setChecked(true);
                }

                if (list.get(n).equalsIgnoreCase("sms")) {
                    checkbox_sms.setVisibility(View.VISIBLE);
                    checkbox_sms.setChecked(true);
                }
            }
        }

        back_imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        right_txv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAlerts();
            }
        });

        title_txv.setText(getString(R.string.recipients));
        right_txv.setText(getString(R.string.send));

        // The fragment gets the same recipient list and questionId, and "hideActionbar" is set
        // because this activity supplies its own title bar with the back and Send controls.
        Bundle bundle = new Bundle();
        bundle.putSerializable("recipients", additionalRecipients);
        bundle.putString("questionId", questionId);
        bundle.putBoolean("hideActionbar", true);
        inviteRecipients = new InviteRecipients();
        inviteRecipients.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, inviteRecipients).commit();
    }

    @Override
    public void onNotifyEvent(NotifyEvent notifyEvent) {

    }

    @Override
    public View.OnClickListener hangupClickListener() {
        return null;
    }

    @Override
    protected void onBackAlertFragment() {
    }

    @Subscribe
    public void onAdapterUpdate(AdapterUpdate update) {
        // A null event or an event without extras is ignored; every other update triggers a server
        // save, whatever action it carries.
        if (update == null) {
            return;
        }

        Bundle extras = update.getExtras();
        if (extras == null) {
            return;
        }

        extras.getInt(AdapterUpdate.KEY_ACTION, -1);

        updateQuestionObject();
    }

    /**
     * Takes the fragment's current list when the fragment exists, else keeps the list from the
     * intent.
     */
    private void updateQuestionObject() {
        try {
            if (inviteRecipients != null)
                additionalRecipients = inviteRecipients.getAdditionalRecipients();

            // Only fields marked with @Expose are serialized; for two recipients the request body
            // becomes {"additionalRecepients":[{...},{...}]}, and on a fresh JSONObject accumulate
            // behaves like put.
            Gson gson1 = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            String json = gson1.toJson(additionalRecipients.toArray(), AdditionalRecipient[].class);
            JSONArray array = new JSONArray(json);
            JSONObject params = new JSONObject();
            params.accumulate("additionalRecepients", array);
            setLoading();
            showProgress();
            NetworkService networkService = new NetworkService();
            networkService.updateQuestion(this, questionId, params, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    super.callback(url, json, status);
                    // The progress indicator is hidden whatever status the update returns; the
                    // response body is not checked.
                    hideProgress();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With neither checkbox checked nothing happens, not even the confirmation dialog.
     */
    private void sendAlerts() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkbox_sms.isChecked() || checkbox_whatsapp.isChecked()) {
                    // One callback serves both channel requests, so each response is handled on
                    // its own and the first one that reports success finishes the activity.
                    final AjaxCallback cb = new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject json, AjaxStatus status) {
                            hideProgress();
                            boolean status_success = false;
                            // A null response or one without a "status" key gives the generic
                            // error toast, and so does any status other than "success" (compared
                            // ignoring case).
                            if (json != null && json.has("status")) {
                                try {
                                    if (json.getString("status").equalsIgnoreCase("success")) {
                                        status_success = true;
                                    } else {
                                        status_success = false;
                                    }
                                    if (status_success) {
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        Toast.makeText(ShareTemplateRecipients.this, getString(R.string.generic_error), Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(ShareTemplateRecipients.this, getString(R.string.generic_error), Toast.LENGTH_LONG).show();
                            }
                        }
                    };
                    String message = getString(R.string.send) + " " + getString(R.string.sms) + "/" + getString(R.string.whatsapp) + " " + getString(R.string.rep_message) + "?";
                    setAlertOkCancel(getString(R.string.confirm), message, getString(R.string.send), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideStatus();
                            // With both boxes checked two separate requests are sent, one with
                            // "whatsapp" and one with "sms", each calling setLoading and
                            // showProgress before it starts.
                            if (checkbox_whatsapp.isChecked()) {
                                setLoading();
                                showProgress();
                                new NetworkService().shareTemplateReport(ShareTemplateRecipients.this, questionId, templateMasterId, "whatsapp", cb);
                            }

                            if (checkbox_sms.isChecked()) {
                                setLoading();
                                showProgress();
                                new NetworkService().shareTemplateReport(ShareTemplateRecipients.this, questionId, templateMasterId, "sms", cb);
                            }
                        }
                    });
                }
            }
        });
    }
}
