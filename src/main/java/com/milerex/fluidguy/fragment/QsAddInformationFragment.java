/*
 * Collects the optional extras of a new question (external ID, additional information or an
 * address, a priority and an escalation opt-out) and sends the question held in the static
 * qscreate. onViewCreated shows each section only when the matching company flag is on, then wires
 * the pickers. A location fix feeds locationlistweb1, whose nearby-address list fills a popup that
 * writes into the info field; a fetched external ID list feeds a second popup; a priority popup
 * stores P1 to P4 as the status text's tag. Send runs qsCreateRequestWeb, which validates, copies
 * the field values into qscreate and shared Constants fields, and calls qsShareWeb. Permission and
 * settings-dialog results re-enter through onRequestPermissionsResult and onActivityResult, and
 * qscreate must be assigned before Send is tapped because each send path reads it.
 */
package com.milerex.fluidguy.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.Location;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.MyLocation;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.adapter.ExternalIdListRecyclerAdapter;
import com.milerex.fluidguy.adapter.LocationListRecyclerAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.CompressEvent;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.interfaces.RecyclerTouchListener;
import com.milerex.fluidguy.model.ExternalIdObj;
import com.milerex.fluidguy.model.ExternalIdResponse;
import com.milerex.fluidguy.model.Locations;
import com.milerex.fluidguy.model.QuestionCreateInput;
import com.milerex.fluidguy.retrofit.ApiIClient;
import com.milerex.fluidguy.retrofit.ApiInterface;
import com.milerex.fluidguy.service.WebServicesHelper;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QsAddInformationFragment extends BaseFragment {
    /**
     * Static, so it is shared by every instance of this fragment. The Send handler,
     * qsCreateRequestWeb and getLocationAndPostQuestion all write into it, and it is the object
     * passed to qsShareWeb.
     */
    public static QuestionCreateInput qscreate;
    EditText info_edt;
    LinearLayout externalLlay;
    LinearLayout infoLlay;
    LinearLayout escalte_llay;
    public DeviceFitTextView external_dtxv;
    private DeviceFitTextView info_dtxv, priorityDtxv, priorityStatusDtxv;
    private LinearLayout priorityLlay;
    private String alphaNumericRegX;
    /**
     * Gate for onCompressEvent: a compress event resends only while this is true, and the handler
     * clears it so one event causes at most one resend. onViewCreated and onDestroy also reset it.
     */
    public boolean istried = false;
    /**
     * Guards the address popup so a lookup opens it only once. locationlistweb1 sets it after
     * showing the popup, and both Save and close reset it so the next lookup can show the popup
     * again.
     */
    public boolean islocationpopup = false;
    private RelativeLayout releveance_rlay;
    /**
     * Cache of the external ID list. Only a 200 response with a body fills it, and after that a
     * tap on the field reuses it instead of sending another request.
     */
    private ExternalIdResponse externalIdResponse;
    private LinearLayout actionBarTopLlay;
    private RelativeLayout bottomPanel;
    private RelativeLayout actionBar;
    private LinearLayout leftLlay;
    private DeviceFitTextView leftTxv;
    private DeviceFitImageView backImv;
    private DeviceFitTextView titleTxv;
    private LinearLayout rightLlay;
    private DeviceFitTextView rightTxv;
    private DeviceFitImageView rightImv;
    /**
     * Last coordinates taken in getLocationAndShowAddressPopup. getLocationAndPostQuestion uses
     * its own locals instead.
     */
    double latitude;
    double longitude;
    /**
     * Nearby locations from the last locationlistweb1 response. The address popup's adapter and
     * its row click handler both index into this list by position.
     */
    List<Locations.Location> sucesss;
    /**
     * Read from the arguments in onCreate. When valid, qsCreateRequestWeb replaces the question
     * title with this value plus any additional information.
     */
    private String template_title;
    DeviceFitImageView releveance_dimv;

    /**
     * Taken from the arguments in onViewCreated. The Send handler copies it into qscreate only
     * when qscreate has no recommendation ID of its own.
     */
    private String recommendationId;
    private boolean isTemplate = false;
    private boolean isFromDraft = false;

    /**
     * Request code for the location-settings resolution dialog started in
     * getLocationAndShowAddressPopup. onActivityResult matches it to retry or to give up on the
     * address.
     */
    public static final int MY_SETTINGS_LOCATION_ADDRESS = 5001;

    /**
     * Static switch checked first in onCompressEvent. While it is false, compress events are
     * ignored no matter what istried holds.
     */
    public static boolean isVideoFragment = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alphaNumericRegX = getString(R.string.alpha_numeric_regx);
        isTemplate = getArguments() != null && getArguments().getBoolean("template");
        template_title = getArguments() != null ? getArguments().getString("template_title") : null;
        setTemplate(isTemplate);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qs_add_information, null);
    }

    /**
     * Sends the coordinates as strings along with the stored access token. A success stores the
     * returned list in sucesss and opens the address popup unless one is already showing. A 401
     * signs the user out and restarts at MainActivity, and any other failure shows the generic
     * error toast.
     */
    public void locationlistweb1(double latitude, double longitude) {
        try {
            setLoading(getResources().getString(R.string.loading) + "...");
            showProgress();
            ApiInterface apiService = ApiIClient.getClientWithTimeOut().create(ApiInterface.class);
            // String.valueOf gives the plain decimal form, so 12.5 is sent as "12.5".
            String latitude12 = String.valueOf(latitude);
            String longitude12 = String.valueOf(longitude);
            Call<Locations> call = apiService.getlocationlistaddress(PrefManager.getInstance(getContext()).getAccessToken(), latitude12, longitude12);

            call.enqueue(new Callback<Locations>() {
                @Override
                public void onResponse(Call<Locations> call, Response<Locations> response) {
                    int statusCode = response.code();
                    hideProgress();

                    // Session expired: signs out the cached Google client if there is one, clears
                    // the Google sign-in flag and opens MainActivity with the dashboard extra set
                    // to false. The sign-out result is only logged.
                    if (statusCode == 401) {
                        ToastHandler.newInstance(getContext()).mustShowToast(" Please login again..");
                        if (Constants.googleSignInClienttemp != null) {
                            Constants.googleSignInClienttemp.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    LogUtils.LOGD("tracer1", "mGoogleSignInClient.signOut() done");

                                }
                            });
                        }
                        Constants.isgooglesignin = false;
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK empties the existing task, so Back
                        // cannot return to this screen after the move to login.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra(Constants.ISDASHBOARD, false);
                        startActivity(intent);
                    }

                    if (response.isSuccessful()) {

                        sucesss = response.body().getLocations();

                        if (!sucesss.isEmpty()) sucesss.get(0).getLocation();

                        // Opens the popup only if none is open yet; the flag is set after the call
                        // and cleared by the popup's Save or close.
                        if (!islocationpopup) {
                            showAddressListAlert1();
                            islocationpopup = true;
                        }

                    } else {
                        Toast.makeText(getActivity(), getString(R.string.generic_error), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<Locations> call, Throwable t) {
                    Toast.makeText(getActivity(), getString(R.string.generic_error), Toast.LENGTH_LONG).show();
                    hideProgress();


                }
            });
        } catch (Exception e) {
            // Covers errors thrown while building or enqueuing the call. Progress is hidden and
            // the toast shown only while an activity is attached, because getString needs one.
            FirebaseCrashlytics.getInstance().recordException(e);
            if (getActivity() != null) {
                hideProgress();
                Toast.makeText(getActivity(), getString(R.string.generic_error), Toast.LENGTH_LONG).show();
            }

        }
    }


    /**
     * Otto subscriber that receives any posted object; only two string values matter.
     * "locationbyidsuccess" copies Constants.userlocationbyid into the info field when it is
     * non-null, and "locationbyidsuccessNot" clears the field.
     */
    @Subscribe
    public void onEvent(Object results) {

        if (results != null && results.equals("locationbyidsuccess")) {
            if (Constants.userlocationbyid != null) {
                info_edt.setText(Constants.userlocationbyid);
            }
        }
        if (results != null && results.equals("locationbyidsuccessNot")) {
            info_edt.setText("");
        }

    }

    /**
     * Builds the address-picker popup over sucesss. The edit box is prefilled with
     * Constants.addresstochange, a row tap copies that row's text into the box, Save writes the
     * box into the info field, and close discards it. Any exception is recorded, the popup is
     * hidden and the message is logged.
     */
    public void showAddressListAlert1() {
        final String[] selectedName = new String[1];
        try {

            LayoutInflater mInflater1 = LayoutInflater.from(getContext());
            final View view = mInflater1.inflate(R.layout.alert_address_locationlist, null);

            final DeviceFitImageView close_dimv = view.findViewById(R.id.close_dimv);
            final DeviceFitTextView save_dtxv = view.findViewById(R.id.save_dtxv);
            final EditText location_edt = view.findViewById(R.id.location_edt);
            RecyclerView recyclerView = view.findViewById(R.id.locationlist_recyclerview);


            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

            // The adapter is given sucesss as it stands. When this popup is opened from the
            // null-result path in getLocationAndShowAddressPopup, that is whatever the previous
            // lookup left.
            LocationListRecyclerAdapter recyclerAdapter = new LocationListRecyclerAdapter(getActivity(), sucesss);
            recyclerView.setAdapter(recyclerAdapter);
            // addresstochange is set by the info field's click handler, so reopening the popup
            // starts from the text already in the field.
            if (Constants.addresstochange != null) {
                location_edt.setText(Constants.addresstochange);
            }
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                    recyclerView, new RecyclerTouchListener.ClickListener() {
                public void onClick(View view, int position) {

                    // A row tap only fills the edit box. The user can still edit the text before
                    // Save, and the popup stays open.
                    Locations.Location model = sucesss.get(position);
                    location_edt.setText(model.getLocation());


                }

                public void onLongClick(View view, int position) {

                }
            }));

            // Tints the close icon grey with SRC_ATOP, which keeps the icon's shape and replaces
            // its colour.
            PorterDuffColorFilter filter1 = new PorterDuffColorFilter(
                    getActivity().getResources().getColor(R.color.fluid_grey), PorterDuff.Mode.SRC_ATOP);
            close_dimv.getDrawable().setColorFilter(filter1);


            save_dtxv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedName[0] = "test";

                    String location_edtstring = location_edt.getText().toString();


                    // Written through getInfoEdt, which looks the field up again on each call from
                    // the current fragment view.
                    getInfoEdt().setText(location_edtstring);

                    hideStatus();
                    islocationpopup = false;
                }
            });

            close_dimv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideStatus();
                    selectedName[0] = "";
                    islocationpopup = false;
                }
            });


            // The popup is a KProgressHUD hosting the custom view, with a transparent window, 0.5
            // dim and no cancel. Since it cannot be cancelled, Save and close are the only ways
            // out, and both reset islocationpopup. It is stored in hud_status before showStatus is
            // called.
            hud_status = KProgressHUD.create(getActivity())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCustomView(view)
                    .setWindowColor(getActivity().getResources().getColor(R.color.transparent))
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
            showStatus();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            hideStatus();
            LogUtils.LOGD("Exception", " Exception " + e.getMessage());
        }


    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Using try-catch block to handle unexpected exceptions
        try {
            // Each new view starts with no pending resend.
            istried = false;
            actionBar = (RelativeLayout) view.findViewById(R.id.action_bar);

            external_dtxv = (DeviceFitTextView) view.findViewById(R.id.external_dtxv);

            priorityDtxv = (DeviceFitTextView) view.findViewById(R.id.priority_dtxv);
            info_dtxv = (DeviceFitTextView) view.findViewById(R.id.info_dtxv);
            priorityLlay = (LinearLayout) view.findViewById(R.id.priority_llay);
            priorityStatusDtxv = (DeviceFitTextView) view.findViewById(R.id.priority_status_dtxv);
            releveance_rlay = view.findViewById(R.id.releveance_rlay);
            releveance_dimv = view.findViewById(R.id.releveance_dimv);


            externalLlay = (LinearLayout) view.findViewById(R.id.external_llay);
            infoLlay = (LinearLayout) view.findViewById(R.id.info_llay);

            escalte_llay = view.findViewById(R.id.escalte_llay);
            info_edt = view.findViewById(R.id.info_edt);

            Bundle extras = getArguments();

            // Both keys have defaults, so arguments without them give a null recommendationId and
            // isFromDraft false.
            if (isValid(extras)) {

                recommendationId = extras.getString("recommendationId", null);
                isFromDraft = extras.getBoolean("isFromDraft", false);

            }

            setUpActionBar(view);
            setPriorityView();
            defSetText(external_dtxv, getLabel("externalId").toUpperCase());
            defSetText(info_dtxv, getLabel("additionalInfo").toUpperCase());

            // Every optional section starts hidden, so a section appears only when its company
            // flag below turns it on.
            infoLlay.setVisibility(View.GONE);
            externalLlay.setVisibility(View.GONE);
            priorityLlay.setVisibility(View.GONE);
            escalte_llay.setVisibility(View.GONE);

            // Defaults the shown priority to P3 (Normal). That matches the P3 that
            // qsCreateRequestWeb uses when priority selection is disabled.
            setPriority("P3");
            if (getCompanyResult().isEnableAdditionalInfo()) {
                infoLlay.setVisibility(View.VISIBLE);
            }
            if (getCompanyResult().isEnableExternalId()) {
                externalLlay.setVisibility(View.VISIBLE);
            }
            if (getCompanyResult().isEnablePrioritySelection()) {
                priorityLlay.setVisibility(View.VISIBLE);
            }

            // The hint is the localized "Enter the" text, a space, and the lower-cased label. A
            // label "External ID" gives a hint ending in " external id".
            String externalIdHint = getString(R.string.Enter_the) + " " + getLabel("externalId").toLowerCase();
            getExternalEdt().setHint(externalIdHint);
            String additionalInfoHint = getString(R.string.Enter_the) + " " + getLabel("additionalInfo").toLowerCase();
            getInfoEdt().setHint(additionalInfoHint);


            // When the additional-info label matches the address string, ignoring case, the field
            // cannot take focus, a cursor or key input. It can then be filled only through the
            // address popup or the location-by-ID event.
            if ((getLabel("additionalInfo").toUpperCase().equalsIgnoreCase(getResources().getString(R.string.address)))) {
                getInfoEdt().setFocusable(false);

                getInfoEdt().setCursorVisible(false);
                getInfoEdt().setKeyListener(null);

            }


            // On the Enter key-down, looks up a location for the typed external ID, using the
            // company ID and the first entry of Constants.categorylist. onEvent later fills the
            // info field from Constants.userlocationbyid.
            getExternalEdt().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, android.view.KeyEvent event) {
                    // Only ACTION_DOWN with Enter is handled, so one press triggers one lookup.
                    // Returning true consumes the key, while other keys fall through with false.
                    if ((event.getAction() == android.view.KeyEvent.ACTION_DOWN) &&
                            (keyCode == android.view.KeyEvent.KEYCODE_ENTER)) {

                        LogUtils.LOGD("tracer5", " 4 getExternalEdt().getText()= " + getExternalEdt().getText());
                        String external_idstr = getExternalEdt().getText().toString();
                        String instance = PrefManager.getInstance(getContext()).getCompanyId();
                        String datatocompare = Constants.categorylist.get(0);
                        webGetLocationByexternalId(datatocompare, instance, external_idstr);

                        LogUtils.LOGD("tracer5", " locationbyid = " + Constants.userlocationbyid);

                        return true;
                    }
                    return false;
                }
            });

            // A tap first saves the current text (or null when empty) in Constants.addresstochange
            // so the address popup can prefill it. In address mode without fine-location
            // permission it shows an alert whose OK asks for permission; otherwise it starts the
            // location fix.
            getInfoEdt().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (!getInfoEdt().getText().toString().isEmpty()) {
                        Constants.addresstochange = getInfoEdt().getText().toString();
                    } else {
                        Constants.addresstochange = null;
                    }

                    if ((getLabel("additionalInfo").toUpperCase().equalsIgnoreCase(getResources().getString(R.string.address)))) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                            setAlertOkCancel(getString(R.string.permissions_required), getString(R.string.location_tag_permission), getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    hideStatus();
                                    Utility.checkPermission(getActivity(), "location");
                                }
                            });
                        } else {
                            getLocationAndShowAddressPopup();
                        }


                    }
                }
            });


            // Type 2 switches to a numeric keyboard. Type 1 uses a text keyboard with a filter,
            // and any other value keeps the layout's input settings.
            if (getExternalEdt() != null && getExtIdType() == 2) {
                getExternalEdt().setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (getExtIdType() == 1) {
                getExternalEdt().setInputType(InputType.TYPE_CLASS_TEXT);
                // Rejects the whole insertion if any inserted character is not a letter or digit.
                // Typing "AB12" is kept, while pasting "AB-12" inserts nothing; returning null
                // keeps the input unchanged. setFilters replaces any filters already on the field.
                InputFilter filter = new InputFilter() {
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        for (int i = start; i < end; i++) {
                            if (!Character.isLetterOrDigit(source.charAt(i))) {
                                return "";
                            }
                        }
                        return null;
                    }
                };

                getExternalEdt().setFilters(new InputFilter[]{filter});
            }

            // In selection mode the field cannot be typed into and a tap opens the picker instead.
            // The first tap fetches the list, and later taps reuse the cached externalIdResponse.
            if (getCompanyResult().isEnableExternalIdSelection()) {
                getExternalEdt().setFocusable(false);
                getExternalEdt().setFocusableInTouchMode(false);
                getExternalEdt().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (externalIdResponse == null) {
                            WebServicesHelper webServicesHelper = new WebServicesHelper(getActivity());
                            Call<ExternalIdResponse> call = webServicesHelper.getExtenalIds();
                            setLoading();
                            showProgress();
                            call.enqueue(new Callback<ExternalIdResponse>() {
                                @Override
                                public void onResponse(Call<ExternalIdResponse> call, Response<ExternalIdResponse> response) {
                                    hideProgress();
                                    // Only a 200 response with a body is cached and shown. Any
                                    // other response just hides the progress without a message.
                                    if (response.code() == 200 && response.body() != null) {
                                        externalIdResponse = response.body();
                                        showExternalIdSelection(externalIdResponse);
                                    }
                                }

                                @Override
                                public void onFailure(Call call, Throwable t) {
                                    hideProgress();
                                    Toast.makeText(getActivity(), getString(R.string.no_externalId_found), Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            showExternalIdSelection(externalIdResponse);
                        }
                    }
                });
            }

            // The toggle row is hidden unless escalation is enabled. When it is shown, both views
            // start unselected, and escalte_llay also needs the default escalation flag to stay
            // visible.
            releveance_rlay.setVisibility(View.GONE);
            if (getCompanyResult().isEscalateQuestions()) {
                escalte_llay.setVisibility(View.VISIBLE);
                releveance_rlay.setVisibility(View.VISIBLE);
                releveance_dimv.setSelected(false);
                releveance_rlay.setSelected(false);

                if (!getCompanyResult().isDefaultEscalationFlag()) {
                    escalte_llay.setVisibility(View.GONE);
                }

                // Flips the selected state of the row and its image together. qsCreateRequestWeb
                // reads the row's state as doNotEscalate.
                releveance_rlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (!releveance_rlay.isSelected()) {
                            releveance_dimv.setSelected(true);
                            releveance_rlay.setSelected(true);
                        } else {
                            releveance_dimv.setSelected(false);
                            releveance_rlay.setSelected(false);
                        }
                    }
                });

            }


        } catch (Exception e) {
            LogUtils.LOGD("monitor", " QsAddInformationFragment onViewCreated " + e.getMessage());
        }


    }

    /**
     * Shows the external ID picker when the response is valid and has at least one entry;
     * otherwise it shows the no-external-ID toast. A row tap copies that entry's ID into the
     * field, but only close dismisses the popup because the Save button is hidden.
     */
    private void showExternalIdSelection(final ExternalIdResponse externalIdResponse) {
        if (isValid(externalIdResponse) && externalIdResponse.getExternalIdObj().size() > 0) {
            LayoutInflater mInflater1 = LayoutInflater.from(getContext());
            final View view = mInflater1.inflate(R.layout.alert_externalids_list, null);
            final DeviceFitImageView close_dimv = view.findViewById(R.id.close_dimv);
            final DeviceFitTextView save_dtxv = view.findViewById(R.id.save_dtxv);
            final DeviceFitTextView top_dtxv = view.findViewById(R.id.top_dtxv);
            RecyclerView recyclerView = view.findViewById(R.id.locationlist_recyclerview);
            save_dtxv.setVisibility(View.GONE);
            top_dtxv.setText(defString(getLabel("externalId").toUpperCase()));

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            RecyclerView.Adapter adapter = new ExternalIdListRecyclerAdapter(getActivity(), externalIdResponse.getExternalIdObj());
            recyclerView.setAdapter(adapter);

            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                    recyclerView, new RecyclerTouchListener.ClickListener() {
                public void onClick(View view, int position) {

                    ExternalIdObj model = externalIdResponse.getExternalIdObj().get(position);
                    getExternalEdt().setText(model.getId());

                }

                public void onLongClick(View view, int position) {

                }
            }));

            PorterDuffColorFilter filter1 = new PorterDuffColorFilter(
                    getActivity().getResources().getColor(R.color.fluid_grey), PorterDuff.Mode.SRC_ATOP);
            close_dimv.getDrawable().setColorFilter(filter1);


            save_dtxv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideStatus();
                }
            });

            close_dimv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideStatus();
                }
            });


            // Same non-cancellable KProgressHUD host as the address popup, stored in hud_status
            // before showStatus.
            hud_status = KProgressHUD.create(getActivity())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCustomView(view)
                    .setWindowColor(getActivity().getResources().getColor(R.color.transparent))
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
            showStatus();
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_externalId_found), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Runs only when MyLocation reports location as allowed. On the first update callback it
     * either reopens the address popup on a null result, or takes the first location, stops
     * updates, looks up nearby addresses and locks the info field against typing. If the request
     * fails with a resolvable error, the system settings dialog is started with
     * MY_SETTINGS_LOCATION_ADDRESS.
     */
    private void getLocationAndShowAddressPopup() {
        MyLocation location = new MyLocation(getActivity());
        if (location.isAllowed()) {
            location.createRequest(new OnSuccessListener() {
                @Override
                public void onSuccess(Object o) {
                    location.startLocationUpdates(new LocationCallback() {
                        public void onLocationResult(LocationResult locationResult) {
                            hideProgress();
                            // No fix: if location permission is still held, it reopens the popup
                            // with the existing sucesss list, then returns without locking the
                            // field.
                            if (locationResult == null) {
                                if (getInfoEdt() != null && (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                        || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                )
                                ) {
                                    showAddressListAlert1();
                                }
                                return;
                            }
                            latitude = locationResult.getLocations().get(0).getLatitude();
                            longitude = locationResult.getLocations().get(0).getLongitude();
                            // this is the LocationCallback itself, so updates stop after this
                            // first fix and a tap yields one lookup.
                            location.stopLocationUpdates(this);
                            // A coordinate of exactly 0 skips the lookup. A fix at (0.0, 36.8)
                            // shows no popup, but the field is still locked below.
                            if (latitude != 0 && longitude != 0) {

                                locationlistweb1(latitude, longitude);
                            }
                            getInfoEdt().setFocusable(false);

                            getInfoEdt().setCursorVisible(false);
                            getInfoEdt().setKeyListener(null);
                        }
                    });
                }
            }, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    hideProgress();
                    // Only a ResolvableApiException starts the settings dialog, and
                    // onActivityResult handles its outcome. Other failures just hide the progress.
                    if (e instanceof ResolvableApiException) {
                        try {
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            resolvable.startResolutionForResult(getActivity(), MY_SETTINGS_LOCATION_ADDRESS);
                        } catch (IntentSender.SendIntentException sendEx) {
                            // Ignore the error.
                        }
                    }
                }
            });

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 128) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if ((getLabel("additionalInfo").toUpperCase().equalsIgnoreCase(getResources().getString(R.string.address)))) {
                    getLocationAndShowAddressPopup();
                }

            } else {
                Utility.openAppSettings(getActivity());
            }
        } else if (requestCode == 136) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocationAndPostQuestion();
            } else {
                hideProgress();
                CreateQsTextFragment.islocationNeeds = false;
                qsShareWeb(qscreate);
            }
        }

    }

    private void setPriorityView() {
        // Both the priority row and the status text open the same priority popup.
        priorityLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPriorityCreateAlert();
            }
        });
        priorityStatusDtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPriorityCreateAlert();
            }
        });
    }

    /**
     * Maps P1 to P4 to a tag, a label and a colour: Critical red, High deep orange, Normal black,
     * Low grey. qsCreateRequestWeb reads the tag back as the priority. Any other valid string
     * clears the tag and text, and a value that fails isValid leaves the view unchanged.
     */
    private void setPriority(String priorityStatus) {
        if (isValid(priorityStatus))
            switch (priorityStatus) {
                case "P1":
                    priorityStatusDtxv.setTag("P1");
                    priorityStatusDtxv.setText(R.string.Critical);
                    priorityStatusDtxv.setTextColor(getResources().getColor(R.color.md_red_A200));
                    break;
                case "P2":
                    priorityStatusDtxv.setTag("P2");
                    priorityStatusDtxv.setText(R.string.High);
                    priorityStatusDtxv.setTextColor(getResources().getColor(R.color.md_deep_orange_A200));
                    break;
                case "P3":
                    priorityStatusDtxv.setTag("P3");
                    priorityStatusDtxv.setText(R.string.Normal);
                    priorityStatusDtxv.setTextColor(getResources().getColor(R.color.black));
                    break;
                case "P4":
                    priorityStatusDtxv.setTag("P4");
                    priorityStatusDtxv.setText(R.string.Low);
                    priorityStatusDtxv.setTextColor(getResources().getColor(R.color.grey));
                    break;
                default:
                    priorityStatusDtxv.setTag(null);
                    priorityStatusDtxv.setText("");
                    priorityStatusDtxv.setTextColor(getResources().getColor(R.color.grey));
                    break;
            }
    }

    /**
     * Popup with four priority rows, each with a label and a time text. A tap on either part
     * closes the popup and sets that priority. Unlike the list popups, this one is cancellable,
     * which leaves the priority unchanged.
     */
    public void setPriorityCreateAlert() {
        try {
            LayoutInflater mInflater1 = LayoutInflater.from(getContext());
            final View view = mInflater1.inflate(R.layout.alert_priority_set, null);
            final RelativeLayout top_rlay = view.findViewById(R.id.top_rlay);
            final DeviceFitTextView invite_txv = view.findViewById(R.id.invite_txv);
            final DeviceFitTextView priority_txv = view.findViewById(R.id.priority_txv);

            final RelativeLayout priority_rlay = view.findViewById(R.id.priority_rlay);

            final DeviceFitTextView critical_txv = view.findViewById(R.id.critical_txv);
            final DeviceFitTextView critical_time_txv = view.findViewById(R.id.critical_time_txv);

            final DeviceFitTextView high_txv = view.findViewById(R.id.high_txv);
            final DeviceFitTextView high_time_txv = view.findViewById(R.id.high_time_txv);

            final DeviceFitTextView normal_txv = view.findViewById(R.id.normal_txv);
            final DeviceFitTextView normal_time_txv = view.findViewById(R.id.normal_time_txv);

            final DeviceFitTextView low_txv = view.findViewById(R.id.low_txv);
            final DeviceFitTextView low_time_txv = view.findViewById(R.id.low_time_txv);


            critical_time_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideStatus();
                    setPriority("P1");
                }
            });


            critical_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideStatus();
                    setPriority("P1");
                }
            });


            high_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideStatus();
                    setPriority("P2");
                }
            });
            high_time_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideStatus();
                    setPriority("P2");
                }
            });


            normal_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideStatus();
                    setPriority("P3");
                }
            });
            normal_time_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideStatus();
                    setPriority("P3");
                }
            });


            low_time_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideStatus();
                    setPriority("P4");
                }
            });

            low_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideStatus();
                    setPriority("P4");
                }
            });

            hud_status = KProgressHUD.create(getActivity())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCustomView(view)
                    .setWindowColor(getActivity().getResources().getColor(R.color.transparent))
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);

            showStatus();
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            hideStatus();
            LogUtils.LOGD("exception", " Exception " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the resend gate so this instance does not act on a later compress event.
        istried = false;
    }

    /**
     * Looks the field up in the current view on every call and returns null when there is no view.
     * Callers in qsCreateRequestWeb dereference the result directly.
     */
    public EditText getExternalEdt() {
        return getView() != null ? (EditText) getView().findViewById(R.id._external_id_edt) : null;
    }

    public EditText getInfoEdt() {
        return getView() != null ? (EditText) getView().findViewById(R.id.info_edt) : null;
    }

    /**
     * Validates qscreate and the fields required by company flags, then copies the external ID,
     * additional info, priority, draft flag, title and escalation choice into qscreate and
     * Constants. It then sends with qsShareWeb and hides the keyboard through HomeActivity. Any
     * exception is only printed.
     */
    private void qsCreateRequestWeb() {
        try {
            if (!isValid(qscreate, "Please Check again")) return;

            String priority = null;
            try {
                // The tag holds "P1" to "P4" or null, as set by setPriority. A failed cast leaves
                // priority null, which is caught below when priority selection is on.
                priority = (String) priorityStatusDtxv.getTag();
            } catch (Exception ignored) {
            }

            if (getCompanyResult().isEnableExternalId()) {
                if (!isValid(getExternalEdt(), "Invalid " + getLabel("externalId").toLowerCase())) return;
            }
            if (getCompanyResult().isEnablePrioritySelection()) {
                if (!isValidwAlert(priority, "Please select a Priority")) return;
            } else {
                // With priority selection off, the tag is ignored and P3 is always sent.
                priority = "P3";
            }

            qscreate.setFromDraft(isFromDraft);
            qscreate.setPriority(priority);
            Constants.external_id = getExternalEdt().getText() + "";
            // Reset first, so information from an earlier send is not reused when the info field
            // is empty or invalid.
            Constants.information = null;
            if (isValid(getInfoEdt())) Constants.information = getInfoEdt().getText() + "";
            // Appends the info after a comma: title "Leak" with info "Bay 4" becomes "Leak, Bay
            // 4". A valid template_title then overrides this with no separator, so "Pump " plus
            // "Bay 4" gives "Pump Bay 4", and the template alone when there is no info.
            if(isValid(qscreate.getTitle()))
            qscreate.setTitle(qscreate.getTitle() + (Constants.information != null ? ", " + Constants.information : ""));
            if (isValid(template_title)) qscreate.setTitle(template_title + (Constants.information != null ? Constants.information : ""));
            if (isValid(Constants.external_id)) qscreate.setExternalId(Constants.external_id);
            if (isValid(Constants.information)) qscreate.setAdditionalInfo(Constants.information);
            // A selected toggle means do not escalate. When escalation is disabled for the
            // company, doNotEscalate is always true.
            if (getCompanyResult().isEscalateQuestions()) {
                qscreate.doNotEscalate = releveance_rlay.isSelected();
            } else {
                qscreate.doNotEscalate = true;
            }

            LogUtils.LOGD("tracer7", " qscreate3=" + qscreate);

            qsShareWeb(qscreate);
            ((HomeActivity) getActivity()).hideKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MY_SETTINGS_LOCATION_ADDRESS) {
            if (resultCode == Activity.RESULT_OK) {
                getLocationAndShowAddressPopup();
            } else {
                if (getInfoEdt() != null)
                    getInfoEdt().setText("Address not available");
            }
        } else if (requestCode == 136) {
            getLocationAndPostQuestion();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Takes one fix and stamps qscreate with the coordinates and the device time when both are
     * non-zero. It then sends qscreate whether or not a fix arrived. A resolvable failure starts
     * the settings dialog with request code 1002, and other failures just hide the progress.
     */
    private void getLocationAndPostQuestion() {
        MyLocation location = new MyLocation(getActivity());
        location.createRequest(new OnSuccessListener() {
            @Override
            public void onSuccess(Object o) {
                location.startLocationUpdates(new LocationCallback() {
                    public void onLocationResult(LocationResult locationResult) {
                        // Updates are stopped as the first step so this first callback is the only
                        // one that sends.
                        location.stopLocationUpdates(this);
                        hideProgress();
                        if (locationResult != null) {
                            // This local Location shadows the outer MyLocation variable named
                            // location for the rest of the block.
                            Location location = locationResult.getLocations().get(0);
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();
                            if (latitude != 0 && longitude != 0) {
                                qscreate.latitude = "" + latitude;
                                qscreate.longitude = "" + longitude;
                                // The pattern formats the device's local time to milliseconds, and
                                // the appended "Z" is a literal suffix, not a time-zone
                                // conversion.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                                String currentDateandTime = sdf.format(new Date());
                                qscreate.userLocalTime = currentDateandTime + "Z";
                            }
                        }
                        // Sent even when the result is null or a coordinate is 0, in which case
                        // qscreate keeps whatever coordinates it already held.
                        qsShareWeb(qscreate);
                    }

                });
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(@androidx.annotation.NonNull Exception e) {
                hideProgress();
                if (e instanceof ResolvableApiException) {
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(getActivity(), 1002);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    /**
     * Binds the action bar, shows the title, the Send text and the back arrow, and wires both
     * sides. Back clears selectall_flag, external_id and information before leaving. Exceptions
     * are swallowed, so a missing view leaves the bar partly wired.
     */
    protected void setUpActionBar(View view) {
        try{
            actionBarTopLlay = (LinearLayout) view.findViewById(R.id.action_bar_top_llay);
            bottomPanel = (RelativeLayout) view.findViewById(R.id.bottom_panel);
            leftLlay = (LinearLayout) view.findViewById(R.id.left_llay);
            backImv = (DeviceFitImageView) view.findViewById(R.id.back_imv);
            leftTxv = (DeviceFitTextView) view.findViewById(R.id.left_txv);
            titleTxv = (DeviceFitTextView) view.findViewById(R.id.title_txv);
            rightLlay = (LinearLayout) view.findViewById(R.id.right_llay);
            rightTxv = (DeviceFitTextView) view.findViewById(R.id.right_txv);
            rightImv = (DeviceFitImageView) view.findViewById(R.id.right_imv);

            rightLlay.setVisibility(View.VISIBLE);
            rightTxv.setVisibility(View.VISIBLE);
            rightImv.setVisibility(View.GONE);
            titleTxv.setVisibility(View.VISIBLE);
            leftLlay.setVisibility(View.VISIBLE);
            backImv.setVisibility(View.VISIBLE);
            leftTxv.setVisibility(View.INVISIBLE);
            titleTxv.setText(R.string.Add_Information);
            rightTxv.setText(R.string.Send);
            leftLlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.selectall_flag = false;
                    Constants.external_id = null;
                    Constants.information = null;
                    goBack();
                }
            });
            rightLlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Send: moves a scanned product ID into qscreate and clears it so it is used
                    // once, and fills the recommendation ID only when qscreate has none. It marks
                    // location as needed before running qsCreateRequestWeb.
                    Utility.clickAnimation(v);

                    if (QsAddInformationFragment.this.isValid(Constants.scannedproduct_id)) {
                        qscreate.setProductid(Constants.scannedproduct_id);
                        Constants.scannedproduct_id = "";
                    }

                    if (!isValid(qscreate.getRecommendationId()))
                        qscreate.setRecommendationId(recommendationId);

                    CreateQsTextFragment.islocationNeeds = true;
                    setLoading();
                    qsCreateRequestWeb();
                    LogUtils.LOGD("tracer7", " qscreate2=" + qscreate);
                }
            });

        }catch (Exception ignored){}
    }

    @Subscribe
    public void onCompressEvent(final CompressEvent compressEvent) {
        LogUtils.LOGD("exception", " onCompressEvent istried" + istried);
        if (isVideoFragment) {
            if (istried) {
                LogUtils.LOGD("exception", " onCompressEvent " + compressEvent.filename);
                if (isValid(compressEvent.filename)) {
                    istried = false;
                    qsCreateRequestWeb();
                }
            }
        }
    }

    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent notifyEvent) {
    }
}
