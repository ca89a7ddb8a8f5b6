/*
 * Lists critical-priority questions in a paging list with pull-to-refresh, hosted by HomeActivity,
 * which it casts to for hiding the keyboard and going back. Loading is asynchronous:
 * criticalPriorityQsWeb(offset, limit) is called with 0 and 10 on view creation and on refresh,
 * and results arrive as Otto events. A non-paged OpenResolvedQsEvent rebuilds the adapter from
 * openQsResponse, while a paged one appends openQsPagedResponse to qslist. Tapping a row raises
 * QSContextEvent, which requests that question's detail, and the following QsDetailPushEvent
 * patches the row at the same position. qslist and alladapter are the state these handlers share.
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

/**
 *  It shows the critical priority question list.
 */

public class CriticalPriorityQsFragment extends BaseFragment {

    private RelativeLayout actionBar;
    RelativeLayout lv_rlay;
    PagingListView _listView;
    FlexLayout empty_flay;
    QsAllAdapter alladapter;
    DeviceFitTextView welcome_dtxv;
    SwipeRefreshLayout qs_swipe_lay;
    LinearLayoutManager mLayoutManager;
    /**
     * Rows shown by alladapter; replaced on each full load and grown or patched in place by paged
     * results and detail updates.
     */
    ArrayList<QuestionResponse.Results> qslist = new ArrayList<>();
    String companyid;
    String userid;
    public CriticalPriorityQsFragment() {

    }

