/*
 * Lets the user draw a signature on a CanvasView, type a name, stamp the drawing with that name
 * and today's date, and upload it. The Done link copies the canvas bitmap into the shared static
 * Constants.template_signature. When the name is not empty, writeTestBitmap draws "name::date"
 * onto a copy of that bitmap and shows the copy as the canvas background. Next uploads only when
 * the name is not empty and Done or Clear has set Update_Clicked_Flag. UploadSignatureToServer
 * posts the bitmap as a JPEG; when the reply carries a valid filename it posts a
 * TemplateRefreshEvent and closes. The back arrow nulls the shared bitmap before closing.
 */
package com.milerex.fluidguy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.CanvasView;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.event.TemplateRefreshEvent;
import com.milerex.fluidguy.model.Annotations;
import com.milerex.fluidguy.model.draft.MTempImageCreate;
import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class TemplateSignatureDraftActivity extends BaseVideoActivity {

    Bitmap bitmap;
    Boolean isPenMode = false;
    ArrayList<Integer> colorlist = null;

    RelativeLayout paint_rlay, draw_edit_rlay;
    RelativeLayout thick_edit_rlay, anot_edit_rlay;
    LinearLayout undo_redo_llay;
    DeviceFitTextView pen_dtxv, anot_dtxv;

    DeviceFitImageView pen_imv, anot_imv, mid_pen_imv;

    int position_;
    EditText editText_name;
    TextView tv_date, tv_clear, tv_done;

    CanvasView canvasView;
    /**
     * Entry point that adds the POSITION extra read in onCreate. If the activity is started
     * another way without extras, reading it throws inside onCreate's try, and the listener setup
     * after it is skipped.
     */
    public static void start(Context context, int position) {
        Intent intent = new Intent(context, TemplateSignatureDraftActivity.class);
        intent.putExtra("POSITION",position);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_signature);

        try {
            canvasView = (CanvasView) findViewById(R.id.canvasView);
            editText_name = (EditText) findViewById(R.id.editText_name);
            tv_date = (TextView) findViewById(R.id.tv_date);
            tv_clear = (TextView) findViewById(R.id.tv_clear);
            tv_done = (TextView) findViewById(R.id.tv_done);

            // Formats today in the device locale as year-month-day, a 10-character string that is
            // shown in tv_date and later stamped on the signature.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            date = sdf.format(new Date());

            if (isValid(date)){
                tv_date.setText(date);
            }

            position_ = getIntent().getExtras().getInt("POSITION");
            canvasView.setBackground(getResources().getDrawable(R.drawable.white_background));

            backgroundColor = getResources().getColor(R.color.transparent);
            canvasView.setPaintStrokeColor(R.color.black);

            // paintConfig runs after the earlier setPaintStrokeColor call, so its annotate_4 color
            // and 10-pixel width are what take effect.
            paintConfig();
            setUpActionBar();

            tv_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The date is taken again at tap time, so the stamp shows the current day even
                    // if the screen stayed open past midnight.
                    date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

                    // Stored before the name check, so the shared bitmap is replaced even when the
                    // tap only shows the enter-name toast.
                    Constants.template_signature = canvasView.getBitmap();

                    if (editText_name.getText().toString().equals("") == false) {
                        name = "" + editText_name.getText();
                        writeTestBitmap();
                    }
                    else{
                        Toast.makeText(getApplicationContext(), R.string.enter_name, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            tv_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canvasView!=null){
                        canvasView.clear();
                    }
                    if (editText_name != null){
                        editText_name.setText("");
                    }
                    // Without a saved signature (Done not tapped yet) only the strokes and the
                    // name are cleared; otherwise the background goes back to the unstamped copy.
                    clearCanvasText();
                }
            });

        } catch (Exception e) {
            LogUtils.LOGD("exception","AnnotateFragment onViewCreated "+e.getMessage());
        }
    }

    /**
     * Sets the canvas to freehand stroke drawing on a transparent base and activates it. It uses
     * canvasView directly, so it must run after the view lookups in onCreate.
     */
    void paintConfig() {
        canvasView.setPaintStyle(Paint.Style.STROKE);
        canvasView.setMode(CanvasView.Mode.DRAW);
        canvasView.setBaseColor(getResources().getColor(R.color.transparent));
        canvasView.setPaintStrokeColor(getResources().getColor(R.color.annotate_4));
        canvasView.setPaintStrokeWidth(10);
        canvasView.setActive(true);

        borderColor = getResources().getColor(R.color.annotate_1);
        backgroundColor = getResources().getColor(R.color.transparent);
    }


    @Override
    protected void onBackAlertFragment() {

    }

    public void setUpActionBar() {
        try {
            TextView title_txv = (TextView) findViewById(R.id.title_txv);
            title_txv.setText(R.string.draw_your_signature);
            TextView right_txv = (TextView) findViewById(R.id.right_txv);
            right_txv.setText(R.string.Next);
            TextView left_txv = (TextView) findViewById(R.id.left_txv);
            left_txv.setText(R.string.Back);
            ImageView back_imv = (ImageView) findViewById(R.id.back_imv);
            back_imv.setImageResource(R.drawable.signin_back);

            // Only the back arrow shows on the left; the left text link stays hidden, though it
            // keeps its listener.
            left_txv.setVisibility(View.GONE);
            back_imv.setVisibility(View.VISIBLE);

            title_txv.setVisibility(View.VISIBLE);
            right_txv.setVisibility(View.VISIBLE);

            back_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops the shared signature before closing, unlike the hidden left link,
                    // which closes without touching it.
                    Constants.template_signature = null;
                    finish();
                }
            });

            left_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            right_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Read again here, so the name checked is whatever the field holds now, not
                    // the one stamped by Done.
                    name = "" + editText_name.getText();
                    Log.w("qwertyuiop--->Text1", date + ":" + name);
                    // Only empty strings are rejected, so a name made of spaces passes. date is
                    // always set before this listener is attached, so in practice only the name
                    // check can fail.
                    if (date.equals("")  == false && name.equals("")  == false) {

                        Constants.template_signature = canvasView.getBitmap();
                        date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                        Constants.template_signature = canvasView.getBitmap();

                        if (Constants.template_signature != null) {
                            // Update_Clicked_Flag starts false and becomes true only in
                            // writeTestBitmap or clearCanvasText. Next therefore uploads only
                            // after Done with a name, or after Clear.
                            if (Update_Clicked_Flag == true) {
                                UploadSignatureToServer();
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.Please_update_name, Toast.LENGTH_SHORT).show();
                                Update_Clicked_Flag = false;

                            }
                        }
                    }else{
                        Toast.makeText(getApplicationContext(), R.string.enter_name, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            back_imv.setVisibility(View.VISIBLE);
            title_txv.setVisibility(View.VISIBLE);
            right_txv.setVisibility(View.VISIBLE);
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    ImageView[] thick_imvs = new ImageView[3];
    DeviceFitImageView[] tool_dimvs = new DeviceFitImageView[8];

    int save_position = 0;

    Matrix matrix;
    byte[] aByte_g;
    boolean isDraw = false;
    public int backgroundColor = 0;
    public int borderColor = Color.BLACK;
    private RelativeLayout toolsRlay;

    private RelativeLayout tools_paint_rlay;
    private DeviceFitImageView undoDimv, redo_dimv, rarrow_dimv, larrow_dimv, line_dimv,freeflow_dimv, circleDimv,
            eclipseDimv, eraser_dimv, rectDimv;
    DeviceFitImageView thin_pen_imv, thick_pen_imv;
    TagFlowLayout channel_tflay;
    Bitmap rotated;

    int id = 1;
   ArrayList<Annotations> annotatedlist = new ArrayList();
   String name = "";
    String date = "";

    int strokethick = 10;
    /**
     * Gate for Next; once true, no shown code sets it back to false.
     */
    public boolean Update_Clicked_Flag = false;

    /**
     * Stamps name::date in black along the bottom-left of a copy of the shared bitmap and shows
     * that copy as the canvas background. The shared bitmap itself stays unstamped, and
     * clearCanvasText relies on that.
     */
    public void writeTestBitmap() {
        String contents = name + "::" + date;
        // copy(..., true) returns a mutable bitmap, which Canvas needs.
        // Constants.template_signature must be non-null here; Done assigns it just before calling
        // this method.
        Bitmap bmOverlay = Constants.template_signature.copy(Constants.template_signature.getConfig(), true);
        Canvas canvas = new Canvas(bmOverlay);

        Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
        pt.setColor(Color.BLACK);
        // Text size grows with the text: "Ann" plus "::" plus a 10-character date is 15
        // characters, giving 30 pixels.
        pt.setTextSize(contents.length() * 2);
        // Start index 10 stays in range because the contents hold at least a one-character name,
        // "::" and the 10-character date, 13 characters in all.
        pt.getTextBounds(contents, 10, contents.length(), new Rect());
        // Drawn at x 10 with the baseline on the bitmap's bottom edge, so the text sits along the
        // bottom of the image.
        canvas.drawText(contents, 10, bmOverlay.getHeight(), pt);
        canvasView.setBackground(new BitmapDrawable(getResources(), bmOverlay));
        Update_Clicked_Flag = true;



    }
    /**
     * Puts back an unstamped copy of the saved signature, when one is saved, and still counts as
     * stamped for the Next check.
     */
    public void clearCanvasText () {

            if (Constants.template_signature != null) {
                Bitmap bmOverlay = Constants.template_signature.copy(Constants.template_signature.getConfig(), true);
                canvasView.setBackground(new BitmapDrawable(getResources(), bmOverlay));
            }
            Update_Clicked_Flag = true;

    }

    @Override
    public View.OnClickListener hangupClickListener() {
        return null;
    }

    /**
     * Sends the shared signature bitmap, not the stamped background copy, compressed as JPEG at
     * quality 100.
     */
    private void UploadSignatureToServer() {
        try {
            Map<String, Object> params = new HashMap<>();
            Bitmap outBitmap = Constants.template_signature;
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            outBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            // A byte[] value under "file" makes AQuery send the request as multipart form data.
            params.put("file", outStream.toByteArray());

            setLoading(" Uploading ");
            showProgress();
            AjaxCallback<JSONObject> ajaxCallback = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    // Runs first so the progress indicator goes away on every outcome, including
                    // the failure branches.
                    hideProgress();
                    // AQuery hands null here when the request fails or the reply cannot be read as
                    // JSON. The screen then stays open with no message shown, so Next can be
                    // tapped again.
                    if (json == null) {
                        Log.w("exception", " imageUploadMultipart web json null ");
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.signature_uploaded, Toast.LENGTH_SHORT).show();
                        try {
                            // getString throws JSONException if the reply lacks filename. The
                            // catch below records it to Crashlytics and the screen stays open,
                            // although the uploaded toast has already shown.
                            String filename = json.getString("filename");
                            if (isValid(filename)) {

                                ArrayList<MTempImageCreate> imagelist = new ArrayList<MTempImageCreate>();

                                MTempImageCreate image = new MTempImageCreate();
                                image.filename = filename;
                                image.bitmap = Constants.template_signature;
                                imagelist.add(0, image);
                                imagelist.clear();

                                // Posts the refresh event, then closes the screen; both happen
                                // only when a valid filename came back.
                                postEventOnMainThread(new TemplateRefreshEvent());
                                finish();
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            LogUtils.LOGD("exception", " profile up web json  " + e.getMessage());
                        }
                    }
                }
            };
            AQuery aq = new AQuery(getApplicationContext());
            // Headers are set on the callback before aq.ajax sends, so they go out with this
            // request.
            setheaderwithmultipart(ajaxCallback);
            // The endpoint is the shared base URL plus "upload/file", and the callback above runs
            // once the reply arrives.
            aq.ajax(NetworkService.GLOBALURL + "upload/file", params, JSONObject.class, ajaxCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotifyEvent(NotifyEvent event) {
    }
}
