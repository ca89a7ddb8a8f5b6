/*
 * Renders a chatbot conversation in a RecyclerView, taking row count, row content and most view
 * types from the static Conversation store. Alongside it the adapter keeps its own messages list,
 * filled from Twilio Message objects wrapped as UserMessage, and a sorted set of indices that mark
 * status rows. getItemViewType checks that index set first, so a status index overrides whatever
 * Conversation holds at the same position. Deleting through a view holder's listener calls
 * removeMessage, which keeps the status indices aligned with the shortened list.
 */
package com.milerex.fluidguy.adapter.chatbot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.Conversation;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.model.TextMessage;
import com.milerex.fluidguy.twiliochatnew.messages.ChatMessage;
import com.milerex.fluidguy.twiliochatnew.messages.StatusMessage;
import com.milerex.fluidguy.twiliochatnew.messages.UserMessage;
import com.twilio.chat.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ChatBotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; each code
     * picks one layout and one holder class.
     */
    public static final int TYPE_MESSAGE = 0;
    public static final int TYPE_STATUS = 2;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_IMAGE_SEND = 5;
    public static final int TYPE_VIDEO_SEND = 6;
    public static final int TYPE_MESSAGE_LIST = 9;
    public static final int TYPE_MESSAGE_AFFILIATE = 1;
    private final int TYPE_FILE_SEND = 7;
    private final int TYPE_FILE_RECV = 8;
    private static LayoutInflater layoutInflater;

    private int count;
    private String twilio_channel_Id;
    private List<ChatMessage> messages;
    /**
     * Kept sorted so last() gives the highest status index and headSet/tailSet split the indices
     * around a removal.
     */
    private TreeSet<Integer> statusMessageSet = new TreeSet<>();
    private Context context;



    /**
     * Handed to message holders; removeMessage already notifies the single removal, and
     * notifyDataSetChanged then rebinds every row so holders get their new positions.
     */
    private ChatBotAdapter.DeleteListener deleteListener = new ChatBotAdapter.DeleteListener() {
        @Override
        public void onDelete(int position) {
            removeMessage(position);
            notifyDataSetChanged();
        }
    };

    public interface DeleteListener {
        void onDelete(int position);
    }


    public ChatBotAdapter(String twilio_channel_Id){
        this.twilio_channel_Id = twilio_channel_Id;
    }

    /**
     * Only this constructor creates the messages list; with the other two, setMessages has to run
     * before addMessage, addStatusMessage or removeMessage.
     */
    public ChatBotAdapter(){
        messages = new ArrayList<>();
    }

    public ChatBotAdapter(@NonNull Context context) {
        this.context = context;
        // Stored in a static field, so it is shared by all adapter instances; onCreateViewHolder
        // inflates from the parent's context instead.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setMessages(List<Message> messages) {
        this.messages = convertTwilioMessages(messages);
        // The recorded status indices referred to the old list, so they are dropped with it.
        statusMessageSet.clear();
        notifyDataSetChanged();
    }

    private List<ChatMessage> convertTwilioMessages(List<Message> messages) {
        List<ChatMessage> returnMessages = new ArrayList<>();
        for (Message message : messages) {
            addUserMessage(returnMessages, message);
        }
        return returnMessages;
    }

    public void addMessage(Message message) {
        addUserMessage(messages, message);
        notifyDataSetChanged();
    }

    private boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    /**
     * The status row is appended at the current end of messages and its index recorded; the index
     * is shifted down when an earlier row is removed.
     */
    public void addStatusMessage(StatusMessage statusMessage) {
        // The row goes in at index size(), e.g. index 4 when four messages exist, so that is the
        // index recorded.
        int position = messages.size();
        statusMessageSet.add(position);
        messages.add(statusMessage);
        notifyItemInserted(position);
    }

    public void removeStatusMessage() {
        // Takes the highest recorded index; TreeSet.last throws NoSuchElementException when no
        // status row is recorded.
        int lastStatusMessagePosition = statusMessageSet.last();
        statusMessageSet.remove(lastStatusMessagePosition);
        // The int overload removes by index, while the set removal above autoboxes and removes the
        // value.
        messages.remove(lastStatusMessagePosition);
        notifyItemRemoved(lastStatusMessagePosition);
    }

    private void addUserMessage(List<ChatMessage> listMessages, Message message) {
        UserMessage userMessage = new UserMessage(message);
        // A message counts as the user's own only when its author equals a non-empty identity in
        // Constants; a null or empty identity marks no message as the client's.
        if (isNotEmpty(Constants.tokenfetcheridentity) && Constants.tokenfetcheridentity.equals(message.getAuthor())) {
            userMessage.setClientAsTheAuthor();
        }
        listMessages.add(userMessage);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside messages. Status indices after the
     * removed row are shifted down by one.
     */
    public void removeMessage(int position) {
        messages.remove(position);
        // The deleted index is dropped before shifting so a deleted status row is not moved onto
        // the row before it. Example: statuses {2,5}, removing 3 keeps 2 from headSet and turns 5
        // into 4, giving {2,4}; removing 2 leaves {5}, which becomes {4} instead of also producing
        // 1.
        statusMessageSet.remove(position);
        TreeSet<Integer> shifted = new TreeSet<>(statusMessageSet.headSet(position));
        for (int statusPosition : statusMessageSet.tailSet(position)) {
            shifted.add(statusPosition - 1);
        }
        statusMessageSet = shifted;
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every case inflates with attachToRoot false because RecyclerView attaches the row view
        // itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_MESSAGE:
                View user_message_view = inflater.inflate(R.layout.message_sent_chatbot, parent, false);
                return new ChatBotMessageViewHolder(user_message_view, TYPE_MESSAGE,deleteListener);
            case TYPE_MESSAGE_AFFILIATE:
                View affiliate_message_view = inflater.inflate(R.layout.message_response_chatbot, parent, false);
                return new ChatBotMessageViewHolder(affiliate_message_view, TYPE_MESSAGE_AFFILIATE,deleteListener);
            case TYPE_STATUS:
                View status_message_view = inflater.inflate(R.layout.status_message_twiliochat1, parent, false);
                return new ChatBotStatusViewHolder(status_message_view);
            //Image Received
            case TYPE_IMAGE:
                View affiliate_message_view_image = inflater.inflate(R.layout.chat_message_affiliate_twiliochat_image, parent, false);
                return new ChatBotMessageViewHolderImage(affiliate_message_view_image, TYPE_IMAGE,deleteListener);
            //Video received
            case TYPE_VIDEO:
                View affiliate_message_view_video = inflater.inflate(R.layout.chat_message_affiliate_twiliochat_video, parent, false);
                return new ChatBotMessageViewHolderVideo(affiliate_message_view_video, TYPE_VIDEO,deleteListener);
            //Image Send//

            case TYPE_IMAGE_SEND:
                View affiliate_message_view_image_send = inflater.inflate(R.layout.chat_message_affiliate_twiliochat_image_send, parent, false);
                return new ChatBotMessageViewHolderImage(affiliate_message_view_image_send, TYPE_IMAGE_SEND,deleteListener);
            //Video Send
            case TYPE_VIDEO_SEND:
                View affiliate_message_view_video_send = inflater.inflate(R.layout.chat_message_affiliate_twiliochat_video_send, parent, false);
                return new ChatBotMessageViewHolderVideo(affiliate_message_view_video_send, TYPE_VIDEO_SEND,deleteListener);
            case TYPE_FILE_SEND:
                View affiliate_message_view_file = inflater.inflate(R.layout.chat_message_affiliate_twiliochat_file_send, parent, false);
                // File holders are built without the delete listener, unlike the message, image,
                // video and list holders.
                return new ChatBotMessageViewHolderFile(affiliate_message_view_file);
            case TYPE_FILE_RECV:
                View user_message_view_file = inflater.inflate(R.layout.chat_message_affiliate_twiliochat_file, parent, false);
                return new ChatBotMessageViewHolderFile(user_message_view_file);
            case TYPE_MESSAGE_LIST:
                View affiliate_message_view_list = inflater.inflate(R.layout.message_response_chatbot_list, parent, false);
                return new ChatBotMessageViewHolderList(affiliate_message_view_list, TYPE_MESSAGE_LIST,deleteListener);
            // An unrecognised view type yields null.
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (statusMessageSet.contains(position)) {
            return TYPE_STATUS;
        } else {
            // Reads from Conversation by position, not from messages, and logs each looked-up
            // message.
            TextMessage userMessage  = Conversation.getMessage(position);
            LogUtils.LOGD("chatlog78","userMessage =" + userMessage.toString());

            // Messages from "tx" use the sent layout; anything else is a response, shown as a list
            // when it carries a non-empty order response list, e.g. two entries give
            // TYPE_MESSAGE_LIST while null or empty gives TYPE_MESSAGE_AFFILIATE.
            if ("tx".equals(userMessage.getFrom())) {
                return TYPE_MESSAGE;
            } else {

                if(userMessage.getChatBotOrderResponseList()!=null && userMessage.getChatBotOrderResponseList().size()>0) {
                    return TYPE_MESSAGE_LIST;
                } else {
                    return TYPE_MESSAGE_AFFILIATE;
                }

            }


        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder created above must implement ChatBotViewBinder or this cast throws
        // ClassCastException; status rows are also bound with the Conversation message at their
        // index.
        ChatBotViewBinder chatViewBinder = (ChatBotViewBinder)holder;
        TextMessage twilioRtmMessage = Conversation.getMessage(position);
        chatViewBinder.bind(twilioRtmMessage,position);
    }

    @Override
    public int getItemCount() {
        // The count comes from Conversation, so rows added only to messages, such as status rows,
        // do not change it.
        return Conversation.getCount();
    }


}
