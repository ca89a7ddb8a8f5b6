/*
 * Handles a click on an address field by filling it from the device's current location. onClick
 * shows a progress indicator, checks the location permission and that the field is still empty,
 * asks MyLocation to confirm the location settings, and then hands the first location update to
 * showAddresses. showAddresses sends the coordinates to NetworkService for a reverse lookup and
 * passes the parsed Locations to the address list dialog of the templates fragment or the draft
 * fragment, through showAddressAlert. The chosen address is written into the field and into the
 * TemplateDataHolder answers, and the showAddresses flag keeps each listener to one open dialog at
 * a time.
 */
package com.milerex.fluidguy.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.Objects.TemplateDataHolder;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.MyLocation;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.adapter.TemplateCAdpter;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.event.ProgressEvent;
import com.milerex.fluidguy.fragment.QsTemplatesDraftFragment;
import com.milerex.fluidguy.fragment.QsTemplatesFragment;
import com.milerex.fluidguy.model.Locations;
import com.milerex.fluidguy.model.template.Template;
import com.milerex.fluidguy.service.NetworkService;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import org.json.JSONObject;

public class EditAddressListener implements View.OnClickListener {

    /**
     * Request code for the location settings resolution dialog; the call in onFailure passes the
     * same value, 101, as a literal.
     */
    public static final int REQUEST_LOCATION_SETTINGS = 101;
    private final Context context;
    /**
     * True while an address list dialog from this listener is open; it blocks a second dialog
     * until the user picks an address or cancels.
     */
    private boolean showAddresses = false;

