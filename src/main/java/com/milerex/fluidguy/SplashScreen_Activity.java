/*
 * Acts as the launch screen and, two seconds after onCreate, decides where the user goes.
 * handleSplashActivities loads the stored push token or starts registration. It reads deep-link
 * path segments and a pushed question payload into static fields and Constants. It then starts
 * HomeActivity, the login flow or MainActivity, depending on the stored login and access-token
 * state. It also creates the notification channels on Android 8.0 and later, and the public static
 * prefix fields outlive this activity after finish.
 */
package com.milerex.fluidguy;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.multidex.MultiDex;

import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.service.NetworkService;
import com.milerex.fluidguy.twiliochatnew.pushnotification.RegistrationIntentService;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.List;

public class SplashScreen_Activity extends AppCompatActivity {
    /**
     * Deep-link values set in handleSplashActivities; they keep their previous values when a
     * launch carries no matching link.
     */
    public static String prefixid;
    public static String prefix_item;
    public static String prefix_cmpyid;
    private static int SPLASH_TIME_OUT = 1;
    public KProgressHUD hud_progress = null;
    String unm;
    String pass;
    /**
     * Pushed question JSON that is forwarded to HomeActivity; it stays empty unless the launch
     * extras carry "question_json".
     */
    String jsonPushMessage = "";
    private String userid;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        LogUtils.LOGD("devlog", " SPA attachBaseContext ");
        // Installs multidex support when the context is attached, before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // requestWindowFeature has to come before the content view is set, so it runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        LogUtils.LOGD("devlog", " SPA onCreate ");

