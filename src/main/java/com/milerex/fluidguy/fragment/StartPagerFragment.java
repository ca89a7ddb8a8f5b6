/*
 * Shows the start screen: a three-page intro pager with a dot indicator, plus sign-in rows for
 * email, phone, Google and a "microsoft" option whose visibility and widths come from a remotely
 * fetched app config. onResume fetches that config once into a static field and hands it to
 * populateConfig, which hides the rows and separators not listed for Android. The email and phone
 * rows open other fragments. Google sign-in goes through an activity result on request code 101 to
 * onLoggedIn and then googleloginRequestWeb, while the Microsoft row runs AzureId and posts its
 * token through azureLogin. Both server calls share one reply path: save the user and go home or
 * to the dashboard, show an error, or open RegisterFragment with the sign-up data.
 */
package com.milerex.fluidguy.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.adapter.StartPagerAdapter;
import com.milerex.fluidguy.azure.AzureId;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.App;
import com.milerex.fluidguy.model.AppConfig;
import com.milerex.fluidguy.model.LoginResponse;
import com.milerex.fluidguy.model.SignUpResponse;
import com.milerex.fluidguy.service.NetworkService;
import com.github.javiersantos.appupdater.UtilsLibrary;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.rd.PageIndicatorView;
import com.squareup.otto.Subscribe;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the email, phone and Google rows. The Google SignInButton and the
 * Microsoft row get their own anonymous listeners in onViewCreated.
 */
public class StartPagerFragment extends BaseFragment implements View.OnClickListener {

