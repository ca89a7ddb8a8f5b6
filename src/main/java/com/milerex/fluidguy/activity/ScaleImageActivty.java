package com.milerex.fluidguy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.service.NetworkService;

import java.io.File;

/**
 * Shows one image that pinches and pans to zoom: a server path, a full address or a local file,
 * set in the static image field before the start.
 */
public class ScaleImageActivty extends AppCompatActivity {

    public static String image = "";

    public static void openScaleImageActivty(Context context, String path) {
        image = path;
        Intent intent = new Intent(context, ScaleImageActivty.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_image);
        findViewById(R.id.close_imv).setOnClickListener(v -> finish());
        ImageView imageView = findViewById(R.id.image_imv);
        if (image == null || image.trim().isEmpty()) {
            return;
        }
        if (new File(image).isFile()) {
            Glide.with(this).load(new File(image)).into(imageView);
        } else {
            Glide.with(this).load(image.contains("://") ? image : NetworkService.GLOBAL_IMAGE_URL + image)
                    .placeholder(R.drawable.place_holder_gallery_snap).into(imageView);
        }
    }
}
