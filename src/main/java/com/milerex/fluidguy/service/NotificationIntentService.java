/*
 * IntentService subclass that declares two action names and keeps static state for the whole
 * process: a list of response texts and a conversation id.
 */
package com.milerex.fluidguy.service;

import android.app.IntentService;
import android.content.Intent;

import java.util.LinkedList;
import java.util.List;

public class NotificationIntentService extends IntentService {

    public static final String ACTION_RESPOND = "action_respond";
    public static final String ACTION_DONE = "action_done";

    private static final String TAG = NotificationIntentService.class.getSimpleName();
    /**
     * Starts empty and is shared by every caller for as long as the process lives.
     */
    public static List<CharSequence> responseHistory = new LinkedList<>();
    public static String conversationid = "";

    private final int mMaxNotificationLength;

    public NotificationIntentService() {
        // The name passed to super names the worker thread that IntentService uses to handle
        // intents one at a time.
        super("NotificationIntentService");

        mMaxNotificationLength = 200;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }
}
