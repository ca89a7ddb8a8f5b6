/*
 * Shows a pull-to-refresh, endlessly scrolling list of users that NetworkService fetches in pages
 * of at most 10. onCreate and the refresh gesture request the first page (skip 0, limit 10), and
 * replies come back through the Otto subscriber onNotifyEvent. A full reply makes setAdapter
 * rebuild the list from NetworkService.moNOCUserRoot. A paged reply is appended to alluserlist.
 * The scroll listener installed by setAdapter asks for the next page near the end of the list, and
 * the isLoading flag keeps it to one page request in flight at a time.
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

public class UserSearchFragment extends BaseFragment {

    private SwipeRefreshLayout swipeLay;
    private RecyclerView rcv ;
    public int totalcount =0;
    private int lastVisibleItem;
    private int totalItemCount;
    private RelativeLayout actionBar;
    /**
     * Backing list of the adapter; its size is used as the skip offset for the next page request.
     */
    ArrayList<MOnetoOneNOCRoot.Results> alluserlist = new ArrayList<>();
    MsgNOCUsersAdapter adapter;
    FlexLayout empty_flay;
    DeviceFitTextView loading_txv ;
    private boolean isLoading = false;
    private boolean isFullLoaded = false;
    /**
     * How many items from the end the last visible position may be before the next page is
     * requested.
     */
    private int visibleThreshold = 2;
    private LinearLayout leftLlay;
    private LinearLayout rightLlay;

    public UserSearchFragment()
    {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Requests the first page before any view exists; a failure to start the request is
            // only logged.
            NetworkService.startActionNOCUSers(getActivity(),0,10);
        }catch (Exception e){
            LogUtils.LOGD("exception","USF  Oncreate exce "+e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg_user_search_list, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            actionBar = (RelativeLayout)view.findViewById(R.id.action_bar);

            swipeLay = (SwipeRefreshLayout) view.findViewById(R.id.swipe_lay);
            rcv = (RecyclerView) view.findViewById(R.id.userlist_rcv);
            swipeLay.setColorSchemeResources(R.color.md_blue_300, R.color.md_brown_900, R.color.md_deep_orange_100, R.color.md_amber_300);
            swipeLay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeLay.setRefreshing(true);
                    // A refresh re-requests page one, so its non-paged reply rebuilds the whole
                    // list through setAdapter.
                    NetworkService.startActionNOCUSers(getActivity(),0,10);

                }
            });
            loading_txv = (DeviceFitTextView)view.findViewById(R.id.empty_dtxv);
            empty_flay = (FlexLayout)view.findViewById(R.id.empty_flay);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity().getApplicationContext());
            rcv.setLayoutManager(manager);
            setAdapter();
            setUpActionBar(view);
        }catch (Exception e){
            LogUtils.LOGD("exception","USF  onViewCreated  "+e.getMessage());
        }
    }


    /**
     * Builds the adapter from whatever NetworkService holds right now; on the first run and after
     * each full reply it either shows the cached users with paging enabled or an empty adapter.
     * Any exception, for example views not yet bound, is only logged.
     */
    private void setAdapter() {

         try
         {
             // The loading placeholder is shown first; every branch below hides it again.
             empty_flay.setVisibility(View.VISIBLE);
             loading_txv.setText(R.string.Loading);
             if( isValid(NetworkService.moNOCUserRoot))
             {
                 // alluserlist becomes a copy of the list that NetworkService holds, and it is
                 // also the list given to the adapter. Appends in onNotifyEvent therefore show up
                 // in the adapter after notifyDataSetChanged.
                 alluserlist = NetworkService.moNOCUserRoot.getResultsList();
                 if(isValid(alluserlist))
                 {
                     // Captured once here, so the scroll listener compares against the total known
                     // when this adapter was built, not a later one.
                     final long total_count = NetworkService.moNOCUserRoot.getTotal_count();
                     empty_flay.setVisibility(View.GONE);
                     adapter = new MsgNOCUsersAdapter(getActivity(), alluserlist, NetworkService.moNOCUserRoot.getTotal_count());
                     rcv.setItemAnimator(new DefaultItemAnimator());
                     rcv.setAdapter(adapter);
                     final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rcv.getLayoutManager();
                     rcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                         @Override
                         public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                             super.onScrolled(recyclerView, dx, dy);
                             {

                                 totalItemCount = linearLayoutManager.getItemCount();
                                 lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                                 // Example: 10 items, last visible index 8, threshold 2 gives 10
                                 // <= 10, so with a total of 25 a page is requested. isLoading
                                 // blocks repeat requests from further scroll callbacks until
                                 // onNotifyEvent clears it.
                                 if (!isLoading &&totalItemCount <= (lastVisibleItem + visibleThreshold) && total_count > totalItemCount )
                                 {
                                     // End has been reached
                                     isLoading = true;
                                     // Example: total 25 with 20 loaded gives skip 20, limit 5;
                                     // total 57 with 10 loaded gives 47, capped to 10.
                                     int requiredCount = (int)(total_count-alluserlist.size());
                                     int skipcount =alluserlist.size();
                                     if(requiredCount>10){
                                         requiredCount = 10;
                                     }
                                     // No request is sent when nothing remains, so no event will
                                     // arrive to clear isLoading.
                                     if(requiredCount>0){
                                         NetworkService.startActionNOCUSers(getActivity(),skipcount,requiredCount);
                                     }

                                     LogUtils.LOGD("home", "MF setAdapter skip =" + skipcount + "  limit =" + requiredCount);
                                     // Clears the flag here instead, since no reply will do it.
                                     if (requiredCount<=0) {
                                         isLoading = false;
                                     }

                                 }
                             }

                         }

                     });
                 }
                 else
                 {
                     // Without any users the list stays empty and the placeholder is hidden.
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
         }
         catch (Exception e)
         {
            LogUtils.LOGD("exception","USF  setAdapter  "+e.getMessage());
         }
    }

    /**
     * Receives the outcome of each NetworkService request; on success the refresh spinner is
     * stopped first whether the reply is paged or not.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
        // A failed event stops the refresh spinner and clears isLoading so paging can be tried
        // again.
        if (!event.isSuccess) {
            if(isValid(swipeLay) && swipeLay.isRefreshing()){
                swipeLay.setRefreshing(false);
            }
            isLoading = false;
        }
        if (event.isSuccess) {
            if(isValid(swipeLay)){
                if(swipeLay.isRefreshing()){
                    swipeLay.setRefreshing(false);
                }
            }
            LogUtils.LOGD("home","USF onNotifyEvent");
            // Paged replies are only appended when a first page is already loaded and the list
            // view exists; otherwise the reply is ignored.
            if(event.isPaged){
                if(isValid(NetworkService.moNOCUserRootPaged) && isValid(NetworkService.moNOCUserRoot) && isValidSize(alluserlist) && isValid(rcv))
                {
                    // Appending to the adapter's own list plus notifyDataSetChanged makes the new
                    // rows appear without rebuilding the adapter, and clearing isLoading lets the
                    // scroll listener ask for the following page.
                    alluserlist.addAll(NetworkService.moNOCUserRootPaged.getResultsList());
                    isLoading = false;
                    adapter.notifyDataSetChanged();
                    // Folds the page into the cached root as well, so a later setAdapter call
                    // starts from everything loaded so far.
                    NetworkService.moNOCUserRoot.addResults(NetworkService.moNOCUserRootPaged.getResults());
                }
            }else {
                // A first-page or refresh reply replaces the list and adapter wholesale.
                setAdapter();

            }
        }



    }

    /**
     * Configures the shared action bar layout as a titled screen with only a close control; the
     * right side and the text buttons are hidden.
     */
    public void setUpActionBar(View view)    {
        try
        {
            leftLlay = (LinearLayout)view.findViewById(R.id.left_llay);
            rightLlay = (LinearLayout)view.findViewById(R.id.right_llay);
            DeviceFitTextView titleTxt = (DeviceFitTextView)view.findViewById(R.id.title_txv);
            titleTxt.setText(R.string.Users);
            final DeviceFitTextView rightTxv = (DeviceFitTextView) view.findViewById(R.id.right_txv);
            final DeviceFitTextView leftTxv = (DeviceFitTextView) view.findViewById(R.id.left_txv);
            ImageView backImv = (ImageView)view.findViewById(R.id.back_imv);
            final DeviceFitImageView rightImv = (DeviceFitImageView)view.findViewById(R.id.right_imv);
            backImv.setImageDrawable(getResources().getDrawable(R.drawable.button_icon_close));
            backImv.setColorFilter(blueFilter);

            backImv.setVisibility(View.VISIBLE);
            leftTxv.setVisibility(View.INVISIBLE);
            rightTxv.setVisibility(View.INVISIBLE);
            rightImv.setVisibility(View.INVISIBLE);
            leftLlay.setVisibility(View.VISIBLE);
            rightLlay.setVisibility(View.INVISIBLE);
            // Both the left area and the close icon end the host activity; the cast assumes the
            // host is CustomFragmentActivityTemp.
            leftLlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {

                    ((CustomFragmentActivityTemp)getActivity()).finish();

                }
            });
            backImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {

                    ((CustomFragmentActivityTemp)getActivity()).finish();

                }
            });
        }
        catch (Exception e)
        {
            // Any failure while binding the action bar is reported to the user as a toast rather
            // than logged.
            ToastHandler.newInstance(getActivity()).mustShowToast("Please try again ");
        }

    }

}
