/*
 * Lets a user sign in with a phone number. It loads country calling codes into a spinner, sends an
 * SMS code through Firebase phone auth, signs in with the entered code, then posts the Firebase ID
 * token to the backend to choose between an invitation screen, registration or a full login. The
 * verification callbacks in mCallbacks, the button listeners and the network callbacks share
 * selectedcountry, phonenumber, mVerificationId, mResendToken and toastMessage. A code must have
 * been sent, which sets mVerificationId, before bt_signup can verify anything. Three
 * ProgressDialogs and two KProgressHUDs cover the waits, and each path is meant to dismiss what it
 * showed and re-enable bt_signup.
 */
package com.milerex.fluidguy.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.adapter.CountrylistAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.ItemData;
import com.milerex.fluidguy.model.LoginResponse;
import com.milerex.fluidguy.model.MCountryCode;
import com.milerex.fluidguy.model.SignUpResponse;
import com.milerex.fluidguy.service.NetworkService;
import com.goodiebag.pinview.Pinview;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the spinner's item listener so that each country choice updates selectedcountry, the
 * prefix for every number sent for verification.
 */
public class OtpLoginFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {
    private EditText usermobile_edit_text;
    private static final String TAG = OtpLoginFragment.class.getSimpleName();
    private Button bt_login;
    private Button bt_signup;
    private Button bt_resentotp;
    /**
     * Shown briefly while the login tap checks its input, and dismissed again by the network
     * callbacks.
     */
    private ProgressDialog mProgress;
    /**
     * Covers the wait from the first send request until onCodeSent, onVerificationFailed or the
     * sign-in result dismisses it.
     */
    private ProgressDialog mProgressOtp;
    /**
     * Covers a resend request, and is dismissed only when it is still showing, in onCodeSent or
     * onVerificationFailed.
     */
    private ProgressDialog mProgressOtpResend;
    /**
     * The code-entry block. It is swapped with ll_bottomlayout so that only one of number entry
     * and code entry is visible at a time.
     */
    private LinearLayout ll_signup_otp;
    private LinearLayout ll_bottomlayout;

    private TextView alreadysigininTxv;
    private FirebaseAuth mAuth;
    /**
     * Comes from the latest onCodeSent and is handed to resendVerificationCode. It stays null
     * until a first code has been sent.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;

    private TextView tv_signup;
    private TextView tv_otpsentmsg;

    private Spinner countrySpinner;

    /**
     * Used until the spinner reports a selection, and then replaced by the chosen entry's code.
     * Example: "+91" plus typed digits "5550100" gives "+915550100".
     */
    private String selectedcountry = "+91";
    /**
     * The full number from the last bt_login tap. The code-sent message shows this value.
     */
    private String phonenumber;

    private Pinview pin;

    /**
     * Passed to RegisterFragment under the "loginType" key.
     */
    public static final int LOGIN_TYPE_PHONE = 3;

    /**
     * Replaced by setLoading and shown or hidden only through showProgress and hideProgress.
     */
    public KProgressHUD hud_progress = null;
    /**
     * Replaced by setStatus and setAlertStatusMessage, and used through showStatus and hideStatus.
     */
    public KProgressHUD hud_status = null;
    public KProgressHUD hud_alert = null;

