package com.milerex.fluidguy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.ServerTest;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.activity.ProductDataDisplayDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The camera screen's barcode and QR code scan: the scanned product, its data and its instrument graphs. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest extends ServerTest {

    @Before
    public void signInRiley() throws Exception {
        signIn("rep0000001", "rep", "riley@milerex.test", "pump-it-1", "cmp0000001");
    }

    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the camera screen in scan mode as the dashboard does, taps QR/barcode, and the scanner reads code. */
    private void scan(String code) {
        receiveScan(code);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The scan as above, with its result handed back but not yet acted on. */
    private void receiveScan(String code) {
        Bundle scanMode = new Bundle();
        scanMode.putInt("action", 1);
        home.showFragment(new CameraFragment(), scanMode);
        runServices();
        click(shown().getView().findViewById(R.id.tvQRorBarcode));
        ShadowActivity.IntentForResult scanner = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        shadowOf(home).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent(Intents.Scan.ACTION)
                .putExtra(Intents.Scan.RESULT, code).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
    }

    /** A tap (down and up) on the middle of the list's first row. */
    private void tapFirstRow(RecyclerView list) {
        View row = list.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scans PX-200 and opens it from the list: the product screen shows it. */
    private Fragment scanAndOpenProduct() throws Exception {
        scan("PX-200");
        assertTrue(shown() instanceof ScanProdcutlistFragment);
        RecyclerView list = shown().getView().findViewById(R.id.barqrcodelist_recyclerview);
        waitFor("the server's product is listed", () -> list.getChildCount() == 1);
        assertEquals("PX-200", ((TextView) list.getChildAt(0).findViewById(R.id.productname_dtxv)).getText().toString());
        tapFirstRow(list);
        return shown();
    }

    @Test
    public void knownCodeShowsItsProduct() throws Exception {
        Fragment product = scanAndOpenProduct();
        assertTrue(product instanceof ScanProdcutDetailFragment);
        assertEquals("PX-200", ((TextView) product.getView().findViewById(R.id.productname_dtxv)).getText().toString());
        assertEquals(View.VISIBLE, product.getView().findViewById(R.id.bt_display_data).getVisibility());
    }

    /** A code with a space and a hash is looked up as it reads. */
    @Test
    public void codeWithSpaceAndHashShowsItsProduct() throws Exception {
        JsonObject product = server.find("product", "prd0000001").deepCopy();
        product.addProperty("productname", "PX 200 #2");
        server.insert("product", product);
        scan("PX 200 #2");
        RecyclerView list = shown().getView().findViewById(R.id.barqrcodelist_recyclerview);
        waitFor("the server's product is listed", () -> list.getChildCount() == 1);
        assertEquals("PX 200 #2", ((TextView) list.getChildAt(0).findViewById(R.id.productname_dtxv)).getText().toString());
    }

    /** An expired session's answer that arrives after the list is left is dropped. */
    @Test
    public void anAnswerAfterLeavingTheListIsDropped() throws Exception {
        receiveScan("PX-200");
        prefs.putSharedString(Constants.ACCESSTOKEN, "expired");
        // only up to the list's opening, which sends the lookup, then back
        while (!(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ScanProdcutlistFragment)
                && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        home.onBackPressed();
        waitFor("the lookup is answered", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown() instanceof CameraFragment);
    }

    @Test
    public void unknownCodeShowsNoProductMessage() throws Exception {
        scan("ZZ-999");
        View message = shown().getView().findViewById(R.id.no_product_message);
        waitFor("the no-product message shows", () -> message.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) shown().getView().findViewById(R.id.barqrcodelist_recyclerview)).getChildCount());
    }

    /** Display data opens the product's data with its graphs; the instrument subscription is stored until the screen closes. */
    @Test
    public void productDataSubscribesToItsInstrument() throws Exception {
        click(scanAndOpenProduct().getView().findViewById(R.id.bt_display_data));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductDataDisplayDetails.class.getName(), started.getComponent().getClassName());
        ActivityController<ProductDataDisplayDetails> data = Robolectric.buildActivity(ProductDataDisplayDetails.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = data.get().findViewById(R.id.container);
        assertEquals("PX-200", ((TextView) screen.findViewById(R.id.productname_dtxv)).getText().toString());
        assertEquals("Transfer pump, 200 l/min", ((TextView) screen.findViewById(R.id.productdetails_dtxv)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.graph1_cl).getVisibility());
        waitFor("the server stores the subscription", () -> server.collection("instruments").size() == 1);
        assertEquals("rep0000001", server.collection("instruments").get(0).get("userid").getAsString());
        data.pause().stop();
        waitFor("closing the screen unsubscribes", () -> server.collection("instruments").isEmpty());
        data.destroy();
    }

    /** Ask a question on the scanned product: the camera screen opens for a question on that product. */
    @Test
    public void askQuestionOpensTheCameraForTheProduct() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(scanAndOpenProduct().getView().findViewById(R.id.bt_ask_a_ques));
        assertTrue(shown() instanceof CameraFragment);
        assertTrue(Constants.isAskQuesUsingScannedProd);
        assertEquals("prd0000001", Constants.scannedproduct_id);
    }
}
