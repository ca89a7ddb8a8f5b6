/*
 * Requests a password-reset email. Tapping submit validates the address in the email field and
 * sends it through forgotPwdWeb together with the shared callback field. The callback hides the
 * progress indicator and parses the JSON reply into an ErrorMessage. It then shows either a
 * confirmation box, whose Ok button moves to the login screen, or a retry toast. The action bar
 * keeps only a back arrow, which pops the fragment through the hosting MainActivity.
 */
package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.ErrorMessage;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Subscribe;

import org.json.JSONObject;

public class ForgotPwdFragment extends BaseFragment {
    private LinearLayout loginLlay;
    private RelativeLayout actionBar;
    private RelativeLayout pagerRlay;
    private RelativeLayout emailRlay;
    private DeviceFitImageView mailDimv;
    private TextView submitTxv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_forgot_pwd, null);
    }


    /**
     * Held as a field and passed on each submit, so every reply, whether it succeeds or fails, is
     * handled here.
     */
    AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {

        @Override
        public void callback(String url, JSONObject json, AjaxStatus status) {

            // Progress is hidden first, so it is hidden in every outcome below, including a null
            // reply or a parse failure.
            hideProgress();
            LogUtils.LOGD("marlow", "forgotPwdWeb " + json);
            LogUtils.LOGD("marlow", "forgotPwdWeb " + status.getMessage());
            // A null body counts as a failed request; the status is only logged.
            if (json == null) {
                Toast.makeText(getActivity(), "please try again  ", Toast.LENGTH_SHORT).show();
            } else if (json != null) {
                try {
                    ErrorMessage err = GsonUtils.getInstance().gsonToErrorMessage(json);
                    // The reply is accepted only when the parsed ErrorMessage passes isValid; any
                    // other result, and any exception while parsing, ends in the same retry toast,
                    // and an exception is also recorded to Crashlytics.
                    if (isValid(err)) {

                        setAlertInWhiteBox("", "An email with instructions for resetting password has been sent ", "Ok", clickListener());
                    } else {
                        ToastHandler.newInstance(getActivity()).mustShowToast("Please Try again");
                    }

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    ToastHandler.newInstance(getActivity()).mustShowToast("Please Try again");
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Built for each alert; tapping Ok shows a new LoginFragment and then calls hideStatus.
     */
    View.OnClickListener clickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showFragment(new LoginFragment());

                hideStatus();


            }
        };
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actionBar = view.findViewById(R.id.action_bar);
        pagerRlay = view.findViewById(R.id.pager_rlay);
        loginLlay = view.findViewById(R.id.login_llay);
        emailRlay = view.findViewById(R.id.email_rlay);
        mailDimv = view.findViewById(R.id.mail_dimv);
        submitTxv = view.findViewById(R.id.submit_txv);

        setUpActionBar(view);
        submitTxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValidEmail(getEmailEdt(), getString(R.string.InValid_Email))) {
                    // Concatenating with "" turns the field's Editable into a String; the request
                    // is sent only when isValidEmail accepts the field.
                    forgotPwdWeb("" + (getEmailEdt().getText()), callback);
                }

            }
        });


    }

    /**
     * Looked up from the root view on each call rather than cached, so it works only while
     * getView() is non-null.
     */
    private EditText getEmailEdt() {
        return getView().findViewById(R.id.email_edt);
    }


    @Subscribe
    @Override
    public void onNotifyEvent(NotifyEvent notifyEvent) {


    }

    public void setUpActionBar(View view) {

        try {

            // Every title and side text is blanked and hidden, leaving only the back arrow on a
            // white bar.
            LinearLayout actionBarTopLlay = (LinearLayout) view.findViewById(R.id.action_bar_top_llay);

            DeviceFitTextView titleTxv = (DeviceFitTextView) view.findViewById(R.id.title_txv);
            titleTxv.setText(" ");
            DeviceFitTextView rightTxv = (DeviceFitTextView) view.findViewById(R.id.right_txv);
            rightTxv.setText("  ");
            DeviceFitTextView leftTxv = (DeviceFitTextView) view.findViewById(R.id.left_txv);
            leftTxv.setText("  ");
            ImageView backImv = (ImageView) view.findViewById(R.id.back_imv);
            DeviceFitImageView rightImv = (DeviceFitImageView) view.findViewById(R.id.right_imv);
            rightImv.setVisibility(View.INVISIBLE);
            backImv.setVisibility(View.VISIBLE);
            titleTxv.setVisibility(View.INVISIBLE);
            leftTxv.setVisibility(View.INVISIBLE);
            rightTxv.setVisibility(View.INVISIBLE);
            actionBarTopLlay.setBackgroundColor(getResources().getColor(R.color.md_white_1000));

            // The cast to MainActivity is evaluated when the arrow is tapped, so the try around
            // this method does not cover it.
            backImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) getActivity()).onPopUpFragment();
                }
            });

        } catch (Exception e) {
            // A missing or differently typed view in the bar layout is only logged, and the bar is
            // left partly set up.
            LogUtils.LOGD("exception", "FPF setUpActionBar " + e.getMessage());
        }

    }
}
