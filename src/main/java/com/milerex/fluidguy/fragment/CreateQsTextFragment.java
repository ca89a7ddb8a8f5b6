/*
 * Screen where the user types a text question, may attach one document, and then moves on to
 * category selection or saves the question as a draft. A document can come from a local file
 * dialog or file-picker activity, from a Drive file opened through the older Drive API, or from a
 * Storage Access Framework pick made after Google sign-in. Nearly all state passes through static
 * fields of Constants. onViewCreated and setQsoptionViews reset those fields, the attach paths set
 * filepath, filepath_url and draftfilename, and the Next and draft handlers fill question_title
 * and clear the other media fields before the next screen reads them. Next builds a
 * QuestionCreateInput, stores it in QuestionDataHolder, and then calls getRecommendations or opens
 * QsAddCategoryFragment, depending on the company's suggestion setting. Results of started
 * activities are matched by request code in onActivityResult.
 */
package com.milerex.fluidguy.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.Objects.QuestionDataHolder;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.DriveServiceHelper;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.activity.CameraActivity;
import com.milerex.fluidguy.activity.FilePickerActivity;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.interfaces.DoneOnEditorActionListener;
import com.milerex.fluidguy.model.Company;
import com.milerex.fluidguy.model.Library;
import com.milerex.fluidguy.model.MTemplateCategory;
import com.milerex.fluidguy.model.QuestionCreateInput;
import com.milerex.fluidguy.model.QuestionResponse;
import com.milerex.fluidguy.pickerutils.MediaOptions;
import com.milerex.fluidguy.pickerutils.activities.MediaPickerActivity;
import com.milerex.fluidguy.service.NetworkService;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.events.OpenFileCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.otto.Subscribe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the GoogleApiClient callbacks so the older Drive client can report its connection
 * state; only failure and suspension do any work here.
 */
