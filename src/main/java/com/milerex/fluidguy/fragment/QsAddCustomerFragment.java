/*
 * Shows a customer list for choosing who a question is shared with, and turns the checked
 * customers into a QuestionCreateInput for the next step. Rows come from the static
 * NetworkService.listCustomerALL2 cache: onCreate calls webGetAZCustomerList(0, 20), onNotifyEvent
 * rebuilds or extends the list when results arrive, and a scroll listener requests further pages
 * of at most 10 as the end of the list comes into view. feedlist, adapter_rcv and the isLoading
 * and isBackendError flags are shared by these paths, and a null entry in feedlist stands for the
 * loading row. Tapping Next copies the checked IDs into Constants.sharedlist, validates them and
 * builds the request mostly from static Constants fields.
 */
package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.adapter.QsAddShareCustomerRcvAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.Customers;
import com.milerex.fluidguy.model.QuestionCreateInput;
import com.milerex.fluidguy.service.NetworkService;
import com.milerex.fluidguy.videoutils.VideoPlaybackFragment;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;

public class QsAddCustomerFragment extends BaseFragment {

    private RecyclerView cate_rcv;
    QsAddShareCustomerRcvAdapter adapter_rcv;
    CheckedTextView selectall_ctxv;
    private DeviceFitTextView selectDtxv;
    private String type;
    private boolean isTemplate = false;
    DeviceFitImageView filter_imv;
    /**
     * Rows shown by adapter_rcv. setAdapterRcv and setAdpterSort point it at the cached results
     * list, and while a page loads its last entry is a null placeholder for the loading row.
     */
    ArrayList<Customers.Results> feedlist = new ArrayList<>();
    /**
     * True from the moment a page is requested until onNotifyEvent appends it, so the scroll
     * listener starts one page load at a time.
     */
    private boolean isLoading = false;
    private boolean isFullLoaded = false;
    /**
     * How near, in rows, the last visible position must be to the end before the next page is
     * requested: with 20 rows, paging starts once position 18 is visible, since 20 <= 18 + 2.
     */
    private int visibleThreshold = 2;
    private int lastVisibleItem, totalItemCount;
    private CheckedTextView gpsCheckCtxv;
    private DeviceFitTextView gpsDtxv;
    private RelativeLayout location1Rlay;
    private RelativeLayout location2Rlay;
    private RelativeLayout locationRlay;
    private CheckedTextView networkCheckCtxv;
    private DeviceFitTextView networkDtxv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both arguments are optional; with no Bundle the screen is not a template one and type
        // stays null.
        isTemplate = getArguments() != null && getArguments().getBoolean("template");
        type = getArguments() != null && getArguments().containsKey("type") ?
                getArguments().getString("type") : null;

        setTemplate(isTemplate);

        // Starts the first fetch, skip 0 and 20 rows, before any view exists; the result is
        // handled in onNotifyEvent.
        webGetAZCustomerList(0, 20);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qs_add_share, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears an error left from an earlier view so scrolling may page again.
        isBackendError=false;
        selectall_ctxv = view.findViewById(R.id.selectall_ctxv);
        selectDtxv = view.findViewById(R.id.select_dtxv);
        cate_rcv = (RecyclerView) view.findViewById(R.id.cate_rcv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        cate_rcv.setLayoutManager(mLayoutManager);
        setUpActionBar(view);
        onViewLocation(view);
        setAdapterRcv();

        // With isRelavance true, the filter handlers rebuild the list in served order through
        // setAdapterRcv instead of sorting by name.
        isRelavance = true;
        setClicks();
        // Drops a loading placeholder, if one is present, from whatever list setAdapterRcv just
        // attached.
        hideLoading();
    }

