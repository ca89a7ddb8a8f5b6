/*
 * Builds a change-password screen with three password fields and a custom action bar. Once the
 * view exists, onViewCreated wires the bar: the back arrow pops the fragment through the host
 * HomeActivity, and the Save text runs isPwdValidated before calling changePwdWeb with the old and
 * new passwords. Each field getter looks its EditText up again in the current view, so it only
 * works while that view exists.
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

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.squareup.otto.Subscribe;

/*
 * Fragment that lets the user change their password.
 */
public class ChangePasswordFragment extends BaseFragment {

    private RelativeLayout actionBar;


    @Override
    public View onCreateView(LayoutInflater LayoutInflater, ViewGroup ViewGroup, Bundle savedInstanceState) {
        return LayoutInflater.inflate(R.layout.fragment_change_pwd, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actionBar = (RelativeLayout) view.findViewById(R.id.action_bar);
        setUpActionBar(view);
    }

    /**
     * get Old pass EditText
     */
    private EditText getOldpassEtx() {
        // getView() is null before onCreateView returns and after the view is destroyed, so this
        // lookup, like the other two getters, must only run during the view's lifetime.
        return (EditText) getView().findViewById(R.id.oldpass_etx);
    }

    /**
     * get New pass Edittext
     */
    private EditText getNewpassEtx() {
        return (EditText) getView().findViewById(R.id.newpass_etx);
    }

    /**
     * confirm pass EditText
     */
    private EditText getConfirmpassEtx() {
        return (EditText) getView().findViewById(R.id.confirmpass_etx);
    }


    /**
     * Validation of the password EditTexts
     */
    private Boolean isPwdValidated() {
        // The && chain stops at the first failing field in order old, new, confirm, so later
        // fields are not checked and each check gets its own message.
        if (isValidPassword(getOldpassEtx(), "Invalid password") && isValidPassword(getNewpassEtx(), "Invalid password") && isValidPassword(getConfirmpassEtx(), "Invalid Confirm password")) {
            // Prefixing with "" turns each Editable into a String; the match check runs only after
            // all three fields pass their own checks.
            if (isValid("" + getNewpassEtx().getText(), "" + getConfirmpassEtx().getText(), "Password not match")) {
                return true;
            }
        }
        return false;
    }

    public void setUpActionBar(View view) {
        try {
            LinearLayout action_bar_top_llay = (LinearLayout) view.findViewById(R.id.action_bar_top_llay);
            final DeviceFitTextView title_txv = (DeviceFitTextView) view.findViewById(R.id.title_txv);
            title_txv.setText(R.string.Change_Password);
            final DeviceFitTextView right_txv = (DeviceFitTextView) view.findViewById(R.id.right_txv);
            right_txv.setText(R.string.save);
            final DeviceFitTextView left_txv = (DeviceFitTextView) view.findViewById(R.id.left_txv);
            left_txv.setText("  ");
            final ImageView back_imv = (ImageView) view.findViewById(R.id.back_imv);
            final DeviceFitImageView right_imv = (DeviceFitImageView) view.findViewById(R.id.right_imv);
            // The Save text is the visible trigger, so the right image is hidden and the left text
            // is hidden even though it was given text.
            right_imv.setVisibility(View.GONE);
            back_imv.setVisibility(View.VISIBLE);
            title_txv.setVisibility(View.VISIBLE);
            right_txv.setVisibility(View.VISIBLE);
            left_txv.setVisibility(View.GONE);
            back_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((HomeActivity) getActivity()).onPopUpFragment();
                }
            });
            right_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isPwdValidated()) {
                        // Only the old and new passwords are sent; the confirmation is used for
                        // matching only.
                        changePwdWeb("" + getOldpassEtx().getText(), "" + getNewpassEtx().getText());
                    }

                }
            });
            right_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same gate and request as the Save text, so both right-side controls behave
                    // alike.
                    if (isPwdValidated()) {
                        changePwdWeb("" + getOldpassEtx().getText(), "" + getNewpassEtx().getText());

                    }
                }
            });

        } catch (Exception e) {
            // Any exception during setup, such as a missing view or a wrong cast, stops wiring at
            // that point and only shows a toast and logs the message.
            ToastHandler.newInstance(getActivity()).mustShowToast("Please try again ");
            LogUtils.LOGD("exception", "CPF setUpActionBar " + e.getMessage());
        }
    }

    /**
     * Events delivered through the Otto subscription are received here and ignored.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
    }
}
