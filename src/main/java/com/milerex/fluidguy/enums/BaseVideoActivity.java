/*
 * Provides an abstract base activity for the call and chat screens, bundling dialog helpers, input
 * checks, image helpers and HTTP calls to the app's backend. Most requests build an AjaxCallback,
 * add the shared headers through setheader or an inline copy, and post JSON to
 * NetworkService.GLOBALURL plus an endpoint. Replies reach anonymous callbacks that toast, log, or
 * pass results on to a listener or the event bus. Shared state lives in static fields here and in
 * Constants and NetworkService, and in the three KProgressHUD fields, each holding only the most
 * recently built dialog. Bus registration is tied to onStart and onStop, so the @Subscribe
 * handlers run only while the screen is started.
 */
package com.milerex.fluidguy.enums;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.InvalidParameterException;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.AWSManager;
import com.milerex.fluidguy.Utils.AnnotateRelativeLayout;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PdfViewer;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.application.SnapSupportApp;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.event.CallEvent;
import com.milerex.fluidguy.event.LoadPdfEvent;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.event.QsDetailPushEvent;
import com.milerex.fluidguy.event.TwilioRoomEvent;
import com.milerex.fluidguy.interfaces.QuestionDetailListner;
import com.milerex.fluidguy.model.Annotations;
import com.milerex.fluidguy.model.Company;
import com.milerex.fluidguy.model.CompanyData;
import com.milerex.fluidguy.model.Customers;
import com.milerex.fluidguy.model.LayerAnnotationInput;
import com.milerex.fluidguy.model.MFirebaseEvent;
import com.milerex.fluidguy.model.MNotifiConversation;
import com.milerex.fluidguy.model.PostNDoc;
import com.milerex.fluidguy.model.QuestionDetailResponse;
import com.milerex.fluidguy.model.QuestionResponse;
import com.milerex.fluidguy.model.Reps;
import com.milerex.fluidguy.model.RespNDocu;
import com.milerex.fluidguy.model.User;
import com.milerex.fluidguy.model.Users;
import com.milerex.fluidguy.pickerutils.MediaOptions;
import com.milerex.fluidguy.pickerutils.activities.MediaPickerActivity;
import com.milerex.fluidguy.receiver.VideoCallReceiver;
import com.milerex.fluidguy.service.MediaThread;
import com.milerex.fluidguy.service.NetworkService;
import com.milerex.fluidguy.twilio.CustomParticipantListner;
import com.milerex.fluidguy.twilio.UsersInCallAdapter;
import com.milerex.fluidguy.twilio.VideoAudioCallActivity;
import com.milerex.fluidguy.twiliochatnew.view.MainChatActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.ml.naturallanguage.FirebaseNaturalLanguage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.krishna.fileloader.FileLoader;
import com.krishna.fileloader.listener.FileRequestListener;
import com.krishna.fileloader.pojo.FileResponse;
import com.krishna.fileloader.request.FileLoadRequest;
import com.calroto.atlas.messagetypes.text.TextSender;
import com.calroto.sdk.messaging.Conversation;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.twilio.chat.CallbackListener;
import com.twilio.chat.Channel;
import com.twilio.chat.Message;
import com.twilio.chat.Messages;
import com.twilio.video.LocalParticipant;
import com.twilio.video.Participant;
import com.twilio.video.RemoteParticipant;
import com.twilio.video.Room;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must supply the hang-up click listener, the back-alert handling and an onNotifyEvent
 * handler; every other member here is shared code they call directly.
 */
public abstract class BaseVideoActivity extends AppCompatActivity {

    private static final String TAG = BaseVideoActivity.class.getSimpleName();
    /**
     * Process-wide flag read by processTwilioRoomEvent: while it is true, incoming room events
     * open no new call screen. Nothing in this class sets it.
     */
    public static boolean callActive = false;
    public static boolean isAudioCall = false;
    /**
     * Static participant list searched by getPartipant; while it is null that lookup throws inside
     * its try and returns null.
     */
    public static ArrayList<User> vid_partipants = null;
    public int CALL_OR_RECEVING = -10;
    public int mLayoutResId;
    public int mMenuResId;
    public int mMenuTitleResId;
    public boolean mMenuBackEnabled;
    /**
     * The three dialog slots: hud_progress holds the cancellable spinner from setLoading,
     * hud_status holds the non-cancellable status or alert dialog, and hud_alert is only dismissed
     * here, in hideHudAlert. Each builder replaces the object in its field, so show and hide calls
     * act only on the newest one.
     */
    public KProgressHUD hud_alert = null;
    public KProgressHUD hud_progress = null;
    public KProgressHUD hud_status = null;
    public ToastHandler toastHandler;
    public PrefManager prefManager;
    public static ArrayList<String> docPaths = new ArrayList<>();
    /**
     * Tint filters built once in onCreate with SRC_ATOP, which colours only the opaque pixels of a
     * drawable; they stay null until onCreate has run.
     */
    public PorterDuffColorFilter blueFilter;
    public PorterDuffColorFilter greyFilter;
    public PorterDuffColorFilter bluefilter_text;
    public AlertDialog alertDialog;
    public User caller;
    /**
     * Request code that onRequestPermissionsResult matches; results with any other code are
     * ignored there.
     */
    public static final int CAMERA_MIC_PERMISSION_REQUEST_CODE = 1;
    /**
     * Set by setScreenLockOff; each call creates a new lock in this field, so setScreenLockRelease
     * releases only the most recent one.
     */
    PowerManager.WakeLock wakeLock;
    /**
     * Formats a two-digit day, short month name and four-digit year in the device locale.
     */
    SimpleDateFormat dateFormatTodo = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    private final boolean mReturningWithInvite = false;
    private final WeakReference<Activity> mActivity = new WeakReference<>(null);

