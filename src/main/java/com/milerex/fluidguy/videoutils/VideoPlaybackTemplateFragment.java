/*
 * Shows a picked video as a thumbnail with a caption field and hands the question on to the
 * category screen. onCreateView runs setViews, which reads the video path from the arguments into
 * the static fileName and checks its length. onViewCreated then reads any draft fields and draws
 * the thumbnail again. The caption is copied into the host activity on every edit. The save click
 * checks the 30-second limit, the caption and the company's suggestion flag. It then writes title,
 * video bytes and a PNG frame into static Constants fields, resets other question state and opens
 * QsAddCategoryFragment. suggestionsendweb11 does the same handoff after posting the question for
 * suggestions and adds the returned lists.
 */
package com.milerex.fluidguy.videoutils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.activity.TemplateVideoActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.fragment.QsAddCategoryFragment;
import com.milerex.fluidguy.fragment.QsAddInformationFragment;
import com.milerex.fluidguy.model.Company;
import com.milerex.fluidguy.model.Library;
import com.milerex.fluidguy.model.QuestionResponse;
import com.milerex.fluidguy.service.NetworkService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlaybackTemplateFragment extends BaseFragment {

    /**
     * Argument key under which callers pass the video path; setViews reads it with
     * bundle.getString.
     */
    public static String FileNameArg = "arg_filename";
    /**
     * Static, so it is shared by every instance and outlives this fragment; it is the path the
     * thumbnail, preview tap and save handoff all use, and the lifecycle logs print it even before
     * setViews has set it for this instance.
     */
    public static String fileName;
    PercentRelativeLayout content_prlay, video_trans_rlay1;
    String qsId;
    String questionvideo;
    /**
     * Taken from the "isFromDraft" argument and forwarded under the same key to the category
     * screen in suggestionsendweb11 and to getRecommendations on save.
     */
    boolean fromDraft = false;
    EditText qs_edttext;
    String questionimage;
    /**
     * Recreated empty in onViewCreated; each successful suggestions response appends to it, and
     * the same list instance is put into the category fragment's bundle.
     */
    private ArrayList<Library> librarylistdata=null;
    private ArrayList<QuestionResponse.Results> questionlistdata=null;

    public VideoPlaybackTemplateFragment() {
    }

    /**
     * Returns a fragment with no arguments, so unless the caller sets some, onViewCreated clears
     * Constants.filepath_url and setViews reads no file name.
     */
    public static VideoPlaybackTemplateFragment newInstance() {

        return new VideoPlaybackTemplateFragment();
    }

    /**
     * At this point fileName may still hold the value left by an earlier instance, because
     * setViews has not run yet.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.LOGD("video", "vpf onCreate   " + fileName);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.LOGD("video", "vpf onActivityCreated   " + fileName);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtils.LOGD("video", "vpf onAttach context   " + fileName);
    }

    Toolbar toolbar;
    DeviceFitImageView qs_dimv;
    /**
     * setViews runs first: it reads the file name from the arguments, checks the duration and
     * makes the first thumbnail attempt, all before onViewCreated reads the draft fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.LOGD("video", "vpf onCreateView   " + fileName);
       View view;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.video_play_template, container, false);

        setViews(view);
        setUpActionBar(view);

        return view;
    }

    /**
     * Runs after onCreateView returns, so getView and getQsEdt are usable here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.LOGD("video", "vpf onViewCreated   " + fileName);
        librarylistdata=new ArrayList<Library>();
        questionlistdata=new ArrayList<QuestionResponse.Results>();
        // Draft fields come from the same argument bundle that setViews already read the file name
        // from.
        Bundle bundle = getArguments();
        if (bundle != null) {
           String qstitle = bundle.getString("questiontext", null);
           qsId = bundle.getString("questionid", null);
           questionimage = bundle.getString("questionimage", null);
           questionvideo = bundle.getString("questionvideo", null);
           fromDraft = bundle.getBoolean("isFromDraft",false);
            if (qstitle != null) {
                // Setting the text fires the watcher added in setViews, so the draft title is also
                // copied into the activity's templatevideocaption.
                getQsEdt().setText(qstitle);
            }
            // Second thumbnail call: on the first one in setViews questionimage was not yet read,
            // so a remote image can only appear from this call.
            setThumbnail();
        } else {
            // With no arguments the shared filepath_url is cleared so a value from an earlier
            // screen is not reused.
            Constants.filepath_url = null;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.LOGD("video", "vpf onStop   " + fileName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.LOGD("video", "vpf onDestroyView   " + fileName);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.LOGD("video", "vpf onDetach   " + fileName);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LogUtils.LOGD("video", "vpf onViewStateRestored   " + fileName);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.LOGD("video", "vpf onResume   " + fileName);

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.LOGD("video", "vpf onPause   " + fileName);
    }

    @Override
    public void onDestroy(){
        LogUtils.LOGD("video", "vpf onDestroy   " + fileName);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Logged under the "cycle" tag rather than "video"; nothing is written to outState.
        LogUtils.LOGD("cycle", "vpf onSaveInstanceState   " + fileName);

    }

    /**
     * Only logs; the two keyboard checks below have empty bodies, so keyboard changes do nothing
     * beyond the super call.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.LOGD("video", "vpf onConfigurationChanged   " + fileName);
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
        }

        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
        }
    }

    /**
     * The whole body sits in one try, so any exception, such as a missing view, is logged and
     * every later step is skipped, including the thumbnail and its click listener.
     */
    private void setViews(View view) {
        try {
            qs_dimv = (DeviceFitImageView) view.findViewById(R.id.qs_dimv);
            content_prlay = (PercentRelativeLayout) view.findViewById(R.id.content_prlay);
            video_trans_rlay1 = (PercentRelativeLayout) view.findViewById(R.id.video_trans_rlay1);
            qs_edttext = (EditText) view.findViewById(R.id.qs_edt);
            // The overlay layout starts hidden; nothing else in this class shows it again.
            video_trans_rlay1.setVisibility(View.GONE);
            toolbar = (Toolbar) view.findViewById(R.id.toolbar);


            // Gaining or losing focus both call showKeyboard on the host, cast to
            // TemplateVideoActivity.
            qs_edttext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {

                        if (!hasFocus) {
                            ((TemplateVideoActivity) getContext()).showKeyboard();
                        } else {
                            ((TemplateVideoActivity) getContext()).showKeyboard();
                        }

                }
            });

            // On every edit the whole current text is copied into the host activity's
            // templatevideocaption, so the activity always holds the latest caption.
            qs_edttext.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    ((TemplateVideoActivity)getActivity()).templatevideocaption  = qs_edttext.getText().toString();

                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            // When Constants.isVideoConverted is true the argument read and duration check are
            // skipped; fileName keeps its earlier static value and isExceeds keeps false.
            if (Constants.isVideoConverted) {
            } else {

                //Video Preview
                Bundle bundle = getArguments();
                if (isValid(bundle)) {
                    // getString returns null when the key is missing, which overwrites any earlier
                    // static value.
                    fileName = bundle.getString(FileNameArg);
                    if(fileName != null){
                        try {
                            // The type is guessed from the file name only; a name that does not
                            // map to a video type skips the check and leaves isExceeds false.
                            if(isVideoFile(fileName)){
                                // MediaPlayer.create returns null when the player cannot be made;
                                // getDuration then throws, which the catch below turns into
                                // isExceeds = true.
                                MediaPlayer mp = MediaPlayer.create(getActivity(), Uri.parse(fileName));
                                int duration = mp.getDuration();
                                // The player is released at once; it is only needed to read the
                                // duration.
                                mp.release();
                                // Integer division truncates milliseconds to whole seconds: 30999
                                // ms gives 30 and passes, 31000 ms gives 31 and sets isExceeds.
                                int mDuration= duration/1000;
                                if(mDuration>30){
                                    isExceeds=true;
                                }else  {
                                    isExceeds=false;
                                }

                            }}catch (Exception e){
                            // Any failure while measuring counts as too long, so the save click
                            // will show the time-limit alert.
                            isExceeds=true;
                        }
                    }

                }
            }

            // First thumbnail attempt, using the file name just read; questionimage is still unset
            // on a fresh view.
            setThumbnail();

            // Tapping the thumbnail opens TemplateVideoActivity with the current static fileName
            // as the preview_url extra.
            qs_dimv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), TemplateVideoActivity.class);
                    intent.putExtra("preview_url", fileName);
                    startActivity(intent);
                }
            });

        } catch (Exception e) {
            LogUtils.LOGD("exception", " VPF setViews exception " + e.getMessage());
        }
    }

    /**
     * Set in setViews from the measured duration and checked first by the save click.
     */
    boolean isExceeds=false;
    private boolean commandValidationFailedFlag = false;
    /**
     * Looks up a MIME type from the file name's extension alone, without opening the file; an
     * unknown or missing extension gives null and so false.
     */
    public static boolean isImageFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    /**
     * Same name-based guess as isImageFile, but it accepts types starting with "video".
     */
    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    /**
     * A local video frame takes priority; the remote question image is used only when fileName
     * fails isValid.
     */
    private void setThumbnail(){
        try {
        if(isValid(fileName)){
            Bitmap bm = ThumbnailUtils.createVideoThumbnail(fileName,
                    1);
            // When no frame could be made the container's visibility is left unchanged.
            if (isValid(bm)) {
                content_prlay.setVisibility(View.VISIBLE);
                qs_dimv.setImageBitmap(bm);
            }
        }else if(isValid(questionimage)) {
            content_prlay.setVisibility(View.VISIBLE);
            // The remote URL is the global image base URL joined directly to the stored image
            // name; Picasso loads it in the background into qs_dimv.
            String filepath = NetworkService.GLOBAL_IMAGE_URL + questionimage;
            Picasso.with(getActivity()).load(filepath).into(qs_dimv);
        }
        }catch (Exception e){
                // Any failure hides the whole content container, so no half-drawn preview stays on
                // screen.
                content_prlay.setVisibility(View.GONE);
                LogUtils.LOGD("exception", " VPF setThumbnail exception " + e.getMessage());
            }

    }

    /**
     * Looks the caption field up again from the fragment's root view each call; getView is null
     * before onCreateView returns and after onDestroyView, so callers must run while the view
     * exists.
     */
    private EditText getQsEdt() {
        return (EditText) getView().findViewById(R.id.qs_edt);
    }


    //creating folder to converting video.
    public static String workFolder;
    /**
     * Static paths set by initConverter and shared by every instance.
     */
    public static String demoVideoFolder;
    public static String demoVideoPath;
    public static String vkLogPath;
    String attachfileName;

    /**
     * demoVideoPath defaults to in.mp4 in a folder on external storage and is replaced by the
     * given path when that passes isValid; workFolder is the app's private files directory with
     * vk.log inside it.
     */
    private void initConverter(String videoPathFromCamera) {
        try {
            demoVideoFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SnapSupport/";
            demoVideoPath = demoVideoFolder + "in.mp4";
            if (isValid(videoPathFromCamera)) {
                demoVideoPath = videoPathFromCamera;
            }
            workFolder = getActivity().getFilesDir().getAbsolutePath() + "/";
            vkLogPath = workFolder + "vk.log";
        } catch (Exception e) {
            LogUtils.LOGD("video", " initConverter exception  " + e.getMessage());
            // On failure the exception message is logged and also shown to the user in a toast.
            ToastHandler.newInstance(getActivity()).mustShowToast("Please Try Again "+e.getMessage());
        }
    }

    /**
     * Sets the title text and the save label; the save view starts GONE, so its click handler
     * below only runs once that view is made visible.
     */
    public void setUpActionBar(View parentView) {
        try {
            TextView title_txv = (TextView) parentView.findViewById(R.id.title_txv);
            title_txv.setText(getResources().getString(R.string.your_video));

            TextView titelheader_txv = (TextView) parentView.findViewById(R.id.right_txv);

            titelheader_txv.setText(getResources().getString(R.string.save));

            ImageView left_imv = (ImageView) parentView.findViewById(R.id.back_imv);
            left_imv.setVisibility(View.VISIBLE);
            title_txv.setVisibility(View.VISIBLE);
            titelheader_txv.setVisibility(View.GONE);
            left_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity may already be gone when the click arrives, so it is checked
                    // before finish.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });

            // The order of checks on save is the 30-second limit, then the caption via isValid,
            // then the company's suggestion setting; only after all pass is any shared state
            // changed.
            titelheader_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((HomeActivity) getActivity()).hideKeyboard();
                    LogUtils.LOGD("videoqs1", " hide keyboard ");
                    if(isExceeds){
                        setAlertOkDismiss("Error !","Selected video exceeds play time limit of 30 seconds","Ok");
                    }else {

                        LogUtils.LOGD("video", " VPBF right_txv  ");
                        // isValid also receives the Enter_Question string along with the caption
                        // field.
                        if (isValid(getQsEdt(),getResources().getString(R.string.Enter_Question))) {


                            if (NetworkService.company != null) {
                                Company company = NetworkService.company;
                                if (isValid(company)) {
                                    // Only the first entry of the company's results list decides
                                    // whether suggestions are requested.
                                    if (isValid(company.getResultsList().get(0).isEnableSuggestions())) {
                                        LogUtils.LOGD("trace4", "true = " + defString(getQsEdt()));
                                        // The caption and draft flag go to getRecommendations; the
                                        // recommendation and product-details flags are set right
                                        // after the call.
                                        getRecommendations(defString(getQsEdt()),fromDraft);
                                        Constants.isrecommendation = true;
                                        Constants.isShowProductdetails=true;
                                    } else {
                                        // Without suggestions the question is handed off directly,
                                        // without a request to the server.
                                        Constants.isrecommendation = false;
                                        LogUtils.LOGD("trace4", "false = " + defString(getQsEdt()));
                                        Constants.question_title = defString(getQsEdt());

                                        // The video is stored twice in shared state, as the result
                                        // of convertVideotoByte and as its path, for the later
                                        // question screens.
                                        Constants.question_video_data = convertVideotoByte(fileName);
                                        Constants.question_video_filepath = fileName;

                                        LogUtils.LOGD("video", " VPBF question_video_data  " + Constants.question_video_data);
                                        // Moving on needs video data that passes isValid, or,
                                        // failing that, a video draft in progress.
                                        if (isValid(Constants.question_video_data)) {
                                            QsAddInformationFragment.isVideoFragment=true;

                                            Bitmap bmp = null;
                                            bmp = ThumbnailUtils.createVideoThumbnail(fileName,
                                                    1);
                                            if (isValid(bmp)) {
                                                ByteArrayOutputStream baoas = new ByteArrayOutputStream();
                                                // PNG is lossless, so the quality value 100 is
                                                // ignored; the bytes become the question's image
                                                // data.
                                                bmp.compress(Bitmap.CompressFormat.PNG, 100, baoas);
                                                byte[] frameBytesas = baoas.toByteArray();
                                                Bundle mImgBundle = new Bundle();
                                                Constants.question_image_data = frameBytesas;
                                            }
                                            // Earlier question state is reset so the category
                                            // screen does not show lists, image or assignee left
                                            // over from another question.
                                            Constants.annotedlist = null;
                                            Constants.question_image = null;
                                            Constants.categorylist = null;
                                            Constants.categoryGrouplist = null;
                                            Constants.selectall_flag = false;
                                            Constants.sharedlist = null;
                                            Constants.assign_user_id = null;
                                            Constants.clearInformations();

                                            // Opened here without arguments, so the category
                                            // screen gets no isFromDraft value on this path.
                                            showFragmentHomeActivity(new QsAddCategoryFragment());
                                            ((HomeActivity) getActivity()).hideKeyboard();

                                        } else if (Constants.isvideoQsDraft) {
                                            Constants.annotedlist = null;
                                            Constants.question_image = null;
                                            Constants.categorylist = null;
                                            Constants.categoryGrouplist = null;
                                            Constants.selectall_flag = false;
                                            Constants.sharedlist = null;
                                            Constants.assign_user_id = null;
                                            Constants.clearInformations();

                                            showFragmentHomeActivity(new QsAddCategoryFragment());
                                            ((HomeActivity) getActivity()).hideKeyboard();
                                        }

                                       }
                                    }
                                }
                            }
                        }

                    }
                });
        } catch (Exception e) {
            ((HomeActivity) getActivity()).hideKeyboard();
        }
    }
    /**
     * Posts the company id and question to the suggestions endpoint; the callback then hands the
     * question on, adding the suggestion lists when the response has a body.
     */
    @Deprecated
    public void suggestionsendweb11(String question) {
        try {

            String webcompanyId = PrefManager.getInstance(getContext()).getCompanyId();


            JSONObject jsonObject = new JSONObject();
            jsonObject.put("companyid", webcompanyId);
            jsonObject.put("question", question);

            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

                public void callback(String url, JSONObject json, AjaxStatus status) {


                    // A null body means the request failed; a 401 first signs the user out and
                    // restarts MainActivity, then the code still falls through to the plain
                    // handoff below.
                    if (json == null) {
                        if (status.getCode() == 401) {
                            ToastHandler.newInstance(getContext()).mustShowToast(" Please login again..");
                            if (Constants.googleSignInClienttemp != null) {
                                Constants.googleSignInClienttemp.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        LogUtils.LOGD("trace1", "mGoogleSignInClient.signOut() done");
                                    }
                                });
                            }
                            Constants.isgooglesignin = false;
                            Intent adduserintent = new Intent(getContext(), MainActivity.class);
                            // NEW_TASK together with CLEAR_TASK removes the current task's
                            // activities before MainActivity starts.
                            adduserintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            adduserintent.putExtra(Constants.ISDASHBOARD, false);
                            startActivity(adduserintent);
                        }

                        // After any failed response the question is handed off without
                        // suggestions, as in the save click's no-suggestion path.
                        Constants.question_title = defString(getQsEdt());

                        Constants.question_video_data = convertVideotoByte(fileName);
                        Constants.question_video_filepath = fileName;

                        LogUtils.LOGD("video", " VPBF question_video_data  " + Constants.question_video_data);
                        if (isValid(Constants.question_video_data)) {
                            QsAddInformationFragment.isVideoFragment=true;

                            Bitmap bmp = null;
                            bmp = ThumbnailUtils.createVideoThumbnail(fileName,
                                    1);
                            if (isValid(bmp)) {
                                ByteArrayOutputStream baoas = new ByteArrayOutputStream();
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, baoas);
                                byte[] frameBytesas = baoas.toByteArray();
                                Bundle mImgBundle = new Bundle();
                                Constants.question_image_data = frameBytesas;
                            }
                            Constants.annotedlist = null;
                            Constants.question_image = null;
                            Constants.categorylist = null;
                            Constants.categoryGrouplist = null;
                            Constants.selectall_flag = false;
                            Constants.sharedlist = null;
                            Constants.assign_user_id = null;
                            Constants.clearInformations();
                            // Unlike the save click's path, the draft flag is passed on to the
                            // category screen here.
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isFromDraft",fromDraft);
                            showFragmentHomeActivity(new QsAddCategoryFragment(),bundle);
                            ((HomeActivity) getActivity()).hideKeyboard();

                        } else if (Constants.isvideoQsDraft) {
                            Constants.annotedlist = null;
                            Constants.question_image = null;
                            Constants.categorylist = null;
                            Constants.categoryGrouplist = null;
                            Constants.selectall_flag = false;
                            Constants.sharedlist = null;
                            Constants.assign_user_id = null;
                            Constants.clearInformations();

                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isFromDraft",fromDraft);
                            showFragmentHomeActivity(new QsAddCategoryFragment(),bundle);
                            ((HomeActivity) getActivity()).hideKeyboard();
                        }



                    } else {
                        // Each array is parsed in its own try, so a missing "library" array does
                        // not stop the "question" array from loading, and a failed one leaves its
                        // list unchanged.
                        JSONArray jsonArray = null;

                        try {
                            jsonArray = json.getJSONArray("library");
                            Library[] librarysrecommendation = GsonUtils.getInstance().gsonToLibrarylistrecommendation(jsonArray);
                            if (isValid(librarysrecommendation)) {
                                for (int i = 0; i < librarysrecommendation.length; i++) {
                                    Library features = librarysrecommendation[i];
                                    librarylistdata.add(features);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        JSONArray jsonArray1 = null;

                        try {
                            jsonArray1 = json.getJSONArray("question");
                            QuestionResponse.Results[] questionResult = GsonUtils.getInstance().gsonToquestionlistrecommendation(jsonArray1);

                            if (isValid(questionResult)) {

                                for (int i = 0; i < questionResult.length; i++) {
                                    QuestionResponse.Results result = questionResult[i];
                                    questionlistdata.add(result);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // Counts raw array lengths, not parsed items: 3 library entries plus 2
                        // question entries give 5, and a missing array counts as 0.
                        Constants.totalrecommendation = (jsonArray != null ? jsonArray.length() : 0) + (jsonArray1 != null ? jsonArray1.length() : 0);
                        Constants.isrecommendation = true;
                        Constants.isShowProductdetails=true;

                        Constants.question_title = defString(getQsEdt());

                        Constants.question_video_data = convertVideotoByte(fileName);
                        Constants.question_video_filepath = fileName;

                        LogUtils.LOGD("video", " VPBF question_video_data  " + Constants.question_video_data);
                        if (isValid(Constants.question_video_data)) {
                            QsAddInformationFragment.isVideoFragment=true;

                            Bitmap bmp = null;
                            bmp = ThumbnailUtils.createVideoThumbnail(fileName,
                                    1);
                            if (isValid(bmp)) {
                                ByteArrayOutputStream baoas = new ByteArrayOutputStream();
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, baoas);
                                byte[] frameBytesas = baoas.toByteArray();
                                Bundle mImgBundle = new Bundle();
                                Constants.question_image_data = frameBytesas;
                            }
                            // This path leaves categoryGrouplist as it is, unlike the
                            // failed-response and no-suggestion paths.
                            Constants.annotedlist = null;
                            Constants.question_image = null;
                            Constants.categorylist = null;
                            Constants.selectall_flag = false;
                            Constants.sharedlist = null;
                            Constants.assign_user_id = null;
                            Constants.clearInformations();
                            QsAddCategoryFragment fragment = new QsAddCategoryFragment();
                            Bundle bundle = new Bundle();
                            // The suggestion lists go into the bundle as Serializable; they are
                            // the same instances held in this fragment's fields.
                            bundle.putSerializable("recomqueslist", questionlistdata);
                            bundle.putSerializable("recomlibrarylist", librarylistdata);
                            bundle.putBoolean("isFromDraft",fromDraft);
                            String recommndationid = null;
                            try {
                                // "_id" is optional; when it is missing no recommendationId key is
                                // put in the bundle.
                                recommndationid =  json.getString("_id");
                            }catch (JSONException e){
                                recommndationid = null;
                                e.printStackTrace();
                            }
                            if(recommndationid!=null){
                                bundle.putString("recommendationId",recommndationid);
                            }

                            fragment.setArguments(bundle);

                            showFragmentHomeActivity(fragment);
                            ((HomeActivity) getActivity()).hideKeyboard();

                        } else if (Constants.isvideoQsDraft) {
                            Constants.annotedlist = null;
                            Constants.question_image = null;
                            Constants.categorylist = null;
                            Constants.selectall_flag = false;
                            Constants.sharedlist = null;
                            Constants.assign_user_id = null;
                            Constants.clearInformations();

                            QsAddCategoryFragment fragment = new QsAddCategoryFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("recomqueslist", questionlistdata);
                            bundle.putSerializable("recomlibrarylist", librarylistdata);
                            bundle.putBoolean("isFromDraft",fromDraft);

                            QsAddInformationFragment.isVideoFragment=true;
                            String recommndationid = null;
                            try {
                                recommndationid =  json.getString("_id");
                            }catch (JSONException e){
                                recommndationid = null;
                                e.printStackTrace();
                            }
                            if(recommndationid!=null){
                                bundle.putString("recommendationId",recommndationid);
                            }

                            fragment.setArguments(bundle);
                            showFragmentHomeActivity(fragment);
                            ((HomeActivity) getActivity()).hideKeyboard();
                        }

                        // Checked after navigation has already started: "success" in any case only
                        // logs, while any other value, or none, shows a toast.
                        try {

                            if (json != null) {

                                // A missing "status" throws JSONException, which the catch below
                                // records to Crashlytics before showing the toast.
                                String status12 = json.getString("status");


                                if (isValid(status12)) {
                                    if (status12.equalsIgnoreCase("success")) {
                                        LogUtils.LOGD("trace4", " twiliomessagesentweb sucesss12 json : " + json);


                                    } else {
                                        ToastHandler.newInstance(getContext()).mustShowToast("Location access is disabled");

                                    }
                                } else {
                                    ToastHandler.newInstance(getActivity()).mustShowToast("Location access is disabled");

                                }
                            }

                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            ToastHandler.newInstance(getActivity()).mustShowToast("Location access is disabled");

                            LogUtils.LOGD("tracer", "changePwdWeb  callback exception : " + e.getMessage());
                        }
                    }

                }

            };
            // App id and key headers and JSON Accept and Content-Type headers are always sent; the
            // AccessToken header only when a stored token passes isValid.
            AQuery aq = new AQuery(getActivity());
            cb.header("support-app-id", "appid");
            cb.header("support-app-key", "appkey");
            cb.header("Accept", "application/json");
            cb.header("Content-Type", "application/json");
            String accessToken = PrefManager.getInstance(getContext()).getAccessToken();
            if (isValid(accessToken)) {
                cb.header("AccessToken", accessToken);
            }

            String recommendation_url = NetworkService.GLOBALURL + "suggestions/byQuestion";

            LogUtils.LOGD("trace4", " url : " + recommendation_url);
            LogUtils.LOGD("trace4", " input : " + jsonObject.toString());

            // The post is asynchronous; this method returns at once and the callback above does
            // all the later work.
            aq.post(recommendation_url, jsonObject, JSONObject.class, cb);
        } catch (Exception e) {
            // Failures while building the request, such as a JSONException from put, are recorded
            // to Crashlytics and logged, and no request is sent.
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("tracer", "changePwdWeb  exception : " + e.getMessage());
        }
    }

    /**
     * The yes/no layout is shown inside a KProgressHUD that cannot be cancelled, so the back key
     * and outside taps do not close it; the HUD is kept in hud_status for showStatus and
     * hideStatus.
     */
    public void showSavedraftAlert() {
        View alerylayout = LayoutInflater.from(getActivity()).inflate(R.layout.alert_yes_no, null, false);
        DeviceFitTextView title = (DeviceFitTextView) alerylayout.findViewById(R.id.title_dtxv);
        title.setText(getResources().getString(R.string.save_as_a_draft));

        DeviceFitTextView dismis_btn = (DeviceFitTextView) alerylayout.findViewById(R.id.dismis_dtxv);
        dismis_btn.setText(getResources().getString(R.string.cancel));
        DeviceFitTextView ok_btn = (DeviceFitTextView) alerylayout.findViewById(R.id.ok_dtxv);
        ok_btn.setText(getResources().getString(R.string.save));
        hud_status = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(alerylayout)
                .setWindowColor(getActivity().getResources().getColor(R.color.transparent))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        showStatus();

        // Save only shows a short toast and leaves the dialog open.
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getActivity(), "save from VideoPlaybackTemplateFragment", Toast.LENGTH_SHORT).show();

            }
        });
        // Cancel is the button that closes the dialog, through hideStatus.
        dismis_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideStatus();
            }


        });

    }

    /**
     * Otto calls this for each NotifyEvent posted while the fragment is registered with the bus;
     * the empty body ignores them.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(final NotifyEvent event) {

        }

}
