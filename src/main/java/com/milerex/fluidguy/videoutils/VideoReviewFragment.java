/*
 * Shows a preview of a chosen video before the user moves on. When the view is built, the path is
 * read from the arguments into a static field, and the clip's duration and file size are measured;
 * clips over 30 seconds are flagged, converter paths are stored in further statics, and a
 * thumbnail is shown. Tapping the thumbnail swaps in ExoVideoPlayBackFragment with the same path,
 * and Next reports back through ActionListener.done(). The statics outlive the instance, so when
 * Constants.isVideoConverted is set the path from an earlier load is used instead of the
 * arguments.
 */
package com.milerex.fluidguy.videoutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.Library;
import com.milerex.fluidguy.model.QuestionResponse;
import com.milerex.fluidguy.service.NetworkService;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

public class VideoReviewFragment extends BaseFragment {

    private Toolbar  toolbar;
    private ActionListener actionListener;
    PercentRelativeLayout video_trans_rlay1;
    DeviceFitImageView qs_dimv;
    PercentRelativeLayout content_prlay;
    boolean fromDraft = false;

    private TextView text_size;
    String attachfileName;
    /**
     * Set true when the clip exceeds 30 seconds, or when probing the file throws.
     */
    boolean isExceeds = false;
    private boolean commandValidationFailedFlag = false;

    /**
     * Supplied by the host; both the Next and Draft buttons call done().
     */
    public interface ActionListener {
        void done();
        void cancelled();
    }

    public static VideoReviewFragment newInstance() {
        VideoReviewFragment fragment = new VideoReviewFragment();
        return fragment;
    }

