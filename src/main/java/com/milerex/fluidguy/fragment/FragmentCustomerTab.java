/*
 * Customer list screen with three swipeable tabs, All, Active and Inactive, each a child fragment.
 * After the view is created, onSetValues binds the views, fills the pager and ties the tab strip
 * to it. It then configures the action bar with a back arrow and an invite button. Two bus
 * subscribers act on the finished pager: a TabEvent switches to a requested page, and a
 * NotifyEvent refreshes the adapter. Both rely on onSetValues having completed.
 */
package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.CustomViewPager;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.ViewPagerAdapterToolbar;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.event.TabEvent;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;

public class FragmentCustomerTab extends BaseFragment {
    private RelativeLayout actionBar;
    private LinearLayout actionBarTopLlay;
    private TabLayout tabLayout;
    private CustomViewPager viewpager;
    private FloatingActionButton addFab;
    ViewPagerAdapterToolbar adapter;
    private LinearLayout leftLlay;
    private DeviceFitTextView leftTxv;
    private DeviceFitImageView backImv;
    private DeviceFitTextView titleTxv;
    private DeviceFitTextView rightTxv;
    private LinearLayout rightLlay;
    private DeviceFitImageView rightImv;
    private RelativeLayout bottomPanel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs_with_fab, null);
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any failure while building the tabs is logged and swallowed, so the screen can appear
        // without a working pager.
        try {
            onSetValues(view);

        } catch (Exception e) {
            LogUtils.LOGD("exception", " FhT onViewCreated exception " + e.getMessage());
        }

    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager, so the page fragments belong to this fragment
        // rather than the activity.
        adapter = new ViewPagerAdapterToolbar(getActivity(), getChildFragmentManager());
        // Insertion order fixes page positions: 0 is All, 1 is Active and 2 is Inactive, which is
        // what TabEvent.pos indexes.
        adapter.addFragment(new CustomerALLlistFragment(false), "All");
        adapter.addFragment(new CustomerlistFragment(false), "Active");
        adapter.addFragment(new CustomerInactiveListFragment(false), "Inactive");
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    public void onSetValues(View view) throws Exception {

        actionBar = view.findViewById(R.id.action_bar);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewpager = (CustomViewPager) view.findViewById(R.id.viewpager);
        addFab = (FloatingActionButton) view.findViewById(R.id.add_fab);
        // The adapter is set before setupWithViewPager, because the tab strip builds its tabs from
        // the pager's current adapter.
        setupViewPager(viewpager);
        tabLayout.setupWithViewPager(viewpager);
        setUpActionBar(view);

    }

    public void setUpActionBar(View view) {

        try {
            DeviceFitTextView titleTxv = (DeviceFitTextView) view.findViewById(R.id.title_txv);
            titleTxv.setText(R.string.customers);
            DeviceFitTextView rightTxv = (DeviceFitTextView) view.findViewById(R.id.right_txv);
            DeviceFitTextView leftTxv = (DeviceFitTextView) view.findViewById(R.id.left_txv);
            ImageView backImv = (ImageView) view.findViewById(R.id.back_imv);
            DeviceFitImageView rightImv = (DeviceFitImageView) view.findViewById(R.id.right_imv);
            // The right text is styled as a filled "+ Invite" button, and the right icon is
            // hidden.
            rightTxv.setBackgroundResource(R.drawable.border_fill_rectangle);
            rightTxv.setText("+ Invite");
            rightTxv.setTextColor(getResources().getColor(R.color.white));
            titleTxv.setVisibility(View.VISIBLE);
            backImv.setVisibility(View.VISIBLE);
            leftTxv.setVisibility(View.GONE);
            rightTxv.setVisibility(View.VISIBLE);
            rightImv.setVisibility(View.GONE);

            // The cast to HomeActivity is evaluated on tap, outside the try that wraps this
            // method.
            backImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((HomeActivity) getActivity()).onPopUpFragment();
                }
            });

            // The invite button opens the invite alert; it is wired only if the lookups and
            // styling above did not throw.
            rightTxv.setOnClickListener(new View.OnClickListener() {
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
    public void onTabEvent(TabEvent tabEvent) {
        LogUtils.LOGD("hangout", "onTabEvent " + tabEvent);
        // The page changes only when the event passes isValid, is flagged isSuccess and the pager
        // exists; for example, pos 2 selects the Inactive tab.
        if (isValid(tabEvent)) {
            if (tabEvent.isSuccess) {
                LogUtils.LOGD("hangout", "onTabEvent event.pos" + tabEvent.pos);
                if (isValid(viewpager)) {
                    viewpager.setCurrentItem(tabEvent.pos);
                }
            }
        }

    }

    @Subscribe
    @Override
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        if (isValid(notifyEvent)) {
            // The adapter is assigned only in setupViewPager, so this refresh depends on the view
            // having been built.
            adapter.notifyDataSetChanged();
            if (isValid(notifyEvent.priority)) {
                if (notifyEvent.priority.equalsIgnoreCase("tutoringlist")) {
                }
            }
        }
    }
}
