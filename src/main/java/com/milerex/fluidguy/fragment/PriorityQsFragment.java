/*
 * Shows a pull-to-refresh, paged list of high-priority questions for the current company and
 * profile, which BaseFragment helpers supply instead of fragment arguments. Every request goes
 * through highPriorityQsWeb with a skip and a limit. Requests start from onViewCreated, a swipe
 * refresh or the paging listener, and their replies arrive as Otto OpenResolvedQsEvent posts. A
 * non-paged reply rebuilds the adapter from the inherited openQsResponse, and a paged one appends
 * openQsPagedResponse rows to qslist. A failed reply clears the spinner and loading state, and
 * detail push and context events update or refetch single rows by position.
 */
package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.FlexLayout;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.adapter.QsAllAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.event.OpenResolvedQsEvent;
import com.milerex.fluidguy.event.QSContextEvent;
import com.milerex.fluidguy.event.QsDetailPushEvent;
import com.milerex.fluidguy.model.QuestionDetailResponse;
import com.milerex.fluidguy.model.QuestionResponse;
import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.paging.listview.PagingListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class PriorityQsFragment extends BaseFragment {

    private RelativeLayout actionBar;
    RelativeLayout lv_rlay;
    DeviceFitTextView welcome_dtxv;
    LinearLayoutManager mLayoutManager;
    FlexLayout empty_flay;
    /**
     * Read once in onViewCreated from getCompanyId and getProfileID. They are logged there, but
     * highPriorityQsWeb takes only skip and limit.
     */
    String companyid, userid;
    PagingListView _listView;
    SwipeRefreshLayout qs_swipe_lay;
    QsAllAdapter alladapter;
    /**
     * Rows shown by alladapter. setOpenListAdapter replaces it with the first reply's result list,
     * and paged replies then extend it in place, so its size is the next page's skip offset.
     */
    ArrayList<QuestionResponse.Results> qslist = new ArrayList<QuestionResponse.Results>();

    public PriorityQsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_open_qs, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Identity comes from the profile state, so no arguments bundle is needed to open this
        // screen.
        companyid = getCompanyId();
        userid = getProfileID();
        Log.d("devtag", "RQF onviewcreated companyid =" + companyid + "  userid =" + userid);
        actionBar = (RelativeLayout) view.findViewById(R.id.action_bar);
        setUpActionBar(view);
        ((HomeActivity) getActivity()).hideKeyboard();
        _listView = (PagingListView) view.findViewById(R.id.qs_lv);
        lv_rlay = (RelativeLayout) view.findViewById(R.id.lv_rlay);
        empty_flay = (FlexLayout) view.findViewById(R.id.empty_flay);
        welcome_dtxv = (DeviceFitTextView) view.findViewById(R.id.welcome_dtxv);
        welcome_dtxv.setText(getString(R.string.welcome) + " " + defString(getProfileNameUCF()) + "!");
        welcome_dtxv.setVisibility(View.GONE);
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        qs_swipe_lay = (SwipeRefreshLayout) view.findViewById(R.id.qs_swipe_lay);
        qs_swipe_lay.setColorSchemeResources(R.color.fluidblue, R.color.md_indigo_100, R.color.md_deep_orange_100, R.color.md_amber_300);
        qs_swipe_lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until onOpenResolvedQsEvent handles a reply, whether it
                // succeeded or failed, or until a successful NotifyEvent arrives.
                qs_swipe_lay.setRefreshing(true);
                // A refresh asks for the first page again, with skip 0 and limit 10, the same as
                // the initial load.
                highPriorityQsWeb(0, 10);
            }
        });

        // Initial load. Its rows arrive later through onOpenResolvedQsEvent.
        highPriorityQsWeb(0, 10);
    }


    /**
     * The title joins the High_priority string, the localized question label and a trailing "s",
     * with single spaces only before the label. Only the back arrow and title stay visible. Any
     * exception is recorded to Crashlytics, shown as a retry toast and logged, which can leave the
     * bar partly set up.
     */
    public void setUpActionBar(View view) {
        try {

            LinearLayout top_llay = (LinearLayout) view.findViewById(R.id.action_bar_top_llay);
            DeviceFitTextView title_txv = (DeviceFitTextView) view.findViewById(R.id.title_txv);
            String qstn=getLabelwithLang(getQuestionKey());
            title_txv.setText(getString(R.string.High_priority)+" "+qstn+"s");
            DeviceFitTextView right_txv = (DeviceFitTextView) view.findViewById(R.id.right_txv);
            DeviceFitTextView left_txv = (DeviceFitTextView) view.findViewById(R.id.left_txv);
            ImageView back_imv = (ImageView) view.findViewById(R.id.back_imv);
            DeviceFitImageView right_imv = (DeviceFitImageView) view.findViewById(R.id.right_imv);
            right_imv.setVisibility(View.GONE);
            back_imv.setVisibility(View.VISIBLE);
            title_txv.setVisibility(View.VISIBLE);
            right_txv.setVisibility(View.GONE);
            left_txv.setVisibility(View.GONE);

            // The back arrow asks HomeActivity to pop this fragment, so the host activity must be
            // a HomeActivity when it is tapped.
            back_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity) getActivity()).onPopUpFragment();
                }
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            ToastHandler.newInstance(getActivity()).mustShowToast("Please try again ");
            LogUtils.LOGD("exception", "RQF setUpActionBar " + e.getMessage());
        }
    }


    /**
     * Used by onOpenResolvedQsEvent for every non-paged reply, so each such reply builds a fresh
     * adapter.
     */
    private void setAdapter() {
        setOpenListAdapter();
    }


    /**
     * Builds the list from openQsResponse, which is filled outside this class before the event
     * arrives. It swaps qslist for the response's result list, wraps it in a new QsAllAdapter and
     * sets whether more pages exist. An invalid response or result list shows the empty layout
     * instead. Other exceptions are only logged.
     */
    private void setOpenListAdapter() {
        try {
            ((HomeActivity) getActivity()).hideKeyboard();

            if (isValid(openQsResponse)) {
                empty_flay.setVisibility(View.GONE);
                qslist = openQsResponse.getResultsList();
                if (isValid(qslist)) {
                    alladapter = new QsAllAdapter(getActivity(), qslist);
                    _listView.setAdapter(alladapter);
                    // If reading the total throws, hasMoreItems keeps its previous value and the
                    // paging listener is still installed below.
                    try {
                        int count=openQsResponse.getTotal_count();
                        // For example, a total of 15 with 10 rows sets more items to true, and a
                        // total of 10 with 10 rows sets it to false.
                        _listView.setHasMoreItems((count>qslist.size()?true:false));
                    }catch (Exception e){}

                    // The listener reads qslist and openQsResponse only when called, so it sees
                    // rows appended after a rebuild.
                    _listView.setPagingableListener(new PagingListView.Pagingable() {
                        @Override
                        public void onLoadMoreItems() {
                            if (isValid(qslist) && isValid(openQsResponse)) {
                                if (openQsResponse.getTotal_count() > qslist.size()) {
                                    // Request the next page of at most 10 items
                                    int delta = (openQsResponse.getTotal_count() - qslist.size());
                                    // Worked example: a total of 18 with 10 rows held gives delta
                                    // 8, skip 10 and limit 8. A total of 40 with 10 rows gives
                                    // limit 10.
                                    int skip = qslist.size();
                                    int limit = (delta > 10 ? 10 : delta);
                                    // limit is positive whenever the total exceeds the size, so a
                                    // zero-row request is never sent.
                                    if (limit > 0) {
                                        highPriorityQsWeb(skip, limit);
                                    }
                                    LogUtils.LOGD("devtag", "ResQsFragment startActionAllQuestions skip =" + skip + "  limit =" + limit);
                                    // A page of 6 or fewer rows is treated as the last one, and
                                    // loading is finished right after the request goes out. For
                                    // example, a total of 14 with 10 rows asks for 4. Larger pages
                                    // leave the paged event to clear the loading state.
                                    if (limit <= 6) {
                                        _listView.onFinishLoading(false, null);
                                    }
                                } else {
                                    // Nothing is left to fetch, so the list's loading state is
                                    // closed with no new items.
                                    _listView.onFinishLoading(false, null);
                                }
                            }

                        }
                    });

                } else {
                    empty_flay.setVisibility(View.VISIBLE);
                }

            } else {
                empty_flay.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            LogUtils.LOGD("exception", "ResQsFragment setOpenListAdapter" + e.getMessage());
        }

    }


    /**
     * Only a successful NotifyEvent clears the refresh spinner. Unsuccessful ones leave it as it
     * is.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        if (notifyEvent.isSuccess) {
            if (isValid(qs_swipe_lay)) {
                if (qs_swipe_lay.isRefreshing()) {
                    qs_swipe_lay.setRefreshing(false);
                }
            }
        }
    }

    /**
     * On success the spinner is stopped first. A paged reply is then appended only when rows and
     * an adapter already exist, and is dropped otherwise. A non-paged reply rebuilds the list
     * through setAdapter.
     */
    @Subscribe
    public void onOpenResolvedQsEvent(OpenResolvedQsEvent openQsEvent) {
        // A failed load or page stops the refresh spinner and ends paging's loading state.
        if (!openQsEvent.isSuccess) {
            if (isValid(qs_swipe_lay) && qs_swipe_lay.isRefreshing()) qs_swipe_lay.setRefreshing(false);
            if (isValid(_listView)) _listView.setIsLoading(false);
        }
        if (openQsEvent.isSuccess) {
            if (isValid(qs_swipe_lay)) {
                if (qs_swipe_lay.isRefreshing()) {
                    qs_swipe_lay.setRefreshing(false);
                }
            }
            if (openQsEvent.isPaged) {
                if (isValid(openQsPagedResponse)) {
                    if (isValid(openQsPagedResponse)) {
                        if (isValidSize(qslist)) {
                            if (isValid(alladapter)) {
                                // The adapter holds this same list, so appending in place and then
                                // notifying shows the new rows, and the new size becomes the next
                                // skip.
                                qslist.addAll(openQsPagedResponse.getResultsList());
                                // Clears the loading state so that reaching the end again can
                                // request another page.
                                _listView.setIsLoading(false);
                                alladapter.notifyDataSetChanged();
                                openQsResponse.addResults(openQsPagedResponse.getResults());
                            }
                        }
                    }

                }
            } else {
                setAdapter();
            }
        }
    }

    /**
     * Refreshes one row after a question's details arrive, but only for a list-update event whose
     * pos is inside qslist. Core fields are always copied. External id, additional info and unread
     * status are copied only when isValid accepts them. The list is then redrawn and scrolled to
     * that row, and exceptions are printed.
     */
    @Subscribe
    public void onQsDetailPushEvent(QsDetailPushEvent qsDetailPushEvent) {
        try {
            LogUtils.LOGD("layerutils", " onQsDetailPushEvent " + qsDetailPushEvent.isSuccess);
            if (qsDetailPushEvent.isSuccess) {

                QuestionDetailResponse qdResponse = qsDetailPushEvent.questionDetailResponse;

                if (qsDetailPushEvent.isQaListUpdate) {
                    // Both checks guard pos before qslist.get is called with it.
                    if (isGretaterValue(qsDetailPushEvent.pos, -1)) {
                        if (isValidSize(qslist, qsDetailPushEvent.pos)) {
                            // Only the first detail result is read, and it is taken as the
                            // question at pos.
                            QuestionDetailResponse.Results qDrlist = qdResponse.getResultsList().get(0);
                            qslist.get(qsDetailPushEvent.pos).setAnswercount(qDrlist.getAnswercount());
                            qslist.get(qsDetailPushEvent.pos).setLastAnswer(qDrlist.getLastAnswer());
                            qslist.get(qsDetailPushEvent.pos).setLastAnsweredBy(qDrlist.getLastAnsweredBy());
                            qslist.get(qsDetailPushEvent.pos).setPriority(qDrlist.getPriority());
                            qslist.get(qsDetailPushEvent.pos).setIsResolved(qDrlist.getIsResolved());
                            if (isValid(qDrlist.getExternalId())) {
                                qslist.get(qsDetailPushEvent.pos).setExternalId(qDrlist.getExternalId());
                            }
                            if (isValid(qDrlist.getAdditionalInfo())) {
                                qslist.get(qsDetailPushEvent.pos).setAdditionalInfo(qDrlist.getAdditionalInfo());
                            }
                            qslist.get(qsDetailPushEvent.pos).setUpdatedAt(qDrlist.getUpdatedAt());
                            if (isValid(qDrlist.getUnread_status())) {
                                qslist.get(qsDetailPushEvent.pos).setUnread_status(qDrlist.getUnread_status());
                            }

                            if (isValid(alladapter)) {
                                alladapter.notifyDataSetChanged();
                            }
                            // Keeps the updated row in view after the redraw.
                            _listView.setSelection(qsDetailPushEvent.pos);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the id of the question at the chosen position to NetworkService, along with that
     * position. Positions outside qslist are skipped, and exceptions are recorded to Crashlytics
     * and logged.
     */
    @Subscribe
    public void onQSContextEvent(QSContextEvent qsContextEvent) {
        try {
            LogUtils.LOGD("devtag", "QsFragment QSContextEvent");
            if (isValid(qsContextEvent)) {
                if (isGretaterValue(qsContextEvent.position, -1)) {
                    if (isValidSize(qslist, qsContextEvent.position)) {
                        NetworkService.startActionQsByQsid(getActivity(), qslist.get(qsContextEvent.position).get_id(), qsContextEvent.position);
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "QsFragment QSContextEvent" + e.getMessage());
        }
    }

}
