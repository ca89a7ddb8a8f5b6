/*
 * Wraps the fused location provider to check device location settings and then stream location
 * updates to a caller's LocationCallback, with a 20-second timeout. createRequest must run first,
 * because it builds the shared LocationRequest that startLocationUpdates reads. The
 * requestingUpdates flag allows one subscription at a time. The stored callback is shared with the
 * timer task, which reports a null result unless stopLocationUpdates cancels it first.
 */
package com.milerex.fluidguy.Utils;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.Timer;
import java.util.TimerTask;

public class MyLocation {
    private final Context context;
    private LocationRequest mLocationRequest;

    /**
     * Delay after startLocationUpdates before the callback is sent a null result, unless
     * stopTimeout runs first.
     */
    private static final long TIME_OUT_MILLISECS = 20000; //20 seconds
    private Timer timer;
    private TimerTask timerTask;

    private final FusedLocationProviderClient mFusedLocationClient;
    private final boolean hasLocationPermission = true;
    private static final long LOCATION_INTERVAL = 10000;
    private static final long FASTEST_LOCATION_INTERVAL = 5000;

    /**
     * Last callback passed to startLocationUpdates; the timeout task reports to this one.
     */
    private LocationCallback locationCallback;

    // whether location updates are currently requested
    private boolean requestingUpdates;

    public MyLocation(Context context) {
        this.context = context;

        this.mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        this.requestingUpdates = false;
    }

    public boolean isAllowed() {
        return Utility.checkPermission(context, "location");
    }

    @SuppressWarnings({"MissingPermission"})
    public void createRequest(OnSuccessListener onSuccessListener, OnFailureListener onFailureListener) {
        mLocationRequest = LocationRequest.create();
        // Updates aim for about every 10 s, but may arrive as often as every 5 s when other
        // location requests supply fixes sooner.
        mLocationRequest.setInterval(LOCATION_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_LOCATION_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        SettingsClient client = LocationServices.getSettingsClient(context);
        // Success means current settings satisfy the request; the failure listener receives the
        // exception instead.
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnSuccessListener(onSuccessListener);
        task.addOnFailureListener(onFailureListener);
    }

    @SuppressWarnings({"MissingPermission"})
    public void startLocationUpdates(LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
        // A second start while updates are active does not subscribe again: the new callback is
        // sent null at once, though it has already replaced the stored one the timeout reports to.
        if (mFusedLocationClient != null && !requestingUpdates) {
            // Uses the request built by createRequest; a null Looper makes callbacks arrive on the
            // calling thread's looper.
            mFusedLocationClient.requestLocationUpdates
                    (mLocationRequest,
                            locationCallback,
                            null /* Looper */);
            requestingUpdates = true;
            startTimeout();
        } else {
            locationCallback.onLocationResult(null);
        }
    }

    public void startTimeout() {
        // Timer runs its task on its own background thread, so a timeout result reaches the
        // callback off the main thread.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (locationCallback != null) {
                    locationCallback.onLocationResult(null);
                }
            }
        };
        // One-shot: fires once after 20 000 ms and does not repeat.
        timer.schedule(timerTask, TIME_OUT_MILLISECS);
    }

    public boolean isRequestingUpdates() {
        return requestingUpdates;
    }

    public void stopTimeout() {
        // Both fields stay null until startTimeout runs, so stopping earlier throws, and the
        // exception is caught and printed here.
        try {
            timer.cancel();
            timerTask.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopLocationUpdates(LocationCallback locationCallback) {
        // Does nothing unless updates are active, so repeated stops are harmless; otherwise it
        // unsubscribes the given callback, clears the flag and cancels the pending timeout.
        if (mFusedLocationClient != null && requestingUpdates) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
            requestingUpdates = false;
            stopTimeout();
        }
    }
}
