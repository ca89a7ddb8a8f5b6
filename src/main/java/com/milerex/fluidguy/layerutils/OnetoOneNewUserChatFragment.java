package com.milerex.fluidguy.layerutils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.MOnetoOneNOCRoot;
import com.milerex.fluidguy.service.NetworkService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts a one-to-one chat with the user in {@link #results}: the conversation is created on the
 * server, the host screen closes and the message list hears "ONEtoONEChat_CLICKED".
 */
public class OnetoOneNewUserChatFragment extends BaseFragment {

    /** The user to chat with, set by the caller before the fragment is shown. */
    public static MOnetoOneNOCRoot.Results results;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            JSONObject body = new JSONObject();
            body.put("createdBy", getProfileID());
            body.put("participants", new JSONArray().put(getProfileID()).put(results.get_id()));
            body.put("companyid", getCompanyId());
            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    hideProgress();
                    if (json != null && json.has("conversation") && getActivity() != null) {
                        getActivity().finish();
                        postEventOnMainThread("ONEtoONEChat_CLICKED");
                    } else {
                        showNetworkConnectivityErrorToast();
                    }
                }
            };
            setheader(cb);
            setLoading();
            showProgress();
            new AQuery(getActivity()).post(NetworkService.GLOBALURL + "conversation/onetoone", body, JSONObject.class, cb);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onNotifyEvent(NotifyEvent notifyEvent) {
    }
}