    /**
     * Only to set the layout of Fragment.
     *
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState saved value
     * @return return the rootView
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_open_qs,null);
    }
    /**
     * To refer xml and its values with xml
     *
     * @param view view
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        companyid = getCompanyId();
        userid = getProfileID();
        Log.d("jithish","RQF onviewcreated companyid ="+companyid+"  userid ="+userid);
        actionBar = (RelativeLayout) view.findViewById(R.id.action_bar);
        // A failure inside setUpActionBar is caught there, so the list setup below still runs.
        setUpActionBar(view);
        ((HomeActivity) getActivity()).hideKeyboard();
        _listView = (PagingListView) view.findViewById(R.id.qs_lv);
        lv_rlay = (RelativeLayout) view.findViewById(R.id.lv_rlay);
        empty_flay = (FlexLayout) view.findViewById(R.id.empty_flay);
        welcome_dtxv = (DeviceFitTextView) view.findViewById(R.id.welcome_dtxv);
        welcome_dtxv.setText(getString(R.string.welcome) + " " + defString(getProfileNameUCF())+"!");
        // The greeting text is filled in but kept hidden.
        welcome_dtxv.setVisibility(View.GONE);
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        qs_swipe_lay = (SwipeRefreshLayout) view.findViewById(R.id.qs_swipe_lay);
        qs_swipe_lay.setColorSchemeResources(R.color.fluidblue, R.color.md_indigo_100, R.color.md_deep_orange_100, R.color.md_amber_300);
        qs_swipe_lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is switched on here and switched off only by onNotifyEvent or
                // onOpenResolvedQsEvent.
                qs_swipe_lay.setRefreshing(true);
                // A refresh makes the same first request as view creation: 10 items from offset 0.
                criticalPriorityQsWeb(0, 10);
            }
        });
        criticalPriorityQsWeb(0, 10);
    }

    /**
     * To set up the Action Bar
     *
     * @param view this view
     */
    public void setUpActionBar(View view) {
        // Any failed lookup or cast of the action-bar views lands in the catch below.
        try {
            LinearLayout back_llay;
            LinearLayout left_llay;
            ImageView back_imv;
            DeviceFitTextView title_txv;
            DeviceFitTextView left_txv;
            DeviceFitTextView right_txv;
            DeviceFitImageView right_imv;
            back_llay = (LinearLayout) view.findViewById(R.id.action_bar_top_llay);
            title_txv = (DeviceFitTextView) view.findViewById(R.id.title_txv);
            String keyw = getLabelwithLang(getQuestionKey());
            // Title joins the Critical label, the localized question keyword and a plural s, e.g.
            // a keyword of Question gives Critical Questions.
            title_txv.setText(getString(R.string.Critical) + " " + keyw+"s");
            right_txv = (DeviceFitTextView) view.findViewById(R.id.right_txv);
            left_txv = (DeviceFitTextView) view.findViewById(R.id.left_txv);
            back_imv = (ImageView) view.findViewById(R.id.back_imv);
            right_imv = (DeviceFitImageView) view.findViewById(R.id.right_imv);
            // Only the back arrow and title stay visible; both side texts and the right icon are
            // hidden.
            right_imv.setVisibility(View.GONE);
            back_imv.setVisibility(View.VISIBLE);
            title_txv.setVisibility(View.VISIBLE);
            right_txv.setVisibility(View.GONE);
            left_txv.setVisibility(View.GONE);
            back_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity)  getActivity()).onPopUpFragment();
                }
            });

        } catch (Exception e) {
            // Failures are reported to Crashlytics, shown as a toast and logged; views changed
            // before the failure keep their new state.
            FirebaseCrashlytics.getInstance().recordException(e);
            ToastHandler.newInstance(getActivity()).mustShowToast("Please try again ");
            LogUtils.LOGD("exception","RQF setUpActionBar "+e.getMessage());
        }
    }


    /**
     * Sets the question list adapter.
     */
    private void setAdapter() {
        // Called for every non-paged load result.
        setOpenListAdapter();

    }

    /**
     * Builds a new QsAllAdapter on the result list of openQsResponse and installs the paging
     * listener; the empty layout is shown when the response or its list fails isValid.
     */
    private void setOpenListAdapter() {
        try {
            ((HomeActivity) getActivity()).hideKeyboard();
            if (isValid(openQsResponse)) {
                empty_flay.setVisibility(View.GONE);
                qslist =openQsResponse.getResultsList();

                if (isValid(qslist)) {
                    alladapter = new QsAllAdapter(getActivity(), qslist);
                    _listView.setAdapter(alladapter);
                    try {
                        int totalcontentInserver = openQsResponse.getTotal_count();
                        // More pages are offered only while the server total exceeds the rows
                        // held, e.g. total 25 with 10 rows keeps paging on; if reading the total
                        // throws, the flag is left unchanged.
                        _listView.setHasMoreItems(totalcontentInserver > qslist.size() ? true : false);
                    } catch (Exception e) {

                    }
                    // The listener reads the fields on each call, so later appends to qslist and
                    // changes to openQsResponse are seen.
                    _listView.setPagingableListener(new PagingListView.Pagingable() {
                        @Override
                        public void onLoadMoreItems() {
                            if (isValid(qslist) && isValid(openQsResponse)) {
                                if (openQsResponse.getTotal_count() > qslist.size()) {
                                    // skip holds the rows not yet loaded, offset the rows already
                                    // held, and limit the smaller of 10 and skip; total 25 with 20
                                    // rows gives offset 20 and limit 5.
                                    int skip = openQsResponse.getTotal_count() - qslist.size();
                                    int offset = qslist.size();
                                    int limit = skip > 10 ? 10 : skip;
                                    if (limit > 0) {
                                        criticalPriorityQsWeb(offset,limit);
                                    }

                                    LogUtils.LOGD("jithish","ResQsFragment startActionAllQuestions skip ="+offset +"  limit ="+limit);
                                    // A requested page of 6 or fewer items is treated as the last
                                    // one and paging is closed at once, so in the example above
                                    // limit 5 ends paging while that request is still under way.
                                    if (limit <= 6) {
                                        _listView.onFinishLoading(false, null);
                                    }
                                } else {
                                    // Every row is already loaded, so the loading footer closes
                                    // with no more items.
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
            // Errors here are only logged, leaving whatever state was reached before them.
            LogUtils.LOGD("exception","ResQsFragment setOpenListAdapter"+e.getMessage());
        }
    }







    /**
     * Subscribes to the notify event and stops the refresh indicator on success.
     *
     * @param event success object
     */

    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
        // Only a successful notify stops the refresh spinner.
        if (event.isSuccess) {
            if (isValid(qs_swipe_lay) && qs_swipe_lay.isRefreshing()) {
                qs_swipe_lay.setRefreshing(false);
            }
        }
    }

    /**
     * Subscribes, event when questions are fetched
     *
     * @param event success and type of event
     */

    @Subscribe
    public void onOpenResolvedQsEvent(OpenResolvedQsEvent event) {
        // A failed load or page stops the refresh spinner and ends paging's loading state.
        if (!event.isSuccess) {
            if (isValid(qs_swipe_lay) && qs_swipe_lay.isRefreshing()) qs_swipe_lay.setRefreshing(false);
            if (isValid(_listView)) _listView.setIsLoading(false);
        }
        if (event.isSuccess) {
            if (isValid(qs_swipe_lay) && qs_swipe_lay.isRefreshing()) {
                qs_swipe_lay.setRefreshing(false);
            }
            // A paged result is appended to the rows already shown instead of replacing them.
            if (event.isPaged) {
                if (isValid(openQsPagedResponse)  && isValid(openQsPagedResponse)) {
                    // The page is added only when qslist passes isValidSize and an adapter exists.
                    if (isValidSize(qslist) && isValid(alladapter)) {
                        qslist.addAll(openQsPagedResponse.getResultsList());
                        // Clearing the loading flag lets PagingListView call onLoadMoreItems again
                        // when the end of the list is reached.
                        _listView.setIsLoading(false);
                        alladapter.notifyDataSetChanged();
                        openQsResponse.addResults(openQsPagedResponse.getResults());
                    }
                }
            } else {
                // A non-paged result rebuilds the adapter from openQsResponse.
                setAdapter();
            }

        }
    }

    /**
     * Subscribes, event when question detail is fetched
     *
     * @param event success, position and question detail
     */

    @Subscribe
    public void onQsDetailPushEvent(QsDetailPushEvent event) {
        try {
            LogUtils.LOGD("layerutils", " onQsDetailPushEvent " + event.isSuccess);
            if (event.isSuccess) {
                QuestionDetailResponse dlist = event.questionDetailResponse;
                // Only a list-update detail whose position passes both checks against qslist
                // patches a row.
                if (event.isQaListUpdate && isGretaterValue(event.pos, -1) && isValidSize(qslist, event.pos)) {
                    // The first entry of the detail response is taken as the question at that
                    // position.
                    QuestionDetailResponse.Results resultqs = dlist.getResultsList().get(0);
                    qslist.get(event.pos).setAnswercount(resultqs.getAnswercount());
                    qslist.get(event.pos).setLastAnswer(resultqs.getLastAnswer());
                    qslist.get(event.pos).setLastAnsweredBy(resultqs.getLastAnsweredBy());
                    qslist.get(event.pos).setPriority(resultqs.getPriority());
                    qslist.get(event.pos).setIsResolved(resultqs.getIsResolved());
                    // External id, additional info and unread status are copied only when valid,
                    // so a detail lacking them keeps the row's current values; the other fields
                    // are always overwritten.
                    if (isValid(resultqs.getExternalId()))
                        qslist.get(event.pos).setExternalId(resultqs.getExternalId());
                    if (isValid(resultqs.getAdditionalInfo()))
                        qslist.get(event.pos).setAdditionalInfo(resultqs.getAdditionalInfo());
                    qslist.get(event.pos).setUpdatedAt(resultqs.getUpdatedAt());
                    if (isValid(resultqs.getUnread_status()))
                        qslist.get(event.pos).setUnread_status(resultqs.getUnread_status());

                    if (isValid(alladapter))
                        alladapter.notifyDataSetChanged();
                    // Scrolls the list to the row that was just updated.
                    _listView.setSelection(event.pos);
                }
            }
        } catch (Exception e) {
            // Any failure, such as an empty detail result list making get(0) throw, is only
            // printed.
            e.printStackTrace();
        }

    }

    /**
     * Subscribes, event from  when click the item to get the detail of the question
     *
     * @param event position
     */

    @Subscribe
    public void onQSContextEvent(QSContextEvent event) {
        try {
            LogUtils.LOGD("jithish", "QsFragment QSContextEvent");
            // The event position is checked against qslist before the row is read.
            if (isValid(event) && isGretaterValue(event.position, -1) && isValidSize(qslist, event.position)) {

                // Both the row id and its position are sent, so the resulting QsDetailPushEvent
                // can find the same row to patch.
                NetworkService.startActionQsByQsid(getActivity(), qslist.get(event.position).get_id(), event.position);
            }
        } catch (Exception e) {
            // Failures are reported to Crashlytics and logged, and no request is made.
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception","QsFragment QSContextEvent"+e.getMessage());

        }

    }
}
