/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (firebase-iid before 19.0.0): the
 * served firebase-iid 20.0.1 no longer has the class. Started with the INSTANCE_ID_EVENT action when
 * the instance ID token is created or rotated, it calls onTokenRefresh() and stops.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
