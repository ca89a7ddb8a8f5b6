/*
 * Handles the invitation-code step of sign-up for an email passed in the arguments. The screen
 * fills two localized templates, split on "_", with that email and with a contact email, and shows
 * any error message it was given. On submit it posts the email and code as JSON to
 * login/verifyEmail. The JSON reply is parsed into SignUpResponse, and its code, status and
 * registered flags decide the next step. That step is to reopen this screen with the server
 * message, show an alert, or open RegisterFragment with the whole response.
 */
package com.milerex.fluidguy.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.SignUpResponse;
import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *Registraion with Invitation code
 */
public class InvitationFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout llBack;
    private ImageView backButt;

    /**
     * Stays null unless the arguments supply it; submit sends nothing while it is not valid.
     */
    private String useremail = null;

    private String username = "";
    private DeviceFitTextView text_contact;
     private String contactText;
    private String notFoundText;
    private String contactEmail;
 /**
  * Each template "A_B" splits into ["A", "B"] and an email is placed between the parts.
  */
 private String[] contactTextSplit,notFoundSplit;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invitation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any exception during setup is recorded to Crashlytics and logged, which can leave later
        // steps such as the back click unwired.
        try {
            llBack = (LinearLayout) view.findViewById(R.id.llBack);
            backButt =(ImageView) view.findViewById(R.id.back_butt);
           text_contact=(DeviceFitTextView)view.findViewById(R.id.text_contact);
            // Tints the back icon white; SRC_ATOP keeps the icon's shape and replaces its color.
            backButt.getDrawable().setColorFilter(getResources().getColor(R.color.md_white_1000), PorterDuff.Mode.SRC_ATOP);
            view.findViewById(R.id.reg_submit).setOnClickListener(this);
            contactText=getResources().getString(R.string.contact_account_not_found);
            notFoundText=getResources().getString(R.string.email_not_found);
            if(contactText!=null) {
                contactTextSplit = contactText.split("_");
            }
            if(notFoundText!=null) {
                notFoundSplit = notFoundText.split("_");
            }
            Bundle frag = getArguments();
            // Text is filled only when arguments are present; without them the template views keep
            // their layout text.
            if (isValid(frag)) {
             useremail=   frag.getString("useremail");
                contactEmail=   frag.getString("contactEmail");
                String error_message=frag.getString("errormessage");
                if(isValid(error_message)) {
                    getErrorMessage().setText(error_message);
                }
                String contactTextEmail="";

                if(notFoundSplit!=null && notFoundSplit.length==2) {
                    contactTextEmail = notFoundSplit[0] + useremail + notFoundSplit[1];
                }
                getEnterInvtataiontext().setText(contactTextEmail);
                String textContact="";
                if(contactEmail!=null&&contactTextSplit.length==2) {
                    textContact = contactTextSplit[0] + " " + contactEmail +" " + contactTextSplit[1];
                }
                else {
                    textContact = contactTextSplit[0] + " " + "example@example.com" + " " + contactTextSplit[1];
                }
                text_contact.setText(textContact);

            }
            // Only the back button is wired here; submit was wired to this fragment earlier.
            setClicks();

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            LogUtils.LOGD("exception"," RG onView"+ex.getMessage());
        }
    }

    private void setClicks() throws Exception {
        backButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).onPopUpFragment();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // A request is sent only when the code field passes isValid, which is also given the
        // enter_the_code message, and useremail is valid.
        if (v.getId() == R.id.reg_submit) {
            if (isValid(getInvitationcode(), getString(R.string.enter_the_code))) {
                if (isValid(useremail)) {
                    loginRequestWebwithcode();
                }
            }
        }
    }


    /**
     * Shows progress, then posts the email and entered code; the callback below hides progress
     * before deciding the next screen.
     */
    private void loginRequestWebwithcode() {
        setLoading();
        showProgress();
        final AjaxCallback<JSONObject> jsonCallback = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                hideProgress();
                // A reply that arrives after the screen is left is dropped.
                if (!isAdded()) return;


                // A null reply is shown as an invalid-credentials alert.
                if (object == null) {

                    setAlertStatusMessage(getString(R.string.Alert), getString(R.string.Invalid_Credentials), getString(R.string.Ok));
                } else if (object != null) {
                    try {


                        SignUpResponse signUpResponse = new Gson().fromJson(object.toString(), SignUpResponse.class);
                        if (isValid(signUpResponse)) {

                            if (isValid(signUpResponse.getCode())) {
                                // A true code reopens this screen with the same email and the
                                // server message as errormessage. contactEmail is not passed, so
                                // the new screen shows the placeholder contact address.
                                if (signUpResponse.getCode()) {
                                    InvitationFragment invitationFragment=new InvitationFragment();
                                    Bundle bundle=new Bundle();
                                    bundle.putString("useremail",useremail);
                                    bundle.putString("errormessage",signUpResponse.getMessage());
                                    invitationFragment.setArguments(bundle);
                                    showFragment(invitationFragment);
                                } else {
                                    // A false code is handled as follows: an error status shows
                                    // the server message, a registered user gets the
                                    // already-have-an-account alert, and otherwise valid userdata
                                    // opens RegisterFragment with the full response under
                                    // "userdetail". Invalid userdata shows nothing.
                                    if (isErrorStatus(signUpResponse.getStatus())) {
                                        setAlertStatusMessage(getString(R.string.Alert), defString(signUpResponse.getMessage()), getString(R.string.Ok));

                                    } else {
                                        if (isValid(signUpResponse.isRegistered())) {

                                            if (signUpResponse.isRegistered()) {

                                                setAlertInWhiteBox("", getString(R.string.Already_have_an_account), getString(R.string.OK));

                                            } else {
                                                if (isValid(signUpResponse.getUserdata())) {

                                                    RegisterFragment registerFragment = new RegisterFragment();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("userdetail", signUpResponse);
                                                    registerFragment.setArguments(bundle);
                                                    showFragment(registerFragment);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // An absent code follows the same routing as a false code.
                                if (isErrorStatus(signUpResponse.getStatus())) {
                                    setAlertStatusMessage(getString(R.string.Alert), defString(signUpResponse.getMessage()), getString(R.string.Ok));

                                } else {
                                    if (isValid(signUpResponse.isRegistered())) {

                                        if (signUpResponse.isRegistered()) {

                                            setAlertInWhiteBox("", getString(R.string.Already_have_an_account), getString(R.string.OK));

                                        } else {
                                            if (isValid(signUpResponse.getUserdata())) {

                                                RegisterFragment registerFragment = new RegisterFragment();
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("userdetail", signUpResponse);
                                                registerFragment.setArguments(bundle);
                                                showFragment(registerFragment);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // An invalid parsed response or any exception while routing ends in a
                            // try-again toast.
                            ToastHandler.newInstance(getActivity()).mustShowToast(getString(R.string.Please_try_again));
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                        ToastHandler.newInstance(getActivity()).mustShowToast(getString(R.string.Please_try_again));
                    }

                }
            }
        };

        try {
            AQuery aq = new AQuery(getActivity());
            // Every request carries app id and key headers and a JSON content type.
            jsonCallback.header("support-app-id", "appid");
            jsonCallback.header("support-app-key", "appkey");
            jsonCallback.header("Content-Type", "application/json");

            JSONObject jsonObject = new JSONObject();
                jsonObject.putOpt("email",""+useremail);
                jsonObject.putOpt("code",getInvitationcode().getText().toString());

            // Posts to SIGN_GLOBALURL plus the path and asks AQuery to parse the reply as a
            // JSONObject for jsonCallback.
            aq.post(NetworkService.SIGN_GLOBALURL + "login/verifyEmail", jsonObject,  JSONObject.class, jsonCallback);
        } catch (JSONException e) {
            e.printStackTrace();
            hideProgress();
        }
    }

    /**
     * Looks the view up on each call through getView(), so these getters work only while the
     * fragment's view exists.
     */
    private EditText getInvitationcode() {
        return (EditText) getView().findViewById(R.id.invitation_code);
    }



    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {

    }
    private DeviceFitTextView getErrorMessage(){
        return (DeviceFitTextView)getView().findViewById(R.id.error_message);
    }
    private DeviceFitTextView getEnterInvtataiontext(){
        return (DeviceFitTextView)getView().findViewById(R.id.tv_enter_inviatationcode);
    }
}
