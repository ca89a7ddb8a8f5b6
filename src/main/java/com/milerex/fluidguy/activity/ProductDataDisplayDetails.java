package com.milerex.fluidguy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.fragment.ProductDetailsFragment;
import com.milerex.fluidguy.model.QuestionDetailResponse;

/**
 * Shows a scanned product's data: ProductDetailsFragment (name, picture and the instrument graphs)
 * for the product of the intent's productid, productname and productimage extras.
 */
public class ProductDataDisplayDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_data_display);
        ((TextView) findViewById(R.id.title_txv)).setText(getIntent().getStringExtra("productname"));
        findViewById(R.id.back_imv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (savedInstanceState == null) {
            QuestionDetailResponse.Product product = new QuestionDetailResponse().new Product();
            product.setId(getIntent().getStringExtra("productid"));
            product.setProductname(getIntent().getStringExtra("productname"));
            product.setImageURL(getIntent().getStringExtra("productimage"));
            // the tapped product of the scan list (ScanProdcutlistFragment) carries its description
            if (Constants.Productlistdetails != null && product.getId() != null
                    && product.getId().equals(Constants.Productlistdetails.getId())) {
                product.setDescription(Constants.Productlistdetails.getDescription());
            }
            Constants.productdetail = product;
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new ProductDetailsFragment()).commit();
        }
    }
}
