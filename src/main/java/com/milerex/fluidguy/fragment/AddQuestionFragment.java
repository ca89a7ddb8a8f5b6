/*
 * Shows the ask-question screen: a camera preview, a camera label, a text label and a question
 * field, each of which leads to another screen. onCreateView only inflates the layout, while
 * onViewCreated binds the views, sets up the action bar and attaches handlers. Every handler first
 * calls releaseCameraAndPreview on the preview surface, then passes a new fragment to
 * showFragmentHomeActivity. The preview and the camera label open CameraFragment, and the text
 * label and the question field open CreateQuestionDetailFragment.
 */
package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.PreviewSurfaceView;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.squareup.otto.Subscribe;

public class AddQuestionFragment extends BaseFragment {

    private DeviceFitTextView addQuesCamDtxv, addQuesTxtDtxv;
    private PreviewSurfaceView surfaceCamera;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root the view is not attached here, and its root layout_ attributes are not
        // resolved against a parent.
        View view = inflater.inflate(R.layout.fragment_add_question, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addQuesCamDtxv = (DeviceFitTextView) view.findViewById(R.id.add_ques_cam_dtxv);
        surfaceCamera = (PreviewSurfaceView) view.findViewById(R.id.surface_camera);
        addQuesTxtDtxv = (DeviceFitTextView) view.findViewById(R.id.add_ques_txt_dtxv);
        setUpActionBar();

        // Tapping the camera label and tapping the preview itself lead to the same camera screen.
        addQuesCamDtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                surfaceCamera.releaseCameraAndPreview();
                showFragmentHomeActivity(new CameraFragment());
            }
        });

        surfaceCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                surfaceCamera.releaseCameraAndPreview();
                showFragmentHomeActivity(new CameraFragment());
            }
        });

        addQuesTxtDtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                surfaceCamera.releaseCameraAndPreview();
                showFragmentHomeActivity(new CreateQuestionDetailFragment());
            }
        });

        // The touch listener below returns true for every event, so touches never reach this click
        // listener; it only handles clicks that do not come from touch input.
        getAddQuesEdt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                surfaceCamera.releaseCameraAndPreview();
                showFragmentHomeActivity(new CreateQuestionDetailFragment());
            }
        });

        // A tap opens the detail screen once, on release; the touch is consumed so the click
        // listener above does not open it again.
        getAddQuesEdt().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    surfaceCamera.releaseCameraAndPreview();
                    showFragmentHomeActivity(new CreateQuestionDetailFragment());
                }
                return true;
            }
        });

    }

    /**
     * Looks the field up through getView() on each call, so it must only run while the fragment's
     * view exists, as in onViewCreated; otherwise getView() returns null.
     */
    private AutoCompleteTextView getAddQuesEdt() {
        return getView().findViewById(R.id.add_ques_edt);
    }

    /**
     * Casts the host to HomeActivity and swaps in a custom action bar. Any exception, such as a
     * different host activity, a missing action bar or a missing view id, is caught and shows a
     * try-again toast instead of crashing.
     */
    public void setUpActionBar() {
        try {
            ActionBar mActionBar = ((HomeActivity) getActivity()).getSupportActionBar();
            mActionBar.setCustomView(R.layout.actionbar_three_text_image);
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            // setDisplayOptions replaces the whole option mask, so after this call only the custom
            // view flag is set.
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            DeviceFitTextView mTitleTextView = (DeviceFitTextView) mActionBar.getCustomView().findViewById(R.id.title_txv);
            mTitleTextView.setText(R.string.Ask_Question);

            DeviceFitTextView rightTextView = (DeviceFitTextView) mActionBar.getCustomView().findViewById(R.id.right_txv);
            DeviceFitTextView leftTextView = (DeviceFitTextView) mActionBar.getCustomView().findViewById(R.id.left_txv);
            ImageView backImageView = (ImageView) mActionBar.getCustomView().findViewById(R.id.back_imv);
            DeviceFitImageView rightImageView = (DeviceFitImageView) mActionBar.getCustomView().findViewById(R.id.right_imv);

            // Hides both images and both side texts of the shared custom layout, leaving the
            // title.
            rightImageView.setVisibility(View.GONE);
            backImageView.setVisibility(View.GONE);
            leftTextView.setVisibility(View.GONE);
            rightTextView.setVisibility(View.GONE);
            ((HomeActivity) getActivity()).showActionBar();


        } catch (Exception e) {
            ToastHandler.newInstance(getActivity()).mustShowToast(getString(R.string.Please_try_again));
        }
    }


    /**
     * Overrides the base handler with an empty body, so notify events have no effect on this
     * screen.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent noificationUpdate) {

    }

}
