/*
 * Plays one of two looping audio resources, R.raw.ringtone through onStart or R.raw.callertune
 * through onCallerTuneStart, using a MediaPlayer in a static field that every instance shares.
 * Each start method puts in a new player and calls onPlay to begin; onStop halts it and clears the
 * field. getInstance hands out one lazily made instance holding the first Context passed in.
 */
package com.milerex.fluidguy.service;

import android.content.Context;
import android.media.MediaPlayer;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.LogUtils;

public class CallerTone {

    /**
     * Null after onStop; onPlay does nothing until a start method sets it again.
     */
    static MediaPlayer callertoneplayer;
    static CallerTone instance;

    Context context;

    public CallerTone(Context contex) {
        context = contex;
    }

    public static CallerTone getInstance(Context context) {
        try {
            LogUtils.LOGD("call", " CallRingtone playAudioService");
            if (instance == null) {
                instance = new CallerTone(context);
            }
        } catch (Exception e) {
            LogUtils.LOGD("VideoCall", "CallRingtone" + " exception on start " + e.getMessage());
        }
        return instance;
    }

    /**
     * Only a player that is playing is stopped and released here before the field is overwritten.
     */
    public void onStart() {
        try {
            if (callertoneplayer != null && callertoneplayer.isPlaying()) {
                callertoneplayer.stop();
                callertoneplayer.release();
            }
            callertoneplayer = null;
            // If create returns null, setLooping throws, the catch logs it, and the field stays
            // null.
            callertoneplayer = MediaPlayer.create(context, R.raw.ringtone);
            callertoneplayer.setLooping(true);
            callertoneplayer.setVolume(100, 100);
            onPlay();
        } catch (Exception e) {
            LogUtils.LOGD("VideoCall", " CR onStart  Exception" + e.getMessage());
        }

    }

    public void onCallerTuneStart() {
        try {
            // Stops and releases a playing tone before loading the caller tune.
            onStop();
            callertoneplayer = MediaPlayer.create(context, R.raw.callertune);
            callertoneplayer.setLooping(true);
            callertoneplayer.setVolume(100, 100);
            onPlay();
        } catch (Exception e) {
            LogUtils.LOGD("VideoCall", "CR " + " onCallerTuneStart  Exception" + e.getMessage());
        }
    }
    /**
     * Skips when already playing, so a second call does not restart the tone.
     */
    public void onPlay() {
        try {
            if (callertoneplayer != null && !callertoneplayer.isPlaying()) {
                callertoneplayer.start();
            }
        } catch (Exception e) {
            LogUtils.LOGD("VideoCall", " CallRingtone" + " onStart" + "exception " + e.getMessage());
        }
    }

    public void onStop() {
        try {
            if (callertoneplayer != null && callertoneplayer.isPlaying()) {
                callertoneplayer.stop();
                callertoneplayer.release();
            }
        } catch (Exception e) {
            LogUtils.LOGD("VideoCall", " CallRingtone onStop() exception " + e.getMessage());
        } finally {
            try {
                callertoneplayer = null;
            } catch (Exception e) {
                LogUtils.LOGD("VideoCall", " CallRingtone onStop() exception " + e.getMessage());
            }

        }
    }
}
