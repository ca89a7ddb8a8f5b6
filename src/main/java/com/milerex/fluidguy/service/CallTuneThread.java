/*
 * Plays the device's default ringtone in a loop through one MediaPlayer kept in a static field, so
 * every instance and the static onStart and onStop share it. Starting the thread runs run, which
 * builds and sets up the player; onStart then begins playback, and onStop ends it and builds a new
 * one. Calling onStart before the thread has run does nothing, because the player is still null.
 */
package com.milerex.fluidguy.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import com.milerex.fluidguy.Utils.LogUtils;

public class CallTuneThread extends Thread {

    /**
     * Set by the first getInstance call; onStop uses it to rebuild the player.
     */
    static CallTuneThread instance;
    static MediaPlayer player;
    Context context;

    CallTuneThread() {

    }

    public static CallTuneThread getInstance(Context context) {
        try {
            LogUtils.LOGD("call", " media playAudioService");
            if (instance == null) {
                instance = new CallTuneThread(context);
            }
        } catch (Exception e) {
            LogUtils.LOGD("VideoCall", "media" + " exception on start " + e.getMessage());
        }
        return instance;
    }

    public CallTuneThread(Context contex) {
        context = contex;
    }


    @Override
    public void run() {
        onCreate();
    }

    private void onCreate() {
        try {
            // MediaPlayer.create returns null if the ringtone can't be loaded; the next line then
            // throws, and the catch only logs it, leaving player null.
            player = MediaPlayer.create(context,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            player.setLooping(true);
            player.setVolume(100, 100);

        } catch (Exception e) {
            LogUtils.LOGD("VideoCall", " MediaThread" + " oncreate " + "Exception" + e.getMessage());
        }
    }

    /**
     * Starts only when a player exists and is not already playing, so repeat calls do nothing.
     */
    public static void onStart() {
        try {
            if (player != null && !player.isPlaying()) {
                player.start();
            }
        } catch (Exception e) {
            LogUtils.LOGD("VideoCall", " MediaThread" + " onStart" + "exception " + e.getMessage());
        }
    }

    /**
     * The released player is replaced with a fresh one from the same context, so onStart
     * afterwards plays again.
     */
    public static void onStop() {
        try {
            // A player that exists but is not playing is left as it is.
            if (player != null && player.isPlaying()) {
                player.stop();
                player.release();
                player = null;
                if (instance != null) {
                    instance.onCreate();
                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("VideoCall", " MediaThread onStop() exception " + e.getMessage());
        }
    }
}