    /**
     * Logs the throwable, then opens a mail chooser pre-filled with the SDK level and exception
     * text when Constants marks a dev or release build, each build type sending to its own fixed
     * recipient. The dev branch is checked first, so it wins if both flags are set; with neither
     * set only the log line is written. When no app can handle the send intent, a short toast is
     * shown instead.
     */
    private final Thread.UncaughtExceptionHandler handleAppCrash = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            LogUtils.LOGE("errorlist1", e.toString());
            if (Constants.isDev) {
                int sdk = Build.VERSION.SDK_INT;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@crashreports.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Crash Log remote phone");
                intent.putExtra(Intent.EXTRA_TEXT, "BuildVERSION =" + sdk + "\n Error = " + e.toString());
                try {
                    startActivity(Intent.createChooser(intent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(BaseVideoActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            } else if (Constants.isRelease) {
                int sdk = Build.VERSION.SDK_INT;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Crash Log remote phone");
                intent.putExtra(Intent.EXTRA_TEXT, "BuildVERSION =" + sdk + "\n Error = " + e.toString());
                try {
                    startActivity(Intent.createChooser(intent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(BaseVideoActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * The Application is cast to SnapSupportApp, so the manifest must declare that application
     * class or this throws ClassCastException.
     */
    public LruCache<String, Object> getAppCache() {
        return ((SnapSupportApp) this.getApplication()).getCache();
    }

    public BaseVideoActivity() {
    }

    /**
     * Stores the layout, menu and menu-title resource ids and the back flag for subclasses; the
     * no-argument constructor leaves the ints at zero and the flag false.
     */
    public BaseVideoActivity(int layoutResId, int menuResId,
                             int menuTitleResId, boolean backEnabled) {
        this.mLayoutResId = layoutResId;
        this.mMenuResId = menuResId;
        this.mMenuTitleResId = menuTitleResId;
        this.mMenuBackEnabled = backEnabled;
    }

    public abstract View.OnClickListener hangupClickListener();

    protected abstract void onBackAlertFragment();

    /**
     * Does nothing when no view has focus, because the window token for dismissing the keyboard
     * comes from the focused view; HIDE_NOT_ALWAYS leaves a keyboard that was shown with
     * SHOW_FORCED on screen.
     */
    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Routes by stored session state: a valid login goes to HomeActivity, a completed registration
     * goes to MainActivity with the dashboard extra true, and anything else goes to MainActivity
     * with it false. Each branch finishes this activity so Back does not return here.
     */
    public void directHomeScreen() {
        if (PrefManager.getInstance(BaseVideoActivity.this).isValidLogin()) {
            // The company id and account URL are copied into the static globals before
            // HomeActivity starts, because requests built later read NetworkService.GLOBALURL
            // directly. A failure reading the URL is swallowed and the previous globals stay in
            // place.
            String companyId = PrefManager.getInstance(BaseVideoActivity.this).getCompanyId();
            Constants.COMPANYID = companyId;
            try {
                String account_url = PrefManager.getInstance(BaseVideoActivity.this).getAccountUrl();
                if (account_url != null) {
                    NetworkService.GLOBALURL = account_url;
                    NetworkService.GLOBALURL_VIDEOCHAT = account_url;
                }
            } catch (Exception e) {
            }
            Intent intent = new Intent(this.getApplicationContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (PrefManager.getInstance(BaseVideoActivity.this).isValidRegister()) {
            Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
            intent.putExtra(Constants.ISDASHBOARD, true);
            startActivity(intent);
            finish();
        } else {
            Intent intent;
            intent = new Intent(this.getApplicationContext(), MainActivity.class);
            intent.putExtra(Constants.ISDASHBOARD, false);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Shows a two-button alert in hud_status: the caller's listener handles OK, and Close only
     * dismisses the dialog. Unlike setAlertOkDismiss, it does not call hideStatus before replacing
     * hud_status.
     */
    public void setAlertOkCancel(String titleTxt, String msgTxt, String okTxt, View.OnClickListener onClickListener) {
        final View alertLayout = LayoutInflater.from(this).inflate(R.layout.alert_ok_dismiss, null, false);
        final DeviceFitTextView title_text = alertLayout.findViewById(R.id.title_dtxv);
        final RelativeLayout top_llay = alertLayout.findViewById(R.id.top_llay);
        top_llay.setBackground(getResources().getDrawable(R.drawable.white_rounded_square));
        title_text.setText("" + titleTxt);
        // A null title would be shown as the text null after the "" + concatenation, but isValid
        // sees the raw null and hides the title row, as it does for a blank title.
        if (!isValid(titleTxt))
            title_text.setVisibility(View.GONE);

        final DeviceFitTextView content_text = alertLayout.findViewById(R.id.message_dtxv);
        content_text.setText("" + msgTxt);
        final DeviceFitTextView ok_text = alertLayout.findViewById(R.id.ok_dtxv);
        final DeviceFitTextView dismis_text = alertLayout.findViewById(R.id.dismis_dtxv);
        ok_text.setText("" + okTxt);
        // The custom layout replaces the spinner, the transparent window colour lets the rounded
        // white background show, and setCancellable(false) means only the buttons can close the
        // dialog.
        hud_status = KProgressHUD.create(BaseVideoActivity.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(alertLayout)
                .setWindowColor(this.getResources().getColor(R.color.transparent))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        showStatus();
        // The OK listener is attached as given, so it must call hideStatus itself if the dialog
        // should close when OK is tapped.
        ok_text.setOnClickListener(onClickListener);
        dismis_text.setText("Close");
        dismis_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideStatus();
            }
        });

    }

    public void setAlertOkDismiss(String title, String message, String okText, View.OnClickListener onClickListener) {
        // Any status dialog already showing is dismissed first, because hud_status is about to be
        // overwritten and the old dialog could then no longer be reached through the field.
        hideStatus();
        final View alertLayout = LayoutInflater.from(this).inflate(R.layout.alert_ok_dismiss, null, false);
        final DeviceFitTextView title_text = alertLayout.findViewById(R.id.title_dtxv);
        final RelativeLayout top_llay = alertLayout.findViewById(R.id.top_llay);
        top_llay.setBackground(getResources().getDrawable(R.drawable.white_rounded_square));
        title_text.setText("" + title);
        if (!isValid(title))
            title_text.setVisibility(View.GONE);

        final DeviceFitTextView content_text = alertLayout.findViewById(R.id.message_dtxv);
        final DeviceFitTextView dismis_text = alertLayout.findViewById(R.id.dismis_dtxv);
        content_text.setText("" + message);
        final DeviceFitTextView ok_text = alertLayout.findViewById(R.id.ok_dtxv);
        ok_text.setText("" + okText);
        hud_status = KProgressHUD.create(BaseVideoActivity.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(alertLayout)
                .setWindowColor(this.getResources().getColor(R.color.transparent))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        showStatus();
        ok_text.setOnClickListener(onClickListener);
        dismis_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    hideStatus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Cancels the incoming-call notification left by VideoCallReceiver and clears that static so
     * it is cancelled only once, stops MediaThread, and creates the toast, preference and tint
     * helpers other methods rely on; subclasses must call super before using them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The try keeps a failure while cancelling the notification from stopping the
            // activity's creation.
            if (isValid(VideoCallReceiver.notificationManager)) {
                VideoCallReceiver.notificationManager.cancel(VideoCallReceiver.notificationId);
                VideoCallReceiver.notificationManager = null;
            }
        } catch (Exception e) {
        }

        MediaThread.getInstance(getApplicationContext());
        MediaThread.onStop();
        toastHandler = new ToastHandler(BaseVideoActivity.this);
        prefManager = new PrefManager(this);

        blueFilter = new PorterDuffColorFilter(getResources().getColor(R.color.fluidblue), android.graphics.PorterDuff.Mode.SRC_ATOP);
        greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.fluid_grey), android.graphics.PorterDuff.Mode.SRC_ATOP);
        bluefilter_text = new PorterDuffColorFilter(getResources().getColor(R.color.fluidblue_text), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Checked on every resume, not only on create, so a token that became invalid while the screen
     * was in the background sends the user to login as soon as the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!PrefManager.getInstance(BaseVideoActivity.this).isValidAccessToken()) {
            Utility.gotoLogin(BaseVideoActivity.this);
        }
    }

    /**
     * Keeps the screen on and bright until setScreenLockRelease; acquire is called without a
     * timeout, so the lock is held until released. Any failure, such as a SecurityException
     * without the wake-lock permission, is only logged.
     */
    public void setScreenLockOff() {
        try {

            PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK), "My Lock");
            wakeLock.acquire();

            LogUtils.LOGD("dev", "BVA Acquire wake lock");

        } catch (Exception e) {
            LogUtils.LOGD("exception", "BVA setScreenLockOff exception " + e.getMessage());
        }
    }

    /**
     * isHeld prevents a second release from throwing; if setScreenLockOff never ran, the field is
     * null and the resulting exception is caught and logged.
     */
    public void setScreenLockRelease() {
        try {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "BVA setScreenLockON " + e.getMessage());
        }
    }

    /**
     * Picks the company label getter for the stored language code: pl, ja, fr, de, es and it each
     * have their own getter and any other code uses the default one. If the language or company is
     * null, or a getter throws, the input is returned unchanged; with no company loaded,
     * getLabelwithLang("Save") returns "Save".
     */
    public String getLabelwithLang(String txt) {
        String label = txt;
        try {
            String lan = PrefManager.getInstance(BaseVideoActivity.this).getLanguagePref();
            if (lan.equals("pl")) {
                label = NetworkService.company.getLabel_pl(txt);
            } else if (lan.equals("ja")) {
                label = NetworkService.company.getLabel_ja(txt);
            } else if (lan.equals("fr")) {
                label = NetworkService.company.getLabel_fr(txt);
            } else if (lan.equals("de")) {
                label = NetworkService.company.getLabel_de(txt);
            } else if (lan.equals("es")) {
                label = NetworkService.company.getLabel_es(txt);
            } else if (lan.equals("it")) {
                label = NetworkService.company.getLabel_it(txt);
            } else {
                label = NetworkService.company.getLabel(txt);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "BF  getLabel Exception " + e.getMessage());
        }
        return label;
    }

    /**
     * Same fallback as getLabelwithLang, but always uses the default-language getter.
     */
    public String getLabel(String txt) {
        String label = txt;
        try {
            label = NetworkService.company.getLabel(txt);
        } catch (Exception e) {
            LogUtils.LOGD("exception", "BVA  getLabel Exception " + e.getMessage());
        }
        return label;
    }

    /**
     * Returns the first entry of the company's results list, or null when the company or its list
     * is missing or empty.
     */
    public Company.Results getCompanyResult() {
        Company.Results results = null;
        try {
            Company company = NetworkService.company;
            if (isValid(company) && isValid(company.getResultsList())) {
                results = company.getResultsList().get(0);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", " BF getCompanyResult " + e.getMessage());
        }
        return results;
    }

    /**
     * Linear search for the index of the first rep whose conversation id equals the given
     * conversation's id; reps without a conversation are skipped. With three reps where only the
     * second matches, the result is 1. A missing list, no match, or an exception such as a null
     * conversation all give -1.
     */
    public int checkRepListConversation(Conversation conversation) {
        int pos = -1;
        try {
            if (isValid(NetworkService.listRep)) {
                ArrayList<Reps.Results> results = NetworkService.listRep.getResultsList();
                if (isValid(results)) {
                    for (int i = 0; i < results.size(); i++) {
                        Reps.Results repres = results.get(i);
                        if (isValid(repres) && isValid(repres.getConversation())) {
                            if (repres.getConversation().getId().equals(conversation.getId())) {
                                pos = i;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "HA  checkRepListConversation  " + e.getMessage());
        }
        return pos;
    }

    /**
     * Same search over NetworkService.listCustomer; the returned index refers to the customer
     * list, not the rep list.
     */
    public int checkCustomerListConversation(Conversation conversation) {
        int pos = -1;
        try {
            if (isValid(NetworkService.listCustomer)) {
                ArrayList<Customers.Results> results = NetworkService.listCustomer.getResultsList();
                if (isValid(results)) {
                    for (int i = 0; i < results.size(); i++) {
                        Customers.Results repres = results.get(i);
                        if (isValid(repres) && isValid(repres.getConversation())) {
                            if (repres.getConversation().getId().equals(conversation.getId())) {
                                pos = i;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "HA  checkcustomerListConversation  " + e.getMessage());
        }
        return pos;
    }

    /**
     * Adds the four headers most JSON requests here send: the fixed app id and key, the JSON
     * content type and the stored access token. The token header is added even when empty, whereas
     * the call-notify methods add it only when the token is non-blank.
     */
    public void setheader(AjaxCallback<JSONObject> cb) {
        cb.header("support-app-id", "appid");
        cb.header("support-app-key", "appkey");
        cb.header("Content-Type", "application/json");
        String accessToken = PrefManager.getInstance(getApplicationContext()).getAccessToken();
        cb.header("AccessToken", accessToken);
    }

    /**
     * Multipart variant of setheader that sends an enctype header in place of Content-Type.
     */
    public void setheaderwithmultipart(AjaxCallback<JSONObject> cb) {
        cb.header("support-app-id", "appid");
        cb.header("support-app-key", "appkey");
        cb.header("enctype", "multipart/form-data");
        String accessToken = PrefManager.getInstance(getApplicationContext()).getAccessToken();
        cb.header("AccessToken", accessToken);
    }

    /**
     * Turns a gallery pick result into a bitmap: it resolves the content URI to a file path
     * through the MediaStore DATA column, decodes at half size, and rotates when EXIF asks for it.
     * On any failure it records to Crashlytics, toasts and returns null; the stream is closed in
     * the finally block either way.
     */
    public Bitmap getBitmapGalleryExifCode(Intent data) {
        Bitmap image = null;
        FileInputStream fis = null;
        File originalFile = null;
        String picturePath = null;
        try {
            try {
                // The cursor is read straight after moveToFirst without checking its result, so a
                // URI with no row or no DATA path ends in the outer catch and the method returns
                // null.
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                picturePath = c.getString(columnIndex);
                c.close();

                System.out.println(picturePath);
                originalFile = new File(picturePath);
                try {
                    fis = new FileInputStream(originalFile);
                } catch (Exception e1) {
                    FirebaseCrashlytics.getInstance().recordException(e1);
                    e1.printStackTrace();
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 2 halves each side, so a 4000 by 3000 photo decodes to 2000 by 1500
                // and takes about a quarter of the memory.
                options.inSampleSize = 2;

                Bitmap decoded = BitmapFactory.decodeStream(fis, null, options);
                ExifInterface exifReader = null;
                try {
                    exifReader = new ExifInterface(picturePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String result = null;
                if (exifReader != null) {
                    result = exifReader.getAttribute(ExifInterface.TAG_ORIENTATION);
                }

                // EXIF orientation 6 means the image must be turned 90 degrees clockwise, and
                // every other orientation is used as decoded. When the tag is absent, result is
                // null and the image is also used as decoded.
                if (exifReader != null && result != null && Integer.parseInt(result) == 6) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    // The filter flag smooths the rotated pixels, and width and height swap, so a
                    // 2000 by 1500 decode becomes 1500 by 2000.
                    image = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(),
                            decoded.getHeight(), matrix,
                            true);
                } else {
                    image = decoded;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
                ToastHandler.newInstance(BaseVideoActivity.this).mustShowToast(" Please Try again ");
            }

        } finally {
            if (isValid(fis)) {
                try {
                    fis.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return image;
    }

    /**
     * Ensures the device has a push token and an SNS endpoint: with no stored token it registers,
     * which also creates the endpoint; with a token but no stored endpoint it creates only the
     * endpoint; with both stored it does nothing.
     */
    public void configGCM() {
        try {
            String gcm_token = getGCMToken();
            if (TextUtils.isEmpty(gcm_token)) {
                LogUtils.LOGD("dev", "configGCM  register call Gcmtoken");
                register();
            } else {

                LogUtils.LOGD("dev", "configGCM  register already Gcmtoken ");
                String awsEndpoint = getAWSEndPoint();
                if (!isValid(awsEndpoint)) {

                    createEndPointTask("arn:aws:sns:us-east-1:000000000000:app/GCM/YOUR_PLATFORM_APPLICATION", gcm_token, getProfileName());
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("dev", "configGCM Exception " + e.getMessage());
        }

    }

    /**
     * Fetches the Firebase token on a background task, stores it under the same key getGCMToken
     * reads, then creates the endpoint with the user's full name. Failures are only logged, so the
     * stored token stays empty and a later configGCM call registers again.
     */
    private void register() {
        LogUtils.LOGD("dev", "register: ");
        new AsyncTask() {
            protected Object doInBackground(final Object... params) {

                try {
                    String registrationId = FirebaseInstanceId.getInstance().getToken();
                    LogUtils.LOGD("dev", "registrationId: " + registrationId);
                    PrefManager.getInstance(getApplicationContext()).putSharedString("gcm_pref_token", registrationId);
                    createEndPointTask("arn:aws:sns:us-east-1:000000000000:app/GCM/YOUR_PLATFORM_APPLICATION", registrationId, getProfileName());

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.LOGD("dev", "Registration IOException " + e.getMessage());
                }
                return true;
            }
        }.execute(null, null, null);
    }

    /**
     * Creates an SNS platform endpoint for the token on a background task, with the user's full
     * name as custom data. On success the endpoint ARN is stored under aws_endpoint and
     * installationWeb reports it to the backend, so that request is built on this background
     * thread.
     */
    private void createEndPointTask(final String applicationArn, final String registrationId, final String userData) {
        try {
            LogUtils.LOGD("dev", "createEndPointTask: ");
            new AsyncTask() {
                protected Object doInBackground(final Object... params) {
                    try {
                        CreatePlatformEndpointRequest request = new CreatePlatformEndpointRequest();
                        request.setCustomUserData(userData);
                        request.setToken(registrationId);
                        request.setPlatformApplicationArn(applicationArn);
                        CreatePlatformEndpointResult result = AWSManager.getSNSClient(getApplicationContext()).createPlatformEndpoint(request);

                        if (isValid(result)) {
                            LogUtils.LOGD("dev", "CreatePlatformEndpointResult success: " + result.getEndpointArn());

                            putSharedString("aws_endpoint", result.getEndpointArn());

                            installationWeb();
                        }
                    } catch (InvalidParameterException ipe) {
                        String message = ipe.getErrorMessage();
                        System.out.println("Exception message: " + message);
                        LogUtils.LOGD("dev", "CreatePlatformEndpointResult fail : " + message);

                        // Group 1 captures the run of non-space characters starting with
                        // arn:aws:sns, and matches requires the whole message to fit the pattern,
                        // with any text allowed before and after the fixed phrase.
                        Pattern p = Pattern.compile(".*Endpoint (arn:aws:sns[^ ]+) already exists " + "with the same Token.*");
                        Matcher m = p.matcher(message);
                        if (m.matches()) {
                            // The endpoint already exists for this token, so its ARN is reused.
                            putSharedString("aws_endpoint", m.group(1));
                            LogUtils.LOGD("dev", "CreatePlatformEndpointResult fail :endpoint  " + m.group(1));
                            installationWeb();
                        } else {
                            // Any other invalid-parameter error is only logged.
                            LogUtils.LOGD("dev", "CreatePlatformEndpointResult Exception : " + message);
                        }
                    } catch (Exception e) {
                        LogUtils.LOGD("dev", "CreatePlatformEndpointResult Exception : " + e.getMessage());
                    }
                    return true;
                }
            }.execute(null, null, null);
        } catch (Exception e) {
            LogUtils.LOGD("dev", "CreatePlatformEndpointResult Exception end  : " + e.getMessage());
        }

    }

    /**
     * Registers this install with the backend, sending the user id, stored SNS endpoint,
     * ANDROID_ID, push token under both devicetoken and firebaseToken, app and OS versions and a
     * maker-model string. Only a non-null reply saves ANDROID_ID as the stored udid, which
     * webGettwiliotoken later prefers; a null reply toasts and leaves the stored value as it was.
     */
    public void installationWeb() {
        LogUtils.LOGD("install", "installationWeb");
        try {
            final String udid = getUDID();
            LogUtils.LOGD("install", "installationWeb " + udid);


            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object,
                                     AjaxStatus status) {
                    LogUtils.LOGD("install", "installationWeb callback : " + object);
                    if (object == null) {
                        LogUtils.LOGD("install", "installationWeb fail : " + status.getMessage());
                        ToastHandler.newInstance(getApplicationContext()).showToast("Please Try again");
                    } else {
                        try {

                            saveUDID(udid);

                            LogUtils.LOGD("install", "installationWeb suceess : " + new Gson().toJson(object));
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            ToastHandler.newInstance(getApplicationContext()).showToast("Please Try again");
                            LogUtils.LOGD("install", "installationWeb exception callback : " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            };
            // If the package lookup fails, version stays null; JSONObject.putOpt skips null
            // values, so appVersion is then left out of the body rather than sent as null.
            PackageInfo pInfo = null;
            String version = null;
            int verCode = 0;
            try {
                pInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
                version = pInfo.versionName;
                verCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            String osVersion = android.os.Build.VERSION.RELEASE;

            LogUtils.LOGD("install321", "version : " + version);
            LogUtils.LOGD("install321", "osVersion : " + osVersion);
            String deviceinfo = null;
            try {
                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;
                // A maker M and model X1 give the string M-X1.
                deviceinfo = "" + manufacturer + "-" + model;
                Log.d(TAG, "Device Info " + deviceinfo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            AQuery aq = new AQuery(this);
            setheader(cb);

            JSONObject jo = new JSONObject();
            jo.putOpt("userid", getProfileID());
            jo.putOpt("arn", getAWSEndPoint());
            jo.putOpt("udid", udid);
            jo.putOpt("devicetoken", getGCMToken());
            jo.putOpt("deviceType", "android");
            jo.putOpt("applicationname", "FieldSupportDemo");

            jo.putOpt("appVersion", version);
            jo.putOpt("osVersion", osVersion);
            if (deviceinfo != null) {
                jo.putOpt("deviceInfo", deviceinfo);
            }
            jo.putOpt("firebaseToken", getGCMToken());


            LogUtils.LOGD("install", "installationWeb : " + new Gson().toJson(jo));
            aq.post(NetworkService.GLOBALURL + "installation", jo, JSONObject.class, cb);
            LogUtils.LOGD("install", "installation url: " + NetworkService.GLOBALURL + "installation");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("install", "installationWeb Exception : " + e.getMessage());
        }
    }

    /**
     * Works in two steps: on-device language identification finds the source language, then the
     * text is posted to the Cloud Translation v2 endpoint with a Bearer token. The caller's cb
     * gets the translation reply, or failure with code -1 when identification fails, returns und
     * (undetermined), or the JSON body cannot be built.
     */
    public void translateText(String text, String language, String token, AjaxCallback cb) {
        try {

            FirebaseNaturalLanguage.getInstance().getLanguageIdentification().identifyLanguage(text)
                    .addOnSuccessListener(
                            new OnSuccessListener<String>() {
                                @Override
                                public void onSuccess(String languageCode) {
                                    if (!"und".equals(languageCode)) {
                                        Log.i(TAG, "Language: " + languageCode);

                                        try {
                                            final String auth = "Bearer " + token;
                                            // A blank text or token returns here without sending a
                                            // request or calling cb.
                                            if (!isValid(text))
                                                return;
                                            if (!isValid(token))
                                                return;
                                            JSONObject jo = new JSONObject();
                                            jo.put("q", text);
                                            jo.put("target", language);
                                            jo.put("source", languageCode);

                                            AQuery aq = new AQuery(getApplicationContext());
                                            // cb carries the backend headers from setheader as
                                            // well as the Authorization header added next.
                                            setheader(cb);
                                            cb.header("Authorization", auth);

                                            String url = "https://translation.googleapis.com/language/translate/v2";

                                            aq.post(url, jo, JSONObject.class, cb);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            cb.failure(-1, e.getMessage());
                                        }
                                    } else {
                                        Log.i(TAG, "Can't identify language.");
                                        cb.failure(-1, "Can't identify language.");
                                    }
                                }
                            })
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Log.e(TAG, "FirebaseLanguageIdentification : failure " + e.getMessage());
                                    cb.failure(-1, e.getMessage());
                                }
                            });


        } catch (Exception e) {
            Log.e(TAG, "translateText : Exception " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
            hideProgress();
            LogUtils.LOGD("layerutils", "ChatBot   exception : " + e.getMessage());
            cb.failure(-1, e.getMessage());
        }
    }


    /**
     * GET to the backend's translate/generateAccessToken route with the standard headers; cb
     * receives the reply, and progress is hidden here only if building the request throws.
     */
    public void getTranslationToken(String token, AjaxCallback<JSONObject> cb) {
        try {

            AQuery aq = new AQuery(getApplicationContext());
            setheader(cb);
            String end_url = "translate/generateAccessToken";
            LogUtils.LOGD("translate", "question  url " + end_url);
            aq.ajax(NetworkService.GLOBALURL + end_url, JSONObject.class, cb);
            Log.w("DetailTemplate", NetworkService.GLOBALURL + end_url);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            hideProgress();
            LogUtils.LOGD("translate", " handleActionGetQsDetail" + e.getMessage());
        }
    }

    /**
     * GET to the Cloud Translation languages endpoint with the backend headers plus a Bearer
     * token; cb handles both the reply and any error status.
     */
    public void getAvailableLanguagesForTranslation(String token, AjaxCallback cb) {
        try {
            final String auth = "Bearer " + token;

            AQuery aq = new AQuery(getApplicationContext());
            setheader(cb);

            cb.header("Authorization", auth);

            String url = "https://translation.googleapis.com/language/translate/v2/languages";

            aq.ajax(url, JSONObject.class, cb);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            hideProgress();
            LogUtils.LOGD("layerutils", "ChatBot   exception : " + e.getMessage());
        }
    }

    /**
     * Tells the backend this user joined a room by posting userid, roomName and participantId to
     * callnotify/join. Only a null reply or an unreadable status field produces a toast.
     */
    public void joinCallWeb(String roomName, String participantId) {
        LogUtils.LOGD("groupcall", "BVA joinCallWeb");
        try {

            LogUtils.LOGD("groupcall", "BVA joinCallWeb " + getUDID());


            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object,
                                     AjaxStatus status) {
                    LogUtils.LOGD("groupcall", "BVA joinCallWeb callback 77 : " + object);


                    if (object == null) {
                        LogUtils.LOGD("groupcall", "BVA joinCallWeb fail : " + status.getMessage());
                        ToastHandler.newInstance(getApplicationContext()).showToast("Please Try again");
                    } else {
                        try {
                            object.getString("status").equalsIgnoreCase("success");
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            ToastHandler.newInstance(getApplicationContext()).showToast("Please Try again");
                            LogUtils.LOGD("groupcall", "BVA joinCallWeb exception callback : " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            };

            AQuery aq = new AQuery(this);
            setheader(cb);

            JSONObject jo = new JSONObject();
            jo.putOpt("userid", getProfileID());
            jo.putOpt("roomName", roomName);
            jo.putOpt("participantId", participantId);


            LogUtils.LOGD("groupcall", "joinCallWeb : " + new Gson().toJson(jo));
            aq.post(NetworkService.GLOBALURL + "callnotify/join", jo, JSONObject.class, cb);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("groupcall", "BVA joinCallWeb Exception : " + e.getMessage());
        }
    }

    /**
     * Shows the text for four seconds, then hides it with INVISIBLE, which keeps its layout space
     * so nearby views do not shift. The no-argument Handler binds to the calling thread's Looper,
     * so this must run on a thread that has one, normally the main thread. A second call within
     * four seconds does not cancel the first timer, so the view can hide early.
     */
    public void defBlinkSetText(TextView txv, String text) {

        if (isValid(txv)) {
            txv.setText(defString(text));
            txv.setVisibility(View.VISIBLE);
        }

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isValid(txv)) {
                    txv.setVisibility(View.INVISIBLE);
                }

            }
        }, 4000);
    }

    /**
     * Invites one user to a room by posting to callnotify/invite, with userid wrapped in a
     * one-element array, the inviter's name, the room, the call type and, when stored, the company
     * id. A success status shows a toast naming caller only when caller is non-blank; any other
     * status, a null reply or a parse error shows the failure toast.
     */
    public void inviteCallWeb(String userId, String roomName, String caller, String videoOrAudio) {
        LogUtils.LOGD("groupcall", "BVA joinCallWeb");
        try {


            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object,
                                     AjaxStatus status) {
                    LogUtils.LOGD("groupcall", "BVA joinCallWeb callback : " + object);


                    if (object == null) {
                        LogUtils.LOGD("groupcall", "BVA joinCallWeb fail : " + status.getMessage());
                        Toast.makeText(BaseVideoActivity.this, getString(R.string.videosession_invite_fail_text), Toast.LENGTH_LONG).show();
                    } else {
                        try {


                            String isSuccess = object.getString("status");
                            if (isSuccess.equalsIgnoreCase("success")) {
                                if (isValid(caller)) {
                                    Toast.makeText(BaseVideoActivity.this, getString(R.string.videosession_invite_success_text) + " " + caller, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(BaseVideoActivity.this, getString(R.string.videosession_invite_fail_text), Toast.LENGTH_LONG).show();
                            }


                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            ToastHandler.newInstance(getApplicationContext()).showToast("Please Try again");
                            LogUtils.LOGD("groupcall", "BVA joinCallWeb exception callback : " + e.getMessage());
                            e.printStackTrace();
                            Toast.makeText(BaseVideoActivity.this, getString(R.string.videosession_invite_fail_text), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            };
            String companyId = PrefManager.getInstance(getApplicationContext()).getCompanyId();
            AQuery aq = new AQuery(this);
            setheader(cb);
            JSONArray array = new JSONArray();
            array.put(userId);

            JSONObject jo = new JSONObject();
            jo.putOpt("userid", array);
            jo.putOpt("fromName", caller);
            jo.putOpt("roomName", roomName);
            jo.putOpt("type", "" + videoOrAudio);
            if (isValid(companyId)) {
                jo.putOpt("companyid", companyId);
            }
            LogUtils.LOGD("groupcall", "joinCallWeb : " + new Gson().toJson(jo));
            aq.post(NetworkService.GLOBALURL + "callnotify/invite", jo, JSONObject.class, cb);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("groupcall", "BVA joinCallWeb Exception : " + e.getMessage());
        }
    }

    public void postLogInFacebook(MFirebaseEvent mFirebaseEvent) {
        try {
            Bundle params = new Bundle();
            params.putString("name", mFirebaseEvent.name);
            params.putString("error", mFirebaseEvent.error);
            params.putString("user", getProfileName());
            params.putString("response", mFirebaseEvent.response);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats the request as granted only when every entry is PERMISSION_GRANTED: results GRANTED
     * then DENIED leave the flag false and a toast asks for the permissions. An empty permissions
     * array, which the platform delivers when the request is interrupted, is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == CAMERA_MIC_PERMISSION_REQUEST_CODE && permissions.length > 0) {

            boolean cameraAndMicPermissionGranted = true;

            for (int grantResult : grantResults) {
                cameraAndMicPermissionGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }

            if (!cameraAndMicPermissionGranted) {
                Toast.makeText(this, R.string.permissions_needed, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * A subclass that overrides onStart or onStop must call super so the register and unregister
     * stay paired.
     */
    protected void onStart() {
        super.onStart();
        BusProvider.getInstance().register(this);
    }

    /**
     * Maps each rep to its id in list order; a null or empty input gives an empty list, never
     * null.
     */
    public ArrayList<String> convertToRepIdlist(ArrayList<Reps.Results> reps) {
        ArrayList<String> arrayList = new ArrayList<>();

        if (isValid(reps)) {
            for (Reps.Results results : reps) {
                arrayList.add(results.get_id());
            }
        }
        return arrayList;
    }

    /**
     * Customer counterpart of convertToRepIdlist with the same empty-list result for null or empty
     * input.
     */
    public ArrayList<String> convertToCustIdlist(ArrayList<Customers.Results> cust) {
        ArrayList<String> arrayList = new ArrayList<>();

        if (isValid(cust)) {
            for (Customers.Results results : cust) {
                arrayList.add(results.get_id());
            }
        }
        return arrayList;
    }

    /*****
     * Setting up of Alert dialog
     ******/

    public void setAnnotationAlertInWhiteBox(String alertMessage, String getDays) {
        // Shows the annotation detail dialog with the signed-in user's avatar from the stored
        // profile URL, full name and the given days text; any failure while building it is
        // swallowed and no dialog appears.
        try {
            final View alertLayout = LayoutInflater.from(this).inflate(R.layout.alert_annotation_detail, null, false);
            final DeviceFitTextView title_text = alertLayout.findViewById(R.id.title_dtxv);
            final LinearLayout top_llay = alertLayout.findViewById(R.id.top_llay);
            top_llay.setBackground(getResources().getDrawable(R.drawable.white_rounded_square));
            final PercentRelativeLayout avater_prlay = alertLayout.findViewById(R.id.avater_prlay);
            final CircleImageView avatar_cimv = alertLayout.findViewById(R.id.avatar_cimv);
            final PercentRelativeLayout top_prlay = alertLayout.findViewById(R.id.top_prlay);
            final DeviceFitImageView rep_badge_dimv = (DeviceFitImageView) alertLayout.findViewById(R.id.rep_badge_dimv);
            final DeviceFitTextView title_dtxv = (DeviceFitTextView) alertLayout.findViewById(R.id.tvName);
            final DeviceFitTextView day_dtxv = (DeviceFitTextView) alertLayout.findViewById(R.id.tvDays);


            title_text.setVisibility(View.GONE);

            final DeviceFitTextView content_text = alertLayout.findViewById(R.id.message_dtxv);
            content_text.setText("" + alertMessage);
            final DeviceFitTextView ok_text = alertLayout.findViewById(R.id.ok_dtxv);
            ok_text.setText(R.string.OK);
            String url = PrefManager.getInstance(BaseVideoActivity.this).getProfileImageURL();
            // The avatar loads only when the stored URL contains http; otherwise the layout's own
            // image stays.
            if (isValidhtml(url)) {
                Picasso.with(BaseVideoActivity.this).load(url)
                        .placeholder(R.drawable.avatar_user).into(avatar_cimv);
            }
            defSetText(title_dtxv, getProfileName());
            defSetText(day_dtxv, getDays);

            hud_status = KProgressHUD.create(BaseVideoActivity.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCustomView(alertLayout)
                    .setWindowColor(this.getResources().getColor(R.color.transparent))
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
            showStatus();
            ok_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideStatus();
                }
            });


        } catch (Exception e) {

        }

    }


    /**
     * Same dialog, but when the annotation's user id matches a cached user, that user's name and
     * image replace the signed-in user's; the image URL is the global image base plus the user's
     * image path.
     */
    public void setAnnotationAlertInWhiteBox(Annotations annotation, String alertMessage, String getDays) {
        try {
            final View alertLayout = LayoutInflater.from(this).inflate(R.layout.alert_annotation_detail, null, false);
            final DeviceFitTextView title_text = alertLayout.findViewById(R.id.title_dtxv);
            final LinearLayout top_llay = alertLayout.findViewById(R.id.top_llay);
            top_llay.setBackground(getResources().getDrawable(R.drawable.white_rounded_square));
            final PercentRelativeLayout avater_prlay = alertLayout.findViewById(R.id.avater_prlay);
            final CircleImageView avatar_cimv = alertLayout.findViewById(R.id.avatar_cimv);
            final PercentRelativeLayout top_prlay = alertLayout.findViewById(R.id.top_prlay);
            final DeviceFitImageView rep_badge_dimv = (DeviceFitImageView) alertLayout.findViewById(R.id.rep_badge_dimv);
            final DeviceFitTextView title_dtxv = (DeviceFitTextView) alertLayout.findViewById(R.id.tvName);
            final DeviceFitTextView day_dtxv = (DeviceFitTextView) alertLayout.findViewById(R.id.tvDays);


            title_text.setVisibility(View.GONE);


            final DeviceFitTextView content_text = alertLayout.findViewById(R.id.message_dtxv);
            content_text.setText("" + alertMessage);
            final DeviceFitTextView ok_text = alertLayout.findViewById(R.id.ok_dtxv);
            ok_text.setText(R.string.OK);

            defSetText(title_dtxv, getProfileName());
            defSetText(day_dtxv, getDays);


            if (isValid(annotation) && isValid(annotation.getUserid())) {
                Users.Results getUser = getUser(annotation.getUserid());
                if (isValid(getUser)) {
                    defSetText(title_dtxv, getUser.getFname() + " " + getUser.getLname());
                    String url = NetworkService.GLOBAL_IMAGE_URL + getUser.getImage();
                    if (isValidhtml(url)) {

                        Picasso.with(BaseVideoActivity.this).load(url)
                                .placeholder(R.drawable.avatar_user).into(avatar_cimv);
                    }
                }
            }
            hud_status = KProgressHUD.create(BaseVideoActivity.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCustomView(alertLayout)
                    .setWindowColor(this.getResources().getColor(R.color.transparent))
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
            showStatus();
            ok_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideStatus();
                }
            });


        } catch (Exception e) {

        }

    }

    /**
     * Variant opened by annotation markers: the name and days start empty and are filled from the
     * annotation, so an annotation with no user id shows only its days text.
     */
    public void setAnnotationAlertInWhiteBox(Annotations annotation, String alertMessage) {
        try {
            final View alertLayout = LayoutInflater.from(this).inflate(R.layout.alert_annotation_detail, null, false);
            final DeviceFitTextView title_text = alertLayout.findViewById(R.id.title_dtxv);
            final LinearLayout top_llay = alertLayout.findViewById(R.id.top_llay);
            top_llay.setBackground(getResources().getDrawable(R.drawable.white_rounded_square));
            final PercentRelativeLayout avater_prlay = alertLayout.findViewById(R.id.avater_prlay);
            final CircleImageView avatar_cimv = alertLayout.findViewById(R.id.avatar_cimv);
            final PercentRelativeLayout top_prlay = alertLayout.findViewById(R.id.top_prlay);
            final DeviceFitImageView rep_badge_dimv = (DeviceFitImageView) alertLayout.findViewById(R.id.rep_badge_dimv);
            final DeviceFitTextView title_dtxv = (DeviceFitTextView) alertLayout.findViewById(R.id.tvName);
            final DeviceFitTextView day_dtxv = (DeviceFitTextView) alertLayout.findViewById(R.id.tvDays);


            title_text.setVisibility(View.GONE);
            avater_prlay.setVisibility(View.VISIBLE);
            top_prlay.setVisibility(View.VISIBLE);


            final DeviceFitTextView content_text = alertLayout.findViewById(R.id.message_dtxv);
            content_text.setText("" + alertMessage);
            final DeviceFitTextView ok_text = alertLayout.findViewById(R.id.ok_dtxv);
            ok_text.setText(R.string.OK);

            defSetText(title_dtxv, "");
            defSetText(day_dtxv, "");


            // The inner try keeps a failed user lookup from losing the dialog, which still opens
            // with whatever fields were filled before the failure.
            try {
                if (isValid(annotation)) {
                    if (isValid(annotation.getUserid())) {
                        Users.Results getUser = getUser(annotation.getUserid());
                        if (isValid(getUser)) {
                            avater_prlay.setVisibility(View.VISIBLE);
                            top_prlay.setVisibility(View.VISIBLE);
                            defSetText(title_dtxv, getUser.getFname() + " " + getUser.getLname());
                            String url = NetworkService.GLOBAL_IMAGE_URL + getUser.getImage();
                            if (isValidhtml(url)) {

                                Picasso.with(BaseVideoActivity.this).load(url)
                                        .placeholder(R.drawable.avatar_user).into(avatar_cimv);
                            }
                        }

                    }
                    // Days since posting are set even when the user id is blank or not found.
                    defSetText(day_dtxv, annotation.getDaysSincePosted());
                }
            } catch (Exception e) {
            }


            hud_status = KProgressHUD.create(BaseVideoActivity.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCustomView(alertLayout)
                    .setWindowColor(this.getResources().getColor(R.color.transparent))
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
            showStatus();
            ok_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideStatus();
                }
            });


        } catch (Exception e) {

        }

    }

    /**
     * Scans the cached full user list without breaking, so if two entries share the id the last
     * one wins. A missing list gives null, and an exception toasts its message and returns
     * whatever was found before it.
     */
    private Users.Results getUser(String userId) {
        Users.Results user = null;
        try {


            if (isValid(NetworkService.usertotalall) && isValid(NetworkService.usertotalall.getResultsList())) {
                ArrayList<Users.Results> results = NetworkService.usertotalall.getResultsList();
                for (Users.Results results1 : results) {
                    if (results1.get_id().equals(userId)) {
                        user = results1;
                    }
                }

            }
        } catch (Exception e) {
            ToastHandler.newInstance(getApplicationContext()).showToast("Please try again " + e.getMessage());
        }
        return user;
    }

    /**
     * Dismisses hud_alert only when the activity is not finishing; MediaThread is stopped in both
     * cases.
     */
    public void hideHudAlert() {
        if (!isFinishing()) {
            if (isValid(hud_alert) && hud_alert.isShowing()) {
                hud_alert.dismiss();
            }
        }
        MediaThread.getInstance(getApplicationContext());
        MediaThread.onStop();
    }

    /**
     * Returns the first cached user whose id equals the sender id exactly, or null for a blank id,
     * a missing cache or no match; an exception is recorded to Crashlytics and also gives null
     * unless a match was already found.
     */
    public Users.Results getCaller(String notifiy_sender_userId) {
        Users.Results caller = null;
        try {
            Users usertotalall = NetworkService.usertotalall;
            if (isValid(usertotalall) && isValid(notifiy_sender_userId)) {
                ArrayList<Users.Results> results = usertotalall.getResultsList();
                if (isValid(results)) {
                    for (Users.Results userResult : results) {
                        if (userResult.get_id().equals(notifiy_sender_userId)) {
                            caller = userResult;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("video", " BaseVideoAcitivity getCaller Exception " + e.getMessage());
        }
        try {
            boolean valid = isValid(caller);
        } catch (Exception e) {
        }

        return caller;

    }


    /**
     * True only when both camera and microphone are granted; either one missing makes it false.
     */
    public boolean checkPermissionForCameraAndMicrophone() {
        int resultCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int resultMic = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        return resultCamera == PackageManager.PERMISSION_GRANTED &&
                resultMic == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When the system says a rationale should be shown for either permission, only a toast appears
     * and no request is made; otherwise both are requested together with
     * CAMERA_MIC_PERMISSION_REQUEST_CODE and the answer arrives in onRequestPermissionsResult.
     */
    private void requestPermissionForCameraAndMicrophone() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            Toast.makeText(this, R.string.permissions_needed, Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO}, CAMERA_MIC_PERMISSION_REQUEST_CODE);
        }
    }


    /**
     * Blank counts as invalid: null, "" and "   " give false, while " a " gives true. The trim
     * only affects the check, and the boxed result is never null.
     */
    public Boolean isValid(String str) {

        Boolean isValid = false;
        if (str != null) {
            str = str.trim();
            if (!str.equalsIgnoreCase(""))
                isValid = true;

        }
        return isValid;
    }

    /**
     * True only for a non-null list with at least one element.
     */
    public Boolean isValid(List list) {

        Boolean isValid = false;
        if (list != null) {
            if (list.size() > 0)
                isValid = true;

        }
        return isValid;
    }

    /**
     * Minimum-size check: true when the list has at least val elements, so a three-element list
     * passes for val 3 and fails for val 4. A null list fails even for val 0.
     */
    public Boolean isValidSize(List list, int val) {

        Boolean isValid = false;
        if (list != null) {
            if (list.size() >= val)
                isValid = true;

        }
        return isValid;
    }

    /**
     * Same test as isValidSize read as reaching a limit: a five-element list with a limit of 5
     * counts as crossed.
     */
    public Boolean isLimitCrossed(List list, int val) {
        return isValidSize(list, val);
    }

    /**
     * Only tests for null, so an empty list passes.
     */
    public Boolean isValidNotNull(List list) {
        Boolean isValid = false;
        if (list != null) {
            isValid = true;

        }
        return isValid;
    }

    /**
     * Null check used across the class for any object; a primitive passed here is boxed into a
     * non-null wrapper and always passes.
     */
    public Boolean isValid(Object str) {

        Boolean isValid = false;
        if (str != null) {
            isValid = true;

        }
        return isValid;
    }

    public Boolean isValidhtml(String str) {

        Boolean isValid = false;
        if (isValid(str)) {
            isValid = str.contains("http");

        }
        return isValid;
    }

    /**
     * The field must be non-blank and contain http; on failure errorMsg becomes the field's error.
     * For a blank field isValid(EditText, String) has already set the same error, so it is set
     * twice with the same text.
     */
    public Boolean isValidhtml(EditText editText, String errorMsg) {
        Boolean isValid = false;
        if (isValid(editText, errorMsg) && (editText.getText() + "").contains("http")) {
            isValid = true;
        } else {
            editText.setError("" + errorMsg);
        }
        return isValid;
    }

    /**
     * Quiet variant that sets no error; a null field returns false.
     */
    public Boolean isValidhtml(EditText editText) {
        Boolean isValid = false;
        if(isValid(editText)) {
            if (isValid(editText.getText() + "")) {
                String str = editText.getText() + "";
                isValid = str.contains("http");
            }
        }
        return isValid;
    }

    /**
     * Null check that also shows errpor_msg as a forced toast when the object is null.
     */
    public Boolean isValid(Object str, String errpor_msg) {

        Boolean isValid = false;
        if (str != null) {
            isValid = true;
        } else {
            ToastHandler.newInstance(this).mustShowToast("" + errpor_msg);
        }
        return isValid;
    }

    /**
     * Size check that toasts on failure; a null list fails for any val.
     */
    public Boolean isValidSize(List list, int val, String errpor_msg) {

        Boolean isValid = false;
        if (list != null && list.size() >= val) {
            isValid = true;
        } else {
            ToastHandler.newInstance(this).mustShowToast("" + errpor_msg);
        }
        return isValid;
    }

    /**
     * A field passes when its text is non-blank after trimming; otherwise errpor_msg is set as the
     * field's error.
     */
    public Boolean isValid(EditText editText, String errpor_msg) {
        Boolean isValid = false;
        if (editText != null && isValid(editText.getText() + "")) {
            isValid = true;
        } else {
            editText.setError("" + errpor_msg);
        }
        return isValid;
    }

    /**
     * Same blank test as isValid(String), with a forced toast through the application context on
     * failure.
     */
    public Boolean isValid(String str, String errpor_msg) {

        Boolean isValid = false;
        if (str != null && !str.trim().equalsIgnoreCase("")) {
            isValid = true;

        } else {
            ToastHandler.newInstance(this.getApplicationContext()).mustShowToast("" + errpor_msg);
        }
        return isValid;
    }

    public Boolean isValid(Date str) {

        Boolean isValid = false;
        if (str != null) {
            isValid = true;

        }
        return isValid;
    }

    /**
     * Exact, case-sensitive equality called on matching, so matching must not be null while str
     * may be; a null str simply fails. abc against abc passes and abc against ABC fails.
     */
    public Boolean isValid(String str, String matching, String errpor_msg) {

        Boolean isValid = false;
        if (matching.equals(str)) {
            isValid = true;

        } else {
            ToastHandler.newInstance(this.getApplicationContext()).mustShowToast(errpor_msg);
        }
        return isValid;
    }

    /**
     * The field must be non-blank and match the isValidEmail pattern; on failure it shows
     * errpor_msg as its error.
     */
    public Boolean isValidEmail(EditText editText, String errpor_msg) {
        Boolean isValid = false;
        if (editText != null && isValid(editText.getText() + "") && isValidEmail(editText.getText() + "")) {
            isValid = true;
        } else {
            editText.setError("" + errpor_msg);
        }
        return isValid;
    }

    /**
     * Same shape as the EditText email check, using the four-character minimum of isValidPassword.
     */
    public Boolean isValidPassword(EditText editText, String errpor_msg) {
        Boolean isValid = false;
        if (editText != null && isValid(editText.getText() + "") && isValidPassword(editText.getText() + "")) {
            isValid = true;
        } else {
            editText.setError("" + errpor_msg);
        }
        return isValid;
    }

    /**
     * The pattern needs a local part of letters, digits, underscores, hyphens or plus signs,
     * optionally in dot-separated groups, then an at sign, a host label, any further dot groups,
     * and a final dot label of at least two letters. A host with no dot after the at sign fails,
     * as does one whose last label is a single letter. The pattern is compiled again on every
     * call, and a null email throws.
     */
    public boolean isValidEmail(String email) {
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Only length is checked: four or more characters pass, so abcd passes and abc fails; null
     * fails.
     */
    public boolean isValidPassword(String pass) {
        if (pass != null && pass.length() > 3) {
            return true;
        }
        return false;
    }

    /**
     * Returns the field's text when it is non-blank, otherwise defaultTxt, so text of only spaces
     * also falls back.
     */
    public String defString(EditText editText, String defaultTxt) {
        String text = defaultTxt;
        if (editText != null && isValid(editText.getText() + "")) {
            text = editText.getText() + "";
        }
        return text;
    }

    /**
     * Empty-string fallback for a null or blank field.
     */
    public String defString(EditText editText) {
        String text = "";
        if (editText != null && isValid(editText.getText() + "")) {
            text = editText.getText() + "";
        }
        return text;
    }

    /**
     * Never returns null: a null span becomes an empty SpannableString.
     */
    public SpannableString defString(SpannableString editText) {
        SpannableString text = new SpannableString("");
        if (editText != null) {
            text = editText;
        }
        return text;
    }

    /**
     * Null-safe setters: a null view is ignored, and a null text becomes defaultTxt in the
     * three-argument forms or an empty string in the two-argument forms.
     */
    public void defSetText(TextView txv, String text, String defaultTxt) {
        if (isValid(txv)) {
            txv.setText(defString(text, defaultTxt));
        }
    }

    public void defSetText(TextView txv, String text) {
        if (isValid(txv)) {
            txv.setText(defString(text));
        }
    }

    public void defSetText(TextView txv, SpannableString text) {
        if (isValid(txv)) {
            txv.setText(defString(text));
        }
    }

    public void defSetText(EditText txv, String text, String defaultTxt) {
        if (isValid(txv)) {
            txv.setText(defString(text, defaultTxt));
        }
    }

    public void defSetText(EditText txv, String text) {
        if (isValid(txv)) {
            txv.setText(defString(text));
        }
    }

    /**
     * Only null falls back here; an empty or blank text is kept as it is, unlike the EditText
     * forms of defString.
     */
    public String defString(String text, String defaultText) {
        String txt = defaultText;
        if (text != null) {
            txt = text;
        }
        return txt;
    }

    public String defString(String text) {
        String txt = "";
        if (text != null) {
            txt = text;
        }
        return txt;
    }

    public Object checkedObject(Object val) {
        Object object = null;
        if (isValid(val)) {
            object = val;
        }
        return object;
    }

    /**
     * Sends a call notification by posting the signed-in first name, the target's id and the
     * device type to callnotify. Nothing is sent when caller is null, and a non-null reply is only
     * logged.
     */
    public void callNotifyWeb(User caller) {
        try {
            if (isValid(caller)) {
                LogUtils.LOGD("video", "callNotifyWeb isValid ");


                AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {

                        if (json == null) {

                            ToastHandler.newInstance(getApplicationContext()).showToast("Please Try again");
                            LogUtils.LOGD("video", "callNotifyWeb json null ");
                        } else if (json != null) {
                            try {
                                LogUtils.LOGD("video", "callNotifyWeb json  " + json);

                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                ToastHandler.newInstance(getApplicationContext()).showToast("Please Try again");
                                LogUtils.LOGD("video", "callNotifyWeb exception : " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                };

                AQuery aq = new AQuery(this);
                setheader(cb);

                JSONObject jo = new JSONObject();
                jo.putOpt("fromName", getProfileFName());
                jo.putOpt("toUserid", caller.get_id());
                jo.putOpt("deviceType", "android");


                aq.post(NetworkService.GLOBALURL + "callnotify", jo, JSONObject.class, cb);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("video", "callNotifyWeb end exception : " + e.getMessage());
        }
    }


    /**
     * Uploads the shared annotation list for one chat message: Constants.annotedlist and the
     * message id are wrapped in a LayerAnnotationInput and posted to classes/chat. Progress is
     * shown first and hidden on every path, including a blank id or an empty list. Once any reply
     * arrives, both static annotation lists are cleared, whether the upload succeeded or not.
     */
    public void layerAnnotateWeb(String messageid) {
        try {
            setLoading();
            showProgress();
            if (isValid(messageid)) {
                LogUtils.LOGD("layerutils", "layerAnnotateWeb BaseFragment ");


                AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {

                        hideProgress();

                        if (isValid(Constants.annotedlist))
                            Constants.annotedlist = null;

                        if (isValid(Constants.re_annotedlist))
                            Constants.re_annotedlist = null;
                        if (json == null) {

                            ToastHandler.newInstance(getApplicationContext()).showToast("Please Try again");
                            LogUtils.LOGD("layerutils", "layerAnnotateWeb json null ");
                        } else if (json != null) {
                            try {
                                LogUtils.LOGD("layerutils", "layerAnnotateWeb json  " + json);

                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                hideProgress();
                                ToastHandler.newInstance(getApplicationContext()).showToast("Please Try again");
                                LogUtils.LOGD("layerutils", "layerAnnotateWeb exception : " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                };

                AQuery aq = new AQuery(getApplicationContext());
                setheader(cb);
                if (isValid(Constants.annotedlist)) {
                    LayerAnnotationInput layerAnnot = new LayerAnnotationInput();
                    layerAnnot.setAnnotations(Constants.annotedlist);
                    layerAnnot.setMessageid(messageid);
                    layerAnnot.setDeviceType("android");
                    // Gson serialises the model, and its text is parsed again into an org.json
                    // object because the AQuery post used here takes a JSONObject.
                    JsonObject jsonObject = new Gson().toJsonTree(layerAnnot).getAsJsonObject();
                    JSONObject jo = new JSONObject(jsonObject.toString());
                    aq.post(NetworkService.GLOBALURL + "classes/chat", jo, JSONObject.class, cb);
                } else {

                    hideProgress();
                }

            } else {
                hideProgress();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            hideProgress();
            LogUtils.LOGD("layerutils", "layerAnnotateWeb end exception : " + e.getMessage());
        }
    }

    /**
     * Places one numbered marker on main_layout at the annotation's percent position, scaled to
     * the shown image size, and returns the next id: the marker shows the incoming id while its
     * view id and the return value are one higher, so feeding each result back gives labels 1, 2,
     * 3. A marker that overlaps every existing child is not added, yet the id still advances.
     */
    public int drawAnnotation(Annotations annotations, int width, int height, int re_width, int id,
                              AnnotateRelativeLayout main_layout) {
        try {
            LogUtils.LOGD("imageutils", "SILA drawAnnotation");
            int display_width = Resources.getSystem().getDisplayMetrics().widthPixels;
            int device_height = Resources.getSystem().getDisplayMetrics().heightPixels;
            // height is boxed to a non-null Integer, so isValid always passes and device_height
            // starts as height; it is recomputed from the aspect ratio just below.
            if (isValid(height)) {
                device_height = height;
            }
            try {
                LogUtils.LOGD("imageutils", "SILA draw annotation  info.width " + width);
                LogUtils.LOGD("imageutils", "SILA draw annotation  info.height " + height);
                // Scales the image to re_width percent of the screen width and keeps its aspect
                // ratio: width 1600, height 1200 and re_width 50 on a 1080-pixel screen give
                // calWidth 540 and device_height 405. A zero height makes the double ratio
                // infinite or NaN instead of throwing, and device_height then becomes 0.
                double aspectRatio = (double) width / height;
                LogUtils.LOGD("imageutils", "SILA draw annotation  aspectRatio " + aspectRatio);

                int calWidth = display_width * re_width / 100;
                device_height = (int) (calWidth / aspectRatio);
                display_width = calWidth;
                LogUtils.LOGD("imageutils", "SILA draw annotation  device_height inside" + device_height);

            } catch (Exception e) {
                LogUtils.LOGD("imageutils", "SILA draw annotation  excee top " + e.getMessage());
            }

            double x = annotations.getX();
            double y = annotations.getY();
            // Multiplying by 100 and dividing by 100 leaves x as it was, and the int cast drops
            // the fraction, so x 37.9 becomes 37. With a width of 540, a height of 405 and y 50.0,
            // integer division gives margins 37*540/100 = 199 and 50*405/100 = 202.
            int pre_width = (int) ((x * 100) / 100);
            int pre_height = (int) ((y * 100) / 100);
            int xdevice = (pre_width * display_width) / 100;

            int ydevice = (pre_height * device_height) / 100;
            LogUtils.LOGD("imageutils", "SILA draw annotation  id " + id);
            LogUtils.LOGD("imageutils", "SILA draw annotation  x " + x);
            LogUtils.LOGD("imageutils", "SILA draw annotation  y " + y);
            LogUtils.LOGD("imageutils", "SILA draw annotation  device_width " + display_width);
            LogUtils.LOGD("imageutils", "SILA draw annotation 22  device_height " + device_height);
            LogUtils.LOGD("imageutils", "SILA draw annotation  xdevice " + xdevice);
            LogUtils.LOGD("imageutils", "SILA draw annotation  ydevice " + ydevice);

            LogUtils.LOGD("imageutils", "SILA draw annotation  comment " + annotations.getComment());
            final TextView title_text = new TextView(this);
            title_text.setText(" " + id);
            // View ids should be positive, so the incremented value is assigned, and reading getId
            // back returns that same number.
            id++;
            title_text.setId(id);
            id = title_text.getId();
            // The Annotation tag marks these markers among the layout's children.
            title_text.setTag("Annotation");
            title_text.setBackground(this.getResources().getDrawable(R.drawable.annotation_circle));
            title_text.setTextColor(Color.WHITE);

            // Tapping a marker opens the annotation detail dialog with the comment, or an empty
            // string for a null comment.
            title_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setAnnotationAlertInWhiteBox(annotations, defString(annotations.getComment()));
                }
            });

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);


            layoutParams.setMargins(xdevice, ydevice, 0, 0);
            title_text.setLayoutParams(layoutParams);

            if (title_text.getParent() != null) {
                ((ViewGroup) title_text.getParent()).removeView(title_text);
            }
            // On an empty layout the marker is added without any overlap test.
            if (main_layout.getChildCount() > 0) {
                // Add the marker at the first child it does not overlap
                for (int i = 0; i < main_layout.getChildCount(); i++) {
                    if (!checkCollision(title_text, main_layout.getChildAt(i))) {
                        // The identity check keeps the marker from being compared against itself
                        // when it is already a child.
                        if (title_text != main_layout.getChildAt(i)) {
                            if (title_text.getParent() != null) {
                                ((ViewGroup) title_text.getParent()).removeView(title_text);
                            }
                            main_layout.addView(title_text);

                            return id;
                        }
                    }
                }
            } else {
                if (title_text.getParent() != null) {
                    ((ViewGroup) title_text.getParent()).removeView(title_text);
                }
                main_layout.addView(title_text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * True when the two views' current layout rectangles overlap; intersect changes only the local
     * rect. Rectangles that merely touch at an edge do not count, and an empty rectangle never
     * overlaps anything.
     */
    private boolean checkCollision(View text, View vrGameView) {

        Rect rect = new Rect(text.getLeft(), text.getTop(), text.getRight(), text.getBottom());

        Rect arObjectRect = new Rect(vrGameView.getLeft(), vrGameView.getTop(),
                vrGameView.getRight(), vrGameView.getBottom());

        if (rect.intersect(arObjectRect))
            return true;
        else
            return false;
    }

    /**
     * Removes every child except the first, keeping the background at index 0; a background plus
     * three markers leaves only the background. The parent of child 0 is main_layout itself, so
     * the layout must have at least one child. A null layout or a single child leaves things
     * unchanged.
     */
    public void clearAnnotation(AnnotateRelativeLayout main_layout) {
        if (main_layout == null) {
            return;
        }
        ViewGroup backgroundLayout = (ViewGroup) main_layout.getChildAt(0).getParent();
        int childcount = backgroundLayout.getChildCount();
        if (childcount <= 1) {
            return;
        }
        int totalCount = childcount - 1;

        try {
            backgroundLayout.removeViews(1, totalCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundLayout.invalidate();

    }

    /**
     * Same test as isValid(List).
     */
    public Boolean isValidSize(List list) {
        Boolean isValid = false;
        if (list != null) {
            if (list.size() > 0)
                isValid = true;

        }
        return isValid;
    }

    /**
     * The profile getters below all read shared preferences through PrefManager and pass an
     * empty-string default.
     */
    public String getSharedString(String key, String defVal) {
        return PrefManager.getInstance(BaseVideoActivity.this).getSharedString(key, defVal);
    }

    public void putSharedString(String key, String defVal) {
        PrefManager.getInstance(BaseVideoActivity.this).putSharedString(key, defVal);
    }

    public String getPrefUDID() {
        return getSharedString("udid", "");
    }

    public void saveUDID(String udid) {
        putSharedString("udid", udid);
    }

    public void saveProfileImageURL(String imageUrl) {
        putSharedString("profile_image_url", imageUrl);
    }

    public String getProfileImageURL() {
        return getSharedString("profile_image_url", "");
    }

    public String getProfileID() {
        return getSharedString("userId", "");
    }

    /**
     * Joins first and last name with a space, so with neither stored the result is a single space,
     * which isValid(String) treats as blank.
     */
    public String getProfileName() {
        return getProfileFName() + " " + getProfileLName();
    }

    public String getProfileFName() {
        return getSharedString("fname", "");
    }

    public String getProfileLName() {
        return getSharedString(" last_name", "");
    }

    /**
     * Case-insensitive match on the stored user type; any exception gives false.
     */
    public boolean isRep() {
        boolean isRep = false;
        try {
            isRep = getUserType().equalsIgnoreCase("salesrep");
        } catch (Exception e) {
        }
        return isRep;
    }

    public String getUserType() {
        return getSharedString("usertypeId", "");
    }

    /**
     * End users get the question_enduser key; every other type, including an empty one, gets
     * question_group.
     */
    public String getQuestionKey() {
        String qkey = "question_group";
        if (getUserType().equalsIgnoreCase("enduser")) {
            qkey = "question_enduser";
        }
        return qkey;
    }

    public String getProfileCompanyJson() {
        return getSharedString("companyjsonId", "");
    }

    public CompanyData[] getProfileCompanyArray() {
        return GsonUtils.getInstance().gsonToCompanyDataArray(getProfileCompanyJson());
    }

    /**
     * Returns an empty list when the parsed array is null and null only if wrapping it throws, so
     * callers should handle both outcomes.
     */
    public ArrayList<CompanyData> getProfileCompanyList() {
        ArrayList<CompanyData> list = new ArrayList<>();
        CompanyData[] list_ = getProfileCompanyArray();
        if (list_ != null) {
            try {
                list = new ArrayList<>(Arrays.asList(list_));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                list = null;
            }
        }
        return list;
    }

    public String getGCMToken() {
        return getSharedString("gcm_pref_token", "");
    }

    public String getAWSEndPoint() {
        return getSharedString("aws_endpoint", "");
    }

    /**
     * Reads Settings.Secure.ANDROID_ID live, unlike getPrefUDID, which returns the value saved
     * after installationWeb succeeds.
     */
    public String getUDID() {
        String UDID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return UDID;

    }

    /**
     * Builds, without showing, a cancellable spinner in hud_progress for showProgress;
     * hideProgress dismisses only the spinner currently held in the field.
     */
    public void setLoading() {
        hud_progress = KProgressHUD.create(BaseVideoActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.Please_wait))
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setMaxProgress(100)
                .setDimAmount(0.5f);
    }

    /**
     * Builds, without showing, a non-cancellable Please wait dialog in hud_status for showStatus.
     */
    public void setStatus() {

        hud_status = KProgressHUD.create(BaseVideoActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.Please_wait))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    /**
     * Status dialog with custom text, where color is a colour resource id used for the window
     * background.
     */
    public void setStatus(String txt, int color) {
        final View statusLayout = LayoutInflater.from(this).inflate(R.layout.status_dialog, null, false);
        final DeviceFitTextView status_text = statusLayout.findViewById(R.id.status_dtxv);

        status_text.setText("" + txt);

        hud_status = KProgressHUD.create(BaseVideoActivity.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(statusLayout)
                .setWindowColor(this.getResources().getColor(color))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    /**
     * Here color is an ARGB value applied directly to the text, while windowbg is a resource id
     * for the window; passing a resource id as color gives the wrong text colour.
     */
    public void setStatus(String txt, int color, int windowbg) {
        final View statusLayout = LayoutInflater.from(this).inflate(R.layout.status_dialog, null, false);
        final DeviceFitTextView status_text = statusLayout.findViewById(R.id.status_dtxv);

        status_text.setText("" + txt);
        status_text.setTextColor(color);

        hud_status = KProgressHUD.create(BaseVideoActivity.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(statusLayout)
                .setWindowColor(this.getResources().getColor(windowbg))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    /**
     * Same spinner as setLoading() with a caller-supplied label; a null label shows as the text
     * null.
     */
    public void setLoading(String label) {
        hud_progress = KProgressHUD.create(BaseVideoActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("" + label)
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setMaxProgress(100)
                .setDimAmount(0.5f);
    }

    /**
     * Shows the spinner only if one was built and is not already visible, and keeps the screen on
     * until hideProgress clears the flag; the flag is set even when no spinner exists.
     */
    public void showProgress() {
        if (isValid(hud_progress)) {
            if (!hud_progress.isShowing())
                hud_progress.show();
        }
        try {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also clears the keep-screen-on flag, so every showProgress needs a matching hideProgress.
     */
    public void hideProgress() {
        try {
            if (isValid(hud_progress)) {
                if (hud_progress.isShowing())
                    hud_progress.dismiss();
            }
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no status dialog has been built or it is already showing.
     */
    public void showStatus() {
        if (isValid(hud_status)) {
            if (!hud_status.isShowing())
                hud_status.show();
        }
    }

    /**
     * The try guards against dismiss throwing once the window is gone; failures are only printed.
     */
    public void hideStatus() {
        try {
            if (isValid(hud_status)) {
                if (hud_status.isShowing())
                    hud_status.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies one question's fields into static Constants, where screens opened afterwards read
     * them. The thumbnail is reset to null first and set only when it passes isValid.
     */
    public void setListValues(QuestionResponse.Results result) {
        Constants.question_title = result.getTitle();
        Constants.annotedlist = null;
        Constants.annotedlist = result.getAnnotationList();
        Constants.sharedlist = null;
        Constants.sharedlist = result.getSharetoList();
        Constants.categorylist = null;
        Constants.categorylist = result.getCategoryList();
        Constants.question_image_url = result.getImage();
        Constants.question_video_url = result.getVideo();
        try {
            Constants.assign_user_id = null;
            // With no assignee object the exception is caught, assign_user_id stays null, and the
            // remaining fields are still copied.
            Constants.assign_user_id = result.getAssignedtoObject().get_id();
        } catch (Exception e) {
            e.printStackTrace();
        }

        /***************External Id************************/

        Constants.information = null;
        Constants.information = result.getAdditionalInfo();
        Constants.external_id = null;
        Constants.external_id = result.getExternalId();
        Constants.thumbnail = null;
        if (isValid(result.getThumbnail())) {
            Constants.thumbnail = result.getThumbnail();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Crops to the centred square whose side is the shorter dimension: for 400 by 300, x starts at
     * 200 - 150 = 50 and the result is 300 by 300; for 300 by 400, y starts at 50. A null bitmap
     * is returned as null.
     */
    public Bitmap getCroppedBitmap(Bitmap bitmap) {
        if (isValid(bitmap)) {
            if (bitmap.getWidth() >= bitmap.getHeight()) {
                bitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0, bitmap.getHeight(), bitmap.getHeight());
            } else {
                bitmap = Bitmap.createBitmap(bitmap, 0,
                        bitmap.getHeight() / 2 - bitmap.getWidth() / 2,
                        bitmap.getWidth(),
                        bitmap.getWidth());
            }
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();


        return bitmap;
    }

    /**
     * Loads the global image base plus the given path into the AQuery's current view with both
     * caching flags on, using the drawable, converted to a bitmap, as the preset while loading.
     */
    public void setAqueryImage(AQuery aq, String url, int id) {
        try {
            LogUtils.LOGD("video", "BaseVideoActivity setAqueryImage NetworkService.GLOBAL_IMAGE_URL + urllast" + NetworkService.GLOBAL_IMAGE_URL + url);
            aq.image(NetworkService.GLOBAL_IMAGE_URL + url, true, true, 0, 0, drawableToBitmap(getResources().getDrawable(id)), 0);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("video", "BaseVideoActivity setAqueryImage " + e.getMessage());
        }
    }

    /**
     * Same as setAqueryImage, but url is used as given without the global image base.
     */
    public void setAqueryImageURL(AQuery aq, String url, int id) {
        try {

            aq.image(url, true, true, 0, 0, drawableToBitmap(getResources().getDrawable(id)), 0);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("video", "BaseVideoActivity setAqueryImage " + e.getMessage());
        }
    }

    /**
     * cache sets both the memory and file cache flags together.
     */
    public void setAqueryImage(AQuery aq, String url, int id, Boolean cache) {
        try {

            aq.image(NetworkService.GLOBAL_IMAGE_URL + url, cache, cache, 0, 0, drawableToBitmap(getResources().getDrawable(id)), 0);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("video", "BaseVideoActivity setAqueryImage " + e.getMessage());
        }
    }

    public void setAqueryImage(AQuery aq, ImageView imageView, String url, int id) {
        try {

            aq.id(imageView).image(NetworkService.GLOBAL_IMAGE_URL + url, true, true, 0, 0, drawableToBitmap(getResources().getDrawable(id)), 0);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("video", "BaseVideoActivity setAqueryImage " + e.getMessage());
        }
    }

    /**
     * A blank path shows the drawable at once without any request; otherwise the image base plus
     * path loads with the drawable as preset.
     */
    public void setAqueryImage(ImageView imageView, String url, int id) {
        try {
            AQuery aq = new AQuery(imageView);
            if (!isValid(url)) {
                aq.image(drawableToBitmap(getResources().getDrawable(id)));
            } else {
                aq.image(NetworkService.GLOBAL_IMAGE_URL + url, true, true, 0, 0, drawableToBitmap(getResources().getDrawable(id)), 0);

            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    public void setAqueryImage(ImageView imageView, String url, int id, Boolean cache) {
        try {
            AQuery aq = new AQuery(imageView);
            if (!isValid(url)) {
                aq.image(drawableToBitmap(getResources().getDrawable(id)));
            } else {
                aq.image(NetworkService.GLOBAL_IMAGE_URL + url, cache, cache, 0, 0, drawableToBitmap(getResources().getDrawable(id)), 0);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    /**
     * Two-view form: a blank path puts the drawable into imageView, while a non-blank path loads
     * into imageVieww instead, selected with aq.id.
     */
    public void setAqueryImage(ImageView imageView, ImageView imageVieww, String url, int id) {
        try {
            AQuery aq = new AQuery(imageView);

            if (!isValid(url)) {
                aq.image(drawableToBitmap(getResources().getDrawable(id)));
            } else {
                aq.id(imageVieww).image(NetworkService.GLOBAL_IMAGE_URL + url, true, true, 0, 0, drawableToBitmap(getResources().getDrawable(id)), 0);
            }


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    /**
     * Reuses the bitmap of a BitmapDrawable directly, so callers share it and must not recycle it.
     * Other drawables are drawn into a new ARGB_8888 bitmap at their intrinsic size, a 48 by 48
     * drawable giving a 48 by 48 bitmap; setBounds is needed because a drawable draws nothing
     * until its bounds are set.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single colour bitmap will be created of 1x1 pixel
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;

    }

    /**
     * Opens the media picker in take-photo mode with request code 902, naming the output file with
     * a random long, which can be negative, in the app-specific Pictures folder. Nothing happens
     * when Utility.checkPermission fails.
     */
    private void startCameraIntent(Activity activity) {
        if (Utility.checkPermission(activity, "camera")) {
            MediaOptions.Builder builder = new MediaOptions.Builder();
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File croppedFile = new File(dir, new Random().nextLong() + ".jpg");
            MediaOptions options = builder.setTakePhoto(true).setisAnnotate(false).setIsCustomCropped(false).setCroppedFile(croppedFile).build();
            LogUtils.LOGD("dev", "bva  startCameraIntent");
            MediaPickerActivity.open(activity, 902, options);
        }
    }

    /**
     * Gallery mode of the same picker; the result returns with request code 900 to the given
     * activity's onActivityResult.
     */
    public void startGalleryIntent(Activity activity) {
        if (Utility.checkPermission(activity, "gallery")) {
            MediaOptions.Builder builder = new MediaOptions.Builder();
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File croppedFile = new File(dir, new Random().nextLong() + ".jpg");
            MediaOptions options = builder.setisAnnotate(false).setIsCustomCropped(false).setCroppedFile(croppedFile).build();
            LogUtils.LOGD("dev", " bva startGalleryIntent ");
            MediaPickerActivity.open(activity, 900, options);

        }
    }

    /**
     * Uses the system image picker with request code 1; that number equals
     * CAMERA_MIC_PERMISSION_REQUEST_CODE, but the two results arrive through different callbacks.
     */
    public void startGalleryIntentwb(Activity activity) {

        if (Utility.checkPermission(activity, "gallery")) {
            Intent photoPickerIntent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.setType("image/*");
            activity.startActivityForResult(photoPickerIntent, 1);
        }
    }

    /**
     * Like isValidSize, except a null or empty list always fails, so an empty list with val 0
     * gives false here and true there.
     */
    public Boolean isValid(List list, int val) {

        Boolean isValid = false;
        if (isValid(list)) {
            if (list.size() >= val)
                isValid = true;

        }
        return isValid;
    }

    /**
     * Case-insensitive id match against the static participant list; returns null when nothing
     * matches or the list is null.
     */
    public User getPartipant(String id) {
        User partip = null;
        try {
            for (User user : vid_partipants) {
                if (user.get_id().equalsIgnoreCase(id)) {
                    partip = user;
                    break;
                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "getPartipant " + e.getMessage());
        }
        return partip;
    }

    /**
     * Fetches one question by id with a GET and reports through onQDError with the status message
     * for a null reply, onQDDetai with the parsed response, or onQDException when parsing or
     * request setup throws. The spinner is built and shown here and hidden before the listener is
     * called.
     */
    public void webQsDetailbyQsId(String id, QuestionDetailListner listner) {
        try {
            setLoading();
            showProgress();
            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json,
                                     AjaxStatus status) {

                    hideProgress();


                    LogUtils.LOGD("question", " handleActionGetQsDetail result" + json + " " + status.getMessage());
                    if (json == null) {
                        listner.onQDError(status.getMessage());
                    } else {
                        try {
                            QuestionDetailResponse response = GsonUtils.getInstance().gsonToQuestionDetailResponse(json);
                            LogUtils.LOGD("question", " handleActionGetQsDetail " + response.getResultsList());
                            listner.onQDDetai(response);
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            listner.onQDException(e);
                        }
                    }
                }
            };

            AQuery aq = new AQuery(this);
            setheader(cb);
            String end_url = "question/" + id;
            LogUtils.LOGD("question", "question  url " + end_url);
            aq.ajax(NetworkService.GLOBALURL + end_url, JSONObject.class, cb);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            hideProgress();
            listner.onQDException(e);
            LogUtils.LOGD("question", " handleActionGetQsDetail" + e.getMessage());
        }
    }

    /**
     * Connect notification for a room: posts type connect with the room name to callnotify. These
     * call-notify methods set their headers inline and add AccessToken only when it is non-blank.
     */
    public void callNotifyWeb(User caller, String roomName) {
        try {
            if (isValid(caller)) {
                LogUtils.LOGD("video", "callNotifyWeb isValid ");


                AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {

                        if (json == null) {

                            ToastHandler.newInstance(getApplicationContext()).showToast("Please Try again");
                            LogUtils.LOGD("video", "callNotifyWeb json null ");
                            // A 401 means the session is no longer accepted: it signs out of
                            // Google if a client is kept, clears the Google sign-in flag, and
                            // starts MainActivity with NEW_TASK and CLEAR_TASK, which removes
                            // every activity in the existing task.
                            if (status.getCode() == 401) {
                                ToastHandler.newInstance(getApplicationContext()).mustShowToast(" Please login again..");
                                if (Constants.googleSignInClienttemp != null) {
                                    Constants.googleSignInClienttemp.signOut()
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(Task<Void> task) {
                                                    LogUtils.LOGD("dev1", "mGoogleSignInClient.signOut() done");
                                                }
                                            });
                                }
                                Constants.isgooglesignin = false;
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra(Constants.ISDASHBOARD, false);
                                startActivity(intent);
                            }
                        } else if (json != null) {
                            try {
                                LogUtils.LOGD("video", "callNotifyWeb json  " + json);

                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                ToastHandler.newInstance(getApplicationContext()).showToast("Please Try again");
                                LogUtils.LOGD("video", "callNotifyWeb exception : " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                };

                AQuery aq = new AQuery(this);
                cb.header("support-app-id", "appid");
                cb.header("support-app-key", "appkey");
                cb.header("Content-Type", "application/json");
                String token = PrefManager.getInstance(getApplicationContext()).getAccessToken();

                if (isValid(token)) {
                    cb.header("AccessToken", token);
                }


                JSONObject jo = new JSONObject();
                jo.putOpt("fromName", PrefManager.getInstance(getApplicationContext()).getProfileFName());
                jo.putOpt("toUserid", caller.get_id());
                jo.putOpt("deviceType", "android");
                jo.putOpt("roomName", roomName);
                jo.putOpt("type", "connect");

                aq.post(NetworkService.GLOBALURL + "callnotify", jo, JSONObject.class, cb);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("video", "callNotifyWeb end exception : " + e.getMessage());
        }
    }

    /**
     * Disconnect notification posted to the general callnotify route with an empty room name.
     */
    public void callDisconnectNotifyWeb(User caller) {
        try {
            if (isValid(caller)) {
                LogUtils.LOGD("video", "callNotifyWeb isValid ");


                AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {

                        if (json == null) {

                            ToastHandler.newInstance(getApplicationContext()).showToast("Please Try again");
                            LogUtils.LOGD("video", "callNotifyWeb json null ");
                            if (status.getCode() == 401) {
                                ToastHandler.newInstance(getApplicationContext()).mustShowToast(" Please login again..");
                                if (Constants.googleSignInClienttemp != null) {
                                    Constants.googleSignInClienttemp.signOut()
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(Task<Void> task) {
                                                    LogUtils.LOGD("dev1", "mGoogleSignInClient.signOut() done");
                                                }
                                            });
                                }
                                Constants.isgooglesignin = false;
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra(Constants.ISDASHBOARD, false);
                                startActivity(intent);
                            }
                        } else if (json != null) {
                            try {
                                LogUtils.LOGD("video", "callNotifyWeb json  " + json);

                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                ToastHandler.newInstance(getApplicationContext()).showToast("Please Try again");
                                LogUtils.LOGD("video", "callNotifyWeb exception : " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                };

                AQuery aq = new AQuery(this);
                cb.header("support-app-id", "appid");
                cb.header("support-app-key", "appkey");
                cb.header("Content-Type", "application/json");
                String token = PrefManager.getInstance(getApplicationContext()).getAccessToken();

                if (isValid(token)) {
                    cb.header("AccessToken", token);
                }
                JSONObject jo = new JSONObject();
                jo.putOpt("fromName", PrefManager.getInstance(getApplicationContext()).getProfileFName());
                jo.putOpt("toUserid", caller.get_id());
                jo.putOpt("deviceType", "android");
                jo.putOpt("roomName", "");
                jo.putOpt("type", "disconnect");

                aq.post(NetworkService.GLOBALURL + "callnotify", jo, JSONObject.class, cb);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("video", "callNotifyWeb end exception : " + e.getMessage());
        }
    }

    /**
     * Same disconnect body as the User overload, but posted to callnotify/stop.
     */
    public void callDisconnectNotifyWeb(Users.Results caller) {
        try {
            if (isValid(caller)) {
                LogUtils.LOGD("video", "callNotifyWeb isValid ");


                AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {

                        if (json == null) {

                            ToastHandler.newInstance(getApplicationContext()).showToast("Please Try again");
                            LogUtils.LOGD("video", "callNotifyWeb json null ");
                            if (status.getCode() == 401) {
                                ToastHandler.newInstance(getApplicationContext()).mustShowToast(" Please login again..");
                                if (Constants.googleSignInClienttemp != null) {
                                    Constants.googleSignInClienttemp.signOut()
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(Task<Void> task) {
                                                    LogUtils.LOGD("dev1", "mGoogleSignInClient.signOut() done");
                                                }
                                            });
                                }
                                Constants.isgooglesignin = false;
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra(Constants.ISDASHBOARD, false);
                                startActivity(intent);
                            }
                        } else if (json != null) {
                            try {
                                LogUtils.LOGD("video", "callNotifyWeb json  " + json);

                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                ToastHandler.newInstance(getApplicationContext()).showToast("Please Try again");
                                LogUtils.LOGD("video", "callNotifyWeb exception : " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                };

                AQuery aq = new AQuery(this);
                cb.header("support-app-id", "appid");
                cb.header("support-app-key", "appkey");
                cb.header("Content-Type", "application/json");
                String token = PrefManager.getInstance(getApplicationContext()).getAccessToken();

                if (isValid(token)) {
                    cb.header("AccessToken", token);
                }
                JSONObject jo = new JSONObject();
                jo.putOpt("fromName", PrefManager.getInstance(getApplicationContext()).getProfileFName());
                jo.putOpt("toUserid", caller.get_id());
                jo.putOpt("deviceType", "android");
                jo.putOpt("roomName", "");
                jo.putOpt("type", "disconnect");

                aq.post(NetworkService.GLOBALURL + "callnotify/stop", jo, JSONObject.class, cb);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("video", "callNotifyWeb end exception : " + e.getMessage());
        }
    }

    /**
     * Returns the sid of the first remote participant whose sid differs from the local one,
     * ignoring case, or null for an empty room or any error.
     */
    public String getParticipantID(Room room) {
        String pid = null;
        try {


            List<RemoteParticipant> partList = room.getRemoteParticipants();
            LocalParticipant mypartici = room.getLocalParticipant();

            for (int i = 0; i < partList.size(); i++) {
                Participant partici = partList.get(i);
                if (!partici.getSid().equalsIgnoreCase(mypartici.getSid())) {
                    pid = partici.getSid();
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pid;

    }

    /**
     * Null when the room or its local participant is missing, since the exception is caught.
     */
    public String getMineID(Room room) {
        String mine_id = null;
        try {
            mine_id = room.getLocalParticipant().getSid();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mine_id;
    }

    /**
     * Stop notification sent as the signed-in user rather than to caller: roomName and the target
     * participant sid are included only when non-blank, and caller only decides whether anything
     * is sent.
     */
    public void callDisconnectStopNotifyWeb(Users.Results caller, String roomName, String participantId) {
        try {
            if (isValid(caller)) {
                LogUtils.LOGD("video", "BVA callDisconnectStopNotifyWeb isValid ");


                AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {

                        if (json == null) {

                            ToastHandler.newInstance(getApplicationContext()).showToast("Please Try again");
                            LogUtils.LOGD("video", "BVA callDisconnectStopNotifyWeb json null ");
                            if (status.getCode() == 401) {
                                ToastHandler.newInstance(getApplicationContext()).mustShowToast(" Please login again..");
                                if (Constants.googleSignInClienttemp != null) {
                                    Constants.googleSignInClienttemp.signOut()
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(Task<Void> task) {
                                                    LogUtils.LOGD("dev1", "mGoogleSignInClient.signOut() done");
                                                }
                                            });
                                }
                                Constants.isgooglesignin = false;
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra(Constants.ISDASHBOARD, false);
                                startActivity(intent);
                            }
                        } else if (json != null) {
                            try {
                                LogUtils.LOGD("video", "BVA callDisconnectStopNotifyWeb json  " + json);

                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                ToastHandler.newInstance(getApplicationContext()).showToast("Please Try again");
                                LogUtils.LOGD("video", "BVA callDisconnectStopNotifyWeb exception : " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                };

                AQuery aq = new AQuery(this);

                cb.header("support-app-id", "appid");
                cb.header("support-app-key", "appkey");
                cb.header("Content-Type", "application/json");
                String token = PrefManager.getInstance(getApplicationContext()).getAccessToken();

                if (isValid(token)) {
                    cb.header("AccessToken", token);
                }
                JSONObject jo = new JSONObject();
                jo.putOpt("userid", PrefManager.getInstance(getApplicationContext()).getProfileID());
                jo.putOpt("deviceType", "android");

                if (isValid(roomName)) {
                    jo.putOpt("roomName", roomName);
                }
                jo.putOpt("type", "disconnect");
                if (isValid(participantId)) {
                    jo.putOpt("toParticipantId", participantId);
                }
                LogUtils.LOGD("video", "BVA CONNECT  disconnect roomName");
                aq.post(NetworkService.GLOBALURL + "callnotify/stop", jo, JSONObject.class, cb);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("video", "BVA callDisconnectStopNotifyWeb end exception : " + e.getMessage());
        }
    }

    /**
     * Requests a chat access token for this user and device and keeps it in
     * Constants.accesstokentwilio. It returns before building the spinner when no profile id is
     * stored. The device id prefers the udid saved by installationWeb and falls back to the live
     * ANDROID_ID.
     */
    public void webGettwiliotoken() {
        try {

            LogUtils.LOGD("BaseFragment", "generateTokenTwilioWeb");
            if (!isValid(getProfileID())) {
                return;
            }

            setLoading();
            showProgress();
            String deviceId = "";
            if (isValid(getPrefUDID())) {
                deviceId = getPrefUDID();
            } else {
                deviceId = getUDID();
            }
            final JSONObject jsonBody = new JSONObject();
            jsonBody.put("identity", getProfileID());
            jsonBody.put("deviceId", deviceId);


            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json,
                                     AjaxStatus status) {



                    hideProgress();
                    if (json == null) {

                        // Same 401 handling as the call-notify methods; a null reply with any
                        // other code shows nothing here.
                        if (status.getCode() == 401) {
                            ToastHandler.newInstance(getApplicationContext()).mustShowToast(" Please login again..");
                            if (Constants.googleSignInClienttemp != null) {
                                Constants.googleSignInClienttemp.signOut()
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                LogUtils.LOGD("dev1", "mGoogleSignInClient.signOut() done");
                                            }
                                        });
                            }
                            Constants.isgooglesignin = false;
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra(Constants.ISDASHBOARD, false);
                            startActivity(intent);
                        }
                    } else {
                        LogUtils.LOGD("BaseFragment", "generateTokenTwilioWeb result received");


                        if (json != null) {
                            try {
                                // The status is read under the key sucesss exactly as spelled;
                                // getString throws when that key is absent, which lands in the
                                // catch and leaves the stored token unchanged.
                                String status_ = json.getString("sucesss");

                                if (isValid(status_) && status_.equalsIgnoreCase("success")) {
                                    String token = json.getString("token");
                                    Constants.accesstokentwilio = "" + token;
                                    if (isValid(token)) {
                                        LogUtils.LOGD("BaseFragment", "generateTokenTwilioWeb token stored");
                                    }
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                LogUtils.LOGD("dev", "changePwdWeb  callback exception : " + e.getMessage());
                            }
                        }
                    }
                }
            };
            AQuery aq = new AQuery(getApplicationContext());
            cb.header("support-app-id", "appid");
            cb.header("support-app-key", "appkey");
            String token = PrefManager.getInstance(getApplicationContext()).getAccessToken();

            if (isValid(token)) {
                cb.header("AccessToken", token);
            }
            String url = NetworkService.GLOBALURL + "twilio/chat/generateToken";
            LogUtils.LOGD("dev", "twillio token url : " + url);
            aq.post(url, jsonBody, JSONObject.class, cb);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            hideProgress();
            LogUtils.LOGD("dev", "changePwdWeb  exception : " + e.getMessage());
        }
    }

    /**
     * Looks up what a notification id refers to and posts a QsDetailPushEvent on the main thread:
     * a conversation is preferred over a question detail, a parse error posts a failure event, and
     * a null reply with 401 forces login.
     */
    public void webGetConvDetail(String convid) {
        try {
            setLoading();
            showProgress();
            String userid = PrefManager.getInstance(getApplicationContext()).getProfileID();
            if (!isValid(userid))
                return;
            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {


                @Override
                public void callback(String url, JSONObject json,
                                     AjaxStatus status) {

                    hideProgress();


                    LogUtils.LOGD("layerutils", " handleActionGetQsDetail result" + json + " " + status.getMessage());
                    if (json == null) {

                        if (status.getCode() == 401) {
                            ToastHandler.newInstance(getApplicationContext()).mustShowToast(" Please login again..");
                            if (Constants.googleSignInClienttemp != null) {
                                Constants.googleSignInClienttemp.signOut()
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                LogUtils.LOGD("dev1", "mGoogleSignInClient.signOut() done");
                                            }
                                        });
                            }
                            Constants.isgooglesignin = false;
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra(Constants.ISDASHBOARD, false);
                            startActivity(intent);
                        }
                    } else if (json != null) {
                        try {
                            MNotifiConversation conversation = GsonUtils.getInstance().gsonToMNotifiConversation(json);
                            if (isValid(conversation)) {
                                if (isValid(conversation.getConversation())) {
                                    postEventOnMainThread(new QsDetailPushEvent(conversation.getConversation()));
                                } else if (isValid(conversation.getQsdetail())) {
                                    postEventOnMainThread(new QsDetailPushEvent(conversation.getQsdetail()));
                                }
                            }

                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            postEventOnMainThread(new QsDetailPushEvent(false, e));
                            e.printStackTrace();
                        }

                    }
                }
            };

            AQuery aq = new AQuery(this);
            cb.header("support-app-id", "appid");
            cb.header("support-app-key", "appkey");
            String token = PrefManager.getInstance(getApplicationContext()).getAccessToken();

            if (isValid(token)) {
                cb.header("AccessToken", token);
            }
            // userid goes as a query parameter, and convid is placed into the path as given,
            // without encoding.
            String end_url = "notification/checkType/" + convid + "?userid=" + userid;
            aq.ajax(NetworkService.GLOBALURL + end_url, JSONObject.class, cb);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            hideProgress();
            postEventOnMainThread(new QsDetailPushEvent(false, e));
            LogUtils.LOGD("layerutils", " handleActionGetQsDetail" + e.getMessage());
        }


    }

    /**
     * Uploads a file with its JSON description in one request to classes/chatfiles: the map holds
     * the JSON under data and the File under doc, and a File value makes AQuery send multipart
     * form data. When the first success entry has a document URL, a green File Uploaded status
     * shows briefly and the file name and URL are sent as a text chat message.
     */
    public void nDocumentMultipartWeb(PostNDoc postNDoc, File fileToUpload) {
        try {
            setLoading();
            showProgress();
            Gson gson = new Gson();
            String json_post = gson.toJson(postNDoc);


            String url = NetworkService.GLOBALURL + "classes/chatfiles";

            Map<String, Object> params = new HashMap<>();
            params.put("data", json_post);
            params.put("doc", fileToUpload);


            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json,
                                     AjaxStatus status) {

                    try {
                        hideProgress();
                        if (json == null) {

                            // A null reply toasts before the 401 check, so a 401 produces two
                            // toasts.
                            ToastHandler.newInstance(getApplicationContext()).mustShowToast(" Please try again ");
                            if (status.getCode() == 401) {
                                ToastHandler.newInstance(getApplicationContext()).mustShowToast(" Please login again..");
                                if (Constants.googleSignInClienttemp != null) {
                                    Constants.googleSignInClienttemp.signOut()
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(Task<Void> task) {
                                                    LogUtils.LOGD("dev1", "mGoogleSignInClient.signOut() done");
                                                }
                                            });
                                }
                                Constants.isgooglesignin = false;
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra(Constants.ISDASHBOARD, false);
                                startActivity(intent);
                            }

                        } else if (json != null) {

                            RespNDocu respNDocu = GsonUtils.getInstance().gsonToRespNDocu(json);

                            if (isValid(respNDocu)) {
                                if (isValid(respNDocu.getSuccessList())) {
                                    // Only the first success entry is used; one without a document
                                    // URL shows nothing further.
                                    RespNDocu.Success success = respNDocu.getSuccessList().get(0);
                                    RespNDocu.Chatfiles f = success.getChatfiles();
                                    if (isValid(f.getDocurl())) {
                                        hideProgress();
                                        setStatus(getString(R.string.File_Uploaded), R.color.md_green_400);

                                        showStatus();
                                        LogUtils.LOGD("dev", "addDocument File start");
                                        new TextSender().requestSend(f.getFilename() + " " + f.getDocurl());
                                        // The status dialog closes 100 milliseconds after it
                                        // appears.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                hideStatus();


                                            }
                                        }, 100);
                                    }

                                }

                            } else {
                                ToastHandler.newInstance(getApplicationContext()).mustShowToast("Please try again ");
                            }

                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        hideProgress();
                        hideStatus();
                        ToastHandler.newInstance(getApplicationContext()).mustShowToast("Please try again ");
                    }
                }
            };

            AQuery aq = new AQuery(getApplicationContext());
            cb.header("support-app-id", "appid");
            cb.header("support-app-key", "appkey");
            cb.header("enctype", "multipart/form-data");

            String token = PrefManager.getInstance(getApplicationContext()).getAccessToken();

            if (isValid(token)) {
                cb.header("AccessToken", token);
            }

            aq.ajax(url, params, JSONObject.class, cb);
        } catch (Exception e) {
            hideProgress();
        }

    }

    /**
     * Shows a searchable participant list in hud_status, replacing any visible status dialog
     * first. Each text change filters the adapter with the full query, scrolling down hides the
     * keyboard, and the close button dismisses the dialog; item taps go to
     * customParticipantListner. The dialog is built on the passed context.
     */
    public void showCallParticipants(final Context activity, final ArrayList<User> arrayList, final String currentcaller, final CustomParticipantListner customParticipantListner) {
        if (isValid(hud_status) && hud_status.isShowing()) {
            hideStatus();
        }
        final View alertLayout = LayoutInflater.from(activity).inflate(R.layout.popup_participants, null, false);
        final RecyclerView recyclerView = alertLayout.findViewById(R.id.identity_rcv);
        final View back_button = alertLayout.findViewById(R.id.action_close);
        final EditText search_participants = alertLayout.findViewById(R.id.search_participants);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        final UsersInCallAdapter usersInCallAdapter = new UsersInCallAdapter(activity, arrayList);
        recyclerView.setAdapter(usersInCallAdapter);
        usersInCallAdapter.SetOnItemClickListener(customParticipantListner);
        hud_status = KProgressHUD.create(activity).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(alertLayout)
                .setWindowColor(activity.getResources().getColor(R.color.transparent))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideStatus();
            }
        });

        search_participants.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                usersInCallAdapter.filter(search_participants.getText().toString());
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    try {
                        Utility.hideKeyboard(BaseVideoActivity.this, recyclerView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        showStatus();
    }

    /**
     * Hands the event to the bus on the main looper, so callbacks on background or network threads
     * can post and subscribers still run on the main thread; posting is deferred even when already
     * on the main thread.
     */
    public void postEventOnMainThread(final Object event) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(event);
            }
        });
    }

    /**
     * Runs only while the activity is registered on the bus; an event with no URL is ignored.
     */
    @Subscribe
    public void onLoadPdfEvent(LoadPdfEvent loadPdfEvent) {
        if (loadPdfEvent != null && loadPdfEvent.getUrl() != null) {
            loadPDF(loadPdfEvent.getUrl());
        }
    }

    /**
     * Downloads the file into a Documents directory behind a spinner, then opens PdfViewer with
     * the File as the file extra; a failure hides the spinner and toasts the error message.
     */
    public void loadPDF(String url) {
        setLoading("Loading...");
        showProgress();
        FileLoader.with(this)
                .load(url, false)
                .fromDirectory("Documents", 2)
                .asFile(new FileRequestListener<File>() {
                    @Override
                    public void onLoad(FileLoadRequest request, FileResponse<File> response) {
                        hideProgress();
                        File pdfFile = response.getBody();
                        Intent intent = new Intent(BaseVideoActivity.this, PdfViewer.class);
                        intent.putExtra("file", pdfFile);
                        startActivity(intent);

                    }

                    @Override
                    public void onError(FileLoadRequest request, Throwable t) {
                        hideProgress();
                        Toast.makeText(BaseVideoActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Every subclass must handle NotifyEvent; the bus delivers it only while the activity is
     * registered.
     */
    @Subscribe
    public abstract void onNotifyEvent(final NotifyEvent notifyEvent);

    /**
     * Opens VideoAudioCallActivity for a successful room event unless a call is already active.
     * The connection parameter picks the type, ignoring case: video and call both open a video
     * call, audio opens an audio call, and disconnect, empty or anything else opens nothing. Being
     * static, it takes a Context that may not be an activity, which is why FLAG_ACTIVITY_NEW_TASK
     * is added.
     */
    public static void processTwilioRoomEvent(Context context, TwilioRoomEvent twilioRoomEvent) {
        Log.d(TAG, "processTwilioRoomEvent");
        if (twilioRoomEvent.isSuccess) {
            /********************Pick up Call******************/
            if (twilioRoomEvent.connection_param != null && !twilioRoomEvent.connection_param.isEmpty()
                    && !twilioRoomEvent.connection_param.equalsIgnoreCase("disconnect")) {
                // The "" + prefix turns a null room, parameter or question id into the text null
                // in these bundle values, while questionId below is added as is.
                Bundle bundle = new Bundle();
                bundle.putString("video_room_name", "" + twilioRoomEvent.roomname);
                bundle.putString("video_room_param", "" + twilioRoomEvent.connection_param);
                bundle.putString("ID", "" + twilioRoomEvent.qsid);
                LogUtils.LOGD("call", " ha onTwilioRoomEvent  event.connection_param  " + twilioRoomEvent.connection_param);
                if (twilioRoomEvent.connection_param.equalsIgnoreCase("video")) {
                    /***************Video Call*****************/
                    if (!callActive) {
                        Intent in = new Intent(context, VideoAudioCallActivity.class);
                        bundle.putString("type", "video");
                        bundle.putString("questionId", twilioRoomEvent.qsid);
                        in.putExtras(bundle);
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(in);
                        Log.d(TAG, "startActivity");
                    }

                } else if (twilioRoomEvent.connection_param.equalsIgnoreCase("audio")) {
                    if (!callActive) {
                        Intent in = new Intent(context, VideoAudioCallActivity.class);
                        bundle.putString("type", "audio");
                        bundle.putString("questionId", twilioRoomEvent.qsid);
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        in.putExtras(bundle);
                        context.startActivity(in);
                    }
                } else if (twilioRoomEvent.connection_param.equalsIgnoreCase("call")) {
                    if (!callActive) {
                        Intent in = new Intent(context, VideoAudioCallActivity.class);
                        bundle.putString("type", "video");
                        bundle.putString("questionId", twilioRoomEvent.qsid);
                        in.putExtras(bundle);
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(in);
                    }
                }
            }
            /******************************************/
        }
    }


    /**
     * Cancels notification id 3 when the event's extras contain ended; any other call event leaves
     * notifications alone.
     */
    @Subscribe
    public void onCallEvent(final CallEvent callEvent) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (isValid(mNotificationManager) && isValid(callEvent.getExtras())) {
            if (callEvent.getExtras().contains("ended")) {
                mNotificationManager.cancel(3);
            }
        }
    }

    /**
     * Delegates to a new NetworkService with the fixed arguments 0 and 100 along with the search
     * text and key; cb receives the reply.
     */
    public void getAllReps(String searchText, String searchKey, AjaxCallback cb) {
        NetworkService NS = new NetworkService();
        NS.getAllReps(this, 0, 100, searchText, searchKey, cb);
    }

    /**
     * GET of the template list for one question; on a setup error it hides progress and toasts the
     * message without calling cb.
     */
    public void getTemplateInstructionsQuestionList(String questionId, AjaxCallback<JSONObject> cb) {
        try {
            AQuery aq = new AQuery(getApplicationContext());
            setheader(cb);
            String end_url = "questionTemplate/listTemplates/" + questionId;
            aq.ajax(NetworkService.GLOBALURL + end_url, JSONObject.class, cb);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("dev", "NS webGetTemplateCategories e  " + e.getMessage());
            hideProgress();
            ToastHandler.newInstance(getApplicationContext()).mustShowToast("Please try again " + e.getMessage());
        }
    }


    /**
     * Asks for confirmation, then sends the document link to the current chat channel.
     */
    public void sendDocToChat(String url) {

        // Constants.newclient must be set before sharing; without it only a failure toast appears.
        if (isValid(Constants.newclient)) {
            setAlertOkCancel(getString(R.string.confirm), getString(R.string.send_doc_to_chat), getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideStatus();
                    setLoading();
                    showProgress();
                    // The channel is looked up by the temporary channel id in Constants, and the
                    // spinner is hidden only in onSuccess.
                    Constants.newclient.getChannels().getChannel(Constants.twilioChannelIdTemp, new CallbackListener<Channel>() {
                        @Override
                        public void onSuccess(Channel channel) {
                            sendMessage(channel.getMessages(), url);
                            hideProgress();
                        }
                    });
                }
            });
        } else {
            Toast.makeText(BaseVideoActivity.this, getString(R.string.failed_to_share_doc), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Send a message to a channel
     *
     * @param messages Channel Messages object
     * @param message  Message to send
     */
    private void sendMessage(Messages messages, String message) {
        // An empty message returns before sending and leaves the activity open.
        if (message.length() == 0) {
            return;
        }
        JSONObject jChat = new JSONObject();
        try {
            jChat.put("chattype", "questionchat");
            jChat.put("msgBody", "Sent a document");
            jChat.put("members", new JSONArray(Arrays.asList(Constants.sharedlistinchatWebNotif)));
            jChat.put("userId", Constants.questionsuseridtitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the URL text is sent as the message body, and the listener is null, so the toast
        // and navigation follow without waiting for delivery.
        Message.Options options = Message.options().withBody(message);
        messages.sendMessage(options, null);
        Toast.makeText(this, getString(R.string.document_shared_chat), Toast.LENGTH_LONG).show();
        // RESULT_OK is set before finishing so a screen that started this one for a result sees
        // success; MainChatActivity is then opened with CLEAR_TOP, which closes activities above
        // an existing instance, and receives documentSent true.
        setResult(Activity.RESULT_OK);
        Intent intent = new Intent(BaseVideoActivity.this, MainChatActivity.class);
        intent.putExtra("documentSent", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
