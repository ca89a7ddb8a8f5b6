package com.milerex.fluidguy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.TouchImageView;

/**
 * Shows a scanned product's data: its name, id and zoomable picture, from the intent's
 * productname, productid and productimage extras.
 */
public class ProductDataDisplayDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_data_display);
        ((TextView) findViewById(R.id.title_txv)).setText(getIntent().getStringExtra("productname"));
        ((TextView) findViewById(R.id.productid_dtxv)).setText(getIntent().getStringExtra("productid"));
        String image = getIntent().getStringExtra("productimage");
        if (image != null) {
            Glide.with(this).load(image).placeholder(R.drawable.image_placeholder).into((TouchImageView) findViewById(R.id.zoom_imv));
        }
        findViewById(R.id.back_imv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
