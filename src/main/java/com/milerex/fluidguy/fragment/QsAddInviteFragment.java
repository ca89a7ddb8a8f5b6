/*
 * Shows a paged list of users that the person can tick, then sends the ticked users' ids as the
 * share list of a question. onCreate clears the cached NetworkService.usersrep and asks for the
 * first 20 users. onNotifyEvent then either rebuilds the adapter from usersrep or appends a paged
 * result from usersreppaged. A scroll listener asks for more pages of at most 10 users when the
 * last visible row is within two of the end. Selections start from the ids already held in
 * Constants.sharedlist. Save posts the ticked ids, plus the question owner's id, to
 * question/updatesalesrep/{ID}, clears the shared question state in Constants and pops this
 * fragment 1.2 seconds later.
 */
package com.milerex.fluidguy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.activity.QuestionDetailsActivity;
import com.milerex.fluidguy.adapter.QsAddShareRcvAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.SuccesMessage;
import com.milerex.fluidguy.model.Users;
import com.milerex.fluidguy.service.NetworkService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QsAddInviteFragment extends BaseFragment {
    /**
     * Select-all toggle whose checked state is copied onto every loaded row by
     * setAdapterRcvSelectClick.
     */
    CheckedTextView selectall_ctxv;
    QsAddShareRcvAdapter adapter_rcv;
    /**
     * Rows shown by the adapter; setAdapterRcv replaces it with the list returned by
     * usersrep.getResultsList(), and the paged branch of onNotifyEvent appends to it.
     */
    ArrayList<Users.Results> feedlist = new ArrayList<>();
    private RecyclerView cate_rcv;
    /**
     * Refreshed from the layout manager on every scroll callback and compared against
     * lastVisibleItem + visibleThreshold to decide when to fetch the next page.
     */
    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * Stays true while a page request is pending, so the scroll listener issues at most one
     * request at a time; it is cleared in the paged branch of onNotifyEvent, or right away when no
     * request was sent.
     */
    private boolean isLoading = false;
    private boolean isFullLoaded = false;
    /**
     * The next page is requested once the last visible row is within this many rows of the end.
     */
    private int visibleThreshold = 2;
    private DeviceFitTextView selectDtxv;
    int flag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the cache first means setAdapterRcv, run from onViewCreated, shows an empty
        // adapter until this request's result arrives, instead of a list left from an earlier
        // screen.
        NetworkService.usersrep = null;
        getUsersForInvite(0, 20);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qs_add_forward, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any exception here is only logged, and the remaining setup steps are skipped; the layout
        // manager must be set before setAdapterRcv, which casts getLayoutManager() to
        // LinearLayoutManager.
        try {
            hideQsDetailCallbar();
            hideQsDetailActionBar();
            selectall_ctxv = (CheckedTextView) view.findViewById(R.id.selectall_ctxv);
            selectDtxv = (DeviceFitTextView) view.findViewById(R.id.select_dtxv);
            cate_rcv = (RecyclerView) view.findViewById(R.id.cate_rcv);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            cate_rcv.setLayoutManager(linearLayoutManager);
            setAdapterRcv();
            setUpActionBar(view);
            setClicks();
        } catch (Exception e) {
            LogUtils.LOGD("jithish", " QsAddInviteFragment " + e.getMessage());
        }


    }

    private void setClicks() {
        selectall_ctxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckedTextView does not toggle itself on click, so the state is flipped here
                // before it is pushed to the rows.
                selectall_ctxv.setChecked(!selectall_ctxv.isChecked());
                setAdapterRcvSelectClick();
            }
        });
    }

    /**
     * Builds a populated adapter only when usersrep and its results list pass isValid, and falls
     * back to an empty adapter otherwise, so the RecyclerView always has an adapter attached.
     */
    private void setAdapterRcv() {
        try {
            LogUtils.LOGD("jithish", "FF  setAdapter ");

            if (isValid(NetworkService.usersrep)) {
                ArrayList<Users.Results> feedlistnew = NetworkService.usersrep.getResultsList();
                feedlist = feedlistnew;
                // Reapplies earlier picks, so users whose ids are already in Constants.sharedlist
                // appear ticked when the list is rebuilt.
                feedlist = setCheckedList(feedlist);
                if (isValid(feedlist)) {
                    // Read once when the adapter is built; the scroll listener keeps using this
                    // value for every later page.
                    long total_count = NetworkService.usersrep.getTotal_count();
                    adapter_rcv = new QsAddShareRcvAdapter(getActivity(), feedlist);
                    cate_rcv.setItemAnimator(new DefaultItemAnimator());
                    cate_rcv.setAdapter(adapter_rcv);
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) cate_rcv.getLayoutManager();
                    cate_rcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                            if (!isLoading) {
                                // Example: with 20 rows loaded and row 18 the last visible, 20 <=
                                // 18 + 2, so a fetch is considered.
                                if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                    // near the end of the list: load the next page
                                    if (total_count > totalItemCount) {
                                        isLoading = true;
                                        // Requests only what is still missing, capped at 10 and
                                        // starting after the rows already held; with total_count
                                        // 45 the pages go skip 20/limit 10, skip 30/limit 10, skip
                                        // 40/limit 5.
                                        int limit = (int) total_count - feedlist.size();
                                        int skip = feedlist.size();
                                        if (limit > 10) {
                                            limit = 10;
                                        }
                                        if (limit > 0) {
                                            getUsersForInvite(skip, limit);
                                        }
                                        LogUtils.LOGD("jithish", "FF setAdapter skip =" + skip + "  limit =" + limit);
                                        // No request was sent, so the flag is reset here;
                                        // otherwise no later scroll could trigger a fetch.
                                        if (limit <= 0) {
                                            isLoading = false;
                                        }
                                    }
                                }
                            }
                        }
                    });
                } else {
                    adapter_rcv = new QsAddShareRcvAdapter(getActivity());
                    cate_rcv.setItemAnimator(new DefaultItemAnimator());
                    cate_rcv.setAdapter(adapter_rcv);
                }
            } else {
                adapter_rcv = new QsAddShareRcvAdapter(getActivity());
                cate_rcv.setItemAnimator(new DefaultItemAnimator());
                cate_rcv.setAdapter(adapter_rcv);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "FF  setAdapter " + e.getMessage());
        }
    }

    /**
     * Ticks or unticks every row to match the toggle, then attaches a fresh adapter on the same
     * list so every row is redrawn; any exception is swallowed.
     */
    private void setAdapterRcvSelectClick() {
        try {
            if (isValid(feedlist)) {
                for (int i = 0; i < feedlist.size(); i++) {
                    feedlist.get(i).setSelected(selectall_ctxv.isChecked());
                }
            }

            adapter_rcv = new QsAddShareRcvAdapter(getActivity(), feedlist);
            cate_rcv.setAdapter(adapter_rcv);
            adapter_rcv.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Each isValid call that carries a message guards one precondition in turn: the arguments
     * bundle, its "ID" string, at least one checked row and no more than 20 ids; the request is
     * only sent when all of them pass.
     */
    private void qsInviteRequestWeb() {
        Bundle mBundle = getArguments();
        if (isValid(mBundle, "please check values")) {
            String ID = mBundle.getString("ID");
            if (isValid(ID, "please check values")) {
                if (isValid(adapter_rcv.getCheckedList(), "Please Select  Option ")) {
                    // Overwrites the shared id list with the ids of the rows now checked, in the
                    // order getCheckedList returns them.
                    Constants.sharedlist = convertToIdlist(adapter_rcv.getCheckedList());

                    if (isValid(Constants.sharedlist, "Please Select  Option ") && isValid(Constants.sharedlist, 20, " You can add only up to 20 reps to a question")) {
                        try {
                            showProgress();
                            AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {
                                @Override
                                public void callback(String url, JSONObject json, AjaxStatus status) {
                                    try {
                                        hideProgress();
                                        // A null body counts as failure; a 401 status also signs
                                        // out the stored Google client if one exists, clears
                                        // isgooglesignin and restarts MainActivity.
                                        if (json == null) {
                                            ToastHandler.newInstance(getActivity()).mustShowToast(" Please try again ");
                                            if(status.getCode()==401){
                                                ToastHandler.newInstance(getContext()).mustShowToast(" Please login again..");
                                                if (Constants.googleSignInClienttemp != null) {
                                                    Constants.googleSignInClienttemp.signOut()
                                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                @Override
                                                                public void onComplete(Task<Void> task) {
                                                                    LogUtils.LOGD("jaigish1", "mGoogleSignInClient.signOut() done");
                                                                }
                                                            });
                                                }
                                                Constants.isgooglesignin = false;
                                                Intent i = new Intent(getContext(), MainActivity.class);
                                                // NEW_TASK with CLEAR_TASK drops the whole back
                                                // stack, so Back cannot return to the question
                                                // screen after the forced re-login.
                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                i.putExtra(Constants.ISDASHBOARD, false);
                                                startActivity(i);
                                            }
                                        } else if (json != null) {
                                            // A valid SuccesMessage resets every piece of
                                            // question-draft state held in Constants, then asks
                                            // NetworkService for the first 10 items of the
                                            // all-questions and mine lists, plus startActionAll.
                                            SuccesMessage succesMessage = GsonUtils.getInstance().gsonToSuccesMessage(json);
                                            if (isValid(succesMessage)) {
                                                Constants.annotedlist = null;
                                                Constants.sharedlist = null;
                                                Constants.assign_user_id = null;
                                                Constants.question_image = null;
                                                Constants.question_origin_image = null;
                                                Constants.question_image_data = null;
                                                Constants.question_image_url = null;
                                                Constants.clearInformations();
                                                NetworkService.startActionAllQuestions(getActivity(), 0, 10);
                                                NetworkService.startActionMineQuestions(getActivity(), 0, 10);
                                                NetworkService.startActionAll(getActivity());
                                                hideProgress();
                                                setStatus(getString(R.string.Question_Invited, getLabel("question")), R.color.md_green_400);
                                                showStatus();
                                                // The success status stays visible for 1.2 seconds
                                                // before this fragment is popped, unless it was
                                                // left in the meantime.
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        // getFragmentManager() is null once the fragment has
                                                        // been detached during the delay, so the pop is
                                                        // skipped in that case.
                                                        if (getFragmentManager() != null) getFragmentManager().popBackStack();
                                                        hideStatus();
                                                    }
                                                }, 1200);
                                            } else {
                                                ToastHandler.newInstance(getActivity()).mustShowToast("Please try again ");
                                            }
                                        }
                                    } catch (Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        hideProgress();
                                        e.printStackTrace();
                                        ToastHandler.newInstance(getActivity()).mustShowToast("Please try again " + e.getMessage());
                                    }
                                }
                            };

                            String url = NetworkService.GLOBALURL + "question/updatesalesrep/" + ID;
                            JSONObject params = new JSONObject();


                            // The owner of the question shown in QuestionDetailsActivity is always
                            // added to shareto, without duplicates. This happens after the 20-item
                            // check, so the owner does not count toward that cap.
                            if(isValid(QuestionDetailsActivity.result_qs)) {
                                // Recreates the list if it failed isValid, so the owner id can
                                // still be added.
                                if(!isValid(Constants.sharedlist)){Constants.sharedlist = new ArrayList<>();};
                                if(!Constants.sharedlist.contains(QuestionDetailsActivity.result_qs.getUser().get_id())){
                                Constants.sharedlist.add(QuestionDetailsActivity.result_qs.getUser().get_id());
                                }
                            };


                            // Request body: the shareto id array, the caller's profile id under
                            // userid, and deviceType "android".
                            params.put("shareto", new JSONArray(Constants.sharedlist));
                            params.put("userid", getProfileID());
                            params.put("deviceType", "android");

                            AQuery aQuery = new AQuery(getActivity());
                            callback.header("support-app-id", "appid");
                            callback.header("support-app-key", "appkey");
                            // The AccessToken header is sent only when a stored token passes
                            // isValid; the two support-app headers are always sent.
                            String authkey_temp = PrefManager.getInstance(getContext()).getAccessToken();
                            if (isValid(authkey_temp)) {
                                callback.header("AccessToken", authkey_temp);
                            }
                            aQuery.post(url, params, JSONObject.class, callback);
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            hideProgress();
                            e.printStackTrace();
                            ToastHandler.newInstance(getActivity()).mustShowToast("Please try again " + e.getMessage());
                        }
                    }
                }
            }
        }


    }

    /**
     * Maps rows to their ids in list order; an input that fails isValid gives an empty list, never
     * null.
     */
    private ArrayList<String> convertToIdlist(ArrayList<Users.Results> feedlist) {
        ArrayList<String> list = new ArrayList<>();
        if (isValid(feedlist)) for (Users.Results results : feedlist) {
            list.add(results.get_id());
        }
        return list;
    }

    /**
     * Marks each row selected exactly when its id equals one of the ids in Constants.sharedlist,
     * and unselected otherwise. For example, sharedlist [a, c] and rows a, b, c become true,
     * false, true. The rows are changed in place and the same list is returned. When sharedlist or
     * the input fails isValid, existing selections are left untouched.
     */
    public ArrayList<Users.Results> setCheckedList(ArrayList<Users.Results> feedlist) {
        try {
            if (isValid(Constants.sharedlist) && isValid(feedlist)) {
                for (int i = 0; i < feedlist.size(); i++) {
                    boolean added = false;
                    Users.Results result = feedlist.get(i);
                    for (String temp : Constants.sharedlist) {
                        // Both ids are checked with isValid before equals, so a row or entry with
                        // no id never counts as a match.
                        if (isValid(temp) && isValid(result.get_id()) && temp.equals(result.get_id())) {
                            added = true;
                            break;
                        }
                    }
                    if (added == true) {
                        result.setSelected(true);
                        feedlist.get(i).setSelected(true);
                    } else {
                        result.setSelected(false);
                        feedlist.get(i).setSelected(false);
                    }
                }
            }
        } catch (Exception e) {
        }

        return feedlist;
    }

    public void setUpActionBar(View view) {

        try {
            TextView title_txv = (TextView) view.findViewById(R.id.title_txv);
            // "enduser" gets the share-with-colleagues title; every other type, including "sales"
            // and null, gets Invite plus the rep label with its first letter upper-cased, so "rep"
            // becomes "Rep". An empty label makes substring throw, and the catch below then leaves
            // the buttons without click handlers.
            if (getUserType() != null && getUserType().equalsIgnoreCase("enduser")) {
                title_txv.setText(" " + getString(R.string.share_with_colleagues));
            } else if (getUserType() != null && getUserType().equalsIgnoreCase("sales")) {
                String Reps = getLabel("rep");
                String temp = Reps.substring(0, 1).toUpperCase() + Reps.substring(1);
                title_txv.setText(" " + getString(R.string.Invite) + " " + temp + " ");
            } else {
                String Reps = getLabel("rep");
                String temp = Reps.substring(0, 1).toUpperCase() + Reps.substring(1);
                title_txv.setText(" " + getString(R.string.Invite) + " " + temp + " ");
            }
            TextView right_txv = (TextView) view.findViewById(R.id.right_txv);
            right_txv.setText(R.string.save);
            TextView left_txv = (TextView) view.findViewById(R.id.left_txv);
            left_txv.setText(R.string.Back);
            // The text back button is hidden in favour of the image; both call onPopUpFragment,
            // which needs the host to be a QuestionDetailsActivity or the cast throws.
            left_txv.setVisibility(View.INVISIBLE);
            ImageView back_imv = (ImageView) view.findViewById(R.id.back_imv);
            back_imv.setVisibility(View.VISIBLE);
            back_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((QuestionDetailsActivity) getActivity()).onPopUpFragment();
                }
            });
            left_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((QuestionDetailsActivity) getActivity()).onPopUpFragment();
                }
            });
            right_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Save runs the whole validation and post sequence in qsInviteRequestWeb.
                    qsInviteRequestWeb();
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "QAIF setUpActionBar excpetion " + e.getMessage());
        }


    }

    @Subscribe
    @Override
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        try {
            if (notifyEvent.isSuccess == true) {
                // A paged event is applied only when both caches, the current rows and the
                // RecyclerView pass their checks; otherwise it is dropped and isLoading stays
                // true.
                if (notifyEvent.isPaged == true) {
                    if (isValid(NetworkService.usersreppaged) && isValid(NetworkService.usersrep) && isValidSize(feedlist) && isValid(cate_rcv)) {
                        // Removes the first null element if one is present, before the new page is
                        // appended.
                        feedlist.remove(null);
                        ArrayList<Users.Results> feedlistnew2 = NetworkService.usersreppaged.getResultsList();
                        // New rows get the same selection rules as the first page before they join
                        // the visible list.
                        feedlistnew2 = setCheckedList(feedlistnew2);
                        if (isValid(feedlistnew2)) {
                            feedlist.addAll(feedlistnew2);
                        }
                        isLoading = false;
                        adapter_rcv.notifyDataSetChanged();
                        // The page is also added to the cached usersrep, so a later rebuild
                        // through setAdapterRcv starts from every page fetched so far.
                        NetworkService.usersrep.addResults(NetworkService.usersreppaged.getResults());
                    }
                } else {
                    // A non-paged success replaces the adapter with the first page now held in
                    // usersrep.
                    setAdapterRcv();
                }
            }

        } catch (Exception e) {
        }


    }
}
