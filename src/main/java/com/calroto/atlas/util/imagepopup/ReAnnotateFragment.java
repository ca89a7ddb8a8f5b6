/*
 * Lets the user mark up an image in two modes. In annotate mode, a tap on the paint layer opens a
 * dialog and places a numbered bubble that holds a comment. In draw mode, a CanvasView takes pen
 * strokes, shapes, arrows and erasing, with a chosen color and thickness and with undo and redo.
 * The selected state of pen_imv is the mode flag that the tool, thickness, undo and color
 * listeners check. Static Constants fields bring in the background image and earlier annotations
 * and carry out the canvas bitmap and list, which a background task saves as a JPEG for
 * ReAnnotaSender to send.
 */
package com.calroto.atlas.util.imagepopup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.CanvasView;
import com.milerex.fluidguy.Utils.CircleImageView;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.adapter.ColorTagAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.Annotations;
import com.milerex.fluidguy.pickerutils.utils.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calroto.atlas.messagetypes.AttachmentSender;
import com.calroto.atlas.messagetypes.threepartimage.ThreePartImageUtils;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.PushNotificationPayload;
import com.squareup.otto.Subscribe;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * View references are found in onViewCreated, and defaultSelection fills parallel arrays that tie
 * an index to each tool, thickness and mode control. Those index values are what setToolsSelected,
 * setThickSelected, setImvsSelected and setTextSelected switch on.
 */
