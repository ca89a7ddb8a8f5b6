/*
 * Form screen for creating a feed entry, hosted by QuestionDetailsActivity. When the view is
 * created it hides the activity's own question-detail action bar and call bar through BaseFragment
 * helpers. It then gives the screen its own bar with a title, a Next label and a back arrow, and
 * binds the attachment and member-selection views. The title, description and URL fields are read
 * on demand from the root view rather than kept in fields.
 */
package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.activity.QuestionDetailsActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Subscribe;

public class HelpFeedCreateFragment extends BaseFragment {
    private RelativeLayout actionBar;
    private RelativeLayout hangoutRlay;
    private LinearLayout attachLlay;
    private DeviceFitTextView attachDtxv;
    private LinearLayout membersLlay;
    private PercentRelativeLayout repsRlay;
    private CheckedTextView repsCtxv;
    private DeviceFitTextView repsDtxv;
    private PercentRelativeLayout customersRlay;
    private CheckedTextView customersCtxv;
    private DeviceFitTextView customersDtxv;
    private RecyclerView membersRcv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed_add, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hiding the host bars, setting up the action bar and binding views share one try, so a
        // failure in an earlier step leaves the later fields unbound and is only logged.
        try {
            hideQsDetailActionBar();
            hideQsDetailCallbar();
            setUpActionBar(view);

            actionBar = view.findViewById(R.id.action_bar);
            hangoutRlay = view.findViewById(R.id.hangout_rlay);
            attachLlay = view.findViewById(R.id.attach_llay);
            attachDtxv = view.findViewById(R.id.attach_dtxv);
            membersLlay = view.findViewById(R.id.members_llay);

            repsRlay = view.findViewById(R.id.reps_rlay);
            repsCtxv = view.findViewById(R.id.reps_ctxv);
            repsDtxv = view.findViewById(R.id.reps_dtxv);

            customersRlay = view.findViewById(R.id.customers_rlay);
            customersCtxv = view.findViewById(R.id.customers_ctxv);
            customersDtxv = view.findViewById(R.id.customers_dtxv);

        } catch (Exception e) {
            LogUtils.LOGD("exception", " QsAddFwdFragment onViewCreated " + e.getMessage());
        }

    }

    /**
     * Each getter searches the root view when called, so it is usable only while getView() is
     * non-null.
     */
    private EditText getTitleEdt() {
        return getView().findViewById(R.id.title_edt);
    }

    private EditText getDescEdt() {
        return getView().findViewById(R.id.desc_edt);
    }

    private EditText getUrlEdt() {
        return getView().findViewById(R.id.url_edt);
    }


    @Subscribe
    @Override
    public void onNotifyEvent(NotifyEvent notifyEvent) {


    }

    public void setUpActionBar(View view) {
        try {

            TextView tv = (TextView) view.findViewById(R.id.title_txv);
            tv.setText(R.string.Create_Feed);
            TextView rightTxv = (TextView) view.findViewById(R.id.right_txv);
            rightTxv.setText(R.string.Next);
            TextView leftTxv = (TextView) view.findViewById(R.id.left_txv);
            leftTxv.setText(R.string.Back);
            // The Back label is given text but stays invisible; the visible back arrow and this
            // label run the same pop action.
            leftTxv.setVisibility(View.INVISIBLE);

            ImageView backImv = (ImageView) view.findViewById(R.id.back_imv);
            backImv.setVisibility(View.VISIBLE);
            // The cast to QuestionDetailsActivity is evaluated on tap, outside this try.
            backImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((QuestionDetailsActivity) getActivity()).onPopUpFragment();
                }
            });

            leftTxv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((QuestionDetailsActivity) getActivity()).onPopUpFragment();
                }
            });

            rightTxv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        } catch (Exception e) {
            // Bar setup failures are both recorded to Crashlytics and logged, whereas the view
            // binding in onViewCreated is only logged.
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "QAFF setUpActionBar excpetion " + e.getMessage());
        }
    }
}
