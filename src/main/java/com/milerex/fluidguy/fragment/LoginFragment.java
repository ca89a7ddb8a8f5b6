/*
 * Sign-in screen with a three-page intro ViewPager and dot indicator above email and password
 * fields. Tapping sign in checks both fields, then posts them as JSON to the login endpoint with
 * app and language headers. The AQuery callback saves the user and opens the home activity, the
 * dashboard or an alert. An email passed in the arguments is prefilled.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.adapter.StartPagerAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.LoginResponse;
import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.rd.PageIndicatorView;
import com.squareup.otto.Subscribe;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment {

    private TextView forgotTxv, signInTxv;
    private String email;
    PageIndicatorView pageIndicatorView;
    StartPagerAdapter startPagerAdapter;

    private ViewPager viewpager;

    public LoginFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // email stays null without arguments, and that skips the prefill in onViewCreated.
            email = getArguments().getString("email", null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        signInTxv = (TextView) view.findViewById(R.id.sign_in_txv);
        forgotTxv = (TextView) view.findViewById(R.id.forgot_txv);
        pageIndicatorView = (PageIndicatorView) view.findViewById(R.id.pageIndicatorView);
        // The indicator count is fixed at 3 and starts on the first dot. It follows the pager only
        // through the page-change listener added below.
        pageIndicatorView.setCount(3);
        pageIndicatorView.setSelection(0);
        startPagerAdapter = new StartPagerAdapter(getActivity());
        viewpager.setAdapter(startPagerAdapter);
        setUpActionBar(view);
        setClicks();
        if (email != null) {
            // getEmailEdt finds the field through getView(), which exists only after onCreateView
            // returns. That is why the prefill happens here and not in onCreate.
            getEmailEdt().setText(email);

        }

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pageIndicatorView.setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Looked up on each call instead of cached. getView() is null before onCreateView and after
     * the view is destroyed.
     */
    private EditText getPwdEdt() {
        return (EditText) this.getView().findViewById(R.id.pwd_edt);
    }

    private EditText getEmailEdt() {
        return (EditText) this.getView().findViewById(R.id.email_edt);
    }

    private void setClicks() {

        signInTxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nested checks stop at the first field that fails, and both fields use the
                // same invalid-credentials text.
                if (isValid(getEmailEdt(), getString(R.string.Invalid_Credentials))) {
                    if (isValid(getPwdEdt(), getString(R.string.Invalid_Credentials))) {

                        // Appending "" turns each Editable into a String.
                        loginRequestWeb(getEmailEdt().getText()+"",getPwdEdt().getText()+"");

                    }
                }
            }
        });

        forgotTxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new ForgotPwdFragment());
            }
        });
    }

    /**
     * Shows progress, builds the callback, then posts the request. Progress is hidden in the
     * callback on every reply, and in the catch only when building the JSON body fails.
     */
    private void loginRequestWeb(String email,String password) {

        setLoading();
        showProgress();
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                hideProgress();
                // A reply that arrives after the screen is left is dropped.
                if (!isAdded()) return;

                // AQuery passes a null object when the call fails or the reply is not JSON. Both
                // cases are reported as invalid credentials.
                if (object == null) {
                    setAlertStatusMessage(getString(R.string.Alert),
                            getString(R.string.Invalid_Credentials),
                            getString(R.string.Ok));

                } else if (object != null) {
                    try {
                        LoginResponse loginResponse = GsonUtils.getInstance().gsonToLoginResponse(object);
                        if (isValid(loginResponse)) {
                            if (!isErrorStatus(loginResponse.getStatus())) {

                                // The user is saved first, so isValidLogin and isValidRegister are
                                // evaluated only after sharedSaveUser has run.
                                sharedSaveUser(loginResponse);

                                if (isValidLogin()) {
                                    showHomeActivty();

                                } else if (isValidRegister()) {
                                    showFragment(new DashboardFragment());
                                } else {
                                    setAlertStatusMessage(getString(R.string.Alert),
                                            getString(R.string.Please_Contact_Adminstrator),
                                            getString(R.string.Ok));
                                }
                            } else {
                                // An error status shows the server's own message in the alert.
                                setAlertStatusMessage(getString(R.string.Alert),
                                        defString(loginResponse.getMessage()),
                                        getString(R.string.Ok));
                            }

                        } else ToastHandler.newInstance(getActivity()).mustShowToast("Please Try again");
                    }  catch (Exception e) {
                        // Any parse or routing failure is sent to Crashlytics and shown as a retry
                        // toast.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                        ToastHandler.newInstance(getActivity()).mustShowToast("Please Try again");
                    }
                }
            }
        };

        try {
            AQuery aq = new AQuery(getActivity());
            // Every login request carries the app id and key headers and a JSON content type.
            cb.header("support-app-id","appid");
            cb.header("support-app-key","appkey");
            cb.header("Content-Type","application/json");

            // The language header prefers the saved preference. When isValid rejects it, the
            // device locale's language code is sent instead, for example "en".
            String globalLanQuery = PrefManager.getInstance(this.getContext()).getLanguagePref();
            if (isValid(globalLanQuery)) {
                cb.header("lang", globalLanQuery);
            } else {
                String lang = Locale.getDefault().getLanguage();
                cb.header("lang", lang);
            }
            JSONObject jo = new JSONObject();
            // Concatenating with "" always stores a string, and a null argument becomes the text
            // "null".
            jo.putOpt("email", "" + email);
            jo.putOpt("password", "" + password);
            String url = NetworkService.SIGN_GLOBALURL + "login";
            aq.post(url, jo, JSONObject.class, cb);
        } catch (JSONException e) {
            e.printStackTrace();
            hideProgress();
        }
    }

    /**
     * Styles the bar for the landing screen. The title shows the sign-in text, only the back arrow
     * is visible, and the back arrow pops the fragment through MainActivity. Any failure shows a
     * retry toast.
     */
    public void setUpActionBar(View view) {
        try {
            LinearLayout action_bar_top_llay = (LinearLayout) view.findViewById(R.id.action_bar_top_llay);
            DeviceFitTextView title_txv = (DeviceFitTextView) view.findViewById(R.id.title_txv);
            title_txv.setText(R.string.sign_in);
            DeviceFitTextView right_txv = (DeviceFitTextView) view.findViewById(R.id.right_txv);
            right_txv.setText("  ");
            DeviceFitTextView left_txv = (DeviceFitTextView) view.findViewById(R.id.left_txv);
            left_txv.setText("  ");
            ImageView back_imv = (ImageView) view.findViewById(R.id.back_imv);
            DeviceFitImageView right_imv = (DeviceFitImageView) view.findViewById(R.id.right_imv);
            right_imv.setVisibility(View.INVISIBLE);
            back_imv.setVisibility(View.VISIBLE);
            left_txv.setVisibility(View.INVISIBLE);
            right_txv.setVisibility(View.INVISIBLE);
            action_bar_top_llay.setBackgroundColor(getActivity().getResources().getColor(R.color.landing_bg));
            title_txv.setTextColor(getResources().getColor(R.color.title_text_color));

            // SRC_IN keeps the arrow's shape and replaces its color with white.
            back_imv.getDrawable().setColorFilter(getResources().getColor(R.color.md_white_1000), PorterDuff.Mode.SRC_IN);
            back_imv.setOnClickListener(new View.OnClickListener() {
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
     * Overrides BaseFragment's handler with an empty body, so bus events are ignored on this
     * screen.
     */
    @Subscribe
    @Override
    public void onNotifyEvent(NotifyEvent event) {

    }
}
