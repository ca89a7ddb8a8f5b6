/*
 * Holds the Gson-parsed list of app entries and picks the entry meant for the running app, chosen
 * by its Android package name.
 */
package com.milerex.fluidguy.model;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppConfig {

    @SerializedName("apps")
    @Expose
    private List<App> apps = null;

    /**
     * 
     * @return
     *     The apps
     */
    public List<App> getApps() {
        return apps;
    }

    /**
     * 
     * @param apps
     *     The apps
     */
    public void setApps(List<App> apps) {
        this.apps = apps;
    }

    public App getConfig(Context context) {
        App appObj = null;

        // Default name, used when the package name matches neither of the two names checked below;
        // those checks ignore case.
        String appName = "SnapSupport";
        if( context.getPackageName().equalsIgnoreCase("com.storaenso.snapsupport")) {
            appName = "StoraEnso";
        } else if( context.getPackageName().equalsIgnoreCase("com.servevis.snapsupport")) {
            appName = "ServeVis";
        }
        // Returns null when apps is null, empty, or has no entry whose name equals the chosen name
        // ignoring case; the first match wins.
        if( apps!=null &&apps.size()>0 ) {
            for (App appos : apps) {
                if (appos.getAppName().equalsIgnoreCase(appName)) {
                    appObj = appos;
                    break;
                }
            }
        }
        return appObj;
    }

}
