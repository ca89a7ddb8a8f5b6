package com.milerex.fluidguy.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.milerex.fluidguy.R;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Hosts the signed-in screens in its container. The splash screen opens it once a login and an
 * access token are saved.
 */
@AndroidEntryPoint(AppCompatActivity.class)
public class HomeActivity extends Hilt_HomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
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
}
