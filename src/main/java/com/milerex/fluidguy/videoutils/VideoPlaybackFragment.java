/*
 * Screen for composing a question around a picked video, or a server-side question image, with a
 * thumbnail, a question text field and a toolbar with back, Draft and Next. onCreateView runs
 * setViews before setUpActionBar: setViews reads the file path argument into the static fileName
 * and measures the clip's length into isExceeds. onViewCreated then reads the draft arguments and
 * refreshes the thumbnail. The Next and Draft handlers copy the question text, video bytes and a
 * PNG thumbnail into static Constants fields and QuestionDataHolder, reset the other Constants
 * selections, and open the category or question list screens. Shared state passes between screens
 * through those static fields rather than through arguments.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.Objects.QuestionDataHolder;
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
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.fragment.QsAddCategoryFragment;
import com.milerex.fluidguy.fragment.QsAddInformationFragment;
import com.milerex.fluidguy.fragment.QsFragment;
import com.milerex.fluidguy.model.Company;
import com.milerex.fluidguy.model.Library;
import com.milerex.fluidguy.model.QuestionCreateInput;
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

/**
 * Every lifecycle callback only logs the static fileName. The real work runs from onCreateView,
 * onViewCreated and the click listeners wired there.
 */
public class VideoPlaybackFragment extends BaseFragment {
	/**
	 * Set only by initConverter, together with the three fields below. Being static, they outlive
	 * any single fragment instance.
	 */
	public static String demoVideoFolder;
	public static String demoVideoPath;
	public static String workFolder;
	public static String vkLogPath;
	/**
	 * Static, so a path read by one instance stays visible to later instances until overwritten.
	 * It is read by setThumbnail, isGallery and the Next and Draft flows, and logged in every
	 * lifecycle callback.
	 */
	public static String fileName;
	/**
	 * Argument key used both to read the incoming file path and to hand a path on to
	 * ExoVideoPlayBackFragment.
	 */
	public static String FileNameArg = "arg_filename";
	EditText qs_edttext;
	DeviceFitImageView qs_dimv;
	PercentRelativeLayout content_prlay, video_trans_rlay1;
	private Toolbar toolbar;
	/**
	 * questionimage and questionvideo are relative paths; both are prefixed with
	 * NetworkService.GLOBAL_IMAGE_URL before loading.
	 */
	String questionimage,attachfileName,questionvideo,qsId;
	/**
	 * Taken from the isFromDraft argument; it switches the back button, the Next question type and
	 * the built create input.
	 */
	boolean fromDraft = false;
	/**
	 * True when the clip is over 30 whole seconds or could not be probed. Next then shows an error
	 * instead of continuing.
	 */
	boolean isExceeds = false;
	private boolean commandValidationFailedFlag = false;

	/**
	 * Creates the fragment without an arguments bundle, so onViewCreated takes its else branch and
	 * clears Constants.filepath_url.
	 */
	public static VideoPlaybackFragment newInstance() {
		final VideoPlaybackFragment frag = new VideoPlaybackFragment();
		return frag;
	}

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

