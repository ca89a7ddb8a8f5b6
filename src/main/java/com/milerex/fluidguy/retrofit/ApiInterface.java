/*
 * Declares the Retrofit HTTP calls the app makes: one GET that looks up a location, and two
 * multipart POSTs that send a question, either as submitted or as a draft. Each call sends the
 * caller's token in an AccessToken header beside fixed app id and key headers, and returns a Call
 * that runs only when the caller executes or enqueues it.
 */
package com.milerex.fluidguy.retrofit;

import com.milerex.fluidguy.model.Locations;
import com.milerex.fluidguy.model.SuccesMessage;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * Latitude and longitude are sent as string query parameters, so the caller decides how they
     * are formatted.
     */
    @GET("location/getGeoLocation")
    @Headers({"support-app-id: appid", "support-app-key: appkey", "Content-Type: application/json"})
    Call<Locations> getlocationlistaddress(@Header("AccessToken") String accessToken, @retrofit2.http.Query("latitude") String lat, @retrofit2.http.Query("longitude") String lang);

    /**
     * The whole question travels as one multipart part named data.
     */
    @Multipart
    @POST("question")
    @Headers({"support-app-id: appid", "support-app-key: appkey", "enctype: multipart/form-data"})
    Call<SuccesMessage> getUploadedStatus(@Header("AccessToken") String accessToken, @retrofit2.http.Part("data") RequestBody requestBody);

    /**
     * Same shape as getUploadedStatus, posted to the draft path instead.
     */
    @Multipart
    @POST("draft/question")
    @Headers({"support-app-id: appid", "support-app-key: appkey", "enctype: multipart/form-data"})
    Call<SuccesMessage> getDraftUploadedStatus(@Header("AccessToken") String accessToken, @Part("data") RequestBody requestBody);
}
