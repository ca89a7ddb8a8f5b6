/*
 * Shows a product found by a code scan and routes the user on from it. onCreate reads the name,
 * image URL and id from the launching intent's extras, shows the name, and loads the image into
 * the zoomable view. It shows or hides the data button from the first company result held in
 * NetworkService.company. The ask-question and safety-checklist buttons reset static state in
 * Constants, store the product id there and return to HomeActivity. The data button opens
 * ProductDataDisplayDetails with the same three extras. The remaining methods implement base-class
 * hooks: validity checks, and two KProgressHUD dialogs that the set methods build and the show and
 * hide methods toggle.
 */
package com.milerex.fluidguy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.TouchImageView;
import com.milerex.fluidguy.adapter.BarQrCodeListRecyclerAdapter;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.fragment.CreateQsTextFragment;
import com.milerex.fluidguy.interfaces.RecyclerTouchListener;
import com.milerex.fluidguy.model.Company;
import com.milerex.fluidguy.model.ProductDetail;
import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

public class BarQrCodeProductDetails extends BaseVideoActivity {
    DeviceFitImageView backImv;
    DeviceFitTextView leftTxv, titleTxv;
    DeviceFitTextView productnamedtxv;
    DeviceFitImageView productimage_dimv;
    TouchImageView zoomImv;
    Button bt_ask_a_ques,bt_safety_checklist,bt_display_data;
    /**
     * Filled from the intent extras in onCreate and forwarded by the button handlers.
     */
    String productid,productname,productimage;

    String getContents = "";
    /**
     * Rows bound by showBarQrCodeProductList; its click handler reads entries by adapter position.
     */
    List<ProductDetail.Result> Productlist;
    /**
     * Cancellable dialog built by setLoading; stays null until then, so showProgress and
     * hideProgress do nothing before it exists.
     */
    public KProgressHUD hud_progress = null;
    /**
     * Non-cancellable dialog built by any setStatus overload and driven by showStatus and
     * hideStatus.
     */
    public KProgressHUD hud_status = null;

    @Override
    public void onNotifyEvent(NotifyEvent notifyEvent) {

    }