	/**
	 * getView() still returns null here, so setViews and setUpActionBar look views up in v
	 * directly. getQsEdt only works once this method has returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtils.LOGD("video", "vpf onCreateView   " + fileName);
		View v = inflater.inflate(R.layout.video_play, container, false);
		setViews(v);
		setUpActionBar(v);
		return v;
	}

	/**
	 * Runs after onCreateView, so setViews has already tried to fill fileName from the same
	 * arguments.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogUtils.LOGD("video", "vpf onViewCreated   " + fileName);
		// Fresh lists per view, so recommendations collected for a previous view do not carry
		// over; repeated callbacks within one view still append.
		librarylistdata = new ArrayList<>();
		questionlistdata = new ArrayList<>();
		Bundle bundle = getArguments();
		if(bundle != null) {
			String questiontext = bundle.getString("questiontext",null);
			qsId = bundle.getString("questionid",null);
			questionimage = bundle.getString("questionimage",null);
			questionvideo = bundle.getString("questionvideo",null);
			fromDraft = bundle.getBoolean("isFromDraft",false);
			if(questiontext != null){
				// Safe here because getView() now returns the inflated layout that getQsEdt
				// searches.
				getQsEdt().setText(questiontext);
			}
			// Called a second time because questionimage is only known now. setThumbnail prefers
			// fileName, so the remote image shows only when no local path is set.
			setThumbnail();
		}else {
			// Without arguments, any stale Constants.filepath_url from an earlier flow is dropped.
			Constants.filepath_url=null;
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
	public void onDestroy() {

		LogUtils.LOGD("video", "vpf onDestroy   " + fileName);

		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		LogUtils.LOGD("cycle", "vpf onSaveInstanceState   " + fileName);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

        LogUtils.LOGD("video", "vpf onConfigurationChanged   " + fileName);

        if (newConfig.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO) {

		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {

		}

	}

	/**
	 * The whole body sits in one try. An exception logs and leaves later steps undone, for example
	 * the thumbnail click listener.
	 */
	private void setViews(View v) {
		try {
			qs_dimv = (DeviceFitImageView) v.findViewById(R.id.qs_dimv);
			content_prlay = (PercentRelativeLayout) v.findViewById(R.id.content_prlay);
			video_trans_rlay1 = (PercentRelativeLayout) v.findViewById(R.id.video_trans_rlay1);
			qs_edttext = (EditText) v.findViewById(R.id.qs_edt);
			video_trans_rlay1.setVisibility(View.GONE);
			toolbar = (Toolbar) v.findViewById(R.id.toolbar);
			// The cast requires the host activity to be HomeActivity, or a ClassCastException is
			// thrown on every focus change.
			qs_edttext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						((HomeActivity) getContext()).showKeyboard();
					} else {
						((HomeActivity) getContext()).showKeyboard();
					}
				}
			});
			qs_edttext.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			LogUtils.LOGD("video", "setviews   " + fileName);

			// When Constants.isVideoConverted is set, the argument is not re-read and isExceeds
			// keeps its default false. Any earlier static fileName is reused.
			if(!Constants.isVideoConverted) {
			Bundle b = getArguments();
            if(isValid(b)) {
                {
                    fileName = b.getString(FileNameArg);
                    if(fileName!=null)
                    {
                        try {
                            // Only names whose extension maps to a video MIME type are probed, so
                            // an image path leaves isExceeds false.
                            if(VideoPlaybackFragment.isVideoFile(fileName))
                            {
                                // MediaPlayer.create returns null when it cannot open the source.
                                // The following getDuration then throws, and the catch below marks
                                // the clip as exceeding.
                                MediaPlayer  mp = MediaPlayer.create(getActivity(), Uri.parse(fileName));
                                // getDuration is in milliseconds and the check uses integer
                                // division. So 30999 ms gives 30 and passes, while 31000 ms gives
                                // 31 and is rejected.
                                int duration = mp.getDuration();
                                mp.release();

                                // videos longer than 30 seconds are rejected on "Next"
                                isExceeds = (duration/1000)>30;

                            }
                        } catch (Exception e) {
                            // Any failure while probing is treated as too long, which blocks Next
                            // with the time limit error.
                            isExceeds = true;
                        }
                    }

                }
            }
			}

			// At this point only the local fileName case can show. questionimage is filled later
			// in onViewCreated.
			setThumbnail();
            // Tapping the thumbnail hides the content panel and opens the full player with the
            // chosen source.
            qs_dimv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    content_prlay.setVisibility(View.GONE);
                    Bundle bundle = new Bundle();
                    // A server video, set when opened from a draft, wins over the local file. The
                    // player gets the full URL built from GLOBAL_IMAGE_URL.
                    if(questionvideo != null) {
                        String vidfile = NetworkService.GLOBAL_IMAGE_URL+questionvideo;
                        bundle.putString(FileNameArg,vidfile);
                    }else {
                        bundle.putString(FileNameArg,fileName);
                    }

                    LogUtils.LOGD("video", "setOnClickListener   " + fileName);

                    // Tags the calling screen's name under the key "fragment" for the player.
                    bundle.putString("fragment","VideoPlaybackFragment");
                    showFragmentHomeActivity(new ExoVideoPlayBackFragment( ),bundle);
                }
            });

		} catch (Exception e) {
			LogUtils.LOGD("exception", " VPF setViews exception " + e.getMessage());
		}

	}

	/**
	 * Decides only from the file name's extension through URLConnection's MIME table, without
	 * reading content. An unknown extension gives null and so false.
	 */
	public static boolean isImageFile(String path) {
		String mimeType = URLConnection.guessContentTypeFromName(path);
		return mimeType != null && mimeType.startsWith("image");
	}

	/**
	 * Same extension-only test as isImageFile, but for a video MIME prefix. It is used to decide
	 * whether to measure a clip's duration.
	 */
	public static boolean isVideoFile(String path) {
		String mimeType = URLConnection.guessContentTypeFromName(path);
		return mimeType != null && mimeType.startsWith("video");
	}

	/**
	 * A local video path takes precedence over the remote question image. createVideoThumbnail
	 * returns null for an unreadable clip, and the panel then keeps its current visibility.
	 */
	private void setThumbnail() {
		try {
			if (isValid(fileName)) {
				Bitmap bMap = ThumbnailUtils.createVideoThumbnail(fileName, 1);
				if (isValid(bMap)) {
					content_prlay.setVisibility(View.VISIBLE);
					qs_dimv.setImageBitmap(bMap);
				}
			}else if(isValid(questionimage)) {
				content_prlay.setVisibility(View.VISIBLE);
				String imageurl = NetworkService.GLOBAL_IMAGE_URL + questionimage;
				Picasso.with(getActivity()).load(imageurl).into(qs_dimv);
			}
		} catch (Exception e) {
			// Any exception, such as an image load error thrown synchronously, hides the whole
			// content panel instead of showing a broken image.
			content_prlay.setVisibility(View.GONE);
			LogUtils.LOGD("exception", " VPF setThumbnail exception " + e.getMessage());
		}

	}

	/**
	 * Searches the current root view on each call, so it fails before onCreateView returns and
	 * after the view is destroyed.
	 */
	private EditText getQsEdt() {
		return (EditText) getView().findViewById(R.id.qs_edt);
	}

	/**
	 * The input path defaults to in.mp4 under a SnapSupport folder in external storage, unless
	 * videoPath passes isValid. Work and log paths go under the app's private files directory. Any
	 * failure is shown to the user as a toast.
	 */
	private void initConverter(String videoPath) {
	try {
		demoVideoFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SnapSupport/";
		demoVideoPath = demoVideoFolder + "in.mp4";
		if(isValid(videoPath)){
			demoVideoPath = videoPath;
		}
		workFolder = getActivity().getFilesDir().getAbsolutePath() + "/";
		vkLogPath = workFolder + "vk.log";
	}catch (Exception e){
		LogUtils.LOGD("video", " initConverter exception  " + e.getMessage());
		ToastHandler.newInstance(getActivity())
				.mustShowToast("Please Try Again " + e.getMessage());
	}
	}

	/**
	 * left_txv is hidden and back_imv shown, so the image is the visible back control. Both share
	 * the draft-pop behaviour when fromDraft is set.
	 */
	public void setUpActionBar(final View v) {
	        try {
		TextView title_txv = (TextView) v.findViewById(R.id.title_txv);
		title_txv.setText(getResources().getString(R.string.Question_Details));
		TextView right_txv = (TextView) v.findViewById(R.id.right_txv);
		right_txv.setText(getResources().getString(R.string.Next));
            TextView rightDraft_txv = (TextView) v.findViewById(R.id.rightDraft_txv);
            rightDraft_txv.setText(getResources().getString(R.string.Draft));
		TextView left_txv = (TextView) v.findViewById(R.id.left_txv);
		left_txv.setText(getResources().getString(R.string.Back));
		left_txv.setVisibility(View.GONE);
		ImageView back_imv = (ImageView) v.findViewById(R.id.back_imv);
		left_txv.setVisibility(View.GONE);
		back_imv.setVisibility(View.VISIBLE);
		title_txv.setVisibility(View.VISIBLE);
		rightDraft_txv.setVisibility(View.VISIBLE);
		right_txv.setVisibility(View.VISIBLE);
		back_imv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // From a draft the fragment is popped and NetworkService.fileName cleared.
                // Otherwise HomeActivity is relaunched with the extra videoout set to videobackbt.
                if(fromDraft){
					((HomeActivity)getActivity()).onPopUpFragment();
					NetworkService.fileName = null;
				}else {
					Log.d("backvideoImv","backvideoImv");
					Intent intent = new Intent(getActivity(), HomeActivity.class);
					intent.putExtra("videoout", "videobackbt");
					// With CLEAR_TOP, an existing HomeActivity in the task is brought forward and
					// the activities above it are finished.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
		left_txv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeActivity)getActivity()).onPopUpFragment();
				NetworkService.fileName = null;
			}
		});
            // Draft clears the shared selection fields but keeps
            // Constants.question_video_filepath. showSavedraftAlert reads that field to decide how
            // to save.
            rightDraft_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The draft flow continues only when the isValid check on the question field,
                    // given the Enter_Question message, passes.
                    if (isValid(getQsEdt(),getResources().getString(R.string.Enter_Question))) {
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
                        Constants.assign_user_id =null;
                        QsAddInformationFragment.isVideoFragment = false;
                        showSavedraftAlert();
                    }
                }
            });
		right_txv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeActivity) getActivity()).hideKeyboard();
				LogUtils.LOGD("videoqs1", " hide keyboard ");
                // The length check runs before text validation, so an over-long clip is reported
                // even when the question is empty.
                if (isExceeds) {
                    setAlertOkDismiss("Error !", "Selected video exceeds play time limit of 30 seconds", "Ok");

                } else {
                    LogUtils.LOGD("video", " VPBF right_txv  ");
                    if (isValid(getQsEdt(),getResources().getString(R.string.Enter_Question))) {
                        Constants.question_title = defString(getQsEdt());

                        // Draft questions are typed TEXT. A non-null fileName reads the file into
                        // bytes now. Otherwise the bytes already held in
                        // Constants.question_video_data are reused.
                        if(fromDraft){
							QuestionDataHolder.setQuestionType(QuestionDataHolder.Type.TEXT);

						}else if(isGallery()){
							Constants.question_video_data = convertVideotoByte(fileName);
							QuestionDataHolder.setQuestionType(QuestionDataHolder.Type.VIDEO);
							QuestionDataHolder.setVideoData(Constants.question_video_data);
						}else {
							QuestionDataHolder.setQuestionType(QuestionDataHolder.Type.VIDEO);
							QuestionDataHolder.setVideoData(Constants.question_video_data);
						}

	                        // Built only after the type and video data are set on
	                        // QuestionDataHolder.
	                        QuestionDataHolder.setQuestionCreateInput(getQuestionCreatevideodraft2(fromDraft));

						// With no company loaded, the click stops here and no screen opens.
						if(NetworkService.company != null) {
							Company company = NetworkService.company;
		                    if(isValid(company)) {
			                    // get(0) requires a non-empty results list; an empty one throws
			                    // from inside this click handler. When suggestions are enabled,
			                    // getRecommendations is called before the two recommendation flags
			                    // are set.
			                    if (isValid(company.getResultsList().get(0).isEnableSuggestions())) {
				                    LogUtils.LOGD("tracer4", "true = " + defString(getQsEdt()));
				                    getRecommendations(defString(getQsEdt()), fromDraft);
				                    Constants.isrecommendation = true;
				                    Constants.isShowProductdetails = true;
			                    } else {
				                    Constants.isrecommendation = false;
				                    LogUtils.LOGD("tracer4", "false = " + defString(getQsEdt()));

				                    Constants.question_title = defString(getQsEdt());
				                    Constants.question_video_data = convertVideotoByte(fileName);
				                    Constants.question_video_filepath = fileName;
				                    LogUtils.LOGD("video", " VPBF question_video_data  " + Constants.question_video_data);

                                    // With video bytes, a PNG of the first-frame thumbnail is
                                    // stored as question_image_data. Otherwise a video draft still
                                    // proceeds, without a thumbnail. If neither holds, nothing
                                    // navigates.
                                    if (isValid(Constants.question_video_data)) {
				                        QsAddInformationFragment.isVideoFragment = true;
					                    Bitmap bMap = ThumbnailUtils.createVideoThumbnail(fileName, 1);
					                    if (isValid(bMap)) {
						                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
						                    // PNG is lossless, so the quality value 100 has no
						                    // effect on the output.
						                    bMap.compress(Bitmap.CompressFormat.PNG, 100, stream);
						                    byte[] byteArray = stream.toByteArray();
						                    Bundle b = new Bundle();
						                    Constants.question_image_data = byteArray;

					                    }
					                    // Resets the category, sharing and assignee choices so the
					                    // next screens start empty. Constants.clearInformations
					                    // then clears the remaining information fields.
					                    Constants.annotedlist = null;
					                    Constants.question_image = null;
					                    Constants.categorylist = null;
					                    Constants.categoryGrouplist = null;
					                    Constants.selectall_flag = false;
					                    Constants.sharedlist = null;
					                    Constants.assign_user_id = null;
					                    Constants.clearInformations();
					                    // QsAddCategoryFragment gets no bundle on this path, so it
					                    // receives no recommendation lists.
					                    showFragmentHomeActivity(new QsAddCategoryFragment());
					                    ((HomeActivity) getActivity()).hideKeyboard();
                                    } else if (Constants.isvideoQsDraft == true) {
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
                    }//isvalid //qs
                }//isexceed
            }//rightonclick
        });
	        } catch (Exception e) {
				((HomeActivity) getActivity()).hideKeyboard();
	        }
	}

	/**
	 * True for any non-null static fileName, including one left over from an earlier instance.
	 */
	private boolean isGallery() {
		if(fileName != null){
			return true;
		}
		return false;
	}
	/**
	 * Filled by the suggestions callback and passed to QsAddCategoryFragment; ArrayList is
	 * Serializable.
	 */
	private ArrayList<Library> librarylistdata = null;
	private ArrayList<QuestionResponse.Results> questionlistdata = null;

	@Subscribe
	@Override
	public void onNotifyEvent(NotifyEvent event) {
	}

	/**
	 * Posts the company id and question text to suggestions/byQuestion through AQuery. The answer
	 * arrives asynchronously in the callback below, which does the same video packaging as Next
	 * before opening the category screen.
	 */
	@Deprecated
	public void suggestionsendweb11(final String question)
	{
		try {
			String compid= PrefManager.getInstance(getContext()).getCompanyId();
			JSONObject jobj=new JSONObject();

			jobj.put("companyid", compid);
			jobj.put("question", question);

			AjaxCallback<JSONObject> cback = new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject object, AjaxStatus status) {

					// A null object means the request failed. Only 401 is handled: it signs out of
					// Google, clears isgooglesignin and restarts MainActivity as a new task with
					// the back stack cleared. Other failures are silently ignored.
					if (object == null) {
						if (status.getCode() == 401) {

							ToastHandler.newInstance(getContext()).mustShowToast(" Please login again..");

							if (Constants.googleSignInClienttemp != null) {
								Constants.googleSignInClienttemp.signOut()
										.addOnCompleteListener(new OnCompleteListener<Void>() {
							@Override
							public void onComplete(Task<Void> task) {
								LogUtils.LOGD("tracer1",
										"mGoogleSignInClient.signOut() done");
							}
										});
							}

							Constants.isgooglesignin = false;

							Intent intent = new Intent(getContext(), MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							intent.putExtra(Constants.ISDASHBOARD, false);
							startActivity(intent);

						}

					} else {

						JSONArray library = null;
						try {
							// Each array is parsed in its own try, because getJSONArray throws
							// when the key is missing. A missing library array therefore does not
							// stop the question array from being read.
							library = object.getJSONArray("library");

							Library[] libraryArray = GsonUtils.getInstance().gsonToLibrarylistrecommendation(library);

							if (isValid(libraryArray)) {

								for (int i = 0; i < libraryArray.length; i++) {
									Library library1 = libraryArray[i];
									librarylistdata.add(library1);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						JSONArray question = null;
						try {
							question = object.getJSONArray("question");
							QuestionResponse.Results[] questionArray = GsonUtils.getInstance().gsonToquestionlistrecommendation(question);

							if (isValid(questionArray)) {
								for (int i = 0; i < questionArray.length; i++) {
									QuestionResponse.Results question1 = questionArray[i];

									questionlistdata.add(question1);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Counts come from the raw JSON arrays, not the parsed lists. For example,
						// 3 questions and 2 library items set totalrecommendation to 5.
						int questionsize = question != null ? question.length() : 0;
						int librarysize = library != null ? library.length() : 0;
						int totaldete = questionsize+librarysize;
						Constants.totalrecommendation = totaldete;

						Constants.question_title = defString(getQsEdt());
						Constants.question_video_data = convertVideotoByte(fileName);
						Constants.question_video_filepath = fileName;
						LogUtils.LOGD("video", " VPBF question_video_data  " + Constants.question_video_data);

						if (isValid(Constants.question_video_data)) {
							QsAddInformationFragment.isVideoFragment = true;
							Bitmap bMap = ThumbnailUtils.createVideoThumbnail(fileName, 1);
							if (isValid(bMap)) {
								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								bMap.compress(Bitmap.CompressFormat.PNG, 100, stream);
								byte[] byteArray = stream.toByteArray();
								Bundle b = new Bundle();
								Constants.question_image_data = byteArray;

							}
							Constants.annotedlist = null;
							Constants.question_image = null;
							Constants.categorylist = null;
							Constants.categoryGrouplist = null;
							Constants.selectall_flag = false;
							Constants.sharedlist = null;
							Constants.assign_user_id = null;
							Constants.clearInformations();
							// Unlike the Next path without suggestions, this path sends fromDraft
							// and both recommendation lists to the category screen.
							Bundle bundle = new Bundle();
							bundle.putBoolean("isFromDraft",fromDraft);

							bundle.putSerializable("recomqueslist",questionlistdata);
							bundle.putSerializable("recomlibrarylist",librarylistdata);
							showFragmentHomeActivity(new QsAddCategoryFragment(),bundle);
							((HomeActivity) getActivity()).hideKeyboard();
						} else if(Constants.isvideoQsDraft == true){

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

							bundle.putSerializable("recomqueslist",questionlistdata);
							bundle.putSerializable("recomlibrarylist",librarylistdata);
							showFragmentHomeActivity(new QsAddCategoryFragment(),bundle);
							((HomeActivity) getActivity()).hideKeyboard();
						}

					}
				}

			};

			AQuery aq11 = new AQuery(getActivity());
			// Fixed app headers are always sent; AccessToken is added only when a stored token
			// passes isValid.
			cback.header("support-app-id", "appid");
			cback.header("support-app-key", "appkey");
			cback.header("Accept", "application/json");
			cback.header("Content-Type", "application/json");
			String tokenauth= PrefManager.getInstance(getContext()).getAccessToken();
			if(isValid(tokenauth)) {
				cback.header("AccessToken", tokenauth);
			}

			String url = NetworkService.GLOBALURL + "suggestions/byQuestion";

			LogUtils.LOGD("tracer4", " url : " + url);
			LogUtils.LOGD("tracer4", " input : " + jobj.toString());

			// Asynchronous POST with the JSONObject as body. This method returns before the
			// callback runs.
			aq11.post(url, jobj, JSONObject.class, cback);

		} catch (Exception e) {
			// Covers synchronous failures such as building the JSON or reading preferences, which
			// are recorded to Crashlytics.
			FirebaseCrashlytics.getInstance().recordException(e);

			LogUtils.LOGD("tracer", "changePwdWeb  exception : " + e.getMessage());
		}
	}

	/**
	 * Shows a non-cancellable yes/no dialog as a KProgressHUD custom view, held in hud_status.
	 * Save writes the draft and then opens QsFragment; Cancel only dismisses, leaving the
	 * Constants fields already cleared by the Draft click.
	 */
	public void showSavedraftAlert() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.alert_yes_no, null, false);
		DeviceFitTextView title_dtxv = (DeviceFitTextView) view.findViewById(R.id.title_dtxv);

		title_dtxv.setText(getResources().getString(R.string.save_as_a_draft));
		DeviceFitTextView btncancel = (DeviceFitTextView) view.findViewById(R.id.dismis_dtxv);
		btncancel.setText(getResources().getString(R.string.cancel));

		DeviceFitTextView btnok = (DeviceFitTextView) view.findViewById(R.id.ok_dtxv);
		btnok.setText(getResources().getString(R.string.save));

		hud_status = KProgressHUD.create(getActivity())
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.setCustomView(view)
				.setWindowColor(getActivity().getResources().getColor(R.color.transparent))
				.setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f);
		showStatus();
		btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (Constants.isvideoQsDraft) {
					if (isValid(Constants.question_video_filepath)) {
						// Before a video draft is saved, an existing draft id sends a delete
						// request for the server copy, with isdraftdeletingtoast set to false
						// first.
						if(qsId != null) {
							Constants.isdraftdeletingtoast = false;

							NetworkService.startActionDraftQuestionsDelete((getContext()), qsId);
							((HomeActivity) getActivity()).hideKeyboard();
						}
						QuestionCreateInput qsip = getQuestionCreatevideodraft2(fromDraft);
						qsDraftvideoQswithonlydata(qsip);
					} else {

						if(qsId != null) {
							Constants.isdraftdeletingtoast = false;

							NetworkService.startActionDraftQuestionsDelete((getContext()), qsId);
							((HomeActivity) getActivity()).hideKeyboard();
						}
						QuestionCreateInput qsip = getQuestionCreatevideodraft2(fromDraft);
						qsDraftvideoQswithonlydata(qsip);

					}
					} else {
						// For non-video drafts the video bytes and thumbnail are rebuilt from
						// fileName. When the bytes are invalid, a connection toast is shown
						// instead.
						LogUtils.LOGD("video", " VPBF right_txv  ");

						if (isValid(getQsEdt(),getResources().getString(R.string.Enter_Question))) {
							Constants.question_title = defString(getQsEdt());
							Constants.question_video_data = convertVideotoByte(fileName);
							Constants.question_video_filepath = fileName;
							LogUtils.LOGD("video", " VPBF question_video_data  " + Constants.question_video_data);

							if (isValid(Constants.question_video_data)) {
								Bitmap bMap = ThumbnailUtils.createVideoThumbnail(fileName, 1);
								if (isValid(bMap)) {
									ByteArrayOutputStream stream = new ByteArrayOutputStream();
									bMap.compress(Bitmap.CompressFormat.PNG, 100, stream);
									byte[] byteArray = stream.toByteArray();
									Bundle b = new Bundle();
									Constants.question_image_data = byteArray;

								}
								Constants.annotedlist = null;
								Constants.question_image = null;
								Constants.categorylist = null;
								Constants.categoryGrouplist = null;
								Constants.selectall_flag = false;
								Constants.sharedlist = null;
								Constants.assign_user_id = null;
								Constants.clearInformations();
								((HomeActivity) getActivity()).hideKeyboard();
							} else {
								ToastHandler.newInstance(getActivity()).mustShowToast("Please check connection");
							}
						}

						// The draft is posted only when a file path was recorded. Otherwise
						// isFileAttachDraft is cleared and nothing is sent.
						if (isValid(Constants.question_video_filepath)) {
							QuestionCreateInput qsip = getQuestionCreatevideodraft(fromDraft);
							qsVideoQsDraftPostWeb(qsip);

						} else {

							Constants.isFileAttachDraft = false;

						}
					}

				} catch (Exception e) {
					hideStatus();
				}
				hideStatus();
				// Runs on every Save click, whatever the outcome of the draft requests started
				// above.
				showFragmentHomeActivity(new QsFragment());
			}
		});
		// Only dismisses the HUD.
		btncancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideStatus();
			}
		});

	}
}
