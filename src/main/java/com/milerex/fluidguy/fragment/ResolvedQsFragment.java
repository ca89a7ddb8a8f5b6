/*
 * Shows resolved questions for the user's company and profile ids in a paging list with
 * pull-to-refresh. On view creation it fills the action bar, builds the list from the response
 * held in BaseFragment.openQsResponse, and requests the first ten rows through
 * openOrResolvedQscall. Results come back as Otto events. A full load rebuilds the adapter from
 * openQsResponse, while a paged load appends openQsPagedResponse to qslist and to openQsResponse.
 * Paging uses the current size of qslist as the skip offset, so that list and openQsResponse's
 * total count together decide when loading stops.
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
import com.milerex.fluidguy.model.QuestionResponse;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.paging.listview.PagingListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class ResolvedQsFragment extends BaseFragment {
    FlexLayout empty_flay;
    RelativeLayout lv_rlay;

    PagingListView _listView;
    LinearLayoutManager mLayoutManager;
    QsAllAdapter alladapter;
    /**
     * Rows shown by alladapter; its size is the skip offset for the next page, so paged results
     * must be appended to this same list.
     */
    ArrayList<QuestionResponse.Results> qslist = new ArrayList<>();

    DeviceFitTextView welcome_dtxv;
    /**
     * Captured once in onViewCreated and reused by paging, while the first load and
     * pull-to-refresh read the ids again.
     */
    String companyid, userid;
    SwipeRefreshLayout qs_swipe_lay;
    private RelativeLayout actionBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         View relativeLayout = inflater.inflate(R.layout.fragment_open_qs, null);
        return relativeLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        companyid = getCompanyId();
        userid = getProfileID();
        Log.d("devlog", "RQF onviewcreated companyid =" + companyid+"  userid ="+userid);


        actionBar = (RelativeLayout) view.findViewById(R.id.action_bar);
        setUpActionBar(view);
        ((HomeActivity) getActivity()).hideKeyboard();

        _listView = (PagingListView) view.findViewById(R.id.qs_lv);
        lv_rlay = (RelativeLayout) view.findViewById(R.id.lv_rlay);
        empty_flay = (FlexLayout) view.findViewById(R.id.empty_flay);

        welcome_dtxv = (DeviceFitTextView) view.findViewById(R.id.welcome_dtxv);
        // The greeting text is built but hidden on the next line.
        welcome_dtxv.setText(getString(R.string.welcome) + " " + defString(getProfileNameUCF()) + "!");
        welcome_dtxv.setVisibility(View.GONE);

        mLayoutManager = new LinearLayoutManager(this.getActivity().getApplicationContext());

        // Runs before the request below, so the list first shows whatever openQsResponse already
        // holds, or the empty view when it holds nothing valid.
        setAdapter();

        qs_swipe_lay = (SwipeRefreshLayout) view.findViewById(R.id.qs_swipe_lay);
        qs_swipe_lay.setColorSchemeResources(R.color.fluidblue, R.color.md_indigo_100, R.color.md_deep_orange_100, R.color.md_amber_300);
        qs_swipe_lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads from skip 0 with limit 10; the spinner is stopped by either
                // event handler once the result arrives.
                qs_swipe_lay.setRefreshing(true);
                openOrResolvedQscall(getCompanyId(), getProfileID(), 0, 10, true);

            }
        });

        openOrResolvedQscall(getCompanyId(), getProfileID(), 0, 10, true);

    }

    public void setUpActionBar(View view) {
        try {
            LinearLayout action_bar_top_llay = (LinearLayout) view.findViewById(R.id.action_bar_top_llay);
            DeviceFitTextView title_txv = (DeviceFitTextView) view.findViewById(R.id.title_txv);
            String questionlabel = getQuestionKey();
            String labelwithLang = getLabelwithLang(questionlabel);
            // Builds the title as the Resolved string, the language label for the question key,
            // and a plural "s".
            title_txv.setText(getString(R.string.Resolved) + " " + labelwithLang + "s");

            DeviceFitTextView left_txv = (DeviceFitTextView) view.findViewById(R.id.right_txv);
            DeviceFitTextView right_txv = (DeviceFitTextView) view.findViewById(R.id.left_txv);

            ImageView back_imv = (ImageView) view.findViewById(R.id.back_imv);
            DeviceFitImageView right_imv = (DeviceFitImageView) view.findViewById(R.id.right_imv);
            right_imv.setVisibility(View.GONE);
            back_imv.setVisibility(View.VISIBLE);
            title_txv.setVisibility(View.VISIBLE);
            left_txv.setVisibility(View.GONE);
            right_txv.setVisibility(View.GONE);

            // Back pops this fragment through the hosting HomeActivity.
            back_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((HomeActivity) getActivity()).onPopUpFragment();
                }
            });

        } catch (Exception e) {
            // Any failure while setting up the bar is reported to Crashlytics and shown as a
            // toast, and the rest of the screen still loads.
            FirebaseCrashlytics.getInstance().recordException(e);
            ToastHandler.newInstance(getActivity()).mustShowToast("Please try again ");
            LogUtils.LOGD("exception","RQF setUpActionBar "+e.getMessage());
        }

    }

    private void setAdapter() {
        setOpenListAdapter();

    }

    private void setOpenListAdapter() {
        try {
            ((HomeActivity) getActivity()).hideKeyboard();
            // The empty view is shown when the response, or its result list, fails isValid;
            // otherwise a new adapter is bound.
            if (isValid(openQsResponse)) {
                empty_flay.setVisibility(View.GONE);
                qslist = openQsResponse.getResultsList();

                if (isValid(qslist)) {
                    alladapter = new QsAllAdapter(getActivity(), qslist);
                    _listView.setAdapter(alladapter);


                    try {
                        int total_count = openQsResponse.getTotal_count();
                        // For example, a total of 23 with 10 rows loaded means more items are
                        // available; if reading the total throws, the list keeps its previous
                        // flag.
                        _listView.setHasMoreItems((total_count > qslist.size()) ? true : false);
                    } catch (Exception e) {

                    }
                    _listView.setPagingableListener(new PagingListView.Pagingable() {
                        @Override
                        public void onLoadMoreItems() {
                            if (isValid(qslist) && isValid(BaseFragment.openQsResponse)) {
                                if (BaseFragment.openQsResponse.getTotal_count() > qslist.size()) {

                                    // Asks for at most 10 rows beyond those loaded: with total 23
                                    // and 20 loaded, skip is 20 and limit is 3.
                                    int limit = 0;
                                    limit = BaseFragment.openQsResponse.getTotal_count() - qslist.size();
                                    int skip = qslist.size();
                                    limit = (limit > 10) ? 10 : limit;
                                    if (limit > 0)
                                        openOrResolvedQscall(companyid, userid, skip, limit, true);

                                    LogUtils.LOGD("devlog", "ResQsFragment startActionAllQuestions skip =" + skip + "  limit =" + limit);

                                    // A final block of six or fewer rows ends paging at once, so
                                    // the list stops offering more while that last request is
                                    // still running.
                                    if (limit <= 6) {
                                        _listView.onFinishLoading(false, null);
                                    }


                                } else {
                                    // Every row is already loaded, so paging is closed.
                                    _listView.onFinishLoading(false, null);

                                }
                            }

                        }




                    });
                }
                else {
                    empty_flay.setVisibility(View.VISIBLE);
                }
            } else {
                empty_flay.setVisibility(View.VISIBLE);

            }

        } catch (Exception e) {
            LogUtils.LOGD("exception","ResQsFragment setOpenListAdapter"+e.getMessage());
        }

    }

    /**
     * A successful NotifyEvent only stops the refresh spinner.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
        if (event.isSuccess) {
            if (isValid(qs_swipe_lay)&& qs_swipe_lay.isRefreshing()) {
                qs_swipe_lay.setRefreshing(false);
            }
        }
    }
    @Subscribe
    public void onOpenResolvedQsEvent(OpenResolvedQsEvent event) {
        // A failed load or page stops the refresh spinner and ends paging's loading state.
        if (!event.isSuccess) {
            if (isValid(qs_swipe_lay) && qs_swipe_lay.isRefreshing()) qs_swipe_lay.setRefreshing(false);
            if (isValid(_listView)) _listView.setIsLoading(false);
        }
        if (event.isSuccess) {
            if (isValid(qs_swipe_lay)&& qs_swipe_lay.isRefreshing()) {
                qs_swipe_lay.setRefreshing(false);
            }

            if(event.isPaged)
            {
                // The page is appended only when isValidSize accepts qslist and an adapter exists;
                // otherwise the paged rows are not shown.
                if (isValid(openQsPagedResponse) && isValid(openQsPagedResponse) && isValidSize(qslist) && isValid(alladapter))
                {
                    qslist.addAll(openQsPagedResponse.getResultsList());
                    _listView.setIsLoading(false);
                    alladapter.notifyDataSetChanged();
                    // Also adds the page to openQsResponse, which setAdapter rebuilds from on the
                    // next full load.
                    openQsResponse.addResults(openQsPagedResponse.getResults());
                }


            }
            else {
                // A full load replaces the adapter with a new one built from openQsResponse.
                setAdapter();

            }

        }

    }


}
