/*
 * Shows a pull-to-refresh, paged list of either open or resolved questions, chosen by the "type"
 * argument: "openquestions" (any case) passes false to openOrCloseQscall and any other value
 * passes true. Requests start from onViewCreated, a swipe refresh or the paging listener. Their
 * replies come back later as Otto events, not as return values. A non-paged OpenResolvedQsEvent
 * rebuilds the adapter from the inherited openQsResponse, and a paged one appends
 * openQsPagedResponse rows to qslist. Detail push and context events update or refetch single rows
 * by their position in qslist.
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
import com.milerex.fluidguy.adapter.QsOpenResolveAdapter;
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

public class OpenResolvedQsFragment extends BaseFragment {

    private RelativeLayout actionBar;
    RelativeLayout lv_rlay;
    DeviceFitTextView welcome_dtxv;
    LinearLayoutManager mLayoutManager;
    FlexLayout empty_flay;
    /**
     * Filled from the fragment arguments in onViewCreated and reused for every later request,
     * including refreshes and further pages. type must be non-null because it is compared without
     * a null check.
     */
    String companyid, userid,type;
    PagingListView _listView;
    SwipeRefreshLayout qs_swipe_lay;
    QsOpenResolveAdapter alladapter;
    /**
     * Rows shown by alladapter. setOpenListAdapter replaces it with the first reply's result list,
     * and paged replies then grow it in place, so its size is the skip offset for the next page.
     */
    ArrayList<QuestionResponse.Results> qslist = new ArrayList<QuestionResponse.Results>();

    public OpenResolvedQsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_open_qs, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A bundle with companyid, userid and type must be set before this fragment is shown.
        // Without a bundle the next line throws before any view is set up.
        Bundle args = getArguments();
        companyid = args.getString("companyid");
        userid = args.getString("userid");
        type= args.getString("type");
        Log.d("openquestions", "onviewcreated companyid =" + companyid + "  userid =" + userid);
        actionBar = (RelativeLayout) view.findViewById(R.id.action_bar);
        // setUpActionBar reads type to choose the title, so it must run after type is assigned
        // above.
        setUpActionBar(view);
        ((HomeActivity) getActivity()).hideKeyboard();
        _listView = (PagingListView) view.findViewById(R.id.qs_lv);
        lv_rlay = (RelativeLayout) view.findViewById(R.id.lv_rlay);
        empty_flay = (FlexLayout) view.findViewById(R.id.empty_flay);
        welcome_dtxv = (DeviceFitTextView) view.findViewById(R.id.welcome_dtxv);
        // The greeting is built from the profile name but hidden at once. No code in this class
        // shows it again.
        welcome_dtxv.setText(getString(R.string.welcome) + " " + defString(getProfileNameUCF()) + "!");
        welcome_dtxv.setVisibility(View.GONE);
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());

        qs_swipe_lay = (SwipeRefreshLayout) view.findViewById(R.id.qs_swipe_lay);
        qs_swipe_lay.setColorSchemeResources(R.color.fluidblue, R.color.md_indigo_100, R.color.md_deep_orange_100, R.color.md_amber_300);
        qs_swipe_lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until the success branch of onNotifyEvent or
                // onOpenResolvedQsEvent turns it off.
                qs_swipe_lay.setRefreshing(true);
                if(type.equalsIgnoreCase("openquestions")) {
                    // A refresh asks for the first page again, with skip 0 and limit 10, the same
                    // as the initial load below.
                    openOrCloseQscall(companyid, userid, 0, 10, false);
                }else {
                    openOrCloseQscall(companyid, userid, 0, 10,true);
                }
            }
        });

        // Initial load. The rows are not returned here; onOpenResolvedQsEvent receives them.
        if(type.equalsIgnoreCase("openquestions")) {
            openOrCloseQscall(companyid, userid, 0, 10, false);
        }else {
            openOrCloseQscall(companyid, userid, 0, 10,true);
        }
    }

    /**
     * Sets the title from type and leaves only the back arrow and title visible. Any exception,
     * such as a null type or a missing view, is recorded to Crashlytics, shown as a retry toast
     * and logged, which can leave the bar partly set up.
     */
    public void setUpActionBar(View view) {
        try {
            LinearLayout top_llay = (LinearLayout) view.findViewById(R.id.action_bar_top_llay);
            DeviceFitTextView title_txv = (DeviceFitTextView) view.findViewById(R.id.title_txv);
            if(type.equalsIgnoreCase("openquestions")) {
                title_txv.setText(R.string.openquestion);
            }else {
                title_txv.setText(R.string.Resolved_Questions);
            }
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
            LogUtils.LOGD("exception", "OQF setUpActionBar " + e.getMessage());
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
     * arrives. It swaps qslist for the response's result list, wraps it in a new adapter and sets
     * whether more pages exist. An invalid response or result list shows the empty layout instead.
     * Exceptions are only logged, leaving whatever list was already shown.
     */
    private void setOpenListAdapter() {
        try {
            ((HomeActivity) getActivity()).hideKeyboard();

            if (isValid(openQsResponse)) {
                empty_flay.setVisibility(View.GONE);
                qslist = openQsResponse.getResultsList();
                if (isValid(qslist)) {
                    alladapter = new QsOpenResolveAdapter(getActivity(), qslist);
                    _listView.setAdapter(alladapter);
                    // More pages exist while the server total exceeds the rows held. For example,
                    // a total of 25 with 10 rows turns paging on, and 10 with 10 turns it off.
                    if (openQsResponse.getTotal_count() > qslist.size()) {
                        _listView.setHasMoreItems(true);
                    } else {
                        _listView.setHasMoreItems(false);
                    }
                    // A new listener is installed on each rebuild. It reads qslist and
                    // openQsResponse only when called, so it sees rows appended after it was set.
                    _listView.setPagingableListener(new PagingListView.Pagingable() {
                        @Override
                        public void onLoadMoreItems() {
                            if (isValid(qslist) && isValid(openQsResponse)) {
                                if (openQsResponse.getTotal_count() > qslist.size()) {
                                    // Request the next page of at most 10 items
                                    int delta = (openQsResponse.getTotal_count() - qslist.size());
                                    // Worked example: a total of 27 with 20 rows held gives delta
                                    // 7, skip 20 and limit 7. A total of 45 with 20 rows gives
                                    // limit 10.
                                    int skip = qslist.size();
                                    int limit = (delta > 10 ? 10 : delta);
                                    // limit is positive whenever the total exceeds the size, so a
                                    // zero-row request is never sent.
                                    if(limit>0) {
                                        if (type.equalsIgnoreCase("openquestions")) {
                                            openOrCloseQscall(companyid, userid, skip, limit, false);
                                        } else {
                                            openOrCloseQscall(companyid, userid, skip, limit, true);
                                        }
                                    }

                                    LogUtils.LOGD("devtag", "QuestionsFragment startActionAllQuestions skip =" + skip + "  limit =" + limit);
                                    // A page of 6 or fewer rows is treated as the last one, and
                                    // loading is finished right after sending the request, without
                                    // waiting for the reply. For example, a total of 25 with 20
                                    // rows asks for 5. Pages of 7 to 10 rows rely on the paged
                                    // event to clear the loading state.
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
            LogUtils.LOGD("exception", "OpenQuestionsFragment setOpenListAdapter" + e.getMessage());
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
     * Handles the reply to each list request made here. Success stops the spinner. A paged reply
     * is appended only when rows and an adapter already exist, and is dropped otherwise. A
     * non-paged reply rebuilds the whole list. Unsuccessful replies are ignored.
     */
    @Subscribe
    public void onOpenResolvedQsEvent(OpenResolvedQsEvent openQsEvent) {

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
                                // qslist is the list the adapter was built on, so appending in
                                // place and then notifying shows the new rows. The larger size
                                // becomes the next page's skip.
                                qslist.addAll(openQsPagedResponse.getResultsList());
                                // Clears the loading state so that scrolling to the end again can
                                // trigger the next page.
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
     * pos is inside qslist. Answer count, last answer and author, priority, resolved flag and
     * update time are always copied. External id, additional info and unread status are copied
     * only when isValid accepts them. The list is then redrawn and scrolled to that row.
     * Exceptions are printed, which can leave the row partly updated.
     */
    @Subscribe
    public void onQsDetailPushEvent(QsDetailPushEvent qsDetailPushEvent) {
        try {
            LogUtils.LOGD("layerutils", " onQsDetailPushEvent "+qsDetailPushEvent.isSuccess);
            if (qsDetailPushEvent.isSuccess) {

                QuestionDetailResponse qdResponse = qsDetailPushEvent.questionDetailResponse;

                if (qsDetailPushEvent.isQaListUpdate) {
                    // Both checks guard pos before qslist.get is called with it.
                    if (isGretaterValue(qsDetailPushEvent.pos,-1)) {
                        if (isValidSize(qslist,qsDetailPushEvent.pos)) {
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
                            if(isValid(qDrlist.getUnread_status())) {
                                qslist.get(qsDetailPushEvent.pos).setUnread_status(qDrlist.getUnread_status());
                            }

                            if(isValid(alladapter)) {
                                alladapter.notifyDataSetChanged();
                            }
                            // Moves the list to the updated row so it stays in view after the
                            // redraw.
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
     * Turns a context action on a row into a detail request. The id of the question at that
     * position is sent to NetworkService along with the position. Positions outside qslist are
     * ignored, and exceptions are recorded to Crashlytics and logged.
     */
    @Subscribe
    public void onQSContextEvent(QSContextEvent qsContextEvent) {
        try {
            LogUtils.LOGD("devtag", "QsFragment QSContextEvent");
            if (isValid(qsContextEvent)) {
                if (isGretaterValue(qsContextEvent.position, -1)) {
                    if (isValidSize(qslist,qsContextEvent.position)) {
                        NetworkService.startActionQsByQsid(getActivity(), qslist.get(qsContextEvent.position).get_id(),qsContextEvent.position);
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "QsFragment QSContextEvent" + e.getMessage());
        }
    }

}
