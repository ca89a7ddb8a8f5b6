package com.milerex.fluidguy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The sign-in options an app entry of the config offers on Android ("email", "phone", "google",
 * "microsoft").
 */
public class SigninOptions {

    @SerializedName("android")
    @Expose
    private List<String> android = null;

    public List<String> getAndroid() {
        return android;
    }
}
