/*
 * Lets the user mark up a chat image and send the result back to the chat screen. The image comes
 * either from a bitmap already held in Constants or from the chat file path; in the second case
 * SaveImageTask rotates it when needed, crops it to a centred square and sets it as the canvas
 * background. Two modes share the screen. Drawing mode activates the CanvasView along with its
 * tool, thickness, colour and undo controls. Annotation mode turns each tap on the paint layer
 * into a comment dialog and a numbered badge, and the badge's position is stored as a whole
 * percentage of screen width. Send writes the canvas to a timestamped JPEG in the cache folder,
 * hands the bitmap, annotations and path to Constants, posts an event and clears the back stack.
 */
package com.milerex.fluidguy.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.CanvasView;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.Utils.imagecrop.util.BitmapLoadUtils;
import com.milerex.fluidguy.adapter.ColorAdapter;
import com.milerex.fluidguy.adapter.ColorTagAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.Annotations;
import com.milerex.fluidguy.twiliochatnew.view.MainChatActivity;
import com.calroto.atlas.util.Log;
import com.squareup.otto.Subscribe;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Relies on inherited isValid, getProfileID, postEventOnMainThread and the active, inactive and
 * disabled tint filters that the selection helpers apply.
 */
public class AnnotateFragmentChat extends BaseFragment {


    LinearLayout undo_redo_llay;
    DeviceFitImageView pen_imv, anot_imv,freeflow_dimv, line_dimv, eraser_dimv;
    CanvasView canvasView;
    RelativeLayout  paint_rlay;
    DeviceFitImageView thin_pen_imv, mid_pen_imv, thick_pen_imv;
    TagFlowLayout channel_tflay;
    DeviceFitTextView pen_dtxv, anot_dtxv;
    RelativeLayout anot_edit_rlay, thick_edit_rlay, draw_edit_rlay,  tools_paint_rlay,toolsRlay;
    String imagequality;
    private boolean isSavetogallery;
    /**
     * Mirrors pen_imv's selection, re-read whenever a mode button is tapped. It decides whether a
     * tap on paint_rlay opens the annotation dialog and which colours updateTouchColor applies.
     */
    Boolean isPenMode = false;
    /**
     * Holds colour resource ids, not colour values, in tag order. It is null until setColorAdapter
     * fills its 16 entries.
     */
    ArrayList<Integer> colorlist = null;
    /**
     * Index into colorlist that is applied through updateTouchColor each time drawing mode is
     * entered.
     */
    int save_position=0;
    /**
     * These arrays are replaced in defaultSelection, and the position of each view in them is the
     * index the set*Selected helpers take; for example, tool_dimvs index 4 is the eraser.
     */
    ImageView thick_imvs[] = new ImageView[3];
    DeviceFitTextView anot_dtxvs[] = new DeviceFitTextView[2];
    DeviceFitImageView anot_imvs[] = new DeviceFitImageView[2];
    DeviceFitImageView tool_dimvs[] = new DeviceFitImageView[8];
    ColorTagAdapter colortagAdapter;
    ColorAdapter colorAdapter;
    DeviceFitTextView quality_dtxv;
    private DeviceFitImageView undoDimv,redo_dimv,
            rectDimv, circleDimv, larrow_dimv,rarrow_dimv,
            eclipseDimv, quality_imv;
    private RelativeLayout quality_edit_rlay;
    /**
     * Badge number. instantiateView resets it from annotatedlist on every call, so it follows the
     * list size rather than counting across calls.
     */
    int id = 1;
    /**
     * Offset between the finger's raw screen position and the dragged view's margins.
     * ChoiceTouchListener captures it on ACTION_DOWN and reuses it on each ACTION_MOVE.
     */
    private int _xDelta, _yDelta;
    /**
     * Annotations in the order they were created or last edited. Send hands this same list object
     * to Constants.annotedlistchat.
     */
    ArrayList<Annotations> annotatedlist = new ArrayList<>();
    boolean isDraw = false;
    /**
     * Fill colour, border colour and border width used by customView. updateTouchColor and
     * setThickSelected keep them in step with the canvas paint.
     */
    int backgroundColor = 0, borderColor = Color.BLACK, strokethick = 10;
    Bitmap rotated;
    /**
     * Bitmap decoded from Constants.chat_image_filepath. SaveImageTask replaces it with a rotated
     * copy for camera images and crops from it.
     */
    Bitmap bitmap;
    byte[] imageBytes;
    Matrix matrix;
    /**
     * Cache folder for the annotated JPEG, resolved once in onCreate.
     */
    private String fullPath;

    /**
     * Builds the fragment without an argument bundle. SaveImageTask reads a "fromcamera" boolean
     * from getArguments, so a caller wanting rotation has to supply arguments itself.
     */
    public static AnnotateFragmentChat newInstance() {
        AnnotateFragmentChat fragment = new AnnotateFragmentChat();
        return fragment;
    }


