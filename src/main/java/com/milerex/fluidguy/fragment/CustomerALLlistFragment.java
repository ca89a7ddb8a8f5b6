/*
 * Shows the full customer list in a RecyclerView, fetching it from NetworkService ten records at a
 * time and growing it as the user scrolls. onCreate and the pull-to-refresh listener ask for the
 * first page, and NetworkService reports back through an Otto NotifyEvent. onNotifyEvent then
 * either rebuilds the adapter from NetworkService.listCustomerALL1 through setAdapter or appends a
 * paged result from listCustomerALL1Paged. The scroll listener, the loading-row helpers and
 * onNotifyEvent share the isLoading and isBackendError flags, which stop scrolling from asking for
 * another page while one is pending or after a page has failed.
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

/**
 * Extends BaseFragment, whose isValid, isValidSize, getProfileID, defSetText and showInviteAlert
 * helpers are used throughout. When haveActionbar is false, the built-in header bar is hidden
 * instead of filled in.
 */
public class CustomerALLlistFragment extends BaseFragment {
    RecyclerView rcv;
    CustRcvAdapter adapter;
    RelativeLayout action_bar;
    public boolean haveActionbar = true;
    private UltimateRecyclerView replistUrv;
    private SwipeRefreshLayout swipeLay;
    private DeviceFitTextView emptyDtxv;
    private DeviceFitTextView welcomeDtxv;
    private DeviceFitImageView im;
    private FlexLayout emptyFlay;
    /**
     * Set when the scroll listener asks for a page. It is cleared when the matching event arrives
     * or when nothing is left to fetch, and while it is set further scrolling requests nothing.
     */
    private boolean isLoading = false;
    private boolean isFullLoaded = false;
    private SwipeRefreshLayout search_swipe_lay;
    /**
     * This field and lastVisibleItem are refreshed on every scroll callback and only feed the
     * check that follows them.
     */
    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * A new page is asked for once the last visible position is within two rows of the item count.
     */
    private int visibleThreshold = 2;
    /**
     * Counts setAdapter calls. On the first call an empty list still reads as loading, and on
     * later calls, which follow a response, it reads as having no items.
     */
    int flag = 0;
    ArrayList<Customers.Results> customerAlllist = new ArrayList<>();
    /**
     * Set when a paged response carries no valid result. While true, the scroll listener fetches
     * nothing more, and it is cleared on view creation and on each non-paged success.
     */
    boolean isBackendError = false;

    /**
     * Used when the system recreates the fragment, in which case onCreate reads haveActionbar back
     * from the arguments.
     */
    public CustomerALLlistFragment() {
        haveActionbar = true;
    }