    /**
     * Decides only from the file-name extension: "clip.mp4" maps to "video/mp4" and passes, while
     * an unknown extension gives null and returns false.
     */
    public static boolean isVideoFile(final String path) {

        final String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    public static boolean isImageFile(final String path) {

        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    public VideoReviewFragment() {

    }

    private ArrayList<Library> librarylistdata = null;

    private ArrayList<QuestionResponse.Results> questionlistdata = null;

    public ActionListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // fileName is static and is only assigned in setViews, so at this point it holds whatever
        // an earlier instance stored, or null.
        LogUtils.LOGD("video","vpf onCreate   "+fileName);


    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.LOGD("video","vpf onActivityCreated   "+fileName);
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtils.LOGD("video","vpf onAttach context   "+fileName);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        LogUtils.LOGD("video","vpf onCreateView   "+fileName);
        View view = inflater.inflate(R.layout.video_review, container, false);
        setViews(view);
        setUpActionBar(view);
        return view;
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Shared by every instance; initConverter fills the first four and setViews fills fileName,
     * which setThumbnail and the click handler then read.
     */
    public static String workFolder = null;
    public static String demoVideoFolder = null;

    public static String demoVideoPath = null;
    public static String vkLogPath = null;
    public static String fileName = null;



    /**
     * The same key reads this fragment's argument and passes the path on to the playback fragment.
     */
    public static String FileNameArg = "arg_filename";
    private void setViews(View view) {

        try {
            qs_dimv = (DeviceFitImageView) view.findViewById(R.id.qs_dimv);
            content_prlay = (PercentRelativeLayout) view.findViewById(R.id.content_prlay);
            video_trans_rlay1 = (PercentRelativeLayout) view.findViewById(R.id.video_trans_rlay1);
            video_trans_rlay1.setVisibility(View.GONE);
            toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            text_size = (TextView) view.findViewById(R.id.text_size);

            LogUtils.LOGD("video","setviews   "+fileName);

            // When the flag is already set, the arguments are skipped and the previously stored
            // static fileName drives the thumbnail below.
            if (!Constants.isVideoConverted) {
                Bundle bundle = getArguments();
                if (isValid(bundle)) {
                    fileName = bundle.getString(FileNameArg);
                    if (fileName != null) {
                        try {
                            if (isVideoFile(fileName)) {
                                MediaPlayer mp = MediaPlayer.create(getActivity(), Uri.parse(fileName));
                                // The player exists only to read the length in milliseconds and is
                                // released at once; e.g. 45000 ms gives 45 > 30 and flags the
                                // clip, while 30999 ms gives 30 and does not.
                                int duration = mp.getDuration();
                                mp.release();

                                initConverter(fileName);

                                // Videos longer than 30 seconds are flagged
                                isExceeds = (duration / 1000) > 30;

                                File file = new File(fileName);
                                if (file.exists()) {
                                    // Picks the largest whole unit: 1,500,000 bytes gives 1464 KB
                                    // and 1 MB, so "1 MB" is shown; 800,000 bytes gives 0 MB and
                                    // "781 KB"; under 1024 bytes both are 0 and the label is
                                    // hidden.
                                    long fileSize = file.length();
                                    long fileSizeKB = fileSize / 1024;
                                    long fileSizeMB = fileSize / (1024 * 1024);
                                    if (fileSizeMB > 0) {
                                        text_size.setText("Size : " + fileSizeMB + " MB");
                                    } else if (fileSizeKB > 0) {
                                        text_size.setText("Size : " + fileSizeKB + " KB");
                                    } else text_size.setVisibility(View.GONE);


                                } else {
                                    text_size.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            // MediaPlayer.create returns null for a file it cannot open, so
                            // getDuration throws here; any such failure marks the clip as too
                            // long.
                            isExceeds = true;
                        }
                    }
                }

            }


            // Runs whether or not the argument branch ran.
            setThumbnail();

            qs_dimv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    content_prlay.setVisibility(View.GONE);
                    Bundle bundle = new Bundle();

                    // A remote question video takes priority and is addressed by prefixing the
                    // network base URL; otherwise the local static path is played.
                    if(questionvideo != null)
                        bundle.putString(FileNameArg, NetworkService.GLOBAL_IMAGE_URL+questionvideo);
                    else
                        bundle.putString(FileNameArg, fileName);

                    LogUtils.LOGD("video","setOnClickListener   "+fileName);


                    bundle.putString("fragment", "VideoPlaybackFragment");
                    // hideBackButton is called before the arguments are set and before the
                    // transaction commits.
                    Fragment fragment = new ExoVideoPlayBackFragment();
                    ((ExoVideoPlayBackFragment) fragment).hideBackButton();
                    fragment.setArguments(bundle);
                    // Added to the back stack so pressing back returns to this preview;
                    // content_prlay was hidden just before.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(ExoVideoPlayBackFragment.class.getSimpleName()).commit();

                }
            });

        }catch(Exception e){
            LogUtils.LOGD("exception"," VPF setViews exception "+e.getMessage());
        }
    }

    String qsId;
    private void setThumbnail() {

        try {

            // A local video path wins; only without one is the remote question image loaded
            // through Picasso.
            if (isValid(fileName)) {


                // Requests the mini thumbnail kind (1); a null result leaves the content area
                // unchanged.
                Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(fileName, 1);


                if (isValid(thumbnail))
                {
                    content_prlay.setVisibility(View.VISIBLE);
                    qs_dimv.setImageBitmap(thumbnail);

                }

            } else if (isValid(questionimage)) {
                content_prlay.setVisibility(View.VISIBLE);
                String url = NetworkService.GLOBAL_IMAGE_URL + questionimage;
                Picasso.with(getActivity()).load(url).into(qs_dimv);
            }
        }catch(Exception e){
            // On any failure the whole preview area is hidden instead of showing a partial view.
            content_prlay.setVisibility(View.GONE);
            LogUtils.LOGD("exception"," VPF setThumbnail exception "+e.getMessage());
        }
    }

    private void initConverter(String filePath) {

        try {
            // demoVideoPath defaults to in.mp4 under the SnapSupport folder, but any valid
            // filePath replaces it.
            demoVideoFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SnapSupport/";
            demoVideoPath = demoVideoFolder + "in.mp4";

            if (isValid(filePath)) {
                demoVideoPath = filePath;
            }

            // Needs an attached activity; if this throws, the error is logged and a retry toast is
            // shown.
            workFolder = getActivity().getFilesDir().getAbsolutePath() + "/";
            vkLogPath = workFolder + "vk.log";
        }catch(Exception e){
            LogUtils.LOGD("video"," initConverter exception  "+e.getMessage());
            ToastHandler.newInstance(getActivity()).mustShowToast("Please Try Again "+e.getMessage());
        }
    }


    /**
     * Only the back image, the title and Next stay visible; the text back button and Draft are
     * hidden though still wired.
     */
    public void setUpActionBar(View view) {
        try {
            TextView txv_title = (TextView) view.findViewById(R.id.title_txv);
            txv_title.setText(getResources().getString(R.string.video_preview));


            TextView txv_right = (TextView) view.findViewById(R.id.right_txv);
            txv_right.setText(getResources().getString(R.string.Next));

            TextView txv_rightDraft = (TextView) view.findViewById(R.id.rightDraft_txv);
            txv_rightDraft.setText(getResources().getString(R.string.Draft));

            TextView txv_left = (TextView) view.findViewById(R.id.left_txv);
            txv_left.setText(getResources().getString(R.string.Back));
            txv_left.setVisibility(View.GONE);

            ImageView im_back = (ImageView) view.findViewById(R.id.back_imv);
            txv_left.setVisibility(View.GONE);
            im_back.setVisibility(View.VISIBLE);

            txv_title.setVisibility(View.VISIBLE);
            txv_rightDraft.setVisibility(View.GONE);
            txv_right.setVisibility(View.VISIBLE);

            im_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    getActivity().onBackPressed();
                }
            });

            txv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    getActivity().onBackPressed();
                }
            });

            // Draft reports the same done() as Next, so a listener cannot tell them apart.
            txv_rightDraft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActionListener() != null) {
                        getActionListener().done();

                    }
                }
            });
            txv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The null check lets the screen run without a host listener; the tap then
                    // does nothing.
                    if (getActionListener() != null) {
                        getActionListener().done();
                    }
                }
            });

        }catch(Exception e){
            ((HomeActivity) getActivity()).hideKeyboard();
        }
    }
    String questionimage,questionvideo;


    /**
     * Marked as an Otto subscriber for NotifyEvent, with an empty body, so events delivered here
     * cause no change.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {

    }
}
