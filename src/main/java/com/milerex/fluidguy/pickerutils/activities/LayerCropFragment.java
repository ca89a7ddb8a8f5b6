/*
 * Shows one picked media item in a square crop view and hands the cropped bitmap back through a
 * shared static field and an event. newInstance stores the item and options as arguments, and
 * onCreate reads them from saved state or those arguments. onCreateView inflates the layout, fixes
 * a 1:1 crop frame and wires the header bar. onActivityCreated then resolves a file path from the
 * item's URI, decodes a downsampled bitmap into Constants.question_image_layer and shows it. So
 * onCreate must fill the fields and onCreateView must bind cropImageView before that step runs.
 * The Done click overwrites the shared bitmap with the crop and posts LayerAnnotateEvent.
 */
package com.milerex.fluidguy.pickerutils.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.LayerAnnotateEvent;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.pickerutils.MediaItem;
import com.milerex.fluidguy.pickerutils.MediaOptions;
import com.milerex.fluidguy.pickerutils.utils.MediaUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.isseiaoki.simplecropview.CropImageView;
import com.squareup.otto.Subscribe;

public class LayerCropFragment extends BaseFragment {

    /**
     * Bundle keys shared by newInstance, onCreate and onSaveInstanceState, so values written under
     * a key in either arguments or saved state read back under the same key.
     */
    private static final String EXTRA_MEDIA_SELECTED = "extra_media_selected";
    private static final String EXTRA_MEDIA_OPTIONS = "extra_media_options";
    /**
     * Bound in onCreateView; onActivityCreated and the Done click both dereference it, so they
     * rely on the view having been created first.
     */
    private CropImageView cropImageView;

    private MediaItem mMediaItemSelected;
    private MediaOptions mMediaOptions;


