/*
 * Provides a chat-bot message composer view: it inflates an input row and keeps the send button
 * enabled only while the view is enabled and the field has text. It also sends typing-started and
 * typing-finished indicators on the current conversation. On send, the text goes through the
 * TextSender and, if that accepts it, is also posted as a query with the conversation id and
 * stored profile id to the "askAI" endpoint through AQuery. A 401 with no body signs the user out
 * and restarts MainActivity. Attachment senders are bound to items of a custom dialog by title,
 * and activity results, permission results and saved state are forwarded to them. Call init before
 * setTextSender, addAttachmentSenders or the focus setter, because they use the LayerClient and
 * the views that init creates.
 */
package com.milerex.fluidguy.layerutils.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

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
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.interfaces.DoneOnEditorActionListener;
import com.milerex.fluidguy.model.HelpFeedDocuments;
import com.milerex.fluidguy.service.NetworkService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calroto.atlas.messagetypes.AttachmentSender;
import com.calroto.atlas.messagetypes.MessageSender;
import com.calroto.atlas.messagetypes.text.TextSender;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.listeners.LayerTypingIndicatorListener;
import com.calroto.sdk.messaging.Conversation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ChatBotMessageComposer extends FrameLayout {

    private ImageView mAttachButton;
    private DeviceFitTextView mSendButton;
    private EditText mMessageEditText;

    private Typeface mTypeFace;
    private int mTextColor;
    private float mTextSize;
    private int mTextStyle;
    private int mUnderlineColor;
    private int mCursorColor;

    /**
     * Read from style index 0 with default true, and applied through setEnabled in applyStyle at
     * the end of init.
     */
    private boolean mEnabled;

    /**
     * Read from style index 1 by parseStyle and used as the popup background, so parseStyle must
     * run before initAttachmentMenu.
     */
    private Drawable mAttachmentSendersBackground;

    private LayerClient mLayerClient;

    private Conversation mConversation;

    private TextSender mTextSender;
    /**
     * Senders in the order they were added; every forwarding loop walks this list, and a sender
     * added twice is forwarded to twice.
     */
    private ArrayList<AttachmentSender> mAttachmentSenders = new ArrayList<>();
    /**
     * Built once per view by initAttachmentMenu; a second build throws.
     */
    private PopupWindow mAttachmentMenu;
    /**
     * Kept so that senders set or added after the callback still receive it.
     */
    private MessageSender.Callback mMessageSenderCallback;
    /**
     * Built by selectAlert during init and shown by the attach button; stays null before init, so
     * showAlert does nothing then.
     */
    AlertDialog alert_dialog = null;
    /**
     * Dialog items; each click reads its AttachmentSender from the view tag that
     * addAttachmentMenuItem set.
     */
    DeviceFitTextView take_pho_vid_dtxv,last_pho_vid_dtxv, pho_vid_dtxv,doc_dtxv;
    View.OnClickListener gallerypicklistner ;
    /**
     * Built in init from the primary blue colour with SRC_ATOP, which tints a drawable's drawn
     * pixels while keeping its alpha.
     */
    public PorterDuffColorFilter blueFilter ;
/**
 * Kept for the dialog builder, the input method service, PrefManager and AQuery.
 */
Context context;

    /**
     * Style fields are read from the theme and resource defaults, since no attributes are given.
     */
    public ChatBotMessageComposer(Context context) {
        super(context);
        this.context = context;
        parseStyle(context, null, 0);
        initAttachmentMenu(context, null, 0);
    }

    /**
     * parseStyle runs before initAttachmentMenu so that the popup picks up the background drawable
     * from the style.
     */
    public ChatBotMessageComposer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        parseStyle(context, attrs, defStyle);
        initAttachmentMenu(context, attrs, defStyle);
    }

    /**
     * Delegates with defStyle 0, so the theme attribute R.attr.AtlasMessageComposer provides the
     * defaults.
     */
    public ChatBotMessageComposer(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * Builds the attachment chooser dialog from R.layout.alert_atlas_menu; it is not cancelable,
     * so back and outside taps leave it open and only cancel or an item dismisses it. Each item
     * calls requestSend on the sender stored in its tag and then closes the dialog.
     */
    void selectAlert() {


        final AlertDialog.Builder dialog_builder = new AlertDialog.Builder(context);
        final View customView = LayoutInflater.from(getContext()).inflate(R.layout.alert_atlas_menu, null);
        dialog_builder.setView(customView);
        dialog_builder.setCancelable(false);
        final AlertDialog dialog =  dialog_builder.create();
        take_pho_vid_dtxv= (DeviceFitTextView) customView.findViewById(R.id.take_pho_vid_dtxv);
        last_pho_vid_dtxv= (DeviceFitTextView) customView.findViewById(R.id.last_pho_vid_dtxv);

        pho_vid_dtxv=(DeviceFitTextView) customView.findViewById(R.id.pho_vid_dtxv);
        doc_dtxv=(DeviceFitTextView) customView.findViewById(R.id.doc_dtxv);
        DeviceFitTextView cancel_dtxv=(DeviceFitTextView) customView.findViewById(R.id.cancel_dtxv);

        cancel_dtxv.setText(getResources().getString(R.string.cancel));

        // A transparent window background lets the inflated layout draw its own shape instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Stored in the field so that showAlert, run later from the attach button, shows this same
        // instance.
        alert_dialog = dialog;
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog_interface) {
            }
        });

        cancel_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        take_pho_vid_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttachmentSender h = (AttachmentSender) v.getTag();
                h.requestSend();
                dialog.dismiss();
            }
        });
        last_pho_vid_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttachmentSender h = (AttachmentSender) v.getTag();
                h.requestSend();
                dialog.dismiss();
            }
        });
        pho_vid_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.LOGD("devtag1", " AttachmentSender ");
                AttachmentSender h = (AttachmentSender) v.getTag();
                h.requestSend();
                dialog.dismiss();
            }
        });
        doc_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.LOGD("devtag1", " doc_dtxv");
                AttachmentSender h = (AttachmentSender) v.getTag();
                h.requestSend();
                dialog.dismiss();
            }
        });



    }


    /**
     * isValid(AlertDialog) resolves to the Object overload, so this is only a null check before
     * show.
     */
    private void showAlert() {

        if(isValid( alert_dialog)){

            alert_dialog.show();

        }


    }
    /**
     * True only for a non-null string with a non-whitespace character; for example "  " trims to
     * "" and returns false.
     */
    public Boolean isValid(String value){
        if(value!=null){
            if(!value.trim().equalsIgnoreCase("")){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }
    /**
     * True only for a non-null list with at least one element; an empty list returns false.
     */
    public Boolean isValid(List value){
        if(value!=null){
            if(value.size()>0){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }
    /**
     * Unlike isValid(List), an empty list counts as valid here; only null fails.
     */
    public Boolean isValidNotNull(List value){
        if(value!=null){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Plain null check; a String, List or Date argument picks its more specific overload instead.
     */
    public Boolean isValid(Object value){
        if(value!=null){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Returns its argument as is.
     */
    public Object checkedObject(Object value){
        return value ;
    }
    public Boolean isValid(Date date){
        if(date!=null){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Inflates the composer layout into this view, so the findViewById calls below find its
     * children. selectAlert must run before any addAttachmentMenuItem, which tags the dialog's
     * items. The type is captured by the send listener and passed to TextSender.requestSend on
     * every send. Returns this for chaining.
     */
    public ChatBotMessageComposer init(LayerClient layerClient,String type) {

        LayoutInflater.from(getContext()).inflate(R.layout.atlas_message_composer, this);
        blueFilter = new PorterDuffColorFilter(context.getResources().getColor(R.color.atlas_color_primary_blue), PorterDuff.Mode.SRC_ATOP);
        mLayerClient = layerClient;

        selectAlert();
        mAttachButton = (ImageView) findViewById(R.id.attachment);
        // The attach button starts hidden, so the dialog can only be reached if a caller makes the
        // button visible.
        mAttachButton.setVisibility(GONE);

        LogUtils.LOGD("LayerAtlas"," init qsid  "+ type);

        mAttachButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert();
            }
        });
        mMessageEditText = (EditText) findViewById(R.id.message_edit_text);
        mMessageEditText.setOnEditorActionListener(new DoneOnEditorActionListener());
        mMessageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without a live conversation no typing indicator is sent and the send button
                // keeps its state.
                if (mConversation == null || mConversation.isDeleted()) return;

                // Non-empty text enables send only while the composer itself is enabled; clearing
                // the field disables it and sends FINISHED.
                if (s.length() > 0) {
                    mSendButton.setEnabled(isEnabled());
                    mConversation.send(LayerTypingIndicatorListener.TypingIndicator.STARTED);
                } else {
                    mSendButton.setEnabled(false);
                    mConversation.send(LayerTypingIndicatorListener.TypingIndicator.FINISHED);
                }
            }
        });
        mSendButton = (DeviceFitTextView) findViewById(R.id.send_button);
        mSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestSend returns true when the sender accepted the text. The field is read
                // again for the web post before it is cleared at the setText call; clearing first
                // would post an empty message, which chatBotPostWeb rejects.
                if (mTextSender.requestSend(mMessageEditText.getText().toString(),type)) {

                    String  conver_id = mConversation.getId().toString();
                    conver_id = conver_id.replace("layer:///conversations/", "");
                    LogUtils.LOGD("layerutils","ChatBot conid  "+conver_id);
                    chatBotPostWeb(conver_id,mMessageEditText.getText().toString());


                    // Clearing the field fires afterTextChanged, which sends FINISHED and disables
                    // the button when a conversation is set.
                    mMessageEditText.setText("");
                    hideKeyboard(mMessageEditText);
                    mSendButton.setEnabled(false);

                }
                else {
                    LogUtils.LOGD("layerutils","ChatBot conid  "+"inside");

                }
            }
        });

        // Runs after the views are found, because it styles mMessageEditText.
        applyStyle();
        return this;
    }
    /**
     * Does nothing for a null field; otherwise hides the soft keyboard attached to the field's
     * window.
     */
    public void hideKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Posts the event to the bus through the main looper, so subscribers run on the UI thread
     * whatever thread calls this.
     */
    void postEventOnMainThread(final Object event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(event);
            }
        });
    }
    /**
     * Pushes the conversation to the text sender, if one is set, and to every attachment sender
     * added so far; senders added later read mConversation themselves.
     */
    public ChatBotMessageComposer setConversation(Conversation conversation) {
        mConversation = conversation;
        if (mTextSender != null) {
            mTextSender.setConversation(conversation);
        }
        for (AttachmentSender sender : mAttachmentSenders) {
            sender.setConversation(conversation);
        }
        return this;
    }

    public ChatBotMessageComposer setOnMessageEditTextFocusChangeListener(OnFocusChangeListener listener) {
        mMessageEditText.setOnFocusChangeListener(listener);
        return this;
    }

    /**
     * Initialises the sender with the application context and the LayerClient from init, so it
     * needs init first. It applies the stored callback only if one was set earlier.
     */
    public ChatBotMessageComposer setTextSender(TextSender textSender) {
        mTextSender = textSender;
        mTextSender.init(getContext().getApplicationContext(), mLayerClient);
        mTextSender.setConversation(mConversation);
        if (mMessageSenderCallback != null) {
            mTextSender.setCallback(mMessageSenderCallback);
        }
        return this;
    }

    /**
     * Throws NullPointerException for a sender with neither title nor icon; senders earlier in the
     * same call stay added. Each accepted sender is initialised, given the current conversation
     * and callback, then tagged onto a dialog item.
     */
    public ChatBotMessageComposer addAttachmentSenders(AttachmentSender... senders) {
        for (AttachmentSender sender : senders) {
            if (sender.getTitle() == null && sender.getIcon() == null) {
                throw new NullPointerException("Attachment handlers must have at least a title or icon specified.");
            }
            sender.init(getContext().getApplicationContext(), mLayerClient);
            sender.setConversation(mConversation);
            if (mMessageSenderCallback != null) {
                sender.setCallback(mMessageSenderCallback);
            }
            mAttachmentSenders.add(sender);
            addAttachmentMenuItem(sender);
        }
        return this;
    }

    /**
     * A null callback is stored, so later senders get none, but senders that already have a
     * callback keep it.
     */
    public ChatBotMessageComposer setMessageSenderCallback(MessageSender.Callback callback) {
        mMessageSenderCallback = callback;
        if (callback == null) return this;

        if (mTextSender != null) {
            mTextSender.setCallback(callback);
        }
        for (AttachmentSender sender : mAttachmentSenders) {
            sender.setCallback(callback);
        }
        return this;
    }

    public ChatBotMessageComposer setTypeface(Typeface typeface) {
        mTypeFace = typeface;
        applyTypeface();
        return this;
    }

    /**
     * Request code 300 is handled here: on RESULT_OK the "lib_picker" JSON extra is parsed into a
     * document result and sent as text. The result is then forwarded to every attachment sender
     * whatever its code. Any exception, such as one from null data, is recorded in Crashlytics and
     * swallowed, and it skips the remaining forwarding.
     */
    public ChatBotMessageComposer onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            LogUtils.LOGD("devtag1", " ChatBotMessageComposer onActivityResult" +resultCode);
            if(requestCode == 300){

                if(resultCode == Activity.RESULT_OK) {

                    String resp_feed_data = data.getStringExtra("lib_picker");

                    if(isValid(resp_feed_data)){

                        HelpFeedDocuments.Results libData = GsonUtils.getInstance().gsonToLibrary(resp_feed_data);

                        if(isValid(libData)){

                            addDocument(libData);

                        }

                    }

                }else{

                    LogUtils.LOGD("devtag1", "CAS Error to get Docu, NULL");

                }

            }

            for (AttachmentSender sender : mAttachmentSenders) {
                sender.onActivityResult(activity, requestCode, resultCode, data);
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);

            LogUtils.LOGD("devtag1", " CAM onActivityResult "+e.getMessage());
        }
        return this;
    }

    /**
     * Sends the title joined directly to the URL with no separator; for example title "Guide" and
     * URL "u" give "Guideu". It uses the one-argument requestSend, with no type, and does not post
     * to the chat-bot endpoint.
     */
    private void addDocument(HelpFeedDocuments.Results documentData) throws Exception {
        LogUtils.LOGD("devtag1", "addDocument start");

        mTextSender.requestSend(documentData.getTitle()+documentData.getDocurl());
        LogUtils.LOGD("devtag1", "addDocument end");

    }

    /**
     * Forwards permission results to every attachment sender in order.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (AttachmentSender sender : mAttachmentSenders) {
            sender.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The null checks allow calls before init. Send is enabled only when the view is enabled and
     * the field is non-empty; for example, enabling with an empty field still leaves send
     * disabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (mAttachButton != null) {
            mAttachButton.setEnabled(enabled);
        }
        if (mMessageEditText != null) {
            mMessageEditText.setEnabled(enabled);
        }
        if (mSendButton != null) {
            mSendButton.setEnabled(enabled && mMessageEditText != null && mMessageEditText.getText().length() > 0);
        }
        super.setEnabled(enabled);
    }

    /**
     * Reads attributes by position in the R.styleable.AtlasMessageComposer array, so indices 0 to
     * 7 depend on that styleable's declared order. Text size is in pixels, which is why applyStyle
     * uses COMPLEX_UNIT_PX. The typeface is built only when a font family is given; otherwise it
     * stays null and setTypeface falls back to the default family in mTextStyle.
     */
    private void parseStyle(Context context, AttributeSet attrs, int defStyle) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AtlasMessageComposer, R.attr.AtlasMessageComposer, defStyle);

        mEnabled = ta.getBoolean(0, true);
        mTextColor = ta.getColor(3, context.getResources().getColor(R.color.atlas_text_black));
        mTextSize = ta.getDimensionPixelSize(4, context.getResources().getDimensionPixelSize(R.dimen.atlas_text_size_input));
        mTextStyle = ta.getInt(5, Typeface.NORMAL);
        String mFontFamily = ta.getString(6);
        mTypeFace = mFontFamily != null ? Typeface.create(mFontFamily, mTextStyle) : null;
        mUnderlineColor = ta.getColor(7, context.getResources().getColor(R.color.atlas_color_primary_blue));
        mCursorColor = ta.getColor(2, context.getResources().getColor(R.color.atlas_color_primary_blue));
        mAttachmentSendersBackground = ta.getDrawable(1);

        // Returns the TypedArray to the system, so no reads may follow.
        ta.recycle();
    }

    /**
     * Uses mMessageEditText, so it is only called from init, after the views are found.
     */
    private void applyStyle() {
        setEnabled(mEnabled);
        mMessageEditText.setTextColor(mTextColor);
        mMessageEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        applyTypeface();
    }

    private void applyTypeface() {
        mMessageEditText.setTypeface(mTypeFace, mTextStyle);
    }

    /**
     * Matches the sender's exact title: "Camera", "Document" and "Custom" tag the camera, document
     * and photo/video items. Any other title leaves no item bound, and a second sender with the
     * same title replaces the first.
     */
    private void addAttachmentMenuItem(AttachmentSender sender) {
        LogUtils.LOGD("devtag1", " addAttachmentMenuItem"+sender.getTitle());
        switch (sender.getTitle()) {
            case "Camera":

                LogUtils.LOGD("devtag1", "  addAttachmentMenuItem"+sender.getTitle());

                take_pho_vid_dtxv.setTag(sender);
                break;
            case "Document":

                doc_dtxv.setTag(sender);
                break;
            case "Custom":
                LogUtils.LOGD("devtag1", " Custom addAttachmentMenuItem");
                pho_vid_dtxv.setTag(sender);

                break;
            default:

                break;
        }

    }

    /**
     * A null attrs uses the simple PopupWindow constructor; otherwise the view's attributes and
     * defStyle style the popup.
     */
    private void initAttachmentMenu(Context context, AttributeSet attrs, int defStyle) {
        if (mAttachmentMenu != null) {
            throw new IllegalStateException("Already initialized menu");
        }
        if (attrs == null) {
            mAttachmentMenu = new PopupWindow(context);
        } else {
            mAttachmentMenu = new PopupWindow(context, attrs, defStyle);
        }
        mAttachmentMenu.setContentView(LayoutInflater.from(context).inflate(R.layout.atlas_message_composer_attachment_menu, null));
        mAttachmentMenu.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches plus focusability let a tap outside or the back key close the popup.
        mAttachmentMenu.setOutsideTouchable(true);
        mAttachmentMenu.setBackgroundDrawable(mAttachmentSendersBackground);
        mAttachmentMenu.setFocusable(true);
    }

    /**
     * With no senders, the parent state is returned unchanged. Otherwise each sender's non-null
     * state is stored under its class name, so two senders of one class share a key and the later
     * one wins.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable p = super.onSaveInstanceState();
        if (mAttachmentSenders.isEmpty()) return p;
        SavedState ss = new SavedState(p);
        for (AttachmentSender sender : mAttachmentSenders) {
            Parcelable sp = sender.onSaveInstanceState();
            if (sp == null) continue;
            ss.put(sender.getClass(), sp);
        }
        return ss;
    }

    /**
     * State that is not a SavedState goes straight to the parent. Senders must already be added
     * when this runs, or their stored state is not delivered.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        for (AttachmentSender sender : mAttachmentSenders) {
            Parcelable sp = ss.get(sender.getClass());
            if (sp == null) continue;
            sender.onRestoreInstanceState(sp);
        }
    }

    /**
     * Wraps the parent view state and adds a Bundle of sender states keyed by class name.
     */
    private static class SavedState extends BaseSavedState {
        Bundle mBundle = new Bundle();

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the Bundle after the parent state, matching the write order in writeToParcel.
         */
        private SavedState(Parcel in) {
            super(in);
            mBundle = in.readBundle();
        }

        SavedState put(Class<? extends AttachmentSender> key, Parcelable state) {
            mBundle.putParcelable(key.getName(), state);
            return this;
        }

        Parcelable get(Class<? extends AttachmentSender> key) {
            return mBundle.getParcelable(key.getName());
        }

        @Override
        public void writeToParcel(Parcel out, int i) {
            super.writeToParcel(out, i);
            out.writeBundle(mBundle);
        }

        /**
         * Parcelable requires this creator so the framework can rebuild the state from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
    /**
     * Returns silently when the conversation id, stored profile id or message is null or blank. It
     * then posts a JSON body with the conversation id, user id and query, sending the two fixed
     * app headers and, when one is stored, the access token. JSON or request-setup exceptions are
     * recorded in Crashlytics and logged.
     */
    public void chatBotPostWeb(String conversationid,String msg) {

        try{

        String userid = PrefManager.getInstance(context).getProfileID();

            LogUtils.LOGD("layerutils","ChatBot query "+msg);
            LogUtils.LOGD("layerutils","ChatBot conversationid "+conversationid);
            LogUtils.LOGD("layerutils","ChatBot userid "+userid);

            if (isValid(conversationid)){
            }else{
                return;
            }
        if (isValid(userid)) {
        } else {
            return;
        }
        if (isValid(msg)) {
        } else {
            return;
        }

        JSONObject input_obj = new JSONObject();
        input_obj.put("conversationid", conversationid);
        input_obj.put("userid", userid);
        input_obj.put("query", msg);


        AjaxCallback cb = new AjaxCallback<JSONObject>() {
          @Override
          public void callback(String url, JSONObject response, AjaxStatus status) {

                // Only a missing body with status 401 is acted on; successful responses and other
                // errors are ignored.
                if (response == null) { //when invalid token
                    if (status.getCode() == 401) {
                        ToastHandler.newInstance(getContext()).mustShowToast(" Please login again..");

                        // Signs out of Google only when a sign-in client was kept; the local flag
                        // is cleared either way.
                        if(Constants.googleSignInClienttemp!=null){

                            Constants.googleSignInClienttemp.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                              @Override
                              public void onComplete(Task<Void> task) {

                                  LogUtils.LOGD("devtag2","mGoogleSignInClient.signOut() done");

                              }
                          });
                        }

                        Constants.isgooglesignin =false;
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        // NEW_TASK with CLEAR_TASK removes the task's existing activities, so back
                        // cannot return to the chat.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra(Constants.ISDASHBOARD, false);
                        getContext().startActivity(intent);

                    }
                  }
          }

        };
            AQuery aquery = new AQuery(context);

            //Set the ajax request headers
            cb.header("support-app-id", "appid");
            cb.header("support-app-key", "appkey");
            String authToken = PrefManager.getInstance(getContext()).getAccessToken();
            if (isValid(authToken)) {
                cb.header("AccessToken", authToken);
            }

            String wq = "askAI";

        // The endpoint is NetworkService.GLOBALURL followed by "askAI". The call returns before
        // the response arrives and is then handled by cb.
        aquery.post(NetworkService.GLOBALURL + wq, input_obj, JSONObject.class, cb);


    }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("layerutils","ChatBot   exception : "+e.getMessage());
        }

}
}