    /**
     * Hides the host's tab bar each time the fragment resumes. The cast requires the host to be a
     * MainChatActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainChatActivity) getActivity()).hideTabBar();
    }


    /**
     * Hides the tab bar as soon as the fragment is attached, before its view exists.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((MainChatActivity) getActivity()).hideTabBar();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Resolves the folder Send writes into, and hides the host's action and tab bars before
        // the view is built.
        super.onCreate(savedInstanceState);
        fullPath = Constants.getCacheFolder(getContext(),1);
        ((MainChatActivity) getActivity()).hideActionBar();
        ((MainChatActivity) getActivity()).hideTabBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogUtils.LOGD("Annotate", "AF onCreateView");
        // Inflates fragment_annotate without attaching it. All lookups and wiring happen in
        // onViewCreated.
        View view = inflater.inflate(R.layout.fragment_annotate, container, false);

        return view;


    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every setup step sits in one try block. An exception is only logged, and every later
        // step, including the click wiring, is skipped.
        try {

            // Each new view starts with an empty annotation list.
            annotatedlist = new ArrayList<Annotations>();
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

            undoDimv=(DeviceFitImageView) view.findViewById(R.id.undo_dimv);
            redo_dimv=(DeviceFitImageView) view.findViewById(R.id.redo_dimv);
            rectDimv= (DeviceFitImageView) view.findViewById(R.id.rect_dimv);
            circleDimv = (DeviceFitImageView) view.findViewById(R.id.circle_dimv);

            larrow_dimv= (DeviceFitImageView) view.findViewById(R.id.larrow_dimv);
            rarrow_dimv = (DeviceFitImageView) view.findViewById(R.id.rarrow_dimv);
            eclipseDimv = (DeviceFitImageView) view.findViewById(R.id.eclipse_dimv);

            quality_edit_rlay = (RelativeLayout) view.findViewById(R.id.quality_edit_rlay);
            quality_imv = (DeviceFitImageView) view.findViewById(R.id.quality_imv);
            quality_dtxv = (DeviceFitTextView) view.findViewById(R.id.quality_dtxv);

            // Must follow the lookups above. It builds the thickness, mode and tool arrays from
            // these views and then puts the screen into annotation mode.
            defaultSelection();




            LogUtils.LOGD("Annotate", "AF onViewCreated ");
            // The quality control starts at the Medium label, which alertFormElements maps to the
            // medium radio button.
            quality_edit_rlay.setVisibility(View.VISIBLE);
            imagequality = getResources().getString(R.string.Medium);
            // A bitmap already held in Constants is shown directly. Otherwise the image is decoded
            // from the chat file path and prepared on a background task.
            if (Constants.question_image_from_chat_to_annot!= null) {
                LogUtils.LOGD("Annotate", "AF  Constants.question_image bitmap");
                Drawable drawable;
                drawable = new BitmapDrawable(getResources(),Constants.question_image_from_chat_to_annot);
                canvasView.setBackground(drawable);
            }
            else {
                LogUtils.LOGD("Annotate", "AF Constants.question_image byte data");
                // Decodes the file at Constants.chat_image_filepath with 300 and 300 as size
                // arguments. A null result is treated by SaveImageTask as nothing to show.
                bitmap = BitmapLoadUtils.decode(new File(Constants.chat_image_filepath).getAbsolutePath(),300,300);


                // A valid decode is also stored as full-quality PNG bytes in
                // Constants.question_image_data, replacing any earlier bytes.
                if (isValid(bitmap)) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    Bundle bundle = new Bundle();
                    Constants.question_image_data = byteArray;

                    Log.w( "qwertyuiop" + Constants.question_image_data.length );

                }

                // Crops off the main thread. doInBackground works from the bitmap field, and
                // onPostExecute sets the result as the canvas background.
                new SaveImageTask(this).execute(new byte[][]{Constants.question_image_data});
            }

            // The palette is built before paintConfig, and setClicks runs last, after all the
            // state its listeners read is in place.
            setColorAdapter();
            paintConfig();
            setUpActionBar(view);
            setClicks();


        } catch (Exception e) {
            LogUtils.LOGD("exception", "AnnotateFragment onViewCreated " + e.getMessage());
        }

    }

    /**
     * Puts the screen into annotation mode: tool panels hidden, tools and thickness icons dimmed,
     * and the annotation icon and label selected.
     */
    private void defaultSelection() {
        // Fixes the index order the selection helpers use. Thickness runs 0 thin, 1 mid, 2 thick;
        // mode runs 0 annotation, 1 pen; tools run 0 free flow through 7 line.
        thick_imvs= new ImageView[]{thin_pen_imv, mid_pen_imv, thick_pen_imv};
        anot_dtxvs = new DeviceFitTextView[]{anot_dtxv, pen_dtxv};
        anot_imvs = new DeviceFitImageView[]{anot_imv, pen_imv};
        tool_dimvs = new DeviceFitImageView[]{freeflow_dimv,rectDimv,circleDimv,eclipseDimv,eraser_dimv,larrow_dimv,rarrow_dimv,line_dimv};
        toolsRlay.setVisibility(View.GONE);
        thick_edit_rlay.setVisibility(View.GONE);
        undo_redo_llay.setVisibility(View.GONE);

        // Marks mid thickness and sets a stroke of 15, after which setThickDisabled dims all three
        // icons. paintConfig later resets the stroke width to 10.
        setThickSelected(1);
        setImvsSelected(0);
        setTextSelected(0);
        setToolsDisabled();
        // Runs after setToolsDisabled, so undo and redo end with the inactive tint rather than the
        // disabled one.
        setThickDisabled();

        // pen_imv's selection is the flag the click handlers check, so clearing it blocks the
        // drawing controls until drawing mode is entered.
        pen_imv.setSelected(false);
        anot_imv.setSelected(true);
        isPenMode = false;
    }