    /**
     * Sets up the network/GPS choice as two mutually exclusive checks. Network is the default, and
     * Constants.isNetworkLocation is set to true each time the view is built, even when the row
     * stays hidden.
     */
    public void onViewLocation(View view) {
        try {

            locationRlay = (RelativeLayout) view.findViewById(R.id.location_rlay);
            location1Rlay = (RelativeLayout) view.findViewById(R.id.location1_rlay);
            networkDtxv = view.findViewById(R.id.network_dtxv);
            networkCheckCtxv = view.findViewById(R.id.network_check_ctxv);
            location2Rlay = (RelativeLayout) view.findViewById(R.id.location2_rlay);
            gpsDtxv = view.findViewById(R.id.gps_dtxv);
            gpsCheckCtxv = view.findViewById(R.id.gps_check_ctxv);

            networkCheckCtxv.setChecked(true);
            gpsCheckCtxv.setChecked(false);
            Constants.isNetworkLocation = true;

            locationRlay.setVisibility(View.GONE);
            // The choice is shown only when both CreateQsTextFragment.islocationNeeds and
            // Constants.isDev are true; otherwise network location stays selected.
            if (CreateQsTextFragment.islocationNeeds && Constants.isDev) {
                locationRlay.setVisibility(View.VISIBLE);
                location1Rlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Constants.isNetworkLocation = true;
                        gpsCheckCtxv.setChecked(false);
                        networkCheckCtxv.setChecked(true);
                    }
                });
                location2Rlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Constants.isNetworkLocation = false;
                        gpsCheckCtxv.setChecked(true);
                        networkCheckCtxv.setChecked(false);
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "QACF onViewLocation created " + e.getMessage());
        }
    }

    /**
     * Appends a null row and notifies the adapter at index size - 1, e.g. index 20 after 20
     * customers.
     */
    public void showLoading() {

        try {
            feedlist.add(null);
            adapter_rcv.notifyItemInserted(feedlist.size() - 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoading() {

        try {
            // List.remove(Object) drops only the first null and returns false without error when
            // there is none, so an extra call changes nothing.
            feedlist.remove(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setClicks() {
        selectall_ctxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckedTextView does not toggle itself on click, so the state is flipped here
                // before it is copied to every row.
                selectall_ctxv.setChecked(!selectall_ctxv.isChecked());
                setAdapterRcvSelectClick();
            }

        });
    }

    /**
     * Rebuilds the list in served order from the NetworkService.listCustomerALL2 cache. With
     * cached results it shows the filter icon and adds a scroll listener for paging; with no cache
     * or an empty result list it sets an empty adapter and hides the icon.
     */
    private void setAdapterRcv() {
        try {
            LogUtils.LOGD("devtag", "FF  setAdapter ");
            if (isValid(NetworkService.listCustomerALL2)) {
                // Assignment inside the check: feedlist now refers to whatever getResultsList
                // returns, and the adapter and paging math below work on that list.
                if (isValid(feedlist = NetworkService.listCustomerALL2.getResultsList())) {
                    showFilterImv();
                    // Read once here, so the scroll listener compares against the total known when
                    // this adapter was set.
                    long total_count = NetworkService.listCustomerALL2.getTotal_count();
                    adapter_rcv = new QsAddShareCustomerRcvAdapter(getActivity(), feedlist);
                    cate_rcv.setItemAnimator(new DefaultItemAnimator());
                    cate_rcv.setAdapter(adapter_rcv);
                    final LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) cate_rcv.getLayoutManager());
                    cate_rcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                            // A page is requested only when no load is running, the last visible
                            // row is within visibleThreshold of the end, and the server reported
                            // more rows than the adapter holds.
                            if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold) && total_count > totalItemCount) {
                                isLoading = true;
                                int limit = ((int) total_count) - feedlist.size();
                                // Both values are taken before showLoading adds the placeholder,
                                // so skip counts real customers only. Example: total_count 45 with
                                // 20 loaded gives skip 20 and limit 25, cut below to 10; with 43
                                // loaded, limit 2 stays 2.
                                int skip = feedlist.size();
                                // fetch the next page, at most 10 customers at a time
                                limit = (limit > 10) ? 10 : limit;
                                if (limit > 0) {
                                    // After a failed page load no request is sent; the flag is
                                    // released and the placeholder removed instead.
                                    if (!isBackendError) {
                                        showLoading();
                                        webGetAZCustomerList(skip, limit);
                                    } else {
                                        isLoading = false;
                                        hideLoading();
                                    }
                                }
                                LogUtils.LOGD("devtag", "FF setAdapter skip =" + skip + "  limit =" + limit);
                                // When feedlist already holds total_count or more entries there is
                                // nothing to fetch, so isLoading is released and no placeholder is
                                // left.
                                if (limit <= 0) {
                                    isLoading = false;
                                    hideLoading();
                                }
                            }
                        }
                    });
                } else {
                    hideFilterImv();
                    adapter_rcv = new QsAddShareCustomerRcvAdapter(getActivity());
                    cate_rcv.setItemAnimator(new DefaultItemAnimator());
                    cate_rcv.setAdapter(adapter_rcv);
                }
            } else {
                hideFilterImv();
                adapter_rcv = new QsAddShareCustomerRcvAdapter(getActivity());
                cate_rcv.setItemAnimator(new DefaultItemAnimator());
                cate_rcv.setAdapter(adapter_rcv);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "FF  setAdapter " + e.getMessage());
        }
    }

    /**
     * Same as setAdapterRcv but sorts the shared list in place with CustomerNameComparator and adds no
     * scroll paging, so a sorted list stays at its current length.
     */
    public void setAdpterSort() {
        try {
            LogUtils.LOGD("devtag", "FF  setAdapter ");
            if (isValid(NetworkService.listCustomerALL2)) {
                if (isValid(feedlist = NetworkService.listCustomerALL2.getResultsList())) {
                    Collections.sort(feedlist, new CustomerNameComparator());
                    NetworkService.listCustomerALL2.getTotal_count();
                    adapter_rcv = new QsAddShareCustomerRcvAdapter(getActivity(), feedlist);
                    cate_rcv.setItemAnimator(new DefaultItemAnimator());
                    cate_rcv.setAdapter(adapter_rcv);
                } else {
                    adapter_rcv = new QsAddShareCustomerRcvAdapter(getActivity());
                    cate_rcv.setItemAnimator(new DefaultItemAnimator());
                    cate_rcv.setAdapter(adapter_rcv);
                }
            } else {
                adapter_rcv = new QsAddShareCustomerRcvAdapter(getActivity());
                cate_rcv.setItemAnimator(new DefaultItemAnimator());
                cate_rcv.setAdapter(adapter_rcv);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "FF  setAdapterSort " + e.getMessage());
        }
    }

    /**
     * Copies the select-all state to every row's selected flag, then sets a fresh adapter on the
     * same list so every row redraws; any exception is swallowed.
     */
    private void setAdapterRcvSelectClick() {

        try {

            if (isValid(feedlist)) {
                for (int i = 0; i < feedlist.size(); i++) {

                    feedlist.get(i).setSelected(selectall_ctxv.isChecked());
                }
            }
            adapter_rcv = new QsAddShareCustomerRcvAdapter(getActivity(), feedlist);
            cate_rcv.setAdapter(adapter_rcv);
            adapter_rcv.notifyDataSetChanged();

        } catch (Exception e) {
        }
    }


    /**
     * Builds the question request almost entirely from static Constants fields and the profile;
     * the share list is the part this screen fills in.
     */
    private QuestionCreateInput getQuestionCreate() {

        QuestionCreateInput questionRequest = new QuestionCreateInput();
        questionRequest.setTitle(defString(Constants.question_title));
        questionRequest.setUserid(getProfileID());
        questionRequest.setCompanyid(Constants.COMPANYID);
        questionRequest.setIsResolved(false);

        if (isValid(Constants.annotedlist))
            questionRequest.setAnnotations(Constants.annotedlist);

        if (isValid(Constants.sharedlist)) {
            questionRequest.setShareto(Constants.sharedlist);
            // sharedToAll is true when the chosen IDs are at least as many as the adapter's rows:
            // 12 of 12 gives true, 5 of 12 gives false. With no shared IDs it is false.
            if (adapter_rcv.getSize() > Constants.sharedlist.size()) {
                questionRequest.setSharedToAll(false);
            } else {
                questionRequest.setSharedToAll(true);
            }
        } else
            questionRequest.setSharedToAll(false);

        questionRequest.setUsername(getProfileName());
        questionRequest.setCategory(Constants.categorylist);
        questionRequest.setCategoryGroups(Constants.categoryGrouplist);
        questionRequest.setDeviceType("android");
        questionRequest.setFromDraft(isFromDraft());

        // Template answer IDs are attached only on a template screen, even if Constants still
        // holds some.
        if (isValid(Constants.question_template_ids) && isTemplate)
            questionRequest.setTemplateAnswerMasterId(Constants.question_template_ids);


        if (Constants.isFileAttachDraft) {
            questionRequest.fileName = Constants.filepath;
        }

        if (isValid(Constants.question_video_filename)) {
            questionRequest.video = Constants.question_video_filename;
        }
        if (isValid(Constants.question_video_thumb_image)) {
            questionRequest.image = Constants.question_video_thumb_image;
        }

        if (isValid(Constants.scannedproduct_id)) {
            questionRequest.setProductid(Constants.scannedproduct_id);
            // Cleared after use, so the scanned product goes into one request only.
            Constants.scannedproduct_id = "";
        }

        if (isValid(Constants.createdFor)) {
            questionRequest.createdFor = Constants.createdFor;
        }

        return questionRequest;
    }

    /**
     * Runs when Next is tapped. Each guard gets a message string along with its value; the request
     * is built and passed to nextQsAddCustomerFragment only when customers are checked, a profile
     * ID is present and the ID list passes the 20-entry check.
     */
    private void qsCreateRequestWeb() {

        try {

            if (isValid(adapter_rcv.getCheckedList(), getString(R.string.select_rep_option, getString(R.string.customer)))) {
                if (!isValid(Constants.sharedlist)) {
                    Constants.sharedlist = new ArrayList<>();
                }
                // Checked IDs replace any IDs already in Constants.sharedlist, so tapping Next
                // again does not add the same IDs twice.
                Constants.sharedlist.clear();
                Constants.sharedlist.addAll(convertToIdlist(adapter_rcv.getCheckedList()));

                if (isValid(Constants.sharedlist, getString(R.string.select_rep_option, getString(R.string.customer)))) {
                    if (isValid(getProfileID(), " Please login ")) {
                        if (isValid(Constants.sharedlist, 20, " You can add only up to 20 reps to a question")) {
                            QuestionCreateInput questionCreate = getQuestionCreate();
                            questionCreate.setType(type);
                            // Tells QsAddInformationFragment, through a static flag, whether
                            // VideoPlaybackFragment holds a file name at this moment.
                            QsAddInformationFragment.isVideoFragment = isValid(VideoPlaybackFragment.fileName);
                            nextQsAddCustomerFragment(questionCreate, isTemplate);
                        }

                    }
                }
            }

        } catch (Exception e) {
            LogUtils.LOGD("exception", " QASF qsCreateRequestWeb  " + e.getMessage());
        }
    }

    /**
     * Maps each checked customer to its get_id value in list order; invalid input yields an empty
     * list, not null.
     */
    private ArrayList<String> convertToIdlist(ArrayList<Customers.Results> checkedList) {
        ArrayList<String> _idlist = new ArrayList<>();
        if (isValid(checkedList))
            for (Customers.Results temp : checkedList) {
                _idlist.add(temp.get_id());
            }
        return _idlist;
    }


    /**
     * filter_imv is assigned inside setUpActionBar's try block and may still be null here; the
     * catch covers that case.
     */
    private void showFilterImv() {
        try {
            filter_imv.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    private void hideFilterImv() {
        try {
            // INVISIBLE keeps the icon's space in the bar, unlike the GONE that setUpActionBar
            // sets first.
            filter_imv.setVisibility(View.INVISIBLE);
        } catch (Exception e) {

        }
    }

    /**
     * Sets up the title bar: a back icon that calls goBack, Next that runs qsCreateRequestWeb, and
     * a filter icon that opens the sort dialog. The filter icon starts hidden until setAdapterRcv
     * finds cached results.
     */
    public void setUpActionBar(View view) {

        try {
            TextView title_txv = (TextView) view.findViewById(R.id.title_txv);
            title_txv.setText(getResources().getString(R.string.Select_Customer));

            TextView right_txv = (TextView) view.findViewById(R.id.right_txv);

            TextView rightDraft_txv = (TextView) view.findViewById(R.id.rightDraft_txv);
            rightDraft_txv.setVisibility(View.GONE);
            right_txv.setText(getResources().getString(R.string.Next));

            TextView left_txv = (TextView) view.findViewById(R.id.left_txv);
            left_txv.setText(getResources().getString(R.string.Back));

            ImageView back_imv = (ImageView) view.findViewById(R.id.back_imv);

            filter_imv = (DeviceFitImageView) view.findViewById(R.id.filter_imv);
            left_txv.setVisibility(View.GONE);
            back_imv.setVisibility(View.VISIBLE);
            filter_imv.setVisibility(View.GONE);
            title_txv.setVisibility(View.VISIBLE);
            right_txv.setVisibility(View.VISIBLE);


            back_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });

            // left_txv is hidden above but keeps a listener that clears the category, external ID
            // and information statics and pops the fragment through HomeActivity.
            left_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.selectall_flag = false;
                    Constants.categorylist = null;
                    Constants.categoryGrouplist = null;
                    Constants.categoryGrouplist = null;
                    Constants.external_id = null;
                    Constants.information = null;
                    ((HomeActivity) getActivity()).onPopUpFragment();
                }
            });

            right_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qsCreateRequestWeb();
                }
            });

            filter_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFilterClick();
                }
            });

        } catch (Exception e) {
            // Here failures go to Crashlytics as well as to the log; the other handlers in this
            // class only log or print them.
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", " QASF setUpActionBar  " + e.getMessage());
        }
    }

    /*------------------------------------  Filter Setup  --------------------------------------*/
    private void setFilterClick() {
        try {
            // Passes the filter callback below to the sort dialog.
            showSortAlert(filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Callback passed to showSortAlert; isAd is not read. With isRelavance false it clears
     * select-all and sorts the cached list by name, or fetches the first 20 when nothing is
     * cached; with isRelavance true it rebuilds in served order.
     */
    OnSortFilter filter = new OnSortFilter() {
        @Override
        public void onFilterClick(boolean isAd) {
            try {
                if (!isRelavance) {
                    selectall_ctxv.setChecked(false);
                    LogUtils.LOGD("devtag6", " custlist 4");
                    if (isValid(NetworkService.listCustomerALL2)) {
                        LogUtils.LOGD("devtag6", " custlist 5");
                        setAdpterSort();
                    } else {
                        LogUtils.LOGD("devtag6", " custlist 6");
                        webGetAZCustomerList(0, 20);
                    }

                } else {
                    selectall_ctxv.setChecked(false);
                    setAdapterRcv();
                }
            } catch (Exception e) {
                hideStatus();
                e.printStackTrace();
            }
        }
    };

    /**
     * Same branching as filter, but calls hideStatus first.
     */
    View.OnClickListener listner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideStatus();
                if (!isRelavance) {
                    selectall_ctxv.setChecked(false);
                    LogUtils.LOGD("devtag6", " custlist 1");
                    if (isValid(NetworkService.listCustomerALL2)) {
                        LogUtils.LOGD("devtag6", " custlist 2");
                        setAdpterSort();
                    } else {
                        webGetAZCustomerList(0, 20);
                    }

                } else {
                    selectall_ctxv.setChecked(false);
                    setAdapterRcv();
                }

            } catch (Exception e) {
                hideStatus();
                e.printStackTrace();
            }
        }
    };

    /*------------------------------------  Eventbus  --------------------------------------*/
    int flag = 0;
    /**
     * Set when a paged response arrives without NetworkService.usersreppaged; while it is true the
     * scroll listener sends no more requests. A sort result or a full reload clears it.
     */
    boolean isBackendError = false;

    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {

        // Only successful events are handled; nothing here runs for a failed one.
        if (event.isSuccess) {
            if (event.isRepFilter) {
                isBackendError = false;
                setAdpterSort();
            } else if (!filter_imv.isSelected()) {
                if (event.isPaged) {
                    // Every nested check must pass before the page is appended; if an inner one
                    // fails, the placeholder and isLoading are left as they are.
                    if (isValid(NetworkService.usersreppaged)) {
                        if (isValid(NetworkService.listCustomerALL2)) {
                            if (isValidSize(feedlist)) {
                                if (isValid(cate_rcv)) {
                                    showFilterImv();
                                    hideLoading();
                                    // The new page is added to the rows on screen and then to the
                                    // cached result set, so a later setAdapterRcv or sort sees it
                                    // too.
                                    feedlist.addAll(NetworkService.listCustomerALL2paged.getResultsList());
                                    isLoading = false;
                                    adapter_rcv.notifyDataSetChanged();
                                    NetworkService.listCustomerALL2.addResults(NetworkService.listCustomerALL2paged.getResults());
                                }
                            }

                        }
                    } else {
                        hideLoading();
                        // Blocks further paging from the scroll listener until a full reload or
                        // sort result clears it.
                        isBackendError = true;
                        adapter_rcv.notifyDataSetChanged();
                    }
                } else {
                    isBackendError = false;
                    // A successful non-paged result replaces the list from the refreshed cache.
                    setAdapterRcv();
                }
            }
        }
    }
}
