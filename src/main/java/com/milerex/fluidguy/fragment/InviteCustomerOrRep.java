/*
 * Builds an invite form for either a customer or a sales rep, chosen by the "usertype" fragment
 * argument. onViewCreated looks up the layout's views and hands the root to setUpActionBar, which
 * sets the title, wires the back and send actions, and, when the company has locations enabled,
 * shows a region spinner, starts a location fetch and shows a progress HUD. Spinner tags carry the
 * selection between listeners: choosing a region stores that region's id and fills the location
 * spinner from its sublocations, and choosing a location stores the item text. The send handler
 * reads those tags and the form text and passes them to sendInvitation.
 */
package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.FlexLayout;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.MLocationsByCompany;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;

public class InviteCustomerOrRep extends BaseFragment {

    /**
     * Read from the arguments in setUpActionBar and compared case-insensitively with "customer" or
     * "salesrep"; the send handler passes it unchanged to sendInvitation.
     */
    String usertype;

    private LinearLayout container;
    private RelativeLayout actionBar;
    private PercentRelativeLayout tabLlay;
    private LinearLayout allLlay;
    private DeviceFitTextView allTxv;
    private LinearLayout activeLlay;
    private DeviceFitTextView activeDtxv;
    private LinearLayout inactiveTabLlay;
    private DeviceFitTextView inactiveTextTxv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the returned view reaches onViewCreated, where every view
        // lookup happens.
        View v = inflater.inflate(R.layout.fragment_invitecustomer_rep, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A failed lookup or cast is printed and swallowed, so the fragment still shows, though
        // setUpActionBar may then not run.
        try {
            actionBar = (RelativeLayout) view.findViewById(R.id.action_bar);
            tabLlay = (PercentRelativeLayout) view.findViewById(R.id.tab_llay);
            allLlay = (LinearLayout) view.findViewById(R.id.all_llay);
            allTxv = (DeviceFitTextView) view.findViewById(R.id.all_txv);
            activeLlay = (LinearLayout) view.findViewById(R.id.active_llay);
            activeDtxv = (DeviceFitTextView) view.findViewById(R.id.active_dtxv);
            inactiveTabLlay = (LinearLayout) view.findViewById(R.id.inactive_tab_llay);
            inactiveTextTxv = (DeviceFitTextView) view.findViewById(R.id.inactive__text_txv);
            container = (LinearLayout) view.findViewById(R.id.container);
            // Runs after the lookups and finds its own views from the same root view.
            setUpActionBar(view);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Sets up the whole form, not only the action bar: title, back and send buttons, region and
     * location spinners, and the progress HUD. Any exception is sent to Crashlytics and hides the
     * HUD.
     */
    public void setUpActionBar(View v) {
        try {

            // With no arguments, usertype keeps whatever value it already held.
            Bundle bundle = this.getArguments();
            if (isValid(bundle)) {
                usertype = bundle.getString("usertype");
            }

            DeviceFitTextView title_txv = (DeviceFitTextView) v.findViewById(R.id.title_txv);
            // A usertype other than the two handled values leaves the title text as the layout
            // defines it.
            if (usertype.equalsIgnoreCase("customer")) {
                String label=getLabel("customer");
                // Uppercases only the first character, so a label "customer" yields the Invite
                // string followed by " Customer".
                label = label.substring(0, 1).toUpperCase() + label.substring(1);
                title_txv.setText(getString(R.string.Invite) + " " + label);
            }   else if (usertype.equalsIgnoreCase("salesrep")) {
                String label=getLabel("rep");
                // When getLabel gives null, getLabelold is tried; a failure there is recorded and
                // logged, and label stays null.
                if (label==null){
                    try {
                         label=getLabelold("rep");
                    }catch (Exception ex){
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        LogUtils.LOGD("devuser"," setQsCounts  exception "+ex.getMessage());
                    }
                }
                label = label.substring(0, 1).toUpperCase() + label.substring(1);
                title_txv.setText(getString(R.string.Invite) + " " + label);
            }
            DeviceFitTextView right_txv = (DeviceFitTextView) v.findViewById(R.id.right_txv);
            DeviceFitTextView left_txv = (DeviceFitTextView) v.findViewById(R.id.left_txv);
            ImageView back_imv = (ImageView) v.findViewById(R.id.back_imv);
            DeviceFitImageView right_imv = (DeviceFitImageView) v.findViewById(R.id.right_imv);

            // The right text view serves as the send button.
            right_txv.setText(getString(R.string.send));
            right_txv.setTextColor(getResources().getColor(R.color.invitebg));
            title_txv.setVisibility(View.VISIBLE);
            back_imv.setVisibility(View.VISIBLE);
            left_txv.setVisibility(View.GONE);
            right_imv.setVisibility(View.GONE);

            // The cast assumes the host activity is a HomeActivity.
            back_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((HomeActivity) getActivity()).onPopUpFragment();
                }
            });

            EditText email_dtxv = (EditText) v.findViewById(R.id.email_dtxv);
            EditText name_dtxv = (EditText) v.findViewById(R.id.name_dtxv);
            EditText lname_dtxv = (EditText) v.findViewById(R.id.lname_dtxv);
            EditText phone_dtxv = (EditText) v.findViewById(R.id.phone_dtxv);
            DeviceFitTextView top_dtxv = (DeviceFitTextView) v.findViewById(R.id.top_dtxv);

            MaterialSpinner region_spinner = (MaterialSpinner) v.findViewById(R.id.region_spinner);
            MaterialSpinner location_spinner = (MaterialSpinner) v.findViewById(R.id.location_spinner);
            FlexLayout location_flay = (FlexLayout) v.findViewById(R.id.location_flay);
            FlexLayout region_flay = (FlexLayout) v.findViewById(R.id.region_flay);

            // With locations enabled, only the region row shows at first, and both tags start as
            // null to mean "nothing chosen". Both spinners and the location row are passed to
            // webGetLocationBYCompany.
            if (getCompanyResult().isEnableLocation()) {
                location_flay.setVisibility(View.GONE);
                region_flay.setVisibility(View.VISIBLE);
                region_spinner.setText(R.string.Select);
                region_spinner.setTag(null);
                location_spinner.setText(R.string.Select);
                location_spinner.setTag(null);
                webGetLocationBYCompany(region_spinner, location_spinner,location_flay);
            } else {
                location_flay.setVisibility(View.GONE);
                region_flay.setVisibility(View.GONE);
            }

            // The send click checks the location setting again when clicked, not only at setup.
            right_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    LogUtils.LOGD("invite", " Send invite 6546");
                    if (getCompanyResult().isEnableLocation()) {
                        // The region tag holds the region id set by the region listener; the
                        // location tag holds a sublocation string, or null if none was chosen.
                        String region_spinnerS = (String) region_spinner.getTag();
                        String location_spinnerS = (String) location_spinner.getTag();
                        // Only the region is required; a null location tag is passed on as it is.
                        if (isValid(region_spinnerS, "Please select region")) {
                            if (isValidated(email_dtxv, name_dtxv, lname_dtxv)) {
                                try {
                                    // The seven-argument overload carries region and location; its
                                    // exceptions are printed and swallowed.
                                    sendInvitation(usertype,email_dtxv.getText() + "", name_dtxv.getText() + "", lname_dtxv.getText() + "", phone_dtxv.getText() + "", region_spinnerS, location_spinnerS);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }else {
                        if (isValidated(email_dtxv, name_dtxv, lname_dtxv)) {
                            // Without locations, the five-argument overload sends only usertype
                            // and the form text.
                            sendInvitation(usertype,email_dtxv.getText() + "", name_dtxv.getText() + "", lname_dtxv.getText() + "", phone_dtxv.getText() + "");
                        }
                    }

                }
            });

            region_spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                @Override
                public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                    try {
                        region_spinner.setText(item);
                        // The position indexes mLocationsByCompany's results list, so the spinner
                        // items must be in the same order as that list.
                        region_spinner.setTag(mLocationsByCompany.getResultsList().get(position).get_id());
                        try {
                            // Resets the location before each new region so that a sublocation
                            // from the previous region is never sent.
                            location_flay.setVisibility(View.GONE);
                            location_spinner.setText(R.string.Select);
                            location_spinner.setTag(null);
                            // The location row appears only when the region's sublocation list
                            // passes isValid; otherwise it stays hidden with a null tag.
                            if (isValid(mLocationsByCompany.getResultsList().get(position).getSublocationList())) {
                                location_flay.setVisibility(View.VISIBLE);
                                // With a single sublocation, the items are replaced and the first
                                // entry is shown and tagged as the selection.
                                if (isListSize(mLocationsByCompany.getResultsList().get(position).getSublocationList(), 1)) {
                                    // Either branch preselects the first sublocation, so a region
                                    // with sublocations always sends one unless the user picks
                                    // another.
                                    location_spinner.setItems(mLocationsByCompany.getResultsList().get(position).getSublocationList());
                                    location_spinner.setText(mLocationsByCompany.getResultsList().get(position).getSublocationList().get(0));
                                    location_spinner.setTag(mLocationsByCompany.getResultsList().get(position).getSublocationList().get(0));
                                } else {
                                    location_spinner.setItems(mLocationsByCompany.getResultsList().get(position).getSublocationList());
                                    location_spinner.setText(mLocationsByCompany.getResultsList().get(position).getSublocationList().get(0));
                                    location_spinner.setTag(mLocationsByCompany.getResultsList().get(position).getSublocationList().get(0));
                                }
                            }
                        } catch (Exception ex) {
                            // A failure while filling sublocations returns the location row to its
                            // hidden, unselected state.
                            location_flay.setVisibility(View.GONE);
                            location_spinner.setText(R.string.Select);
                            location_spinner.setTag(null);
                            ex.printStackTrace();
                        }
                    } catch (Exception ex) {
                        // An outer failure, such as reading the region id, gets the same reset;
                        // the region text may already show the new item.
                        location_flay.setVisibility(View.GONE);
                        location_spinner.setText(R.string.Select);
                        location_spinner.setTag(null);
                    }
                }
            });

            // Closing the region spinner without a choice leaves the current selection unchanged.
            region_spinner.setOnNothingSelectedListener(new MaterialSpinner.OnNothingSelectedListener() {
                @Override
                public void onNothingSelected(MaterialSpinner spinner) {
                }
            });

            // Unlike a region, a location is tagged with its display text rather than an id.
            location_spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                @Override
                public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                    location_spinner.setText(item);
                    location_spinner.setTag(item);
                }
            });

            // Closing the location spinner without a choice keeps the preselected or earlier
            // value.
            location_spinner.setOnNothingSelectedListener(new MaterialSpinner.OnNothingSelectedListener() {
                @Override
                public void onNothingSelected(MaterialSpinner spinner) {
                }
            });


            // The HUD uses its own progress view and cannot be cancelled. showStatus is called
            // only when the location request starts, so something else must call hideStatus once
            // the location request ends.
            hud_status = KProgressHUD.create(getActivity())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCustomView(new ProgressBar(getActivity()))
                    .setWindowColor(getActivity().getResources().getColor(R.color.transparent))
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
            // The HUD is created only after webGetLocationBYCompany has been called, so showStatus
            // runs after the fetch begins within this same call.
            if (getCompanyResult().isEnableLocation()) {
                showStatus();
            }


        } catch (Exception ex) {
            // Recorded to Crashlytics before hiding the HUD and logging, so a failure in a later
            // step still reaches the crash report.
            FirebaseCrashlytics.getInstance().recordException(ex);
            hideStatus();
            LogUtils.LOGD("Exception", " Exception " + ex.getMessage());
        }
    }

    /**
     * This fragment does nothing with NotifyEvent broadcasts.
     */
    @Override
    public void onNotifyEvent(NotifyEvent mNotifyEvent) {

    }
}
