/*
 * Lets the user mark up a question image in two modes: numbered annotation pins placed by tapping
 * an overlay layout, and freehand or shape drawing on the CanvasView with colour, thickness, undo
 * and redo. The background image comes from the static image fields in Constants, or is decoded
 * from raw bytes on a background thread, turned if it came from the camera and cropped to a
 * square. Pin positions are kept as whole-number percentages of the screen width on both axes.
 * They are restored from fragment arguments or fetched from the network by file name. The panel
 * click handlers switch modes by setting view selection state, and other handlers read that state,
 * chiefly pen_imv.isSelected(), so the setters must run before it is read. The Next button
 * compresses the canvas bitmap at the chosen JPEG quality and passes it with the annotation list
 * to the AnnotateListener, or else stores both in Constants and opens the question detail screen.
 */
package com.milerex.fluidguy.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.BitmapCompat;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.CanvasView;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.TemplateImageAddActivity;
import com.milerex.fluidguy.activity.TemplatesActivity;
import com.milerex.fluidguy.adapter.ColorAdapter;
import com.milerex.fluidguy.adapter.ColorTagAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.Annotations;
import com.milerex.fluidguy.model.LayerAnnotationResponse;
import com.milerex.fluidguy.service.NetworkService;
import com.milerex.fluidguy.twiliochatnew.view.MainChatActivity;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The host passes an AnnotateListener through newInstance to receive the result; without one, Next
 * stores the image and list in Constants instead. Template mode (argument from=templates) changes
 * which static image slot in Constants is read and written, and hides the quality panel.
 */
public class AnnotateFragment extends BaseFragment {
    TagFlowLayout channel_tflay;
    LinearLayout undo_redo_llay;
    private DeviceFitImageView eclipseDimv;
    private DeviceFitImageView rectDimv;
    private DeviceFitImageView circleDimv;
    private DeviceFitImageView eraser_dimv;
    private DeviceFitImageView larrow_dimv;
    private DeviceFitImageView rarrow_dimv;
    private DeviceFitImageView line_dimv;
    private DeviceFitImageView undoDimv;
    private DeviceFitImageView freeflow_dimv;
    private DeviceFitImageView redo_dimv;
    private AnnotateListener annotateListener;
    DeviceFitImageView thin_pen_imv;
    DeviceFitImageView mid_pen_imv;
    DeviceFitImageView thick_pen_imv;
    DeviceFitImageView anot_imv;
    DeviceFitImageView pen_imv;
    DeviceFitImageView quality_imv;
    private RelativeLayout tools_paint_rlay;
    RelativeLayout draw_edit_rlay;
    RelativeLayout anot_edit_rlay;
    RelativeLayout quality_edit_rlay;
    RelativeLayout thick_edit_rlay;
    DeviceFitTextView anot_dtxv;
    DeviceFitTextView pen_dtxv;
    DeviceFitTextView quality_dtxv;
    /**
     * canvasView takes the strokes; paint_rlay is the overlay that receives taps for pins and
     * holds the pin views.
     */
    CanvasView canvasView;
    RelativeLayout paint_rlay;
    private RelativeLayout toolsRlay;
    String currentPhotoPath;
    Matrix matrix;
    Bitmap rotated;
    byte[] imageBytes;
    private String mTempPhotoPath;
    Bitmap bitmap;
    /**
     * Copies pen_imv's selection at the moment the draw or annotate panel is opened; the overlay's
     * touch handler reads it to decide whether a tap places a pin.
     */
    Boolean isPenMode = false;
    /**
     * Holds colour resource ids, not colour values, and is filled by setColorAdapter; positions
     * match the tag layout, and updateTouchColor resolves them through getResources().getColor.
     */
    ArrayList<Integer> colorlist = null;
    /**
     * Colour index that updateTouchColor applies when the draw panel opens.
     */
    int save_position = 0;
    /**
     * Offset between the finger's raw position and a dragged view's margins, recorded on
     * ACTION_DOWN and shared by every ChoiceTouchListener.
     */
    private int _xDelta, _yDelta;
    /**
     * defaultSelection rebuilds these arrays once the views exist; the order inside each array
     * defines the index that each set...Selected method takes.
     */
    ImageView[] thick_imvs = new ImageView[3];
    DeviceFitTextView[] anot_dtxvs = new DeviceFitTextView[3];
    DeviceFitImageView[] anot_imvs = new DeviceFitImageView[3];
    DeviceFitImageView[] tool_dimvs = new DeviceFitImageView[8];
    ColorTagAdapter colortagAdapter;
    /**
     * Number shown on the next pin; instantiateView reassigns it from the list size on every call.
     */
    int id = 1;
    /**
     * Annotations in the order they were placed; an edit removes the old entry and appends the
     * replacement, so an edited entry moves to the end.
     */
    ArrayList<Annotations> annotatedlist = new ArrayList<>();
    ColorAdapter colorAdapter;
    /**
     * Holds the visible text of the chosen quality radio button, which Next compares against the
     * Low, Medium and High string resources.
     */
    String imagequality = "";
    boolean isDraw = false;
    int checkedPosistion = 0;
    private boolean isTemplate = false;
    private boolean isSavetogallery = false;
    /**
     * Set by any canvas touch or new pin; when a listener is present, Next treats false as nothing
     * to save.
     */
    private boolean annotated = false;
    /**
     * Fill and stroke colours for the rectangle views built by customView; updateTouchColor
     * changes them.
     */
    int backgroundColor = 0, borderColor = 0xFF000000;
    /**
     * Stroke width in pixels that mirrors the canvas paint: 10, 15 or 20.
     */
    int strokethick = 10;
    public static String image_filepath_to_gallery;
    /**
     * Pins passed in the arguments, with positions in percent of screen width.
     */
    private ArrayList<Annotations> prevAnnotation;
    private String filename;
    private File destFile;
    private Bitmap mResultsBitmap;

    /**
     * Factory for callers that want the result through the listener; any arguments must be set on
     * the returned instance before it is attached, because onCreate reads them.
     */
    public static AnnotateFragment newInstance(final AnnotateListener addQuestionListener) {
        AnnotateFragment mAnnotateFragment = new AnnotateFragment();
        mAnnotateFragment.setAnnotateListener(addQuestionListener);
        return mAnnotateFragment;
    }

    public AnnotateListener getAnnotateListener() {
        return annotateListener;
    }

