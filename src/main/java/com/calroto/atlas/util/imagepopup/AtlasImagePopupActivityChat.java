/*
 * Shows a chat image full screen with numbered annotation markers and a button that opens a
 * re-annotation screen. onCreate clears the shared annotation state in Constants and starts two
 * independent tasks: a Picasso load of the image and, when a message id is given, an AQuery
 * request for that message's annotations. Each task draws the markers only if the other's data is
 * already there, so whichever finishes second places them. The static init methods hand in the
 * messaging client and set up the tile decoders, and mPicasso is a static field that must be set
 * before this activity starts. Client progress callbacks move the progress bar only for the
 * message part named in the launch intent.
 */
package com.calroto.atlas.util.imagepopup;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.AnnotateRelativeLayout;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.FlexLayout;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.Utils.zoomutils.ZoomLayout;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.Annotations;
import com.milerex.fluidguy.model.LayerAnnotationResponse;
import com.milerex.fluidguy.service.NetworkService;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calroto.atlas.messagetypes.threepartimage.ThreePartImageCellFactory;
import com.calroto.atlas.util.Log;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.listeners.LayerProgressListener;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.MessagePart;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

import static com.milerex.fluidguy.Utils.LogUtils.LOGD;

/**
 * Acts as its own listener for message part transfer progress and for image events from the tiled
 * image view.
 */
