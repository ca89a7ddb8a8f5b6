/*
 * Lists reps in a pull-to-refresh RecyclerView that loads ten rows at a time through
 * NetworkService. Its static listRep1 holds the loaded rows and listRep1Paged holds the latest
 * page. onCreate requests the first page, and onViewCreated wires the views and builds the
 * adapter. Each NotifyEvent then rebuilds the adapter (non-paged success), appends a page, or
 * undoes a pending page (failure). While a page loads, a null entry at the end of replist serves
 * as the progress row, and isLoading blocks further requests. haveActionbar, kept in the
 * arguments, decides whether the action bar is set up or hidden.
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
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.adapter.RepRcvAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.Reps;
import com.milerex.fluidguy.service.NetworkService;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.query.Predicate;
import com.calroto.sdk.query.Query;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class ReplistFragment extends BaseFragment {
    /**
     * Defaults to true. onCreate re-reads it from the arguments, so a fragment built with false
     * keeps false after recreation.
     */
    public boolean haveActionbar = true;
    RecyclerView rcv;
    RelativeLayout loading_rlay;
    private SwipeRefreshLayout swipeLay;
    private DeviceFitImageView im;
    RepRcvAdapter adapter;
    RelativeLayout action_bar;
    private DeviceFitTextView welcomeDtxv, emptyDtxv;
    private FlexLayout emptyFlay;
    private SwipeRefreshLayout search_swipe_lay;
    private UltimateRecyclerView replistUrv;
    private int totalItemCount, lastVisibleItem;
    private boolean isLoading = false;
    private boolean isFullLoaded = false;
    private int visibleThreshold = 2;
    /**
     * Counts finished setAdapter builds. Only the first empty build shows Loading, and later empty
     * builds show the no-items text.
     */
    int flag = 0;
    /**
     * Rows the adapter renders. While a page is pending, its last entry is null.
     */
    ArrayList<Reps.Results> replist = new ArrayList<Reps.Results>();


    public ReplistFragment() {
        super();
        haveActionbar = true;
    }

    /**
     * The flag also goes into the arguments, so a recreation through the no-argument constructor
     * keeps it.
     */
    public ReplistFragment(final boolean haveActionbar) {
        super();
        this.haveActionbar = haveActionbar;
        Bundle arguments = new Bundle();
        arguments.putBoolean("haveActionbar", haveActionbar);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key falls back to true, matching the no-argument constructor.
        if (getArguments() != null) haveActionbar = getArguments().getBoolean("haveActionbar", true);
        // First page: skip 0, limit 10, the same skip/limit order the scroll listener sends.
        NetworkService.startActionListRep(getActivity(), 0, 10);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_replist, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            action_bar = (RelativeLayout) view.findViewById(R.id.action_bar);
            // Without an action bar the whole bar is hidden, and its click handlers are never
            // wired.
            if (haveActionbar)
                setUpActionBar(view);
            else
                action_bar.setVisibility(View.GONE);

            rcv = (RecyclerView) view.findViewById(R.id.rcv);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity().getApplicationContext());
            rcv.setLayoutManager(llm);
            replistUrv = (UltimateRecyclerView) view.findViewById(R.id.replist_urv);
            emptyDtxv = (DeviceFitTextView) view.findViewById(R.id.empty_dtxv);
            loading_rlay = (RelativeLayout) view.findViewById(R.id.loading_rlay);
            emptyFlay = (FlexLayout) view.findViewById(R.id.empty_flay);
            swipeLay = (SwipeRefreshLayout) view.findViewById(com.milerex.fluidguy.R.id.swipe_lay);
            swipeLay.setVisibility(View.VISIBLE);
            // Only rcv is populated here, and the UltimateRecyclerView is kept hidden.
            replistUrv.setVisibility(View.GONE);
            swipeLay.setColorSchemeResources(com.milerex.fluidguy.R.color.md_blue_300, com.milerex.fluidguy.R.color.colorPrimary, com.milerex.fluidguy.R.color.colorPrimaryDark,
                    com.milerex.fluidguy.R.color.md_amber_300);

            swipeLay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // A refresh restarts from the first page. The resulting non-paged success
                    // rebuilds the adapter, and onNotifyEvent stops the spinner.
                    swipeLay.setRefreshing(true);
                    NetworkService.startActionListRep(getActivity(), 0, 10);
                }
            });
            // The overlay is hidden first because setAdapter shows its own empty layout with the
            // Loading text.
            hideLoading();
            setAdapter();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Both toggles swallow exceptions; for example, a call before onViewCreated finds loading_rlay
     * throws a NullPointerException that is caught.
     */
    public void showLoading(){

        try{
            loading_rlay.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void hideLoading(){

        try{
            loading_rlay.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Starts in the empty state with swipeLay hidden, and switches to the list only when listRep1
     * has rows. Runs from onViewCreated and on every successful non-paged event, and exceptions
     * are only logged.
     */
    private void setAdapter() {
        try {
            LogUtils.LOGD("repdebug", "FF  setAdapter ");
            emptyFlay.setVisibility(View.VISIBLE);
            swipeLay.setVisibility(View.GONE);
            emptyDtxv.setText(R.string.Loading);
            if (isValid(NetworkService.listRep1)) {
                replist = NetworkService.listRep1.getResultsList();
                // A rebuilt list has no page pending.
                isLoading = false;

                if (isValid(replist)) {
                    // Captured once, so the scroll listener compares against the total from when
                    // this adapter was built.
                    final long total_count = NetworkService.listRep1.getTotal_count();
                    emptyFlay.setVisibility(View.GONE);
                    swipeLay.setVisibility(View.VISIBLE);
                    adapter = new RepRcvAdapter(getActivity(), replist);
                    rcv.setItemAnimator(new DefaultItemAnimator());
                    rcv.setAdapter(adapter);

                    final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rcv
                            .getLayoutManager();
                    rcv.addOnScrollListener(new RecyclerView.OnScrollListener() {

                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                            if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold) && total_count > totalItemCount) {
                                isLoading = true;

                                // Sizes are read before the null progress row is added. Example:
                                // total_count 23 with 20 rows gives skip 20 and limit 3, and the
                                // null then sits at index 20 until the page arrives.
                                int limitCalc = (int) total_count - replist.size();
                                int nextSkipIndex = replist.size();

                                int nextLimitIndex;

                                if (limitCalc > 10) {
                                    nextLimitIndex = 10;
                                } else nextLimitIndex = limitCalc;

                                if (nextLimitIndex > 0) {
                                    // null entry acts as the progress row while the next page loads
                                    replist.add(null);
                                    // Only the new progress row is announced to the adapter, so
                                    // the existing rows are not rebound.
                                    adapter.notifyItemInserted(replist.size() - 1);
                                    NetworkService.startActionListRep(getActivity(), nextSkipIndex, nextLimitIndex);
                                    LogUtils.LOGD("repdebug", "FF setAdapter skip =" + nextSkipIndex + "  limit =" + nextLimitIndex);

                                }
                                // Nothing left to fetch: no progress row and no request, so
                                // isLoading is reset for the next scroll.
                                if (nextLimitIndex <= 0) isLoading = false;
                            }

                        }
                    });


                } else {

                    adapter = new RepRcvAdapter(getActivity());
                    rcv.setItemAnimator(new DefaultItemAnimator());
                    rcv.setAdapter(adapter);
                    emptyFlay.setVisibility(View.VISIBLE);
                    swipeLay.setVisibility(View.GONE);

                    // flag is 0 only on the first finished build, from onViewCreated, so the text
                    // reads Loading until a later build shows the no-items message.
                    if (flag == 0) {
                        emptyDtxv.setText(R.string.Loading);
                    } else defSetText(emptyDtxv, getString(R.string.No_items_in_your_feed));
                }

            } else {
                adapter = new RepRcvAdapter(getActivity());
                rcv.setItemAnimator(new DefaultItemAnimator());
                rcv.setAdapter(adapter);
                emptyFlay.setVisibility(View.VISIBLE);
                swipeLay.setVisibility(View.GONE);

                if (flag == 0) {
                    emptyDtxv.setText(R.string.Loading);
                } else defSetText(emptyDtxv, getString(R.string.No_items_in_your_feed));
            }
            // Reached only when the build finishes without an exception.
            flag++;

        } catch (Exception e) {
            LogUtils.LOGD("exception", "FF  setAdapter " + e.getMessage());

        }
    }

    /**
     * Returns the same list it was given, with its entries unchanged. An invalid list or invalid
     * profile ID returns it at once, and any exception inside the loop is logged with its index.
     */
    private ArrayList<Reps.Results> createConverstionList(ArrayList<Reps.Results> tempList) {
        try {
            if (!isValid(tempList)) return tempList;
            if (!isValid(getProfileID())) return tempList;
            for (int i = 0; i < tempList.size(); i++) {
                String id = tempList.get(i).get_id();
                if (isValid(id)) {
                    // A row whose id equals the profile ID, ignoring case, is skipped.
                    if (!getProfileID().equalsIgnoreCase(id)) {
                        final String[] users = {getProfileID(), id};
                        if (isValid(users)) {
                            try {
                                LogUtils.LOGD("layerutils", "RLF createConverstionLgetProfileID() " + getProfileID() + " id " + id);
                                Query query = Query.builder(Conversation.class)
                                        .predicate(new Predicate(Conversation.Property.PARTICIPANTS, Predicate.Operator.EQUAL_TO, users))
                                        .build();

                            } catch (Exception e) {
                                LogUtils.LOGD("layerutils", "RLF createcon exceptiob " + i + " e " + e.getMessage());
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            LogUtils.LOGD("exception", "RLF createConverstionList " + e.getMessage());
        }
        return tempList;

    }

    public void setUpActionBar(View view) {
        try {
            DeviceFitTextView titleTxv = (DeviceFitTextView) view.findViewById(R.id.title_txv);
            // Capitalises the label's first letter and adds a padded plural "s", so a label "tech"
            // becomes " Techs ". An empty label throws in substring and ends in the toast below.
            String str = getLabel("rep");
            str = str.substring(0, 1).toUpperCase() + str.substring(1);
            titleTxv.setText(" "+str+"s ");
            DeviceFitTextView rightTxv = (DeviceFitTextView) view.findViewById(R.id.right_txv);
            DeviceFitTextView leftTxv = (DeviceFitTextView) view.findViewById(R.id.left_txv);

            ImageView backImv = (ImageView) view.findViewById(R.id.back_imv);
            DeviceFitImageView rightImv = (DeviceFitImageView) view.findViewById(R.id.right_imv);
            backImv.setVisibility(View.VISIBLE);
            leftTxv.setVisibility(View.INVISIBLE);
            rightTxv.setVisibility(View.INVISIBLE);
            rightImv.setVisibility(View.INVISIBLE);
            // Back asks HomeActivity to pop this fragment. Hosting it in any other activity makes
            // the cast throw.
            backImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity) getActivity()).onPopUpFragment();
                }
            });
        } catch (Exception e) {
            ToastHandler.newInstance(getActivity()).mustShowToast("Please try again ");

        }
    }

    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        if (notifyEvent.isSuccess) {

            if(isValid(swipeLay)) {
                if(swipeLay.isRefreshing())
                    swipeLay.setRefreshing(false);
            }
            LogUtils.LOGD("repdebug", "FF onNotifyEvent");
            // A paged success appends to the shown list. Any other success, such as the first page
            // or a refresh, rebuilds through setAdapter.
            if (notifyEvent.isPaged) {

                // The page is appended only when both result roots exist, replist already has rows
                // and rcv is bound.
                if (isValid(NetworkService.listRep1Paged) && isValid(NetworkService.listRep1)
                        && isValidSize(replist) && isValid(rcv)) {

                    // remove the progress row
                    replist.remove(null);
                    // The page passes through createConverstionList, which hands back the same
                    // list object.
                    ArrayList<Reps.Results> tempList = createConverstionList(NetworkService.listRep1Paged.getResultsList());
                    isLoading = false;
                    hideLoading();
                    // A page with rows is appended, written back into listRep1Paged and added to
                    // listRep1. An empty result appends the raw paged list instead.
                    if(isValid(tempList)) {
                        replist.addAll(tempList);
                        adapter.notifyDataSetChanged();
                    LogUtils.LOGD("layerutils", "MF customerlist paged list " + tempList.size());
                        NetworkService.listRep1Paged.setResults(tempList);
                        NetworkService.listRep1.addResults(NetworkService.listRep1Paged.getResults());
                    }else {
                        replist.addAll(NetworkService.listRep1Paged.getResultsList());
                        adapter.notifyDataSetChanged();
                        NetworkService.listRep1.addResults(NetworkService.listRep1Paged.getResults());
                    }

                }

            } else setAdapter();

        } else {
            // A failed request stops the refresh spinner, drops the progress row and lets
            // scrolling ask for the page again.
            if (isValid(swipeLay) && swipeLay.isRefreshing()) swipeLay.setRefreshing(false);
            // remove(null) drops only the first null, and the scroll listener adds one null per
            // request.
            if (isValid(replist)) replist.remove(null);
            isLoading = false;
            // A full refresh is used because the removed row's position is not tracked.
            if (isValid(adapter)) adapter.notifyDataSetChanged();
        }

    }

}
