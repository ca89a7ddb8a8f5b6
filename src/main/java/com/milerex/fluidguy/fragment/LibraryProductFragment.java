/*
 * Shows one category of help-feed documents as a paged list with pull-to-refresh. The "category"
 * argument picks a title and one of NetworkService's static document holders, and setAdapter binds
 * that holder's results list to the PagingListView. Scrolling to the end asks NetworkService for
 * the next page of at most ten items, and pulling down reloads from the start. Replies arrive as
 * NotifyEvent on the Otto bus. A non-paged event rebuilds the whole list from the holder, and a
 * paged event appends the fetched page to the shown rows and to the matching holder.
 */
package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.adapter.HelpfeedAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.HelpFeedDocuments;
import com.milerex.fluidguy.service.NetworkService;
import com.paging.listview.PagingListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class LibraryProductFragment extends BaseFragment {
    private LinearLayout llBack;
    private PagingListView hpfeed_lv;
    private LinearLayoutManager mLayoutManager;
    SwipeRefreshLayout help_swipe_lay;
    /**
     * Rows shown by the adapter. setListValues points it at the holder's results list, or sets it
     * to null for the three coded categories. setPagedListValues grows it in place before calling
     * notifyDataSetChanged, so the bound adapter shows the new rows.
     */
    ArrayList<HelpFeedDocuments.Results> doc_list = new ArrayList<HelpFeedDocuments.Results>();
    /**
     * Holder whose total count limits paging. It is null for the coded categories, and then
     * onLoadMoreItems makes no request.
     */
    HelpFeedDocuments documents;
    HelpfeedAdapter adapter;
    /**
     * Stays null when no arguments are given. Whenever isValid rejects it, every category switch
     * below takes the general HelpFeed branch.
     */
    String category;
    /**
     * Title text chosen by setListValues and read by setUpActionBar, so setAdapter has to run
     * before the action bar is set up.
     */
    String header;

    public LibraryProductFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_helpfeed, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            Bundle data = getArguments();
            // Only a bundle that passes isValid supplies the category. Otherwise category keeps
            // its earlier value, null on first creation.
            if (isValid(data))
                category = data.getString("category", "");
        }
        llBack = view.findViewById(R.id.llBack);
        hpfeed_lv = (PagingListView) view.findViewById(R.id.hpfeed_lv);
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        help_swipe_lay = (SwipeRefreshLayout) view.findViewById(R.id.help_swipe_lay);
        // Setting the color scheme of SwipeRefreshLayout
        help_swipe_lay.setColorSchemeResources(R.color.fluidblue, R.color.md_indigo_100, R.color.md_deep_orange_100, R.color.md_amber_300);
        help_swipe_lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // A pull always reloads from the first item (skip 0, ten items). The spinner is
                // turned off in onNotifyEvent once a successful event arrives.
                help_swipe_lay.setRefreshing(true);
                serviceCall(0);

            }
        });
        // setAdapter fills header through setListValues, which is why it runs before
        // setUpActionBar writes the title.
        setAdapter();
        setUpActionBar(view);

    }

    /**
     * Maps the category to a title and to the NetworkService holder filled by earlier requests,
     * then points doc_list at that holder's results. When the holder fails isValid, doc_list keeps
     * whatever it held before.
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
                case "gbigfnrohq":
                    header = "FAQs";
                    // The three coded categories have no holder here, so both references are
                    // cleared. setAdapter then binds no adapter for them.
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
                // Any unlisted category string falls back to the general help feed, the same as a
                // missing category.
                default:
                    header = "HelpFeed";
                    documents = NetworkService.documents;
                    if (isValid(documents)) {
                        doc_list = documents.getResultsList();
                    }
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
     * Runs on creation and again on every successful non-paged event, rebuilding the list from the
     * current holder. An adapter is bound and paging is installed only when doc_list passes
     * isValid.
     */
    private void setAdapter() {

        ((HomeActivity) getActivity()).hideKeyboard();
        setListValues();
        adapter = new HelpfeedAdapter(getActivity(),new HelpFeedDocuments(),category);
        if (isValid(doc_list)) {
            adapter = new HelpfeedAdapter(getActivity(), doc_list, category);
            hpfeed_lv.setAdapter(adapter);
            if (isValid(documents))
                documents.getTotal_count();
            // Paging starts switched on. onLoadMoreItems switches it off through
            // onFinishLoading(false, null) once the shown rows reach the holder's total count.
            hpfeed_lv.setHasMoreItems(true);
            hpfeed_lv.setPagingableListener(new PagingListView.Pagingable() {
                @Override
                public void onLoadMoreItems() {
                    // Example: total_count 37 with 20 rows shown gives skip 20 and count 17,
                    // capped to 10, so rows 20 to 29 are requested. With 35 rows shown, count is
                    // 2.
                    if (isValid(doc_list) && isValid(documents)) {
                        int total_count = documents.getTotal_count();
                        // When the list already holds total_count rows or more, loading is
                        // finished and no more items are offered.
                        if (total_count > doc_list.size()) {
                            int count = total_count - doc_list.size();
                            int skip = doc_list.size();
                            count = count > 10 ? 10 : count;
                            if (count > 0)
                                serviceCall(skip, count);
                            LogUtils.LOGD("marlow", "HFF paginaton skip =" + skip + "  limit =" + count);

                            if (count <= 0) {
                                hpfeed_lv.onFinishLoading(false, null);
                            }
                        } else
                            hpfeed_lv.onFinishLoading(false, null);
                    }

                }
            });
        }
    }

    /**
     * Reload request with a fixed page size of 10. Only doc, video and Fav are routed to a
     * request, and the general feed is used when the category fails isValid.
     */
    private void serviceCall(int skip) {
        if (isValid(category))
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
            }
        else {
            NetworkService.startActionHelpFeedDocuments(getActivity(), skip, 10);
        }
    }

    /**
     * Same routing as serviceCall(int), but with the caller's limit, and used for paging. The
     * fetched rows reach this fragment only through onNotifyEvent.
     */
    private void serviceCall(int skip, int limit) {
        if (isValid(category))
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
            }
        else {
            NetworkService.startActionHelpFeedDocuments(getActivity(), skip, limit);
        }
    }

    /**
     * Fills the shared action-bar views. The back arrow pops the fragment through HomeActivity,
     * and the chat-bot text opens ChatBotFragment. Any exception, for example a missing view, is
     * logged and leaves the bar partly set.
     */
    public void setUpActionBar(View view) {

        try {

            TextView title_txv = (TextView) view.findViewById(R.id.title_txv);
            title_txv.setText(defString(header) + "");
            TextView right_txv = (TextView) view.findViewById(R.id.right_txv);
            right_txv.setText(R.string.ChatBot);
            TextView left_txv = (TextView) view.findViewById(R.id.left_txv);
            left_txv.setText("");
            ImageView back_imv = (ImageView) view.findViewById(R.id.back_imv);
            ImageView right_imv = (ImageView) view.findViewById(R.id.right_imv);
            back_imv.setVisibility(View.VISIBLE);
            back_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity) getActivity()).onPopUpFragment();
                }
            });
            left_txv.setVisibility(View.INVISIBLE);
            // The chat-bot text starts hidden and is shown again only when the stored preference
            // enables the chat bot.
            right_txv.setVisibility(View.INVISIBLE);
            right_imv.setVisibility(View.INVISIBLE);
            if (PrefManager.getInstance(getActivity()).getChatBotEnable()) {
                right_txv.setVisibility(View.VISIBLE);
            }
            right_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((HomeActivity) getActivity()).showFragment(new ChatBotFragment());
                }
            });

        } catch (Exception e) {
            LogUtils.LOGD("exception", "HPF setupactionbar " + e.getMessage());
        }

    }

    @Subscribe
    @Override
    public void onNotifyEvent(final NotifyEvent event) {
        // Only successful events act. Each one first stops a running refresh spinner.
        if (event.isSuccess) {
            if (isValid(help_swipe_lay) && help_swipe_lay.isRefreshing())
                help_swipe_lay.setRefreshing(false);
            LogUtils.LOGD("marlow", "HFF onNotifyEvent");

            // A paged event appends the new page to the existing adapter. Any other successful
            // event rebuilds the adapter from scratch.
            if (event.isPaged) {
                setPagedListValues();
            } else
                setAdapter();
        }
    }

    /**
     * Appends the page just fetched to the shown rows. Each branch runs only when its paged and
     * full holders both pass isValid, doc_list passes isValidSize, and an adapter is bound. The
     * coded categories only set their title.
     */
    private void setPagedListValues() {
        if (isValid(category))
            switch (category) {
                case "doc":
                    header = "Manuals";
                    if (isValid(NetworkService.documents_paged_category_doc) && isValid(NetworkService.documents_category_doc)
                            && isValidSize(doc_list)
                            && isValid(adapter)
                            ) {
                        doc_list.addAll(NetworkService.documents_paged_category_doc.getResultsList());
                        // setIsLoading(false) releases the PagingListView, so the next scroll to
                        // the end can request another page.
                        hpfeed_lv.setIsLoading(false);
                        adapter.notifyDataSetChanged();
                        // The page is also added to the full holder, whose results setAdapter
                        // reads on the next non-paged rebuild.
                        NetworkService.documents_category_doc.addResults(NetworkService.documents_paged_category_doc.getResults());
                    }
                    break;
                case "video":
                    header = "Videos";
                    if (isValid(NetworkService.documents_paged_category_vid) && isValid(NetworkService.documents_category_vid)
                            && isValidSize(doc_list)
                            && isValid(adapter)
                            ) {
                        doc_list.addAll(NetworkService.documents_paged_category_vid.getResultsList());
                        hpfeed_lv.setIsLoading(false);
                        adapter.notifyDataSetChanged();
                        NetworkService.documents_category_vid.addResults(NetworkService.documents_paged_category_vid.getResults());
                    }
                    break;
                case "gbigfnrohq":
                    header = "FAQs";
                    break;
                case "Fav":
                    header = "Favorites";
                    if (isValid(NetworkService.documents_paged_category_fav) && isValid(NetworkService.documents_category_fav)
                            && isValidSize(doc_list)
                            && isValid(adapter)
                            ) {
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
                    if (isValid(NetworkService.documents_paged) && isValid(NetworkService.documents)
                            && isValidSize(doc_list)
                            && isValid(adapter)
                            ) {
                        doc_list.addAll(NetworkService.documents_paged.getResultsList());
                        hpfeed_lv.setIsLoading(false);
                        adapter.notifyDataSetChanged();
                        NetworkService.documents.addResults(NetworkService.documents_paged.getResults());
                    }
            }
        else {
            header = "HelpFeed";
            if (isValid(NetworkService.documents_paged) && isValid(NetworkService.documents)
                    && isValidSize(doc_list)
                    && isValid(adapter)
                    ) {
                doc_list.addAll(NetworkService.documents_paged.getResultsList());
                hpfeed_lv.setIsLoading(false);
                adapter.notifyDataSetChanged();
                NetworkService.documents.addResults(NetworkService.documents_paged.getResults());
            }
        }
    }
}