    public void setAnnotateListener(final AnnotateListener annotateListener) {
        this.annotateListener = annotateListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hides the home screen's action and tab bars, then reads the optional arguments. from
        // equal to templates, in any case, turns on template mode. annotations supplies a
        // serialized list of earlier pins. filename names a file whose pins are fetched later in
        // onViewCreated.
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).hideActionBar();
            ((HomeActivity) getActivity()).hideTabBar();
        }
        if (getArguments() != null) {
            if (getArguments().containsKey("from") && getArguments().getString("from").equalsIgnoreCase("templates")) {
                isTemplate = true;
            }
            if (getArguments().containsKey("annotations")) {
                prevAnnotation = (ArrayList<Annotations>) getArguments().getSerializable("annotations");
            }
            if (getArguments().containsKey("filename")) {
                filename = getArguments().getString("filename");
            }
        }
    }

    /**
     * Creates a fragment with no listener, so Next falls back to storing results in Constants and
     * opening CreateQuestionDetailFragment.
     */
    public static AnnotateFragment newInstance() {
        return new AnnotateFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.LOGD("Annotate", "AF onCreateView");
        View view = inflater.inflate(R.layout.fragment_annotate, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Everything below runs inside one try block, so a failure at any step is only logged, and
        // the later steps, such as wiring the click handlers, never run.
        try {
            // Starts from an empty list each time the view is created; restored pins are added
            // back below.
            annotatedlist = new ArrayList<>();
            channel_tflay = (TagFlowLayout) view.findViewById(R.id.channel_tflay);
            undo_redo_llay = (LinearLayout) view.findViewById(R.id.undo_redo_llay);
            pen_imv = (DeviceFitImageView) view.findViewById(R.id.pen_imv);
            anot_imv = (DeviceFitImageView) view.findViewById(R.id.anot_imv);
            line_dimv = (DeviceFitImageView) view.findViewById(R.id.line_dimv);
            eraser_dimv = (DeviceFitImageView) view.findViewById(R.id.eraser_dimv);
            freeflow_dimv = (DeviceFitImageView) view.findViewById(R.id.freeflow_dimv);
            canvasView = (CanvasView) view.findViewById(R.id.canvasView);
            paint_rlay = (RelativeLayout) view.findViewById(R.id.paint_rlay);
            thin_pen_imv = (DeviceFitImageView) view.findViewById(R.id.thin_pen_imv);
            mid_pen_imv = (DeviceFitImageView) view.findViewById(R.id.mid_pen_imv);
            thick_pen_imv = (DeviceFitImageView) view.findViewById(R.id.thick_pen_imv);
            pen_dtxv = (DeviceFitTextView) view.findViewById(R.id.pen_dtxv);
            anot_dtxv = (DeviceFitTextView) view.findViewById(R.id.anot_dtxv);
            anot_edit_rlay = (RelativeLayout) view.findViewById(R.id.anot_edit_rlay);
            thick_edit_rlay = (RelativeLayout) view.findViewById(R.id.thick_edit_rlay);
            draw_edit_rlay = (RelativeLayout) view.findViewById(R.id.draw_edit_rlay);
            tools_paint_rlay = (RelativeLayout) view.findViewById(R.id.tools_paint_rlay);
            toolsRlay = (RelativeLayout) view.findViewById(R.id.tools_rlay);
            undoDimv = (DeviceFitImageView) view.findViewById(R.id.undo_dimv);
            redo_dimv = (DeviceFitImageView) view.findViewById(R.id.redo_dimv);
            rectDimv = (DeviceFitImageView) view.findViewById(R.id.rect_dimv);
            circleDimv = (DeviceFitImageView) view.findViewById(R.id.circle_dimv);
            larrow_dimv = (DeviceFitImageView) view.findViewById(R.id.larrow_dimv);
            rarrow_dimv = (DeviceFitImageView) view.findViewById(R.id.rarrow_dimv);
            eclipseDimv = (DeviceFitImageView) view.findViewById(R.id.eclipse_dimv);
            quality_edit_rlay = (RelativeLayout) view.findViewById(R.id.quality_edit_rlay);
            quality_imv = (DeviceFitImageView) view.findViewById(R.id.quality_imv);
            quality_dtxv = (DeviceFitTextView) view.findViewById(R.id.quality_dtxv);
            // Must follow the findViewById calls, because it builds the index arrays from these
            // fields.
            defaultSelection();
            if (isTemplate) {
                quality_edit_rlay.setVisibility(View.GONE);
            } else {
                quality_edit_rlay.setVisibility(View.VISIBLE);
            }
            // The default quality matches the Medium string, so Next uses JPEG quality 50 unless
            // the settings dialog changes it.
            imagequality = getResources().getString(R.string.Medium);
            LogUtils.LOGD("Annotate", "AF onViewCreated ");
            // The background is taken in this order: the template image in template mode, then the
            // question image, then raw bytes decoded off the main thread. In template mode with no
            // template image, the question image is still used.
            if (isTemplate && Constants.question_template_image != null) {
                BitmapDrawable bd = new BitmapDrawable(getResources(), Constants.question_template_image);
                LogUtils.LOGD("Annotate", "AF  Constants.question_image bitmap");
                BitmapDrawable drawable = new BitmapDrawable(getResources(), Constants.question_template_image);
                canvasView.setBackground(drawable);
            } else if (Constants.question_image != null) {
                BitmapDrawable bd = new BitmapDrawable(getResources(), Constants.question_image);
                LogUtils.LOGD("Annotate", "AF  Constants.question_image bitmap");
                BitmapDrawable drawable = new BitmapDrawable(getResources(), Constants.question_image);
                canvasView.setBackground(drawable);
            } else {
                LogUtils.LOGD("Annotate", "AF Constants.question_image byte data");
                if (Constants.question_image_data != null) {
                    // The task sets the canvas background when it finishes, so the canvas has no
                    // background image until then.
                    new SaveImageTask(this).execute(Constants.question_image_data);
                }
            }
            // Must run before paintConfig and before any click, because updateTouchColor reads
            // colorlist.
            setColorAdapter();
            // paintConfig runs after defaultSelection, so its 10 px stroke replaces the 15 px
            // width that defaultSelection set through setThickSelected(1).
            paintConfig();
            setUpActionBar(view);
            setClicks();

            //annotation
            if (prevAnnotation != null) {
                // Stored values are percentages of the screen width on both axes. For example, on
                // a 1080 px wide screen a saved (50, 75) becomes (540, 810) pixels. The raw
                // percentages are passed on so that each pin's click handler can find its entry by
                // them.
                int widthtotal = Resources.getSystem().getDisplayMetrics().widthPixels;
                for (int i = 0; i < prevAnnotation.size(); i++) {
                    float x_percent = (float) prevAnnotation.get(i).getX();
                    int actual_x = (int) (widthtotal * x_percent / 100) ;
                    float y_percent = (float) prevAnnotation.get(i).getY();
                    int actual_y = (int) (widthtotal * y_percent / 100);

                    // The entry is added before instantiateView, which numbers the pin from the
                    // list size.
                    annotatedlist.add(prevAnnotation.get(i));
                    instantiateView(paint_rlay, actual_x, actual_y, (int) prevAnnotation.get(i).getX(), (int) prevAnnotation.get(i).getY());
                }
            }
            if (filename != null) {
                // Pins from the network arrive later, asynchronously, and are appended after any
                // pins restored from the arguments.
                loadAnnotations(filename);
            }

            // Inside the chat screen the root view is pushed down by the toolbar height so that it
            // sits below the toolbar.
            if (view != null && getActivity() instanceof MainChatActivity) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(view.getLayoutParams());
                params.setMargins(0, (int) getResources().getDimension(R.dimen.toolbar_margin), 0, 0);
                view.setLayoutParams(params);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "AnnotateFragment onViewCreated " + e.getMessage());
        }
    }

    /**
     * Fetches the pins stored for a file and draws each one once the response arrives. The
     * callback parses the JSON with Gson into LayerAnnotationResponse and uses only the first
     * result's annotation list. It converts each percentage to pixels with the screen width,
     * exactly as onViewCreated does. A null response, an empty result list or a missing annotation
     * list draws nothing, and an empty file name skips the request.
     */
    private void loadAnnotations(String filename) {
        AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                if (jsonObject != null) {
                    Gson gson = new Gson();
                    LayerAnnotationResponse annotationResponse = gson.fromJson(jsonObject.toString(), LayerAnnotationResponse.class);
                    if (annotationResponse != null) {
                        if (annotationResponse.getResultList() != null && annotationResponse.getResultList().size() > 0 && annotationResponse.getResultList().get(0).getAnnotationList() != null) {
                            int widthtotal = Resources.getSystem().getDisplayMetrics().widthPixels;
                            for (int i = 0; i < annotationResponse.getResultList().get(0).getAnnotationList().size(); i++) {
                                // Each entry is added before its pin, so instantiateView numbers
                                // the pin by the new list size.
                                annotatedlist.add(annotationResponse.getResultList().get(0).getAnnotationList().get(i));

                                float x_percent = (float) annotationResponse.getResultList().get(0).getAnnotationList().get(i).getX();
                                int actual_x = (int) (widthtotal * x_percent / 100);
                                float y_percent = (float) annotationResponse.getResultList().get(0).getAnnotationList().get(i).getY();
                                int actual_y = (int) (widthtotal * y_percent / 100);

                                instantiateView(paint_rlay, actual_x, actual_y, (int) annotationResponse.getResultList().get(0).getAnnotationList().get(i).getX(),
                                        (int) annotationResponse.getResultList().get(0).getAnnotationList().get(i).getY());
                            }
                        }
                    }
                }
            }
        };

        if (!TextUtils.isEmpty(filename)) {
            NetworkService service = new NetworkService();
            service.getAnnotationsForFile(getActivity(), filename, callback);
        }
    }

    /**
     * Decodes the raw image bytes off the main thread, turns camera shots a quarter turn, crops
     * the centre to a square and publishes the result. doInBackground writes the square to the
     * Constants slot for the current mode. onPostExecute then sets it as the canvas background on
     * the main thread. Along the way it writes the fragment's bitmap, matrix and rotated fields.
     */
    private class SaveImageTask extends AsyncTask<byte[], Void, Bitmap> {

        public SaveImageTask(AnnotateFragment addQuestionScreen) {
        }

        @Override
        protected Bitmap doInBackground(byte[]... imageBytes) {
            // Only the first byte array passed to execute is decoded.
            bitmap = BitmapFactory.decodeByteArray(imageBytes[0], 0, imageBytes[0].length);

            Bundle bundle = getArguments();
            if (isValid(bundle)) {
                // fromcamera defaults to false when missing, so images from other sources keep
                // their orientation.
                boolean comingFromCamera = bundle.getBoolean("fromcamera", false);

                LogUtils.LOGD("Annotate", "AFdoInBackground camrra" + comingFromCamera);

                if (comingFromCamera) {
                    // rotate bitmap if coming from camera
                    matrix = new Matrix();

                    // A 90 degree turn swaps the sides, so a 4000x3000 capture becomes 3000x4000
                    // before cropping.
                    matrix.postRotate(90);

                    rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    bitmap = rotated;
                }
            }

            LogUtils.LOGD("Annotate", "AF onPostExecute bitmap height before crop" + bitmap.getHeight());

            Bitmap bmp = bitmap;
            Bitmap cropped;

            // center-crop to a square
            if (bitmap.getWidth() >= bitmap.getHeight()) {
                // The side of the square is the shorter dimension, taken from the middle: a
                // 4000x3000 image gives a 3000 px square starting at x = 2000 - 1500 = 500.
                cropped = Bitmap.createBitmap(
                        bitmap,
                        bitmap.getWidth() / 2 - bitmap.getHeight() / 2,
                        0,
                        bitmap.getHeight(),
                        bitmap.getHeight()
                );
            } else {
                // Portrait case: a 3000x4000 image gives a 3000 px square starting at y = 500.
                cropped = Bitmap.createBitmap(
                        bitmap,
                        0,
                        bitmap.getHeight() / 2 - bitmap.getWidth() / 2,
                        bitmap.getWidth(),
                        bitmap.getWidth()
                );
            }

            LogUtils.LOGD("Annotate", "AF onPostExecute bitmap height after crop" + bitmap.getHeight());
            // Caching the square in Constants lets a recreated view reuse it through the bitmap
            // branch of onViewCreated instead of decoding the bytes again.
            if (isTemplate) {
                Constants.question_template_image = cropped;
            } else {
                Constants.question_image = cropped;
            }
            return cropped;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            super.onPostExecute(bmp);
            LogUtils.LOGD("Annotate", "AF onPostExecute bitmap height " + bmp.getHeight());
            BitmapDrawable bd = new BitmapDrawable(getResources(), bmp);
            // Runs on the main thread, so the view can be changed here; the canvas strokes are
            // drawn over this background.
            canvasView.setBackground(bd);
        }
    }

    /**
     * Puts the screen in annotation mode with drawing switched off. It first builds the index
     * arrays in the order the setters rely on: thickness 0 thin to 2 thick; panels 0 annotate, 1
     * pen, 2 quality; tools 0 freehand through 7 line. Thickness is selected at 15 px and then
     * disabled, which clears its selection and greys it but leaves the width change in place until
     * paintConfig overrides it.
     */
    private void defaultSelection() {

        thick_imvs = new ImageView[]{thin_pen_imv, mid_pen_imv, thick_pen_imv};
        anot_dtxvs = new DeviceFitTextView[]{anot_dtxv, pen_dtxv, quality_dtxv};
        anot_imvs = new DeviceFitImageView[]{anot_imv, pen_imv, quality_imv};
        tool_dimvs = new DeviceFitImageView[]{freeflow_dimv, rectDimv, circleDimv, eclipseDimv, eraser_dimv, larrow_dimv, rarrow_dimv, line_dimv};

        toolsRlay.setVisibility(View.GONE);
        thick_edit_rlay.setVisibility(View.GONE);
        undo_redo_llay.setVisibility(View.GONE);

        setThickSelected(1);
        setImvsSelected(0);
        setTextSelected(0);
        setToolsDisabled();
        setThickDisabled();
        pen_imv.setSelected(false);
        // With the annotate panel selected and pen cleared, isPenMode and every
        // pen_imv.isSelected() check read false, so taps on the overlay place pins.
        anot_imv.setSelected(true);
        isPenMode = false;
    }

    /**
     * Sets the starting paint: stroke style, DRAW mode with freehand shown as chosen, a
     * transparent base, the first palette colour and a 10 px width. The canvas is left inactive,
     * so touches do not draw until the draw panel is opened. The border and background fields take
     * the same first colour and the transparent fill used by customView.
     */
    void paintConfig() {
        int widthtotal = Resources.getSystem().getDisplayMetrics().widthPixels;

        this.canvasView.setPaintStyle(Paint.Style.STROKE);
        this.canvasView.setMode(CanvasView.Mode.DRAW);
        this.freeflow_dimv.setSelected(true);
        this.canvasView.setBaseColor(getResources().getColor(R.color.transparent));
        this.canvasView.setPaintStrokeColor(getResources().getColor(R.color.annotate_1));
        this.canvasView.setPaintStrokeWidth(10);
        strokethick = 10;
        this.canvasView.setActive(false);
        this.borderColor = getResources().getColor(R.color.annotate_1);
        this.backgroundColor = getResources().getColor(R.color.transparent);
    }

    /**
     * Selects one thickness button and applies its width to the canvas: index 0 gives 10 px, 1
     * gives 15 px and 2 gives 20 px. Any other index selects nothing and leaves the width as it
     * was. Clearing each button's colour filter removes the grey set by setThickDisabled, and undo
     * and redo are reset to the inactive tint.
     */
    void setThickSelected(int index) {
        undoDimv.setColorFilter(inctiveFilter);
        redo_dimv.setColorFilter(inctiveFilter);
        for (int i = 0; i < 3; i++) {
            thick_imvs[i].clearColorFilter();
            if (i == index) {
                thick_imvs[i].setSelected(true);
                switch (i) {
                    case 0:
                        this.canvasView.setPaintStrokeWidth(10);
                        strokethick = 10;
                        break;
                    case 1:
                        this.canvasView.setPaintStrokeWidth(15);
                        strokethick = 15;
                        break;
                    case 2:
                        this.canvasView.setPaintStrokeWidth(20);
                        strokethick = 20;
                        break;
                    default:
                        this.canvasView.setPaintStrokeWidth(10);
                        strokethick = 10;
                        break;
                }
            } else {
                thick_imvs[i].setSelected(false);
            }
        }
    }

    /**
     * Tints the annotate icon's drawable white with SRC_IN when inactive and removes the tint when
     * active.
     */
    void setAnotImvSelected(boolean isActive) {
        if (isActive) {
            anot_imv.getDrawable().clearColorFilter();
        } else {
            anot_imv.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }
    }

    void setSelected(ImageView imageview) {
        imageview.setSelected(!imageview.isSelected());
    }

    void setSelected(ImageView imageview, boolean isSelect) {
        imageview.setSelected(isSelect);
    }

    /**
     * Selects one of the eight drawing tools and sets the canvas drawer for it, using the order
     * set in defaultSelection: 0 pen, 1 rectangle, 2 circle, 3 ellipse, 4 eraser, 5 left arrow, 6
     * right arrow, 7 line. The mode is set to DRAW before the switch, so only index 4 ends in
     * ERASER mode, and picking any other tool after the eraser returns to drawing.
     * canvasView.isDown and isDraw are reset to false on every selection.
     */
    void setToolsSelected(int index) {
        undoDimv.setColorFilter(inctiveFilter);
        redo_dimv.setColorFilter(inctiveFilter);
        for (int i = 0; i < 8; i++) {
            // Clearing the filter removes the grey applied by setToolsDisabled.
            tool_dimvs[i].clearColorFilter();
            if (i == index) {
                tool_dimvs[i].setSelected(true);
                canvasView.setMode(CanvasView.Mode.DRAW);
                canvasView.isDown = false;
                isDraw = false;
                switch (i) {
                    case 0:
                        canvasView.setDrawer(CanvasView.Drawer.PEN);
                        break;
                    case 1:
                        canvasView.setDrawer(CanvasView.Drawer.RECTANGLE);
                        isDraw = false;
                        break;
                    case 2:
                        canvasView.setDrawer(CanvasView.Drawer.CIRCLE);
                        break;
                    case 3:
                        canvasView.setDrawer(CanvasView.Drawer.ELLIPSE);
                        break;
                    case 4:
                        canvasView.setDrawer(CanvasView.Drawer.PEN);
                        canvasView.setMode(CanvasView.Mode.ERASER);
                        break;
                    case 5:
                        canvasView.setDrawer(CanvasView.Drawer.LEFTARROW);
                        break;
                    case 6:
                        canvasView.setDrawer(CanvasView.Drawer.RIGHTARROW);
                        break;
                    case 7:
                        canvasView.setDrawer(CanvasView.Drawer.LINE);
                        break;
                }
            } else {
                tool_dimvs[i].setSelected(false);
            }

        }
    }

    /**
     * Deselects the three thickness buttons and tints them with the disabled filter; their click
     * handlers also do nothing while pen_imv is not selected.
     */
    void setThickDisabled() {
        undoDimv.setColorFilter(inctiveFilter);
        redo_dimv.setColorFilter(inctiveFilter);
        for (int i = 0; i < 3; i++) {
            thick_imvs[i].setSelected(false);
            thick_imvs[i].setColorFilter(disableFilter);
        }
    }

    /**
     * Marks the label at index as selected among the annotate, pen and quality labels; an index
     * outside 0 to 2 leaves all three unselected.
     */
    void setTextSelected(int index) {
        undoDimv.setColorFilter(inctiveFilter);
        redo_dimv.setColorFilter(inctiveFilter);
        for (int i = 0; i < 3; i++) {
            if (i == index) {
                anot_dtxvs[i].setSelected(true);
            } else {
                anot_dtxvs[i].setSelected(false);
            }

        }
    }

    /**
     * Selects the panel icon at index. The loop covers only the annotate and pen icons, so index 2
     * (quality) leaves both unselected, and every later pen_imv check then reads false.
     */
    void setImvsSelected(int index) {
        undoDimv.setColorFilter(inctiveFilter);
        redo_dimv.setColorFilter(inctiveFilter);
        for (int i = 0; i < 2; i++) {
            if (i == index) {
                anot_imvs[i].setSelected(true);
            } else {
                anot_imvs[i].setSelected(false);
            }
        }
    }

    /**
     * Greys all eight tool icons and undo/redo with the disabled filter and clears the tool
     * selection; setToolsSelected later removes the filter one icon at a time.
     */
    void setToolsDisabled() {
        undoDimv.setColorFilter(disableFilter);
        redo_dimv.setColorFilter(disableFilter);
        for (int i = 0; i < 8; i++) {
            tool_dimvs[i].setSelected(false);
            tool_dimvs[i].setColorFilter(disableFilter);
        }
    }

    /**
     * Wires every touch and click handler. Most handlers act only while pen_imv is selected, and
     * only the draw panel's click selects it, through setImvsSelected(1). So tool, thickness,
     * colour, undo and redo clicks do nothing in annotation or quality mode.
     */
    void setClicks() {
        LogUtils.LOGD("Annotate", "AF setClicks");
        canvasView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                // Any touch on the canvas marks the image as changed; returning false lets the
                // CanvasView still handle the touch.
                annotated = true;
                return false;
            }
        });
        thin_pen_imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Thickness buttons respond only in draw mode.
                if (pen_imv.isSelected())
                    setThickSelected(0);
            }
        });
        thick_pen_imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pen_imv.isSelected())
                    setThickSelected(2);
            }
        });
        mid_pen_imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pen_imv.isSelected())
                    setThickSelected(1);
            }
        });
        draw_edit_rlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the draw panel activates the canvas and shows the tool and undo/redo
                // bars. setImvsSelected(1) must run before isPenMode is read, because it is the
                // call that selects pen_imv. The defaults are then the freehand tool, a 15 px
                // width and the colour at save_position.
                canvasView.setActive(true);
                toolsRlay.setVisibility(View.VISIBLE);
                thick_edit_rlay.setVisibility(View.GONE);
                undo_redo_llay.setVisibility(View.VISIBLE);
                setImvsSelected(1);
                setTextSelected(1);
                setToolsSelected(0);
                setThickSelected(1);
                isPenMode = pen_imv.isSelected();
                // setColorClick also reads pen_imv, so it turns colour picks on only after the
                // selection above.
                setColorClick();
                updateTouchColor(save_position);


            }
        });
        quality_edit_rlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quality panel turns drawing off, hides the drawing bars and opens the image
                // settings dialog. Because index 2 deselects pen_imv, the drawing-only clicks stop
                // responding.
                canvasView.setActive(false);
                toolsRlay.setVisibility(View.GONE);
                thick_edit_rlay.setVisibility(View.GONE);
                undo_redo_llay.setVisibility(View.GONE);
                setImvsSelected(2);
                setTextSelected(2);
                setToolsDisabled();
                setThickDisabled();
                alertFormElements();
            }
        });
        anot_edit_rlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Returns to pin mode: the canvas stops taking strokes, and setImvsSelected(0)
                // deselects pen_imv so isPenMode becomes false. The overlay layout is then raised
                // to the front of its parent.
                canvasView.setActive(false);


                toolsRlay.setVisibility(View.GONE);
                thick_edit_rlay.setVisibility(View.GONE);
                undo_redo_llay.setVisibility(View.GONE);


                setTextSelected(0);
                setImvsSelected(0);
                setToolsDisabled();
                setThickDisabled();
                paint_rlay.bringToFront();
                isPenMode = pen_imv.isSelected();

                setColorClick();
            }
        });
        // Logs touches and returns false so they pass on unhandled.
        tools_paint_rlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.LOGD("Annotate", "AF onTouch");
                return false;
            }
        });
        paint_rlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.LOGD("Annotate", "AF onTouch");

                // In pin mode a touch reaching the overlay opens the add-annotation dialog at the
                // touch point. The colour reset to index 0 takes the transparent branch because
                // isPenMode is false. Returning false does not consume the touch.
                if (!isPenMode) {
                    canvasView.setActive(false);
                    LogUtils.LOGD("Annotate", "AF !isPenMode");
                    updateTouchColor(0);
                    showAnnotationAlert(v, event);
                }
                return false;
            }
        });
        // Tool buttons map to setToolsSelected indexes 0 to 7 and respond only in draw mode.
        freeflow_dimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pen_imv.isSelected())
                    setToolsSelected(0);
            }
        });
        rectDimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pen_imv.isSelected())
                    setToolsSelected(1);
            }
        });
        circleDimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pen_imv.isSelected())
                    setToolsSelected(2);
            }
        });

        eclipseDimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pen_imv.isSelected())
                    setToolsSelected(3);
            }
        });
        eraser_dimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pen_imv.isSelected()) {
                    // setToolsSelected(4) sets this selection again and also switches the canvas
                    // to eraser mode.
                    eraser_dimv.setSelected(true);
                    setToolsSelected(4);
                }
            }
        });
        larrow_dimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pen_imv.isSelected())
                    setToolsSelected(5);
            }
        });
        rarrow_dimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pen_imv.isSelected())
                    setToolsSelected(6);
            }
        });
        line_dimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pen_imv.isSelected())
                    setToolsSelected(7);
            }
        });
        // Undo and redo act on the canvas history. The tint marks which of the two was used last,
        // and any selection setter resets both to inactive.
        undoDimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pen_imv.isSelected()) {
                    canvasView.undo();
                    undoDimv.setColorFilter(activeFilter);
                    redo_dimv.setColorFilter(inctiveFilter);
                }
            }
        });
        redo_dimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pen_imv.isSelected()) {
                    undoDimv.setColorFilter(inctiveFilter);
                    redo_dimv.setColorFilter(activeFilter);
                    canvasView.redo();
                }
            }
        });
    }

    /**
     * Adds a 200x200 px rectangle view, styled by customView, with its top-left corner at the
     * touch point, then makes it draggable with ChoiceTouchListener. It goes through the same
     * collision pass as instantiateView against paint_rlay's children, but adds the view to v.
     */
    private void showRectDraw(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        try {
            LogUtils.LOGD("Annotate", "AF instantiateView : " + "x:" + x + " y:" + y);
            View view = new View(getContext());

            view = customView(view);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(x, y, 0, 0);
            layoutParams.height = 200;
            layoutParams.width = 200;
            view.setLayoutParams(layoutParams);


            if (paint_rlay.getChildCount() > 0) {

                for (int i = 0; i < paint_rlay.getChildCount(); i++) {
                    if (!checkCollision(view, paint_rlay.getChildAt(i))) {
                        if (view != paint_rlay.getChildAt(i)) {
                            ((ViewGroup) v).addView(view);
                            break;
                        } else {
                            ToastHandler.newInstance(getContext()).mustShowToast(" i = " + i + " x  = " + x + "  y = " + y);
                        }
                    } else {
                        ToastHandler.newInstance(getContext()).mustShowToast(" x  = " + x + "  y = " + y);
                    }
                }
            } else {
                ((ViewGroup) v).addView(view);
            }
            isDraw = false;
            view.setOnTouchListener(new ChoiceTouchListener((ViewGroup) v));
        } catch (Exception e) {
            LogUtils.LOGD("Annotate", "AF showRectDraw : " + "exce:" + e.getMessage());
        }
    }

    /**
     * Drags a view inside a RelativeLayout by moving its left and top margins. On ACTION_DOWN it
     * stores the gap between the raw screen position and the margins; on ACTION_MOVE it sets the
     * margins to the raw position minus that gap. For example, a down at raw X 300 with leftMargin
     * 100 stores 200, and a move to 350 sets leftMargin 150. Raw coordinates keep the drag steady
     * while the view moves under the finger. Returning true for every action consumes the gesture
     * so that move events keep arriving.
     */
    private final class ChoiceTouchListener implements View.OnTouchListener {
        private ViewGroup rootLayout;

        public ChoiceTouchListener(ViewGroup rl) {
            rootLayout = rl;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            final int X = (int) event.getRawX();
            final int Y = (int) event.getRawY();
            int x = (int) event.getX();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

                    _xDelta = X - lParams.leftMargin;
                    _yDelta = Y - lParams.topMargin;
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.leftMargin = X - _xDelta;
                    layoutParams.topMargin = Y - _yDelta;
                    layoutParams.leftMargin = X - _xDelta;
                    layoutParams.topMargin = Y - _yDelta;
                    view.setLayoutParams(layoutParams);
                    break;
            }
            // Asks the container to redraw after each event.
            rootLayout.invalidate();
            return true;
        }
    }

    /**
     * Adds a numbered circular pin at pixel position (x, y) on v. The number comes from the list
     * size, so callers add the Annotations entry first: a third entry gives the label 3. intX and
     * intY are the stored percentages. Tapping the pin opens the edit dialog for every list entry
     * whose percentages equal them, so two entries at the same spot would open two dialogs.
     */
    private void instantiateView(View v, int x, int y, int intX, int intY) {

        // When isValid rejects the list, numbering starts at 1.
        if (!isValid(annotatedlist)) {
            id = 1;
        } else {
            id = annotatedlist.size();
        }
        LogUtils.LOGD("Annotate", "AF instantiateView : " + "x:" + x + " y:" + y);
        TextView view = new TextView(getContext());
        view.setText(" " + id);
        // The view id is the pin number; id is then increased, but the next call recomputes it
        // from the list size.
        view.setId(id++);

        view.setBackground(getResources().getDrawable(R.drawable.annotation_circle));
        view.setTextColor(Color.WHITE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Annotations annotations = new Annotations();
                if (annotatedlist.size() > 0) {
                    for (int i = 0; i < annotatedlist.size(); i++) {
                        if (intX == annotatedlist.get(i).getX() && intY == annotatedlist.get(i).getY()) {
                            showAnnotationEditAlert(v, x, y, annotatedlist.get(i).getComment(), annotatedlist.get(i));
                            LogUtils.LOGD("Annotate", "AF true " + "x:" + annotatedlist.get(i).getX() + " y:" + annotatedlist.get(i).getY() + " comment: " + annotatedlist.get(i).getComment());
                        }
                    }
                }
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(x, y, 0, 0);
        view.setLayoutParams(layoutParams);


        // Collision pass: the pin is added at the first child of paint_rlay whose bounds it does
        // not intersect. Each intersecting child shows a toast with the coordinates and the scan
        // goes on, so a pin that overlaps every child is not added. With no children the pin is
        // added directly. The bounds used are each view's current layout bounds.
        if (paint_rlay.getChildCount() > 0) {

            for (int i = 0; i < paint_rlay.getChildCount(); i++) {
                if (!checkCollision(view, paint_rlay.getChildAt(i))) {
                    if (view != paint_rlay.getChildAt(i)) {
                        ((ViewGroup) v).addView(view);
                        break;
                    } else {
                        ToastHandler.newInstance(getContext()).mustShowToast(" i = " + i + " x  = " + x + "  y = " + y);
                    }
                } else {
                    ToastHandler.newInstance(getContext()).mustShowToast(" x  = " + x + "  y = " + y);
                }
            }
        } else {
            ((ViewGroup) v).addView(view);
        }
    }

    /**
     * Reports whether two views' layout rectangles overlap with a non-empty area. The rectangles
     * come from getLeft, getTop, getRight and getBottom in each parent's coordinates.
     * Rect.intersect also shrinks a to the overlap, which is discarded here. Rectangles that only
     * share an edge do not count as overlapping.
     */
    private boolean checkCollision(View view1, View view2) {
        int a_left = view1.getLeft();
        int a_top = view1.getTop();
        int a_right = view1.getRight();
        int a_bottom = view1.getBottom();

        int b_left = view2.getLeft();
        int b_top = view2.getTop();
        int b_right = view2.getRight();
        int b_bottom = view2.getBottom();

        Rect a = new Rect(a_left, a_top, a_right, a_bottom);
        Rect b = new Rect(b_left, b_top, b_right, b_bottom);
        return (a.intersect(b));
    }

    /**
     * Gives view a rectangle background with 8 px rounded top corners and square bottom corners;
     * the radii array holds x and y pairs for top-left, top-right, bottom-right and bottom-left.
     * The fill is backgroundColor and the border is strokethick pixels of borderColor, so the
     * border follows the current thickness and colour.
     */
    public View customView(View view) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadii(new float[]{8, 8, 8, 8, 0, 0, 0, 0});
        gd.setColor(backgroundColor);
        gd.setStroke(strokethick, borderColor);
        view.setBackgroundDrawable(gd);
        return view;
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE.
     */
    public static boolean checkPermissionForExternalStorage(Activity AF) {
        int result = ActivityCompat.checkSelfPermission(AF, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Writes bitmap as a JPEG at quality 90 into a subfolder of the external storage root,
     * creating the folder when needed. A null imagename is replaced by the current time in
     * milliseconds plus a suffix, and the .jpg extension is always appended. Without permission it
     * requests the permission and returns without saving. Write errors are printed and swallowed,
     * so the caller cannot tell whether the file was written.
     */
    public static void saveimagetogallery(Activity AF, Bitmap bitmap, String imagename) {
        if (checkPermissionForExternalStorage(AF)) {
            try {
                String path = Environment.getExternalStorageDirectory().toString();
                OutputStream fOut = null;

                File folder = new File(path + "/SnapSupport");
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                if (imagename == null) {
                    imagename = System.currentTimeMillis() + "_snapsupport";
                }
                File file = new File(folder.getAbsolutePath() + "/" + imagename + ".jpg");

                fOut = new FileOutputStream(file);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);

                fOut.flush();

                fOut.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            requestPermissionForExternalStorage(AF);
        }
    }

    /**
     * When the system says a rationale should be shown, only a toast appears and no request is
     * made. Otherwise the permission is requested with request code 2000, and the result is
     * delivered to the activity.
     */
    public static void requestPermissionForExternalStorage(Activity AF) {

        if (ActivityCompat.shouldShowRequestPermissionRationale(AF, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            Toast.makeText(AF, "External Storage permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();

        } else {
            ActivityCompat.requestPermissions(AF, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2000);
        }

    }

    /**
     * True for a null field, or for text that is empty or only whitespace after trim.
     */
    Boolean isNull(EditText editText) {
        if (editText != null) {
            return editText.getText() != null && !editText.getText().toString().trim().equalsIgnoreCase("") ? false : true;
        } else {
            return true;
        }
    }

    /**
     * Opens the add-annotation dialog for the touch at (x, y) in v's coordinates. OK turns the
     * pixel position into whole-number percentages of the screen width. It then adds an
     * Annotations entry with the comment, user id and creation time, and draws its pin. Dismiss
     * only closes the dialog.
     */
    void showAnnotationAlert(View v, MotionEvent event) {

        LogUtils.LOGD("Annotate", "AF showAnnotationAlert");
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        AlertDialog.Builder m_Dialog = new AlertDialog.Builder(getContext());
        LayoutInflater factory = LayoutInflater.from(getActivity());
        final View view = factory.inflate(R.layout.alert_annotation, null);
        final EditText anot_edt = (EditText) view.findViewById(R.id.anot_edt);
        final DeviceFitTextView dismis_dtxv = (DeviceFitTextView) view.findViewById(R.id.dismis_dtxv);
        final DeviceFitTextView ok_dtxv = (DeviceFitTextView) view.findViewById(R.id.ok_dtxv);
        final DeviceFitTextView title_dtxv = (DeviceFitTextView) view.findViewById(R.id.title_dtxv);
        title_dtxv.setText(R.string.add_annotation);
        ok_dtxv.setText(R.string.OK);
        dismis_dtxv.setText(R.string.Dismiss);
        m_Dialog.setView(view);

        final AlertDialog dialog = m_Dialog.create();
        // The screen width from system resources is the divisor for both axes, matching the
        // restore code in onViewCreated and loadAnnotations.
        int widthtotal = Resources.getSystem().getDisplayMetrics().widthPixels;
        final int width = widthtotal;
        dialog.show();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

            }
        });

        dismis_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden only while the fragment is attached to an activity.
                if (getActivity() != null) hideSoftKeyboard(getActivity(), anot_edt.getRootView());
                dialog.dismiss();
            }
        });

        ok_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LogUtils.LOGD("Annotate", "AF OK onclick");
                Annotations annotation = new Annotations();
                // A blank entry leaves the comment unset rather than storing an empty string.
                if (!isNull(anot_edt)) {
                    annotation.setComment(anot_edt.getText().toString());
                }
                // position is stored as a percentage of the screen width
                int xfloat = x * 100;
                // This is integer arithmetic: with x = 540 on a 1080 px screen, 54000 / 1080 gives
                // 50 before widening to double, so the percentages are truncated whole numbers.
                // Likewise y = 810 gives 75, and restoring computes 1080 * 75 / 100 = 810, the
                // original pixel.
                int yfloat = y * 100;
                double x_percent = xfloat / width;
                double y_percent = yfloat / width;

                int percentXInt = (int) x_percent;
                int percentYInt = (int) y_percent;
                // Multiplying by 100 and then dividing by 100 returns the same integer.
                int percentXInt_value = (percentXInt * 100) / 100;
                int percentYInt_value = (percentYInt * 100) / 100;
                annotation.setX(percentXInt_value);
                annotation.setY(percentYInt_value);

                annotation.setUserid(getProfileID());
                annotation.setCreatedAtNow();

                // The entry is added to the list before instantiateView so the pin shows the new
                // list size as its number.
                annotatedlist.add(annotation);
                LogUtils.LOGD("Annotate", "AF annotatedlist size : " + annotatedlist.size());
                // The pin is drawn at the exact touch pixels, while only the truncated percentages
                // are saved.
                instantiateView(v, x, y, percentXInt_value, percentYInt_value);
                annotated = true;
                if (getActivity() != null)
                    hideSoftKeyboard(getActivity(), anot_edt.getRootView());
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the edit dialog for an existing pin, prefilled with comment. OK removes getannotation
     * from the list and appends a new entry that keeps its stored percentages, with the new
     * comment, current user id and a fresh creation time. Keeping the percentages lets the pin's
     * click handler find the new entry. The pin view is not redrawn, so its number stays the same
     * even though the entry moves to the end of the list.
     */
    void showAnnotationEditAlert(View v, int x, int y, String comment, final Annotations getannotation) {

        LogUtils.LOGD("Annotate", "AF showAnnotationEditAlert");

        AlertDialog.Builder m_Dialog = new AlertDialog.Builder(getContext());
        LayoutInflater factory = LayoutInflater.from(getActivity());
        final View view = factory.inflate(R.layout.alert_annotation, null);
        final EditText anot_edt = (EditText) view.findViewById(R.id.anot_edt);
        final DeviceFitTextView dismis_dtxv = (DeviceFitTextView) view.findViewById(R.id.dismis_dtxv);
        final DeviceFitTextView ok_dtxv = (DeviceFitTextView) view.findViewById(R.id.ok_dtxv);
        final DeviceFitTextView title_dtxv = (DeviceFitTextView) view.findViewById(R.id.title_dtxv);
        anot_edt.setText(comment);
        title_dtxv.setText(R.string.Edit_Annotation);
        ok_dtxv.setText(R.string.OK);
        dismis_dtxv.setText(R.string.Dismiss);
        m_Dialog.setView(view);

        final AlertDialog dialog = m_Dialog.create();
        int widthtotal = Resources.getSystem().getDisplayMetrics().widthPixels;
        final int width = widthtotal;

        dialog.show();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

            }
        });

        dismis_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden on dismiss only inside HomeActivity.
                if (getActivity() instanceof HomeActivity) {
                    hideSoftKeyboard(getActivity(), anot_edt.getRootView());
                }
                dialog.dismiss();
            }
        });

        ok_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.LOGD("Annotate", "AF OK edit onclick");
                // ArrayList.remove(Object) removes the first element equal to getannotation by
                // equals, and does nothing if none is found.
                annotatedlist.remove(getannotation);
                Annotations annotation = new Annotations();
                if (!isNull(anot_edt)) {
                    annotation.setComment(anot_edt.getText().toString());
                }
                int xfloat = x * 100;
                int yfloat = y * 100;
                double x_percent = xfloat / width;
                double y_percent = yfloat / width;

                int percentXInt = (int) x_percent;
                int percentYInt = (int) y_percent;
                // The saved position is copied from the original entry, not recomputed from x and
                // y.
                int percentXInt_value = (int) getannotation.getX();
                int percentYInt_value = (int) getannotation.getY();
                annotation.setX(percentXInt_value);
                annotation.setY(percentYInt_value);

                annotation.setUserid(getProfileID());
                annotation.setCreatedAtNow();

                annotatedlist.add(annotation);
                LogUtils.LOGD("Annotate", "AF edit annotatedlist size : " + annotatedlist.size());
                if (getActivity() instanceof HomeActivity)
                    hideSoftKeyboard(getActivity(), anot_edt.getRootView());
                dialog.dismiss();
            }
        });
    }

    /**
     * In pen mode the chosen palette colour becomes both the canvas stroke and the rectangle
     * border, with a transparent fill; index must lie in 0 to 15, the size of colorlist. Outside
     * pen mode the index is ignored, and both border and fill become transparent.
     */
    void updateTouchColor(int index) {
        if (isPenMode) {
            borderColor = getResources().getColor(colorlist.get(index));
            backgroundColor = getResources().getColor(R.color.transparent);
            canvasView.setPaintStrokeColor(getResources().getColor(colorlist.get(index)));
        } else {
            borderColor = getResources().getColor(android.R.color.transparent);
            backgroundColor = getResources().getColor(R.color.transparent);
        }
    }

    /**
     * Fills the sixteen palette colour ids in order, so tag position n in the flow layout maps to
     * colorlist index n, and binds them to the tag layout. The setColorClick call here turns picks
     * on only if pen_imv is already selected, which is not the case at start-up.
     */
    void setColorAdapter() {
        colorlist = new ArrayList<>();
        colorlist.add(R.color.annotate_1);
        colorlist.add(R.color.annotate_2);
        colorlist.add(R.color.annotate_3);
        colorlist.add(R.color.annotate_4);
        colorlist.add(R.color.annotate_5);
        colorlist.add(R.color.annotate_6);
        colorlist.add(R.color.annotate_7);
        colorlist.add(R.color.annotate_8);
        colorlist.add(R.color.annotate_9);
        colorlist.add(R.color.annotate_10);
        colorlist.add(R.color.annotate_11);
        colorlist.add(R.color.annotate_12);
        colorlist.add(R.color.annotate_13);
        colorlist.add(R.color.annotate_14);
        colorlist.add(R.color.annotate_15);
        colorlist.add(R.color.annotate_16);

        colortagAdapter = new ColorTagAdapter(getContext(), colorlist);
        channel_tflay.setAdapter(colortagAdapter);
        setColorClick();
    }

    /**
     * Shows the image settings dialog. The quality radio group starts on medium and then moves to
     * the button that matches imagequality, compared case-insensitively against low, medium and
     * high. The save-to-gallery row shows the saveimagetogallery preference and writes it on every
     * tap, whether or not Done is pressed. Done copies the checked button's text into imagequality
     * and the quality label; closing the dialog any other way keeps the previous quality.
     */
    public void alertFormElements() {

        View formElementsView = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alert_image_settings, null, false);

        final RadioGroup imagequalityRadioGroup = (RadioGroup) formElementsView.findViewById(R.id.imagequalityRadioGroup);
        final RelativeLayout savetogalleryRlay = (RelativeLayout) formElementsView.findViewById(R.id.solve_rlay);

        imagequalityRadioGroup.check(R.id.mediumRadioButton);

        if (isValid(imagequality)) {
            if (imagequality.equalsIgnoreCase("low")) {
                imagequalityRadioGroup.check(R.id.lowRadioButton);
            } else if (imagequality.equalsIgnoreCase("medium")) {
                imagequalityRadioGroup.check(R.id.mediumRadioButton);
            } else if (imagequality.equalsIgnoreCase("high")) {
                imagequalityRadioGroup.check(R.id.highRadioButton);
            } else {
                imagequalityRadioGroup.check(R.id.mediumRadioButton);
            }
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        Boolean saveimagetogallery = sharedPreferences.getBoolean("saveimagetogallery", false);

        if (saveimagetogallery) {
            savetogalleryRlay.setSelected(saveimagetogallery);
        }
        savetogalleryRlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savetogalleryRlay.setSelected(!savetogalleryRlay.isSelected());
                isSavetogallery = savetogalleryRlay.isSelected();

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("saveimagetogallery", savetogalleryRlay.isSelected());
                // apply writes the preference asynchronously; the Next button reads the same key.
                editor.apply();
            }
        });

        new AlertDialog.Builder(getContext())
                .setView(formElementsView)
                .setTitle(getResources().getString(R.string.image_settings))
                .setPositiveButton(getString(R.string.Done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        int selectedId = imagequalityRadioGroup.getCheckedRadioButtonId();
                        RadioButton selectedRadioButton = (RadioButton) formElementsView.findViewById(selectedId);
                        // The button text is stored as is, so it must equal one of the Low, Medium
                        // or High strings for Next to compress the image.
                        imagequality = selectedRadioButton.getText().toString();
                        quality_dtxv.setText(imagequality);
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Sets up the screen's own title bar with a back arrow, a title and Next. Back clears the
     * static image for the current mode and leaves the screen in a way that depends on the host
     * activity. Next produces the final bitmap and passes it on.
     */
    public void setUpActionBar(View v) {
        try {

            final TextView title_txv = (TextView) v.findViewById(R.id.title_txv);
            title_txv.setText(R.string.Annotate);
            final TextView right_txv = (TextView) v.findViewById(R.id.right_txv);
            right_txv.setText(R.string.Next);
            final TextView left_txv = (TextView) v.findViewById(R.id.left_txv);
            left_txv.setText(R.string.Back);
            final ImageView back_imv = (ImageView) v.findViewById(R.id.back_imv);
            back_imv.setImageResource(R.drawable.signin_back);
            left_txv.setVisibility(View.GONE);
            back_imv.setVisibility(View.VISIBLE);
            title_txv.setVisibility(View.VISIBLE);
            right_txv.setVisibility(View.VISIBLE);

            back_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the static image stops the next visit from reusing this picture.
                    if (isTemplate) {
                        Constants.question_template_image = null;
                    } else {
                        Constants.question_image = null;
                    }
                    if (getActivity() instanceof HomeActivity) {
                        ((HomeActivity) getActivity()).onPopUpFragment();
                    } else if (getActivity() instanceof TemplateImageAddActivity ||
                            getActivity() instanceof TemplatesActivity ||
                            getActivity() instanceof MainChatActivity) {
                        // For these hosts the fragment is removed with a transaction instead of
                        // popping the back stack.
                        getFragmentManager().beginTransaction().remove(AnnotateFragment.this).commit();
                    } else {
                        getFragmentManager().popBackStack();
                    }
                }
            });
            // The text back button is hidden above but has its own handler, which removes the
            // fragment directly only for TemplateImageAddActivity.
            left_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isTemplate) {
                        Constants.question_template_image = null;
                    } else {
                        Constants.question_image = null;
                    }

                    if (getActivity() instanceof HomeActivity) {
                        ((HomeActivity) getActivity()).onPopUpFragment();
                    } else if (getActivity() instanceof TemplateImageAddActivity) {
                        getFragmentManager().beginTransaction().remove(AnnotateFragment.this).commit();
                    } else {
                        getFragmentManager().popBackStack();
                    }
                }
            });

            right_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //if canvas image moved/annotated
                    if (!annotated && annotateListener != null) {
                        // With a listener, pressing Next with no canvas touch and no new pin
                        // reports a cancel and returns; without a listener the flow goes on.
                        annotateListener.onAnnotateCancel();
                        return;
                    }

                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                    // When the gallery preference is set, the full canvas bitmap is written at
                    // JPEG quality 90, named with the current time, before the quality step.
                    Boolean saveimagetogallery = sharedPreferences.getBoolean("saveimagetogallery", false);
                    if (saveimagetogallery) {
                        AnnotateFragment.saveimagetogallery(getActivity(), canvasView.getBitmap(), System.currentTimeMillis() + "_snapsupport");
                    }

                    Bitmap bitmapsave = null;
                    ByteArrayOutputStream byteArrayOutputStream;
                    byte[] byteArray = new byte[0];
                    // The three quality settings map to JPEG quality 25, 50 and 100. If
                    // imagequality equals none of the three strings, byteArray stays empty and
                    // decodeByteArray below returns null.
                    if (imagequality.equals(getString(R.string.Low))) {
                        bitmapsave = canvasView.getBitmap();
                        byteArrayOutputStream = new ByteArrayOutputStream();
                        bitmapsave.compress(Bitmap.CompressFormat.JPEG, 25, byteArrayOutputStream);
                        byteArray = byteArrayOutputStream.toByteArray();
                        Log.w("devlog11", "Low111");


                    } else if (imagequality.equals(getString(R.string.Medium))) {
                        bitmapsave = canvasView.getBitmap();
                        byteArrayOutputStream = new ByteArrayOutputStream();
                        bitmapsave.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                        byteArray = byteArrayOutputStream.toByteArray();
                        Log.w("devlog11", "Medium222");


                    } else if (imagequality.equals(getString(R.string.High))) {
                        bitmapsave = canvasView.getBitmap();
                        byteArrayOutputStream = new ByteArrayOutputStream();
                        bitmapsave.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                        byteArray = byteArrayOutputStream.toByteArray();
                        Log.w("devlog11", "High333");

                    }


                    // Decoding the compressed bytes back gives a bitmap that carries the chosen
                    // JPEG loss, and this is the bitmap that gets passed on.
                    Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    if (getAnnotateListener() != null) {
                        // The listener receives the live annotatedlist, not a copy.
                        getAnnotateListener().onAnnotate(bmp, annotatedlist);
                    } else {
                        Log.w("devlog11", "bitmapByteCount2=" + BitmapCompat.getAllocationByteCount(bmp));

                        // Without a listener, the bitmap goes into the Constants slot for the
                        // current mode, the question detail screen is opened, and the list is
                        // stored in Constants.annotedlist.
                        if (isTemplate) {
                            Constants.question_template_image = bmp;
                        } else {
                            Constants.question_image = bmp;
                        }

                        Bundle homeParameters = new Bundle();
                        showFragmentHomeActivity(new CreateQuestionDetailFragment());
                        Constants.annotedlist = annotatedlist;
                    }
                }
            });
            back_imv.setVisibility(View.VISIBLE);
            title_txv.setVisibility(View.VISIBLE);
            right_txv.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colour picks work only in pen mode. There, each tag tap marks the position in the adapter
     * and applies that palette colour through updateTouchColor. In any other mode tag clicks are
     * disabled and the listener is removed.
     */
    private void setColorClick() {
        if (pen_imv.isSelected()) {
            channel_tflay.setEnabled(true);
            channel_tflay.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    colortagAdapter.setPostition(position);
                    updateTouchColor(position);
                    return false;
                }
            });
        } else {
            channel_tflay.setEnabled(false);
            channel_tflay.setOnTagClickListener(null);
        }
    }

    /**
     * Overrides the base class's event-bus handler and ignores every event.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(final NotifyEvent event) {
    }

    /**
     * Result callback for the host. onAnnotate is called when Next is pressed and receives the
     * bitmap decoded back from the JPEG, along with the annotation list. onAnnotateCancel is
     * called instead when Next is pressed with nothing drawn or pinned.
     */
    public interface AnnotateListener {
        public void onAnnotate(Bitmap bitmap, ArrayList<Annotations> annotationByteArray);

        public void onAnnotateCancel();
    }

}
