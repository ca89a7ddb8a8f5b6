/*
 * Shows a scrollable, paged list of inactive customers, with pull-to-refresh and an optional
 * action bar. onCreate asks NetworkService for the first page of ten, and the answer comes back as
 * a NotifyEvent through the Otto bus. A non-paged success rebuilds the list from
 * NetworkService.listCustomerInActive1 via setAdapter. A paged success appends
 * NetworkService.listCustomerInActive1Paged to customerAlllist. The scroll listener, the
 * loading-row helpers and the event handler share the isLoading and isBackendError flags, so only
 * one page request runs at a time and paging stops after a failed page.
 */
package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.FlexLayout;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.adapter.CustRcvAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.Customers;
import com.milerex.fluidguy.service.NetworkService;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.query.Predicate;
import com.calroto.sdk.query.Query;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class CustomerInactiveListFragment extends BaseFragment {

    CustRcvAdapter adapter;
    RecyclerView rcv;
    RelativeLayout action_bar;
    private boolean isLoading=false;
    private boolean isFullLoaded=false;
    /**
     * How many rows from the end of the list the last visible row may be before the next page is
     * requested.
     */
    private int visibleThreshold = 2;
    private int lastVisibleItem, totalItemCount;
    private SwipeRefreshLayout swipeLay, search_swipe_lay;
    private FlexLayout emptyFlay;
    private UltimateRecyclerView replistUrv;
    private DeviceFitImageView im;
    private DeviceFitTextView emptyDtxv, welcomeDtxv;
    public boolean haveActionbar = true;
    /**
     * Counts calls to setAdapter; an empty list shows the loading text only on the first call and
     * the no-items text afterwards.
     */
    int flag=0;
    /**
     * Backs the adapter; during paging its last entry may be a null placeholder for the loading
     * row.
     */
    ArrayList<Customers.Results> customerAlllist=new ArrayList<>();
    /**
     * Set when a paged response arrives without data; while true, the scroll listener sends no
     * more page requests.
     */
    boolean isBackendError=false;

    public CustomerInactiveListFragment(boolean haveActionbar) {
        this.haveActionbar = haveActionbar;
        // Kept in the arguments too, as the system hands those back when it recreates the fragment.
        Bundle arguments = new Bundle();
        arguments.putBoolean("haveActionbar", haveActionbar);
        setArguments(arguments);
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; this one
     * defaults to showing the action bar.
     */
    public CustomerInactiveListFragment() {
        haveActionbar = true;
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Arguments win over the field, so a recreated fragment keeps the action-bar choice made
        // through the other constructor.
        if (getArguments() != null) haveActionbar = getArguments().getBoolean("haveActionbar", true);
        // Requests the first page (skip 0, limit 10) before the view exists; the answer arrives
        // later through onNotifyEvent.
        NetworkService.startActionListCustomerInActive(getActivity(),0,10);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_custlist,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // A new view starts with paging allowed again, even if the previous view hit a backend
            // error.
            isBackendError=false;
            action_bar = (RelativeLayout) view.findViewById(R.id.action_bar);
            if (haveActionbar) {
                setUpActionBar(view);
            } else {
                action_bar.setVisibility(View.GONE);
            }
            rcv = (RecyclerView) view.findViewById(R.id.rcv);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity().getApplicationContext());
            rcv.setLayoutManager(llm);
            replistUrv = (UltimateRecyclerView) view.findViewById(R.id.replist_urv);
            emptyDtxv = (DeviceFitTextView) view.findViewById(R.id.empty_dtxv);
            emptyFlay = (FlexLayout) view.findViewById(R.id.empty_flay);
            swipeLay = (SwipeRefreshLayout) view.findViewById(R.id.swipe_lay);
            // The list is drawn in rcv inside swipeLay; the UltimateRecyclerView from the layout
            // stays hidden.
            swipeLay.setVisibility(View.VISIBLE);
            replistUrv.setVisibility(View.GONE);
            swipeLay.setColorSchemeResources(R.color.md_blue_300, R.color.colorPrimary, R.color.colorPrimaryDark, R.color.md_amber_300);
            swipeLay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeLay.setRefreshing(true);
                    // A refresh fetches the first page again; its non-paged success event calls
                    // setAdapter, which rebuilds the list from the stored response.
                    NetworkService.startActionListCustomerInActive(getActivity(),0,10);
                }
            });
            setAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends a null entry as the loading row at the bottom and tells the adapter about the one
     * inserted position.
     */
    public void showLoading() {
        try {
            customerAlllist.add(null);
            adapter.notifyItemInserted(customerAlllist.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the first null entry and sends the adapter no notification; each caller
     * notifies the adapter itself afterwards.
     */
    public void hideLoading() {
        try {
            customerAlllist.remove(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the adapter from the stored first-page response, or an empty adapter with a status
     * message when there is no response or no rows.
     */
    private void setAdapter() {
        try{
                LogUtils.LOGD("debug","FF  setAdapter ");
                emptyFlay.setVisibility(View.VISIBLE);
                emptyDtxv.setText(R.string.Loading);
                if (isValid(NetworkService.listCustomerInActive1)) {
                    // The list shown comes straight from the stored response, and the paged
                    // results are later appended to it.
                    customerAlllist = NetworkService.listCustomerInActive1.getResultsList();
                    if (isValid(customerAlllist)) {
                        // The total is captured once per setAdapter call; the scroll listener uses
                        // this value until the next rebuild.
                        final long total_count = NetworkService.listCustomerInActive1.getTotal_count();
                        emptyFlay.setVisibility(View.GONE);
                        adapter = new CustRcvAdapter(getActivity(), customerAlllist);
                        rcv.setItemAnimator(new DefaultItemAnimator());
                        rcv.setAdapter(adapter);
                        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rcv.getLayoutManager();

                        // Loads the next page when the list is scrolled near its end
                        rcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView rcv, int dx, int dy) {
                                super.onScrolled(rcv, dx, dy);
                                totalItemCount = linearLayoutManager.getItemCount();
                                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                                // Example: with 10 rows and the last visible row at index 8, 10 <=
                                // 8 + 2 holds, so a page is requested if the server reports more
                                // than 10 rows.
                                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                    if(total_count>totalItemCount) {
                                        isLoading = true;
                                        // Next page starts at the current list size and asks for
                                        // what is left, capped at ten: with total 25 and 10 rows
                                        // it is skip 10 and limit 10, then skip 20 and limit 5.
                                        int limit=((int)total_count)-customerAlllist.size();
                                        int skip=customerAlllist.size();
                                        if(limit>10) {
                                            limit=10;
                                        }
                                        if(limit>0) {
                                            // After a failed page, no request is sent; the flag is
                                            // cleared so the listener can run its checks again on
                                            // the next scroll.
                                            if(!isBackendError) {
                                                showLoading();
                                                NetworkService.startActionListCustomerInActive(getActivity(), skip, limit);
                                            }
                                            else
                                            {
                                                isLoading=false;
                                                hideLoading();
                                            }
                                        }
                                        LogUtils.LOGD("debug","FF setAdapter skip ="+skip +"  limit ="+limit);
                                        // Nothing is left to fetch, so the flag set above is
                                        // cleared; otherwise isLoading would stay true and block
                                        // paging.
                                        if(limit<=0)
                                        {
                                            isLoading=false;
                                            hideLoading();
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // The response exists but holds no rows, so an empty adapter goes in and
                        // the empty-state layout stays visible.
                        adapter = new CustRcvAdapter(getActivity());
                        rcv.setItemAnimator(new DefaultItemAnimator());
                        rcv.setAdapter(adapter);
                        emptyFlay.setVisibility(View.VISIBLE);
                        // On the first call the first-page request made in onCreate has usually
                        // not answered yet, so the loading text is shown instead of the empty
                        // message.
                        if(flag==0){
                            emptyDtxv.setText(R.string.Loading);
                        }else{
                            defSetText(emptyDtxv, getString(R.string.No_items_in_your_feed));
                        }
                    }
                }
                else
                {
                    // No stored response yet; handled the same way as an empty one.
                    adapter = new CustRcvAdapter(getActivity());
                    rcv.setItemAnimator(new DefaultItemAnimator());
                    rcv.setAdapter(adapter);
                    emptyFlay.setVisibility(View.VISIBLE);
                    if(flag==0){
                        emptyDtxv.setText(R.string.Loading);
                    }else{
                        defSetText(emptyDtxv, getString(R.string.No_items_in_your_feed));
                    }
                }
                // Incremented on every call, including the empty cases, so the next empty result
                // shows the no-items text.
                flag=flag+1;
                if(isValid(adapter))
                {
                    adapter.setPagerItem(2);
                }

        }catch (Exception e)
        {
            LogUtils.LOGD("exception","FF  setAdapter "+e.getMessage());
        }


    }

    /*
     * Attaches the Layer conversation with each customer to the customer list
     */
    private ArrayList<Customers.Results> createConverstionList( ArrayList<Customers.Results> listCustomer1) {
        try {
            // An invalid list is returned unchanged.
            if(!isValid(listCustomer1))
            {
                return listCustomer1;
            }
            String userID = getProfileID();
            // Without the current user's profile ID no participant pair can be formed, so the list
            // is returned unchanged.
            if(!isValid(userID))
            {
                return listCustomer1;
            }
            int i=0;
                for (i=0;i<listCustomer1.size();i++) {
                    String UserId2 = listCustomer1.get(i).get_id();
                    // Customers with no ID are skipped, and so is the entry for the current user.
                    if(isValid(UserId2)) {
                        if (userID.equalsIgnoreCase(UserId2)) {
                            continue;
                        }
                    }
                    else {
                        continue;
                    }
                    List<Conversation> results = null;
                    // The participant pair is the current user first and then the customer.
                    String[] participants = new String[] {userID, UserId2};
                    if(!isValid(participants))
                    {
                        continue;
                    }
                    try {
                        Query.builder(Conversation.class)
                                .predicate(new Predicate(Conversation.Property.PARTICIPANTS, Predicate.Operator.EQUAL_TO, participants))
                                .build();

                        if (isValid(results)) {
                            listCustomer1.get(i).setConversation(results.get(0));
                            LogUtils.LOGD("layerutils", "CDF conversation" + listCustomer1.get(i).getFname() + "_results   size = " + results.size());
                        } else {
                            LogUtils.LOGD("layerutils", "CDF new " + listCustomer1.get(i).getFname() + " Conversation= " + results.size());
                        }
                    }
                    catch (Exception e)
                    {
                        // An error for one customer is logged with its index, and the loop goes on
                        // with the next customer.
                        LogUtils.LOGD("exception","createConverstionList middle i "+i +" e "+e.getMessage());
                    }
                }


        }catch (Exception e)
        {
            LogUtils.LOGD("exception","createConverstionList "+e.getMessage());
        }
        return listCustomer1;
    }


    /**
     * Fills in the shared action bar: the title, a back button that pops the fragment, and a
     * right-hand Invite button; any lookup or cast error is logged and the rest of the setup is
     * skipped.
     */
    public void setUpActionBar(View view) {
        try{
            DeviceFitTextView title_txv = (DeviceFitTextView) view.findViewById(R.id.title_txv);
            title_txv.setText(R.string.customers);
            final DeviceFitTextView right_txv = (DeviceFitTextView) view.findViewById(R.id.right_txv);
            final DeviceFitTextView left_txv = (DeviceFitTextView) view.findViewById(R.id.left_txv);
            ImageView back_imv = (ImageView) view.findViewById(R.id.back_imv);
            DeviceFitImageView right_imv = (DeviceFitImageView) view.findViewById(R.id.right_imv);
            right_txv.setBackgroundResource(R.drawable.border_fill_rectangle);
            right_txv.setText("+ Invite");
            right_txv.setTextColor(getResources().getColor(R.color.white));
            title_txv.setVisibility(View.VISIBLE);
            back_imv.setVisibility(View.VISIBLE);
            left_txv.setVisibility(View.GONE);
            right_txv.setVisibility(View.VISIBLE);
            right_imv.setVisibility(View.GONE);
            back_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity)getActivity()).onPopUpFragment();
                }
            });
            right_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The invite dialog comes from showInviteAlert, not from this file.
                    showInviteAlert();
                }
            });

        }catch (Exception e)
        {
            LogUtils.LOGD("exception","setUpActionBar  "+e.getMessage());
        }
    }



    /**
     * Runs for each NotifyEvent on the bus; isPaged tells apart the answer to a scroll-triggered
     * page request and the answer to a first-page load or refresh.
     */
    @Subscribe
    @Override
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        // Failed events stop the refresh spinner, clear isLoading and remove the loading row.
        if (notifyEvent.isSuccess) {
            if (isValid(swipeLay) && swipeLay.isRefreshing()) {
                swipeLay.setRefreshing(false);
            }
            LogUtils.LOGD("debug","FF onNotifyEvent");
            if (notifyEvent.isPaged)
            {
                if(isValid(NetworkService.listCustomerInActive1Paged))
                {
                    // Appends only when the first page is stored, the list passes isValidSize and
                    // the view exists; otherwise the loading row and isLoading are left as they
                    // are.
                    if (isValid(NetworkService.listCustomerInActive1) && isValidSize(customerAlllist) && isValid(rcv)) {
                        // The loading row is removed before the new rows are added, so the null
                        // entry does not end up in the middle of the list.
                        hideLoading();
                        customerAlllist.addAll(NetworkService.listCustomerInActive1Paged.getResultsList());
                        isLoading = false;
                        adapter.notifyDataSetChanged();
                        // Keeps the stored first-page response in step with the shown list, so a
                        // later setAdapter rebuild includes the pages already loaded.
                        NetworkService.listCustomerInActive1.addResults(NetworkService.listCustomerInActive1Paged.getResults());
                    }
                }
                else
                {
                    hideLoading();
                    // A page that came back without data blocks further paging until a non-paged
                    // success or a new view clears the flag.
                    isBackendError=true;
                    isLoading = false;
                    adapter.notifyDataSetChanged();
                }
            }else{
                isBackendError=false;
                // A first-page answer, whether from onCreate or a pull-to-refresh, replaces the
                // adapter.
                setAdapter();
            }
        }
        else {
            if (isValid(swipeLay) && swipeLay.isRefreshing()) {
                swipeLay.setRefreshing(false);
            }
            isLoading = false;
            hideLoading();
            if (isValid(adapter))
                adapter.notifyDataSetChanged();
        }
    }


}
