/*
 * Shows a pull-to-refresh list of users that loads in pages through NetworkService. NetworkService
 * keeps the loaded rows in the static moNOCUserRoot and the latest page in moNOCUserRootPaged.
 * onCreate asks for the first ten rows. Each NotifyEvent delivered to the @Subscribe handler then
 * either rebuilds the adapter from moNOCUserRoot or appends the paged rows to the shown list. A
 * scroll listener asks for the next page when the last visible row nears the end, and the
 * isLoading flag blocks a second request until an event arrives.
 */
package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.milerex.fluidguy.activity.CustomFragmentActivityTemp;
import com.milerex.fluidguy.adapter.MsgNOCUsersAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.MOnetoOneNOCRoot;
import com.milerex.fluidguy.service.NetworkService;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class RepSearchFragment extends BaseFragment {

    private RecyclerView rcv;
    FlexLayout empty_flay;
    DeviceFitTextView loading_txv;
    private RelativeLayout actionBar;
    public int totalcount = 0;
    /**
     * Rows the adapter renders. setAdapter points this at the results list of
     * NetworkService.moNOCUserRoot, and onNotifyEvent appends paged rows to it.
     */
    ArrayList<MOnetoOneNOCRoot.Results> alluserlist = new ArrayList<MOnetoOneNOCRoot.Results>();
    private SwipeRefreshLayout swipeLay;
    MsgNOCUsersAdapter adapter;

    private LinearLayout leftLlay, rightLlay;
    /**
     * Both are refreshed on every scroll and read only by the scroll listener in setAdapter.
     */
    private int totalItemCount, lastVisibleItem;
    /**
     * True from a page request until the next paged or failed NotifyEvent, so one scroll burst
     * sends at most one request.
     */
    private boolean isLoading = false;
    /**
     * How many rows from the end the last visible row may be before the next page is requested.
     */
    private int visibleThreshold = 2;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

             // First page, skip 0 and limit 10, in the same skip/limit order the scroll listener
             // uses. A failure here is only logged, and the list stays in its loading state.
             NetworkService.startActionNOCReps(getActivity(), 0, 10);

        } catch (Exception e) {
            LogUtils.LOGD("home", "MF Oncreate exce " + e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied to the root
        // view.
        return inflater.inflate(R.layout.fragment_msg_user_search_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            actionBar = (RelativeLayout) view.findViewById(R.id.action_bar);

            swipeLay = (SwipeRefreshLayout) view.findViewById(com.milerex.fluidguy.R.id.swipe_lay);
            rcv = (RecyclerView) view.findViewById(R.id.userlist_rcv);
            swipeLay.setColorSchemeResources(R.color.md_blue_300, R.color.md_brown_900, R.color.md_deep_orange_100,
                    R.color.md_amber_300);

            swipeLay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // A refresh restarts from the first page. The spinner is stopped in
                    // onNotifyEvent on the next successful event.
                    swipeLay.setRefreshing(true);
                     NetworkService.startActionNOCReps(getActivity(), 0, 10);
                }
            });
            loading_txv = (DeviceFitTextView) view.findViewById(R.id.empty_dtxv);
            empty_flay = (FlexLayout) view.findViewById(R.id.empty_flay);
            LinearLayoutManager llm1 = new LinearLayoutManager(getActivity().getApplicationContext());

            rcv.setLayoutManager(llm1);
            // Must follow setLayoutManager, because the scroll listener set up in setAdapter casts
            // rcv.getLayoutManager() to LinearLayoutManager.
            setAdapter();
            setUpActionBar(view);
        } catch (Exception e) {
        }

    }

    /**
     * Shows the loading text first. It then builds a paging adapter when moNOCUserRoot holds rows,
     * and an empty adapter otherwise. Runs from onViewCreated and on every successful non-paged
     * event, and exceptions are only logged.
     */
    private void setAdapter() {
        try {
            empty_flay.setVisibility(View.VISIBLE);
            loading_txv.setText(R.string.Loading);
            if (isValid(NetworkService.moNOCUserRoot)) {

                alluserlist = NetworkService.moNOCUserRoot.getResultsList();

                if (isValid(alluserlist)) {
                    // Captured once, so the scroll listener compares against the total known when
                    // this adapter was built.
                    final long total_count = NetworkService.moNOCUserRoot.getTotal_count();
                    empty_flay.setVisibility(View.GONE);

                    adapter = new MsgNOCUsersAdapter(getActivity(), alluserlist, NetworkService.moNOCUserRoot.getTotal_count());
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


                            // request the next page when the end of the list comes into view
                            if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold) && total_count > totalItemCount) {

                                isLoading = true;
                                // Example: total_count 25 with 20 rows loaded gives limitCalc 5,
                                // so skip 20 and limit 5. With 3 rows loaded, limitCalc 22 is
                                // capped to a limit of 10.
                                int limitCalc = (int) (total_count - alluserlist.size());
                                int nextSkipIndex = alluserlist.size();

                                int nextLimitIndex;

                                if (limitCalc > 10) {
                                    nextLimitIndex = 10;
                                } else nextLimitIndex = limitCalc;

                                // When nothing is left to fetch, no request is sent and isLoading
                                // is reset below, so a later scroll can check again.
                                if (nextLimitIndex > 0) {

                                    NetworkService.startActionNOCReps(getActivity(), nextSkipIndex, nextLimitIndex);

                                }

                                LogUtils.LOGD("home","MF setAdapter skip ="+nextSkipIndex+"  limit ="+nextLimitIndex);

                                if (nextLimitIndex <= 0) isLoading = false;

                            }
                        }
                    });

                } else {

                    // Valid root but no rows: an empty adapter is set and the empty layout is
                    // hidden.
                    adapter = new MsgNOCUsersAdapter(getActivity());
                    rcv.setItemAnimator(new DefaultItemAnimator());
                    rcv.setAdapter(adapter);
                    empty_flay.setVisibility(View.GONE);
                    loading_txv.setText(R.string.Loading);
                }

            } else {
                adapter = new MsgNOCUsersAdapter(getActivity());
                rcv.setItemAnimator(new DefaultItemAnimator());
                rcv.setAdapter(adapter);
                empty_flay.setVisibility(View.GONE);
                loading_txv.setText(R.string.Loading);

            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "MF  setAdapter " + e.getMessage());
        }
    }

    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        // Cleared before the success check, so a failed request also lets scrolling ask again.
        if (notifyEvent.isPaged || !notifyEvent.isSuccess) isLoading = false;
        if (notifyEvent.isSuccess) {

            if(isValid(swipeLay)) {
                if(swipeLay.isRefreshing())
                    swipeLay.setRefreshing(false);
            }
            LogUtils.LOGD("home", "MF onNotifyEvent");
            if (notifyEvent.isPaged) {

                // The page is appended only when both result roots exist, the list already has
                // rows and the RecyclerView is bound. Otherwise the page is not shown.
                if (isValid(NetworkService.moNOCUserRootPaged) && isValid(NetworkService.moNOCUserRoot)
                        && isValidSize(alluserlist) && isValid(rcv)) {

                    // Paged rows go into the shared list the adapter renders; isLoading is cleared
                    // for every paged or failed event, so a failed page does not block later loading.
                    alluserlist.addAll(NetworkService.moNOCUserRootPaged.getResultsList());
                    isLoading = false;
                    adapter.notifyDataSetChanged();
                    // The same page is also added to moNOCUserRoot's results, alongside the shown
                    // list.
                    NetworkService.moNOCUserRoot.addResults(NetworkService.moNOCUserRootPaged.getResults());

                }

            } else {
                // A non-paged success, such as the first page or a refresh, rebuilds the adapter
                // from moNOCUserRoot.
                isLoading = false;
                setAdapter();
            }
        }

    }

    public void setUpActionBar(View view) {
        try {
            DeviceFitTextView titleTxv = (DeviceFitTextView) view.findViewById(R.id.title_txv);
            titleTxv.setText(R.string.Users);
            DeviceFitTextView rightTxv = (DeviceFitTextView) view.findViewById(R.id.right_txv);
            DeviceFitTextView leftTxv = (DeviceFitTextView) view.findViewById(R.id.left_txv);

            ImageView backImv = (ImageView) view.findViewById(R.id.back_imv);
            DeviceFitImageView rightImv = (DeviceFitImageView) view.findViewById(R.id.right_imv);
            backImv.setImageDrawable(getResources().getDrawable(R.drawable.button_icon_close));
            backImv.setColorFilter(blueFilter);
            leftLlay = (LinearLayout) view.findViewById(R.id.left_llay);
            rightLlay = (LinearLayout) view.findViewById(R.id.right_llay);
            backImv.setVisibility(View.VISIBLE);
            leftTxv.setVisibility(View.INVISIBLE);
            rightTxv.setVisibility(View.INVISIBLE);
            rightImv.setVisibility(View.INVISIBLE);
            leftLlay.setVisibility(View.VISIBLE);
            rightLlay.setVisibility(View.INVISIBLE);

            // The close icon and the left area both finish the host activity. The host must be a
            // CustomFragmentActivityTemp, or the cast throws.
            backImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CustomFragmentActivityTemp) getActivity()).finish();
                }
            });

            leftLlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CustomFragmentActivityTemp) getActivity()).finish();
                }
            });
        } catch (Exception e) {
            // Any failure while wiring the bar ends in a retry toast, and the view stays up.
            ToastHandler.newInstance(getActivity()).mustShowToast("Please try again ");

        }
    }

}
