/*
 * Shows a form page that invites someone to the question by SMS. It checks the phone field,
 * disables the button while the request runs, and posts the phone number and an optional name
 * through NetworkService. The reply hides the spinner and re-enables the button. On "success" it
 * hands phone and name to the invite listener set by the hosting dialog; other replies show the
 * server message or a generic error.
 */
package com.milerex.fluidguy.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.service.NetworkService;
import com.google.android.material.tabs.TabLayout;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteCallParticipantsSms extends BaseFragment {

    /**
     * Uses the same key as the hosting dialog, so arguments it forwards are found here.
     */
    public static final String KEY_QUESTION_ID = "questionId";

    private String qId;
    private KProgressHUD hud_progress;
    private TabLayout tab_layout;
    private int selected = 0;
    private EditText edit_name,edit_phone;
    private Button button_invite;
    private InviteCallParticipants.InviteListener inviteListener;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

        View root_view = inflater.inflate(R.layout.invite_participants_sms, null);
        edit_phone = root_view.findViewById(R.id.phone);
        edit_name = root_view.findViewById(R.id.name);
        button_invite = root_view.findViewById(R.id.button_invite);
        button_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty text is rejected before Utility.isValidMobile is called. Both failures put
                // the invalid-number error on the field.
                if(edit_phone.getText().length()!=0 && Utility.isValidMobile(edit_phone.getText().toString()))
                {
                    // A number that passes validation but lacks "+" is refused with a country-code
                    // error. For example, "5551234" stops here, while "+15551234" goes ahead if
                    // isValidMobile accepts it.
                    if(!edit_phone.getText().toString().contains("+"))
                    {
                        edit_phone.setError(getString(R.string.country_code_required));
                        return;
                    }

                    // The trim happens after the checks, so any surrounding spaces were part of
                    // the text that was validated.
                    final String mobile = edit_phone.getText().toString().trim();
                    // An empty name field sends null rather than "". Email is always sent as an
                    // empty string.
                    final String name = edit_name.getText().length()>0 ?  edit_name.getText().toString().trim() : null;
                    // Disabling the clicked button blocks a second submit until the callback
                    // re-enables it.
                    v.setEnabled(false);
                    v.setClickable(false);
                    InviteCallParticipantsSms.this.sendInvite(mobile,"",name);

                }
                else
                {
                    edit_phone.setError(getString(R.string.invlaid_phone_number));
                }
            }
        });

        return root_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, qId stays null and no exception is thrown.
        if(getArguments()!=null)
        {
           qId =  getArguments().getString(KEY_QUESTION_ID, null);
           if(qId == null)
           {
               throw new RuntimeException("questionId should not be null");
           }
        }
    }

    /**
     * Replaces any spinner with a new one, shows it, and posts the invite with the phone number
     * and name the click handler checked.
     */
    private void sendInvite(final String phone,final String email,final String name) {
        setLoading();
        showProgress();
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                hideProgress();

                // The button is re-enabled before the isAdded check, so it becomes usable again
                // even when the reply is dropped.
                button_invite.setEnabled(true);
                button_invite.setClickable(true);
                // A reply that arrives after the dialog is closed is dropped.
                if (!isAdded()) return;

                if (object == null) {
                    Toast.makeText(getActivity(), getString(R.string.generic_error), Toast.LENGTH_LONG).show();
                } else {
                    try {

                        // No toast is shown on success. The dialog's listener for this page
                        // dismisses the dialog and relays phone and name.
                        if (object.has("status") && object.getString("status").equalsIgnoreCase("success")) {
                            if(InviteCallParticipantsSms.this.getInviteListener()!=null)
                            {
                                InviteCallParticipantsSms.this.getInviteListener().onInvited(phone,name);

                            }
                        }
                        else if(object.has("status") && object.has("message"))
                        {
                            Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        new NetworkService().inviteCallParticipants(getActivity(), qId, phone, email, name, cb);
    }

    @Override
    public void setLoading() {
        hideProgress();
        hud_progress = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.Please_wait))
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setMaxProgress(100)
                .setDimAmount(0.5f);

    }

    @Override
    public void showProgress() {
        try {
            if (hud_progress != null && !hud_progress.isShowing()) {
                hud_progress.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void hideProgress() {
        try {
            if (hud_progress != null && hud_progress.isShowing()) {
                hud_progress.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public InviteCallParticipants.InviteListener getInviteListener() {
        return inviteListener;
    }

    public void setInviteListener(InviteCallParticipants.InviteListener inviteListener) {
        this.inviteListener = inviteListener;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onNotifyEvent(NotifyEvent event) {

    }
}
