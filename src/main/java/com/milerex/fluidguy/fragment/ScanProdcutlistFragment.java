/*
 * Shows the products that match a scan, fetched from the backend either by the scanned code's text
 * or by uploading the scanned image. onCreateView reads "FormatName" from the arguments:
 * "imagescan" posts the bitmap held in Constants.scanned_image, any other non-blank value sends
 * "getContents" in a GET path, and a blank or missing name only shows the no-product message. Each
 * reply is parsed into ProductDetail, its results go into Productlist, and
 * showBarQrCodeProductList binds them to the RecyclerView and opens ScanProdcutDetailFragment for
 * a tapped row. A 401 reply signs the user out of Google and restarts MainActivity in a fresh
 * task. The HUD fields are built by setLoading or setStatus and only then shown or hidden by the
 * show and hide methods, so a builder must run before its show call.
 */
package com.milerex.fluidguy.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.adapter.BarQrCodeListRecyclerAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.interfaces.RecyclerTouchListener;
import com.milerex.fluidguy.model.ProductDetail;
import com.milerex.fluidguy.service.NetworkService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.otto.Subscribe;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by HomeActivity: onCreateView and both back handlers cast getActivity() to it,
 * and that cast throws ClassCastException under any other activity.
 */
public class ScanProdcutlistFragment extends BaseFragment {
    private static final String TAG = ScanProdcutlistFragment.class.getSimpleName();
    /**
     * Scanned code text, copied from the arguments only in the non-image branch; it stays ""
     * otherwise and is URL-encoded into the request path.
     */
    String getContents = "";
    DeviceFitTextView leftTxv, titleTxv;
    DeviceFitImageView backImv;
    DeviceFitTextView no_product_message;
    RecyclerView rv;
    /**
     * Results of the latest successful reply; it is assigned before showBarQrCodeProductList runs,
     * and that method and its click handler index into it by row position.
     */
    List<ProductDetail.Result> Productlist;
    /**
     * Null until setLoading runs; showProgress and hideProgress do nothing while it is null.
     */
    public KProgressHUD hud_progress = null;
    public KProgressHUD hud_status = null;

    /**
     * The bundle is expected to carry "FormatName" and, for code scans, "getContents";
     * onCreateView reads both keys.
     */
    public static ScanProdcutlistFragment newInstance(Bundle bundle) {
        ScanProdcutlistFragment Fragment = new ScanProdcutlistFragment();
        Fragment.setArguments(bundle);
        return Fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_scan_productlist, container, false);
        ((HomeActivity) getActivity()).hideTabBar();

        leftTxv = (DeviceFitTextView) rootView.findViewById(R.id.left_txv);
        titleTxv = (DeviceFitTextView) rootView.findViewById(R.id.title_txv);
        rv = rootView.findViewById(R.id.barqrcodelist_recyclerview);
        no_product_message = rootView.findViewById(R.id.no_product_message);
        setUpActionBar(rootView);

        Bundle bundle = getArguments();
        String FormatName = null;
        // Bundle is neither a String nor a List, so this resolves to isValid(Object) and tests
        // only for null.
        if (isValid(bundle)) {
            FormatName = bundle.getString("FormatName");
        }

