/*
 * Shows a picture full screen inside a zoom layout, pins a numbered marker on it for each entry of
 * BaseFragment.base_annotationslist, and offers an option that opens a re-annotation fragment over
 * it. Callers start it through one of two static openers, which pass the bundle or bitmap through
 * static fields rather than intent extras. onCreate reads the bundle, then onViewCreated binds the
 * views and calls imageLoad, which fetches the image with Glide when no bitmap was given and calls
 * itself again once it arrives. imageLoad publishes the bitmap in Constants.re_annotation_image,
 * which the options click hands on to the fragment as Constants.question_bitmap. A posted event on
 * the Otto bus sets the activity result and closes the screen.
 */
package com.milerex.fluidguy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.AnnotateRelativeLayout;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.zoomutils.ZoomLayout;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.fragment.ReAnotateQsDetialimageFragment;
import com.milerex.fluidguy.model.Annotations;
import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calroto.atlas.util.imagepopup.AtlasImagePopupActivity;
import com.calroto.sdk.messaging.Conversation;
import com.squareup.otto.Subscribe;

public class ScaleImageLayerActivityChat extends BaseVideoActivity {

    public int image_height = 0, image_width = 0;
    /**
     * Static hand-off slots filled by the openers before startActivity and read in onCreate, so
     * they hold whatever the most recent opener stored. When bimage is set, imageLoad draws it and
     * never fetches the image named in the bundle.
     */
    public static Bundle b;
    public static String image = "";
    public static Bitmap bimage;

    ZoomLayout zoom_lay;
    LinearLayout container;
    RelativeLayout paintRlay, zoom_rlay, options_rlay;
    private ImageView closeImv;
    AnnotateRelativeLayout image_arlay;
    private String imageuser, name, days, question;

    private int type, position;
    String qsid = "";
    String conversationId = "";
    Conversation conversation = null;
    private String TAG = ScaleImageLayerActivityChat.class.getSimpleName();


    /**
     * Stores the bundle and clears bimage, so that imageLoad fetches the bundle's image by name
     * instead of reusing a bitmap from an earlier opening.
     */
    public static void openScaleImageLayerActivity(Context context, Bundle args) {
        Intent intent = new Intent(context, ScaleImageLayerActivityChat.class);
        b = args;
        bimage = null;
        context.startActivity(intent);
    }