public class ReAnnotateFragment extends BaseFragment {
    DeviceFitTextView anot_dtxv;
    DeviceFitTextView pen_dtxv;
    Bitmap bitmap;
    DeviceFitImageView anot_imv;
    DeviceFitImageView pen_imv;
    /**
     * Copy of pen_imv.isSelected() taken at the last mode switch. While it is false, every touch
     * on paint_rlay opens the add-annotation dialog and updateTouchColor sets a transparent
     * stroke.
     */
    Boolean isPenMode = false;
    Bitmap rotated;
    Matrix matrix;
    /**
     * Holds color resource ids, not color values, and updateTouchColor resolves them with
     * getResources().getColor. It stays null until setColorAdapter fills it.
     */
    ArrayList<Integer> colorlist = null;
    TagFlowLayout channel_tflay;
    ColorTagAdapter colortagAdapter;
    RelativeLayout anot_edit_rlay;
    RelativeLayout thick_edit_rlay;
    RelativeLayout draw_edit_rlay;
    CircleImageView selected_color_cimv;
    RelativeLayout paint_rlay;
    CanvasView canvasView;
    private DeviceFitImageView line_dimv;
    /**
     * Index into colorlist of the last color picked in draw mode. It is applied again each time
     * draw mode is entered, so a pick survives a trip through annotate mode.
     */
    int save_position = 0;
    DeviceFitImageView mid_pen_imv;
    DeviceFitImageView thin_pen_imv;
    DeviceFitImageView thick_pen_imv;
    /**
     * Replaced in defaultSelection by the thin, mid and thick views in that order. Index 0, 1 and
     * 2 map to stroke widths 10, 15 and 20 in setThickSelected.
     */
    ImageView[] thick_imvs = new ImageView[3];
    DeviceFitTextView[] anot_dtxvs = new DeviceFitTextView[2];
    DeviceFitImageView[] anot_imvs = new DeviceFitImageView[2];
    LinearLayout undo_redo_llay;
    /**
     * defaultSelection sets the index order: 0 free pen, 1 rectangle, 2 circle, 3 ellipse, 4
     * eraser, 5 left arrow, 6 right arrow, 7 line. This matches the cases in setToolsSelected.
     */
    DeviceFitImageView[] tool_dimvs = new DeviceFitImageView[8];
    private DeviceFitImageView eraser_dimv;
    private DeviceFitImageView freeflow_dimv;
    private RelativeLayout tools_paint_rlay;
    private DeviceFitImageView redo_dimv;
    private DeviceFitImageView rectDimv;
    private DeviceFitImageView undoDimv;
    private DeviceFitImageView circleDimv;
    private DeviceFitImageView larrow_dimv;
    private DeviceFitImageView rarrow_dimv;
    private DeviceFitImageView eclipseDimv;
    /**
     * Progress dialog shown while SaveFileCroppedTask writes the file. onPostExecute dismisses it
     * and resets the field to null.
     */
    private ProgressDialog mDialog;
    private SaveFileCroppedTask mSaveFileCroppedTask;
    private RelativeLayout toolsRlay;
    byte[] imageBytes;
    /**
     * Running counter for bubble labels and view ids, shared by drawAnnotation and
     * instantiateView. It starts at 1 and goes up by one for each bubble, whether restored or new.
     */
    int id = 1;
    /**
     * Comments for the current image. When Constants.re_annotedlist is given, this field is
     * pointed at that same list object, so adds and removes here change it too. On Next the list
     * is published as Constants.annotedlist.
     */
    ArrayList<Annotations> annotatedlist = new ArrayList<>();
    boolean isDraw = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.LOGD("Annotate", "AF onCreateView");
        // Inflated without attaching to the container, because the fragment framework attaches the
        // returned view itself.
        return inflater.inflate(R.layout.fragment_annotate, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any failure in the lookups, the background setup or a restored bubble is logged and
        // swallowed. The rest of the block is then skipped, so a bad restored annotation also
        // leaves the palette, paint state, header and click listeners unset.
        try {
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
            eraser_dimv = (DeviceFitImageView) view.findViewById(R.id.eraser_dimv);
            freeflow_dimv = (DeviceFitImageView) view.findViewById(R.id.freeflow_dimv);
            undo_redo_llay = (LinearLayout) view.findViewById(R.id.undo_redo_llay);
            tools_paint_rlay = (RelativeLayout) view.findViewById(R.id.tools_paint_rlay);
            toolsRlay = (RelativeLayout) view.findViewById(R.id.tools_rlay);
            undoDimv = (DeviceFitImageView) view.findViewById(R.id.undo_dimv);
            redo_dimv = (DeviceFitImageView) view.findViewById(R.id.redo_dimv);
            rectDimv = (DeviceFitImageView) view.findViewById(R.id.rect_dimv);
            circleDimv = (DeviceFitImageView) view.findViewById(R.id.circle_dimv);
            larrow_dimv = (DeviceFitImageView) view.findViewById(R.id.larrow_dimv);
            rarrow_dimv = (DeviceFitImageView) view.findViewById(R.id.rarrow_dimv);
            eclipseDimv = (DeviceFitImageView) view.findViewById(R.id.eclipse_dimv);
            // Must run after every findViewById above, because it builds the index arrays from
            // these fields and sets their visibility and filters.
            defaultSelection();
            LogUtils.LOGD("devtag", "RAF onViewCreated ");
            // An image from an earlier annotation pass takes priority over the plain question
            // bitmap. If neither is valid, the canvas keeps its layout background.
            if (isValid(Constants.re_annotation_image)) {
                Bitmap btm = Constants.re_annotation_image;
                BitmapDrawable bgResize = new BitmapDrawable(getResources(), btm);
                LogUtils.LOGD("Annotate", "RAF  Constants.re_annotation_image ");
                BitmapDrawable bitmapBG = new BitmapDrawable(getResources(), Constants.re_annotation_image);
                canvasView.setBackground(bitmapBG);
            } else if (isValid(Constants.question_bitmap)) {
                BitmapDrawable backgroundImage = new BitmapDrawable(getResources(), Constants.question_bitmap);
                canvasView.setBackground(backgroundImage);
            }
            // Restored comments replace the fresh empty list, so reopening an annotated image
            // shows its earlier bubbles.
            if (isValid(Constants.re_annotedlist)) {
                annotatedlist = Constants.re_annotedlist;
            }
            // Each restored entry becomes a bubble at its stored percentage position, and labels
            // read 1, 2, 3 in list order because the counter advances once per bubble.
            if (isValid(annotatedlist)) {
                for (Annotations annot : annotatedlist) {
                    drawAnnotation(annot);
                }
            }
            // setColorAdapter must come before any updateTouchColor call, because that method
            // reads colorlist. paintConfig then sets the first palette color and width 10,
            // overriding the width 15 that defaultSelection applied through setThickSelected(1).
            setColorAdapter();
            paintConfig();
            setUpActionBar(view);
            setClicks();
        } catch (Exception e) {
            LogUtils.LOGD("exception", "AnnotateFragment onViewCreated " + e.getMessage());
        }
    }

    /**
     * Puts the screen into annotate mode: tools, the thickness row and undo/redo are hidden or
     * greyed, the annotate icon and label are selected, and isPenMode is false.
     * setThickSelected(1) sets the canvas width to 15, then setThickDisabled clears its selection,
     * so no thickness view is marked.
     */
    private void defaultSelection() {
        // Array order fixes the meaning of each index used elsewhere, so reordering a list here
        // changes which control an index selects.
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
        setImvsSelected(0);
        setTextSelected(0);
        // Leaving pen_imv unselected is what blocks the tool, thickness, undo, redo and palette
        // listeners until draw mode is entered.
        pen_imv.setSelected(false);
        anot_imv.setSelected(true);
        isPenMode = false;
    }

