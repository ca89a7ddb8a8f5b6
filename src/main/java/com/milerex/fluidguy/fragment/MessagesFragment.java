/*
 * Shows the signed-in user's one-to-one message threads in a swipe-to-refresh list that pages in
 * more rows as the user scrolls. Loading runs through NetworkService: each refresh, scroll page,
 * delete or event asks it for users and an unread count, and the results come back through the bus
 * in onNotifyEvent. onNotifyEvent either rebuilds the whole list with setAdapter or appends a
 * page. NetworkService.mOnetoOneRoot holds the loaded list and is shared with this fragment's
 * alluserlist. A left swipe on a row sends a DELETE for that conversation and then reloads the
 * first page.
 */
package com.milerex.fluidguy.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.FlexLayout;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.CustomFragmentActivityTemp;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.adapter.MsgOnetoOneUserAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.ErrorMessage;
import com.milerex.fluidguy.model.MOnetoOneRoot;
import com.milerex.fluidguy.service.NetworkService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.query.Predicate;
import com.calroto.sdk.query.Query;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Most network and view setup is wrapped in try/catch that only logs, so a failure leaves the
 * screen partly set up rather than crashing.
 */
public class MessagesFragment extends BaseFragment {

    public int totalcount = 0;
    /**
     * Rows backing the adapter; rebuilt from NetworkService.mOnetoOneRoot in setAdapter and grown
     * in place by paged events, so its size is the offset for the next page request.
     */
    ArrayList<MOnetoOneRoot.Results> alluserlist = new ArrayList<MOnetoOneRoot.Results>();
    MsgOnetoOneUserAdapter adapter;
    FlexLayout empty_flay;
    DeviceFitTextView loading_txv;
    private RecyclerView rcv;
    private SwipeRefreshLayout swipeLay;
    private int totalItemCount, lastVisibleItem;
    /**
     * isLoading blocks a second page request while one is pending; it is cleared by any failed
     * event, by a paged success that passes the guards, or when no rows remain to fetch.
     */
    private boolean isLoading = false, isFullLoaded = false;
    /**
     * A page is requested once the last visible row is within this many rows of the end, e.g. 10
     * rows loaded and row 8 visible gives 10 <= 8 + 2.
     */
    private int visibleThreshold = 2;
    /**
     * Counts setAdapter calls: the first call, made from onViewCreated, keeps the Loading text for
     * an empty list, and later calls show the no-messages text instead.
     */
    int flag = 0;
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


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            NetworkService.startActionOnetoOneUsers(getActivity(), 0, 10);
            NetworkService.startActionMsgUnreadCount(getActivity());
        } catch (Exception e) {
            LogUtils.LOGD("home", "MF Oncreate exce " + e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_users, null);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        try {
            actionBar = v.findViewById(R.id.action_bar);
            swipeLay = v.findViewById(R.id.swipe_lay);
            rcv = v.findViewById(R.id.rcv);
            swipeLay.setColorSchemeResources(R.color.md_blue_300,
                    R.color.md_brown_900, R.color.md_deep_orange_100,
                    R.color.md_amber_300);
            swipeLay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner is cleared in onNotifyEvent, on a successful or a failed event.
                    swipeLay.setRefreshing(true);
                    NetworkService.startActionOnetoOneUsers(getActivity(), 0, 10);
                    NetworkService.startActionMsgUnreadCount(getActivity());
                }
            });
            loading_txv = v.findViewById(R.id.empty_dtxv);
            empty_flay = v.findViewById(R.id.empty_flay);
            setUpActionBar(v);
            onSetValues(v);
        } catch (Exception e) {
            LogUtils.LOGD("home", "MF onViewCreated exce " + e.getMessage());
        }
    }

    /**
     * The layout manager must be set before setAdapter, because the scroll listener inside
     * setAdapter casts rcv.getLayoutManager() to LinearLayoutManager.
     */
    public void onSetValues(View v) throws Exception {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rcv.setLayoutManager(linearLayoutManager);
        setAdapter();
        // Only left swipes do anything; the up and down drag flags make onMove run, and it reports
        // each move as handled without touching alluserlist.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return true;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                // The adapter position is read when the swipe ends and passed to
                // conversationDeleteWeb, which looks the row up in alluserlist by that index.
                if (i == ItemTouchHelper.LEFT) {
                    try {
                        int pos = viewHolder.getAdapterPosition();
                        conversationDeleteWeb(pos);
                    } catch (Exception e) {
                        LogUtils.LOGD("home", "MF onViewCreated exce " + e.getMessage());
                    }
                }
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(rcv);
    }

    /**
     * Sends an HTTP DELETE for the conversation of row posi and shows progress until the callback
     * runs. An index outside alluserlist throws inside the outer try, which records the exception,
     * hides progress and shows a retry toast. No request is sent in that case.
     */
    public void conversationDeleteWeb(final int posi) {
        setLoading();
        showProgress();
        try {
            final MOnetoOneRoot.Results results = alluserlist.get(posi);
            AjaxCallback<JSONObject> responseCB = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json,
                                     AjaxStatus status) {
                    LogUtils.LOGD("logtag", "mF conversationDeleteWeb json " + json);
                    LogUtils.LOGD("logtag", "MF conversationDeleteWeb status " + status);
                    hideProgress();
                    // A null body covers both network failures and error statuses. Only 401 goes
                    // further: it signs out any stored Google client, clears the sign-in flag and
                    // restarts MainActivity in a new task with no dashboard.
                    if (json == null) {
                        ToastHandler.newInstance(getActivity()).mustShowToast("please try again  ");
                        if (status.getCode() == 401) {
                            ToastHandler.newInstance(getContext()).mustShowToast(" Please login again..");
                            if (Constants.googleSignInClienttemp != null) {
                                Constants.googleSignInClienttemp.signOut()
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                LogUtils.LOGD("logtag1", "mGoogleSignInClient.signOut() done");
                                            }
                                        });
                            }
                            Constants.isgooglesignin = false;
                            Intent sintent = new Intent(getContext(), MainActivity.class);
                            sintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            sintent.putExtra(Constants.ISDASHBOARD, false);
                            startActivity(sintent);
                        }
                    } else {
                        try {
                            ErrorMessage errormessage = GsonUtils.getInstance().gsonToErrorMessage(json);
                            // On a valid reply, Deleted shows for 500 ms while the first page and
                            // unread count are fetched again. The new data replaces the list
                            // through onNotifyEvent rather than removing the row here.
                            if (isValid(errormessage)) {
                                setStatus(getString(R.string.Deleted));
                                showStatus();
                                NetworkService.startActionOnetoOneUsers(getActivity(), 0, 10);
                                NetworkService.startActionMsgUnreadCount(getActivity());
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideStatus();
                                    }
                                }, 500);
                            } else {
                                ToastHandler.newInstance(getActivity()).mustShowToast("Please try again");
                            }
                        } catch (Exception e) {
                            ToastHandler.newInstance(getActivity()).mustShowToast("Please try again");
                        }
                    }
                }
            };
            AQuery aqueryobj = new AQuery(getActivity());
            responseCB.header("support-app-id", "appid");
            responseCB.header("support-app-key", "appkey");
            String accesstoken = PrefManager.getInstance(getContext()).getAccessToken();
            // AccessToken is attached only when the stored token passes isValid; the two
            // support-app headers are always sent.
            if (isValid(accesstoken)) {
                responseCB.header("AccessToken", accesstoken);
            }
            String convid = results.get_id();
            String url = NetworkService.GLOBALURL + "conversation/" + convid;
            aqueryobj.delete(url, JSONObject.class, responseCB);
            LogUtils.LOGD("logtag", "MF  conversationDeleteWeb" + url);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            hideProgress();
            LogUtils.LOGD("exception", "MF conversationDeleteWeb Delete" + e.getMessage());
            ToastHandler.newInstance(getActivity()).mustShowToast("Please try again");
        }
    }

    /**
     * Works on thisroot in place and returns that same list. It returns early, unchanged, when the
     * list fails isValid or there is no profile ID. Each row with a conversation ID gets the
     * result of getConversation. Rows without an ID but with a chat user who is not the current
     * profile build a participant query.
     */
    private ArrayList<MOnetoOneRoot.Results> createConverstionList(ArrayList<MOnetoOneRoot.Results> thisroot) {
        try {
            if (!isValid(thisroot)) {
                return thisroot;
            }
            if (!isValid(getProfileID())) {
                return thisroot;
            }
            for (int p = 0; p < thisroot.size(); p++) {
                if (isValid(thisroot.get(p).getLayerConversationId())) {
                    Conversation conversation = getConversation(thisroot.get(p).getLayerConversationId());
                    thisroot.get(p).setConversation(conversation);
                } else {
                    String userid2 = thisroot.get(p).getChatUser().get_id();
                    if (isValid(userid2) && !getProfileID().equalsIgnoreCase(userid2)
                    ) {
                        String participantz[] = new String[]{getProfileID(), userid2};
                        if (isValid(participantz)) {
                            try {
                                Query query = Query.builder(Conversation.class)
                                        .predicate(new Predicate(Conversation.Property.PARTICIPANTS, Predicate.Operator.EQUAL_TO, participantz))
                                        .build();
                            } catch (Exception e) {
                                LogUtils.LOGD("exception", "createConverstionList middle i " + p + " e " + e.getMessage());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "createConverstionList " + e.getMessage());
        }
        return thisroot;
    }

    /**
     * Builds a conversation URI from the ID and logs it; every path, including a blank ID or a
     * thrown exception, ends by returning null.
     */
    public Conversation getConversation(String conversationid) {
        try {
            if (isValid(conversationid)) {
                try {
                    String conversationUri = "layer:///conversations/" + conversationid;
                    LogUtils.LOGD("LayerAtlas", " conversationId  " + conversationid);
                    Uri uri = Uri.parse(conversationUri);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            LogUtils.LOGD("exception", "MOOR lastMessageSet exception " + ex.getMessage());
        }
        return null;
    }


    /**
     * Rebuilds the list from NetworkService.mOnetoOneRoot. With rows present it hides the empty
     * view, sets a new adapter that gets the server total, and adds a scroll listener for paging.
     * Otherwise it sets an empty adapter and shows Loading or the no-messages text, depending on
     * flag. Called from onSetValues and from each non-paged success event.
     */
    private void setAdapter() {
        try {
            empty_flay.setVisibility(View.VISIBLE);
            loading_txv.setText(R.string.Loading);
            if (isValid(NetworkService.mOnetoOneRoot)) {
                alluserlist = NetworkService.mOnetoOneRoot.getResultsList();
                if (isValid(alluserlist)) {
                    // The converted rows are written back into mOnetoOneRoot so the shared list
                    // and alluserlist refer to the same converted list.
                    ArrayList<MOnetoOneRoot.Results> newlist = createConverstionList(NetworkService.mOnetoOneRoot.getResultsList());
                    if (isValid(newlist)) {
                        alluserlist = newlist;
                        LogUtils.LOGD("layerutils123", "MF setAdapter list " + newlist.size());
                        NetworkService.mOnetoOneRoot.setResults(newlist);
                    }
                }
                if (isValid(alluserlist)) {
                    // The total is captured here, so paging compares against the count from the
                    // most recent full load, not one from a later page.
                    long total_count = NetworkService.mOnetoOneRoot.getTotal_count();
                    empty_flay.setVisibility(View.GONE);
                    adapter = new MsgOnetoOneUserAdapter(getActivity(), alluserlist, NetworkService.mOnetoOneRoot.getTotal_count());
                    rcv.setItemAnimator(new DefaultItemAnimator());
                    rcv.setAdapter(adapter);
                    final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rcv
                            .getLayoutManager();

                    // Requests the next page of up to 10 users when the list end comes into view
                    rcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();

                            if (!isLoading
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)
                                    && total_count > totalItemCount) {
                                isLoading = true;
                                // Despite its name, skip becomes the page size: rows remaining,
                                // capped at 10. For example, total 25 with 20 loaded asks for
                                // offset 20 and 5 rows; with 10 loaded the remainder of 15 is
                                // capped to 10.
                                int skip = (int) (total_count - alluserlist.size());
                                int currentcount = alluserlist.size();
                                if (skip > 10) {
                                    skip = 10;
                                }
                                if (skip > 0) {
                                    NetworkService.startActionOnetoOneUsers(getActivity(), currentcount, skip);
                                }

                                LogUtils.LOGD("home", "MF setAdapter skip ="
                                        + currentcount + "  limit ="
                                        + skip);
                                // When nothing remains, the flag is reset at once, since no event
                                // will arrive to clear it.
                                if (skip <= 0) {
                                    isLoading = false;
                                }
                            }
                        }
                    });
                } else {
                    adapter = new MsgOnetoOneUserAdapter(getActivity());
                    rcv.setItemAnimator(new DefaultItemAnimator());
                    rcv.setAdapter(adapter);
                    empty_flay.setVisibility(View.VISIBLE);
                    loading_txv.setText(R.string.Loading);
                    if (flag == 0) {
                        loading_txv.setText(R.string.Loading);
                    } else {
                        defSetText(loading_txv, getString(R.string.You_have_no_new_messages));
                    }
                }
            } else {
                adapter = new MsgOnetoOneUserAdapter(getActivity());
                rcv.setItemAnimator(new DefaultItemAnimator());
                rcv.setAdapter(adapter);
                empty_flay.setVisibility(View.VISIBLE);
                loading_txv.setText(R.string.Loading);
                if (flag == 0) {
                    loading_txv.setText(R.string.Loading);
                } else {
                    defSetText(loading_txv, getString(R.string.You_have_no_new_messages));
                }
            }
            flag = flag + 1;
        } catch (Exception e) {
            LogUtils.LOGD("exception", "MF  setAdapter " + e.getMessage());
        }
    }

    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
        // Failed events only stop the refresh spinner and clear isLoading, so a later scroll or
        // refresh can request again.
        if (event.isSuccess) {
            if (isValid(swipeLay) && swipeLay.isRefreshing()) {
                swipeLay.setRefreshing(false);
            }
            LogUtils.LOGD("home", "MF onNotifyEvent");
            if (event.isPaged) {
                if (isValid(NetworkService.mOnetoOneRootPaged) && isValid(NetworkService.mOnetoOneRoot) && isValidSize(alluserlist) && isValid(rcv)) {
                    // When conversion returns an invalid list, the raw page rows are appended
                    // instead, so the scroll position still advances.
                    ArrayList<MOnetoOneRoot.Results> newlist = createConverstionList(NetworkService.mOnetoOneRootPaged.getResultsList());
                    isLoading = false;
                    if (isValid(newlist)) {
                        alluserlist.addAll(newlist);
                        adapter.notifyDataSetChanged();
                        LogUtils.LOGD("layerutils", "MF setAdapter list " + newlist.size());
                        NetworkService.mOnetoOneRootPaged.setResults(newlist);
                        NetworkService.mOnetoOneRoot.addResults(NetworkService.mOnetoOneRootPaged.getResults());
                    } else {
                        alluserlist.addAll(NetworkService.mOnetoOneRootPaged.getResultsList());
                        adapter.notifyDataSetChanged();
                        NetworkService.mOnetoOneRoot.addResults(NetworkService.mOnetoOneRootPaged.getResults());
                    }

                }
            } else {
                setAdapter();
            }
        } else {
            if (isValid(swipeLay) && swipeLay.isRefreshing()) {
                swipeLay.setRefreshing(false);
            }
            isLoading = false;
        }
    }

    /**
     * Sets the bar to a title plus a right add button; the back button and left side are hidden.
     * For non-reps the button shows only if the company allows customer messaging, and any
     * exception while checking hides it.
     */
    public void setUpActionBar(View view) {
        try {
            actionBarTopLlay = view.findViewById(R.id.action_bar_top_llay);
            bottomPanel = view.findViewById(R.id.bottom_panel);
            leftLlay = view.findViewById(R.id.left_llay);
            backImv = view.findViewById(R.id.back_imv);
            leftTxv = view.findViewById(R.id.left_txv);
            titleTxv = view.findViewById(R.id.title_txv);
            rightLlay = view.findViewById(R.id.right_llay);
            rightTxv = view.findViewById(R.id.right_txv);
            rightImv = view.findViewById(R.id.right_imv);
            titleTxv.setText(R.string.message);
            rightTxv.setText("");
            leftTxv.setText("");
            rightImv.setImageDrawable(getResources().getDrawable(R.drawable.icon_add));
            backImv.setVisibility(View.INVISIBLE);
            leftTxv.setVisibility(View.INVISIBLE);
            leftLlay.setVisibility(View.INVISIBLE);
            titleTxv.setVisibility(View.VISIBLE);
            rightImv.setVisibility(View.VISIBLE);
            rightTxv.setVisibility(View.INVISIBLE);
            rightLlay.setVisibility(View.VISIBLE);
            try {
                if (!isRep()) {
                    rightLlay.setVisibility(View.INVISIBLE);
                    if (getCompanyResult().isEnableMessagingForCustomer()) {
                        rightLlay.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                rightLlay.setVisibility(View.INVISIBLE);
            }
            // Reps open a user search, and everyone else opens a rep search, each in
            // CustomFragmentActivityTemp with empty extras.
            rightLlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle extras = new Bundle();
                    if (isRep()) {
                        LogUtils.LOGD("userlistcheck", "UserSearchFragment");
                        CustomFragmentActivityTemp.openCustomFraActivity(getActivity(), new UserSearchFragment(), extras);
                    } else {
                        LogUtils.LOGD("userlistcheck", "RepSearchFragment");
                        CustomFragmentActivityTemp.openCustomFraActivity(getActivity(), new RepSearchFragment(), extras);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    @Subscribe
    public void onEvent(Object event) {
        if (event != null) {
            if (event.equals("ONEtoONEChat_CLICKED")) {
                Constants.ONEtoONEChat_CLICKEDreloadflag = true;
                try {
                    NetworkService.startActionOnetoOneUsers(getActivity(), 0, 10);
                    NetworkService.startActionMsgUnreadCount(getActivity());
                } catch (Exception e) {
                    LogUtils.LOGD("home", "MF Oncreate exce " + e.getMessage());
                }
            }
            if (event.equals("ONEtoONEChat_CLICKEDreload")) {
                rcv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The holder is null when row 0 is not laid out, so the click is skipped
                        // rather than throwing.
                        if (rcv.findViewHolderForAdapterPosition(0) != null) {
                            rcv.findViewHolderForAdapterPosition(0).itemView.performClick();
                        }
                    }
                }, 50);

                Constants.ONEtoONEChat_CLICKEDreloadflag = false;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Constants.ischatneedrefreshonetoone) {
            swipeLay.setRefreshing(true);
            NetworkService.startActionOnetoOneUsers(getActivity(), 0, 10);
            NetworkService.startActionMsgUnreadCount(getActivity());
            Constants.ischatneedrefreshonetoone = false;
        }
    }
}
