/*
 * Records a video through a camera fragment and routes the finished file according to two intent
 * flags. When recording completes, recordings whose quality matches the Low or Medium string are
 * first compressed into the cache directory on a background task, and other recordings go on
 * directly. With "fromChat", the file is shown in a review fragment, and after a yes/no popup its
 * path is placed in Constants.chat_video_filepath before the activity finishes. With
 * "videoQuestion", the path is returned as a "video_url" result. The flags are read in onCreate
 * before the listener can fire, and loadPreview stores the path in a field that the popup's yes
 * button reads.
 */
package com.milerex.fluidguy.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.fragment.Camera2Video2Fragment;
import com.milerex.fluidguy.videoutils.VideoReviewFragment;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.iceteck.silicompressorr.SiliCompressor;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URISyntaxException;

/**
 * Camera Class to make camera available on the app
 * used to capture videos
 */
public class CameraActivity extends BaseVideoActivity {
    /**
     * Set when the review fragment reports done. The popup's yes button reads it and then clears
     * it.
     */
    private String mNextVideoAbsolutePath;
    private boolean isVideoQuestion;
    private boolean fromChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // Missing extras default to false. If both flags are true, fromChat wins, because it
            // is checked first in both delivery paths.
            isVideoQuestion = getIntent().getBooleanExtra("videoQuestion", false);
            fromChat = getIntent().getBooleanExtra("fromChat", false);
        }

        setContentView(R.layout.activity_camera);
        // The camera fragment, with its listener, is added whenever the container is empty: on a
        // fresh start and on recreation, since no fragment state is saved.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Camera2Video2Fragment cameraFragment = Camera2Video2Fragment.newInstance();
            cameraFragment.setListener(new Camera2Video2Fragment.VideoRecordingListener() {
                @Override
                public void onRecordingComplete(String finalFilePath, byte[] bytes) {
                    // The quality is compared without case against the localized Low and Medium
                    // strings, so any other quality value skips compression.
                    if (cameraFragment.getQuality().equalsIgnoreCase(CameraActivity.this.getString(R.string.Low)) || cameraFragment.getQuality().equalsIgnoreCase(CameraActivity.this.getString(R.string.Medium))) {
                        // An inner class, so onPostExecute can read the flags and call
                        // loadPreview, setResult and finish on this activity.
                        new CompressVideo(CameraActivity.this, finalFilePath).execute();
                    } else {
                        // If neither flag is set, the recording is not delivered anywhere and the
                        // activity stays open.
                        if (fromChat) {
                            loadPreview(finalFilePath);
                        } else if (isVideoQuestion) {
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("video_url", finalFilePath);
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }
                    }
                }

            });
            // This leaves the camera as back stack entry one, the count that onBackPressed checks
            // against.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, cameraFragment)
                    .addToBackStack(Camera2VideoFragment.class.getSimpleName())
                    .commit();
        }
    }


    /**
     * Compresses on a worker thread in doInBackground, then delivers the result on the main thread
     * in onPostExecute, using the same flag routing as uncompressed recordings.
     */
    class CompressVideo extends AsyncTask {
        private final String source;
        private final Context context;
        private String compressedPath = null;
        private byte[] compressedVideo;

        public CompressVideo(final Context context, final String path) {
            this.context = context;
            this.source = path;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // SiliCompressor writes the compressed copy under the app cache directory and
                // returns its path.
                compressedPath = SiliCompressor.with(context).compressVideo(source, getCacheDir().getPath());
                // Reads the compressed file fully into memory. A read failure only leaves this
                // null and does not stop delivery of the path.
                compressedVideo = convertVideotoByte(compressedPath);

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Stays null when compression throws URISyntaxException. In that case nothing is
            // delivered and the activity stays open.
            if(compressedPath != null) {
                if (fromChat) {
                    loadPreview(compressedPath);
                } else if (isVideoQuestion) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("video_url", compressedPath);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }
        }
    }

    /**
     * The review fragment receives the path through its FileNameArg argument. It is pushed as back
     * stack entry two, so back returns to the camera. Only done acts, by remembering the path and
     * asking whether to send it. A cancel leaves the review screen as it is.
     */
    private void loadPreview(final String filePath) {
        VideoReviewFragment playerFragment = new VideoReviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(VideoReviewFragment.FileNameArg, filePath);
        playerFragment.setArguments(bundle);
        playerFragment.setActionListener(new VideoReviewFragment.ActionListener() {
            @Override
            public void done() {
                mNextVideoAbsolutePath = filePath;
                showAlertSaveVideoPopup();
            }

            @Override
            public void cancelled() {

            }
        });
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, playerFragment)
                .addToBackStack(VideoReviewFragment.class.getSimpleName())
                .commit();

    }

    /**
     * Resolves the intent's content URI to a file path by reading the MediaStore DATA column of
     * the first row of the query.
     */
    public static String getPathFromVideoData(Intent intent, Context con) {
        Uri selectedImage = intent.getData();
        String[] filePath = { MediaStore.Video.Media.DATA };
        Cursor c = con.getContentResolver().query(selectedImage, filePath, null, null, null);
        c.moveToFirst();
        int columnIndex = c.getColumnIndex(filePath[0]);
        String picturePath = c.getString(columnIndex);
        c.close();
        return picturePath;
    }

    @Override
    public void onBackPressed() {
        // Entry one is the camera fragment itself, so popping stops there. From the camera, back
        // closes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount()>1)
            getSupportFragmentManager().popBackStack();
        else
            finish();
    }



    @Override
    protected void onBackAlertFragment() {

    }

    /**
     * No hangup action on this screen, so the base activity gets no listener.
     */
    @Override
    public View.OnClickListener hangupClickListener() {
        return null;
    }

    @Override
    public void onNotifyEvent(NotifyEvent event) {

    }

    /**
     * super is not called, so no fragment state is saved: restored fragments would lack their
     * listeners. On recreation the container is then empty, and onCreate adds a new camera fragment.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }




    public void showCallAlertFragment(Fragment fragment) {

    }


    /*video chat*/
    private void showAlertSaveVideoPopup() {
        // Builds the yes/no dialog from alert_yes_no and shows it as the custom view of a
        // KProgressHUD, through the hud_status field and the showStatus/hideStatus calls inherited
        // from the base activity.
        DeviceFitTextView tv_yes, title;
        LayoutInflater inflate = LayoutInflater.from(this);
        View dialog = inflate.inflate(R.layout.alert_yes_no, null, false);
        title = dialog.findViewById(R.id.title_dtxv);
        title.setText(R.string.do_you_want_to_send_video);
        DeviceFitTextView to1 = dialog.findViewById(R.id.dismis_dtxv);
        to1.setText(R.string.no);
        tv_yes = dialog.findViewById(R.id.ok_dtxv);
        tv_yes.setText(R.string.yes);
        try {
            // Not cancellable, so the user has to tap yes or no. The HUD window is transparent and
            // dims the screen behind it by half.
            hud_status = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCustomView(dialog).setWindowColor(getResources().getColor(R.color.transparent)).setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f);
            showStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only yes publishes the path in the shared static field. Both buttons finish the
                // activity.
                Constants.chat_video_filepath = mNextVideoAbsolutePath;
                finish();
                // finish only schedules the activity's end, so the lines after it still run in
                // this click.
                mNextVideoAbsolutePath = null;
                hideStatus();
            }
        });
        to1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                hideStatus();
            }
        });

    }

    /**
     * Copies the whole file into memory in 1024-byte chunks. For example, a 2500-byte file is read
     * as 1024, 1024 and 452 bytes, then -1, giving a 2500-byte array. Any exception is sent to
     * Crashlytics and logged, and the method returns null.
     */
    public byte[] convertVideotoByte(String vidUsPath) {
        byte[] buffer = null;
        try {
            InputStream inputStream = new FileInputStream(vidUsPath);//You can get an inputStream using any IO API
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            int bufferSize = 1024;
            buffer = new byte[bufferSize];

            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            buffer = byteBuffer.toByteArray();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("devuser", "video  exception " + e.getMessage());
            buffer = null;
        }
        return buffer;
    }

}
