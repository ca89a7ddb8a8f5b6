/*
 * Shows a user profile, with the name and image path read from the fragment arguments "name" and
 * "imageuser". When hosted in QuestionDetailsActivity it hides that activity's own bars and draws
 * its own action bar, whose back arrow asks the activity to pop the fragment. The same image path
 * loads the avatar through Picasso and the wall view through the base class's AQuery helper.
 * gaussionEffect blurs a bitmap with a RenderScript blur script.
 */
package com.milerex.fluidguy.fragment;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.QuestionDetailsActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

public class UserDetailFragment extends BaseFragment {

    private RelativeLayout actionBar;
    private DeviceFitImageView backImv;
    private DeviceFitTextView titleTxv,nameDtxv;
    private RelativeLayout userRlay;
    private DeviceFitImageView userDimv;
    private DeviceFitImageView wall_dimv;

    private String name,imageuser;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_detail, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof QuestionDetailsActivity) {
            hideQsDetailActionBar();
            hideQsDetailCallbar();
        }

        // getArguments() must be non-null here; both values are read before any view is bound.
        name=getArguments().getString("name");
        imageuser=getArguments().getString("imageuser");

        actionBar = (RelativeLayout) view.findViewById(R.id.action_bar);
        backImv = (DeviceFitImageView) view.findViewById(R.id.back_imv);
        titleTxv = (DeviceFitTextView) view.findViewById(R.id.title_txv);
        userRlay = (RelativeLayout) view.findViewById(R.id.user_rlay);
        userDimv = (DeviceFitImageView) view.findViewById(R.id.user_dimv);
        nameDtxv = (DeviceFitTextView) view.findViewById(R.id.name_dtxv);
        wall_dimv = (DeviceFitImageView) view.findViewById(R.id.wall_dimv);

        // The name goes through defString before it is shown.
        nameDtxv.setText(defString(name));

        // The image URL is the fixed base URL followed by the argument; the placeholder shows
        // while the image loads.
        Picasso.with(getActivity()).load(NetworkService.GLOBAL_IMAGE_URL+imageuser)
                .placeholder(R.drawable.placeholderuserimage)
                .into(userDimv);

        // The wall view gets the same image through the base class helper, with the same
        // placeholder and false passed as the last flag.
        setAqueryImage(new AQuery(wall_dimv),imageuser, R.drawable.placeholderuserimage,false);


        setUpActionBar();
    }

    public void setUpActionBar() {
        // Exceptions raised during setup are reported to Crashlytics and shown as a retry toast.
        // The cast in the click handler runs later, outside this try.
        try {
            titleTxv.setText(R.string.Profile);
            backImv.setImageDrawable(getResources().getDrawable(R.drawable.back));
            backImv.getDrawable().setColorFilter(getResources().getColor(R.color.md_white_1000), PorterDuff.Mode.SRC_IN);
            backImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((QuestionDetailsActivity) getActivity()).onPopUpFragment();
                }
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            ToastHandler.newInstance(getActivity()).mustShowToast("Please try again ");
        }
    }

    /*
        Blurs the given bitmap in place.
     */
    public void gaussionEffect(Bitmap image) {

        // The input allocation wraps the bitmap and the output has the same type. U8_4 expects
        // 8-bit, four-channel pixels, and radius 25 is the largest the intrinsic blur accepts.
        // copyTo writes the result back over the caller's bitmap.
        RenderScript rs = RenderScript.create(getActivity());
        Allocation input = Allocation.createFromBitmap(rs, image, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setRadius(25);
        script.setInput(input);
        script.forEach(output);
        output.copyTo(image);
    }

    /**
     * Marked as an Otto subscriber, but the body ignores every event it receives.
     */
    @Subscribe
    @Override
    public void onNotifyEvent(NotifyEvent notifyEvent){
    }
}