    /**
     * Set by onCodeSent. While it is null, verifyPhoneNumberWithCode refuses to build a
     * credential.
     */
    private String mVerificationId;
    /**
     * UI states passed to updateUI. Only STATE_CODE_SENT and STATE_VERIFY_SUCCESS change the
     * screen.
     */
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_CODE_SENT = 2;
    private static final int STATE_VERIFY_FAILED = 3;
    private static final int STATE_VERIFY_SUCCESS = 4;
    private static final int STATE_SIGNIN_FAILED = 5;
    private static final int STATE_SIGNIN_SUCCESS = 6;
    /**
     * Set to true once a verification request is made, and back to false when Firebase reports
     * completion or failure.
     */
    private boolean mVerificationInProgress = false;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    /**
     * Set to the "sent" or "resent" text just before each verification request, so that the toast
     * shown in STATE_CODE_SENT tells which one happened.
     */
    private String toastMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout_* attributes are not applied
        // against the container.
        return inflater.inflate(R.layout.fragment_otplogin, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are looked up and dialogs built before any listener can fire. mCallbacks is
        // assigned before any click can start a verification.
        super.onViewCreated(view, savedInstanceState);
        alreadysigininTxv = view.findViewById(R.id.alreadysiginin_txv);
        tv_signup = view.findViewById(R.id.tv_signup);
        // Puts the app name into the explanatory text about who sends the code.
        tv_signup.setText(getString(R.string.app_name_will_send,getString(R.string.app_name)));
        setUpActionBar(view);
        setClicks();
        // Passing zero for both animations turns off the activity transition animation.
        getActivity().overridePendingTransition(0, 0);

        view.findViewById(R.id.login_llay)
                .startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
        // All three dialogs are non-cancellable and indeterminate, so a back press cannot hide a
        // wait that a callback will end later.
        mProgress = new ProgressDialog(getActivity());
        mProgressOtp = new ProgressDialog(getActivity());
        mProgressOtpResend = new ProgressDialog(getActivity());
        mProgress.setMessage("login...");
        mProgress.setCancelable(false);
        mProgress.setIndeterminate(true);

        mProgressOtp.setMessage(getString(R.string.loading));
        mProgressOtp.setCancelable(false);
        mProgressOtp.setIndeterminate(true);

        mProgressOtpResend.setMessage(getString(R.string.loading));
        mProgressOtpResend.setCancelable(false);
        mProgressOtpResend.setIndeterminate(true);

        bt_login = (Button) view.findViewById(R.id.bt_login);
        bt_signup = (Button)view.findViewById(R.id.bt_signup);
        bt_resentotp = (Button)view.findViewById(R.id.bt_resentotp);
        usermobile_edit_text = (EditText) view.findViewById(R.id.usermobile_edit_text);
        // Focuses the number field and asks for the soft keyboard, so the user can type right
        // away.
        usermobile_edit_text.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(usermobile_edit_text, InputMethodManager.SHOW_IMPLICIT);


        tv_otpsentmsg = view.findViewById(R.id.tv_otpsentmsg);
        ll_signup_otp = view.findViewById(R.id.ll_signup_otp);
        ll_bottomlayout = view.findViewById(R.id.ll_bottomlayout);
        pin =(Pinview)view.findViewById(R.id.pinview_otp);
        // Sets the pin boxes' text to black.
        pin.setTextColor(Color.parseColor("#000000"));


        countrySpinner = (Spinner) view.findViewById(R.id.countrySpinner);
        // The listener is attached before the country list loads. Setting the adapter later fires
        // onItemSelected, which reads mCountryCode, and the callback assigns mCountryCode before
        // it sets the adapter.
        countrySpinner.setOnItemSelectedListener(this);
        webGetCountryCode();
        // Entry events are ignored. The code is read only when bt_signup is pressed.
        pin.setPinViewEventListener(new Pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(Pinview pinview, boolean fromUser) {

            }
        });

