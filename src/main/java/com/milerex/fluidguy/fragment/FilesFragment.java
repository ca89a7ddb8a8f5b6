/*
 * Lists the media attachments found in one chat channel's recent messages. A channel id argument
 * is required when the fragment is created. Creating the view starts the load: it initialises the
 * chat client if needed, fetches the channel and keeps its Messages handle. The outcome is not
 * applied directly but posted as a NetworkStatus event. onNetworkStatus, an Otto subscriber, then
 * either loads the newest messages and keeps those with media or shows the no-files text. The
 * messages field is the state shared between the fetch and that handler.
 */
package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.adapter.FilesAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NetworkStatus;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.twiliochatnew.utils.TwilioChat;
import com.squareup.otto.Subscribe;
import com.twilio.chat.CallbackListener;
import com.twilio.chat.Channel;
import com.twilio.chat.ErrorInfo;
import com.twilio.chat.Message;
import com.twilio.chat.Messages;
import com.twilio.chat.StatusListener;

import java.util.ArrayList;
import java.util.List;

public class FilesFragment extends BaseFragment {

    private RecyclerView recyclerview;
    private View progress;
    private TextView error_text;

    private Channel myChannel;
    private Messages messages;
    /**
     * Upper bound on how many of the newest messages are scanned; attachments on older messages
     * are never listed.
     */
    private static final int LOAD_LAST_MSGS_COUNT = 100;

    private String channelId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get channel id from the args
        if (getArguments() != null) {
            channelId = getArguments().getString("channelId", null);
        }
        // A missing arguments bundle and a missing key both end here, so the fragment fails at
        // creation rather than later when the channel is requested.
        if (channelId == null) {
            throw new RuntimeException("Channel Id cannot be null");
        }
    }

    private void getMessages() {

        // Progress is shown before any network work; each branch of onNetworkStatus that updates
        // the screen hides it again.
        toggleView(progress, true);

        TwilioChat twilioChat = new TwilioChat(getContext());
        // Initialisation is asynchronous, so the channel fetch waits for onClientSync; when the
        // client is already set up the fetch runs at once.
        if (twilioChat.isInitNeeded()) {

            //initialise twilio
            twilioChat.initialize(new TwilioChat.InitListener() {
                @Override
                public void onClientSync() {
                    fetchCallback(twilioChat);
                }

                @Override
                public void onError(String error) {
                    // A failed client init is reported the same way as a failed channel fetch, so
                    // both lead to the error toast and the no-files text.
                    postEventOnMainThread(new NetworkStatus(false));
                }

                @Override
                public void clientCreated() {
                }
            });
        } else fetchCallback(twilioChat);
    }

    private void fetchCallback(TwilioChat twilioChat) {

        twilioChat.getChannel(channelId, new StatusListener() {

            @Override
            public void onSuccess() {

                // The channel is read back from the helper only after getChannel reports success,
                // and messages must be set before NetworkStatus(true) is posted because
                // onNetworkStatus loads through it.
                myChannel = twilioChat.getMyChannel();
                messages = myChannel.getMessages();
                postEventOnMainThread(new NetworkStatus(true));
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                super.onError(errorInfo);

                //loading the channel failed -- give up
                postEventOnMainThread(new NetworkStatus(false));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.files_fragment, null);

        recyclerview = view.findViewById(R.id.recycler_files);
        error_text = view.findViewById(R.id.text_err);
        progress = view.findViewById(R.id.progress);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);

        // Loading starts only after the recycler, error text and progress views are bound, since
        // the result handlers write to them.
        getMessages();

        return view;
    }

    @Subscribe
    public void onNetworkStatus(NetworkStatus status) {

        if (status.isDone()) {

            // With a successful status but messages still null, no load starts and the views keep
            // their current state.
            if (messages != null)
                messages.getLastMessages(LOAD_LAST_MSGS_COUNT, new CallbackListener<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messageList) {
                        // Messages that arrive after the screen is left are dropped.
                        if (!isAdded()) return;

                        // Only messages with attached media are kept, in the order returned; for
                        // example, if 100 messages come back and 3 carry media, fileList holds
                        // those 3 and the adapter shows 3 rows.
                        List<Message> fileList = new ArrayList<>();
                        if (messageList != null && messageList.size() > 0) {
                            for (int i = 0; i < messageList.size(); i++) {
                                if (messageList.get(i).getMedia() != null) fileList.add(messageList.get(i));
                            }
                        }

                        if (fileList.size() > 0) {

                            FilesAdapter filesAdapter = new FilesAdapter(getContext(),fileList);
                            recyclerview.setAdapter(filesAdapter);
                            toggleView(error_text, false);
                            toggleView(progress,false);
                        }
                        else {
                            error_text.setText(getString(R.string.no_files_found));
                            toggleView(error_text, true);
                            toggleView(progress,false);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        super.onError(errorInfo);
                        // Same guard as the success path, because getString and getContext need
                        // the fragment to be attached.
                        if (!isAdded()) return;
                        Toast.makeText(getContext(),getString(R.string.generic_error),Toast.LENGTH_LONG).show();
                        error_text.setText(getString(R.string.no_files_found));
                        toggleView(error_text, true);
                        toggleView(progress,false);
                    }
                });
        }
        else {

            // A false status comes from failed initialisation or a failed channel fetch; nothing
            // is retried.
            Toast.makeText(getContext(),getString(R.string.generic_error),Toast.LENGTH_LONG).show();
            error_text.setText(getString(R.string.no_files_found));
            toggleView(error_text, true);
            toggleView(progress,false);
        }

    }

    @Override
    public void onNotifyEvent(NotifyEvent notifyEvent) {

    }
}
