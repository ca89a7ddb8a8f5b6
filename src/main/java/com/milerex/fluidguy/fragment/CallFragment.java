/*
 * Shows the user's active calls, switching between a list layout and an empty-state layout. Each
 * resume schedules a delayed active-calls request on a main-thread Handler, and each pause cancels
 * it if it has not started yet. The reply rebuilds the adapter and chooses which layout to show,
 * and both start-session buttons lead to getAllReps with a NORMAL session.
 */
package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.adapter.ActiveCallsAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.ActiveCallResult;
import com.milerex.fluidguy.model.ActiveCallsResp;
import com.milerex.fluidguy.service.NetworkService;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class CallFragment extends BaseFragment {
    private View back, action_start_session, action_start_session_2, active_layout, empty_layout;
    private TextView title_txt;
    private RecyclerView recycler_active_calls;
    private ActiveCallsAdapter adapter;
    /**
     * Bound to the main looper so the delayed request and its UI updates run on the UI thread, and
     * onPause can cancel them through this same handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.active_calls_fragment, null);
        back = view.findViewById(R.id.back_imv);
        title_txt = (TextView) view.findViewById(R.id.title_txv);
        action_start_session = view.findViewById(R.id.action_start_session);
        action_start_session_2 = view.findViewById(R.id.action_start_session_2);
        active_layout = view.findViewById(R.id.active_layout);
        empty_layout = view.findViewById(R.id.empty_layout);

        recycler_active_calls = (RecyclerView) view.findViewById(R.id.recycler_active_calls);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_active_calls.setLayoutManager(mLayoutManager);
        title_txt.setText(getString(R.string.calls));
        // Back is hidden because this screen is a top-level tab in its host.
        back.setVisibility(View.GONE);
        action_start_session.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAllReps(TemplateBaseFragment.VideoSession.NORMAL);
            }
        });

        action_start_session_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAllReps(TemplateBaseFragment.VideoSession.NORMAL);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to the screen refreshes the list.
        getActiveCalls();
    }

    @Override
    public void onPause() {
        // removeCallbacksAndMessages(null) drops every pending post; a request already sent still
        // delivers its callback.
        handler.removeCallbacksAndMessages(null);
        hideProgress();
        super.onPause();
    }

    private void getActiveCalls() {
        setLoading(getResources().getString(R.string.loading));
        showProgress();
        // The request starts five seconds after the loading indicator appears; a pending start is
        // cancelled, with its progress, when the fragment pauses, and onResume starts it again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NetworkService networkservice = new NetworkService();
                networkservice.getActiveCalls(getActivity(), new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        // Cleared first, so every kind of reply removes the indicator.
                        hideProgress();
                        if (object != null) {
                            Gson gson = new Gson();
                            ActiveCallsResp resp = gson.fromJson(object.toString(), ActiveCallsResp.class);
                            // Only a status equal to "success", ignoring case, is treated as a
                            // result; any other status shows the empty state.
                            if (resp != null && resp.getStatus().equalsIgnoreCase("success")) {
                                List<ActiveCallResult> list = resp.getResults();
                                adapter = new ActiveCallsAdapter(getActivity(), list);
                                if (adapter != null) {
                                    recycler_active_calls.setAdapter(adapter);
                                }
                                // A null or empty list shows the empty layout and detaches the
                                // adapter that was just set.
                                if (list != null && list.size() > 0) {
                                    empty_layout.setVisibility(View.GONE);
                                    active_layout.setVisibility(View.VISIBLE);
                                } else {
                                    active_layout.setVisibility(View.GONE);
                                    empty_layout.setVisibility(View.VISIBLE);
                                    recycler_active_calls.setAdapter(null);
                                }
                            } else {
                                active_layout.setVisibility(View.GONE);
                                empty_layout.setVisibility(View.VISIBLE);
                                recycler_active_calls.setAdapter(null);
                            }
                        } else {
                            // A 401 with no body leaves both layouts and the adapter as they were.
                            if (status.getCode() == 401) {
                                //do nothing
                            } else {
                                empty_layout.setVisibility(View.VISIBLE);
                                active_layout.setVisibility(View.GONE);
                                recycler_active_calls.setAdapter(null);
                            }
                        }
                    }
                });
            }
        }, 5000);
    }

    @Override
    public void onNotifyEvent(NotifyEvent ne) {

    }
}