    /**
     * The bitmap overload: imageLoad draws this static bitmap, and the bundle overload clears it
     * so that the bundle's image is loaded instead.
     */
    public static void openScaleImageLayerActivity(Context context, Bitmap image) {
        Intent intent = new Intent(context, ScaleImageLayerActivityChat.class);
        bimage = image;
        context.startActivity(intent);
    }

@Override
    public View.OnClickListener hangupClickListener() {
        return null;
    }
    @Override
    protected void onBackAlertFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_layer_image);
        // Cleared so the re-annotate click cannot pick up a bitmap left by an earlier screen
        // before imageLoad has published this one.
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
            }

            // Runs even when the bundle is null, because the picture may come from the static
            // bitmap instead of the bundle.
            onViewCreated();
        } catch (Exception e) {

        }
    }

    /**
     * Any exception from getProfileID is only logged, and one thrown by the logging itself is
     * swallowed, so this never throws.
     */
    public void layerSetup() {


        try {
            getProfileID();
            LogUtils.LOGD("tracer", "saveConversation last  ");
        } catch (Exception e) {
            try {
                LogUtils.LOGD("exception", "saveConversation top  e" + e.getMessage());
            } catch (Exception e2) {

            }
        }
    }

    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
    }

    /**
     * Besides showing the option, copies this activity's conversation into
     * AtlasImagePopupActivity's static field, so that screen sees the same conversation.
     */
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


    /**
     * The container that hosts the re-annotation fragment starts hidden and is only revealed by
     * showFragment.
     */
    public void onViewCreated() {
        try {

            zoom_lay = (ZoomLayout) findViewById(R.id.zoom_lay);
            closeImv = (ImageView) findViewById(R.id.close_imv);
            paintRlay = (RelativeLayout) findViewById(R.id.paint_rlay);
            image_arlay = (AnnotateRelativeLayout) findViewById(R.id.image_arlay);
            zoom_rlay = (RelativeLayout) findViewById(R.id.zoom_rlay);
            container = (LinearLayout) findViewById(R.id.container);
            container.setVisibility(View.GONE);
            options_rlay = findViewById(R.id.options_rlay);


            if (isValid(b))
                image = b.getString("image", "");
            imageLoad();
            // The re-annotate option is hidden when Constants.isQuestion_checkResolved is set and
            // shown otherwise.
            if (Constants.isQuestion_checkResolved) {
                options_rlay.setVisibility(View.GONE);
            } else {
                options_rlay.setVisibility(View.VISIBLE);
            }
            closeImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            setReannotationClick();

            // Returning false leaves the touch unconsumed, so the layout still gets the event
            // after init has run on each touch.
            zoom_lay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    zoom_lay.init(ScaleImageLayerActivityChat.this);
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs in two passes when only an image name is known: the first starts a Glide load and
     * returns, and the callback stores the bitmap and calls back in, now taking the drawing path.
     * If there is neither a bitmap nor an image name, bimage.getWidth throws and the outer catch
     * only prints the trace, leaving the screen empty.
     */
    private void imageLoad() {
        try {
            // Without a bitmap, the bundle's image is fetched first and drawn once it arrives.
            if (bimage == null && isValid(image)) {
                // The request URL is NetworkService.GLOBAL_IMAGE_URL with the image name appended.
                Glide.with(this).load(NetworkService.GLOBAL_IMAGE_URL + image).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        bimage = resource;
                        imageLoad();
                    }
                });
                return;
            }
            Constants.re_annotation_image = bimage;

            int width = bimage.getWidth();
            int height = bimage.getHeight();

            LogUtils.LOGD("jp", "SILA  bitmap.getWidth()" + width);
            LogUtils.LOGD("jp", "SILA  bitmap.getHeight()" + height);
            image_arlay.setPercentWidth(width, height, 100);
            image_arlay.setImageBitmap(bimage);
            int device_width = Resources.getSystem().getDisplayMetrics().widthPixels;
            try {
                if (isValid(BaseFragment.base_annotationslist)) {
                    // Resets the marker counter so each load numbers its markers from 1 in list
                    // order.
                    id = 1;
                    LogUtils.LOGD("jp", "SILA Size" + BaseFragment.base_annotationslist.size());
                    // Uses the three-argument drawAnnotation, so marker positions are scaled to
                    // the full screen width. A failure here is only logged, and the picture
                    // already set stays on screen.
                    for (Annotations info : BaseFragment.base_annotationslist) {
                        drawAnnotation(info, width, height);
                    }
                }
            } catch (Exception e) {
                LogUtils.LOGD("jp", "SILA onBitmapLoaded" + e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the view's drawing cache into a new bitmap before the cache is disabled again. On any
     * failure, including an empty cache, the exception goes to Crashlytics and null is returned.
     */
    private Bitmap captureScreen(View v) {
        View v1 = v;
        Bitmap bitmap = null;
        try {
            v1.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("jp", "AIPA captureScreen " + e.getMessage());
        }

        return bitmap;

    }

    /**
     * Picks the bitmap for the fragment from three sources, tried in order: the bitmap published
     * by imageLoad, then the image view's drawing cache, then a fresh capture of that view. Each
     * branch sets Constants.question_bitmap before opening the fragment; if all three are empty,
     * the click does nothing.
     */
    private void setReannotationClick() {
        try {
            options_rlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isValid(Constants.re_annotation_image)) {
                        Constants.question_bitmap = Constants.re_annotation_image;
                        LogUtils.LOGD("tracer", "SILA  setReannotationClick  re_annotation_image " + Constants.question_bitmap);

                        showFragment(new ReAnotateQsDetialimageFragment());
                    } else if (isValid(image_arlay.getImageView().getDrawingCache())) {
                        Constants.re_annotation_image = image_arlay.getImageView().getDrawingCache();
                        Constants.question_bitmap = image_arlay.getImageView().getDrawingCache();
                        Constants.question_drawable = image_arlay.getImageView().getBackground();
                        LogUtils.LOGD("tracer", "SILA    Constants.question_drawable  " + Constants.question_drawable);
                        showFragment(new ReAnotateQsDetialimageFragment());
                    } else if (isValid(captureScreen(image_arlay.getImageView()))) {
                        Constants.re_annotation_image = captureScreen(image_arlay.getImageView());
                        Constants.question_bitmap = Constants.re_annotation_image;
                        Constants.question_drawable = image_arlay.getImageView().getBackground();
                        LogUtils.LOGD("tracer", "SILA    Constants.question_drawable  " + Constants.question_drawable);
                        showFragment(new ReAnotateQsDetialimageFragment());
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "SILA setReannotationClick " + e.getMessage());
        }
    }

    /**
     * Does nothing once the activity is finishing. Otherwise it replaces whatever the container
     * holds, adds a back-stack entry named by the fragment's toString, and makes the container
     * visible.
     */
    public void showFragment(ReAnotateQsDetialimageFragment reAnotateQsFragment) {
        try {
            if (!isFinishing()) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, reAnotateQsFragment)
                        .addToBackStack("" + reAnotateQsFragment).commit();
                container.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", " SILA showFragment " + e.getMessage());
        }


    }

    /**
     * Marker counter: a marker shows the current value as its label and then takes the incremented
     * value as its view id, so the first marker reads " 1" and has id 2.
     */
    int id = 1;

    /**
     * Maps an annotation's x and y, read as percentages of the picture, to pixel margins inside
     * image_arlay, then adds a numbered, clickable marker there.
     */
    private void drawAnnotation(final Annotations info, int imagewidth, int imageheight) {
        try {
            LogUtils.LOGD("imageutils", "SILA drawAnnotation");
            int device_height = Resources.getSystem().getDisplayMetrics().heightPixels;
            int device_width = Resources.getSystem().getDisplayMetrics().widthPixels;
            if (isValid(imageheight)) {
                device_height = imageheight;
            }
            try {
                LogUtils.LOGD("imageutils", "SILA draw annotation  info.width " + imagewidth);
                LogUtils.LOGD("imageutils", "SILA draw annotation  info.height " + imageheight);
                // The height used for placement is the screen width divided by the picture's
                // aspect ratio, which replaces both the screen height and imageheight. Example: a
                // 2000x1000 picture on a screen 1080 wide gives ratio 2.0 and height 540. With
                // imageheight 0 the double division gives Infinity and the height becomes 0
                // without an exception.
                double aspectRatio = (double) imagewidth / (double) imageheight;
                LogUtils.LOGD("imageutils", "SILA draw annotation  aspectRatio " + aspectRatio);

                device_height = (int) (device_width / aspectRatio);

                LogUtils.LOGD("imageutils", "SILA draw annotation  device_height inside" + device_height);
            } catch (Exception e) {
                LogUtils.LOGD("imageutils", "SILA draw annotation  excee top " + e.getMessage());
            }
            double x = info.getX(), y = info.getY();

            // Multiplying by 100.0 and dividing by 100.0 leaves the value unchanged. The cast then
            // truncates it to a whole percent before scaling: x 25.7 on width 1080 gives 25 * 1080
            // / 100 = 270, and y 50 on height 540 gives 270.
            double x_percentage = (x * 100.0) / 100.0;
            double y_percentage = (y * 100.0) / 100.0;

            int x_device = (int) x_percentage;
            x_device = (x_device * device_width) / 100;
            int y_device = (int) y_percentage;
            y_device = (y_device * device_height) / 100;

            LogUtils.LOGD("imageutils", "SILA draw annotation  id " + id);
            LogUtils.LOGD("imageutils", "SILA draw annotation  x " + x);
            LogUtils.LOGD("imageutils", "SILA draw annotation  y " + y);
            LogUtils.LOGD("imageutils", "SILA draw annotation  device_width " + device_width);
            LogUtils.LOGD("imageutils", "SILA draw annotation 22  device_height " + device_height);
            LogUtils.LOGD("imageutils", "SILA draw annotation  xdevice " + x_device);
            LogUtils.LOGD("imageutils", "SILA draw annotation  ydevice " + y_device);
            LogUtils.LOGD("imageutils", "SILA draw annotation  comment " + info.getComment());

            TextView view = new TextView(getApplicationContext());
            view.setText(" " + id);
            id++;
            view.setId(id);
            int _id = view.getId();
            view.setBackground(getResources().getDrawable(R.drawable.annotation_circle));
            view.setTextColor(Color.WHITE);


            // Tapping a marker shows its comment through setAnnotationAlertInWhiteBox, with
            // defString applied to the comment.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAnnotationAlertInWhiteBox(info, defString(info.getComment()));
                }
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the left and top margins are set, so the marker's top-left corner sits at the
            // computed point.
            params.setMargins(x_device, y_device, 0, 0);
            view.setLayoutParams(params);
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);

            // An empty layout takes the marker directly. Otherwise the marker is added as soon as
            // one existing child does not intersect it, and the loop stops; if every child
            // intersects, the marker is not added.
            if (image_arlay.getChildCount() > 0) {
                for (int i = 0; i < image_arlay.getChildCount(); i++) {

                    if (checkCollision(view, image_arlay.getChildAt(i))) {
                        continue;
                    } else {
                        if (view != image_arlay.getChildAt(i)) {
                            if (view.getParent() != null)
                                ((ViewGroup) view.getParent()).removeView(view);
                            image_arlay.addView(view);
                            break;
                        }
                    }
                }
            } else {
                if (view.getParent() != null)
                    ((ViewGroup) view.getParent()).removeView(view);
                image_arlay.addView(view);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same placement as the three-argument version, except that the screen width is first cut to
     * widthPercentage percent of itself, so both the x scale and the derived height shrink with
     * it. Example: 80 percent of 1080 gives 864, and a 2.0 ratio then gives a height of 432.
     */
    private void drawAnnotation(final Annotations info, int imagewidth, int imageheight, int widthPercentage) {
        try {
            LogUtils.LOGD("imageutils", "SILA drawAnnotation");
            int device_height = Resources.getSystem().getDisplayMetrics().heightPixels;
            int device_width = Resources.getSystem().getDisplayMetrics().widthPixels;
            if (isValid(imageheight)) {
                device_height = imageheight;
            }
            try {
                LogUtils.LOGD("imageutils", "SILA draw annotation  info.width " + imagewidth);
                LogUtils.LOGD("imageutils", "SILA draw annotation  info.height " + imageheight);
                double aspectRatio = (double) imagewidth / (double) imageheight;
                LogUtils.LOGD("imageutils", "SILA draw annotation  aspectRatio " + aspectRatio);

                device_width = (widthPercentage * device_width) / 100;

                device_height = (int) (device_width / aspectRatio);

                LogUtils.LOGD("imageutils", "SILA draw annotation  device_height inside" + device_height);
            } catch (Exception e) {
                LogUtils.LOGD("imageutils", "SILA draw annotation  excee top " + e.getMessage());
            }
            double x = info.getX(), y = info.getY();

            double x_percentage = (x * 100.0) / 100.0;
            double y_percentage = (y * 100.0) / 100.0;

            int x_device = (int) x_percentage;
            x_device = (x_device * device_width) / 100;
            int y_device = (int) y_percentage;
            y_device = (y_device * device_height) / 100;

            LogUtils.LOGD("imageutils", "SILA draw annotation  id " + id);
            LogUtils.LOGD("imageutils", "SILA draw annotation  x " + x);
            LogUtils.LOGD("imageutils", "SILA draw annotation  y " + y);
            LogUtils.LOGD("imageutils", "SILA draw annotation  device_width " + device_width);
            LogUtils.LOGD("imageutils", "SILA draw annotation 22  device_height " + device_height);
            LogUtils.LOGD("imageutils", "SILA draw annotation  xdevice " + x_device);
            LogUtils.LOGD("imageutils", "SILA draw annotation  ydevice " + y_device);
            LogUtils.LOGD("imageutils", "SILA draw annotation  comment " + info.getComment());

            TextView view = new TextView(getApplicationContext());
            view.setText(" " + id);
            id++;
            view.setId(id);
            int _id = view.getId();
            view.setBackground(getResources().getDrawable(R.drawable.annotation_circle));
            view.setTextColor(Color.WHITE);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAnnotationAlertInWhiteBox(info, defString(info.getComment()));
                }
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(x_device, y_device, 0, 0);
            view.setLayoutParams(params);
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);

            if (image_arlay.getChildCount() > 0) {
                for (int i = 0; i < image_arlay.getChildCount(); i++) {

                    if (checkCollision(view, image_arlay.getChildAt(i))) {
                        continue;
                    } else {
                        if (view != image_arlay.getChildAt(i)) {
                            if (view.getParent() != null)
                                ((ViewGroup) view.getParent()).removeView(view);
                            image_arlay.addView(view);
                            break;
                        }
                    }
                }
            } else {
                if (view.getParent() != null)
                    ((ViewGroup) view.getParent()).removeView(view);
                image_arlay.addView(view);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the two views' current layout bounds in their parent. Rect.intersect also shrinks
     * rc1 to the overlap, but rc1 is a local copy, so only the boolean matters.
     */
    private boolean checkCollision(View child, View anotherChild) {
        Rect rc1 = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        Rect rc2 = new Rect(anotherChild.getLeft(), anotherChild.getTop(), anotherChild.getRight(), anotherChild.getBottom());
        return rc1.intersect(rc2);
    }

    /**
     * Otto delivers any posted object here. The exact string "annotationchat" yields RESULT_OK
     * with the extra reannotate set to true, while anything else, including null, yields
     * RESULT_CANCELED. The activity finishes in every case.
     */
    @Subscribe
    public void onEvent(Object e) {
        if (e != null) {
            if (e.equals("annotationchat")) {
                Log.d(TAG, "chat image annotated");
                Intent intent = new Intent();
                intent.putExtra("reannotate", true);
                setResult(Activity.RESULT_OK, intent);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Finishes directly, so the back key closes the whole screen instead of popping a
     * re-annotation fragment off the back stack.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
