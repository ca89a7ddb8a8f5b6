/*
 * Shows a scanned product's name and image and offers three follow-up actions for it. onCreateView
 * reads "productname", "productimage" and "productid" from the arguments, sets up the header, and
 * uses the shared NetworkService.company to decide whether the product-data button is visible. The
 * ask-question and safety-checklist buttons write static state on Constants, CreateQsTextFragment
 * and QuestionDataHolder before HomeActivity swaps in the next fragment, so those screens read
 * that state. The display-data button instead passes the product through Intent extras. The class
 * also implements the BaseFragment validation helpers and KProgressHUD dialogs, where a setLoading
 * or setStatus call must build a HUD before the matching show or hide call does anything.
 */
package com.milerex.fluidguy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.milerex.fluidguy.Objects.QuestionDataHolder;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.TouchImageView;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.ProductDataDisplayDetails;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.Company;
import com.milerex.fluidguy.model.ProductDetail;
import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ScanProdcutDetailFragment extends BaseFragment {

    List<ProductDetail.Result> Productlist;
    String getContents = "";
    DeviceFitImageView backImv;
    /**
     * Null until a setLoading overload builds it; showProgress and hideProgress do nothing while
     * it is null.
     */
    public KProgressHUD hud_progress = null;
    /**
     * Null until a setStatus overload builds it; each call replaces the reference with a new HUD.
     */
    public KProgressHUD hud_status = null;
    DeviceFitTextView leftTxv, titleTxv, productnamedtxv;
    DeviceFitImageView productimage_dimv;
    TouchImageView zoomImv;
    /**
     * Copied from the arguments bundle in onCreateView; a missing key leaves the field null, and
     * productid is handed on by every action button.
     */
    String productname, productimage, productid;
    Button bt_ask_a_ques, bt_safety_checklist, bt_display_data;

    /**
     * The bundle should carry the three string keys read in onCreateView, which dereferences
     * getArguments() directly and so needs a non-null bundle.
     */
    public static ScanProdcutDetailFragment newInstance(Bundle bundle) {
        ScanProdcutDetailFragment fragment = new ScanProdcutDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_productdetails, container, false);
        ((HomeActivity) getActivity()).hideTabBar();
        leftTxv = (DeviceFitTextView) view.findViewById(R.id.left_txv);
        titleTxv = (DeviceFitTextView) view.findViewById(R.id.title_txv);
        productnamedtxv = (DeviceFitTextView) view.findViewById(R.id.productname_dtxv);
        productimage_dimv = (DeviceFitImageView) view.findViewById(R.id.productimage_dimv);
        zoomImv = (TouchImageView) view.findViewById(R.id.zoom_imv);
        bt_ask_a_ques = (Button) view.findViewById(R.id.bt_ask_a_ques);
        bt_safety_checklist = (Button) view.findViewById(R.id.bt_safety_checklist);
        bt_display_data = (Button) view.findViewById(R.id.bt_display_data);

        titleTxv.setText(R.string.Product_Identifed);

        setUpActionBar(view);
        Bundle bundle = getArguments();
        productname = bundle.getString("productname");
        productimage = bundle.getString("productimage");
        productid = bundle.getString("productid");

        productnamedtxv.setText(productname);

        if (NetworkService.company != null) {
            Company com = NetworkService.company;
            if (isValid(com) && isValid(com.getResultsList())) {
                // Only the first company result decides whether the product-data button is shown;
                // a null flag hides it the same way as false. When the results list is empty, or
                // when no company is loaded, the button keeps its layout
                // visibility.
                if (isValid(com.getResultsList().get(0).isEnableProductData())) {
                    // The outer check already ruled out null, so unboxing the flag here cannot
                    // throw.
                    if (com.getResultsList().get(0).isEnableProductData()) {
                        bt_display_data.setVisibility(View.VISIBLE);
                    } else {
                        bt_display_data.setVisibility(View.GONE);
                    }
                } else {
                    bt_display_data.setVisibility(View.GONE);
                }
            }
        }

        // Runs after productimage has been read from the arguments, since the image load depends
        // on it.
        setValues();

        bt_ask_a_ques.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears any earlier scan image and marks the coming question as tied to this
                // product before the camera opens.
                Constants.scanned_image = null;
                Constants.scan_image_data = null;
                Constants.isAskQuesUsingScannedProd = true;
                LogUtils.LOGD("dbgtag7", "bt_ask_a_ques clicked " + "productid= " + productid);
                Constants.scannedproduct_id = productid;
                // When checkPermission returns false, this click stores the product id but does
                // not navigate.
                if (Utility.checkPermission(getContext(), "camera")) {
                    showFragmentHomeActivity(new CameraFragment());
                }
            }
        });


        bt_display_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.LOGD("dbgtag7", "bt_display_data clicked " + "productid= " + productid);


                Intent k = new Intent(view.getContext(), ProductDataDisplayDetails.class);
                // FLAG_ACTIVITY_CLEAR_TOP makes an existing ProductDataDisplayDetails above it in
                // the task be reused with these extras instead of stacking a second copy.
                k.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                k.putExtra("productid", productid);
                k.putExtra("productname", productname);
                k.putExtra("productimage", productimage);
                startActivity(k);

            }
        });

        bt_safety_checklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flag is true only while this handler runs and is set back to false before
                // navigation.
                Constants.isbt_safety_checklist = true;

                LogUtils.LOGD("dbgtg7", " " + "bt_safety_checklist clicked ");
                Constants.isAskQuesUsingScannedProd = true;

                // Writing null to each of the five template keys drops any saved template
                // selection from an earlier question.
                PrefManager.getInstance(getContext()).putSharedString("saveTemplate", null);
                PrefManager.getInstance(getContext()).putSharedString("saveTemplateCat", null);
                PrefManager.getInstance(getContext()).putSharedString("saveTemplateCatArray", null);
                PrefManager.getInstance(getContext()).putSharedString("saveTemplatesRoot", null);
                PrefManager.getInstance(getContext()).putSharedString("saveTemplatesPos", null);

                // Resets every piece of the question draft kept in static fields, so the checklist
                // starts from an empty question.
                Constants.scanned_image = null;
                Constants.scan_image_data = null;
                CreateQsTextFragment.islocationNeeds = true;
                CreateQsTextFragment.isTemplate = true;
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
                // Rebuilds the category titles from the template categories and skips entries
                // whose title is null.
                Constants.templatecategoryList = new ArrayList<>();
                if (isValid(Constants.questiontemplatecategoryList)) {
                    for (ProductDetail.QuestionTemplateCategory q : Constants.questiontemplatecategoryList) {
                        if (q.getTitle() != null) {
                            Constants.templatecategoryList.add(q.getTitle());
                        }
                    }
                }

                // Flattens the sub-categories of every template category into one list. Example:
                // [{title "A", categories [x, y]}, {title null, categories [z]}] gives titles
                // ["A"] and this list [x, y, z].
                Constants.templateQscategoryList = new ArrayList<>();
                if (isValid(Constants.questiontemplatecategoryList)) {
                    for (ProductDetail.QuestionTemplateCategory q : Constants.questiontemplatecategoryList) {
                        if (q.getCategories() != null) {
                            Constants.templateQscategoryList.addAll(q.getCategories());
                        }
                    }
                }
                Constants.scannedproduct_id = productid;
                QuestionDataHolder.getQuestionCreateInput().setProductid(productid);
                // Both fields now refer to the same list object, so a change through either one
                // shows in the other.
                Constants.categorylist = Constants.templatecategoryList;
                Constants.isbt_safety_checklist = false;
                // Navigation to the category screen happens only when the two-argument
                // BaseFragment check on the title list returns true.
                if (isValid(Constants.categorylist, getContext().getString(R.string.Please_Select_Option))) {
                    LogUtils.LOGD("dbgtag7", " templatecategoryList = " + Constants.templatecategoryList);
                    LogUtils.LOGD("dbgtag7", " templateQscategoryList = " + Constants.templateQscategoryList);
                    Bundle bundle = new Bundle();
                    // Passes isscanflag as true to QsAddCategoryFragment.
                    bundle.putBoolean("isscanflag", true);
                    showFragmentHomeActivity(new QsAddCategoryFragment(), bundle);
                }
            }
        });

        return view;
    }

    /**
     * The locals titleTxv, leftTxv and backImv shadow the fields of the same names. The right bar
     * is hidden, and both the left text and the whole left layout pop this fragment through
     * HomeActivity.
     */
    public void setUpActionBar(View view) {

        LinearLayout left_llay = (LinearLayout) view.findViewById(R.id.left_llay);
        LinearLayout right_llay = (LinearLayout) view.findViewById(R.id.right_llay);
        TextView titleTxv = (TextView) view.findViewById(R.id.title_txv);
        titleTxv.setText(R.string.Product_Identifed);
        TextView rightTxv = (TextView) view.findViewById(R.id.right_txv);
        rightTxv.setText(R.string.Done);
        TextView leftTxv = (TextView) view.findViewById(R.id.left_txv);
        leftTxv.setText(R.string.Camera);
        ImageView backImv = (ImageView) view.findViewById(R.id.back_imv);
        backImv.setVisibility(View.VISIBLE);
        left_llay.setVisibility(View.VISIBLE);
        right_llay.setVisibility(View.GONE);

        rightTxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        leftTxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).onPopUpFragment();
            }
        });

        left_llay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((HomeActivity) getActivity()).onPopUpFragment();
            }
        });
    }

    /**
     * Skips the load for a null or blank image URL and only logs an exception instead of letting
     * it reach onCreateView.
     */
    private void setValues() {
        try {

            if (isValid(productimage)) {
                // The image goes into the zoomable view, not productimage_dimv, and the gallery
                // placeholder shows until it loads.
                setAqueryImageURL(new AQuery(zoomImv), productimage, R.drawable.place_holder_gallery_snap);
            }

        } catch (Exception e) {
            LogUtils.LOGD("exception", "SIA setValues exce" + e.getMessage());
        }
    }

    /**
     * Uses AQuery with memory and file caching on, no target width, no fallback resource and no
     * animation, and shows the placeholder drawable as a bitmap while the image loads. Failures
     * are sent to Crashlytics and logged, not thrown.
     */
    public void setAqueryImageURL(AQuery aquery, String url, int placeHolder) {
        try {
            aquery.image(url, true, true, 0, 0, drawableToBitmap(getContext().getResources().getDrawable(placeHolder)), 0);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("video", "BaseVideoActivity setAqueryImage " + e.getMessage());
        }
    }

    @Subscribe
    public void onEvent(Object event) {
    }

    @Override
    public void onNotifyEvent(NotifyEvent notifyEvent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Returns true only for a non-null string with at least one non-whitespace character, so "  "
     * trims to "" and gives false.
     */
    @Override
    public Boolean isValid(String str) {
        if (str != null) {
            if ((!str.trim().equalsIgnoreCase(""))) {
                return true;
            } else
                return false;

        } else
            return false;

    }

    /**
     * True only for a non-null list with at least one element.
     */
    @Override
    public Boolean isValid(List list) {
        if (list != null) {
            if (list.size() > 0) {
                return true;
            } else
                return false;
        } else
            return false;
    }

    /**
     * True when the list holds at least size elements. For size 3, a list of 3 gives true, a list
     * of 2 gives false, and null always gives false.
     */
    @Override
    public Boolean isValidSize(List list, int size) {
        if (list != null) {
            if (list.size() >= size) {
                return true;
            } else
                return false;
        } else
            return false;
    }

    /**
     * Delegates to isValidSize, so a list whose length equals the limit already counts as crossed.
     */
    public Boolean isLimitCrossed(List list, int size) {
        return isValidSize(list, size);
    }

    /**
     * Checks only for null, so an empty list returns true.
     */
    @Override
    public Boolean isValidNotNull(List list) {
        if (list != null) {
            return true;
        } else
            return false;
    }

    /**
     * Calls with a static type of String or List choose the overloads above, and other values such
     * as Company or Boolean land here, where only null is rejected.
     */
    @Override
    public Boolean isValid(Object mClass) {
        if (mClass != null) {
            return true;
        } else
            return false;
    }


    /**
     * Builds the progress HUD without showing it; showProgress must follow. It is cancellable, so
     * the user can dismiss it.
     */
    @Override
    public void setLoading() {
        hud_progress = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.identifying_product))
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setMaxProgress(100)
                .setDimAmount(0.5f);
    }

    @Override
    public void setStatus() {
        // Unlike the progress HUD this one is not cancellable, so it stays until hideStatus
        // dismisses it.
        hud_status = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.Please_wait))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    /**
     * Here color is a color resource id that sets the window background. The "" + str
     * concatenation turns a null message into the text "null".
     */
    @Override
    public void setStatus(String str, int color) {
        LayoutInflater factory = LayoutInflater.from(getContext());
        final View alertLayout = factory.inflate(R.layout.status_dialog, null, false);
        DeviceFitTextView text = (DeviceFitTextView) alertLayout.findViewById(R.id.status_dtxv);

        text.setText("" + str);
        hud_status = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(alertLayout)
                .setWindowColor(getResources().getColor(color))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    /**
     * Unlike the two-argument overload, color is applied to the text as a color value itself,
     * while winColor is a resource id looked up for the window.
     */
    @Override
    public void setStatus(String str, int color, int winColor) {
        LayoutInflater factory = LayoutInflater.from(getContext());
        final View alertLayout = factory.inflate(R.layout.status_dialog, null, false);
        DeviceFitTextView text = (DeviceFitTextView) alertLayout.findViewById(R.id.status_dtxv);
        text.setText("" + str);
        text.setTextColor(color);
        hud_status = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(alertLayout)
                .setWindowColor(getResources().getColor(winColor))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    @Override
    public void setLoading(String str) {
        // The concatenation turns a null label into "null"; otherwise it matches the no-argument
        // setLoading.
        hud_progress = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("" + str)
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setMaxProgress(100)
                .setDimAmount(0.5f);
    }

    @Override
    public void showProgress() {
        // The isShowing guard makes repeated calls show the dialog only once, and a null HUD is
        // skipped.
        if (hud_progress != null && !hud_progress.isShowing()) {
            hud_progress.show();
        }
    }

    @Override
    public void hideProgress() {
        // Dismisses only a HUD that is currently showing, so calling this before setLoading or
        // twice in a row does nothing.
        if (hud_progress != null && hud_progress.isShowing()) {
            hud_progress.dismiss();
        }
    }


    @Override
    public void showStatus() {
        // Shows the status HUD only once it exists and is not already visible.
        if (hud_status != null && !hud_status.isShowing()) {
            hud_status.show();
        }
    }

    @Override
    public void hideStatus() {
        // Mirrors hideProgress for the status HUD.
        if (hud_status != null && hud_status.isShowing()) {
            hud_status.dismiss();
        }
    }


}