        mAuth = FirebaseAuth.getInstance();
        // One callbacks object serves both the first request and every resend, so their results
        // drive the same UI paths.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // Fires on instant verification or automatic SMS retrieval. The credential's code
                // is copied into the pin view and sign-in starts without a bt_signup tap.
                Log.d("fireauth", "onVerificationCompleted:" + credential);
                mVerificationInProgress = false;
                updateUI(STATE_VERIFY_SUCCESS, credential);
                signInWithPhoneAuthCredential(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w("fireauth", "onVerificationFailed", e);

                mVerificationInProgress = false;
                // Every failure clears both waits and re-enables bt_signup before the error is
                // sorted by type.
                mProgressOtp.dismiss();
                if(mProgressOtpResend.isShowing()){
                    mProgressOtpResend.dismiss();
                }
                bt_signup.setEnabled(true);
                bt_signup.setClickable(true);
                // A malformed number takes the user back from code entry to number entry and shows
                // the error on the field.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    ll_signup_otp.setVisibility(View.GONE);
                    ll_bottomlayout.setVisibility(View.VISIBLE);
                    usermobile_edit_text.setError("Invalid phone number.");
                } else if (e instanceof FirebaseTooManyRequestsException) {

                }else {
                    // Other errors show Firebase's message only when it is not blank.
                    if(isValid( e.getMessage())) {
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // STATE_VERIFY_FAILED has no case in the updateUI switch, so this call changes
                // nothing on screen.
                updateUI(STATE_VERIFY_FAILED);
            }

            @Override
            public void onCodeSent(String verificationId,
                                   PhoneAuthProvider.ForceResendingToken token) {
                Log.d("fireauth", "onCodeSent:" + verificationId);
                // Both values are kept for the later code check and for resends.
                mVerificationId = verificationId;
                mResendToken = token;
                mProgressOtp.dismiss();
                if(mProgressOtpResend.isShowing()){
                    mProgressOtpResend.dismiss();
                }
                // Switches the screen to code entry and shows the sent or resent toast.
                updateUI(STATE_CODE_SENT);
            }
        };

        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mProgress is shown first and dismissed on every branch below before any later
                // wait starts.
                mProgress.show();
                // isValid trims the text, so an entry of only spaces counts as empty.
                if (!isValid(usermobile_edit_text.getText().toString()))
                {
                    usermobile_edit_text.setError("Please enter mobile number");
                    usermobile_edit_text.requestFocus();
                    mProgress.dismiss();

                } else {
                    hideKeyBoard();
                    if(usermobile_edit_text.getText().toString()!=null) {
                        mProgress.dismiss();
                        mProgressOtp.show();

                        if (!validatePhoneNumber()) {
                            return;
                        }
                        // Example: with the spinner on "+1" and typed "5550100", phonenumber
                        // becomes "+15550100".
                        phonenumber = usermobile_edit_text.getText().toString();
                        phonenumber = selectedcountry + phonenumber;

                        // Kept so that the registration request can send the same full number.
                        userphonenumber = phonenumber;
                        startPhoneNumberVerification(phonenumber);

                    }else{
                        Toast.makeText(getActivity(), "Phone number is empty...! ", Toast.LENGTH_SHORT).show();
                        usermobile_edit_text.setError("Please enter phone number");
                        usermobile_edit_text.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(usermobile_edit_text, InputMethodManager.SHOW_IMPLICIT);
                        mProgress.dismiss();
                    }
                }
            }
        });

        bt_signup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabled at once so repeated taps do not start parallel sign-ins. Every exit
                // path, including the empty-code return below, turns it back on.
                bt_signup.setEnabled(false);
                bt_signup.setClickable(false);
                String code = pin.getValue();

                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(getActivity(), "OTP cannot be empty.", Toast.LENGTH_SHORT).show();
                    bt_signup.setEnabled(true);
                    bt_signup.setClickable(true);
                    return;
                }

                // Uses the id from the most recent onCodeSent, which pairs the typed code with the
                // last SMS request.
                verifyPhoneNumberWithCode(mVerificationId, code);
            }
        });

        bt_resentotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressOtpResend.show();
                // Builds the number again from the current field and spinner choice. It is held in
                // a local, so the phonenumber field shown in the code-sent message keeps its value
                // from the last bt_login tap.
                String phonenumber = usermobile_edit_text.getText().toString();
                phonenumber = selectedcountry + phonenumber;

                userphonenumber = phonenumber;
                // Passes the token from the last onCodeSent, so Firebase treats this request as a
                // resend.
                resendVerificationCode(phonenumber, mResendToken);
            }
        });
    }

    private EditText getEmailEdt() {
        return (EditText) getView().findViewById(R.id.email_edt);
    }


    /**
     * The "already signed in" text opens LoginFragment through the base class's showFragment.
     */
    private void setClicks() {
        alreadysigininTxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(new LoginFragment());
            }
        });
    }

    /**
     * Titles the shared action bar, hides its side texts and right icon, and tints the back icon
     * white. Any exception while doing this ends in a "Please try again" toast instead of a crash.
     */
    public void setUpActionBar(View view) {
        try {
            LinearLayout top_llay = view.findViewById(R.id.action_bar_top_llay);
            DeviceFitTextView title_dtxv = view.findViewById(R.id.title_txv);
            title_dtxv.setText(R.string.signin_phone_login);
            DeviceFitTextView right_dtxv = view.findViewById(R.id.right_txv);
            right_dtxv.setText("  ");
            DeviceFitTextView left_dtxv = view.findViewById(R.id.left_txv);
            left_dtxv.setText("  ");
            ImageView back_dimv = view.findViewById(R.id.back_imv);
            DeviceFitImageView right_dimv = view.findViewById(R.id.right_imv);

            right_dimv.setVisibility(View.INVISIBLE);
            back_dimv.setVisibility(View.VISIBLE);
            left_dtxv.setVisibility(View.INVISIBLE);
            right_dtxv.setVisibility(View.INVISIBLE);
            title_dtxv.setTextColor(getResources().getColor(R.color.title_text_color));
            back_dimv.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
            back_dimv.setOnClickListener(new View.OnClickListener() {
                // The cast needs the host activity to be MainActivity. The cast runs only at click
                // time, outside the try block above.
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).onPopUpFragment();
                }
            });

        } catch (Exception e) {
            ToastHandler.newInstance(getActivity()).mustShowToast("Please try again ");
        }
    }

    /**
     * Checks only for an empty string, without trimming, so an entry of spaces passes here.
     */
    private boolean validatePhoneNumber() {

        if (TextUtils.isEmpty(usermobile_edit_text.getText().toString())) {
            usermobile_edit_text.setError("Invalid phone number.");
            return false;
        }

        return true;
    }

    /**
     * Builds a credential from the stored verification id and the typed code, then signs in. Both
     * error paths re-enable bt_signup so the user can try again.
     */
    private void verifyPhoneNumberWithCode(String verificationId, String code) {

        // A null id means onCodeSent has not run yet, so there is nothing to check the code
        // against.
        if (verificationId == null) {
            Log.e(TAG, "VerificationId cannot be null. skipping");
            Toast.makeText(getActivity(), getString(R.string.invalid_verification_code),
                    Toast.LENGTH_LONG).show();
            bt_signup.setEnabled(true);
            bt_signup.setClickable(true);
            return;
        }
        try {
            // getCredential can throw on bad arguments. The catch below turns that into a generic
            // error toast.
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
            signInWithPhoneAuthCredential(credential);
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.generic_error), Toast.LENGTH_LONG).show();
            bt_signup.setEnabled(true);
            bt_signup.setClickable(true);
            e.printStackTrace();
        }
    }

    /**
     * Sends the SMS again through the same mCallbacks, so onCodeSent or onVerificationFailed
     * handles the outcome just as for the first request.
     */
    private void resendVerificationCode(String phoneNumber,
                                        PhoneAuthProvider.ForceResendingToken token) {
        // Set before the request so that onCodeSent shows the "resent" text.
        toastMessage = getString(R.string.otp_resent);
        // Firebase waits up to 60 seconds for automatic SMS retrieval. The activity argument ties
        // the callbacks to the activity's lifecycle.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,
                60, // Timeout duration
                TimeUnit.SECONDS, // Unit of timeout
                getActivity(), // Activity (for callback binding)
                mCallbacks, // OnVerificationStateChangedCallbacks
                token); // ForceResendingToken from callbacks
    }

    /**
     * Uses the currently signed-in Firebase user, which may be null.
     */
    private void updateUI(int uiState) {
        updateUI(uiState, mAuth.getCurrentUser(), null);
    }

    /**
     * Maps a present user to STATE_SIGNIN_SUCCESS and a null user to STATE_INITIALIZED.
     */
    private void updateUI(FirebaseUser user) {
        if (user != null) {
            updateUI(STATE_SIGNIN_SUCCESS, user);
        } else {
            updateUI(STATE_INITIALIZED);
        }
    }

    private void updateUI(int uiState, FirebaseUser user) {
        updateUI(uiState, user, null);
    }

    private void updateUI(int uiState, PhoneAuthCredential cred) {
        updateUI(uiState, null, cred);
    }

    /**
     * Every overload ends up here. Unmatched states fall through the switch with no effect.
     */
    private void updateUI(int uiState, FirebaseUser user, PhoneAuthCredential cred) {
        switch (uiState) {
            case STATE_CODE_SENT:
                // Code sent state, show the verification field
                ll_signup_otp.setVisibility(View.VISIBLE);
                ll_bottomlayout.setVisibility(View.GONE);

                // Moves focus into the pin boxes and names the number the code was sent to.
                pin.requestPinEntryFocus();
                tv_otpsentmsg.setText("Please enter the verification code that was send to "+phonenumber);
                // toastMessage is non-blank only after startPhoneNumberVerification or
                // resendVerificationCode has set it.
                if(isValid(toastMessage)) {
                    Toast toast =Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            case STATE_VERIFY_SUCCESS:
                // Verification has succeeded, fill in the code from the credential
                if (cred != null) {
                    // The SMS code is null when Firebase verified the number without an SMS, and
                    // then the pin view is left as it is.
                    if (cred.getSmsCode() != null) {
                        pin.setValue(cred.getSmsCode());
                    }
                }

                break;
        }
    }

    /**
     * Starts verification of the full number. The result arrives asynchronously in mCallbacks, and
     * 60 seconds is the auto-retrieval timeout.
     */
    private void startPhoneNumberVerification(String phoneNumber) {
        // Set before the request so that onCodeSent shows the "sent" text.
        toastMessage = getString(R.string.otp_sent);
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,
                60,  // Timeout duration
                TimeUnit.SECONDS,  // Unit of timeout
                getActivity(),  // Activity (for callback binding)
                mCallbacks); // OnVerificationStateChangedCallbacks
        // Set after the request call returns, not when Firebase answers.
        mVerificationInProgress = true;
    }

    /**
     * Signs in to Firebase with the credential. On success it fetches a fresh ID token and passes
     * it to the backend, and on failure it re-enables code entry. Passing the activity ties the
     * listener to that activity's lifecycle.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d("fireauth", "signInWithCredential:success");

                            // On a successful task the result carries the signed-in user.
                            FirebaseUser user = task.getResult().getUser();
                            Log.d("fireauth", "signInWithCredential:success user id = " + user.getUid());
                            // mProgressOtp is dismissed on success and on failure.
                            mProgressOtp.dismiss();
                            bt_signup.setEnabled(true);
                            bt_signup.setClickable(true);
                            updateUI(STATE_SIGNIN_SUCCESS, user);
                            // Reads the current user again from the shared FirebaseAuth instance.
                            // After a successful sign-in this is the user just signed in.
                            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                            FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
                            if (firebaseUser != null) {
                                // Passing true forces a token refresh from Firebase instead of
                                // reusing a cached token.
                                firebaseUser.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                    @Override
                                    public void onComplete(Task<GetTokenResult> task) {
                                        if (task.isSuccessful()) {
                                            String idToken = task.getResult().getToken();
                                            Log.d("applog1", "onLoggedreult idToken received");


                                            // Without a successful token fetch no backend call is
                                            // made, and the screen stays on code entry.
                                            callapiGetTwilioAcessToken(idToken);
                                        }
                                    }
                                });
                            }

                        } else {
                            // Sign in failed, display a message and update the UI
                            Log.w("fireauth", "signInWithCredential:failure", task.getException());
                            // Only an invalid code gives specific feedback. For every failure the
                            // progress goes away and bt_signup is turned back on for a retry.
                            mProgressOtp.dismiss();
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                Toast.makeText(getActivity(), "Invalid code.", Toast.LENGTH_SHORT).show();
                            }
                            bt_signup.setEnabled(true);
                            bt_signup.setClickable(true);
                            // STATE_SIGNIN_FAILED has no case in the switch, so the visible
                            // feedback is only the toast above.
                            updateUI(STATE_SIGNIN_FAILED);
                        }
                    }
                });
    }


    /**
     * Starts HomeActivity without an animation and finishes the host, so a back press does not
     * return to the sign-in screen.
     */
    private void showhomescrenn() {
        mProgress.dismiss();
        startActivity(new Intent(getActivity(), HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        getActivity().finish();
    }

    /**
     * Returns false for null or whitespace-only text. Example: "  " gives false, " 12 " gives
     * true.
     */
    @Override
    public Boolean isValid(String string) {
        return string != null ?
                !(string.trim().equalsIgnoreCase("")) : false;
    }

    /**
     * Shows the HUD only if one exists and is not already showing. Errors are logged, not thrown.
     */
    @Override
    public void showProgress() {
        try {
            if (hud_progress != null && !hud_progress.isShowing()) {
                hud_progress.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideProgress() {
        try {
            if (hud_progress != null && hud_progress.isShowing()) {
                hud_progress.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showStatus() {
        try {
            if (hud_status != null && !hud_status.isShowing()) {
                hud_status.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void hideStatus() {
        try {
            if (hud_status != null && hud_status.isShowing()) {
                hud_status.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
    public void setLoading(String message) {
        // Same as setLoading, with a custom label. A null message becomes the text "null" through
        // the string concatenation.
        hideProgress();
        hud_progress = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("" + message)
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setMaxProgress(100)
                .setDimAmount(0.5f);


    }

    @Override
    public void setStatus() {
        hideStatus();
        hud_status = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.Please_wait))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.d("login", "onItemSelected: position="+position);
        Log.d("login", "onItemSelected: id="+id);
        selectedcountry = mCountryCode.getResults().get(position).getCode();

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void hideKeyBoard() {
        // Changes the window's soft-input mode to always hidden, which affects the whole window
        // and not only the number field.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Full number including the country prefix, set on each login or resend tap and sent by
     * callapiRegisterUser.
     */
    String userphonenumber = null;

    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {

    }

    /**
     * Parsed calling-code list. It is null until the request succeeds, and onItemSelected depends
     * on it.
     */
    MCountryCode mCountryCode;

    /**
     * Fetches the calling-code list with a GET request and fills the spinner from it. If the
     * request or parsing fails, the spinner stays empty and selectedcountry keeps "+91".
     */
    public void webGetCountryCode() {
        try {
            // The HUD is built and shown before the request. The callback hides it on every
            // response, null or not.
            setLoading();
            showProgress();
            LogUtils.LOGD("applog1", "NS webGetCountryCode method ");
            PrefManager.getInstance(getActivity()).getProfileID();
            AjaxCallback<JSONObject> countryCodeJSONObjectCallback = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    LogUtils.LOGD("applog1", "NS webGetCountryCode " + object);
                    hideProgress();
                    // A null object means the request failed, and nothing is parsed.
                    if (object != null) {
                        try {
                            mCountryCode = GsonUtils.getInstance().gsonToMCountryCode(object);
                            ArrayList<ItemData> objIncidentms = new ArrayList<>();
                            // The loop is bounded by the reported total count. If that count
                            // exceeds the results list, get throws, the catch records it to
                            // Crashlytics, and the spinner gets no adapter.
                            for (int i = 0; i < mCountryCode.getTotalCount(); i++) {
                                LogUtils.LOGD("applog1", "CountryCode name " + (i + 1) + mCountryCode.getResults().get(i).getName());
                                LogUtils.LOGD("applog1", "CountryCode code" + (i + 1) + mCountryCode.getResults().get(i).getCode());
                                // Each ItemData carries code, name and image, in the same order as
                                // mCountryCode's results.
                                objIncidentms.add(new ItemData(mCountryCode.getResults().get(i).getCode(), mCountryCode.getResults().get(i).getName(),
                                        mCountryCode.getResults().get(i).getImage()));
                            }
                            // Setting the adapter selects the first entry and fires
                            // onItemSelected, which updates selectedcountry.
                            CountrylistAdapter adapter = new CountrylistAdapter(getActivity(), R.layout.spinner_item, R.id.txt, objIncidentms);
                            countrySpinner.setAdapter(
                                    adapter
                            );
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            LogUtils.LOGD("exception", "NS webGetCountryCode " + e.getMessage());
                        }
                    }
                }
            };
            AQuery aQuery = new AQuery(getActivity());
            setheader(countryCodeJSONObjectCallback);
            PrefManager.getInstance(getActivity()).getCompanyId();
            aQuery.ajax(NetworkService.GLOBALURL + "countries/callingCode", JSONObject.class, countryCodeJSONObjectCallback);
            LogUtils.LOGD("applog1", "NS webGetCountryCode url" + "countries/callingCode");
        } catch (Exception e) {
            // Errors raised while preparing the request are reported to Crashlytics and the HUD is
            // hidden again.
            FirebaseCrashlytics.getInstance().recordException(e);

            hideProgress();
            mLocationsByCompany = null;
            LogUtils.LOGD("exception", "NS webGetCountryCode " + e.getMessage());
        }
    }

    @Override
    public void setAlertStatusMessage(String title, String message, String ok) {
        View v1 = LayoutInflater.from(getActivity()).inflate(R.layout.alert_default_ok, null, false);
        TextView title_dtxv = v1.findViewById(R.id.title_dtxv);
        LinearLayout ll_base_white = v1.findViewById(R.id.top_llay);
        ll_base_white.setBackground(getResources().getDrawable(R.drawable.white_rounded_square));
        title_dtxv.setText("" + title);
        TextView message_dtxv = v1.findViewById(R.id.message_dtxv);
        message_dtxv.setText("" + message);
        TextView ok_dtxv = v1.findViewById(R.id.ok_dtxv);
        ok_dtxv.setText("" + ok);

        hud_status = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(v1)
                .setWindowColor(getResources().getColor(R.color.transparent))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        showStatus();
        ok_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideStatus();
            }
        });
    }

    /**
     * Posts the Firebase ID token to login/verifyPhoneNumber and routes on the reply. A code of
     * true opens InvitationFragment, and a code of false shows the message. Without a code, an
     * error status shows the message, a registered user continues to callapiCheckLoginPhoneNumber
     * with the same token, and an unregistered user with userdata opens RegisterFragment.
     */
    private void callapiGetTwilioAcessToken(String idToken) {
        setLoading();
        showProgress();

        AjaxCallback<JSONObject> mjjCallback = new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                // Waits are cleared and bt_signup re-enabled before the isAdded check, so they are
                // reset even when the reply is dropped.
                hideProgress();
                mProgress.dismiss();
                bt_signup.setEnabled(true);
                bt_signup.setClickable(true);
                // A reply that arrives after the screen is left is dropped.
                if (!isAdded()) return;
                if (json == null) {

                    // A null body, as after a network failure, is reported as invalid credentials.
                    setAlertStatusMessage(getString(R.string.Alert), getString(R.string.Invalid_Credentials), getString(R.string.Ok));

                } else {
                    if (json != null) {
                        try {
                            Log.d("applog1", "onLoggedreult json= " + json);
                            Gson gson = new Gson();
                            // The same SignUpResponse model carries the invitation, status,
                            // registration and userdata fields tested below.
                            final SignUpResponse mVerifyPhoneNumber = gson.fromJson(json.toString(), SignUpResponse.class);

                            if (isValid(mVerifyPhoneNumber)) {
                                // Whether code is present decides between the invitation branch
                                // and the status-based branch.
                                if(isValid(mVerifyPhoneNumber.getCode())){
                                    if(mVerifyPhoneNumber.getCode()){
                                        InvitationFragment invitationFragment = new InvitationFragment();
                                        Bundle mBundle = new Bundle();
                                        // getUserdata must be non-null on this path, or the catch
                                        // below shows "Please Try again".
                                        mBundle.putString("useremail",mVerifyPhoneNumber.getUserdata().getEmail());
                                        mBundle.putString("contactEmail",mVerifyPhoneNumber.getContactEmail());
                                        mBundle.putString("errormessage",mVerifyPhoneNumber.getMessage());
                                        invitationFragment.setArguments(mBundle);
                                        showFragment(invitationFragment);

                                    }else{
                                        setAlertStatusMessage(getString(R.string.Alert), defString(mVerifyPhoneNumber.getMessage()), getString(R.string.Ok));

                                    }
                                }else {
                                    if (isErrorStatus(mVerifyPhoneNumber.getStatus())) {
                                        setAlertStatusMessage(getString(R.string.Alert), defString(mVerifyPhoneNumber.getMessage()), getString(R.string.Ok));

                                    } else {
                                        if (isValid(mVerifyPhoneNumber.isRegistered())) {
                                            if (mVerifyPhoneNumber.isRegistered()) {
                                                // The token is reused, so the second request proves
                                                // the same Firebase sign-in.
                                                callapiCheckLoginPhoneNumber(idToken);
                                            } else {
                                                if (isValid(mVerifyPhoneNumber.getUserdata())) {
                                                    RegisterFragment fragment = new RegisterFragment();
                                                    Bundle bundle = new Bundle();
                                                    // The whole response goes to the registration screen
                                                    // together with the login type and token.
                                                    bundle.putSerializable("userdetail", mVerifyPhoneNumber);
                                                    bundle.putInt("loginType", LOGIN_TYPE_PHONE);
                                                    bundle.putString("token", idToken);
                                                    fragment.setArguments(bundle);
                                                    showFragment(fragment);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Please Try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };
        try {
            AQuery aq = new AQuery(getActivity());
            // Every backend call here sends JSON headers plus fixed app id and key headers.
            mjjCallback.header("Accept", "application/json");
            mjjCallback.header("Content-Type", "application/json");
            mjjCallback.header("support-app-id", "appid");
            mjjCallback.header("support-app-key", "appkey");
            JSONObject jsonReq = new JSONObject();
            // putOpt adds nothing when the value is null, so a null token produces an empty body.
            jsonReq.putOpt("token", idToken);
            aq.post(NetworkService.GLOBALURL + "login/verifyPhoneNumber", jsonReq, JSONObject.class, mjjCallback);

        } catch (JSONException je) {
            je.printStackTrace();
        }

    }

    /**
     * Posts the ID token to login/phoneNumber. A reply with an access token is saved through
     * sharedSaveUser and then routed to HomeActivity, DashboardFragment or a contact-administrator
     * alert. A reply without one is reparsed as a sign-up reply.
     */
    private void callapiCheckLoginPhoneNumber(String idToken) {
        setLoading();
        showProgress();

        AjaxCallback<JSONObject> mjjCallback = new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                // Waits are cleared before the isAdded check, so they close even when the reply is
                // dropped.
                hideProgress();
                mProgress.dismiss();
                // A reply that arrives after the screen is left is dropped.
                if (!isAdded()) return;
                if (json == null) {

                    setAlertStatusMessage(getString(R.string.Alert), getString(R.string.Invalid_Credentials), getString(R.string.Ok));

                } else {
                    if (json != null) {
                        try {
                            Log.d("applog1", "onLoggedreult response received");
                            // Parsed as a login reply first. Only the presence of an access token
                            // decides whether it is treated as a login.
                            LoginResponse mLoginResponse = GsonUtils.getInstance().gsonToLoginResponse(json);

                            if (isValid(mLoginResponse)) {
                                if (isErrorStatus(mLoginResponse.getStatus())) {
                                    setAlertStatusMessage(getString(R.string.Alert), defString(mLoginResponse.getMessage()), getString(R.string.Ok));

                                } else {
                                    if (isValid(mLoginResponse.getAccesstoken())) {
                                        // The user must be saved before isValidLogin and
                                        // isValidRegister are asked.
                                        sharedSaveUser(mLoginResponse);
                                        if (isValidLogin()) {
                                            showHomeActivty();
                                        } else if (isValidRegister()) {
                                            showFragment(new DashboardFragment());
                                        } else {
                                            setAlertStatusMessage(getString(R.string.Alert), getString(R.string.Please_Contact_Adminstrator), getString(R.string.Ok));
                                        }

                                    } else {
                                        Gson gson = new Gson();
                                        // No access token, so the same JSON is read again as a
                                        // sign-up reply to check registration status.
                                        final SignUpResponse mVerifyPhoneNumber = gson.fromJson(json.toString(), SignUpResponse.class);
                                        if (isValid(mVerifyPhoneNumber)) {
                                            if (isErrorStatus(mVerifyPhoneNumber.getStatus())) {
                                                setAlertStatusMessage(getString(R.string.Alert), defString(mVerifyPhoneNumber.getMessage()), getString(R.string.Ok));

                                            } else {
                                                if (isValid(mVerifyPhoneNumber.isRegistered())) {
                                                    if (mVerifyPhoneNumber.isRegistered()) {
                                                        // A registered number without an access token gets
                                                        // an "already have an account" notice instead of
                                                        // registration.
                                                        setAlertInWhiteBox("", getString(R.string.Already_have_an_account), getString(R.string.OK));

                                                    } else {

                                                        // An unregistered number is sent to registration
                                                        // only when userdata came back. Otherwise nothing is
                                                        // shown.
                                                        if (isValid(mVerifyPhoneNumber.getUserdata())) {
                                                            RegisterFragment fragment = new RegisterFragment();
                                                            Bundle bundle = new Bundle();
                                                            bundle.putSerializable("userdetail", mVerifyPhoneNumber);
                                                            bundle.putInt("loginType", LOGIN_TYPE_PHONE);
                                                            bundle.putString("token", idToken);
                                                            fragment.setArguments(bundle);
                                                            showFragment(fragment);
                                                        }
                                                    }

                                                }
                                            }
                                        } else {
                                            // A reply that cannot be read as a sign-up reply ends
                                            // in a retry toast.
                                            ToastHandler.newInstance(getActivity()).mustShowToast(getString(R.string.Please_try_again));

                                        }
                                    }
                                }
                            } else {

                                ToastHandler.newInstance(getActivity()).mustShowToast("Please Try again");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Please Try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };
        try {
            AQuery aq = new AQuery(getActivity());
            mjjCallback.header("Accept", "application/json");
            mjjCallback.header("Content-Type", "application/json");
            mjjCallback.header("support-app-id", "appid");
            mjjCallback.header("support-app-key", "appkey");
            JSONObject jsonReq = new JSONObject();
            jsonReq.putOpt("token", idToken);
            aq.post(NetworkService.GLOBALURL + "login/phoneNumber", jsonReq, JSONObject.class, mjjCallback);

        } catch (JSONException je) {
            je.printStackTrace();
        }

    }

    /**
     * Posts a registration for the current phone number. On a "success" status it copies the
     * returned user fields into the "logindetail" preferences and starts HomeActivity with the
     * number as an extra. The body uses token, fname, lname and email, plus the userphonenumber
     * field and a fixed company id.
     */
    private void callapiRegisterUser(String token, String email, String fname, String lname, String companyid, String phoneno, String username) {
        setLoading();
        showProgress();

        AjaxCallback<JSONObject> mjjCallback = new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                hideProgress();
                mProgress.dismiss();
                // A null reply shows nothing. The HUD and mProgress are already closed.
                if (json == null) {

                } else {
                    if (json != null) {
                        try {
                            Log.d("applog1", "onLoggedreult response received");
                            // Only a status equal to "success", ignoring case, continues. Any
                            // other status is ignored without a message.
                            if (json.has("status")) {
                                if (json.getString("status").equalsIgnoreCase("success")) {
                                    try {

                                        JSONObject obj = new JSONObject(json.toString());
                                        // Each getString below throws JSONException when its key
                                        // is missing. That skips the whole preference write, but
                                        // HomeActivity is still started below.
                                        JSONObject userObj = obj.getJSONObject("userdata");
                                        String token = json.getString("accesstoken");
                                        String userid = userObj.getString("_id");
                                        String fullname = userObj.getString("fname");
                                        String lastname = userObj.getString("lname");
                                        String userImage = null;
                                        String userVideo = null;
                                        // Image and video are optional and stay null when absent.
                                        // A null passed to putString removes that key.
                                        if (userObj.has("image")) {
                                            userImage = userObj.getString("image");
                                        }
                                        if (userObj.has("video")) {
                                            userVideo = userObj.getString("video");
                                        }
                                        String email1 = userObj.getString("email");
                                        String dob = userObj.getString("dateOfBirth");
                                        String zipcode = userObj.getString("zipCode");
                                        String empstatus = userObj.getString("currentEmploymentStatus");

                                        SharedPreferences pref = getActivity().getSharedPreferences("logindetail", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = pref.edit();

                                        editor.putString("userid", userid);
                                        editor.putString("username", fullname + " " + lastname);
                                        editor.putString("accesstoken", token);
                                        editor.putString("userimage", userImage);
                                        editor.putString("fname", fullname);
                                        editor.putString("lname", lastname);
                                        editor.putString("email", email1);
                                        editor.putString("dob", dob);
                                        editor.putString("zipcode", zipcode);
                                        editor.putString("empstatus", empstatus);
                                        editor.putString("uservideo", userVideo);

                                        // apply writes to disk in the background, and the
                                        // in-memory values are visible at once to later reads.
                                        editor.apply(); // Apply changes

                                    } catch (JSONException je) {
                                        Log.d("Error", je.toString());
                                    }
                                    // Reached after any successful status, even when field parsing
                                    // failed above. The phone extra carries the full number with
                                    // its prefix.
                                    Intent i = new Intent(getActivity(), HomeActivity.class);
                                    i.putExtra("phone", userphonenumber);
                                    Log.d("applog1", "onLoggedreult userphonenumber= " + userphonenumber);

                                    startActivity(i);

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Please Try again", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        };

        try {
            AQuery aq = new AQuery(getActivity());
            mjjCallback.header("Accept", "application/json");
            mjjCallback.header("Content-Type", "application/json");
            mjjCallback.header("support-app-id", "appid");
            mjjCallback.header("support-app-key", "appkey");
            JSONObject jsonReq = new JSONObject();
            jsonReq.putOpt("token", token);
            jsonReq.putOpt("companyid", "5fc8bd3562b35b131c7156f8");
            jsonReq.putOpt("fname", fname);
            jsonReq.putOpt("lname", lname);
            jsonReq.putOpt("email", email);
            // Sends the userphonenumber field, which holds the prefixed number from the last login
            // or resend tap.
            jsonReq.putOpt("phoneno", userphonenumber);
            Log.d("applog1", "register input phoneno= " + userphonenumber);

            aq.post(NetworkService.GLOBALURL + "register/phoneNumber", jsonReq, JSONObject.class, mjjCallback);

        } catch (JSONException je) {
            je.printStackTrace();
        }
    }


}
