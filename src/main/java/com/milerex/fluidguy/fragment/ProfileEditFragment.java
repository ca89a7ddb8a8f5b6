/*
 * Shows an editable profile form, fills it from the profile getters inherited from BaseFragment,
 * and lets the user save names and phone or pick a new photo. onCreateView only inflates the
 * layout, and onViewCreated binds the fields before setViews and setUpActionBar use them. Picking
 * a photo opens a dialog that starts a camera or gallery activity on HomeActivity. The chosen
 * image reaches this fragment only as an ImageChoosenEvent through an Otto subscription. Save
 * checks the names and the profile email, then sends a Register object to profileUpdateWeb.
 */
package com.milerex.fluidguy.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.CircleImageView;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.FlexLayout;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.ImageChoosenEvent;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.interfaces.DoneOnEditorActionListener;
import com.milerex.fluidguy.model.Register;
import com.squareup.otto.Subscribe;

public class ProfileEditFragment extends BaseFragment {

    /**
     * These view fields stay null until onViewCreated assigns them, so nothing may read them
     * earlier.
     */
    private RelativeLayout actionBar;
    private LinearLayout reglayout;
    private RelativeLayout proRlay;
    private CircleImageView propic;
    private FlexLayout contactsFlay;
    private DeviceFitTextView propicedit_dtxv;
    private DeviceFitImageView emailDimv;
    private DeviceFitImageView phoneDimv;
    private FlexLayout changepwdFlay;
    private DeviceFitTextView changepwd_dtxv;
    private DeviceFitImageView changepwdDimv;
    private DeviceFitTextView crashlytics;
    /**
     * Inflates without binding anything; the lookups happen in onViewCreated on the view returned
     * here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_editt, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come before setViews and setUpActionBar, because both dereference these
        // fields straight away.
        actionBar = (RelativeLayout) view.findViewById(R.id.action_bar);
        reglayout = (LinearLayout) view.findViewById(R.id.reglayout);
        proRlay = (RelativeLayout) view.findViewById(R.id.pro_rlay);
        propic = (CircleImageView) view.findViewById(R.id.propic);
        contactsFlay = (FlexLayout) view.findViewById(R.id.contacts_flay);
        propicedit_dtxv = (DeviceFitTextView) view.findViewById(R.id.propicedit_dtxv);
        emailDimv = (DeviceFitImageView) view.findViewById(R.id.email_dimv);
        phoneDimv = (DeviceFitImageView) view.findViewById(R.id.phone_dimv);
        changepwdFlay = (FlexLayout) view.findViewById(R.id.changepwd_flay);
        changepwd_dtxv = (DeviceFitTextView) view.findViewById(R.id.changepwd_dtxv);
        changepwdDimv = (DeviceFitImageView) view.findViewById(R.id.changepwd_dimv);
        crashlytics = (DeviceFitTextView) view.findViewById(R.id.crashlytics);

        setViews();

        setUpActionBar(view);
    }
    /**
     * These lookups call getView() on every call instead of caching, so they work only while the
     * fragment's view exists; getView() is null before onCreateView returns.
     */
    private EditText getFname() {
        return (EditText) getView().findViewById(R.id.fname);
    }
    private View getLineV() {
        return  getView().findViewById(R.id.line_v);
    }
    private EditText getLname() {
        return (EditText) getView().findViewById(R.id.lname);
    }
    private DeviceFitTextView getEmailEdt() {
        return (DeviceFitTextView) getView().findViewById(R.id.email_dtxv);
    }
    private View getLine2V() {
        return  getView().findViewById(R.id.line2_v);
    }
    private EditText getPhonenoEdt() {
        // The phone id is cast to EditText, so that view must be an EditText or any caller fails
        // with ClassCastException.
        return (EditText) getView().findViewById(R.id.phoneno_dtxv);
    }


