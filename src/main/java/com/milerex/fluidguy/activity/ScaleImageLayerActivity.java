/*
 * Shows one image full-screen with numbered, tappable annotation markers over it, and lets the
 * user open a re-annotation fragment on top of it. Callers pass data through static fields instead
 * of intent extras: openScaleImageLayerActivity stores a Bundle in b or a Bitmap in bitmap, and
 * onCreate reads them before onViewCreated looks up the views. imageLoad then uses that bitmap
 * with the intent's annotations, or fetches GLOBAL_IMAGE_URL plus the image name through Glide and
 * uses the shared base_annotationslist; either path calls drawAnnotation once per entry. The
 * displayed bitmap is kept in Constants.re_annotation_image, and the options click copies it into
 * Constants.question_bitmap before swapping ReAnotateQsDetialimageFragment into the container.
 */
package com.milerex.fluidguy.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.AnnotateRelativeLayout;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.zoomutils.ZoomLayout;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.fragment.ReAnotateQsDetialimageFragment;
import com.milerex.fluidguy.model.Annotations;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calroto.atlas.util.imagepopup.AtlasImagePopupActivity;
import com.calroto.sdk.messaging.Conversation;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import static com.milerex.fluidguy.Utils.Constants.isQuestion_checkResolved;
import static com.milerex.fluidguy.Utils.Constants.isfromreannotateqsdetails;
import static com.milerex.fluidguy.Utils.Constants.question_bitmap;
import static com.milerex.fluidguy.Utils.Constants.question_drawable;
import static com.milerex.fluidguy.Utils.Constants.re_annotation_image;
import static com.milerex.fluidguy.Utils.LogUtils.LOGD;
import static com.milerex.fluidguy.enums.BaseFragment.base_annotationslist;
import static com.milerex.fluidguy.service.NetworkService.GLOBAL_IMAGE_URL;

public class ScaleImageLayerActivity extends BaseVideoActivity {
    /**
     * Launch data shared through a static field. It stays set between launches until the Bundle
     * overload of the opener replaces it.
     */
    public static Bundle b;
    RelativeLayout paintRlay, zoom_rlay, options_rlay;
    LinearLayout container;
    AnnotateRelativeLayout image_arlay;
    private ImageView closeImv;
    private String question;
    private String name;
    private String imageuser;
    private String days;
    /**
     * Image name appended to GLOBAL_IMAGE_URL when no bitmap is supplied. It is static, so it
     * keeps the last launch's value.
     */
    public static String image = "";
    /**
     * Annotations taken from the "annotations" extra. They are drawn only on the bitmap path of
     * imageLoad.
     */
    private ArrayList<Annotations> annotationsToAdd;
    private int position;
    private int type;
    public int image_height = 0;
    public int image_width = 0;
    String qsid = "";
    ZoomLayout zoom_lay;

    /*
     * For Annotating
     * */
    String conversationId = "";
    Conversation conversation = null;
    /**
     * Counter for marker labels and view ids. imageLoad resets it to 1 before each batch, and
     * drawAnnotation advances it once per marker.
     */
    int id = 1;

    /**
     * Static bitmap handed over by the Bitmap overload of the opener. When it is non-null,
     * imageLoad skips the network load. The close button and back press set it to null so a later
     * launch falls through to Glide.
     */
    public static Bitmap bitmap;

    /**
     * Stores the Bundle in the static b and starts the activity with an empty intent, so onCreate
     * must read b, not the intent extras.
     */
    public static void openScaleImageLayerActivity(Context context, Bundle data) {
        Intent i = new Intent(context, ScaleImageLayerActivity.class);
        b = data;
        context.startActivity(i);
    }

