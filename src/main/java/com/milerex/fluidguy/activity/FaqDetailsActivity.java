/*
 * Fills the question and answer views from the starting intent's extras and, only when an image
 * extra is present, shows the image view and loads the image into it with Glide.
 */
package com.milerex.fluidguy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.service.NetworkService;

/**
 * Shows a text document of the library (an FAQ): "faqtitle", "faqtext" and the optional image
 * "faqimage".
 */
public class FaqDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqdetails);
        ((TextView) findViewById(R.id.tvQuestion)).setText(getIntent().getStringExtra("faqtitle"));
        ((TextView) findViewById(R.id.tvAnswer)).setText(getIntent().getStringExtra("faqtext"));
        String image = getIntent().getStringExtra("faqimage");
        if (image != null) {
            ImageView imageView = findViewById(R.id.faq_imv);
            imageView.setVisibility(View.VISIBLE);
            // A value containing "://" is loaded as a full URL; anything else is taken as a path
            // under NetworkService.GLOBAL_IMAGE_URL, so "a.png" becomes that prefix followed by
            // "a.png".
            Glide.with(this).load(image.contains("://") ? image : NetworkService.GLOBAL_IMAGE_URL + image).into(imageView);
        }
    }
}