    /**
     * Sets the starting paint state: free pen selected, stroke style, first palette color at width
     * 10, a transparent base, and an inactive canvas. borderColor keeps a copy of the color, which
     * setToolsSelected reads back when the free pen is chosen.
     */
    void paintConfig() {
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        selected_color_cimv.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.annotate_1)));
        canvasView.setPaintStyle(Paint.Style.STROKE);
        canvasView.setMode(CanvasView.Mode.DRAW);
        freeflow_dimv.setSelected(true);
        canvasView.setBaseColor(getResources().getColor(R.color.transparent));
        canvasView.setPaintStrokeColor(getResources().getColor(R.color.annotate_1));
        canvasView.setPaintStrokeWidth(10f);
        strokethick = 10;
        borderColor = getResources().getColor(R.color.annotate_1);
        backgroundColor = getResources().getColor(R.color.transparent);
        canvasView.setActive(false);
    }

    /**
     * Tints the annotate icon white when not selected and removes the tint when selected. It
     * changes the icon's Drawable, not the view's selected state.
     */
    void setAnotImvSelected(boolean isSelected) {
        if (isSelected) {
            anot_imv.getDrawable().clearColorFilter();
        } else {
            anot_imv.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Flips the current selected state; the two-argument form below sets the state directly
     * instead.
     */
    void setSelected(ImageView imv) {
        imv.setSelected(!imv.isSelected());
    }

    void setSelected(ImageView imv, boolean anot) {
        imv.setSelected(anot);
    }

    /**
     * Selects one thickness view and sets the canvas stroke width, keeping strokethick in step: 0
     * gives 10, 1 gives 15 and 2 gives 20. Filters are cleared on all three, undoing
     * setThickDisabled's grey, and undo and redo return to the inactive tint. A pos outside 0..2
     * selects nothing and leaves the width as it was.
     */
    void setThickSelected(int pos) {
        undoDimv.setColorFilter(inctiveFilter);
        redo_dimv.setColorFilter(inctiveFilter);
        for (int i = 0; i < 3; i++) {
            thick_imvs[i].clearColorFilter();
            if (i == pos) {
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
     * Greys all three thickness views and clears their selection. The stroke width set last stays
     * on the canvas.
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
     * Makes tool pos the canvas drawer. A pos in 0..7 first resets the mode to DRAW and clears
     * isDown and isDraw, which is what takes the canvas out of eraser mode when another tool is
     * picked. Index 4 keeps the PEN drawer but switches the mode to ERASER. Only index 0 applies
     * borderColor again; shapes use the stroke color already set. Filters on all eight are
     * cleared, undoing setToolsDisabled.
     */
    void setToolsSelected(int pos) {
        undoDimv.setColorFilter(inctiveFilter);
        redo_dimv.setColorFilter(inctiveFilter);
        for (int i = 0; i < 8; i++) {
            tool_dimvs[i].clearColorFilter();
            if (i == pos) {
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
     * Greys all eight tools and undo/redo with the disabled tint and clears every tool selection.
     * The canvas drawer and mode are left as they were.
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
     * Marks label pos selected and the other unselected: 0 is annotate and 1 is pen.
     */
    void setTextSelected(int pos) {
        for (int i = 0; i < 2; i++) {
            if (i == pos) {
                anot_dtxvs[i].setSelected(true);
            } else {
                anot_dtxvs[i].setSelected(false);
            }
        }
    }

    /**
     * Same rule for the icons. Index 1 is pen_imv, so setImvsSelected(1) is what turns on draw
     * mode for every listener that checks pen_imv.isSelected().
     */
    void setImvsSelected(int pos) {
        for (int i = 0; i < 2; i++) {
            if (i == pos) {
                anot_imvs[i].setSelected(true);
            } else {
                anot_imvs[i].setSelected(false);
            }
        }
    }

    /**
     * Wires every control. The thickness, tool, undo and redo listeners do nothing unless pen_imv
     * is selected, so a click on them in annotate mode changes nothing.
     */
    void setClicks() {
        LogUtils.LOGD("Annotate", "AF setClicks");
        thin_pen_imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pen_imv.isSelected()) {
                    setThickSelected(0);
                }
            }
        });
        thick_pen_imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pen_imv.isSelected()) {
                    setThickSelected(2);
                }
            }
        });
        mid_pen_imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pen_imv.isSelected()) {
                    setThickSelected(1);
                }
            }
        });
        draw_edit_rlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An active canvas takes touches. The tools panel and undo/redo appear, while the
                // thickness row stays hidden.
                canvasView.setActive(true);
                toolsRlay.setVisibility(View.VISIBLE);
                thick_edit_rlay.setVisibility(View.GONE);
                undo_redo_llay.setVisibility(View.VISIBLE);
                // pen_imv must be selected before isPenMode is copied and setColorClick runs,
                // since both read it. In the other order, the palette would stay disabled and
                // isPenMode false.
                setImvsSelected(1);
                setTextSelected(1);
                // Draw mode always starts on the free pen at width 15, whatever tool and thickness
                // were chosen before.
                setToolsSelected(0);
                setThickSelected(1);
                // Moves the tools panel to the top of its parent's drawing order.
                tools_paint_rlay.bringToFront();
                isPenMode = pen_imv.isSelected();
                setColorClick();
                // Applies the palette color at save_position to borderColor and the stroke. That
                // is the first color until the user picks another.
                updateTouchColor(save_position);
            }
        });

        // Switches back to annotate mode: the canvas is made inactive, the tools are greyed and
        // hidden, and paint_rlay is moved to the top of its parent's drawing order. The palette is
        // disabled again through setColorClick.
        anot_edit_rlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Acts only in annotate mode, and each event passed here opens its own add-annotation
        // dialog at the touch point.
        paint_rlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.LOGD("Annotate", "AF onTouch");
                if (!isPenMode) {
                    canvasView.setActive(false);
                    LogUtils.LOGD("Annotate", "AF !isPenMode");
                    showAnnotationAlert(v, event);
                }
                // Returning false leaves the event unconsumed, so paint_rlay's own touch handling
                // still runs.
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
            public void onClick(View v) {
                if (pen_imv.isSelected()) {
                    setToolsSelected(1);
                }
            }
        });
        circleDimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pen_imv.isSelected()) {
                    setToolsSelected(2);
                }
            }
        });
        eclipseDimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pen_imv.isSelected()) {
                    setToolsSelected(3);
                }
            }
        });
        eraser_dimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pen_imv.isSelected()) {
                    // setToolsSelected(4) sets this selection again and also switches the canvas
                    // to ERASER mode.
                    eraser_dimv.setSelected(true);
                    setToolsSelected(4);
                }
            }
        });
        larrow_dimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pen_imv.isSelected()) {
                    setToolsSelected(5);
                }
            }
        });
        rarrow_dimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pen_imv.isSelected()) {
                    setToolsSelected(6);
                }
            }
        });
        // Undo and redo tint whichever was pressed last as active and the other as inactive.
        undoDimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pen_imv.isSelected()) {
                    canvasView.undo();
                    undoDimv.setColorFilter(activeFilter);
                    redo_dimv.setColorFilter(inctiveFilter);
                }
            }
        });
        line_dimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pen_imv.isSelected()) {
                    setToolsSelected(7);
                }
            }
        });
        redo_dimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pen_imv.isSelected()) {
                    undoDimv.setColorFilter(inctiveFilter);
                    redo_dimv.setColorFilter(activeFilter);
                    canvasView.redo();
                }
            }
        });
    }

    /**
     * Rebuilds one saved annotation as a numbered bubble on paint_rlay. Both coordinates are
     * scaled back by the screen width. For x = 50 on a 1080-pixel-wide screen, (int) 50 * 1080 /
     * 100 gives a left margin of 540. A stored 37.6 is cut to 37 first, giving 399. Tapping the
     * bubble shows its comment, passed through defString, as a toast. Failures propagate to the
     * caller's catch.
     */
    private void drawAnnotation(Annotations annotations) throws Exception {
        LogUtils.LOGD("devtag", "draw annotation");
        int device_width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int device_height = Resources.getSystem().getDisplayMetrics().heightPixels;
        // Stored coordinates are percentages of the screen width
        double x = annotations.getX();
        double y = annotations.getY();
        int xdevice = (int) ((x * 100) / 100) * device_width / 100;
        int ydevice = (int) ((y * 100) / 100) * device_width / 100;
        LogUtils.LOGD("devtag", "draw annotation" + " " + " id " + id);
        LogUtils.LOGD("devtag", "draw annotation" + " " + " x " + x);
        LogUtils.LOGD("devtag", "draw annotation" + " " + " y " + y);
        LogUtils.LOGD("devtag", "draw annotation" + " " + " device_width " + device_width);
        LogUtils.LOGD("devtag", "draw annotation" + " " + " device_height " + device_width);
        LogUtils.LOGD("devtag", "draw annotation" + " " + " xdevice " + xdevice);
        LogUtils.LOGD("devtag", "draw annotation" + " " + " ydevice " + ydevice);
        LogUtils.LOGD("devtag", "draw annotation" + " " + " comment " + annotations.getComment());
        // The label shows the counter before it advances, and the view id gets the advanced value,
        // one higher than the label. In instantiateView, the id and label are equal.
        TextView annotationView = new TextView(getContext());
        annotationView.setText(" " + id);
        annotationView.setId(++id);
        int savedId = annotationView.getId();
        annotationView.setBackground(getResources().getDrawable(R.drawable.annotation_circle));
        annotationView.setTextColor(Color.WHITE);
        annotationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHandler.newInstance(getContext()).mustShowToast(defString(annotations.getComment()));
            }
        });
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.setMargins(xdevice, ydevice, 0, 0);
        annotationView.setLayoutParams(rl);
        if (annotationView.getParent() != null) {
            ((ViewGroup) annotationView.getParent()).removeView(annotationView);
        }
        // When paint_rlay has children, the bubble is added on the first child it does not
        // overlap, and the method returns. If it overlaps every child, it is not added at all.
        // With no children, it is added directly.
        if (paint_rlay.getChildCount() > 0) {
            for (int i = 0; i < paint_rlay.getChildCount(); i++) {
                if (!checkCollision(annotationView, paint_rlay.getChildAt(i)) && annotationView != paint_rlay.getChildAt(i)) {
                    if (annotationView.getParent() != null) {
                        ((ViewGroup) annotationView.getParent()).removeView(annotationView);
                    }
                    paint_rlay.addView(annotationView);
                    return;
                }
            }
        } else {
            if (annotationView.getParent() != null) {
                ((ViewGroup) annotationView.getParent()).removeView(annotationView);
            }
            paint_rlay.addView(annotationView);
        }
    }

    /**
     * Places the bubble for an annotation just created by showAnnotationAlert. x and y are raw
     * pixel margins inside v, the touched layout, while xx and yy are the stored width
     * percentages. The click listener uses xx and yy to find matching entries and opens an edit
     * dialog for each match, so two entries at the same percentage each open one.
     */
    private void instantiateView(View v, int x, int y, int xx, int yy) {
        LogUtils.LOGD("Annotate", "AF instantiateView : x:" + x + " y:" + y);
        TextView annotationView = new TextView(getContext());
        annotationView.setText(" " + id);
        annotationView.setId(id++);
        annotationView.setBackground(getResources().getDrawable(R.drawable.annotation_circle));
        annotationView.setTextColor(Color.WHITE);
        annotationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Annotations getannotation = new Annotations();
                if (annotatedlist.size() > 0) {
                    for (int i = 0; i < annotatedlist.size(); i++) {
                        // The percentages captured when the bubble was made are compared here. An
                        // edit replaces the entry with one rebuilt from the same x and y, so the
                        // bubble still finds its entry after editing.
                        if (xx == annotatedlist.get(i).getX() && yy == annotatedlist.get(i).getY()) {
                            showAnnotationEditAlert(v, x, y, annotatedlist.get(i).getComment(), annotatedlist.get(i));
                            LogUtils.LOGD("Annotate", "AF true x:" + annotatedlist.get(i).getX() + " y:" + annotatedlist.get(i).getY() + " comment: " + annotatedlist.get(i).getComment());
                        }
                    }
                }
            }
        });
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.setMargins(x, y, 0, 0);
        annotationView.setLayoutParams(rl);
        // Same placement rule as drawAnnotation, but the view goes into v. A toast with the
        // coordinates is shown for each child that blocks placement, and a bubble that overlaps
        // every child is not added.
        if (paint_rlay.getChildCount() <= 0) {
            ((ViewGroup) v).addView(annotationView);
        } else {
            for (int i = 0; i < paint_rlay.getChildCount(); i++) {
                if (!checkCollision(annotationView, paint_rlay.getChildAt(i))) {
                    if (annotationView != paint_rlay.getChildAt(i)) {
                        ((ViewGroup) v).addView(annotationView);
                        return;
                    } else {
                        ToastHandler.newInstance(getContext()).mustShowToast(" i = " + i + " x  = " + x + "  y = " + y);
                    }
                } else {
                    ToastHandler.newInstance(getContext()).mustShowToast(" x  = " + x + "  y = " + y);
                }
            }
        }
    }

    /**
     * Compares the two views' current layout bounds in their parents' coordinates. Rect.intersects
     * is true only when the overlap has area, so bubbles that merely touch at an edge do not
     * collide.
     */
    private boolean checkCollision(View v1, View v2) {
        Rect v1_rect = new Rect(v1.getLeft(), v1.getTop(), v1.getRight(), v1.getBottom());
        Rect v2_rect = new Rect(v2.getLeft(), v2.getTop(), v2.getRight(), v2.getBottom());
        return Rect.intersects(v1_rect, v2_rect);
    }

    /**
     * Opens the Add Annotation dialog for a touch on v. The touch point is read here in v's own
     * coordinates and captured by the OK listener.
     */
    void showAnnotationAlert(View v, MotionEvent event) {
        LogUtils.LOGD("Annotate", "AF showAnnotationAlert");
        int x = (int) event.getX();
        int y = (int) event.getY();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.alert_annotation, null);
        EditText anot_edt = (EditText) dialogView.findViewById(R.id.anot_edt);
        DeviceFitTextView dismis_dtxv = (DeviceFitTextView) dialogView.findViewById(R.id.dismis_dtxv);
        DeviceFitTextView ok_dtxv = (DeviceFitTextView) dialogView.findViewById(R.id.ok_dtxv);
        DeviceFitTextView title_dtxv = (DeviceFitTextView) dialogView.findViewById(R.id.title_dtxv);
        title_dtxv.setText("Add Annotation");
        ok_dtxv.setText("OK");
        dismis_dtxv.setText("Dismiss");
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        alertDialog.show();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });
        dismis_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // OK builds a new entry even when the text box is blank; in that case the comment is
        // simply not set.
        ok_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.LOGD("Annotate", "AF OK onclick");
                Annotations setannotation = new Annotations();
                if (!isNull(anot_edt)) {
                    setannotation.setComment(anot_edt.getText().toString());
                }
                // Converts the touch point to whole percentages of the screen width for both axes,
                // using integer division. On a 1080-wide screen, x = 540 and y = 300 give 54000 /
                // 1080 = 50 and 30000 / 1080 = 27, so posx = 50 and posy = 27. Any fraction is
                // dropped.
                int x1 = x * 100;
                double xx = x1 / width;
                int gg = y * 100;
                double xx1 = gg / width;
                int posx = ((int) xx * 100) / 100;
                int posy = ((int) xx1 * 100) / 100;
                setannotation.setX(posx);
                setannotation.setY(posy);
                setannotation.setUserid(getProfileID());
                setannotation.setCreatedAtNow();
                // The entry joins the list before the bubble is placed, so it is kept even when
                // instantiateView adds no view.
                annotatedlist.add(setannotation);
                LogUtils.LOGD("Annotate", "AF annotatedlist size : " + annotatedlist.size());
                instantiateView(v, x, y, posx, posy);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Opens the same dialog, prefilled with comment. OK replaces getannotation with a new entry
     * that has the entered comment, the current user and time, and a position recomputed from x
     * and y the same way showAnnotationAlert does. The bubble on screen is not changed.
     */
    void showAnnotationEditAlert(View v, int x, int y, String comment, Annotations getannotation) {
        LogUtils.LOGD("Annotate", "AF showAnnotationEditAlert");
        AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(getContext());
        LayoutInflater inflater1 = getActivity().getLayoutInflater();
        final View dialogView1 = inflater1.inflate(R.layout.alert_annotation, null);
        EditText anot_edt = (EditText) dialogView1.findViewById(R.id.anot_edt);
        DeviceFitTextView dismis_dtxv = (DeviceFitTextView) dialogView1.findViewById(R.id.dismis_dtxv);
        DeviceFitTextView ok_dtxv = (DeviceFitTextView) dialogView1.findViewById(R.id.ok_dtxv);
        DeviceFitTextView title_dtxv = (DeviceFitTextView) dialogView1.findViewById(R.id.title_dtxv);
        anot_edt.setText(comment);
        title_dtxv.setText("Edit Annotation");
        ok_dtxv.setText("OK");
        dismis_dtxv.setText("Dismiss");
        dialogBuilder1.setView(dialogView1);
        final AlertDialog alertDialog = dialogBuilder1.create();
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        alertDialog.show();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });
        dismis_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        ok_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.LOGD("Annotate", "AF OK edit onclick");
                // ArrayList.remove matches by equals. If no element equals getannotation, nothing
                // is removed and the list grows by one.
                annotatedlist.remove(getannotation);
                Annotations setannotation = new Annotations();
                if (!isNull(anot_edt)) {
                    setannotation.setComment(anot_edt.getText().toString());
                }
                int x1 = x * 100;
                double xx = x1 / width;
                int gg = y * 100;
                double xx1 = gg / width;
                int posx = ((int) xx * 100) / 100;
                int posy = ((int) xx1 * 100) / 100;
                setannotation.setX(posx);
                setannotation.setY(posy);
                setannotation.setUserid(getProfileID());
                setannotation.setCreatedAtNow();
                annotatedlist.add(setannotation);
                LogUtils.LOGD("Annotate", "AF edit annotatedlist size : " + annotatedlist.size());
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Returns true for a null field or for text that is empty or only whitespace. For example, "
     * " trims to "" and gives true. Only real content gives false.
     */
    Boolean isNull(EditText edt) {
        boolean isnull = true;
        if (edt != null) {
            if (edt.getText() != null && !edt.getText().toString().trim().equalsIgnoreCase("")) {
                isnull = false;
            } else {
                isnull = true;
            }
        }
        return isnull;
    }

    /**
     * Sets the draw color for palette index pos. In pen mode, it records pos in save_position and
     * sets borderColor and the stroke from colorlist. Outside pen mode, both become transparent. A
     * null colorlist or an out-of-range pos throws before any color is set and is only logged,
     * though save_position has already changed by then.
     */
    void updateTouchColor(int pos) {
        try {
            if (isPenMode) {
                save_position = pos;
                borderColor = getResources().getColor(colorlist.get(pos));
                backgroundColor = getResources().getColor(R.color.transparent);
                canvasView.setPaintStrokeColor(getResources().getColor(colorlist.get(pos)));
            } else {
                borderColor = getResources().getColor(android.R.color.transparent);
                backgroundColor = getResources().getColor(R.color.transparent);
                canvasView.setPaintStrokeColor(getResources().getColor(android.R.color.transparent));
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", " LayerAnnoateFragment  updateTouchColor e " + e.getMessage());
        }
    }

    /**
     * Fills the palette with 16 color resource ids in display order, so tag position n maps to
     * colorlist.get(n). The adapter is bound before setColorClick decides whether taps are live.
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
     * Turns palette taps on only while pen_imv is selected; otherwise it disables the layout and
     * removes its listener. Both mode click handlers call it again after each switch.
     */
    private void setColorClick() {
        if (pen_imv.isSelected()) {
            channel_tflay.setEnabled(true);
            channel_tflay.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // The tapped position is passed to the adapter first and then applied as the
                    // draw color.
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

    @Override
    @Subscribe
    public void onNotifyEvent(final NotifyEvent notifyEvent) {

    }

    /**
     * Sender that turns the saved image URI into an image message for the conversation set on it,
     * then closes the activity. Because it is a non-static inner class, it reaches the fragment's
     * context, client and event posting through ReAnnotateFragment.this.
     */
    public class ReAnnotaSender extends AttachmentSender {
        Uri uri;
        Activity activity;

        /**
         * With this constructor, activity and uri stay null, so requestSend sends nothing.
         */
        public ReAnnotaSender(String label, Integer icon) {
            super(label, icon);
        }

        public ReAnnotaSender(String label, Integer icon, Activity activity, Uri uri) {
            super(label, icon);
            this.activity = activity;
            this.uri = uri;
        }

        /**
         * Reports true in every case, including when nothing was sent because uri was null or
         * sending threw.
         */
        @Override
        public boolean requestSend() {
            addImages(activity, uri);
            return true;
        }

        /**
         * Picks the message builder by URI scheme: a file URI uses the storage variant, and any
         * other or missing scheme uses the plain one. It sets a push payload whose text is a
         * string resource formatted with the profile name, posts a NotifyEvent carrying the
         * message, sends it, and finishes the host activity, in that order. An exception is
         * logged, and the activity stays open if the exception comes before finish.
         */
        private void addImages(Activity activity, Uri uri) {
            try {
                String myName = PrefManager.getInstance(getContext()).getProfileName();
                LogUtils.LOGD("devtag", "RAF addImages myName " + uri);
                if (uri != null) {
                    Message message;
                    String scheme = uri.getScheme();
                    if (ReAnnotateFragment.this.isValid(scheme)) {
                        if (scheme.equals("file")) {
                            message = ThreePartImageUtils.newThreePartImageMessageStorage(activity, getLayerClient(), uri);
                        } else {
                            message = ThreePartImageUtils.newThreePartImageMessage(activity, getLayerClient(), uri);
                        }
                    } else {
                        message = ThreePartImageUtils.newThreePartImageMessage(activity, getLayerClient(), uri);
                    }
                    PushNotificationPayload raw = new PushNotificationPayload.Builder().text(getContext().getString(R.string.atlas_notification_image, myName)).build();
                    message.getOptions().defaultPushNotificationPayload(raw);
                    ReAnnotateFragment.this.postEventOnMainThread(new NotifyEvent(true, message));
                    send(message);
                    ReAnnotateFragment.this.getActivity().finish();
                    LogUtils.LOGD("devtag", "RAF   send(message end");
                }
            } catch (Exception e) {
                LogUtils.LOGD("devtag", "RAF addImages exception " + e.getMessage());
            }
        }
    }

    /**
     * Writes Constants.question_image_layer to a temporary JPEG off the main thread and hands the
     * URI to ReAnnotaSender. It holds the activity only through a WeakReference, so the task does
     * not keep it reachable.
     */
    private class SaveFileCroppedTask extends AsyncTask<Void, Void, Uri> {
        private WeakReference<Activity> reference;

        public SaveFileCroppedTask(Activity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (reference.get() != null && mDialog == null || !mDialog.isShowing()) {
                mDialog = ProgressDialog.show(reference.get(), null, reference.get().getString(R.string.waiting), false, false);
            }
        }

        @Override
        protected Uri doInBackground(Void... params) {
            Uri uri = null;
            Bitmap bmp = null;
            try {
                // Reads the bitmap the Next click stored. The file is written before the bitmap is
                // recycled, because compress needs its pixels.
                bmp = Constants.question_image_layer;
                uri = saveBitmapCropped(bmp);
                if (bmp != null) {
                    bmp.recycle();
                }
            } catch (Exception e) {
                LogUtils.LOGD("exception", " LayerAnnotateFragment  doInBackground  " + e.getMessage());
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
            try {
                LogUtils.LOGD("devtag", " RAF cropped uri " + uri);
                // The conversation is read from AtlasImagePopupActivity's static field at this
                // moment, and setConversation must run before requestSend.
                ReAnnotaSender sender = new ReAnnotaSender("", R.drawable.ic_photo_camera_white_24dp, getActivity(), uri);
                sender.setConversation(AtlasImagePopupActivity.conversation);
                LogUtils.LOGD("devtag", " RAF conversation " + AtlasImagePopupActivity.conversation);
                sender.requestSend();
            } catch (Exception e) {
                LogUtils.LOGD("devtag", "RAF cropped exception" + e.getMessage());
            }
        }
    }

    /**
     * Compresses bmp as JPEG at quality 100 into a new temp file from Utils.createTempFile and
     * returns that file's URI. It returns null for a null bitmap, when compress reports failure,
     * or when creating or writing the file throws. Exceptions are recorded in Crashlytics and
     * logged.
     */
    private Uri saveBitmapCropped(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        Uri croppedfileUri = null;
        File tempCropFile = null;
        try {
            tempCropFile = Utils.createTempFile(getActivity());
            FileOutputStream canvasStream = new FileOutputStream(tempCropFile);
            if (bmp.compress(Bitmap.CompressFormat.JPEG, 100, canvasStream)) {
                croppedfileUri = Uri.fromFile(tempCropFile);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", " LayerAnnoateFragment  saveBitmapCropped" + e.getMessage());
            e.printStackTrace();
        }
        return croppedfileUri;
    }

    /**
     * Sets up the header: the title, Next on the right, the back icon shown and the left text
     * hidden. Next saves and sends the drawing, and the back controls clear shared image fields
     * before going back. Any exception while wiring these is logged, and the remaining header
     * setup is skipped.
     */
    public void setUpActionBar(View rootview) {
        try {
            TextView title_tv = (TextView) rootview.findViewById(R.id.title_txv);
            title_tv.setText(getResources().getString(R.string.Annotate));
            TextView right_tv = (TextView) rootview.findViewById(R.id.right_txv);
            right_tv.setText(getResources().getString(R.string.Next));
            TextView left_tv = (TextView) rootview.findViewById(R.id.left_txv);
            left_tv.setText(getResources().getString(R.string.Back));
            ImageView back_imv = (ImageView) rootview.findViewById(R.id.back_imv);
            LinearLayout right_llay = (LinearLayout) rootview.findViewById(R.id.right_llay);
            back_imv.setImageResource(R.drawable.signin_back);
            left_tv.setVisibility(View.GONE);
            back_imv.setVisibility(View.VISIBLE);
            title_tv.setVisibility(View.VISIBLE);
            right_tv.setVisibility(View.VISIBLE);
            right_llay.setVisibility(View.VISIBLE);
            right_llay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.LOGD("Annotate", "Qs detail annotate start");
                    // Set before the task starts, because doInBackground reads this field.
                    Constants.question_image_layer = canvasView.getBitmap();
                    Bundle bundle = new Bundle();
                    // Shares the list object itself, not a copy.
                    Constants.annotedlist = annotatedlist;
                    mSaveFileCroppedTask = new SaveFileCroppedTask(getActivity());
                    mSaveFileCroppedTask.execute();
                    LogUtils.LOGD("Annotate", "Qs detail annotate done");
                }
            });
            // Clears the four shared image fields before going back, so a later onViewCreated
            // falls back to the layout background unless they are set again. The annotation lists
            // in Constants are left as they are.
            back_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.re_annotation_image = null;
                    Constants.question_image_layer = null;
                    Constants.question_drawable = null;
                    Constants.question_bitmap = null;
                    getActivity().onBackPressed();
                }
            });
            // Same as the back icon but leaves Constants.question_bitmap set. This label is hidden
            // above, so the icon is the visible back control.
            left_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.re_annotation_image = null;
                    Constants.question_image_layer = null;
                    Constants.question_drawable = null;
                    getActivity().onBackPressed();
                }
            });
            back_imv.setVisibility(View.VISIBLE);
            title_tv.setVisibility(View.VISIBLE);
            right_tv.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LogUtils.LOGD("devtag", "RAF addImages exception " + e.getMessage());
        }
    }
}