    /**
     * Passes both objects as parcelable arguments so they survive fragment recreation; onCreate
     * reads them back when there is no saved state.
     */
    public static LayerCropFragment newInstance(MediaItem mediaItemSelected, MediaOptions mediaOptions) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_MEDIA_SELECTED, mediaItemSelected);
        args.putParcelable(EXTRA_MEDIA_OPTIONS, mediaOptions);
        LayerCropFragment fragment = new LayerCropFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments; any exception, such as null arguments when the fragment
        // was not built by newInstance, is only logged and leaves the fields null.
        try {
            if (savedInstanceState != null) {
                mMediaItemSelected = savedInstanceState.getParcelable(EXTRA_MEDIA_SELECTED);
                mMediaOptions = savedInstanceState.getParcelable(EXTRA_MEDIA_OPTIONS);
            } else {
                final Bundle bundle = getArguments();
                mMediaItemSelected = bundle.getParcelable(EXTRA_MEDIA_SELECTED);
                mMediaOptions = bundle.getParcelable(EXTRA_MEDIA_OPTIONS);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", " LayerAnnoateFragment  onCreate  " + e.getMessage());
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes both fields under the same keys so onCreate's saved-state branch restores them
        // after recreation.
        outState.putParcelable(EXTRA_MEDIA_OPTIONS, mMediaOptions);
        outState.putParcelable(EXTRA_MEDIA_SELECTED, mMediaItemSelected);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View paintView = inflater.inflate(R.layout.fragment_crop, container, false);
        LogUtils.LOGD("layerutils","CropFragment ");
        cropImageView = paintView.findViewById(R.id.cropImageView);
        // Locks the crop frame to a square, so getCroppedBitmap yields a 1:1 region.
        cropImageView.setCropMode(CropImageView.CropMode.RATIO_1_1);
        setUpActionBar(paintView);
        if (Constants.question_image_data != null){
             byte[] mediaData = Constants.question_image_data;
        }else {
            Bundle args = this.getArguments();
        }

        return paintView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            final int outputX = mMediaOptions.getAspectY();
            // The original URI's scheme chooses how to get a path: "content" goes through the
            // content resolver lookup, "file" uses the URI path directly, and any other scheme
            // leaves filePath null.
            final String fileUri = mMediaItemSelected.getUriOrigin().getScheme();

            String filePath = null;
            if (fileUri.equals("content")) {
                filePath = MediaUtils.getRealImagePathFromURI(this.getActivity().getContentResolver(), mMediaItemSelected.getUriOrigin());
            } else if (fileUri.equals("file")) {
                filePath = mMediaItemSelected.getUriOrigin().getPath();
            }

            // A null or empty path pops this fragment off the back stack and returns before any
            // bitmap is decoded.
            if (TextUtils.isEmpty(filePath)) {
                Log.e("PhotoCrop", "not found file path");
                getFragmentManager().popBackStack();
                return;
            }
            int width = getResources().getDisplayMetrics().widthPixels;
            // Target size is two thirds of the screen width, dividing first: 1080 gives 360 then
            // 720, 1000 gives 333 then 666; the same value bounds both width and height.
            int rantio = width / 3 * 2;
            // The decoded bitmap goes into the shared static field, which the Done click later
            // replaces with the cropped result.
            Constants.question_image_layer = MediaUtils.decodeSampledBitmapFromFile(filePath, rantio, rantio);
            cropImageView.setImageBitmap(Constants.question_image_layer);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            LogUtils.LOGD("exception", " Layer PhotoCropFragment  onActivityCreated  " + e.getMessage());
        }

    }

    /**
     * Mirrors onActivityCreated but takes the scheme from the original URI while reading the path
     * from the cropped URI.
     */
    private void onCropViewSetUp() {
        String filePath = null;

        try {
            final String fileUri = mMediaItemSelected.getUriOrigin().getScheme();

            if (fileUri.equals("content")) {
                filePath = MediaUtils.getRealImagePathFromURI(this.getActivity().getContentResolver(), mMediaItemSelected.getUriCropped());
            } else if (fileUri.equals("file")) {
                filePath = mMediaItemSelected.getUriCropped().getPath();
            }

            if (TextUtils.isEmpty(filePath)) {
                LogUtils.LOGD("layerutils", "LayerAnnoateFragment not found file path");
                getFragmentManager().popBackStack();
                return;
            }
            int width = getResources().getDisplayMetrics().widthPixels;
            width = width / 3 * 2;
            Constants.question_image_layer = MediaUtils.decodeSampledBitmapFromFile(filePath, width, width);
            cropImageView.setImageBitmap(Constants.question_image_layer);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", " LayerAnnoateFragment  onPaintViewSetUp " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent notifyEvent) {
    }

    /**
     * Sets the header labels to Crop, Done and Camera, hides the back icon and attaches the two
     * click handlers.
     */
    public void setUpActionBar(View rootView) {
        TextView tittle_tv = rootView.findViewById(R.id.title_txv);
        tittle_tv.setText(R.string.Crop);
        TextView rigth_tv = rootView.findViewById(R.id.right_txv);
        rigth_tv.setText(R.string.Done);
        TextView left_tv = rootView.findViewById(R.id.left_txv);
        left_tv.setText(R.string.Camera);

        ImageView back_img = rootView.findViewById(R.id.back_imv);
        back_img.setVisibility(View.GONE);
        rigth_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the full decoded bitmap with only the region inside the square frame,
                // so the shared field holds the crop by the time the event is posted.
                Constants.question_image_layer = cropImageView.getCroppedBitmap();
                LogUtils.LOGD("layerutils", " LCF  setUpActionBar " + Constants.question_image_layer);
                // Posts LayerAnnotateEvent with the selected item and two true flags through the
                // base class's main-thread post.
                postEventOnMainThread(new LayerAnnotateEvent(true, mMediaItemSelected, true));
            }
        });

        left_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MediaPickerActivity)getActivity()).onPopUpFragment();
            }
        });
       }

}