public class CreateQsTextFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks,
                                                                  GoogleApiClient.OnConnectionFailedListener {
    /**
     * Matched in onActivityResult for the Drive opener result, whose data carries a DriveId under
     * the response_drive_id extra.
     */
    public static final int REQUEST_CODE_OPENER = 3001;
    private static final String TAG = "Google Drive Activity";
    public static final int REQUEST_CODE_RESOLUTION = 78;
    /**
     * Request code used by dispatchTakeVideoIntent when it launches the system video recorder.
     */
    public static final int REQUEST_VIDEO_CAPTURE = 8;
    /**
     * Used by both the MediaPickerActivity camera flow and the plain camera intent;
     * onActivityResult reads the result as a MediaPickerActivity selection.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 666;
    /**
     * Sign-in request started by requestSignIn; a successful result goes on to handleSignInResult.
     */
    public static final int REQUEST_CODE_SIGN_IN = 1122;
    /**
     * Storage Access Framework pick started by openFilePicker; a successful result goes on to
     * openFileFromFilePicker.
     */
    public static final int REQUEST_CODE_OPEN_DOCUMENT = 2122;
    /**
     * Static, so the value outlives this fragment and is shared with every reader; onResume and
     * every option handler set it to true.
     */
    public static boolean islocationNeeds;
    /**
     * isTemplate becomes true only through the template option; setQsoptionViews and the text,
     * gallery and capture handlers set it back to false, while the video handler leaves it
     * unchanged.
     */
    public static boolean isPhotoQnFromGallery, isTemplate;
    protected GoogleSignInClient mGoogleSignInClient;
    protected String mAccountName;
    /**
     * Drive file handle set in DownloadFile's background work and then passed by its onPostExecute
     * to retrieveContents.
     */
    public DriveFile file;
    RelativeLayout root_rlay, action_bar;
    TextView right_txv;
    LinearLayout btm_options_llay;
    /**
     * Local destination of a downloaded or picked file; DownloadFile and processFileInputStream
     * set it, and the OpenFileCallback writers copy bytes into it.
     */
    File filename;
    /**
     * Id of the draft being edited, taken from the arguments; when set, saving a draft first asks
     * NetworkService to delete that draft.
     */
    String qsId;
    /**
     * attachfileName comes from the draft arguments, and while it is non-null Next and Save use
     * the attachment form of the input; attachfileNamenew holds the path last chosen in the local
     * file dialog.
     */
    String attachfileName, attachfileNamenew;
    private DeviceFitTextView textDtxv, template_dtxv;
    private DeviceFitImageView attachDimv;
    private CardView attachCardv;
    private RelativeLayout attachLlay;
    private DeviceFitImageView closeDimv;
    private DeviceFitTextView videoDtxv, captureDtxv, galleryDtxv, filenameTxv;
    private GoogleApiClient mGoogleApiClient;
    private DriveResourceClient mDriveResourceClient;
    /**
     * DriveId from the opener result, read by DownloadFile's background metadata and open calls.
     */
    private DriveId mFileId;
    private final boolean fileOperation = false;
    private final boolean drivefileOperationfirsttime = false;
    /**
     * Recommendation lists, created empty in onViewCreated; suggestionsendweb11 appends to them
     * without clearing first, so repeated calls on the same instance add to what is already there.
     */
    private ArrayList<QuestionResponse.Results> questionlistdata = null;
    private ArrayList<MTemplateCategory.Results> instructionlistdata = null;
    /**
     * Stays null until sign-in succeeds; openFilePicker and openFileFromFilePicker do nothing
     * while it is null.
     */
    private DriveServiceHelper mDriveServiceHelper;
    /**
     * Copied from the isFromDraft argument; it goes into each QuestionCreateInput and into the
     * bundles that Next and suggestionsendweb11 pass to QsAddCategoryFragment.
     */
    boolean fromDraft = false;
    /** The question's picture, put back as question_image_data when the screen is left (Next clears only question_image_data, so the picture goes on with the question; template and draft clear both). */
    protected byte[] image;


    /**
     * On a successful contents result, the first call only stores the drivefirsttime flag in
     * default preferences, and every later call goes on to OpenFileFromGoogleDrive; a failed
     * result changes nothing.
     */
    final ResultCallback<DriveApi.DriveContentsResult> driveContentsCallback = new ResultCallback<DriveApi.DriveContentsResult>() {
        @Override
        public void onResult(DriveApi.DriveContentsResult result) {
            if(!result.getStatus().isSuccess())
                return;
            SharedPreferences sp = android.preference.PreferenceManager.getDefaultSharedPreferences(getContext());
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                if (Boolean.valueOf(sp.getBoolean("drivefirsttime", false)))
                {
                    OpenFileFromGoogleDrive();
                }else
                {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                    editor.putBoolean("drivefirsttime", true);
                    editor.apply();
                }
            }
        }
    };

    private ArrayList<Library> librarylistdata = null;
    final private ResultCallback<DriveFolder.DriveFileResult> fileCallback = new ResultCallback<DriveFolder.DriveFileResult>() {
        @Override
        public void onResult(DriveFolder.DriveFileResult result) {
            if (!result.getStatus().isSuccess()) {
            }
        }
    };

    /**
     * Writes fixed text into the given Drive contents on a new thread; closing the writer inside
     * the thread flushes the text into the contents' output stream, and an IOException is only
     * logged.
     */
    public void CreateFileOnGoogleDrive(DriveApi.DriveContentsResult result) {

        final DriveContents driveContents = result.getDriveContents();

        // Perform I/O off the UI thread.
        new Thread() {
            @Override
            public void run() {
                // write content to DriveContents
                OutputStream outputStream = driveContents.getOutputStream();
                Writer writer = new OutputStreamWriter(outputStream);
                try {
                    writer.write("Hello jaigish!");
                    writer.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
                MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                        .setTitle("jaigishtest2").setMimeType("text/plain").setStarred(true).build();
            }
        }.start();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i(TAG, "GoogleApiClient connection failed: " + result.toString());
        if (!result.hasResolution()) {
            GoogleApiAvailability.getInstance().getErrorDialog(getActivity(),
                    result.getErrorCode(), 0).show();
            return;
        }
        // The failure has a resolution. Resolve it.
        try {
            result.startResolutionForResult(getActivity(), REQUEST_CODE_RESOLUTION);
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "Exception while starting resolution activity", e);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspended connection only shows a long toast; nothing retries the connection here.
        Toast.makeText(getContext(), "Drive not supported", Toast.LENGTH_LONG).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's layout_ attributes are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_qs_detail_create, null);
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The older client is disconnected only if one exists, so onStop is a no-op when no Drive
        // client was built.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Looks the field up on each call, so it may only be used after onCreateView has returned a
     * view; before that, getView() yields null.
     */
    private EditText getQsEdt() {
        return (EditText) getView().findViewById(R.id.qs_edt);
    }

    /**
     * Otto subscription hook; this screen reacts to no event.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {}

    /**
     * Binds the attachment card views and hides the card until a file is attached; any exception
     * is only logged, which leaves the later fields unbound.
     */
    protected void onAttachLay(View convertView) {
        try {
            attachCardv = (CardView) convertView.findViewById(R.id.attach_cardv);
            attachLlay = (RelativeLayout) convertView.findViewById(R.id.attach_llay);
            attachDimv = (DeviceFitImageView) convertView.findViewById(R.id.attach_dimv);
            filenameTxv = (DeviceFitTextView) convertView.findViewById(R.id.file_name_txv);
            closeDimv = (DeviceFitImageView) convertView.findViewById(R.id.close_dimv);

            attachCardv.setVisibility(View.GONE);

        } catch (Exception e) {
            LogUtils.makeLogTag("MA onAttachLay exce " + e.getMessage());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before the arguments are read, so anything it resets cannot overwrite the draft
        // values restored just below.
        Constants.clearInformations();

        action_bar = (RelativeLayout) view.findViewById(R.id.action_bar);
        Constants.isvideoQsDraft = false;
        librarylistdata = new ArrayList<>();
        questionlistdata = new ArrayList<>();
        instructionlistdata = new ArrayList<>();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(view.getContext());
        // The hint wraps the localized label for the question key between the type and here
        // strings.
        getQsEdt().setHint(getString(R.string.type) + " " + getLabelwithLang(getQuestionKey()) + " " + getString(R.string.here));

        Bundle arguments = getArguments();
        // Arguments are present when a draft is reopened: its text, id, attachment name and the
        // draft flag are restored from them.
        if (arguments != null) {
            String textreceive = arguments.getString("questiontext", null);
            qsId = arguments.getString("questionid", null);
            attachfileName = arguments.getString("attachfileName", null);
            fromDraft = arguments.getBoolean("isFromDraft", false);
            setFromDraft(fromDraft);
            if (textreceive != null) getQsEdt().setText(textreceive);
        } else {
            Constants.filepath_url = null;
        }
        // Order matters: setQsoptionViews resets filepath and filepath_url and binds the
        // attachment views through onAttachLay, so setAttachViews must run after it, or the card
        // would be unbound and the restored path wiped.
        setQsoptionViews(view);
        setUpActionBar(view);

        if (attachfileName != null)
            setAttachViews(attachfileName);
    }

    /**
     * Records at most 30 seconds, since EXTRA_DURATION_LIMIT is given in seconds; the
     * resolveActivity check skips the launch when no app can handle video capture.
     */
    private void dispatchTakeVideoIntent() {
        if (Utility.checkPermission(getActivity(), "camera_write")) {
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
            if (takeVideoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                getActivity().startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
            }
        }
    }

    /**
     * Opens the media picker in photo mode with no annotation or cropping; the target file gets a
     * random long as its name in the app's pictures directory, so a draw of -42 gives "-42.jpg".
     */
    private void startCameraIntent() {
        if (Utility.checkPermission(getActivity(), "camera")) {
            MediaOptions.Builder builder = new MediaOptions.Builder();
            Random random = new Random();
            long randomnumber = random.nextLong();
            File file = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), randomnumber + ".jpg");
            MediaOptions options = builder
                    .setTakePhoto(true)
                    .setisAnnotate(false)
                    .setIsCustomCropped(false)
                    .setCroppedFile(file).build();
            LogUtils.LOGD("jithish", " CameraCustomSender");
            MediaPickerActivity.open(getActivity(), REQUEST_IMAGE_CAPTURE, options);

        } else {
            LogUtils.LOGD("jaigish", " CameraCustomSender");
        }
    }

    private void dispatchTakeCameraIntent() {
        if (Utility.checkPermission(getActivity(), "camera")) {
            Intent takeCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            getActivity().startActivityForResult(takeCameraIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    /**
     * Next disables right_txv when tapped, and this makes it clickable again on return; the colors
     * mark the text option as selected again.
     */
    @Override
    public void onResume() {
        super.onResume();
        right_txv.setClickable(true);
        islocationNeeds = true;
        if (isValid(captureDtxv))
            captureDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
        if (isValid(videoDtxv))
            videoDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
        if (isValid(galleryDtxv))
            galleryDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
        if (isValid(textDtxv))
            textDtxv.setTextColor(getResources().getColor(R.color.fluid_yellow));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a non-null picture is written back, so after the template or draft paths clear
        // image, question_image_data keeps whatever value it has.
        if (image != null) Constants.question_image_data = image;
    }

    /**
     * Restores the same highlighting as onResume, so the text option shows as selected after a
     * state restore.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (isValid(captureDtxv))
            captureDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
        if (isValid(videoDtxv))
            videoDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
        if (isValid(galleryDtxv))
            galleryDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
        if (isValid(textDtxv))
            textDtxv.setTextColor(getResources().getColor(R.color.fluid_yellow));
    }

    /**
     * Resets the selection and attachment state, binds the five option views and the attachment
     * card, and marks text as the selected option; each option's handler recolors the options and
     * sets the shared flags before starting its own flow.
     */
    private void setQsoptionViews(View v) {
        Constants.selectall_flag = false;
        Constants.categorylist = null;
        Constants.filepath = null;
        Constants.filepath_url = null;
        textDtxv = (DeviceFitTextView) v.findViewById(R.id.text_dtxv);
        captureDtxv = (DeviceFitTextView) v.findViewById(R.id.capture_dtxv);
        videoDtxv = (DeviceFitTextView) v.findViewById(R.id.video_dtxv);
        galleryDtxv = (DeviceFitTextView) v.findViewById(R.id.gallery_dtxv);
        template_dtxv = (DeviceFitTextView) v.findViewById(R.id.template_dtxv);
        onAttachLay(v);

        isTemplate = false;

        textDtxv.setTextColor(getResources().getColor(R.color.fluid_yellow));
        videoDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
        galleryDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
        captureDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));

        // The fixed label replaces whatever text the layout gives the gallery option.
        galleryDtxv.setText("GALLERY");

        textDtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isTemplate = false;
                textDtxv.setTextColor(getResources().getColor(R.color.fluid_yellow));
                galleryDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
                videoDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
                captureDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
                template_dtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
                islocationNeeds = true;
            }
        });
        template_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                template_dtxv.setTextColor(getResources().getColor(R.color.fluid_yellow));
                textDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
                galleryDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
                videoDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
                captureDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
                islocationNeeds = true;
                isTemplate = true;

                // The template path clears the question text, all media (including image, so
                // onPause will not put the picture back), categories, sharing and assignee, and
                // zeroes the recommendation count that suggestionsendweb11 would otherwise have
                // set.
                Constants.question_title = null;
                Constants.annotedlist = null;
                Constants.question_video_data = null;
                Constants.question_image = null;
                Constants.question_origin_image = null;
                Constants.question_image_data = null;
                image = null;
                Constants.categorylist = null;
                Constants.categoryGrouplist = null;
                Constants.selectall_flag = false;
                Constants.sharedlist = null;
                Constants.assign_user_id = null;
                Constants.totalrecommendation = 0;
                // Opened without arguments, so the template path does not pass fromDraft on.
                QsAddCategoryFragment qsAddCategoryFragment = new QsAddCategoryFragment();
                showFragmentHomeActivity(qsAddCategoryFragment);
                ((HomeActivity) getActivity()).hideKeyboard();
            }
        });
        galleryDtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                galleryDtxv.setTextColor(getResources().getColor(R.color.fluid_yellow));
                textDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
                videoDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
                captureDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
                template_dtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
                setGalleryAlert();
                isTemplate = false;
                islocationNeeds = true;
            }
        });
        // The video handler leaves template_dtxv's color and isTemplate as they are.
        videoDtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoDtxv.setTextColor(getResources().getColor(R.color.fluid_yellow));
                textDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
                captureDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
                galleryDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
                islocationNeeds = true;
                // Clears every earlier video value before CameraActivity starts, so the new
                // recording does not mix with stale data.
                Constants.question_video_filepath = null;
                Constants.isvideoQsDraft = false;
                Constants.question_video_data = null;
                Constants.question_video_url = null;
                Constants.isimagevideomessage = false;
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                // CLEAR_TOP brings an existing CameraActivity to the front and removes the
                // activities above it, instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        captureDtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only question_image_data is cleared here; the image field keeps the previous
                // picture until a new camera result replaces it.
                Constants.question_image_data = null;
                captureDtxv.setTextColor(getResources().getColor(R.color.fluid_yellow));
                textDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
                videoDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
                galleryDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
                template_dtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
                islocationNeeds = true;
                isTemplate = false;
                startCameraIntent();
            }
        });
    }

    /**
     * Stores the path in Constants.filepath, except while a draft attachment is restored
     * (attachfileName non-null), when filepathAttachDraft is used instead.
     */
    public void setAttachViews(String filename) {
        try {
            Constants.filepath = filename;
            if (attachfileName != null)
                Constants.filepath = Constants.filepathAttachDraft;

            // The name is the text after the last slash: "/sdcard/docs/a.pdf" gives "a.pdf", a
            // path with no slash gives the whole string, and a path ending in a slash gives an
            // empty name, so the full path is shown when isValid rejects it.
            String name = filename.substring(filename.lastIndexOf("/") + 1);
            defSetText(filenameTxv, name);
            if (isValid(name))
                defSetText(filenameTxv, name);
            else
                defSetText(filenameTxv, filename);

            attachCardv.setVisibility(View.VISIBLE);

            // Removing the attachment clears both the static paths and attachfileName, so Next and
            // Save then build the input without a file.
            closeDimv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    attachCardv.setVisibility(View.GONE);
                    FilePickerActivity.docPaths = null;
                    Constants.filepath = null;
                    Constants.filepath_url = null;
                    Constants.filepathAttachDraft = null;
                    attachfileName = null;
                    Constants.draftfilename = null;

                }
            });

        } catch (Exception e) {
            LogUtils.makeLogTag("MA onAttachLay exce " + e.getMessage());
        }
    }

    /**
     * Marks the attachment as a Drive link: filepath is cleared and only filepath_url is kept, and
     * processFileInputStream depends on this clearing happening before it sets filepath again.
     */
    public void setAttachViewUrl(String url) {
        try {
            Constants.filepath = null;
            Constants.filepath_url = url;
            Constants.isgoogledrivefileattach = true;
            String name = url.substring(url.lastIndexOf("/") + 1);
            defSetText(filenameTxv, name);

            if (isValid(name))
                defSetText(filenameTxv, name);
            else
                defSetText(filenameTxv, url);
            attachCardv.setVisibility(View.VISIBLE);
            closeDimv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    attachCardv.setVisibility(View.GONE);
                    FilePickerActivity.docPaths = null;
                    Constants.filepath = null;
                    Constants.filepath_url = null;
                    Constants.filepathAttachDraft = null;
                    attachfileName = null;
                    Constants.draftfilename = null;
                }
            });

        } catch (Exception e) {
            LogUtils.makeLogTag("MA onAttachLay exce " + e.getMessage());
        }
    }

    /**
     * Each request-code check is a separate if, so one result can only satisfy the branch whose
     * code and OK status it carries; any exception is recorded to Crashlytics and logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            LogUtils.LOGD("jithish", " CQTF  onActivityResult" + resultCode);

            // Pairs request code 234 with FilePickerActivity's static docPaths list; only the
            // first path is used.
            if (requestCode == 234 && resultCode == Activity.RESULT_OK && isValid(FilePickerActivity.docPaths)) {
                // Clears earlier attachment state first; with attachfileName null, setAttachViews
                // then stores the new path in filepath rather than in filepathAttachDraft.
                Constants.filepath = null;
                Constants.filepath_url = null;
                Constants.filepathAttachDraft = null;
                attachfileName = null;
                Constants.draftfilename = null;
                String filepath = FilePickerActivity.docPaths.get(0);
                if (!isValid(filepath, "File not found"))
                    return;

                String name = filepath.substring(filepath.lastIndexOf("/") + 1);
                Constants.isFileAttachDraft = false;
                Constants.draftfilename = name;
                if (name != null)
                    Constants.filepath = filepath;
                setAttachViews(filepath);
            }


            // The Drive opener result clears every earlier attachment path first, so a local file
            // and a Drive link are never both set.
            if (requestCode == REQUEST_CODE_OPENER && resultCode == Activity.RESULT_OK) {
                Constants.filepath = null;
                Constants.filepath_url = null;
                Constants.filepathAttachDraft = null;
                attachfileName = null;
                Constants.draftfilename = null;

                // A missing extra leaves mFileId null, and the next line then throws into the
                // outer catch.
                mFileId = data.getParcelableExtra("response_drive_id");
                LogUtils.LOGD("jaigish9", " mFileId.getResourceId() =" + mFileId.getResourceId());

                Log.e("file id", mFileId.getResourceId() + " ");
                // Shows a Drive open link built from the resource id straight away; DownloadFile
                // then replaces it with a local copy on success or hides the card on failure.
                String filepath = "https://drive.google.com/open?id=" + mFileId.getResourceId();
                if (isValid(filepath, "File not found"))
                    setAttachViewUrl(filepath);
                DownloadFile(mFileId);
            }

            // The photo that startCameraIntent's picker took is the question's picture.
            if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
                ByteArrayOutputStream photo = new ByteArrayOutputStream();
                // Reads the whole file at the first selected item's origin path into memory; a
                // missing file throws and the outer catch records it.
                Utility.copyStream(new FileInputStream(MediaPickerActivity.getMediaItemSelected(data).get(0).getUriOrigin().getPath()), photo);
                image = photo.toByteArray();
            }

            // Sign-in and document-pick results form one else-if chain; a picked document with no
            // URI is ignored.
            if (requestCode == REQUEST_CODE_SIGN_IN && resultCode == Activity.RESULT_OK) {
                handleSignInResult(data);
            } else if (requestCode == REQUEST_CODE_OPEN_DOCUMENT && resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                if (uri != null) {
                    openFileFromFilePicker(uri);
                }
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("jithish", " CQTF onActivityResult exce " + e.getMessage());
        }
    }

    /**
     * Shows progress, then on a background thread reads the Drive file's title and extension,
     * creates a local file under the external storage root, and opens the Drive contents to copy
     * into it; onPostExecute hides progress and sets filepath or hides the card.
     */
    private void DownloadFile(DriveId data) {


        new AsyncTask<Void, Void, Boolean>() {
            // Defaults used when the metadata call fails, giving a random "test_" title.
            String title = "test_" + Math.random();
            String ext = ".txt";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // setLoading and showProgress run on the UI thread before doInBackground starts.
                setLoading();
                showProgress();
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);

                try {
                    hideProgress();
                    // retrieveContents starts a second asynchronous copy into filename; if it
                    // throws, the catch clears both paths, shows a retry toast and hides the card.
                    retrieveContents(file);
                    // With metadata title "report.pdf" and extension "pdf", the label becomes
                    // "report.pdf" and filepath points at the local copy.
                    if (aBoolean) {
                        Constants.filepath = filename.getPath();
                        Constants.filepath_url = null;
                        filenameTxv.setText(title + "." + ext);

                    } else {
                        Constants.filepath = null;
                        Constants.filepath_url = null;
                        attachCardv.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Constants.filepath = null;
                    Constants.filepath_url = null;
                    ToastHandler.newInstance(getActivity()).mustShowToast("Please try again");
                    attachCardv.setVisibility(View.GONE);
                }

            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // await blocks, which is allowed only because this runs on the AsyncTask's
                    // background thread.
                    DriveResource.MetadataResult mdRslt = mFileId.asDriveFile()
                            .getMetadata(mGoogleApiClient).await();
                    if (mdRslt != null && mdRslt.getStatus().isSuccess()) {
                        title = mdRslt.getMetadata().getTitle();
                        Constants.draftfilename = title;
                        ext = mdRslt.getMetadata().getFileExtension();
                        // "report.pdf" becomes title "report"; a title with no dot makes substring
                        // throw, and the catch below keeps the full title and the extension
                        // already read.
                        title = title.substring(0, title.lastIndexOf("."));
                    }
                } catch (Exception e) {
                    // Failures in the metadata step are only printed, and the work goes on with
                    // whatever title and extension are set at that point.
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        return false;
                    }

                }
                try {
                    // The target directory is not created here; a failed createNewFile is only
                    // printed.
                    String descriptionStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/SnapSupportV2/";
                    File extstore = Environment.getExternalStorageDirectory();
                    filename = new File(descriptionStoragePath,
                            title + "." + ext);
                    if (!filename.exists()) {
                        try {
                            filename.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Stored in the field so onPostExecute can hand it to retrieveContents.
                    file = mFileId.asDriveFile();
                    file.getMetadata(mGoogleApiClient).setResultCallback(metadataRetrievedCallback);

                    DriveApi.DriveContentsResult Mcontentlist = file.open(mGoogleApiClient, DriveFile.MODE_READ_ONLY, null).await();
                    OpenFileCallback openFileCallback = new OpenFileCallback() {

                        @Override
                        public void onProgress(long bytesDownloaded, long bytesExpected) {
                            Log.d(TAG, String.format("Loading progress: %d percent",
                                    (int) (bytesDownloaded * 100 / bytesExpected)));
                        }

                        @Override
                        public void onContents(DriveContents driveContents) {
                            InputStream is = driveContents.getInputStream();
                            try {
                                //Writing buffer bytes to file
                                FileOutputStream fos = new FileOutputStream(filename);
                                byte[] buffer = new byte[1024];
                                int len1 = 0;
                                // Copies in 1 KB chunks until read returns end of stream (-1).
                                while ((len1 = is.read(buffer)) > 0) {
                                    fos.write(buffer, 0, len1);
                                }
                                fos.close();
                                is.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            Log.e(TAG, "Unable to read contents", e);
                        }
                    };
                    // If no resource client has been set, this call throws, and the task returns
                    // false, which hides the card.
                    getDriveResourceClient().openFile(file, DriveFile.MODE_READ_ONLY, openFileCallback);

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

        }.execute();
    }

    final private ResultCallback<DriveResource.MetadataResult> metadataRetrievedCallback = new
            ResultCallback<DriveResource.MetadataResult>() {
                @Override
                public void onResult(DriveResource.MetadataResult result) {
                    if (!result.getStatus().isSuccess()) {

                    }
                }
            };

    protected DriveResourceClient getDriveResourceClient() {
        return mDriveResourceClient;
    }

    /**
     * Opens the Drive file read-only through the resource client and copies its stream into
     * filename on the callback; IO errors are routed to onError, which only logs.
     */
    private void retrieveContents(DriveFile file) {
        OpenFileCallback openFileCallback = new OpenFileCallback() {

            @Override
            public void onProgress(long bytesDownloaded, long bytesExpected) {
                Log.d(TAG, String.format("Loading progress: %d percent",
                        (int) (bytesDownloaded * 100 / bytesExpected)));
            }

            @Override
            public void onContents(DriveContents driveContents) {
                try {
                    InputStream is = driveContents.getInputStream();
                    // Overwrites filename from the start, so a second copy of the same file
                    // replaces the first rather than appending.
                    FileOutputStream fos = new FileOutputStream(filename);
                    byte[] buffer = new byte[1024];
                    int len1 = 0;
                    while ((len1 = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, len1);
                    }
                    fos.close();
                    is.close();
                } catch (IOException e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "Unable to read contents", e);
            }
        };
        getDriveResourceClient().openFile(file, DriveFile.MODE_READ_ONLY, openFileCallback);

    }

    /**
     * Binds the title, Next, back, attach and overflow controls; any exception, such as a missing
     * view, is only logged, and the listeners set up to that point stay in place.
     */
    public void setUpActionBar(View v) {
        try {

            TextView title_txv = (TextView) v.findViewById(R.id.title_txv);
            title_txv.setText(getResources().getString(R.string.ask_with_text));
            right_txv = (TextView) v.findViewById(R.id.right_txv);
            ImageView action_overflow = (ImageView) v.findViewById(R.id.action_overflow);
            right_txv.setText(getResources().getString(R.string.Next));

            TextView left_txv = (TextView) v.findViewById(R.id.left_txv);
            left_txv.setText(getResources().getString(R.string.Back));

            ImageView back_imv = (ImageView) v.findViewById(R.id.back_imv);
            DeviceFitImageView attach_imv = (DeviceFitImageView) v.findViewById(R.id.attach_imv);
            // Back is reached through back_imv, since left_txv is hidden here even though it gets
            // the same pop listener.
            left_txv.setVisibility(View.GONE);
            right_txv.setVisibility(View.VISIBLE);
            action_overflow.setVisibility(View.VISIBLE);
            title_txv.setVisibility(View.VISIBLE);
            attach_imv.setVisibility(View.VISIBLE);
            back_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity) getActivity()).onPopUpFragment();
                }
            });
            attach_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Index 0 opens a local file dialog; index 1 starts Google sign-in for the
                    // Drive picker.
                    CharSequence[] items = {getResources().getString(R.string.Attach_file), getString(R.string.Insert_from_Drive)};
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(getResources().getString(R.string.select_option));
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            if (item == 0) {
                                if (Utility.checkPermission(getActivity(), "gallery")) {
                                    // Single-file selection starting at the library's default
                                    // directory; the extensions array filters the listing, and the
                                    // handler below checks the extension again.
                                    DialogProperties properties = new DialogProperties();
                                    properties.selection_mode = DialogConfigs.SINGLE_MODE;
                                    properties.selection_type = DialogConfigs.FILE_SELECT;
                                    properties.root = new File(DialogConfigs.DEFAULT_DIR);
                                    properties.error_dir = new File(DialogConfigs.DEFAULT_DIR);
                                    properties.offset = new File(DialogConfigs.DEFAULT_DIR);
                                    properties.extensions = new String[]{"pdf", "doc", "ppt", "xls", "txt"};
                                    FilePickerDialog dialogs = new FilePickerDialog(getContext());
                                    dialogs.setTitle("Select a File");
                                    dialogs.setDialogSelectionListener(new DialogSelectionListener() {
                                        @Override
                                        public void onSelectedFilePaths(String[] files) {
                                            attachfileNamenew = files[0];
                                            // The check uses the last dot anywhere in the path:
                                            // "/x/report.PDF" gives ".PDF", accepted
                                            // case-insensitively; "/x/notes" has no dot and is
                                            // rejected, and "/x/my.dir/notes" gives ".dir/notes",
                                            // also rejected.
                                            int len = files[0].lastIndexOf(".");
                                            if (len < 0) {
                                                Toast.makeText(getContext(), "Unsupported file type. Only PDF, XLS, TXT, DOC, PPT extensions are supported", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            String extension = files[0].substring(len);
                                            LogUtils.LOGD("jaigish9", " files =" + files[0] + " -- ex=" + extension);

                                            if (!(extension.equalsIgnoreCase(".pdf") || extension.equalsIgnoreCase(".doc") || extension.equalsIgnoreCase(".ppt") || extension.equalsIgnoreCase(".xls")
                                                    || extension.equalsIgnoreCase(".txt"))) {
                                                Toast.makeText(getContext(), "Unsupported file type. Only PDF, XLS, TXT, DOC, PPT extensions are supported", Toast.LENGTH_SHORT).show();
                                                return;
                                            }

                                            // Clears earlier attachment state the same way the
                                            // file-picker result does, so the chosen path lands in
                                            // filepath.
                                            if (isValid(attachfileNamenew)) {
                                                Constants.filepath = null;
                                                Constants.filepath_url = null;
                                                Constants.filepathAttachDraft = null;
                                                attachfileName = null;
                                                Constants.draftfilename = null;
                                                String filepath = attachfileNamenew;
                                                if (!isValid(filepath, "File not found"))
                                                    return;

                                                String name = filepath.substring(filepath.lastIndexOf("/") + 1);
                                                Constants.isFileAttachDraft = false;
                                                Constants.draftfilename = name;
                                                if (name != null)
                                                    Constants.filepath = filepath;
                                                setAttachViews(filepath);
                                            }
                                        }
                                    });
                                    dialogs.show();
                                }
                            } else {
                                // Sign-in is requested only once Utility has confirmed the account
                                // permission.
                                if (Utility.checkPermission(getActivity(), "account_write")) {
                                    requestSignIn();
                                }
                            }
                            // The option dialog is closed straight after either choice; the file
                            // dialog or sign-in screen carries on by itself.
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
            left_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity) getActivity()).onPopUpFragment();
                }
            });
            action_overflow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOverFlowMenuPopup(v);
                }
            });
            // Next validates that the question is not empty, builds the input and then navigates;
            // the button is disabled at once so a second tap cannot start a second navigation, and
            // onResume enables it again.
            right_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isValid(getQsEdt(), getResources().getString(R.string.Enter_Question))) {
                        right_txv.setClickable(false);
                        Constants.question_title = getQsEdt().getText().toString();
                        // With NetworkService.company null, no screen opens, but the shared fields
                        // below are still reset and the button stays unclickable until onResume
                        // runs again.
                        if (NetworkService.company != null) {
                            Company company = NetworkService.company;
                            QuestionCreateInput input;
                            if (attachfileName != null)
                                input = getDraftTextAttachQuestionCreate();
                            else
                                input = getDraftTextQuestionCreate();

                            QuestionDataHolder.setQuestionCreateInput(input);

                            // Only the first entry of the company's results list decides whether
                            // suggestions are fetched.
                            if (isValid(company))
                                if (isValid(company.getResultsList().get(0).isEnableSuggestions())) {
                                    LogUtils.LOGD("jaigish4", "true = " + defString(getQsEdt()));
                                    getRecommendations(defString(getQsEdt()), fromDraft);
                                    Constants.isrecommendation = true;
                                    Constants.isShowProductdetails = true;
                                } else {
                                    Constants.isrecommendation = false;
                                    LogUtils.LOGD("jaigish4", "false = " + defString(getQsEdt()));
                                    // Without suggestions, the category screen gets only the draft
                                    // flag in its bundle.
                                    QsAddCategoryFragment qsAddCategoryFragment = new QsAddCategoryFragment();
                                    Bundle args = new Bundle();
                                    args.putBoolean("isFromDraft", fromDraft);
                                    showFragmentHomeActivity(qsAddCategoryFragment, args);
                                    ((HomeActivity) getActivity()).hideKeyboard();
                                }
                        }
                        // The question text is kept while the media, category and sharing fields
                        // are cleared; image is not cleared, so onPause puts the picture back as
                        // question_image_data.
                        Constants.question_title = defString(getQsEdt());
                        Constants.annotedlist = null;
                        Constants.question_video_data = null;
                        Constants.question_image = null;
                        Constants.question_origin_image = null;
                        Constants.question_image_data = null;
                        Constants.categorylist = null;
                        Constants.categoryGrouplist = null;
                        Constants.selectall_flag = false;
                        Constants.sharedlist = null;
                        Constants.assign_user_id = null;
                    }
                }
            });
            // The editor action listener handles the keyboard's done action on the question field.
            getQsEdt().setOnEditorActionListener(new DoneOnEditorActionListener());
        } catch (Exception e) {
            LogUtils.LOGD("exception", "CQTF exception  " + e.getMessage());
        }
    }

    private void showOverFlowMenuPopup(View view) {

         // The popup menu offers only save as draft; any other item returns false.
         PopupMenu popup = new PopupMenu(getActivity(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.draft_overflow_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_save_as_draft:
                        doDraft();
                        return true;

                    default:
                        return false;
                }
            }
        });

        popup.show();
    }

    /**
     * Saving a draft clears image as well, so onPause will not put a picture back, and it also
     * resets the video flag of QsAddInformationFragment before the confirmation dialog appears.
     */
    private void doDraft() {
        if (isValid(getQsEdt(), getResources().getString(R.string.Enter_Question))) {
            Constants.question_title = defString(getQsEdt());
            Constants.annotedlist = null;
            Constants.question_video_data = null;
            Constants.question_image = null;
            Constants.question_origin_image = null;
            Constants.question_image_data = null;
            image = null;
            Constants.categorylist = null;
            Constants.categoryGrouplist = null;
            Constants.selectall_flag = false;
            Constants.sharedlist = null;
            Constants.assign_user_id = null;
            QsAddInformationFragment.isVideoFragment = false;
            showSavedraftAlert();
        }
    }

    /**
     * Posts the company id and question text as JSON to the suggestions/byQuestion endpoint with
     * app headers and the stored access token, then opens the category screen, with the returned
     * libraries, questions and template categories when the response is usable.
     */
    @Deprecated
    public void suggestionsendweb11(String inputStr) {
        try {
            String companyId = PrefManager.getInstance(getContext()).getCompanyId();
            JSONObject input = new JSONObject();
            input.put("companyid", companyId);
            input.put("question", inputStr);
            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    // A null object counts as failure; status 401 signs the user out and restarts
                    // at MainActivity, and any other failure opens the category screen without
                    // recommendations.
                    if (object == null) {
                        if (status.getCode() == 401) {
                            ToastHandler.newInstance(getContext()).mustShowToast(" Please login again..");
                            if (Constants.googleSignInClienttemp != null)
                                Constants.googleSignInClienttemp.signOut()
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                LogUtils.LOGD("jaigish1", "mGoogleSignInClient.signOut() done");
                                            }
                                        });
                            // The stored sign-in flag is cleared before MainActivity starts, so
                            // the app treats the user as signed out.
                            Constants.isgooglesignin = false;
                            Intent signinIntent = new Intent(getContext(), MainActivity.class);
                            // NEW_TASK with CLEAR_TASK replaces the whole task with MainActivity,
                            // so Back cannot return to this screen.
                            signinIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            signinIntent.putExtra(Constants.ISDASHBOARD, false);
                            startActivity(signinIntent);
                            return;
                        } else {
                            Bundle args = new Bundle();
                            args.putBoolean("isFromDraft", fromDraft);
                            showFragmentHomeActivity(new QsAddCategoryFragment(), args);
                            ((HomeActivity) getActivity()).hideKeyboard();
                            return;
                        }
                    } else {
                        JSONArray jsonlibraryArray = null;
                        try {
                            // A missing or malformed key throws inside its own try, leaving that
                            // list unchanged while the other two are still parsed.
                            jsonlibraryArray = object.getJSONArray("library");
                            Library[] mLibrarys = GsonUtils.getInstance().gsonToLibrarylistrecommendation(jsonlibraryArray);
                            if (isValid(mLibrarys))
                                for (int i = 0; i < mLibrarys.length; i++) {
                                    Library xx = mLibrarys[i];
                                    librarylistdata.add(xx);
                                }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        JSONArray jsonquestionArray = null;
                        try {
                            jsonquestionArray = object.getJSONArray("question");
                            QuestionResponse.Results[] mQuestions = GsonUtils.getInstance().gsonToquestionlistrecommendation(jsonquestionArray);
                            if (isValid(mQuestions))
                                for (int i = 0; i < mQuestions.length; i++) {
                                    QuestionResponse.Results xx = mQuestions[i];
                                    questionlistdata.add(xx);
                                }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JSONArray jsoninstructionsArray = null;
                        try {
                            jsoninstructionsArray = object.getJSONArray("questionTemplateCategory");
                            Gson gson = new Gson();
                            MTemplateCategory.Results[] mInstruction = gson.fromJson(jsoninstructionsArray.toString(), MTemplateCategory.Results[].class);
                            if (isValid(mInstruction))
                                for (int i = 0; i < mInstruction.length; i++) {
                                    MTemplateCategory.Results xx = mInstruction[i];
                                    instructionlistdata.add(xx);
                                }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Each of the three arrays is read in its own try block, so a missing key
                        // leaves that array null and it counts as empty.
                        Constants.totalrecommendation = (jsonlibraryArray != null ? jsonlibraryArray.length() : 0) + (jsonquestionArray != null ? jsonquestionArray.length() : 0) + (jsoninstructionsArray != null ? jsoninstructionsArray.length() : 0);

                        Constants.isrecommendation = true;
                        Constants.isShowProductdetails = true;

                        QsAddCategoryFragment qsAddCategoryFragment = new QsAddCategoryFragment();
                        Bundle args = new Bundle();
                        args.putBoolean("isFromDraft", fromDraft);
                        args.putSerializable("recomqueslist", questionlistdata);
                        args.putSerializable("recomlibrarylist", librarylistdata);
                        args.putSerializable("recomendationInstructions", instructionlistdata);
                        // The recommendation id is optional: a response without "_id" leaves it
                        // out of the bundle.
                        String recommendationId = null;
                        try {
                            recommendationId = object.getString("_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (recommendationId != null) {
                            args.putString("recommendationId", recommendationId);
                        }
                        // Unlike the no-suggestion path, the bundle is attached with setArguments
                        // before the one-argument showFragmentHomeActivity call.
                        qsAddCategoryFragment.setArguments(args);
                        showFragmentHomeActivity(qsAddCategoryFragment);
                        ((HomeActivity) getActivity()).hideKeyboard();

                        if (object != null) {
                            try {
                                // A status of "success" in any letter case is only logged; any
                                // other value, a missing status or an exception shows a toast.
                                String result = object.getString("status");
                                if (isValid(result)) {
                                    if (result.equalsIgnoreCase("success")) {
                                        LogUtils.LOGD("jaigish4", " twiliomessagesentweb sucesss12 json : " + object);
                                    } else {
                                        ToastHandler.newInstance(getContext()).mustShowToast("Location access is disabled");
                                    }
                                } else {
                                    ToastHandler.newInstance(getActivity()).mustShowToast("Location access is disabled");
                                }

                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                ToastHandler.newInstance(getActivity()).mustShowToast("Location access is disabled");
                                LogUtils.LOGD("jithish", "changePwdWeb  callback exception : " + e.getMessage());
                            }
                        }
                    }
                }
            };
            AQuery aq = new AQuery(getActivity());
            cb.header("support-app-id", "appid");
            cb.header("support-app-key", "appkey");
            cb.header("Accept", "application/json");
            cb.header("Content-Type", "application/json");
            // The access token header is sent only when the stored token passes isValid.
            String token = PrefManager.getInstance(getContext()).getAccessToken();
            if (isValid(token))
                cb.header("AccessToken", token);

            String url = NetworkService.GLOBALURL + "suggestions/byQuestion";
            LogUtils.LOGD("jaigish4", " url : " + url);
            LogUtils.LOGD("jaigish4", " input : " + input.toString());
            aq.post(url, input, JSONObject.class, cb);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("jithish", "changePwdWeb  exception : " + e.getMessage());
        }
    }


    /**
     * Starts a sign-in activity using {@link #REQUEST_CODE_SIGN_IN}.
     */
    private void requestSignIn() {
        Log.d(TAG, "Requesting sign-in");

        // Asks for the email and the DRIVE_FILE scope, which limits Drive access to files the user
        // opens or creates with this app.
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                        .build();
        // The sign-in intent is started from the activity, so its result has to reach this
        // fragment's onActivityResult through the activity.
        GoogleSignInClient client = GoogleSignIn.getClient(getActivity(), signInOptions);

        // The result of the sign-in Intent is handled in onActivityResult.
        getActivity().startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    /**
     * Handles the {@code result} of a completed sign-in activity initiated from {@link
     * #requestSignIn()}.
     */
    private void handleSignInResult(Intent result) {
        // Success builds a Drive REST client for the signed-in account and then opens the document
        // picker at once; failure is only logged.
        GoogleSignIn.getSignedInAccountFromIntent(result)
                .addOnSuccessListener(googleAccount -> {
                    Log.d(TAG, "Signed in as " + googleAccount.getEmail());

                    // Use the authenticated account to sign in to the Drive service.
                    GoogleAccountCredential credential =
                            GoogleAccountCredential.usingOAuth2(
                                    getActivity(), Collections.singleton(DriveScopes.DRIVE_FILE));
                    // The credential must carry the signed-in account before the Drive client is
                    // built, or its requests would have no account to authorize.
                    credential.setSelectedAccount(googleAccount.getAccount());
                    Drive googleDriveService =
                            new Drive.Builder(
                                    AndroidHttp.newCompatibleTransport(),
                                    new GsonFactory(),
                                    credential)
                                    .setApplicationName(getActivity().getResources().getString(R.string.app_name))
                                    .build();

                    // Setting the helper before openFilePicker matters, since that method and
                    // openFileFromFilePicker return early while it is null.
                    mDriveServiceHelper = new DriveServiceHelper(googleDriveService);
                    openFilePicker();
                })
                .addOnFailureListener(exception -> Log.e(TAG, "Unable to sign in.", exception));
    }

    /**
     * Opens the Storage Access Framework file picker using {@link #REQUEST_CODE_OPEN_DOCUMENT}.
     */
    private void openFilePicker() {
        if (mDriveServiceHelper != null) {
            Log.d(TAG, "Opening file picker.");

            Intent pickerIntent = mDriveServiceHelper.createFilePickerIntent("*/*");
            getActivity().startActivityForResult(pickerIntent, REQUEST_CODE_OPEN_DOCUMENT);
        }
    }

    /**
     * Opens a file from its {@code uri} returned from the Storage Access Framework file picker
     * initiated by {@link #openFilePicker()}.
     */
    private void openFileFromFilePicker(Uri uri) {
        // The helper returns the display name and an open stream; the success listener runs on the
        // main thread, where the stream is copied to a temp file.
        if (mDriveServiceHelper != null) {
            Log.d(TAG, "Opening " + uri.getPath());
            mDriveServiceHelper.openFileUsingStorageAccessFramework(getActivity().getContentResolver(), uri)
                    .addOnSuccessListener(nameAndContent -> {
                        String name = nameAndContent.first;
                        InputStream in = nameAndContent.second;
                        String type = Utility.getMimeType(getActivity(), uri);
                        String ext = Utility.getfileExtension(getActivity(), uri);
                        // The extension from Utility is used only when the display name has no
                        // dot.
                        processFileInputStream(name,in,ext);
                    })
                    .addOnFailureListener(exception ->
                            Log.e(TAG, "Unable to open file from picker.", exception));
        }
    }


    private void processFileInputStream(String name, InputStream in, String ext) {
        String extension="";
        String filenamewithext="";
        // "scan.pdf" splits into base "scan" and extension ".pdf"; a name "scan" with ext "pdf"
        // becomes base "scan" and extension ".pdf".
        if (name.contains("."))
        {
            extension = name.substring(name.lastIndexOf("."));
            filenamewithext = name.substring(0,name.lastIndexOf("."));
        }else
        {
            extension = "."+ext;
            filenamewithext = name;
        }
        File locationfile;
        if (extension != null) {
            locationfile = Utility.getTempFile(getActivity(), filenamewithext, extension);
        } else {
            locationfile = Utility.getTempFile(getActivity(), filenamewithext);
        }
        try {
            // Copies the picked stream into a temp file named from the base and extension; file or
            // IO failures are only printed and leave the attachment state unchanged.
            FileOutputStream out = new FileOutputStream(locationfile);

            // Transfer bytes from the inputStream to the outputStream
            Utility.copyStream(in, out);
            out.close();
            // Order matters: setAttachViewUrl sets Constants.filepath to null, so filepath has to
            // be assigned after it, or the local copy would be lost.
            Constants.filepath_url = locationfile.getPath();
            setAttachViewUrl(Constants.filepath_url);
            filename = locationfile;
            Constants.filepath = locationfile.getPath();
            // The draft file name stores the base name without its extension.
            Constants.draftfilename = filenamewithext;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds the plain text input from the shared Constants state and the profile; a scanned
     * product id is moved into the input and then cleared, so it goes with only one question.
     */
    private QuestionCreateInput getDraftTextQuestionCreate() {
        QuestionCreateInput input = new QuestionCreateInput();
        input.setTitle(defString(Constants.question_title));
        input.setUserid(getProfileID());
        input.setCompanyid(Constants.COMPANYID);
        input.setIsResolved(false);
        input.setUsername(getProfileName());
        input.setCategory(Constants.categorylist);
        input.setCategoryGroups(Constants.categoryGrouplist);
        input.setDeviceType("android");
        input.setFromDraft(fromDraft);
        // Template answer ids are copied only when isValid accepts them.
        if (isValid(Constants.scannedproduct_id)) {
            input.setProductid(Constants.scannedproduct_id);
            Constants.scannedproduct_id = "";
        }
        if (isValid(Constants.question_template_ids)) input.setTemplateAnswerMasterId(Constants.question_template_ids);
        return input;
    }

    /**
     * Same fields as the plain input, plus the draft attachment's file name, path and format when
     * they pass isValid.
     */
    private QuestionCreateInput getDraftTextAttachQuestionCreate() {
        QuestionCreateInput input = new QuestionCreateInput();
        input.setTitle(defString(Constants.question_title));
        input.setUserid(getProfileID());
        input.setCompanyid(Constants.COMPANYID);
        input.setIsResolved(false);
        input.setUsername(getProfileName());
        input.setCategory(Constants.categorylist);
        input.setCategoryGroups(Constants.categoryGrouplist);
        input.setDeviceType("android");
        input.setFromDraft(fromDraft);
        if (isValid(Constants.question_template_ids)) input.setTemplateAnswerMasterId(Constants.question_template_ids);
        if (isValid(attachfileName)) input.fileName = attachfileName;
        if (isValid(Constants.filepathAttachDraft)) {
            input.file = Constants.filepathAttachDraft;
            // The format is the text after the last dot: "/d/report.pdf" gives "pdf", and a path
            // with no dot gives the whole path.
            input.format = "" + Constants.filepathAttachDraft.substring(Constants.filepathAttachDraft.lastIndexOf(".") + 1);
        }
        if (isValid(Constants.scannedproduct_id)) {
            input.setProductid(Constants.scannedproduct_id);
            Constants.scannedproduct_id = "";
        }
        return input;
    }


    /**
     * Shows a yes/no view inside a non-cancellable KProgressHUD, so only its two buttons close it;
     * Save builds the input and hands it to nextQsDraftAddFragment, while Cancel only hides the
     * dialog.
     */
    public void showSavedraftAlert() {

        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_yes_no, null, false);
        DeviceFitTextView heading_dtxv = (DeviceFitTextView) customView.findViewById(R.id.title_dtxv);

        heading_dtxv.setText(getResources().getString(R.string.save_as_a_draft));
        final DeviceFitTextView dismis_dtxv = (DeviceFitTextView) customView.findViewById(R.id.dismis_dtxv);
        dismis_dtxv.setText(getResources().getString(R.string.cancel));
        final DeviceFitTextView delete_dtxv = (DeviceFitTextView) customView.findViewById(R.id.ok_dtxv);
        delete_dtxv.setText(getResources().getString(R.string.save));
        // The dim amount of 0.5 darkens the screen behind the dialog while the window itself stays
        // transparent.
        hud_status = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(customView)
                .setWindowColor(getActivity().getResources().getColor(R.color.transparent))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        showStatus();
        delete_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Editing an existing draft deletes the old copy first, with the deletion
                    // toast turned off, so saving leaves one draft rather than two.
                    if (qsId != null) {
                        Constants.isdraftdeletingtoast = false;
                        NetworkService.startActionDraftQuestionsDelete(getContext(), qsId);
                    }


                    // The draft file flag tells later screens whether this draft carries a
                    // restored attachment.
                    if (attachfileName != null) {
                        QuestionCreateInput input = getDraftTextAttachQuestionCreate();
                        Constants.isFileAttachDraft = true;
                        QsAddInformationFragment.isVideoFragment = false;
                        nextQsDraftAddFragment(input);
                    } else {
                        QuestionCreateInput input = getDraftTextQuestionCreate();
                        Constants.isFileAttachDraft = false;
                        QsAddInformationFragment.isVideoFragment = false;
                        nextQsDraftAddFragment(input);
                    }
                } catch (Exception e) {
                }

                // Runs even when building or sending the draft throws, so the dialog always closes
                // and the screen is popped.
                hideStatus();
                ((HomeActivity) getActivity()).onPopUpFragment();
            }
        });
        // Cancel only hides the dialog and leaves the question and the cleared shared fields as
        // they are.
        dismis_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideStatus();
            }
        });
    }

    /**
     * Called by driveContentsCallback after its first successful result; the body does nothing.
     */
    public void OpenFileFromGoogleDrive() {}

}
