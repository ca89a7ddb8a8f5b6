/*
 * Finishes registering a user that a sign-up check returned, taking the user record, login type
 * and optional token from the arguments. The first and last name fields are prefilled from that
 * record. The password field appears only when there is no token. On submit, the fields are
 * checked and a Register object is filled from the stored user and the edited fields, then handed
 * to registerRequestWeb.
 */
package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.LoginResponse;
import com.milerex.fluidguy.model.Register;
import com.milerex.fluidguy.model.SignUpResponse;
import com.squareup.otto.Subscribe;

/**
 * Completes the account that a sign-up check found unregistered ("userdetail"): first and last
 * name, and a password unless the user came with a sign-in token ("loginType", "token"; Google's
 * token is the one StartPagerFragment kept).
 */
public class RegisterFragment extends BaseFragment {

    /**
     * Taken from the SignUpResponse under "userdetail"; its id, email and phone go into the
     * request unchanged.
     */
    private LoginResponse.Userdata user;
    private int loginType;
    private String token;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // The arguments must exist and hold a SignUpResponse under "userdetail"; if they don't,
        // this line throws before any field is filled.
        user = ((SignUpResponse) args.getSerializable("userdetail")).getUserdata();
        loginType = args.getInt("loginType", StartPagerFragment.LOGIN_TYPE_EMAIL);
        // Bundle.getString falls back to the default when the key is missing or maps to null, so a
        // Google login without a "token" argument uses Constants.tokenid, while other login types
        // get null.
        token = args.getString("token", loginType == StartPagerFragment.LOGIN_TYPE_GOOGLE ? Constants.tokenid : null);
        field(R.id.fname_edt).setText(defString(user.getFname()));
        field(R.id.lname_edt).setText(defString(user.getLname()));
        // Token logins never type a password, so the field is removed from the layout (GONE)
        // rather than just hidden.
        field(R.id.pwd_edt).setVisibility(token == null ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.back_imv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).onPopUpFragment();
            }
        });
        view.findViewById(R.id.register_txv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first name is checked first and short-circuits the rest; the password is
                // checked only when token is null, matching the field's visibility.
                if (isValid(field(R.id.fname_edt), getString(R.string.first_name_required))
                        && (token != null || isValid(field(R.id.pwd_edt), getString(R.string.enter_password)))) {
                    register = new Register();
                    register.setUserid(user.get_id());
                    register.setEmail(user.getEmail());
                    register.setPhoneno(user.getPhoneno());
                    register.setFname(defString(field(R.id.fname_edt)));
                    register.setLname(defString(field(R.id.lname_edt)));
                    // Exactly one credential is sent: the typed password when there is no token,
                    // otherwise null with the token below.
                    register.setPassword(token == null ? defString(field(R.id.pwd_edt)) : null);
                    register.setToken(token);
                    register.setLoginType(loginType);
                    registerRequestWeb(register);
                }
            }
        });
    }

    /**
     * Depends on getView(), so it must only be called while the view exists, as it is from
     * onViewCreated and the click handlers.
     */
    private EditText field(int id) {
        return (EditText) getView().findViewById(id);
    }

    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
    }
}
