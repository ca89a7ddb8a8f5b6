package com.milerex.fluidguy.service;

import android.content.Context;

import com.milerex.fluidguy.Api;

/**
 * The app's REST layer. Its base addresses are static so that a saved account URL (see
 * PrefManager.getAccountUrl) can point every screen at the company's own server.
 */
public class NetworkService {

    public static String GLOBALURL = "https://api.snapsupport.example/api/";
    public static String SIGN_GLOBALURL = GLOBALURL;
    public static String GLOBALURL_VIDEOCHAT = GLOBALURL;
    public static String GLOBAL_IMAGE_URL = Api.IMAGE_URL;

    private static Context appContext;

    /**
     * Called once by the application; the static actions run against this context.
     */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }
}
