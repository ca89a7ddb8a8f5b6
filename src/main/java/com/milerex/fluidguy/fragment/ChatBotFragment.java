/*
 * Runs a chat screen against an Amazon Lex bot and shows the exchange as TextMessage entries in a
 * RecyclerView. onCreateView binds the views and reads the bot name and alias from
 * NetworkService.company. It builds the list adapter and then starts AWSMobileClient
 * asynchronously; when that completes, it creates the InteractionClient, shows a greeting and
 * loads earlier bot exchanges over HTTP. User text goes through textEntered, and the bot's answers
 * arrive through interactionListener. The two share the inConversation flag and the stored
 * continuation, which decide whether text opens a new Lex dialog or answers the pending prompt.
 * Every message reaches the screen through addMessage.
 */
package com.milerex.fluidguy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.auth.core.IdentityHandler;
import com.amazonaws.mobile.auth.core.IdentityManager;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.AWSStartupHandler;
import com.amazonaws.mobile.client.AWSStartupResult;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.lex.interactionkit.InteractionClient;
import com.amazonaws.mobileconnectors.lex.interactionkit.Response;
import com.amazonaws.mobileconnectors.lex.interactionkit.config.InteractionConfig;
import com.amazonaws.mobileconnectors.lex.interactionkit.continuations.LexServiceContinuation;
import com.amazonaws.mobileconnectors.lex.interactionkit.listeners.InteractionListener;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.lexrts.model.DialogState;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.Conversation;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.adapter.chatbot.ChatBotAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.ChatBotListResponse;
import com.milerex.fluidguy.model.ChatBotOrderResponse;
import com.milerex.fluidguy.model.Company;
import com.milerex.fluidguy.model.LexBot;
import com.milerex.fluidguy.model.TextMessage;
import com.milerex.fluidguy.service.NetworkService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.twilio.chat.Channel;
import com.twilio.chat.Messages;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the view references and the Lex session state for one chat screen; isValid, hideTabBar and
 * onPopUpFragment come from BaseFragment and HomeActivity.
 */
public class ChatBotFragment extends BaseFragment {
    private static final String TAG = ChatBotFragment.class.getSimpleName();
    RecyclerView messagesRecyclerView;

    EditText messageTextEdit;
    LinearLayout replymessage_ll;
    ImageView reply_to_chat_close,reply_to_chat_image,reply_to_chat_video;
    RelativeLayout reply_to_chat_video_ll;
    TextView reply_to_chat_name,reply_to_chat_message;
    DeviceFitImageView mAttachButton,mfileattachment;
    /**
     * Public so other code can reach the two send icons; the TextWatcher shows exactly one of
     * them, depending on whether the input is empty.
     */
    public DeviceFitImageView sendiconimageview,imageviewbuttonSendactive;
    TextView  typingIndicator;
    ChatBotAdapter messageAdapter;

    private AWSCredentialsProvider credentialsProvider;

    private AWSConfiguration configuration;

    private InteractionClient lexInteractionClient;

    /**
     * Continuation handed over by the last promptUserToRespond; textEntered sends follow-up text
     * through it while inConversation is true.
     */
    private LexServiceContinuation convContinuation;
    /**
     * False means the next user text starts a new dialog through textInForTextOut, and true means
     * it goes through convContinuation; both textEntered and the listener callbacks change it.
     */
    private boolean inConversation;
    private boolean isResolved=false;
    boolean isReplyChatflag=false;
    /**
     * Bot name and alias source; stays null when NetworkService.company is null or its first
     * result has no valid LexBot, and then InteractionConfig receives nulls.
     */
    LexBot lexBotdata;
    String replythumbnail,replytype,imagethumbnail;
    String imagepathdownloaded,newpathafterdownladfileurl;
    String messageid;
    Channel currentChannel;
    String identityIdnew;
    Messages messagesObject;
    InteractionConfig lexInteractionConfig;


