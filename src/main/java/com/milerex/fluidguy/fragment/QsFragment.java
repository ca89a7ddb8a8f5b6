/*
 * Shows questions in two tabs, all questions or only the user's own, backed by the first-page
 * responses that NetworkService holds in questionResponse and questionMineResponse. Choosing a tab
 * or coming back to the screen rebuilds the rows from the held response. A tab change or a pull to
 * refresh also asks for the first 10 again, and the reply's NotifyEvent rebuilds the rows.
 * Scrolling to the end asks for the next page, whose paged NotifyEvent appends its rows to the
 * list and to the held response.
 */
package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.FlexLayout;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.adapter.QsAllAdapter;
import com.milerex.fluidguy.adapter.QsMineAdapter;
import com.milerex.fluidguy.enums.BaseArrayAdaper;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.QuestionResponse;
import com.milerex.fluidguy.service.NetworkService;
import com.paging.listview.PagingListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * The question list: all questions the user asked or was shared on, or only the user's own, in
 * pages of 10 that NetworkService loads into questionResponse / questionMineResponse.
 */
public class QsFragment extends BaseFragment {

    /** The template draft opened from the draft list, set before its template screens open. */
    public static String draft_deleted_template_id;

    /**
     * Page size for every load here: first pages ask for skip 0, limit 10, and further pages for
     * at most 10 more.
     */
    private static final int PAGE = 10;
    /**
     * The tab on show: false, the all tab, on a new instance. It is kept when the view is rebuilt,
     * since onViewCreated reopens this tab.
     */
    private boolean mine;
    PagingListView _listView;
    SwipeRefreshLayout qs_swipe_lay;
    FlexLayout empty_flay;
    DeviceFitTextView all_txv, mine_txv;
    BaseArrayAdaper adapter;
    ArrayList<QuestionResponse.Results> qslist;
    /**
     * The paged response last appended, so the same page object is never appended twice.
     */
    QuestionResponse appendedPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qs, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpActionBar(view);
        _listView = view.findViewById(R.id.qs_lv);
        empty_flay = view.findViewById(R.id.empty_flay);
        all_txv = view.findViewById(R.id.all_txv);
        mine_txv = view.findViewById(R.id.mine_txv);
        qs_swipe_lay = view.findViewById(R.id.qs_swipe_lay);
        qs_swipe_lay.setColorSchemeResources(R.color.fluidblue, R.color.md_indigo_100, R.color.md_deep_orange_100, R.color.md_amber_300);
        qs_swipe_lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(0, PAGE);
            }
        });
        all_txv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(false);
            }
        });
        mine_txv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(true);
            }
        });
        showList(mine);
    }

    /** Back from a question: the lists that NetworkService holds may have changed meanwhile. */
    @Override
    public void onResume() {
        super.onResume();
        setAdapter();
    }

    public void setUpActionBar(View view) {
        DeviceFitTextView title_txv = view.findViewById(R.id.title_txv);
        // The title is the localized question label with a plain "s" added.
        title_txv.setText(getLabelwithLang(getQuestionKey()) + "s");
        view.findViewById(R.id.left_txv).setVisibility(View.GONE);
        view.findViewById(R.id.right_txv).setVisibility(View.GONE);
        view.findViewById(R.id.right_imv).setVisibility(View.GONE);
        ImageView back_imv = view.findViewById(R.id.back_imv);
        back_imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).onPopUpFragment();
            }
        });
    }

    /** Shows the held list of the chosen tab and asks for its first page again. */
    private void showList(boolean mine) {
        this.mine = mine;
        all_txv.setTextColor(getResources().getColor(mine ? R.color.black : R.color.fluidblue));
        mine_txv.setTextColor(getResources().getColor(mine ? R.color.fluidblue : R.color.black));
        // The held rows show at once; the load below refreshes them when its first page arrives.
        setAdapter();
        load(0, PAGE);
    }

    /**
     * skip is the number of rows before the wanted page and limit the number to fetch; the tab
     * picks which NetworkService load runs.
     */
    private void load(int skip, int limit) {
        if (mine) NetworkService.startActionMineQuestions(getActivity(), skip, limit);
        else NetworkService.startActionAllQuestions(getActivity(), skip, limit);
    }

    private QuestionResponse response() {
        return mine ? NetworkService.questionMineResponse : NetworkService.questionResponse;
    }

    /**
     * Rows from the tab's first pages; the empty text once a load gave none, nothing while none has
     * arrived yet.
     */
    private void setAdapter() {
        final QuestionResponse response = response();
        qslist = isValid(response) ? response.getResultsList() : null;
        // The empty text needs a held response with no rows, so it stays hidden while no load has
        // answered yet.
        empty_flay.setVisibility(isValid(response) && !isValidSize(qslist) ? View.VISIBLE : View.GONE);
        if (!isValidSize(qslist)) {
            adapter = null;
            _listView.setAdapter(null);
            return;
        }
        adapter = mine ? new QsMineAdapter(getActivity(), qslist, true) : new QsAllAdapter(getActivity(), qslist);
        _listView.setAdapter(adapter);
        // Paging stays on while the server's total exceeds the rows held. For example, a total of
        // 23 with 10 rows asks load(10, 10), then load(20, 3), and at 23 rows it finishes with no
        // more.
        _listView.setHasMoreItems(response.getTotal_count() > qslist.size());
        _listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                int left = response.getTotal_count() - qslist.size();
                if (left > 0) load(qslist.size(), Math.min(left, PAGE));
                else _listView.onFinishLoading(false, null);
            }
        });
    }

    /**
     * A question list arrived: a first page rebuilds the rows, a further page is appended to the
     * rows and to the held first pages, so positions stay those of NetworkService's lists.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
        // The swipe spinner stops on any question event, success or not; on failure the list is
        // only told it is no longer loading.
        if (!event.isQuestions) return;
        qs_swipe_lay.setRefreshing(false);
        if (!event.isSuccess) {
            _listView.setIsLoading(false);
            return;
        }
        if (!event.isPaged) {
            setAdapter();
            return;
        }
        // The event does not say which tab it was for, so the page is read from this tab's paged
        // response. A page object that was already appended is skipped, and without rows (adapter
        // null) nothing is appended.
        QuestionResponse page = mine ? NetworkService.questionPagedMineResponse : NetworkService.questionPagedResponse;
        if (isValid(page) && page != appendedPage && isValid(adapter)) {
            appendedPage = page;
            qslist.addAll(page.getResultsList());
            response().addResults(page.getResults());
            // Paging goes on only while the held total is still above the row count.
            _listView.onFinishLoading(response().getTotal_count() > qslist.size(), null);
            adapter.notifyDataSetChanged();
        }
    }
}
