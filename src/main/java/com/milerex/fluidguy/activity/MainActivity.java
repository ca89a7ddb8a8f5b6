package com.milerex.fluidguy.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.milerex.fluidguy.R;

/**
 * Hosts the signed-out screens in its container. Every way back to sign-in starts it with
 * {@code Constants.ISDASHBOARD}: false for the start screens, true for the company choice.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /**
     * Replaces the container's screen with fragment, on the back stack.
     */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment).addToBackStack(fragment + "").commit();
    }
}
