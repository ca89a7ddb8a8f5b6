package com.milerex.fluidguy.enums;

import static com.milerex.fluidguy.service.NetworkService.enc;
import static com.milerex.fluidguy.service.NetworkService.json;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.FlexLayout;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.activity.QuestionDetailsActivity;
import com.milerex.fluidguy.application.SnapSupportApp;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.event.OpenResolvedQsEvent;
import com.milerex.fluidguy.event.SolveEvent;
import com.milerex.fluidguy.interfaces.QuestionDetailListner;
import com.milerex.fluidguy.model.Annotations;
import com.milerex.fluidguy.model.CallHistoryResponse;
import com.milerex.fluidguy.model.Company;
import com.milerex.fluidguy.model.CompanyData;
import com.milerex.fluidguy.model.Fields;
import com.milerex.fluidguy.model.GenericResponse;
import com.milerex.fluidguy.model.LoginResponse;
import com.milerex.fluidguy.model.MLocationsByCompany;
import com.milerex.fluidguy.model.QuestionCreateInput;
import com.milerex.fluidguy.model.QuestionDetailResponse;
import com.milerex.fluidguy.model.QuestionResponse;
import com.milerex.fluidguy.fragment.DashboardFragment;
import com.milerex.fluidguy.fragment.FeedFragment;
import com.milerex.fluidguy.fragment.LibCateFragment;
import com.milerex.fluidguy.fragment.OtpLoginFragment;
import com.milerex.fluidguy.model.Register;
import com.milerex.fluidguy.model.UserUpdate;
import com.milerex.fluidguy.model.UserUpdateOutofOffice;
import com.milerex.fluidguy.model.Users;
import com.milerex.fluidguy.service.NetworkService;
import com.milerex.fluidguy.twiliochatnew.view.MainChatActivity;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import com.milerex.fluidguy.model.HelpFeedDocuments;
import com.milerex.fluidguy.model.MFeedRoot;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Base of the app's fragments: BaseVideoActivity's helpers for fragments, navigation through the
 * host activity, and the shared server calls, whose results arrive as bus events or static fields.
 */
public abstract class BaseFragment extends Fragment {

    /** Annotations of the image being viewed, shared with the image viewers. */
    public static ArrayList<Annotations> base_annotationslist = null;
    /** The latest first page of a question list and its latest further page. */
    public static QuestionResponse openQsResponse, openQsPagedResponse;
    /** A registration in progress, filled by the sign-up screens. */
    public static Register register;

    public KProgressHUD hud_progress = null;
    public KProgressHUD hud_status = null;
    public PrefManager prefManager;
    public PorterDuffColorFilter blueFilter, activeFilter, inctiveFilter, disableFilter;
    public int backgroundColor = 0, borderColor = 0xFF000000, strokethick = 10;
    public boolean isDraw = false;
    public int image_width = 0, image_height = 0;
    public String conversationId = "";
    public CallHistoryResponse historyResponse;
    public MLocationsByCompany mLocationsByCompany;
    public boolean isRelavance = true;
    public boolean istried = false;
    public Bitmap profileimage;
    private String baseQuestionId;
    private boolean fromDraft, template;

    /** The two orders of a pick list, chosen in showSortAlert; isRelavance holds the choice. */
    public interface OnSortFilter {
        void onFilterClick(boolean isRelavance);
    }

    /** Receives a question field's new text once the server has saved it. */
    public interface OnEditSaveListener {
        void onSave(String text);
    }