    /**
     * Passes the bitmap through the static field and only the annotation list as an extra. b is
     * not cleared here, so onCreate still reads whatever Bundle the other overload stored last.
     */
    public static void openScaleImageLayerActivity(Context context, Bitmap image, ArrayList<Annotations> annotationsToAdd) {
        Intent i = new Intent(context, ScaleImageLayerActivity.class);
        bitmap = image;
        i.putExtra("annotations", annotationsToAdd);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_layer_image);
        // Clears the image left over from an earlier screen so the re-annotation click cannot
        // reuse a stale static bitmap before this screen's image is loaded.
        Constants.re_annotation_image = null;
        try {
            if (isValid(b)) {
                name = b.getString("name", "");
                image = b.getString("image", "");
                imageuser = b.getString("imageuser", "");
                days = b.getString("days", "");
                question = b.getString("title", "");
                position = b.getInt(" position");
                type = b.getInt("type");
                conversationId = b.getString("layer-conversation-id");
                // A "bitmap" parcelable extra, when present, overrides the static bitmap. It is
                // checked only when b is valid.
                if (getIntent() != null && getIntent().getParcelableExtra("bitmap") != null) {
                    bitmap = getIntent().getParcelableExtra("bitmap");
                }
            }
            if (getIntent() != null && getIntent().getSerializableExtra("annotations") != null) {
                annotationsToAdd = (ArrayList<Annotations>) getIntent().getSerializableExtra("annotations");

            }
            // Views are looked up only after the fields above are filled, because imageLoad inside
            // onViewCreated depends on bitmap, image and annotationsToAdd.
            onViewCreated();
        } catch (Exception e) {

        }
    }


    public void layerSetup() {
        try {
            getProfileID();
            LOGD("devuser", "saveConversation last  ");
        } catch (Exception e) {
            try {
                LOGD("exception", "saveConversation top  e" + e.getMessage());
            } catch (Exception se) {

            }
        }
    }

    private void setConversation() {
        try {
            if (isValid(conversationId)) {
                try {
                    String layerConversationId = "layer:///conversations/" + conversationId;
                    LOGD("LayerAtlas", " conversationId  " + conversationId);
                    Uri.parse(layerConversationId);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

        }
    }

    private void showAnnoateOption() {
        try {
            options_rlay.setVisibility(View.VISIBLE);
            AtlasImagePopupActivity.conversation = conversation;
        } catch (Exception e) {

        }
    }

    private void hideAnnoateOption() {
        try {
            options_rlay.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    public void onViewCreated() {
        try {
            zoom_lay = findViewById(R.id.zoom_lay);
            closeImv = findViewById(R.id.close_imv);
            paintRlay = findViewById(R.id.paint_rlay);
            image_arlay = findViewById(R.id.image_arlay);
            zoom_rlay = findViewById(R.id.zoom_rlay);
            container = findViewById(R.id.container);
            // The fragment container starts hidden. showFragment makes it visible when a fragment
            // is added.
            container.setVisibility(View.GONE);
            options_rlay = (RelativeLayout) findViewById(R.id.options_rlay);
            if (isValid(b)) {
                // Re-reads the image name from b so imageLoad builds its URL from the current
                // Bundle.
                image = b.getString("image", "");
            }
            imageLoad();
            if (isQuestion_checkResolved) {
                options_rlay.setVisibility(View.GONE);
            } else {
                options_rlay.setVisibility(View.VISIBLE);
            }
            closeImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bitmap = null;
                    finish();
                }
            });
            // Runs after the resolved check above, so options_rlay ends up GONE at this point
            // whatever isQuestion_checkResolved held.
            hideAnnoateOption();
            setReannotationClick();
            zoom_lay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Calls init with this activity on every touch. Returning false leaves the
                    // event unconsumed, so ZoomLayout's own handling still receives it.
                    zoom_lay.init(ScaleImageLayerActivity.this);
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two sources: the supplied bitmap with annotationsToAdd, or a Glide download with
     * base_annotationslist. Each path stores the image in re_annotation_image, sizes image_arlay
     * from the bitmap's width and height, and then draws the markers with those same dimensions.
     */
    private void imageLoad() {
        try {
            if (bitmap != null) {
                // Kept as the image that the options click hands to the re-annotation fragment.
                re_annotation_image = bitmap;
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                LOGD("jp", "SILA " + " bitmap.getWidth()" + w);
                LOGD("jp", "SILA " + " bitmap.getHeight()" + h);
                image_arlay.setPercentWidth(w, h, 100);
                image_arlay.setImageBitmap(bitmap);
                int device_width = Resources.getSystem().getDisplayMetrics().widthPixels;
                try {
                    if (isValid(annotationsToAdd)) {
                        id = 1;
                        LOGD("jp", "SILA " + "Size" + annotationsToAdd.size());
                        for (Annotations info : annotationsToAdd) {
                            drawAnnotation(info, w, h);
                        }
                    }
                } catch (Exception e) {
                    LOGD("jp", "SILA " + "onBitmapLoaded" + e.getMessage());
                }
            } else {
                // Uses the Glide 3 request API. The placeholder shows until the listener receives
                // the decoded bitmap.
                Glide.with(this).load(GLOBAL_IMAGE_URL + image).asBitmap().
                                placeholder(getDrawable(R.drawable.place_holder_gallery_snap))
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Saved as soon as it arrives, so re-annotation after loading can
                                // reuse it without capturing the view.
                                re_annotation_image = resource;
                                int w = resource.getWidth();
                                int h = resource.getHeight();
                                LOGD("jp", "SILA " + " bitmap.getWidth()" + w);
                                LOGD("jp", "SILA " + " bitmap.getHeight()" + h);
                                image_arlay.setPercentWidth(w, h, 100);
                                image_arlay.setImageBitmap(resource);
                                int device_width = Resources.getSystem().getDisplayMetrics().widthPixels;
                                try {

                                    if (isValid(base_annotationslist)) {
                                        id = 1;
                                        LOGD("jp", "SILA " + "Size" + base_annotationslist.size());
                                        for (Annotations info : base_annotationslist) {
                                            drawAnnotation(info, w, h);
                                        }
                                    }
                                } catch (Exception e) {
                                    LOGD("jp", "SILA " + "onBitmapLoaded" + e.getMessage());
                                }

                                // Returning true tells Glide the listener has handled the
                                // resource, so Glide does not set it on the target. The bitmap is
                                // applied through image_arlay.setImageBitmap above.
                                return true;
                            }

                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                // Returning false lets Glide handle the failure itself. No markers
                                // are drawn in that case.
                                return false;
                            }


                        })
                        .into(image_arlay.getImageView());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the view's drawing cache into a new Bitmap so the result stays valid after the cache
     * is turned off again. If any step throws, the exception goes to Crashlytics and null is
     * returned.
     */
    private Bitmap captureScreen(View v) {
        Bitmap bmp = null;
        try {
            v.setDrawingCacheEnabled(true);
            bmp = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LOGD("jp", "AIPA " + "captureScreen " + e.getMessage());
        }
        return bmp;
    }

    /**
     * Picks the re-annotation image in order: the bitmap saved by imageLoad, then the ImageView's
     * current drawing cache, then a fresh capture of the ImageView. Each branch fills
     * question_bitmap before showing the fragment. If all three sources are invalid, nothing
     * opens.
     */
    private void setReannotationClick() {
        try {
            options_rlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the image checks, so the flag is true even when no source is
                    // found and no fragment is shown.
                    isfromreannotateqsdetails = true;
                    if (isValid(re_annotation_image)) {
                        question_bitmap = re_annotation_image;
                        LOGD("devuser", "SILA " + " setReannotationClick " + " re_annotation_image " + question_bitmap);
                        showFragment(new ReAnotateQsDetialimageFragment());
                    } else {
                        if (isValid(image_arlay.getImageView().getDrawingCache())) {
                            re_annotation_image = image_arlay.getImageView().getDrawingCache();
                            question_bitmap = image_arlay.getImageView().getDrawingCache();
                            // The ImageView's background is passed along with the bitmap in the
                            // two fallback branches only.
                            question_drawable = image_arlay.getImageView().getBackground();
                            LOGD("devuser", "SILA " + " " + "  Constants.question_drawable  " + question_drawable);
                            showFragment(new ReAnotateQsDetialimageFragment());
                        } else {
                            if (isValid(captureScreen(image_arlay.getImageView()))) {
                                re_annotation_image = captureScreen(image_arlay.getImageView());
                                question_bitmap = re_annotation_image;
                                question_drawable = image_arlay.getImageView().getBackground();
                                LOGD("devuser", "SILA " + " " + "  Constants.question_drawable  " + question_drawable);
                                showFragment(new ReAnotateQsDetialimageFragment());
                            }
                        }
                    }
                }
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LOGD("exception", "SILA " + "setReannotationClick " + e.getMessage());
        }
    }

    /**
     * Replaces whatever is in the container and pushes the transaction onto the back stack, named
     * by the fragment's toString. It is skipped while the activity is finishing, so no transaction
     * is committed on a closing activity.
     */
    public void showFragment(ReAnotateQsDetialimageFragment navigation) {
        try {
            if (!isFinishing()) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, navigation)
                        .addToBackStack("" + navigation).commit();
                // The container is shown only after the commit is requested, because onViewCreated
                // leaves it hidden.
                container.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LOGD("exception", " SILA " + "showFragment " + e.getMessage());
        }
    }

    /**
     * Places one numbered marker. Coordinates are percentages: the x percentage is taken of the
     * screen width, and the y percentage of a height equal to the screen width divided by the
     * image aspect ratio. For a 1000x500 image on a 1080px-wide screen, the ratio is 2.0, the
     * height is 540, and an annotation at (25.7, 50) truncates to (25, 50), which lands at margins
     * (270, 270).
     */
    private void drawAnnotation(Annotations info, int w, int h) {
        try {
            LOGD("imageutils", "SILA " + "drawAnnotation");
            int device_width = Resources.getSystem().getDisplayMetrics().widthPixels;
            int device_height = Resources.getSystem().getDisplayMetrics().heightPixels;
            if (isValid(h)) {
                device_height = h;
            }
            try {
                LOGD("imageutils", "SILA " + "draw annotation " + " info.width " + w);
                LOGD("imageutils", "SILA " + "draw annotation " + " info.height " + h);
                double aspectRatio = w / (double) h;
                LOGD("imageutils", "SILA " + "draw annotation " + " aspectRatio " + aspectRatio);
                // Replaces the h assigned above, so only the aspect ratio matters. With h of 0 the
                // ratio is infinite or NaN, and device_height becomes 0 instead of throwing.
                device_height = (int) (device_width / aspectRatio);
                LOGD("imageutils", "SILA " + "draw annotation " + " device_height inside" + device_height);
            } catch (Exception e) {
                LOGD("imageutils", "SILA " + "draw annotation " + " excee top " + e.getMessage());
            }
            double dx = info.getX();
            double dy = info.getY();
            // Multiplying and then dividing by 100 leaves the value unchanged, so the cast just
            // truncates toward zero, e.g. 25.7 becomes 25.
            int x = (int) (dx * 100 / 100);
            int y = (int) (dy * 100 / 100);
            int xdevice = (x * device_width) / 100;
            int ydevice = (y * device_height) / 100;
            LOGD("imageutils", "SILA " + "draw annotation " + " id " + id);
            LOGD("imageutils", "SILA " + "draw annotation " + " x " + dx);
            LOGD("imageutils", "SILA " + "draw annotation " + " y " + dy);
            LOGD("imageutils", "SILA " + "draw annotation " + " device_width " + device_width);
            LOGD("imageutils", "SILA " + "draw annotation 22 " + " device_height " + device_height);
            LOGD("imageutils", "SILA " + "draw annotation " + " xdevice " + xdevice);
            LOGD("imageutils", "SILA " + "draw annotation " + " ydevice " + ydevice);
            LOGD("imageutils", "SILA " + "draw annotation " + " comment " + info.getComment());
            TextView textView = new TextView(getApplicationContext());
            // The label shows the counter before it is incremented, and the view id takes the
            // incremented value. The first marker reads " 1" with id 2.
            textView.setText(" " + id);
            textView.setId(++id);
            int identity = textView.getId();
            textView.setBackground(getResources().getDrawable(R.drawable.annotation_circle));
            textView.setTextColor(Color.WHITE);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own Annotations entry, so a tap shows that
                    // marker's comment, passed through defString.
                    setAnnotationAlertInWhiteBox(info, defString(info.getComment()));
                }
            });
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Top and left margins position the marker inside the RelativeLayout, measured from
            // its top-left corner.
            param.setMargins(xdevice, ydevice, 0, 0);
            textView.setLayoutParams(param);
            if (textView.getParent() != null) {
                ((ViewGroup) textView.getParent()).removeView(textView);
            }
            // The marker is added once, before the first existing child it does not overlap. If
            // every child overlaps it, the marker is not added at all.
            if (image_arlay.getChildCount() > 0) {
                // add the marker at the first child it does not overlap
                for (int i = 0; i < image_arlay.getChildCount(); i++) {

                    if (!checkCollision(textView, image_arlay.getChildAt(i)) && textView != image_arlay.getChildAt(i)) {
                        if (textView.getParent() != null) {
                            ((ViewGroup) textView.getParent()).removeView(textView);
                        }
                        image_arlay.addView(textView);
                        break;

                    }

                }
            } else {
                if (textView.getParent() != null) {
                    ((ViewGroup) textView.getParent()).removeView(textView);
                }
                image_arlay.addView(textView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the views' current layout bounds. Rect.intersect also shrinks r1 to the overlap,
     * which does not matter here because r1 is local.
     */
    private boolean checkCollision(View view1, View view2) {
        Rect r1 = new Rect(view1.getLeft(), view1.getTop(), view1.getRight(),
                view1.getBottom());
        Rect r2 = new Rect(view2.getLeft(), view2.getTop(), view2.getRight(),
                view2.getBottom());
        return r1.intersect(r2);
    }

    /**
     * Override from BaseVideoActivity with an empty body.
     */
    @Override
    protected void onBackAlertFragment() {

    }

    @Override
    public View.OnClickListener hangupClickListener() {
        // No hang-up handler is supplied for this screen.
        return null;
    }

    /**
     * Marked as an Otto subscriber, but the event is ignored.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent message) {

    }

    @Override
    public void onBackPressed() {
        bitmap = null;
        finish();
    }
}