        // isValid(String) rejects null and whitespace-only names, so a name of "  " shows the
        // message and sends no request.
        if (isValid(FormatName)) {
            no_product_message.setVisibility(View.GONE);
            // The match ignores case, so "ImageScan" also takes the upload path.
            if (FormatName.equalsIgnoreCase("imagescan")) {
                LogUtils.LOGD("jaigish5", "scan prldlidt  FormatName = " + FormatName);
                WebgetImageScanproductdetails2();
            } else {
                getContents = bundle.getString("getContents");
                LogUtils.LOGD("jaiguis7", "FormatName = " + FormatName);
                LogUtils.LOGD("jaiguis7", "getContents= " + getContents);
                WebgetQrBarScanproductdetails();
            }
        } else {
            no_product_message.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    /**
     * Takes any posted Otto object when registered; the body is empty, so no event changes this
     * screen.
     */
    @Subscribe
    public void onEvent(Object response) {
    }

    @Override
    public void onNotifyEvent(NotifyEvent notifyEvent) {
    }

    /**
     * Labels the bar with the Camera, title and Done strings and sets which of its groups are
     * visible.
     */
    public void setUpActionBar(View rootView) {
        LinearLayout left_llay = (LinearLayout) rootView.findViewById(R.id.left_llay);
        LinearLayout right_llay = (LinearLayout) rootView.findViewById(R.id.right_llay);
        DeviceFitTextView titleTxv = (DeviceFitTextView) rootView.findViewById(R.id.title_txv);
        titleTxv.setText(R.string.Identifed_Products);
        TextView right_txv = rootView.findViewById(R.id.right_txv);
        right_txv.setText(R.string.Done);
        TextView left_txv = rootView.findViewById(R.id.left_txv);
        left_txv.setText(R.string.Camera);

        ImageView back_imv = (ImageView) rootView.findViewById(R.id.back_imv);
        back_imv.setVisibility(View.VISIBLE);
        left_llay.setVisibility(View.VISIBLE);
        // The right-hand group is GONE, so the Done text inside it is not shown.
        right_llay.setVisibility(View.GONE);

        right_txv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The label and its enclosing layout both pop the fragment, so a tap anywhere in the left
        // group goes back.
        left_txv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).onPopUpFragment();
            }
        });
        left_llay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).onPopUpFragment();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * True only for non-null text holding a non-whitespace character: " " gives false, "a" gives
     * true.
     */
    @Override
    public Boolean isValid(String val) {
        Boolean flag = false;
        if (val != null) {
            if (!val.trim().equalsIgnoreCase("")) {
                flag = true;
            } else {
                flag = false;
            }
        } else {
            flag = false;
        }

        return flag;
    }// end of isValid(String )

    @Override
    public Boolean isValid(List list) {
        Boolean flag = false;
        if (list != null) {
            if (list.size() > 0) {
                flag = true;
            } else {
                flag = false;
            }
        } else {
            flag = false;
        }

        return flag;
    }// end of isValid(List list)

    @Override
    public Boolean isValidSize(List list, int size) {
        Boolean flag = false;
        if (list != null) {
            if (list.size() >= size) {
                flag = true;
            } else {
                flag = false;
            }
        } else {
            flag = false;
        }

        return flag;
    }// end of isValidSize(List list, int size)

    /**
     * Same result as isValidSize, so reaching the limit exactly counts as crossed: 5 items with a
     * limit of 5 gives true.
     */
    public Boolean isLimitCrossed(List list, int size) {
        Boolean flag = isValidSize(list, size);
        return flag;
    }

    @Override
    public Boolean isValidNotNull(List list) {
        Boolean flag = false;
        if (list != null) {
            flag = true;
        } else {
            flag = false;
        }

        return flag;
    }// end of isValidNotNull(List list)

    @Override
    public void setLoading() {
        hud_progress = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.loading))
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setMaxProgress(100)
                .setDimAmount(0.5f);
    }

    @Override
    public void setStatus() {
        hud_status = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.Please_wait))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }// end of setStatus()

    @Override
    public void setStatus(String msg, int bottomLine_clr) {
        LayoutInflater layoutInflater = null;
        layoutInflater = LayoutInflater.from(getContext());
        View promptView = layoutInflater.inflate(R.layout.status_dialog, null, false);
        DeviceFitTextView status_dtxv = promptView.findViewById(R.id.status_dtxv);
        status_dtxv.setText("" + msg);
        hud_status = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(promptView)
                .setWindowColor(getResources().getColor(bottomLine_clr))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    @Override
    public void setStatus(String msg, int textcolor, int bottomLine_clr) {
        LayoutInflater layoutInflater = null;
        layoutInflater = LayoutInflater.from(getContext());
        View promptView = layoutInflater.inflate(R.layout.status_dialog, null, false);
        DeviceFitTextView status_dtxv = promptView.findViewById(R.id.status_dtxv);
        status_dtxv.setText("" + msg);
        status_dtxv.setTextColor(textcolor);
        hud_status = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(promptView)
                .setWindowColor(getResources().getColor(bottomLine_clr))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    @Override
    public void setLoading(String label) {
        hud_progress = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("" + label)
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
    public void hideProgress() {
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

    @Override
    public Boolean isValid(Object val) {
        Boolean flag = false;
        if (val != null) {
            flag = true;
        } else {
            flag = false;
        }

        return flag;
    }// end of isValid(Object val)

    /**
     * Looks up products by the scanned code text with an asynchronous GET; the callback fills
     * Productlist and the list view or reports that nothing was found.
     */
    public void WebgetQrBarScanproductdetails() {
        try {
            setLoading();
            showProgress();
            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    // Runs before the isAdded check so the spinner is cleared even when the reply
                    // is then dropped.
                    hideProgress();
                    // A reply that arrives after the screen is left is dropped.
                    if (!isAdded()) return;
                    // A null json covers both a failed request and a reply that is not JSON; after
                    // the 401 branch the "No product available" toast is still shown.
                    if (json == null) {

                        if (status.getCode() == 401) {
                            ToastHandler.newInstance(getContext()).mustShowToast(" Please login again..");
                            // signOut completes asynchronously and its listener only logs, so
                            // MainActivity starts without waiting for it.
                            if (Constants.googleSignInClienttemp != null) {
                                Constants.googleSignInClienttemp.signOut()
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                LogUtils.LOGD("jaigish1", "mGoogleSignInClient.signOut() done");
                                            }
                                        });
                            }
                            Constants.isgooglesignin = false;

                            Intent intent = new Intent(getContext(), MainActivity.class);
                            // CLEAR_TASK with NEW_TASK empties the back stack, so Back cannot
                            // return to this screen after the forced login.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(Constants.ISDASHBOARD, false);
                            startActivity(intent);
                        }
                        ToastHandler.newInstance(getContext()).mustShowToast(" No product available");

                    } else {
                        LogUtils.LOGD("jaigis7", "WebgetQrBarScanproductdetails resut json : " + json);

                        if (json != null) {
                            try {
                                // Parsing sits in the try: an empty results list makes the get(0)
                                // in the next log line throw, and the catch then shows the
                                // no-product message.
                                ProductDetail productDetail = GsonUtils.getInstance().gsonToBarQrProductResponse(json);
                                LogUtils.LOGD("jaigis7", "WebgetQrBarScanproductdetails resut sucesss34 : " + productDetail.getResults().get(0).getProductname());
                                // This is the Object overload, so any parsed ProductDetail passes,
                                // even one whose results are empty.
                                if (isValid(productDetail)) {
                                    Productlist = productDetail.getResults();
                                    no_product_message.setVisibility(View.GONE);
                                    showBarQrCodeProductList();
                                }
                            } catch (Exception ex) {
                                FirebaseCrashlytics.getInstance().recordException(ex);
                                no_product_message.setVisibility(View.VISIBLE);
                                LogUtils.LOGD("jaigis7", "changePwdWeb  callback exception : " + ex.getMessage());
                            }
                        }
                    }
                }
            };

            AQuery aq = new AQuery(getContext());
            // Both fixed app headers go on every request; the AccessToken header is added only
            // when the stored token is not blank.
            cb.header("support-app-id", "appid");
            cb.header("support-app-key", "appkey");
            String AccessToken = PrefManager.getInstance(getContext()).getAccessToken();
            if (isValid(AccessToken)) {
                cb.header("AccessToken", AccessToken);
            }

            String email = PrefManager.getInstance(getContext()).getProfileEmail();
            String companyId = PrefManager.getInstance(getContext()).getCompanyId();
            // getContents goes into the path and email and companyId into the query, each encoded
            // so that spaces, slashes or '&' in them stay part of the value.
            String url = NetworkService.GLOBALURL + "product/byName/" + Uri.encode(getContents) + "?" + "email=" + Uri.encode(email) + "&" + "companyid=" + Uri.encode(companyId);
            LogUtils.LOGD("jaigis7", "twillio token url : " + url);
            aq.ajax(url, JSONObject.class, cb);

        } catch (Exception ex) {

            FirebaseCrashlytics.getInstance().recordException(ex);
            hideProgress();
            LogUtils.LOGD("jithish", "changePwdWeb  exception : " + ex.getMessage());
        }
    }

    /**
     * Posts the scanned image with the company id to the recognition endpoint and shows the
     * matched products in the same list.
     */
    private void WebgetImageScanproductdetails2() {
        setLoading();
        showProgress();
        String companyId = PrefManager.getInstance(getContext()).getCompanyId();

        //New Post request
        Map<String, Object> params = new HashMap<>();
        try {
            // Android's JSONObject drops a key whose value is null, so a null companyId leaves
            // "data" as an empty object.
            params.put("data", new JSONObject().put("companyid", companyId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The bitmap is read from a shared static; when it is null no "file" part is put and only
        // "data" and "format" are sent.
        Bitmap bitmapImage = Constants.scanned_image;
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        if (bitmapImage != null) {
            // Encodes as JPEG at quality 100 into memory; the bytes go into the params as the
            // "file" value.
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, blob);
            params.put("file", blob.toByteArray());
        }
        params.put("format", "png");

        AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                hideProgress();
                // This callback has no isAdded check, and here the no-product toast comes before
                // the 401 handling rather than after it.
                if (json == null) {
                    ToastHandler.newInstance(getContext()).mustShowToast(" No product available");
                    if (status.getCode() == 401) {
                        ToastHandler.newInstance(getContext()).mustShowToast(" Please login again..");
                        if (Constants.googleSignInClienttemp != null) {
                            Constants.googleSignInClienttemp.signOut()
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(Task<Void> task) {
                                            LogUtils.LOGD("jaigish1", "mGoogleSignInClient.signOut() done");
                                        }
                                    });
                        }
                        Constants.isgooglesignin = false;

                        Intent intent = new Intent(getContext(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(Constants.ISDASHBOARD, false);
                        startActivity(intent);
                    }
                } else {
                    LogUtils.LOGD("jaigish5", "WebgetQrBarScanproductdetails resut json : " + json);
                    if (json != null) {
                        try {
                            ProductDetail productDetail = GsonUtils.getInstance().gsonToBarQrProductResponse(json);
                            LogUtils.LOGD("jaigish5", "WebgetQrBarScanproductdetails resut sucesss34 : " + productDetail.getResults().get(0).getProductname());
                            // An empty results list reaches the catch through the get(0) in the
                            // log line above, which likewise shows the message.
                            if (productDetail.getResults().size() != 0) {
                                if (isValid(productDetail)) {
                                    Productlist = productDetail.getResults();
                                    no_product_message.setVisibility(View.GONE);
                                    showBarQrCodeProductList();
                                }
                            } else {
                                no_product_message.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            no_product_message.setVisibility(View.VISIBLE);
                            LogUtils.LOGD("jaigish5", "changePwdWeb  callback exception : " + ex.getMessage());
                        }
                    }
                }
            }
        };
        AQuery aq = new AQuery(getContext());
        callback.header("support-app-id", "appid");
        callback.header("support-app-key", "appkey");
        // Sent as a plain request header next to the app and token headers.
        callback.header("enctype", "multipart/form-data");
        String AccessToken = PrefManager.getInstance(getContext()).getAccessToken();
        if (isValid(AccessToken)) {
            callback.header("AccessToken", AccessToken);
        }
        String Url = NetworkService.GLOBALURL + "recognition/product";
        // Passing a params map makes AQuery send a POST, unlike the GET calls in the other two
        // request methods.
        aq.ajax(Url, params, JSONObject.class, callback);

    }

    /**
     * Calls the same recognition endpoint as WebgetImageScanproductdetails2 but with no params, so
     * AQuery sends a GET with no image; results go through the same list path.
     */
    public void WebgetImageScanproductdetails() {
        try {
            setLoading();
            showProgress();
            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    hideProgress();
                    // On a null reply this variant toasts and handles 401 but leaves
                    // no_product_message unchanged, as does its catch below.
                    if (json == null) {
                        ToastHandler.newInstance(getContext()).mustShowToast(" No product available");
                        if (status.getCode() == 401) {
                            ToastHandler.newInstance(getContext()).mustShowToast(" Please login again..");
                            if (Constants.googleSignInClienttemp != null) {
                                Constants.googleSignInClienttemp.signOut()
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                LogUtils.LOGD("jaigish1", "mGoogleSignInClient.signOut() done");
                                            }
                                        });
                            }
                            Constants.isgooglesignin = false;

                            Intent intent = new Intent(getContext(), MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(Constants.ISDASHBOARD, false);
                            startActivity(intent);
                        }

                    } else {
                        LogUtils.LOGD("jaigis7", "WebgetQrBarScanproductdetails resut json : " + json);
                        if (json != null) {
                            try {
                                ProductDetail productDetail = GsonUtils.getInstance().gsonToBarQrProductResponse(json);
                                LogUtils.LOGD("jaigis7", "WebgetQrBarScanproductdetails resut sucesss34 : " + productDetail.getResults().get(0).getProductname());
                                if (isValid(productDetail)) {
                                    Productlist = productDetail.getResults();
                                    showBarQrCodeProductList();
                                }
                            } catch (Exception ex) {
                                FirebaseCrashlytics.getInstance().recordException(ex);
                                LogUtils.LOGD("jaigis7", "changePwdWeb  callback exception : " + ex.getMessage());
                            }
                        }
                    }
                }
            };

            AQuery aq = new AQuery(getContext());
            cb.header("support-app-id", "appid");
            cb.header("support-app-key", "appkey");
            String AccessToken = PrefManager.getInstance(getContext()).getAccessToken();
            if (isValid(AccessToken)) {
                cb.header("AccessToken", AccessToken);
            }

            PrefManager.getInstance(getContext()).getProfileEmail();
            PrefManager.getInstance(getContext()).getCompanyId();
            String url = NetworkService.GLOBALURL + "recognition/product";
            LogUtils.LOGD("jaigis7", "twillio token url : " + url);
            aq.ajax(url, JSONObject.class, cb);

        } catch (Exception ex) {

            FirebaseCrashlytics.getInstance().recordException(ex);
            hideProgress();
            LogUtils.LOGD("jithish", "changePwdWeb  exception : " + ex.getMessage());
        }
    }

    /**
     * Binds Productlist to the RecyclerView with a vertical layout and dividers; each call adds a
     * further divider decoration and touch listener to rv on top of any added before.
     */
    public void showBarQrCodeProductList() {
        try {
            rv.setLayoutManager(new LinearLayoutManager(getContext()));
            rv.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            BarQrCodeListRecyclerAdapter orderListAdapter = new BarQrCodeListRecyclerAdapter(getContext(), Productlist);
            rv.setAdapter(orderListAdapter);

            rv.addOnItemTouchListener(new RecyclerTouchListener(getContext(), rv, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, final int position) {
                    LogUtils.LOGD("jaigis7", "BarQrCodeListRecyclerAdapter Productlist name clcik: " + Productlist.get(0).getProductname());
                    // The tapped product is stored in a shared static as well as passed in the
                    // bundle.
                    Constants.Productlistdetails = Productlist.get(position);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("productname", Productlist.get(position).getProductname());
                    // The image URL is preferred over the image field; when both are null the
                    // bundle gets no "productimage" key.
                    if (Productlist.get(position).getImageURL() != null) {
                        bundle1.putString("productimage", Productlist.get(position).getImageURL());
                    } else if (Productlist.get(position).getImage() != null) {
                        bundle1.putString("productimage", Productlist.get(position).getImage());
                    }
                    // The shared category list is replaced with a fresh copy only when the product
                    // has categories; otherwise the list from an earlier product stays in place.
                    if (Productlist.get(position).getQuestionTemplateCategory() != null) {
                        Constants.questiontemplatecategoryList = new ArrayList<>();
                        Constants.questiontemplatecategoryList.addAll(Productlist.get(position).getQuestionTemplateCategory());
                    }
                    bundle1.putString("productid", Productlist.get(position).getId());

                    // The detail fragment receives the name, image and id through bundle1.
                    showFragmentHomeActivity(new ScanProdcutDetailFragment(), bundle1);

                }

                @Override
                public void onLongClick(View view, int position) {
                }
            }));

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            hideStatus();
            LogUtils.LOGD("Exception", " Exception " + ex.getMessage());
        }
    }


}
