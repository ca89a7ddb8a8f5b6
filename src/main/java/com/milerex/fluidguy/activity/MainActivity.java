package com.milerex.fluidguy.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.fragment.DashboardFragment;
import com.milerex.fluidguy.fragment.StartPagerFragment;

/**
 * Hosts the signed-out screens in its container. Every way back to sign-in starts it with
 * {@code Constants.ISDASHBOARD}: false for the start screens, true for the company choice.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            boolean dashboard = getIntent().getBooleanExtra(Constants.ISDASHBOARD, false)
                    && PrefManager.getInstance(this).isValidRegister();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, dashboard ? new DashboardFragment() : new StartPagerFragment()).commit();
        }
    }

    /**
     * Replaces the container's screen with fragment, on the back stack.
     */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment).addToBackStack(fragment + "").commit();
    }

    /**
     * Back to the previous screen; on the first screen, closes the app.
     */
    public void onPopUpFragment() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