    /**
     * Sets up stroke-style free-hand drawing in the first palette colour at width 10. The canvas
     * is left inactive, so touches do nothing until drawing mode activates it.
     */
    void paintConfig(){

        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        canvasView.setPaintStyle(Paint.Style.STROKE);
        canvasView.setMode(CanvasView.Mode.DRAW);
        freeflow_dimv.setSelected(true);
        canvasView.setBaseColor(getResources().getColor(R.color.transparent));
        canvasView.setPaintStrokeColor(getResources().getColor(R.color.annotate_1));
        canvasView.setPaintStrokeWidth(10f);
        strokethick = 10;
        canvasView.setActive(false);
        borderColor = getResources().getColor(R.color.annotate_1);
        backgroundColor = getResources().getColor(R.color.transparent);
    }

    /**
     * When true, shows the annotation icon in its own colours. Otherwise it tints the drawable
     * white with SRC_IN, which keeps the icon's shape and replaces its colours.
     */
    void setAnotImvSelected(boolean isAnot){

        if(isAnot){
            anot_imv.getDrawable().clearColorFilter();
        }else{
            anot_imv.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }


    }
    void setSelected(ImageView imageView){
        // Flips the current selected state.
        imageView.setSelected(!imageView.isSelected());
    }

    void setSelected(ImageView imageView, boolean isSelected){
        imageView.setSelected(isSelected);
    }
    /**
     * Selects one thickness icon and clears the dimming filter on all three. The matching width
     * goes to both the canvas paint and strokethick: 0 gives 10, 1 gives 15, 2 gives 20. Undo and
     * redo are reset to the inactive tint.
     */
    void setThickSelected(int selected){


        undoDimv.setColorFilter(inctiveFilter);
        redo_dimv.setColorFilter(inctiveFilter);
        for(int i=0;i<thick_imvs.length;i++){
            thick_imvs[i].clearColorFilter();
            if(i==selected){
                thick_imvs[i].setSelected(true);

                switch (i){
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

                }
            }else{
                thick_imvs[i].setSelected(false);

            }
        }
    }

    /**
     * Deselects and dims all thickness icons, and gives undo and redo the inactive tint.
     */
    void setThickDisabled(){
        undoDimv.setColorFilter(inctiveFilter);
        redo_dimv.setColorFilter(inctiveFilter);
        for(int i=0;i<thick_imvs.length;i++){
            thick_imvs[i].setSelected(false);
            thick_imvs[i].setColorFilter(disableFilter);
        }
    }

    /**
     * Selects the label at the given index and deselects the other. An index of 2, as the quality
     * button passes, leaves both unselected.
     */
    void setTextSelected(int selected){
        undoDimv.setColorFilter(inctiveFilter);
        redo_dimv.setColorFilter(inctiveFilter);
        for(int i=0;i<anot_dtxvs.length;i++){
            if(i==selected){
                anot_dtxvs[i].setSelected(true);
            }else{
                anot_dtxvs[i].setSelected(false);

            }
        }
    }

    /**
     * pen_imv is entry 1, so passing 1 puts the click handlers into drawing mode, and passing 0 or
     * 2 takes them out of it.
     */
    void setImvsSelected(int selected){
        undoDimv.setColorFilter(inctiveFilter);
        redo_dimv.setColorFilter(inctiveFilter);
        for(int i=0;i<anot_imvs.length;i++){
            if(i==selected){
                anot_imvs[i].setSelected(true);
            }else{
                anot_imvs[i].setSelected(false);

            }
        }
    }

