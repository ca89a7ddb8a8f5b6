/*
 * Presents an incoming audio call and, once it is accepted, joins a Twilio Video room with a
 * microphone-only track. onCreate lights the screen over the lock screen and reads the room name
 * from the launching intent. initAlertDialog then shows the ringing layout, starts the ringtone
 * and parses the caller's name and user id out of that room name, and a 40-second timer ends the
 * call if nobody answers. Accepting swaps in the in-call layout, checks permissions, creates the
 * local audio track and requests an access token; the room connect starts only from that token
 * response. A departing remote participant, the hang-up button or a "disconnect" TwilioRoomEvent
 * each disconnect, release the track through resetRoom and finish, so room, localAudioTrack,
 * calluser and audioManager are state shared across these callbacks.
 */
package com.milerex.fluidguy.twilio;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.FlexLayout;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.dialog.Dialog;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.event.TwilioRoomEvent;
import com.milerex.fluidguy.model.ErrorMessage;
import com.milerex.fluidguy.model.Users;
import com.milerex.fluidguy.service.CallRingtone;
import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.twilio.video.ConnectOptions;
import com.twilio.video.LocalAudioTrack;
import com.twilio.video.LocalParticipant;
import com.twilio.video.RemoteAudioTrack;
import com.twilio.video.RemoteAudioTrackPublication;
import com.twilio.video.RemoteDataTrack;
import com.twilio.video.RemoteDataTrackPublication;
import com.twilio.video.RemoteParticipant;
import com.twilio.video.RemoteVideoTrack;
import com.twilio.video.RemoteVideoTrackPublication;
import com.twilio.video.Room;
import com.twilio.video.TwilioException;
import com.twilio.video.Video;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on members inherited from BaseVideoActivity, such as isValid, defSetText, setheader,
 * getCaller, callActive and the screen-lock helpers, whose behavior is defined there.
 */
public class AudioRoomReceiverActivity extends BaseVideoActivity {
    private static final String TAG = "call";
    /**
     * Request code matched in onRequestPermissionsResult; results with any other code are ignored
     * there.
     */
    private static final int CAMERA_MIC_PERMISSION_REQUEST_CODE = 1;
    FlexLayout alert_flex;
    /**
     * Value of the "video_room_param" extra, read in onCreate.
     */
    String openTokToken;
    /**
     * Both come from the same "video_room_name" extra: openTokSessionId is parsed for the caller
     * name and id, while recived_roomname is the room joined and the name sent with the token
     * request and the disconnect notice.
     */
    String openTokSessionId, recived_roomname;
    private DeviceFitImageView callAcceptFab;
    private CircleImageView callerDimv;
    private DeviceFitTextView callerDtxv, appname_dtxv;
    private DeviceFitTextView callingDtxv;
    private RelativeLayout callRlay;
    private DeviceFitImageView callRejectFab;
    private AlertDialog alertDialog;
    /**
     * Caller's user record, taken from getCaller or from the user-detail response; it stays null
     * if neither yields one and is passed as-is to the disconnect notification.
     */
    Users.Results calluser = null;
    /**
     * Caller name, which is the part of the room name before the first underscore.
     */
    String caller = "";
    /**
     * Caller user id, which is the text between the first underscore and the first '@' of the room
     * name.
     */
    String id;
    String json;
    /**
     * Taken from the "isRoomjoin" extra and false when absent; when true, the accept button is
     * clicked in code so the call joins without a tap.
     */
    private boolean isJoin = false;
    /**
     * Cleared by accept or reject; the 40-second timer ends the call only while this is still
     * true.
     */
    public boolean isCallTimerON = true;
    /**
     * Set when the ringing timer expires unanswered; initAlertDialog reads it to show the ended
     * state.
     */
    public boolean isEnded = false;
    Users users = null;

    /**
     * Static, so the value is held on the class rather than the instance; each token response
     * overwrites it.
     */
    private static String TWILIO_ACCESS_TOKEN = "TWILIO_ACCESS_TOKEN";
    private CircleImageView meDimv;

    private DeviceFitTextView log_dtxv;
    private DeviceFitImageView muteActionFab;

    /**
     * accessToken is filled by the token response and must be set before connectToRoom builds
     * ConnectOptions with it.
     */
    private String participantIdentity, accessToken;
    private AudioManager audioManager;
    private ImageView speakerAction;
    /**
     * Audio mode and microphone mute captured by configureAudio(true) and restored by
     * configureAudio(false); before the first enable they hold the Java defaults 0 and false.
     */
    private int previousAudioMode;
    private boolean previousMicrophoneMute;
    /**
     * Set only in onDestroy, when that method disconnects a room that is not yet disconnected.
     */
    private boolean disconnectedFromOnDestroy;
    private TextView videoStatusTextView;
    private CameraCapturerCompat cameraCapturerCompat;
    private LocalAudioTrack localAudioTrack;
    private LocalParticipant localParticipant;
    /**
     * Current room; replaced on each connect and set to null by onDisconnected and by onDestroy.
     */
    private Room room;
    /**
     * Keyguard lock created in onCreate; onDestroy re-enables the keyguard through it.
     */
    private KeyguardManager.KeyguardLock mLock;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            LogUtils.LOGD("notfy", "ARRA onCreate");

