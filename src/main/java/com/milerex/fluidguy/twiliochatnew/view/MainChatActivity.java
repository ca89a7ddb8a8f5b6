/*
 * Hosts one chat. It resolves a channel id, makes sure a chat client exists, and joins the
 * channel, showing the last messages and each new one in a MessageAdapter. onCreate builds the
 * views and then calls openChannel, which either initializes TwilioChat first or goes straight to
 * joinChannel. channel is set only when joinChannel succeeds, and until then sendText and
 * sendMedia do nothing. Photos, picked documents and library picks come back through
 * onActivityResult and leave as media or link messages. Fragments placed over the chat in
 * R.id.container go back through LoadFragments, onPopUpFragment and the hide methods.
 */
package com.milerex.fluidguy.twiliochatnew.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.activity.FilePickerActivity;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.event.TranslateEvent;
import com.milerex.fluidguy.fragment.FilesFragment;
import com.milerex.fluidguy.layerutils.util.DocumentSender;
import com.milerex.fluidguy.layerutils.util.NormalDocumentSender;
import com.milerex.fluidguy.model.HelpFeedDocuments;
import com.milerex.fluidguy.twiliochatnew.utils.TwilioChat;
import com.milerex.fluidguy.twiliochatnew.view.adapter.MessageAdapter;
import com.squareup.otto.Subscribe;
import com.twilio.chat.CallbackListener;
import com.twilio.chat.Channel;
import com.twilio.chat.ChannelListener;
import com.twilio.chat.ErrorInfo;
import com.twilio.chat.Message;
import com.twilio.chat.StatusListener;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.List;

/**
 * The chat screen, opened on a channel ("channelid", or a question's "layer-conversation-id";
 * without one, the channel last opened) or back from sharing a document ("documentSent"). It
 * shows the channel's messages as they come and sends text, photos, documents and library files
 * to it; the fragments it hosts call the members below.
 */
public class MainChatActivity extends BaseVideoActivity implements ChannelListener {

    /**
     * Request code for the system image picker; onActivityResult tells it apart from the two
     * senders' own ACTIVITY_REQUEST_CODE values.
     */
    private static final int REQUEST_PHOTO = 200;
    /**
     * Number of the channel's latest messages loaded on opening; older messages are not fetched.
     */
    private static final int LOAD_LAST_MSGS_COUNT = 100;

