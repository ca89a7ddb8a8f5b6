package com.milerex.fluidguy.service;

import android.content.Context;
import android.media.MediaPlayer;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.LogUtils;

/**
 * This is the ringtone part
 * we are having two option we can play callertone also
 * */
public class CallRingtone {

    Context context;
    /**
     * The player is static, so every CallRingtone object shares one player, whichever context
     * created it.
     */
    static MediaPlayer player;
    static CallRingtone instance;

    public CallRingtone(Context context) {
        this.context = context;
    }

    /**
     * we are having unique instance of this class
     * */
    public static CallRingtone getInstance(Context context) {
        try {
            LogUtils.LOGD("call", " CallRingtone playAudioService");
            if (instance == null) {
                instance = new CallRingtone(context);
            }
        } catch (Exception e) {
            LogUtils.LOGD("VideoCall", "CallRingtone" + " exception on start " + e.getMessage());
        }
        return instance;
    }

    /**
     * This is starting the looping ringtone
     * */
    public void onStart() {
        try {
            // A player that exists but is paused is not released here, only dropped when the field
            // is replaced.
            if (player != null && player.isPlaying()){
                player.stop();
                player.release();
            }
            player = null;
            // MediaPlayer.create returns null on failure, so setLooping then throws and the catch
            // below only logs it.
            player = MediaPlayer.create(context, R.raw.ringtone);
            player.setLooping(true);
            // MediaPlayer volume is a 0.0 to 1.0 scale per channel, so 100 acts as full volume.
            player.setVolume(100, 100);
            onPlay();
        } catch (Exception e) {
            LogUtils.LOGD("VideoCall", " CR onStart  Exception" + e.getMessage());
        }

    }

    /**
     * This is starting the looping caller tune
     * */
    public void onCallerTuneStart() {
        // Replaces the shared player, stopping and releasing the one in use first.
        try {
            if (player != null && player.isPlaying()){
                player.stop();
                player.release();
            }
            player = null;
            player = MediaPlayer.create(context, R.raw.callertune);
            player.setLooping(true);
            player.setVolume(100, 100);
            onPlay();
        } catch (Exception e) {
            LogUtils.LOGD("VideoCall", "CR " + " onCallerTuneStart  Exception" + e.getMessage());
        }
    }

    /**
     * This is playing phase of this class
     * */
    public void onPlay() {
        try {
            if (player != null && !player.isPlaying()) {
                player.start();
            }
        } catch (Exception e) {
            LogUtils.LOGD("VideoCall", " CallRingtone" + " onStart" + "exception " + e.getMessage());
        }
    }

    /**
     * This is end phase of this class
     * */
    public void onStop() {
        // The player is released only while playing, but the finally block always clears the
        // field.
        try {
            if (player != null && player.isPlaying()) {
                player.stop();
                player.release();
            }
        } catch (Exception e) {
            LogUtils.LOGD("VideoCall", " CallRingtone onStop() exception " + e.getMessage());
        } finally {
            try {
                player = null;
            } catch (Exception e) {
                LogUtils.LOGD("VideoCall", " CallRingtone onStop() exception " + e.getMessage());
            }

        }
    }
}
