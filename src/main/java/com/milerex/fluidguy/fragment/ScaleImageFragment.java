/*
 * Displays one image full screen in a zoomable view and overlays a numbered circle for each
 * annotation in base_annotationslist. The image URL comes from the "image" argument and loads
 * through AQuery with a placeholder, and the close button triggers a back press. Each annotation's
 * x and y are treated as percentages of a square area. That area is as wide as the screen and
 * centred vertically, and a circle labelled with a running counter is placed at the mapped point
 * on paintRlay. Tapping a circle opens that annotation's comment through
 * setAnnotationAlertInWhiteBox.
 */
package com.milerex.fluidguy.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.TouchImageView;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.Annotations;
import com.squareup.otto.Subscribe;

public class ScaleImageFragment extends BaseFragment {
    Bundle arguments;
    /**
     * Counter for circle labels and view ids; each circle shows the current value and then takes
     * the incremented value as its id.
     */
    int id = 1;
    RelativeLayout paintRlay;
    private TouchImageView zoomImv;
    private ImageView closeImv;
    private String name;
    private String image;
    private String imageuser;
    private String days;
    private String question;
    private int position;
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Missing string arguments default to "", and missing int arguments to 0 as
            // Bundle.getInt does. Any exception is swallowed, leaving the fields at their
            // defaults.
            arguments = getArguments();
            if (isValid(arguments)) {
                name = arguments.getString("name", "");
                image = arguments.getString("image", "");
                imageuser = arguments.getString("imageuser", "");
                days = arguments.getString("days", "");
                question = arguments.getString("title", "");
                position = arguments.getInt(" position");
                type = arguments.getInt("type");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View relativeLayout = inflater.inflate(R.layout.fragment_scale_image, null);
        return relativeLayout;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        Bundle arguments = getArguments();
        try {
            // Reads "image" again into a local, which stays empty when there are no arguments.
            String image = "";
            if (isValid(arguments)) {
                image = arguments.getString("image", "");
            }
            zoomImv = (TouchImageView) view.findViewById(R.id.zoom_imv);
            closeImv = (ImageView) view.findViewById(R.id.close_imv);
            paintRlay = (RelativeLayout) view.findViewById(R.id.paint_rlay);
            setAqueryImage(new AQuery(zoomImv), image, R.drawable.placeholderuserimage);
            closeImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });

            LogUtils.LOGD("layerutils","ScaleImageFragment ");
            if (isValid(base_annotationslist)) {

                // Reset so the numbering restarts at 1 each time the view is created.
                id = 1;

                LogUtils.LOGD("layerutils","ScaleImageFragment "+base_annotationslist.size());
                for (Annotations annotations : base_annotationslist) {
                    drawAnnotation(annotations, paintRlay);
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void drawAnnotation(final Annotations annotations, RelativeLayout paintRlay) throws Exception {
        try {
            // System display metrics give the full screen size, not the size of this fragment's
            // view.
            int device_width = Resources.getSystem().getDisplayMetrics().widthPixels;
            int device_height = Resources.getSystem().getDisplayMetrics().heightPixels;

            // The image area is treated as a square as wide as the screen, which also overwrites
            // the inherited image_width and image_height.
            image_width = device_width;
            image_height = device_width;

            int top_offset = 0;


            if (isValid(image_height)) {
                // For example, a 1080x1920 screen gives a top offset of (1920 - 1080) / 2 = 420,
                // and points are then scaled against a height of 1080.
                top_offset = (device_height - image_height) / 2;
                device_height = image_height;
            } else {
                top_offset = 0;
            }
            double x = annotations.getX();
            double y = annotations.getY();

            // The cast truncates the percentage before scaling. On a 1080-wide screen, x 25.7
            // becomes 25 and then 25 * 1080 / 100 = 270, and y 50 becomes 540 + 420 = 960.
            int xdevice = (int) ((x * 100 / 100.0)) * device_width / 100;
            int ydevice = (int) ((y * 100 / 100.0)) * device_height / 100 + top_offset;
            LogUtils.LOGD("devlog","ScaleImageFragment  id "+id);
            LogUtils.LOGD("devlog","ScaleImageFragment x "+x);
            LogUtils.LOGD("devlog","ScaleImageFragment y "+y);

            LogUtils.LOGD("devlog","ScaleImageFragment  device_width "+device_width);
            LogUtils.LOGD("devlog","ScaleImageFragment  device_height "+device_height);
            LogUtils.LOGD("devlog","ScaleImageFragment  xdevice "+xdevice);
            LogUtils.LOGD("devlog","ScaleImageFragment  ydevice "+ydevice);
            LogUtils.LOGD("devlog","ScaleImageFragment  comment "+annotations.getComment());

            final TextView circleTxv = new TextView(getContext());
            // The label shows the counter before the increment, so the first circle reads " 1" and
            // gets view id 2.
            circleTxv.setText(" " + id);
            circleTxv.setId(++id);
            int idfortxv = circleTxv.getId();
            circleTxv.setBackground(getContext().getResources().getDrawable(R.drawable.annotation_circle));
            circleTxv.setTextColor(Color.WHITE);

            circleTxv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAnnotationAlertInWhiteBox(annotations, defString(annotations.getComment()));
                }
            });

            // The margins place the circle's top-left corner, not its centre, at the mapped point.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(xdevice, ydevice, 0, 0);
            circleTxv.setLayoutParams(params);

            if (circleTxv.getParent() != null) {
                ((ViewGroup) circleTxv.getParent()).removeView(circleTxv); // if the child is already present in any parent layout remove it from then parent layout
            }

            // With children present, the circle is added at the first child it does not collide
            // with and is not itself. If it collides with every child it is not added, and an
            // empty layout takes it directly.
            if (paintRlay.getChildCount() > 0) {
                for (int i = 0; i < paintRlay.getChildCount(); i++) {
                    if (checkCollision(circleTxv, paintRlay.getChildAt(i)) || circleTxv == paintRlay.getChildAt(i)) {

                    } else {
                        if (circleTxv.getParent() != null) {
                            ((ViewGroup) circleTxv.getParent()).removeView(circleTxv); // if the child is already present in any parent layout remove it from then parent layout
                        }
                        paintRlay.addView(circleTxv);
                        break;
                    }
                }
            } else {
                if (circleTxv.getParent() != null) {
                    ((ViewGroup) circleTxv.getParent()).removeView(circleTxv); // if the child is already present in any parent layout remove it from then parent layout
                }
                paintRlay.addView(circleTxv);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception","ScaleImageFragment"+"exception : "+e.getMessage());
        }

    }

    /**
     * Compares the two views' current layout bounds in their parent; Rect.intersect returns true
     * when the rectangles overlap.
     */
    private boolean checkCollision(View circleTxv, View childAt) {

        Rect firstvreact1 = new Rect(circleTxv.getLeft(), circleTxv.getTop(), circleTxv.getRight(), circleTxv.getBottom());
        Rect firstvreact2 = new Rect(childAt.getLeft(), childAt.getTop(), childAt.getRight(), childAt.getBottom());
        return firstvreact1.intersect(firstvreact2);

    }

    /**
     * Subscribed to NotifyEvent but takes no action here.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {

    }
}
