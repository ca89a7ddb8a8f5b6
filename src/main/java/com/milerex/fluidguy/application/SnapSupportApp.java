/*
 * Application entry point that, once onCreate runs, shares itself and one PlaylistManager through
 * static getters and initializes NetworkService with the application context. It also builds an
 * LruCache on the first getCache call and sizes each entry by its serialized length.
 */
package com.milerex.fluidguy.application;

import android.app.Application;
import android.util.LruCache;

import com.milerex.fluidguy.Exo.PlaylistManager;
import com.milerex.fluidguy.service.NetworkService;

import dagger.hilt.android.HiltAndroidApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

@HiltAndroidApp(Application.class)
public class SnapSupportApp extends Hilt_SnapSupportApp {

    private static SnapSupportApp instance;

    private static PlaylistManager playlistManager;

    LruCache<String, Object> appCache;

    /**
     * Capacity of 10485760 units; because sizeOf counts serialized bytes, this caps the cache near
     * 10 MiB.
     */
    int cacheSize = 10485760;

    public static PlaylistManager getPlaylistManager() {
        return playlistManager;
    }

    public static SnapSupportApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both static getters return null until this line runs, so callers must not use them
        // before the application is created.
        instance = this;
        playlistManager = new PlaylistManager();
        NetworkService.initialize(getApplicationContext());
    }


    /**
     * Each entry's size is the length of its Java-serialized form, so a value must be Serializable
     * to count against the budget.
     */
    private void initCache() {

        appCache = new LruCache<String, Object>(cacheSize) {
            @Override
            protected int sizeOf(String key, Object object) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                try {
                    ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                    objectOutputStream.writeObject(object);
                    // An object that cannot be serialized throws an IOException subtype here and
                    // falls through to size 0, taking none of the byte budget.
                    return byteArrayOutputStream.toByteArray().length;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return 0;
            }
        };

    }

    public LruCache<String, Object> getCache() {
        // The cache is created on the first call and reused afterwards, so its size limit comes
        // from cacheSize at that moment.
        if (this.appCache == null) {
            initCache();
        }
        return appCache;
    }

}
