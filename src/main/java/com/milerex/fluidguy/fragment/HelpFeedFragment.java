/*
 * Shows a pull-to-refresh, pageable list of help feed documents for the category given in the
 * fragment arguments, taking its rows from result sets cached in static NetworkService fields.
 * onViewCreated reads the category, has a swipe start a first-page request, builds the list
 * through setAdapter and then sets up the header bar. Requests go out through NetworkService, and
 * their outcome comes back as a NotifyEvent: a paged success appends the new page to the shown
 * list and to the cache, any other success rebuilds the list from the cache. The category string
 * picks the header, the cached set and the request, so the switches in setListValues, serviceCall
 * and setPagedListValues must agree on their cases.
 */
package com.milerex.fluidguy.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.activity.HelpFeedCreateActivity;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.adapter.HelpfeedAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.HelpFeedDocuments;
import com.milerex.fluidguy.service.NetworkService;
import com.paging.listview.PagingListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class HelpFeedFragment extends BaseFragment {

    private PagingListView hpfeed_lv;
    SwipeRefreshLayout help_swipe_lay;
    HelpfeedAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    private LinearLayout llBack;

    /**
     * Set only when the arguments pass isValid, so it stays null without arguments and defaults to
     * an empty string when the key is absent.
     */
    String category;
    String header;
    HelpFeedDocuments documents;
    /**
     * The rows the adapter shows; it is reassigned from the cached set in setListValues, grown by
     * setPagedListValues, and set to null for the categories that have no cached set.
     */
    ArrayList<HelpFeedDocuments.Results> doc_list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_helpfeed, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // The category must be read before setAdapter and setUpActionBar below, since both branch
        // on it.
        if (isValid(bundle)) {
            category = bundle.getString("category", "");
        }

        llBack = view.findViewById(R.id.llBack);
        hpfeed_lv = view.findViewById(R.id.hpfeed_lv);
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        help_swipe_lay = view.findViewById(R.id.help_swipe_lay);
        help_swipe_lay.setColorSchemeResources(R.color.fluidblue, R.color.md_indigo_100, R.color.md_deep_orange_100, R.color.md_amber_300);
        // A swipe asks for the first page (skip 0, size 10); the spinner stays on until
        // onNotifyEvent receives the result, unless serviceCall's default case turns it off at
        // once.
        help_swipe_lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                help_swipe_lay.setRefreshing(true);
                serviceCall(0);
            }
        });
        // setAdapter runs first because it fills header through setListValues, and setUpActionBar
        // writes header into the title.
        setAdapter();
        setUpActionBar(view);
    }

    /**
     * Maps the category to a title and to the NetworkService cache it reads; a non-null category
     * matching no case falls to the general feed. When the chosen cache fails isValid, doc_list is
     * left as it was rather than cleared.
     */
    private void setListValues() {
        if (isValid(category)) {
            switch (category) {
                case "doc":
                    header = "Manuals";
                    documents = NetworkService.documents_category_doc;
                    if (isValid(documents)) {
                        doc_list = documents.getResultsList();
                    }
                    break;
                case "video":
                    header = "Videos";
                    documents = NetworkService.documents_category_vid;
                    if (isValid(documents)) {
                        doc_list = documents.getResultsList();
                    }
                    break;
                // Clearing both fields makes setAdapter skip binding and paging for this category,
                // so the list shows no rows from here.
                case "gbigfnrohq":
                    header = "FAQs";
                    documents = null;
                    doc_list = null;
                    break;
                case "Fav":
                    header = "Favorites";
                    documents = NetworkService.documents_category_fav;
                    if (isValid(documents)) {
                        doc_list = documents.getResultsList();
                    }
                    break;
                case "gbigfnrohr":
                    header = "Products";
                    documents = null;
                    doc_list = null;
                    break;
                case "gbigfnrohd":
                    header = "Webinars";
                    documents = null;
                    doc_list = null;
                    break;
                default:
                    header = "HelpFeed";
                    documents = NetworkService.documents;
                    if (isValid(documents)) {
                        doc_list = documents.getResultsList();
                    }
                    break;
            }

        } else {
            header = "HelpFeed";
            documents = NetworkService.documents;
            if (isValid(documents)) {
                doc_list = documents.getResultsList();
            }
        }
    }

    /**
     * Called on view creation and again after each non-paged success event, so each call rebuilds
     * the adapter from whatever the cache holds now; the list view only gets the new adapter and
     * paging listener when doc_list passes isValid.
     */
    private void setAdapter() {
        // Hide keyboard
        ((HomeActivity) getActivity()).hideKeyboard();
        setListValues();
        adapter = new HelpfeedAdapter(getActivity(), new HelpFeedDocuments(), category);

        if (isValid(doc_list)) {
            adapter = new HelpfeedAdapter(getActivity(), doc_list, category);
            hpfeed_lv.setAdapter(adapter);
            int totalCount = documents.getTotal_count();
            // Always set to true; the listener below stops paging by calling onFinishLoading once
            // the list holds total_count rows.
            hpfeed_lv.setHasMoreItems(true);

            hpfeed_lv.setPagingableListener(new PagingListView.Pagingable() {
                @Override
                public void onLoadMoreItems() {
                    if (isValid(doc_list) && isValid(documents)) {
                        // Requests the rows still missing, at most 10 at a time, starting after
                        // the ones shown. Example: total 37 with 30 shown gives skip 30 and delta
                        // 7; total 55 with 20 shown gives delta 35, capped to 10, so skip 20 and
                        // limit 10.
                        if (documents.getTotal_count() > doc_list.size()) {
                            int delta = documents.getTotal_count() - doc_list.size();
                            int Skip = doc_list.size();
                            int limit = 10;
                            if (delta > limit) {
                                delta = limit;
                            }
                            if (delta > 0) {
                                // The answer arrives as a paged NotifyEvent, and
                                // setPagedListValues appends it and clears the pager's loading
                                // state.
                                serviceCall(Skip, delta);
                            }
                            LogUtils.LOGD("devlog","HFF paginaton skip ="+Skip+"  limit ="+delta);
                            if (delta <= 0) {
                                hpfeed_lv.onFinishLoading(false, null);
                            }
                        } else {
                            // All rows are shown, so the pager is told there is nothing more to
                            // load.
                            hpfeed_lv.onFinishLoading(false, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Starts a first-page or refresh request of 10 rows from offset skip. Only doc, video and Fav
     * send a category request; any other non-null category sends nothing and just stops the
     * spinner, while a category that fails isValid requests the general feed.
     */
    private void serviceCall(int skip) {
        if (isValid(category)) {
            switch (category) {
                case "doc":
                    NetworkService.startActionHelpFeedDocuments(getActivity(), skip, 10, "doc");
                    break;
                case "video":
                    NetworkService.startActionHelpFeedDocuments(getActivity(), skip, 10, "video");
                    break;
                case "Fav":
                    NetworkService.startActionHelpFeedDocumentsFav(getActivity(), skip, 10);
                    break;
                default:
                    help_swipe_lay.setRefreshing(false);
                    break;
            }
        } else {
            NetworkService.startActionHelpFeedDocuments(getActivity(), skip, 10);
        }
    }

    /**
     * Same routing as serviceCall(int) but with the caller's row limit, used by the pager; here
     * the default case sends no request and touches no UI.
     */
    private void serviceCall(int skip, int limit) {
        if (isValid(category)) {
            switch (category) {
                case "doc":
                    NetworkService.startActionHelpFeedDocuments(getActivity(), skip, limit, "doc");
                    break;
                case "video":
                    NetworkService.startActionHelpFeedDocuments(getActivity(), skip, limit, "video");
                    break;
                case "Fav":
                    NetworkService.startActionHelpFeedDocumentsFav(getActivity(), skip, limit);
                    break;
                default:
                    break;
            }
        } else {
            NetworkService.startActionHelpFeedDocuments(getActivity(), skip, limit);
        }
    }

    /**
     * Reads header, so it must run after setListValues. The whole body sits in a try so a missing
     * view or failed cast is logged instead of thrown out of onViewCreated.
     */
    public void setUpActionBar(View view) {
        try {
            ((TextView) view.findViewById(R.id.title_txv)).setText("" + defString(header));
            TextView rightTxv = (TextView) view.findViewById(R.id.right_txv);
            rightTxv.setText("");
            TextView leftTxv = (TextView) view.findViewById(R.id.left_txv);
            leftTxv.setText("");

            LinearLayout rightlay = (LinearLayout) view.findViewById(R.id.right_llay);
            ImageView left_imv = (ImageView) view.findViewById(R.id.back_imv);
            ImageView right_imv = (ImageView) view.findViewById(R.id.right_imv);

            // The back arrow appears only when a category is given and pops this fragment through
            // HomeActivity; the general feed shows none.
            if (!isValid(category)) {
                left_imv.setVisibility(View.INVISIBLE);
            } else {
                left_imv.setVisibility(View.VISIBLE);
                left_imv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((HomeActivity) getActivity()).onPopUpFragment();
                    }
                });
            }

            leftTxv.setVisibility(View.INVISIBLE);
            rightTxv.setVisibility(View.INVISIBLE);
            rightlay.setVisibility(View.INVISIBLE);

            // The add icon is tinted fluidblue with SRC_IN, so only its shape is kept, and a tap
            // opens HelpFeedCreateActivity.
            right_imv.setImageDrawable(getResources().getDrawable(R.drawable.icon_add));
            right_imv.getDrawable().setColorFilter(getResources().getColor(R.color.fluidblue), PorterDuff.Mode.SRC_IN);
            right_imv.setVisibility(View.VISIBLE);
            right_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), HelpFeedCreateActivity.class);
                    getActivity().startActivity(intent);
                }
            });

            rightlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        } catch (Exception e) {
            LogUtils.LOGD("exception","HPF setupactionbar "+e.getMessage());
        }
    }

    /**
     * Successful events update the list; a failed event only resets the spinner and the pager's
     * loading state. A paged event appends to the current list, while any
     * other event reloads the list from NetworkService's cached results.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
        if (event.isSuccess) {
            if (isValid(help_swipe_lay) && help_swipe_lay.isRefreshing()) {
                help_swipe_lay.setRefreshing(false);
            }
            LogUtils.LOGD("devlog","HFF onNotifyEvent");
            if(event.isPaged) {
                setPagedListValues();
            } else {
                setAdapter();
            }
        } else {
            if (isValid(help_swipe_lay) && help_swipe_lay.isRefreshing()) {
                help_swipe_lay.setRefreshing(false);
            }
            // On failure doc_list has not grown, so the next onLoadMoreItems computes the same
            // skip and asks again for the same page.
            if (isValid(hpfeed_lv)) {
                hpfeed_lv.setIsLoading(false);
            }
        }
    }

    /**
     * Appends the latest page to doc_list for display and to the category's cached set, so a later
     * setAdapter rebuild and the pager's total_count against doc_list.size() comparison both count
     * the new rows. Example: 20 rows shown and a page of 10 gives 30, so the next pager call uses
     * skip 30.
     */
    private void setPagedListValues() {
        if (isValid(category)) {
            switch (category) {
                case "doc":
                    header = "Manuals";
                    // The page is appended only when both cached sets pass isValid, doc_list
                    // passes isValidSize and an adapter exists.
                    if (isValid(NetworkService.documents_paged_category_doc) && isValid(NetworkService.documents_category_doc) && isValidSize(doc_list) && isValid(adapter)) {
                        doc_list.addAll(NetworkService.documents_paged_category_doc.getResultsList());
                        // Clearing the loading state before notifyDataSetChanged lets the pager
                        // ask for the next page once the new rows are laid out.
                        hpfeed_lv.setIsLoading(false);
                        adapter.notifyDataSetChanged();
                        // Keeps the cached set in step with the list, so a later rebuild from the
                        // cache keeps the pages loaded so far.
                        NetworkService.documents_category_doc.addResults(NetworkService.documents_paged_category_doc.getResults());
                    }
                    break;
                case "video":
                    header = "Videos";
                    if (isValid(NetworkService.documents_paged_category_vid) && isValid(NetworkService.documents_category_vid) && isValidSize(doc_list) && isValid(adapter)) {
                        doc_list.addAll(NetworkService.documents_paged_category_vid.getResultsList());
                        hpfeed_lv.setIsLoading(false);
                        adapter.notifyDataSetChanged();
                        NetworkService.documents_category_vid.addResults(NetworkService.documents_paged_category_vid.getResults());
                    }
                    break;
                // Categories without a cached set only get their title here, since nothing was
                // paged for them.
                case "gbigfnrohq":
                    header = "FAQs";
                    break;
                case "Fav":
                    header = "Favorites";
                    if (isValid(NetworkService.documents_paged_category_fav) && isValid(NetworkService.documents_category_fav) && isValidSize(doc_list) && isValid(adapter)) {
                        doc_list.addAll(NetworkService.documents_paged_category_fav.getResultsList());
                        hpfeed_lv.setIsLoading(false);
                        adapter.notifyDataSetChanged();
                        NetworkService.documents_category_fav.addResults(NetworkService.documents_paged_category_fav.getResults());
                    }
                    break;
                case "gbigfnrohr":
                    header = "Products";
                    break;
                case "gbigfnrohd":
                    header = "Webinars";
                    break;
                default:
                    header = "HelpFeed";
                    if (isValid(NetworkService.documents_paged) && isValid(NetworkService.documents) && isValidSize(doc_list) && isValid(adapter)) {
                        doc_list.addAll(NetworkService.documents_paged.getResultsList());
                        hpfeed_lv.setIsLoading(false);
                        adapter.notifyDataSetChanged();
                        NetworkService.documents.addResults(NetworkService.documents_paged.getResults());
                    }
                    break;
            }

        } else {
            // A category that fails isValid pages the general feed, the same as the default case
            // above.
            header = "HelpFeed";
            if (isValid(NetworkService.documents_paged) && isValid(NetworkService.documents) && isValidSize(doc_list) && isValid(adapter)) {
                doc_list.addAll(NetworkService.documents_paged.getResultsList());
                hpfeed_lv.setIsLoading(false);
                adapter.notifyDataSetChanged();
                NetworkService.documents.addResults(NetworkService.documents_paged.getResults());
            }
        }
    }
}
