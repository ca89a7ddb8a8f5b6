/*
 * Shows the companies from the signed-in profile in a swipeable pager with a circle indicator and
 * lets the user sign in to the company on the current page. onViewCreated finds the views and
 * setClicks fills the pager. The sign-in button saves the chosen company id and opens the home
 * activity. Failures are recorded with Crashlytics and logged.
 */
package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.adapter.DashboardAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.CompanyData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class DashboardFragment extends BaseFragment {
    private RelativeLayout pagerRlay;
    private ViewPager viewpager;
    DashboardAdapter dashboardAdapter;
    private RelativeLayout indicatorRlay;
    private CirclePageIndicator indicator;
    private DeviceFitTextView signinTxv;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            pagerRlay = (RelativeLayout) view.findViewById(R.id.pager_rlay);
            viewpager = (ViewPager) view.findViewById(R.id.viewpager);
            indicatorRlay = (RelativeLayout) view.findViewById(R.id.indicator_rlay);
            indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
            signinTxv = (DeviceFitTextView) view.findViewById(R.id.signin_txv);
            setClicks();
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", " DashBoard OnViewCreated " + e.getMessage());
        }
    }

    /**
     * When the profile has no valid company list, the pager stays empty and the sign-in text gets
     * no click listener. The click handler indexes cmpydatalist by the pager's current position,
     * so the adapter must list companies in the same order as that list.
     */
    private void setClicks() {
        try{

            final ArrayList<CompanyData> cmpydatalist= getProfileCompanyList();
            if(isValid(cmpydatalist)){
                dashboardAdapter = new DashboardAdapter(getActivity(),getProfileCompanyList());
                viewpager.setAdapter(dashboardAdapter);
                indicator.setViewPager(viewpager);
                signinTxv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = viewpager.getCurrentItem();
                        // Example: on the second page, position 1 picks the second company, and
                        // its id is saved before the home activity opens.
                        CompanyData company=cmpydatalist.get(pos);
                        String cmpy_id=company.get_id();
                        saveCmpyIdSharePref(cmpy_id);
                        showHomeActivty();
                    }
                });
            }

        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", " DashBoard setClicks" + e.getMessage());
        }
    }

    /**
     * This screen does not act on bus events.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent notifyEvent) {

    }

}
