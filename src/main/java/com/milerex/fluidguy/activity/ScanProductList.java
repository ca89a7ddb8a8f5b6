package com.milerex.fluidguy.activity;

import android.os.Bundle;

import com.milerex.fluidguy.fragment.ScanProdcutlistFragment;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * The products found for a cropped image scan, as a screen of its own: home showing
 * ScanProdcutlistFragment with the intent's extras ("FormatName").
 */
@AndroidEntryPoint(HomeActivity.class)
public class ScanProductList extends Hilt_ScanProductList {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment(new ScanProdcutlistFragment(), getIntent().getExtras());
        }
    }
}