    @Subscribe
    public abstract void onNotifyEvent(NotifyEvent notifyEvent);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        prefManager = new PrefManager(context);
        blueFilter = filter(context, R.color.fluidblue);
        activeFilter = filter(context, R.color.white);
        inctiveFilter = filter(context, R.color.grey);
        disableFilter = filter(context, R.color.fluid_grey);
    }

    private static PorterDuffColorFilter filter(Context context, int color) {
        return new PorterDuffColorFilter(context.getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * On the bus while the screen's view exists, so a screen covered by another activity still hears
     * what is posted for it (HelpFeedCreateActivity's feed reload); a screen that takes itself off
     * in onStop (QsAddCategoryFragment) is already off when its view goes.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            BusProvider.getInstance().unregister(this);
        } catch (IllegalArgumentException alreadyOff) {
        }
    }

    public LruCache<String, Object> getAppCache() {
        return ((SnapSupportApp) getActivity().getApplication()).getCache();
    }

    /**
     * Otto delivers on the posting thread, so the post goes through the main looper; subscribers
     * get the event on a later loop pass.
     */
    public void postEventOnMainThread(final Object event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(event);
            }
        });
    }

    /*------------------------------------  Checks  --------------------------------------*/

    /**
     * Null, empty and whitespace-only strings are all invalid.
     */
    public Boolean isValid(String str) {
        return str != null && !str.trim().isEmpty();
    }

    public Boolean isValid(List list) {
        return list != null && list.size() > 0;
    }

    public Boolean isValid(Object object) {
        return object != null;
    }

    public Boolean isValid(Object object, String errorMsg) {
        if (object != null) return true;
        toast(errorMsg);
        return false;
    }

    public Boolean isValid(String str, String errorMsg) {
        if (isValid(str)) return true;
        toast(errorMsg);
        return false;
    }

    public Boolean isValid(EditText editText, String errorMsg) {
        if (editText != null && isValid(editText.getText() + "")) return true;
        editText.setError("" + errorMsg);
        return false;
    }

    /**
     * matching must not be null, because equals is called on it.
     */
    public Boolean isValid(String str, String matching, String errorMsg) {
        if (matching.equals(str)) return true;
        toast(errorMsg);
        return false;
    }

    /**
     * A list of at most max entries; a null list or a longer one shows errorMsg.
     */
    public Boolean isValid(List list, int max, String errorMsg) {
        if (list != null && list.size() <= max) return true;
        toast(errorMsg);
        return false;
    }

    public Boolean isValidSize(List list) {
        return isValid(list);
    }

    /**
     * The size bound is inclusive, so a list of 3 passes val = 3.
     */
    public Boolean isValidSize(List list, int val) {
        return list != null && list.size() >= val;
    }

    public Boolean isValidNotNull(List list) {
        return list != null;
    }

    /** True when the list holds exactly size entries. */
    public boolean isListSize(List list, int size) {
        return list != null && list.size() == size;
    }

    public boolean isGretaterValue(int value, int than) {
        return value > than;
    }

    /** A reply whose status says "error"; a reply without a status is not an error. */
    public boolean isErrorStatus(String status) {
        return "error".equalsIgnoreCase(status);
    }

    public Boolean isValidEmail(EditText editText, String errorMsg) {
        if (editText != null && isValid(editText.getText() + "") && isValidEmail(editText.getText() + "")) return true;
        editText.setError("" + errorMsg);
        return false;
    }

    public boolean isValidEmail(String email) {
        return Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")
                .matcher(email).matches();
    }

    public Boolean isValidPassword(EditText editText, String errorMsg) {
        if (editText != null && isValid(editText.getText() + "") && isValidPassword(editText.getText() + "")) return true;
        editText.setError("" + errorMsg);
        return false;
    }

    /**
     * At least four characters are required.
     */
    public boolean isValidPassword(String pass) {
        return pass != null && pass.length() > 3;
    }

    /** Like isValid(EditText, String), and the field also takes the focus. */
    public Boolean isValidPlusWarning(EditText editText, String errorMsg) {
        if (isValid(editText, errorMsg)) return true;
        editText.requestFocus();
        return false;
    }

    /** An empty value is reported in a white-box alert instead of a toast. */
    public Boolean isValidwAlert(String value, String errorMsg) {
        if (isValid(value)) return true;
        setAlertInWhiteBox("", errorMsg, getString(R.string.ok));
        return false;
    }

    /** An invitation needs a valid e-mail and a first and last name; each failure marks its field. */
    public boolean isValidated(EditText email, EditText fname, EditText lname) {
        return isValidEmail(email, getString(R.string.invalid_email))
                && isValid(fname, getString(R.string.first_name_required))
                && isValid(lname, getString(R.string.last_name_required));
    }

    private void toast(String message) {
        ToastHandler.newInstance(getActivity()).mustShowToast("" + message);
    }

    public String defString(String text) {
        return text != null ? text : "";
    }

    public String defString(EditText editText) {
        return editText != null && isValid(editText.getText() + "") ? editText.getText() + "" : "";
    }

    public void defSetText(TextView txv, String text) {
        if (isValid(txv)) {
            txv.setText(defString(text));
        }
    }

    public String getUpperCaseFirstLetter(String str) {
        if (!isValid(str)) return str;
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    public void toggleView(View view, boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void showNetworkConnectivityErrorToast() {
        Toast.makeText(getActivity(), R.string.no_network_connection, Toast.LENGTH_LONG).show();
    }

    /*------------------------------------  Saved profile  --------------------------------------*/

    public String getProfileID() {
        return prefManager.getProfileID();
    }

    public String getProfileFName() {
        return prefManager.getProfileFName();
    }

    public String getProfileLName() {
        return prefManager.getProfileLName();
    }

    /**
     * Missing names give a single space.
     */
    public String getProfileName() {
        return prefManager.getProfileName();
    }

    public String getProfileNameUCF() {
        return getUpperCaseFirstLetter(getProfileFName()) + " " + getUpperCaseFirstLetter(getProfileLName());
    }

    public String getProfileEmail() {
        return prefManager.getProfileEmail();
    }

    public String getProfilePhone() {
        return prefManager.getSharedString(Constants.PHONE, "");
    }

    public String getProfileImageURL() {
        return prefManager.getProfileImageURL();
    }

    public String getUserType() {
        return prefManager.getUserType();
    }

    public String getCompanyId() {
        return prefManager.getCompanyId();
    }

    public boolean isRep() {
        return Constants.USERREP.equalsIgnoreCase(getUserType());
    }

    public boolean isValidLogin() {
        return prefManager.isValidLogin();
    }

    public boolean isValidRegister() {
        return prefManager.isValidRegister();
    }

    /**
     * End users read questions under "question_enduser"; every other user type under
     * "question_group".
     */
    public String getQuestionKey() {
        return getUserType().equalsIgnoreCase("enduser") ? "question_enduser" : "question_group";
    }

    /**
     * The user's companies, saved at sign-in; empty when nothing is saved.
     */
    public ArrayList<CompanyData> getProfileCompanyList() {
        CompanyData[] list = GsonUtils.getInstance().gsonToCompanyDataArray(prefManager.getSharedString(Constants.COMPANYJSON, ""));
        return list != null ? new ArrayList<>(Arrays.asList(list)) : new ArrayList<CompanyData>();
    }

    public void saveCmpyIdSharePref(String companyId) {
        prefManager.saveCmpyIdSharePref(companyId);
    }

    /**
     * Saves the signed-in user, the access token, the user's companies and the server signed in
     * to as the account URL; the company choice is left as it was.
     */
    public void sharedSaveUser(LoginResponse loginResponse) {
        LoginResponse.Userdata user = loginResponse.getUserdata();
        prefManager.putSharedString(Constants.ACCESSTOKEN, loginResponse.getAccesstoken());
        if (user != null) {
            prefManager.putSharedString(Constants.USERID, user.get_id());
            prefManager.putSharedString(Constants.FNAME, user.getFname());
            prefManager.putSharedString(Constants.LNAME, user.getLname());
            prefManager.putSharedString(Constants.EMAIL, user.getEmail());
            prefManager.putSharedString(Constants.PHONE, user.getPhoneno());
            prefManager.putSharedString(Constants.USERTYPE, user.getUsertype());
            prefManager.putSharedString(Constants.PROFILE_IMAGE_URL, user.getImage());
            Constants.currentuserid = user.get_id();
        }
        prefManager.putSharedString(Constants.COMPANYJSON, new Gson().toJson(loginResponse.getCompany()));
        prefManager.saveAccountUrl(NetworkService.SIGN_GLOBALURL);
    }

    public String getBaseQuestionId() {
        return baseQuestionId;
    }

    public void setBaseQuestionId(String baseQuestionId) {
        this.baseQuestionId = baseQuestionId;
    }

    public boolean isFromDraft() {
        return fromDraft;
    }

    public void setFromDraft(boolean fromDraft) {
        this.fromDraft = fromDraft;
    }

    public boolean isTemplate() {
        return template;
    }

    public void setTemplate(boolean template) {
        this.template = template;
    }

    /*------------------------------------  Company  --------------------------------------*/

    /**
     * The first company result, or null when the company is not loaded.
     */
    public Company.Results getCompanyResult() {
        Company company = NetworkService.company;
        return company != null && isValid(company.getResultsList()) ? company.getResultsList().get(0) : null;
    }

    public String getLabel(String txt) {
        String label = txt;
        try {
            label = NetworkService.company.getLabel(txt);
        } catch (Exception e) {
            LogUtils.LOGD("exception", "BF getLabel " + e.getMessage());
        }
        return label;
    }

    /**
     * The company label in the language chosen in the app; other languages, or no company loaded,
     * fall back as getLabel does.
     */
    public String getLabelwithLang(String txt) {
        String label = txt;
        try {
            String lan = prefManager.getLanguagePref();
            Company company = NetworkService.company;
            if (lan.equals("pl")) {
                label = company.getLabel_pl(txt);
            } else if (lan.equals("ja")) {
                label = company.getLabel_ja(txt);
            } else if (lan.equals("fr")) {
                label = company.getLabel_fr(txt);
            } else if (lan.equals("de")) {
                label = company.getLabel_de(txt);
            } else if (lan.equals("es")) {
                label = company.getLabel_es(txt);
            } else if (lan.equals("it")) {
                label = company.getLabel_it(txt);
            } else {
                label = company.getLabel(txt);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "BF getLabelwithLang " + e.getMessage());
        }
        return label;
    }

    /**
     * The label of module txt in the chosen company's fields as saved at sign-in; txt itself
     * when there is none.
     */
    public String getLabelold(String txt) {
        Fields field = getSavedField(txt);
        return field != null && field.getLabel() != null ? field.getLabel() : txt;
    }

    private Fields getSavedField(String module) {
        for (CompanyData company : getProfileCompanyList()) {
            if (company.get_id() != null && company.get_id().equals(getCompanyId()) && company.getFields() != null) {
                for (Fields field : company.getFields()) {
                    if (module.equalsIgnoreCase(field.getModule())) return field;
                }
            }
        }
        return null;
    }

    public String getRepLabel() {
        return getLabel("rep");
    }

    /**
     * The input type of the external id: 1 text, 2 digits, 0 when the company sets none.
     */
    public int getExtIdType() {
        Fields field = getSavedField("externalId");
        return field != null ? field.getType() : 0;
    }

    public boolean isEnableOneToOneCall() {
        Company.Results company = getCompanyResult();
        return company != null && company.isEnableOneToOneCall();
    }

    /** Whether a question of this type gets the additional-information step. */
    public boolean showAdditionalInfo(String type) {
        Company.Results company = getCompanyResult();
        return company != null && company.getShowAdditionalInfoScreenFor() != null
                && company.getShowAdditionalInfoScreenFor().contains(type);
    }

    /**
     * Copies the question's fields to the shared question state in Constants.
     */
    public void setListValues(QuestionResponse.Results result) {
        Constants.question_title = result.getTitle();
        Constants.annotedlist = result.getAnnotationList();
        Constants.sharedlist = result.getSharetoList();
        Constants.categorylist = result.getCategoryList();
        Constants.question_image_url = result.getImage();
        Constants.question_video_url = result.getVideo();
        Constants.assign_user_id = result.getAssignedtoObject() != null ? result.getAssignedtoObject().get_id() : null;
        Constants.information = result.getAdditionalInfo();
        Constants.external_id = result.getExternalId();
        Constants.thumbnail = isValid(result.getThumbnail()) ? result.getThumbnail() : null;
    }

    /** As setListValues(QuestionResponse.Results), from a question's detail. */
    public void setListValues(QuestionDetailResponse.Results result) {
        Constants.question_title = result.getTitle();
        Constants.annotedlist = result.getAnnotationList();
        Constants.sharedlist = result.getSharetoList();
        Constants.categorylist = result.getCategoryList();
        Constants.question_image_url = result.getImage();
        Constants.question_video_url = result.getVideo();
        Constants.assign_user_id = result.getAssignedtoObject() != null ? result.getAssignedtoObject().get_id() : null;
        Constants.information = result.getAdditionalInfo();
        Constants.external_id = result.getExternalId();
        Constants.thumbnail = isValid(result.getThumbnail()) ? result.getThumbnail() : null;
    }

    /*------------------------------------  Progress and status  --------------------------------------*/

    /**
     * setLoading only builds the dialog; showProgress shows it.
     */
    public void setLoading() {
        setLoading(getString(R.string.Please_wait));
    }

    public void setLoading(String label) {
        hud_progress = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("" + label)
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setMaxProgress(100)
                .setDimAmount(0.5f);
    }

    /**
     * The screen is kept on while the progress dialog shows; hideProgress clears that.
     */
    public void showProgress() {
        if (isValid(hud_progress) && !hud_progress.isShowing()) {
            hud_progress.show();
        }
        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void hideProgress() {
        if (isValid(hud_progress) && hud_progress.isShowing()) {
            hud_progress.dismiss();
        }
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void setStatus() {
        hud_status = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.Please_wait))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    public void setStatus(String txt) {
        setStatus(txt, R.color.fluidblue);
    }

    public void setStatus(String txt, int color) {
        statusHud(txt, color);
    }

    public void setStatus(String txt, int color, int windowbg) {
        statusHud(txt, windowbg).setTextColor(color);
    }

    private DeviceFitTextView statusHud(String txt, int windowbg) {
        View statusLayout = LayoutInflater.from(getActivity()).inflate(R.layout.status_dialog, null, false);
        DeviceFitTextView statusText = statusLayout.findViewById(R.id.status_dtxv);
        statusText.setText("" + txt);
        hud_status = KProgressHUD.create(getActivity()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(statusLayout)
                .setWindowColor(getResources().getColor(windowbg))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        return statusText;
    }

    /**
     * hud_status holds one dialog; every setter replaces it, so only the newest can be hidden.
     */
    public void showStatus() {
        if (isValid(hud_status) && !hud_status.isShowing()) {
            hud_status.show();
        }
    }

    public void hideStatus() {
        if (isValid(hud_status) && hud_status.isShowing()) {
            hud_status.dismiss();
        }
    }

    /** Shows txt in the status dialog for a moment. */
    private void flashStatus(String txt, int color) {
        setStatus(txt, color);
        showStatus();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                hideStatus();
            }
        }, 1500);
    }

    /*------------------------------------  Alerts  --------------------------------------*/

    /**
     * The OK and dismiss alert in a white box; the OK listener must close it, Close always does.
     */
    public void setAlertOkCancel(String title, String message, String okText, View.OnClickListener okListener) {
        setAlertOkCancel(title, message, okText, okListener, getString(R.string.close), null);
    }

    /**
     * As the four-argument form, with the second button's text and listener; a null listener
     * just closes the alert.
     */
    public void setAlertOkCancel(String title, String message, String okText, View.OnClickListener okListener,
                                 String dismissText, View.OnClickListener dismissListener) {
        View alertLayout = alertLayout(title, message, okText);
        alertLayout.findViewById(R.id.ok_dtxv).setOnClickListener(okListener);
        TextView dismiss = alertLayout.findViewById(R.id.dismis_dtxv);
        dismiss.setText("" + dismissText);
        dismiss.setOnClickListener(dismissListener != null ? dismissListener : hideStatusListener());
        showAlertHud(alertLayout);
    }

    /** An alert whose only button, OK, closes it. */
    public void setAlertOkDismiss(String title, String message, String okText) {
        hideStatus();
        setAlertInWhiteBox(title, message, okText);
    }

    public void setAlertInWhiteBox(String title, String message, String okText) {
        setAlertInWhiteBox(title, message, okText, hideStatusListener());
    }

    /** A one-button alert; the listener must close it. */
    public void setAlertInWhiteBox(String title, String message, String okText, View.OnClickListener okListener) {
        View alertLayout = alertLayout(title, message, okText);
        alertLayout.findViewById(R.id.ok_dtxv).setOnClickListener(okListener);
        alertLayout.findViewById(R.id.dismis_dtxv).setVisibility(View.GONE);
        showAlertHud(alertLayout);
    }

    public void setAlertStatusMessage(String title, String message, String okText) {
        hideStatus();
        setAlertInWhiteBox(title, message, okText);
    }

    private View alertLayout(String title, String message, String okText) {
        View alertLayout = LayoutInflater.from(getActivity()).inflate(R.layout.alert_ok_dismiss, null, false);
        RelativeLayout top = alertLayout.findViewById(R.id.top_llay);
        top.setBackground(getResources().getDrawable(R.drawable.white_rounded_square));
        TextView titleText = alertLayout.findViewById(R.id.title_dtxv);
        titleText.setText("" + title);
        if (!isValid(title)) titleText.setVisibility(View.GONE);
        ((TextView) alertLayout.findViewById(R.id.message_dtxv)).setText("" + message);
        ((TextView) alertLayout.findViewById(R.id.ok_dtxv)).setText("" + okText);
        return alertLayout;
    }

    private void showAlertHud(View customView) {
        hud_status = KProgressHUD.create(getActivity()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(customView)
                .setWindowColor(getResources().getColor(R.color.transparent))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        showStatus();
    }

    private View.OnClickListener hideStatusListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideStatus();
            }
        };
    }

    /**
     * An annotation's comment with its author and age; without a known author the saved
     * profile's name is shown.
     */
    public void setAnnotationAlertInWhiteBox(Annotations annotation, String alertMessage) {
        View alertLayout = LayoutInflater.from(getActivity()).inflate(R.layout.alert_annotation_detail, null, false);
        LinearLayout top = alertLayout.findViewById(R.id.top_llay);
        top.setBackground(getResources().getDrawable(R.drawable.white_rounded_square));
        alertLayout.findViewById(R.id.title_dtxv).setVisibility(View.GONE);
        ((TextView) alertLayout.findViewById(R.id.message_dtxv)).setText("" + alertMessage);
        TextView ok = alertLayout.findViewById(R.id.ok_dtxv);
        ok.setText(R.string.ok);
        TextView name = alertLayout.findViewById(R.id.tvName);
        CircleImageView avatar = alertLayout.findViewById(R.id.avatar_cimv);
        defSetText(name, getProfileName());
        if (isValid(annotation)) {
            Users.Results user = getUser(annotation.getUserid());
            if (isValid(user)) {
                defSetText(name, user.getFname() + " " + user.getLname());
                if (isValid(user.getImage())) {
                    Picasso.with(getActivity()).load(NetworkService.GLOBAL_IMAGE_URL + user.getImage())
                            .placeholder(R.drawable.avatar_user).into(avatar);
                }
            }
            defSetText((TextView) alertLayout.findViewById(R.id.tvDays), annotation.getDaysSincePosted());
        }
        ok.setOnClickListener(hideStatusListener());
        showAlertHud(alertLayout);
    }

    private Users.Results getUser(String userId) {
        Users users = NetworkService.usertotalall;
        if (userId != null && users != null && users.getResultsList() != null) {
            for (Users.Results user : users.getResultsList()) {
                if (userId.equals(user.get_id())) return user;
            }
        }
        return null;
    }

    /**
     * Asks first; signing out forgets the saved user and opens the signed-out screens.
     */
    public void setLogoutAlertStatus() {
        setAlertOkCancel(getString(R.string.logout), getString(R.string.logout_confirm), getString(R.string.logout),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideStatus();
                        for (String key : new String[]{Constants.ACCESSTOKEN, Constants.USERID, Constants.companyid,
                                Constants.FNAME, Constants.LNAME, Constants.EMAIL, Constants.PHONE, Constants.USERTYPE,
                                Constants.PROFILE_IMAGE_URL, Constants.COMPANYJSON}) {
                            prefManager.putSharedString(key, null);
                        }
                        Constants.COMPANYID = "";
                        Utility.gotoLogin(getActivity());
                    }
                });
    }

    /**
     * Lets the user order a pick list by relevance or by name, then hands over to the filter.
     */
    public void showSortAlert(final OnSortFilter onSortFilter) {
        String[] items = {getString(R.string.sort_relevance), getString(R.string.sort_a_z)};
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.sort_by)
                .setSingleChoiceItems(items, isRelavance ? 0 : 1, (dialog, which) -> {
                    dialog.dismiss();
                    isRelavance = which == 0;
                    onSortFilter.onFilterClick(isRelavance);
                })
                .show();
    }

    /**
     * Picks a photo (request code 3) or a video (startGalleryVideoIntent) from the gallery.
     */
    public void setGalleryAlert() {
        String[] items = {getString(R.string.photo), getString(R.string.video)};
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.gallery)
                .setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 3);
                    } else {
                        startGalleryVideoIntent();
                    }
                })
                .show();
    }

    /**
     * Picks a video from the gallery; the result comes back with request code 4.
     */
    public void startGalleryVideoIntent() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 4);
    }

    /**
     * Lets the user pick a question's priority (P1 critical to P4 low) and saves it; the new code
     * is posted as NotifyEvent.priority.
     */
    public void setPriorityAlert(final String questionId, String priority) {
        final String[] codes = {"P1", "P2", "P3", "P4"};
        String[] items = {getString(R.string.critical_txt), getString(R.string.high_txt), getString(R.string.normal_txt), getString(R.string.low_txt)};
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.priority)
                .setSingleChoiceItems(items, Arrays.asList(codes).indexOf(priority), (dialog, which) -> {
                    dialog.dismiss();
                    updateQuestion(questionId, "priority", codes[which], new Runnable() {
                        @Override
                        public void run() {
                            postEventOnMainThread(new NotifyEvent(codes[which]));
                        }
                    });
                })
                .show();
    }

    public void setResolveAlertStatus(String questionId) {
        setResolvedAlert(questionId, true, getString(R.string.resolve_confirm));
    }

    public void setUnResolveAlertStatus(String questionId) {
        setResolvedAlert(questionId, false, getString(R.string.unresolve_confirm));
    }

    /** Asks first, saves the state, then posts a SolveEvent with it. */
    private void setResolvedAlert(final String questionId, final boolean resolved, String message) {
        setAlertOkCancel("", message, getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideStatus();
                updateQuestion(questionId, "isResolved", resolved, new Runnable() {
                    @Override
                    public void run() {
                        postEventOnMainThread(new SolveEvent(true, resolved));
                    }
                });
            }
        });
    }

    public void setEditExternalIdAlert(String questionId, String externalId, OnEditSaveListener listener) {
        setEditAlert(questionId, "externalId", getLabel("externalId"), externalId, listener);
    }

    public void setEditAddInfoAlert(String questionId, String additionalInfo, OnEditSaveListener listener) {
        setEditAlert(questionId, "additionalInfo", getLabel("additionalInfo"), additionalInfo, listener);
    }

    /** Edits one text field of a question; the listener gets the text once it is saved. */
    private void setEditAlert(final String questionId, final String key, String title, String value,
                              final OnEditSaveListener listener) {
        final EditText editText = new EditText(getActivity());
        editText.setText(defString(value));
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(editText)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.save, (dialog, which) -> {
                    final String text = editText.getText().toString().trim();
                    updateQuestion(questionId, key, text, new Runnable() {
                        @Override
                        public void run() {
                            listener.onSave(text);
                        }
                    });
                })
                .show();
    }

    /** Saves one field of a question and runs onSaved when the server has accepted it. */
    private void updateQuestion(String questionId, String key, Object value, final Runnable onSaved) {
        setLoading();
        showProgress();
        JSONObject params = new JSONObject();
        try {
            params.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        new NetworkService().updateQuestion(getActivity(), questionId, params, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                hideProgress();
                if (json != null) {
                    onSaved.run();
                } else {
                    toast(getString(R.string.please_try_again));
                }
            }
        });
    }

    /*------------------------------------  Images and media  --------------------------------------*/

    public void setAqueryImage(AQuery aq, String url, int placeholder) {
        aq.image(NetworkService.GLOBAL_IMAGE_URL + url, true, true, 0, 0, drawableToBitmap(getResources().getDrawable(placeholder)), 0);
    }

    /** As the three-argument form; cache decides whether the image is kept. */
    public void setAqueryImage(AQuery aq, String url, int placeholder, Boolean cache) {
        aq.image(NetworkService.GLOBAL_IMAGE_URL + url, cache, cache, 0, 0, drawableToBitmap(getResources().getDrawable(placeholder)), 0);
    }

    public void setAqueryImage(ImageView imageView, String url, int placeholder) {
        setAqueryImage(imageView, url, placeholder, true);
    }

    /**
     * Shows the placeholder when there is no url; cache decides whether the image is kept.
     */
    public void setAqueryImage(ImageView imageView, String url, int placeholder, Boolean cache) {
        AQuery aq = new AQuery(imageView);
        Bitmap preset = drawableToBitmap(getResources().getDrawable(placeholder));
        if (!isValid(url)) {
            aq.image(preset);
        } else {
            aq.image(NetworkService.GLOBAL_IMAGE_URL + url, cache, cache, 0, 0, preset, 0);
        }
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is; a drawable without a size gives 1x1.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                ? Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                : Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The centred square of the shorter side.
     */
    public Bitmap getCroppedBitmap(Bitmap bitmap) {
        if (isValid(bitmap)) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        }
        return bitmap;
    }

    /** The file's bytes, or null when it cannot be read. */
    public byte[] convertVideotoByte(String path) {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return data;
        } catch (IOException e) {
            LogUtils.LOGD("exception", "BF convertVideotoByte " + e.getMessage());
            return null;
        }
    }

    /** The icon of a rating text: good, neutral or bad; null for anything else. */
    public Drawable getExperienceDrawable(Context context, String experience) {
        if ("good".equalsIgnoreCase(experience)) return context.getDrawable(R.drawable.good);
        if ("neutral".equalsIgnoreCase(experience)) return context.getDrawable(R.drawable.neutral);
        if ("bad".equalsIgnoreCase(experience)) return context.getDrawable(R.drawable.bad);
        return null;
    }

    /*------------------------------------  Navigation  --------------------------------------*/

    /**
     * Opens the fragment in the host's container: the signed-out screens or the signed-in ones.
     */
    public void showFragment(Fragment fragment) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showFragment(fragment);
        } else {
            ((HomeActivity) getActivity()).showFragment(fragment);
        }
    }

    public void showFragmentHomeActivity(Fragment fragment) {
        ((HomeActivity) getActivity()).showFragment(fragment);
    }

    public void showFragmentHomeActivity(Fragment fragment, Bundle bundle) {
        ((HomeActivity) getActivity()).showFragment(fragment, bundle);
    }

    public void showFragmentQSDetailActivity(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment).addToBackStack(fragment + "").commit();
    }

    /**
     * Opens the fragment, with its arguments, in the container of the question-detail host.
     */
    public void showFragmentQSDetailActivity(Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        showFragmentQSDetailActivity(fragment);
    }

    /** Shows the question-detail host's bar with the asker and the title; other hosts have none. */
    public void showQsDetailActionBar() {
        setHostViewVisible(R.id.qs_detail_action_bar, true);
    }

    public void hideQsDetailActionBar() {
        setHostViewVisible(R.id.qs_detail_action_bar, false);
    }

    /** Shows the question-detail host's answers, notes and call buttons. */
    public void showQsDetailCallBar() {
        setHostViewVisible(R.id.qs_detail_call_bar, true);
    }

    public void hideQsDetailCallbar() {
        setHostViewVisible(R.id.qs_detail_call_bar, false);
    }

    /** Opens the question's conversation in the chat screen. */
    public void showMessagesListActivity(String conversationId, String questionId) {
        Intent intent = new Intent(getActivity(), MainChatActivity.class);
        intent.putExtra("layer-conversation-id", conversationId);
        intent.putExtra("questionid", questionId);
        startActivity(intent);
    }

    /** Names the question's attached file beside its icon (the view's file_name_dtxv), opening it as the icon does. */
    public void setFileViews(View view, QuestionDetailResponse.Results result, final DeviceFitImageView icon) {
        TextView name = view.findViewById(R.id.file_name_dtxv);
        if (name != null && isValid(result.getFile())) {
            name.setText(isValid(result.fileName) ? result.fileName : result.getFile().substring(result.getFile().lastIndexOf('/') + 1));
            name.setOnClickListener(v -> icon.performClick());
        }
    }

    private void setHostViewVisible(int id, boolean visible) {
        View view = getActivity() != null ? getActivity().findViewById(id) : null;
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens the signed-in screens on the chosen company and closes the current host.
     */
    public void showHomeActivty() {
        Constants.COMPANYID = getCompanyId();
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    public void goBack() {
        getParentFragmentManager().popBackStack();
    }

    /**
     * Whether the screen before this one was the video playback step of a new question.
     */
    public boolean isLastQsVideoAddFragment() {
        FragmentManager fm = getParentFragmentManager();
        int count = fm.getBackStackEntryCount();
        String name = count >= 2 ? fm.getBackStackEntryAt(count - 2).getName() : null;
        return name != null && name.startsWith("VideoPlaybackFragment");
    }

    /*------------------------------------  Server  --------------------------------------*/

    public void setheader(AjaxCallback<JSONObject> cb) {
        cb.header("support-app-id", "appid");
        cb.header("support-app-key", "appkey");
        cb.header("Content-Type", "application/json");
        cb.header("AccessToken", prefManager.getAccessToken());
    }

    private void webGet(String path, AjaxCallback<JSONObject> cb) {
        setheader(cb);
        new AQuery(getActivity()).ajax(NetworkService.GLOBALURL + path, JSONObject.class, cb);
    }

    private void webPost(String path, JSONObject body, AjaxCallback<JSONObject> cb) {
        setheader(cb);
        new AQuery(getActivity()).post(NetworkService.GLOBALURL + path, body, JSONObject.class, cb);
    }

    private static JSONObject toJson(Object model) {
        try {
            return new JSONObject(new Gson().toJson(model));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Handles a reply that arrived as JSON. */
    private interface Reply {
        void on(JSONObject json) throws Exception;
    }

    /** GET path; a missing or unreadable reply posts failed instead. */
    private void fetch(String path, final Reply reply, final Object failed) {
        webGet(path, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                try {
                    if (json == null) throw new IOException(status.getMessage());
                    reply.on(json);
                } catch (Exception e) {
                    LogUtils.LOGE("BaseFragment", url + " " + e.getMessage());
                    postEventOnMainThread(failed);
                }
            }
        });
    }

    /**
     * A POST whose success shows message in the green status; failures show the server's
     * message or a retry toast. onDone runs after a success.
     */
    private void postWithStatus(String path, JSONObject body, final String message, final Runnable onDone) {
        setLoading();
        showProgress();
        webPost(path, body, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                hideProgress();
                if (json != null && !isErrorStatus(json.optString("status", null))) {
                    flashStatus(message, R.color.md_green_400);
                    if (onDone != null) onDone.run();
                } else {
                    toast(json != null ? json.optString("message", getString(R.string.please_try_again))
                            : getString(R.string.please_try_again));
                }
            }
        });
    }

    private String page(int skip, int limit) {
        return "skip=" + skip + "&limit=" + limit;
    }

    /** Questions of the company that the user asked or that were shared with the user. */
    private JSONObject sharedOrOwnWhere(String companyid, String userid) {
        return json("companyid", companyid, "$or", new JSONArray().put(json("shareto", userid)).put(json("userid", userid)));
    }

    /**
     * A page of questions into openQsResponse (skip 0) or openQsPagedResponse, then an
     * OpenResolvedQsEvent saying which.
     */
    private void questionPage(JSONObject where, final int skip, int limit) {
        fetch("question?where=" + enc(where) + "&sort=-lastAnsweredAt&" + page(skip, limit), new Reply() {
            @Override
            public void on(JSONObject json) {
                QuestionResponse response = GsonUtils.getInstance().gsonToQuestionResponse(json);
                boolean paged = skip > 0 && openQsResponse != null;
                if (paged) {
                    openQsPagedResponse = response;
                } else {
                    openQsResponse = response;
                    openQsPagedResponse = null;
                }
                postEventOnMainThread(new OpenResolvedQsEvent(true, paged));
            }
        }, new OpenResolvedQsEvent(false, (AjaxStatus) null));
    }

    /** The user's open or resolved questions: asked by them or shared with them. */
    public void openOrResolvedQscall(String companyid, String userid, int skip, int limit, boolean resolved) {
        JSONObject where = sharedOrOwnWhere(companyid, userid);
        questionPage(put(where, "isResolved", resolved), skip, limit);
    }

    /** The open or resolved questions that user (a customer) asked. */
    public void openOrCloseQscall(String companyid, String userid, int skip, int limit, boolean resolved) {
        questionPage(json("companyid", companyid, "userid", userid, "isResolved", resolved), skip, limit);
    }

    /** The open or resolved questions shared with that rep. */
    public void repOpenOrCloseQscall(String companyid, String userid, int skip, int limit, boolean resolved) {
        questionPage(json("companyid", companyid, "shareto", userid, "isResolved", resolved), skip, limit);
    }

    /** The user's unresolved questions of priority P1. */
    public void criticalPriorityQsWeb(int skip, int limit) {
        priorityPage("P1", skip, limit);
    }

    /** The user's unresolved questions of priority P2. */
    public void highPriorityQsWeb(int skip, int limit) {
        priorityPage("P2", skip, limit);
    }

    private void priorityPage(String priority, int skip, int limit) {
        JSONObject where = sharedOrOwnWhere(getCompanyId(), getProfileID());
        questionPage(put(put(where, "isResolved", false), "priority", priority), skip, limit);
    }

    private static JSONObject put(JSONObject object, String key, Object value) {
        try {
            return object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void webQsDetailbyQsId(String id, final QuestionDetailListner listner) {
        setLoading();
        showProgress();
        webGet("question/" + id, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                hideProgress();
                if (json == null) {
                    listner.onQDError(status.getMessage());
                } else {
                    try {
                        QuestionDetailResponse response = GsonUtils.getInstance().gsonToQuestionDetailResponse(json);
                        listner.onQDDetai(response);
                    } catch (Exception e) {
                        listner.onQDException(e);
                    }
                }
            }
        });
    }

    /**
     * Translates text into the chat language through the question-detail host; the translation
     * is announced as "LANGUAGE_TRANSLATED".
     */
    public void webGetTokenForTranslate(String text) {
        if (getActivity() instanceof QuestionDetailsActivity) {
            ((QuestionDetailsActivity) getActivity()).doTranslate(text, prefManager.getChatLanguagePreference());
        }
    }

    /**
     * Loads a question's submitted template (its answers, from "templateanswer") into
     * TemplateDetailActivity.mTemplateAnswerRoot and opens it there; request code 2 has the
     * question reloaded when it closes.
     */
    public void webQSTemplateDetail(QuestionDetailResponse.QuestionTemplateAnswerMaster template,
                                    ArrayList<QuestionResponse.SharetoObject> shareTo, String channelId) {
        Users.Results user = getUser(template.getUserid());
        final Intent intent = new Intent(getActivity(), com.milerex.fluidguy.activity.TemplateDetailActivity.class);
        intent.putExtra("responedby", user != null ? user.getFname() + " " + user.getLname() : "");
        intent.putExtra("UpdatedAt", template.getUpdatedAt());
        intent.putExtra("title", template.getTitle());
        intent.putExtra("qs_id", template.qs_id);
        intent.putExtra("questionTemplateAnswerMasterId", template.get_id());
        intent.putExtra("isApprovalRequired", template.getIsApprovalRequired());
        intent.putExtra("isApproved", template.getIsApproved());
        intent.putExtra("IsRejected", template.getIsRejected());
        intent.putExtra("TemplateId", template.getQuestionTemplateId());
        intent.putExtra("channelId", channelId);
        intent.putExtra("shareTo", shareTo);
        fetch("templateanswer/" + template.get_id(), new Reply() {
            @Override
            public void on(JSONObject json) {
                com.milerex.fluidguy.activity.TemplateDetailActivity.mTemplateAnswerRoot = GsonUtils.getInstance().gsonToMTemplateAnswerRoot(json);
                if (isAdded()) startActivityForResult(intent, 2);
            }
        }, new NotifyEvent(false));
    }

    /** A page of a question's calls into historyResponse, then a NotifyEvent. */
    public void qsCallHistoryWeb(String questionId, final int skip, int limit) {
        fetch("callnotify/history/" + questionId + "?" + page(skip, limit), new Reply() {
            @Override
            public void on(JSONObject json) {
                historyResponse = GsonUtils.getInstance().gsonToCallHistoryResponse(json);
                postEventOnMainThread(new NotifyEvent(true, skip > 0));
            }
        }, new NotifyEvent(false));
    }

    /*-------------------------  People to share with, invite and pick  ---------------------------*/

    private String usersPath(String usertype, String sort, int skip, int limit) {
        JSONObject where = json("companyid", getCompanyId(), "_id", json("$ne", getProfileID()));
        if (usertype != null) put(where, "usertype", usertype);
        return "user?" + page(skip, limit) + "&sort=" + sort + "&where=" + enc(where);
    }

    /**
     * A page of users into NetworkService.usersrep (first page) or usersreppaged, then a
     * NotifyEvent saying which.
     */
    private void usersPage(String usertype, final int skip, int limit) {
        fetch(usersPath(usertype, "-updatedAt", skip, limit), new Reply() {
            @Override
            public void on(JSONObject json) {
                Users users = GsonUtils.getInstance().gsonToUsers(json);
                boolean paged = skip > 0 && NetworkService.usersrep != null;
                if (paged) {
                    NetworkService.usersreppaged = users;
                } else {
                    NetworkService.usersrep = users;
                    NetworkService.usersreppaged = null;
                }
                postEventOnMainThread(new NotifyEvent(true, paged));
            }
        }, new NotifyEvent(false));
    }

    /** The first page of reps a question can be shared with. */
    public void webGetUserRep() {
        usersPage(Constants.USERREP, 0, 20);
    }

    public void webGetUserRepList(int skip, int limit) {
        usersPage(Constants.USERREP, skip, limit);
    }

    /** The first page of reps a draft can be shared with. */
    public void webGetUserDraftRep() {
        usersPage(Constants.USERREP, 0, 20);
    }

    public void webGetUserRepDraftList(int skip, int limit) {
        usersPage(Constants.USERREP, skip, limit);
    }

    /** The company's other users, who can be invited to a question. */
    public void getUsersForInvite(int skip, int limit) {
        usersPage(null, skip, limit);
    }

    /** Reps by name into NetworkService.usersrep_az, then a NotifyEvent with isRepFilter. */
    public void webGetAZUserRepList(int skip, int limit) {
        fetch(usersPath(Constants.USERREP, "fname_lowercase", skip, limit), new Reply() {
            @Override
            public void on(JSONObject json) {
                NetworkService.usersrep_az = GsonUtils.getInstance().gsonToUsers(json);
                NotifyEvent event = new NotifyEvent(true);
                event.isRepFilter = true;
                postEventOnMainThread(event);
            }
        }, new NotifyEvent(false));
    }

    /**
     * Customers by name into NetworkService.listCustomerALL2 (first page) or
     * listCustomerALL2paged, then a NotifyEvent saying which.
     */
    public void webGetAZCustomerList(final int skip, int limit) {
        fetch(usersPath("customer", "fname_lowercase", skip, limit), new Reply() {
            @Override
            public void on(JSONObject json) {
                boolean paged = skip > 0 && NetworkService.listCustomerALL2 != null;
                if (paged) {
                    NetworkService.listCustomerALL2paged = GsonUtils.getInstance().gsonToCustomers(json);
                } else {
                    NetworkService.listCustomerALL2 = GsonUtils.getInstance().gsonToCustomers(json);
                    NetworkService.listCustomerALL2paged = null;
                }
                postEventOnMainThread(new NotifyEvent(true, paged));
            }
        }, new NotifyEvent(false));
    }

    /**
     * Invites someone to the company as usertype; the sender returns to the previous screen.
     */
    public void sendInvitation(String usertype, String email, String fname, String lname, String phone) {
        sendInvitation(usertype, email, fname, lname, phone, null, null);
    }

    public void sendInvitation(String usertype, String email, String fname, String lname, String phone,
                               String region, String location) {
        JSONObject body = json("usertype", usertype, "email", email, "fname", fname, "lname", lname, "phoneno", phone,
                "companyid", getCompanyId(), "invitedBy", getProfileID(), "region", region, "location", location);
        postWithStatus("user/invite", body, getString(R.string.invitation_sent), new Runnable() {
            @Override
            public void run() {
                goBack();
            }
        });
    }

    /*------------------------------------  Categories and templates  --------------------------------------*/

    /** The user's question categories, posted as a GenericResponse holding an MCategoriesRoot. */
    public void webGetCategories() {
        new NetworkService().getUserCategories(getActivity(), new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                postEventOnMainThread(json != null
                        ? new GenericResponse(true, GsonUtils.getInstance().gsonToMCategoriesRoot(json))
                        : new GenericResponse(false, null));
            }
        });
    }

    private JSONObject templateWhere(String categories, String type) {
        JSONObject where = json("companyid", getCompanyId());
        if (categories != null) put(where, "categories", json("$in", new JSONArray(Arrays.asList(categories.split(",")))));
        if (type != null) put(where, "type", type);
        return where;
    }

    /**
     * The question templates of the comma-separated categories, kept in
     * NetworkService.mTemplateCategoriesRoot for the list and posted as a GenericResponse holding it.
     */
    public void getQuestionTemplates(String categories) {
        fetch("questionTemplateCategory?where=" + enc(templateWhere(categories, "questionTemplate")), new Reply() {
            @Override
            public void on(JSONObject json) {
                NetworkService.mTemplateCategoriesRoot = GsonUtils.getInstance().gsonToMTemplateCategory(json);
                postEventOnMainThread(new GenericResponse(true, NetworkService.mTemplateCategoriesRoot));
            }
        }, new GenericResponse(false, null));
    }

    /**
     * A page of the templates of the comma-separated categories (all with null) into
     * NetworkService.mTemplateCategoriesRoot or mTemplateCategoriesRootPaged, then a NotifyEvent.
     */
    public void webGetTemplateCategories(final int skip, int limit, String categories) {
        fetch("questionTemplateCategory?" + page(skip, limit) + "&where=" + enc(templateWhere(categories, null)), new Reply() {
            @Override
            public void on(JSONObject json) {
                boolean paged = skip > 0 && NetworkService.mTemplateCategoriesRoot != null;
                if (paged) {
                    NetworkService.mTemplateCategoriesRootPaged = GsonUtils.getInstance().gsonToMTemplateCategory(json);
                } else {
                    NetworkService.mTemplateCategoriesRoot = GsonUtils.getInstance().gsonToMTemplateCategory(json);
                    NetworkService.mTemplateCategoriesRootPaged = null;
                }
                postEventOnMainThread(new NotifyEvent(true, paged));
            }
        }, new NotifyEvent(false));
    }

    /** The company's instruction templates whose title contains search (all when empty). */
    public void getTemplateInstructionsList(int skip, int limit, String search, AjaxCallback<JSONObject> cb) {
        JSONObject where = templateWhere(null, "instruction");
        if (isValid(search)) put(where, "title", json("$regex", search, "$options", "i"));
        webGet("questionTemplateCategory?" + page(skip, limit) + "&where=" + enc(where), cb);
    }

    /**
     * The location a question is about, looked up by its external id; the location text goes to
     * Constants.userlocationbyid and "locationbyidsuccess" (or ...Not) is posted.
     */
    public void webGetLocationByexternalId(String category, String companyid, String externalId) {
        fetch("location/byExternalId?companyid=" + enc(companyid) + "&category=" + enc(category) + "&externalId=" + enc(externalId),
                new Reply() {
                    @Override
                    public void on(JSONObject json) throws JSONException {
                        JSONArray results = json.optJSONArray("results");
                        if (results == null || results.length() == 0) throw new JSONException("no location");
                        Constants.userlocationbyid = results.getJSONObject(0).getString("location");
                        postEventOnMainThread("locationbyidsuccess");
                    }
                }, "locationbyidsuccessNot");
    }

    /** Asks the server for the user's role on the company; the caller reads the reply. */
    public void checkUserRoles(AjaxCallback<JSONObject> cb) {
        webGet("user/roles?userid=" + enc(getProfileID()) + "&companyid=" + enc(getCompanyId()), cb);
    }

    /*------------------------------------  Account  --------------------------------------*/

    public void getUserProfile(AjaxCallback<JSONObject> cb) {
        webGet("user/" + getProfileID(), cb);
    }

    /** The sign-in options the app offers. */
    public void getAppSettings(AjaxCallback<JSONObject> cb) {
        webGet("appconfig", cb);
    }

    /** The languages the company's library has documents in. */
    public void getAvailableLanguages(AjaxCallback<JSONObject> cb) {
        webGet("library/languages?companyid=" + enc(getCompanyId()), cb);
    }

    /**
     * Registers the user the sign-up check returned (register/phoneNumber for a phone sign-in,
     * else register); a success saves the user as a sign-in does and goes on to the company
     * choice, a refusal shows the server's message.
     */
    public void registerRequestWeb(Register register) {
        setLoading();
        showProgress();
        webPost(register.getLoginType() == OtpLoginFragment.LOGIN_TYPE_PHONE && register.getToken() != null
                ? "register/phoneNumber" : "register", toJson(register), new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                hideProgress();
                LoginResponse response = json == null ? null : GsonUtils.getInstance().gsonToLoginResponse(json);
                if (response == null || isErrorStatus(response.getStatus()) || !isValid(response.getAccesstoken())) {
                    setAlertStatusMessage(getString(R.string.Alert), response != null ? defString(response.getMessage())
                            : getString(R.string.Please_try_again), getString(R.string.Ok));
                    return;
                }
                sharedSaveUser(response);
                if (isValidLogin()) {
                    showHomeActivty();
                } else {
                    showFragment(new DashboardFragment());
                }
            }
        });
    }

    public void forgotPwdWeb(String email, AjaxCallback<JSONObject> cb) {
        webPost("user/forgotPassword", json("email", email), cb);
    }

    /** Changes the password and returns to the previous screen. */
    public void changePwdWeb(String oldPassword, String newPassword) {
        postWithStatus("user/changePassword", json("userid", getProfileID(), "oldPassword", oldPassword, "newPassword", newPassword),
                getString(R.string.password_changed), new Runnable() {
                    @Override
                    public void run() {
                        goBack();
                    }
                });
    }

    /**
     * Saves the edited profile, keeps the new names and phone, posts an account-update
     * NotifyEvent and returns to the previous screen.
     */
    public void profileUpdateWeb(final Register profile) {
        postWithStatus("user/edit/" + getProfileID(), toJson(profile), getString(R.string.profile_updated), new Runnable() {
            @Override
            public void run() {
                prefManager.putSharedString(Constants.FNAME, profile.getFname());
                prefManager.putSharedString(Constants.LNAME, profile.getLname());
                prefManager.putSharedString(Constants.PHONE, profile.getPhoneno());
                postAccountUpdate();
                goBack();
            }
        });
    }

    /** Saves the out-of-office message. */
    public void unavilableMessageUpdateWeb(final UserUpdate patch) {
        postWithStatus("user/edit/" + getProfileID(), toJson(patch), getString(R.string.profile_updated), new Runnable() {
            @Override
            public void run() {
                prefManager.putSharedString(Constants.UNAVAILABLEMSG, patch.getUnavailabilityMessage());
                postAccountUpdate();
            }
        });
    }

    /** Switches the out-of-office setting. */
    public void unavilableMessageUpdateWeb(final UserUpdateOutofOffice patch) {
        postWithStatus("user/edit/" + getProfileID(), toJson(patch), getString(R.string.profile_updated), new Runnable() {
            @Override
            public void run() {
                prefManager.putSharedString(Constants.UNAVAILABLESETTINGS, String.valueOf(patch.isEnableOutOfOfficeSetting()));
                postAccountUpdate();
            }
        });
    }

    private void postAccountUpdate() {
        NotifyEvent event = new NotifyEvent(true);
        event.isAccountUpdateEvent = true;
        postEventOnMainThread(event);
    }

    /*------------------------------------  New questions and drafts  --------------------------------------*/

    /**
     * A video question built from the shared question state, with the video to upload (the file
     * goes with the request).
     */
    public QuestionCreateInput getQuestionCreatevideodraft(boolean fromDraft) {
        QuestionCreateInput input = new QuestionCreateInput();
        input.setTitle(defString(Constants.question_title));
        input.setUserid(getProfileID());
        input.setCompanyid(getCompanyId());
        input.setUsername(getProfileName());
        input.setCategory(Constants.categorylist);
        input.setCategoryGroups(Constants.categoryGrouplist);
        input.setShareto(Constants.sharedlist);
        input.setIsResolved(false);
        input.setDeviceType(Constants.DEVICETYPE);
        input.setFromDraft(fromDraft);
        input.image = Constants.question_video_thumb_image;
        return input;
    }

    /** As getQuestionCreatevideodraft, naming the video already on the server. */
    public QuestionCreateInput getQuestionCreatevideodraft2(boolean fromDraft) {
        QuestionCreateInput input = getQuestionCreatevideodraft(fromDraft);
        input.video = Constants.question_video_filename;
        return input;
    }

    /** Posts a new question with the picture or video in the shared question state. */
    public void qsShareWeb(QuestionCreateInput input) {
        postQuestion("question", input, Constants.question_image_data, Constants.question_video_data);
    }

    public void qsSharePostWeb(QuestionCreateInput input) {
        qsShareWeb(input);
    }

    /** Saves a question as a draft, without media. */
    public void nextQsDraftAddFragment(QuestionCreateInput input) {
        postQuestion("draft/question", input, null, null);
    }

    public void qsDraftvideoQswithonlydata(QuestionCreateInput input) {
        postQuestion("draft/question", input, null, null);
    }

    /** Saves a video question as a draft, uploading the recorded video file. */
    public void qsVideoQsDraftPostWeb(QuestionCreateInput input) {
        postQuestion("draft/question", input, null, new File(Constants.question_video_filepath));
    }

    /**
     * Sends the question as the "data" part, with an "image" or "video" part when given. On
     * success the shared question state is cleared, the lists are fetched again and the screens
     * of the new question are closed.
     */
    private void postQuestion(String path, QuestionCreateInput input, byte[] image, Object video) {
        setLoading();
        showProgress();
        Map<String, Object> params = new HashMap<>();
        params.put("data", new Gson().toJson(input));
        if (image != null) params.put("image", image);
        if (video != null) params.put("video", video);
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                hideProgress();
                if (json == null) {
                    if (isAdded()) toast(getString(R.string.please_try_again));
                    return;
                }
                Constants.clearInformations();
                if (!isAdded()) return;
                Context context = getActivity();
                NetworkService.startActionAllQuestions(context, 0, 10);
                NetworkService.startActionMineQuestions(context, 0, 10);
                NetworkService.startActionCount(context);
                toast(getString(path.startsWith("draft") ? R.string.draft_saved : R.string.question_posted));
                getParentFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        };
        cb.header("support-app-id", "appid");
        cb.header("support-app-key", "appkey");
        cb.header("AccessToken", prefManager.getAccessToken());
        new AQuery(getActivity()).ajax(NetworkService.GLOBALURL + path, params, JSONObject.class, cb);
    }
    /** Whether this screen runs inside the templates activity, whose screens share fragment_holder. */
    public boolean isInsideTemplatesActivity() {
        return getActivity() != null && getActivity().findViewById(R.id.fragment_holder) != null;
    }

    /**
     * Asks suggestions/byQuestion for what matches the question text, then opens the category
     * step with the suggested questions, library documents and instructions; without an answer
     * it opens the category step with none.
     */
    public void getRecommendations(String question, final boolean fromDraft) {
        setLoading();
        showProgress();
        webPost("suggestions/byQuestion", json("companyid", getCompanyId(), "question", question), new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                hideProgress();
                if (!isAdded()) return;
                Bundle args = new Bundle();
                args.putBoolean("isFromDraft", fromDraft);
                if (json != null) {
                    ArrayList<QuestionResponse.Results> questions = new ArrayList<>();
                    ArrayList<com.milerex.fluidguy.model.Library> library = new ArrayList<>();
                    ArrayList<com.milerex.fluidguy.model.MTemplateCategory.Results> instructions = new ArrayList<>();
                    JSONArray q = json.optJSONArray("question"), l = json.optJSONArray("library"), t = json.optJSONArray("questionTemplateCategory");
                    if (q != null) questions.addAll(java.util.Arrays.asList(GsonUtils.getInstance().gsonToquestionlistrecommendation(q)));
                    if (l != null) library.addAll(java.util.Arrays.asList(GsonUtils.getInstance().gsonToLibrarylistrecommendation(l)));
                    if (t != null) instructions.addAll(java.util.Arrays.asList(new Gson().fromJson(t.toString(), com.milerex.fluidguy.model.MTemplateCategory.Results[].class)));
                    Constants.totalrecommendation = questions.size() + library.size() + instructions.size();
                    args.putSerializable("recomqueslist", questions);
                    args.putSerializable("recomlibrarylist", library);
                    args.putSerializable("recomendationInstructions", instructions);
                    if (json.optString("_id", null) != null) args.putString("recommendationId", json.optString("_id"));
                }
                showFragmentHomeActivity(new com.milerex.fluidguy.fragment.QsAddCategoryFragment(), args);
            }
        });
    }

    /**
     * The step after the customers: the share step, with the question kept in QuestionDataHolder.
     */
    public void nextQsAddCustomerFragment(QuestionCreateInput input, boolean isTemplate) {
        com.milerex.fluidguy.Objects.QuestionDataHolder.setQuestionCreateInput(input);
        Bundle args = new Bundle();
        args.putBoolean("template", isTemplate);
        args.putString("template_title", input.getTitle());
        args.putString("recommendationId", input.getRecommendationId());
        args.putBoolean("isFromDraft", isFromDraft());
        showFragmentHomeActivity(new com.milerex.fluidguy.fragment.QsAddShareFragment(), args);
    }

    /**
     * The step after sharing: the additional-information step when the company asks for it for
     * this type of question (type defaults to "template" or "question"), else the question is posted.
     */
    public void nextQsAddFragment(androidx.fragment.app.FragmentActivity activity, QuestionCreateInput input, String recommendationId, boolean isTemplate) {
        if (!isValid(input.getType())) input.setType(isTemplate ? "template" : "question");
        if (showAdditionalInfo(input.getType())) {
            com.milerex.fluidguy.fragment.QsAddInformationFragment.qscreate = input;
            Bundle args = new Bundle();
            args.putBoolean("template", isTemplate);
            args.putString("template_title", input.getTitle());
            args.putString("recommendationId", recommendationId);
            showFragmentHomeActivity(new com.milerex.fluidguy.fragment.QsAddInformationFragment(), args);
        } else {
            com.milerex.fluidguy.fragment.QsAddInformationFragment.qscreate = null;
            qsShareWeb(input);
        }
    }

    /** The draft's share step is its last: the draft is saved. */
    public void nextQsAddDraftFragment(QuestionCreateInput input) {
        nextQsDraftAddFragment(input);
    }

    /*------------------------------------  Library and feed search  --------------------------------------*/

    /** A search event: isDocSearch or isFeedSearch set by the caller. */
    private static NotifyEvent searchEvent(boolean paged) {
        NotifyEvent event = new NotifyEvent(true, paged);
        event.isQuestions = false;
        return event;
    }

    /**
     * The company's library documents whose title holds text, into LibCateFragment's
     * mSearchDocument (first page) or mSearchDocumentPaged, then a NotifyEvent marked isDocSearch.
     */
    public void searchDocuments(String text, final int skip, int limit) {
        JSONObject where = json("companyid", getCompanyId(), "title", json("$regex", text, "$options", "i"));
        fetch("library?" + page(skip, limit) + "&sort=-createdAt&userid=" + enc(getProfileID()) + "&where=" + enc(where), new Reply() {
            @Override
            public void on(JSONObject json) {
                HelpFeedDocuments documents = GsonUtils.getInstance().gsonToHelpFeedDocuments(json);
                boolean paged = skip > 0 && LibCateFragment.mSearchDocument != null;
                if (paged) {
                    LibCateFragment.mSearchDocumentPaged = documents;
                } else {
                    LibCateFragment.mSearchDocument = documents;
                    LibCateFragment.mSearchDocumentPaged = null;
                }
                NotifyEvent event = searchEvent(paged);
                event.isDocSearch = true;
                postEventOnMainThread(event);
            }
        }, new NotifyEvent(false));
    }

    /**
     * The feed items the user may see (as NetworkService lists them) whose text holds text, into
     * FeedFragment's mFeedRootSearch (first page) or mFeedRootSearchPaged, then a NotifyEvent
     * marked isFeedSearch.
     */
    public void searchFeed(String text, final int skip, int limit) {
        String me = getProfileID();
        JSONArray audience = isRep()
                ? new JSONArray().put(json("sendToAllReps", true)).put(json("shareto", me)).put(json("userid", me))
                : new JSONArray().put(json("sendToAllCustomer", true)).put(json("shareto", me));
        JSONObject where = json("companyid", getCompanyId(), "text", json("$regex", text, "$options", "i"), "$or", audience);
        fetch("classes/feed?" + page(skip, limit) + "&sort=-createdAt&where=" + enc(where), new Reply() {
            @Override
            public void on(JSONObject json) {
                MFeedRoot feed = GsonUtils.getInstance().gsonToMFeedRoot(json);
                boolean paged = skip > 0 && FeedFragment.mFeedRootSearch != null;
                if (paged) {
                    FeedFragment.mFeedRootSearchPaged = feed;
                } else {
                    FeedFragment.mFeedRootSearch = feed;
                    FeedFragment.mFeedRootSearchPaged = null;
                }
                NotifyEvent event = searchEvent(paged);
                event.isFeedSearch = true;
                postEventOnMainThread(event);
            }
        }, new NotifyEvent(false));
    }

    /**
     * First step of a video session of the given kind: the company's reps, loaded into
     * NetworkService.customers for the rep chooser of the calls screens.
     */
    public void getAllReps(com.milerex.fluidguy.fragment.TemplateBaseFragment.VideoSession type) {
        new NetworkService().getAllReps(getContext(), 0, 100, null, null, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                if (object != null) NetworkService.customers = GsonUtils.getInstance().gsonToCustomers(object);
            }
        });
    }

    /*------------------------------------  Customers and reps  --------------------------------------*/

    /** Asks whom to invite, a customer or a rep, and opens the invitation form for that user type. */
    public void showInviteAlert() {
        final String[] types = {"customer", Constants.USERREP};
        String[] items = {getString(R.string.Invite) + " " + getLabel("customer"), getString(R.string.Invite) + " " + getLabel("rep")};
        new AlertDialog.Builder(getActivity())
                .setItems(items, (dialog, which) -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("usertype", types[which]);
                    showFragmentHomeActivity(new com.milerex.fluidguy.fragment.InviteCustomerOrRep(), bundle);
                })
                .show();
    }

    /**
     * The company's regions into mLocationsByCompany and the region spinner, in the same order;
     * the progress status closes when they arrive.
     */
    public void webGetLocationBYCompany(final MaterialSpinner region, final MaterialSpinner location, final FlexLayout locationFlay) {
        webGet("location?sort=location&where=" + enc(json("companyid", getCompanyId())), new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                hideStatus();
                if (json == null) {
                    showNetworkConnectivityErrorToast();
                    return;
                }
                mLocationsByCompany = GsonUtils.getInstance().gsonToMLocationsByCompany(json);
                if (isValid(mLocationsByCompany) && isValid(mLocationsByCompany.getRegionList())) {
                    region.setItems(mLocationsByCompany.getRegionList());
                    region.setText(R.string.Select);
                }
            }
        });
    }

    /**
     * Starts a video session: posts a question with the title, categories, people to share with
     * and external id, then opens the video call screen for it, which rings those people.
     */
    public void submitQuestion(String title, ArrayList<String> category, ArrayList<String> shareto, String externalId) {
        QuestionCreateInput input = new QuestionCreateInput();
        input.setTitle(title);
        input.setUserid(getProfileID());
        input.setCompanyid(getCompanyId());
        input.setUsername(getProfileName());
        input.setCategory(category);
        input.setShareto(shareto);
        input.setExternalId(externalId);
        input.setIsResolved(false);
        input.setDeviceType(Constants.DEVICETYPE);
        setLoading();
        showProgress();
        Map<String, Object> params = new HashMap<>();
        params.put("data", new Gson().toJson(input));
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                hideProgress();
                if (json == null || !isValid(json.optString("_id", null))) {
                    if (isAdded()) toast(json != null ? json.optString("message", getString(R.string.please_try_again)) : getString(R.string.please_try_again));
                    return;
                }
                if (!isAdded()) return;
                Intent intent = new Intent(getActivity(), com.milerex.fluidguy.twilio.VideoAudioCallActivity.class);
                intent.putExtra("type", "video");
                intent.putExtra("questionId", json.optString("_id"));
                startActivity(intent);
            }
        };
        cb.header("support-app-id", "appid");
        cb.header("support-app-key", "appkey");
        cb.header("AccessToken", prefManager.getAccessToken());
        new AQuery(getActivity()).ajax(NetworkService.GLOBALURL + "question", params, JSONObject.class, cb);
    }
}
