/*
 * Shows a paged list of open questions with pull-to-refresh inside HomeActivity. onViewCreated
 * builds the header and requests the first page (skip 0, limit 10). Replies arrive on the event
 * bus as OpenResolvedQsEvent: a full load rebuilds the adapter from openQsResponse, and a paged
 * load appends openQsPagedResponse to the shared qslist. Reaching the list end requests the next
 * page, sized from the server's total count. Detail events patch or re-fetch single rows by list
 * position, so qslist, alladapter and openQsResponse must stay in step for the paging arithmetic
 * to hold.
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
import com.milerex.fluidguy.Utils.PrefManager;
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

public class OpenQsFragment extends BaseFragment {
    private RelativeLayout actionBar;
    PagingListView _listView;
    QsAllAdapter alladapter;
    FlexLayout empty_flay;
    DeviceFitTextView welcome_dtxv;
    LinearLayoutManager mLayoutManager;
    SwipeRefreshLayout qs_swipe_lay;
    /**
     * Rows shown by alladapter. A full load replaces this list with the response's list, and each
     * page grows it with addAll, so its size is the skip offset for the next page.
     */
    ArrayList<QuestionResponse.Results> qslist = new ArrayList<>();
    /**
     * Read once in onViewCreated and used only by paging requests; the first load and the refresh
     * read getCompanyId and getProfileID again.
     */
    String companyid, userid;
    RelativeLayout lv_rlay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout_* attributes on the layout's root view are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_open_qs, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        companyid = getCompanyId();
        userid = getProfileID();

        Log.d("openquestions", "onviewcreated companyid =" + companyid + "  userid =" + userid);
        actionBar = view.findViewById(R.id.action_bar);
        setUpActionBar(view);
        ((HomeActivity) getActivity()).hideKeyboard();
        _listView = view.findViewById(R.id.qs_lv);
        lv_rlay = view.findViewById(R.id.lv_rlay);
        empty_flay = view.findViewById(R.id.empty_flay);
        welcome_dtxv = view.findViewById(R.id.welcome_dtxv);
        // The greeting text is built but hidden right away.
        welcome_dtxv.setText(getString(R.string.welcome) + " " + defString(getProfileNameUCF()) + "!");
        welcome_dtxv.setVisibility(View.GONE);
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());

        qs_swipe_lay = view.findViewById(R.id.qs_swipe_lay);
        qs_swipe_lay.setColorSchemeResources(R.color.fluidblue,
                R.color.md_indigo_100,
                R.color.md_deep_orange_100,
                R.color.md_amber_300);
        qs_swipe_lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared by the success branch of onNotifyEvent or by
                // onOpenResolvedQsEvent on either outcome.
                qs_swipe_lay.setRefreshing(true);
                // Refresh asks for the first page again (skip 0, limit 10, not paged), so its
                // reply rebuilds the adapter and drops any pages loaded earlier.
                openOrResolvedQscall(getCompanyId(), getProfileID(), 0, 10, false);
            }
        });

        // Initial load uses the same first-page request; its result comes back through
        // onOpenResolvedQsEvent, not as a return value.
        openOrResolvedQscall(getCompanyId(), getProfileID(), 0, 10, false);
    }

    public void setUpActionBar(View v) {
        try {
            final LinearLayout topLayout = (LinearLayout) v.findViewById(R.id.action_bar_top_llay);
            final DeviceFitTextView title_txv = (DeviceFitTextView) v.findViewById(R.id.title_txv);
            final String qsleable = getLabelwithLang(getQuestionKey());
            String selectedLanPref = PrefManager.getInstance(getContext()).getLanguagePref();
            // For pl, ja, fr, de, es and it the label is shown as is; any other language gets a
            // plain s appended, e.g. label Ticket under en becomes the open text, a space and
            // Tickets.
            if (qsleable != null) {
                // A null language preference throws here; the catch below handles it and the title
                // stays unset.
                if (selectedLanPref.equals("pl")) {
                    title_txv.setText(getString(R.string.open) + " " + qsleable);
                } else if (selectedLanPref.equals("ja")) {
                    title_txv.setText(getString(R.string.open) + " " + qsleable);
                } else if (selectedLanPref.equals("fr")) {
                    title_txv.setText(getString(R.string.open) + " " + qsleable);
                } else if (selectedLanPref.equals("de")) {
                    title_txv.setText(getString(R.string.open) + " " + qsleable);
                } else if (selectedLanPref.equals("es")) {
                    title_txv.setText(getString(R.string.open) + " " + qsleable);
                } else if (selectedLanPref.equals("it")) {
                    title_txv.setText(getString(R.string.open) + " " + qsleable);
                } else {
                    title_txv.setText(getString(R.string.open) + " " + qsleable + "s");
                }
            } else {
                // Without a configured label, the Question string is used under the same plural
                // rule.
                if (selectedLanPref.equals("pl")) {
                    title_txv.setText(getString(R.string.open) + " " + getString(R.string.Question));
                } else if (selectedLanPref.equals("ja")) {
                    title_txv.setText(getString(R.string.open) + " " + getString(R.string.Question));
                } else if (selectedLanPref.equals("fr")) {
                    title_txv.setText(getString(R.string.open) + " " + getString(R.string.Question));
                } else if (selectedLanPref.equals("de")) {
                    title_txv.setText(getString(R.string.open) + " " + getString(R.string.Question));
                } else if (selectedLanPref.equals("es")) {
                    title_txv.setText(getString(R.string.open) + " " + getString(R.string.Question));
                } else if (selectedLanPref.equals("it")) {
                    title_txv.setText(getString(R.string.open) + " " + getString(R.string.Question));
                } else {
                    title_txv.setText(getString(R.string.open) + " " + getString(R.string.Question) + "s");
                }
            }
            final DeviceFitTextView right_txv = (DeviceFitTextView) v.findViewById(R.id.right_txv);
            final DeviceFitTextView left_txv = (DeviceFitTextView) v.findViewById(R.id.left_txv);
            final ImageView back_imv = (ImageView) v.findViewById(R.id.back_imv);
            final DeviceFitImageView right_imv = (DeviceFitImageView) v.findViewById(R.id.right_imv);
            // Only the back arrow and the title remain visible in the bar.
            right_imv.setVisibility(View.GONE);
            back_imv.setVisibility(View.VISIBLE);
            title_txv.setVisibility(View.VISIBLE);
            right_txv.setVisibility(View.GONE);
            left_txv.setVisibility(View.GONE);

            // Back pops this fragment through HomeActivity.
            back_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity) getActivity()).onPopUpFragment();
                }
            });

        } catch (Exception e) {
            // A failure is recorded and a toast is shown; because it is caught here, onViewCreated
            // still goes on to load the list.
            FirebaseCrashlytics.getInstance().recordException(e);
            ToastHandler.newInstance(getActivity()).mustShowToast("Please try again ");
            LogUtils.LOGD("exception", "OQF setUpActionBar " + e.getMessage());
        }
    }

    private void setAdapter() {
        setOpenListAdapter();

    }

    private void setOpenListAdapter() {
        try {
            ((HomeActivity) getActivity()).hideKeyboard();
            // An invalid response or an empty result list shows the empty-state layout instead of
            // the list.
            if (isValid(openQsResponse)) {
                empty_flay.setVisibility(View.GONE);
                // Replaces, not appends, so a full reload starts again from the first page.
                qslist = openQsResponse.getResultsList();
                if (isValid(qslist)) {
                    alladapter = new QsAllAdapter(getActivity(), qslist);
                    _listView.setAdapter(alladapter);
                    try {
                        // More items are flagged only while the server total exceeds the loaded
                        // count; if reading the total fails, the list view keeps its previous
                        // flag.
                        int tc = openQsResponse.getTotal_count();
                        _listView.setHasMoreItems(tc > qslist.size());
                    } catch (Exception e) {

                    }
                    _listView.setPagingableListener(new PagingListView.Pagingable() {
                        @Override
                        public void onLoadMoreItems() {
                            // Example: total 23 with 10 loaded gives skip 10 and 13 remaining,
                            // capped to 10. The next time, 20 are loaded, giving skip 20 and limit
                            // 3.
                            if (isValid(qslist) && isValid(openQsResponse)) {
                                if (openQsResponse.getTotal_count() > qslist.size()) {
                                    int total = openQsResponse.getTotal_count() - qslist.size();
                                    int skip = qslist.size();
                                    if (total > 10)
                                        total = 10;
                                    if (total > 0)
                                        openOrResolvedQscall(companyid, userid, skip, total, false);
                                    LogUtils.LOGD("qsdebug", "QuestionsFragment startActionAllQuestions skip =" + skip + "  limit =" + total);
                                    // A tail of 6 or fewer ends paging as soon as it is requested.
                                    // A tail of 7 to 10 ends paging on the next scroll, through
                                    // the else branch, once the size matches the total.
                                    if (total <= 6) {
                                        _listView.onFinishLoading(false, null);
                                    }
                                } else {
                                    // Everything counted by the server is already in the list.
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
            // Errors are only logged, so the list may be left without an adapter or paging
            // listener.
            LogUtils.LOGD("exception", "OpenQuestionsFragment setOpenListAdapter" + e.getMessage());
        }
    }

    //events

    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
        // Only a successful notify stops the spinner here.
        if (event.isSuccess) {
            if (isValid(qs_swipe_lay) && (qs_swipe_lay.isRefreshing()))
                qs_swipe_lay.setRefreshing(false);
        }
    }

    /**
     * Both refresh and first load end here; the swipe spinner is stopped on success and on
     * failure.
     */
    @Subscribe
    public void onOpenResolvedQsEvent(OpenResolvedQsEvent event) {
        // A failed load or page stops the refresh spinner and ends paging's loading state.
        if (!event.isSuccess) {
            if (isValid(qs_swipe_lay) && qs_swipe_lay.isRefreshing()) qs_swipe_lay.setRefreshing(false);
            if (isValid(_listView)) _listView.setIsLoading(false);
        }
        if (event.isSuccess) {
            if (isValid(qs_swipe_lay) && (qs_swipe_lay.isRefreshing()))
                qs_swipe_lay.setRefreshing(false);
            // A page is appended only when the list already has rows and an adapter exists;
            // otherwise the reply is dropped.
            if (event.isPaged) {
                if (isValid(openQsPagedResponse) && isValid(openQsPagedResponse)) {
                    if (isValidSize(qslist) && isValid(alladapter)) {
                        qslist.addAll(openQsPagedResponse.getResultsList());
                        _listView.setIsLoading(false);
                        alladapter.notifyDataSetChanged();
                        // The page is also added to openQsResponse, so the response holds the rows
                        // loaded so far.
                        openQsResponse.addResults(openQsPagedResponse.getResults());
                    }
                }
            } else {
                // A non-paged reply, from the first load or a refresh, rebuilds the whole adapter.
                setAdapter();
            }
        }
    }

    @Subscribe
    public void onQsDetailPushEvent(QsDetailPushEvent event) {
        try {
            LogUtils.LOGD("layerutils", " onQsDetailPushEvent " + event.isSuccess);
            if (event.isSuccess) {
                QuestionDetailResponse questionDetailResponse = event.questionDetailResponse;
                if (event.isQaListUpdate) {
                    // A row is updated only when these checks accept the position against -1 and
                    // against qslist's size.
                    if (isGretaterValue(event.pos, -1)) {
                        if (isValidSize(qslist, event.pos)) {
                            // The first result of the detail reply becomes the row's new state. An
                            // empty result list throws before any field changes, and the catch
                            // below handles it.
                            QuestionDetailResponse.Results results = questionDetailResponse.getResultsList().get(0);
                            qslist.get(event.pos).setAnswercount(results.getAnswercount());
                            qslist.get(event.pos).setLastAnswer(results.getLastAnswer());
                            qslist.get(event.pos).setLastAnsweredBy(results.getLastAnsweredBy());
                            qslist.get(event.pos).setPriority(results.getPriority());
                            qslist.get(event.pos).setIsResolved(results.getIsResolved());
                            // External id, additional info and unread status are overwritten only
                            // when the new value is valid, so a missing value keeps the old one.
                            // The other fields are always overwritten.
                            if (isValid(results.getExternalId()))
                                qslist.get(event.pos).setExternalId(results.getExternalId());
                            if (isValid(results.getAdditionalInfo()))
                                qslist.get(event.pos).setAdditionalInfo(results.getAdditionalInfo());
                            qslist.get(event.pos).setUpdatedAt(results.getUpdatedAt());
                            if (isValid(results.getUnread_status())) {
                                qslist.get(event.pos).setUnread_status(results.getUnread_status());
                            }
                            if (isValid(alladapter))
                                alladapter.notifyDataSetChanged();

                            // Scrolls the list to the updated row.
                            _listView.setSelection(event.pos);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only printed; the row and the adapter keep their previous state.
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onQSContextEvent(QSContextEvent event) {
        try {
            LogUtils.LOGD("qsdebug", "QsFragment QSContextEvent");
            // A fetch by question id starts only for a position that passes these checks against
            // qslist. The position is passed along with the id.
            if (isValid(event) && isGretaterValue(event.position, -1) && isValidSize(this.qslist, event.position))
                NetworkService.startActionQsByQsid(getActivity(), qslist.get(event.position).get_id(), event.position);
        } catch (Exception e) {
            // Failures are recorded and logged, and no request is made.
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "QsFragment QSContextEvent" + e.getMessage());
        }
    }

}