    @Override
    public View.OnClickListener hangupClickListener() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barqrcode_product_details);
        backImv = (DeviceFitImageView) findViewById(R.id.back_imv);
        leftTxv = (DeviceFitTextView) findViewById(R.id.left_txv);
        titleTxv = (DeviceFitTextView) findViewById(R.id.title_txv);
        productnamedtxv = (DeviceFitTextView) findViewById(R.id.productname_dtxv);
        productimage_dimv = (DeviceFitImageView) findViewById(R.id.productimage_dimv);
        zoomImv = (TouchImageView) findViewById(R.id.zoom_imv);
        bt_ask_a_ques = (Button) findViewById(R.id.bt_ask_a_ques);
        bt_safety_checklist = (Button) findViewById(R.id.bt_safety_checklist);
        bt_display_data = (Button) findViewById(R.id.bt_display_data);
        titleTxv.setText(R.string.Product_Identifed);
        backImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The new Bundle is replaced by the intent's extras at once, so the activity must be
        // started with extras for the getString calls to work.
        Bundle bundle = new Bundle();
        bundle = getIntent().getExtras();
        productname = bundle.getString("productname");
        productimage = bundle.getString("productimage");
        productid = bundle.getString("productid");
        productnamedtxv.setText(productname);

        // The company is read from a static field that may not be loaded yet; if it is null or has no results the
        // button keeps its layout visibility.
        if(isValid(NetworkService.company))
        {
            Company company = NetworkService.company;
            if(isValid(company) && isValid(company.getResultsList())) {

                // The flag goes through the Object overload of isValid, so this is a null check; a
                // null flag hides the button like false does. Only the first company result
                // decides.
                if (isValid(company.getResultsList().get(0).isEnableProductData())) {
                    if (company.getResultsList().get(0).isEnableProductData()) {
                        bt_display_data.setVisibility(View.VISIBLE);
                    } else {
                        bt_display_data.setVisibility(View.GONE);
                    }
                } else {
                    bt_display_data.setVisibility(View.GONE);
                }
            }
        }

        setValues();

        bt_ask_a_ques.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears any earlier scanned image so the question starts without it; the product
                // id is handed over through a static field, not an intent extra.
                Constants.scanned_image = null;
                Constants.scan_image_data = null;
                Constants.isAskQuesUsingScannedProd = true;
                LogUtils.LOGD("devlog7","bt_ask_a_ques clicked productid= "+productid);
                Constants.scannedproduct_id = productid;
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                // With CLEAR_TOP, an existing HomeActivity in the task is brought forward and the
                // activities above it, this one included, are finished instead of a new copy being
                // stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        bt_display_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.LOGD("devlog7","bt_display_data clicked productid= "+productid);
                Intent intent = new Intent(v.getContext(), ProductDataDisplayDetails.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("productid",productid);
                intent.putExtra("productname",productname);
                intent.putExtra("productimage",productimage);
                startActivity(intent);
            }
        });

        bt_safety_checklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writing null to the five template preference keys keeps saved template choices
                // from carrying over into this checklist.
                Constants.isbt_safety_checklist = true;
                LogUtils.LOGD("devlg7", " bt_safety_checklist clicked ");
                Constants.isAskQuesUsingScannedProd = true;
                PrefManager.getInstance(getApplicationContext()).putSharedString("saveTemplate", null);
                PrefManager.getInstance(getApplicationContext()).putSharedString("saveTemplateCat", null);
                PrefManager.getInstance(getApplicationContext()).putSharedString("saveTemplateCatArray", null);
                PrefManager.getInstance(getApplicationContext()).putSharedString("saveTemplatesRoot", null);
                PrefManager.getInstance(getApplicationContext()).putSharedString("saveTemplatesPos", null);

                Constants.scanned_image = null;
                Constants.scan_image_data = null;
                CreateQsTextFragment.islocationNeeds = true;
                CreateQsTextFragment.isTemplate = true;

                // Resets the static question draft: title, annotations, media, categories,
                // sharing, assignee and recommendation count, so nothing from an earlier question
                // remains.
                Constants.question_title = null;
                Constants.annotedlist = null;
                Constants.question_video_data = null;
                Constants.question_image = null;
                Constants.question_origin_image = null;
                Constants.question_image_data = null;

                Constants.categorylist = null;
                Constants.categoryGrouplist = null;
                Constants.selectall_flag = false;
                Constants.sharedlist = null;
                Constants.assign_user_id = null;
                Constants.totalrecommendation = 0;


                // Both lists are rebuilt from questiontemplatecategoryList. Example: entries A
                // (title "Pumps", 2 categories) and B (null title, 3 categories) give one title
                // and 5 flattened categories, because a null title is skipped but that entry's
                // categories are still added.
                Constants.templatecategoryList = new ArrayList<>();
                if (isValid(Constants.questiontemplatecategoryList)) {
                    for (ProductDetail.QuestionTemplateCategory objInfo : Constants.questiontemplatecategoryList) {
                        if (objInfo.getTitle() != null) {
                            Constants.templatecategoryList.add(objInfo.getTitle());
                        }
                    }
                }

                Constants.templateQscategoryList = new ArrayList<>();
                if (isValid(Constants.questiontemplatecategoryList)) {
                    for (ProductDetail.QuestionTemplateCategory objInfo : Constants.questiontemplatecategoryList) {
                        if (objInfo.getCategories() != null) {

                            Constants.templateQscategoryList.addAll(objInfo.getCategories());
                        }
                    }
                }
                // Set after the lists are rebuilt, just before HomeActivity is started.
                Constants.scannedproduct_id = productid;

                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);


            }
        });

    }

    /**
     * Loads the product image only when the URL is non-blank, showing the gallery placeholder in
     * the meantime. Any exception is logged and swallowed so the screen still opens without an
     * image.
     */
    private void setValues() {
        try {
            if (isValid(productimage)) {
                AQuery androidAQuery = new AQuery(zoomImv);
                setAqueryImageURL(androidAQuery, productimage, R.drawable.place_holder_gallery_snap);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception","SIA setValues exce"+e.getMessage());
        }

    }

    @Override
    protected void onBackAlertFragment() {

    }



    @Override
    public Boolean isValid(String str) {
        boolean valid = false;
        if (str != null) {
            valid = !str.trim().equalsIgnoreCase("");
            return valid;
        }
        return valid;
    }
    @Override
    public Boolean isValid(List str) {
        boolean valid = false;
        if (str != null) {
            valid = (str.size() > 0);
            return valid;
        }
        return valid;
    }
    @Override
    public Boolean isValidSize(List str, int size) {
        boolean valid = false;
        if (str != null) {
            valid = (str.size() >= size);
            return valid;
        }
        return valid;
    }
    @Override
    public Boolean isLimitCrossed(List str,int size) {
        return isValidSize(str,size);
    }

    @Override
    public Boolean isValid(Object str) {
        return str != null;
    }

    @Override
    public Boolean isValidNotNull(List str) {
        return (str != null);
    }
    @Override
    public void setLoading() {
        hud_progress = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.Please_wait))
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setMaxProgress(100)
                .setDimAmount(0.5f);

    }
    @Override
    public void setStatus() {
        hud_status = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.Please_wait))
                .setCancellable(false).setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    @Override
    public void setStatus(String str, int windowColor) {
        LayoutInflater inflater =  LayoutInflater.from(this) ;
        View view = inflater.inflate(R.layout.status_dialog, null, false);

        DeviceFitTextView status_dtxv = (DeviceFitTextView) view.findViewById(R.id.status_dtxv);
        status_dtxv.setText("" + str);

        hud_status = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(view)
                .setWindowColor(getResources().getColor(windowColor))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }
    @Override
    public void setStatus(String str, int textColor, int windowColor) {
        LayoutInflater inflater =  LayoutInflater.from(this) ;
        View view = inflater.inflate(R.layout.status_dialog, null, false);

        DeviceFitTextView status_dtxv = (DeviceFitTextView) view.findViewById(R.id.status_dtxv);
        status_dtxv.setText("" + str);
        status_dtxv.setTextColor(textColor);

        hud_status = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(view)
                .setWindowColor(getResources().getColor(windowColor))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

    }
    @Override
    public void setLoading(String str) {
        hud_progress = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(""+str)
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setMaxProgress(100)
                .setDimAmount(0.5f);
    }

    @Override
    public void showProgress() {
        if (hud_progress != null) {
            if (!hud_progress.isShowing()) {
                hud_progress.show();
            }
        }
    }

    @Override
    public void hideProgress(){
        if (hud_progress != null) {
            if (hud_progress.isShowing()) {
                hud_progress.dismiss();
            }
        }
    }
    @Override
    public void showStatus() {
        if (hud_status != null) {
            if (!hud_status.isShowing()) {
                hud_status.show();
            }
        }
    }
    @Override
    public void hideStatus() {
        if (hud_status != null) {
            if (hud_status.isShowing()) {
                hud_status.dismiss();
            }
        }
    }

    /**
     * Binds Productlist to the recycler view. Each call adds another divider decoration and
     * another touch listener, so it is meant to run once per screen. A failure is sent to
     * Crashlytics and any status dialog is hidden.
     */
    public void showBarQrCodeProductList() {
        try {
            RecyclerView barqrcodelist_recyclerview = (RecyclerView) findViewById(R.id.barqrcodelist_recyclerview);
            barqrcodelist_recyclerview.setLayoutManager(new LinearLayoutManager(this));
            barqrcodelist_recyclerview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            BarQrCodeListRecyclerAdapter barQrCodeListRecyclerAdapter = new BarQrCodeListRecyclerAdapter(this, Productlist);
            barqrcodelist_recyclerview.setAdapter(barQrCodeListRecyclerAdapter);
            barqrcodelist_recyclerview.addOnItemTouchListener(new RecyclerTouchListener(this, barqrcodelist_recyclerview, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, final int position) {
                    // Tapping a row only logs the product name at that position.
                    LogUtils.LOGD("devlg7"," BarQrCodeListRecyclerAdapter clicked ="+Productlist.get(position).getProductname());
                }
                @Override
                public void onLongClick(View view, int position) {
                }
            }));

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            hideStatus();
            LogUtils.LOGD("Exception", " Exception " + e.getMessage());
        }
    }
}
