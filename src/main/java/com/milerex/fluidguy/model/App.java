/*
 * Holds one app entry read by Gson from the configuration JSON: its name, which
 * AppConfig.getConfig compares ignoring case to pick the running app's entry, and its sign-in
 * options.
 */
package com.milerex.fluidguy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class App {

    @SerializedName("appName")
    @Expose
    private String appName;
    /**
     * Nested object; Gson leaves it null when the JSON has no signinOptions key.
     */
    @SerializedName("signinOptions")
    @Expose
    private SigninOptions signinOptions;

    /**
     * 
     * @return
     *     The appName
     */
    public String getAppName() {
        return appName;
    }

    /**
     * 
     * @param appName
     *     The appName
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * 
     * @return
     *     The signinOptions
     */
    public SigninOptions getSigninOptions() {
        return signinOptions;
    }

    /**
     * 
     * @param signinOptions
     *     The signinOptions
     */
    public void setSigninOptions(SigninOptions signinOptions) {
        this.signinOptions = signinOptions;
    }

}