    private String channelId;
    /**
     * Null until joinChannel succeeds; the send methods and onDestroy check it before use.
     */
    private Channel channel;
    private MessageAdapter adapter;
    private RecyclerView rcv;
    private EditText messageEdt;
    private NormalDocumentSender documentSender;
    private DocumentSender librarySender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_chat);
        // An intent without extras is read as an empty Bundle, so each lookup below falls back to
        // its default.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // Lookup order is "channelid", then "layer-conversation-id", then the channel last opened
        // in this process. For example, an intent carrying only "layer-conversation-id" opens that
        // channel. If none of the three is set the id is null, and openChannel reports that.
        channelId = extras.getString("channelid", extras.getString("layer-conversation-id", Constants.twilioChannelIdTemp));
        ((TextView) findViewById(R.id.title_txv)).setText(extras.getString("chatusername", extras.getString("title", "")));
        rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter();
        rcv.setAdapter(adapter);
        messageEdt = findViewById(R.id.message_edt);
        // Both senders are bound to this activity, which receives their picker results in
        // onActivityResult and forwards permission results to them.
        documentSender = new NormalDocumentSender(getString(R.string.document), null, this);
        documentSender.init(this, null);
        librarySender = new DocumentSender(getString(R.string.library), null, this);
        librarySender.init(this, null);
        // The text is trimmed, so a message of only spaces counts as empty and is not sent.
        findViewById(R.id.send_btn).setOnClickListener(v -> sendText(messageEdt.getText().toString().trim()));
        findViewById(R.id.photo_btn).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO));
        findViewById(R.id.document_btn).setOnClickListener(v -> documentSender.requestSend());
        findViewById(R.id.library_btn).setOnClickListener(v -> librarySender.requestSend());
        findViewById(R.id.manuals_btn).setOnClickListener(v -> LoadFragments(new LibraryListFragment()));
        findViewById(R.id.files_btn).setOnClickListener(v -> {
            Bundle args = new Bundle();
            // The files screen gets the current channel id under the key "channelId".
            args.putString("channelId", channelId);
            Fragment files = new FilesFragment();
            files.setArguments(args);
            LoadFragments(files);
        });
        // Runs last, so the views and the adapter exist before any channel callback can reach
        // them.
        openChannel();
    }

    private void openChannel() {
        if (channelId == null) {
            Toast.makeText(this, getString(R.string.cannot_open_chat), Toast.LENGTH_LONG).show();
            return;
        }
        final TwilioChat twilioChat = new TwilioChat(this);
        // A new TwilioChat is made on each call, but the client is shared through Constants, so
        // the token request happens only while no client exists.
        if (twilioChat.isInitNeeded()) {
            twilioChat.initialize(new TwilioChat.InitListener() {
                @Override
                public void clientCreated() {
                }

                @Override
                public void onClientSync() {
                    // joinChannel runs once the client exists; clientCreated needs no work here.
                    joinChannel(twilioChat);
                }

                @Override
                public void onError(String error) {
                    // Any failure, whether a missing token or an error creating the client, shows
                    // the generic error and leaves channel null, so nothing can be sent.
                    Toast.makeText(MainChatActivity.this, getString(R.string.generic_error), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            joinChannel(twilioChat);
        }
    }

    private void joinChannel(final TwilioChat twilioChat) {
        twilioChat.getChannel(channelId, new StatusListener() {
            @Override
            public void onSuccess() {
                // This activity becomes the channel's listener so onMessageAdded hears new
                // messages; onDestroy removes it.
                channel = twilioChat.getMyChannel();
                channel.addListener(MainChatActivity.this);
                // Only success is handled: if loading the history fails, the list stays as it was.
                channel.getMessages().getLastMessages(LOAD_LAST_MSGS_COUNT, new CallbackListener<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        adapter.setMessages(messages);
                        // The newest message is last in the list, so scrolling to the final
                        // position shows it.
                        rcv.scrollToPosition(adapter.getItemCount() - 1);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Toast.makeText(MainChatActivity.this, getString(R.string.generic_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    /** A message added to the channel, by this user or another member. */
    @Override
    public void onMessageAdded(final Message message) {
        // Adapter and RecyclerView changes are made on the UI thread. Messages this user sends
        // also appear only through this callback, because the send methods do not add rows
        // themselves.
        runOnUiThread(() -> {
            adapter.addMessage(message);
            rcv.scrollToPosition(adapter.getItemCount() - 1);
        });
    }

    private void sendText(String text) {
        // Before the channel is joined, or for empty text, nothing is sent and the text box keeps
        // its content.
        if (text.isEmpty() || channel == null) {
            return;
        }
        // The box is cleared only after a successful send, so text that failed to go can be sent
        // again.
        channel.getMessages().sendMessage(Message.options().withBody(text), new StatusListener() {
            @Override
            public void onSuccess() {
                messageEdt.setText("");
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Toast.makeText(MainChatActivity.this, getString(R.string.generic_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Sends a file as the media of a message whose text is the file's name. */
    private void sendMedia(InputStream stream, String type, String name) {
        // Media picked before the channel is joined is dropped without a message.
        if (channel == null) {
            return;
        }
        // The file name serves as both the media file name and the body. Because the message has
        // media, MessageAdapter shows it in a media row.
        channel.getMessages().sendMessage(Message.options().withMedia(stream, type).withMediaFileName(name).withBody(name), new StatusListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Toast.makeText(MainChatActivity.this, getString(R.string.generic_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or any result other than RESULT_OK, does nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Opening a stream, reading a file or parsing a library pick can throw; any such exception
        // shows the generic error instead.
        try {
            if (requestCode == REQUEST_PHOTO && data != null && data.getData() != null) {
                Uri uri = data.getData();
                String type = getContentResolver().getType(uri);
                // The type comes from the content resolver, with "image/jpeg" when it reports
                // none; the URI's last path segment serves as the name.
                sendMedia(getContentResolver().openInputStream(uri), type != null ? type : "image/jpeg", uri.getLastPathSegment());
            } else if (requestCode == NormalDocumentSender.ACTIVITY_REQUEST_CODE && FilePickerActivity.docPaths != null) {
                File file = new File(FilePickerActivity.docPaths.get(0));
                // The type is guessed from the extension, so "a.png" gives "image/png"; an unknown
                // extension falls back to "application/octet-stream".
                String type = URLConnection.guessContentTypeFromName(file.getName());
                sendMedia(new FileInputStream(file), type != null ? type : "application/octet-stream", file.getName());
            } else if (requestCode == DocumentSender.ACTIVITY_REQUEST_CODE && data != null) {
                // A library pick arrives as JSON in the "lib_picker" extra. It is sent as plain
                // text holding its document URL, which MessageAdapter shows as a file row because
                // the text begins with "http".
                HelpFeedDocuments.Results document = GsonUtils.getInstance().gsonToLibrary(data.getStringExtra("lib_picker"));
                sendText(document.getDocurl());
            }
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.generic_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both senders receive every permission result.
        documentSender.onRequestPermissionsResult(requestCode, permissions, grantResults);
        librarySender.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** Translates a received message into the user's chat language, when one is chosen. */
    @Subscribe
    public void onTranslateEvent(final TranslateEvent event) {
        final String language = PrefManager.getInstance(this).getChatLanguagePreference();
        // No translation happens when the saved chat language fails isValid.
        if (!isValid(language)) {
            return;
        }
        // Two requests run in a row: the first fetches a token and the second translates using
        // that token. A null reply to the first ends the chain quietly.
        getTranslationToken(null, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json == null) return;
                translateText(event.text, language, json.optString("token"), new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject reply, AjaxStatus status) {
                        try {
                            // The first translation, at data.translations[0].translatedText, is
                            // cached under the original text, and the whole list is redrawn so
                            // rows can show it. A null reply or a missing field lands in the
                            // catch.
                            Utility.putTranslationInCache(event.text, reply.getJSONObject("data").getJSONArray("translations").getJSONObject(0).getString("translatedText"));
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            // no translation: the original text stays
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops the channel calling this listener after the screen is gone.
        if (channel != null) {
            channel.removeListener(this);
        }
        super.onDestroy();
    }

    /** Shows a screen over the chat, on the back stack. */
    public void LoadFragments(Fragment fragment) {
        // The fragment's toString becomes the back-stack entry name, so onPopUpFragment can pop
        // each screen back to the chat.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(fragment + "").commit();
    }

    /** Back to the previous screen; on the chat itself, closes it. */
    public void onPopUpFragment() {
        hideKeyboard();
        // With a fragment over the chat this pops it; otherwise it closes the chat.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    /** The chat screen has no tab bar to hide. */
    public void hideTabBar() {
    }

    public void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public View.OnClickListener hangupClickListener() {
        // Hanging up does nothing on this screen.
        return v -> {
        };
    }

    @Override
    protected void onBackAlertFragment() {
    }

    @Override
    public void onNotifyEvent(NotifyEvent notifyEvent) {
    }
}