        setContentView(R.layout.splash_activity);
        // The fixed 2000 ms delay keeps the splash visible; savedInstanceState is captured so the
        // delayed code can tell a fresh launch from a recreated one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                handleSplashActivities(savedInstanceState);
            }
        }, 2000);
    }


    private void handleSplashActivities(Bundle savedInstanceState) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        String token = settings.getString("gcm_pref_token", "");
        // A stored non-empty token is reused through Constants.FCM_TOKEN, which skips
        // registration.
        if (token != null && !token.equals("")) {
            Constants.FCM_TOKEN = token;
        } else {
            // Start IntentService to register this application with FCM i.e. RegistrationIntentService class
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }


        // Any failure while reading the link, including a launch without data, is only logged, and
        // routing continues afterwards.
        try {
            Intent mainIntent = getIntent();

            LogUtils.LOGD("latest","mainIntent kkk  "+mainIntent.getData().getScheme());
            LogUtils.LOGD("latest","mainIntent mainIntent.getData().getScheme()  "+mainIntent.getData().getScheme());
            if(mainIntent != null && mainIntent.getData() != null && (mainIntent.getData().getScheme().equals("http") ||
                    mainIntent.getData().getScheme().equals("https"))) {
                Uri data = mainIntent.getData();
                LogUtils.LOGD("latest","mainIntent kkk  data "+data);
                final List<String> params = data.getPathSegments();
                LogUtils.LOGD("latest","mainIntent kkk  getPath "+data.getPath());
                // For example, a path with segments a/b/c/item/:12/:34 gives prefix_item "item",
                // prefixid "12" and prefix_cmpyid "34", with colons stripped.
                if (params.size() > 4) {
                    LogUtils.LOGD("latest","mainIntent kkk prefix size"+params.size());
                    prefixid = params.get(4);
                    prefixid = prefixid.replaceAll("[:]", "");

                    prefix_item = params.get(3);
                    prefix_cmpyid = params.get(5);
                    prefix_cmpyid = prefix_cmpyid.replaceAll("[:]", "");

                    // replaceAll never returns null, so whenever the sixth segment is read, the
                    // company id is set globally and saved to preferences.
                    if (prefix_cmpyid != null) {
                        Constants.COMPANYID = prefix_cmpyid;
                        PrefManager.getInstance(getApplicationContext()).saveCmpyIdSharePref(Constants.COMPANYID);
                    }
                    LogUtils.LOGD("latest","mainIntent kkk prefixid "+prefixid);
                    LogUtils.LOGD("latest","mainIntent kkk prefix_item "+prefix_item);
                }

            }
        }catch(Exception ex){
            LogUtils.LOGD("latest","mainIntent Exception "+ex.getMessage());
        }
        // The push payload is read only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                jsonPushMessage = (String) extras.get("question_json");
            }

        }
        LogUtils.LOGD("devlog1","getProfileID() " + PrefManager.getInstance(SplashScreen_Activity.this).getProfileID());
        LogUtils.LOGD("devlog1","getCompanyId() " + PrefManager.getInstance(SplashScreen_Activity.this).getCompanyId());
        LogUtils.LOGD("devlog1","getProfileEmail() " + PrefManager.getInstance(SplashScreen_Activity.this).getProfileEmail());


        // The current user id is published globally before routing, whatever the login state.
        Constants.currentuserid = PrefManager.getInstance(SplashScreen_Activity.this).getProfileID();

        // A valid login with a valid access token goes to HomeActivity, a valid login with an
        // invalid token goes to login, and no valid login goes to MainActivity.
        if (PrefManager.getInstance(SplashScreen_Activity.this).isValidLogin()) {
            if (PrefManager.getInstance(SplashScreen_Activity.this).isValidAccessToken()) {
                Constants.COMPANYID = PrefManager.getInstance(SplashScreen_Activity.this).getCompanyId();


                try {
                    // A stored account URL overrides both NetworkService base URLs; any failure
                    // here is ignored and the existing values stay.
                    String accountUrl = PrefManager.getInstance(SplashScreen_Activity.this).getAccountUrl();
                    if (accountUrl!=null) {
                        NetworkService.GLOBALURL = accountUrl;
                        NetworkService.GLOBALURL_VIDEOCHAT = accountUrl;
                    }
                } catch (Exception e) {
                }
                Intent intent = new Intent(SplashScreen_Activity.this, HomeActivity.class);
                intent.putExtra("question_json", jsonPushMessage);
                Bundle bundle = new Bundle();
                bundle.putString("FromNotifiTYpe", "question");
                // CLEAR_TOP clears activities above an existing HomeActivity, and finish removes
                // the splash from the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else {
                // Returning here skips the notification channel setup below, which the other
                // branches still reach after finish().
                Utility.gotoLogin(SplashScreen_Activity.this);
                return;
            }

        } else {
            // Both branches start MainActivity with ISDASHBOARD false, so isValidRegister does not
            // change the destination.
            if (PrefManager.getInstance(SplashScreen_Activity.this).isValidRegister()) {
                Intent tp_prof = new Intent(SplashScreen_Activity.this, MainActivity.class);
                tp_prof.putExtra(Constants.ISDASHBOARD, false);
                startActivity(tp_prof);
                finish();
            } else {
                Intent tp_prof = new Intent(SplashScreen_Activity.this, MainActivity.class);
                tp_prof.putExtra(Constants.ISDASHBOARD, false);
                startActivity(tp_prof);
                finish();
            }
        }


        // Channels are needed on API 26 and later for notifications to show; creating a channel
        // again with an existing id does not add a duplicate, so this runs on every launch.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("com.milerex.fluidguy.twiliochatnew.pushnotification", "notifications", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationChannel channel_worker = new NotificationChannel("SnapSupport_Worker", "notifications_worker", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationChannel channel_Important = new NotificationChannel("SnapSupport_Important", "notifications_important", NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(channel);
            nm.createNotificationChannel(channel_Important);
            nm.createNotificationChannel(channel_worker);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the HUD if setLoading showed it, so its window is not left attached after the
        // activity is gone.
        if (hud_progress != null && hud_progress.isShowing()) {
            hud_progress.dismiss();
        }
    }


    /**
     * Shows a non-cancellable spinner with a dimmed background; onDestroy dismisses it.
     */
    public void setLoading() {
        hud_progress = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setWindowColor(getResources().getColor(R.color.white))
                .setAnimationSpeed(2)
                .setCancellable(false)
                .setMaxProgress(100)
                .setDimAmount(0.5f)
                .show();
    }

    /**
     * Replaces the view in R.id.container with newfragment and records the step on the back stack
     * under the fragment's string form, so Back restores the previous fragment.
     */
    public void showFragment(Fragment newfragment) {
        getSupportFragmentManager().beginTransaction().
                replace(R.id.container, newfragment).addToBackStack(newfragment + "").commit();
    }
}
