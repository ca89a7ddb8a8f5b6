/*
 * Stand-in for AppUpdater's UtilsLibrary (com.github.javiersantos:AppUpdater), which the registry
 * does not serve: the one member the app calls, a check for a connected network.
 */
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UtilsLibrary {

    public static Boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
