/*
 * Opens a one-to-one chat with the user in results. A PostConversation naming the current profile
 * and that user is posted to conversation/onetoone, and a progress indicator is shown until the
 * reply arrives. A reply that carries a conversation with a valid channel id starts
 * MainChatActivity on that channel, titled with the user's full name, and finishes the host
 * activity. Any other reply shows a connectivity error toast and leaves the screen as it is.
 */
package com.milerex.fluidguy.layerutils;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.MConversationCreateRoot;
import com.milerex.fluidguy.model.MOnetoOneNOCRoot;
import com.milerex.fluidguy.model.PostConversation;
import com.milerex.fluidguy.service.NetworkService;
import com.milerex.fluidguy.twiliochatnew.view.MainChatActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts a one-to-one chat with the user in {@link #results}: the conversation is created (or
 * found) on the server, then the chat screen opens on its channel in place of the host screen.
 */
public class OnetoOneNewUserChatFragment extends BaseFragment {

    /** The user to chat with, set by the caller before the fragment is shown. */
    public static MOnetoOneNOCRoot.Results results;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment has no visible content of its own; an empty FrameLayout satisfies the view
        // contract while the request runs.
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PostConversation postconversation = new PostConversation();
        postconversation.setCreatedBy(getProfileID());
        // results must have been set before the fragment is shown; if it is null, this line
        // throws.
        postconversation.setParticipants(getProfileID(), results.get_id());
        postconversation.setCompanyid(getCompanyId());
        // First and last name joined by a space, each passed through defString.
        final String title = defString(results.getFname()) + " " + defString(results.getLname());
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // Runs first, so the progress indicator closes on both the error and the success
                // path.
                hideProgress();
                MConversationCreateRoot root = json != null ? GsonUtils.getInstance().gsonToMConversationCreateRoot(json) : null;
                // A null body, a failed parse, a missing conversation or an invalid channel id all
                // fall to the same toast.
                if (root == null || root.getConversation() == null || !isValid(root.getConversation().getTwilioChannelId())) {
                    showNetworkConnectivityErrorToast();
                    return;
                }
                // The reply can arrive after the fragment has left its activity, so starting the
                // chat is skipped when there is no activity.
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), MainChatActivity.class);
                    intent.putExtra("channelid", root.getConversation().getTwilioChannelId());
                    intent.putExtra("chatusername", title);
                    startActivity(intent);
                    // Finishing the host activity puts the chat in its place instead of on top of
                    // it.
                    getActivity().finish();
                }
            }
        };
        setheader(cb);
        setLoading();
        showProgress();
        try {
            // Gson serializes the request to a string, which is parsed back into the JSONObject
            // that AQuery's post expects. Gson produces valid JSON, so a JSONException is not
            // expected and is rethrown unchecked.
            JSONObject body = new JSONObject(new Gson().toJson(postconversation));
            new AQuery(getActivity()).post(NetworkService.GLOBALURL + "conversation/onetoone", body, JSONObject.class, cb);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onNotifyEvent(NotifyEvent notifyEvent) {
    }
}