    public EditAddressListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {

        boolean isLocEnabled = Utility.checkPermission(context, "location");
        final MyLocation myLocation = new MyLocation(context);
        // Progress is shown before any check is made, so each exit path below must post
        // ProgressEvent(false) to hide it again.
        BusProvider.getInstance().post(new ProgressEvent(true));
        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {

                if (locationResult == null) {
                    BusProvider.getInstance().post(new ProgressEvent(false));
                    return;
                }
                // Only the first location in the batch is used, so the result list is expected to
                // hold at least one entry.
                Location location = locationResult.getLocations().get(0);
                showAddresses(location, ((EditText) view));
                // The callback unregisters itself after its first result, so one click leads to at
                // most one address lookup.
                myLocation.stopLocationUpdates(this);
            }
        };
        if (isLocEnabled) {
            // A field that already holds text is left unchanged. No lookup is made and the
            // progress indicator is hidden.
            if (((EditText) view).getText().length() > 0) {
                Log.d("TemplateCAdapter", "Address already set");
                BusProvider.getInstance().post(new ProgressEvent(false));
                return;
            }
            myLocation.createRequest(new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    // Location updates start only after the settings check succeeds; the callback
                    // above then receives the fix.
                    myLocation.startLocationUpdates(callback);
                }
            }, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Only resolvable failures open the system settings dialog. For any other
                    // failure only the progress indicator is hidden.
                    if (e instanceof ResolvableApiException) {
                        BusProvider.getInstance().post(new ProgressEvent(false));
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        try {
                            // Opens the system dialog that lets the user turn on location. The
                            // context must be an Activity for this cast to hold.
                            resolvable.startResolutionForResult((Activity) context, 101);
                        } catch (IntentSender.SendIntentException sendEx) {
                            BusProvider.getInstance().post(new ProgressEvent(false));
                        }
                    } else {
                        BusProvider.getInstance().post(new ProgressEvent(false));
                    }
                }
            });
        }
        else {
            // Without location permission no request is made; only the progress indicator is
            // hidden.
            BusProvider.getInstance().post(new ProgressEvent(false));
        }
    }


    private void showAddresses(Location location, final EditText view) {
        // The row index is read from the tag now, before the network call, and is captured for use
        // in the dialog callbacks.
        final int position = (int) view.getTag();
        AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                // Progress is hidden on every response, whether it succeeds or fails.
                BusProvider.getInstance().post(new ProgressEvent(false));
                if (object == null) {
                    // A 401 with no body signs out the Google client if there is one, clears the
                    // Google sign-in flag, and restarts MainActivity.
                    if (status.getCode() == 401) {
                        // Authorization has been denied for this request.
                        ToastHandler.newInstance(context).mustShowToast(" Please login again..");
                        if (Constants.googleSignInClienttemp != null) {
                            Constants.googleSignInClienttemp.signOut()
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            LogUtils.LOGD("jaigish1", "mGoogleSignInClient.signOut() done");
                                        }
                                    });
                        }

                        Constants.isgooglesignin = false;

                        Intent intent = new Intent(context, MainActivity.class);
                        // NEW_TASK combined with CLEAR_TASK discards the current back stack, so
                        // the user cannot navigate back into the template screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra(Constants.ISDASHBOARD, false);
                        context.startActivity(intent);
                    }
                    // This toast is shown for every null response, including the 401 case above.
                    Toast.makeText(context, "Sorry, your location could not be fetched", Toast.LENGTH_LONG).show();
                } else {
                    Locations locations = new Gson().fromJson(object.toString(), Locations.class);
                    if (locations != null) {
                        // The context must be an AppCompatActivity. fragment_holder is checked for
                        // QsTemplatesFragment first, then container for QsTemplatesDraftFragment;
                        // if neither matches, no dialog is shown.
                        Fragment fragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
                        Fragment fragment1 = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.container);
                        if (fragment != null && fragment instanceof QsTemplatesFragment) {
                            showAddressAlert(fragment, locations, view, position);
                        } else if (fragment1 != null && fragment1 instanceof QsTemplatesDraftFragment) {
                            showAddressAlert(fragment1, locations, view, position);
                        }
                    } else {
                        Toast.makeText(context, "Sorry, your address could not be fetched", Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        NetworkService networkService = new NetworkService();
        // The network call is asynchronous, and its result arrives in the callback defined above.
        networkService.getAddressFromLatLong(context, location.getLatitude(), location.getLongitude(), callback);
    }

    public void showAddressAlert(Fragment fragment, Locations locations, final EditText view, final int position) {
        // If a dialog is already open, the request is ignored, so a second result cannot stack
        // another dialog on top.
        if (isShowAddresses()) {
            return;
        }
        setShowAddresses(true);

        if (fragment instanceof QsTemplatesFragment) {
            ((QsTemplatesFragment) fragment).showAddressListAlert(locations.getLocations(), new TemplateCAdpter.AddressListener() {
                @Override
                public void onAddressSet(String address) {
                    // The address is written to the visible field and then stored as the answer
                    // for the template at the captured position, searched from the root's
                    // children.
                    view.setText(address);
                    TemplateDataHolder.getData().setAnswerAtLevel(address, TemplateDataHolder.getData().getChildren(),
                            TemplateDataHolder.getLinearData().get(position).get_id());
                    // Clearing the flag after a pick or a cancel lets the next click open a new
                    // dialog.
                    setShowAddresses(false);
                }

                @Override
                public void onCancel() {
                    setShowAddresses(false);
                }
            });
        } else if (fragment instanceof QsTemplatesDraftFragment) {
            ((QsTemplatesDraftFragment) fragment).showAddressListAlert(locations.getLocations(), new TemplateCAdpter.AddressListener() {
                @Override
                public void onAddressSet(String address) {
                    view.setText(address);
                    TemplateDataHolder.getData().setAnswerAtLevel(address, TemplateDataHolder.getData().getChildren(),
                            TemplateDataHolder.getLinearData().get(position).get_id());
                    setShowAddresses(false);
                }

                @Override
                public void onCancel() {
                    setShowAddresses(false);
                }
            });
        }

    }

    public boolean isShowAddresses() {
        return showAddresses;
    }

    public void setShowAddresses(boolean showAddresses) {
        this.showAddresses = showAddresses;
    }
}
