/*
 * Lets the user draw a signature on a CanvasView, type a name, stamp the name and today's date
 * onto the drawing, and upload the result as a JPEG to the server's upload/file endpoint. The done
 * button runs writeTestBitmap and then UploadSignatureToServer, while the action bar's next
 * handler uploads the bare drawing without the stamp. Both steps pass the bitmap through the
 * shared static Constants.template_signature, so the stamp is only uploaded when writeTestBitmap
 * runs first. After a successful upload, the returned filename and bitmap go into the static
 * temp_signature_list, and close returns RESULT_OK with the position from the starting intent; the
 * back paths return RESULT_CANCELED.
 */
package com.milerex.fluidguy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.milerex.fluidguy.interfaces.TemplateCreateImageListener;
import com.milerex.fluidguy.model.Annotations;
import com.milerex.fluidguy.model.MediaFile;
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

public class TemplateSignatureActivity extends BaseVideoActivity implements
        TemplateCreateImageListener {

    /**
     * Request code used by start(Activity, int); the caller matches it in its result handling.
     */
    public static final int ACTION_TEMPLATE_SIGNATURE = 1004;
    /**
     * Key under which close puts position_ into the result intent, for both OK and cancelled
     * results.
     */
    public static final String ACTION_TEMPLATE_SIGN_ADD_INDEX = "temp_sign_index";

    /**
     * Static, so it outlives this activity; each successful upload replaces it with a new list
     * holding exactly one MediaFile.
     */
    public static ArrayList<MediaFile>
            temp_signature_list;
    Boolean isPenMode = false;
    CanvasView canvasView;
    ArrayList<Integer> colorlist = null;
    TextView tv_date, tv_clear, tv_done;
    EditText editText_name;

    int save_position = 0;
    ImageView[] thick_imvs = new ImageView[3];
    DeviceFitImageView pen_imv, mid_pen_imv, thin_pen_imv,
            thick_pen_imv, anot_imv;

    int id = 1;
    Bitmap bitmap, rotated;
    Matrix matrix;
    byte[] imageBytes;
    ArrayList<Annotations> annotatedlist = new ArrayList<Annotations>();
    RelativeLayout paint_rlay, anot_edit_rlay, draw_edit_rlay, thick_edit_rlay;
    DeviceFitTextView pen_dtxv, anot_dtxv;
    TagFlowLayout channel_tflay;
    LinearLayout undo_redo_llay;
    String name = "", date = "";
    private RelativeLayout toolsRlay;
    private RelativeLayout tools_paint_rlay;
    private DeviceFitImageView line_dimv, rectDimv, rarrow_dimv, larrow_dimv,
            undoDimv, redo_dimv, freeflow_dimv, circleDimv, eclipseDimv, eraser_dimv;
    DeviceFitImageView[] tool_dimvs = new DeviceFitImageView[8];
    /**
     * Read from the "POSITION" extra in onCreate and echoed back unchanged by close.
     */
    int position_;
    public int backgroundColor = 0;
    public int borderColor = Color.BLACK;

    /**
     * Plain startActivity, so the RESULT_OK or RESULT_CANCELED set by close reaches no caller on
     * this path.
     */
    public static void start(Context context, int position) {
        Intent intent = new Intent(context, TemplateSignatureActivity.class);
        intent.putExtra("POSITION", position);
        context.startActivity(intent);
    }

    /**
     * Launches for a result, so the caller receives close's result code and the position extra.
     */
    public static void start(Activity context, int position) {
        Intent intent = new Intent(context, TemplateSignatureActivity.class);
        intent.putExtra("POSITION", position);
        context.startActivityForResult(intent, ACTION_TEMPLATE_SIGNATURE);
    }

    boolean isDraw = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_signature);

        // All setup is inside one try, so any exception is only logged and the remaining setup is
        // skipped, including the click listeners; an example is getExtras() returning null when
        // the activity is started without extras.
        try {
            canvasView = (CanvasView) findViewById(R.id.canvasView);
            editText_name = (EditText) findViewById(R.id.editText_name);
            tv_date = (TextView) findViewById(R.id.tv_date);
            tv_clear = (TextView) findViewById(R.id.tv_clear);
            tv_done = (TextView) findViewById(R.id.tv_done);


            // Day, abbreviated month name and four-digit year in the device's default locale.
            SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            date = format.format(new Date());
            if (isValid(date)) {
                tv_date.setText(date);
            }
            // Both start methods put POSITION, so the extras are present when the activity is
            // launched through them.
            position_ = getIntent().getExtras().getInt("POSITION");
            canvasView.setBackground(getResources().getDrawable(R.drawable.white_background));
            backgroundColor = getResources().getColor(R.color.transparent);
            canvasView.setPaintStrokeColor(R.color.black);
            // Runs after the line above and sets the stroke color, width, style and mode that
            // drawing actually uses.
            paintConfig();
            setUpActionBar();

            tv_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recomputed at click time, so the stamp shows the day of saving rather than
                    // the day the screen opened.
                    SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    date = format.format(new Date());
                    // Snapshots the current drawing into the shared static before writeTestBitmap
                    // stamps it.
                    Constants.template_signature = canvasView.getBitmap();

                    name = editText_name.getText().toString();
                    // A formatted date is never empty, so this check in effect only requires a
                    // non-empty name; with an empty name the user gets a toast and nothing is
                    // saved or uploaded.
                    if (!date.equals("") && !name.equals("")) {
                        writeTestBitmap();
                        if (Constants.template_signature != null) {
                            UploadSignatureToServer();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.enter_name, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            tv_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears both the strokes and the typed name, so the next done click starts
                    // from a blank signature.
                    if (canvasView != null) {
                        canvasView.clearSignature();
                    }
                    if (editText_name != null) {
                        editText_name.setText("");
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.LOGD("exception", "AnnotateFragment onViewCreated " + e.getMessage());
        }
    }

    /**
     * Puts the canvas in stroke drawing mode with a 10-pixel pen in the annotate_4 color over a
     * transparent base, and sets the border and background fields.
     */
    void paintConfig() {
        canvasView.setPaintStyle(Paint.Style.STROKE);
        canvasView.setMode(CanvasView.Mode.DRAW);
        canvasView.setBaseColor(getResources().getColor(R.color.transparent));
        canvasView.setPaintStrokeColor(getResources().getColor(R.color.annotate_4));//select 4th color
        canvasView.setPaintStrokeWidth(10.0f);//select initial stroke
        canvasView.setActive(true);
        borderColor = getResources().getColor(R.color.annotate_1);
        backgroundColor = getResources().getColor(R.color.transparent);
    }

    int strokethick = 10;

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
            // Only the back arrow and the title are left visible; the Back and Next texts are
            // hidden.
            left_txv.setVisibility(View.GONE);
            back_imv.setVisibility(View.VISIBLE);
            title_txv.setVisibility(View.VISIBLE);
            right_txv.setVisibility(View.GONE);

            back_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Drops the shared bitmap so no stale signature survives the cancel; close(-1)
                    // then reports RESULT_CANCELED.
                    Constants.template_signature = null;
                    close(-1);
                }
            });
            left_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    close(-1);
                }
            });

            right_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Concatenating with "" turns the Editable into a String.
                    name = "" + editText_name.getText();
                    if (!date.equals("") && !name.equals("")) {
                        // Unlike the done button, this path never calls writeTestBitmap, so the
                        // upload carries the drawing without the name and date.
                        Constants.template_signature = canvasView.getBitmap();
                        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                        date = format.format(new Date());
                        Constants.template_signature = canvasView.getBitmap();
                        if (Constants.template_signature != null) {
                            UploadSignatureToServer();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.enter_name, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            back_imv.setVisibility(View.VISIBLE);
            title_txv.setVisibility(View.VISIBLE);
            right_txv.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the shared bitmap with the mutable flag set, because Canvas can only draw on a
     * mutable bitmap. It draws "name date" in 30-pixel black text at x=10 with the baseline 10
     * pixels above the bottom; for a 400-pixel-tall bitmap the baseline is at y=390. The stamped
     * copy then becomes the canvas background and replaces Constants.template_signature.
     */
    public void writeTestBitmap() {

        String dateAppend = name + " " + date;
        // Throws if Constants.template_signature is null, so callers must set it first, as the
        // done handler does.
        Bitmap bitmap = Constants.template_signature.copy(Constants.template_signature.getConfig(), true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(Color.BLACK);
        paint.setTextSize(30);
        Rect bounds = new Rect();
        bounds.set(5, 5, 5, 5);

        paint.getTextBounds(dateAppend, 10, dateAppend.length(), bounds);
        canvas.drawText(dateAppend, 10, (bitmap.getHeight() - 10), paint);
        canvasView.invalidate();

        Drawable background = new BitmapDrawable(getResources(), bitmap);
        canvasView.setBackground(background);
        // Clearing the field means a second done click without retyping finds an empty name and
        // only shows the toast.
        editText_name.setText("");
        Constants.template_signature = bitmap;
    }


    /**
     * When the shared bitmap is valid, a copy of it becomes the canvas background and the name
     * field is emptied; the shared reference is then set to null. Nothing happens when isValid
     * rejects it.
     */
    public void clearCanvasText() {

        if (isValid(Constants.template_signature)) {
            Bitmap bitmap = Constants.template_signature.copy(Constants.template_signature.getConfig(), true);
            Drawable background = new BitmapDrawable(getResources(), bitmap);
            canvasView.setBackground(background);
            editText_name.setText("");
            canvasView.invalidate();
            Constants.template_signature = null;
        }
    }

    /**
     * The interface and base-class callbacks below are required by the signatures but do nothing
     * here.
     */
    @Override
    public void onCropSuccess(final Bitmap bitmap) {

    }

    @Override
    public void onCropCancel() {

    }

    @Override
    protected void onBackAlertFragment() {

    }

    @Override
    public void onSelectImageItem(MediaFile image_items, int position) {

    }

    @Override
    public void onDeleteImageItem(MediaFile image_items, int position) {

    }

    @Override
    public View.OnClickListener hangupClickListener() {
        // Returns no listener for the hang-up control.
        return null;
    }

    @Override
    public void onNotifyEvent(NotifyEvent event) {

    }

    /**
     * Compresses the shared bitmap to a JPEG at quality 100 and sends it with the multipart fields
     * "file" and "format". setheaderwithmultipart prepares the callback before aQuery.ajax posts
     * to NetworkService.GLOBALURL plus "upload/file". Any exception while building the request is
     * only printed, and no progress is shown in that case.
     */
    private void UploadSignatureToServer() {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            Bitmap bm = Constants.template_signature;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            params.put("file", byteArrayOutputStream.toByteArray());
            params.put("format", "jpeg");
            final AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    // Runs first in every outcome, so the progress indicator is dismissed on
                    // success, on a bad response and on a null response.
                    hideProgress();
                    LogUtils.LOGD("signature_upload", "UploadSignatureToServer json=" + json);
                    if (json != null) {
                        Toast.makeText(getApplicationContext(), R.string.signature_uploaded, Toast.LENGTH_SHORT).show();
                        try {
                            // getString throws when "filename" is absent; the catch below records
                            // the error to Crashlytics and the activity stays open.
                            String filename = json.getString("filename");
                            if (isValid(filename)) {
                                // A fresh list each time, so only the latest uploaded signature is
                                // kept.
                                temp_signature_list = new ArrayList<MediaFile>();
                                MediaFile item = new MediaFile();
                                item.filename = filename;
                                // Reads the shared bitmap when the response arrives, which is the
                                // stamped copy if the done button was used.
                                item.bitmap = Constants.template_signature;
                                temp_signature_list.add(0, item);
                                close(0);
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            LogUtils.LOGD("exception", " profile up web json  " + e.getMessage());
                        }

                    } else {
                        // A null json means the request failed or returned no JSON; the screen
                        // stays open so the user can try again.
                        Log.w("exception", " imageUploadMultipart web json null ");
                    }
                }
            };
            // The loading text is set before showProgress so the indicator shows the uploading
            // message.
            setLoading(getString(R.string.Uploading));
            showProgress();
            AQuery aQuery = new AQuery(getApplicationContext());
            setheaderwithmultipart(cb);
            aQuery.ajax(NetworkService.GLOBALURL + "upload/file", params, JSONObject.class, cb);
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any status of 0 or more gives RESULT_OK, for example close(0) after an upload; a negative
     * status gives RESULT_CANCELED. The position extra is added either way before finish().
     */
    private void close(int status) {
        Intent intent = new Intent();
        intent.putExtra(ACTION_TEMPLATE_SIGN_ADD_INDEX, position_);
        if (status >= 0) {
            setResult(RESULT_OK, intent);
        } else setResult(RESULT_CANCELED, intent);
        finish();
    }

}
