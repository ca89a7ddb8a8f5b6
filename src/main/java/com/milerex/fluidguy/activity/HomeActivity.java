package com.milerex.fluidguy.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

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
}
