/*
 * Hosts the customer screen's three tabs (all, active, inactive) and swaps the matching list
 * fragment into a child container when a tab row is tapped. texttabs holds the three tab labels in
 * tab order so setCustomTabs can highlight one by index. When the view is created, setTabs either
 * re-highlights the tab for the fragment already on the child back stack or starts on the
 * all-customers list, and setUpActionBar builds the title from the "customer" label. The Otto
 * subscriber methods log or inspect events and change no state.
 */
package com.milerex.fluidguy.fragment;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.event.TabEvent;
import com.squareup.otto.Subscribe;

public class CustomerFragmentTab extends BaseFragment {





    private LinearLayout container;
    private RelativeLayout actionBar;
    private PercentRelativeLayout tabLlay;
    private LinearLayout allLlay,activeLlay,inactiveTabLlay;
    private DeviceFitTextView allTxv,activeDtxv,inactiveTextTxv;
    /**
     * Index 0, 1 and 2 hold the all, active and inactive labels; the array is filled in setTabs,
     * so setCustomTabs must not run before it.
     */
    TextView[] texttabs= new TextView[3];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null root, so no layout parameters from the parent are applied.
        return inflater.inflate(R.layout.fragment_customer, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            actionBar = (RelativeLayout) view.findViewById(R.id.action_bar);
            tabLlay = (PercentRelativeLayout) view.findViewById(R.id.tab_llay);
            allLlay=(LinearLayout)view.findViewById(R.id.all_llay);
            allTxv=(DeviceFitTextView)view.findViewById(R.id.all_txv);
            activeLlay=(LinearLayout)view.findViewById(R.id.active_llay);
            activeDtxv=(DeviceFitTextView)view.findViewById(R.id.active_dtxv);
            inactiveTabLlay=(LinearLayout)view.findViewById(R.id.inactive_tab_llay);
            inactiveTextTxv=(DeviceFitTextView)view.findViewById(R.id.inactive__text_txv);
            container = (LinearLayout) view.findViewById(R.id.container);
            setTabs();
            setUpActionBar(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showFragment(Fragment fragment) {
        // Each tab switch replaces the container content and adds an entry to the child back
        // stack, named from the fragment's toString.
        getChildFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack("" + fragment).commit();

    }




    /**
     * Maps the fragment's type to its tab index; null or any other type leaves the highlight
     * unchanged.
     */
    public void tabFragmentShowActionBar(Fragment fragment) {
        if (fragment instanceof CustomerALLlistFragment) {
            setCustomTabs(0);
        }
        if (fragment instanceof CustomerlistFragment) {
            setCustomTabs(1);
        } else if (fragment instanceof CustomerInactiveListFragment) {
            setCustomTabs(2);
        }

    }


    private void setTabs() {
        try {
            texttabs[0] = allTxv;
            texttabs[1] = activeDtxv;
            texttabs[2] = inactiveTextTxv;




            // A non-empty child back stack means the list fragments survived a view rebuild, so
            // the stack is popped and the highlight follows the fragment left in the container;
            // otherwise the screen starts on tab 0.
            if (getChildFragmentManager() != null&& getChildFragmentManager().getBackStackEntryCount() > 0) {

                getChildFragmentManager().popBackStack(getChildFragmentManager().getBackStackEntryCount(), 0);
                tabFragmentShowActionBar(getChildFragmentManager().findFragmentById(R.id.container));

            }else{
                setCustomTabs(0);
                showFragment(new CustomerALLlistFragment(false));
            }
            // Each tap creates a new list fragment, highlighting its tab before the swap.
            allLlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                setCustomTabs(0);
                    showFragment(new CustomerALLlistFragment(false));
                }
            });
            activeLlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCustomTabs(1);
                    showFragment(new CustomerlistFragment(false));
                }
            });
            inactiveTabLlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCustomTabs(2);
                    showFragment(new CustomerInactiveListFragment(false));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colours the selected label colorPrimaryDark and the other two fluid_black; for example pos 1
     * highlights the active label, and a pos outside 0 to 2 leaves all three black.
     */
    void setCustomTabs(int pos) {
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        PorterDuffColorFilter colorFilter0 = new PorterDuffColorFilter(getResources().getColor(R.color.fluid_grey), PorterDuff.Mode.SRC_ATOP);
        for (int i = 0; i < 3; i++) {
            if (i == pos) {
                texttabs[i].setTextColor(getResources().getColor(R.color.colorPrimaryDark));

            } else {
                texttabs[i].setTextColor(getResources().getColor(R.color.fluid_black));
            }
        }
    }


    public void setUpActionBar(View view) {
        try {
            DeviceFitTextView titleTxv = (DeviceFitTextView) view.findViewById(R.id.title_txv);
            // Capitalises the first letter and adds a plural s with padding, so a label of
            // customer becomes " Customers ".
            String fText = getLabel("customer");
            fText = fText.substring(0, 1).toUpperCase() + fText.substring(1);
            titleTxv.setText(" " + fText + "s ");

            DeviceFitTextView mTvRight = (DeviceFitTextView) view.findViewById(R.id.right_txv);
            DeviceFitTextView mTvLeft = (DeviceFitTextView) view.findViewById(R.id.left_txv);
            ImageView backImv = (ImageView) view.findViewById(R.id.back_imv);
            DeviceFitImageView mImvRight = (DeviceFitImageView) view.findViewById(R.id.right_imv);
            // The invite text is styled and given a click handler, but the visibility calls below
            // leave it hidden.
            mTvRight.setBackgroundResource(R.drawable.border_fill_rectangle);
            mTvRight.setText("+ "+getString(R.string.Invite));
            mTvRight.setTextColor(getResources().getColor(R.color.white));
            titleTxv.setVisibility(View.VISIBLE);
            backImv.setVisibility(View.VISIBLE);
            mTvLeft.setVisibility(View.GONE);
            mTvRight.setVisibility(View.GONE);
            mImvRight.setVisibility(View.GONE);

            backImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ((HomeActivity) getActivity()).onPopUpFragment();
                }
            });
            mTvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showInviteAlert();

                }
            });
        } catch (Exception e) {
            LogUtils.LOGD("exception", "setUpActionBar  " + e.getMessage());
        }
    }

    @Subscribe
    public void onTabEvent(TabEvent event) {
        LogUtils.LOGD("hangout", "onTabEvent " + event);
        // Only successful tab events are logged with their position; nothing else reacts to them.
        if (isValid(event)) {
            if (event.isSuccess) {

                LogUtils.LOGD("hangout", "onTabEvent event.pos" + event.pos);

            }
        }
    }


    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {

        // The priority is compared to tutoringlist ignoring case, but the matching branch takes no
        // action.
        if (isValid(event)) {
            if (isValid(event.priority)
                   ) {
                if (event.priority.equalsIgnoreCase("tutoringlist")){

                }


            }}



    }
}
