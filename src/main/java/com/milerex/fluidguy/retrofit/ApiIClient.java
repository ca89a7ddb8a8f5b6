package com.milerex.fluidguy.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.milerex.fluidguy.service.NetworkService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients for the server that NetworkService.GLOBALURL names, reading JSON with Gson;
 * callbacks run on the main thread, as Retrofit does on a device.
 */
public class ApiIClient {

    public static Retrofit getClient(Context context) {
        // OkHttp's default timeouts of ten seconds apply here.
        return build(new OkHttpClient());
    }

    /** For uploads: a minute to connect, write and read. */
    public static Retrofit getClientWithTimeOut() {
        return build(new OkHttpClient.Builder().connectTimeout(1, TimeUnit.MINUTES)
                .writeTimeout(1, TimeUnit.MINUTES).readTimeout(1, TimeUnit.MINUTES).build());
    }

    private static Retrofit build(OkHttpClient client) {
        // GLOBALURL is read when each client is built, so a client built before initialize keeps
        // the older address. Retrofit requires the base URL to end with "/".
        return new Retrofit.Builder().baseUrl(NetworkService.GLOBALURL).client(client)
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create()).build();
    }
}
