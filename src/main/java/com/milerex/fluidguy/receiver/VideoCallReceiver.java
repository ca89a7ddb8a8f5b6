package com.milerex.fluidguy.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the broadcast of an incoming-call notification and keeps that notification's manager
 * and id, so the next call-capable screen that opens can cancel it (see BaseVideoActivity).
 */
public class VideoCallReceiver extends BroadcastReceiver {

    public static final String EXTRA_NOTIFICATION_ID = "notificationId";

    /**
     * These are static, so only the latest broadcast is kept, and only while the process lives.
     */
    public static NotificationManager notificationManager;
    public static int notificationId;

    @Override
    public void onReceive(Context context, Intent intent) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // An intent without the extra stores id 0.
        notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0);
    }
}
