/*
 * Shows a selectable list of reps for a draft question and lets the user switch between a paged
 * relevance order and an A-Z order. On Next, it packs the checked reps and shared Constants state
 * into a QuestionCreateInput and passes it to nextQsAddDraftFragment. onCreate clears the cached
 * NetworkService lists and asks for the draft reps; results arrive as NotifyEvent posts, which
 * onNotifyEvent routes into setAdapterRcv, setAdpterSort or a page append. The relevance list
 * pages itself from a scroll listener, using a null row in feedlist as a loading marker and
 * isLoading and isBackendError to gate requests. Much of the state lives in static fields of
 * NetworkService and Constants, written and read across these methods.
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
import com.milerex.fluidguy.adapter.QsAddShareRcvAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.QuestionCreateInput;
import com.milerex.fluidguy.model.Users;
import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;

public class QsAddShareDraftFragment extends BaseFragment {

    CheckedTextView selectall_ctxv;
    private DeviceFitTextView selectDtxv;
    private RecyclerView cate_rcv;
    /**
     * Rows backing the current adapter. It is reassigned to the relevance or A-Z result list on
     * each rebuild, and holds a null loading row while a page is requested.
     */
    ArrayList<Users.Results> feedlist = new ArrayList<>();
    QsAddShareRcvAdapter adapter_rcv;
    DeviceFitImageView filter_imv;

    private RelativeLayout locationRlay, location1Rlay, location2Rlay;
    private DeviceFitTextView networkDtxv, gpsDtxv;
    private CheckedTextView networkCheckCtxv, gpsCheckCtxv;
    /**
     * isLoading is set when the scroll listener sends a page request and cleared by onNotifyEvent
     * or the listener's own guards, so scrolling asks for one page at a time.
     */
    private boolean isLoading = false, isFullLoaded = false;
    private int lastVisibleItem, totalItemCount;
    /**
     * Paging starts once the last visible position is within this many rows of the end of the
     * list.
     */
    private int visibleThreshold = 2;
    int flag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both static caches are nulled before the request, so the first setAdapterRcv run from
        // onViewCreated does not show reps left from an earlier screen; the list fills when the
        // result event arrives.
        NetworkService.usersrep = null;
        NetworkService.usersrep_az = null;
        webGetUserDraftRep();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qs_add_share, null);
    }

    /**
     * Set when a successful paged event carries no valid page. While set, the scroll listener
     * sends no more page requests; onViewCreated and any full relevance or A-Z reload clear it.
     */
    boolean isBackendError = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        isBackendError = false;
        selectall_ctxv = (CheckedTextView) view.findViewById(R.id.selectall_ctxv);
        selectDtxv = (DeviceFitTextView) view.findViewById(R.id.select_dtxv);
        cate_rcv = (RecyclerView) view.findViewById(R.id.cate_rcv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        cate_rcv.setLayoutManager(linearLayoutManager);

        // setUpActionBar must run before setAdapterRcv, because setAdapterRcv shows or hides
        // filter_imv, which is only looked up in setUpActionBar; otherwise the visibility call
        // throws and the exception is swallowed.
        setUpActionBar(view);
        onViewLocation(view);
        setAdapterRcv();
        // Relevance order is the default; the sort filter and the listner handler read isRelavance
        // to choose which list to rebuild.
        isRelavance = true;
        setClicks();
        hideLoading();

    }

    /**
     * Defaults to network location and shows the network/GPS choice only when both
     * CreateQsTextFragment.islocationNeeds and Constants.isDev are true. The two rows then act as
     * a radio pair that writes Constants.isNetworkLocation.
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
            // Reset on every view creation, so a GPS choice from an earlier visit does not carry
            // over.
            Constants.isNetworkLocation = true;

            locationRlay.setVisibility(View.GONE);
            if (CreateQsTextFragment.islocationNeeds && Constants.isDev) {
                locationRlay.setVisibility(View.VISIBLE);
                location1Rlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Constants.isNetworkLocation = true;
                        gpsCheckCtxv.setChecked(false);
                        networkCheckCtxv.setChecked(true);
                    }
                });
                location2Rlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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

    // A null entry acts as the loading row at the end of the list
    public void showLoading() {
        try {
            feedlist.add(null);
            adapter_rcv.notifyItemInserted(feedlist.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * ArrayList.remove(Object) drops only the first null and does not notify the adapter;
     * onNotifyEvent calls notifyDataSetChanged itself after using it.
     */
    public void hideLoading() {
        try {
            feedlist.remove(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setClicks() {
        selectall_ctxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CheckedTextView does not toggle on click by itself, so the state is flipped
                // here; setAdapterRcvSelectClick then copies it to every row.
                selectall_ctxv.setChecked(!selectall_ctxv.isChecked());
                setAdapterRcvSelectClick();
            }
        });
    }

    /**
     * Rebuilds the relevance-ordered list from NetworkService.usersrep. With rows, it shows the
     * filter icon, builds the adapter over them and adds a scroll listener for paging. With no
     * result or no rows, it hides the icon and sets an adapter built without a list.
     */
    private void setAdapterRcv() {
        try {
            LogUtils.LOGD("dev_trace", "FF  setAdapter ");

            if (isValid(NetworkService.usersrep)) {
                feedlist = NetworkService.usersrep.getResultsList();
                if (isValid(feedlist)) {
                    showFilterImv();

                    // Captured once; the scroll listener compares against this total, so pages
                    // loaded later do not change the count it pages toward.
                    long total_count = NetworkService.usersrep.getTotal_count();

                    adapter_rcv = new QsAddShareRcvAdapter(getActivity(), feedlist);
                    cate_rcv.setItemAnimator(new DefaultItemAnimator());
                    cate_rcv.setAdapter(adapter_rcv);

                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) cate_rcv.getLayoutManager();
                    cate_rcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                            // Near the end of the list: load the next page of up to 10 reps
                            if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold) && total_count > totalItemCount) {
                                isLoading = true;
                                // Example: total_count 35 with 10 rows loaded and position 8
                                // visible gives 10 <= 8 + 2, so skip = 35 - 10 = 25 rows remain,
                                // the request offset is 10 and limit = min(10, 25) = 10; with 30
                                // loaded, the last page uses limit 5.
                                int skip = (int) total_count - feedlist.size();
                                int totalItemsFinal = feedlist.size();
                                int limit = skip > 10 ? 10 : skip;

                                if (limit > 0) {
                                    // After a failed page the request is skipped and the flag
                                    // released, so scrolling does not retry until isBackendError
                                    // is cleared.
                                    if (!isBackendError) {
                                        showLoading();
                                        webGetUserRepDraftList(totalItemsFinal, limit);
                                    } else {
                                        isLoading = false;
                                        hideLoading();
                                    }
                                }
                                LogUtils.LOGD("dev_trace", "FF setAdapter skip =" + totalItemsFinal + "  limit =" + limit);
                                // Reached when feedlist already holds total_count rows though the
                                // adapter reports fewer; releasing the flag lets a later scroll
                                // check again.
                                if (limit <= 0) {
                                    isLoading = false;
                                    hideLoading();
                                }

                            }
                        }
                    });

                } else {
                    hideFilterImv();
                    adapter_rcv = new QsAddShareRcvAdapter(getActivity());
                    cate_rcv.setItemAnimator(new DefaultItemAnimator());
                    cate_rcv.setAdapter(adapter_rcv);
                }
            } else {
                hideFilterImv();
                adapter_rcv = new QsAddShareRcvAdapter(getActivity());
                cate_rcv.setItemAnimator(new DefaultItemAnimator());
                cate_rcv.setAdapter(adapter_rcv);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "FF  setAdapter " + e.getMessage());
        }
    }

    /**
     * Rebuilds the list in A-Z order from NetworkService.usersrep_az, sorting its result list in
     * place with NameComparator. Scroll listeners are cleared first, so the A-Z list is not paged
     * and the relevance listener cannot fire over these rows.
     */
    public void setAdpterSort() {
        try {
            LogUtils.LOGD("dev_trace", "FF  setAdapter ");

            cate_rcv.clearOnScrollListeners();
            if (isValid(NetworkService.usersrep_az)) {
                feedlist = NetworkService.usersrep_az.getResultsList();
                if (isValid(feedlist)) {
                    Collections.sort(feedlist, new NameComparator());
                    long total_count = NetworkService.usersrep_az.getTotal_count();

                    adapter_rcv = new QsAddShareRcvAdapter(getActivity(), feedlist);
                    cate_rcv.setItemAnimator(new DefaultItemAnimator());
                    cate_rcv.setAdapter(adapter_rcv);
                } else {
                    adapter_rcv = new QsAddShareRcvAdapter(getActivity());
                    cate_rcv.setItemAnimator(new DefaultItemAnimator());
                    cate_rcv.setAdapter(adapter_rcv);
                }
            } else {
                adapter_rcv = new QsAddShareRcvAdapter(getActivity());
                cate_rcv.setItemAnimator(new DefaultItemAnimator());
                cate_rcv.setAdapter(adapter_rcv);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "FF  setAdapterSort " + e.getMessage());
        }
    }


    /**
     * Copies the select-all state into every row's selected flag, then sets a new adapter over
     * feedlist so each row redraws with it; any exception is swallowed.
     */
    private void setAdapterRcvSelectClick() {
        try {
            if (isValid(feedlist)) {
                for (int i = 0; i < feedlist.size(); i++) {
                    feedlist.get(i).setSelected(selectall_ctxv.isChecked());
                }
            }
            adapter_rcv = new QsAddShareRcvAdapter(getActivity(), feedlist);
            cate_rcv.setAdapter(adapter_rcv);
            adapter_rcv.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }


    /**
     * Builds the draft question payload from static state: the title from Constants.RES_OBJECT,
     * the ids in Constants.sharedlist, and the category and template values in Constants. It reads
     * sharedlist, so qsCreateRequestWeb must store the checked ids there first.
     */
    private QuestionCreateInput getQuestionCreate() {
        QuestionCreateInput qs = new QuestionCreateInput();
        qs.setTitle(defString(Constants.RES_OBJECT.getTitle()));
        qs.setUserid(getProfileID());
        qs.setCompanyid(Constants.COMPANYID);
        qs.setIsResolved(false);

        if (isValid(Constants.sharedlist)) {
            qs.setShareto(Constants.sharedlist);
            // Shared to all when at least as many ids were chosen as the adapter's getSize()
            // reports; for example, 12 of 12 gives true and 5 of 12 gives false.
            if (adapter_rcv.getSize() > Constants.sharedlist.size()) {
                qs.setSharedToAll(false);
            } else {
                qs.setSharedToAll(true);
            }
        } else {
            qs.setSharedToAll(false);
        }

        qs.setUsername(getProfileName());
        qs.setCategory(Constants.categorylist);
        qs.setCategoryGroups(Constants.categoryGrouplist);
        qs.setDeviceType("android");
        qs.setFromDraft(isFromDraft());

        // A new one-slot array is made only when none exists; slot 0 is then overwritten with the
        // draft master id in every case, replacing any earlier first template id.
        if (Constants.question_template_ids == null) {
            Constants.question_template_ids = new String[1];
        }
        Constants.question_template_ids[0] = Constants.Masterdraft_ID;

        if (isValid(Constants.question_template_ids)) {
            qs.setQuestionTemplateAnswerMasterId(Constants.question_template_ids);
        }

        return qs;
    }

    /**
     * Holds the title of the last question handed on, as a string; being static, it outlives this
     * fragment.
     */
    public static String Live_CrashingTitle = "";

    /**
     * Runs when Next is tapped. It needs at least one checked rep, a profile id and the 20-rep
     * limit named in the message, each check with its own message. It sends nothing itself but
     * passes the built input to nextQsAddDraftFragment.
     */
    private void qsCreateRequestWeb() {
        try {
            if (isValid(adapter_rcv.getCheckedList(), "Please Select  Option ")) {
                // Stored in Constants before getQuestionCreate, which reads it to fill shareto and
                // sharedToAll.
                Constants.sharedlist = convertToIdlist(adapter_rcv.getCheckedList());
                if (isValid(Constants.sharedlist, "Please Select  Option ") && isValid(getProfileID(), " Please login ") && isValid(Constants.sharedlist, 20, " You can add only up to 20 reps to a question")) {

                    QuestionCreateInput qs = getQuestionCreate();
                    Live_CrashingTitle = qs.getTitle()+"";
                    nextQsAddDraftFragment(qs);
                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", " QASF qsCreateRequestWeb  " + e.getMessage());
        }
    }

    /**
     * Maps each rep to its _id in list order; an invalid list gives an empty result, never null.
     */
    private ArrayList<String> convertToIdlist(ArrayList<Users.Results> list) {
        ArrayList<String> al = new ArrayList<>();
        if (isValid(list)) {
            for (Users.Results ds : list) {
                al.add(ds.get_id());
            }
        }
        return al;
    }

    private void showFilterImv() {
        try {
            filter_imv.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    /**
     * INVISIBLE keeps the icon's space in the action bar, unlike the GONE set in setUpActionBar.
     * Exceptions, such as when filter_imv has not been found yet, are swallowed.
     */
    private void hideFilterImv() {
        try {
            filter_imv.setVisibility(View.INVISIBLE);
        } catch (Exception e) {

        }
    }


    /**
     * Titles the bar and wires its buttons: both back controls pop the fragment through
     * HomeActivity, the right-hand Next text starts qsCreateRequestWeb, and the filter icon opens
     * the sort alert. It also finds filter_imv, which starts GONE until setAdapterRcv has rows.
     * Failures are recorded to Crashlytics.
     */
    public void setUpActionBar(View view) {
        try {
            TextView titletxt = (TextView) view.findViewById(R.id.title_txv);
            titletxt.setText(R.string.Select_Reps);

            TextView remove_txv = (TextView) view.findViewById(R.id.right_txv);
            remove_txv.setText(R.string.Next);

            TextView back_txv = (TextView) view.findViewById(R.id.left_txv);
            back_txv.setText(R.string.Back);

            ImageView back_imv = (ImageView) view.findViewById(R.id.back_imv);
            filter_imv = (DeviceFitImageView) view.findViewById(R.id.filter_imv);
            back_txv.setVisibility(View.GONE);
            back_imv.setVisibility(View.VISIBLE);
            filter_imv.setVisibility(View.GONE);

            titletxt.setVisibility(View.VISIBLE);
            remove_txv.setVisibility(View.VISIBLE);

            back_imv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((HomeActivity) getActivity()).onPopUpFragment();

                }
            });
            back_txv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((HomeActivity) getActivity()).onPopUpFragment();
                }
            });
            remove_txv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    qsCreateRequestWeb();
                }
            });
            filter_imv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    setFilterClick();
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", " QASF setUpActionBar  " + e.getMessage());
        }
    }


    /**
     * The issort argument is not read; the branch follows isRelavance instead. Switching to A-Z
     * reuses a cached usersrep_az or asks for 20 reps from offset 0, leaving the rebuild to
     * onNotifyEvent. Either way, select-all is unchecked because the rows change.
     */
    OnSortFilter filter = new OnSortFilter() {
        @Override
        public void onFilterClick(boolean issort) {
            try {
                if (isRelavance == false) {
                    selectall_ctxv.setChecked(false);
                    if (isValid(NetworkService.usersrep_az)) {
                        setAdpterSort();
                    } else {
                        webGetAZUserRepList(0, 20);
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

    private void setFilterClick() {
        try {
            showSortAlert(filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the same branch as filter, but first clears the status view with hideStatus.
     */
    View.OnClickListener listner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideStatus();
                if (isRelavance == false) {
                    selectall_ctxv.setChecked(false);
                    if (isValid(NetworkService.usersrep_az)) {
                        setAdpterSort();
                    } else {
                        webGetAZUserRepList(0, 20);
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
     * Receives NotifyEvent posts through the Otto Subscribe annotation.
     */
    @Subscribe
    @Override
    public void onNotifyEvent(NotifyEvent notify) {
        if (notify.isPaged || (!notify.isSuccess && isLoading)) {
            // Every paged result, and a failure while a page is loading, releases the loading row
            // and flag, whether or not it is applied.
            hideLoading();
            isLoading = false;
            adapter_rcv.notifyDataSetChanged();
        }
        // A-Z success events always rebuild the list; relevance events are applied only while the
        // filter icon is not selected.
        if (notify.isSuccess) {
            if (notify.isRepFilter) {
                isBackendError = false;
                setAdpterSort();
            } else {
                if (filter_imv.isSelected() == false) {
                    if (notify.isPaged) {
                        if (isValid(NetworkService.usersreppaged)) {
                            // A page is appended only when the first result exists, feedlist
                            // passes isValidSize and the list view is set. The page goes into
                            // feedlist for display and into NetworkService.usersrep through
                            // addResults.
                            if (isValid(NetworkService.usersrep) && isValidSize(feedlist) && isValid(cate_rcv)) {

                                showFilterImv();
                                hideLoading();
                                feedlist.addAll(NetworkService.usersreppaged.getResultsList());
                                isLoading = false;
                                adapter_rcv.notifyDataSetChanged();
                                NetworkService.usersrep.addResults(NetworkService.usersreppaged.getResults());
                            }
                        } else {
                            // A successful paged event with no valid page sets isBackendError,
                            // which stops the scroll listener from asking for more until a full
                            // reload.
                            hideLoading();
                            isBackendError = true;
                            adapter_rcv.notifyDataSetChanged();
                        }
                    } else {
                        // A non-paged success is a fresh first result, so the error flag is
                        // cleared and the list is rebuilt from usersrep.
                        isBackendError = false;
                        setAdapterRcv();
                    }
                }
            }
        }
    }
}
