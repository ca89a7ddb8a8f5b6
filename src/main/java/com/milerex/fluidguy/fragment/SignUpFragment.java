/*
 * Shows a three-page intro pager with a dot indicator, an email field and a custom action bar,
 * then checks the entered email against a server before moving to another screen. Tapping continue
 * sends the email as JSON in a POST request, and the reply is mapped to a SignUpResponse by Gson.
 * The reply is routed in a fixed order: a code opens the invitation screen, then an error status
 * shows an alert, then the registered flag leads to login or, with user data, to registration. The
 * pager and the indicator share their selection through a page-change listener set up in
 * onViewCreated.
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

import androidx.viewpager.widget.ViewPager;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.adapter.StartPagerAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.SignUpResponse;
import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.rd.PageIndicatorView;
import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpFragment extends BaseFragment {
    private static final String TAG = SignUpFragment.class.getSimpleName();
    private TextView continueTxv;
    private TextView alreadysigininTxv;
    private ViewPager viewpager;
    /**
     * Only follows the pager's selection; it is never read back.
     */
    PageIndicatorView pageIndicatorView;

    StartPagerAdapter startPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signup, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        continueTxv = (TextView) view.findViewById(R.id.continue_txv);
        alreadysigininTxv = (TextView) view.findViewById(R.id.alreadysiginin_txv);

        pageIndicatorView = (PageIndicatorView) view.findViewById(R.id.pageIndicatorView);
        // The count is a fixed 3 rather than taken from the adapter, so the dots line up only
        // while the adapter supplies three pages.
        pageIndicatorView.setCount(3);
        pageIndicatorView.setSelection(0);
        startPagerAdapter = new StartPagerAdapter(getActivity());
        viewpager.setAdapter(startPagerAdapter);

        setUpActionBar(view);
        setClicks();

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Moves the highlighted dot with each settled page, for example swiping to the
                // second page gives i = 1 and lights the second dot.
                pageIndicatorView.setSelection(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Looks the field up from the root view on every call, so it works only while the view exists,
     * between onCreateView and onDestroyView.
     */
    private EditText getEmailEdt() {
        return (EditText) getView().findViewById(R.id.email_edt);
    }

    private void setClicks() {


        continueTxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when the field passes isValid; the text is read again
                // and joined to an empty string to get a String.
                if (isValid(getEmailEdt(), getString(R.string.Invalid_Credentials)))
                    loginRequestWeb(getEmailEdt().getText() + "");

            }
        });


        alreadysigininTxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens login without passing the typed email, unlike the registered-user path
                // after verification.
                showFragment(new LoginFragment());
            }
        });

    }


    /**
     * Loading and progress are switched on before the request; the callback hides progress first
     * on every reply, and the catch below hides it if the body cannot be built.
     */
    private void loginRequestWeb(final String email) {
        setLoading();
        showProgress();

        AjaxCallback<JSONObject> aBlock = new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                // Progress is hidden before the isAdded check, so the spinner is cleared even when
                // the reply is then dropped.
                hideProgress();
                // A reply that arrives after the screen is left is dropped.
                if (!isAdded()) return;
                // AQuery hands over a null object when the request or its parsing fails, and that
                // case is reported as invalid credentials.
                if (object == null)
                    setAlertStatusMessage(getString(R.string.Alert), getString(R.string.Invalid_Credentials), getString(R.string.Ok));
                else if (object != null) {
                    try {
                        Gson gson = new Gson();
                        // The JSONObject is turned back into text so that Gson can fill
                        // SignUpResponse from it.
                        SignUpResponse response = gson.fromJson(object.toString(), SignUpResponse.class);
                        if (isValid(response)) {
                            // The order decides the route: a reply carrying a code goes to the
                            // invitation screen even if it also has an error status or is marked
                            // registered.
                            if (isValid(response.getCode())) {
                                InvitationFragment invitationFragment = new InvitationFragment();
                                Bundle bundle = new Bundle();
                                // These bundle keys must match the keys the receiving fragment
                                // reads.
                                bundle.putString("useremail", email);
                                bundle.putString("contactEmail", response.getContactEmail());
                                bundle.putString("errormessage", response.getMessage());
                                invitationFragment.setArguments(bundle);
                                showFragment(invitationFragment);
                            } else if (isErrorStatus(response.getStatus())) {
                                setAlertStatusMessage(getString(R.string.Alert), defString(response.getMessage()), getString(R.string.Ok));
                            } else if (isValid(Boolean.valueOf(response.isRegistered()))) {
                                if (response.isRegistered()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("email", email);
                                    LoginFragment loginFragment = new LoginFragment();
                                    loginFragment.setArguments(bundle);
                                    showFragment(loginFragment);
                                } else if (isValid(response.getUserdata())) {
                                    RegisterFragment registerFragment = new RegisterFragment();
                                    Bundle bundle = new Bundle();
                                    // The register screen gets the whole response, which
                                    // putSerializable only accepts because SignUpResponse is
                                    // Serializable.
                                    bundle.putSerializable("userdetail", response);
                                    registerFragment.setArguments(bundle);
                                    showFragment(registerFragment);
                                }
                            }

                        } else {
                            // Shown when the parsed response fails isValid.
                            ToastHandler.newInstance(getActivity()).mustShowToast(getString(R.string.Please_try_again));
                        }
                    } catch (Exception e) {
                        // Any failure while parsing or opening the next screen is logged to
                        // Crashlytics and shown as a toast instead of crashing.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                        ToastHandler.newInstance(getActivity()).mustShowToast("Please Try again");
                    }
                }

            }
        };
        try {
            AQuery aq = new AQuery(getActivity());
            // Headers are set on the callback object, which AQuery uses when it sends the request.
            aBlock.header("support-app-id", "appid");
            aBlock.header("support-app-key", "appkey");
            aBlock.header("Content-Type", "application/json");
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("email", "" + email);
            aq.post(NetworkService.SIGN_GLOBALURL + "login/verifyEmail", jsonObject, JSONObject.class, aBlock);
        } catch (JSONException e) {
            e.printStackTrace();
            hideProgress();
        }
    }

    /**
     * Sets the title, hides the side texts and right icon, and shows a white back arrow that pops
     * the fragment.
     */
    public void setUpActionBar(View view) {


        try {


            LinearLayout actionBarLlay;
            actionBarLlay = (LinearLayout) view.findViewById(R.id.action_bar_top_llay);
            DeviceFitTextView titleTxv = (DeviceFitTextView) view.findViewById(R.id.title_txv);
            titleTxv.setText(R.string.signin_email_login);
            DeviceFitTextView rightTxv = (DeviceFitTextView) view.findViewById(R.id.right_txv);
            // Blank text together with INVISIBLE below keeps the side slots' layout space while
            // showing nothing.
            rightTxv.setText("  ");
            DeviceFitTextView leftTxv = (DeviceFitTextView) view.findViewById(R.id.left_txv);
            leftTxv.setText("  ");
            ImageView back_imv = (ImageView) view.findViewById(R.id.back_imv);
            DeviceFitImageView rightImv = (DeviceFitImageView) view.findViewById(R.id.right_imv);
            rightImv.setVisibility(View.INVISIBLE);
            back_imv.setVisibility(View.VISIBLE);
            leftTxv.setVisibility(View.INVISIBLE);
            rightTxv.setVisibility(View.INVISIBLE);

            actionBarLlay.setBackgroundColor(getActivity().getResources().getColor(R.color.landing_bg));
            titleTxv.setTextColor(getResources().getColor(R.color.title_text_color));
            // SRC_IN paints the arrow white while keeping its shape from the drawable's alpha.
            back_imv.getDrawable().setColorFilter(getResources().getColor(R.color.md_white_1000), PorterDuff.Mode.SRC_IN);

            back_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    // The host activity must be a MainActivity for this cast to succeed.
                    mainActivity.onPopUpFragment();

                }
            });
        } catch (Exception e) {
            // A failure part way, such as a view missing from the layout, leaves the rest of the
            // bar unset and only shows a toast.
            ToastHandler.newInstance(getActivity()).mustShowToast("Please try again ");
        }
    }

    /**
     * Registered as an Otto subscriber, but every notify event is ignored.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent notifyEvent) {


    }
}
