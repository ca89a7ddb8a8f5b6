package com.milerex.fluidguy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.fragment.CameraFragment;
import com.milerex.fluidguy.fragment.ScanProdcutlistFragment;
import com.milerex.fluidguy.service.NetworkService;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Hosts the signed-in screens in its container, and loads the chosen company's settings that
 * they read. The splash screen opens it once a login and an access token are saved; its first
 * screen is the dashboard. Opening it registers the device's push token on the server.
 */
@AndroidEntryPoint(BaseVideoActivity.class)
public class HomeActivity extends Hilt_HomeActivity {

    /** Set where video sessions are offered; the dashboard's add menu shows a session only then. */
    public boolean isVideoSessionEnabled;

    /**
     * Opens the dashboard, then what the opener asked for: a pushed question (the splash screen's
     * "question_json" with FromNotifiTYpe "question") or the camera for a question on a scanned
     * product (BarQrCodeProductDetails sets Constants.scannedproduct_id and the flag).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        NetworkService.startActionAll(this);
        configGCM();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new MainDashboard()).commit();
            if ("question".equals(getIntent().getStringExtra(Constants.FROM_NOTIFICATION_TYPE))) {
                startActivity(new Intent(this, QuestionDetailsActivity.class).putExtras(getIntent()));
            } else if (Constants.isAskQuesUsingScannedProd && Constants.scannedproduct_id != null
                    && !Constants.scannedproduct_id.isEmpty()) {
                showFragment(new CameraFragment());
            }
        }
    }

    /**
     * Replaces the container's screen with fragment, on the back stack.
     */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment).addToBackStack(fragment + "").commit();
    }

    public void showFragment(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        showFragment(fragment);
    }

    /**
     * Back to the previous screen; on the first screen, closes the app.
     */
    public void onPopUpFragment() {
        hideKeyboard();
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    public void showKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * The signed-in screens open from the dashboard's menu; there is no tab bar to hide.
     */
    public void hideTabBar() {
    }

    public void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    public void showActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
    }

    /**
     * The barcode or QR code scanner's answer (IntentIntegrator, started by the camera screen):
     * the code's text and format open the product list; a cancelled scan opens nothing. Any other
     * answer goes to the screen in the container.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult scan = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scan != null && scan.getContents() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("FormatName", scan.getFormatName());
            bundle.putString("getContents", scan.getContents());
            showFragment(new ScanProdcutlistFragment(), bundle);
        } else if (scan == null) {
            // The screens start their pickers on this activity, so the one shown takes the answer.
            getSupportFragmentManager().findFragmentById(R.id.container).onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Home holds no call. */
    @Override
    public View.OnClickListener hangupClickListener() {
        return v -> {
        };
    }

    @Override
    protected void onBackAlertFragment() {
    }

    /** The screens in the container hear the app's events themselves. */
    @Override
    public void onNotifyEvent(NotifyEvent notifyEvent) {
    }
}