            // When the device is locked, the keyguard is disabled so the ringing screen can be
            // used; onDestroy undoes this through mLock.
            KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            boolean phoneLocked = myKM.inKeyguardRestrictedInputMode();
            mLock = myKM.newKeyguardLock("OnCallActivityNew");
            if (phoneLocked) {
                mLock.disableKeyguard();
            }
            setScreenLockOff();
            // The mask equals the value, so all four flags are set: dismiss the keyguard, show
            // over it, turn the screen on and go fullscreen.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                    , WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Without extras the room name stays null, so no caller is parsed and the token
            // request body carries no roomName.
            Bundle extras = getIntent().getExtras();
            if (isValid(extras)) {
                LogUtils.LOGD("notfy", "ARRA onCreate bundle");
                openTokSessionId = extras.getString("video_room_name");
                openTokToken = extras.getString("video_room_param");
                recived_roomname = extras.getString("video_room_name");
                // A missing key means the normal ringing flow rather than auto-join.
                isJoin = extras.containsKey("isRoomjoin") ? extras.getBoolean("isRoomjoin") : false;


                LogUtils.LOGD("notfy", "ARRA onCreate isCalling " + openTokToken + " openTokSessionId " + openTokSessionId);

            }
            // Runs even when extras were missing; any exception in onCreate is only logged.
            initAlertDialog();
        } catch (Exception e) {
            LogUtils.LOGD("notfy", "ARRA onCreate  exce  " + e.getMessage());
        }
    }

    /**
     * Shows the ringing screen, starts the ringtone, parses the caller, wires accept and reject,
     * and arms the unanswered timeout. An exception during setup stops the ringtone and returns
     * before the timer is started.
     */
    protected void initAlertDialog() {
        try {
            setContentView(R.layout.fragment_alert_call);
            if (isEnded) {
                callRlay.setVisibility(View.GONE);
                callingDtxv.setText("CALL ENDED");
                return;
            }
            // The ringtone keeps playing until accept, reject, the timeout, a setup exception or
            // onDestroy stops it.
            CallRingtone.getInstance(getApplicationContext()).onStart();
            callerDimv = findViewById(R.id.caller_dimv);
            callerDtxv = findViewById(R.id.caller_dtxv);
            appname_dtxv = findViewById(R.id.appname_dtxv);

            callingDtxv = findViewById(R.id.calling_dtxv);
            callRlay = findViewById(R.id.call_rlay);
            callAcceptFab = findViewById(R.id.call_accept_fab);
            callRejectFab = findViewById(R.id.call_reject_fab);
            alert_flex = findViewById(R.id.alert_flex);

            defSetText(appname_dtxv, "SNAPSUPPORT AUDIO CALL");
            // Example: the room name "name_42@abc" gives pos 4 and pos2 7, so caller is "name", id
            // is "42" and the random part is "abc".
            if (isValid(openTokSessionId)) {
                int pos = openTokSessionId.indexOf("_");
                int pos2 = openTokSessionId.indexOf("@");

                // Both positions go through isValid before substring uses them; indexOf gives -1
                // when a separator is missing.
                if (isValid(Integer.valueOf(pos)) && isValid(Integer.valueOf(pos2))) {
                    caller = openTokSessionId.substring(0, pos);
                    id = openTokSessionId.substring(pos + 1, pos2);
                    String randomid = openTokSessionId.substring(pos2 + 1);
                    LogUtils.LOGD("call", "VRRA initAlertDialog  randomid  " + randomid);
                    callerDtxv.setText(" " + caller);
                    // The caller is first looked up locally by id; userViewsSet falls back to the
                    // network when that finds nothing.
                    calluser = getCaller(id);
                    userViewsSet(callerDimv, callerDtxv, id);
                }
            }
            // Accepting hides the ringing panel, disarms the timeout, silences the ringtone and
            // replaces the whole layout through initCallContent.
            callAcceptFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert_flex.setVisibility(View.INVISIBLE);
                    isCallTimerON = false;
                    CallRingtone.getInstance(getApplicationContext()).onStop();
                    initCallContent();
                }
            });
            // Rejecting before answering only finishes the activity; no disconnect notice is sent,
            // since no room has been joined at this point.
            callRejectFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isCallTimerON = false;
                    CallRingtone.getInstance(getApplicationContext()).onStop();
                    finish();
                }
            });
        } catch (Exception e) {
            CallRingtone.getInstance(getApplicationContext()).onStop();
            e.printStackTrace();
            return;
        }
        try {
            // Runs for 40000 ms with 1000 ms ticks; only onFinish does any work.
            new CountDownTimer(40000, 1000) {

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    // Still true means neither button was pressed within 40 seconds, so the call
                    // is marked ended and directHomeScreen takes the user home.
                    if (isCallTimerON) {
                        isEnded = true;
                        CallRingtone.getInstance(getApplicationContext()).onStop();
                        callRlay.setVisibility(View.GONE);
                        callingDtxv.setText("CALL ENDED");
                        directHomeScreen();
                    }

                }
            }.start();

            // Auto-join goes through the same accept handler, so the timer flag and the ringtone
            // are cleared in the same way.
            if (isJoin) {
                callAcceptFab.performClick();
            }

        } catch (Exception e) {

        }

    }

    /**
     * Fills the avatar and name for userID. The default avatar is shown at once, then the caller's
     * profile image URL is loaded when calluser is known and isValidhtml accepts it. When isValid
     * rejects calluser, webGetUserDetail fetches the record instead.
     */
    public void userViewsSet(CircleImageView cimv, DeviceFitTextView textview, String userID) {
        try {
            LogUtils.LOGD("video", "ARRa setCallerDatas ");
            if (isValid(caller)) {
                textview.setText(" " + caller);
            }
            // The default avatar is drawn first so the view is not blank while a remote image or
            // request is pending.
            Picasso.with(AudioRoomReceiverActivity.this).load(R.drawable.avatar_call).placeholder(R.drawable.avatar_call).into(cimv);
            AQuery aQuery = new AQuery(cimv);
            if (isValid(calluser)) {
                String imageURL = calluser.getProfileImgUrl();
                if (isValidhtml(imageURL)) {
                    Picasso.with(AudioRoomReceiverActivity.this).load(imageURL).placeholder(R.drawable.avatar_call).into(cimv);
                } else {
                    Picasso.with(AudioRoomReceiverActivity.this).load(R.drawable.avatar_call).placeholder(R.drawable.avatar_call).into(cimv);

                }
            } else {
                webGetUserDetail(userID, cimv);

            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "userViewsSet exception  " + e.getMessage());
        }

    }

    /**
     * Switches to the in-call layout. Every view field is looked up again because setContentView
     * replaced the ringing views, so callRejectFab now refers to this layout's hang-up button.
     */
    private void initCallContent() {
        try {
            setContentView(R.layout.activity_audio_room);
            callerDimv = findViewById(R.id.caller_dimv);
            meDimv = findViewById(R.id.me_dimv);
            callerDtxv = findViewById(R.id.caller_dtxv);
            log_dtxv = findViewById(R.id.log_dtxv);
            callingDtxv = findViewById(R.id.calling_dtxv);
            callRejectFab = findViewById(R.id.call_reject_fab);
            muteActionFab = findViewById(R.id.mute_action_dimv);
            speakerAction = findViewById(R.id.speaker_action_dimv);
            // Mute stays hidden until the room connects or a remote audio track is published.
            muteActionFab.setVisibility(View.GONE);
            muteActionFab.setOnClickListener(muteClickListener());
            // The debug log view is shown only in non-release builds; defSetText writes call
            // progress into it throughout.
            if (Constants.isRelease) {
                log_dtxv.setVisibility(View.GONE);
            } else {
                log_dtxv.setVisibility(View.VISIBLE);

            }
            // videoStatusTextView and callingDtxv refer to the same view.
            videoStatusTextView = findViewById(R.id.calling_dtxv);
            videoStatusTextView.setText("Connecting ...");
            // Hardware volume keys adjust the voice-call stream while this activity is in front.
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // id here is the value parsed from the room name in initAlertDialog.
            userViewsSet(callerDimv, callerDtxv, id);
            // Track creation and the token request start here only when permissions are already
            // granted; otherwise onRequestPermissionsResult starts them after the user answers.
            if (!checkPermissionForCameraAndMicrophone()) {
                requestPermissionForCameraAndMicrophone();
            } else {
                createAudioAndVideoTracks();
                setAccessToken();
            }
            // The tag holds the current speaker state as a Boolean. It stays null until
            // turnSpeaker first runs, which happens in configureAudio during connect, so taps
            // before then do nothing.
            speakerAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag() != null) {
                        boolean speaker = (boolean) view.getTag();
                        turnSpeaker(!speaker);
                    }
                }
            });
        } catch (Exception e) {

            LogUtils.LOGD("video", "VRRR exception " + e.getMessage());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Repeats the caller parsing from initAlertDialog but into locals, writing only the views and
     * leaving the caller and id fields untouched. Only the webGetUserDetail fallback updates
     * calluser.
     */
    private void setCallerDatas() {
        LogUtils.LOGD("call", "ARRA setCallerDatas  json" + json);

        Picasso.with(AudioRoomReceiverActivity.this).load(R.drawable.avatar_call).placeholder(R.drawable.avatar_call).into(callerDimv);
        if (isValid(openTokSessionId)) {
            int pos = openTokSessionId.indexOf("_");
            int pos2 = openTokSessionId.indexOf("@");

            if (isValid(Integer.valueOf(pos)) && isValid(Integer.valueOf(pos2))) {
                String callerName = openTokSessionId.substring(0, pos);
                String id = openTokSessionId.substring(pos + 1, pos2);
                String randomid = openTokSessionId.substring(pos2 + 1);
                LogUtils.LOGD("call", "VRRA initAlertDialog  randomid  " + randomid);
                callerDtxv.setText(" " + callerName);
                Users.Results callUser = getCaller(id);
                AQuery aQuery = new AQuery(callerDimv);
                if (isValid(callUser)) {
                    String imageurl = callUser.getProfileImgUrl();
                    if (isValidhtml(imageurl)) {
                        Picasso.with(AudioRoomReceiverActivity.this).load(imageurl).placeholder(R.drawable.avatar_call).into(callerDimv);
                    } else {
                        Picasso.with(AudioRoomReceiverActivity.this).load(R.drawable.avatar_call).placeholder(R.drawable.avatar_call).into(callerDimv);

                    }

                } else {
                    LogUtils.LOGD("video", "ARRA setCallerDatas call webgetUserdetail ");
                    webGetUserDetail(id, callerDimv);
                }
            }
        }


    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Permission is granted only when every entry equals PERMISSION_GRANTED. Example: CAMERA
        // granted and RECORD_AUDIO denied gives true & false, so the toast is shown and no track
        // or token is created. An empty grantResults array leaves the flag true.
        if (requestCode == CAMERA_MIC_PERMISSION_REQUEST_CODE) {
            boolean cameraAndMicPermissionGranted = true;

            for (int grantResult : grantResults) {
                cameraAndMicPermissionGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }

            if (cameraAndMicPermissionGranted) {
                createAudioAndVideoTracks();
                setAccessToken();
            } else {
                // On denial the screen stays on "Connecting ..."; this method does not ask again.
                Toast.makeText(this,
                        R.string.permissions_needed,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Fetches the user record with a GET to GLOBALURL plus "user/" and the id, with headers added
     * by setheader, and loads the avatar into cimv when the callback arrives. The first entry of
     * the result list becomes calluser, which the hang-up notice later sends.
     */
    private void webGetUserDetail(String id, CircleImageView cimv) {
        try {
            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    LogUtils.LOGD("video", "ARRa webGetUserDetail json " + json);

                    // A null response keeps the default avatar.
                    if (json == null) {
                        Picasso.with(AudioRoomReceiverActivity.this).load(R.drawable.avatar_call).placeholder(R.drawable.avatar_call).into(cimv);

                    } else if (json != null) {
                        try {
                            users = GsonUtils.getInstance().gsonToUsers(json);
                            // An empty result list throws here and lands in the catch below, which
                            // replaces users with an empty Users and shows the default avatar.
                            calluser = users.getResultsList().get(0);
                            if (isValid(calluser)) {
                                if (isValid(calluser.getImage())) {
                                    LogUtils.LOGD("video", "ARRa webGetUserDetail getImage " + calluser.getImage());
                                    // The record's image is a path appended to GLOBAL_IMAGE_URL,
                                    // unlike getProfileImgUrl, which is loaded as a complete URL.
                                    Picasso.with(AudioRoomReceiverActivity.this).load(NetworkService.GLOBAL_IMAGE_URL + calluser.getImage()).placeholder(R.drawable.avatar_call).into(cimv);

                                } else {
                                    Picasso.with(AudioRoomReceiverActivity.this).load(R.drawable.avatar_call).placeholder(R.drawable.avatar_call).into(cimv);
                                }
                            }

                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);

                            users = new Users();
                            Picasso.with(AudioRoomReceiverActivity.this).load(R.drawable.avatar_call).placeholder(R.drawable.avatar_call).into(cimv);

                        }
                    }
                }
            };
            AQuery aq = new AQuery(this);

            setheader(cb);
            String urlString = "user/" + id;
            // The request is asynchronous; the callback writes into the cimv passed in at request
            // time.
            aq.ajax(NetworkService.GLOBALURL + urlString, JSONObject.class, cb);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            LogUtils.LOGD("call", "ARRA webGetUserDetail  exception " + e.getMessage());
            // A failure while building or sending the request is shown to the user as a toast
            // containing the exception message.
            ToastHandler.newInstance(getApplicationContext()).mustShowToast("Please try again " + e.getMessage());
            e.printStackTrace();

        }
    }

    @Override
    public void onDestroy() {

        // Teardown order: silence the ringtone, release the screen lock and the keyguard, release
        // the audio track through resetRoom, then disconnect a room that is still live. All of
        // this sits in one try, so an exception skips the remaining steps, but super.onDestroy
        // still runs.
        try {
            CallRingtone.getInstance(getApplicationContext()).onStop();
            setScreenLockRelease();
            if (mLock != null) {
                mLock.reenableKeyguard();
            }
            resetRoom();
            // room is already null if onDisconnected ran first; a room still connecting or
            // connected is disconnected here.
            if (room != null && room.getState() != Room.State.DISCONNECTED) {
                room.disconnect();
                disconnectedFromOnDestroy = true;
            }
            /*
             * Release the local audio track ensuring any memory allocated to audio is freed.
             */
            if (localAudioTrack != null) {
                localAudioTrack.release();
                localAudioTrack = null;
            }
            cameraCapturerCompat = null;
            room = null;
            localAudioTrack = null;
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    /**
     * True only when both CAMERA and RECORD_AUDIO are granted, even though only an audio track is
     * created.
     */
    @Override
    public boolean checkPermissionForCameraAndMicrophone() {
        int resultCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int resultMic = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        return resultCamera == PackageManager.PERMISSION_GRANTED &&
                resultMic == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionForCameraAndMicrophone() {
        // When the system reports that a rationale should be shown for either permission, only a
        // toast appears and no request is made.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            Toast.makeText(this,
                    R.string.permissions_needed,
                    Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                    CAMERA_MIC_PERMISSION_REQUEST_CODE);
        }
    }


    /**
     * Returns null; this activity wires hanging up through setDisconnectAction instead.
     */
    @Override
    public View.OnClickListener hangupClickListener() {
        return null;
    }

    /**
     * Creates only the enabled microphone track; resetRoom releases it.
     */
    private void createAudioAndVideoTracks() {
        // Share your microphone
        localAudioTrack = LocalAudioTrack.create(this, true);
    }

    /**
     * Token retrieval is asynchronous; the room connect is started from its response.
     */
    private void setAccessToken() {
        /*
         * Retrieve an access token from our own server.
         */
        retrieveAccessTokenfromOurServer();
    }

    /**
     * Joins a room name typed into the connect dialog and publishes the local audio track when one
     * exists. configureAudio runs first so the device is in communication mode before media
     * starts, which requires audioManager and accessToken to be set already.
     */
    private void connectToRoom(String roomName) {
        configureAudio(true);
        ConnectOptions.Builder connectOptionsBuilder = new ConnectOptions.Builder(accessToken)
                .roomName(roomName);

        if (localAudioTrack != null) {
            connectOptionsBuilder
                    .audioTracks(Collections.singletonList(localAudioTrack));
        }

        // Video.connect returns at once; roomListener reports whether the connect succeeded,
        // failed or later disconnected.
        room = Video.connect(this, connectOptionsBuilder.build(), roomListener());
        setDisconnectAction();
    }

    /**
     * Joins recived_roomname with the token from the server response. An invalid room name skips
     * the connect, but the hang-up button is still rewired.
     */
    private void connectToRoom() {
        LogUtils.LOGD("call", "VRRA  connectToRoom  " + recived_roomname);
        defSetText(log_dtxv, "Connecting to room " + recived_roomname);
        if (isValid(recived_roomname)) {
            configureAudio(true);
            ConnectOptions.Builder connectOptionsBuilder = new ConnectOptions.Builder(accessToken)
                    .roomName(recived_roomname);

            if (localAudioTrack != null) {
                connectOptionsBuilder
                        .audioTracks(Collections.singletonList(localAudioTrack));
            }

            room = Video.connect(this, connectOptionsBuilder.build(), roomListener());

        }
        setDisconnectAction();
    }

    /**
     * The in-call hang-up button gets its listener only here, after a connect attempt.
     */
    private void setDisconnectAction() {

        callRejectFab.setOnClickListener(disconnectClickListener());
    }

    /**
     * Asks for a room name and connects to it through connectClickListener.
     */
    private void showConnectDialog() {
        EditText roomEditText = new EditText(this);
        alertDialog = Dialog.createConnectDialog(roomEditText,
                connectClickListener(roomEditText),
                cancelConnectDialogClickListener(),
                this);
        alertDialog.show();
    }

    /**
     * Attaches participantListener so the participant's audio publish and unpublish events update
     * the mute button.
     */
    private void addParticipant(RemoteParticipant remoteParticipant) {
        /*
         * Start listening for participant media events
         */
        remoteParticipant.setListener(participantListener());
    }

    /**
     * Any remote participant leaving ends the whole call: the room is disconnected, the track is
     * released and the activity finishes.
     */
    private void removeParticipant(RemoteParticipant remoteParticipant) {
        try {
            defSetText(log_dtxv, " Participant left");
            videoStatusTextView.setText("left");

            // The listener is cleared first so no further events from this participant reach views
            // that are being torn down.
            remoteParticipant.setListener(null);
            if (room != null) {
                room.disconnect();
            }
            resetRoom();
            finish();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("call", "ARRA removeParticipant Exception " + e.getMessage());
        }

    }

    private Room.Listener roomListener() {
        return new Room.Listener() {
            @Override
            public void onConnected(@NonNull Room room) {
                // Mute becomes available once the room is connected and localParticipant is known.
                muteActionFab.setVisibility(View.VISIBLE);
                localParticipant = room.getLocalParticipant();
                videoStatusTextView.setText("Connected  ");
                defSetText(log_dtxv, "joined in room " + room.getName());

                setTitle(room.getName());

                // Because of the break, only the first remote participant already in the room gets
                // a listener here; later joiners get theirs in onParticipantConnected.
                for (RemoteParticipant participant : room.getRemoteParticipants()) {
                    addParticipant(participant);
                    break;
                }
                // callActive is an inherited flag; the failure and disconnect callbacks clear it
                // again.
                callActive = true;

            }

            @Override
            public void onReconnected(@NonNull Room room) {

            }

            @Override
            public void onReconnecting(@NonNull Room room, @NonNull TwilioException twilioException) {

            }

            @Override
            public void onConnectFailure(@NonNull Room room, @NonNull TwilioException e) {
                videoStatusTextView.setText("Failed to connect");

                defSetText(log_dtxv, "Failed to connect room " + room.getName());
                // Restores the audio mode and mute state saved when the connect began.
                configureAudio(false);
                muteActionFab.setVisibility(View.INVISIBLE);
                LogUtils.LOGD("call", "VRRA onConnectFailure " + e.getMessage());

                callActive = false;
            }

            @Override
            public void onDisconnected(@NonNull Room room, TwilioException e) {
                localParticipant = null;
                videoStatusTextView.setText("Disconnected ");
                defSetText(log_dtxv, "Disconnected from  room " + room.getName());

                muteActionFab.setVisibility(View.INVISIBLE);
                // Clears the activity's room field, which the callback parameter shadows here, so
                // onDestroy does not disconnect again.
                AudioRoomReceiverActivity.this.room = null;
                configureAudio(false);
                callActive = false;

            }

            @Override
            public void onParticipantConnected(@NonNull Room room, @NonNull RemoteParticipant remoteParticipant) {


                LogUtils.LOGD("call", "VRRA onParticipantConnected ");
              defSetText(log_dtxv, "  Participant Connected  ");
                addParticipant(remoteParticipant);

            }

            @Override
            public void onParticipantDisconnected(@NonNull Room room, @NonNull RemoteParticipant remoteParticipant) {
                LogUtils.LOGD("call", "VRSA   Disconnected  participant" + remoteParticipant.getIdentity());

                defSetText(log_dtxv, " Participant Disconnected  ");

                // Any participant leaving ends this call through removeParticipant.
                removeParticipant(remoteParticipant);
            }

            @Override
            public void onRecordingStarted(@NonNull Room room) {
                defSetText(log_dtxv, " onRecordingStarted  ");

                LogUtils.LOGD("call", "onRecordingStarted");
            }

            @Override
            public void onRecordingStopped(@NonNull Room room) {

                defSetText(log_dtxv, " onRecordingStopped  ");

            }
        };
    }

    /**
     * Toggles the local microphone track and swaps the icon: an enabled track becomes disabled and
     * shows cs_audio_off, and the reverse. Nothing happens while the track is null, for example
     * before permissions are granted or after resetRoom.
     */
    private View.OnClickListener muteClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (localAudioTrack != null) {
                        boolean enable = !localAudioTrack.isEnabled();
                        boolean mic_on = enable;
                        localAudioTrack.enable(enable);
                        int icon = mic_on ? R.drawable.cs_audio : R.drawable.cs_audio_off;
                        muteActionFab.setImageDrawable(
                                ContextCompat.getDrawable(AudioRoomReceiverActivity.this, icon));
                    }
                } catch (Exception e) {

                }

            }
        };
    }


    /**
     * Only audio publish and unpublish events act, by showing or hiding the mute button and
     * logging; every other callback here is empty.
     */
    private RemoteParticipant.Listener participantListener() {
        return new RemoteParticipant.Listener() {
            @Override
            public void onAudioTrackPublished(@NonNull RemoteParticipant remoteParticipant,
                                              @NonNull RemoteAudioTrackPublication remoteAudioTrackPublication) {
                muteActionFab.setVisibility(View.VISIBLE);

                defSetText(log_dtxv, " Participant AudioTrack got ");
            }

            @Override
            public void onAudioTrackUnpublished(@NonNull RemoteParticipant remoteParticipant,
                                                @NonNull RemoteAudioTrackPublication remoteAudioTrackPublication) {
                muteActionFab.setVisibility(View.INVISIBLE);

                defSetText(log_dtxv, "Participant AudioTrack Removed  ");

            }

            @Override
            public void onAudioTrackSubscribed(@NonNull RemoteParticipant remoteParticipant,
                                               @NonNull RemoteAudioTrackPublication remoteAudioTrackPublication,
                                               @NonNull RemoteAudioTrack remoteAudioTrack) {

            }

            @Override
            public void onAudioTrackSubscriptionFailed(@NonNull RemoteParticipant remoteParticipant,
                                                       @NonNull RemoteAudioTrackPublication remoteAudioTrackPublication,
                                                       @NonNull TwilioException twilioException) {

            }

            @Override
            public void onAudioTrackUnsubscribed(@NonNull RemoteParticipant remoteParticipant,
                                                 @NonNull RemoteAudioTrackPublication remoteAudioTrackPublication,
                                                 @NonNull RemoteAudioTrack remoteAudioTrack) {

            }

            @Override
            public void onVideoTrackPublished(@NonNull RemoteParticipant remoteParticipant,
                                              @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication) {

            }

            @Override
            public void onVideoTrackUnpublished(@NonNull RemoteParticipant remoteParticipant,
                                                @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication) {

            }

            @Override
            public void onVideoTrackSubscribed(@NonNull RemoteParticipant remoteParticipant,
                                               @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication,
                                               @NonNull RemoteVideoTrack remoteVideoTrack) {
            }

            @Override
            public void onVideoTrackSubscriptionFailed(@NonNull RemoteParticipant remoteParticipant,
                                                       @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication,
                                                       @NonNull TwilioException twilioException) {

            }

            @Override
            public void onVideoTrackUnsubscribed(@NonNull RemoteParticipant remoteParticipant,
                                                 @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication,
                                                 @NonNull RemoteVideoTrack remoteVideoTrack) {

            }

            @Override
            public void onDataTrackPublished(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteDataTrackPublication remoteDataTrackPublication) {

            }

            @Override
            public void onDataTrackSubscribed(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteDataTrackPublication remoteDataTrackPublication, @NonNull RemoteDataTrack remoteDataTrack) {

            }

            @Override
            public void onDataTrackSubscriptionFailed(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteDataTrackPublication remoteDataTrackPublication, @NonNull TwilioException twilioException) {

            }

            @Override
            public void onDataTrackUnpublished(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteDataTrackPublication remoteDataTrackPublication) {

            }

            @Override
            public void onDataTrackUnsubscribed(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteDataTrackPublication remoteDataTrackPublication, @NonNull RemoteDataTrack remoteDataTrack) {

            }

            @Override
            public void onAudioTrackEnabled(@NonNull RemoteParticipant remoteParticipant,
                                            @NonNull RemoteAudioTrackPublication remoteAudioTrackPublication) {


            }

            @Override
            public void onAudioTrackDisabled(@NonNull RemoteParticipant remoteParticipant,
                                             @NonNull RemoteAudioTrackPublication remoteAudioTrackPublication) {

            }

            @Override
            public void onVideoTrackEnabled(@NonNull RemoteParticipant remoteParticipant,
                                            @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication) {

            }

            @Override
            public void onVideoTrackDisabled(@NonNull RemoteParticipant remoteParticipant,
                                             @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication) {

            }



        };
    }


    /**
     * Connects to whatever room name was typed into the dialog's EditText.
     */
    private DialogInterface.OnClickListener connectClickListener(final EditText roomEditText) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                /*
                 * Connect to room
                 */
                connectToRoom(roomEditText.getText().toString());
            }
        };
    }

    private View.OnClickListener disconnectClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                 * Disconnect from room
                 */
                defSetText(log_dtxv, "Disconnect from room ");

                // The server is notified with the caller record, the room name and the local id
                // from getMineID before disconnecting, while room still refers to the live room.
                callDisconnectStopNotifyWeb(calluser, recived_roomname, getMineID(room));
                if (room != null) {
                    room.disconnect();
                }
                // resetRoom releases the track and sets RESULT_OK before finish.
                resetRoom();
                finish();
            }
        };
    }

    /**
     * Opens the manual room-entry dialog.
     */
    private View.OnClickListener connectActionClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConnectDialog();
            }
        };
    }

    private DialogInterface.OnClickListener cancelConnectDialogClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // alertDialog must already be set by showConnectDialog when this runs.
                alertDialog.dismiss();
            }
        };
    }

    /**
     * Releases and drops the local track, marks the call inactive, and sets RESULT_OK for the caller
     * of this activity.
     */
    public void resetRoom() {
        try {
            LogUtils.LOGD("call", "ARRA onConversationEnded reset Reseiver");
            if (localAudioTrack != null) {
                localAudioTrack.release();
                localAudioTrack = null;
            }
            localAudioTrack = null;
            // callActive is inherited and is also cleared by the room listener's failure and
            // disconnect callbacks.
            callActive = false;
            setResult(Activity.RESULT_OK);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("call", "ARRA  resetReciver exceptin" + e.getMessage());
        }
    }

    /**
     * Posts the user's profile id and the room name to the video-chat token endpoint; the response
     * is parsed as an ErrorMessage whose message text is the access token. A valid response stores
     * the token and immediately calls connectToRoom(). A null or invalid response only shows a
     * toast, so the screen stays on "Connecting ...".
     */
    public void retrieveAccessTokenfromOurServer() {

        try {

            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, final JSONObject json, AjaxStatus status) {
                    if (json == null) {
                        LogUtils.LOGD("call", " ARRA retrieveAccessTokenfromServer error  token ");
                        Toast.makeText(getApplicationContext(), "please try again  2131821106",
                                Toast.LENGTH_SHORT).show();

                    } else if (json != null) {
                        try {
                            ErrorMessage errorMessage = GsonUtils.getInstance().gsonToErrorMessage(json);
                            if (isValid(errorMessage)) {
                                LogUtils.LOGD("call", " ARRA retrieveAccessTokenfromServer valid token");

                                // The static field and the instance field receive the same token.
                                TWILIO_ACCESS_TOKEN = errorMessage.getMessage();
                                accessToken = errorMessage.getMessage();
                                connectToRoom();
                            } else {
                                ToastHandler.newInstance(getApplicationContext()).mustShowToast("Please try again2131821106");
                            }
                        } catch (Exception e) {
                            ToastHandler.newInstance(getApplicationContext()).mustShowNRToast("Please try again error_retrieving_access_token");

                            LogUtils.LOGD("install", " ARRA retrieveAccessTokenfromServer error  token  e" + e.getMessage());

                            e.printStackTrace();
                        }
                    }
                }
            };
            AQuery aq = new AQuery(this);
            setheader(cb);
            JSONObject jsonobject = new JSONObject();
            String profile_name = PrefManager.getInstance(getApplicationContext()).getProfileFName();
            String profile_id = PrefManager.getInstance(getApplicationContext()).getProfileID();
            LogUtils.LOGD("video", " ARRa  profilename " + profile_name + "" +
                    " profileid " + profile_id);

            // putOpt does nothing when the value is null, so a missing profile id or room name is
            // simply absent from the body.
            jsonobject.putOpt("user", profile_id);
            jsonobject.putOpt("roomName", recived_roomname);

            String token_url = NetworkService.GLOBALURL_VIDEOCHAT + "twilio/generateToken";


            LogUtils.LOGD("install", " BVA  url " + token_url);
            aq.post(token_url, jsonobject, JSONObject.class, cb);


        } catch (JSONException e) {
            LogUtils.LOGD("video", " ARRA retrieveAccessTokenfromServer error  token end  e" + e.getMessage());
        }
    }


    /**
     * Enabling saves the current audio mode and microphone mute, takes transient voice-call focus,
     * switches to MODE_IN_COMMUNICATION and unmutes. Disabling restores both saved values and
     * abandons focus. The saved values come from the most recent enable, so a disable without an
     * earlier enable restores mode 0 and an unmuted microphone.
     */
    private void configureAudio(boolean enable) {
        if (enable) {
            previousAudioMode = audioManager.getMode();
            // Request audio focus before making any device switch.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            /*
             * Use MODE_IN_COMMUNICATION as the default audio mode. It is required
             * to be in this mode when playout and/or recording starts for
             * best possible VoIP performance. Some devices have difficulties
             * with speaker mode if this is not set.
             */
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            /*
             * Always disable microphone mute during a WebRTC call.
             */
            previousMicrophoneMute = audioManager.isMicrophoneMute();
            audioManager.setMicrophoneMute(false);
        } else {
            audioManager.setMode(previousAudioMode);
            audioManager.abandonAudioFocus(null);
            audioManager.setMicrophoneMute(previousMicrophoneMute);
        }
        // Both paths end with the speaker off, so audio starts on the earpiece and the speaker
        // icon and tag are reset.
        turnSpeaker(false);

    }

    /**
     * Sets the speakerphone and keeps the button's icon and tag in step with it; the tag is what
     * the speaker click handler reads to toggle. Example: with the tag false, a tap calls
     * turnSpeaker(true), which shows speaker_on and sets the tag to true.
     */
    private void turnSpeaker(boolean enable) {
        audioManager.setSpeakerphoneOn(enable);
        if (enable) {
            speakerAction.setImageDrawable(getResources().getDrawable(R.drawable.speaker_on));

        } else {
            speakerAction.setImageDrawable(getResources().getDrawable(R.drawable.speaker_off));

        }
        speakerAction.setVisibility(View.VISIBLE);
        speakerAction.setTag(enable);
    }

    @Override
    public void onNotifyEvent(NotifyEvent notifyEvent) {

    }

    @Override
    protected void onBackAlertFragment() {

    }

    /**
     * Otto subscriber: a successful event whose connection_param equals "disconnect", ignoring
     * case, ends the call like hang-up does, but without the server notification.
     */
    @Subscribe
    public void onTwilioRoomEvent(TwilioRoomEvent twilioRoomEvent) {
        try {
            if (twilioRoomEvent.isSuccess && isValid(twilioRoomEvent.connection_param) && twilioRoomEvent.connection_param.equalsIgnoreCase("disconnect")) {
                if (isValid(room)) {
                    room.disconnect();
                }
                resetRoom();
                finish();


            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", " onTwilioRoomEvent " + e.getMessage());
        }
    }
}