    /**
     * Selects one of the eight tools, clears the dimming on every tool icon and configures the
     * canvas. The mode is reset to DRAW before the switch, so leaving the eraser returns to
     * drawing.
     */
    void setToolsSelected(int selected){

        undoDimv.setColorFilter(inctiveFilter);
        redo_dimv.setColorFilter(inctiveFilter);
        for(int i=0;i<tool_dimvs.length;i++){
            tool_dimvs[i].clearColorFilter();
            if(i==selected){
                tool_dimvs[i].setSelected(true);

                canvasView.setMode(CanvasView.Mode.DRAW);
                canvasView.isDown = false;
                isDraw=false;
                switch (i){
                    case 0:
                        canvasView.setDrawer(CanvasView.Drawer.PEN);
                        break;

                    case 1:
                        canvasView.setDrawer(CanvasView.Drawer.RECTANGLE);
                        isDraw=false;
                        break;

                    case 2:
                        canvasView.setDrawer(CanvasView.Drawer.CIRCLE);
                        break;

                    case 3:
                        canvasView.setDrawer(CanvasView.Drawer.ELLIPSE);
                        break;

                    // The eraser keeps the pen drawer and only switches the canvas to ERASER mode.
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
            }else{
                tool_dimvs[i].setSelected(false);

            }
        }
    }

    /**
     * Deselects and dims every tool and gives undo and redo the disabled tint. The canvas mode and
     * drawer are left as they were.
     */
    void setToolsDisabled(){
        undoDimv.setColorFilter(disableFilter);
        redo_dimv.setColorFilter(disableFilter);
        for(int i=0;i<tool_dimvs.length;i++){
            tool_dimvs[i].setSelected(false);
            tool_dimvs[i].setColorFilter(disableFilter);

        }
    }

    /**
     * Wires every control. The tool, thickness, undo and redo handlers check pen_imv.isSelected(),
     * so they do nothing in annotation mode.
     */
    void setClicks() {
        LogUtils.LOGD("Annotate", "AF setClicks");
        thin_pen_imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(pen_imv.isSelected())
                    setThickSelected(0);
            }
        });

        thick_pen_imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(pen_imv.isSelected())
                    setThickSelected(2);

            }
        });

        mid_pen_imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(pen_imv.isSelected())
                    setThickSelected(1);

            }
        });


        // Enters drawing mode. It activates the canvas, shows the tools and undo/redo, selects pen
        // mode, free flow and mid thickness, and then applies the colour at save_position.
        draw_edit_rlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                canvasView.setActive(true);

                toolsRlay.setVisibility(View.VISIBLE);
                thick_edit_rlay.setVisibility(View.GONE);
                undo_redo_llay.setVisibility(View.VISIBLE);

                // Must come before the next lines, because isPenMode and setColorClick both read
                // pen_imv's selection. In the reverse order, the colour tags would stay disabled.
                setImvsSelected(1);
                setTextSelected(1);
                setToolsSelected(0);
                setThickSelected(1);
                isPenMode = pen_imv.isSelected();
                setColorClick();
                updateTouchColor(save_position);

            }
        });


        // Enters annotation mode. It deactivates the canvas, hides the drawing panels, dims tools
        // and thickness, and raises paint_rlay above its siblings so taps reach it.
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
                // pen_imv was just cleared by setImvsSelected(0), so isPenMode becomes false and
                // setColorClick disables the colour tags.
                isPenMode = pen_imv.isSelected();
                setColorClick();
            }
        });




        // Returns false on every path, so this listener never consumes touches and they continue
        // to the view's own handling.
        tools_paint_rlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                LogUtils.LOGD("Annotate", "AF onTouch");

                if (isPenMode) {
                    if (!isDraw) {
                        return false;
                    }

                }


                return false;
            }
        });

        // In annotation mode, each touch event reaching paint_rlay deactivates the canvas, makes
        // the border transparent and opens the add-annotation dialog at the touch point. Returning
        // false leaves the event unconsumed.
        paint_rlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                LogUtils.LOGD("Annotate", "AF onTouch");
                if (!isPenMode) {
                    canvasView.setActive(false);
                    LogUtils.LOGD("Annotate", "AF !isPenMode");
                    updateTouchColor(0);
                    showAnnotationAlert(view, motionEvent);

                }
                return false;
            }
        });

        freeflow_dimv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(pen_imv.isSelected())
                    setToolsSelected(0);
            }
        });

        rectDimv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(pen_imv.isSelected())
                    setToolsSelected(1);
            }
        });

        circleDimv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if(pen_imv.isSelected())
                    setToolsSelected(2);
            }
        });

        eclipseDimv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if(pen_imv.isSelected())
                    setToolsSelected(3);
            }
        });

        eraser_dimv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if(pen_imv.isSelected()){
                    eraser_dimv.setSelected(true);
                    setToolsSelected(4);
                }
            }
        });
        larrow_dimv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if(pen_imv.isSelected())
                    setToolsSelected(5);
            }
        });

        rarrow_dimv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if(pen_imv.isSelected())
                    setToolsSelected(6);
            }
        });

        line_dimv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if(pen_imv.isSelected())
                    setToolsSelected(7);
            }
        });


        // Undo and redo act only in drawing mode. After each one, the button used gets the active
        // tint and the other gets the inactive tint.
        undoDimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(pen_imv.isSelected()) {
                    canvasView.undo();
                    undoDimv.setColorFilter(activeFilter);
                    redo_dimv.setColorFilter(inctiveFilter);
                }
            }
        });

        redo_dimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if(pen_imv.isSelected()) {
                    undoDimv.setColorFilter(inctiveFilter);
                    redo_dimv.setColorFilter(activeFilter);
                    canvasView.redo();
                }
            }
        });

        // Leaves both modes. Index 2 matches no mode icon or label, so both are deselected; the
        // canvas goes inactive and the image settings dialog opens.
        quality_edit_rlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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


    }

    /**
     * Adds a 200 by 200 box drawn by customView with its top-left corner at the touch point, then
     * makes it draggable through ChoiceTouchListener.
     */
    private void showRectDraw(View view, MotionEvent motionEvent) {
        try {
            int coord_x = (int) motionEvent.getX();
            int coord_y = (int) motionEvent.getY();

            LogUtils.LOGD("Annotate", "AF instantiateView : x:" + coord_x + " y:" + coord_y);
            View rectView = customView(new View(getContext()));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(coord_x, coord_y, 0, 0);
            layoutParams.height = 200;
            layoutParams.width = 200;
            rectView.setLayoutParams(layoutParams);

            // An empty parent takes the box directly. Otherwise children are scanned and the box
            // is added at the first one that neither overlaps it nor is the box itself. Each
            // overlap shows a toast and moves on, so if every child overlaps, nothing is added.
            if (paint_rlay.getChildCount() <= 0) {
                ((ViewGroup) view).addView(rectView);
            } else {
                for (int i = 0; i < paint_rlay.getChildCount(); i++) {

                    if (checkCollision(rectView, paint_rlay.getChildAt(i))) {
                        ToastHandler.newInstance(getContext()).mustShowToast(" x  = " + coord_x + "  y = " + coord_y);

                    } else if (rectView == paint_rlay.getChildAt(i)) {
                        ToastHandler.newInstance(getContext()).mustShowToast(" i = " + i + " x  = " + coord_x + "  y = " + coord_y);

                    } else {
                        ((ViewGroup) view).addView(rectView);
                        break;
                    }
                }
            }
            isDraw = false;
            rectView.setOnTouchListener(new ChoiceTouchListener((ViewGroup) view));

        } catch (Exception e) {
            LogUtils.LOGD("Annotate", "AF showRectDraw : exce:" + e.getMessage());
        }
    }

    /**
     * Drags a view by rewriting its RelativeLayout margins from raw screen coordinates. For
     * example, a left margin of 100 and a down at raw X 160 give a delta of 60; moving to raw X
     * 220 sets the margin to 160, so the view keeps the same offset under the finger.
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


            // Masking the action lets second-finger pointer events be matched. Those cases, along
            // with up and cancel, change nothing before the invalidate.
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
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:

                    break;
                case MotionEvent.ACTION_MOVE:
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.leftMargin = X - _xDelta;
                    layoutParams.topMargin = Y - _yDelta;

                    view.setLayoutParams(layoutParams);

                    break;
            }
            rootLayout.invalidate();
            // Always consumes the event, so the view keeps receiving the move events of the drag.
            return true;
        }
    }


    /**
     * The radius array holds x,y pairs for the top-left, top-right, bottom-right and bottom-left
     * corners, so only the top corners are rounded by 8. The fill is backgroundColor and the
     * outline is strokethick wide in borderColor, so the box follows the current pen colour and
     * thickness.
     */
    public View customView(View view) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        float[] scale = {
                8, 8,
                8, 8,
                0, 0,
                0, 0};
        shape.setCornerRadii(scale);

        shape.setColor(backgroundColor);

        shape.setStroke(strokethick, borderColor);
        view.setBackgroundDrawable(shape);
        return view;
    }


    /**
     * The quality group starts on medium and switches to low or high when imagequality matches
     * those words, ignoring case; any other text stays on medium. Done copies the checked button's
     * label into imagequality and quality_dtxv.
     */
    public void alertFormElements() {
        final View formElementsView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alert_image_settings, null,
                false);
        RadioGroup imagequalityRadioGroup = (RadioGroup) formElementsView.findViewById(R.id.imagequalityRadioGroup);
        RelativeLayout savetogalleryRlay = (RelativeLayout) formElementsView.findViewById(R.id.solve_rlay);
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


        // The save-to-gallery toggle reads and writes the default shared preferences under
        // "saveimagetogallery". Each tap is written at once with apply, so the choice persists
        // even if Done is never pressed.
        Boolean isimgSave = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("saveimagetogallery", false);
        if (isimgSave) {
            savetogalleryRlay.setSelected(isimgSave);
        }
        savetogalleryRlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savetogalleryRlay.setSelected(!savetogalleryRlay.isSelected());
                isSavetogallery = savetogalleryRlay.isSelected();
                SharedPreferences preferences = PreferenceManager
                        .getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("saveimagetogallery", savetogalleryRlay.isSelected());
                editor.apply();

            }
        });
        new AlertDialog.Builder(getContext()).setView(formElementsView)
                .setTitle(getResources().getString(R.string.image_settings))
                .setPositiveButton(getString(R.string.Done),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                int selectedId = imagequalityRadioGroup.getCheckedRadioButtonId();
                                RadioButton radioButton = (RadioButton) formElementsView.findViewById(selectedId);
                                // The stored quality is the button's visible label, so the
                                // matching above depends on those labels reading low, medium or
                                // high.
                                imagequality = radioButton.getText().toString();
                                quality_dtxv.setText(imagequality);
                                dialog.cancel();
                            }
                        }).show();


    }


    /**
     * Places a numbered badge at the pixel position (temp_x, temp_y). coord_x and coord_y are the
     * percentage values stored in the annotation, and a tap on the badge uses them to find it
     * again.
     */
    private void instantiateView(View v, int temp_x, int temp_y, int coord_x, int coord_y) {

        // This runs right after the new annotation is added, so the number equals the list size:
        // the third annotation shows " 3". The field is then incremented past it.
        if (!isValid(annotatedlist)) {
            id = 1;
        } else {
            id = annotatedlist.size();
        }
        LogUtils.LOGD("Annotate", "AF instantiateView : x:" + temp_x + " y:" + temp_y);
        TextView badge = new TextView(getContext());
        badge.setText(" " + id);
        badge.setId(id++);
        badge.setBackground(getResources().getDrawable(R.drawable.annotation_circle));
        badge.setTextColor(Color.WHITE);
        // A tap looks for annotations whose stored x and y equal this badge's percentages and
        // opens the edit dialog for each match. Two badges in the same whole-percent cell both
        // match.
        badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Annotations annotated = new Annotations();
                if (annotatedlist.size() > 0) {
                    for (int i = 0; i < annotatedlist.size(); i++) {
                        if (coord_x == annotatedlist.get(i).getX() && coord_y == annotatedlist.get(i).getY()) {
                            showAnnotationEditAlert(v, temp_x, temp_y, annotatedlist.get(i).getComment(), annotatedlist.get(i));
                            LogUtils.LOGD("Annotate", "AF true x:" + annotatedlist.get(i).getX() + " y:" + annotatedlist.get(i).getY() + " comment: " + annotatedlist.get(i).getComment());
                        }
                    }
                }

            }
        });
        // Margins relative to the parent put the badge's top-left corner at the tap.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(temp_x, temp_y, 0, 0);
        badge.setLayoutParams(layoutParams);

        // Uses the same placement rule as showRectDraw: an empty parent takes the badge directly;
        // otherwise the badge is added at the first child that neither overlaps it nor is itself,
        // with a toast for each overlap.
        if (paint_rlay.getChildCount() <= 0) {
            ((ViewGroup) v).addView(badge);

        } else {
            for (int i = 0; i < paint_rlay.getChildCount(); i++) {
                if (checkCollision(badge, paint_rlay.getChildAt(i))) {
                    ToastHandler.newInstance(getContext()).mustShowToast(" x  = " + temp_x + "  y = " + temp_y);
                } else if (badge == paint_rlay.getChildAt(i)) {
                    ToastHandler.newInstance(getContext()).mustShowToast(" i = " + i + " x  = " + temp_x + "  y = " + temp_y);
                } else {
                    ((ViewGroup) v).addView(badge);

                    break;
                }
            }
        }
    }

    /**
     * Compares the two views' current layout bounds within their parent. Rect.intersect needs a
     * positive overlap, so views that only share an edge do not collide. It also overwrites
     * myViewRect, which is then dropped.
     */
    private boolean checkCollision(View badeg, View element) {
        Rect myViewRect = new Rect(badeg.getLeft(), badeg.getTop(), badeg.getRight(), badeg.getBottom());
        Rect otherViewRect = new Rect(element.getLeft(), element.getTop(), element.getRight(), element.getBottom());
        if (myViewRect.intersect(otherViewRect)) return true;
        else return false;
    }

    /**
     * Opens the add-annotation dialog for a touch at local pixel position (coord_x, coord_y). OK
     * stores the comment, percentage position, profile id and creation time, appends the
     * annotation and places its badge. Dismiss adds nothing.
     */
    void showAnnotationAlert(View v, MotionEvent motionEvent) {

        LogUtils.LOGD("Annotate", "AF showAnnotationAlert");
        int coord_x = (int) motionEvent.getX();
        int coord_y = (int) motionEvent.getY();


        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getActivity().getLayoutInflater().inflate(R.layout.alert_annotation, null);
        final EditText anot_edt = (EditText) view.findViewById(R.id.anot_edt);
        final DeviceFitTextView dismis_dtxv = (DeviceFitTextView) view.findViewById(R.id.dismis_dtxv);
        final DeviceFitTextView ok_dtxv = (DeviceFitTextView) view.findViewById(R.id.ok_dtxv);
        final DeviceFitTextView title_dtxv = (DeviceFitTextView) view.findViewById(R.id.title_dtxv);
        title_dtxv.setText(R.string.Add_Annotation);
        ok_dtxv.setText(R.string.OK);
        dismis_dtxv.setText(R.string.Dismiss);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // Screen width in pixels from the system resources, used to turn the tap into a
        // percentage.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        dialog.show();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                ((MainChatActivity) getContext()).hideActionBar();


            }
        });

        dismis_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                dialog.dismiss();
            }
        });
        ok_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                LogUtils.LOGD("Annotate", "AF OK onclick");
                Annotations annotated = new Annotations();
                // A blank or whitespace-only comment is not set, leaving the Annotations default.
                if (!isNull(anot_edt)) {
                    annotated.setComment(anot_edt.getText().toString());

                }
                // Converts pixels to a truncated whole percentage of screen width. On a 1080-wide
                // screen, x 540 gives 54000/1080 = 50.0, times 100 is 5000, and 5000/100 is 50. y
                // 300 gives 27.77 times 100, cast to 2777, which becomes 27. Both axes divide by
                // width, so y can exceed 100 on a tall screen.
                double temp_x = coord_x * 100;
                double temp_y = coord_y * 100;
                int coord_x_sub = ((int) ((temp_x / width) * 100)) / 100;
                int coord_y_sub = ((int) ((temp_y / width) * 100)) / 100;
                annotated.setX(coord_x_sub);
                annotated.setY(coord_y_sub);


                annotated.setUserid(getProfileID());

                annotated.setCreatedAtNow();
                annotatedlist.add(annotated);
                LogUtils.LOGD("Annotate", "AF annotatedlist size : " + annotatedlist.size());
                // The badge gets the raw pixels for placement and the percentages for matching.
                instantiateView(v, coord_x, coord_y, coord_x_sub, coord_y_sub);
                dialog.dismiss();
            }
        });

    }


    /**
     * Edits an existing annotation, with the dialog prefilled with its comment. OK removes
     * annotated_font and appends a new Annotations with the new comment, the same percentages, the
     * current profile id and a fresh creation time. The badge stays where it is, and the edited
     * entry moves to the end of the list.
     */
    void showAnnotationEditAlert(View v, int coord_x, int coord_y, String comment, Annotations annotated_font) {

        LogUtils.LOGD("Annotate", "AF showAnnotationEditAlert");

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getActivity().getLayoutInflater().inflate(R.layout.alert_annotation, null);
        final EditText anot_edt = (EditText) view.findViewById(R.id.anot_edt);
        final DeviceFitTextView dismis_dtxv = (DeviceFitTextView) view.findViewById(R.id.dismis_dtxv);
        final DeviceFitTextView ok_dtxv = (DeviceFitTextView) view.findViewById(R.id.ok_dtxv);
        final DeviceFitTextView title_dtxv = (DeviceFitTextView) view.findViewById(R.id.title_dtxv);
        anot_edt.setText(comment);
        title_dtxv.setText(R.string.Edit_Annotation);
        ok_dtxv.setText(R.string.OK);
        dismis_dtxv.setText(R.string.Dismiss);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        dialog.show();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {


            }
        });

        dismis_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                dialog.dismiss();
            }
        });
        ok_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                LogUtils.LOGD("Annotate", "AF OK edit onclick");
                annotatedlist.remove(annotated_font);
                Annotations annotated = new Annotations();
                if (!isNull(anot_edt)) {
                    annotated.setComment(anot_edt.getText().toString());

                }
                // coord_x and coord_y here are the raw pixels passed from instantiateView, so the
                // same formula and screen width reproduce the percentages the badge matches on.
                double temp_x = coord_x * 100;
                double temp_y = coord_y * 100;
                int coord_x_sub = ((int) ((temp_x / width) * 100)) / 100;
                int coord_y_sub = ((int) ((temp_y / width) * 100)) / 100;
                annotated.setX(coord_x_sub);
                annotated.setY(coord_y_sub);


                annotated.setUserid(getProfileID());

                annotated.setCreatedAtNow();
                annotatedlist.add(annotated);
                LogUtils.LOGD("Annotate", "AF edit annotatedlist size : " + annotatedlist.size());
                dialog.dismiss();
            }
        });

    }

    /**
     * True when the field is missing, its text is null, or the text is empty or only whitespace;
     * for example, "  " counts as null.
     */
    Boolean isNull(EditText view) {
        Boolean isNull = false;
        if (view != null) {
            if (view.getText() == null || view.getText().toString().trim().equalsIgnoreCase(""))
                isNull = true;
        } else
            isNull = true;

        return isNull;
    }

    /**
     * Applies palette entry position. In pen mode the border and the canvas stroke take that
     * colour; otherwise the border becomes transparent. The background is transparent either way.
     * A pen-mode call needs colorlist built and position between 0 and 15.
     */
    void updateTouchColor(int position) {


        if (isPenMode) {
            borderColor = getResources().getColor(colorlist.get(position));
            backgroundColor = getResources().getColor(R.color.transparent);
            canvasView.setPaintStrokeColor(getResources().getColor(colorlist.get(position)));
        } else {
            borderColor = getResources().getColor(android.R.color.transparent);
            backgroundColor = getResources().getColor(R.color.transparent);

        }

    }


    /**
     * Builds the 16 palette resource ids in tag order and binds them to the flow layout. The final
     * setColorClick enables or disables the tags for the current mode, which at startup is
     * annotation mode.
     */
    void setColorAdapter() {

        colorlist = new ArrayList<Integer>();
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
     * Colour tags respond only in drawing mode, where a tap marks the tag in the adapter and
     * applies its colour. In annotation mode the layout is disabled and the listener removed, so
     * an earlier pen-mode listener cannot change colours.
     */
    private void setColorClick() {

        if (pen_imv.isSelected()) {
            channel_tflay.setEnabled(true);
            channel_tflay.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, final FlowLayout flowLayout) {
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
     * Sets up the in-layout title bar. Back returns to the chat through the activity, and Send
     * saves the annotated image and hands it over.
     */
    public void setUpActionBar(final View view) {
        try {
            TextView title_txv = (TextView) view.findViewById(R.id.title_txv);
            title_txv.setText(R.string.Annotate);
            TextView right_txv = (TextView) view.findViewById(R.id.right_txv);
            right_txv.setText(R.string.Send);
            TextView left_txv = (TextView) view.findViewById(R.id.left_txv);
            left_txv.setText(R.string.Back);

            ImageView back_imv = (ImageView) view.findViewById(R.id.back_imv);
            back_imv.setImageResource(R.drawable.signin_back);

            left_txv.setVisibility(View.GONE);
            back_imv.setVisibility(View.VISIBLE);
            title_txv.setVisibility(View.VISIBLE);
            right_txv.setVisibility(View.VISIBLE);

            back_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the cropped image that SaveImageTask stored in Constants before
                    // leaving.
                    Constants.question_image = null;
                    LogUtils.LOGD("mainchatactivity7", "Annotate back press");
                    ((MainChatActivity) getActivity()).onPopUpFragment();

                }
            });
            left_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    // left_txv is hidden below, but if shown it behaves like the back icon.
                    Constants.question_image = null;
                    ((MainChatActivity) getActivity()).onPopUpFragment();
                }
            });
            right_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {


                    // Send does nothing unless Constants.isimagevideomessage is set.
                    if (Constants.isimagevideomessage) {
                        // Publishes a scaled 300 by 300 copy and the annotation list. The list is
                        // the same object, not a copy.
                        Constants.chat_image_bitmap = canvasView.getScaleBitmap(300, 300);
                        Constants.annotedlistchat = annotatedlist;


                        // The full canvas bitmap is encoded as JPEG at quality 100.
                        Bitmap finalbitmap = canvasView.getBitmap();
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        finalbitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                        byte[] byteArray = bytes.toByteArray();


                        // The name is a 17-digit timestamp down to milliseconds followed by a
                        // literal .jpeg, so saves made in different milliseconds get different
                        // files.
                        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmssSSS'.jpeg'");
                        String filename = fmt.format(new Date());

                        // Creates the cache folder, including any missing parents.
                        File file = new File(fullPath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        file = new File(fullPath, filename);
                        try {
                            file.createNewFile();
                            FileOutputStream fos = new FileOutputStream(file);
                            fos.write(byteArray);
                            fos.flush();
                            fos.close();
                        } catch (IOException e1) {
                            // A failed write is only printed. The existence check below then
                            // decides whether a new path is published.
                            e1.printStackTrace();
                        }

                        // Only a file that exists after the write is published; otherwise
                        // chat_image_filepath_afterannotate keeps its previous value.
                        if (new File(fullPath, filename).exists()) {
                            LogUtils.LOGD("PictureDemo", "fullPath1 =" + fullPath + " & filename" + filename);
                            Constants.chat_image_filepath_afterannotate = fullPath + "/" + filename;
                        }


                        // The event is posted and the done flag set before the back stack is
                        // cleared.
                        postEventOnMainThread("annotationchat");
                        Constants.isimageannotatedoneinChat = true;

                        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on this
                        // fragment manager's back stack, not just this fragment.
                        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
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


    // Setting the received image on canvasView
    private class SaveImageTask extends AsyncTask<byte[], Void, Bitmap> {

        /**
         * The task reaches the fragment through the inner-class reference, reading bitmap and
         * getArguments from it.
         */
        public SaveImageTask(AnnotateFragmentChat annotateFragmentChat) {

        }

        /**
         * Runs on a worker thread. It returns null when nothing was decoded, which onPostExecute
         * treats as nothing to show.
         */
        protected Bitmap doInBackground(byte[]... data) {
            if (bitmap == null) {
                return null;
            }
            Bundle bundle = getArguments();
            if (isValid(bundle)) {

                // A true "fromcamera" argument rotates the bitmap 90 degrees clockwise with
                // filtering and replaces the bitmap field with the rotated copy.
                boolean isCameraImage = bundle.getBoolean("fromcamera", false);
                LogUtils.LOGD("Annotate", "AFdoInBackground camrra" + isCameraImage);
                if (isCameraImage) {

                    //Rotating the captured image
                    matrix = new Matrix();
                    matrix.postRotate(90);
                    rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    bitmap = rotated;

                }
            }
            LogUtils.LOGD("Annotate", "AF onPostExecute bitmap height before crop" + bitmap.getHeight());
            // cropping the bitmap to a centered square
            Bitmap bitmap1 = bitmap;
            // A landscape or square image keeps its full height: 400x300 starts at x = 200 - 150 =
            // 50 and takes 300x300. A portrait image keeps its full width: 300x400 starts at y =
            // 50.
            if (bitmap1.getWidth() >= bitmap1.getHeight()) {

                bitmap1 = Bitmap.createBitmap(
                        bitmap1,
                        bitmap1.getWidth() / 2 - bitmap1.getHeight() / 2,
                        0,
                        bitmap1.getHeight(),
                        bitmap1.getHeight()
                );

            } else {

                bitmap1 = Bitmap.createBitmap(
                        bitmap1,
                        0,
                        bitmap1.getHeight() / 2 - bitmap1.getWidth() / 2,
                        bitmap1.getWidth(),
                        bitmap1.getWidth()
                );
            }
            LogUtils.LOGD("Annotate", "AF onPostExecute bitmap height after crop" + bitmap.getHeight());
            // The square is also stored in Constants.question_image, which the back buttons clear.
            Constants.question_image = bitmap1;
            return bitmap1;
        }

        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Runs on the main thread, where the canvas can be changed. A null result leaves the
         * canvas background unchanged.
         */
        @Override
        protected void onPostExecute(Bitmap img) {
            super.onPostExecute(img);
            if (img == null) {
                return;
            }

            //setting the image to the canvasview
            LogUtils.LOGD("Annotate", "AF onPostExecute bitmap height " + img.getHeight());
            Drawable drawable = new BitmapDrawable(getResources(), img);
            canvasView.setBackground(drawable);


        }
    }

    /**
     * Otto handler for NotifyEvent posts while the fragment is registered on the bus. Its body
     * takes no action.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {

    }
}
