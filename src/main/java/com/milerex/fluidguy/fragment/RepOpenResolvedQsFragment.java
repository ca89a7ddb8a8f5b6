/*
 * Lists a rep's open or resolved questions, loading them ten at a time with pull-to-refresh and
 * scroll paging. onViewCreated reads companyid, userid and type from the arguments and requests
 * the first page through repOpenOrCloseQscall; its last argument selects resolved (true) or open
 * (false) questions. Results arrive later as an OpenResolvedQsEvent delivered through Otto's
 * @Subscribe. A non-paged success rebuilds the adapter from openQsResponse, while a paged success
 * appends openQsPagedResponse's results to qslist. Both response holders are fields inherited from
 * BaseFragment rather than part of the event, so the handler reads them directly.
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
import com.milerex.fluidguy.model.QuestionResponse;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.paging.listview.PagingListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class RepOpenResolvedQsFragment extends BaseFragment {

    private RelativeLayout actionBar;
    RelativeLayout lv_rlay;
    /**
     * A type of "openquestions" means open questions; any other value is treated as resolved, both
     * in the title and in every request.
     */
    String companyid, userid, type;
    PagingListView _listView;
    QsOpenResolveAdapter alladapter;
    /**
     * Starts empty, is replaced by openQsResponse's list when the adapter is built, and grows with
     * each appended page. Its size is the skip value for the next page.
     */
    ArrayList<QuestionResponse.Results> qslist = new ArrayList<>();
    LinearLayoutManager mLayoutManager;
    FlexLayout empty_flay;
    DeviceFitTextView welcome_dtxv;
    SwipeRefreshLayout qs_swipe_lay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_open_qs, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // RepDetailFragment sets all three keys. type is dereferenced below without a try, so it
        // has to be present.
        Bundle bundle = getArguments();
        companyid = bundle.getString("companyid");
        userid = bundle.getString("userid");
        type = bundle.getString("type");
        Log.d("openquestions","onviewcreated companyid ="+companyid+"  userid ="+userid);
        actionBar = (RelativeLayout) view.findViewById(R.id.action_bar);
        // setUpActionBar reads type, so it can only run after the arguments are read.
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
        qs_swipe_lay.setColorSchemeResources(R.color.fluidblue,
                R.color.md_indigo_100,
                R.color.md_deep_orange_100,
                R.color.md_amber_300
        );
        // A pull restarts from skip 0 with limit 10, and the spinner is switched on explicitly
        // until onOpenResolvedQsEvent turns it off.
        qs_swipe_lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                qs_swipe_lay.setRefreshing(true);
                if (type.equalsIgnoreCase("openquestions")) {
                    repOpenOrCloseQscall(companyid, userid, 0, 10, false);
                } else {
                    repOpenOrCloseQscall(companyid, userid, 0, 10, true);//resolved
                }
            }
        });

        // The first page is requested as soon as the view exists; the list stays empty until the
        // response event arrives.
        if (type.equalsIgnoreCase("openquestions")) {
            repOpenOrCloseQscall(companyid, userid, 0, 10, false);
        } else {
            repOpenOrCloseQscall(companyid, userid, 0, 10, true);//resolved
        }

    }


    /**
     * Shows the back arrow and a title chosen by type, and hides the side items. A failure is
     * reported to Crashlytics and also shown to the user as a toast.
     */
    public void setUpActionBar(View view) {

        try {
            LinearLayout action_bar_top_llay = (LinearLayout) view.findViewById(R.id.action_bar_top_llay);
            DeviceFitTextView centerText = (DeviceFitTextView)
                    view.findViewById(R.id.title_txv);
            if (type.equalsIgnoreCase("openquestions")) {
                centerText.setText(R.string.openquestion);
            } else {
                centerText.setText(R.string.Resolved_Questions);
            }
            DeviceFitTextView right_txv = (DeviceFitTextView)
                    view.findViewById(R.id.right_txv);
            DeviceFitTextView left_txv = (DeviceFitTextView)
                    view.findViewById(R.id.left_txv);
            ImageView back_imv = (ImageView) view.findViewById(R.id.back_imv);
            DeviceFitImageView right_imv = (DeviceFitImageView) view.findViewById(R.id.right_imv);
            right_imv.setVisibility(View.GONE);
            back_imv.setVisibility(View.VISIBLE);
            centerText.setVisibility(View.VISIBLE);
            right_txv.setVisibility(View.GONE);
            left_txv.setVisibility(View.GONE);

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



    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {

    }

    @Subscribe
    public void onOpenResolvedQsEvent(OpenResolvedQsEvent event) {
        // Any response, failed or not, stops a running swipe refresh and ends paging's loading state.
        if(isValid(qs_swipe_lay)) {
            if (qs_swipe_lay.isRefreshing()) {
                qs_swipe_lay.setRefreshing(false);
            }
        }
        if (!event.isSuccess && isValid(_listView)) {
            _listView.setIsLoading(false);
        }
        if (event.isSuccess) {
            if (event.isPaged) {
                if (isValid(openQsPagedResponse)) {
                    if (isValid(openQsPagedResponse)) {
                        // Pages are appended only when qslist passes isValidSize and an adapter
                        // already exists; otherwise the paged results are dropped.
                        if (isValidSize(qslist)) {
                            if (isValid(alladapter)) {
                                qslist.addAll(openQsPagedResponse.getResultsList());
                                _listView.setIsLoading(false);
                                alladapter.notifyDataSetChanged();
                                // Keeps openQsResponse in step with the appended page, since the
                                // paging listener compares its total count against the loaded
                                // list.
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

    private void setAdapter() {
        setOpenListAdapter();
    }

    /**
     * Builds a new adapter over openQsResponse's list and installs a paging listener. The empty
     * view is shown when either the response or its list fails isValid.
     */
    private void setOpenListAdapter() {
        try {
            ((HomeActivity) getActivity()).hideKeyboard();

            if (isValid(openQsResponse)) {
                empty_flay.setVisibility(View.GONE);
                qslist = openQsResponse.getResultsList();
                if (isValid(qslist)) {
                    alladapter = new QsOpenResolveAdapter(getActivity(),qslist);

                    _listView.setAdapter(alladapter);
                    // More items are announced while the server total exceeds what is loaded; a
                    // total of 10 with 10 loaded turns paging off.
                    if (openQsResponse.getTotal_count() > qslist.size()) {
                        _listView.setHasMoreItems(true);
                    } else {
                        _listView.setHasMoreItems(false);
                    }

                    // Each scroll to the end requests the next page starting at the loaded count.
                    // The answer comes back through onOpenResolvedQsEvent, which appends it.
                    _listView.setPagingableListener(new PagingListView.Pagingable() {

                        @Override
                        public void onLoadMoreItems() {
                            if (isValid(qslist) && isValid(openQsResponse)) {

                                if (openQsResponse.getTotal_count() > qslist.size()) {

                                    int limit = 0;
                                    // Trace: total 23 with 20 loaded gives left 3, skip 20 and
                                    // limit 3. Total 40 with 10 loaded gives left 30, so limit
                                    // stays at 10.
                                    int left = (openQsResponse.getTotal_count() - qslist.size());
                                    int skip = qslist.size();

                                    limit = 10;
                                    if (left > limit) {
                                        limit = limit;
                                    } else {
                                        limit = left;
                                    }

                                    if (limit > 0) {
                                        if (type.equalsIgnoreCase("openquestions")) {
                                            repOpenOrCloseQscall(companyid, userid, skip, limit, false);
                                        } else {
                                            repOpenOrCloseQscall(companyid, userid, skip, limit, true);//resolved
                                        }
                                    }

                                    LogUtils.LOGD("qsdebug", "QuestionsFragment startActionAllQuestions skip =" + skip + "  limit =" + limit);
                                    if (limit <= 0) {
                                        _listView.onFinishLoading(false, null);
                                    }
                                } else {
                                    // The end has been reached, so the list's loading footer is
                                    // closed with no more items.
                                    _listView.onFinishLoading(false, null);
                                }

                            }
                        }
                    });

                } else {
                    // Empty view show
                    empty_flay.setVisibility(View.VISIBLE);
                }
            } else {

                // Empty view show
                empty_flay.setVisibility(View.VISIBLE);

            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "OpenQuestionsFragment setOpenListAdapter" + e.getMessage());
        }


    }
}
