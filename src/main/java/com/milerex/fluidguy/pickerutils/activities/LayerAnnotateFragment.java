/*
 * Lets the user mark up a picked image, either by pinning numbered comments to it or by drawing on
 * it. onCreate restores the MediaItem and MediaOptions from saved state or from the arguments.
 * init then binds the views, decodes and crops the image into the CanvasView background, and wires
 * up the tool, thickness, palette and mode clicks. In annotation mode (isPenMode false) each touch
 * on paint_rlay opens a dialog that stores an Annotations entry and places a numbered marker. In
 * draw mode the CanvasView draws with the chosen tool, width and color. Next copies the canvas
 * bitmap and the annotation list into Constants, and SaveFileCroppedTask writes a JPEG, sets the
 * cropped Uri and posts a LayerAnnotateEvent on the bus.
 */
package com.milerex.fluidguy.pickerutils.activities;

import static com.milerex.fluidguy.Utils.LogUtils.LOGD;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.CanvasView;
import com.milerex.fluidguy.Utils.CircleImageView;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.adapter.ColorTagAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.event.LayerAnnotateEvent;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.Annotations;
import com.milerex.fluidguy.pickerutils.MediaItem;
import com.milerex.fluidguy.pickerutils.MediaOptions;
import com.milerex.fluidguy.pickerutils.utils.MediaUtils;
import com.milerex.fluidguy.pickerutils.utils.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LayerAnnotateFragment extends BaseFragment {

    /**
     * Bundle keys written both by newInstance and onSaveInstanceState, so onCreate can read either
     * source with the same keys.
     */
    private static final String EXTRA_MEDIA_SELECTED = "extra_media_selected";
    private static final String EXTRA_MEDIA_OPTIONS = "extra_media_options";


    byte[] aByte_g;
    DeviceFitImageView anot_imv;
    TagFlowLayout channel_tflay;
    DeviceFitImageView pen_imv;
    RelativeLayout anot_edit_rlay;
    RelativeLayout draw_edit_rlay;
    DeviceFitTextView pen_dtxv;
    DeviceFitTextView anot_dtxv;
    CanvasView canvasView;
    RelativeLayout paint_rlay;
    CircleImageView selected_color_cimv;
    LinearLayout undo_redo_llay;
    DeviceFitImageView thin_pen_imv;
    DeviceFitImageView mid_pen_imv;
    DeviceFitImageView thick_pen_imv;
    private DeviceFitImageView redo_dimv;
    private DeviceFitImageView undoDimv;
    RelativeLayout thick_edit_rlay;
    private DeviceFitImageView freeflow_dimv;
    private DeviceFitImageView rectDimv;
    private DeviceFitImageView circleDimv;
    private DeviceFitImageView larrow_dimv;
    private DeviceFitImageView rarrow_dimv;
    private DeviceFitImageView line_dimv;
    private DeviceFitImageView eclipseDimv;
    private DeviceFitImageView eraser_dimv;
    private RelativeLayout tools_paint_rlay;
    private RelativeLayout toolsRlay;
    /**
     * Offset between the finger's raw screen position and the dragged view's margins, captured on
     * ACTION_DOWN by ChoiceTouchListener so each ACTION_MOVE keeps the grab point under the
     * finger.
     */
    private int _xDelta;
    private int _yDelta;

    ColorTagAdapter colortagAdapter;
    /**
     * True while drawing. paint_rlay touches open the annotation dialog only when this is false,
     * and updateTouchColor changes colors only when it is true. defaultSelection sets it to false
     * before any touch is handled.
     */
    Boolean isPenMode = true;
    ArrayList<Integer> colorlist = null;
    /**
     * Index into colorlist of the last color applied in pen mode; draw_edit_rlay reapplies it when
     * draw mode is entered again.
     */
    int save_position = 0;
    /**
     * Number for the next annotation marker, used both as its text and as its view id, then
     * incremented, so markers read 1, 2, 3 and so on.
     */
    int id = 1;
    /**
     * These arrays are replaced in defaultSelection with the bound views; the index order there is
     * the position argument used by setThickSelected, setTextSelected, setImvsSelected and
     * setToolsSelected.
     */
    ImageView[] thick_imvs = new ImageView[3];
    DeviceFitTextView[] anot_dtxvs = new DeviceFitTextView[2];
    DeviceFitImageView[] anot_imvs = new DeviceFitImageView[2];
    DeviceFitImageView[] tool_dimvs = new DeviceFitImageView[8];
    /**
     * Current fill, border color and stroke width, mirrored from the canvas paint so customView
     * styles its rectangles the same way as the canvas strokes.
     */
    int backgroundColor = 0;
    int borderColor = 0xff000000;
    int strokethick = 10;
    private MediaItem mMediaItemSelected;
    private MediaOptions mMediaOptions;
    /**
     * Annotations created in this session; the list object itself, not a copy, is handed to
     * Constants.annotedlist when Next is pressed.
     */
    ArrayList<Annotations> annotatedlist = new ArrayList<>();
    private ProgressDialog mDialog;
    private SaveFileCroppedTask mSaveFileCroppedTask;


    public LayerAnnotateFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment LayerAnnotateFragment.
     */
    public static LayerAnnotateFragment newInstance(MediaItem mediaItem, MediaOptions mediaOptions) {
        // Both parcelables go under the same keys that onCreate reads back when there is no saved
        // state.
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_MEDIA_SELECTED, mediaItem);
        args.putParcelable(EXTRA_MEDIA_OPTIONS, mediaOptions);
        LayerAnnotateFragment fragment = new LayerAnnotateFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Saved state wins over the arguments because onSaveInstanceState writes the current
            // values. If anything throws here the fields stay null, and onPaintViewSetUp passes
            // mMediaItemSelected to isValid before using it.
            if (savedInstanceState != null) {
                mMediaItemSelected = savedInstanceState.getParcelable(EXTRA_MEDIA_SELECTED);
                mMediaOptions = savedInstanceState.getParcelable(EXTRA_MEDIA_OPTIONS);
            } else {
                Bundle args = getArguments();
                mMediaItemSelected = args.getParcelable(EXTRA_MEDIA_SELECTED);
                mMediaOptions = args.getParcelable(EXTRA_MEDIA_OPTIONS);
            }

        } catch (Exception e) {
            LOGD("exception", " LayerAnnoateFragment  onCreate  " + e.getMessage());
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Persisted so a recreated fragment reloads the same image and options instead of reading
        // stale arguments.
        outState.putParcelable(EXTRA_MEDIA_OPTIONS, mMediaOptions);
        outState.putParcelable(EXTRA_MEDIA_SELECTED, mMediaItemSelected);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_annotate, container, false);
        // All views are looked up and wired here, before the view is returned, so every listener
        // exists once the layout is attached.
        init(view);
        return view;
    }

    /**
     * Binds views and runs setup in a fixed order. Lookups come first because defaultSelection
     * builds its arrays from those fields. setColorAdapter must come before paintConfig, which
     * reads colorlist.get(0). setClicks comes last. Any exception skips the remaining steps and is
     * only logged.
     */
    public void init(View view) {

        try {
            // Reset so a recreated view starts with no annotations, matching the fresh marker
            // layout.
            annotatedlist = new ArrayList<>();
            channel_tflay = (TagFlowLayout) view.findViewById(R.id.channel_tflay);
            pen_imv = (DeviceFitImageView) view.findViewById(R.id.pen_imv);
            anot_imv = (DeviceFitImageView) view.findViewById(R.id.anot_imv);
            line_dimv = (DeviceFitImageView) view.findViewById(R.id.line_dimv);
            canvasView = (CanvasView) view.findViewById(R.id.canvasView);
            paint_rlay = (RelativeLayout) view.findViewById(R.id.paint_rlay);

            thin_pen_imv = (DeviceFitImageView) view.findViewById(R.id.thin_pen_imv);
            mid_pen_imv = (DeviceFitImageView) view.findViewById(R.id.mid_pen_imv);
            thick_pen_imv = (DeviceFitImageView) view.findViewById(R.id.thick_pen_imv);

            selected_color_cimv = (CircleImageView) view.findViewById(R.id.selected_color_cimv);

            pen_dtxv = (DeviceFitTextView) view.findViewById(R.id.pen_dtxv);
            anot_dtxv = (DeviceFitTextView) view.findViewById(R.id.anot_dtxv);

            anot_edit_rlay = (RelativeLayout) view.findViewById(R.id.anot_edit_rlay);
            thick_edit_rlay = (RelativeLayout) view.findViewById(R.id.thick_edit_rlay);
            draw_edit_rlay = (RelativeLayout) view.findViewById(R.id.draw_edit_rlay);
            undo_redo_llay = (LinearLayout) view.findViewById(R.id.undo_redo_llay);
            tools_paint_rlay = (RelativeLayout) view.findViewById(R.id.tools_paint_rlay);
            toolsRlay = (RelativeLayout) view.findViewById(R.id.tools_rlay);
            eraser_dimv = (DeviceFitImageView) view.findViewById(R.id.eraser_dimv);
            freeflow_dimv = (DeviceFitImageView) view.findViewById(R.id.freeflow_dimv);
            undoDimv = (DeviceFitImageView) view.findViewById(R.id.undo_dimv);
            redo_dimv = (DeviceFitImageView) view.findViewById(R.id.redo_dimv);
            rectDimv = (DeviceFitImageView) view.findViewById(R.id.rect_dimv);
            circleDimv = (DeviceFitImageView) view.findViewById(R.id.circle_dimv);
            larrow_dimv = (DeviceFitImageView) view.findViewById(R.id.larrow_dimv);
            rarrow_dimv = (DeviceFitImageView) view.findViewById(R.id.rarrow_dimv);
            eclipseDimv = (DeviceFitImageView) view.findViewById(R.id.eclipse_dimv);
            defaultSelection();


            LOGD("tracer", " LayerAnnoateFragment  init " + Constants.question_image_layer);
            onPaintViewSetUp();
            setColorAdapter();
            paintConfig();
            setUpActionBar(view);
            setClicks();
        } catch (Exception e) {
            LOGD("exception", " LayerAnnoateFragment  init  " + e.getMessage());
        }


    }

    /**
     * Puts the screen into annotation mode: the tool row, thickness row and undo/redo are hidden,
     * and tools and thicknesses are greyed. setThickSelected(1) sets width 15, but paintConfig
     * runs later in init and sets the width back to 10.
     */
    private void defaultSelection() {

        // Positions: thickness 0 thin, 1 mid, 2 thick; mode 0 annotate, 1 pen; tools 0 freehand, 1
        // rectangle, 2 circle, 3 ellipse, 4 eraser, 5 left arrow, 6 right arrow, 7 line. These
        // match the switch in setToolsSelected.
        thick_imvs = new ImageView[]{thin_pen_imv, mid_pen_imv, thick_pen_imv};
        anot_dtxvs = new DeviceFitTextView[]{anot_dtxv, pen_dtxv};
        anot_imvs = new DeviceFitImageView[]{anot_imv, pen_imv};
        tool_dimvs = new DeviceFitImageView[]{freeflow_dimv, rectDimv, circleDimv, eclipseDimv, eraser_dimv, larrow_dimv, rarrow_dimv, line_dimv};
        toolsRlay.setVisibility(View.GONE);
        thick_edit_rlay.setVisibility(View.GONE);
        undo_redo_llay.setVisibility(View.GONE);
        setThickSelected(1);
        setImvsSelected(0);
        setTextSelected(0);
        setToolsDisabled();
        setThickDisabled();
        // Leaves pen_imv unselected, which gates every tool, thickness and undo/redo click in
        // setClicks, and makes paint_rlay touches create annotations.
        pen_imv.setSelected(false);
        anot_imv.setSelected(true);
        isPenMode = false;
    }

    /**
     * Selects one of the three widths and deselects the others. Positions 0, 1 and 2 map to 10, 15
     * and 20, written both to the canvas and to strokethick so customView borders match.
     * clearColorFilter undoes the greying from setThickDisabled. A position outside 0 to 2
     * deselects all three and leaves the width unchanged. Undo/redo are reset to the inactive
     * look.
     */
    void setThickSelected(int position) {
        undoDimv.setColorFilter(inctiveFilter);
        redo_dimv.setColorFilter(inctiveFilter);
        for (int i = 0; i < 3; i++) {
            thick_imvs[i].clearColorFilter();
            if (i == position) {
                thick_imvs[i].setSelected(true);
                switch (i) {
                    case 0:
                        canvasView.setPaintStrokeWidth(10f);
                        strokethick = 10;
                        break;
                    case 1:
                        canvasView.setPaintStrokeWidth(15f);
                        strokethick = 15;
                        break;
                    case 2:
                        canvasView.setPaintStrokeWidth(20f);
                        strokethick = 20;
                        break;
                    default:
                        canvasView.setPaintStrokeWidth(10f);
                        strokethick = 10;
                        break;
                }
            } else {
                thick_imvs[i].setSelected(false);
            }
        }
    }

    /**
     * Deselects and greys all three widths without changing the current stroke width.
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
     * Position 0 highlights the annotate label and 1 the pen label; like the other selectors it
     * also resets the undo/redo look.
     */
    void setTextSelected(int position) {
        undoDimv.setColorFilter(inctiveFilter);
        redo_dimv.setColorFilter(inctiveFilter);
        for (int i = 0; i < 2; i++) {
            if (i == position) {
                anot_dtxvs[i].setSelected(true);
            } else {
                anot_dtxvs[i].setSelected(false);

            }
        }
    }

    /**
     * Same pattern for the mode icons; pen_imv's selected state set here is what isPenMode and the
     * click guards later read.
     */
    void setImvsSelected(int position) {
        undoDimv.setColorFilter(inctiveFilter);
        redo_dimv.setColorFilter(inctiveFilter);
        for (int i = 0; i < 2; i++) {
            if (i == position) {
                anot_imvs[i].setSelected(true);
            } else {
                anot_imvs[i].setSelected(false);

            }
        }
    }

    /**
     * Selects one of the eight tools and sets the matching CanvasView drawer. Every selection
     * first sets mode DRAW and clears canvasView.isDown and isDraw, so leaving the eraser (mode
     * ERASER) restores normal drawing. Only freehand also resets the stroke color to borderColor.
     * A position outside 0 to 7 deselects every tool without touching the canvas.
     */
    void setToolsSelected(int position) {
        undoDimv.setColorFilter(inctiveFilter);
        redo_dimv.setColorFilter(inctiveFilter);
        for (int i = 0; i < 8; i++) {
            tool_dimvs[i].clearColorFilter();
            if (i == position) {
                tool_dimvs[i].setSelected(true);
                canvasView.setMode(CanvasView.Mode.DRAW);
                canvasView.isDown = false;
                isDraw = false;
                switch (i) {

                    case 0:
                        canvasView.setDrawer(CanvasView.Drawer.PEN);
                        canvasView.setPaintStrokeColor(borderColor);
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
                        // The eraser reuses the freehand drawer and differs only in the canvas
                        // mode.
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
                    default:
                        break;
                }


            } else {
                tool_dimvs[i].setSelected(false);
            }
        }
    }

    /**
     * Greys all eight tools and both undo/redo icons with disableFilter, for annotation mode.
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
     * Builds a 200 by 200 bordered view from customView with its top-left at the touch point. If
     * tools_paint_rlay has no children it is added straight to view. Otherwise paint_rlay's
     * children are scanned, and the view is added at the first child it does not intersect (per
     * checkCollision) and is not; intersections show a coordinate toast. view must be a ViewGroup;
     * a cast failure is caught and logged.
     */
    private void showRectDraw(View view, MotionEvent event) {
        int x = (int) event.getX();
        float y1 = event.getY();
        try {
            int y = (int) y1;
            LOGD("Annotate", "AF instantiateView : x:" + x + " y:" + y);

            View annotView = customView(new View(getContext()));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(x, y, 0, 0);
            layoutParams.height = 200;
            layoutParams.width = 200;
            annotView.setLayoutParams(layoutParams);
            if (tools_paint_rlay.getChildCount() > 0) {
                for (int i = 0; i < paint_rlay.getChildCount(); i++) {
                    if (!checkCollision(annotView, paint_rlay.getChildAt(i))) {
                        if (annotView != paint_rlay.getChildAt(i)) {
                            ((ViewGroup) view).addView(annotView);
                            break;
                        } else {
                            ToastHandler.newInstance(getContext()).mustShowNRToast(" i = " + i + " x  = " + x + "  y = " + y);
                        }
                    } else {
                        ToastHandler.newInstance(getContext()).mustShowNRToast(" x  = " + x + "  y = " + y);
                    }
                }

            } else {
                ((ViewGroup) view).addView(annotView);
            }

            isDraw = false;
        } catch (Exception e) {
            LOGD("Annotate", "AF showRectDraw : exce:" + e.getMessage());
        }

    }

    /**
     * Styles v as a rectangle with 8-pixel rounded top corners and square bottom corners, filled
     * with backgroundColor and outlined with strokethick in borderColor. setCornerRadii takes four
     * x/y radius pairs clockwise from the top-left, hence eight values.
     */
    public View customView(final View v) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        float upperLeftRadius = 8f;
        float upperRightRadius = 8f;
        float lowerRightRadius = 8f;
        float lowerLeftRadius = 8f;
        float upperLeftRadius2 = 0f;
        float upperRightRadius2 = 0f;
        float lowerRightRadius2 = 0f;
        float lowerLeftRadius2 = 0f;
        shape.setCornerRadii(new float[]{upperLeftRadius, upperLeftRadius, upperRightRadius, upperRightRadius, //these  four are apply to the top
                lowerRightRadius2, lowerRightRadius2, lowerLeftRadius2, lowerLeftRadius2});  //these are apply to the bottom
        shape.setColor(backgroundColor);
        shape.setStroke(strokethick, borderColor);
        //set the shape as background
        v.setBackgroundDrawable(shape);
        return v;
    }


    private void onPaintViewSetUp() {
        try {
            LOGD("tracer", " LAF onPaintViewSetUp ");
            if (!isValid(mMediaItemSelected))
                return;

            String path = null;
            // content Uris are resolved to a file path through the ContentResolver and file Uris
            // use their path; any other scheme leaves path null, which the empty-path check below
            // handles.
            String scheme = mMediaItemSelected.getUriOrigin().getScheme();
            if (scheme.equals("content")) {
                path = MediaUtils.getRealImagePathFromURI(getActivity().getContentResolver(), mMediaItemSelected
                        .getUriOrigin());
            } else if (scheme.equals("file")) {
                path = mMediaItemSelected.getUriOrigin().getPath();
            }

            // Without a readable file there is nothing to annotate, so the fragment pops itself
            // off the back stack.
            if (TextUtils.isEmpty(path)) {
                LOGD("tracer", "LAF not found file path");
                getFragmentManager().popBackStack();
                return;
            }

            LOGD("tracer", " LAF onPaintViewSetUp117 " + path);
            // The decoded image goes through getCroppedBitmap, and the result is both the canvas
            // background and Constants.question_image_layer.
            Bitmap bitmap = MediaUtils.decodeSampledBitmapFromFile(path);
            Bitmap pBitmap = getCroppedBitmap(bitmap);
            Constants.question_image_layer = pBitmap;
            BitmapDrawable drawable = new BitmapDrawable(getResources(), pBitmap);
            canvasView.setBackground(drawable);
        } catch (Exception e) {
            // Failures, including a Uri with no scheme, are reported to Crashlytics and leave the
            // canvas without a background.
            FirebaseCrashlytics.getInstance().recordException(e);
            LOGD("exception", " LAF  onPaintViewSetUp " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Returns a square image whose side is the longer dimension of srcBmp, or srcBmp itself when
     * it is already square. For a 300x400 portrait source the result is 400x400 with the source
     * drawn at x = 400/4 = 100, y = 0. The CLEAR rectangle is drawn after the translucent one, so
     * that area ends up transparent. The source is recycled afterwards, so callers must not use it
     * again. On an exception it falls back to getCroppedBitmap.
     */
    private Bitmap getSquareBitmap(Bitmap srcBmp) {
        Bitmap dstBmp = null;
        try {
            LOGD("layerutils", " LAF  getSquareBitmap start ");
            Paint maskPaint = new Paint();
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            Paint translucentPaint = new Paint();
            translucentPaint = new Paint();
            translucentPaint.setColor(0xcc000000);
            Paint rectPaint = new Paint();
            int transparentColor = getResources().getColor(android.R.color.transparent);
            rectPaint.setColor(transparentColor);
            rectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            if (srcBmp.getHeight() == srcBmp.getWidth()) {
                return srcBmp;
            } else {
                Canvas left;
                if (srcBmp.getHeight() > srcBmp.getWidth()) {
                    dstBmp = Bitmap.createBitmap(srcBmp.getHeight(), srcBmp.getHeight(), Bitmap.Config.ARGB_8888);

                    left = new Canvas(dstBmp);

                    left.drawRect(0, 0, srcBmp.getHeight(), srcBmp.getHeight(), translucentPaint);
                    left.drawRect(0, 0, srcBmp.getHeight(), srcBmp.getHeight(), rectPaint);
                    left.drawBitmap(srcBmp, srcBmp.getHeight() / 4, 0, null);
                } else {
                    dstBmp = Bitmap.createBitmap(srcBmp.getWidth(), srcBmp.getWidth(), Bitmap.Config.ARGB_8888);


                    left = new Canvas(dstBmp);

                    left.drawRect(0, 0, srcBmp.getHeight(), srcBmp.getHeight(), translucentPaint);
                    left.drawRect(0, 0, srcBmp.getHeight(), srcBmp.getHeight(), rectPaint);
                    left.drawBitmap(srcBmp, 0, srcBmp.getWidth() / 4, null);
                }

                LOGD("layerutils", " LAF  getSquareBitmap end ");
                srcBmp.recycle();

                // Detaches the canvas from dstBmp so only the returned bitmap holds the drawing.
                left.setBitmap(null);
            }
        } catch (Exception e) {
            LOGD("exception", " LAF  getSquareBitmap " + e.getMessage());
            dstBmp = getCroppedBitmap(srcBmp);
        }

        return dstBmp;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    /**
     * Sets the starting paint: stroke style, DRAW mode, transparent base, colorlist's first color
     * (annotate_1, which matches save_position 0) and width 10. The canvas is left inactive so
     * touches do not draw until draw mode is chosen. It needs colorlist to be built first;
     * otherwise the exception is only logged.
     */
    void paintConfig() {
        try {
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

            int width = displayMetrics.widthPixels;
            selected_color_cimv.setImageDrawable(new ColorDrawable(getResources().getColor(colorlist.get(0))));
            canvasView.setPaintStyle(Paint.Style.STROKE);

            canvasView.setMode(CanvasView.Mode.DRAW);
            freeflow_dimv.setSelected(true);
            canvasView.setBaseColor(getResources().getColor(R.color.transparent));
            canvasView.setPaintStrokeColor(getResources().getColor(R.color.annotate_1));
            canvasView.setPaintStrokeWidth((float) (10));
            strokethick = 10;
            borderColor = getResources().getColor(R.color.annotate_1);
            backgroundColor = getResources().getColor(R.color.transparent);
            canvasView.setActive(false);
        } catch (Exception e) {
            LOGD("exception", " LayerAnnoateFragment  paintConfig " + e.getMessage());
        }

    }

    /**
     * When inactive, tints anot_imv's drawable white with SRC_IN so only its shape shows; when
     * active, removes the tint.
     */
    void setSelected(boolean isActive) {
        if (isActive) {
            anot_imv.getDrawable().clearColorFilter();
        } else {

            anot_imv.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }
    }

    void setSelected(ImageView imv) {
        // Toggles the selected state of imv.
        imv.setSelected(!imv.isSelected());
    }

    void setSelected(ImageView imv, boolean flag) {
        imv.setSelected(flag);
    }

    /**
     * Wires every control. Thickness, tool and undo/redo clicks all check pen_imv.isSelected();
     * pen_imv is selected through draw_edit_rlay, so in annotation mode these taps do nothing.
     */
    void setClicks() {
        try {
            thin_pen_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pen_imv.isSelected())
                        setThickSelected(0);
                }
            });

            mid_pen_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pen_imv.isSelected()) {
                        setThickSelected(1);
                    }
                }
            });
            thick_pen_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pen_imv.isSelected()) {
                        setThickSelected(2);
                    }
                }
            });


            // Enters draw mode: the canvas becomes active, the tools and undo/redo are shown, and
            // freehand with width 15 is selected. setImvsSelected(1) must run before isPenMode and
            // setColorClick read pen_imv.isSelected(); otherwise the palette stays disabled and
            // colors would not change. updateTouchColor then reapplies the last picked color.
            draw_edit_rlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    canvasView.setActive(true);
                    toolsRlay.setVisibility(View.VISIBLE);
                    thick_edit_rlay.setVisibility(View.GONE);
                    undo_redo_llay.setVisibility(View.VISIBLE);
                    setImvsSelected(1);
                    setTextSelected(1);
                    setToolsSelected(0);
                    setThickSelected(1);
                    // Raises tools_paint_rlay above its siblings so drawing touches reach it
                    // rather than paint_rlay; the annotate branch raises paint_rlay instead.
                    tools_paint_rlay.bringToFront();
                    isPenMode = pen_imv.isSelected();
                    setColorClick();

                    updateTouchColor(save_position);


                }
            });

            // Returns to annotation mode, mirroring defaultSelection. After setImvsSelected(0),
            // isPenMode becomes false and setColorClick disables the palette.
            anot_edit_rlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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


            // Each touch event on paint_rlay in annotation mode deactivates the canvas and opens a
            // new annotation dialog at that point. Returning false leaves the event unconsumed by
            // this listener.
            paint_rlay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    if (!isPenMode) {
                        canvasView.setActive(false);
                        showAnnotationAlert(view, motionEvent);
                    }
                    return false;
                }
            });

            freeflow_dimv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pen_imv.isSelected()) {
                        setToolsSelected(0);
                    }
                }
            });

            rectDimv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pen_imv.isSelected()) {
                        setToolsSelected(1);
                    }
                }
            });

            circleDimv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pen_imv.isSelected()) {
                        setToolsSelected(2);
                    }
                }
            });

            eclipseDimv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pen_imv.isSelected()) {
                        setToolsSelected(3);
                    }
                }
            });

            eraser_dimv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pen_imv.isSelected()) {
                        // The eraser is selected here and again inside setToolsSelected(4), which
                        // also switches the canvas to ERASER mode.
                        eraser_dimv.setSelected(true);
                        setToolsSelected(4);
                    }
                }
            });


            larrow_dimv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pen_imv.isSelected()) {
                        setToolsSelected(5);
                    }
                }
            });
            rarrow_dimv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pen_imv.isSelected()) {
                        setToolsSelected(6);
                    }
                }
            });

            line_dimv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pen_imv.isSelected()) {
                        setToolsSelected(7);
                    }
                }
            });

            // Undo shows as active and redo as inactive until another tool, width or mode change
            // resets both through the selector methods.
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
        } catch (Exception e) {
            LOGD("exception", " LayerAnnoateFragment  setClicks " + e.getMessage());
        }

    }

    /**
     * The palette accepts taps only while pen_imv is selected; otherwise it is disabled and its
     * listener removed. A tap records the position in the adapter for its highlight and applies
     * the color through updateTouchColor.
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
     * Adds a numbered circular marker at pixel margins x, y inside v, which is the touched
     * paint_rlay. intX and intY are the stored percent coordinates. Clicking the marker opens an
     * edit dialog for each list entry with exactly those coordinates, so two annotations rounding
     * to the same point each open one. Edits recompute the same values from the same x, y, so the
     * marker keeps finding its entry.
     */
    private void instantiateView(View v, int x, int y, int intX, int intY) {
        try {

            TextView annotView = new TextView(getContext());
            String s = " " + id;
            annotView.setText(s);
            annotView.setId(id++);
            annotView.setBackground(getResources().getDrawable(R.drawable.annotation_circle));
            annotView.setTextColor(0xffffffff);
            annotView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Annotations annotations = new Annotations();
                    if (annotatedlist.size() > 0) {
                        for (int i = 0; i < annotatedlist.size(); i++) {
                            if (intX == annotatedlist.get(i).getX() && intY == annotatedlist.get(i).getY()) {
                                showAnnotationEditAlert(v, x, y, annotatedlist.get(i).getComment(), annotatedlist.get(i));
                                LOGD("Annotate", "AF true x:" + annotatedlist.get(i).getX() + " y:" + annotatedlist.get(i).getY() + " comment: " + annotatedlist.get(i).getComment());
                            }
                        }
                    }

                }
            });

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(x, y, 0, 0);
            annotView.setLayoutParams(layoutParams);
            // With an empty paint_rlay the marker is added directly. Otherwise it is added at the
            // first child it does not intersect; if every child intersects, no marker is added,
            // although the annotation is already in annotatedlist.
            if (paint_rlay.getChildCount() > 0) {
                for (int i = 0; i < paint_rlay.getChildCount(); i++) {
                    if (!checkCollision(annotView, paint_rlay.getChildAt(i))) {
                        if (annotView != paint_rlay.getChildAt(i)) {
                            ((ViewGroup) v).addView(annotView);
                            break;
                        }
                    }
                }
            } else {
                ((ViewGroup) v).addView(annotView);
            }

        } catch (Exception e) {
            LOGD("exception", " LayerAnnoateFragment  instantiateView " + e.getMessage());
        }

    }

    /**
     * Compares the two views' current layout bounds in parent coordinates. Rect.intersect also
     * shrinks mRect to the overlap, which does not matter because it is a local copy.
     */
    private boolean checkCollision(View a, View b) {
        Rect mRect = new Rect(a.getLeft(), a.getTop(), a.getRight(), a.getBottom());
        Rect aRect = new Rect(b.getLeft(), b.getTop(), b.getRight(), b.getBottom());
        return mRect.intersect(aRect);
    }

    /**
     * Opens the add dialog for a touch at event coordinates relative to the touched view. OK
     * stores the comment only if it is non-blank, plus the coordinates, profile id and creation
     * time, appends the entry and places a marker.
     */
    void showAnnotationAlert(View v, MotionEvent motionEvent) {
        try {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

            View view = getActivity().getLayoutInflater().inflate(R.layout.alert_annotation, null);
            EditText anot_edt = (EditText) view.findViewById(R.id.anot_edt);
            DeviceFitTextView dismis_dtxv = (DeviceFitTextView) view.findViewById(R.id.dismis_dtxv);
            DeviceFitTextView ok_dtxv = (DeviceFitTextView) view.findViewById(R.id.ok_dtxv);
            DeviceFitTextView title_dtxv = (DeviceFitTextView) view.findViewById(R.id.title_dtxv);
            title_dtxv.setText(R.string.Add_Annotation);
            ok_dtxv.setText(R.string.OK);
            dismis_dtxv.setText(R.string.Dismiss);
            alert.setView(view);

            AlertDialog dialog = alert.create();
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

            int width = displayMetrics.widthPixels;
            dialog.show();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                }
            });
            dismis_dtxv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The click parameter is named okView so that v still refers to the touched layout
            // handed to instantiateView.
            ok_dtxv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View okView) {
                    Annotations annotations = new Annotations();
                    if (!isNull(anot_edt)) {
                        annotations.setComment(anot_edt.getText().toString());

                    }
                    // Both axes are divided by the screen width, so y is in width units too. With
                    // width 1080, a touch at (540, 270) gives x = 50 and y = 25 after truncation.
                    double longitude = (double) x * 100 / width;
                    double latitude = ((double) y) * 100 / width;
                    int intX = (int) longitude;
                    int intY = (int) latitude;
                    annotations.setX(intX);
                    annotations.setY(intY);
                    annotations.setUserid(getProfileID());
                    annotations.setCreatedAtNow();
                    annotatedlist.add(annotations);
                    instantiateView(v, x, y, intX, intY);
                    dialog.dismiss();
                }
            });


        } catch (Exception e) {
            LOGD("exception", " LayerAnnoateFragment  showAnnotationAlert" + e.getMessage());
        }

    }

    /**
     * Edit dialog prefilled with the existing comment. OK removes annotation with
     * ArrayList.remove, which matches by equals, then appends a fresh Annotations with the same
     * coordinate formula and a new timestamp, so the edited entry moves to the end of the list.
     * The marker view itself is left unchanged.
     */
    void showAnnotationEditAlert(View v, int x, int y, String comment, Annotations annotation) {
        LOGD("Annotate", "AF showAnnotationEditAlert");
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        View view = getActivity().getLayoutInflater().inflate(R.layout.alert_annotation, null);
        EditText anot_edt = (EditText) view.findViewById(R.id.anot_edt);
        DeviceFitTextView dismis_dtxv = (DeviceFitTextView) view.findViewById(R.id.dismis_dtxv);
        DeviceFitTextView ok_dtxv = (DeviceFitTextView) view.findViewById(R.id.ok_dtxv);
        DeviceFitTextView title_dtxv = (DeviceFitTextView) view.findViewById(R.id.title_dtxv);
        anot_edt.setText(comment);
        title_dtxv.setText(R.string.Edit_Annotation);
        ok_dtxv.setText(R.string.OK);
        dismis_dtxv.setText(R.string.Dismiss);
        alert.setView(view);

        AlertDialog dialog = alert.create();
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

        final int width = displayMetrics.widthPixels;
        dialog.show();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
            }
        });
        dismis_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LOGD("Annotate", "AF OK edit onclick");
                annotatedlist.remove(annotation);
                Annotations annotations = new Annotations();
                // A blank edit leaves the new entry's comment unset instead of copying the old
                // one.
                if (!isNull(anot_edt)) {
                    annotations.setComment(anot_edt.getText().toString());
                }
                double longitude = (double) x * 100 / width;
                double latitude = ((double) y) * 100 / width;
                int intX = (int) longitude;
                int intY = (int) latitude;
                annotations.setX(intX);
                annotations.setY(intY);
                annotations.setUserid(getProfileID());
                annotations.setCreatedAtNow();
                annotatedlist.add(annotations);
                LOGD("Annotate", "AF edit annotatedlist size : " + annotatedlist.size());
                dialog.dismiss();
            }
        });
    }

    /**
     * True when the field is null, its text is null, or the trimmed text is empty. For example, "
     * " counts as null, so whitespace-only comments are never stored.
     */
    Boolean isNull(EditText e) {
        return !((e != null) && !((e.getText() == null) || e.getText().toString().trim().equalsIgnoreCase("")));
    }

    /**
     * In pen mode only, remembers position and makes colorlist[position] the border and stroke
     * color with a transparent fill. For example, position 2 applies annotate_3. An index past 15,
     * or a colorlist that was never built, throws and is only logged.
     */
    void updateTouchColor(int position) {

        try {
            if (isPenMode) {
                save_position = position;
                int border = getResources().getColor(colorlist.get(position));
                borderColor = border;
                int filling = getResources().getColor(R.color.transparent);
                backgroundColor = filling;
                canvasView.setPaintStrokeColor(getResources().getColor(colorlist.get(position)));
            }
        } catch (Exception e) {
            LOGD("exception", " LayerAnnoateFragment  updateTouchColor e " + e.getMessage());
        }


    }

    /**
     * Builds the 16-entry palette; the indices 0 to 15 are the positions used by tag clicks,
     * save_position and updateTouchColor. setColorClick runs while pen_imv is unselected, so the
     * palette starts disabled.
     */
    void setColorAdapter() {
        try {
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
        } catch (Exception e) {
            LOGD("exception", " LayerAnnoateFragment  setColorAdapter" + e.getMessage());
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to MediaOptions' cropped file, or to a new temp file
     * when none is set. It returns the file Uri only when compress reports success. A null bitmap,
     * a failed compress or any exception, including null options, returns null.
     */
    private Uri saveBitmapCropped(Bitmap croppedBitmap) {
        if (croppedBitmap == null) {
            return null;
        }

        try {
            File file = null;
            if (mMediaOptions.getCroppedFile() != null) {
                file = mMediaOptions.getCroppedFile();
            } else {
                file = Utils.createTempFile(getActivity());
            }

            OutputStream outputStream = new FileOutputStream(file);

            if (croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                return Uri.fromFile(file);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LOGD("exception", " LayerAnnoateFragment  saveBitmapCropped" + e.getMessage());
            e.printStackTrace();
        }

        return null;


    }

    /**
     * Posts to the main looper so bus subscribers always receive the event on the UI thread,
     * whichever thread calls this.
     */
    @Override
    public void postEventOnMainThread(final Object event) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ((BusProvider.getInstance())).post(event);
            }
        });
    }

    @Override
    public void onNotifyEvent(NotifyEvent event) {

    }


    /**
     * Setup ActionBar
     */
    public void setUpActionBar(View view) {
        try {
            TextView titleTextView = (TextView) view.findViewById(R.id.title_txv);
            titleTextView.setText(R.string.Annotate);

            TextView txvRight = (TextView) view.findViewById(R.id.right_txv);
            txvRight.setText(R.string.Next);

            TextView txvLeft = (TextView) view.findViewById(R.id.left_txv);
            txvLeft.setText(R.string.Back);

            final ImageView imageViewBack = (ImageView) view.findViewById(R.id.back_imv);

            // The left text is hidden, so in practice back navigation goes through the icon.
            txvLeft.setVisibility(View.GONE);
            imageViewBack.setVisibility(View.VISIBLE);
            titleTextView.setVisibility(View.VISIBLE);
            txvRight.setVisibility(View.VISIBLE);

            imageViewBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ((MediaPickerActivity) getActivity()).onPopUpFragment();

                }
            });

            txvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MediaPickerActivity) getActivity()).onPopUpFragment();
                }
            });

            txvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Constants.question_image_layer = canvasView.getBitmap();

                    Bundle bundle = new Bundle();

                    Constants.annotedlist = annotatedlist;
                    mSaveFileCroppedTask = new SaveFileCroppedTask(getActivity());
                    mSaveFileCroppedTask.execute();

                }
            });
        } catch (Exception e) {
            LOGD("exception", " LayerAnnoateFragment  setUpActionBar" + e.getMessage());
        }
    }


    /**
     * Saves the annotated bitmap off the UI thread. onPreExecute shows a blocking progress dialog.
     * doInBackground saves Constants.question_image_layer and recycles it. onPostExecute dismisses
     * the dialog, stores the Uri on the media item and posts LayerAnnotateEvent. The Activity is
     * held through a WeakReference so the task does not keep it alive by itself.
     */
    private class SaveFileCroppedTask extends AsyncTask<Void, Void, Uri> {

        private WeakReference<Activity> reference;

        public SaveFileCroppedTask(Activity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (reference.get() != null && mDialog == null || !mDialog.isShowing()) {
                // Created non-cancelable, so the user cannot dismiss it while the file is written.
                mDialog = ProgressDialog.show(reference.get(), null, reference.get().getString(R.string.waiting), false, false);
            }
        }

        @Override
        protected Uri doInBackground(Void... voids) {

            Uri uri = null;
            try {
                Bitmap finalBitmap = Constants.question_image_layer;

                uri = saveBitmapCropped(finalBitmap);

                // Recycled after compression, so the bitmap in Constants.question_image_layer must
                // not be drawn again after the task runs.
                if (finalBitmap != null) {
                    finalBitmap.recycle();
                }
            } catch (Exception e) {
                LOGD("exception", " LayerAnnotateFragment  doInBackground  " + e.getMessage());
                e.printStackTrace();
            }

            return uri;
        }

        @Override
        protected void onPostExecute(Uri uri) {
            super.onPostExecute(uri);

            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }

            // uri is null when saving failed, and the media item then carries a null cropped Uri.
            mMediaItemSelected.setUriCropped(uri);
            LOGD("tracer", " cropped uri " + uri);
            postEventOnMainThread(new LayerAnnotateEvent(mMediaItemSelected));
        }
    }

    /**
     * Drags a view inside a RelativeLayout by moving its margins with the finger, and consumes
     * every event. For example, a press at raw (500, 800) on a view with margins (100, 200) stores
     * deltas (400, 600); moving to (520, 830) sets the margins to (120, 230).
     */
    private final class ChoiceTouchListener implements View.OnTouchListener {
        private ViewGroup rootLayout;

        public ChoiceTouchListener(ViewGroup rootLayout) {
            this.rootLayout = rootLayout;
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            final int X = (int) event.getRawX();
            final int Y = (int) event.getRawY();
            final int x = (int) event.getX();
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
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                            view.getLayoutParams();
                    layoutParams.leftMargin = X - _xDelta;
                    layoutParams.topMargin = Y - _yDelta;
                    view.setLayoutParams(layoutParams);

                    break;
            }
            // The root is redrawn after every event, including ones that do not move the view.
            rootLayout.invalidate();
            return true;
        }
    }


}
