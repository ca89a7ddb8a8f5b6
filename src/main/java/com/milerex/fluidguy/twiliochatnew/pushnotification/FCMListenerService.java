/*
 * Handles incoming Firebase push messages for a user with a saved profile ID, routing each one by
 * its data keys. Temperature readings are re-posted as an event on the main thread, and Twilio
 * chat payloads (marked by a channel_id key) go to the shared chat client. Chat payloads also have
 * their channel SID saved in shared Constants fields and are shown as chat notifications. Payloads
 * with only a message key get a generic notification, and audio or video call payloads produce a
 * full-screen incoming-call notification plus room and call events. showNotification builds every
 * notification these paths show, while ShowImageNotification relies on the remoteMessage and
 * pushChannelId fields that onMessageReceived leaves behind.
 */
package com.milerex.fluidguy.twiliochatnew.pushnotification;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.event.CallEvent;
import com.milerex.fluidguy.event.PushMessage;
import com.milerex.fluidguy.event.TwilioRoomEvent;
import com.milerex.fluidguy.model.TwilioNotification;
import com.milerex.fluidguy.service.CallRingtone;
import com.milerex.fluidguy.service.NetworkService;
import com.milerex.fluidguy.twilio.VideoAudioCallActivity;
import com.milerex.fluidguy.twiliochatnew.view.MainChatActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.twilio.chat.NotificationPayload;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class FCMListenerService extends FirebaseMessagingService {
    private static final String TAG = FCMListenerService.class.getSimpleName();

    /**
     * Notification channel id used for chat and general notifications; ShowImageNotification also
     * registers a channel with this id on Android O and later.
     */
    public static final String Oreo_Channel_ID = "com.milerex.fluidguy.twiliochatnew.pushnotification";
    public static final String Oreo_Channel_ID_Woker = "SnapSupport_Worker";
    /**
     * Channel id for incoming-call notifications, which are built with high priority and the call
     * category.
     */
    public static final String Oreo_Channel_ID_IMPORTANT = "SnapSupport_Important";
    /**
     * Message currently being processed; onMessageReceived sets it and ShowImageNotification reads
     * it, so that method depends on a message having been stored first.
     */
    RemoteMessage remoteMessage = null;
    /**
     * Channel SID from the last chat payload; ShowImageNotification opens the chat screen when it
     * is non-null and the home screen when it is null.
     */
    String pushChannelId = null;
    String image_Push_Channel_Type = "";
    /**
     * Body text used by ShowImageNotification and also written to the log after chat handling.
     */
    String image_Push_Message = "";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String profileID = PrefManager.getInstance(getApplicationContext()).getProfileID();

        // Messages are ignored until a profile ID has been saved, so nothing is shown or posted
        // for a signed-out user.
        if (profileID == null || profileID.isEmpty()) return;

        // Kept in the field so ShowImageNotification can read the same data later.
        this.remoteMessage = remoteMessage;

        try {
            //Read data from the remote message data
            Map<String, String> bundle = remoteMessage.getData();
            // Wraps the data map in a JSONObject so the has and getString checks below can be
            // used; FCM data values are always strings.
            JSONObject jsonObject = new JSONObject(bundle);
            Log.d(TAG, "Firebase msg -> " + jsonObject != null ? jsonObject.toString() : "{}");

            // A temperature payload is re-posted as a status event carrying temperature and
            // humidity; get("humidity") throws when that key is absent, and the catch below then
            // skips the rest of this message.
            if (jsonObject.has("temperature")) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("status", "TemperatureHumidityDataReceived");
                jsonObject1.put("temperaturevalue", jsonObject.get("temperature"));
                jsonObject1.put("humidityvalue", jsonObject.get("humidity"));

                NetworkService.postEventOnMainThread(jsonObject1);
            }

            // A channel_id key marks a Twilio chat payload; this branch and the plain message
            // branch are exclusive, but the call check further down runs after either.
            if (jsonObject.has("channel_id")) {
                NotificationPayload payload = new NotificationPayload(remoteMessage.getData());
                String body = payload.getBody();

                Log.d(TAG, "Payload : body -> " + body);

                // The payload reaches the shared chat client only when one has been created.
                if (Constants.newclient != null) {
                    Constants.newclient.handleNotification(payload);
                }

                NotificationPayload.Type type = payload.getType();
                // Unknown payload types stop here, so they are neither recorded as the current
                // channel nor shown, and the call check below is skipped too.
                if (type == NotificationPayload.Type.UNKNOWN) {
                    return;
                }
                // Each later line overrides the title only for its own type, so ADDED_TO_CHANNEL
                // yields "Added to Channel" and a type matching none of the four keeps an empty
                // title.
                String title = type == NotificationPayload.Type.NEW_MESSAGE ? "New Message" : "";
                title = type == NotificationPayload.Type.ADDED_TO_CHANNEL ? "Added to Channel" : title;
                title = type == NotificationPayload.Type.INVITED_TO_CHANNEL ? "Invited to Channel" : title;
                title = type == NotificationPayload.Type.REMOVED_FROM_CHANNEL ? "Removed from Channel" : title;
                // The channel SID is copied into three shared Constants fields and pushChannelId
                // so other screens and ShowImageNotification can find the channel this push came
                // from.
                Constants.pushnotificationchat_channel_id = payload.getChannelSid();
                Constants.pushnotification_channel_id = payload.getChannelSid();
                Constants.twilioChannelIdTemp = payload.getChannelSid();
                pushChannelId = payload.getChannelSid();

                // A missing or empty body shows no notification and posts no event.
                if (body != null && !body.isEmpty()) {
                    // Call messages are recognised by their text: the raw data is mapped to
                    // TwilioNotification and passed on, and the notification is shown only when
                    // the body does not contain this user's profile name.
                    if (body.contains("video call") || body.contains("audio call")) {
                        String message = jsonObject.toString();
                        TwilioNotification data = new Gson().fromJson(message, TwilioNotification.class);
                        if (data != null) NetworkService.updateQuestionResponse(data);
                        if (!body.contains(PrefManager.getInstance(getApplicationContext()).getProfileName())) {
                            showNotification(title, body, Constants.NOTIFICATION_CHAT, payload.getChannelSid(), payload.getSound(), null);
                        }
                    } else {
                        // Ordinary chat messages are posted as a PushMessage with title and body
                        // joined by a newline and the channel SID under "channelId", then shown as
                        // a chat notification.
                        PushMessage message = new PushMessage();
                        message.setMessage(title + "\n" + body);
                        Bundle b = new Bundle();
                        b.putString("channelId", pushChannelId);
                        message.setPayload(b);
                        NetworkService.postEventOnMainThread(message);
                        showNotification(title, body, Constants.NOTIFICATION_CHAT, payload.getChannelSid(), payload.getSound(), null);
                    }
                }

                Log.w("zxcvbnm2244", "channel_id=" + image_Push_Message);

            } else if (jsonObject.has("message") && jsonObject.getString("message") != null) {
                // Non-chat payloads with a message key get a generic notification that opens the
                // home screen.
                showNotification("New Message", jsonObject.getString("message"), Constants.NOTIFICATION_OTHER, null, null, null);
            }

            //Incoming audio or video call
            if (jsonObject.has("callType") && (jsonObject.getString("callType").equalsIgnoreCase("audio") || jsonObject.getString("callType").equalsIgnoreCase("video"))) {

                // Reached when callType is audio or video, compared case-insensitively; roomName
                // and id must both be present or getString throws and the catch ends handling.
                TwilioNotification notificationData = new TwilioNotification();
                notificationData.setChannelTitle(jsonObject.has("id") ? jsonObject.getString("id") : null);
                // The body is the call type followed by the message, e.g. "video" and "Call
                // request" give "video Call request"; without a message it stays null.
                notificationData.setTwiBody(jsonObject.has("message") ? (jsonObject.getString("callType") + " " + jsonObject.getString("message")) : null);

                String roomName = jsonObject.getString("roomName");
                String callType = jsonObject.getString("callType");
                String questionId = jsonObject.getString("id");

                // Room name, call type and question id travel in this bundle, which
                // showNotification copies into the call screen intents.
                Bundle b = new Bundle();
                b.putString("roomName", roomName);
                b.putString("callType", callType);
                b.putString("questionId", questionId);

                String message = jsonObject.has("message") ? jsonObject.getString("message") : "";
                // Type 3 selects the call branch of showNotification; the sound name "ringtone" is
                // used only if a raw resource with that name exists.
                showNotification("Incoming Call", message, 3, null, "ringtone", b);

                // The room event is processed directly, then a CallEvent with the message is
                // posted and the response data updated, in that order.
                TwilioRoomEvent event = new TwilioRoomEvent(roomName, callType, questionId);
                BaseVideoActivity.processTwilioRoomEvent(getApplicationContext(), event);

                CallEvent callEvent = new CallEvent(jsonObject.has("message") ? jsonObject.getString("message") : "");
                NetworkService.postEventOnMainThread(callEvent);

                NetworkService.updateQuestionResponse(notificationData);
            }

        } catch (Exception e) {
            // Any JSON or runtime error is only logged, so the remaining steps for this message
            // are skipped.
            Log.e(TAG, "Err " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds and posts one notification whose target screen, channel, id and actions depend on
     * notificationType: chat opens the chat screen for channelId, 3 builds a full-screen call
     * notification with accept and reject actions and starts the ringer, and any other value opens
     * the home screen. remotemsg is read only for calls, and ringtoneName picks a raw sound
     * resource.
     */
    private void showNotification(String title, String body, int notificationType, String channelId, String ringtoneName, Bundle remotemsg) {
        Log.d(TAG, "ShowNotification title - " + title + ", Msg- " + body);

        PendingIntent pendingIntent;
        Intent intent;
        NotificationCompat.Builder builder;
        // Starts as the type value; chat and other notifications replace it with a random id,
        // while calls keep 3, so a new call notification replaces the previous one.
        int notificationID = notificationType;

        if (notificationType == Constants.NOTIFICATION_CHAT) {
            Log.w("zxcvbnm", "8");
            intent = new Intent(this, MainChatActivity.class);
            intent.putExtra("channelid", channelId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 0 with FLAG_CANCEL_CURRENT cancels an earlier matching pending intent,
            // so only the latest channel id extra is delivered.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            builder = new NotificationCompat.Builder(this, Oreo_Channel_ID)
                    .setSmallIcon(R.drawable.ic_stat_notifiaction)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);

            // A random id from 0 to 9 lets up to ten notifications stay visible at once; a
            // repeated id replaces the earlier notification.
            notificationID = new Random().nextInt(10);
        } else if (notificationType == 3) {
            // Full-screen call activity
            intent = new Intent(this, VideoAudioCallActivity.class);
            // All three call intents carry the same room data; the accept and reject intents
            // differ only by an extra boolean flag.
            Bundle b2 = new Bundle();
            if (remotemsg != null) {
                b2.putString("video_room_name", remotemsg.getString("roomName"));
                b2.putString("video_room_param", remotemsg.getString("callType"));
                b2.putString("ID", "" + remotemsg.getString("questionId"));
                b2.putString("type", remotemsg.getString("callType"));
                b2.putString("questionId", remotemsg.getString("questionId"));
            }
            intent.putExtras(b2);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request codes 0, 1 and 2 keep the content, accept and reject pending intents apart,
            // since intents to the same activity that differ only in extras would otherwise share
            // one PendingIntent and FLAG_UPDATE_CURRENT would overwrite its extras.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


            //Setup the Intent for the notification "Accept"
            Intent intent2 = new Intent(this, VideoAudioCallActivity.class);
            Bundle b2_Accept = new Bundle();
            if (remotemsg != null) {
                b2_Accept.putString("video_room_name", remotemsg.getString("roomName"));
                b2_Accept.putString("video_room_param", remotemsg.getString("callType"));
                b2_Accept.putString("ID", "" + remotemsg.getString("questionId"));
                b2_Accept.putString("type", remotemsg.getString("callType"));
                b2_Accept.putString("questionId", remotemsg.getString("questionId"));
                b2_Accept.putBoolean("accept", true);
            }
            intent2.putExtras(b2_Accept);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntentAccept = PendingIntent.getActivity(this, 1, intent2, PendingIntent.FLAG_UPDATE_CURRENT);

            //Setup the Intent for the notification "Reject"
            Intent intent3 = new Intent(this, VideoAudioCallActivity.class);
            Bundle b3_Reject = new Bundle();
            if (remotemsg != null) {
                b3_Reject.putString("video_room_name", remotemsg.getString("roomName"));
                b3_Reject.putString("video_room_param", remotemsg.getString("callType"));
                b3_Reject.putString("ID", "" + remotemsg.getString("questionId"));
                b3_Reject.putString("type", remotemsg.getString("callType"));
                b3_Reject.putString("questionId", remotemsg.getString("questionId"));
                b3_Reject.putBoolean("reject", true);
            }
            intent3.putExtras(b3_Reject);
            intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntentReject = PendingIntent.getActivity(this, 2, intent3, PendingIntent.FLAG_UPDATE_CURRENT);

            // The full-screen intent lets the system open the call screen directly instead of
            // waiting for a tap.
            builder = new NotificationCompat.Builder(this, Oreo_Channel_ID_IMPORTANT)
                    .setSmallIcon(R.drawable.ic_stat_notifiaction)
                    .setContentTitle("Incoming call")
                    .setContentText(body)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setAutoCancel(true)
                    .addAction(android.R.drawable.sym_call_incoming, getResources().getString(R.string.call_accept), pendingIntentAccept)
                    .addAction(android.R.drawable.sym_call_missed, getResources().getString(R.string.call_reject), pendingIntentReject)
                    .setFullScreenIntent(pendingIntent, true);

            // Start the ringer
            CallRingtone.getInstance(getApplicationContext()).onStart();

        } else {

            // Other notifications open the home screen with the back stack cleared.
            intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            builder = new NotificationCompat.Builder(this, Oreo_Channel_ID)
                    .setSmallIcon(R.drawable.ic_stat_notifiaction)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);

            notificationID = new Random().nextInt(10);
        }

        //Setup sound for the notification
        Notification notification = builder.build();

        // A named sound is used only when a raw resource with that name exists, e.g. "ringtone"
        // for calls; otherwise DEFAULT_SOUND is turned on. On Android O and later the channel
        // settings decide the sound instead of these fields.
        if (ringtoneName != null && getResources().getIdentifier(ringtoneName, "raw", getPackageName()) != 0) {
            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + ringtoneName);
            notification.defaults &= ~Notification.DEFAULT_SOUND;
            notification.sound = uri;
        } else {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already shown replaces that notification.
        notificationManager.notify(notificationID, notification);
    }

    /**
     * Builds a chat or home notification from the stored remoteMessage and pushChannelId, with
     * image_Push_Message as its text, creates the notification channel on Android O and later and
     * posts it; it must run after onMessageReceived has stored a message.
     */
    private void ShowImageNotification() {

        Log.d(TAG, "ShowImageNotification");

        PendingIntent pendingIntent;
        Intent intent;
        int mNotificationId = 0;


        NotificationManager mNotifyMgr;

        if (remoteMessage.getData().size() > 0) {
            NotificationPayload payload = new NotificationPayload(remoteMessage.getData());

            // Records whether this push arrived before a chat client existed.
            Constants.pushnotification_came = Constants.newclient == null ? true : false;

            // A pending image push moves the stored channel SID into twilioChannelIdTemp and
            // clears the flag.
            if (Constants.imagePushNotification) {
                Constants.twilioChannelIdTemp = Constants.pushnotification_channel_id;
                Constants.imagePushNotification = false;
            }

            if (pushChannelId != null) {

                Log.w("zxcvbnm", "8");

                intent = new Intent(this, MainChatActivity.class);
                intent.putExtra("channelid", pushChannelId);
                // The fixed type constants serve as ids, so each notification of this kind
                // replaces the previous one.
                mNotificationId = Constants.NOTIFICATION_CHAT;

            } else {

                intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mNotificationId = Constants.NOTIFICATION_OTHER;

            }
            // This setFlags replaces the CLEAR_TOP set above, so both targets end up with only
            // NEW_TASK and CLEAR_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            NotificationPayload.Type type = payload.getType();

            // The title stays "New Message" unless the payload is a channel removal.
            String title = "New Message";

            title = type == NotificationPayload.Type.REMOVED_FROM_CHANNEL ? "Removed from Channel" : title;

            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new NotificationCompat.Builder(this, Oreo_Channel_ID)
                    .setSmallIcon(R.drawable.ic_stat_notifiaction)
                    .setContentTitle(title)
                    .setContentText(image_Push_Message)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent).build();

            String ringtoneName = payload.getSound();

            if (getResources().getIdentifier(ringtoneName, "raw", getPackageName()) != 0) {
                Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + ringtoneName);
                notification.defaults &= ~Notification.DEFAULT_SOUND;
                notification.sound = uri;
            } else {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }

            mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not add a second one, so this can
            // run for each notification; the title becomes the channel's display name.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                final String CHANNEL_ID = Oreo_Channel_ID;
                NotificationChannel notificationChannel = new NotificationChannel(
                        CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT);
                mNotifyMgr.createNotificationChannel(notificationChannel);
            }
            mNotifyMgr.notify(mNotificationId, notification);

            Constants.imagePushNotification = false;
        }

    }

    /**
     * Returns a value from 0 to maxNumber - 1; maxNumber must be positive or Random.nextInt
     * throws.
     */
    public int getRandomId(int maxNumber) {
        Random r = new Random();
        return r.nextInt(maxNumber);
    }

    /**
     * Returns true when the keyguard restricts input, meaning the screen is locked.
     */
    public boolean checkIsScreenIsLockedOrNot() {
        KeyguardManager myKM = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        if (myKM.inKeyguardRestrictedInputMode()) {
            //it is locked
            return true;
        } else {
            //it is not locked
        }
        return false;
    }

    /**
     * getRunningTasks(1) gives only the top task; returns true when that task belongs to another
     * package, and an empty list counts as foreground.
     */
    private boolean isApplicationBroughtToBackground() {
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(getApplicationContext().getPackageName())) {
                Log.w("QQQToBackground", "true");
                return true;
            }
        }
        return false;
    }


    /**
     * Sets the refresh flag as a side effect, then returns PowerManager.isInteractive(), which is
     * true while the device is awake and false while it sleeps.
     */
    public boolean GetDeviceIsSleepMode() {
        Constants.refreshUpdatedQuestionFromNotification = true;
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        return powerManager.isInteractive();
    }
}
