/*
 * Holds a MediaPlayer in a static field shared by every MediaThread and by the static onStart and
 * onStop, while getInstance keeps one lazily made instance. Starting the thread calls run, which
 * calls onCreate.
 */
package com.milerex.fluidguy.service;

import android.content.Context;
import android.media.MediaPlayer;

import com.milerex.fluidguy.Utils.LogUtils;

public class MediaThread extends Thread {

    static MediaThread instance;
    static MediaPlayer player;
    Context context;

    MediaThread() {

    }

    public static MediaThread getInstance(Context context) {
        try {
            LogUtils.LOGD("call", " media playAudioService");
            if (instance == null) {
                instance = new MediaThread(context);
            }
        } catch (Exception e) {
            LogUtils.LOGD("VideoCall", "media" + " exception on start " + e.getMessage());
        }
        return instance;
    }

    /**
     * The Context kept is the one from the first getInstance call, since later calls reuse that
     * instance.
     */
    public MediaThread(Context contex) {
        context = contex;
    }


    @Override
    public void run() {
        onCreate();
    }

    public static void onStart() {
        try {
            if (player != null) {
                player.isPlaying();
            }
        } catch (Exception e) {
            LogUtils.LOGD("VideoCall", " MediaThread" + " onStart" + "exception " + e.getMessage());
        }
    }

    /**
     * Does nothing when the player is null or not playing; otherwise it stops and releases it.
     */
    public static void onStop() {
        try {
            if (player != null && player.isPlaying()) {
                player.stop();
                player.release();
            }
        } catch (Exception e) {
            LogUtils.LOGD("VideoCall", " MediaThread onStop() exception " + e.getMessage());
        }
    }

    private void onCreate() {

    }
}