    public CustomerALLlistFragment(boolean haveActionbar) {
        this.haveActionbar = haveActionbar;
        // Kept in the arguments too, as the system hands those back when it recreates the fragment.
        Bundle arguments = new Bundle();
        arguments.putBoolean("haveActionbar", haveActionbar);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments take precedence over the field, so a recreated instance keeps the choice,
        // and a missing key falls back to showing the action bar.
        if (getArguments() != null) haveActionbar = getArguments().getBoolean("haveActionbar", true);
        // Starts fetching the first ten customers (skip 0, limit 10) before the view exists. The
        // result arrives later through onNotifyEvent, whose non-paged branch calls setAdapter.
        NetworkService.startActionListCustomerALL(getActivity(), 0, 10);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout parameters are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_custlist, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            isBackendError = false;
            action_bar = (RelativeLayout) view.findViewById(R.id.action_bar);
            replistUrv = (UltimateRecyclerView) view.findViewById(R.id.replist_urv);
            rcv = (RecyclerView) view.findViewById(R.id.rcv);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity().getApplicationContext());
            rcv.setLayoutManager(manager);
            if (haveActionbar) {
                setUpActionBar(view);
            } else {
                action_bar.setVisibility(View.GONE);
            }
            emptyDtxv = view.findViewById(R.id.empty_dtxv);
            emptyFlay = view.findViewById(R.id.empty_flay);
            // The screen starts in its empty/loading state, and setAdapter hides emptyFlay only
            // once there are customers to show. All rows go into rcv, while replistUrv stays
            // hidden.
            emptyFlay.setVisibility(View.VISIBLE);
            swipeLay = view.findViewById(R.id.swipe_lay);
            swipeLay.setVisibility(View.VISIBLE);
            replistUrv.setVisibility(View.GONE);
            swipeLay.setColorSchemeResources(R.color.md_blue_300, R.color.colorPrimary,
                    R.color.colorPrimaryDark, R.color.md_amber_300);
            swipeLay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeLay.setRefreshing(true);
                    // A refresh repeats the onCreate request, skip 0 and limit 10, and the spinner
                    // is stopped again in onNotifyEvent whether the request succeeds or fails.
                    NetworkService.startActionListCustomerALL(getActivity(), 0, 10);
                }
            });

            // Shows whatever NetworkService.listCustomerALL1 already holds. With no data yet, flag
            // is still 0, so the view reads as loading.
            setAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A null entry acts as the loading footer row.
    public void showLoading() {
        try {
            customerAlllist.add(null);
            // Only the appended position is notified, so the footer animates in. If the adapter
            // does not exist yet, the exception is caught but the null stays in the list.
            adapter.notifyItemInserted(customerAlllist.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoading() {
        try {
            // List.remove(Object) drops only the first null, so each showLoading needs its own
            // hideLoading. The adapter is not told here, and the paths in onNotifyEvent that call
            // this notify it afterwards.
            customerAlllist.remove(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdapter() {
        try {
            LogUtils.LOGD("devtrace", "FF  setAdapter ");
            emptyFlay.setVisibility(View.VISIBLE);
            emptyDtxv.setText(R.string.Loading);
            // With no cached first page, or an empty one, a blank adapter is still attached, so
            // the list is never left without one.
            if (isValid(NetworkService.listCustomerALL1)) {
                customerAlllist = NetworkService.listCustomerALL1.getResultsList();
                customerAlllist = createConverstionList(NetworkService.listCustomerALL1.getResultsList());
                if (isValid(customerAlllist)) {
                    // total_count is captured once here, and the scroll listener compares against
                    // this value until setAdapter runs again.
                    long total_count = NetworkService.listCustomerALL1.getTotal_count();
                    emptyFlay.setVisibility(View.GONE);
                    adapter = new CustRcvAdapter(getActivity(), customerAlllist);
                    rcv.setItemAnimator(new DefaultItemAnimator());
                    rcv.setAdapter(adapter);
                    final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rcv.getLayoutManager();
                    // Request the next page once the list is scrolled near its end.
                    rcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                            // The request fires when the item count is at most the last visible
                            // position plus two and the server reports more rows than are shown.
                            // For example, 10 rows with last visible 8 and total 25 passes, since
                            // 10 <= 10 and 25 > 10.
                            if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold) && total_count > totalItemCount) {
                                isLoading = true;
                                // With total_count 25 and 10 rows loaded, limit is 15, capped to
                                // 10, and skip is 10, so rows 10 to 19 come next. At 20 rows the
                                // next request is skip 20, limit 5.
                                int limit = (int) total_count - customerAlllist.size();
                                int skip = customerAlllist.size();
                                if (limit > 10) limit = 10;
                                if (limit > 0) {
                                    // After a failed page no request is made, and isLoading is
                                    // released so later scrolls are checked again once the flag
                                    // clears.
                                    if (!isBackendError) {
                                        showLoading();
                                        NetworkService.startActionListCustomerALL(getActivity(), skip, limit);
                                    } else {
                                        isLoading = false;
                                        hideLoading();
                                    }
                                }
                                LogUtils.LOGD("devtrace", "FF setAdapter skip =" + skip + "  limit =" + limit);
                                // A limit at or below zero means the local list already holds
                                // total_count rows, so the flag is released without a request.
                                if (limit <= 0) {
                                    isLoading = false;
                                    hideLoading();
                                }
                            }
                        }
                    });
                } else {
                    adapter = new CustRcvAdapter(getActivity());
                    rcv.setItemAnimator(new DefaultItemAnimator());
                    rcv.setAdapter(adapter);
                    emptyFlay.setVisibility(View.VISIBLE);
                    if (flag == 0) {
                        emptyDtxv.setText(R.string.Loading);
                    } else {
                        defSetText(emptyDtxv, getString(R.string.No_items_in_your_feed));
                    }
                }
            } else {
                adapter = new CustRcvAdapter(getActivity());
                rcv.setItemAnimator(new DefaultItemAnimator());
                rcv.setAdapter(adapter);
                emptyFlay.setVisibility(View.VISIBLE);
                if (flag == 0) {
                    emptyDtxv.setText(R.string.Loading);
                } else {
                    defSetText(emptyDtxv, getString(R.string.No_items_in_your_feed));
                }
            }
            // The counter is incremented even when no data arrived, so from the second call on an
            // empty result shows the no-items text.
            flag++;
            if (isValid(adapter)) {
                adapter.setPagerItem(0);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "FF  setAdapter " + e.getMessage());
        }
    }

    /**
     * Walks the given list and, for each registered customer other than the signed-in profile,
     * builds a conversation query with both IDs as participants. It returns the same list it was
     * given, and an empty list or a missing profile ID returns it unchanged. An error in one row
     * is logged and the loop moves on to the next row.
     */
    private ArrayList<Customers.Results> createConverstionList(ArrayList<Customers.Results> items) {
        try {
            if (!isValid(items)) return items;
            if (!isValid(getProfileID())) return items;
            for (int i = 0; i < items.size(); i++) {
                List<Conversation> conversationList = null;
                String repID = items.get(i).get_id();
                if (items.get(i).isRegistered()) {
                    // Skips rows without an ID and the signed-in user's own record, which is
                    // compared case-insensitively.
                    if (isValid(repID) && !getProfileID().equalsIgnoreCase(repID)) {
                        String[] checkParticipants = new String[]{getProfileID(), repID};
                        if (isValid(checkParticipants)) {
                            try {
                                Query.builder(Conversation.class)
                                        .predicate(new Predicate(Conversation.Property.PARTICIPANTS, Predicate.Operator.EQUAL_TO, checkParticipants))
                                        .build();
                                if (isValid(conversationList)) {
                                    Conversation conversation = conversationList.get(0);
                                    items.get(i).setConversation(conversation);
                                    LogUtils.LOGD("layerutils", "CDF conversation" + items.get(i).getFname() + "_results   size = " + conversationList.size());
                                } else
                                    LogUtils.LOGD("layerutils", "CDF new " + items.get(i).getFname() + " " + "Conversation= " + conversationList.size());
                            } catch (Exception e) {
                                LogUtils.LOGD("exception", "createConverstionList middle " + "i " + i + " e " + e.getMessage());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "createConverstionList " + e.getMessage());
        }
        return items;
    }

    /**
     * Fills the shared header layout for this screen: a title, a back arrow and a filled "+
     * Invite" button, with the left text and right image hidden. A failure such as a missing view
     * is logged and leaves the header partly set.
     */
    public void setUpActionBar(View view) {
        try {
            DeviceFitTextView title_txv = (DeviceFitTextView) view.findViewById(R.id.title_txv);
            title_txv.setText(R.string.customers);
            DeviceFitTextView right_txv = (DeviceFitTextView) view.findViewById(R.id.right_txv);
            DeviceFitTextView left_txv = (DeviceFitTextView) view.findViewById(R.id.left_txv);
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
            // The back arrow pops this fragment through the host, which must be a HomeActivity for
            // the cast to hold.
            back_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((HomeActivity) getActivity()).onPopUpFragment();
                }
            });
            right_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showInviteAlert();
                }
            });
        } catch (Exception e) {
            LogUtils.LOGD("exception", "setUpActionBar  " + e.getMessage());
        }
    }

    /**
     * Receives NetworkService's results through the Otto bus. event.isPaged tells a further page
     * apart from a first-page load.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
        // Failed events stop the refresh spinner, clear isLoading and remove the loading row.
        if (event.isSuccess) {
            if (isValid(swipeLay) && swipeLay.isRefreshing())
                swipeLay.setRefreshing(false);
            LogUtils.LOGD("devtrace", "FF onNotifyEvent");
            // A paged response is appended to the current list, while a non-paged one replaces
            // everything through setAdapter.
            if (event.isPaged) {
                if (isValid(NetworkService.listCustomerALL1Paged)) {
                    // The page is merged only when the first page, the local list and the recycler
                    // view all pass the validity checks.
                    if (isValid(NetworkService.listCustomerALL1) && isValidSize(customerAlllist) && isValid(rcv)) {
                        hideLoading();
                        // hideLoading runs first so the new rows land after the last real customer
                        // rather than after the footer row.
                        ArrayList<Customers.Results> newItemList = createConverstionList(NetworkService.listCustomerALL1Paged.getResultsList());
                        isLoading = false;
                        if (isValid(newItemList)) {
                            customerAlllist.addAll(newItemList);
                            adapter.notifyDataSetChanged();
                            LogUtils.LOGD("layerutils", "MF setAdapter list " + newItemList.size());
                            // The page is also appended to listCustomerALL1, so a later setAdapter
                            // call rebuilds the list with every page loaded so far.
                            NetworkService.listCustomerALL1Paged.setResults(newItemList);
                            NetworkService.listCustomerALL1.addResults(NetworkService.listCustomerALL1Paged.getResults());
                        } else {
                            customerAlllist.addAll(NetworkService.listCustomerALL1Paged.getResultsList());
                            adapter.notifyDataSetChanged();
                            NetworkService.listCustomerALL1.addResults(NetworkService.listCustomerALL1Paged.getResults());
                        }
                    }
                } else {
                    hideLoading();
                    // An invalid paged result stops further paging until a non-paged success or a
                    // new view clears isBackendError.
                    isBackendError = true;
                    isLoading = false;
                    adapter.notifyDataSetChanged();
                }
            } else {
                isBackendError = false;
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
