/*
 * Shows a paged feed in one RecyclerView and text-search results in a second one, and switches
 * between them by toggling which of two SwipeRefreshLayouts is visible. Pages are requested
 * through NetworkService with a skip and a limit, and the results arrive as NotifyEvent objects on
 * an Otto bus. onNotifyEvent then either rebuilds an adapter from the stored first page
 * (NetworkService.mFeedRoot or the static mFeedRootSearch) or appends a paged result to the list
 * already shown. Scrolling near the end of a list asks for the next page of up to 10, guarded by
 * isLoading or isSearchLoading so that no new page is requested while one is pending. The view
 * fields are bound in onViewCreated, so the UI methods depend on it having run, and the counters
 * flag, lastVisibleItem and totalItemCount are shared by both lists.
 */
package com.milerex.fluidguy.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.CustomEditText;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.FlexLayout;
import com.milerex.fluidguy.activity.HelpFeedCreateActivity;
import com.milerex.fluidguy.adapter.FeedAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.interfaces.DrawableClickListener;
import com.milerex.fluidguy.model.MFeedRoot;
import com.milerex.fluidguy.service.NetworkService;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import static com.milerex.fluidguy.Utils.LogUtils.LOGD;

public class FeedFragment extends BaseFragment {
    /**
     * View references are bound in onViewCreated and onSetActionbar and stay null until then.
     */
    private RelativeLayout actionBar;
    private LinearLayout actionBarTopLlay;
    private RelativeLayout bottomPanel;
    private LinearLayout leftLlay;
    private DeviceFitImageView backImv;
    private DeviceFitTextView leftTxv;
    private DeviceFitTextView titleTxv;
    private LinearLayout rightLlay;
    private DeviceFitTextView rightTxv;
    private DeviceFitImageView rightImv;
    private SwipeRefreshLayout swipeLay;
    private SwipeRefreshLayout search_swipe_lay;
    private RecyclerView rcv;
    private FloatingActionButton addFab;
    private CustomEditText search_edt;
    private RelativeLayout search_rlay;
    private DeviceFitTextView emptyDtxv;
    private FlexLayout emptyFlay;
    private DeviceFitImageView im;
    private DeviceFitTextView welcomeDtxv;
    /**
     * Static, so these roots are shared by every instance of the fragment. setSearchAdapter builds
     * the list from mFeedRootSearch, and setSearchNotifyEvent appends the results of
     * mFeedRootSearchPaged to it.
     */
    public static MFeedRoot mFeedRootSearch;
    public static MFeedRoot mFeedRootSearchPaged;
    FeedAdapter adapter;
    /**
     * Set in setAdapter to the list returned by NetworkService.mFeedRoot.getResultsList(), and
     * extended in place when a paged event arrives.
     */
    ArrayList<MFeedRoot.Results> feedlist = new ArrayList<>();
    /**
     * Written by both scroll listeners on every scroll and read only inside the same callback, so
     * sharing them between the lists carries no state across calls.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * isLoading is set when a main-feed page is requested. onNotifyEvent clears it on the next
     * non-search event, whether that event succeeded or failed.
     */
    private boolean isLoading = false, isFullLoaded = false;
    /**
     * Example: with 10 items loaded (positions 0 to 9), a load starts once position 8 is the last
     * visible one, because 10 <= 8 + 2.
     */
    private int visibleThreshold = 2;
    /**
     * Counts builds by both setAdapter and setSearchAdapter. While it is 0, an empty list shows
     * the Loading text. After that, an empty list shows the no-items message.
     */
    int flag = 0;
    private RecyclerView searrch_rcv;
    FeedAdapter searchfeedadpater;
    ArrayList<MFeedRoot.Results> feedsearchlist = new ArrayList<>();
    private boolean isSearchLoading = false;
    /**
     * Holds the last query text that searchQs passed to searchFeed.
     */
    String searchtext = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the first 10 feed items before the view exists. The result is handled later by
        // onNotifyEvent.
        NetworkService.startActionListFeed(getActivity(), 0, 10);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed, null);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Any exception is logged and ends the setup, so the steps after the failing one do not
        // run.
        try {
            actionBar = (RelativeLayout) v.findViewById(R.id.action_bar);
            swipeLay = (SwipeRefreshLayout) v.findViewById(R.id.swipe_lay);
            search_swipe_lay = (SwipeRefreshLayout) v.findViewById(R.id.search_swipe_lay);
            rcv = (RecyclerView) v.findViewById(R.id.rcv);
            searrch_rcv = (RecyclerView) v.findViewById(R.id.searrch_rcv);
            addFab = (FloatingActionButton) v.findViewById(R.id.add_fab);
            search_rlay = (RelativeLayout) v.findViewById(R.id.search_rlay);
            search_edt = (CustomEditText) v.findViewById(R.id.search_edt);
            emptyDtxv = (DeviceFitTextView) v.findViewById(R.id.empty_dtxv);
            emptyFlay = (FlexLayout) v.findViewById(R.id.empty_flay);
            im = (DeviceFitImageView) v.findViewById(R.id.im);
            welcomeDtxv = (DeviceFitTextView) v.findViewById(R.id.welcome_dtxv);

            // Sets the default empty-state text. setAdapter replaces it with Loading straight
            // away.
            defSetText(emptyDtxv, getString(R.string.No_items_in_your_feed));
            defSetText(welcomeDtxv, "");

            onSetActionbar(v);

            // Each RecyclerView needs its own LayoutManager. The scroll listeners cast
            // getLayoutManager() back to LinearLayoutManager, so these must stay linear.
            final LinearLayoutManager rcvlayoutManager = new LinearLayoutManager(getActivity());
            rcv.setLayoutManager(rcvlayoutManager);

            final LinearLayoutManager searchrcvlayoutManager = new LinearLayoutManager(getActivity());
            searrch_rcv.setLayoutManager(searchrcvlayoutManager);

            //swipe refresh layout

            swipeLay.setColorSchemeResources(R.color.md_blue_300,
                    R.color.md_brown_900,
                    R.color.md_deep_orange_100,
                    R.color.md_amber_300
            );
            swipeLay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Restarts from skip 0 with 10 items. The spinner is stopped by the next
                    // event in onNotifyEvent, whether it succeeded or failed.
                    swipeLay.setRefreshing(true);
                    NetworkService.startActionListFeed(getActivity(), 0, 10);
                }
            });

            search_swipe_lay.setColorSchemeResources(R.color.md_blue_300,
                    R.color.md_brown_900,
                    R.color.md_deep_orange_100,
                    R.color.md_amber_300
            );
            // Pull-to-refresh on the search list reloads the first 10 results, while a keyboard
            // submit asks for 20 through searchQs().
            search_swipe_lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    search_swipe_lay.setRefreshing(true);
                    searchQs(0, 10);
                }
            });

            // Builds the list from whatever NetworkService.mFeedRoot holds now. If the first page
            // has not arrived yet, the Loading panel is shown.
            setAdapter();

            addFab.setVisibility(View.GONE);
            // The user type is compared without regard to case. Only "salesrep" users get the add
            // button, which opens HelpFeedCreateActivity.
            if (getUserType().equalsIgnoreCase("salesrep")) {
                addFab.setVisibility(View.VISIBLE);
                addFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull View view) {
                        Intent intent = new Intent(getActivity(), HelpFeedCreateActivity.class);
                        getActivity().startActivity(intent);
                    }
                });
            } else addFab.setVisibility(View.GONE);

            // Starts with the main feed visible and the search list hidden.
            hideSearchFeed();
            setClicks();


        } catch (Exception e) {
            LOGD("home", "FF onSetActionbar " + e.getMessage());
        }
    }

    /**
     * Wires up the search field: the right-hand drawable clears it, keyboard actions submit a
     * query, and the second TextWatcher reloads the main feed on deletions.
     */
    private void setClicks() {
        search_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        search_edt.setDrawableClickListener(new DrawableClickListener() {

            // Only a tap on the right-hand drawable clears the field and reloads the first page of
            // the feed. Taps on other drawables are ignored.
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        search_edt.setText("");
                        NetworkService.startActionListFeed(getActivity(), 0, 10);
                        break;

                    default:
                        break;
                }
            }

        });


        search_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // isValid(event) comes first because a soft-keyboard action may arrive with no
                // KeyEvent, and event.getAction() must not run then.
                boolean isValidenter = isValid(event);
                if (isValidenter) {
                    // A hardware Enter key-down or a Delete key event submits the current text.
                    // Returning true consumes the event.
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                            (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        searchQs();
                        return true;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        searchQs();
                        return true;
                    }
                }
                // Soft-keyboard Search and Done actions submit too. Any other action returns false
                // and goes on to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    searchQs();
                    return true;
                }
                return false;
            }
        });

        search_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters inserted, so it is 0 for any deletion, not
                // only when the field becomes empty. For example, deleting one character from
                // "abc" gives before 1 and count 0, which reloads the feed at skip 0, limit 10.
                // That non-search event then switches the view back to the main feed.
                if (count == 0) {
                    NetworkService.startActionListFeed(getActivity(), 0, 10);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Searches only when isValid accepts both the field and its text. The first page asks for 20
     * results.
     */
    private void searchQs() {
        if (isValid(search_edt)) {
            // Concatenating with "" turns the Editable into a String.
            searchtext = search_edt.getText() + "";
            if (isValid(searchtext)) {
                LOGD("library", "BaseFragment searchFeed " + searchtext);
                searchFeed(searchtext, 0, 20);
            }
        }
    }

    /**
     * Used by search pull-to-refresh (0, 10) and by search paging. It reads the field's current
     * text, not the stored searchtext.
     */
    private void searchQs(int skip, int limit) {
        if (isValid(search_edt)) {
            searchtext = search_edt.getText() + "";
            if (isValid(searchtext)) {
                LOGD("library", "BaseFragment searchFeed " + searchtext);
                searchFeed(searchtext, skip, limit);
            }
        }
    }


    /**
     * Has three outcomes. A root with results gets a data adapter and a paging scroll listener. A
     * root with an empty list, or no root, gets an empty adapter and the empty-state panel.
     */
    private void setAdapter() {


        try {
            LOGD("feeddebug", "FF  setAdapter ");
            // The panel is shown with Loading first and hidden only in the branch that has
            // results.
            emptyFlay.setVisibility(View.VISIBLE);
            emptyDtxv.setText(R.string.Loading);
            if (isValid(NetworkService.mFeedRoot)) {
                feedlist = NetworkService.mFeedRoot.getResultsList();
                if (isValid(feedlist)) {
                    // The server-side total is captured as final so the scroll listener can tell
                    // when every item is loaded.
                    final long total_count = NetworkService.mFeedRoot.getTotal_count();
                    emptyFlay.setVisibility(View.GONE);
                    adapter = new FeedAdapter(getActivity(), feedlist, NetworkService.mFeedRoot.getTotal_count());
                    rcv.setItemAnimator(new DefaultItemAnimator());
                    rcv.setAdapter(adapter);
                    final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rcv.getLayoutManager();
                    rcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                            // Worked example: total_count 25, 10 items loaded, last visible
                            // position 8. Then 10 <= 10 and 25 > 10, so left = 15, skip = 10,
                            // limit = 10. On the next pass 20 are loaded, left = 5, and limit = 5.
                            if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold) && total_count > totalItemCount) {
                                isLoading = true;
                                // The long total is cast to int before subtracting the number of
                                // items already in the list.
                                int left = (int) total_count - feedlist.size();
                                int skip = feedlist.size();
                                int limit = (left > 10) ? 10 : left;
                                if (limit > 0) NetworkService.startActionListFeed(getActivity(), skip, limit);
                                LOGD("feeddebug", "FF setAdapter skip =" + skip + "  limit =" + limit);

                                // Nothing is requested when limit is zero or less, so the flag is
                                // cleared here. Otherwise no later scroll could start a load. When
                                // a request is sent, the flag is cleared when the next feed
                                // event arrives in onNotifyEvent.
                                if (limit <= 0) isLoading = false;
                            }
                        }
                    });
                } else {
                    adapter = new FeedAdapter(getActivity());
                    rcv.setItemAnimator(new DefaultItemAnimator());
                    rcv.setAdapter(adapter);
                    emptyFlay.setVisibility(View.VISIBLE);
                    // Only the first build shows Loading. Later builds with no items show the
                    // no-items message.
                    if (flag == 0)
                        emptyDtxv.setText(R.string.Loading);
                    else
                        defSetText(emptyDtxv, getString(R.string.No_items_in_your_feed));
                }
            } else {

                adapter = new FeedAdapter(getActivity());
                rcv.setItemAnimator(new DefaultItemAnimator());
                rcv.setAdapter(adapter);
                emptyFlay.setVisibility(View.VISIBLE);
                if (flag == 0)
                    emptyDtxv.setText(R.string.Loading);
                else
                    defSetText(emptyDtxv, getString(R.string.No_items_in_your_feed));
            }
            // Not reached when an exception is thrown above, so a failed build leaves the counter
            // unchanged.
            flag++;
        } catch (Exception e) {
            LOGD("exception", "FF  setAdapter " + e.getMessage());
        }


    }

    /**
     * Mirrors setAdapter for the search list, using mFeedRootSearch, searchfeedadpater and
     * isSearchLoading. It shares emptyFlay, emptyDtxv and flag with the main feed.
     */
    private void setSearchAdapter() {


        try {
            LOGD("feeddebug", "FF  setAdapter ");
            emptyFlay.setVisibility(View.VISIBLE);
            emptyDtxv.setText(R.string.Loading);
            if (isValid(mFeedRootSearch)) {
                feedsearchlist = mFeedRootSearch.getResultsList();
                if (isValid(feedsearchlist)) {
                    final long total_count = mFeedRootSearch.getTotal_count();
                    emptyFlay.setVisibility(View.GONE);
                    searchfeedadpater = new FeedAdapter(getActivity(), feedsearchlist, mFeedRootSearch.getTotal_count());
                    searrch_rcv.setItemAnimator(new DefaultItemAnimator());
                    searrch_rcv.setAdapter(searchfeedadpater);
                    final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) searrch_rcv.getLayoutManager();
                    searrch_rcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                            // Same threshold test as the main feed, for example 10 loaded of 25
                            // with last visible position 8 asks for skip 10, limit 10.
                            if (!isSearchLoading && totalItemCount <= (lastVisibleItem + visibleThreshold) && total_count > totalItemCount) {
                                isSearchLoading = true;
                                int left = (int) total_count - feedsearchlist.size();
                                int skip = feedsearchlist.size();
                                int limit = (left > 10) ? 10 : left;
                                // The next page is fetched with whatever text is in the field now.
                                // If the user has edited it, the page comes from the new query.
                                if (limit > 0) searchQs(skip, limit);
                                LOGD("feeddebug", "FF setAdapter skip =" + skip + "  limit =" + limit);
                                // isSearchLoading is cleared only here or in the paged branch of
                                // setSearchNotifyEvent. onNotifyEvent does not clear it.
                                if (limit <= 0) isSearchLoading = false;
                            }
                        }
                    });
                } else {
                    searchfeedadpater = new FeedAdapter(getActivity());
                    searrch_rcv.setItemAnimator(new DefaultItemAnimator());
                    searrch_rcv.setAdapter(searchfeedadpater);
                    emptyFlay.setVisibility(View.VISIBLE);
                    if (flag == 0)
                        emptyDtxv.setText(R.string.Loading);
                    else
                        defSetText(emptyDtxv, getString(R.string.No_items_in_your_feed));
                }
            } else {

                searchfeedadpater = new FeedAdapter(getActivity());
                searrch_rcv.setItemAnimator(new DefaultItemAnimator());
                searrch_rcv.setAdapter(searchfeedadpater);
                emptyFlay.setVisibility(View.VISIBLE);
                if (flag == 0)
                    emptyDtxv.setText(R.string.Loading);
                else
                    defSetText(emptyDtxv, getString(R.string.No_items_in_your_feed));
            }
            flag++;
        } catch (Exception e) {
            LOGD("exception", "FF  setAdapter " + e.getMessage());
        }


    }

    /**
     * Every search event first switches the view to the search list. A paged event is appended,
     * and any other event rebuilds the search adapter.
     */
    private void setSearchNotifyEvent(NotifyEvent event) {
        try {
            showSearchFeed();
            if (event.isPaged) {

                // A page is appended only when a first search page exists, the list already has
                // items and the view is bound. Otherwise the event is dropped and isSearchLoading
                // stays set.
                if (isValid(mFeedRootSearchPaged) && isValid(mFeedRootSearch) && isValidSize(feedsearchlist) && isValid(searrch_rcv)) {
                    LOGD("library", "FF setSearchNotifyEvent feedsearchlist " + feedsearchlist.size());
                    // ArrayList.remove(Object) removes only the first null entry, if there is one,
                    // before the new page is added.
                    feedsearchlist.remove(null);
                    feedsearchlist.addAll(mFeedRootSearchPaged.getResultsList());
                    isSearchLoading = false;
                    // The adapter is notified after addAll so it redraws with the appended items.
                    searchfeedadpater.notifyDataSetChanged();
                    // Passes the same page's results to mFeedRootSearch.addResults as well as to
                    // the visible list.
                    mFeedRootSearch.addResults(mFeedRootSearchPaged.getResults());
                }

            } else {
                LOGD("library", "FF setSearchNotifyEvent setSearchAdapter call ");
                setSearchAdapter();

            }


        } catch (Exception e) {
            LOGD("library", "FF setSearchNotifyEvent exce " + e.getMessage());
        }
    }

    /**
     * Exactly one of the two lists is visible at a time. If this runs before the views are bound,
     * the null access throws and the exception is ignored here.
     */
    private void hideSearchFeed() {
        try {
            search_swipe_lay.setVisibility(View.GONE);
            swipeLay.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    private void showSearchFeed() {
        try {
            search_swipe_lay.setVisibility(View.VISIBLE);
            swipeLay.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    /**
     * Event bus callback. On any event it stops both refresh spinners. On success it sends search
     * results to the search list. Any other success switches back to the main feed.
     */
    @Subscribe
    @Override
    public void onNotifyEvent(NotifyEvent event) {

        // Each check is guarded because an event can arrive before onViewCreated has bound the
        // layouts.
        if (isValid(swipeLay) && swipeLay.isRefreshing()) swipeLay.setRefreshing(false);
        if (isValid(search_swipe_lay) && search_swipe_lay.isRefreshing())
            search_swipe_lay.setRefreshing(false);
        // Search events leave isLoading alone, so a main-feed page that is still pending keeps it
        // set.
        if (!event.isFeedSearch) isLoading = false;
        // A failed event only stops the spinners and, for the feed, clears isLoading. The lists
        // are left as they are.
        if (event.isSuccess) {
            if (event.isFeedSearch) {
                setSearchNotifyEvent(event);
            } else {
                // Any successful feed event returns to the main list, even if search results were
                // on screen.
                hideSearchFeed();
                LOGD("feeddebug", "FF onNotifyEvent");
                if (event.isPaged) {

                    // Paged results are appended only when a first page exists and the list
                    // already has items. Otherwise the event is dropped.
                    if (isValid(NetworkService.mFeedRootPaged) && isValid(NetworkService.mFeedRoot) && isValidSize(feedlist) && isValid(rcv)) {

                        // Drops the first null entry, if there is one, then appends the new page
                        // and redraws. The same page is also passed to mFeedRoot.addResults.
                        feedlist.remove(null);
                        feedlist.addAll(NetworkService.mFeedRootPaged.getResultsList());
                        isLoading = false;
                        adapter.notifyDataSetChanged();
                        NetworkService.mFeedRoot.addResults(NetworkService.mFeedRootPaged.getResults());
                    }
                } else {
                    // A non-paged success, such as onCreate's load, a refresh or a clear, rebuilds
                    // the adapter from NetworkService.mFeedRoot.
                    setAdapter();
                }

            }
        }
    }

    /**
     * Collapses the search panel, clears the query and asks for the first 10 feed items again. The
     * result switches the view back to the main list.
     */
    public void hideSearch() {
        hideSearchFeed();
        search_rlay.setVisibility(View.GONE);
        search_edt.setText("");
        NetworkService.startActionListFeed(getActivity(), 0, 10);
    }

    /**
     * Binds the shared action-bar views. Only the title and the right-hand search icon are shown,
     * and the left side is INVISIBLE, so it keeps its space.
     */
    public void onSetActionbar(View v) {
        try {
            actionBarTopLlay = (LinearLayout) v.findViewById(R.id.action_bar_top_llay);
            bottomPanel = (RelativeLayout) v.findViewById(R.id.bottom_panel);
            leftLlay = (LinearLayout) v.findViewById(R.id.left_llay);
            backImv = (DeviceFitImageView) v.findViewById(R.id.back_imv);
            leftTxv = (DeviceFitTextView) v.findViewById(R.id.left_txv);
            titleTxv = (DeviceFitTextView) v.findViewById(R.id.title_txv);
            rightLlay = (LinearLayout) v.findViewById(R.id.right_llay);
            rightTxv = (DeviceFitTextView) v.findViewById(R.id.right_txv);
            rightImv = (DeviceFitImageView) v.findViewById(R.id.right_imv);


            rightTxv.setVisibility(View.INVISIBLE);
            titleTxv.setVisibility(View.VISIBLE);
            leftLlay.setVisibility(View.INVISIBLE);
            backImv.setVisibility(View.INVISIBLE);
            leftTxv.setVisibility(View.INVISIBLE);

            titleTxv.setText(R.string.Feed);

            rightImv.setImageResource(R.drawable.icon_search);
            rightImv.setVisibility(View.VISIBLE);
            rightLlay.setVisibility(View.VISIBLE);

            // SRC_IN keeps the icon's shape and paints it in the fluidblue color.
            rightImv.getDrawable().setColorFilter(
                    getResources().getColor(R.color.fluidblue), PorterDuff.Mode.SRC_IN);

            rightImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The search icon toggles the panel. Closing it also clears the query and
                    // reloads the feed through hideSearch.
                    if (search_rlay.getVisibility() == View.VISIBLE) {
                        hideSearch();
                        search_rlay.setVisibility(View.GONE);
                    } else {
                        search_rlay.setVisibility(View.VISIBLE);
                    }
                }
            });

        } catch (Exception e) {
            LOGD("home", "hSF onSetActionbar " + e.getMessage());
        }
    }
}
