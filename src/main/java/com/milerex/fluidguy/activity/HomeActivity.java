package com.milerex.fluidguy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.fragment.CameraFragment;
import com.milerex.fluidguy.fragment.MoreFragment;
import com.milerex.fluidguy.fragment.ScanProdcutlistFragment;
import com.milerex.fluidguy.model.Company;
import com.milerex.fluidguy.service.NetworkService;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import com.squareup.otto.Subscribe;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Hosts the signed-in screens in its container, and loads the chosen company's settings that
 * they read. The splash screen opens it once a login and an access token are saved; its first
 * screen is the dashboard, and the tab bar under the container leads from it to the company's
 * menu. Opening it registers the device's push token on the server.
 */
@AndroidEntryPoint(BaseVideoActivity.class)
public class HomeActivity extends Hilt_HomeActivity {

    /** Set where video sessions are offered; the dashboard's add menu shows a session only then. */
    public boolean isVideoSessionEnabled;

    /** How many of the company's menu entries get a tab of their own; the next one is the More tab's. */
    private static final int MENU_TABS = 4;
    /**
     * Built in code by showTabs; its children are the tabs, home first.
     */
    private LinearLayout tabBar;
    /** The company whose menu the tab bar shows. */
    private Company tabCompany;
    /** The screens that hid the tab bar (hideTabBar): it stays hidden while one of them shows. */
    private final Set<Fragment> fullScreens = new HashSet<>();

    /**
     * Opens the dashboard, then what the opener asked for: a pushed question (the splash screen's
     * "question_json" with FromNotifiTYpe "question") or the camera for a question on a scanned
     * product (BarQrCodeProductDetails sets Constants.scannedproduct_id and the flag).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        tabBar = findViewById(R.id.tab_bar);
        // After every back-stack change the bar follows the screen now shown, and an empty stack
        // (home) selects the home tab.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            tabBar.setVisibility(fullScreens.contains(getSupportFragmentManager().findFragmentById(R.id.container)) ? View.GONE : View.VISIBLE);
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) selectTab(tabBar.getChildAt(0));
        });
        // Tabs come from the company loaded so far; onNotifyEvent rebuilds them when another one
        // arrives.
        showTabs();
        NetworkService.startActionAll(this);
        configGCM();
        // Only on first creation; after recreation the fragment manager restores the container and
        // its back stack.
        if (savedInstanceState == null) {
            // The dashboard is not on the back stack, so popping everything returns to it.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new MainDashboard()).commit();
            if ("question".equals(getIntent().getStringExtra(Constants.FROM_NOTIFICATION_TYPE))) {
                // Hands every extra of this intent on to the question screen.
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
        // The back-stack entry is named after the fragment's toString.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment).addToBackStack(fragment + "").commit();
    }

    public void showFragment(Fragment fragment, Bundle args) {
        // Replaces any arguments the fragment already had.
        fragment.setArguments(args);
        showFragment(fragment);
    }

    /**
     * Back to the previous screen; on the first screen, closes the app.
     */
    public void onPopUpFragment() {
        hideKeyboard();
        // An empty back stack means the dashboard is showing.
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
     * Hides the tab bar for the screen showing now (a full-screen one, which calls this as it
     * opens); it shows again when another screen comes back.
     */
    public void hideTabBar() {
        // Records whatever the container holds now, so call this once the screen is in it.
        fullScreens.add(getSupportFragmentManager().findFragmentById(R.id.container));
        tabBar.setVisibility(View.GONE);
    }

    /**
     * The tab bar: home first, then the company's menu entries with the icon, label and screen
     * that the More screen gives them, and last the More screen for the entry that does not fit.
     */
    private void showTabs() {
        tabCompany = NetworkService.company;
        tabBar.removeAllViews();
        addTab(R.drawable.tab_home_selector, getString(R.string.home), null);
        // No company or no results leaves menu null, and only the home tab is built.
        List<String> menu = tabCompany == null || tabCompany.getResultsList().isEmpty() ? null : tabCompany.getResultsList().get(0).getMenu();
        // At most five entries are read: entries 0 to 3 get tabs and entry 4 becomes the More tab,
        // e.g. a menu of 7 gives 6 tabs.
        for (int i = 0; menu != null && i < menu.size() && i <= MENU_TABS; i++) {
            String item = menu.get(i);
            String label = tabCompany.getLabel(item);
            // Upper-cases the first letter only; the label must not be empty.
            label = label.toUpperCase().charAt(0) + label.substring(1);
            if (i == MENU_TABS) {
                Bundle args = new Bundle();
                args.putString("menutabitem", item);
                // The Supplier builds a new screen at each tap.
                addTab(R.drawable.tab_more_selector, getString(R.string.more), () -> {
                    Fragment more = new MoreFragment();
                    more.setArguments(args);
                    return more;
                });
            } else {
                // A copy that is never reassigned, since the lambda cannot capture label.
                String title = label;
                addTab(MoreFragment.getIconForBottomTab(item), label, () -> MoreFragment.getScreenForMenuItem(item, title));
            }
        }
        // Home is selected on each rebuild.
        selectTab(tabBar.getChildAt(0));
    }

    /** A tab opens its screen over home (home's own tab opens home), with the back stack cleared. */
    private void addTab(int icon, String label, Supplier<Fragment> screen) {
        TextView tab = new TextView(this);
        // Zero width with weight 1 shares the bar equally among the tabs.
        tab.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, 12, 0, 12);
        tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        tab.setText(label);
        tab.setOnClickListener(v -> {
            // Clears the whole back stack first, so a tab's screen sits directly over home.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            if (screen != null) showFragment(screen.get());
            selectTab(v);
        });
        tabBar.addView(tab);
    }

    /**
     * Selects exactly the given tab; a tab not in the bar leaves none selected.
     */
    private void selectTab(View tab) {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(tabBar.getChildAt(i) == tab);
        }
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
        // Null when the request code is not the scanner's.
        IntentResult scan = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // A cancelled scan gives a result with null contents and opens nothing.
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
        // The click does nothing.
        return v -> {
        };
    }

    @Override
    protected void onBackAlertFragment() {
    }

    /** The screens in the container hear the app's events themselves; the tab bar follows a newly loaded company. */
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        // Compares references: only a different Company object rebuilds the tabs.
        if (NetworkService.company != tabCompany) showTabs();
    }
}