    private void setViews()
    {
        AQuery aQuery = new AQuery(propic);
        // Names go through getUpperCaseFirstLetter and then defString before display; email and
        // phone only go through defString.
        getFname().setText(defString(getUpperCaseFirstLetter(getProfileFName())));
        getLname().setText(defString(getUpperCaseFirstLetter(getProfileLName())));

        getEmailEdt().setText(defString(getProfileEmail()));
        getPhonenoEdt().setText(defString(getProfilePhone()));


        // An in-memory bitmap in the inherited profileimage field wins over the stored URL, so an
        // image set by onImageChoosenEvent is shown again when the view is rebuilt; otherwise
        // AQuery loads the URL with a placeholder.
        if (profileimage != null) {
            propic.setImageBitmap(profileimage);
        }else if (isValid(getProfileImageURL()))
        {
            setAqueryImage(aQuery,getProfileImageURL(), R.drawable.placeholderuserimage);
            LogUtils.LOGD("profilepic", "profile imahe =" + getProfileImageURL());
        }

        propicedit_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        // Three views open ChangePasswordFragment so that the text, the icon and the whole row all
        // respond to a tap.
        changepwd_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragmentHomeActivity(new ChangePasswordFragment());
            }
        });

        changepwdDimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragmentHomeActivity(new ChangePasswordFragment());
            }
        });

        changepwdFlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragmentHomeActivity(new ChangePasswordFragment());
            }
        });
    }

    /**
     * The tapped option is matched by its label text, not its index, so reordering the options
     * array does not change which action runs.
     */
    private void selectImage() {
            final CharSequence[] options = {getString(R.string.Take_Photo), getString(R.string.Choose_from_Gallery), getString(R.string.cancel)};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.Add_Photo));
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals(getString(R.string.Take_Photo))) {
                        // If checkPermission returns false nothing is started, and the dialog item
                        // simply closes.
                        boolean result = Utility.checkPermission(getActivity(), "camera");
                        if (result) {
                            // Camera uses request code 2 and gallery uses 1, both started on the
                            // activity, so the result goes to HomeActivity's onActivityResult
                            // rather than to this fragment.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            ((HomeActivity) getActivity()).startActivityForResult(intent, 2);
                        }
                    } else if (options[item].equals(getString(R.string.Choose_from_Gallery))) {
                        boolean result = Utility.checkPermission(getActivity(), "gallery");
                        if (result) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            ((HomeActivity) getActivity()).startActivityForResult(intent, 1);
                        }
                    } else if (options[item].equals(getString(R.string.cancel))) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
    }


    /**
     * The && short-circuits, so only the first failing field warns: an empty first name is
     * reported and the last name is not checked.
     */
    private Boolean isRegisterValidated()
    {
        return isValidPlusWarning(getFname(),getString(R.string.First_Name_should_not_be_empty)) &&
                isValidPlusWarning(getLname(),getString(R.string.Last_Name_should_not_be_empty));
    }


    /**
     * Sets up the shared action bar layout for this screen: title, a Save text on the right and a
     * cancel icon on the left. The left text and right image are hidden.
     */
    public void setUpActionBar(View view) {

                    try {
                        DeviceFitTextView actionbarTitle;
                        actionbarTitle = (DeviceFitTextView) view.findViewById(R.id.title_txv);
                        actionbarTitle.setText(getResources().getText(R.string.pe_account));
                        actionbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                        DeviceFitTextView actionbarRtxv = (DeviceFitTextView) view.findViewById(R.id.right_txv);
                        actionbarRtxv.setText(getResources().getText(R.string.save));
                        actionbarRtxv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                        DeviceFitTextView actionbarLtxv = (DeviceFitTextView) view.findViewById(R.id.left_txv);
                        actionbarLtxv.setText("");


                        DeviceFitImageView actionbarBackMim;
                        actionbarBackMim = (DeviceFitImageView) view.findViewById(R.id.back_imv);
                        actionbarBackMim.setImageResource(R.drawable.icon_cancel);

                        DeviceFitImageView actionbarRightMim = (DeviceFitImageView) view.findViewById(R.id.right_imv);

                        actionbarRightMim.setVisibility(View.GONE);
                        actionbarBackMim.setVisibility(View.VISIBLE);
                        actionbarLtxv.setVisibility(View.GONE);
                        actionbarRtxv.setVisibility(View.VISIBLE);

                        // Cancel pops this fragment through HomeActivity without saving any edits.
                        actionbarBackMim.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ((HomeActivity) getActivity()).onPopUpFragment();
                            }
                        });

                        actionbarRtxv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Save runs only when both names pass and the profile email is
                                // valid; otherwise the warning string given to isValid applies.
                                // The email is not put into Register, so only first name, last
                                // name and phone are sent.
                                if (isRegisterValidated()) {

                                    if (isValid(getProfileEmail(),getString(R.string.Please_Contact_Admin)))
                                    {
                                        Register register = new Register();
                                        register.setFname(defString(getFname()));
                                        register.setLname(defString(getLname()));
                                        // The empty-string prefix turns the field's Editable into
                                        // a String before defString.
                                        register.setPhoneno(defString("" + getPhonenoEdt().getText()));
                                        profileUpdateWeb(register);
                                    }
                                }
                            }
                        });

                        // Attaches DoneOnEditorActionListener to the phone field's editor action.
                        getPhonenoEdt().setOnEditorActionListener(new DoneOnEditorActionListener());
                    } catch (Exception e) {
                        ToastHandler.newInstance(getActivity())
                                .mustShowToast("Please try again ");
                        LogUtils.LOGD("arlo", "PEF exception" + e.getMessage());

                    }

    }

    /**
     * Otto calls this with an ImageChoosenEvent. It acts only when the event reports success,
     * carries a valid image, and getCroppedBitmap on that image also returns a valid bitmap. The
     * event's own image is what gets stored and shown, not the cropped one.
     */
    @Subscribe
    public void onImageChoosenEvent(ImageChoosenEvent event) {
        try {
            if (event.isSuccess && isValid(event.image)) {
                Bitmap image = getCroppedBitmap(event.image);
                if (isValid(image)) {
                    profileimage=null;
                    // Storing the image in the inherited field is what lets setViews show it again
                    // after the view is recreated.
                    profileimage = event.image;

                    if (isValid(profileimage))
                    {
                        propic.setImageBitmap(profileimage);
                        LogUtils.LOGD("profilepic", "profile profileimage =" + profileimage);
                    }
                }
            }
        } catch (Exception e) {
            ToastHandler.newInstance(getActivity())
                    .mustShowToast("Please try again ");
            LogUtils.LOGD("arlo", "PEF event " + e.getMessage());
        }
    }
    /**
     * This override has an empty body, so NotifyEvents are received on this screen and ignored.
     */
    @Subscribe
    @Override
    public void onNotifyEvent(NotifyEvent event) {

    }

}