    /**
     * Tries to parse the string as a JSON array and, only if that fails, as a JSON object, then
     * wraps whichever succeeded. For example "[1,2]" yields a JSONArray with isJsonArray true, and
     * "{\"a\":1}" yields a JSONObject with isJsonArray false.
     */
    public static JSON fromStringToJSON(String jsonString) {
        // Try a JSON array first, then fall back to a JSON object
        Object obj = null;
        // Becomes true only after the array parse succeeds, so a parsed object always reports
        // false.
        boolean isJsonArray = false;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            obj = jsonArray;
            Log.d("JSON", jsonArray.toString());
            isJsonArray = true;
        } catch (Throwable tx) {
            Log.e("JSON", "Malformed JSON: \"" + jsonString + "\"");
        }

        // obj is still null only when the array parse threw, which is the sole case where the
        // object parse runs.
        if (obj == null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                Log.d("JSON", jsonObject.toString());
                obj = jsonObject;
            } catch (Throwable tx) {
                Log.e("JSON", "Malformed JSON: \"" + jsonString + "\"");
            }
        }

        // When both parses fail, obj is null and isJsonArray is false, so callers must check obj
        // for null before casting.
        return new JSON(obj, isJsonArray);
    }

    /**
     * Holder for the parse result; its constructor is package-private, so only code in this
     * package creates instances.
     */
    public static class JSON {

        public Object obj = null;
        public boolean isJsonArray = false;

        JSON(Object obj, boolean isJsonArray) {
            this.obj = obj;
            this.isJsonArray = isJsonArray;
        }
    }


    /**
     * Receives the InteractionClient callbacks, turns each bot reply into a received ("rx")
     * message and keeps inConversation in step with the Lex dialog.
     */
    final InteractionListener interactionListener = new InteractionListener() {

        @Override
        public void onReadyForFulfillment(final Response response) {

            Log.d(TAG, "Transaction completed successfully");
            LogUtils.LOGD("jaigish7","Transaction completed successfully  ");

            addMessage(new TextMessage("Transaction completed successfully", "rx", getCurrentTimeStamp()));
            inConversation = false;

        }

        @Override
        public void promptUserToRespond(final Response response, final LexServiceContinuation continuation) {

            // The text reply is first treated as a JSON array of ChatBotListResponse; each element
            // whose response list is non-empty becomes one rich message with its type and data,
            // and elements with an empty list are skipped.
            if(response != null) {
            if(response.getTextResponse() != null) {
                String tempGson = response.getTextResponse();

                try {
                    Gson gson = new Gson();
                    // Gson returns null for an empty string, so nothing is shown in that case.
                    // Text that is not a JSON array throws, and the catch below then shows it as
                    // plain text instead.
                    ChatBotListResponse[] reposData = gson.fromJson(response.getTextResponse(), ChatBotListResponse[].class);


                    if(reposData!=null) {
                        for (int ii = 0; ii < reposData.length; ii++) {
                            // A null list makes size() throw, which also lands in the catch; any
                            // messages from earlier elements stay shown, and the raw text is added
                            // after them.
                            List<ChatBotOrderResponse> datalist = reposData[ii].getResponseData();

                            String messagedata = "";
                            String messagetype = "";
                            if(datalist.size()>0) {

                                messagedata = reposData[ii].getMessagedata();
                                messagetype = reposData[ii].getMessagetype();
                                addMessage(new TextMessage(datalist, "rx", getCurrentTimeStamp(), messagetype, messagedata));

                            }


                        }

                    }
                } catch (Exception e) {

                    e.printStackTrace();
                // Plain-text fallback. The contains check looks for "</br>", but the replacement
                // only matches "</br> " with a trailing space, so "a</br> b" becomes "a" newline
                // "b" while "a</br>b" is left as it is.
                if(response.getTextResponse()!=null){
                    String messg=response.getTextResponse();
                    if (response.getTextResponse().contains("</br>")){
                        messg =messg.replace("</br> ","\n");
                    }

                    addMessage(new TextMessage(messg, "rx", getCurrentTimeStamp()));

                }
                }
            }
        }

            // Runs even when the response or its text is null, so the continuation is always
            // stored and the next user text answers this prompt.
            readUserText(continuation);
        }

        @Override
        public void onInteractionError(final Response response, final Exception e) {
            if (response != null) {
                if(DialogState.Failed.toString().equals(response.getDialogState())) {

                    addMessage(new TextMessage(response.getTextResponse(), "rx", getCurrentTimeStamp()));
                    inConversation = false;
                } else {
                    addMessage(new TextMessage("Please retry", "rx", getCurrentTimeStamp()));
                }
            } else {
                Log.e(TAG, "Interaction error", e);

                inConversation = false;
            }
        }
    };

    /**
     * Reads the raw, untrimmed field text before anything clears it. startNewConversation empties
     * the field, so reading afterwards would send an empty string.
     */
    private void textEntered() {
        String textIn = messageTextEdit.getText().toString();
        if (!inConversation) {
            Log.d("jaigish7", " -- New conversation started");
            startNewConversation();
            addMessage(new TextMessage(textIn, "tx", getCurrentTimeStamp()));

            if (lexInteractionClient != null) {
                // Every new dialog carries a pageName slot alongside the user's text.
                Map<String, String> userSlots = new HashMap<>();
                userSlots.put("pageName", "OpenArrayOrders");
                lexInteractionClient.textInForTextOut(textIn, userSlots);
            }
            // Set even when the client is still null because AWS startup has not finished. That
            // text is shown but not sent, and later texts take the continuation branch, which
            // sends nothing until a prompt has stored a continuation.
            inConversation = true;
        } else {
            Log.d("jaigish7", " -- Responding with text: " + textIn);
            addMessage(new TextMessage(textIn, "tx", getCurrentTimeStamp()));
            // With no stored continuation, the text is only shown locally.
            if (convContinuation != null) {
                convContinuation.continueWithTextInForTextOut(textIn);
            }
        }
        // Clearing the field fires the TextWatcher, which swaps the send icons back to the
        // inactive one.
        clearTextInput();
    }

    /**
     * Clears Conversation before adding the greeting, so the greeting is the first entry and the
     * history loaded afterwards follows it; nothing happens while a dialog is open.
     */
    private void showfirstmessage(String s) {
        if (!inConversation) {
            Log.d(TAG, " -- New conversation started");
            Conversation.clear();
            addMessage(new TextMessage(s, "rx", getCurrentTimeStamp()));
        }
        clearTextInput();
    }

    /**
     * Keeps the continuation for textEntered and marks the dialog open.
     */
    private void readUserText(final LexServiceContinuation continuation) {
        convContinuation = continuation;

        inConversation = true;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Conversation.clear();
    }

    /**
     * Arguments may carry "chatbottitle", which setUpActionBar uses as the title.
     */
    public static ChatBotFragment newInstance(Bundle args) {
        ChatBotFragment fragment = new ChatBotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_chatbot, container, false);
        ((HomeActivity) getActivity()).hideTabBar();

        sendiconimageview = view.findViewById(R.id.imageviewbuttonSend);
        imageviewbuttonSendactive = view.findViewById(R.id.imageviewbuttonSendactive);

        messagesRecyclerView = view.findViewById(R.id.chatbotlistViewMessages);
        messageTextEdit = view.findViewById(R.id.editTextMessage);
        typingIndicator = view.findViewById(R.id.typingIndicator);

        mAttachButton = view.findViewById(R.id.attachment);
        mfileattachment = view.findViewById(R.id.fileattachment);
        replymessage_ll = view.findViewById(R.id.replymessage_ll);
        reply_to_chat_close = view.findViewById(R.id.reply_to_chat_close);
        reply_to_chat_name = view.findViewById(R.id.reply_to_chat_name);
        reply_to_chat_message = view.findViewById(R.id.reply_to_chat_message);
        reply_to_chat_image = view.findViewById(R.id.reply_to_chat_image);
        reply_to_chat_video = view.findViewById(R.id.reply_to_chat_video);
        reply_to_chat_video_ll = view.findViewById(R.id.reply_to_chat_video_ll);



        if (isResolved){
            mfileattachment.setClickable(false);
            mfileattachment.setEnabled(false);
            messageTextEdit.setFocusable(false);
            messageTextEdit.setEnabled(false);
            messageTextEdit.setCursorVisible(false);
            messageTextEdit.setKeyListener(null);
            messageTextEdit.setHint(R.string.Please_re_open_the_question_to_chat);

        }
        // Only the first result's LexBot is used. When it is not valid, onPopUpFragment is called,
        // but the rest of the setup still runs with lexBotdata left null.
        Company companies = NetworkService.company;
        if (companies != null) {

            if (isValid(companies)) {
                if(isValid(companies.getResultsList().get(0).getLexBot())){
                    LogUtils.LOGD("jaigish7","getLexBot = "+companies.getResultsList().get(0).getLexBot());
                    lexBotdata =companies.getResultsList().get(0).getLexBot();

                }else{
                    ((HomeActivity) getActivity()).onPopUpFragment();
                    LogUtils.LOGD("jaigish7","getLexBot not found ");

                }

            }
        }

        mAttachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        reply_to_chat_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replymessage_ll.setVisibility(View.GONE);
                isReplyChatflag =false;
            }
        });

        mfileattachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });

        // The order matters: setUpRecyclerView creates messageAdapter, which addMessage needs once
        // the AWS startup callback adds the greeting and history. startNewConversation then resets
        // the flag and the field.
        setUpActionBar(view);
        setUpRecyclerView();
        setUpListeners();
        initializeawslex(view);
        startNewConversation();


        return view;
    }

    /**
     * The work happens in the AWSMobileClient startup callback. It fetches credentials and
     * configuration, starts a separate identity lookup whose ID is only stored and logged, builds
     * the Lex client, and then shows the greeting and the history.
     */
    private void initializeawslex(final View view) {

        Log.d(TAG, "Lex Client");
        AWSMobileClient.getInstance().initialize(getContext(), new AWSStartupHandler() {
            @Override
            public void onComplete(AWSStartupResult awsStartupResult) {

                credentialsProvider = AWSMobileClient.getInstance().getCredentialsProvider();
                configuration = AWSMobileClient.getInstance().getConfiguration();
                IdentityManager.getDefaultIdentityManager().getUserID(new IdentityHandler() {
                    @Override
                    public void onIdentityId(String cachedUserID) {
                        LogUtils.LOGD("jaigish7","Identity ID = "+cachedUserID);
                        identityIdnew = cachedUserID;
                        LogUtils.LOGD("jaigish7","cachedIdentityId = "+IdentityManager.getDefaultIdentityManager().getCachedUserID());
                    }

                    @Override
                    public void handleError(Exception exception) {
                        Log.d("YourMainActivity", "Error in retrieving the identity" + exception);
                    }
                });
                String lexbotbame = null;
                String lexbotAlias = null;
                // A missing LexBot leaves both values null, and they are passed to
                // InteractionConfig as they are.
                if(lexBotdata!=null){
                    lexbotbame = lexBotdata.getBotName();
                     lexbotAlias = lexBotdata.getBotAlias();
                }

                lexInteractionConfig = new InteractionConfig(lexbotbame,lexbotAlias);


                // The region is fixed as us-east-1 through Regions.fromName; the client uses the
                // credentials captured just above.
                lexInteractionClient = new InteractionClient(view.getContext(), credentialsProvider,
                        Regions.fromName("us-east-1"),lexInteractionConfig);

                // The listener must be attached before any text is sent, or Lex replies would not
                // reach the screen.
                lexInteractionClient.setInteractionListener(interactionListener);
                // The greeting call clears Conversation, so it must run before the history request
                // adds its entries.
                showfirstmessage("I'm your Instant Help assistant. Let me help you.");
                getRecentBotOrdersWithcompletion(view);
                messageTextEdit.setEnabled(true);
            }
        }).execute();

    }

    /**
     * Resets only the flag and the input; it leaves Conversation and the stored continuation
     * untouched, and textEntered ignores the continuation while the flag is false.
     */
    private void startNewConversation() {
        Log.d(TAG, "Starting new conversation");

        inConversation = false;
        clearTextInput();

    }

    /**
     * Appends to the shared Conversation, refreshes the whole adapter and jumps to the newest
     * entry; with one entry, count 1 scrolls to position 0.
     */
    private void addMessage(final TextMessage chatMessage) {

        Conversation.add(chatMessage);

        messageAdapter.notifyDataSetChanged();
        messagesRecyclerView.scrollToPosition(Conversation.getCount() - 1);
    }

    /**
     * Uses the default locale's date-time format, while history entries use the server's createdAt
     * string, so the two kinds of timestamp can look different.
     */
    private String getCurrentTimeStamp() {

        return DateFormat.getDateTimeInstance().format(new Date());
    }

    public void setUpActionBar(View view) {


        // mRightButton holds the left_llay container and is shown and wired to pop the fragment;
        // mRightButtona holds right_llay and is hidden.
        LinearLayout mRightButton = (LinearLayout) view.findViewById(R.id.left_llay);
        LinearLayout mRightButtona = (LinearLayout) view.findViewById(R.id.right_llay);

        TextView mtv_title = (TextView) view.findViewById(R.id.title_txv);
        Bundle bundle = getArguments();
        String mConvId = null;
        if (bundle != null) {
            mConvId = bundle.getString("chatbottitle");
        }
        // Falls back to the chatbot string when no valid "chatbottitle" argument was passed.
        if (isValid(mConvId)) {
            mtv_title.setText(mConvId);
        } else {
            mtv_title.setText(R.string.chatbot);
        }

        TextView mtv_right = (TextView) view.findViewById(R.id.right_txv);
        mtv_right.setText(R.string.Done);
        TextView mtv_left = (TextView) view.findViewById(R.id.left_txv);
        mtv_left.setText(R.string.Camera);
        ImageView mback_imv = (ImageView) view.findViewById(R.id.back_imv);

        mback_imv.setVisibility(View.VISIBLE);

        mRightButton.setVisibility(View.VISIBLE);
        mRightButtona.setVisibility(View.GONE);


        mtv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });

        // The left text is labelled with the Camera string but pops the fragment, like the left
        // container.
        mtv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).onPopUpFragment();


            }
        });


        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).onPopUpFragment();
            }
        });

    }



    /**
     * Caches up to 50 item views; setHasFixedSize tells the RecyclerView that content changes do
     * not alter its own size.
     */
    private void setUpRecyclerView() {
        messagesRecyclerView.setHasFixedSize(true);
        messagesRecyclerView.setItemViewCacheSize(50);
        messagesRecyclerView.setDrawingCacheEnabled(true);
        messagesRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        messageAdapter =  new ChatBotAdapter(getContext());

        messagesRecyclerView.setAdapter(messageAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        messagesRecyclerView.setLayoutManager(linearLayoutManager);
        messagesRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The bottom edge moves up when the list shrinks, for example when the soft
                // keyboard opens. The 100 ms delay lets the new layout settle before the list
                // scrolls to the last message.
                if (bottom < oldBottom) {
                    messagesRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToLastMessage();
                        }
                    }, 100);
                }
            }
        });
    }

    private void scrollToLastMessage() {
        int lastIndex = Conversation.getCount() - 1;

        // lastIndex must be at least 1, so a list with 0 or 1 messages is not scrolled; for
        // example, 3 messages scroll to index 2.
        if (lastIndex > 0) {
            messagesRecyclerView.smoothScrollToPosition(lastIndex);
        }
    }

    private void setUpListeners() {

        // Only the active send icon sends text, and it is visible only while the field is
        // non-empty.
        imageviewbuttonSendactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textEntered();
            }
        });

        messageTextEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the keyboard action to the default handling, so the IME
                // action key does not send.
                return false;
            }
        });

        // All three callbacks apply the same icon rule. beforeTextChanged sees the old text, so
        // the later two callbacks settle the final state.
        messageTextEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(!messageTextEdit.getText().toString().equals("")){

                    sendiconimageview.setVisibility(View.GONE);
                    imageviewbuttonSendactive.setVisibility(View.VISIBLE);
                }else{

                    sendiconimageview.setVisibility(View.VISIBLE);
                    imageviewbuttonSendactive.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!messageTextEdit.getText().toString().equals("")){

                    sendiconimageview.setVisibility(View.GONE);
                    imageviewbuttonSendactive.setVisibility(View.VISIBLE);
                }else{

                    sendiconimageview.setVisibility(View.VISIBLE);
                    imageviewbuttonSendactive.setVisibility(View.GONE);
                }

                if (isValid(currentChannel)) {
                    currentChannel.typing();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                if(!messageTextEdit.getText().toString().equals("")){

                    sendiconimageview.setVisibility(View.GONE);
                    imageviewbuttonSendactive.setVisibility(View.VISIBLE);
                }else{

                    sendiconimageview.setVisibility(View.VISIBLE);
                    imageviewbuttonSendactive.setVisibility(View.GONE);
                }
            }
        });
    }

    @Subscribe
    public void onEvent(Object event) {

    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.LOGD("jaigish7","onStop claeed of chatbot");

    }

    @Override
    public void onNotifyEvent(NotifyEvent event) {

    }

    private String getTextInput() {
        return messageTextEdit.getText().toString().trim();
    }

    private void clearTextInput() {
        messageTextEdit.setText("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.LOGD("jaigish7","onDestroy claeed of chatbot");

    }
    /**
     * Loads the user's earlier bot exchanges and adds each one as a sent query followed by a
     * received answer. The request runs through AQuery, and this callback receives the parsed JSON
     * or null.
     */
    public void getRecentBotOrdersWithcompletion(final View view) {
        try {
        // The profile email is used as the user ID and appended to the request path as it is.
        String userid = PrefManager.getInstance(view.getContext()).getProfileEmail();
            AjaxCallback<JSONObject> ajaxCallback = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    LogUtils.LOGD("jaigish7", "getRecentBotOrdersWithcompletion1 resut json : " + json);
                    if (json == null) {
                        // A 401 with no JSON body signs the user out: it shows a toast, signs out
                        // of Google when a client is held, clears the Google flag and restarts
                        // MainActivity in a fresh task. Other failures with no body show nothing.
                        if (status.getCode() == 401) {
                            ToastHandler.newInstance(view.getContext()).mustShowToast(" Please login again..");
                            if (Constants.googleSignInClienttemp!=null){
                                Constants.googleSignInClienttemp.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {

                                        LogUtils.LOGD("jaigish1","mGoogleSignInClient.signOut() done");
                                    }
                                });
                            }
                            Constants.isgooglesignin=false;

                            Intent intent = new Intent(view.getContext(), MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra(Constants.ISDASHBOARD, false);
                            startActivity(intent);
                        }
                    } else {
                        LogUtils.LOGD("jaigish7", "getRecentBotOrdersWithcompletion2 resut json : " + json);

                        if (json != null) {
                            try {
                                // getString and getJSONArray throw when a key is missing; the
                                // catch records the error, and entries already added stay on
                                // screen.
                                String status_json = json.getString("status");
                                if(isValid(status_json)){
                                    if (status_json.equalsIgnoreCase("success")){
                                        JSONArray log = json.getJSONArray("results");
                                        for (int i = 0; i < log.length(); i++) {
                                            JSONObject entry = log.getJSONObject(i);
                                            addMessage(new TextMessage(entry.getString("query"), "tx", entry.getString("createdAt")));
                                            // The answer gets the same "</br> " to newline
                                            // replacement as live replies; both entries use the
                                            // server's createdAt as their timestamp.
                                            addMessage(new TextMessage(entry.getString("answer").replace("</br> ", "\n"), "rx", entry.getString("createdAt")));
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                LogUtils.LOGD("jithish", "getRecentBotOrdersWithcompletion  callback exception : " + e.getMessage());

                            }
                        }


                    }
                }
            };
            AQuery aQuery = new AQuery(view.getContext());

            // The two app headers go on every request, and AccessToken is added only when the
            // stored token passes isValid.
            ajaxCallback.header("support-app-id", "appid");
            ajaxCallback.header("support-app-key", "appkey");
            String apikey = PrefManager.getInstance(view.getContext()).getAccessToken();
            if(isValid(apikey)){
                ajaxCallback.header("AccessToken",apikey);
            }

            // The URL is the global base plus the recent-log path and the user ID; the call
            // returns at once and the result arrives in the callback above.
            aQuery.ajax(NetworkService.GLOBALURL +"conversation/chatbotlog/recent/all/"+userid, JSONObject.class, ajaxCallback);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            LogUtils.LOGD("jithish", "getRecentBotOrdersWithcompletion  exception : " + e.getMessage());
        }
    }
}
