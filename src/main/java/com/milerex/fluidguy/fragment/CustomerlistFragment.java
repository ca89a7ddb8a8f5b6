/*
 * Shows the customer list in a RecyclerView and loads it in pages of at most ten through
 * NetworkService, which keeps results in its static listCustomer1 and listCustomer1Paged fields
 * and reports back with NotifyEvent on the Otto bus. onCreate asks for the first page,
 * onViewCreated wires the views and pull-to-refresh, and setAdapter builds the adapter from
 * whatever listCustomer1 holds at that moment. Near the end of the list a scroll listener asks for
 * the next page and marks it with a null placeholder row. onNotifyEvent then either rebuilds the
 * list after a full load or appends a paged result. The isLoading and isBackendError flags are
 * shared by the scroll listener and the event handler to gate further page requests.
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

public class CustomerlistFragment extends BaseFragment {
    RelativeLayout action_bar;
    RecyclerView rcv;
    CustRcvAdapter adapter;
    private UltimateRecyclerView replistUrv;
    private SwipeRefreshLayout swipeLay;
    private FlexLayout emptyFlay;
    private DeviceFitTextView emptyDtxv;
    /**
     * Decides in onViewCreated whether the shared action bar is set up or hidden; the no-argument
     * constructor leaves it true.
     */
    public boolean haveActionbar = true;
    /**
     * Written on every scroll from the layout manager and compared against visibleThreshold to
     * decide when to load more.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * isLoading stops a second page request from starting while one is outstanding. It is cleared
     * when a paged result arrives, when a request fails, or when no request is sent.
     */
    private boolean isLoading = false, isFullLoaded = false;
    /**
     * How close, in rows, the last visible row may come to the end of the list before the next
     * page is requested.
     */
    private int visibleThreshold = 2;
    /**
     * Counts setAdapter calls. While it is still zero, an empty list shows the Loading text rather
     * than the empty-feed message, because the first call can run before any result has arrived.
     */
    int flag=0;
    private SwipeRefreshLayout search_swipe_lay;
    private DeviceFitTextView welcomeDtxv;
    private DeviceFitImageView im;
    /**
     * Rows handed to the adapter. setAdapter replaces it with the list from listCustomer1, and
     * while a page is loading it ends with a null placeholder row.
     */
    ArrayList<Customers.Results> customerAlllist = new ArrayList<>();
    /**
     * Set when a paged success event carries no paged data, and while it is set the scroll
     * listener sends no page requests. A non-paged success event, such as the one after a refresh,
     * clears it.
     */
    boolean isBackendError = false;

    public CustomerlistFragment() {
        haveActionbar = true;
    }

    public CustomerlistFragment(boolean haveActionbar) {
        this.haveActionbar = haveActionbar;
        // Kept in the arguments too, as the system hands those back when it recreates the fragment.
        Bundle arguments = new Bundle();
        arguments.putBoolean("haveActionbar", haveActionbar);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) haveActionbar = getArguments().getBoolean("haveActionbar", true);
        // Requests the first page (skip 0, limit 10) as soon as the fragment is created, before
        // its view exists; the result arrives later through onNotifyEvent.
        NetworkService.startActionListCustomer(getActivity(),0,10);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_custlist, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            isBackendError=false;
            action_bar=(RelativeLayout)view.findViewById(R.id.action_bar);
            if(haveActionbar){
                setUpActionBar(view);
            }
            else
            {
                action_bar.setVisibility(View.GONE);
            }

            rcv=(RecyclerView)view.findViewById(R.id.rcv) ;
            // A LinearLayoutManager is required because the scroll listener in setAdapter casts
            // the manager back to that type to find the last visible row.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            rcv.setLayoutManager(linearLayoutManager);
            replistUrv = (UltimateRecyclerView) view.findViewById(R.id.replist_urv);
            emptyDtxv = (DeviceFitTextView) view.findViewById(R.id.empty_dtxv);
            emptyFlay = (FlexLayout) view.findViewById(R.id.empty_flay);

            swipeLay = (SwipeRefreshLayout) view.findViewById(R.id.swipe_lay);
            // rcv is the list that gets filled; replistUrv is only hidden here.
            swipeLay.setVisibility(View.VISIBLE);
            replistUrv.setVisibility(View.GONE);

            swipeLay.setColorSchemeResources(R.color.md_blue_300,R.color.colorPrimary,R.color.colorPrimaryDark, R.color.md_amber_300);
            swipeLay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A refresh asks again for the first page of ten. onNotifyEvent stops the
                    // spinner whether the request succeeds or fails.
                    CustomerlistFragment.this.swipeLay.setRefreshing(true);
                    NetworkService.startActionListCustomer(getActivity(),0,10);
                }
            });
            // Runs now with whatever listCustomer1 already holds, which may still be nothing.
            setAdapter();
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Appends a null row as the loading placeholder and notifies only that position, so just one
     * row animates in. It needs the adapter built by setAdapter; otherwise the exception is
     * printed.
     */
    public void showLoading(){
        try {

            customerAlllist.add(null);
            adapter.notifyItemInserted(customerAlllist.size() - 1);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    public void hideLoading()
    {
        try {

            // ArrayList.remove(Object) removes only the first null, so one call undoes one
            // showLoading. The callers in onNotifyEvent follow it with notifyDataSetChanged.
            customerAlllist.remove(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the adapter from NetworkService.listCustomer1. When there are rows, it shows them
     * and installs the paging scroll listener. Otherwise it installs an empty adapter and shows
     * the Loading or empty-feed text, chosen by flag. It is called from onViewCreated and again on
     * every non-paged success event.
     */
    private void setAdapter() {
        try {
            LogUtils.LOGD("devlog","FF  setAdapter ");
            // The empty view starts out visible with the Loading text and is hidden only when rows
            // are found.
            emptyFlay.setVisibility(View.VISIBLE);
            emptyDtxv.setText(R.string.Loading);
            if(isValid(NetworkService.listCustomer1)) {
                customerAlllist =NetworkService.listCustomer1.getResultsList();
                if(isValid(customerAlllist)) {
                    // The total reported with this load is captured once for the listener below.
                    // It bounds every later page request until setAdapter runs again.
                    final long total_count=NetworkService.listCustomer1.getTotal_count();
                    emptyFlay.setVisibility(View.GONE);
                    adapter = new CustRcvAdapter(getActivity(), customerAlllist);
                    rcv.setItemAnimator(new DefaultItemAnimator());
                    rcv.setAdapter(adapter);
                    rcv.setVisibility(View.VISIBLE);
                    swipeLay.setVisibility(View.VISIBLE);
                    final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rcv.getLayoutManager();
                    rcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                            // Loading starts when the last visible row is within visibleThreshold
                            // of the end. Example: with 10 rows loaded, total_count 25 and last
                            // visible position 8, 10 <= 8 + 2 and 25 > 10, so a page is requested.
                            if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                                if(total_count>totalItemCount){
                                    isLoading = true;
                                    // The next page starts after the rows already held and asks
                                    // for what remains, capped at ten. Continuing the example:
                                    // skip 10, with 15 remaining capped to 10; then skip 20 and
                                    // limit 5; at 25 rows total_count is no longer greater, so
                                    // nothing is sent.
                                    int part_count1=(int) total_count-customerAlllist.size();
                                    int skipcount1=customerAlllist.size();
                                    if(part_count1>10){
                                        part_count1=10;
                                    }
                                    if(part_count1>0){
                                        // Once a paged response has come back without data, no
                                        // request is sent, and isLoading is cleared so later
                                        // scrolls are not held back.
                                        if(!isBackendError) {
                                            showLoading();
                                            NetworkService.startActionListCustomer(getActivity(), skipcount1, part_count1);
                                        }
                                        else {
                                            isLoading=false;
                                            hideLoading();
                                        }
                                    }
                                    LogUtils.LOGD("devlog","FF setAdapter skip ="+skipcount1+"  limit ="+part_count1);
                                    // A remainder of zero or less means every row is already held,
                                    // so the lock taken above is released.
                                    if(part_count1<=0){
                                        isLoading=false;
                                        hideLoading();
                                    }

                                }
                            }
                        }
                    });
                }
                else {
                    adapter = new CustRcvAdapter(getActivity());
                    rcv.setItemAnimator(new DefaultItemAnimator());
                    rcv.setAdapter(adapter);
                    emptyFlay.setVisibility(View.VISIBLE);
                    // flag is zero only during the first setAdapter call.
                    if (flag == 0) {
                        emptyDtxv.setText(R.string.Loading);
                    } else {
                        defSetText(emptyDtxv, getString(R.string.No_items_in_your_feed));
                    }
                }
            } else
            {
                adapter = new CustRcvAdapter(getActivity());
                rcv.setItemAnimator(new DefaultItemAnimator());
                rcv.setAdapter(adapter);
                emptyFlay.setVisibility(View.VISIBLE);
                if(flag==0){
                    emptyDtxv.setText(R.string.Loading);
                }
                else
                {
                    defSetText(emptyDtxv, getString(R.string.No_items_in_your_feed));
                }
            }
            flag++;
            if (isValid(adapter))
                adapter.setPagerItem(1);
        }
        catch (Exception e){
            LogUtils.LOGD("exception", "FF  setAdapter " + e.getMessage());
        }
    }
    /**
     * For each customer whose id differs from the signed-in profile id, builds a Conversation
     * query whose participants are the profile id and that customer id. It returns the same list
     * it was given. An invalid list or profile id returns at once, and a failure building one
     * query is logged while the loop goes on to the next customer.
     */
    private ArrayList<Customers.Results> createConverstionList(ArrayList<Customers.Results> profileArrayList) {
        try{
            if (!isValid(profileArrayList))
                return profileArrayList;
            if (!isValid(getProfileID()))
                return profileArrayList;

            for (int i = 0; i < profileArrayList.size(); i++) {
                String Id = profileArrayList.get(i).get_id();
                if(isValid(Id)&& !getProfileID().equalsIgnoreCase(Id)) {
                    String[] particps1 = {getProfileID(), Id};
                    if(isValid(particps1)) {

                        try {
                            Query.builder(Conversation.class)
                                    .predicate(new Predicate(Conversation.Property.PARTICIPANTS, Predicate.Operator.EQUAL_TO, particps1))
                                    .build();
                        }
                        catch (Exception e) {
                            LogUtils.LOGD("exception", "createConverstionList middle i " + i + " e " + e.getMessage());
                        }
                    }
                }
            }
        } catch (Exception e){
            LogUtils.LOGD("exception", "createConverstionList " + e.getMessage());
        }
        return profileArrayList;
    }
    /**
     * Fills the shared action bar with the Customers title, a back arrow that pops this fragment
     * through HomeActivity, and a filled Invite button that opens showInviteAlert, and hides the
     * left text and right image. A failure, such as a view that is not found, is only logged.
     */
    public void setUpActionBar(View v) {
        try {
            DeviceFitTextView title_txv = (DeviceFitTextView) v.findViewById(R.id.title_txv);
            title_txv.setText(R.string.customers);
            DeviceFitTextView right_txv1 = (DeviceFitTextView) v.findViewById(R.id.right_txv);
            DeviceFitTextView  left_txv = (DeviceFitTextView) v.findViewById(R.id.left_txv);
            ImageView back_imv = (ImageView) v.findViewById(R.id.back_imv);
            DeviceFitImageView right_imv = (DeviceFitImageView) v.findViewById(R.id.right_imv);
            right_txv1.setBackgroundResource(R.drawable.border_fill_rectangle);
            right_txv1.setText("+ Invite");
            right_txv1.setTextColor(getResources().getColor(R.color.white));
            title_txv.setVisibility(View.VISIBLE);
            back_imv.setVisibility(View.VISIBLE);
            left_txv.setVisibility(View.GONE);
            right_txv1.setVisibility(View.VISIBLE);
            right_imv.setVisibility(View.GONE);
            back_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity) getActivity()).onPopUpFragment();
                }
            });
            right_txv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInviteAlert();
                }
            });
        } catch (Exception e) {
            LogUtils.LOGD("exception", "setUpActionBar  " + e.getMessage());
        }
    }
    /**
     * A non-paged success rebuilds the list from listCustomer1. A paged success appends the rows
     * of listCustomer1Paged. A paged success without paged data marks a backend error.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        // Failed events stop the refresh spinner, clear isLoading and remove the loading row.
        if (notifyEvent.isSuccess) {
            if (isValid(swipeLay) && swipeLay.isRefreshing()) {
                swipeLay.setRefreshing(false);
            }
            LogUtils.LOGD("devlog","FF onNotifyEvent");
            if(notifyEvent.isPaged==true){
                if(isValid(NetworkService.listCustomer1Paged)) {
                    if(isValid(NetworkService.listCustomer1) && isValidSize(customerAlllist) && isValid(rcv)) {
                        // The placeholder comes off before the new rows are appended; otherwise it
                        // would sit between the old page and the new one.
                        hideLoading();
                        ArrayList<Customers.Results> resultsList = createConverstionList(NetworkService.listCustomer1Paged.getResultsList());
                        isLoading = false;
                        if(isValid(resultsList)) {
                            customerAlllist.addAll(resultsList);
                            adapter.notifyDataSetChanged();

                            LogUtils.LOGD("layerutils","MF customerlist paged list " + resultsList.size());
                            // The processed page is written back and merged into listCustomer1, so
                            // that list keeps every row paged in so far.
                            NetworkService.listCustomer1Paged.setResults(resultsList);
                            NetworkService.listCustomer1.addResults(NetworkService.listCustomer1Paged.getResults());
                        }
                        else {
                            // If the processed list is not valid, the raw paged list is appended
                            // and merged instead.
                            customerAlllist.addAll(NetworkService.listCustomer1Paged.getResultsList());
                            adapter.notifyDataSetChanged();
                            NetworkService.listCustomer1.addResults(NetworkService.listCustomer1Paged.getResults());
                        }
                    }
                }
                else {
                    hideLoading();
                    isBackendError=true;
                    adapter.notifyDataSetChanged();
                }
            }
            else
            {
                isBackendError=false;
                // A full load replaces the list, so the adapter and its scroll listener are built
                // again.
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