public class AtlasImagePopupActivityChat extends BaseVideoActivity implements LayerProgressListener.BackgroundThread.Weak, SubsamplingScaleImageView.OnImageEventListener {

/**
 * Shared by every instance and set only through the static init methods; onResume and onPause
 * check it before registering, so the activity also runs without a client.
 */
private static LayerClient sLayerClient;
public static Conversation conversation;
/**
 * Used in imageLoad without a null check; if it is unset, the resulting exception is caught there
 * and the image never loads.
 */
public static Picasso mPicasso;
/**
 * Part id taken from the "fullId" extra; progress callbacks for any other part are ignored.
 */
private Uri mMessagePartId;
private SubsamplingScaleImageView mImageView;
private ContentLoadingProgressBar mProgressBar;
ImageView close_imv;
AnnotateRelativeLayout image_arlay;
LinearLayout container;
/**
 * Pixel size of the loaded bitmap. It stays 0 until onBitmapLoaded runs, which tells the
 * annotation callback that it cannot draw yet.
 */
public int width=0, height=0;
RelativeLayout options_rlay;
private GoogleApiClient client;
RelativeLayout atlas_rlay;
DeviceFitImageView atlas_dimv;
ZoomLayout zoom_lay;
FlexLayout cell_image_fxlay;
private String messageid;
/**
 * Held in a field because Picasso keeps only a weak reference to a Target, so a target stored only
 * in a local could be garbage collected before the bitmap arrives.
 */
private Target mImageTarget;
ThreePartImageCellFactory.Info infotop;
/**
 * Filled from a NotifyEvent but not read anywhere in this class.
 */
int singlepart_height,singlepart_width;
/**
 * The returned listener does nothing, so hang-up clicks have no effect on this screen.
 */
@Override
public View.OnClickListener hangupClickListener() {
    return new View.OnClickListener() {
        @Override
        public void onClick(View v) {}
    };
}
/**
 * Number for the next annotation marker. Each full redraw resets it to 1, and drawAnnotation
 * increments it while assigning view ids.
 */
int id=1;
@Override
protected void onCreate(final Bundle savedInstance) {
	super.onCreate(savedInstance);
	// The annotation list and the bitmap live in static Constants fields, so they are cleared here
	// so that data from an earlier popup is not drawn or re-annotated.
	Constants.re_annotedlist=null;
    Constants.re_annotation_image=null;
    width=0;height=0;
	getWindow().setBackgroundDrawableResource(R.color.atlas_image_popup_background);
	setContentView(R.layout.atlas_image_popup);


	image_arlay=(AnnotateRelativeLayout)findViewById(R.id.image_arlay);
	mImageView = (SubsamplingScaleImageView) findViewById(R.id.image_popup);
	close_imv=(ImageView)findViewById(R.id.close_imv);
    zoom_lay=(ZoomLayout)findViewById(R.id.zoom_lay);
    cell_image_fxlay=(FlexLayout)findViewById(R.id.cell_image_fxlay);
    container=(LinearLayout)findViewById(R.id.container);
    // The fragment container stays hidden until showFragment puts a ReAnnotateFragment into it.
    container.setVisibility(View.GONE);

    options_rlay=(RelativeLayout)findViewById(R.id.options_rlay);
    atlas_rlay=(RelativeLayout)findViewById(R.id.atlas_rlay);
	atlas_dimv = (DeviceFitImageView)findViewById(R.id.atlas_dimv);
	mProgressBar = (ContentLoadingProgressBar) findViewById(R.id.image_popup_progress);
	mImageView.setPanEnabled(true);
	mImageView.setZoomEnabled(true);
	mImageView.setDoubleTapZoomDpi(160);
	mImageView.setMinimumDpi(80);
	// The tiled view and the flex cell are hidden; the image is shown through image_arlay instead.
	mImageView.setVisibility(View.GONE);
    cell_image_fxlay.setVisibility(View.GONE);


	// These decoders read message parts through the client given to init, so init must run before
	// the view decodes anything.
	mImageView.setBitmapDecoderClass(MessagePartDecoder.class);
	mImageView.setRegionDecoderClass(MessagePartRegionDecoder.class);

	Intent intent = getIntent();
	// Without an intent there is nothing to load, so no listeners are attached either.
	if (intent == null) return;
	mMessagePartId =  intent.getParcelableExtra("fullId");
     Uri imageUri = intent.getParcelableExtra("imageid");
     Uri previewUri =  intent.getParcelableExtra("previewId");
    messageid= intent.getStringExtra("messageid");
    LOGD("layerutils","AIPA AtlasImagePopupActivity  messageid "+messageid);
    infotop =intent.getParcelableExtra("info");
   // The annotation request starts before the image load. Both are asynchronous, so either one can
   // finish first.
   if(isValid(messageid)){
   	layerAnnotateWeb(messageid);
   }
     imageLoad(imageUri);

	close_imv.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	});

    // The zoom layout is initialised again on every touch. Returning false lets the event keep
    // reaching other handlers.
    zoom_lay.setOnTouchListener(new View.OnTouchListener(){
        public boolean onTouch(View v, MotionEvent event) {
            zoom_lay.init(AtlasImagePopupActivityChat.this);
            return false;
        }
    });

}






	@Override
	protected void onResume() {
	    super.onResume();
	    // The listener is registered here and removed in onPause, so progress updates arrive only
	    // while the activity is in the foreground.
	    if (isValid(sLayerClient)) sLayerClient.registerProgressListener(null, this);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    if (isValid(sLayerClient)) sLayerClient.unregisterProgressListener(null, this);
	}

	/**
	 * Stores the client and gives it to both decoders. It must run before this activity decodes
	 * any message part.
	 */
	public static void init(LayerClient layerClient) {
	    sLayerClient = layerClient;
	    MessagePartDecoder.init(layerClient);
	    MessagePartRegionDecoder.init(layerClient);
	}

	/**
	 * Works like the one-argument version but also stores the conversation in a public static
	 * field.
	 */
	public static void init(LayerClient layerClient, Conversation conversation_) {
	    sLayerClient = layerClient;
	    conversation = conversation_;
	    MessagePartDecoder.init(layerClient);
	    MessagePartRegionDecoder.init(layerClient);
	}



   @Override
    public void onReady() {

    }

    @Override
    public void onPreviewReleased() {
    }

    @Override
    public void onImageLoaded() {
	// Each load and error callback hides the bar, so it does not keep spinning after success or
	// failure.
	mProgressBar.hide();
    }

    @Override
    public void onPreviewLoadError(Exception e) {
	if (Log.isLoggable(android.util.Log.ERROR)) {
	    Log.e(e.getMessage(), e);
	}
	mProgressBar.hide();
    }

    @Override
    public void onImageLoadError(Exception e) {
	if (Log.isLoggable(android.util.Log.ERROR)) {
	    Log.e(e.getMessage(), e);
	}
	mProgressBar.hide();
    }

    @Override
    public void onTileLoadError(Exception e) {
	if (Log.isLoggable(android.util.Log.ERROR)) {
	    Log.e(e.getMessage(), e);
	}
	mProgressBar.hide();
    }

    @Override
    public void onProgressStart(MessagePart part, LayerProgressListener.Operation operation) {
	// Only the part whose id was passed in the intent may move the progress bar.
	if (!part.getId().equals(mMessagePartId)) return;
	mProgressBar.setProgress(0);
    }

    @Override
    public void onProgressUpdate(MessagePart part, LayerProgressListener.Operation operation, long progress) {
	if (!part.getId().equals(mMessagePartId)) return;
	// Scales the bytes received to the bar's maximum. For example, 512 of 2048 bytes with a
	// maximum of 100 gives round(0.25 × 100) = 25. A part size of 0 makes the division give
	// infinity or NaN, and the cast clamps or zeroes the result.
	int percent = (int) Math.round((double) progress / part.getSize() * mProgressBar.getMax());
	mProgressBar.setProgress(percent);
    }

    @Override
    public void onProgressComplete(MessagePart part, LayerProgressListener.Operation operation) {
	if (!part.getId().equals(mMessagePartId)) return;
	// Fills the bar when the transfer ends, even if the last update was rounded below the maximum.
	mProgressBar.setProgress(mProgressBar.getMax());
    }

    @Override
    public void onProgressError(MessagePart part, LayerProgressListener.Operation operation, Throwable e) {
	if (!part.getId().equals(mMessagePartId)) return;
	if (Log.isLoggable(android.util.Log.ERROR)) {
	    Log.e(e.getMessage(), e);
	}
    }

    @Override
    public void onBackPressed() {
	finish();
    }
    @Override
    protected void onBackAlertFragment() {

    }


    /**
     * Returns true only for a null list; an empty list gives false.
     */
    public Boolean isNullList(List object) {
        final boolean isEmpty = (object == null);
        return isEmpty;
    }


    private void imageLoad(Uri imageUri) {
	try {

		        // The Target is kept in mImageTarget at the same moment it is given to Picasso.
		        mPicasso.load(imageUri).into(mImageTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // This stored bitmap is what the re-annotation click passes on. Once it is
                        // set, the click no longer takes a screenshot.
                        Constants.re_annotation_image=bitmap;

                            width=bitmap.getWidth();
                            height=bitmap.getHeight();
                            LOGD("jp","AIPA  bitmap.getWidth()"+width);
                            LOGD("jp","AIPA  bitmap.getHeight()"+height);
                            // Sizes the annotation layout to the bitmap's aspect ratio before the
                            // bitmap and markers are added.
                            image_arlay.setPercentWidth(width, height, 100);
                            image_arlay.setImageBitmap(bitmap);

                            int device_width=Resources.getSystem().getDisplayMetrics().widthPixels;

                        try {
                            if (isValidSize(Constants.re_annotedlist)) {

                                // Numbering restarts at 1 whenever the list is redrawn. This path
                                // runs only if the annotation response arrived before the bitmap.
                                id=1;
                                for(Annotations a:Constants.re_annotedlist){
                                    drawAnnotation(a,width,height);


                                }
                            }
                        }
                                catch (Exception e){
                                    LOGD("jp","SILA onBitmapLoaded"+e.getMessage());
                                }
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            LOGD("jp", "SILA onBitmapFailed");
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            LOGD("jp", "SILA onPrepareLoad");
                        }
                    });
		        	}

	catch (Exception e)
	{
		e.printStackTrace();

	}
    }

    /**
     * Places one numbered circle over the image. The annotation's x and y are treated as
     * percentages, scaled to the screen width and to a height that keeps the image's aspect ratio.
     * Tapping the circle shows the annotation's comment.
     */
    private void drawAnnotation( final Annotations annotations,final int width,final int height) {

        try{
        LOGD("imageutils","AIPA drawAnnotation");
        int device_width=Resources.getSystem().getDisplayMetrics().widthPixels;
        int device_height=Resources.getSystem().getDisplayMetrics().heightPixels;

        try {

            // Whatever this check sets, device_height is then replaced by the height that keeps
            // the image's aspect ratio at full screen width.
            if (isValid(height) ) {
                device_height = height;
            }
             LOGD("imageutils","AIPA draw annotation  info.width "+width);
             LOGD("imageutils","AIPA draw annotation  info.height " + height);
            double aspectRatio = (double)width/height;
             LOGD("imageutils","AIPA draw annotation  aspectRatio "+aspectRatio);
            // Worked example: an 800×600 bitmap gives an aspect ratio of 1.333, so a
            // 1080-pixel-wide screen gives a device_height of 810. A height of 0 makes the ratio
            // infinite and device_height 0.
            device_height = (int)(device_width/aspectRatio);
            LOGD("imageutils","AIPA draw annotation  device_height inside"+device_height);
        }
        catch(Exception e){
            LOGD("imageutils","AIPA draw annotation  excee top "+e.getMessage());
        }

        double annotated_x=0;
        double annotated_y=0;
        double annotated_width=100;
        double annotated_height=100;


         annotated_x =annotations.getX();
         annotated_y=annotations.getY();
        // annotation coordinates are percentages of the image size
        int movePositionLeft=(int)(annotated_x*100/annotated_width);
        int	movePositionTop=(int)(annotated_y*100/annotated_height);
        // For example, 25% of a 1080-pixel width gives a left margin of 270, and 50% of 810 gives
        // a top margin of 405.
        int xdevice=(device_width*movePositionLeft)/100;
        int ydevice=(movePositionTop*device_height)/100;

        LOGD("imageutils","AIPA draw annotation  id "+id);
        LOGD("imageutils","AIPA draw annotation  x "+annotated_x);
        LOGD("imageutils","AIPA draw annotation  y "+annotated_y);
        LOGD("imageutils","AIPA draw annotation  device_width "+device_width);
        LOGD("imageutils","AIPA draw annotation 22  device_height "+device_height);

        LOGD("imageutils","AIPA draw annotation  xdevice "+xdevice);
        LOGD("imageutils","AIPA draw annotation  ydevice "+ydevice);
        LOGD("imageutils","AIPA draw annotation  comment "+annotations.getComment());

        final TextView textView = new TextView(getApplicationContext());
        // The label shows the number before the increment, and the view id is the number after it.
        // The first marker reads " 1" and gets id 2.
        textView.setText(" "+id);

        textView.setId(++id);
        int  newid= textView.getId();
        textView.setBackground(getResources().getDrawable(R.drawable.annotation_circle));
        textView.setTextColor(Color.WHITE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler captures this annotation, so each marker opens its own
                // comment.
                setAnnotationAlertInWhiteBox(annotations,defString(annotations.getComment()));
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Margins from the layout's top-left corner place the marker, since RelativeLayout with no
        // alignment rules positions children at top-left.
        layoutParams.setMargins(xdevice,ydevice, 0, 0);
        textView.setLayoutParams(layoutParams);

        // A TextView created a moment ago has no parent, so this branch does not run for new
        // markers.
        if (textView.getParent() != null) {
            ((ViewGroup)textView.getParent()).removeView(textView);
        }

        // When the layout already has children, the marker is added at the first child whose
        // current bounds it does not intersect, and then the loop stops. If it intersects every
        // child, it is not added at all.
        if(image_arlay.getChildCount()>0) {
            for (int i = 0; i < image_arlay.getChildCount(); i++) {
                if (!checkCollision(textView, image_arlay.getChildAt(i)) && (textView != image_arlay.getChildAt(i))) {
                    if (textView.getParent() != null) {
                        ((ViewGroup)textView.getParent()).removeView(textView);
                    }
                    image_arlay.addView(textView);
                    break;
                }
            }
        }

        else  {
            // The first marker goes into an empty layout without any collision test.
            if (textView.getParent() != null) {
                ((ViewGroup)textView.getParent()).removeView(textView);
            }
            image_arlay.addView(textView);

        }

       }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Compares the layout bounds the two views have right now. A view that has not been laid out
     * yet has zero-size bounds.
     */
    private boolean checkCollision(View anchor, View tested){
        Rect result= new Rect(anchor.getLeft(),anchor.getTop(),anchor.getRight(),anchor.getBottom());
        Rect colliderRect = new Rect(tested.getLeft(), tested.getTop(), tested.getRight()  , tested.getBottom());
        // Rect.intersect returns true only when the rectangles overlap, and it shrinks result to
        // the overlap area as a side effect.
        return result.intersect(colliderRect);
    }


    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent  notifyEvent) {
        // Asks for the annotations again only when a successful event reports a positive height,
        // no info extra came with the intent, and a message id exists.
        if (isValid(notifyEvent)&&notifyEvent.isSuccess) {
           LOGD("layerutils","layerAnnotateWeb onNotifyEvent"+notifyEvent.height);
            if(notifyEvent.height>0 && !isValid(infotop)&&isValid(messageid)){

                singlepart_width=notifyEvent.width;
                singlepart_height=notifyEvent.height;
                LOGD("layerutils","layerAnnotateWeb onNotifyEvent singlepart_height"+singlepart_height);
                layerAnnotateWeb(messageid);
            }
        }
    }


    /**
     * Fetches the chat record that matches this message id and stores its first result's
     * annotation list in Constants. If the bitmap size is already known, the markers are drawn at
     * once.
     */
    @Override
    public void layerAnnotateWeb(final String messageid) {


        try {
           LOGD("layerutils","layerAnnotateWeb threepart ");
            if(isValid(messageid)) {
                AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url, final JSONObject object, AjaxStatus status) {

                        // Both shared lists are cleared before every response, so a failed or
                        // empty reply leaves no annotations from an earlier message.
                        Constants.re_annotedlist=null;
                        Constants.annotedlist=null;
                        if (object == null) {
                            LOGD("layerutils","layerAnnotateWeb threepart json null ");
                            // The re-annotation click is wired up whether the reply is null or
                            // not.
                            setReannotationClick();
                        } else {
                            try {
                            	 setReannotationClick();
                            	LayerAnnotationResponse layerAnnotationResponse= GsonUtils.getInstance().gsonToLayerAnnotationResponse(object);

                            	if(isValid(layerAnnotationResponse)&&isValid(layerAnnotationResponse.getResultList())){
                            	// Only the first entry in the result list is used. An empty result
                            	// list makes get(0) throw, which shows the retry toast.
                            	Constants.re_annotedlist=layerAnnotationResponse.getResultList().get(0).getAnnotationList();

                                 // Drawing here happens only if onBitmapLoaded has already set
                                 // width and height; otherwise the bitmap callback draws the list
                                 // later.
                                 if (width>0 && height>0 && isValidSize(Constants.re_annotedlist)) {

                                        id=1;
                                        for(Annotations a:Constants.re_annotedlist){

                                            drawAnnotation(a,width,height);


                                        }
                                    }
                            	}
                               	 LOGD("layerutils","layerAnnotateWeb threepart json  "+object);
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                ToastHandler.newInstance(getApplicationContext()).showToast("Please Try again");
                                LOGD("layerutils","layerAnnotateWeb threepart  exception : "+e.getMessage());
                                e.printStackTrace();
                            }

                        }


                    }
                };



                AQuery aq = new AQuery(getApplicationContext());
                setheader(callback);
                JSONObject jsonObject = new JSONObject();
                // The message id is sent as a JSON filter, URL-encoded into the "where" query
                // parameter of the chat endpoint.
                jsonObject.putOpt("messageid", "" + messageid);
                String  encoded = URLEncoder.encode(jsonObject.toString(), "UTF-8");

                if(isValid(encoded)) {
                    aq.ajax(NetworkService.GLOBALURL + "classes/chat?where=" + encoded, JSONObject.class, callback);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LOGD("layerutils","layerAnnotateWeb threepart exception : "+e.getMessage());

        }
    }


	/**
	 * Sets the options area to open the re-annotation fragment. Before the fragment opens, it
	 * makes sure Constants holds an image of the picture.
	 */
	private void setReannotationClick(){
		try{
          options_rlay.setOnClickListener(new View.OnClickListener() {
        	  @Override
        	  public void onClick(View v) {

                  if(isValid(Constants.re_annotation_image)){
                       LOGD("reannotate","AIPA    Constants.re_annotation_image  "+Constants.re_annotation_image);
                      showFragment(new ReAnnotateFragment());
                  }
                  else {
                      // If no bitmap was stored, it snapshots the view's drawing cache, which
                      // captures what is on screen at that moment.
                      Constants.re_annotation_image = captureScreen(image_arlay.getImageView());


                      // These are read after captureScreen has disabled the drawing cache again.
                      Constants.question_bitmap = (image_arlay.getImageView()).getDrawingCache();
                      Constants.question_drawable = (image_arlay.getImageView()).getBackground();
                      LOGD("reannotate","AIPA    Constants.question_drawable  "+Constants.question_drawable);

                      showFragment(new ReAnnotateFragment());
                  }
        	  }
        	});
		}catch (Exception e){
			FirebaseCrashlytics.getInstance().recordException(e);
			LOGD("exception","AIPA setReannotationClick "+e.getMessage());
		}
	}


    /**
     * Returns a copy of the view's drawing cache, or null if the capture throws.
     */
    private Bitmap captureScreen(View v) {
        Bitmap bitmap = null;

        try {
            v.setDrawingCacheEnabled(true);
            // The copy is needed because setDrawingCacheEnabled(false) discards the cached bitmap.
            bitmap = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LOGD("exception","AIPA captureScreen "+e.getMessage());
        }

        return bitmap;
    }


    /**
     * Nothing happens once the activity is finishing, because a fragment transaction committed
     * then could fail.
     */
    public void showFragment(ReAnnotateFragment fragment) {
        try {

            if (!isFinishing()) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, fragment)
                        .addToBackStack(fragment + "")
                        .commit();
                // The container is shown only after the transaction has been committed.
                container.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LOGD("exception"," AIPA showFragment "+e.getMessage());
        }
    }

}
