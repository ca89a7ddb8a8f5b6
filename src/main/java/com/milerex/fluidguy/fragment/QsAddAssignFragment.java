/*
 * Lets the user pick one of the company's reps and saves that rep as the assignee of the question
 * whose id comes in the "ID" argument. The rows come from NetworkService.usersrep, which onCreate
 * clears and asks for again; they are built when the view appears and rebuilt on a successful
 * first-page NotifyEvent. Save sends assignedto and isAssigned through
 * NetworkService.updateQuestion. On a reply it records the new assignee, reloads both question
 * lists' first pages and pops back to the question.
 */
package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.QuestionDetailsActivity;
import com.milerex.fluidguy.adapter.QsAddAssignRcvAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.Users;
import com.milerex.fluidguy.service.NetworkService;
import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Assigns the question ("ID" argument) to one of the company's reps; the current assignee
 * (Constants.assign_user_id) starts chosen.
 */
public class QsAddAssignFragment extends BaseFragment {

    private RecyclerView cate_rcv;
    private QsAddAssignRcvAdapter adapter_rcv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dropping the held reps first means that rows built before the fresh reply arrives are
        // empty rather than holding reps from an earlier load.
        NetworkService.usersrep = null;
        webGetUserRep();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qs_add_forward, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideQsDetailCallbar();
        hideQsDetailActionBar();
        view.findViewById(R.id.selectall_ctxv).setVisibility(View.GONE);
        view.findViewById(R.id.left_txv).setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(R.id.title_txv)).setText(R.string.assign_to);
        TextView save = view.findViewById(R.id.right_txv);
        save.setText(R.string.save);
        save.setOnClickListener(v -> assign());
        view.findViewById(R.id.back_imv).setOnClickListener(v -> ((QuestionDetailsActivity) getActivity()).onPopUpFragment());
        cate_rcv = view.findViewById(R.id.cate_rcv);
        cate_rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        setAdapterRcv();
    }

    /**
     * Rebuilds the rows from NetworkService.usersrep each time, giving an empty list while nothing
     * valid is held. Only a rep whose id equals Constants.assign_user_id is marked, and a rep with
     * a null id never is.
     */
    private void setAdapterRcv() {
        ArrayList<Users.Results> reps = new ArrayList<>();
        if (isValid(NetworkService.usersrep) && isValid(NetworkService.usersrep.getResultsList())) {
            reps = NetworkService.usersrep.getResultsList();
            for (Users.Results rep : reps) {
                rep.setSelected(rep.get_id() != null && rep.get_id().equals(Constants.assign_user_id));
            }
        }
        adapter_rcv = new QsAddAssignRcvAdapter(getActivity(), reps);
        cate_rcv.setAdapter(adapter_rcv);
    }

    /** Saves the chosen rep as the question's assignee, refreshes the question lists and goes back. */
    private void assign() {
        String id = getArguments() != null ? getArguments().getString("ID") : null;
        int chosen = adapter_rcv.getSelectedIndex();
        if (!isValid(id, getString(R.string.please_try_again))) {
            return;
        }
        if (chosen < 0) {
            ToastHandler.newInstance(getActivity()).mustShowToast(getString(R.string.select_rep));
            return;
        }
        // The id is read now and kept final, so the callback records the rep chosen at the tap.
        final String repId = adapter_rcv.resultlist.get(chosen).get_id();
        JSONObject params = new JSONObject();
        try {
            params.put("assignedto", repId);
            params.put("isAssigned", true);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        setLoading();
        showProgress();
        new NetworkService().updateQuestion(getActivity(), id, params, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                hideProgress();
                // A null body counts as failure: Constants.assign_user_id keeps its old value and
                // the screen stays open for another try.
                if (json == null) {
                    ToastHandler.newInstance(getActivity()).mustShowToast(getString(R.string.please_try_again));
                    return;
                }
                // Recording the assignee makes a later opening of this screen start with the new
                // rep chosen. The reloads ask for skip 0, limit 10, the same first page that
                // QsFragment loads.
                Constants.assign_user_id = repId;
                NetworkService.startActionAllQuestions(getActivity(), 0, 10);
                NetworkService.startActionMineQuestions(getActivity(), 0, 10);
                ((QuestionDetailsActivity) getActivity()).onPopUpFragment();
            }
        });
    }

    /** The first page of reps arrived. */
    @Subscribe
    @Override
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        // Events that come before the view exists are skipped because cate_rcv is still null.
        // onViewCreated builds the rows from usersrep itself, so a reply that came earlier is
        // still shown.
        if (notifyEvent.isSuccess && !notifyEvent.isPaged && isValid(cate_rcv)) {
            setAdapterRcv();
        }
    }
}