    private final String TAG = StartPagerFragment.class.getSimpleName();
    private ViewPager viewpager;
    LinearLayout signinwithgoogle_ll;
    LinearLayout signinwithemail_ll;
    LinearLayout signinwithphone_ll;
    SignInButton signInButton;
    TextView textViewgooglesigin;
    PageIndicatorView pageIndicatorView;
    StartPagerAdapter startPagerAdapter;
    GoogleSignInClient googleSignInClient;
    /**
     * Sent as the "loginType" extra to RegisterFragment so it can tell which provider produced the
     * sign-up data; this fragment passes the Google and Azure values.
     */
    public static final int LOGIN_TYPE_GOOGLE = 1;
    public static final int LOGIN_TYPE_AZURE = 2;
    public static final int LOGIN_TYPE_EMAIL = 3;
    private View separator1;
    private DeviceFitTextView emaillogo_txv;
    private View signinwithmicro;
    /**
     * Holds the most recent AzureId so the azureLogin reply callback can sign it out; it is
     * replaced on each Microsoft row click.
     */
    private AzureId azureId;
    /**
     * Static, so a fetched config survives this fragment being recreated and is shared by every
     * instance; while it is non-null, onResume skips the network call and just reapplies it.
     */
    private static App mConfig;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_start_pager, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // No cached config yet. Without a network connection a toast is shown and the rows stay as
        // the layout and onViewCreated left them; the fetch is tried again on the next resume.
        if (mConfig == null) {

            if (!UtilsLibrary.isNetworkAvailable(getActivity())) {
                showNetworkConnectivityErrorToast();
                return;
            }
            setLoading();
            showProgress();
            // The callback runs after the request completes, possibly after the view is gone,
            // which populateConfig checks before touching any view.
            getAppSettings(new AjaxCallback<JSONObject> () {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    // The progress indicator is hidden on every outcome, before the status is
                    // looked at.
                    hideProgress();

                    // Only an HTTP 200 whose parsed config passes isValid is cached; any other
                    // result leaves mConfig null, so the next onResume fetches again.
                    if (status != null
                            && status.getCode() == 200) {
                        final Gson gson = new Gson();
                        // Parses by turning the JSONObject back into a string and reading it into
                        // AppConfig with a fresh Gson.
                        final AppConfig appConfig = gson.fromJson(object.toString(), AppConfig.class);

                        if (isValid(appConfig)) {
                            // The cached value is the App returned by getConfig for this context,
                            // not the whole AppConfig.
                            mConfig = appConfig.getConfig(getContext());
                            populateConfig();
                        }
                    }

                }
            });

        } else {
            // Reapplied on every resume because onViewCreated sets the Microsoft row and
            // separator_1 back to visible whenever the view is rebuilt.
            populateConfig();
        }
    }

    /**
     * Shows only the sign-in rows named in the config's Android list. It treats them as two pairs:
     * email with phone under login_view1 and separator_0, and Microsoft with Google under
     * login_view2 and separator_1.
     */
    private void populateConfig() {

        // The config can arrive after the view is destroyed; without this return, the findViewById
        // calls below would run on a null view.
        if (getView() == null) {
            return;
        }

        // Without a usable options list nothing changes, so the rows keep their layout defaults.
        if (isValid(mConfig.getSigninOptions())
          && isValid(mConfig.getSigninOptions().getAndroid())) {
            // All four rows are hidden first so that only listed names become visible. Names match
            // case-insensitively, unknown names are ignored and duplicates are harmless.
            signinwithemail_ll.setVisibility(View.GONE);
            signinwithgoogle_ll.setVisibility(View.GONE);
            signinwithphone_ll.setVisibility(View.GONE);
            signinwithmicro.setVisibility(View.GONE);

            for (String s : mConfig.getSigninOptions().getAndroid()) {

                if (s.equalsIgnoreCase("email")) {
                    signinwithemail_ll.setVisibility(View.VISIBLE);
                }

                if (s.equalsIgnoreCase("google")) {
                    signinwithgoogle_ll.setVisibility(View.VISIBLE);
                }

                if (s.equalsIgnoreCase("microsoft")) {
                    signinwithmicro.setVisibility(View.VISIBLE);
                }

                if (s.equalsIgnoreCase("phone")) {
                    signinwithphone_ll.setVisibility(View.VISIBLE);
                }
            }

            // A pair's container is hidden only when both of its rows are gone. Nothing in this
            // method shows a container or separator again once it is hidden.
            if (signinwithemail_ll.getVisibility() == View.GONE && signinwithphone_ll.getVisibility() == View.GONE) {
                getView().findViewById(R.id.login_view1).setVisibility(View.GONE);
            }

            if (signinwithmicro.getVisibility() == View.GONE && signinwithgoogle_ll.getVisibility() == View.GONE) {
                getView().findViewById(R.id.login_view2).setVisibility(View.GONE);
            }

            // A separator sits between the two rows of a pair, so it is dropped as soon as either
            // row is missing. For example, options [google, email] keep email and Google but hide
            // separator_0 (phone gone) and separator_1 (Microsoft gone).
            if (signinwithemail_ll.getVisibility() == View.GONE || signinwithphone_ll.getVisibility() == View.GONE) {
                getView().findViewById(R.id.separator_0).setVisibility(View.GONE);
            }

            if (signinwithmicro.getVisibility() == View.GONE || signinwithgoogle_ll.getVisibility() == View.GONE) {
                getView().findViewById(R.id.separator_1).setVisibility(View.GONE);
            }

            // When only one row of a pair remains, it gets new params that fill the parent with
            // weight 2, replacing those from the layout so it takes the pair's whole space. In the
            // [google, email] example, both email and Google get these params.
            if (signinwithemail_ll.getVisibility() == View.GONE && signinwithphone_ll.getVisibility() != View.GONE) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        2);
                signinwithphone_ll.setLayoutParams(layoutParams);
            }

            if (signinwithemail_ll.getVisibility() != View.GONE && signinwithphone_ll.getVisibility() == View.GONE) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        2);
                signinwithemail_ll.setLayoutParams(layoutParams);
            }

            // The same single-survivor rule is applied to the Microsoft/Google pair.
            if (signinwithmicro.getVisibility() == View.GONE && signinwithgoogle_ll.getVisibility() != View.GONE) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        2);
                signinwithgoogle_ll.setLayoutParams(layoutParams);
            }

            if (signinwithmicro.getVisibility() != View.GONE && signinwithgoogle_ll.getVisibility() == View.GONE) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        2);
                signinwithmicro.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Formats bytes as upper-case two-digit hex joined by colons. For example, {0x0A, (byte)0xFF}
     * gives "0A:FF", and an empty array gives an empty string.
     */
    public static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            // Integer.toHexString sign-extends negative bytes: (byte)0xFF is -1 and becomes
            // "ffffffff", so only the last two characters are kept. A single digit such as 5 is
            // padded to "05".
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }

    /**
     * Binds views, sets up the pager and indicator, builds the Google sign-in client and wires the
     * click handlers. It runs before onResume, so the visibility choices in populateConfig are
     * applied on top of what is set here.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewpager = view.findViewById(R.id.viewpager);
        separator1 = view.findViewById(R.id.separator_1);
        emaillogo_txv = view.findViewById(R.id.emaillogo_txv);
        emaillogo_txv.setText("@");
        signinwithemail_ll = view.findViewById(R.id.signinwithemail_ll);
        signinwithphone_ll = view.findViewById(R.id.signinwithphone_ll);
        signinwithgoogle_ll = view.findViewById(R.id.signinwithgoogle_ll);
        signinwithmicro = view.findViewById(R.id.signinwithmicro);
        signInButton = view.findViewById(R.id.sign_in_button);
        // Restyles the stock SignInButton by casting its first child to TextView; any other child
        // type at index 0 would throw ClassCastException.
        textViewgooglesigin = (TextView) signInButton.getChildAt(0);
        textViewgooglesigin.setText(R.string.sign_in_with_google);
        textViewgooglesigin.setTextColor(ContextCompat.getColor(view.getContext(), R.color.fluidblue));
        textViewgooglesigin.setTextSize(17);
        textViewgooglesigin.setStateListAnimator(null);
        pageIndicatorView = view.findViewById(R.id.pageIndicatorView);
        // The indicator is fixed at three dots and kept in step only through onPageSelected below;
        // it does not read the adapter's page count.
        pageIndicatorView.setCount(3); // specify total count of indicators
        pageIndicatorView.setSelection(0);        // set current selected indicator

        startPagerAdapter = new StartPagerAdapter(getActivity());

        viewpager.setAdapter(startPagerAdapter);

        // These three rows share this fragment's onClick, which dispatches on view id.
        signinwithgoogle_ll.setOnClickListener(this);
        signinwithemail_ll.setOnClickListener(this);
        signinwithphone_ll.setOnClickListener(this);

        String str_id = getResources().getString(R.string.web_client_id);

        // Requests the Drive scope, the email address and an ID token for the web client id;
        // onLoggedIn sends that same id to the server as "clientid".
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive"))
                .requestEmail()
                .requestIdToken(str_id)
                .build();

        // The client is also stored in Constants.googleSignInClienttemp for use beyond this
        // fragment. googleloginRequestWeb signs this same client out after a server error.
        Constants.googleSignInClienttemp = googleSignInClient = GoogleSignIn.getClient(getActivity().getApplicationContext(), gso);

        // Does the same as signinwithgoogle: it sets the Google flag and starts the picker with
        // request code 101, which onActivityResult matches.
        signInButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LogUtils.LOGD("devlog7", "signinwithgoogle  ryrty");
                Constants.isgooglesignin = true;
                Intent signInIntent = googleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, 101);
            }
        });

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dot indicator on the page the user swiped to.
                pageIndicatorView.setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Forces the Microsoft row and separator_1 visible on each view build; populateConfig in
        // onResume may hide them again.
        signinwithmicro.setVisibility(View.VISIBLE);
        separator1.setVisibility(View.VISIBLE);
        signinwithmicro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A new AzureId is built on every click. Its listener turns a non-null ID
                    // token into a server login and maps progress updates onto this fragment's
                    // progress indicator.
                    azureId = new AzureId(getActivity(), new AzureId.SignInListener() {
                        @Override
                        public void onSignIn(String idToken) {
                            Log.d(TAG, "Token received");
                            if (idToken != null) {
                                azureLogin(idToken);
                            }
                        }

                        @Override
                        public void onSignOut() {
                            Log.d(TAG, "Signed out");
                        }

                        @Override
                        public void onError(String errMsg) {
                            Log.e(TAG, errMsg);
                            // Sign-in errors are shown to the user as a long toast with the
                            // provider's message appended.
                            Toast.makeText(getActivity(), "Sign in error : " + errMsg, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void progressUpdate(boolean bool) {
                            // progressUpdate(true) shows the loader and progressUpdate(false)
                            // hides it.
                            if (bool) {
                                setLoading();
                                showProgress();
                            } else
                                hideProgress();
                        }
                    });

                } catch (Exception Ex) {
                    Ex.printStackTrace();
                }

                // This is a separate try block. If the constructor above threw, azureId keeps its
                // previous value (null on the first click), and whatever signIn then throws is
                // only printed.
                try {
                    azureId.signIn();
                } catch (Exception Ex) {
                    Ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the first signing certificate of this app's package, parses it as X.509 and digests
     * its encoded form with SHA-1. It returns the 20 raw digest bytes, or null when the digest
     * step throws.
     */
    private byte[] getCertificateSHA1Fingerprint(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Signature[] signatures = packageInfo.signatures;
        // Only signatures[0] is read; any further signers are ignored.
        byte[] cert = signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        byte[] publicKey = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            publicKey = md.digest(c.getEncoded());
            byte2HexFormatted(publicKey);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return publicKey;
    }

    @Override
    public void onClick(View v) {
        // Email and phone open their own fragments and clear Constants.isgooglesignin. The Google
        // row goes through signinwithgoogle, which sets that flag. Clicks on other ids do nothing.
        int id = v.getId();
        if (id == R.id.signinwithemail_ll) {
            showFragment(new SignUpFragment());
            Constants.isgooglesignin = false;
        } else if (id == R.id.signinwithgoogle_ll) {
            signinwithgoogle();
        } else if (id == R.id.signinwithphone_ll) {
            showFragment(new OtpLoginFragment());
            Constants.isgooglesignin = false;
        }

    }

    /**
     * Starts the Google account picker; the result returns in onActivityResult under request code
     * 101.
     */
    private void signinwithgoogle() {
        LogUtils.LOGD("devlog7", "signinwithgoogle  ll clciked");
        Constants.isgooglesignin = true;
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 101);
    }

    /**
     * Posts the Google ID token to the server's login/google endpoint and routes the JSON reply.
     * The progress shown here is hidden first thing in the callback.
     */
    private void googleloginRequestWeb(String clientId, String tokenId) {
        setLoading();
        showProgress();
        final AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                hideProgress();

                // A null body is reported as invalid credentials, whatever the status.
                if (json == null) {
                    setAlertStatusMessage(getString(R.string.Alert), getString(R.string.Invalid_Credentials), getString(R.string.Ok));
                } else if (json != null) {
                    try {
                        Log.d("devlog1", "onLoggedreult json received");
                        final LoginResponse loginResponse = GsonUtils.getInstance()
                                .gsonToLoginResponse(json);

                        if (isValid(loginResponse)) {

                            // A server error shows its message and signs the Google client out,
                            // clearing the locally signed-in account; completion of the sign-out
                            // is only logged.
                            if (isErrorStatus(loginResponse.getStatus())) {
                                setAlertStatusMessage(getString(R.string.Alert), defString(loginResponse.getMessage()), getString(R.string.Ok));
                                googleSignInClient.signOut()
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                LogUtils.LOGD("devlog1", "mGoogleSignInClient.signOut() done");
                                            }
                                        });

                            } else if (isValid(loginResponse.getAccesstoken())) {
                                // An access token means the login succeeded. The user is saved,
                                // then the checks run in this order: isValidLogin leads to home,
                                // isValidRegister leads to the dashboard, and anything else gets a
                                // contact-administrator alert.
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
                                // Without a token, the same JSON is read again as a
                                // SignUpResponse, which says whether the account is already
                                // registered and carries the data needed to register.
                                final SignUpResponse signUpResponse = new Gson().fromJson(
                                        json.toString(), SignUpResponse.class);

                                if (isValid(signUpResponse)) {
                                    if (isErrorStatus(signUpResponse.getStatus())) {
                                        setAlertStatusMessage(getString(R.string.Alert),
                                                defString(signUpResponse.getMessage()),
                                                getString(R.string.Ok));

                                    } else if (isValid(Boolean.valueOf(signUpResponse.isRegistered()))) {

                                        // Registered users get a notice. Unregistered users with
                                        // user data go to RegisterFragment with the whole response
                                        // serialized and the Google login type. Without user data,
                                        // nothing is shown.
                                        if (signUpResponse.isRegistered()) {
                                            setAlertInWhiteBox("",
                                                    getString(R.string.Already_have_an_account),
                                                    getString(R.string.OK));
                                        } else {
                                            if (isValid(signUpResponse.getUserdata())) {
                                                RegisterFragment registerFragment = new RegisterFragment();
                                                Bundle extras = new Bundle();
                                                extras.putSerializable("userdetail", signUpResponse);
                                                extras.putInt("loginType", LOGIN_TYPE_GOOGLE);
                                                registerFragment.setArguments(extras);
                                                showFragment(registerFragment);
                                            }
                                        }
                                    }
                                } else {
                                    ToastHandler.newInstance(getActivity())
                                            .mustShowToast(getString(R.string.Please_try_again));
                                }
                            }
                        } else {
                            ToastHandler.newInstance(getActivity())
                                    .mustShowToast("Please Try again");
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or routing is recorded in Crashlytics and
                        // shown as a retry toast.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                        ToastHandler.newInstance(getContext())
                                .mustShowToast("Please Try again");
                    }
                }
            }
        };

        try {
            final AQuery aq = new AQuery(getContext());
            // Each request carries these fixed app headers, a JSON content type and a "lang"
            // header.
            cb.header("support-app-id", "appid");
            cb.header("support-app-key", "appkey");
            cb.header("Content-Type", "application/json");
            final String language = PrefManager.getInstance(getContext()).getLanguagePref();

            // The saved language preference takes priority; otherwise the device locale's language
            // code, such as "en", is sent.
            if (isValid(language)) {
                cb.header("lang", language);
            } else {
                cb.header("lang", Locale.getDefault().getLanguage());
            }

            final JSONObject jsonBody = new JSONObject();

            // putOpt skips null values, so a null token produces a body without that key instead
            // of an exception.
            jsonBody.putOpt("clientid", clientId);
            jsonBody.putOpt("tokenid", tokenId);

            final String url = NetworkService.SIGN_GLOBALURL
                    + "login/google";

            // AQuery posts asynchronously and calls cb when the request completes. Only a
            // JSONException from building the body is caught here.
            aq.post(url, jsonBody, JSONObject.class, cb);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps the ID token in Constants.tokenid and sends it to the server together with the same
     * web client id used to request it.
     */
    private void onLoggedIn(GoogleSignInAccount googleSignInAccount) {
        LogUtils.LOGD("devlog7", "onLoggedIn =" + googleSignInAccount);
        Constants.tokenid = googleSignInAccount.getIdToken();
        String str_id = getResources().getString(R.string.web_client_id);
        googleloginRequestWeb(str_id, googleSignInAccount.getIdToken());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 is the request code used by both Google sign-in entry points.
        if (requestCode == 101) {
            try {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                // getResult throws ApiException on cancel or failure. That case is only logged and
                // no message is shown, so the user stays on this screen.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onLoggedIn(account);
            } catch (ApiException e) {

                // The ApiException status code indicates the detailed failure reason.
                e.printStackTrace();
                Log.w("devlog1", "signInResult:failed code=" + e.getStatusCode());
            }
        }

    }

    /**
     * Otto subscriber declared in BaseFragment; this screen ignores every NotifyEvent.
     */
    @Subscribe
    @Override
    public void onNotifyEvent(NotifyEvent event) {
    }

    /**
     * Runs the same flow as googleloginRequestWeb for the Microsoft token against login/azureAD,
     * with three differences. The AzureId session is signed out as soon as any reply arrives.
     * Server errors show the message without defString and without any Google sign-out. The
     * register path also forwards the ID token.
     */
    private void azureLogin(String idToken) {
        setLoading();
        showProgress();
        final AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                // Runs for every reply, null or not, before any result handling; the null check
                // covers a click whose AzureId was never built.
                if (azureId != null) {
                    azureId.signOut();
                }

                hideProgress();
                if (json == null) {
                    setAlertStatusMessage(getString(R.string.Alert), getString(R.string.Invalid_Credentials), getString(R.string.Ok));
                } else if (json != null) {
                    try {
                        Log.d("devlog1", "onLoggedreult json received");
                        final LoginResponse loginResponse = GsonUtils.getInstance()
                                .gsonToLoginResponse(json);

                        if (isValid(loginResponse)) {

                            if (isErrorStatus(loginResponse.getStatus())) {
                                setAlertStatusMessage(getString(R.string.Alert), loginResponse.getMessage(), getString(R.string.Ok));

                            } else if (isValid(loginResponse.getAccesstoken())) {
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
                                // Read again as sign-up data, as in the Google flow.
                                final SignUpResponse signUpResponse = new Gson().fromJson(
                                        json.toString(), SignUpResponse.class);

                                if (isValid(signUpResponse)) {
                                    if (isErrorStatus(signUpResponse.getStatus())) {
                                        setAlertStatusMessage(getString(R.string.Alert),
                                                defString(signUpResponse.getMessage()),
                                                getString(R.string.Ok));

                                    } else if (isValid(Boolean.valueOf(signUpResponse.isRegistered()))) {

                                        if (signUpResponse.isRegistered()) {
                                            setAlertInWhiteBox("",
                                                    getString(R.string.Already_have_an_account),
                                                    getString(R.string.OK));
                                        } else {
                                            if (isValid(signUpResponse.getUserdata())) {
                                                RegisterFragment registerFragment = new RegisterFragment();
                                                Bundle extras = new Bundle();
                                                extras.putSerializable("userdetail", signUpResponse);
                                                extras.putInt("loginType", LOGIN_TYPE_AZURE);
                                                // Unlike the Google path, the ID token is handed to
                                                // RegisterFragment as the "token" extra, next to the
                                                // Azure login type.
                                                extras.putString("token", idToken);
                                                registerFragment.setArguments(extras);
                                                showFragment(registerFragment);
                                            }
                                        }
                                    }
                                } else {
                                    ToastHandler.newInstance(getActivity())
                                            .mustShowToast(getString(R.string.Please_try_again));
                                }
                            }
                        } else {
                            ToastHandler.newInstance(getActivity())
                                    .mustShowToast("Please Try again");
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                        ToastHandler.newInstance(getContext())
                                .mustShowToast("Please Try again");
                    }
                }
            }
        };

        try {
            final AQuery aq = new AQuery(getContext());
            cb.header("support-app-id", "appid");
            cb.header("support-app-key", "appkey");
            cb.header("Content-Type", "application/json");
            final String language = PrefManager.getInstance(getContext()).getLanguagePref();

            if (isValid(language)) {
                cb.header("lang", language);
            } else {
                cb.header("lang", Locale.getDefault().getLanguage());
            }

            final JSONObject jsonBody = new JSONObject();

            // The body holds only the token; no client id is sent for this provider.
            jsonBody.putOpt("token", idToken);

            final String url = NetworkService.SIGN_GLOBALURL
                    + "login/azureAD";

            aq.post(url, jsonBody, JSONObject.class, cb);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
